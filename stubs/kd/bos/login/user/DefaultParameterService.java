// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.login.user;

import java.util.List;
import java.util.Map;

import kd.bos.db.DB;

public class DefaultParameterService {
    /** The configured parameter value in t_bas_param, or null. */
    public static String getDefaultValueByKey(String key) {
        List<Map<String, Object>> rows = DB.query("select fvalue from t_bas_param where fkey = ?", key);
        return rows.isEmpty() ? null : (String) rows.get(0).get("fvalue");
    }
}
