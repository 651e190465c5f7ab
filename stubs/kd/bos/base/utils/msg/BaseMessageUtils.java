// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.base.utils.msg;

import kd.bos.form.IFormView;

public class BaseMessageUtils {
    /** Runs the action at once; the stand-in shows no loading mask. */
    public static void showLoading(IFormView view, Runnable action) {
        action.run();
    }
}
