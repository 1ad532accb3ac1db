/*
 * Supplies DefaultEJBProxyInvocationHandler objects, creating a new handler on every call from the
 * given instance id and client view factory.
 */
package org.quavera.ejb.impl;

import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.EJBProxyInvocationHandler;
import org.quavera.ejb.InstanceID;

public class DefaultEJBProxyInvocationHandlerFactory extends EJBProxyInvocationHandlerFactory {

  DefaultEJBProxyInvocationHandlerFactory() {
  }

  @Override
  public EJBProxyInvocationHandler newInstance(InstanceID id, ClientViewFactory factory) {
    return new DefaultEJBProxyInvocationHandler(id, factory);
  }
}
