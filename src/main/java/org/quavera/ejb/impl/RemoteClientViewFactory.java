/*
 * Produces client views for one remote interface of a bean. newInstance delegates to the base
 * class's local-instance path, and initProxyConstructor supplies the proxy constructor that path
 * uses. The proxy class implements the interface, ClientView and ReplaceableProxy, is defined in
 * the bean's class loader and is built through its InvocationHandler constructor; any failure
 * becomes an EJBException.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.ejb.EJBException;

import org.quavera.ejb.Access;
import org.quavera.ejb.ClientView;
import org.quavera.ejb.EJB;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.ReplaceableProxy;

public class RemoteClientViewFactory extends DefaultClientViewFactory {

    RemoteClientViewFactory(Access access, EJBProxyInvocationHandlerFactory handlerFactory, Class intf, EJB ejb) {
        super(access, handlerFactory, intf, ejb);
    }
    
    public ClientView newInstance(InstanceID id) {
        return super.newLocalInstance(id);
    }
    
    protected void initProxyConstructor() {
                /*
                 * Create the constructor:
                 *  - proxy class
                 *  - it's constructor with InvocationHandler
                 */
                try{
            constructor =
                    Proxy.getProxyClass(ejb.getClassLoader(),
                    new Class[]{intf, ClientView.class, ReplaceableProxy.class}).getConstructor(
                    new Class[] {
                        InvocationHandler.class
                    });
        }catch(Exception ex){
            throw new EJBException(ex);
        }

    }
}
