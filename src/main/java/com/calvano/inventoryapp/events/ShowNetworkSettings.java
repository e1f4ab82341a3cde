package com.calvano.inventoryapp.events;

/**
 * Opens the system Wi-Fi settings. Posted by a message dialog button.
 */
public class ShowNetworkSettings {
}
