/*
 * Names each analytics event. getDisplay supplies the snake-case event name that
 * AnalyticsTracker.send passes to Firebase logEvent, and for OVERRIDE_PAIRED_DEVICES that name is
 * shorter than the constant.
 */
package com.calvano.inventoryapp.analytics;

public enum Events {
    START_COUNT("start_count"),
    EDIT_COUNT("edit_count"),
    START_PO("start_po"),
    SYNC_DEVICE("sync_device"),
    SUBMIT_COUNT("submit_count"),
    SUBMIT_PO("submit_po"),
    REARRANGE_ITEMS("rearrange_items"),
    CLEAR_COUNT("clear_count"),
    ABANDON_COUNT("abandon_count"),
    MANUAL_SYNC("manual_sync"),
    OVERRIDE_VARIANCES("override_variances"),
    OVERRIDE_PAIRED_DEVICES("override_paired"),
    PAIR_DEVICE("pair_device"),
    THEME_CHANGE("theme_change"),
    VIDEO_VISIT("video_visit"),
    DOCUMENTATION_VISIT("documentation_visit");

    private String display;

    public String getDisplay() {
        return display;
    }

    Events(final String display){
        this.display = display;
    }
}
