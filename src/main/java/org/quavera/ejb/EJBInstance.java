/*
 * Serializable record of one bean instance: its id, bean object, and interceptor objects by name.
 */
package org.quavera.ejb;

import java.io.Serializable;

public interface EJBInstance extends Serializable {

EJB getEJB();

InstanceID getId();

Object getBeanInstance();

void setBeanInstance(Object object);

Object getInterceptorInstance(String name);

}
