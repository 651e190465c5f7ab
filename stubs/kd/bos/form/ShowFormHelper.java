// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    public static ListShowParameter createShowListForm(String formId, boolean multiSelect) {
        return new ListShowParameter(formId);
    }
}
