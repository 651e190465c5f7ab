// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /** The fields by name, in the order they were read or set. */
    public Map<String, Object> getValues() {
        return values;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(int index) {
        return new ArrayList<>(values.values()).get(index);
    }

    public String getString(String name) {
        Object v = values.get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = values.get(name);
        return v == null ? 0L : ((Number) v).longValue();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
