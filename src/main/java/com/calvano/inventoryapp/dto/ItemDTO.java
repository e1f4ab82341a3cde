/*
 * Holds one item's server data and its count, and keeps the derived diff and variance in step with
 * that count. updateCount, add and clearCount are the paths that change the count. The first two
 * recompute diff and variance from onHand and unitPrice, which DTOUtils relies on when it merges
 * several occurrences of an id into one clone. Equality and hashing use only id, natural ordering
 * uses absolute variance, and ORDER_BY_NAME orders by name.
 */
package com.calvano.inventoryapp.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Class to store the relevant item data that will be downloaded from the server.
 *
 */
public class ItemDTO implements Comparable<ItemDTO>, Cloneable, Serializable {

    /**
     * The only key for equals and hashCode, and the key under which occurrences are merged.
     */
    private int id;
    /**
     * Sort key used by DTOUtils.sortItems, ascending.
     */
    private int ordinal;
    private String name;
    private String type;
    private float onHand;
    private float unitPrice;
    private double variance; //Dollar value of the difference. This needs to be better accounted for in discrepancies
    private float expectedVariance; //Dollar value of acceptable diff between counted and on-hand
    private String baseUnit;
    private String displayUnit;
    private float displayUnitConversion;
    private boolean counted;
    private float count; //Number of units of baseunit
    private float diff; //Count minus on-hand
    /**
     * Stored as epoch milliseconds. It stays 0 until a count is recorded, so getActualCountTime
     * then returns the epoch itself.
     */
    private long actualCountTime;
    private boolean multipleVendors;
    private List<UnitDTO> units = new ArrayList<>();

    /**
     * Lazily built cache of vendor units; it stays null until first requested.
     */
    private List<UnitDTO> vendorUnits;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public float getExpectedVariance() {
        return expectedVariance;
    }

    public void setExpectedVariance(float expectedVariance) {
        this.expectedVariance = expectedVariance;
    }

    public float getOnHand() {
        return onHand;
    }

    public void setOnHand(float onHand) {
        this.onHand = onHand;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    public void setDisplayUnit(String displayUnit) {
        this.displayUnit = displayUnit;
    }

    public float getDisplayUnitConversion() {
        return displayUnitConversion;
    }

    public void setDisplayUnitConversion(float displayUnitConversion) {
        this.displayUnitConversion = displayUnitConversion;
    }

    public Date getActualCountTime() {
        // Builds a fresh Date on each call, so callers cannot change the stored time.
        return new Date(actualCountTime);
    }

    public void setActualCountTime(Date actualCountTime) {
        // The argument must be non-null.
        this.actualCountTime = actualCountTime.getTime();
    }

    public boolean hasBeenCounted() {
        return counted;
    }

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getDiff() {
        return diff;
    }

    public void setDiff(float diff) {
        this.diff = diff;
    }

    public double getVariance() {
        return variance;
    }

    public void setVariance(double variance) {
        this.variance = variance;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public List<UnitDTO> getUnits() {
        return units;
    }

    public void setUnits(List<UnitDTO> units) {
        this.units = units;
    }

    public boolean isMultipleVendors() {
        return multipleVendors;
    }

    final public void setIsMultipleVendors(boolean multipleVendors) {
        this.multipleVendors = multipleVendors;
    }

    @Override
    public final ItemDTO clone() {

        try {
            // This is a shallow copy: primitive fields are copied, but the units list and any
            // cached vendorUnits list are shared with the original. The catch is never reached
            // because the class implements Cloneable.
            return (ItemDTO) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Besides storing the count, this marks the item counted and stamps the current time before
     * recomputing diff and variance.
     */
    public void updateCount(float newCount) {

        this.count = newCount;
        this.counted = true;
        this.actualCountTime = new Date().getTime();
        recalculateVariance();
    }

    /**
     * actualCountTime is left untouched.
     */
    public void clearCount() {
        this.count = 0;
        this.counted = false;
        this.diff = 0;
        this.variance = 0;
    }

    /**
     * Adds only the other item's count; onHand and unitPrice remain this item's own, so the merged
     * diff is the total count minus a single onHand. counted becomes true if either item was
     * counted. Returns this so calls can be chained.
     */
    public ItemDTO add(ItemDTO item) {

        count += item.getCount();
        recalculateVariance();
        counted |= item.hasBeenCounted();
        return this;
    }

    /**
     * Sorting is in ascending order by absolute variance
     * @param itemDTO
     * @return
     */
    @Override
    public int compareTo(ItemDTO itemDTO) {
        // Returns -1, 0 or 1. Two different items with the same absolute variance compare as 0,
        // even though equals tells them apart.
        return (int) Math.signum(Math.abs(variance) - Math.abs(itemDTO.getVariance()));
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ItemDTO) {
            ItemDTO item = (ItemDTO) obj;
            return id == item.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only id, matching equals. >>> binds tighter than ^, so this computes id ^ (id >>>
        // 14).
        return id ^ id >>> 14;
    }

    public List<UnitDTO> getVendorUnits() {

        // The cache is filtered once from the units list present at the first call; a later
        // setUnits does not refresh it.
        if (vendorUnits == null) {
            this.vendorUnits = new ArrayList<>();
            for (UnitDTO unit : units) {
                if (unit.isVendorUnit()) {
                    vendorUnits.add(unit);
                }
            }
        }
        // Returns a copy, so callers cannot alter the cache.
        return new ArrayList<>(vendorUnits);
    }

    public UnitDTO getBaseUnitDto() {
        // Returns the first unit whose name exactly equals baseUnit, or null if none does.
        for (UnitDTO unit : units) {
            if (unit.getName().equals(getBaseUnit())) {
                return unit;
            }
        }
        return null;
    }

    private void recalculateVariance() {
       // Example: count 12, onHand 10 and unitPrice 250 give diff 2 and variance 2 × 250 × 0.01 =
       // 5.
       diff = count - onHand;
       variance =  diff * unitPrice * 0.01;
    }

    /**
     * Comparator by name (alphabetically ascending, ignoring case)
     */
    private static class ByNameComparator implements Comparator<ItemDTO> {

        @Override
        public int compare(ItemDTO item1, ItemDTO item2) {
            return item1.getName().compareToIgnoreCase(item2.getName());
        }
    }

    /**
     * A shared, stateless comparator that orders ascending by name, ignoring case.
     */
    public static final Comparator<ItemDTO> ORDER_BY_NAME = new ByNameComparator();
}
