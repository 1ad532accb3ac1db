/*
 * Starts the naming service and the container as separate processes, with the Calculator jar
 * already in deploy/, then gets a client view from the remote factory over IIOP. All tests share
 * that one view and cover business calls, checked and runtime exceptions crossing the wire, and
 * the ClientView methods. A Java serialization round trip of RemoteMethod is done in the test JVM
 * alone. The container process is destroyed after all tests.
 */
package org.quavera.ejb.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.ejb.EJBException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quavera.ejb.ClientView;
import org.quavera.ejb.RemoteMethod;
import org.quavera.ejb.testbeans.Calculator;
import org.quavera.ejb.testbeans.CalculatorBean;
import org.quavera.ejb.testbeans.CalculatorException;

/** Calls over RMI-IIOP to a bean in a container started as the README starts it. */
class RemoteCallTest {

    @TempDir
    static File dir;
    static TestPrograms.Program container;
    static Calculator calculator;

    @BeforeAll
    static void startContainerWithBean() throws Exception {
        int port = TestPrograms.nameService();
        // The jar is in deploy/ before the container starts, so it is deployed without any later
        // copy. The mkdirs in container then finds the directory already there.
        new File(dir, "deploy").mkdirs();
        TestPrograms.jar(new File(dir, "deploy"), "calculator.jar",
            Calculator.class, CalculatorBean.class, CalculatorException.class);
        container = TestPrograms.container(dir, port);
        // With only one jar present, any End deploying line means it is deployed.
        container.await("End deploying", 1);
        // The Reference names the bean through ejb-link and the business interface through remote.
        calculator = (Calculator) TestPrograms.remoteFactory(port)
            .getClientView(TestPrograms.reference("Calculator", Calculator.class.getName()));
    }

    @AfterAll
    static void stopContainer() {
        container.process.destroy();
    }

    @Test
    void callsBusinessMethodsRemotely() {
        assertEquals("Hello Ada", calculator.greet("Ada"));
        assertEquals(5, calculator.add(2, 3));
        // A negative sum checks that int arguments and results keep their sign across the wire.
        assertEquals(-1, calculator.add(2, -3));
        // Calling reset first makes the counts 1 then 2, whatever order the tests sharing this
        // view run in. No other test calls count or reset.
        calculator.reset();
        assertEquals(1, calculator.count());
        assertEquals(2, calculator.count());
    }

    @Test
    void deliversBeanExceptionsRemotely() {
        // A declared exception arrives as its own class with its message. A runtime one arrives
        // wrapped in EJBException, and its cause keeps both class and message.
        CalculatorException refused = assertThrows(CalculatorException.class, () -> calculator.refuse("no"));
        assertEquals("no", refused.getMessage());
        EJBException crashed = assertThrows(EJBException.class, () -> calculator.crash("boom"));
        assertEquals(IllegalStateException.class, crashed.getCause().getClass());
        assertEquals("boom", crashed.getCause().getMessage());
        // The view still answers after two failed calls.
        assertEquals("Hello again", calculator.greet("again"));
    }

    @Test
    void answersClientViewMethodsRemotely() {
        ClientView view = (ClientView) calculator;
        assertEquals(Calculator.class.getName(), view.ejb_getInterface());
        assertEquals("Calculator", view.ejb_getInstanceID().getBeanName());
    }

    @Test
    void readsARemoteMethodBackOutsideTheServer() throws Exception {
        // Runs in the test JVM with no container involved. java.lang.reflect.Method is not
        // Serializable, so the test checks that RemoteMethod comes back with an equal Method and
        // equal arguments.
        RemoteMethod sent = new RemoteMethod("Calculator");
        sent.setMethod(Calculator.class.getMethod("add", int.class, int.class));
        sent.setArguments(new Object[] {2, 3});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(sent);
        }
        RemoteMethod read = (RemoteMethod) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(sent.getMethod(), read.getMethod());
        assertArrayEquals(sent.getArguments(), read.getArguments());
    }
}
