package com.calvano.inventoryapp.events;

/**
 * Sets the toolbar title of the activity.
 */
public class RefreshToolbarTitleEvent {
    private final String title;

    public RefreshToolbarTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
