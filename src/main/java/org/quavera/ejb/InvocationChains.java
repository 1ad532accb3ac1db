/*
 * Per-interface chain lookup keyed by business Method; EJBObjectFactory passes null.
 */
package org.quavera.ejb;

import java.lang.reflect.Method;

public  interface InvocationChains {
	
Class getInterface();

InvocationChain getChain(Method businessMethod);


}
