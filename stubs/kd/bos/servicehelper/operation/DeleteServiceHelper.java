// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.servicehelper.operation;

import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        ORM.delete(entityName, filters);
    }
}
