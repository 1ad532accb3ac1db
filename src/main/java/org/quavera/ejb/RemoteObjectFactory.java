package org.quavera.ejb;

import java.rmi.Remote;

public interface RemoteObjectFactory extends Remote {


     Object getObject(String className);
     
}
