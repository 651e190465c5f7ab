// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Industry versions are read from t_bas_dbversion (by product number and developer), captions from t_bas_versioncaption.
package kd.bos.servicehelper.dbversion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.dbversion.IndustryVersionInfo;
import kd.bos.dbversion.VersionCaptionInfo;

public class IndustryVersionServiceHelper {
    private static final String VERSIONS = "select fversion, fupgradetime from t_bas_dbversion where fproductnumber = ? and fisv = ?"
            + " order by fupgradetime desc";

    public static IndustryVersionInfo getVersion(String productNumber, String isv) {
        List<Map<String, Object>> rows = DB.query(VERSIONS, productNumber, isv);
        return rows.isEmpty() ? null : new IndustryVersionInfo((String) rows.get(0).get("fversion"), (Date) rows.get(0).get("fupgradetime"));
    }

    public static List<IndustryVersionInfo> getCaption(String isv, String productNumber) {
        List<IndustryVersionInfo> versions = new ArrayList<>();
        for (Map<String, Object> row : DB.query(VERSIONS, productNumber, isv)) {
            IndustryVersionInfo info = new IndustryVersionInfo((String) row.get("fversion"), (Date) row.get("fupgradetime"));
            for (Map<String, Object> caption : DB.query("select fcaption from t_bas_versioncaption where fproductnumber = ?"
                    + " and fversion = ? order by fseq", productNumber, info.getVersion())) {
                info.getVerCaption().add(new VersionCaptionInfo((String) caption.get("fcaption")));
            }
            versions.add(info);
        }
        return versions;
    }
}
