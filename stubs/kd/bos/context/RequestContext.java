// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// One request context for the process; the start sets its current user and language.
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();
    private long currUserId = 1L;
    private Lang lang = Lang.zh_CN;

    public static RequestContext get() {
        return CONTEXT;
    }

    public String getAccountId() {
        return "1";
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public long getOrgId() {
        return 0L;
    }

    public String getClient() {
        return "web";
    }

    public String getLoginIP() {
        return "localhost";
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }
}
