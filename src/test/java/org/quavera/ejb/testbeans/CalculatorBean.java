/*
 * Stateless test bean named Calculator that exposes Calculator as its remote interface; it greets,
 * adds, counts calls in a field and throws a checked or unchecked exception on demand.
 */
package org.quavera.ejb.testbeans;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless(name = "Calculator")
@Remote(Calculator.class)
public class CalculatorBean implements Calculator {

    /**
     * Counter per bean instance. The tests expect reset followed by two count calls to give 1 then
     * 2.
     */
    private int calls;

    public String greet(String name) {
        return "Hello " + name;
    }

    public int add(int a, int b) {
        return a + b;
    }

    public int count() {
        return ++calls;
    }

    public void reset() {
        calls = 0;
    }

    public void refuse(String reason) throws CalculatorException {
        throw new CalculatorException(reason);
    }

    public void crash(String reason) {
        throw new IllegalStateException(reason);
    }
}
