/*
 * Extends the bean-name identifier with a session number, which is fixed at construction; the bean
 * name itself is held by StatelessInstanceID.
 */
package org.quavera.ejb.impl;

public class StatefulInstanceID extends StatelessInstanceID{
    
    /**
     * Serial version.
     */
    private static final long serialVersionUID = -8301324412587987040L;
    
    private long sessionId;
    
    StatefulInstanceID(String beanName, long sessionId){
        super(beanName);
        this.sessionId = sessionId;
    }
    
    public long getSessionId(){
        return sessionId;
    }
}
