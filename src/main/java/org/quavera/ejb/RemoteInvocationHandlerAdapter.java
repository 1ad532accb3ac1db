/*
 * Client-side proxy handler that sends each call through a RemoteInvocationHandler as a
 * RemoteMethod and unpacks the RemoteResult it gets back. Calls declared on ReplaceableProxy
 * instead return a SerializedClientProxy, so the proxy serializes as its handler, bean name and
 * interfaces.
 */
package org.quavera.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RemoteInvocationHandlerAdapter implements InvocationHandler {

    private RemoteInvocationHandler rih;
    private String beanName;
    private Class[] intfs;


    public RemoteInvocationHandlerAdapter(RemoteInvocationHandler rih, String beanName, Class[] intfs) {
        this.rih = rih;
        this.beanName = beanName;
        this.intfs = intfs;
    }


    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // ReplaceableProxy declares only writeReplace, so this branch handles serialization of the
        // proxy itself without a remote round trip.
        if( method.getDeclaringClass() == ReplaceableProxy.class ) {
            return new SerializedClientProxy(rih, beanName, intfs);
        }
        RemoteMethod rmethod = new RemoteMethod(beanName);
        rmethod.setMethod(method);
        rmethod.setArguments(args);
        RemoteResult rr = rih.invoke(rmethod);
        // A remote failure comes back inside the result, and its cause, not the RemoteException
        // wrapper, is rethrown to the proxy's caller.
        if( rr.getRemoteException() == null ) {
           return rr.getObject();
        } else {
            throw rr.getRemoteException().getCause();
        }
            
    }
    
    

}
