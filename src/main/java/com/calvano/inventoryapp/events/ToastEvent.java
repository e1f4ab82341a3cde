package com.calvano.inventoryapp.events;

/**
 * Shows a toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
public class ToastEvent {
    public final String messageString;
    public final int duration;

    public ToastEvent(String messageString, int duration) {
        this.messageString = messageString;
        this.duration = duration;
    }
}
