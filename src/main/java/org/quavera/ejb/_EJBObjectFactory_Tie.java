/*
 * Server-side CORBA tie that takes remote requests and passes them to a local EJBObjectFactory
 * target. setTarget installs the target, deactivate clears it, and _invoke reads it once per
 * request. _invoke decodes a Reference argument, calls getClientView, and writes the result into a
 * reply from the response handler. orb(ORB) must connect the tie first, because orb() and
 * deactivate need the delegate that connecting sets.
 */
package org.quavera.ejb;

import java.rmi.Remote;

public class _EJBObjectFactory_Tie extends org.omg.CORBA_2_3.portable.ObjectImpl implements javax.rmi.CORBA.Tie {

    /**
     * Volatile so request threads see a target set or cleared on another thread; while null, every
     * call fails.
     */
    volatile private EJBObjectFactory target = null;

    /**
     * Repository ids this servant reports; ids are matched as exact strings, so this entry must
     * stay identical to the id clients ask for.
     */
    private static final String[] _type_ids = {
        "RMI:org.quavera.ejb.IIOPRemoteObjectFactory:0000000000000000"
    };

    public void setTarget(Remote target) {
        // Throws ClassCastException if the given Remote is not an EJBObjectFactory.
        this.target = (EJBObjectFactory) target;
    }

    public Remote getTarget() {
        return target;
    }

    public org.omg.CORBA.Object thisObject() {
        return this;
    }

    public void deactivate() {
        // Disconnect before clearing the delegate, since _orb() reads it.
        _orb().disconnect(this);
        _set_delegate(null);
        target = null;
    }

    public org.omg.CORBA.ORB orb() {
        return _orb();
    }

    /**
     * Connecting registers this servant with the given ORB and sets the delegate that orb() relies
     * on.
     */
    public void orb(org.omg.CORBA.ORB orb) {
        orb.connect(this);
    }

    @Override
    public String[] _ids() {
        return _type_ids;
    }

    public org.omg.CORBA.portable.OutputStream _invoke(final String $method,
                                  org.omg.CORBA.portable.InputStream in,
                                  final org.omg.CORBA.portable.ResponseHandler $rh)
            throws org.omg.CORBA.SystemException {
        try {
            // Read the field once so a concurrent deactivate cannot null it partway through the
            // call.
            EJBObjectFactory target = this.target;
            if (target == null) {
                // Reaches the Throwable handler below and is returned to the caller as
                // UnknownException.
                throw new java.io.IOException();
            }
            org.omg.CORBA_2_3.portable.InputStream _in = (org.omg.CORBA_2_3.portable.InputStream) in;
            if ($method.equals("getClientView")) {
                javax.naming.Reference arg0 = (javax.naming.Reference) _in.read_value(javax.naming.Reference.class);
                ClientView result = target.getClientView(arg0);
                org.omg.CORBA_2_3.portable.OutputStream out =
                    (org.omg.CORBA_2_3.portable.OutputStream) $rh.createReply();
                out.write_value((java.io.Serializable) result, ClientView.class);
                return out;
            }
            // Any operation name other than getClientView is rejected.
            throw new org.omg.CORBA.BAD_OPERATION();
        } catch (org.omg.CORBA.SystemException ex) {
            // Rethrown unchanged so CORBA system exceptions are not wrapped as UnknownException.
            throw ex;
        } catch (Throwable ex) {
            throw new org.omg.CORBA.portable.UnknownException(ex);
        }
    }

}
