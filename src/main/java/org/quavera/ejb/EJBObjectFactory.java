/*
 * JNDI object factory that turns a Reference into a ClientView. The Reference's ejb-link address
 * names the bean in the container. Its remote address, or failing that its local address, names
 * the interface class, which is loaded through the bean's class loader. The chain that the
 * ChainsManager holds for that interface under a null method is then started with no client,
 * instance, method or arguments, and its result is cast to the view.
 */
package org.quavera.ejb;

import java.util.Hashtable;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class EJBObjectFactory  implements ObjectFactory, IIOPRemoteObjectFactory{

    
public ClientView getClientView(Reference ref) {
    if( ref == null ) return null;
    StringRefAddr beanNameAddr = (StringRefAddr) ref.get("ejb-link");
    EJB ejb = EJBContainerFactory.getEJBContainer().getEJB((String) beanNameAddr.getContent());
    StringRefAddr remoteAddr = (StringRefAddr) ref.get("remote");
    StringRefAddr localAddr = (StringRefAddr) ref.get("local");
    String intf = null;
    // Remote wins when both addresses are present; with neither, intf stays null and the method
    // returns null.
    if( remoteAddr != null ) {
        intf = (String) remoteAddr.getContent();
    } else {
        if( localAddr!= null ) {
            intf = (String) localAddr.getContent(); 
        }
    }
    if( intf != null ) {
        Class clazz;
        try {
            clazz = ejb.getClassLoader().loadClass(intf);
        } catch (ClassNotFoundException e) {
            throw new EJBException(e);
        }
        // A null business method selects the interface's chain for creating the view rather than
        // for a business call.
        InvocationChain chain = ejb.getChainsManager().getChains(clazz).getChain(null);
        try {
            return (ClientView) ejb.getChainsManager().startChain(chain, null, null, null, null);
        } catch (ApplicationException ex) {
            // EJBException takes an Exception, so a cause that is an Error, another non-Exception
            // Throwable or null is first wrapped in a RuntimeException.
            if(ex.getCause() instanceof Exception) {
                throw new EJBException((Exception)ex.getCause());
            } else {
                throw new EJBException(new RuntimeException(ex.getCause()));
            }
        }
    }
    
    return null;
    
}

public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
    return getClientView((Reference) obj);
}

}
