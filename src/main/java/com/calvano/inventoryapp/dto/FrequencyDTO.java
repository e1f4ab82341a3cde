package com.calvano.inventoryapp.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A count frequency as provided by the server: a tree of locations, sublocations and items.
 */
public class FrequencyDTO implements Serializable {

    private String name;
    private boolean scheduled;
    private boolean counted;
    /**
     * Epoch milliseconds, so Gson sends a number.
     */
    private long scanTime;
    private List<LocationDTO> locations = new ArrayList<>();

    public String getName() {
        return name;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    /**
     * True when the frequency was already counted, so a new count edits it.
     */
    public boolean isCounted() {
        return counted;
    }

    public void setScanTime(Date scanTime) {
        this.scanTime = scanTime == null ? 0 : scanTime.getTime();
    }

    public List<LocationDTO> getLocations() {
        return locations;
    }

    public ItemDTO getItemAt(TreePosition position) {
        return locations.get(position.getLocation()).getSublocations().get(position.getSublocation())
                .getItems().get(position.getPosition());
    }

    /**
     * Clears the counts of every item in the tree.
     */
    public void clearCounts() {
        for (LocationDTO location : locations) {
            location.clearCounts();
        }
    }
}
