/*
 * Holds one purchase-order line: what was ordered, what was received, and prices per unit.
 * receivedUnitPrice is the working price, while primaryUnitPrice and secondaryUnitPrice are the
 * stored prices for the two units. Switching units through changeReceivedUnitPrice(String) loads a
 * stored price without saving it, and setting a price directly saves it into both stored prices.
 * fixReceivedPrice copies the working price into whichever stored price matches receivedUnit.
 */
package com.calvano.inventoryapp.dto;

import java.io.Serializable;

public class PurchaseOrderItemDTO implements Serializable {
    private boolean catchWeight;
    private boolean canBreakCase, orderBySecondary;
    private double orderedQuantity;
    private double primaryUnitPrice, secondaryUnitPrice;
    private double receivedUnitPrice;
    private String itemId, itemName;
    private String orderedUnit;
    private String primaryUnit, secondaryUnit, baseUnitName;
    /**
     * Boxed, so it can be null before a quantity is received; methods that multiply or divide by
     * it unbox it and throw NullPointerException while it is still null.
     */
    private Double receivedQuantity;
    private String receivedUnit;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public boolean isCanBreakCase() {
        return canBreakCase;
    }

    public String getPrimaryUnit() {
        return primaryUnit;
    }

    public String getSecondaryUnit() {
        return secondaryUnit;
    }

    public boolean isCatchWeight() {
        return catchWeight;
    }

    public boolean isOrderBySecondary() {
        return orderBySecondary;
    }

    public String getOrderedUnit() {
        return orderedUnit;
    }

    public double getOrderedQuantity() {
        return orderedQuantity;
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public String getReceivedUnit() {
        return receivedUnit;
    }

    public void setReceivedUnit(String receivedUnit) {
        this.receivedUnit = receivedUnit;
    }

    public double getReceivedUnitPrice() {
        return receivedUnitPrice;
    }

    /**
     * Derives the unit price from a total, e.g. a total of 30 over a quantity of 4 gives 7.5, then
     * saves it as both stored prices. A zero quantity leaves all prices unchanged and returns
     * false.
     */
    public boolean changeTotalPrice(double totalPrice) {
        if (receivedQuantity != 0) {
            return changeReceivedUnitPrice(totalPrice / receivedQuantity);
        }
        return false;
    }

    /**
     * Loads a price only when the unit differs from receivedUnit, and any unit other than
     * primaryUnit takes the secondary price. receivedUnit itself is not changed here;
     * setReceivedUnit sets it separately.
     */
    public boolean changeReceivedUnitPrice(String unit) {
        if (!unit.equals(this.receivedUnit)) {
            if (unit.equals(primaryUnit)) {
                changeReceivedUnitPrice(this.primaryUnitPrice, false);
            }
            else {
                changeReceivedUnitPrice(this.secondaryUnitPrice, false);
            }
            return true;
        }
        return false;
    }

    public boolean changeReceivedUnitPrice(double newPrice) {
        return changeReceivedUnitPrice(newPrice, true);
    }

    /**
     * Returns whether the working price changed. With save true, the new price also overwrites
     * both stored prices, so a later unit switch reloads this same price.
     */
    private boolean changeReceivedUnitPrice(double newPrice, boolean save) {
        if (newPrice != this.receivedUnitPrice) {
            this.receivedUnitPrice = newPrice;
            if (save) {
                this.primaryUnitPrice = newPrice;
                this.secondaryUnitPrice = newPrice;
            }
            return true;
        }
        return false;
    }

    /**
     * receivedUnit must be non-null; a unit that is not secondaryUnit falls back to the primary
     * price.
     */
    public double getUnitPrice() {
        if (this.receivedUnit.equals(secondaryUnit)) {
            return secondaryUnitPrice;
        }
        return primaryUnitPrice;
    }

    public double getTotalPrice() {
        // e.g. a unit price of 7.5 times a quantity of 4 gives 30.
        return receivedUnitPrice * receivedQuantity;
    }

    public void fixReceivedPrice() {
        if (this.receivedUnit.equals(secondaryUnit)) {
            this.secondaryUnitPrice = this.receivedUnitPrice;
        }
        else {
            this.primaryUnitPrice = this.receivedUnitPrice;
        }
    }
}
