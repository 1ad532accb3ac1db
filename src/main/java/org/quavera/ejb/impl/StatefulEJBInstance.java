/*
 * Declares an empty class with no fields and no methods.
 */
package org.quavera.ejb.impl;

public class StatefulEJBInstance {

}
