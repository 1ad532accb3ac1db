/*
 * Maps each Callback to the InvocationChain run for it. An unknown callback gives null, and adding
 * a callback again replaces its chain. addChain is protected, so only this package or a subclass
 * fills the map.
 */
package org.quavera.ejb.impl;

import java.util.HashMap;
import java.util.Map;

import org.quavera.ejb.Callback;
import org.quavera.ejb.CallbackInvocationChains;
import org.quavera.ejb.InvocationChain;

public class DefaultCallbackInvocationChains implements CallbackInvocationChains {

  private Map<Callback, InvocationChain> chains;

  DefaultCallbackInvocationChains() {
    this.chains = new HashMap<Callback, InvocationChain>();
  }

  protected void addChain(Callback callback, InvocationChain chain) {
    chains.put(callback, chain);
  }

  public InvocationChain getChain(Callback callback) {
    return chains.get(callback);
  }
}
