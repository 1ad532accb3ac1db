/*
 * Contract for running interceptor chains for one EJB. Interceptors are registered and fetched
 * back by int index, the same kind of value an InvocationChain reports through interceptorAt.
 * Chains are registered per interface and for callbacks. startChain runs a chain for a client
 * call, and startCallback runs one for an instance id or an existing instance. Both checked
 * ApplicationException and unchecked EJBException can leave the run methods.
 */
package org.quavera.ejb;

import java.lang.reflect.Method;

import javax.ejb.EJBException;

public interface ChainsManager {

Object startChain(InvocationChain chain,
                  ClientView client,
                  InstanceID instanceID,
                  Method method,
                  Object[] arguments) throws ApplicationException, EJBException;

EJBInvocationContext startCallback(InvocationChain chain, InstanceID instanceID)
                                                throws ApplicationException, EJBException;

EJBInvocationContext startCallback(InvocationChain chain, EJBInstance instance)
                                                throws ApplicationException, EJBException;

EJBInterceptor getInterceptor(int index);

void register(InvocationChains chains);

void register(CallbackInvocationChains callbackChains);

int register(EJBInterceptor interceptor);

InvocationChains getChains(Class clazz);

CallbackInvocationChains getCallbackChains();

EJB getEJB();

}
