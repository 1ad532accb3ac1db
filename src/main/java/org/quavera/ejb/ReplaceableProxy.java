/*
 * Serializable interface whose writeReplace, when called on a client proxy, is answered with a
 * SerializedClientProxy.
 */
package org.quavera.ejb;

import java.io.Serializable;

public interface ReplaceableProxy extends Serializable {

    public Object writeReplace() ;
    
}
