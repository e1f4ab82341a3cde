/*
 * Constants hold readable labels, returned by getName, that Utils.getDeviceInfo uses as map keys
 * for android.os.Build values.
 */
package com.calvano.inventoryapp;

public enum DeviceInfoField {
    VERSION_RELEASE("Version Release"),
    DEVICE_NAME("Device Name"),
    DEVICE_MODEL("Device Model"),
    PRODUCT_NAME( "Product Name"),
    DEVICE_BRAND("Device Brand"),
    BUILD_DISPLAY("Build Display"),
    CPU_ABI("CPU ABI"),
    CPU_ABI2("CPU ABI2"),
    HARDWARE("Hardware"),
    BUILD_ID("Build ID"),
    MANUFACTURER("Manufacturer"),
    SERIAL_NUMBER("Serial Number"),
    USER("User"),
    HOST("Host");

    /**
     * These labels are put after system properties, so they replace any property with the same
     * name.
     */
    private String name;

    private DeviceInfoField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
