/*
 * Looks up the interceptor chain to run for a lifecycle Callback.
 */
package org.quavera.ejb;

public interface CallbackInvocationChains {

InvocationChain getChain(Callback callback);

}
