// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.servicehelper.log;

import kd.bos.db.DB;
import kd.bos.log.api.AppLogInfo;

public class LogServiceHelper {
    public static void addLog(AppLogInfo info) {
        DB.execute("insert into t_log_app (fuserid, forgid, foptime, fbizappid, fbizobjid, fopname, fopdescription, fclienttype, fclientip)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", info.getUserID(), info.getOrgID(), info.getOpTime(), info.getBizAppID(),
                info.getBizObjID(), info.getOpName(), info.getOpDescription(), info.getClientType(), info.getClientIP());
    }
}
