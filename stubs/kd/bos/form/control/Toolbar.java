// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form.control;

import kd.bos.form.plugin.AbstractFormPlugin;

public class Toolbar extends Control {
    public Toolbar(String key) {
        super(key);
    }

    public void addClickListener(AbstractFormPlugin listener) {
        clickListeners.add(listener);
    }
}
