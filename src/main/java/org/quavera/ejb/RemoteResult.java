/*
 * Serializable reply to a RemoteMethod, holding either a return value or a RemoteException. The
 * bean name is default-serialized. The transient object and exception follow it, written and read
 * in that fixed order. On the server, as decided by the org.quavera.ejb.server property being
 * exactly "true", the two reads happen with the thread context class loader set to the named
 * bean's loader, and the caller's loader is restored afterwards.
 */
package org.quavera.ejb;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

public class RemoteResult implements Serializable {
    private static final long serialVersionUID = 6024414036813903322L;

    private transient Object object;
    private transient RemoteException remoteException;
    private String beanName;

    
    public RemoteResult(String beanName) {
        this.beanName = beanName;
    }
    public Object getObject() {
        return object;
    }
    public void setObject(Object object) {
        this.object = object;
    }
    public RemoteException getRemoteException() {
        return remoteException;
    }
    public void setRemoteException(RemoteException remoteException) {
        this.remoteException = remoteException;
    }
    
    public String getBeanName() {
        return beanName;
    }
    
    private void writeObject(ObjectOutputStream oos) 
    throws IOException {
        oos.defaultWriteObject();
        // The object and the exception are both always written, even when null, so the reader can
        // take two values unconditionally.
        oos.writeObject(object);
        oos.writeObject(remoteException);
    }

 
    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException {
            ois.defaultReadObject();
            // beanName is already restored by defaultReadObject at this point, which the bean
            // lookup below depends on.
            if( this.isServer() ) {
                EJBContainer container = EJBContainerFactory.getEJBContainer();
                ClassLoader current = Thread.currentThread().getContextClassLoader();
                try {
                     Thread.currentThread().setContextClassLoader(container.getEJB(beanName).getClassLoader());
                     object =  ois.readObject();
                     // A null written for a successful call reads back as null, which is how
                     // RemoteInvocationHandlerAdapter tells success from failure.
                     remoteException = (RemoteException) ois.readObject();
                } finally {
                    // Restoring in finally keeps the bean's loader from leaking onto the thread if
                    // either read throws.
                    Thread.currentThread().setContextClassLoader(current);
                }
            } else {
                object =  ois.readObject();
                remoteException = (RemoteException) ois.readObject();
            }
        }


    
    private boolean isServer() {
        String server = System.getProperty("org.quavera.ejb.server");
        if( server != null && server.equals("true") ) {
            return true;
        }
        return false;
    }


}
