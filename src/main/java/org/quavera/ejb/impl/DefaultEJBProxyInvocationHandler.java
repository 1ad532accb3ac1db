/*
 * Handles every call made on an EJB client proxy. Object methods run on the handler itself, and
 * the three ClientView methods are answered from the instance id and the factory. Any other method
 * is looked up in the chains registered for the business interface and run through
 * ChainsManager.startChain. An ApplicationException from the chain is unwrapped, so the client
 * receives its cause.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.Method;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.ChainsManager;
import org.quavera.ejb.ClientView;
import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.EJBProxyInvocationHandler;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.InvocationChain;

public class DefaultEJBProxyInvocationHandler implements EJBProxyInvocationHandler {

  private ClientViewFactory factory;
  private ClientView clientView;
  private InstanceID id;
  protected Class clazz;

  DefaultEJBProxyInvocationHandler(InstanceID id, ClientViewFactory factory) {
    this.id = id;
    this.factory = factory;
    try {
      // Loads the interface by name through the EJB's class loader, so the Class used as the
      // chains lookup key comes from that loader. A missing class makes construction fail with
      // EJBException.
      this.clazz = factory.getEJB().getClassLoader().loadClass(factory.getInterface());
    } catch (ClassNotFoundException cnfex) {
      throw new EJBException(cnfex);
    }
  }

  public ClientView getClientView() {
    return clientView;
  }

  public InstanceID getInstanceId() {
    return id;
  }

  public ClientViewFactory getFactory() {
    return factory;
  }

  public void setClientView(ClientView clientView) {
    this.clientView = clientView;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (method.getDeclaringClass() == Object.class) {
      // equals, hashCode and toString therefore act on the handler object, not on the proxy.
      return method.invoke(this, args);
    }
    if (method.getDeclaringClass() == ClientView.class) {
      if (method.getName().equals("ejb_getInstanceID")) {
        return id;
      } else if (method.getName().equals("ejb_getInterface")) {
        return factory.getInterface();
      } else if (method.getName().equals("ejb_destroy")) {
        factory.destroyInstance(clientView);
        return null;
      }
      else{
        throw new IllegalArgumentException("Unknown method " + method);
      }
    }
    ChainsManager manager = factory.getEJB().getChainsManager();
    InvocationChain chain = manager.getChains(this.clazz).getChain(method);
    try {
      return manager.startChain(chain, clientView, id, method, args);
    } catch (ApplicationException ex) {
      throw ex.getCause();
    }
  }
}
