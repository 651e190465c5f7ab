// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Every route goes to one embedded in-memory H2 database, laid with the platform's and the portal's schema.
package kd.bos.db;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.tools.RunScript;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class DB {
    private static Connection connection;
    private static final Set<DataSet> OPEN_DATA_SETS = ConcurrentHashMap.newKeySet();

    public static synchronized Connection connection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection("jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1");
                for (String schema : new String[] { "kd/bos/db/platform-schema.sql", "portal-schema.sql" }) {
                    runScript(new InputStreamReader(DB.class.getClassLoader().getResourceAsStream(schema), StandardCharsets.UTF_8));
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return connection;
    }

    /** Runs a file of SQL statements, such as a data file of inserts, into the database. */
    public static void runScript(Reader script) throws SQLException {
        RunScript.execute(connection(), script);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, new Object[0]);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        Iterator<Map<String, Object>> it = query(sql, params).iterator();
        DataSet dataSet = new DataSet() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public Row next() {
                Map<String, Object> row = it.next();
                return new Row() {
                    public String getString(String field) {
                        Object v = row.get(field.toLowerCase());
                        return v == null ? null : v.toString();
                    }

                    public Integer getInteger(int index) {
                        Object v = new ArrayList<>(row.values()).get(index);
                        return v == null ? null : ((Number) v).intValue();
                    }

                    public Date getDate(String field) {
                        return (Date) row.get(field.toLowerCase());
                    }
                };
            }

            public void close() {
                OPEN_DATA_SETS.remove(this);
            }
        };
        OPEN_DATA_SETS.add(dataSet);
        return dataSet;
    }

    /** How many data sets are open, that is, queried and not closed yet (the platform's cursors). */
    public static int openDataSets() {
        return OPEN_DATA_SETS.size();
    }

    /** The rows of a query, each by column label (lower case unless quoted). */
    public static List<Map<String, Object>> query(String sql, Object... params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String label = md.getColumnLabel(i);
                    row.put(label.equals(label.toUpperCase()) ? label.toLowerCase() : label, rs.getObject(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + ": " + sql, e);
        }
        return rows;
    }

    /** Runs an insert, update or delete with its values as parameters. */
    public static int execute(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object v = params[i];
            ps.setObject(i + 1, v instanceof Date && !(v instanceof Timestamp) ? new Timestamp(((Date) v).getTime()) : v);
        }
        return ps;
    }
}
