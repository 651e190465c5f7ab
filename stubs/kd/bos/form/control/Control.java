// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    private final String key;
    /** The plug-ins that a click on this control reaches. */
    protected final List<AbstractFormPlugin> clickListeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public List<AbstractFormPlugin> getClickListeners() {
        return clickListeners;
    }
}
