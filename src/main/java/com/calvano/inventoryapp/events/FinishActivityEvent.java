package com.calvano.inventoryapp.events;

/**
 * Asks the activity to finish. Posted by a message dialog button.
 */
public class FinishActivityEvent {
}
