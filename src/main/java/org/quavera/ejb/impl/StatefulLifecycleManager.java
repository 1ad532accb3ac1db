/*
 * Holds the bean it manages for stateful beans. discard and destroy do nothing here, so no
 * callback chain runs for stateful instances.
 */
package org.quavera.ejb.impl;

import javax.ejb.EJBException;

import org.quavera.ejb.EJB;
import org.quavera.ejb.EJBInstance;
import org.quavera.ejb.LifecycleManager;

public class StatefulLifecycleManager implements LifecycleManager {
    
    private EJB ejb;
    
    StatefulLifecycleManager(EJB ejb){
        this.ejb = ejb;
    }
    
    public void discard(EJBInstance instance) throws EJBException {
    }
    
    public void destroy(EJBInstance instance) throws EJBException {
    }
    
    public EJB getEJB(){
        return ejb;
    }
    
}
