package com.calvano.inventoryapp.events;

/**
 * Asks the menu screen to put the sync display back in place.
 */
public class SetSyncDisplayEvent {
}
