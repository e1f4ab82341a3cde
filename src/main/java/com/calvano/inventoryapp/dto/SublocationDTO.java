/*
 * Models one sublocation holding ItemDTO entries and measures counting progress as the share of
 * items whose hasBeenCounted is true. completed compares that share to 1, and clearCounts resets
 * each item's count. LocationDTO calls these methods to combine the results across sublocations.
 */
package com.calvano.inventoryapp.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SublocationDTO implements FillableTextViewEnabled, Serializable {
    private String name;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private List<ItemDTO> items = new ArrayList<>();

    public SublocationDTO() {}

    /**
     * Copies the name but points at the source's items list object, so changes to items show in
     * both sublocations.
     */
    public SublocationDTO(SublocationDTO sub) {
        this.name = sub.name;
        this.items = sub.getItems();
    }

    public List<ItemDTO> getItems() {
        return items;
    }

    public void setItems(List<ItemDTO> items) {
        this.items = items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
    /**
     *
     * @return the percentage of completed items
     */
    @Override
    public float getPercentage() {
        // Counts the counted items and divides by the list size, e.g. 3 of 4 gives 0.75. An empty
        // list gives 0f/0, which is NaN, so completed returns false.
        float total = 0f;

        for (ItemDTO item: items) {
            if (item.hasBeenCounted()) {
                total++;
            }
        }

        return total / items.size();
    }

    /**
     *
     * @return true if every item in this sublocation has been counted
     */
    public boolean completed() {
        return getPercentage() == 1f;
    }

    /**
     * Clears the counts of all items in this sublocation
     */
    public void clearCounts() {
        for (ItemDTO item: items) {
            item.clearCount();
        }
    }
}
