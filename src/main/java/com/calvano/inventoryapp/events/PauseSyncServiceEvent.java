package com.calvano.inventoryapp.events;

/**
 * Stops the periodic count synchronisation.
 */
public class PauseSyncServiceEvent {
}
