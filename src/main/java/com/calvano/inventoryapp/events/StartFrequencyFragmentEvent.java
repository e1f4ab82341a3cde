package com.calvano.inventoryapp.events;

/**
 * The count config is loaded; the menu screen opens the count screen.
 */
public class StartFrequencyFragmentEvent {
}
