/*
 * Holds one product's number, version text and upgrade time, all set once in the constructor.
 * VersionService builds one of these for each row of the version table.
 */
package kd.bos.portal.service.bo;

import java.util.Date;

/**
 * An installed product's version record.
 */
public class Version {
    private final String productNumber;
    private final String version;
    private final Date upgradeTime;

    public Version(String productNumber, String version, Date upgradeTime) {
        this.productNumber = productNumber;
        this.version = version;
        this.upgradeTime = upgradeTime;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getVersion() {
        return version;
    }

    public Date getUpgradeTime() {
        return upgradeTime;
    }
}
