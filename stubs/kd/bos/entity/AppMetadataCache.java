// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Apps and menus are read from T_META_APPRUNTIME, T_META_MENURUNTIME and T_META_MENURUNTIME_L.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.lang.Lang;

public class AppMetadataCache {
    private static final String MENUS = "select m.fid, m.fparentid, m.fformid, l.fname from T_META_MENURUNTIME m"
            + " left join T_META_MENURUNTIME_L l on l.fid = m.fid and l.flocaleid = ? where m.fappid = ?";

    public static String getAppNumberById(String appId) {
        List<Map<String, Object>> rows = DB.query("select fappid from T_META_APPRUNTIME where fid = ?", appId);
        return rows.isEmpty() ? null : (String) rows.get(0).get("fappid");
    }

    public static AppInfo getAppInfo(String appId) {
        List<Map<String, Object>> rows = DB.query("select fid, fappid, fcloudid, fname from T_META_APPRUNTIME where fid = ?", appId);
        if (rows.isEmpty()) {
            throw new IllegalArgumentException("no app " + appId);
        }
        Map<String, Object> row = rows.get(0);
        return new AppInfo((String) row.get("fid"), (String) row.get("fappid"), (String) row.get("fcloudid"),
                new LocaleString((String) row.get("fname")));
    }

    public static List<AppMenuInfo> getAppMenusInfoByAppId(String appId) {
        return menus(DB.query(MENUS + " order by m.fseq", Lang.get().toString(), appId));
    }

    public static AppMenuInfo getAppMenuInfo(String appId, String menuId) {
        List<AppMenuInfo> menus = menus(DB.query(MENUS + " and m.fid = ?", Lang.get().toString(), appId, menuId));
        return menus.isEmpty() ? null : menus.get(0);
    }

    private static List<AppMenuInfo> menus(List<Map<String, Object>> rows) {
        List<AppMenuInfo> menus = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            AppMenuInfo menu = new AppMenuInfo();
            menu.setId((String) row.get("fid"));
            menu.setParentId((String) row.get("fparentid"));
            menu.setFormId((String) row.get("fformid"));
            menu.setName(row.get("fname") == null ? null : new LocaleString((String) row.get("fname")));
            menus.add(menu);
        }
        return menus;
    }
}
