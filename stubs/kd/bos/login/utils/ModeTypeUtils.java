// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.login.utils;

public class ModeTypeUtils {
    /** The setting kd.education. */
    public static boolean isEducation() {
        return Boolean.getBoolean("kd.education");
    }
}
