/*
 * Creates a new RemoteEJBProxyInvocationHandler on each call and exports it with
 * PortableRemoteObject, so its remote invoke method can be called over RMI-IIOP. If export fails,
 * an EJBException is thrown and no handler is returned.
 */
package org.quavera.ejb.impl;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.rmi.PortableRemoteObject;

import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.EJBProxyInvocationHandler;
import org.quavera.ejb.InstanceID;

public class RemoteEJBProxyInvocationHandlerFactory extends EJBProxyInvocationHandlerFactory{
    
    public EJBProxyInvocationHandler newInstance(InstanceID id, ClientViewFactory factory){
        RemoteEJBProxyInvocationHandler handler =
                new RemoteEJBProxyInvocationHandler(id, factory);
        try{
        PortableRemoteObject.exportObject(handler);
        return handler;
        }catch(RemoteException ex){
            throw new EJBException(ex);
        }
    }
}
