// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {
    void setVisible(Boolean visible, String... keys);

    <T extends Control> T getControl(String key);

    void showErrorNotification(String message);

    void showSuccessNotification(String message, int duration);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener callBack);

    void updateView();

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);
}
