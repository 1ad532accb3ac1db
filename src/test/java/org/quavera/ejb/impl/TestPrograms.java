/*
 * Helpers that the tests share to run programs and build inputs. start launches a java process in
 * a given directory with the build's classes and libraries. Program collects that process's output
 * on a background thread so tests can poll for log lines. nameService runs the naming service once
 * per test JVM, and containers, in a process or in this JVM, are pointed at its port. jar,
 * reference and remoteFactory build bean jars from compiled test classes, JNDI References and a
 * narrowed remote factory.
 */
package org.quavera.ejb.impl;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.naming.InitialContext;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.rmi.PortableRemoteObject;

import org.quavera.ejb.IIOPRemoteObjectFactory;

/**
 * Starts the naming stand-in and the container with the README's commands, and builds bean jars
 * from compiled test classes.
 */
final class TestPrograms {

    /**
     * Shared by every test class in the JVM and set once under nameService's lock.
     */
    private static Program nameService;
    private static int nameServicePort;

    /** Output of a started program, read as it comes. */
    static final class Program {
        final Process process;
        /**
         * A StringBuffer, because the reader thread appends while test threads read.
         */
        private final StringBuffer out = new StringBuffer();

        Program(Process process) {
            this.process = process;
            // Drains the process output until it closes, so the child never blocks on a full pipe
            // and every line is kept. A read error ends collection silently.
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null;) {
                        out.append(line).append('\n');
                    }
                } catch (IOException ignored) {
                }
            });
            // Daemon, so a reader still waiting on a child does not keep the test JVM alive.
            reader.setDaemon(true);
            reader.start();
            // Kills the child when the test JVM exits, so no container or naming service outlives
            // the run.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroyForcibly));
        }

        String output() {
            return out.toString();
        }

        int count(String text) {
            // Counts non-overlapping occurrences of the literal text. Limit -1 keeps trailing
            // empty pieces, so the count is pieces minus 1. For example, "go ready" with "ready"
            // gives ["go ", ""], so 1. Without -1 it would give ["go "], so 0.
            return output().split(java.util.regex.Pattern.quote(text), -1).length - 1;
        }

        void await(String text, int times) throws InterruptedException {
            // Polls every 100 ms for up to 30 s. The count is checked before the deadline, and on
            // timeout the failure message carries the output so far.
            for (long end = System.currentTimeMillis() + 30000; count(text) < times; Thread.sleep(100)) {
                if (System.currentTimeMillis() > end) {
                    fail("no '" + text + "' in:\n" + output());
                }
            }
        }
    }

    static Program start(File dir, String... args) throws IOException {
        // Made absolute before the child's working directory is set to dir, so the classpath still
        // points into this build.
        File target = new File("target").getAbsoluteFile();
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(target + "/classes" + File.pathSeparator + target + "/lib/*");
        command.addAll(Arrays.asList(args));
        // stderr is merged into the same output, so stack traces can be awaited and counted too.
        return new Program(new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start());
    }

    /** The naming stand-in, started once on a free port; returns that port. */
    static synchronized int nameService() throws Exception {
        // Started on the first call only. Later calls, from any test class, reuse the port.
        if (nameService == null) {
            nameServicePort = freePort();
            nameService = start(new File("."), "NameService", String.valueOf(nameServicePort));
            // NameService prints its ready line after setting up the naming service and just
            // before running the ORB.
            nameService.await("ready", 1);
        }
        return nameServicePort;
    }

    static int freePort() throws IOException {
        // Binding port 0 lets the OS pick an unused port. The socket is closed before the number
        // is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The container as the README starts it, in dir (which holds deploy/). */
    static Program container(File dir, int port) throws IOException {
        // deploy/ exists before the process starts, so jars moved in later land where the
        // container reads them.
        new File(dir, "deploy").mkdirs();
        return start(dir, "-Dorg.quavera.ejb.orbport=" + port, "-Dorg.quavera.ejb.server=true",
            "org.quavera.ejb.impl.EJBContainerImpl");
    }

    /** A container in this JVM, bound in the naming stand-in. */
    static EJBContainerImpl inJvmContainer(File deployDir) throws Exception {
        // orbport is a JVM-wide system property, so it is set again on each call before the
        // container is built.
        System.setProperty("org.quavera.ejb.orbport", String.valueOf(nameService()));
        return new EJBContainerImpl(deployDir);
    }

    /** A jar in dir holding the compiled classes given. */
    static File jar(File dir, String name, Class<?>... classes) throws IOException {
        File file = new File(dir, name);
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
            for (Class<?> clazz : classes) {
                // Class files are read as resources under their binary names. Only the classes
                // passed in are added, so any nested class would have to be listed too.
                String entry = clazz.getName().replace('.', '/') + ".class";
                jar.putNextEntry(new JarEntry(entry));
                try (InputStream in = clazz.getClassLoader().getResourceAsStream(entry)) {
                    in.transferTo(jar);
                }
            }
        }
        return file;
    }

    static IIOPRemoteObjectFactory remoteFactory(int port) throws Exception {
        // The corbaname URL asks IIOP 1.2 on localhost at the naming port for the name
        // IIOPRemoteObjectFactory.
        Object found = new InitialContext().lookup("corbaname:iiop:1.2@localhost:" + port + "#IIOPRemoteObjectFactory");
        // narrow turns the IIOP object reference into a typed stub, which a plain cast cannot do.
        return (IIOPRemoteObjectFactory) PortableRemoteObject.narrow(found, IIOPRemoteObjectFactory.class);
    }

    static Reference reference(String beanName, String remote) {
        // Without a remote interface, the Reference's class name is java.lang.Object and no remote
        // address is added. ejb-link always names the bean.
        Reference reference = new Reference(remote == null ? Object.class.getName() : remote);
        reference.add(new StringRefAddr("ejb-link", beanName));
        if (remote != null) {
            reference.add(new StringRefAddr("remote", remote));
        }
        return reference;
    }

    private TestPrograms() {
    }
}
