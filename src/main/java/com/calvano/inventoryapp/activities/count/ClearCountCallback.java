/*
 * Single-method callback notified once a count has been cleared or abandoned.
 */
package com.calvano.inventoryapp.activities.count;

public interface ClearCountCallback {

    void onClearCount();
}
