package kd.bos.portal.service.bo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * What hides a menu from one user: the app's black list, the global hide list, the user's menus
 * without permission, the help-menu parameter, and whether the user is an admin and a gray user.
 */
public class MenuFilterBuilder {
    private final Long userId;

    public MenuFilterBuilder(Long userId) {
        this.userId = userId;
    }

    /** Menus the business app hides for everybody. */
    public static List<String> getBizAppHideMenuIds(String appId) {
        return strings("fmenuid", "select fmenuid from t_meta_bizapphidemenu where fappid = ?", appId);
    }

    public List<String> getBlackMenuIds(String appId) {
        return strings("fmenuid", "select fmenuid from t_bas_menublacklist where fappid = ?", appId);
    }

    public List<String> getHideMenuIds() {
        return strings("fmenuid", "select fmenuid from t_bas_hidemenu");
    }

    public List<String> getNoPermMenuIds(String appId) {
        Set<String> menus = PermissionServiceHelper.getUserNoPermMenuByBatchApp(userId, Collections.singleton(appId)).get(appId);
        return menus == null ? null : new ArrayList<>(menus);
    }

    public boolean isHideHelpMenu() {
        return "true".equals(first(strings("fvalue", "select fvalue from t_bas_param where fkey = ?", "hidehelpmenu")));
    }

    public boolean isAdmin() {
        String adminType = first(strings("fadmintype", "select fadmintype from bos_user where fid = ?", userId));
        return adminType != null && !adminType.isEmpty();
    }

    public boolean isGray() {
        return !strings("fuserid", "select fuserid from t_bas_grayuser where fuserid = ?", userId).isEmpty();
    }

    private static String first(List<String> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    /** The column of each row that sql reads. */
    private static List<String> strings(String column, String sql, Object... params) {
        List<String> values = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet("menu_filter", DBRoute.base, sql, params)) {
            while (dataSet.hasNext()) {
                values.add(dataSet.next().getString(column));
            }
        }
        return values;
    }
}
