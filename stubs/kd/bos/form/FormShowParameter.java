// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormShowParameter {
    private final String formId;
    private final Map<String, Object> customParams = new LinkedHashMap<>();

    public FormShowParameter(String formId) {
        this.formId = formId;
    }

    public String getFormId() {
        return formId;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }
}
