/*
 * Wraps AbstractEJBInstance for stateless beans, passing the bean and its instance id through
 * unchanged and adding only a serial version.
 */
package org.quavera.ejb.impl;

import org.quavera.ejb.EJB;
import org.quavera.ejb.InstanceID;

public class StatelessEJBInstance extends AbstractEJBInstance{
    
    /**
     * Serial version.
     */
    private static final long serialVersionUID = -1288514669837111637L;
    
    StatelessEJBInstance(EJB ejb, InstanceID id){
        super(ejb, id);
    }
    
}
