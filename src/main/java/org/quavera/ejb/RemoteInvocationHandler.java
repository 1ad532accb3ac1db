/*
 * RMI entry point that takes a RemoteMethod and returns its RemoteResult.
 */
package org.quavera.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteInvocationHandler extends Remote {

        RemoteResult invoke(RemoteMethod aMethod)  throws RemoteException;
}
