/*
 * Holds the state of one bean instance: its EJB, its InstanceID, the bean object and interceptor
 * objects keyed by name. getBeanInstance returns null until setBeanInstance runs. An unknown
 * interceptor name gives null, and storing a name again replaces the earlier object.
 */
package org.quavera.ejb.impl;

import java.util.HashMap;
import java.util.Map;

import org.quavera.ejb.EJB;
import org.quavera.ejb.EJBInstance;
import org.quavera.ejb.InstanceID;

public abstract class AbstractEJBInstance implements EJBInstance {

  private EJB ejb;
  private InstanceID id;
  private Object beanInstance;
  private Map<String, Object> interceptors;

  AbstractEJBInstance(EJB ejb, InstanceID id) {
    this.ejb = ejb;
    this.id = id;
    interceptors = new HashMap<String, Object>();
  }

  public EJB getEJB() {
    return ejb;
  }

  public InstanceID getId() {
    return id;
  }

  public Object getBeanInstance() {
    return beanInstance;
  }

  public void setBeanInstance(Object obj) {
    this.beanInstance = obj;
  }

  public void setInterceptorInstance(String name, Object obj) {
    interceptors.put(name, obj);
  }

  public Object getInterceptorInstance(String name) {
    return interceptors.get(name);
  }
}
