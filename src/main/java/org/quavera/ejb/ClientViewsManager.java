/*
 * Registers ClientViewFactory objects and looks them up by interface name.
 */
package org.quavera.ejb;

public interface ClientViewsManager {

void registerFactory(ClientViewFactory factory );

ClientViewFactory getFactory(String intf);

EJB getEJB();
}
