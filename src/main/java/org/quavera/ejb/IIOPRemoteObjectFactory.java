/*
 * Remote form of getClientView, resolving a JNDI Reference to a ClientView over RMI.
 */
package org.quavera.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.naming.Reference;

public interface IIOPRemoteObjectFactory  extends Remote {

	ClientView getClientView(Reference ref) throws RemoteException;
}
