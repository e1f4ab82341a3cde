package com.calvano.inventoryapp.misc.calculator;

/**
 * A running-total calculator with plus and minus. Digits build the entry; plus, minus and equals
 * apply the pending operation to the total. Starting with a value shows it until a digit is typed,
 * which starts a new number in its place.
 */
public class CalculatorLogic {
    private static final int MAX_DIGITS = 9;
    private static final char NONE = 0;

    private final float restored;
    private float total;
    private final StringBuilder entry = new StringBuilder();
    private char pending = NONE;

    public CalculatorLogic(float initialValue) {
        restored = initialValue;
        total = initialValue;
    }

    /**
     * The value the calculator started with.
     */
    public float restoredValue() {
        return restored;
    }

    /**
     * The number being typed, or the total when none is.
     */
    public float getCurrentValue() {
        return entry.length() == 0 ? total : parseEntry();
    }

    public void processNumber(int digit) {
        if (digitCount() >= MAX_DIGITS) {
            return;
        }
        if (entry.length() == 1 && entry.charAt(0) == '0') {
            entry.setLength(0);
        }
        entry.append(digit);
    }

    public void fncDot() {
        if (entry.indexOf(".") < 0) {
            entry.append(entry.length() == 0 ? "0." : ".");
        }
    }

    /**
     * Removes the last typed character. With nothing typed it edits the shown total.
     */
    public void fncDelete() {
        if (entry.length() == 0 && pending == NONE) {
            entry.append(plain(total));
            total = 0;
        }
        if (entry.length() > 0) {
            entry.setLength(entry.length() - 1);
        }
    }

    public float fncPlus() {
        return operation('+');
    }

    public float fncMinus() {
        return operation('-');
    }

    /**
     * Applies the pending operation; returns the total.
     */
    public float fncEquals() {
        apply();
        pending = NONE;
        return total;
    }

    public void fncClean() {
        total = 0;
        entry.setLength(0);
        pending = NONE;
    }

    private float operation(char operator) {
        apply();
        pending = operator;
        return total;
    }

    private void apply() {
        if (entry.length() == 0) {
            return;
        }
        float value = parseEntry();
        if (pending == '+') {
            total += value;
        } else if (pending == '-') {
            total -= value;
        } else {
            total = value;
        }
        entry.setLength(0);
    }

    /**
     * The typed text as a number; a bare "-" left by deleting counts as 0.
     */
    private float parseEntry() {
        try {
            return Float.parseFloat(entry.toString());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private int digitCount() {
        int count = 0;
        for (int i = 0; i < entry.length(); i++) {
            if (Character.isDigit(entry.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * The value without exponent or a trailing ".0", e.g. 12.0 gives "12".
     */
    private static String plain(float value) {
        String text = new java.math.BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
        return "0".equals(text) ? "" : text;
    }
}
