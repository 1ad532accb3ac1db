/*
 * Deploys the Calculator jar into a container in the test JVM, without calling start, and gets
 * client views through EJBObjectFactory as a JNDI lookup would. It checks business calls, how
 * checked and runtime bean exceptions reach the caller, the ClientView methods, and that a
 * Reference without a remote interface yields null.
 */
package org.quavera.ejb.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import javax.ejb.EJBException;
import javax.naming.Reference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quavera.ejb.ClientView;
import org.quavera.ejb.EJBObjectFactory;
import org.quavera.ejb.testbeans.Calculator;
import org.quavera.ejb.testbeans.CalculatorBean;
import org.quavera.ejb.testbeans.CalculatorException;

/** Calls in the container's JVM through the JNDI ObjectFactory. */
class InJvmCallTest {

    @TempDir
    static File dir;

    @BeforeAll
    static void deployBean() throws Exception {
        // deploy is given the jar file directly, so no scan of a deploy directory is involved.
        TestPrograms.inJvmContainer(dir).deploy(TestPrograms.jar(dir, "calculator.jar",
            Calculator.class, CalculatorBean.class, CalculatorException.class));
    }

    private static Object view(Reference reference) throws Exception {
        // The name, context and environment arguments are null, and in these tests the factory
        // works from the Reference alone.
        return new EJBObjectFactory().getObjectInstance(reference, null, null, null);
    }

    @Test
    void callsThroughObjectFactory() throws Exception {
        Calculator calculator = (Calculator) view(TestPrograms.reference("Calculator", Calculator.class.getName()));

        assertEquals("Hello Ada", calculator.greet("Ada"));
        assertEquals(5, calculator.add(2, 3));
        // reset comes first so that the counter starts from 0. The test expects both count calls
        // to reach that bean state, giving 1 then 2.
        calculator.reset();
        assertEquals(1, calculator.count());
        assertEquals(2, calculator.count());
        // The declared CalculatorException reaches the caller as itself, with its message, while
        // the runtime IllegalStateException arrives inside an EJBException.
        assertEquals("no", assertThrows(CalculatorException.class, () -> calculator.refuse("no")).getMessage());
        assertEquals(IllegalStateException.class,
            assertThrows(EJBException.class, () -> calculator.crash("boom")).getCause().getClass());
        // The view also implements ClientView, reporting the interface named in the Reference and
        // the bean name from its ejb-link.
        assertEquals(Calculator.class.getName(), ((ClientView) calculator).ejb_getInterface());
        assertEquals("Calculator", ((ClientView) calculator).ejb_getInstanceID().getBeanName());
    }

    @Test
    void referenceWithoutRemoteOrLocalGivesNull() throws Exception {
        // With no remote address, the Reference's class name is java.lang.Object.
        assertNull(view(TestPrograms.reference("Calculator", null)));
    }
}
