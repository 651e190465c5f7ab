// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgTreeUtils {
    /** Focuses (and clicks, when asked) the first org within the filters whose name or number holds the text. */
    public static void searchFromLazyOrgTree(OrgTreeSearchParam param) {
        List<QFilter> filters = new ArrayList<>(param.getOrgFilterList());
        String like = "%" + param.getSearchText().trim() + "%";
        filters.add(new QFilter("name", "like", like).or("number", "like", like));
        DynamicObjectCollection orgs = QueryServiceHelper.query("bos_org", "id,parentid,name", filters.toArray(new QFilter[0]), "number");
        if (orgs.isEmpty()) {
            param.getView().showErrorNotification("No org matches \"" + param.getSearchText() + "\".");
            return;
        }
        DynamicObject org = orgs.get(0);
        TreeView tv = param.getView().getTreeView();
        tv.focusNode(new TreeNode(org.getString("parentid"), org.getString("id"), org.getString("name")));
        if (param.isClickNode()) {
            tv.treeNodeClick(org.getString("parentid"), org.getString("id"));
        }
    }
}
