// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

public class TextEdit extends Control {
    public TextEdit(String key) {
        super(key);
    }

    public void addClickListener(AbstractFormPlugin listener) {
        clickListeners.add(listener);
    }
}
