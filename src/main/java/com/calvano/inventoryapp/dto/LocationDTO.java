/*
 * Models a counting location made of sublocations and works out its progress from them. hasItems,
 * getPercentage and clearCounts each loop over the sublocation list and call the matching
 * SublocationDTO method. isCompleted builds on getPercentage, so a location is complete only when
 * the sublocation ratios average to exactly 1.
 */
package com.calvano.inventoryapp.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationDTO implements FillableTextViewEnabled, Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private List<SublocationDTO> sublocations = new ArrayList<>();

    public LocationDTO() {}

    /**
     * Copies only id and name; the new object keeps its own empty sublocation list instead of
     * taking the source's sublocations.
     */
    public LocationDTO(LocationDTO location) {
        this.id = location.getId();
        this.name = location.getName();
    }

    public List<SublocationDTO> getSublocations() {
        return sublocations;
    }

    public void setSublocations(List<SublocationDTO> sublocations) {
        this.sublocations = sublocations;
    }

    public boolean hasItems() {
        for (SublocationDTO sub: sublocations) {
            if (sub.hasItems()) {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * @return the percentage of completed items
     */
    @Override
    public float getPercentage() {
        // Averages the sublocation ratios without weighting them by item count, e.g. ratios 0.5
        // and 1.0 give 0.75. With no sublocations, or with an empty sublocation whose ratio is
        // NaN, the result is NaN, so isCompleted returns false.
        float total = 0f;

        for (SublocationDTO sub: sublocations) {
            total += sub.getPercentage();
        }

        return total / sublocations.size();
    }

    /**
     * Returns whether or not this location has been completely counted
     *
     * @return true if all sublocations are complete
     */
    public boolean isCompleted() {
        return getPercentage() == 1f;
    }

    /**
     * Clears the counts of all items in this location
     */
    public void clearCounts() {
        for (SublocationDTO sub: sublocations) {
            sub.clearCounts();
        }
    }
}
