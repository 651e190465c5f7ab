/*
 * Form plugin for the default initial password form that passes each platform event it overrides
 * straight to one DefaultPwdService. Listener registration and after-operation handling also pass
 * this plugin itself to the service, while the other events pass only their arguments or nothing.
 */
package kd.bos.portal.plugin.pwd;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * The default initial password form: hands each event on to DefaultPwdService.
 */
public class DefaultPwdPlugin extends AbstractFormPlugin {
    private DefaultPwdService service;

    /**
     * The service is built on the first call and then kept, so every event of this form shares one
     * service and whatever it holds. The view, model and page cache it gets are the ones current
     * at that first call.
     */
    private DefaultPwdService service() {
        if (service == null) {
            service = new DefaultPwdService(getView(), getModel(), getPageCache());
        }
        return service;
    }

    @Override
    public void registerListener(EventObject e) {
        service().addClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        service().textClick(evt);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        service().afterDoOperation(e, this);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        service().changeValue(e);
    }

    @Override
    public void beforeBindData(EventObject e) {
        service().beforeBindData();
    }

    @Override
    public void afterBindData(EventObject e) {
        service().renderData();
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        service().confirmCallBack(e);
    }
}
