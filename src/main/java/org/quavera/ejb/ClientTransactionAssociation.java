/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package org.quavera.ejb;

public interface ClientTransactionAssociation {

}
