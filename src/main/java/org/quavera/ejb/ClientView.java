/*
 * Client-side handle exposing its instance id, interface name and destroy hook.
 */
package org.quavera.ejb;

public interface ClientView {

InstanceID ejb_getInstanceID();

String ejb_getInterface();

String ejb_destroy();

}
