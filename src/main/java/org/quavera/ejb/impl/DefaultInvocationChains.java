/*
 * Holds the chains for one business interface, keyed by interface Method. A null method is
 * allowed: its chain is kept in a separate field instead of the map, and getChain(null) returns
 * it. Adding a method again replaces its chain, and an unknown method gives null.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.quavera.ejb.InvocationChain;
import org.quavera.ejb.InvocationChains;

public class DefaultInvocationChains implements InvocationChains {

  private Map<Method, InvocationChain> chains;
  private InvocationChain nullChain;
  private Class intf;

  DefaultInvocationChains(Class intf) {
    this.intf = intf;
    this.chains = new HashMap<Method, InvocationChain>();
  }

  public Class getInterface() {
    return intf;
  }

  protected void addChain(Method intfMethod, InvocationChain chain) {
    if (intfMethod == null) {
      nullChain = chain;
    } else {
      chains.put(intfMethod, chain);
    }
  }

  public InvocationChain getChain(Method intfMethod) {
    if (intfMethod == null) {
      return nullChain;
    } else {
      return chains.get(intfMethod);
    }
  }
}
