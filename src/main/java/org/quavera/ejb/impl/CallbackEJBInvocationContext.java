/*
 * Invocation context for lifecycle callbacks. It has no interface method (null is passed up), and
 * at the end of the chain it returns itself, carrying whatever the interceptors set on it.
 */
package org.quavera.ejb.impl;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.ChainsManager;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.InvocationChain;

public class CallbackEJBInvocationContext extends AbstractEJBInvocationContext {

  CallbackEJBInvocationContext(ChainsManager manager, InvocationChain chain, InstanceID instanceId) {
    super(null, manager, chain, instanceId);
  }

  @Override
  protected Object proceedFinal() throws ApplicationException, EJBException {
    return this;
  }
}
