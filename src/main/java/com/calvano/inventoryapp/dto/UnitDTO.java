/*
 * Describes a unit of measure by a conversion factor, so units can be compared, converted between,
 * and passed through Android Parcels or Java serialization. Parcel support pairs writeToParcel
 * with the private Parcel constructor, which CREATOR calls to rebuild instances.
 */
package com.calvano.inventoryapp.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UnitDTO implements Parcelable, Comparable<UnitDTO>, Serializable {
    private String name;
    private double conversion;
    private boolean vendorUnit;
    private String id;
    private String description;

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public double getConversion() {
        return conversion;
    }

    public final void setConversion(double conversion) {
        this.conversion = conversion;
    }

    public boolean isVendorUnit() {
        return vendorUnit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UnitDTO() {}

    public String getDescriptionOrEmpty() {
        // Lets callers show a description without a null check.
        return description == null? "" : description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the private Parcel constructor.
        dest.writeString(name);
        dest.writeDouble(conversion);
        dest.writeString(id);
        dest.writeString(description);
        // vendorUnit travels as the byte 1 or 0 and is restored by testing for nonzero.
        dest.writeByte((byte) (vendorUnit ? 1 : 0));
    }

    public static final Parcelable.Creator<UnitDTO> CREATOR =
            new Parcelable.Creator<UnitDTO>() {

                @Override
                public UnitDTO createFromParcel(Parcel parcel) {
                    return new UnitDTO(parcel);
                }

                @Override
                public UnitDTO[] newArray(int size) {
                    return new UnitDTO[size];
                }
            };

    public Double convertTo(UnitDTO newUnit) {
        // Returns how many of newUnit fit in this unit, e.g. a unit with conversion 12 converted
        // to one with conversion 1 gives 12.0. Null signals a zero divisor instead of an infinite
        // or NaN result.
        return newUnit.conversion == 0 ? null : this.conversion / newUnit.conversion;
    }

    private UnitDTO(Parcel in) {
        this.name = in.readString();
        this.conversion = in.readDouble();
        this.id = in.readString();
        this.description = in.readString();
        this.vendorUnit = in.readByte() != 0;
    }

    @Override
    public int compareTo(UnitDTO compared) {
        // Orders units by descending conversion: 12 against 1 gives signum(11) = 1, negated to -1,
        // so the larger unit sorts first. Equal conversions compare as 0.
        return (int) -Math.signum(conversion - compared.getConversion());
    }


}
