// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.entity.datamodel;

public class ListSelectedRowCollection {
    private final Object[] primaryKeyValues;

    public ListSelectedRowCollection(Object[] primaryKeyValues) {
        this.primaryKeyValues = primaryKeyValues;
    }

    public Object[] getPrimaryKeyValues() {
        return primaryKeyValues;
    }
}
