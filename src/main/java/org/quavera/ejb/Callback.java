/*
 * Lifecycle events that CallbackInvocationChains maps to an InvocationChain each.
 */
package org.quavera.ejb;

public enum Callback { NEW, PASSIVATE, ACTIVATE, DESTROY, DISCARD };
