package com.calvano.inventoryapp.events;

/**
 * Counts in the frequency tree changed, so the count screens refresh.
 */
public class DataHasChangedFrequencyEvent {
}
