/*
 * Carries purchase-order settings as a Serializable ConfigDTO. It holds monetary amounts as long
 * values, flags that control invoice checks, and store and analytics identifiers returned through
 * the interface getters. Only some fields have setters: poNumber, the invoice flags and the store
 * strings are read-only here, so whatever builds the object must fill them in. The received time
 * is stored as epoch milliseconds and wrapped in a fresh Date on each read.
 */
package com.calvano.inventoryapp.dto;

import java.io.Serializable;
import java.util.Date;

public class POConfigDTO implements ConfigDTO, Serializable {
    /**
     * Charges and totals are whole long values, so any fractional amount has to be scaled by the
     * caller before it is stored.
     */
    private long tax, deliveryCharge, invoiceTotal, otherFees, deposits, timeReceived;
    private int apiVersion, poNumber;
    private boolean debug, matchInvoiceTotal, requireInvoiceNumber;
    private String invoiceNumber, storeName, storeVersion, analyticsAccount;

    public int getPoNumber() {
        return poNumber;
    }

    /**
     * Each call returns a new Date built from the stored milliseconds, so changing the returned
     * object does not alter this config; a time that was never set reads as the epoch, not null.
     */
    public Date getTimeReceived() {
        return new Date(timeReceived);
    }

    /**
     * Passing null throws NullPointerException, because getTime is called on the argument.
     */
    public void setTimeReceived(Date timeReceived) {
        this.timeReceived = timeReceived.getTime();
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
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

    @Override
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public long getInvoiceTotal() {
        return invoiceTotal;
    }

    public void setInvoiceTotal(long invoiceTotal) {
        this.invoiceTotal = invoiceTotal;
    }

    public boolean getRequireInvoiceNumber() {
        return requireInvoiceNumber;
    }

    public boolean getMatchInvoiceTotal() {
        return matchInvoiceTotal;
    }

    @Override
    public String getStoreName() {
        return storeName;
    }

    @Override
    public String getStoreVersion() {
        return storeVersion;
    }

    @Override
    public String getAnalyticsAccount() {
        return analyticsAccount;
    }
}
