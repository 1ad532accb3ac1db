/*
 * Runs the container as its own java process in a temporary directory and checks its log. The
 * tests cover the start and stop messages, binding of the remote factory in the naming service,
 * and failure without a naming service. They also cover deploying jars moved into deploy/ while it
 * runs, including files that are not jars or not archives, and a deploy directory made after
 * start.
 */
package org.quavera.ejb.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.ejb.EJBException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quavera.ejb.testbeans.Calculator;
import org.quavera.ejb.testbeans.CalculatorBean;
import org.quavera.ejb.testbeans.CalculatorException;
import org.quavera.ejb.testbeans.CartBean;

/** Starting, stopping and hot deploy of the container as main runs it. */
class ContainerTest {

    @TempDir
    File dir;

    @Test
    void startsBindsTheFactoryAndStopsOnSigterm() throws Exception {
        int port = TestPrograms.nameService();
        TestPrograms.Program container = TestPrograms.container(dir, port);
        container.await("Starting EJB Container... done.", 1);

        // A successful lookup shows the container bound its factory under IIOPRemoteObjectFactory
        // at this naming port.
        assertNotNull(TestPrograms.remoteFactory(port));

        container.process.toHandle().destroy(); // SIGTERM; Process.destroy would also close its output
        // Waits up to 30 s for the process to exit before looking for the stop message in the
        // output collected.
        assertTrue(container.process.waitFor(30, TimeUnit.SECONDS));
        container.await("Stopping EJB Container... done.", 1);
    }

    @Test
    void failsAtStartWithoutNamingService() throws Exception {
        // Nothing listens on a fresh free port, so the constructor is expected to fail with
        // EJBException. The property is JVM-wide and stays set after this test.
        System.setProperty("org.quavera.ejb.orbport", String.valueOf(TestPrograms.freePort()));
        assertThrows(EJBException.class, () -> new EJBContainerImpl(dir));
    }

    @Test
    void hotDeploysJarsCopiedIntoDeploy() throws Exception {
        TestPrograms.Program container = TestPrograms.container(dir, TestPrograms.nameService());
        container.await("Starting EJB Container... done.", 1);

        // Each file is made in dir and then moved, so deploy/ only ever sees complete files.
        copy(TestPrograms.jar(dir, "calculator.jar", Calculator.class, CalculatorBean.class, CalculatorException.class));
        copy(Files.writeString(new File(dir, "notes.txt").toPath(), "not a jar").toFile());
        copy(Files.writeString(new File(dir, "broken.jar").toPath(), "not a zip").toFile());
        container.await("found stateless bean 'Calculator' in class " + CalculatorBean.class.getName(), 1);
        container.await("End deploying './deploy/calculator.jar'", 1);
        container.await("Start deploying './deploy/broken.jar'", 1);

        copy(TestPrograms.jar(dir, "cart.jar", CartBean.class));
        container.await("found stateful bean 'CartBean' in class " + CartBean.class.getName(), 1);
        container.await("End deploying './deploy/cart.jar'", 1);
        // After cart.jar has deployed, the broken jar is expected to have been tried exactly
        // twice, with its ZipException in the log. calculator.jar, once deployed, is tried only
        // once, and notes.txt, which is not a .jar, never appears.
        assertEquals(2, container.count("Start deploying './deploy/broken.jar'"), container.output());
        assertTrue(container.output().contains("java.util.zip.ZipException"), container.output());
        assertEquals(1, container.count("Start deploying './deploy/calculator.jar'"), container.output());
        assertEquals(0, container.count("notes.txt"), container.output());
        container.process.destroy();
    }

    @Test
    void deploysIntoADeployDirectoryMadeAfterStart() throws Exception {
        // Uses start rather than container, so no deploy/ exists when the container starts.
        TestPrograms.Program container = TestPrograms.start(dir, "-Dorg.quavera.ejb.orbport=" + TestPrograms.nameService(),
            "-Dorg.quavera.ejb.server=true", "org.quavera.ejb.impl.EJBContainerImpl");
        container.await("Starting EJB Container... done.", 1);
        Thread.sleep(1000); // the deployer's first scan finds no deploy/

        new File(dir, "deploy").mkdir();
        copy(TestPrograms.jar(dir, "calculator.jar", Calculator.class, CalculatorBean.class, CalculatorException.class));
        container.await("End deploying './deploy/calculator.jar'", 1);
        container.process.destroy();
    }

    /** Moves a finished file into deploy/, as a user's copy lands there. */
    private void copy(File file) throws Exception {
        Files.move(file.toPath(), new File(dir, "deploy/" + file.getName()).toPath());
    }
}
