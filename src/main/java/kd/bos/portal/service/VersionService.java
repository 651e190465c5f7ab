/*
 * Reads every row of t_bas_dbversion on the meta route into a list of Version objects, ordered by
 * upgrade time so the oldest upgrade comes first. An empty table gives an empty list, not null.
 */
package kd.bos.portal.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.portal.service.bo.Version;

/**
 * Reads the installed products' version records, oldest upgrade first.
 */
public class VersionService {
    public static List<Version> getVersionInfos() {
        List<Version> versions = new ArrayList<>();
        // The try-with-resources closes the data set even when reading a row throws, so no
        // platform cursor is left open.
        try (DataSet dataSet = DB.queryDataSet("query_versions", DBRoute.meta,
                "select fproductnumber, fversion, fupgradetime from t_bas_dbversion order by fupgradetime", new Object[0])) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                versions.add(new Version(row.getString("fproductnumber"), row.getString("fversion"), row.getDate("fupgradetime")));
            }
        }
        return versions;
    }
}
