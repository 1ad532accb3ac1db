/*
 * An invocation context whose final step calls the chain's business method on the bean object
 * already placed in the context. It maps whatever the bean throws onto EJBException or
 * ApplicationException.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.ChainsManager;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.InvocationChain;

public class RequestEJBInvocationContext extends AbstractEJBInvocationContext{
    
    RequestEJBInvocationContext(Method intfMethod, ChainsManager manager, InvocationChain chain,
            InstanceID instanceId)
    {
        super(intfMethod, manager, chain, instanceId);
    }
    
    protected Object proceedFinal() throws ApplicationException, EJBException{
        // Chains built with a null business method, such as the proxy-creation and callback
        // chains, end here with null.
        if (getChain().getBusinessMethod() != null) {
            
            try{
                
                return getChain().getBusinessMethod().invoke(getEJBInstance().getBeanInstance(), getArguments());
                
            }catch(IllegalAccessException ex){
                
                throw new EJBException(ex);
                
            }catch(InvocationTargetException ex){
                
                Throwable t =  ex.getCause();
                // redirect the exception and wrap if necessary
                if (t instanceof Exception) {
                    // special cases
                    if (t instanceof EJBException) {
                        throw (EJBException)t;
                    }
                    // This is checked before the declared types, so a runtime exception that the
                    // method declares, such as IllegalArgumentException, still becomes an
                    // EJBException.
                    if (t instanceof RuntimeException) {
                        throw new EJBException((Exception)t);
                    }
                    
                    // A checked exception that matches a declared type becomes an
                    // ApplicationException; for example, a method that declares IOException and
                    // throws FileNotFoundException yields one. An undeclared checked exception is
                    // wrapped in an EJBException.
                    for(Class clazz : (getChain().getBusinessMethod().getExceptionTypes())){
                        if (clazz.isAssignableFrom(t.getClass())) {
                            
                            throw new ApplicationException("", t, false);
                            
                        }
                    }
                    // wrap it
                    throw new EJBException((Exception)t);
                }else{

                    // Errors and other non-Exception throwables are wrapped twice because
                    // EJBException takes an Exception as its cause.
                    throw new EJBException(new RuntimeException(t));

                }
            }
        }else{
            return null;
        }
    }
}
