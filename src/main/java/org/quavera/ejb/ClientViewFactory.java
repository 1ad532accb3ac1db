/*
 * Builds and disposes ClientView objects for one interface name, reporting its Access kind.
 */
package org.quavera.ejb;

public interface ClientViewFactory {

Access getAccess();

String getInterface();

ClientView newLocalInstance(InstanceID instanceId);

ClientView newInstance(InstanceID instanceId);

void destroyInstance(ClientView client);

EJB getEJB();
}
