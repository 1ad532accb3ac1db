/*
 * Business interface of the test stateless bean, called in the test JVM and over IIOP; refuse
 * declares a checked exception, while crash throws an unchecked one.
 */
package org.quavera.ejb.testbeans;

public interface Calculator {

    String greet(String name);

    int add(int a, int b);

    int count();

    void reset();

    void refuse(String reason) throws CalculatorException;

    void crash(String reason);
}
