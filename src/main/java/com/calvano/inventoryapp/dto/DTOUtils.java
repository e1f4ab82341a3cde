/*
 * Static helpers that parse server JSON and walk a FrequencyDTO tree of locations, sublocations
 * and items. One item id can appear in several sublocations, so most helpers either scan the whole
 * tree in location, sublocation, item order or merge all occurrences of an id into a single cloned
 * ItemDTO whose count is their sum. Filtering builds a new tree that shares sublocation objects
 * with the original. Merging works on clones, so the tree's own items keep their counts. Positions
 * are reported as TreePosition triples of location, sublocation and item index.
 */
package com.calvano.inventoryapp.dto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DTOUtils {

    public static <T> T createFromJSON(String json, Class<T> clazz) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // A new Gson is built on every call. The adapter reads every Date field from a JSON number
        // taken as milliseconds since the epoch, so dates must arrive as numeric values.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        return gsonBuilder.create().fromJson(json, clazz);
    }

    /**
     * Clones a tree removing items from locations and sublocations that have no items.
     * @param original
     * @return
     */
    public static FrequencyDTO getNonEmptyTree(FrequencyDTO original) {

         // Passing null turns off the location-name filter entirely.
         return getNonEmptyAllowedTree(original, null);
    }

    /**
     * Clones a tree removing items from locations and sublocations that have no items.
     * @param original
     * @param allowedLocations
     * @return
     */
    public static FrequencyDTO getNonEmptyAllowedTree(FrequencyDTO original, List<String> allowedLocations) {

        FrequencyDTO filtered = new FrequencyDTO();
        boolean useAllowed = true;
        // A null list disables name filtering. An empty non-null list instead keeps useAllowed
        // true, so every location is rejected.
        if (allowedLocations == null) {
            useAllowed = false;
            allowedLocations = new ArrayList<>();
        }

        for (LocationDTO location : original.getLocations()) {
            // A location is kept only if it has items and, when filtering, its name is in the
            // list. Kept locations are rebuilt through the copy constructor and receive only the
            // sublocations that have items, added as the same objects rather than copies.
            if (location.hasItems() && (!useAllowed || allowedLocations.contains(location.getName()))) {
                LocationDTO filteredLocation = new LocationDTO(location);
                for (SublocationDTO sublocation : location.getSublocations()) {
                    if (sublocation.hasItems()) {
                        filteredLocation.getSublocations().add(sublocation);
                    }
                }
                filtered.getLocations().add(filteredLocation);
            }
        }
        return filtered;
    }

    /**
     * The result holds one entry per distinct id, in order of first appearance. The clone of the
     * first occurrence becomes the entry, and later occurrences only add their count to it, so its
     * onHand and price come from that first occurrence.
     */
    public static List<ItemDTO> getMergedItemList(FrequencyDTO frequency) {

        List<ItemDTO> items = new ArrayList<>();
        ItemDTO item;
        for (LocationDTO location : frequency.getLocations()) {
            for (SublocationDTO sublocation : location.getSublocations()) {
                for (ItemDTO itemDTO : sublocation.getItems()) {
                    item = itemDTO.clone();//always a clone, so we can edit them easily in the adapter.
                    if (!itemAdded(items, item)) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * This is a linear scan by id, so merging n occurrences costs O(n²). On a match, the item's
     * count is folded into the existing entry as a side effect before returning true.
     */
    private static boolean itemAdded(List<ItemDTO> items, ItemDTO item) {
        for (ItemDTO existing : items) {
            if (item.getId() == existing.getId()) {
                existing.add(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: itemId must occur somewhere in the tree, because firstOccurrence returns null
     * when it is absent and clone is then called on that result.
     */
    public static ItemDTO getMergedItem(FrequencyDTO frequency, int itemId) {

        ItemDTO item = firstOccurrence(frequency, itemId).clone();
        // The count is cleared first because the loop also visits the first occurrence. Example:
        // occurrences counted 3 and 4 with onHand 10 give count 7 and diff -3.
        item.clearCount();
        for (LocationDTO location : frequency.getLocations()) {
            for(SublocationDTO sublocation : location.getSublocations()) {
                for (ItemDTO occurrence : sublocation.getItems()) {
                    if (occurrence.getId() == itemId) {
                        item.add(occurrence);
                    }
                }
            }
        }
        return item;
    }

    /**
     * The search goes by location, then sublocation, then position. It returns the tree's own
     * object rather than a copy, or null when the id is absent.
     */
    public static ItemDTO firstOccurrence(FrequencyDTO tree, int id) {
        for (int l = 0; l < tree.getLocations().size(); l++) {
            LocationDTO location = tree.getLocations().get(l);
            for (int s = 0; s < location.getSublocations().size(); s++) {
                for (ItemDTO item : location.getSublocations().get(s).getItems()) {
                    if (item.getId() == id) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search order as the id version, matched by exact, case-sensitive name.
     */
    public static ItemDTO firstOccurrence(FrequencyDTO tree, String name) {
        for (int l = 0; l < tree.getLocations().size(); l++) {
            LocationDTO location = tree.getLocations().get(l);
            for (int s = 0; s < location.getSublocations().size(); s++) {
                for (ItemDTO item : location.getSublocations().get(s).getItems()) {
                    if (item.getName().equals(name)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the id within one sublocation, or -1. l and s must be valid indexes
     * into the tree.
     */
    public static int locateItemInBranch(FrequencyDTO tree, int l, int s, int itemId) {
        List<ItemDTO> list = tree.getLocations().get(l).getSublocations().get(s).getItems();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With no position to exclude, every occurrence of itemId is returned.
     */
    public static List<TreePosition> getOtherLocations(FrequencyDTO tree, int itemId) {
        return getOtherLocations(tree, itemId, null);
    }

    public static List<TreePosition> getOtherLocations(FrequencyDTO tree, TreePosition position) {
        // The private overload reads the id from the item at position, so the id argument passed
        // here is overwritten.
        return getOtherLocations(tree, 0, position);
    }

    private static List<TreePosition> getOtherLocations(FrequencyDTO tree, int itemId, TreePosition position) {

        List<TreePosition> list = new ArrayList<>();
        // -1 can never equal an index, so when no position is given nothing is excluded.
        int p = -1, s = -1, l = -1;

        //If position != null then itemId is unknown, so solve it
        if (position != null) {
            l = position.getLocation();
            s = position.getSublocation();
            p = position.getPosition();
            itemId = tree.getItemAt(position).getId();
        }

        //Get item positions other than position
        for (int l1 = 0; l1 < tree.getLocations().size(); l1++) {
            LocationDTO location = tree.getLocations().get(l1);
            for (int s1 = 0; s1 < location.getSublocations().size(); s1++) {
                SublocationDTO sublocation = location.getSublocations().get(s1);
                for (int p1 = 0; p1 < sublocation.getItems().size(); p1++) {
                    // An occurrence is skipped only when all three indexes match the given
                    // position.
                    if (sublocation.getItems().get(p1).getId() == itemId
                            && (p1 != p || s1 != s || l1 != l)) {
                        TreePosition newPosition = new TreePosition();
                        newPosition.setLocation(l1);
                        newPosition.setLocationName(location.getName());
                        newPosition.setSublocation(s1);
                        newPosition.setSublocationName(sublocation.getName());
                        newPosition.setPosition(p1);
                        list.add(newPosition);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns 1, -1 or 0 depending on whether the merged variance across all occurrences is above,
     * below or inside a band of ±expectedVariance × 0.01. A value exactly on the edge returns 0.
     * Example: expectedVariance 500 gives a band of ±5, so a merged variance of 6 returns 1 and -3
     * returns 0.
     */
    public static int decideVariance(FrequencyDTO tree, ItemDTO item) {

        ItemDTO merged = getMergedItem(tree, item.getId());

        if(merged.getVariance() > + item.getExpectedVariance() * 0.01) {
            return 1;
        }
        else if (merged.getVariance() < - item.getExpectedVariance() * 0.01) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Sorts each sublocation's item list in place by ascending ordinal. Collections.sort is
     * stable, so items with equal ordinals keep their relative order.
     */
    public static void sortItems(FrequencyDTO freq) {
        for (LocationDTO location : freq.getLocations()) {
            for (SublocationDTO sublocation : location.getSublocations()) {
                Collections.sort(sublocation.getItems(), new Comparator<ItemDTO>() {
                    @Override
                    public int compare(ItemDTO i1, ItemDTO i2) {
                        return i1.getOrdinal() - i2.getOrdinal();
                    }
                });
            }
        }
    }

    /**
     * 0 to 1 indicates the percentage of times the item has been counted in the frequency.
     * @param freq
     * @param item
     */
    public static float calculateItemCompletion(FrequencyDTO freq, ItemDTO item) {

        // Takes the counted occurrences over all occurrences of the id, since this overload
        // excludes no position. Example: an item counted in 2 of its 3 sublocations gives about
        // 0.667.
        int counts = 0;
        List<TreePosition> positions = getOtherLocations(freq, item.getId());
        for (TreePosition pos : positions) {
            if (freq.getItemAt(pos).hasBeenCounted()) {
                counts++;
            }
        }
        return (float) counts / positions.size();
    }

    /**
     * Counts distinct ids, not occurrences. An id counts once if any of its occurrences was
     * counted, because merging ORs the counted flags together.
     */
    public static int countCountedItems(FrequencyDTO frequency) {

        int count = 0;
        for (ItemDTO item : DTOUtils.getMergedItemList(frequency)) {
            if (item.hasBeenCounted()) {
                count ++;
            }
        }
        return count;
    }
}
