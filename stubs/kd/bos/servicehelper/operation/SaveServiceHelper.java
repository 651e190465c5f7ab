// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.ORM;

public class SaveServiceHelper {
    public static void save(MainEntityType type, DynamicObject[] objs) {
        save(objs);
    }

    public static void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            ORM.save(obj);
        }
    }
}
