package com.calvano.inventoryapp.dto;

/**
 * Common view of the count and PO configs, so callers can read store settings without knowing
 * which mode is active.
 */
public interface ConfigDTO {

    String getStoreName();   // Name of the store
    String getStoreVersion();
    String getAnalyticsAccount();  // Analytics account associated with the store
    boolean isDebug();
}
