package org.quavera.ejb.impl;

import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.EJBProxyInvocationHandler;
import org.quavera.ejb.InstanceID;

/**
 * Supplies the invocation handler behind each client proxy; each client view factory is given one
 * instance.
 */
public abstract class EJBProxyInvocationHandlerFactory{
    
    /**
     * Returns an invocation handler to hold all calls for the EJB to which this object refers.<br>
     * 
     * @param id the instance id of the EJB injected by the caller - identifies the instance on
     * the server side
     * @param factory the client view factory that maintains the client views
     * @return an invocation handler to hold calls on the business methods of the bean
     */
    public abstract EJBProxyInvocationHandler newInstance(InstanceID id, ClientViewFactory factory);
    
}
