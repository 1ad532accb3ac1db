/*
 * Fixed interceptor indexes for one business method. They are copied into an array at
 * construction, so later changes to the list passed in leave the chain unchanged. interceptorAt
 * throws for an index outside 0 to size()-1.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.Method;
import java.util.List;

import org.quavera.ejb.InvocationChain;

public class DefaultInvocationChain implements InvocationChain {

  private Integer[] interceptors;
  private Method businessMethod;

  DefaultInvocationChain(List<Integer> interceptors, Method businessMethod) {
    this.interceptors = interceptors.toArray(new Integer[0]);
    this.businessMethod = businessMethod;
  }

  public int size() {
    return interceptors.length;
  }

  public int interceptorAt(int i) {
    return interceptors[i];
  }

  public Method getBusinessMethod() {
    return businessMethod;
  }
}
