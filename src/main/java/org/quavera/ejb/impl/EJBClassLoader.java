/*
 * URL class loader that also carries a list of bean names, which can be set only once.
 * getBeanNames throws until the list is set. After that it returns a full-length subList view
 * backed by the stored list, so changes on either side show in the other.
 */
package org.quavera.ejb.impl;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

public class EJBClassLoader extends URLClassLoader {

  private List<String> beanNames;

  public EJBClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  protected void setBeanNames(List<String> beanNames) {
    if (this.beanNames != null) {
      throw new IllegalStateException("beanNames already initialized");
    }
    this.beanNames = beanNames;
  }

  protected List<String> getBeanNames() {
    if (beanNames == null) {
      throw new IllegalStateException("beanNames not initialized");
    } else {
      return beanNames.subList(0, beanNames.size());
    }
  }
}
