// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.org.model;

import java.util.List;

public class OrgTreeParam {
    private String orgViewNumber;
    private List<Long> orgRangeList;
    private long id;

    public String getOrgViewNumber() {
        return orgViewNumber;
    }

    public void setOrgViewNumber(String orgViewNumber) {
        this.orgViewNumber = orgViewNumber;
    }

    public List<Long> getOrgRangeList() {
        return orgRangeList;
    }

    public void setOrgRangeList(List<Long> orgRangeList) {
        this.orgRangeList = orgRangeList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
