// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// One org view: the orgs of bos_org, the root being the org without a parent.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.entity.tree.TreeNode;
import kd.bos.org.model.OrgTreeParam;

public class OrgUnitServiceHelper {
    /** Every org's row (fid, fparentid, fname, flongnumber) by id. */
    public static Map<Long, Map<String, Object>> orgs() {
        Map<Long, Map<String, Object>> orgs = new LinkedHashMap<>();
        for (Map<String, Object> row : DB.query("select fid, fparentid, fname, flongnumber from bos_org order by fnumber")) {
            orgs.put((Long) row.get("fid"), row);
        }
        return orgs;
    }

    /** The children of param's org that are in its range or hold an org of it; all children without a range. */
    public static List<TreeNode> getTreeChildren(OrgTreeParam param) {
        Map<Long, Map<String, Object>> orgs = orgs();
        Set<Long> shown = null;
        if (param.getOrgRangeList() != null) {
            shown = new HashSet<>();
            for (Object id : param.getOrgRangeList()) {
                for (Long org = ((Number) id).longValue(); org != null && orgs.containsKey(org) && shown.add(org);) {
                    org = (Long) orgs.get(org).get("fparentid");
                }
            }
        }
        List<TreeNode> children = new ArrayList<>();
        for (Map<String, Object> org : orgs.values()) {
            Long id = (Long) org.get("fid");
            if (Long.valueOf(param.getId()).equals(org.get("fparentid")) && (shown == null || shown.contains(id))) {
                children.add(new TreeNode(String.valueOf(param.getId()), String.valueOf(id), (String) org.get("fname")));
            }
        }
        return children;
    }

    public static Map<String, Object> getTreeRootNodeMapById(OrgTreeParam param) {
        Map<String, Object> root = new HashMap<>();
        for (Map<String, Object> org : orgs().values()) {
            if (org.get("fparentid") == null) {
                root.put("id", org.get("fid"));
                root.put("longnumber", org.get("flongnumber"));
                break;
            }
        }
        return root;
    }

    public static long getRootOrgId() {
        Object id = getTreeRootNodeMapById(new OrgTreeParam()).get("id");
        return id == null ? 0L : (Long) id;
    }
}
