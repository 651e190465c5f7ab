// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// A form's view: keeps what the plug-ins show (visibility, notifications, the open confirm box, the page a click opened).
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;

public class FormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private ConfirmCallBackListener confirm;
    private FormShowParameter shownForm;

    public FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public Map<String, Control> getControls() {
        return controls;
    }

    public Map<String, Boolean> getVisible() {
        return visible;
    }

    public List<String> getMessages() {
        return messages;
    }

    /** The open confirm box's listener, or null. */
    public ConfirmCallBackListener getConfirm() {
        return confirm;
    }

    public void setConfirm(ConfirmCallBackListener confirm) {
        this.confirm = confirm;
    }

    /** The page that the last showForm opened, or null. */
    public FormShowParameter getShownForm() {
        return shownForm;
    }

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void showErrorNotification(String message) {
        messages.add("error: " + message);
    }

    public void showSuccessNotification(String message, int duration) {
        messages.add("success (" + duration + " ms): " + message);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener callBack) {
        messages.add("confirm " + options + ": " + message);
        confirm = callBack;
    }

    public void updateView() {
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void showForm(FormShowParameter parameter) {
        shownForm = parameter;
    }
}
