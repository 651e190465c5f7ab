// Stand-in for the hosting platform's ORM: one table per entity in the embedded database, a column "f" + field.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class ORM {
    private static final Map<String, String> TABLES = Map.of("bos_portal_current_menu", "t_bas_portal_current_menu");

    public static String table(String entity) {
        return TABLES.getOrDefault(entity, entity);
    }

    public static String column(String field) {
        return "user".equals(field) ? "fuserid" : "f" + field.trim().replace('.', '_');
    }

    /** Reads rows of the entity with the given fields (all with "*"); order-by and top as the callers pass them. */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBys, int top) {
        List<String> names = "*".equals(fields) ? columns(entity)
                : Arrays.stream(fields.split(",")).map(String::trim).collect(Collectors.toList());
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select ")
                .append(names.stream().map(ORM::column).collect(Collectors.joining(","))).append(" from ").append(table(entity))
                .append(where(filters, params));
        if (orderBys != null && !orderBys.isEmpty()) {
            sql.append(" order by ").append(Arrays.stream(orderBys.split(",")).map(o -> {
                String[] parts = o.trim().split("\\s+");
                return column(parts[0]) + (parts.length > 1 ? " " + parts[1] : "");
            }).collect(Collectors.joining(",")));
        }
        if (top > 0) {
            sql.append(" limit ").append(top);
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> row : DB.query(sql.toString(), params.toArray())) {
            DynamicObject obj = new DynamicObject(entity);
            for (String name : names) {
                obj.set(name, row.get(column(name).toLowerCase()));
            }
            result.add(obj);
        }
        return result;
    }

    private static List<String> columns(String entity) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : DB.query("select lower(column_name) as c from information_schema.columns"
                + " where lower(table_name) = ? order by ordinal_position", table(entity).toLowerCase())) {
            String c = (String) row.get("c");
            names.add("fuserid".equals(c) ? "user" : c.substring(1));
        }
        return names;
    }

    public static String where(QFilter[] filters, List<Object> params) {
        if (filters == null || filters.length == 0) {
            return "";
        }
        return " where " + Arrays.stream(filters).map(f -> f.toSql(ORM::column, params)).collect(Collectors.joining(" and "));
    }

    /** Inserts a new object under a new id, or updates a loaded one by its id. */
    public static void save(DynamicObject obj) {
        Map<String, Object> values = obj.getValues();
        String table = table(obj.getEntityName());
        List<String> names = new ArrayList<>(values.keySet());
        names.remove("id");
        List<Object> params = names.stream().map(values::get).collect(Collectors.toList());
        if (values.get("id") != null) {
            params.add(values.get("id"));
            DB.execute("update " + table + " set " + names.stream().map(n -> column(n) + " = ?").collect(Collectors.joining(","))
                    + " where fid = ?", params.toArray());
            return;
        }
        long id = ((Number) DB.query("select coalesce(max(fid), 0) + 1 as id from " + table).get(0).get("id")).longValue();
        names.add("id");
        params.add(id);
        DB.execute("insert into " + table + " (" + names.stream().map(ORM::column).collect(Collectors.joining(",")) + ") values ("
                + names.stream().map(n -> "?").collect(Collectors.joining(",")) + ")", params.toArray());
        obj.set("id", id);
    }

    public static void delete(String entity, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "delete from " + table(entity) + where(filters, params);
        DB.execute(sql, params.toArray());
    }
}
