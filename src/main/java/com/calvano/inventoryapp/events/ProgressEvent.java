package com.calvano.inventoryapp.events;

/**
 * Download progress: processed of total bytes.
 */
public class ProgressEvent {
    public final long processed;
    public final long total;

    public ProgressEvent(long processed, long total) {
        this.processed = processed;
        this.total = total;
    }
}
