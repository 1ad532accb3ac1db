/*
 * Keeps a pool of ready stateless instances for one bean. getReady hands one out and, when the
 * pool is empty, creates one through the bean's NEW callback chain; releaseReady puts an instance
 * back. discard and destroy run the DISCARD and DESTROY callback chains on the given instance.
 */
package org.quavera.ejb.impl;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.Callback;
import org.quavera.ejb.EJB;
import org.quavera.ejb.EJBInstance;
import org.quavera.ejb.EJBInvocationContext;
import org.quavera.ejb.InvocationChain;
import org.quavera.ejb.LifecycleManager;

public class StatelessLifecycleManager implements LifecycleManager {
    
    private EJB ejb;
    
    private List<EJBInstance> pool;
    
    StatelessLifecycleManager(EJB ejb) {
        this.ejb = ejb;
        // The 10 is only the initial capacity; the pool grows as more instances are released.
        this.pool = new ArrayList<EJBInstance>(10);
    }
    
    /**
     * Takes an instance from the pool, or creates a new one through the NEW callback chain
     * when the pool is empty.
     *
     * @return a ready bean instance
     * @throws ApplicationException
     * @throws EJBException
     */
    public EJBInstance getReady() throws ApplicationException, EJBException {
        // The NEW chain runs while this thread holds the pool lock, so concurrent callers wait for
        // each creation to finish.
        synchronized (pool) {
            if (pool.size() == 0) {
                InvocationChain chain = ejb.getChainsManager().getCallbackChains().getChain(Callback.NEW);
                
                EJBInvocationContext ctx = ejb.getChainsManager().startCallback(chain,
                    ejb.getContainerId());
                return ctx.getEJBInstance();
            } else {
                // Takes the most recently released instance: a pool of [a, b] yields b and leaves
                // [a].
                return pool.remove(pool.size() - 1);
            }
        }
    }
    
    public void releaseReady(EJBInstance instance) throws EJBException {
        synchronized (pool) {
            pool.add(instance);
        }
    }
    
    public void discard(EJBInstance instance) throws ApplicationException, EJBException {
        InvocationChain chain = ejb.getChainsManager().getCallbackChains().getChain(Callback.DISCARD);
        ejb.getChainsManager().startCallback(chain,
            instance);
    }
    
    public void destroy(EJBInstance instance) throws ApplicationException, EJBException {
        InvocationChain chain = ejb.getChainsManager().getCallbackChains().getChain(Callback.DESTROY);
        ejb.getChainsManager().startCallback(chain,
            instance);
    }
    
    public EJB getEJB() {
        return ejb;
    }
    
}
