// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> joins = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        joins.add(new Object[] { "and", new QFilter(property, cp, value) });
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        joins.add(new Object[] { "or", new QFilter(property, cp, value) });
        return this;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public String getProperty() {
        return property;
    }

    /** This filter and its joins as SQL over the columns that column names, each value added to params. */
    public String toSql(Function<String, String> column, List<Object> params) {
        String sql = condition(column.apply(property), params);
        for (Object[] join : joins) {
            sql = "(" + sql + " " + join[0] + " " + ((QFilter) join[1]).toSql(column, params) + ")";
        }
        return sql;
    }

    private String condition(String col, List<Object> params) {
        String op = cp.trim().toLowerCase();
        if ("is null".equals(op)) {
            return col + " is null";
        }
        if ("in".equals(op) || "not in".equals(op)) {
            Collection<?> values = (Collection<?>) value;
            if (values.isEmpty()) {
                return "in".equals(op) ? "1=0" : "1=1";
            }
            params.addAll(values);
            return col + " " + op + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        }
        params.add(value);
        return col + " " + op + " ?";
    }
}
