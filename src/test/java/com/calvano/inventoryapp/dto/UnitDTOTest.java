/*
 * Writes a UnitDTO parsed from JSON into a Parcel, reads it back through CREATOR, and checks each
 * of its five fields on the copy.
 */
package com.calvano.inventoryapp.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A unit keeps what the POS sent for it through a parcel, as the conversion table's arguments take it. */
@RunWith(RobolectricTestRunner.class)
public class UnitDTOTest {

    @Test
    public void parcelKeepsEveryField() {
        final UnitDTO unit = DTOUtils.createFromJSON(
                "{\"id\":\"401-3\",\"name\":\"bag\",\"conversion\":20,\"vendorUnit\":true,\"description\":\"Bag of 20\"}", UnitDTO.class);
        final Parcel parcel = Parcel.obtain();
        unit.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before CREATOR
        // reads from it.
        parcel.setDataPosition(0);
        final UnitDTO copy = UnitDTO.CREATOR.createFromParcel(parcel);

        assertEquals("bag", copy.getName());
        // A delta of 0 requires the conversion to come back as exactly 20.
        assertEquals(20, copy.getConversion(), 0);
        assertEquals("401-3", copy.getId());
        assertEquals("Bag of 20", copy.getDescription());
        assertTrue(copy.isVendorUnit());
    }
}
