// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Admin types are read from bos_user.fadmintype, menus without permission from t_perm_nopermmenu.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;

public class PermissionServiceHelper {
    public static boolean isAdminUser(long userId, String adminType) {
        List<Map<String, Object>> rows = DB.query("select fadmintype from bos_user where fid = ?", userId);
        return !rows.isEmpty() && adminType.equals(rows.get(0).get("fadmintype"));
    }

    public static Map<String, Set<String>> getUserNoPermMenuByBatchApp(Long userId, Set<String> appIds) {
        Map<String, Set<String>> result = new HashMap<>();
        if (appIds.isEmpty()) {
            return result;
        }
        List<Object> params = new ArrayList<>(appIds);
        params.add(0, userId);
        for (Map<String, Object> row : DB.query("select fappid, fmenuid from t_perm_nopermmenu where fuserid = ? and fappid in ("
                + String.join(",", Collections.nCopies(appIds.size(), "?")) + ")", params.toArray())) {
            result.computeIfAbsent((String) row.get("fappid"), k -> new HashSet<>()).add((String) row.get("fmenuid"));
        }
        return result;
    }
}
