/*
 * Stand-in for the CORBA naming service (tnameserv) that the JDK no longer ships. It hands on to
 * openjdk-orb's TransientNameService, whose own TransientNameServer main dies at start on a
 * resource bundle that the jar lacks. Usage: NameService [port], 900 by default.
 */

import java.util.Properties;

import org.omg.CORBA.ORB;

import com.sun.corba.se.impl.naming.cosnaming.TransientNameService;

public class NameService {

    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : "900";
        Properties props = new Properties();
        props.put("org.omg.CORBA.ORBInitialPort", port);
        props.put("com.sun.CORBA.POA.ORBPersistentServerPort", port);
        ORB orb = ORB.init(new String[0], props);
        new TransientNameService((com.sun.corba.se.spi.orb.ORB) orb);
        System.out.println("Naming service ready on port " + port);
        orb.run();
    }
}
