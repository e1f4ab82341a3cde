/*
 * Tests CalculatorLogic on its own, without views. Each case starts from an initial value, types
 * digits through processNumber one at a time, and checks getCurrentValue and the results of the
 * operator methods.
 */
package com.calvano.inventoryapp.misc.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The keypad's rules, shared by the item details keypad and the calculator dialog. */
public class CalculatorLogicTest {

    @Test
    public void theRestoredValueShowsUntilANumberIsTyped() {
        final CalculatorLogic logic = new CalculatorLogic(3f);
        assertEquals(3f, logic.restoredValue(), 0f);
        assertEquals(3f, logic.getCurrentValue(), 0f);
        // Typing 0, 0, 7 replaces the shown 3 with 7, and the leading zeros are dropped.
        // restoredValue still gives the initial 3.
        type(logic, 0, 0, 7);
        assertEquals(7f, logic.getCurrentValue(), 0f);
        assertEquals(7f, logic.fncEquals(), 0f);
        assertEquals(3f, logic.restoredValue(), 0f);

        // Plus on the restored value adds to it.
        final CalculatorLogic more = new CalculatorLogic(3f);
        assertEquals(3f, more.fncPlus(), 0f);
        type(more, 2);
        assertEquals(5f, more.fncEquals(), 0f);
    }

    @Test
    public void plusAndMinusReturnTheRunningTotal() {
        final CalculatorLogic logic = new CalculatorLogic(0f);
        type(logic, 1, 2);
        // Plus returns the total so far: 12. After 3 is typed, minus returns 15, which is 12 plus
        // 3.
        assertEquals(12f, logic.fncPlus(), 0f);
        type(logic, 3);
        assertEquals(15f, logic.fncMinus(), 0f);
        // A second minus with nothing typed leaves the total at 15. Typing 20 and pressing equals
        // gives 15 minus 20, which is -5.
        assertEquals(15f, logic.fncMinus(), 0f);
        type(logic, 2, 0);
        assertEquals(-5f, logic.fncEquals(), 0f);
        logic.fncClean();
        // fncClean brings the value to 0, and the next number starts a new total.
        assertEquals(0f, logic.getCurrentValue(), 0f);
        type(logic, 4);
        assertEquals(4f, logic.fncEquals(), 0f);
    }

    @Test
    public void dotDeleteAndLength() {
        final CalculatorLogic logic = new CalculatorLogic(0f);
        // A dot with nothing typed starts at 0. The second dot is ignored, so 5 and 2 give 0.52.
        logic.fncDot();
        type(logic, 5);
        logic.fncDot();
        type(logic, 2);
        assertEquals(0.52f, logic.getCurrentValue(), 0f);
        logic.fncDelete();
        assertEquals(0.5f, logic.getCurrentValue(), 0f);

        // With nothing typed, delete edits the value shown.
        final CalculatorLogic shown = new CalculatorLogic(12.5f);
        // From 12.5, three deletes give 12. (shown as 12), then 12, then 1.
        shown.fncDelete();
        assertEquals(12f, shown.getCurrentValue(), 0f);
        shown.fncDelete();
        shown.fncDelete();
        assertEquals(1f, shown.fncEquals(), 0f);

        // Nine digits at most.
        final CalculatorLogic longest = new CalculatorLogic(0f);
        // The tenth digit is dropped, so the value stops at 123456789.
        type(longest, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1);
        assertEquals(123456789f, longest.getCurrentValue(), 0f);
    }

    private static void type(final CalculatorLogic logic, final int... digits) {
        for (int digit : digits) {
            logic.processNumber(digit);
        }
    }
}
