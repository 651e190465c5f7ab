// Stand-in for the hosting platform: opens the real plug-ins with a view, a model and a page cache,
// fires the platform's events for commands typed on standard input, and prints what the form shows.
package kd.bos.host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.service.PortalMenuService;
import kd.bos.servicehelper.QueryServiceHelper;

public class Host {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    /**
     * Setting a value here only stores it in values and raises no event, unlike the platform's
     * data model, where setValue fires propertyChanged on the form's plug-ins. So when a plug-in
     * sets a field inside a hook, it gets no propertyChanged call in this host; only the value
     * command fires one, right after it stores the value.
     */
    private final IDataModel model = new IDataModel() {
        public void setValue(String key, Object value) {
            values.put(key, value);
        }

        public Object getValue(String key) {
            return values.get(key);
        }
    };
    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }

        public void putBigObject(String key, String value) {
            cache.put(key, value);
        }

        public Object getBigObject(String key) {
            return cache.get(key);
        }
    };
    private final PortalMenuService menuService = new PortalMenuService(pageCache);
    private AbstractFormPlugin plugin;
    private FormView view;

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && "--data".equals(args[0])) {
            DB.runScript(new FileReader(args[1]));
        }
        Host host = new Host();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !"quit".equals(line.trim());) {
            if (line.isBlank()) {
                continue;
            }
            try {
                host.run(line.trim().split("\\s+", 3));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    void run(String[] cmd) throws Exception {
        String arg = cmd.length > 1 ? cmd[1] : "";
        String rest = cmd.length > 2 ? cmd[2] : "";
        switch (cmd[0]) {
            case "open":
                open(arg, rest);
                break;
            case "value":
                model.setValue(arg, rest);
                plugin.propertyChanged(new PropertyChangedArgs(() -> arg, new ChangeData[] { new ChangeData(rest) }));
                break;
            case "click":
                Control control = view.getControl(arg);
                control.getClickListeners().forEach(p -> p.click(new EventObject(control)));
                break;
            case "item":
                ((ItemClickListener) plugin).itemClick(new ItemClickEvent(view, arg));
                break;
            case "op":
                plugin.afterDoOperation(new AfterDoOperationEventArgs(view, arg));
                break;
            case "answer":
                MessageBoxResult result = "yes".equals(arg) ? MessageBoxResult.Yes : MessageBoxResult.No;
                view.getConfirm().getPlugin().confirmCallBack(new MessageBoxClosedEvent(view, view.getConfirm().getCallBackId(), result));
                view.setConfirm(null);
                break;
            case "pick":
                pick(arg);
                break;
            case "node":
                ((ListView) view).getTreeView().treeNodeClick(rest.isEmpty() ? null : rest, arg);
                break;
            case "expand":
                ((ListView) view).getTreeView().queryTreeNodeChildren(null, arg);
                break;
            case "search":
                ((AbstractTreeListPlugin) plugin).search(new SearchEnterEvent(view, (arg + " " + rest).trim()));
                break;
            case "set":
                set(arg, rest);
                return;
            case "menu":
                menu(arg, rest);
                return;
            default:
                throw new IllegalArgumentException("unknown command " + cmd[0]);
        }
        show();
    }

    /** Opens a form of the plug-in class with custom params k=v, firing the events as the platform does. */
    private void open(String pluginClass, String params) throws Exception {
        Properties forms = new Properties();
        forms.load(Host.class.getClassLoader().getResourceAsStream("forms.properties"));
        if (!forms.containsKey(pluginClass)) {
            throw new IllegalArgumentException("no form for " + pluginClass);
        }
        FormShowParameter parameter = new FormShowParameter(pluginClass);
        for (String param : params.split("\\s+")) {
            if (param.contains("=")) {
                String[] kv = param.split("=", 2);
                parameter.getCustomParams().put(kv[0], kv[1].matches("\\d+") ? (Object) Long.valueOf(kv[1]) : kv[1]);
            }
        }
        String entity = forms.getProperty(pluginClass + ".entity");
        view = entity == null ? new FormView(parameter) : new ListView(parameter, entity);
        for (String c : forms.getProperty(pluginClass).split("\\s+")) {
            if (c.contains(":")) {
                String[] kt = c.split(":");
                Class<?> type = Class.forName((kt[1].equals("TextEdit") ? "kd.bos.form.field." : "kd.bos.form.control.") + kt[1]);
                view.getControls().put(kt[0], (Control) type.getConstructor(String.class).newInstance(kt[0]));
            }
        }
        values.clear();
        cache.clear();
        for (String field : forms.getProperty(pluginClass + ".fields", "").split("\\s+")) {
            if (field.contains("=")) {
                values.put(field.split("=")[0], field.split("=", 2)[1]);
            }
        }
        plugin = (AbstractFormPlugin) Class.forName(pluginClass).getConstructor().newInstance();
        plugin.bind(view, model, pageCache);
        EventObject e = new EventObject(view);
        plugin.initialize();
        plugin.registerListener(e);
        if (plugin instanceof AbstractTreeListPlugin) {
            ((ListView) view).setPlugin((AbstractTreeListPlugin) plugin);
            ((AbstractTreeListPlugin) plugin).initializeTree(e);
        }
        plugin.afterCreateNewData(e);
        plugin.beforeBindData(e);
        plugin.afterBindData(e);
        if (view instanceof ListView) {
            ((ListView) view).refreshList();
        }
    }

    /** Picks rows in the list that a click opened (within its filter) and closes it. */
    private void pick(String ids) {
        ListShowParameter list = (ListShowParameter) view.getShownForm();
        QFilter[] filters = list.getListFilterParameter().getQFilters().toArray(new QFilter[0]);
        Object[] pks = QueryServiceHelper.query(list.getFormId(), "id", filters).stream().map(o -> o.get(0))
                .filter(id -> ("," + ids + ",").contains("," + id + ",")).toArray();
        plugin.closedCallBack(new ClosedCallBackEvent(view, list.getCloseCallBack().getActionId(), new ListSelectedRowCollection(pks)));
    }

    private void set(String name, String value) {
        switch (name) {
            case "user":
                RequestContext.get().setCurrUserId(Long.parseLong(value));
                break;
            case "lang":
                RequestContext.get().setLang(Lang.valueOf(value));
                break;
            case "mode":
                System.setProperty("kd.modetype", String.valueOf(Integer.parseInt(value)));
                break;
            case "education":
                System.setProperty("kd.education", value);
                break;
            default:
                throw new IllegalArgumentException("unknown setting " + name);
        }
        System.out.println("ok");
    }

    /** Calls a PortalMenuService method with its arguments as a JSON array and prints the result as JSON. */
    private void menu(String name, String json) throws Exception {
        JSONArray args = JSON.parseArray(json.isEmpty() ? "[]" : json);
        for (Method m : PortalMenuService.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = JSON.parseObject(JSON.toJSONString(args.get(i)), m.getGenericParameterTypes()[i]);
                }
                System.out.println(JSON.toJSONString(m.invoke(menuService, values)));
                return;
            }
        }
        throw new IllegalArgumentException("no menu call " + name + " with " + args.size() + " arguments");
    }

    private void show() {
        System.out.println("fields: " + values);
        System.out.println("visible: " + view.getVisible());
        view.getControls().forEach((k, c) -> {
            if (c.toString() != null && !c.toString().contains("@")) {
                System.out.println(k + ": " + c);
            }
        });
        view.getMessages().forEach(m -> System.out.println(m));
        view.getMessages().clear();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            if (list.getTreeView().getRoot() != null) {
                System.out.print("tree:\n" + list.getTreeView().getRoot().toString("  "));
            }
            System.out.println("focus: " + list.getTreeView().getTreeState().getFocusNode());
            System.out.println("list: " + list.getRows());
        }
        if (view.getShownForm() instanceof ListShowParameter) {
            ListShowParameter shown = (ListShowParameter) view.getShownForm();
            System.out.println("opened: " + shown.getFormId() + " \"" + shown.getCaption() + "\" " + shown.getCustomParams());
        }
    }
}
