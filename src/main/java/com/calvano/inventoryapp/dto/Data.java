/*
 * Process-wide singleton that holds session state: server URLs and the auth key, the active count
 * or purchase-order configuration, the frequency trees and purchase order being worked on, and the
 * sync and scan timestamps. It is Serializable, so a copy can be stored and later made current
 * again through setInstance, after which getInstance returns that copy. Most members are plain
 * accessors, while getConfig, the PO item flag methods, reset and canMail add small rules on top.
 */
package com.calvano.inventoryapp.dto;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.misc.ThreeStateView.States;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Class to hold data in an easily serializable way.
 */
public final class Data implements Serializable {

    /**
     * The instance is created when the class first loads, so App's context must already be
     * available then. Being static, it is not part of the serialized form.
     */
    private static Data INSTANCE = new Data();
    
    private String authKey;
    private String localUrl;
    private String remoteUrl;
    private String appVersion;
    private CountConfigDTO countConfig;
    private POConfigDTO poConfig;
    private List<String> allowedLocations;
    private FrequencyDTO frequency;
    private FrequencyDTO trimmed;
    private boolean slave = false; // Make this local.
    private PurchaseOrderDTO purchaseOrder;  // Make this local
    /**
     * Holds one state per purchase-order item, addressed by position. It must be set, with enough
     * entries, before the flag methods are called.
     */
    private List<States> modifiedPOItems;
    private Date scanTime;
    private Date lastSync;
    private int type = Config.NO_TYPE; // local to Operation
    private boolean logsCleaned = false;
    private boolean dataStale = false;

    public String getAppVersion() {
        return appVersion;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public POConfigDTO getPOConfig() {
        return poConfig;
    }

    public void setPOConfig(POConfigDTO poConfig) {
        this.poConfig = poConfig;
    }

    public CountConfigDTO getCountConfig() {
        return countConfig;
    }

    public void setCountConfig(CountConfigDTO countConfig) {
        this.countConfig = countConfig;
    }

    /**
     * The count configuration wins when both are set; the result is null only when neither is.
     */
    public ConfigDTO getConfig() {
        return countConfig == null ? poConfig : countConfig;
    }

    public FrequencyDTO getFrequency() {
        return frequency;
    }

    public void setFrequency(FrequencyDTO frequency) {
        this.frequency = frequency;
    }

    public FrequencyDTO getTrimmed() {
        return trimmed;
    }

    public void setTrimmed(FrequencyDTO trimmed) {
        this.trimmed = trimmed;
    }

    public List<String> getAllowedLocations() {
        return allowedLocations;
    }

    public void setAllowedLocations(List<String> allowedLocations) {
        this.allowedLocations = allowedLocations;
    }

    /**
     * Private default constructor to prevent instantiation, singleton.
     */
    private Data() {
        // Deserialization does not run this constructor, so a restored instance keeps the version
        // it was saved with.
        appVersion = Utils.getVersionName(App.getAppContext());

    }

    public boolean isSlave() {
        return slave;
    }

    public void setSlave(boolean slave) {
        this.slave = slave;
    }

    public PurchaseOrderDTO getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(PurchaseOrderDTO purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public List<States> getModifiedPOItems() {
        return modifiedPOItems;
    }

    public void setModifiedPOItems(List<States> modifiedPOItems) {
        this.modifiedPOItems = modifiedPOItems;
    }

    public Date getLastSync() {
        return lastSync;
    }

    public void setLastSync(Date lastSync) {
        Trc.debug("Data last sync set to " + lastSync);
        this.lastSync = lastSync;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getScanTime() {
        return scanTime;
    }

    public void setScanTime(Date scanTime) {
        this.scanTime = scanTime;
    }

    public boolean logsCleaned() {
        return logsCleaned;
    }

    public void setLogsCleaned(boolean logsCleaned) {
        this.logsCleaned = logsCleaned;
    }

    /**
    * Marca los items modificados del PO.
    */
    public void setModifiedFlag(int position, boolean requiresAuth) {
        // The entry becomes CHANGED only when the change needs authorisation; otherwise it is left
        // as it was.
        if (requiresAuth) {
            modifiedPOItems.set(position, States.CHANGED);
        }
    }

    /**
     * Sets the entry to OK; revertCheck puts it back to UNKNOWN.
     */
    public void setModifiedCheck(int position) {
        modifiedPOItems.set(position, States.OK);
    }

    public void revertCheck(int position) {
        modifiedPOItems.set(position, States.UNKNOWN);
    }

    public boolean isDataStale() {
        return dataStale;
    }

    public void setDataStale(boolean dataStale) {
        this.dataStale = dataStale;
    }

    public static Data getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the singleton wholesale. References obtained from earlier getInstance calls still
     * point to the old object.
     */
    public static void setInstance(Data data) {
        INSTANCE = data;
    }

    /**
     * Clears only per-operation state and sets lastSync to the current time. It assigns the field
     * directly rather than calling setLastSync, so no debug trace is written. URLs, auth key,
     * configs, frequencies and purchase order are all kept.
     */
    public void reset() {
        Trc.info("Reset Data");
        type = Config.NO_TYPE;
        scanTime = null;
        lastSync = new Date();
        slave = false;
    }

    /**
     * Mail is possible once at least one of the two server URLs is known.
     */
    public boolean canMail() {
        return remoteUrl != null || localUrl != null;
    }
}
