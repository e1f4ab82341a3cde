package com.calvano.inventoryapp.fragments;

/**
 * Base of the screens that receive a purchase order.
 */
public abstract class BasePOFragment extends BaseFragment {
}
