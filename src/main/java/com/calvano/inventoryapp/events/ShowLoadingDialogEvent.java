package com.calvano.inventoryapp.events;

/**
 * Opens the activity's loading dialog. Posted sticky, and removed by the subscriber.
 */
public class ShowLoadingDialogEvent {
}
