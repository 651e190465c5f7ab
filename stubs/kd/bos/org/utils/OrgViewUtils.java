// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class OrgViewUtils {
    /** The orgs below orgIds at any depth, and orgIds themselves when includeSelf. */
    public static List<Long> getSubOrgIdIncludeGrand(String orgViewNumber, List<Long> orgIds, boolean includeSelf, QFilter filter) {
        Map<Long, Map<String, Object>> orgs = OrgUnitServiceHelper.orgs();
        List<Long> found = new ArrayList<>(orgIds);
        for (int i = 0; i < found.size(); i++) {
            for (Map<String, Object> org : orgs.values()) {
                if (found.get(i).equals(org.get("fparentid")) && !found.contains(org.get("fid"))) {
                    found.add((Long) org.get("fid"));
                }
            }
        }
        if (!includeSelf) {
            found.removeAll(orgIds);
        }
        return found;
    }
}
