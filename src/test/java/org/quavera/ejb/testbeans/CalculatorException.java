/*
 * Checked exception that Calculator.refuse declares; the tests expect it to reach callers
 * unwrapped, with its message.
 */
package org.quavera.ejb.testbeans;

public class CalculatorException extends Exception {

    private static final long serialVersionUID = 1L;

    public CalculatorException(String message) {
        super(message);
    }
}
