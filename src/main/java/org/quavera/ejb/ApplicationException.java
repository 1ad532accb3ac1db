/*
 * Checked exception carrying a rollback flag fixed at construction; markForRollback reports that
 * flag, and nothing in the class changes it afterward.
 */
package org.quavera.ejb;

public class ApplicationException extends Exception {

private static final long serialVersionUID = -6429107107488915273L;
private boolean rollback;



public ApplicationException(String message, Throwable cause, boolean rollback) {
    super(message, cause);
    this.rollback = rollback;
}

public boolean markForRollback() {
    return rollback;
}

}
