package org.quavera.ejb;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;

public class SerializedClientProxy implements Serializable {

    private static final long serialVersionUID = 6067486699868737036L;

    private RemoteInvocationHandler ih;
    private String beanName;
    private transient Class[] intfClasses;

    public SerializedClientProxy(RemoteInvocationHandler h, String beanName, Class[] intfs) {
        this.ih = h;
        this.beanName = beanName;
        this.intfClasses = intfs;
    }
    
    private void writeObject(ObjectOutputStream oos) 
    throws IOException {
        oos.defaultWriteObject();
        // Written after the default fields so readObject can first recover beanName and pick the
        // bean's loader before reading the classes.
        oos.writeObject(intfClasses);
    }

 
    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException {
            ois.defaultReadObject();
            if( this.isServer() ) {
                EJBContainer container = EJBContainerFactory.getEJBContainer();
                ClassLoader current = Thread.currentThread().getContextClassLoader();
                try {
                     Thread.currentThread().setContextClassLoader(container.getEJB(beanName).getClassLoader());
                     intfClasses = (Class[]) ois.readObject();
                } finally {
                    Thread.currentThread().setContextClassLoader(current);
                }
            } else {
                intfClasses = (Class[]) ois.readObject();
            }
       
        }

/**
 * The proxy's loader is the bean's class loader on the server; on a client it is the loader of the
 * first interface, so intfClasses must be non-empty there.
 */
public Object readResolve() {
    RemoteInvocationHandlerAdapter adapter = new RemoteInvocationHandlerAdapter(ih, beanName, intfClasses);
    ClassLoader loader = null;
    if( isServer() ) {
        loader = EJBContainerFactory.getEJBContainer().getEJB(beanName).getClassLoader();
    } else {
        loader = intfClasses[0].getClassLoader();
    }
    return Proxy.newProxyInstance( loader, intfClasses, adapter);
}



private boolean isServer() {
    String server = System.getProperty("org.quavera.ejb.server");
    // Only the exact string "true" selects server mode; any other value or an absent property
    // means client.
    if( server != null && server.equals("true") ) {
        return true;
    }
    return false;
}

}
