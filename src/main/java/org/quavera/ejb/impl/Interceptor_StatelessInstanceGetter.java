package org.quavera.ejb.impl;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.EJBInvocationContext;

/**
 * This static component is responsible to return a Stateless EJB instance
 * and release it when the invoke ends.<br>
 * This is implicitly an Around Invoke method
 */
public class Interceptor_StatelessInstanceGetter extends Interceptor_Abstract{
    
    /** Creates a new instance of Interceptor_StatelessInstanceGetter */
    public Interceptor_StatelessInstanceGetter() {
        // nothing
    }

    public Object proceed(EJBInvocationContext ctx) throws ApplicationException, EJBException {
        
        StatelessLifecycleManager manager = (StatelessLifecycleManager)
            ctx.getEJB().getLifecycleManager();
        
        ctx.setEJBInstance(manager.getReady());
        // The instance goes back to the pool in finally, so it is returned even when the call
        // throws.
        try{
            return ctx.proceed();
        }finally{
            manager.releaseReady(ctx.getEJBInstance());// we must prevent from loosing this instance
        }
    }
    
    
}
