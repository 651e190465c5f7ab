// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
