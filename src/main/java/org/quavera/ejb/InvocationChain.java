/*
 * A sequence of size() interceptor indexes, read by position, plus a business method.
 */
package org.quavera.ejb;

import java.lang.reflect.Method;

public interface InvocationChain {

int  size();

int interceptorAt(int index);

Method getBusinessMethod();

}
