/*
 * One step of a chain; receives the EJBInvocationContext, which offers proceed().
 */
package org.quavera.ejb;

import javax.ejb.EJBException;

public interface EJBInterceptor {

Object proceed(EJBInvocationContext context) throws ApplicationException, EJBException;

}
