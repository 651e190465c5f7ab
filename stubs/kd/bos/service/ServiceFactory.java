// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// The licence service answers the deployment mode that the setting kd.modetype names (1 when unset).
package kd.bos.service;

import kd.bos.license.api.ILicenseService;

public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        if (type == ILicenseService.class) {
            return type.cast((ILicenseService) () -> Integer.getInteger("kd.modetype", 1));
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
