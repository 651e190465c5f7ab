// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// A tree list's view: a node click fires the plug-in's tree hooks, then the list is filtered and read again.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListView extends FormView implements ITreeListView {
    private final TreeView treeView = new TreeView(this);
    private final String entity;
    private AbstractTreeListPlugin plugin;
    private List<QFilter> filters = new ArrayList<>();
    private DynamicObjectCollection rows = new DynamicObjectCollection();

    public ListView(FormShowParameter formShowParameter, String entity) {
        super(formShowParameter);
        this.entity = entity;
    }

    public void setPlugin(AbstractTreeListPlugin plugin) {
        this.plugin = plugin;
    }

    public TreeView getTreeView() {
        return treeView;
    }

    public List<QFilter> getFilters() {
        return filters;
    }

    public DynamicObjectCollection getRows() {
        return rows;
    }

    public void clickNode(String parentId, String nodeId) {
        TreeNode node = TreeView.find(treeView.getRoot(), nodeId);
        treeView.focusNode(node != null ? node : new TreeNode(parentId, nodeId, nodeId));
        plugin.getTreeModel().setCurrentNodeId(nodeId);
        if (plugin instanceof TreeNodeClickListener) {
            ((TreeNodeClickListener) plugin).treeNodeClick(new TreeNodeEvent(treeView, parentId, nodeId));
        }
        refreshList();
    }

    public void expandNode(TreeNode node, String nodeId) {
        RefreshNodeEvent e = new RefreshNodeEvent(treeView, nodeId);
        plugin.refreshNode(e);
        if (node != null && e.getChildNodes() != null) {
            node.getChildren().clear();
            node.addChildren(e.getChildNodes());
        }
    }

    /** Builds the list filter for the current node, lets the plug-in set its filter, and reads the rows. */
    public void refreshList() {
        Object nodeId = plugin.getTreeModel().getCurrentNodeId();
        List<QFilter> list = new ArrayList<>();
        if (nodeId != null) {
            BuildTreeListFilterEvent e = new BuildTreeListFilterEvent(treeView, nodeId);
            plugin.buildTreeListFilter(e);
            list.addAll(e.getQFilters());
        }
        plugin.setFilter(new SetFilterEvent(list));
        filters = list;
        rows = QueryServiceHelper.query(entity, "id,number,name,entryentity.dpt", list.toArray(new QFilter[0]));
    }
}
