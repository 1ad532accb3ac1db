/*
 * Keeps the ClientViewFactory objects of one EJB, keyed by the interface name each factory
 * reports. A later factory with the same name replaces the earlier one, and an unknown name gives
 * null.
 */
package org.quavera.ejb.impl;

import java.util.HashMap;
import java.util.Map;

import org.quavera.ejb.ClientViewFactory;
import org.quavera.ejb.ClientViewsManager;
import org.quavera.ejb.EJB;

public class DefaultClientViewsManager implements ClientViewsManager {

  private EJB ejb;
  private Map<String, ClientViewFactory> factories;

  DefaultClientViewsManager(EJB ejb) {
    this.ejb = ejb;
    factories = new HashMap<String, ClientViewFactory>();
  }

  public void registerFactory(ClientViewFactory factory) {
    factories.put(factory.getInterface(), factory);
  }

  public ClientViewFactory getFactory(String intf) {
    return factories.get(intf);
  }

  public EJB getEJB() {
    return ejb;
  }
}
