/*
 * Describes one deployed bean: its name, bean class, class loader and stateful flag, plus its
 * managers for client views, lifecycle and chains. The managers are set through protected setters
 * after construction and stay null until then. On construction it collects the interceptor classes
 * named in @Interceptors on the bean class and on its public methods into one list without
 * duplicates, with class-level entries first. The container id is a StatelessInstanceID built from
 * the name, whatever isStateful is.
 */
package org.quavera.ejb.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.interceptor.Interceptors;

import org.quavera.ejb.ChainsManager;
import org.quavera.ejb.ClientViewsManager;
import org.quavera.ejb.EJB;
import org.quavera.ejb.InstanceID;
import org.quavera.ejb.LifecycleManager;

public class DefaultEJB implements EJB {

  // <editor-fold defaultstate="collapsed" desc="Properties">
  private String name;
  private ClassLoader loader;
  private boolean isStateful;
  private Class<?> beanClass;
  private List<Class<?>> interceptorClasses;
  private ClientViewsManager clientViewsManager;
  private LifecycleManager lifecycleManager;
  private ChainsManager chainsManager;
  private InstanceID containerID;
  // </editor-fold>

  DefaultEJB(String name, Class beanClass, ClassLoader loader, boolean isStateful) {
    this.name = name;
    this.beanClass = beanClass;
    this.loader = loader;
    this.isStateful = isStateful;
    this.containerID = new StatelessInstanceID(name);
    initInterceptorClasses();
  }

  private void initInterceptorClasses() {
    interceptorClasses = new ArrayList<Class<?>>();
    addInterceptorsToList(beanClass.getAnnotation(Interceptors.class), interceptorClasses);
    // getMethods returns only public methods, inherited ones included, so @Interceptors on
    // non-public methods is not collected. The order of the array is unspecified, so method-level
    // classes may come in any order.
    Method[] methods = beanClass.getMethods();
    for (Method method : methods) {
      addInterceptorsToList(method.getAnnotation(Interceptors.class), interceptorClasses);
    }
  }

  private void addInterceptorsToList(Interceptors interceptors, List<Class<?>> list) {
    if (interceptors != null) {
      for (Class interceptor : interceptors.value()) {
        // Class equality is identity, so a class named on several methods appears in the list only
        // once.
        if (!list.contains(interceptor)) {
          list.add(interceptor);
        }
      }
    }
  }

  public List<Class<?>> getInterceptorClasses() {
    return interceptorClasses;
  }

  public Class<?> getBeanClass() {
    return beanClass;
  }

  public String getName() {
    return name;
  }

  public ClassLoader getClassLoader() {
    return loader;
  }

  public boolean isStateful() {
    return isStateful;
  }

  public ClientViewsManager getClientViewsManager() {
    return clientViewsManager;
  }

  public LifecycleManager getLifecycleManager() {
    return lifecycleManager;
  }

  public ChainsManager getChainsManager() {
    return chainsManager;
  }

  protected void setLifecycleManager(LifecycleManager lifecycleManager) {
    this.lifecycleManager = lifecycleManager;
  }

  protected void setClientViewsManager(ClientViewsManager clientViewsManager) {
    this.clientViewsManager = clientViewsManager;
  }

  protected void setChainsManager(ChainsManager chainsManager) {
    this.chainsManager = chainsManager;
  }

  public InstanceID getContainerId() {
    return containerID;
  }
}
