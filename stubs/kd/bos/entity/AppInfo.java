// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class AppInfo {
    private final String id;
    private final String appId;
    private final String cloudId;
    private final LocaleString name;

    public AppInfo(String id, String appId, String cloudId, LocaleString name) {
        this.id = id;
        this.appId = appId;
        this.cloudId = cloudId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public LocaleString getName() {
        return name;
    }
}
