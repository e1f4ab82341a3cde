/*
 * Constants hold readable labels, returned by getName and used by Utils.getApplicationInfo as keys
 * of the map it builds.
 */
package com.calvano.inventoryapp;

public enum ApplicationInfoField {
    PACKAGE_NAME("Package Name"),
    APPLICATION( "Application"),
    APP_VERSION("App Version"),
    VERSION_CODE("Version Code"),
    INSTALLATION_DATE("Installed");

    private String name;

    private ApplicationInfoField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
