/*
 * Per-EJB registry of interceptors, of invocation chains for each interface and of callback
 * chains, and the place where chains are started. Chains refer to interceptors by their index in a
 * list. For that reason, registering an interceptor equal to one already present returns the
 * existing index instead of adding a duplicate. startChain and both startCallback methods build a
 * new context for each call and start it with proceed.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import org.quavera.ejb.ApplicationException;
import org.quavera.ejb.CallbackInvocationChains;
import org.quavera.ejb.ChainsManager;
import org.quavera.ejb.ClientView;
import org.quavera.ejb.EJB;
import org.quavera.ejb.EJBInstance;
import org.quavera.ejb.EJBInterceptor;
import org.quavera.ejb.EJBInvocationContext;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.InvocationChain;
import org.quavera.ejb.InvocationChains;

public class DefaultChainsManager implements ChainsManager {

  private EJB ejb;
  /** Invocation chains per registered business interface */
  private Map<Class, InvocationChains> chains;
  /**
   * Entries are only ever appended, so an index handed out earlier stays valid for every chain
   * that stores it.
   */
  private List<EJBInterceptor> interceptors;
  private CallbackInvocationChains callbacks;

  DefaultChainsManager(EJB ejb) {
    this.ejb = ejb;
    chains = new HashMap<Class, InvocationChains>();
    interceptors = new ArrayList<EJBInterceptor>();
  }

  public Object startChain(InvocationChain chain, ClientView client, InstanceID id, Method method,
          Object[] args) throws ApplicationException, EJBException {
    RequestEJBInvocationContext ctx = new RequestEJBInvocationContext(method, this, chain, id);
    ctx.setClient(client);
    ctx.setArguments(args);
    // Returns what the first interceptor returns, or proceedFinal's result directly when the chain
    // is empty.
    return ctx.proceed();
  }

  public EJBInvocationContext startCallback(InvocationChain chain, InstanceID id)
          throws ApplicationException, EJBException {
    CallbackEJBInvocationContext ctx = new CallbackEJBInvocationContext(this, chain, id);
    // The cast holds because the callback context's proceedFinal returns the context itself,
    // provided the interceptors pass that value back.
    return (EJBInvocationContext) ctx.proceed();
  }

  public EJBInvocationContext startCallback(InvocationChain chain, EJBInstance instance)
          throws ApplicationException, EJBException {
    CallbackEJBInvocationContext ctx = new CallbackEJBInvocationContext(this, chain,
            instance.getId());
    ctx.setEJBInstance(instance);
    return (EJBInvocationContext) ctx.proceed();
  }

  public EJBInterceptor getInterceptor(int id) {
    return interceptors.get(id);
  }

  public void register(InvocationChains chs) {
    this.chains.put(chs.getInterface(), chs);
  }

  public void register(CallbackInvocationChains chains) {
    this.callbacks = chains;
  }

  public int register(EJBInterceptor interceptor) {
    for (int i = 0; i < interceptors.size(); i++) {
      EJBInterceptor registered = interceptors.get(i);
      if (registered.equals(interceptor)) {
        return i;
      }
    }
    interceptors.add(interceptor);
    // For example, with two interceptors already registered, a new one goes to index 2 and 2 is
    // returned.
    return interceptors.size() - 1;
  }

  public InvocationChains getChains(Class intf) {
    return chains.get(intf);
  }

  public CallbackInvocationChains getCallbackChains() {
    return callbacks;
  }

  public EJB getEJB() {
    return ejb;
  }
}
