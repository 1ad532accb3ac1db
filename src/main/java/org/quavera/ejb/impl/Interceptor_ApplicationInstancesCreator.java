package org.quavera.ejb.impl;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.EJB;
import org.quavera.ejb.EJBInstance;
import org.quavera.ejb.EJBInvocationContext;

/**
 * This class represents a Interceptor component that creates an instance
 * of the application class and injects it into the current invocation context
 */
public class Interceptor_ApplicationInstancesCreator extends Interceptor_Abstract{
    
    /** Creates a new instance of Interceptor_ApplicationInstancesCreator */
    public Interceptor_ApplicationInstancesCreator() {
    }

    /**
     * Reads the EJBInstance already in the context, so it must come after
     * Interceptor_NewStatelessContext. The bean class needs an accessible no-arg constructor; any
     * failure becomes an EJBException.
     */
    public Object proceed(EJBInvocationContext ctx) throws ApplicationException, EJBException{
        EJBInstance instance = ctx.getEJBInstance();
        
        EJB ejb = ctx.getEJB();
        
        try{
            
            instance.setBeanInstance(ejb.getBeanClass().newInstance());
            
        }catch(Exception ex){
            throw new EJBException(ex);
        }
        return ctx.proceed();
    }
    
}
