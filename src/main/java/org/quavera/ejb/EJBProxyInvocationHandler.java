/*
 * Proxy InvocationHandler that also exposes its ClientViewFactory, its instance id, and a
 * ClientView that can be replaced.
 */
package org.quavera.ejb;

import java.lang.reflect.InvocationHandler;

public interface EJBProxyInvocationHandler extends InvocationHandler {

    ClientViewFactory getFactory();

    ClientView getClientView();

    InstanceID getInstanceId();
    
    void setClientView(ClientView clientView);

}
