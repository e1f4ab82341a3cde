package com.calvano.inventoryapp.events;

/**
 * The count's expiration date has passed; the activity shows the count-expired dialog.
 */
public class CountExpiredEvent {
}
