// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel
}
