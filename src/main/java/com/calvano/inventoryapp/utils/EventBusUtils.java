package com.calvano.inventoryapp.utils;

import com.calvano.inventoryapp.App;

/**
 * Helpers for the app's event bus.
 */
public class EventBusUtils {

    private EventBusUtils() {
    }

    /**
     * Drops the sticky event of this type, so later sticky registrations do not receive it again.
     */
    public static void removeStickyEvent(Class<?> eventType) {
        App.getBus().removeStickyEvent(eventType);
    }
}
