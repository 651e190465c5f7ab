// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void putBigObject(String key, String value);

    Object getBigObject(String key);
}
