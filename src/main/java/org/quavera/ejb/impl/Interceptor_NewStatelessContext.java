/*
 * Begins a stateless bean's NEW callback chain: it wraps the bean in a fresh StatelessEJBInstance,
 * identified by the bean's container id, and stores it in the context before later interceptors
 * run.
 */
package org.quavera.ejb.impl;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.EJBInstance;
import org.quavera.ejb.EJBInvocationContext;

public class Interceptor_NewStatelessContext extends Interceptor_Abstract{
    
    /** Creates a new instance of Interceptor_NewStatelessContext */
    public Interceptor_NewStatelessContext() {
    }

    public Object proceed(EJBInvocationContext ctx) throws ApplicationException, EJBException {
        
        EJBInstance instance = new StatelessEJBInstance(ctx.getEJB(), ctx.getEJB().getContainerId());
        
        ctx.setEJBInstance(instance);
        
        return ctx.proceed();
    }
    
}
