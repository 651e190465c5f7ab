// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.dataentity.utils;

import java.util.Collection;

public class ObjectUtils {
    public static boolean isEmpty(Object obj) {
        return obj == null || obj.toString().isEmpty() || obj instanceof Collection && ((Collection<?>) obj).isEmpty();
    }
}
