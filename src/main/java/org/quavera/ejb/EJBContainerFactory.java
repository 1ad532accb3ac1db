/*
 * Static access point that hands out the container returned by EJBContainerImpl.getInstance.
 */
package org.quavera.ejb;

import org.quavera.ejb.impl.EJBContainerImpl;

public class EJBContainerFactory {

public static EJBContainer getEJBContainer() {
    return EJBContainerImpl.getInstance();
}
}
