// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Searches app names (T_META_APPRUNTIME) and menu names in the request's language (T_META_MENURUNTIME_L).
package kd.bos.servicehelper.devportal;

import java.util.HashMap;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.lang.Lang;

public class BizAppServiceHelp {
    public static Object searchAppAndMenu(String content) {
        String like = "%" + content + "%";
        Map<String, Object> result = new HashMap<>();
        result.put("apps", DB.query("select a.fappid as \"number\", a.fid as \"id\", a.fname as \"name\", a.fcloudid as \"cloudId\","
                + " c.fname as \"cloudName\" from T_META_APPRUNTIME a left join T_META_CLOUDRUNTIME c on c.fid = a.fcloudid"
                + " where a.fname like ?", like));
        result.put("menus", DB.query("select l.fname as \"name\", a.fappid as \"appId\", m.fid as \"id\", a.fname as \"appName\""
                + " from T_META_MENURUNTIME m join T_META_MENURUNTIME_L l on l.fid = m.fid and l.flocaleid = ?"
                + " join T_META_APPRUNTIME a on a.fid = m.fappid where l.fname like ?", Lang.get().toString(), like));
        return result;
    }
}
