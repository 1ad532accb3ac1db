/*
 * Two-valued kind of client view access, returned by ClientViewFactory.getAccess.
 */
package org.quavera.ejb;

public enum Access { REMOTE, LOCAL };
