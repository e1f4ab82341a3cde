/*
 * Represents a purchase order with its header data, charges and list of PurchaseOrderItemDTO
 * lines. fromJson builds an instance through DTOUtils and fills in a received time when none was
 * given. copy makes a shallow clone, and fixReceivedPrices pushes each line's received unit price
 * back into its stored unit price. Timestamps are held as epoch milliseconds and handed out as new
 * Date objects, and most header fields have only getters.
 */
package com.calvano.inventoryapp.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseOrderDTO implements Cloneable, Serializable {
    private int poNumber, vendorOrderNumber, version;
    /**
     * Epoch milliseconds; zero means the time was never set, and the getters report that as the
     * epoch rather than null.
     */
    private long timeCreated, timePosted, timeReceived;
    private String vendor, type, status, creator, receiver, invoiceNumber;
    private long invoiceTotal, deliveryCharge, deposits, otherFees, tax;

    private List<PurchaseOrderItemDTO> items = new ArrayList<PurchaseOrderItemDTO>();

    public int getPoNumber() {
        return poNumber;
    }

    public String getVendor() {
        return vendor;
    }

    public Date getTimeCreated() {
        return new Date(timeCreated);
    }

    public Date getTimePosted() {
        return new Date(timePosted);
    }

    public Date getTimeReceived() {
        return new Date(timeReceived);
    }

    public void setTimeReceived(Date timeReceived) {
        this.timeReceived = timeReceived.getTime();
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public long getInvoiceTotal() {
        return invoiceTotal;
    }

    public void setInvoiceTotal(long invoiceTotal) {
        this.invoiceTotal = invoiceTotal;
    }

    public long getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(long deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public long getDeposits() {
        return deposits;
    }

    public void setDeposits(long deposits) {
        this.deposits = deposits;
    }

    public long getOtherFees() {
        return otherFees;
    }

    public void setOtherFees(long otherFees) {
        this.otherFees = otherFees;
    }

    public long getTax() {
        return tax;
    }

    public void setTax(long tax) {
        this.tax = tax;
    }

    public int getVendorOrderNumber() {
        return vendorOrderNumber;
    }

    public int getVersion() {
        return version;
    }

    public List<PurchaseOrderItemDTO> getItems() {
        return items;
    }

    public void setItems(List<PurchaseOrderItemDTO> items) {
        this.items = items;
    }

    public static PurchaseOrderDTO fromJson(String json) {
        PurchaseOrderDTO po = DTOUtils.createFromJSON(json, PurchaseOrderDTO.class);
        // An absent received time stays at 0 milliseconds, and getTimeReceived turns it into the
        // epoch; the zero test catches that case and stamps the order with the current time.
        if (po.getTimeReceived() == null || po.getTimeReceived().getTime() == 0) {
            po.setTimeReceived(new Date());
        }
        return po;
    }

    /**
     * super.clone copies fields shallowly, so the copy shares the same items list and item
     * objects, and editing a line in one order changes it in the other. Because the class
     * implements Cloneable, clone does not throw here, so the null return is not reached.
     */
    public PurchaseOrderDTO copy() {
        try {
            return (PurchaseOrderDTO) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Call this after editing received prices, so that each item's stored primary or secondary
     * price, chosen by its received unit, matches the price that was entered.
     */
    public void fixReceivedPrices() {
        for (PurchaseOrderItemDTO item: items) {
            item.fixReceivedPrice();
        }
    }
}
