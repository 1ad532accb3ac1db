/*
 * Runs one call through an InvocationChain of interceptor ids. Each proceed looks up the
 * interceptor at the current position in the ChainsManager, moves position forward and lets that
 * interceptor call proceed again. At the end of the chain, the subclass's proceedFinal supplies
 * the result. The context also carries the call's data (interface method, arguments, client view,
 * instance id and instance), which interceptors read or set along the way.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.Method;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.ChainsManager;
import org.quavera.ejb.ClientView;
import org.quavera.ejb.EJB;
import org.quavera.ejb.EJBInstance;
import org.quavera.ejb.EJBInterceptor;
import org.quavera.ejb.EJBInvocationContext;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.InvocationChain;

public abstract class AbstractEJBInvocationContext implements EJBInvocationContext {

  private ChainsManager manager;
  private InvocationChain chain;
  private Method intfMethod;
  private EJBInstance instance;
  private InstanceID instanceId;
  /**
   * Index of the next interceptor to enter: 0 at the start, and equal to chain.size() once every
   * interceptor has been entered.
   */
  private int position;
  private Object[] arguments;
  private ClientView client;

  AbstractEJBInvocationContext(Method intfMethod, ChainsManager manager, InvocationChain chain,
          InstanceID instanceId) {
    this.manager = manager;
    this.chain = chain;
    this.instanceId = instanceId;
    this.intfMethod = intfMethod;
    this.position = 0;
  }

  protected abstract Object proceedFinal() throws ApplicationException, EJBException;

  public Object proceed() throws ApplicationException, EJBException {
    if (isAtEnd()) {
      return proceedFinal();
    } else {
      try {
        EJBInterceptor interceptor = manager.getInterceptor(chain.interceptorAt(position));
        // Advanced before the interceptor runs, so that its nested proceed reaches the next entry.
        // The finally below steps it back: a chain of size 2 goes 0, 1, 2 and returns to 0 whether
        // the call returns or throws, which also lets an interceptor call proceed more than once.
        position++;
        return interceptor.proceed(this);
      } finally {
        position--;
      }
    }
  }

  protected final boolean isAtEnd() {
    if (chain.size() == position) {
      return true;
    } else {
      return false;
    }
  }

  public EJBInstance getEJBInstance() {
    return instance;
  }

  public void setEJBInstance(EJBInstance instance) {
    this.instance = instance;
  }

  public EJB getEJB() {
    return manager.getEJB();
  }

  public InstanceID getInstanceId() {
    return instanceId;
  }

  public InvocationChain getChain() {
    return chain;
  }

  public Method getIntfMethod() {
    return intfMethod;
  }

  public void setInstanceId(InstanceID instanceId) {
    this.instanceId = instanceId;
  }

  public Object[] getArguments() {
    return arguments;
  }

  public void setArguments(Object[] arguments) {
    this.arguments = arguments;
  }

  public ClientView getClient() {
    return client;
  }

  public void setClient(ClientView client) {
    this.client = client;
  }
}
