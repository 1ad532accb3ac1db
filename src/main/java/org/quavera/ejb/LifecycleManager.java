/*
 * Ends a bean instance by discarding or destroying it; either call may throw ApplicationException
 * or EJBException.
 */
package org.quavera.ejb;

import javax.ejb.EJBException;

 public interface  LifecycleManager {


  EJB getEJB();

  void discard(EJBInstance instance) throws ApplicationException, EJBException;

  void destroy(EJBInstance instance) throws ApplicationException, EJBException;

}
