/*
 * Deploys the Calculator and CartBean jars into one container in the test JVM and starts it. It
 * then checks what getAllEJB, getEJB by name and by JNDI Reference, and getEJBProperties report.
 * One container serves every test in the class and is stopped after them.
 */
package org.quavera.ejb.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quavera.ejb.EJB;
import org.quavera.ejb.testbeans.Calculator;
import org.quavera.ejb.testbeans.CalculatorBean;
import org.quavera.ejb.testbeans.CalculatorException;
import org.quavera.ejb.testbeans.CartBean;

/** The EJBContainer queries on a started container after two jars are deployed. */
class ContainerQueriesTest {

    @TempDir
    static File dir;
    static EJBContainerImpl container;

    @BeforeAll
    static void deployTwoJars() throws Exception {
        // The jars are written straight into dir, which is the container's deploy directory here.
        TestPrograms.jar(dir, "calculator.jar", Calculator.class, CalculatorBean.class, CalculatorException.class);
        TestPrograms.jar(dir, "cart.jar", CartBean.class);
        container = TestPrograms.inJvmContainer(dir);
        container.start();
        // Waits up to 30 s, checking every 100 ms, until both beans are deployed after start. The
        // loop body is empty because the update step sleeps. On timeout the loop falls through and
        // the tests fail on their own assertions.
        for (long end = System.currentTimeMillis() + 30000; container.getAllEJB().size() < 2
            && System.currentTimeMillis() < end; Thread.sleep(100)) {
        }
    }

    @AfterAll
    static void stopContainer() {
        container.stop();
    }

    @Test
    void getAllEJBHoldsTheBeansOfBothJars() {
        Set<String> names = new HashSet<String>();
        for (EJB ejb : container.getAllEJB()) {
            names.add(ejb.getName());
        }
        // Calculator is the name given in @Stateless. CartBean's @Stateful gives no name, and the
        // test expects its simple class name.
        assertEquals(Set.of("Calculator", "CartBean"), names);
    }

    @Test
    void getEJBByReferenceFindsTheLinkedBean() {
        // A Reference is resolved through its ejb-link. The test expects the same object that
        // getEJB returns for that name, with or without a remote address, and null for an unknown
        // link.
        assertSame(container.getEJB("Calculator"),
            container.getEJB(TestPrograms.reference("Calculator", Calculator.class.getName())));
        assertSame(container.getEJB("CartBean"), container.getEJB(TestPrograms.reference("CartBean", null)));
        assertNull(container.getEJB(TestPrograms.reference("Missing", null)));
    }

    @Test
    void getEJBPropertiesGivesWhereTheFactoryIsBound() throws Exception {
        // orbport is expected to equal the naming service port that inJvmContainer put in the
        // system properties.
        assertEquals("localhost", container.getEJBProperties().getProperty("org.quavera.ejb.orbhost"));
        assertEquals(String.valueOf(TestPrograms.nameService()),
            container.getEJBProperties().getProperty("org.quavera.ejb.orbport"));
    }
}
