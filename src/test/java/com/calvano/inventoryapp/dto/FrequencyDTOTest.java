/*
 * Checks how DTOUtils builds and reads a FrequencyDTO tree parsed from COUNT: trimming of empty
 * branches, finding one item id in several places, merging the counts of those places, completion
 * and variance decisions, and clearing. Each test parses COUNT afresh, so counts set in one test
 * never reach another.
 */
package com.calvano.inventoryapp.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

/**
 * The tree rules of FrequencyDTO that DTOUtils rests on, on a count as the POS sends it.
 */
public class FrequencyDTOTest {

    /**
     * Storage has only an empty sublocation, and the Cooler has one empty and one filled
     * sublocation. Item 11, Lemons with 6 on hand at unit price 50, sits both in the Cooler's
     * Shelf A and in the Bar's Back bar.
     */
    private static final String COUNT = "{\"name\":\"Weekly\",\"scheduled\":true,\"locations\":["
            + "{\"id\":1,\"name\":\"Cooler\",\"sublocations\":["
            + "{\"name\":\"Empty shelf\",\"items\":[]},"
            + "{\"name\":\"Shelf A\",\"items\":[{\"id\":10,\"name\":\"Milk\",\"onHand\":4},{\"id\":11,\"name\":\"Lemons\",\"onHand\":6,\"unitPrice\":50,\"expectedVariance\":100}]}]},"
            + "{\"id\":2,\"name\":\"Storage\",\"sublocations\":[{\"name\":\"Rack\",\"items\":[]}]},"
            + "{\"id\":3,\"name\":\"Bar\",\"sublocations\":[{\"name\":\"Back bar\",\"items\":[{\"id\":11,\"name\":\"Lemons\",\"onHand\":6,\"unitPrice\":50,\"expectedVariance\":100}]}]}]}";

    @Test
    public void trimmedTreeDropsEmptyBranchesAndSharesItsItems() {
        final FrequencyDTO frequency = DTOUtils.createFromJSON(COUNT, FrequencyDTO.class);
        final FrequencyDTO trimmed = DTOUtils.getNonEmptyTree(frequency);

        // Storage drops out because its only sublocation is empty, which leaves the Cooler and the
        // Bar. The Cooler keeps Shelf A alone.
        assertEquals(2, trimmed.getLocations().size());
        assertEquals("Bar", trimmed.getLocations().get(1).getName());
        assertEquals(1, trimmed.getLocations().get(0).getSublocations().size());

        final TreePosition lemons = new TreePosition();
        lemons.setLocation(0);
        lemons.setSublocation(0);
        // Location 0, sublocation 0, position 1 of the trimmed tree is the Lemons row of Shelf A.
        lemons.setPosition(1);
        // A count made on the trimmed tree is a count of the frequency the POS gets.
        assertSame(frequency.getLocations().get(0).getSublocations().get(1).getItems().get(1), trimmed.getItemAt(lemons));
        trimmed.getItemAt(lemons).updateCount(2);

        // The place asked about is left out, so item 11's only other place is the Bar. Its
        // toString joins the location and sublocation names.
        final List<TreePosition> others = DTOUtils.getOtherLocations(trimmed, lemons);
        assertEquals(1, others.size());
        assertEquals("Bar > Back bar", others.get(0).toString());
        trimmed.getItemAt(others.get(0)).updateCount(3);

        // The merged item sums the count of every occurrence: 2 + 3 = 5. Both counted occurrences
        // of item 11 make one counted item.
        assertEquals(5f, DTOUtils.getMergedItem(frequency, 11).getCount(), 0f);
        assertEquals(1, DTOUtils.countCountedItems(frequency));
    }

    @Test
    public void varianceDecisionAndCompletionTakeEveryPlace() {
        final FrequencyDTO frequency = DTOUtils.createFromJSON(COUNT, FrequencyDTO.class);
        final ItemDTO cooler = frequency.getLocations().get(0).getSublocations().get(1).getItems().get(1);
        final ItemDTO bar = frequency.getLocations().get(2).getSublocations().get(0).getItems().get(0);
        // With nothing counted, neither of item 11's two places adds to completion.
        assertEquals(0f, DTOUtils.calculateItemCompletion(frequency, bar), 0f);

        // 2 under at 50 cents: -$1.00, on the edge of the $1.00 band.
        cooler.updateCount(4);
        // Counting one of the two places gives a completion of 1/2, whichever occurrence is
        // passed.
        assertEquals(0.5f, DTOUtils.calculateItemCompletion(frequency, bar), 0f);
        assertEquals(0, DTOUtils.decideVariance(frequency, bar));
        cooler.updateCount(3);
        // One fewer makes 3 under, which at 50 is -150 and beyond the band of 100, so the decision
        // is -1.
        assertEquals(-1, DTOUtils.decideVariance(frequency, bar));
        // The Bar's count is added: 9 against 6 on hand.
        bar.updateCount(6);
        // The merged 3 over is +150, outside the band, so the decision is 1. It is taken on the
        // merged count even though the Cooler occurrence is passed.
        assertEquals(1, DTOUtils.decideVariance(frequency, cooler));
        assertEquals(1f, DTOUtils.calculateItemCompletion(frequency, cooler), 0f);

        final ItemDTO nowhere = cooler.clone();
        nowhere.setId(99);
        // An id that is found in no place gives NaN rather than 0.
        assertTrue(Float.isNaN(DTOUtils.calculateItemCompletion(frequency, nowhere)));
    }

    @Test
    public void clearCountsClearsEveryPlace() {
        final FrequencyDTO frequency = DTOUtils.createFromJSON(COUNT, FrequencyDTO.class);
        // Freshly parsed, no merged item is counted yet.
        for (ItemDTO item : DTOUtils.getMergedItemList(frequency)) {
            assertFalse(item.hasBeenCounted());
        }
        frequency.getLocations().get(2).getSublocations().get(0).getItems().get(0).updateCount(1);
        assertTrue(DTOUtils.getMergedItem(frequency, 11).hasBeenCounted());

        // Only the Bar's occurrence is counted here, so a zero count afterwards shows that the
        // clear reaches every location. The scheduled flag from the JSON survives it.
        frequency.clearCounts();

        assertEquals(0, DTOUtils.countCountedItems(frequency));
        assertTrue(frequency.isScheduled());
    }
}
