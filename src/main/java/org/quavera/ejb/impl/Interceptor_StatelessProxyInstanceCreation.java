package org.quavera.ejb.impl;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.EJBInvocationContext;

/** This interceptor's aim is to create a new proxy instance in the invocation context and return it
 * as the default result from the invocation
 */
public class Interceptor_StatelessProxyInstanceCreation extends Interceptor_Abstract{
    
    /**
     * Name of the remote interface, used as the key of the client view factory.
     */
    private String intf;
    
    /** Creates a new instance of Interceptor_StatelessProxyInstanceCreation */
    Interceptor_StatelessProxyInstanceCreation(String intf) {
        this.intf = intf;
    }
    
    /**
     * Runs the rest of the chain first. It then sets the container id as instance id, so every
     * proxy of this bean carries the same id, and returns a new proxy for intf.
     */
    public Object proceed(EJBInvocationContext ctx) throws ApplicationException, EJBException{
        
        // run the rest of the chain; its result is ignored
        ctx.proceed();
        
        // create an instance id
        ctx.setInstanceId(ctx.getEJB().getContainerId());
        
        ClientViewFactory factory =
            ctx.getEJB().getClientViewsManager().getFactory(intf);
        
        // The factory must be registered under intf; deployBean registers it before building this
        // chain.
        return factory.newInstance(ctx.getInstanceId());
    }
    
    /**
     * Equal only when super.equals holds and both interface names match.
     */
    public boolean equals(Object obj){
        if (super.equals(obj)) {
            if (intf.equals(((Interceptor_StatelessProxyInstanceCreation)obj).intf)) {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
