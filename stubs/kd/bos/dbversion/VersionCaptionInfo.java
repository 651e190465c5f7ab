// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.dbversion;

public class VersionCaptionInfo {
    private final String caption;

    public VersionCaptionInfo(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
