// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {
    public static Date now() {
        return new Date();
    }
}
