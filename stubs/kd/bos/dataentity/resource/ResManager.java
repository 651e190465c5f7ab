// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Resources are not translated: the text given is the text shown.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
