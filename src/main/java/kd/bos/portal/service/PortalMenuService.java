/*
 * Builds portal menu data for a user: favorite menus, an app's filtered menu tree, home-page
 * search results, and recently used apps and menus. It also stores those favorites and usage
 * records. Favorites live in portal_usermarkedmenu, per-menu usage in bos_portal_current_menu and
 * the recent-app list in bos_portal_current_app, each keyed by user. Read paths load records,
 * resolve names and app ids from metadata tables or AppMetadataCache, then drop apps outside the
 * caller's permitted list and menus that PermissionServiceHelper reports as not permitted. The
 * menu-tree path merges qing menus fetched by reflection, filters each menu through
 * MenuFilterBuilder and flattens the hierarchy in recursiveMenu.
 */
package kd.bos.portal.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.IPageCache;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.service.bo.MenuFilterBuilder;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.CollectionUtils;

import org.apache.commons.lang.reflect.MethodUtils;
import org.apache.commons.lang3.StringUtils;

public class PortalMenuService {

	private static Log logger = LogFactory.getLog(PortalMenuService.class);

	/**
	 * Optional; it is only used to cache the qing menu JSON under qingmenus_<appId>, so with the
	 * no-argument constructor that JSON is fetched on every call.
	 */
	private IPageCache pageCache;

	public PortalMenuService(IPageCache pageCache) {
		this.pageCache = pageCache;
	}

	public PortalMenuService() {}

	/**
	 * Returns the menu ids of the user's marks across all apps, in creation order, or an empty
	 * list when there are none, so callers can use contains directly.
	 */
	private List<String> getUserMarkedMenus(Long userId) {
		DynamicObjectCollection userMarkedMenus = getUserMarkedAppMenus(userId);

		if (userMarkedMenus.size() == 0) {
			return Collections.emptyList();
		}

		return userMarkedMenus.stream()
				.map(userMarkedMenuInfo -> userMarkedMenuInfo.getString("menu"))
				.collect(Collectors.toList());
	}

	/**
	 * An empty query result is replaced by a new empty collection, so callers use size() without a
	 * null check. Ordering by createtime and then id keeps favorites in the order they were added,
	 * with id breaking ties.
	 */
	private DynamicObjectCollection getUserMarkedAppMenus(Long userId) {
		QFilter userFilter = new QFilter("user", "=", userId);
		DynamicObjectCollection userMarkedMenus = QueryServiceHelper.query("portal_usermarkedmenu",
				"bizapp, menu", new QFilter[] { userFilter }, "createtime asc,id asc");
		if(CollectionUtils.isEmpty(userMarkedMenus)){
			return new DynamicObjectCollection();
		}
		return userMarkedMenus;
	}

	/**
	 * Returns null, not an empty list, when the user has no permitted apps or no marks. Each
	 * resolved mark becomes a map with id, appId, cloudId and name. A mark with a blank app or
	 * menu, or whose menu has no name in the current language, is skipped without being deleted.
	 */
	public List<Map<String, Object>> getFavoriteDatas(Long userId, List<String> hasPermAppIds) {
		if (CollectionUtils.isEmpty(hasPermAppIds)){
			return null;
		}
		DynamicObjectCollection markedMenus = getUserMarkedAppMenus(userId);

		if (markedMenus.size() == 0){
			return null;
		}

		List<String> menuIds = markedMenus.stream().map(userMarkedMenuInfo -> userMarkedMenuInfo.getString("menu")).collect(Collectors.toList());

		// Menu names and app ids are fetched in two batched queries rather than one lookup per
		// mark.
		Map<String, String> menuNameMap = getMenuName(menuIds);

		Set<String> appNums = markedMenus.stream().map(userMarkedMenuInfo -> userMarkedMenuInfo.getString("bizapp")).collect(Collectors.toSet());
		Map<String, String[]> appMap = getAppCloudId(appNums);

		List<Map<String, Object>> favoriteDatas = new ArrayList<>();
		// Only permitted app ids go to the batch permission lookup below; the filter after it
		// drops entries of other apps anyway.
		Set<String> appIds = appMap.values().stream().map(array -> array[0]).filter(hasPermAppIds::contains).collect(Collectors.toSet());
		List<String> errorMenuIdList = new ArrayList<>(0);
		for (DynamicObject markMenu : markedMenus) {
			String appNum = markMenu.getString("bizapp");
			String menuId = markMenu.getString("menu");

			if (StringUtils.isBlank(appNum) || StringUtils.isBlank(menuId)) {
				continue;
			}

			try {
				// If the mark's app number has no row in T_META_APPRUNTIME, appcloud is null and
				// the access below throws. The catch then queues the mark for deletion, so marks
				// of apps that no longer resolve are removed when favorites are read.
				String[] appcloud = appMap.get(appNum);
				String menuName = menuNameMap.get(menuId);
				if(StringUtils.isBlank(menuName)) {
					continue;
				}
				Map<String, Object> menuMap = new HashMap<>();
				menuMap.put("id", menuId);
				menuMap.put("appId", appcloud[0]);
				menuMap.put("cloudId", appcloud[1]);
				menuMap.put("name", menuName);
				favoriteDatas.add(menuMap);
			} catch (Exception e) {
				logger.error("getAppMenuInfo error", e);
				errorMenuIdList.add(menuId);
			}
		}
		// Failed marks are deleted in one batch after the loop, so markedMenus is not changed
		// while it is being iterated.
		if (!errorMenuIdList.isEmpty()) {
			logger.info(String.format("entityName:%s, userId:%s, menuId:%s","portal_usermarkedmenu",userId,String.join(",",errorMenuIdList)));
			deleteMarkMenus(userId, errorMenuIdList);
		}
		Map<String, Set<String>> userNoPermMenus = PermissionServiceHelper.getUserNoPermMenuByBatchApp(userId, appIds);
		// Keeps an entry only if its app is permitted and its menu is absent from that app's
		// no-permission set. An app missing from userNoPermMenus counts as fully permitted.
		favoriteDatas = favoriteDatas.stream().filter(menuMap -> hasPermAppIds.contains(menuMap.get("appId").toString())).filter(menuMap -> {
			String appId = menuMap.get("appId").toString();
			String menuId = menuMap.get("id").toString();
			Set<String> noPermMenus = userNoPermMenus.get(appId);
			if (noPermMenus == null || !noPermMenus.contains(menuId)) {
				return true;
			}
			return false;
		}).collect(Collectors.toList());
		return favoriteDatas;
	}

	/**
	 * 批量获取菜单名名称
	 * @param menuIds
	 * @return
	 */
	private Map<String, String> getMenuName(List<String> menuIds){

		// One placeholder per id, e.g. three ids give "?,?,?". params[0] holds the locale for the
		// join condition, so the ids start at index 1. getFavoriteDatas only calls this after
		// checking that there is at least one mark.
		String placeholders = String.join(",", Collections.nCopies(menuIds.size(), "?"));
		// The left join keeps menus that lack a translation for the current language; their fname
		// is null, and the caller skips them.
		String sql = "select menu.fid as fid ,menul.fname as fname " +
				"from T_META_MENURUNTIME menu " +
				"left join T_META_MENURUNTIME_L menul " +
				"on menu.fid = menul.fid " +
				"and menul.flocaleid = ? " +
				"where menu.fid in (" + placeholders + ")";
		Object[] params = new Object[menuIds.size() + 1];
		params[0] = Lang.get().toString();
		for (int i = 0; i < menuIds.size(); i++) {
			params[i + 1] = menuIds.get(i);
		}

		Map<String, String> menuMap = new HashMap<>(16);

		try (DataSet dataSet = DB.queryDataSet("query_menuname", DBRoute.meta, sql, params)) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				String menuId = row.getString("fid");
				String menuName = row.getString("fname");

				// A menu id with no row in T_META_MENURUNTIME gets no key, so looking it up returns
				// null.
				menuMap.put(menuId, menuName);
			}
		}

		return menuMap;
	}

	/**
	 * 批量获取 cloudId + appId
	 * @param appNums
	 * @return
	 */
	private Map<String, String[]> getAppCloudId(Set<String> appNums){
		// Reached only with at least one mark. The map is keyed by fappid, the value marks store
		// as bizapp; fid and fcloudid are the first and second array items.
		String placeholders = String.join(",", Collections.nCopies(appNums.size(), "?"));
		String sql = "select fid, fappid, fcloudid from T_META_APPRUNTIME where fappid in (" + placeholders + ")";
		Map<String, String[]> appCloudMap = new HashMap<>(16);

		try (DataSet dataSet = DB.queryDataSet("query_appid_cloudid",DBRoute.meta,sql, appNums.toArray())) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				String appId = row.getString("fid");
				String appNum = row.getString("fappid");
				String cloudId = row.getString("fcloudid");
				appCloudMap.put(appNum, new String[]{appId, cloudId});
			}
		}
		return appCloudMap;
	}

	/**
	 * Loads only the menu field of the user's marks in one app, matched on bizapp; the result sets
	 * isFavorite in the menu tree.
	 */
	private List<String> getUserMarkedMenusByApp(Long userId, String appNum) {
		QFilter userFilter = new QFilter("user", "=", userId);
		QFilter appFilter = new QFilter("bizapp", "=", appNum);
		DynamicObject[] userMarkedMenus = BusinessDataServiceHelper.load("portal_usermarkedmenu", "menu",
				new QFilter[] { userFilter, appFilter });
		if(userMarkedMenus == null || userMarkedMenus.length == 0){
			return Collections.emptyList();
		}
		return Stream.of(userMarkedMenus).map(userMarkedMenuInfo -> userMarkedMenuInfo.getString("menu"))
				.collect(Collectors.toList());
	}

	/**
	 * The duplicate check covers the user's marks in every app, so a menu that is already marked
	 * is not stored again. The app id is turned into the app number that marks store; an unknown
	 * id is logged and nothing is saved.
	 */
	public void addMarkMenu(Long userId, String menuId, String appId) {
		List<String> markMenus = getUserMarkedMenus(userId);
		if(markMenus.contains(menuId)){
			return;
		}

		String appNum = AppMetadataCache.getAppNumberById(appId);
		if(StringUtils.isBlank(appNum)){
			logger.info("appId no exist:" + appId);
			return;
		}
		DynamicObject objForSave = BusinessDataServiceHelper.newDynamicObject("portal_usermarkedmenu");
		objForSave.set("user", userId);
		objForSave.set("bizapp", appNum);
		objForSave.set("menu", menuId);
		objForSave.set("createtime", TimeServiceHelper.now());
		SaveServiceHelper.save(new DynamicObject[] { objForSave });

	}

	/**
	 * Removes the user's mark for this menu under whichever app it was stored.
	 */
	public void deleteMarkMenu(Long userId, String menuId) {
		DeleteServiceHelper.delete("portal_usermarkedmenu", new QFilter[] { new QFilter("user", "=", userId),
				new QFilter("menu", "=", menuId) });
	}

	/**
	 * Batch form, used by getFavoriteDatas to drop marks that could not be resolved.
	 */
	public void deleteMarkMenus(Long userId, List<String> menuIds) {
		DeleteServiceHelper.delete("portal_usermarkedmenu",
				new QFilter[] { new QFilter("user", "=", userId), new QFilter("menu", "in", menuIds) });
	}

	/**
	 * Returns null when the app info cannot be loaded or the app has no menu list; otherwise it
	 * returns the list built by recursiveMenu. The steps run in order: merge qing menus, drop
	 * hidden menus, read marks, filter, group and build.
	 */
	public List<Map<String, Object>> getFilterMenuData(Long userId, String appId) {
		AppInfo appInfo;

		try {
			appInfo = AppMetadataCache.getAppInfo(appId);
		} catch (Exception e) {
			logger.error("getFilterMenuData getAppInfo error", e);
			return null;
		}

		List<AppMenuInfo> menusInfos = AppMetadataCache.getAppMenusInfoByAppId(appId);

		if(menusInfos == null){
			return null;
		}

		// Mutates menusInfos in place, so the qing entries also pass through the hide list and
		// menuFilter below.
		processQingAppMenuInfos(menusInfos, appInfo.getId());

		// 屏蔽指定菜单
		List<String> bizAppHideMenuIds = MenuFilterBuilder.getBizAppHideMenuIds(appInfo.getId());
		if (CollectionUtils.isNotEmpty(bizAppHideMenuIds)) {
			menusInfos = menusInfos.stream().filter(menusInfo -> !bizAppHideMenuIds.contains(menusInfo.getId()))
					.collect(Collectors.toList());
		}

		// Marks are matched with appInfo.getAppId(), the same value addMarkMenu stores as bizapp.
		List<String> markMenuIds = getUserMarkedMenusByApp(userId, appInfo.getAppId());

		MenuFilterBuilder menuFilterBuilder = new MenuFilterBuilder(userId);
		// Menus rejected by menuFilter are left out of the grouping, so their children are never
		// reached from the root even if those children pass. Grouping by parent id lets
		// recursiveMenu find a menu's children with one lookup.
		Map<String, List<AppMenuInfo>> menuMap = menusInfos.stream().filter(menuInfo -> menuFilter(menuInfo, menuFilterBuilder, appId))
				.collect(Collectors.groupingBy(AppMenuInfo::getParentId));

		List<Map<String, Object>> resultData = new ArrayList<>(10);

		// Starting at the appId key walks the top-level menus, whose parent id is the app id.
		recursiveMenu(appInfo, appId, menuMap, markMenuIds, resultData);

		return resultData;
	}

	/**
	 * 轻分析处理
	 *
	 * @param menusInfos
	 * @param appId
	 */
	private void processQingAppMenuInfos(List<AppMenuInfo> menusInfos, String appId) {
		// Qing menus are appended after the app's own menus, and any menu whose id ends with #hpce
		// is moved behind them. Example: [a, b#hpce, c] with qing [q1] becomes [a, c, q1, b#hpce].
		// Nothing changes when there are no qing menus.
		List<AppMenuInfo> qingMenuInfos = getQingAppMenuInfos(appId);

		if (CollectionUtils.isEmpty(qingMenuInfos)) {
			return;
		}

		// 新手引导菜单单独放到末尾
		List<AppMenuInfo> helpMenuInfos = menusInfos.stream().filter(menu -> menu.getId().endsWith("#hpce")).collect(Collectors.toList());
		menusInfos.removeAll(helpMenuInfos);
		menusInfos.addAll(qingMenuInfos);

		if (CollectionUtils.isNotEmpty(helpMenuInfos)) {
			menusInfos.addAll(helpMenuInfos);
		}
	}

	/**
	 * 获取轻分析菜单数据
	 */
	private List<AppMenuInfo> getQingAppMenuInfos(String appId) {
		// Each JSON object becomes a menu with qingMenuId as its id and qingMenuName as its name.
		// A blank appMenuId attaches it directly under the app as a top-level menu. Any failure,
		// such as an element that is not a JSON object, is logged and yields null, which the
		// caller treats as no qing menus.
		JSONArray qingMenuArray = getQingMenuArray(appId);
		if (qingMenuArray == null || CollectionUtils.isEmpty(qingMenuArray)) {
			return null;
		}

		try {
			List<AppMenuInfo> qingMenuInfo = qingMenuArray.stream().map(qingMenu -> {
				JSONObject qingObj = (JSONObject)qingMenu;
				AppMenuInfo appMenuInfo = new AppMenuInfo();
				appMenuInfo.setId(qingObj.getString("qingMenuId"));
				LocaleString localeString = new LocaleString(qingObj.getString("qingMenuName"));
				appMenuInfo.setName(localeString);

				String parentId = qingObj.getString("appMenuId");
				if (StringUtils.isBlank(parentId)) {
					appMenuInfo.setParentId(appId);
				} else {
					appMenuInfo.setParentId(parentId);
				}

				return appMenuInfo;
			}).collect(Collectors.toList());
			return qingMenuInfo;
		} catch (Exception e) {
			logger.error("getQingAppMenuInfos error", e);
		}
		return null;
	}

	private JSONArray getQingMenuArray(String appId) {
		// Reads the JSON from the page cache first. On a miss it calls
		// QingAppMenuUtil.getAppQingMenu by reflection, so a missing class ends in the catch and
		// returns null instead of failing the menu load.
		logger.info("getQingMenuArray, appid = " + appId);
		if (StringUtils.isBlank(appId)) {
			return null;
		}

		try {
			String result = "";
			if (pageCache != null) {
				result = pageCache.get("qingmenus_" + appId);
			}

			if (StringUtils.isBlank(result)) {
				Class qingAppMenuUtil = Class.forName("kd.bos.qing.plugin.appmenu.QingAppMenuUtil");
				result = (String) MethodUtils.invokeStaticMethod(qingAppMenuUtil, "getAppQingMenu", appId);
				logger.info("getQingMenuArray--getAppQingMenu：" + result);
				if (pageCache != null) {
					// The fetched text is cached per app id for later calls that use the same page
					// cache.
					pageCache.put("qingmenus_" + appId, result);
				}
			}

			return JSONArray.parseArray(result);
		} catch (Exception e) {
			logger.error("getQingMenuArray--error", e);
		}
		return null;
	}

	/**
	 * Builds the output for the menus under parentId. At the top level (parentId equals the app's
	 * id), each menu gets an entry in resultData whose children list is filled from its subtree.
	 * Below that, each call returns the leaves of its subtree flattened into one list, and a menu
	 * with no surviving children counts as a leaf. Example: top menus M1 (children C1, and C2 with
	 * child D1) and M2 give [{M1, [C1, D1]}, {M2, [M2]}].
	 */
	private List<Map<String, Object>> recursiveMenu(AppInfo appInfo, String parentId, Map<String, List<AppMenuInfo>> menuMap, List<String> markMenuIds, List<Map<String, Object>> resultData) {
		List<AppMenuInfo> menuList = menuMap.get(parentId);

		if(CollectionUtils.isEmpty(menuList)) {
			return null;
		}
		// Stays true only while every menu handled at this level is top level with no children. In
		// that case the whole result is collapsed into one app entry by transFirstLevelMenuData.
		boolean isOnlyFirstLevelMenu = true;
		String appId = appInfo.getId();
		List<Map<String, Object>> secondMenuItems = new ArrayList<>();
		for(AppMenuInfo menuInfo : menuList) {
			if(menuInfo == null) {
				continue;
			}
			String menuId = menuInfo.getId();
			LocaleString localName = menuInfo.getName();
			if (localName == null){
				continue;
			}
			String menuName = localName.getLocaleValue();
			
			if(appId.equals(parentId)) {
				// A fresh list for each top-level menu, stored in its entry before the recursion,
				// so the leaves added below land in that menu's children.
				secondMenuItems = new ArrayList<>();
				Map<String, Object> menuData = new HashMap<>();
				menuData.put("appId", appId);
				menuData.put("cloudId", appInfo.getCloudId());
				menuData.put("menuId", menuId);
				menuData.put("name", menuName);
				menuData.put("children", secondMenuItems);
				menuData.put("isFavorite", markMenuIds.contains(menuId));
				
				resultData.add(menuData);
			}

			List<Map<String, Object>> childList = recursiveMenu(appInfo, menuId, menuMap, markMenuIds, resultData); //  这一步递归竟然会影响到最终结果，所以有些弯弯绕就DeBug一些才行
			// An empty or null childList means no children survived filtering, so the menu itself
			// is added as a leaf; at the top level, this makes a childless menu its own only
			// child.
			if(CollectionUtils.isEmpty(childList)) {
				Map<String, Object> menuData = new HashMap<>();
				menuData.put("appId", appId);
				menuData.put("cloudId", appInfo.getCloudId());
				menuData.put("menuId", menuId);
				menuData.put("name", menuName);
				menuData.put("isFavorite", markMenuIds.contains(menuId));
				secondMenuItems.add(menuData);
			} else {
				secondMenuItems.addAll(childList);
			}
			// A top-level menu counts as first level when its children are empty or are just its
			// own leaf entry. A deeper call, or a top-level menu with real children, clears the
			// flag.
			boolean isFirstLevelMenu = secondMenuItems.size() == 0 || (secondMenuItems.size() == 1 && secondMenuItems.get(0).get("menuId").equals(menuId));
			if (isOnlyFirstLevelMenu &&  (!appId.equals(parentId) || !isFirstLevelMenu) ) {
				isOnlyFirstLevelMenu = false;
			}

		}
		if (isOnlyFirstLevelMenu) {
			transFirstLevelMenuData(resultData, appInfo);
		}

		// At the top level this holds only the last top-level menu's list; getFilterMenuData
		// ignores the return value and reads resultData instead.
		return secondMenuItems;
	}

	/**
	 * 只有一级菜单转换数据，菜单下不展开
	 */
	private void transFirstLevelMenuData(List<Map<String, Object>> resultData, AppInfo appInfo) {
		// Replaces resultData with a single entry for the app whose children are the concatenated
		// children of all current entries. Example: [{M1, [M1]}, {M2, [M2]}] becomes [{app, [M1,
		// M2]}]. The collapsed entry carries no menuId or isFavorite.
		List<Map<String, Object>> menuItems = new ArrayList<>();
		resultData.forEach((menuData) -> {
			menuItems.addAll((List)menuData.get("children"));

		});
		Map<String, Object> menuData = new HashMap<>();
		menuData.put("appId", appInfo.getId());
		menuData.put("cloudId", appInfo.getCloudId());
		menuData.put("name", appInfo.getName().getLocaleValue());
		menuData.put("children", menuItems);
		resultData.clear();
		resultData.add(menuData);
	}

	/**
	 * 菜单的黑名单过滤，全局隐藏菜单过滤，无权限过滤
	 * 
	 * @see MenuFilterBuilder
	 */
	public boolean menuFilter(AppMenuInfo menuInfo, MenuFilterBuilder builder, String appId) {
		// The hiding rules run in order, and the first match wins: the app's black list, then the
		// global hide list, each matching the menu or its direct parent, then the app's
		// no-permission list, matching the menu only. A menu that passes is still dropped if it
		// opens bas_appstarted while help menus are hidden, or opens gated_launch_user unless the
		// user is both admin and gray.
		String formId = menuInfo.getFormId();
		String menuId = menuInfo.getId();
		String parentId = menuInfo.getParentId();
		List<String> blackMenuIds = builder.getBlackMenuIds(appId);
		boolean hideMenu = false;
		if (blackMenuIds != null) {
			hideMenu = blackMenuIds.contains(menuId) || blackMenuIds.contains(parentId);
		}
		List<String> hideMenuIdList = builder.getHideMenuIds();
		if (!hideMenu && hideMenuIdList != null) {
			hideMenu = hideMenuIdList.contains(menuId) || hideMenuIdList.contains(parentId);
		}
		List<String> noPermMenuIds = builder.getNoPermMenuIds(appId);
		if (!hideMenu && noPermMenuIds != null && noPermMenuIds.size() > 0) {
			hideMenu = noPermMenuIds.contains(menuId);
		}
		if (hideMenu) {
			return false;
		}
		boolean isHideHelpMenu = builder.isHideHelpMenu();
		if(isHideHelpMenu && "bas_appstarted".equals(formId)) {
			return false;
		}
		// 灰度菜单
		if ("gated_launch_user".equals(formId)) {
			if (!builder.isAdmin()) {
				return false;
			}
			if (!builder.isGray()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 首页搜索功能 start
	 */
	public Map<String, Object> getSearchResult(String content, Map<String, String> appNumAndIdMap) {

		// Blank content or a null map gives an empty map with no keys. Otherwise keyword holds the
		// trimmed text, and data holds menuItemList and appItemList, each only when non-empty.
		// totalCount is set only when the search returned apps or menus, and it can then be 0
		// after filtering.
		Map<String, Object> resultData = new HashMap<>();

		if (StringUtils.isBlank(content)  || appNumAndIdMap == null){
			return resultData;
		}
		content = content.trim();
		Map<String, Object> dataMap = new HashMap<>();
		resultData.put("keyword", content);

		Map jsonObject = (Map) BizAppServiceHelp.searchAppAndMenu(content);

		List<Map> appList = (List<Map>) jsonObject.get("apps");
		List<Map> menuList = (List<Map>) jsonObject.get("menus");

		if (CollectionUtils.isEmpty(appList) && CollectionUtils.isEmpty(menuList)){
			resultData.put("data", dataMap);
			return resultData;
		}

		// The keys of appNumAndIdMap are the permitted app numbers; its values are the matching
		// app ids used for permission checks.
		Set<String> hasPermAppNums = appNumAndIdMap.keySet();
		List<Map> appResultList = getFilterAppList(content, appList, hasPermAppNums);

		List<Map<String, Object>> menuChilds = getFilterMenuList(content, menuList, appNumAndIdMap);

		int menuSize = menuChilds.size();
		if (menuSize > 0){
			dataMap.put("menuItemList", menuChilds);
		}

		int appSize = appResultList.size();
		if (appSize > 0){
			dataMap.put("appItemList", appResultList);
		}

		long count = appSize + menuSize;

		resultData.put("data", dataMap);
		resultData.put("totalCount", count);

		return resultData;
	}

	private List<Map> getFilterAppList(String content, List<Map> appList, Set<String> hasPermAppNums){
		// Apps outside the permitted numbers are dropped, and the rest are reshaped into appId,
		// appName, cloudId and cloudName. Exact name matches come first and the others follow in
		// search order, capped at 100 entries. Example: content Sales with results Sales Order,
		// Sales gives [Sales, Sales Order].
		List<Map> appResultList = new LinkedList<>();
		if (CollectionUtils.isNotEmpty(appList)){
			// 过滤应用
			appList = appList.stream().filter(appDataMap -> hasPermAppNums.contains(appDataMap.get("number").toString())).map(appDataMap -> {
				Map<String, Object> map = new HashMap<>();
				map.put("appId", appDataMap.get("id"));
				map.put("appName", appDataMap.get("name"));
				map.put("cloudId", appDataMap.get("cloudId"));
				map.put("cloudName", appDataMap.get("cloudName"));
				return map;
			}).collect(Collectors.toList());

			// 按中文名称 完全匹配和模糊匹配重新排序
			appResultList.addAll(appList.stream().filter(appDataMap -> content.equals(appDataMap.get("appName"))).collect(Collectors.toList()));
			appResultList.addAll(appList.stream().filter(appDataMap -> !content.equals(appDataMap.get("appName"))).collect(Collectors.toList()));

			if(appResultList.size() > 100) {
				appResultList = appResultList.subList(0, 100);
			}
		}
		return appResultList;
	}

	private List<Map<String, Object>> getFilterMenuList(String content, List<Map> menuList, Map<String, String> appNumAndIdMap){
		// Menus are split into exact name matches and the rest, each grouped by the result's appId
		// field, which is used as a key of appNumAndIdMap. Exact groups are added first, so they
		// take the 100 slots before partial matches. Within each pass the order follows HashMap
		// grouping, not search order.
		List<Map<String, Object>> menuChilds = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(menuList)) {
			logger.info("getSearchResult--menu--size:" + menuList.size());
			// Permission lookups use the current request's user rather than a parameter.
			Long userId = RequestContext.get().getCurrUserId();
			// 按名称是否完全匹配拆分，再按应用分组
			Map<String, List<Map>> exactMenuAppIdGroup = menuList.stream().filter(menuDataMap -> {
				return content.equals(menuDataMap.get("name").toString());
			}).collect(Collectors.groupingBy(menu -> menu.get("appId").toString()));

			Map<String, List<Map>> menuAppIdGroup = menuList.stream().filter(menuDataMap -> {
				return !content.equals(menuDataMap.get("name").toString());
			}).collect(Collectors.groupingBy(menu -> menu.get("appId").toString()));

			Set<String> searchAppNums = new HashSet<>();
			searchAppNums.addAll(exactMenuAppIdGroup.keySet());
			searchAppNums.addAll(menuAppIdGroup.keySet());
			// App numbers are converted to app ids because filterPermAppInfo reads the
			// no-permission result by app id.
			Set<String> appIds = searchAppNums.stream().map(appNumAndIdMap::get).collect(Collectors.toSet());
			Set<String> hasPermAppNums = appNumAndIdMap.keySet();
			Map<String, Set<String>> userNoPermMenus = PermissionServiceHelper.getUserNoPermMenuByBatchApp(userId, appIds);
			// 过滤菜单
			filterPermAppInfo(exactMenuAppIdGroup, hasPermAppNums, menuChilds, appNumAndIdMap, userNoPermMenus);
			filterPermAppInfo(menuAppIdGroup, hasPermAppNums, menuChilds, appNumAndIdMap, userNoPermMenus);
		}
		return menuChilds;
	}

	private void filterPermAppInfo(Map<String, List<Map>> menuAppIdGroup, Set<String> hasPermAppNums, List<Map<String, Object>> menuChilds, Map<String, String> appNumAndIdMap, Map<String, Set<String>> userNoPermMenus){
		// Appends to the shared menuChilds until it holds 100 entries. Each return only ends the
		// current lambda call, so the loops run on but add nothing more. A menu is added when its
		// app is permitted, it has an id, and that id is not in the app's no-permission set.
		logger.info("MainPagePlugin--menugroup--size:" + menuAppIdGroup.size());
		menuAppIdGroup.forEach((appNum, appMenus) -> {
			if(menuChilds.size() >= 100) {
				return;
			}
			if(hasPermAppNums.contains(appNum)) {
				String appId = appNumAndIdMap.get(appNum);
				Set<String> noPermMenus = userNoPermMenus.get(appId);
				appMenus.forEach(map -> {
					if (menuChilds.size() >= 100) {
						return;
					}
					Object menuId = map.get("id");
					if (menuId != null && (CollectionUtils.isEmpty(noPermMenus) || !noPermMenus.contains(menuId.toString()))) {
						Map<String, Object> menuChildMap = new HashMap<>();
						menuChildMap.put("menuId", menuId);
						menuChildMap.put("menuName", map.get("name"));
						menuChildMap.put("appId", appId);
						menuChildMap.put("appName", map.get("appName"));
						menuChilds.add(menuChildMap);
					}
				});
			}
		});
	}
	/**
	 * 首页搜索功能 end
	 */

	/**
	 * 设置当前使用的应用和菜单
	 * @param appId
	 * @param menuId
	 */

	public void addCurrentUseAppMenu(String appId, String menuId){
		// Keeps one record per user, app and menu. An existing record only gets a new modifytime,
		// which makes it the most recent; a new record triggers the size cleanup first. Save
		// failures are logged, not thrown.
		logger.info(String.format("addCurrentUseMenu,appId:%s, menuId:%s", appId, menuId));

		if(StringUtils.isBlank(appId) || StringUtils.isBlank(menuId)){
			return ;
		}

		Long userId = RequestContext.get().getCurrUserId();
		DynamicObject currentMenuObj = getCurrentMenuOne(userId, appId, menuId);

		if(currentMenuObj != null){
			// 说明有数据，值更新
			currentMenuObj.set("modifytime", new Date());
		}
		else {
			// The new record is not saved until after the cleanup runs, so the count there does
			// not include it.
			currentMenuObj = BusinessDataServiceHelper.newDynamicObject("bos_portal_current_menu");
			currentMenuObj.set("user", userId);
			currentMenuObj.set("appid", appId);
			currentMenuObj.set("menuid", menuId);

			// 清除超过数量的记录
			clearCurrentUseMenuOverNum(userId);
		}

		try{
			SaveServiceHelper.save(new DynamicObject[] { currentMenuObj });
		} catch(Exception e) {
			logger.info("addCurrentUseMenu error", e);
		}
	}

	/**
	 * 获取用户在指定应用菜单上的使用记录
	 * @param userId
	 * @param appId
	 * @param menuId
	 * @return
	 */
	private DynamicObject getCurrentMenuOne(Long userId, String appId, String menuId){
		// Returns null when the user has no record for this app and menu, which makes
		// addCurrentUseAppMenu create one instead of updating.
		QFilter userFilter = new QFilter("user", "=", userId);
		String selectProps = "appid,menuid,modifytime";
		QFilter appFilter = new QFilter("appid", "=", appId);
		QFilter menuFilter = new QFilter("menuid", "=", menuId);
		return BusinessDataServiceHelper.loadSingle("bos_portal_current_menu", selectProps, new QFilter[] { userFilter, appFilter, menuFilter});
	}

	private void clearCurrentUseMenuOverNum(Long userId){
		// 先查询count，
		int count = getCurrentMenuCount(userId);
		// Example: with 101 records, the 12 most recent by modifytime are kept and 89 are deleted,
		// so saving the new record leaves 13. At 100 or fewer, nothing is deleted.
		if(count > 100){
			// 获取按时间倒排的前12条,删掉其他的
			DynamicObjectCollection dynamicObjects = getTopCurrentMenuByModifyTimeDesc(userId, 12);
			List<Long> ids = dynamicObjects.stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
			// The not-in filter keeps the 12 fetched ids and deletes the user's other records; a
			// delete failure is only logged.
			QFilter idFilter = new QFilter("id", "not in", ids);
			QFilter userFilter = new QFilter("user", "=", userId);

			try {
				DeleteServiceHelper.delete("bos_portal_current_menu", new QFilter[] { userFilter, idFilter });
			} catch (Exception e){
				logger.info("deleteCurrentUseMenu error", e);
			}
		}
	}

	/**
	 * 获取当用户前用过的应用和菜单的数量
	 * @param userId
	 * @return
	 */
	private int getCurrentMenuCount(Long userId){
		// Counts rows directly in t_bas_portal_current_menu on the base route. count(*) yields one
		// row, and 0 stays if no row is read.
		int count = 0;
		String sql = String.format("select count(*) from t_bas_portal_current_menu where fuserid = %s", userId);
		try (DataSet dataSet = DB.queryDataSet("query_currentmenu", DBRoute.base, sql)) {
			while (dataSet.hasNext()){
				Row row = dataSet.next();
				count = row.getInteger(0);
			}
		}

		return count;
	}

	private DynamicObjectCollection getTopCurrentMenuByModifyTimeDesc(Long userId, Integer top) {
		QFilter userFilter = new QFilter("user", "=", userId);
		String selectProps = "id,appid,menuid,modifytime";
		String orderBys = "modifytime desc";
		// top limits the query to that many of the newest records, most recently used first.
		return QueryServiceHelper.query("bos_portal_current_menu", selectProps, new QFilter[] { userFilter}, orderBys, top);
	}

	/**
	 * 获取当前用户最近用过的应用和菜单(不超过12条)
	 * @param userId
	 * @return
	 */
	private List<Map<String, String>> getCurrentUseMenu(Long userId){

		// Returns only the 12 most recent records, each reduced to its appId and menuId strings.
		DynamicObjectCollection dynamicObjects = getTopCurrentMenuByModifyTimeDesc(userId, 12);

		List<Map<String, String>> currentMenuDatas = dynamicObjects.stream().map(dynamicObject -> {
			Map<String, String> map = new HashMap<>();
			map.put("appId", dynamicObject.getString("appid"));
			map.put("menuId", dynamicObject.getString("menuid"));
			return map;
		}).collect(Collectors.toList());

		return currentMenuDatas;
	}

	/**
	 * 获取用户信息，过滤有权限的应用下的菜单
	 * @param userId
	 * @param hasPermAppIds
	 * @return
	 */
	public List<Map<String, Object>> getCurrentUseMenuData(Long userId, List<String> hasPermAppIds){
		// Returns null when there are no permitted apps or no usage records. Entries keep
		// modifytime order, most recent first.
		if (CollectionUtils.isEmpty(hasPermAppIds)){
			return null;
		}
		List<Map<String, String>> currentUseMenus = getCurrentUseMenu(userId);

		if (CollectionUtils.isEmpty(currentUseMenus)){
			return null;
		}

		// Permission data is fetched for every app in the history, not only the permitted ones;
		// entries of other apps are filtered out afterwards.
		Set<String> appIds = currentUseMenus.stream().map(map -> map.get("appId")).collect(Collectors.toSet());

		List<String> markedMenus = getUserMarkedMenus(userId);

		List<Map<String, Object>> resultList = new ArrayList<>();

		currentUseMenus.forEach(menuMap -> {

			String menuId = menuMap.get("menuId");
			String appId = menuMap.get("appId");
			if(StringUtils.isBlank(appId) || StringUtils.isBlank(menuId)){
				return;
			}
			try {

				// Names come from the metadata cache. A menu missing there is logged and skipped,
				// and any other failure skips only that entry.
				AppMenuInfo menuInfo = AppMetadataCache.getAppMenuInfo(appId, menuId);
				if(menuInfo == null){
					logger.info("menuId no exist:" + menuId);
					return;
				}
				Map<String, Object> resultMenuMap = new HashMap<>();
				resultMenuMap.put("appId", appId);
				resultMenuMap.put("menuId", menuId);
				resultMenuMap.put("isFavorite", markedMenus.contains(menuId));
				String menuName = menuInfo.getName().getLocaleValue();
				resultMenuMap.put("name", menuName);
				resultList.add(resultMenuMap);
			} catch (Exception e) {
				logger.error("getAppMenuInfo error", e);
			}
		});

		Map<String, Set<String>> userNoPermMenus = PermissionServiceHelper.getUserNoPermMenuByBatchApp(userId, appIds);
		// Same rule as for favorites: the app must be permitted and the menu must not be in that
		// app's no-permission set.
		List<Map<String, Object>> filterResult = resultList.stream().filter(menuMap -> hasPermAppIds.contains(menuMap.get("appId").toString())).filter(menuMap -> {
			String appId = menuMap.get("appId").toString();
			String menuId = menuMap.get("menuId").toString();
			Set<String> noPermMenus = userNoPermMenus.get(appId);
			if (noPermMenus == null || !noPermMenus.contains(menuId)) {
				return true;
			}
			return false;
		}).collect(Collectors.toList());
		return filterResult;
	}

	/**
	 * 添加当前使用的应用
	 */
	public void addCurrentUseApp(String appId) {
		logger.info("addCurrentUseApp,appId:" + appId);
		// loadSingle returns the user's record, or null on first use, in which case a new one is
		// created. Its currentapp field holds a semicolon-separated list of app ids, newest first,
		// and nothing is saved when the app is already first.
		Long userId = RequestContext.get().getCurrUserId();

		QFilter userFilter = new QFilter("user", "=", userId);
		DynamicObject currentAppObj = BusinessDataServiceHelper.loadSingle("bos_portal_current_app", "currentapp", new QFilter[] {
				userFilter });
		if (currentAppObj == null) {
			currentAppObj = BusinessDataServiceHelper.newDynamicObject("bos_portal_current_app");
			currentAppObj.set("user", userId);
		}

		String currentAppStr = currentAppObj.getString("currentapp");
		String result = addApp(currentAppStr, appId);
		if (result == null) {
			return;
		}
		currentAppObj.set("currentapp", result);
		try {
			SaveServiceHelper.save(new DynamicObject[] { currentAppObj });
		} catch (Exception e) {
			logger.info("addCurrentUseApp error", e);
		}
	}

	private String addApp(String currentAppStr, String appId) {
		// Moves appId to the front, removes any earlier copy, and keeps the first 7 entries.
		// Examples: a;b;c with b gives b;a;c; with a it returns null because a is already first;
		// a;b;c;d;e;f;g with h gives h;a;b;c;d;e;f; a blank string gives just the app id.
		List<String> myCurrentAppList = new ArrayList<>();
		if (StringUtils.isNotBlank(currentAppStr)) {
			String[] currentAppArr = currentAppStr.split(";");
			if (currentAppArr.length > 0 && currentAppArr[0].equals(appId)) {
				return null;
			}
			myCurrentAppList = Stream.of(currentAppArr).collect(Collectors.toList());
			myCurrentAppList.remove(appId);
			myCurrentAppList.add(0, appId);
		} else {
			myCurrentAppList.add(0, appId);
		}

		// 只记录最近7条数据
		if (myCurrentAppList.size() > 7) {
			myCurrentAppList = myCurrentAppList.subList(0, 7);
		}
		String result = String.join(";", myCurrentAppList);
		return result;
	}

}
