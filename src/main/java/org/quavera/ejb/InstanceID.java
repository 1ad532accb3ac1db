/*
 * Serializable instance identifier that can report the bean name it belongs to.
 */
package org.quavera.ejb;

import java.io.Serializable;

public interface InstanceID extends Serializable {

String getBeanName();


}
