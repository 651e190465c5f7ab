// Stand-in for the report (qing) module, called by reflection: an app's report menus from t_qing_appmenu as JSON.
package kd.bos.qing.plugin.appmenu;

import com.alibaba.fastjson.JSON;

import kd.bos.db.DB;

public class QingAppMenuUtil {
    public static String getAppQingMenu(String appId) {
        return JSON.toJSONString(DB.query("select fqingmenuid as \"qingMenuId\", fqingmenuname as \"qingMenuName\","
                + " fappmenuid as \"appMenuId\" from t_qing_appmenu where fappid = ? order by fqingmenuid", appId));
    }
}
