/*
 * Lists the enabled users bound to one password strategy, whose id arrives as the custom show
 * parameter "selectedPsw", grouped under a department tree of org view "01". initTree queries
 * those users and builds a root plus children limited to their departments, with an extra "noOrg"
 * node. It caches the department ids in the page cache under user_org_ids, which refreshNode and
 * search read back. The assign button opens a modal user list. Its close callback writes the
 * strategy id to each chosen user, saves, writes an app log and rebuilds the tree. setFilter and
 * buildTreeListFilter narrow the list rows by strategy, enabled flag and selected department node.
 */
package kd.bos.portal.plugin.PswStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.base.utils.msg.BaseMessageUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.log.api.AppLogInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.org.utils.OrgTreeUtils;
import kd.bos.org.utils.OrgViewUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class AssignUserTreePlugin extends AbstractTreeListPlugin implements TreeNodeClickListener, ItemClickListener{
	/**
	 * Caption of the synthetic "noOrg" node that groups users whose department is null.
	 */
	private String NODE_NAME_UNKNOWN = ResManager.loadKDString("未分配部门", "UserTreeListPlugin_0",
			"bos-sec-user", new Object[0]);
	
	private static final String USER_FORM_ID = "bos_user";
	
	/**
	 * Action id that ties the user list's close callback back to batchBindPswToUser.
	 */
	protected static final String ACTION_ID_SHOW_UserF7 = "showUserF7TreeList";
	
	/**
	 * Set to true by initTree when the strategy has no users and back to false after a successful
	 * build. refreshTree reads it to decide whether to delete every tree node.
	 */
	private boolean emptyOrg = false;

	
	private static Log logger = LogFactory.getLog(AssignUserTreePlugin.class);

	@Override
	public void itemClick(ItemClickEvent evt) {
		String itemKey = evt.getItemKey();
		if ("tblnew_assign".equals(itemKey))
			showUserF7();
		if ("tblrefresh_assign".equals(itemKey)) {
			// Refresh rebuilds the tree and re-clicks the root under a loading mask, so the list
			// follows the new tree.
			BaseMessageUtils.showLoading(getView(), () -> {
				initTree();
				refreshTree();
			});
		}
	}

	private void showUserF7() {
		// Opens the user list modally, filtered to enabled users. The close callback carries
		// ACTION_ID_SHOW_UserF7 so closedCallBack can recognise it.
		ListShowParameter  lsp = ShowFormHelper.createShowListForm(USER_FORM_ID, true);
		lsp.setCaption(ResManager.loadKDString("分配成员", "AssignUserPlugin_3", "bos-permission-formplugin",
				new Object[0]));
		lsp.setCustomParam("externalUserType", "all");
		lsp.getOpenStyle().setShowType(ShowType.Modal);
		lsp.getListFilterParameter().getQFilters().add(new QFilter("enable", "=", Boolean.TRUE));
		lsp.setCloseCallBack(new CloseCallBack(this, ACTION_ID_SHOW_UserF7));
		getView().showForm(lsp);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		String actionId = closedCallBackEvent.getActionId();
		if (ACTION_ID_SHOW_UserF7.equals(actionId)) {
			ListSelectedRowCollection returnData = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
			// With no returned rows there is nothing to assign, so no save or log happens.
			if (returnData == null) {
				return;
			}
			batchBindPswToUser(returnData);
		}
	}
	
	/**
	 * Loads the full user objects by the selected primary keys and points each one's
	 * pswstrategy_id at selectedPsw. It saves all of them in one call. The tree is then rebuilt so
	 * the departments of newly assigned users appear.
	 */
	private void batchBindPswToUser(ListSelectedRowCollection listSelectedUserRows) {
		MainEntityType userDataEntityType = 
                EntityMetadataCache.getDataEntityType(USER_FORM_ID);
        DynamicObject[] users = BusinessDataServiceHelper.load(
        		listSelectedUserRows.getPrimaryKeyValues(),userDataEntityType);
        for(DynamicObject user:users) {
        	user.set("pswstrategy_id",getShowParameter("selectedPsw"));
        }
        SaveServiceHelper.save(userDataEntityType, users);
		this.getView().showSuccessNotification(
				ResManager.loadKDString("分配成功。", "AssignUserTreePlugin_2", "bos-portal-plugin", new Object[0]),
				AssignUserPlugin.SHOW_TIME);
		// The fixed application id and bos_user object id label the app-log entry written by
		// writeLog.
		final String SECURITY_BIZAPP = "83bfebc8000037ac";// 日志业务应用ID
		final String SECURITY_BIZOBJ = "bos_user";// 日志业务对象标识
		final String SECURITY_NAME = ResManager.loadKDString("密码策略分配", "AssignUserTreePlugin_1", "bos-portal-plugin",
				new Object[0]);
		final String SECURITY_DESC = ResManager.loadKDString("分配成功。", "AssignUserTreePlugin_2", "bos-portal-plugin",
				new Object[0]);
		writeLog(SECURITY_BIZAPP, SECURITY_BIZOBJ, SECURITY_NAME, SECURITY_DESC);
		initTree();
		refreshTree();
	}

	/**
	 * Clicking the root re-queries its children. When initTree found no users, all nodes are then
	 * removed so no stale tree stays on screen.
	 */
	private void refreshTree() {
		TreeNode root = getTreeModel().getRoot();

		TreeView tv = this.treeListView.getTreeView();
		tv.treeNodeClick(root.getParentid(), root.getId());
		if (emptyOrg)
			tv.deleteAllNodes();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// Hides the standard new, edit and delete buttons, so users are assigned only through the
		// assign button.
		getView().setVisible(Boolean.FALSE, new String[] { "btnnew", "btnedit", "btndel" });
	}

	@Override
    public void initializeTree(EventObject e) {
		initTree();
	}
	
	@Override
	public void afterCreateNewData(EventObject e) {
		// Copies the strategy's number, name and description into the header. The positional gets
		// 0, 1 and 2 follow the order of the select list.
		DynamicObjectCollection query = QueryServiceHelper.query("perm_pswstrategy", "number,name,description",
				new QFilter[] { new QFilter("id", "=", getShowParameter("selectedPsw")) });
		if (query.size() > 0) {
			DynamicObject dynamicObject = query.get(0);
			this.getModel().setValue("pwdrnumber", dynamicObject.get(0));
			this.getModel().setValue("pwdrname", dynamicObject.get(1));
			this.getModel().setValue("pwdrdes", dynamicObject.get(2));
		}
	}
	
	private Object getShowParameter(String key) {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        return customParams.get(key);
    }
	
	/**
	 * With no users the method returns at once, setting emptyOrg and leaving the tree as it was. A
	 * missing root also returns, without changing emptyOrg. Any exception while building is logged
	 * and swallowed.
	 */
	private void initTree() {
		DynamicObjectCollection users = getPswstrategyUser(null);
		if (users.size() < 1) {
			emptyOrg = true;
			return;
		}
		// 只显示有成员的部门
		try {
			// The distinct department ids of the strategy's users become the org range, so only
			// departments that hold such users are loaded.
			List<Long> org = users.stream().map(v -> v.getLong("entryentity.dpt")).distinct()
					.collect(Collectors.toList());
			TreeNode root = initRootNode();
			if (root == null) {
				return;
			}
			// 构造部门树的参数，用来获取部门树
			OrgTreeParam orgTreeParam = new OrgTreeParam();
			orgTreeParam.setOrgViewNumber("01");// 默认主业务体系
			orgTreeParam.setOrgRangeList(org);
			// The root id string is parsed as a long to serve as the parent whose children are
			// fetched.
			orgTreeParam.setId(Long.parseLong(root.getId()));
			List<TreeNode> treeChildren = getTreeChildren(orgTreeParam);
			// 添加一个“未分配部门”的节点
			TreeNode noOrgNode = new TreeNode(root.getId(), "noOrg", NODE_NAME_UNKNOWN, false);
			treeChildren.add(noOrgNode);

			root.addChildren(treeChildren);
			getTreeModel().setRoot(root);
			getTreeModel().setCurrentNodeId(root.getId());
			getTreeListView().getTreeView().addNode(root);
			getTreeListView().getTreeView().focusNode(root);
			// 获取所有人员所在的部门，并将所有的部门id保存到缓存
			getPageCache().putBigObject("user_org_ids", SerializationUtils.toJsonString(org));
			emptyOrg = false;
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	private List<TreeNode> getTreeChildren(OrgTreeParam orgTreeParam) {
		return OrgUnitServiceHelper.getTreeChildren(orgTreeParam);
	}
	
	private TreeNode initRootNode() {
		TreeNode treeNode;
		//使用默认主业务体系查询根组织
		OrgTreeParam orgTreeParam = new OrgTreeParam();
		orgTreeParam.setOrgViewNumber("01");
		Map<String,Object> treeRoot = OrgUnitServiceHelper.getTreeRootNodeMapById(orgTreeParam);
		// The root id comes from the default org view. Its name and number are then read from
		// bos_org to form a label such as "name(number)". If no row is found the method returns
		// null.
		DynamicObjectCollection orgObjects = QueryServiceHelper.query("bos_org",  "number,name", new QFilter[] { new QFilter("id", "=", treeRoot.get("id")) }, null);
		if (orgObjects != null && orgObjects.size() > 0) {
			DynamicObject dynamicObject = orgObjects.get(0);
			treeNode = new TreeNode(null, String.valueOf(treeRoot.get("id")),
					dynamicObject.getString("name") + "(" + dynamicObject.getString("number") + ")");
			treeNode.setLongNumber(treeRoot.get("longnumber").toString());
			treeNode.setExpend(true);
			treeNode.setIsOpened(true);
		} else {
			return null;
		}
		return treeNode;
	}
	
	/**
	 * Asks the tree view for the clicked node's children, passing both ids as strings.
	 */
	public void treeNodeClick(TreeNodeEvent e) {
		this.treeListView.getTreeView().queryTreeNodeChildren(String.valueOf(e.getParentNodeId()),
				String.valueOf(e.getNodeId()));
	}
	
	private List<Long> getUserOrgIds() {
		String orgIds = (String) this.getPageCache().getBigObject("user_org_ids");
		if (StringUtils.isBlank(orgIds)) {
			return Collections.emptyList();
		} else {
			return (List<Long>) SerializationUtils.fromJsonString(orgIds, List.class);
		}
	}
	
	/**
	 * 查询子节点
	 */
	public void refreshNode(RefreshNodeEvent e) {
		// The "noOrg" node has no children, so no query is made. Every other node id must parse as
		// a long.
		String nodeId = (String) e.getNodeId();
		if ("noOrg".equalsIgnoreCase(nodeId))// 未分配
			return;
		//目前使用默认主业务体系
		OrgTreeParam orgTreeParam = new OrgTreeParam();
		orgTreeParam.setOrgViewNumber("01");
		orgTreeParam.setId(Long.parseLong(nodeId));
		orgTreeParam.setOrgRangeList(getUserOrgIds());
		List<TreeNode> treeChildren = getTreeChildren(orgTreeParam);
		// The root's children are replaced on refresh, so the "noOrg" node has to be added again
		// each time.
		if (nodeId.equals(getTreeModel().getRoot().getId())) {
			// 添加一个“未分配部门”的节点
			TreeNode noOrgNode = new TreeNode(nodeId, "noOrg", NODE_NAME_UNKNOWN, false);
			treeChildren.add(noOrgNode);
		}
		e.setChildNodes(treeChildren);
	}

	/**
	 * Users must hold the selected strategy, be enabled and have an id greater than 10. A null
	 * orgId adds no department condition, "noOrg" matches a null department, and any other value
	 * must parse as a long. The only call shown passes null.
	 */
	private DynamicObjectCollection getPswstrategyUser(String orgId) {
		List<QFilter> qFilters = new ArrayList<>(8);
		QFilter qFilter = new QFilter("pswstrategy_id","=",getShowParameter("selectedPsw")).and("enable", "=", Boolean.TRUE)
				.and("id", ">", 10L);
		qFilters.add(qFilter);
		if (orgId != null) {
			if (!"noOrg".equalsIgnoreCase(orgId)) {
				QFilter qFilter1 = new QFilter("entryentity.dpt", "=", Long.valueOf(orgId));
				qFilters.add(qFilter1);
			} else {
				QFilter qFilter1 = new QFilter("entryentity.dpt", "is null", null);
				qFilters.add(qFilter1);
			}
		}
		return QueryServiceHelper.query(USER_FORM_ID, "id,name,entryentity.dpt",
				qFilters.toArray(new QFilter[qFilters.size()]), null);
	}
	
	/**
	 * "noOrg" filters rows whose department is null. With chkincludechild ticked, node 100 matches
	 * department 100 plus its sub-departments, and otherwise only department 100.
	 */
	public void buildTreeListFilter(BuildTreeListFilterEvent e) {
		String nodeId = e.getNodeId().toString();
		QFilter treeListFilter = null;
		if ("noOrg".equals(nodeId)) {
			treeListFilter = QFilter.isNull("entryentity.dpt");
		} else {
			long orgId = Long.parseLong(nodeId);
			if (Boolean.parseBoolean(getModel().getValue("chkincludechild").toString()))
				treeListFilter = getNotRootNodeFilter(orgId);
			else
				treeListFilter = new QFilter("entryentity.dpt", "=", orgId);
		}
		e.addQFilter(treeListFilter);
	}
	
	/**
	 * A null sub-org result becomes an empty list for the "in" condition. When orgId equals the
	 * system root org, users with no department are added by an OR, so the root shows them too.
	 */
	private QFilter getNotRootNodeFilter(long orgId) {
		List<Long> orgIds = new ArrayList<>(1);
		orgIds.add(Long.valueOf(orgId));
		//目前使用默认主业务体系
		List<Long> orgIncludeSubs = OrgViewUtils.getSubOrgIdIncludeGrand("01", orgIds, true, (QFilter) null);
		if (Objects.isNull(orgIncludeSubs))
			orgIncludeSubs = Collections.emptyList();
		QFilter treeListFilter = new QFilter("entryentity.dpt", "in", orgIncludeSubs);
		long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
		if (rootOrgId == orgId)
			treeListFilter.or("entryentity.dpt","is null",null);
		return treeListFilter;
	}
	
	@Override
	public void setFilter(SetFilterEvent e) {
		List<QFilter> qFilters = e.getQFilters();
		Object pswStrategyId = getShowParameter("selectedPsw");
		if (!ObjectUtils.isEmpty(pswStrategyId)) {
			QFilter filter = new QFilter("pswstrategy_id","=",((Long)pswStrategyId));
			qFilters.add(filter);
			qFilters.add(new QFilter("enable", "=", Boolean.TRUE));
		}
		
		//判断构造普通列表正确筛选项
		long count = qFilters.stream().filter(v -> "entryentity.dpt".equals(v.getProperty())).count();
		Object currentNodeIdObj = getTreeModel().getCurrentNodeId();

		if (null == currentNodeIdObj) {
			return;
		}

		// 按部门过滤
		if (count < 1) {
			String currentNodeId = currentNodeIdObj.toString();
			QFilter qFilter = new QFilter("entryentity.dpt", "=", Long.valueOf(currentNodeId));
			qFilters.add(qFilter);
		}
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		// Toggling chkincludechild re-clicks the focused node under a loading mask, so
		// buildTreeListFilter runs again with the new setting. A null focus map does nothing.
		String proName = e.getProperty().getName();
		BaseMessageUtils.showLoading(getView(), () -> {
		if ("chkincludechild".equals(proName)) {
			TreeView tv = this.treeListView.getTreeView();
			Map<String,Object> focusMap = tv.getTreeState().getFocusNode();
			if(focusMap!=null) {
				tv.treeNodeClick(String.valueOf(focusMap.get("parentid")), String.valueOf(focusMap.get("id")));
			}
		}
		});
	}
	
	@Override
	public void search(SearchEnterEvent evt) {
		if (kd.bos.dataentity.utils.StringUtils.isBlank(evt.getText()))
			return;

		List<Long> userOrgIds = getUserOrgIds();
		if (userOrgIds.isEmpty())
			return;

		QFilter qFilter = new QFilter("id", "in", userOrgIds);
		List<QFilter> qFilters = new ArrayList<>(4);
		qFilters.add(qFilter);
		//目前使用默认主业务体系
		OrgTreeSearchParam searchParam = new OrgTreeSearchParam(evt.getText(), (ListView) this.getView(), "01");
		searchParam.setOrgFilterList(qFilters);
		searchParam.setClickNode(true);
		OrgTreeUtils.searchFromLazyOrgTree(searchParam);
	}
	
	/**
	 * Fills the log record with the current user, org, server time, client type and login IP from
	 * the request context before adding it.
	 */
	private void writeLog(String bizAppId, String entityId, String opName, String opDesc) {
		AppLogInfo appLogInfo = new AppLogInfo();
		appLogInfo.setUserID(RequestContext.get().getCurrUserId());
		appLogInfo.setOrgID(RequestContext.get().getOrgId());
		appLogInfo.setOpTime(TimeServiceHelper.now());
		appLogInfo.setBizAppID(bizAppId);
		appLogInfo.setBizObjID(entityId);
		appLogInfo.setOpName(opName);
		appLogInfo.setOpDescription(opDesc);
		appLogInfo.setClientType(RequestContext.get().getClient());
		appLogInfo.setClientIP(RequestContext.get().getLoginIP());
		LogServiceHelper.addLog(appLogInfo);
	}

}
