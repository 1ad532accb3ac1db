/*
 * Serializable request for one remote bean call. Only the bean name goes through default
 * serialization. The transient Method and arguments are written by hand after it as method name,
 * declaring class, a parameter-type descriptor and the argument array, and they are read back in
 * that order. When the org.quavera.ejb.server property is exactly "true", reading runs with the
 * thread context class loader switched to the named bean's loader. The descriptor is resolved
 * through that context loader.
 */
package org.quavera.ejb;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

public class RemoteMethod implements Serializable {

    private static final long serialVersionUID = 8489684346831214799L;

    private transient Method method;
    private transient Object[] arguments;
    private String beanName;

    public RemoteMethod(String beanName) {
        this.beanName = beanName;
    }

    public Object[] getArguments() {
        return arguments;
    }
    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }
    public Method getMethod() {
        return method;
    }
    public void setMethod(Method method) {
        this.method = method;
    }
    
    public String getBeanName() {
        return beanName;
    }


    private void writeObject(ObjectOutputStream oos)
    throws IOException {
        oos.defaultWriteObject();
        // The four values written here must stay in the order that readMethodAndArguments reads
        // them.
        oos.writeObject(method.getName());
        oos.writeObject(method.getDeclaringClass());
        // The ORB cannot send a primitive's Class, so the parameter types travel as a descriptor.
        oos.writeObject(MethodType.methodType(void.class, method.getParameterTypes()).toMethodDescriptorString());
        oos.writeObject(arguments);
    }


    private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // The server branch needs defaultReadObject to have run first, since it is what restores
        // beanName.
        if( this.isServer() ) {
           EJBContainer container = EJBContainerFactory.getEJBContainer();
           // The caller's loader is saved so the finally block can put it back even when reading
           // throws.
           ClassLoader current = Thread.currentThread().getContextClassLoader();
           try {
                Thread.currentThread().setContextClassLoader(container.getEJB(beanName).getClassLoader());
                readMethodAndArguments(ois);
           } finally {
               Thread.currentThread().setContextClassLoader(current);
           }
        } else {
            
            readMethodAndArguments(ois);
        }
        
        
    }

    /**
     * Reads what writeObject wrote after the default fields, resolving classes through the
     * context class loader.
     */
    private void readMethodAndArguments(ObjectInputStream ois)
    throws IOException, ClassNotFoundException {
        String name = (String) ois.readObject();
        Class declaringClass = (Class) ois.readObject();
        // On the server the context loader here is the bean's, so parameter classes from the
        // bean's jar resolve; primitives come from the descriptor letters.
        Class[] parameters = MethodType.fromMethodDescriptorString((String) ois.readObject(),
            Thread.currentThread().getContextClassLoader()).parameterArray();
        try {
            // getDeclaredMethod matches only methods declared on that class itself, which agrees
            // with the getDeclaringClass value written by the sender.
            method = declaringClass.getDeclaredMethod(name, parameters);
        }
        catch (Exception ex) {
            // Any lookup failure surfaces as an IOException from deserialization, and the original
            // exception is not kept as its cause.
            throw new IOException("Cannot find method " + name + " in class " + declaringClass);
        }
        arguments = (Object[]) ois.readObject();
    }

    
    private boolean isServer() {
        String server = System.getProperty("org.quavera.ejb.server");
        // Only the exact lowercase string "true" counts; an absent property or "TRUE" means client
        // mode.
        if( server != null && server.equals("true") ) {
            return true;
        }
        return false;
    }
}
