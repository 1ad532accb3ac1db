package org.quavera.ejb.impl;

import org.quavera.ejb.EJBInterceptor;

/**
 * Base of the container's own interceptors. Two interceptors of the same class are equal, so
 * DefaultChainsManager.register gives them one index.
 */
public abstract class Interceptor_Abstract implements EJBInterceptor {

    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
