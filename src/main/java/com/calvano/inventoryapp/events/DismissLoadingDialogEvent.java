package com.calvano.inventoryapp.events;

/**
 * Closes the activity's loading dialog. Posted sticky, and removed by the subscriber.
 */
public class DismissLoadingDialogEvent {
}
