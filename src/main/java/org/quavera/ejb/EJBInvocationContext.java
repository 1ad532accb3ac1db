/*
 * State of one chain run: bean, instance, instance id, arguments and calling client, all but the
 * bean settable, plus proceed, which may throw ApplicationException or EJBException.
 */
package org.quavera.ejb;

import javax.ejb.EJBException;

public interface EJBInvocationContext {

EJB getEJB();

EJBInstance getEJBInstance();

void setEJBInstance(EJBInstance instance);

InstanceID getInstanceId();

void setInstanceId(InstanceID instanceID);

Object proceed() throws ApplicationException, EJBException;

Object[] getArguments();

void setArguments(Object[] arguments);

ClientView getClient();

void setClient(ClientView client);
}
