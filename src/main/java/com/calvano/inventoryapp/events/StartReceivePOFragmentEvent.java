package com.calvano.inventoryapp.events;

/**
 * The purchase order config is loaded; the menu screen opens the receive screen.
 */
public class StartReceivePOFragmentEvent {
}
