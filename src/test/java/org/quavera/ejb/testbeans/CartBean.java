/*
 * Empty stateful bean with no name given, which the tests expect the container to list and find as
 * CartBean.
 */
package org.quavera.ejb.testbeans;

import javax.ejb.Stateful;

@Stateful
public class CartBean {
}
