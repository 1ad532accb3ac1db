/*
 * Checks three rules of DefaultChainsManager and the invocation contexts without starting a
 * container. register hands out one index per distinct interceptor. A context runs a chain's
 * interceptors in order, and a repeated proceed resumes after the caller.
 * RequestEJBInvocationContext maps each kind of bean exception to ApplicationException or
 * EJBException.
 */
package org.quavera.ejb.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;

import org.junit.jupiter.api.Test;
import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.EJBInterceptor;
import org.quavera.ejb.EJBInvocationContext;
import org.quavera.ejb.InstanceID;

/** The rules that every chain rests on: interceptor indexes, chain order, exception mapping. */
class ChainRulesTest {

    @Test
    void registerGivesEqualInterceptorsOneIndex() {
        // Indexes are given from 0 in order of first registration. A second instance of a class
        // built without arguments gets the first instance's index. The test expects
        // StatelessProxyInstanceCreation with a new argument ("a.B") to count as new and get 3,
        // and with the same argument ("a.A") to get its old index 1.
        DefaultChainsManager manager = new DefaultChainsManager(null);
        assertEquals(0, manager.register(new Interceptor_StatelessInstanceGetter()));
        assertEquals(1, manager.register(new Interceptor_StatelessProxyInstanceCreation("a.A")));
        assertEquals(2, manager.register(new Interceptor_NewStatelessContext()));
        assertEquals(0, manager.register(new Interceptor_StatelessInstanceGetter()));
        assertEquals(3, manager.register(new Interceptor_StatelessProxyInstanceCreation("a.B")));
        assertEquals(1, manager.register(new Interceptor_StatelessProxyInstanceCreation("a.A")));
        assertEquals(2, manager.register(new Interceptor_NewStatelessContext()));
    }

    @Test
    void contextRunsChainInOrderAndResumesFromSamePoint() throws Exception {
        List<String> calls = new ArrayList<String>();
        DefaultChainsManager manager = new DefaultChainsManager(null);
        int a = manager.register((EJBInterceptor) ctx -> { calls.add("a"); return ctx.proceed(); });
        // b calls proceed twice. The expected calls a, b, c, c show that each proceed from b runs
        // from the interceptor after b, not from where the first proceed ended.
        int b = manager.register((EJBInterceptor) ctx -> { calls.add("b"); ctx.proceed(); return ctx.proceed(); });
        int c = manager.register((EJBInterceptor) ctx -> { calls.add("c"); return ctx.proceed(); });

        // No interceptor reads the instance, so a null InstanceID is passed.
        EJBInvocationContext result =
            manager.startCallback(new DefaultInvocationChain(List.of(a, b, c), null), (InstanceID) null);

        assertEquals(List.of("a", "b", "c", "c"), calls);
        // startCallback hands back a context rather than the interceptors' return value, and only
        // its class is checked.
        assertSame(CallbackEJBInvocationContext.class, result.getClass());
    }

    public static class Thrower {
        public void declared() throws IOException {
            throw new FileNotFoundException("declared");
        }

        public void runtime() {
            throw new IllegalStateException("runtime");
        }

        public void ejb() {
            throw new EJBException("ejb");
        }

        public void undeclared() {
            Thrower.<RuntimeException>sneak(new IOException("undeclared"));
        }

        public void error() {
            throw new AssertionError("error");
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> void sneak(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Runs one Thrower method through a RequestEJBInvocationContext whose chain is empty, so
     * proceed goes straight to the bean method. It returns what proceed throws, and the test fails
     * if proceed returns normally.
     */
    private static Throwable thrownBy(String name) throws Exception {
        Method method = Thrower.class.getMethod(name);
        RequestEJBInvocationContext ctx = new RequestEJBInvocationContext(method, new DefaultChainsManager(null),
            new DefaultInvocationChain(List.of(), method), null);
        ctx.setEJBInstance(new StatelessEJBInstance(null, null));
        ctx.getEJBInstance().setBeanInstance(new Thrower());
        return assertThrows(Throwable.class, ctx::proceed);
    }

    @Test
    void requestContextMapsBeanExceptions() throws Exception {
        // A checked exception that the method declares (FileNotFoundException is an IOException)
        // becomes an ApplicationException with it as cause.
        Throwable declared = thrownBy("declared");
        assertSame(ApplicationException.class, declared.getClass());
        assertSame(FileNotFoundException.class, declared.getCause().getClass());

        // Runtime exceptions are wrapped in EJBException, but an EJBException from the bean passes
        // through as is and keeps its message.
        Throwable runtime = thrownBy("runtime");
        assertSame(EJBException.class, runtime.getClass());
        assertSame(IllegalStateException.class, runtime.getCause().getClass());

        Throwable ejb = thrownBy("ejb");
        assertSame(EJBException.class, ejb.getClass());
        assertEquals("ejb", ejb.getMessage());

        // A checked exception that the method does not declare is treated like a runtime one.
        Throwable undeclared = thrownBy("undeclared");
        assertSame(EJBException.class, undeclared.getClass());
        assertSame(IOException.class, undeclared.getCause().getClass());

        // An Error ends up two causes deep: the EJBException wraps a throwable that wraps the
        // AssertionError.
        Throwable error = thrownBy("error");
        assertSame(EJBException.class, error.getClass());
        assertSame(AssertionError.class, error.getCause().getCause().getClass());
    }
}
