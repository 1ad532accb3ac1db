/*
 * Describes a deployed bean and gives access to its class loader, interceptor classes and its
 * client view, lifecycle and chain managers.
 */
package org.quavera.ejb;

import java.util.List;

public interface EJB {

List<Class<?>> getInterceptorClasses();

Class<?> getBeanClass();

String getName();

ClassLoader getClassLoader();

boolean isStateful();

ClientViewsManager getClientViewsManager();

LifecycleManager getLifecycleManager();

ChainsManager getChainsManager();

InstanceID getContainerId();
}
