package com.calvano.inventoryapp.dto;

/**
 * Implemented by objects shown in a label with a fill proportional to progress.
 */
public interface FillableTextViewEnabled {

    /**
     *
     * @return Text to be displayed in the label.
     */
    String getName();

    /**
     *
     * @return 0 - 1 value with the proportion of completion
     */
    float getPercentage();
}
