package com.calvano.inventoryapp.dto;

/**
 * Position of an item in the frequency tree: location, sublocation and item indexes, plus the
 * names of the location and sublocation for display.
 */
public class TreePosition {

    private int location;
    private int sublocation;
    private int position;
    private String locationName;
    private String sublocationName;

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getSublocation() {
        return sublocation;
    }

    public void setSublocation(int sublocation) {
        this.sublocation = sublocation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setSublocationName(String sublocationName) {
        this.sublocationName = sublocationName;
    }

    /**
     * "Location > Sublocation", as in the item details title.
     */
    @Override
    public String toString() {
        return locationName + " > " + sublocationName;
    }
}
