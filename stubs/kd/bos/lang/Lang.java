// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
    zh_CN, zh_TW, en_US;

    public static Lang get() {
        return RequestContext.get().getLang();
    }
}
