package com.calvano.inventoryapp.events;

/**
 * Shows or closes the download progress dialog; false closes it.
 */
public class ProgressDialogEvent {
    public final boolean show;

    public ProgressDialogEvent(boolean show) {
        this.show = show;
    }
}
