package kd.bos.portal.plugin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dbversion.IndustryVersionInfo;
import kd.bos.dbversion.VersionCaptionInfo;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.license.api.ILicenseService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.ModeTypeUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.portal.service.VersionService;
import kd.bos.portal.service.bo.Version;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.dbversion.IndustryVersionServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;

/**
 * 关于
 */
public class NewAboutPlugin extends AbstractFormPlugin {
    private static Log logger = LogFactory.getLog(NewAboutPlugin.class);
    private static final String COSMIC_BOS = "cosmic_bos";
    private static final String CCS_PREFIX = "constellation_";
    private static final String COSMIC_PANEL = "cosmic_panel";
    private static final String SPLIT_PANEL = "split_panel";
    /**
     * 舞鹤PANEL标识
     */
    private static final String CONSTELLATION_PANEL = "constellation_panel";
    /**
     * 宇宙产品ID
     */
    private static final String COSMIC_PRODID = "1I6COPY94UBO";
    /**
     * 舞鹤产品ID
     */
    private static final String CCS_PRODID = "1I6CUBKTC4GY";

    @Override
    public void afterCreateNewData(EventObject e) {
        ILicenseService licenseService = ServiceFactory.getService(ILicenseService.class);
        int modelType = licenseService.getModeType();
        // Mode 2 takes the galaxy path whatever the industry versions are. Every other mode value
        // takes the initData path, and education mode also hides the constellation panels.
        if(modelType == 2) {
            // 宇宙模式（如果授权是宇宙模式，无论工业版本是谁生成的）
            this.getView().setVisible(false, CONSTELLATION_PANEL, SPLIT_PANEL, "cs_lic_v_panel");
            // 初始化星云数据
            this.initGalaxyData();
        }else{
            // 教学版不展示舞鹤
            if(ModeTypeUtils.isEducation()){
                this.getView().setVisible(false, CONSTELLATION_PANEL, SPLIT_PANEL);
            }
            // 只有授权是宇宙模式才展示星云，并初始化
            this.getView().setVisible(false, "galaxy_panel", "galaxy_split_panel");
            // 初始化原有数据
            this.initData();
        }

        this.getModel().setValue("copyright", ResManager.loadKDString("示例企业 版权所有©1993-", "AboutPlugin_0", "bos-portal-plugin", new Object[0]) + Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 初始化星云数据
     */
    private void initGalaxyData(){
        IDataModel model = this.getModel();
        // A null record leaves cs_version_num and cs_version_date empty.
        IndustryVersionInfo csVersion = IndustryVersionServiceHelper.getVersion(COSMIC_BOS, "kingdee");
        if (csVersion != null) {
            //获取宇宙版本号，去掉最后一位
            model.setValue("cs_version_num", "V" + removeLastVersion(csVersion.getVersion()));
            model.setValue("cs_version_date", csVersion.getUpgradeTime());
        }
        List<IndustryVersionInfo> galaxyVersions = IndustryVersionServiceHelper.getCaption("kingdee", "starry");
        if(!CollectionUtils.isEmpty(galaxyVersions)){
            // max compares getVersion values segment by segment (see compareVersion). The get call
            // cannot fail because the list was checked as non-empty just above.
            IndustryVersionInfo galaxyVersion = galaxyVersions.stream().max((v1, v2) -> compareVersion(v1.getVersion(), v2.getVersion())).get();
            List<VersionCaptionInfo> verCaption = galaxyVersion.getVerCaption();
            // 如果产品象限表没有，接口返回为空，则不设置版本号
            if(!CollectionUtils.isEmpty(verCaption)) {
                // Only the first caption is used as the leading part of the displayed version.
                String version = getStarryVersion(galaxyVersion.getVersion(), verCaption.get(0).getCaption());
                model.setValue("galaxy_version_num", version);
            }
            model.setValue("galaxy_version_date", galaxyVersion.getUpgradeTime());
        }

        // A single product map feeds both expiry fields. The value is shown only when it parses as
        // yyyy-MM-dd.
        Map<String, String> prodMap = LicenseServiceHelper.getProductInfo();
        if(prodMap != null) {
            logger.info("license info:" + JSONObject.toJSONString(prodMap));
            // 只接受日期规范的值，否则不显示
            String expdate = prodMap.get("expdate");
            if (isValidDate(expdate)) {
                model.setValue("cs_expdate", expdate);
                model.setValue("galaxy_expdate", expdate);
            }
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        Lang lang = RequestContext.get().getLang();
        Image logo = (Image)this.getControl("logo");
        // Both Chinese locales get one image, and every other language gets the other.
        if (Lang.zh_CN.equals(lang) || Lang.zh_TW.equals(lang)) {
            logo.setUrl("/images/pc/other/gycp_logo_101_44.png");
        } else {
            logo.setUrl("/images/pc/other/gycp_logo_186_44.png");
        }
    }

    private void initData() {
        IDataModel model = this.getModel();
        // Each record whose product number equals COSMIC_BOS, or starts with CCS_PREFIX,
        // overwrites the matching fields, so the last match wins. products records only which of
        // the two kinds was seen, using CCS_PREFIX as a marker for any prefixed number.
        List<Version> versions = VersionService.getVersionInfos();
        List<String> products = new ArrayList<>(versions.size());
        for (Version version : versions) {
            //获取工业版本号
            if (COSMIC_BOS.equals(version.getProductNumber())) {
                model.setValue("cs_version_num", "V" + removeLastVersion(version.getVersion()));
                model.setValue("cs_version_date", version.getUpgradeTime());
                products.add(COSMIC_BOS);
            }else if(version.getProductNumber().startsWith(CCS_PREFIX)) {
                model.setValue("ccs_version_num", "V" + removeLastVersion(version.getVersion()));
                model.setValue("ccs_version_date", version.getUpgradeTime());
                products.add(CCS_PREFIX);
            }
        }

        //没有宇宙但有舞鹤场景
        if(!products.contains(COSMIC_BOS) && products.contains(CCS_PREFIX)) {
            // This branch is reached only when a CCS_PREFIX record exists and no COSMIC_BOS record
            // does. When neither is found, the cosmic panel stays visible.
            this.getView().setVisible(false, COSMIC_PANEL, SPLIT_PANEL);
        }

        //没有舞鹤场景
        if(!products.contains(CCS_PREFIX)) {
            // Hides the constellation panel whenever no prefixed product was found.
            this.getView().setVisible(false, CONSTELLATION_PANEL, SPLIT_PANEL);
        }

        List<Map<String, String>> prodMaps = LicenseServiceHelper.getProductInfos();
        logger.info("license info:" + JSONObject.toJSONString(prodMaps));
        //宇宙模式：1I6COPY94UBO，舞鹤：1I6CUBKTC4GY
        setLicenseVersionAndExpdate(prodMaps, COSMIC_PRODID, "cs_lic_version_num", "cs_expdate","cs_unlimited");
        setLicenseVersionAndExpdate(prodMaps, CCS_PRODID, "ccs_lic_version_num", "ccs_expdate","ccs_unlimited");
    }

    /**
     * Takes the first license map whose prodid equals prodId and writes "V" plus its
     * productversion. If expdateDes parses as a date it goes to dateKey. Otherwise the raw text
     * goes to unlimitedKey, so any non-date description appears in that field. An empty or null
     * list, or no matching map, leaves all three fields untouched.
     */
    private void setLicenseVersionAndExpdate(List<Map<String, String>> prodMaps, String prodId, String versionKey, String dateKey, String unlimitedKey) {
        if(CollectionUtils.isEmpty(prodMaps)){
            return;
        }
        IDataModel model = this.getModel();
        //从授权信息中获取与系统版本号
        Optional<Map<String, String>> prodOptional = prodMaps.stream().filter(map -> prodId.equals(map.get("prodid"))).findFirst();
        if(prodOptional.isPresent()){
            Map<String, String> prodMap = prodOptional.get();
            String licVersion = prodMap.get("productversion");
            model.setValue(versionKey, "V" + licVersion);
            String expdate = prodMap.get("expdateDes");
            // 只接受日期规范的值，否则不显示
            if(isValidDate(expdate)) {
                model.setValue(dateKey, expdate);
            }else{
                model.setValue(unlimitedKey, expdate);
            }
        }
    }

    /**
     * 获取到Alpha版这一层
     */
    private String removeLastVersion(String version) {
        if(StringUtils.isNotEmpty(version)){
            String[] split = version.split("\\.");
            // 去掉最后一段
            if(split.length == 4){
                version = String.join(".", Arrays.copyOf(split, split.length - 1));
            }
        }
        return version;
    }

    /**
     * A null value returns false without logging. A value that fails to parse as yyyy-MM-dd is
     * logged with its stack trace and returns false.
     */
    private boolean isValidDate(String value) {
        if(value == null){
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.parse(value);
            return true;
        }catch (Exception e){
            logger.error("dataformate error, value:" + value, e);
            return false;
        }
    }

    /**
     * Compares two dotted versions segment by segment, as numbers where both segments are digits,
     * so 6.0.10 is later than 6.0.9; with equal leading segments the longer version is later.
     */
    private static int compareVersion(String version1, String version2) {
        String[] split1 = version1.split("\\.");
        String[] split2 = version2.split("\\.");
        for (int i = 0; i < Math.min(split1.length, split2.length); i++) {
            int result = split1[i].matches("\\d+") && split2[i].matches("\\d+")
                    ? new BigInteger(split1[i]).compareTo(new BigInteger(split2[i])) : split1[i].compareTo(split2[i]);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(split1.length, split2.length);
    }

    /**
     * 星云版本拼接Alpha版本号
     */
    private String getStarryVersion(String ccsVersion, String starryVersion){
        String[] split = ccsVersion.split("\\.");
        // 取Alpha版本号
        if(split.length >= 3){
            return starryVersion + "." + split[2];
        }
        return starryVersion;
    }
}
