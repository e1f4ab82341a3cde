package com.calvano.inventoryapp;

/**
 * Constants shared across the app.
 */
public class Config {
    public static final String QRCODE_DATA_DELIMITER = "`";
    public static final String TITLE_DELIMITER = " - ";
    /**
     * One hundredth, the step of a two-decimal price.
     */
    public static final double PRICE_FIX = .01;
    public static final String PACKAGE_NAME = "com.calvano.inventoryapp";

    public static final int TOTAL_TOP_VARIANCES = 10;
    /**
     * Boxed Byte, so unboxing fails if it is ever null.
     */
    public static final Byte LOG_RETAIN_THRESHOLD = 7;// used to specify time in days
    public static final int AUTO_SYNC_TIME = 5;
    public static final int FAILURE_ALERT_THRESHOLD = 3; // the number of consecutive failures before an alert is thrown
    public static boolean DEBUG = false;

    public static final int NO_TYPE = -1;
    public static final int CONFIG_TYPE_FREQUENCY = 1;
    public static final int CONFIG_TYPE_PURCHASE_ORDER = 2;
}
