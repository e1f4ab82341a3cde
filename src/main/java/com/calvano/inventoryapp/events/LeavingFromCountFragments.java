package com.calvano.inventoryapp.events;

/**
 * The count screens are being left; fragments on the back stack are no longer valid.
 */
public class LeavingFromCountFragments {
}
