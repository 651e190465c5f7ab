// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.entity.datamodel;

public interface IDataModel {
    void setValue(String key, Object value);

    Object getValue(String key);
}
