/*
 * Display text for analytics labels; deriveCountLabel uses PO_COUNT and NON_SCHEDULED.
 */
package com.calvano.inventoryapp.analytics;

public enum Labels {
    PO_COUNT("PO Count"),
    SCHEDULED("Scheduled"),
    NON_SCHEDULED("Unscheduled"),
    MASTER("Master"),
    SLAVE("Slave");

    private String display;

    public String getDisplay() {
        return display;
    }

    Labels(final String display){
        this.display = display;
    }
}
