/*
 * Count scopes; CountConfigDTO maps its stored string onto these values.
 */
package com.calvano.inventoryapp.dto;

public enum CountMethod {
    LOCATION,
    DEPARTMENT,
    ALL
}
