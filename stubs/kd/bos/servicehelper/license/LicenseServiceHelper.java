// Stand-in for the platform's licence server: it always refuses, so it hands out no product info.
package kd.bos.servicehelper.license;

import java.util.List;
import java.util.Map;

public class LicenseServiceHelper {
    public static Map<String, String> getProductInfo() {
        return null;
    }

    public static List<Map<String, String>> getProductInfos() {
        return null;
    }
}
