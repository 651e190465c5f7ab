// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.org.model;

import java.util.List;

import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

public class OrgTreeSearchParam {
    private final String searchText;
    private final ListView view;
    private final String orgViewNumber;
    private List<QFilter> orgFilterList;
    private boolean clickNode;

    public OrgTreeSearchParam(String searchText, ListView view, String orgViewNumber) {
        this.searchText = searchText;
        this.view = view;
        this.orgViewNumber = orgViewNumber;
    }

    public String getSearchText() {
        return searchText;
    }

    public ListView getView() {
        return view;
    }

    public List<QFilter> getOrgFilterList() {
        return orgFilterList;
    }

    public void setOrgFilterList(List<QFilter> orgFilterList) {
        this.orgFilterList = orgFilterList;
    }

    public boolean isClickNode() {
        return clickNode;
    }

    public void setClickNode(boolean clickNode) {
        this.clickNode = clickNode;
    }
}
