package com.calvano.inventoryapp.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Config for counting mode, provided by the server.
 */
//This should be partially immutable
public class CountConfigDTO implements ConfigDTO, Serializable {

    //Date when this list will not be available anymore.
    private Date expirationDate;
    private Date creationDate;
    //Time of the last used scan
    private Date scanTime;
    //Time of the last submission
    private Date lastSubmission;
    private boolean forceCount;
    private boolean showOnHand;
    private boolean poCount;
    private boolean prepCount;
    //Interval at which the app syncs data with the server.
    private int autoSyncTime;
    private int failureAlertThreshold;
    private int apiVersion;
    private boolean debug;
    private String storeName;
    private String storeVersion;
    private String analyticsAccount;
    /**
     * Kept as a string and parsed on read; defaults to LOCATION when the server sends no method.
     */
    private String countMethod = CountMethod.LOCATION.toString();
    private String frequencyName;
    //The number of discrepancies that deserve immediate attention for the system to accept.
    private int totalTopVariances;
    //The system simply does not accept a submission with excessive discrepancies
    private boolean denyExcessiveVariances;
    private boolean editLocations;

    public String getFrequencyName() {
        return frequencyName;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getScanTime() {
        return scanTime;
    }

    public Date getLastSubmission() {
        return lastSubmission;
    }

    public boolean isForceCount() {
        return forceCount;
    }

    public boolean isShowOnHand() {
        return showOnHand;
    }

    public int getAutoSyncTime() {
        return autoSyncTime;
    }

    public void setAutoSyncTime(int autoSyncTime) {
        this.autoSyncTime = autoSyncTime;
    }

    public int getFailureAlertThreshold() {
        return failureAlertThreshold;
    }

    public void setFailureAlertThreshold(int failureAlertThreshold) {
        this.failureAlertThreshold = failureAlertThreshold;
    }

    public int getTotalTopVariances() {
        return totalTopVariances;
    }

    public void setTotalTopVariances(int totalTopVariances) {
        this.totalTopVariances = totalTopVariances;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    /**
     * Throws a NullPointerException if no expiration date was received.
     */
    public boolean countExpired() {
        return new Date().after(expirationDate);
    }

    public boolean getDenyExcessiveVariances() {
        return denyExcessiveVariances;
    }

    public boolean getEditLocations() {
        return editLocations;
    }

    public boolean isPoCount() {
        return poCount;
    }

    public boolean isPrepCount() {
        return prepCount;
    }

    @Override
    public String getStoreName() {
        return storeName;
    }

    @Override
    public String getStoreVersion() {
        return storeVersion;
    }

    @Override
    public String getAnalyticsAccount() {
        return analyticsAccount;
    }

    /**
     * Case is ignored, but a value that names no constant throws IllegalArgumentException.
     */
    public CountMethod getCountMethod() {
        return CountMethod.valueOf(countMethod.toUpperCase());
    }
}
