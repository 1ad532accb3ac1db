package org.quavera.ejb.impl;

import java.rmi.Remote;

public class _EJBObjectFactory_Tie extends org.omg.CORBA_2_3.portable.ObjectImpl implements javax.rmi.CORBA.Tie {

    /**
     * Repository ids this servant reports; ids are matched as exact strings, so this entry must
     * stay identical to the id clients ask for.
     */
    private static final String[] _type_ids = {
        "RMI:org.quavera.ejb.IIOPRemoteObjectFactory:0000000000000000"
    };

    public void setTarget(Remote target) {
        throw new Error("Unresolved compilation problem: \n\ttarget cannot be resolved or is not a field\n");
    }

    public Remote getTarget() {
        throw new Error("Unresolved compilation problem: \n\ttarget cannot be resolved\n");
    }

    public org.omg.CORBA.Object thisObject() {
        return this;
    }

    public void deactivate() {
        throw new Error("Unresolved compilation problem: \n\ttarget cannot be resolved\n");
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
        throw new Error("Unresolved compilation problem: \n\ttarget cannot be resolved\n");
    }

}
