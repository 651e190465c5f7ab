/*
 * Backs a form where an administrator views and changes the account's initial password for new
 * users, with a hosting form plugin passing its events to the public methods here. beforeBindData
 * shows the view mode and loads the current value, stored first and configured default second.
 * Clicking a password field swaps it with its paired field. The edit operation opens edit mode
 * once per account. Typed values go into the page cache, which the save operation checks before
 * asking for confirmation, and confirmCallBack stores the result. Mode and typed values live in
 * the shared IPageCache, so changeValue records input only after edit has put "edit" under the
 * status key.
 */
package kd.bos.portal.plugin.pwd;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.user.DefaultParameterService;
import kd.bos.login.utils.DefaultPwdUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state of its own beyond the view, model and page cache handed in by the form plugin, so
 * one instance per form is expected and all cross-event data goes through the page cache.
 */
public class DefaultPwdService {
    public static final String DEFAULT_KEY = "default_pwd";
    public static final String CONFIRM_KEY = "confirm_pwd";
    public static final String DEFAULT_KEY_ENCRYPT = "default_pwd_encrypt";
    public static final String CONFIRM_KEY_ENCRYPT = "confirm_pwd_encrypt";
    public static final String ENCRYPT = "is_encrypt";

    public static final String TOOLBARAP = "toolbarap";
    public static final String BTN_SAVE = "btn_save";
    public static final String BTN_EDIT = "btn_edit";
    public static final String BTN_RETURN = "btn_return";
    public static final String BTN_CLOSE = "btn_close";
    private static final String STATUS = "status";
    private static final String EDIT = "edit";
    private static final String RETURN = "return";
    /**
     * Needs at least one digit, one lowercase letter, one uppercase letter and one of ! @ # $ % ^
     * & + =, no whitespace, and 8 to 50 characters in all. For example "Abcdef1!" passes,
     * "abcdef1!" fails for lack of an uppercase letter, and "Abcdefg1*" fails because * is not in
     * the special set.
     */
    private static final String regex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&+=])(?=\\S+$).{8,50}$";

    protected  static final String BOS_PORTAL_PLUGIN = "bos-portal-plugin";
    private static final String DIV_STYLE_FONT_SIZE = "<div style=\"font-size: 14px; margin-left: 48px; margin-top: 8px;\">";
    private static final String DIV = "</div>";
    private static final String SPAN_STYLE_FONT_WEIGHT_BOLD = "<span style=\"font-weight: bold;\">";
    private static final String SPAN = "</span>";
    public static final String HTMLAP = "htmlap";
    public static final String SHOW = "show";
    public static final String LABEL = "_label";
    public static final String SAVEKEY = "savepwd";
    public static final String LOGIN_DEFAULT_KEY = "login_default_pwd";

    /**
     * The four password field keys, filled once in the static block; used to filter clicks, to
     * clear the fields on edit and to build the label keys hidden in beforeBindData.
     */
    private static List<String> pwdList=new ArrayList<>(4);
    /**
     * These notice fragments are static final, so ResManager resolves each one once at class
     * initialisation rather than per form.
     */
    private static final String msg1 = ResManager.loadKDString("须知：", "DefaultPwdService_0", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg2 = ResManager.loadKDString("1.默认初始密码为123456，", "DefaultPwdService_1", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg3 = ResManager.loadKDString("仅支持修改一次初始密码，", "DefaultPwdService_2", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg4 = ResManager.loadKDString("修改后将无法再次修改，", "DefaultPwdService_3", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg5 = ResManager.loadKDString("请", "DefaultPwdService_4", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg6 = ResManager.loadKDString("谨慎", "DefaultPwdService_5", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg7 = ResManager.loadKDString("操作。", "DefaultPwdService_6", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg7_1 = ResManager.loadKDString("2.修改初始密码强度要求最小长度8位，且包含数字、大小写字母、特殊字符。", "DefaultPwdService_19", BOS_PORTAL_PLUGIN, new Object[0]);

    private static final String msg8 = ResManager.loadKDString("3.初始密码属于激活前密码，", "DefaultPwdService_7", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg9 = ResManager.loadKDString("用户", "DefaultPwdService_8", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg10 = ResManager.loadKDString("首次登录时", "DefaultPwdService_9", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg11 = ResManager.loadKDString("需通过", "DefaultPwdService_10", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg12 = ResManager.loadKDString("短信或邮箱验证码", "DefaultPwdService_11", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg13 = ResManager.loadKDString("验证用户身份并强制修改个人密码。", "DefaultPwdService_12", BOS_PORTAL_PLUGIN, new Object[0]);
    private static final String msg14 = ResManager.loadKDString("4.修改后的初始密码仅对新用户生效，历史用户保留原密码。", "DefaultPwdService_13", BOS_PORTAL_PLUGIN, new Object[0]);

    private static Log logger;

    private IFormView view;
    private IDataModel model;
    private IPageCache pageCache;

    static {
        // Insertion order matters only for iteration; membership checks in textClick do not depend
        // on it.
        pwdList.add(DefaultPwdService.DEFAULT_KEY);
        pwdList.add(DefaultPwdService.CONFIRM_KEY);
        pwdList.add(DefaultPwdService.DEFAULT_KEY_ENCRYPT);
        pwdList.add(DefaultPwdService.CONFIRM_KEY_ENCRYPT);
        logger = LogFactory.getLog(DefaultPwdService.class);
    }

    public DefaultPwdService(IFormView view, IDataModel model,IPageCache pageCache){
        this.view=view;
        this.model=model;
        this.pageCache=pageCache;

    }

    /**
     * The event source is cast to Control, so a source of any other type would throw; clicks on
     * controls whose key is not one of the four password fields, such as the toolbar, fall through
     * with no effect.
     */
    public void textClick(EventObject evt){
        Control source = (Control) evt.getSource();
        if (pwdList.contains(source.getKey())) {
            showPwdName(source.getKey());
        }
    }

    /**
     * Each case copies the clicked field's value to its partner before swapping visibility, so the
     * typed text is not lost when the partner becomes the visible one; the key now shown is
     * recorded in the page cache under the field key plus "show". Unknown keys do nothing.
     */
    private void showPwdName(String clickName) {
        switch (clickName) {
            case DefaultPwdService.DEFAULT_KEY_ENCRYPT:
                model.setValue(DefaultPwdService.DEFAULT_KEY, model.getValue(DefaultPwdService.DEFAULT_KEY_ENCRYPT));
                view.setVisible(false, DefaultPwdService.DEFAULT_KEY_ENCRYPT);
                view.setVisible(true, DefaultPwdService.DEFAULT_KEY);
                pageCache.put(DefaultPwdService.DEFAULT_KEY + SHOW, DefaultPwdService.DEFAULT_KEY);
                break;
            case DefaultPwdService.DEFAULT_KEY:
                model.setValue(DefaultPwdService.DEFAULT_KEY_ENCRYPT, model.getValue(DefaultPwdService.DEFAULT_KEY));
                view.setVisible(false, DefaultPwdService.DEFAULT_KEY);
                view.setVisible(true, DefaultPwdService.DEFAULT_KEY_ENCRYPT);
                pageCache.put(DefaultPwdService.DEFAULT_KEY + SHOW, DefaultPwdService.DEFAULT_KEY_ENCRYPT);
                break;
            case DefaultPwdService.CONFIRM_KEY:
                model.setValue(DefaultPwdService.CONFIRM_KEY_ENCRYPT, model.getValue(DefaultPwdService.CONFIRM_KEY));
                view.setVisible(false, DefaultPwdService.CONFIRM_KEY);
                view.setVisible(true, DefaultPwdService.CONFIRM_KEY_ENCRYPT);
                pageCache.put(DefaultPwdService.CONFIRM_KEY + SHOW, DefaultPwdService.CONFIRM_KEY_ENCRYPT);
                break;
            case DefaultPwdService.CONFIRM_KEY_ENCRYPT:
                model.setValue(DefaultPwdService.CONFIRM_KEY, model.getValue(DefaultPwdService.CONFIRM_KEY_ENCRYPT));
                view.setVisible(false, DefaultPwdService.CONFIRM_KEY_ENCRYPT);
                view.setVisible(true, DefaultPwdService.CONFIRM_KEY);
                pageCache.put(DefaultPwdService.CONFIRM_KEY + SHOW, DefaultPwdService.CONFIRM_KEY);
                break;
            default:
                break;
        }
    }

    /**
     * Only entry point for the notice text; the page content is rebuilt in full on each call.
     */
    public void renderData() {
        renderLongText();
    }

    private void renderLongText(){
        // Each fragment group is wrapped in an indented 14px div, giving one paragraph per
        // numbered point, with selected phrases wrapped in bold spans.
        StringBuilder msg = new StringBuilder().append(DIV_STYLE_FONT_SIZE)
                .append(msg1).append(DIV);
        msg.append(DIV_STYLE_FONT_SIZE).append(msg2)
                .append(SPAN_STYLE_FONT_WEIGHT_BOLD)
                .append(msg3)
                .append(SPAN)
                .append(msg4)
                .append(msg5)
                .append(SPAN_STYLE_FONT_WEIGHT_BOLD)
                .append(msg6)
                .append(SPAN)
                .append(msg7)
                .append(DIV);
        msg.append(DIV_STYLE_FONT_SIZE).append(msg7_1).append(DIV);
        msg.append(DIV_STYLE_FONT_SIZE).append(msg8).append(msg9).append(SPAN_STYLE_FONT_WEIGHT_BOLD)
                .append(msg10).append(SPAN)
                .append(msg11)
                .append(SPAN_STYLE_FONT_WEIGHT_BOLD)
                .append(msg12)
                .append(SPAN).append(msg13).append(DIV);
        msg.append(DIV_STYLE_FONT_SIZE).append(msg14).append(DIV);
        // The HTML control is looked up by the "htmlap" key and its whole content replaced with
        // the built string.
        Html html = view.getControl(DefaultPwdService.HTMLAP);
        html.setConent(msg.toString());
    }

    /**
     * Prefers the value stored per account; if that lookup is blank or throws, the exception is
     * logged and the configured default for "default_pwd" is returned instead, so a storage
     * failure still yields a value.
     */
    private String getDefaultPassWord(){
        try {
            String defaultPwdFromMc = getDefaultPwdFromMc();
            if(StringUtils.isNotBlank(defaultPwdFromMc)){
                return defaultPwdFromMc;
            }
        }catch (Exception e){
            logger.error(e);
        }
        return DefaultParameterService.getDefaultValueByKey(DefaultPwdService.DEFAULT_KEY);
    }

    private String getDefaultPwdFromMc (){
        // The storage key is the account id followed by "login_default_pwd", e.g. account id 100
        // gives "100login_default_pwd"; confirmCallBack saves under the same key.
        return DefaultPwdUtils.getDefaultPwd(RequestContext.get().getAccountId()+DefaultPwdService.LOGIN_DEFAULT_KEY);
    }

    /**
     * Reacts to three operate keys: "edit" switches to edit mode, "return" goes back to view mode,
     * "savepwd" validates input and asks for confirmation. Each branch compares the same key, so
     * at most one runs per call.
     */
    public void afterDoOperation(AfterDoOperationEventArgs args, AbstractFormPlugin formPlugin) {
        if (DefaultPwdService.EDIT.equals(args.getOperateKey())){
            if(!isAdminUser()){
                showNotAdminMsg();
                return ;
            }
            // A non-blank stored value means the password was already changed once, which is what
            // limits editing to a single change per account.
            String defaultPwdFromMc = getDefaultPwdFromMc();
            if(StringUtils.isNotBlank(defaultPwdFromMc)){
                view.showErrorNotification(ResManager.loadKDString("初始密码仅允许修改一次，无法再次修改。", "DefaultPwdService_21", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]));
                return ;
            }
                showEditView();
            // Marks edit mode; changeValue ignores property changes until this value is in the
            // page cache.
            pageCache.put(DefaultPwdService.STATUS, DefaultPwdService.EDIT);
        }
        if (DefaultPwdService.RETURN.equals(args.getOperateKey())){
            // Reloads the current password so view mode shows the stored or default value rather
            // than anything typed during editing.
            model.setValue(DefaultPwdService.DEFAULT_KEY_ENCRYPT, getDefaultPassWord());
            view.setVisible(false, DefaultPwdService.BTN_SAVE,DefaultPwdService.BTN_RETURN,DefaultPwdService.CONFIRM_KEY_ENCRYPT,DefaultPwdService.CONFIRM_KEY,
                    DefaultPwdService.DEFAULT_KEY);
            view.setVisible(true, DefaultPwdService.BTN_EDIT,DefaultPwdService.BTN_CLOSE,DefaultPwdService.DEFAULT_KEY_ENCRYPT);
        }

        if(DefaultPwdService.SAVEKEY.equals(args.getOperateKey())){
            // Input is read from the page cache that changeValue fills, not from the model, so
            // whichever field of a pair was edited last supplies the value.
            String input = pageCache.get(DefaultPwdService.ENCRYPT + DefaultPwdService.DEFAULT_KEY);
            if(StringUtils.isBlank(input)){
                view.showErrorNotification(ResManager.loadKDString("请输入初始密码！", "DefaultPwdService_14", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]));
                return ;
            }
            // Checks run in a fixed order, blank input, whitespace or non-ASCII, blank
            // confirmation, strength, then equality, and the first failure shows its message and
            // stops.
            if(checkPsw(input)){
                view.showErrorNotification(ResManager.loadKDString("密码不能包含空格及中文字符。", "DefaultPwdService_22", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]));
                return ;
            }
            String confirm = pageCache.get(DefaultPwdService.ENCRYPT + DefaultPwdService.CONFIRM_KEY);
            if(StringUtils.isBlank(confirm)){
                view.showErrorNotification(ResManager.loadKDString("请输入确认初始密码！", "DefaultPwdService_15", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]));
                return ;
            }
            if(!input.matches(DefaultPwdService.regex)){
                view.showErrorNotification(ResManager.loadKDString("密码要求最小长度8位，且包含数字、大小写字母、特殊字符。", "DefaultPwdService_16", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]));
                return ;
            }
            if(!input.equals(confirm)){
                view.showErrorNotification(ResManager.loadKDString("两次输入的密码不一致，请重新输入！", "DefaultPwdService_17", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]));
                return ;
            }

            // Nothing is saved here; the dialog's result is delivered to the form plugin under
            // callback id "savepwd", and confirmCallBack performs the save.
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(DefaultPwdService.SAVEKEY,formPlugin);
            String tip = ResManager.loadKDString("初始密码仅允许修改一次，此次修改后将无法再次修改，确认要修改吗？", "DefaultPwdService_18", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]);
            view.showConfirm(tip, MessageBoxOptions.OKCancel, ConfirmTypes.Save, confirmCallBacks);

        }

    }

    // true when the password is blank, contains whitespace, has leading/trailing spaces or non-ASCII characters
    private boolean checkPsw(String password){
        // Splitting on whitespace runs yields more than one part for inner or leading spaces: "ab
        // cd" gives two parts and " ab" gives "" and "ab". Trailing empty parts are dropped, so
        // "ab " gives one part and the trim comparison catches it instead.
        String pattern = "\\s{1,}";
        String[] split = password.split(pattern);
        return org.apache.commons.lang.StringUtils.isBlank(password)||split.length>1 || ( !password.equals(password.trim()) )||isContainChineseChar(password);
    }

    private boolean isContainChineseChar(String value){
        // Any character above 0xFF counts, so Chinese and other non-Latin-1 characters are
        // rejected while Latin-1 letters such as é (0xE9) pass this check; find() stops at the
        // first match.
        String pattern="[^\\x00-\\xff]{1,}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(value);
        return m.find();
    }

    private void showEditView() {
        // Swaps the view-mode buttons for save and return; default_pwd_encrypt keeps its
        // visibility from view mode, so with the confirmation field shown the user sees one field
        // of each pair.
        view.setVisible(false, DefaultPwdService.BTN_EDIT,DefaultPwdService.BTN_CLOSE);
        view.setVisible(true, DefaultPwdService.BTN_SAVE,DefaultPwdService.BTN_RETURN,DefaultPwdService.CONFIRM_KEY_ENCRYPT);
        // Clearing all four fields means editing starts empty rather than from the current
        // password.
        for (String s : pwdList) {
            model.setValue(s, "");
        }
    }

    private void showNotAdminMsg(){
        view.showErrorNotification(ResManager.loadKDString("有权虚拟管理员才能使用该功能。", "DefaultPwdService_20", BOS_PORTAL_PLUGIN, new Object[0]));
    }

    private boolean isAdminUser() {
        // The check uses the current user id from the request context.
        return PermissionServiceHelper.isAdminUser(RequestContext.get().getCurrUserId(), "10");
    }

    /**
     * Both fields of a pair write to one cache entry, "is_encryptdefault_pwd" or
     * "is_encryptconfirm_pwd", so toggling visibility does not split the input. Only the first row
     * of the change set is read, and its new value is cast to String.
     */
    public void changeValue(PropertyChangedArgs e) {
        if(!DefaultPwdService.EDIT.equals(pageCache.get(DefaultPwdService.STATUS))){
            return;
        }
        if(DefaultPwdService.DEFAULT_KEY.equals(e.getProperty().getName())||DefaultPwdService.DEFAULT_KEY_ENCRYPT.equals(e.getProperty().getName())){
            pageCache.put(DefaultPwdService.ENCRYPT+DefaultPwdService.DEFAULT_KEY,(String)e.getChangeSet()[0].getNewValue());
        }
        if(DefaultPwdService.CONFIRM_KEY.equals(e.getProperty().getName())||DefaultPwdService.CONFIRM_KEY_ENCRYPT.equals(e.getProperty().getName())){
            pageCache.put(DefaultPwdService.ENCRYPT+DefaultPwdService.CONFIRM_KEY,(String)e.getChangeSet()[0].getNewValue());
        }

    }

    public void beforeBindData() {
        // Starts in view mode: only default_pwd_encrypt of the four fields stays visible, along
        // with the buttons not listed here.
        view.setVisible(false,DefaultPwdService.CONFIRM_KEY,DefaultPwdService.DEFAULT_KEY,DefaultPwdService.CONFIRM_KEY_ENCRYPT,DefaultPwdService.BTN_SAVE,DefaultPwdService.BTN_RETURN);
        // Label keys are the field keys plus "_label", e.g. "default_pwd_label", and all four
        // labels are hidden.
        List<String> collect = pwdList.stream().map(v -> v + DefaultPwdService.LABEL).collect(Collectors.toList());
        String[] strings = collect.toArray(new String[0]);
        view.setVisible(false,strings);
        model.setValue(DefaultPwdService.DEFAULT_KEY_ENCRYPT, getDefaultPassWord());
    }

    public void confirmCallBack(MessageBoxClosedEvent event) {
        // The callback id is compared case-insensitively, and only a Yes result leads to a save;
        // any other result leaves storage unchanged.
        if (StringUtils.equalsIgnoreCase(DefaultPwdService.SAVEKEY, event.getCallBackId())) {
            if (event.getResult() == MessageBoxResult.Yes) {
                try {
                    String accountId = RequestContext.get().getAccountId();
                    // The value passed on is the one cached by changeValue and already checked in
                    // the save branch, with the account id given alongside it.
                    String encrypt = DefaultPwdUtils.AESEncrypt(pageCache.get(DefaultPwdService.ENCRYPT + DefaultPwdService.DEFAULT_KEY),accountId);
                    // Once this succeeds getDefaultPwdFromMc returns a value, so later edit
                    // operations are refused and getDefaultPassWord returns the new password.
                    DefaultPwdUtils.saveMcData(accountId+DefaultPwdService.LOGIN_DEFAULT_KEY,encrypt);
                    view.showSuccessNotification(ResManager.loadKDString("保存成功！", "OpConfirmListPlugin_8", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]), 3000);
                    view.setVisible(true, DefaultPwdService.DEFAULT_KEY_ENCRYPT, DefaultPwdService.BTN_EDIT,DefaultPwdService.BTN_CLOSE);
                    view.updateView();
                }catch (Exception e){
                    logger.error(e);
                    view.showErrorNotification(ResManager.loadKDString("保存失败！", "DefaultPwdService_23", DefaultPwdService.BOS_PORTAL_PLUGIN, new Object[0]));
                }
            }
        }
    }

    /**
     * Registers the form plugin as click listener on the toolbar and on all four password fields,
     * so their clicks reach the plugin; each control is looked up by key and must exist on the
     * form.
     */
    public void addClickListener(AbstractFormPlugin defaultPwdPlugin) {
        TextEdit defaultPwd = this.view.getControl(DefaultPwdService.DEFAULT_KEY);
        TextEdit confirmPwd = this.view.getControl(DefaultPwdService.CONFIRM_KEY);
        TextEdit defaultPwdE = this.view.getControl(DefaultPwdService.DEFAULT_KEY_ENCRYPT);
        TextEdit confirmPwdE = this.view.getControl(DefaultPwdService.CONFIRM_KEY_ENCRYPT);
        Toolbar toolbar = view.getControl(DefaultPwdService.TOOLBARAP);
        toolbar.addClickListener(defaultPwdPlugin);
        defaultPwd.addClickListener(defaultPwdPlugin);
        confirmPwd.addClickListener(defaultPwdPlugin);
        defaultPwdE.addClickListener(defaultPwdPlugin);
        confirmPwdE.addClickListener(defaultPwdPlugin);
    }
}
