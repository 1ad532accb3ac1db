package org.quavera.ejb.impl;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import org.quavera.ejb.ClientView;
import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.RemoteInvocationHandler;
import org.quavera.ejb.RemoteMethod;
import org.quavera.ejb.RemoteResult;
import org.quavera.ejb.ReplaceableProxy;
import org.quavera.ejb.SerializedClientProxy;

public class RemoteEJBProxyInvocationHandler extends DefaultEJBProxyInvocationHandler implements RemoteInvocationHandler{
    
    RemoteEJBProxyInvocationHandler(InstanceID id, ClientViewFactory factory){
        super(id, factory);
    }
    
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A ReplaceableProxy call returns a SerializedClientProxy carrying this handler, the bean
        // name and the same three interfaces RemoteClientViewFactory uses. All other calls go
        // through the normal chains.
        if (method.getDeclaringClass() == ReplaceableProxy.class) {
            return new SerializedClientProxy(this, getFactory().getEJB().getName(),
                new Class[] {clazz, ClientView.class, ReplaceableProxy.class});
        }else{
            return super.invoke(proxy, method, args);
        }
    }
    
    /**
     * Invokes the given remote method on the client view and wraps the outcome.
     * @param method the method and arguments to invoke
     * @return the result, or the failure wrapped in a RemoteException
     * @throws java.rmi.RemoteException
     */
    public RemoteResult invoke(RemoteMethod method) throws RemoteException{
        RemoteResult rr = new RemoteResult(getFactory().getEJB().getName());
        try{
            // Calls through the client view, so remote calls pass the same interceptor chains as
            // local ones.
            Object obj = invoke(getClientView(), method.getMethod(), method.getArguments());
            rr.setObject(obj);
        }catch(Throwable t){
            // Any Throwable from the call, Errors included, is returned inside the result rather
            // than thrown.
            rr.setRemoteException(new RemoteException("", t));
        }
        return rr;
    }
}
