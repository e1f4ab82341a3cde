package com.calvano.inventoryapp.events;

/**
 * The count was submitted to the POS.
 */
public class CountSubmittedEvent {
}
