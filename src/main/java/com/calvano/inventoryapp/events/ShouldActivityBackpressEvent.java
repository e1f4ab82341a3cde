package com.calvano.inventoryapp.events;

/**
 * Asks the activity to go back if the menu screen has nested screens.
 */
public class ShouldActivityBackpressEvent {
}
