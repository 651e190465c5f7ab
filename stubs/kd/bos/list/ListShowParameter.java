// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.list;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;

public class ListShowParameter extends FormShowParameter {
    private final OpenStyle openStyle = new OpenStyle();
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private String caption;
    private CloseCallBack closeCallBack;

    public ListShowParameter(String formId) {
        super(formId);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCustomParam(String key, Object value) {
        getCustomParams().put(key, value);
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}
