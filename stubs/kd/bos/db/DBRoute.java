// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute meta = new DBRoute();
    public static final DBRoute base = new DBRoute();
}
