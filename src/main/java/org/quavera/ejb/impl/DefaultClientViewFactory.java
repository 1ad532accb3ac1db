/*
 * Creates client proxies for one business interface of an EJB. The constructor builds, once, the
 * constructor of a dynamic proxy class that implements both the interface and ClientView in the
 * EJB's class loader. Each new proxy gets its own handler from handlerFactory, and the handler is
 * then given the proxy so it can refer to its own client view. A failure in either step is wrapped
 * in EJBException.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.ejb.EJBException;

import org.quavera.ejb.Access;
import org.quavera.ejb.ClientView;
import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.EJB;
import org.quavera.ejb.EJBProxyInvocationHandler;
import org.quavera.ejb.InstanceID;

public class DefaultClientViewFactory implements ClientViewFactory {

  protected Access access;
  protected Class intf;
  protected EJBProxyInvocationHandlerFactory handlerFactory;
  protected EJB ejb;
  protected Constructor constructor;

  DefaultClientViewFactory(Access access, EJBProxyInvocationHandlerFactory handlerFactory,
          Class intf, EJB ejb) {
    this.access = access;
    this.handlerFactory = handlerFactory;
    this.ejb = ejb;
    this.intf = intf;
    initProxyConstructor();
  }

  public Access getAccess() {
    return this.access;
  }

  public String getInterface() {
    return intf.getName();
  }

  public ClientView newLocalInstance(InstanceID id) {
    EJBProxyInvocationHandler handler = handlerFactory.newInstance(id, this);
    try {
      ClientView proxy = (ClientView) constructor.newInstance(new Object[]{handler});
      // Set only after construction, because the proxy needs the handler first; until this line
      // runs, the handler's client view is null.
      handler.setClientView(proxy);
      return proxy;
    } catch (Exception ex) {
      throw new EJBException(ex);
    }
  }

  protected void initProxyConstructor() {
    try {
      constructor =
              Proxy.getProxyClass(ejb.getClassLoader(), new Class[]{intf, ClientView.class})
              .getConstructor(new Class[]{InvocationHandler.class});
    } catch (Exception ex) {
      throw new EJBException(ex);
    }
  }

  public ClientView newInstance(InstanceID id) {
    return newLocalInstance(id);
  }

  public void destroyInstance(ClientView instance) {
  }

  public EJB getEJB() {
    return ejb;
  }
}
