/*
 * Identifies an instance by its bean name alone, fixed at construction, and carries a serial
 * version so the identifier keeps its serialized form.
 */
package org.quavera.ejb.impl;

import org.quavera.ejb.InstanceID;

public class StatelessInstanceID implements InstanceID{
    
    /**
     * Serial version.
     */
    private static final long serialVersionUID = -4620655785429984060L;
    
    private String beanName;
    
    StatelessInstanceID(String beanName){
        this.beanName = beanName;
    }
    
    public String getBeanName() {
        return beanName;
    }
    
}
