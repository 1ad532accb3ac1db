/*
 * Runs an EJB container that publishes an exported remote object factory in a CORBA naming service
 * when it is built, then runs its deployer on a separate daemon thread when start is called. Each
 * deployed jar gets its own class loader. Every class in the jar is loaded, and classes annotated
 * Stateless or Stateful become beans, registered by name in a shared synchronized map. For each
 * bean, deployBean wires the lifecycle, client-view and chains managers. It builds one interceptor
 * chain per remote interface method, a proxy-creation chain under a null method and, for stateless
 * beans, a NEW callback chain that creates instances. main keeps the JVM running until shutdown
 * begins and then stops the container.
 */
package org.quavera.ejb.impl;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.ejb.EJBException;
import javax.ejb.Remote;
import javax.ejb.Stateful;
import javax.ejb.Stateless;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Reference;
import javax.rmi.PortableRemoteObject;

import org.quavera.ejb.Access;
import org.quavera.ejb.Callback;
import org.quavera.ejb.EJBObjectFactory;

/**
 * EJB container implementation.<br>
 * Beans are deployed from jar archives found in a deploy directory. Classes annotated with {@link Stateless} or
 * {@link Stateful} are registered as beans and their {@link Remote} interfaces are exposed through client view
 * factories. The container binds an {@code IIOPRemoteObjectFactory} in the CORBA naming service for remote access.
 * Bean classes should provide no-arg constructors.
 */
public class EJBContainerImpl implements org.quavera.ejb.EJBContainer {

    /**
     * The lovely console...
     */
    private static final PrintStream PS = System.out;

    /**
     * The deployer instance held by this class.
     */
    private org.quavera.ejb.deployer.Deployer deployer;
    
    /**
     * Access factory to the container.
     */
    private org.quavera.ejb.IIOPRemoteObjectFactory iiopAccessFactory;

    /**
     * List to hold deployment information.
     */
    private List<DeploymentInfo> deploymentInfo;

    /**
     * Deployed beans keyed by bean name; a later bean with the same name replaces the earlier
     * entry. It is wrapped in a synchronized map in the constructor, so single get and put calls
     * from different threads do not corrupt it.
     */
    private Map<String, org.quavera.ejb.EJB> ejbs;
    
    /**
     * The ORB host and port that initIIOPAccess bound the factory at.
     */
    private Properties properties;
    
    /**
     * The last container constructed, set by the constructor and returned by getInstance; it is
     * null until a container exists.
     */
    static org.quavera.ejb.EJBContainer instance;
    
    /**
     * This inner class holds necessary deployment information for a single module.
     */
    private static class DeploymentInfo {

        /**
         * A loader for this jar alone, whose parent is the loader of this class, so container and
         * API types resolve to the same classes.
         */
        private EJBClassLoader loader;

        private File file;

        /**
         * Stateless bean classes keyed by bean name; initBeans fills this map during construction
         * and nothing writes to it afterwards.
         */
        private Map<String, Class> stateless;

        private Map<String, Class> stateful;

        /**
         * The order matters: the loader must exist before initBeans loads classes, and
         * setBeanNames runs only after both maps are filled, so it receives every bean name. A bad
         * URL or an unreadable jar throws an EJBException out of the constructor.
         */
        DeploymentInfo(File file) {
            this.file = file;

            try {

                loader = new EJBClassLoader(new URL[] { file.toURL() }, DeploymentInfo.class.getClassLoader());

            } catch (MalformedURLException ex) {
                throw new EJBException(ex);
            }

            stateless = new HashMap<String, Class>();
            stateful = new HashMap<String, Class>();

            initBeans();

            // A name used by one stateless class and one stateful class appears twice in this
            // list.
            List<String> names = new ArrayList<String>();
            names.addAll(stateless.keySet());
            names.addAll(stateful.keySet());

            loader.setBeanNames(names);

        }

        public Map<String, Class> getStatelessBeans() {
            return Collections.unmodifiableMap(stateless);
        }

        public Map<String, Class> getStatefulBeans() {
            return Collections.unmodifiableMap(stateful);
        }

        public EJBClassLoader getClassLoader() {
            return loader;
        }

        /**
         * Loads every .class entry through the jar's loader and sorts the annotated classes into
         * the two maps, ignoring all other entries and classes. A class that fails to load or link
         * aborts the scan with an EJBException, so one broken class rejects the whole jar.
         */
        private void initBeans() {

            try (JarFile jar = new JarFile(file)) {

                Enumeration<JarEntry> entries = jar.entries();

                while (entries.hasMoreElements()) {

                    JarEntry entry = entries.nextElement();

                    if (entry.isDirectory()) {
                        continue;
                    }

                    String name = entry.getName();

                    if (!name.endsWith(".class")) {
                        continue;
                    }

                    // Turns the entry path into a binary class name; for example,
                    // org/example/CartBean.class becomes org.example.CartBean.
                    String className = name.substring(0, name.length() - ".class".length()).replace("/", ".");

                    Class<?> clazz = loader.loadClass(className);

                    Stateless sl = null;

                    // Stateless is checked first, so a class that carries both annotations is
                    // registered only as stateless.
                    if ((sl = clazz.getAnnotation(Stateless.class)) != null) {

                        String beanName = null;
                        // An empty name falls back to the simple class name, so
                        // org.example.CartBean gives CartBean. For a class in no package,
                        // lastIndexOf returns -1, so the whole name is used.
                        if (sl.name() == null || sl.name().equals("")) {
                            beanName = className.substring(className.lastIndexOf(".") + 1, className.length());
                        } else {
                            beanName = sl.name();
                        }

                        // A second class with the same bean name overwrites the first one in this
                        // map.
                        stateless.put(beanName, clazz);
                        PS.println(" found stateless bean '" + beanName + "' in class " + className);

                    } else {
                        Stateful sf = null;

                        if ((sf = clazz.getAnnotation(Stateful.class)) != null) {

                            String beanName = null;
                            if (sf.name() == null || sf.name().equals("")) {
                                beanName = className.substring(className.lastIndexOf(".") + 1, className.length());
                            } else {
                                beanName = sf.name();
                            }

                            stateful.put(beanName, clazz);

                            PS.println(" found stateful bean '" + beanName + "' in class " + className);

                        }
                    }

                }

            } catch (NoClassDefFoundError er) {
                // The Error is wrapped in a RuntimeException because EJBException takes an
                // Exception as its cause.
                throw new EJBException(new RuntimeException(er));
            } catch (ClassNotFoundException ex) {
                throw new EJBException(ex);
            } catch (IOException ex) {
                throw new EJBException(ex);
            }
        }
    }

    /**
     * Creates the deployer with a reference to this container and publishes the instance before
     * the CORBA setup runs; any failure in that setup makes the constructor throw.
     */
    EJBContainerImpl(File deployDir) {
        this.deployer = new org.quavera.ejb.deployer.Deployer(deployDir, this);
        this.deploymentInfo = new ArrayList<DeploymentInfo>();

        this.ejbs = Collections.synchronizedMap(new HashMap<String, org.quavera.ejb.EJB>());
        
        instance = this;
        
        initIIOPAccess();
    }
    
    /**
     * Reads the ORB host and port from system properties, keeps them for getEJBProperties and
     * resolves the root naming context through a corbaname URL. It then binds an exported
     * EJBObjectFactory under the name IIOPRemoteObjectFactory. With neither property set, the URL
     * is corbaname:iiop:1.2@localhost:900#/.
     */
    private void initIIOPAccess(){
        try{
            
            InitialContext ictx = new InitialContext();
            
            String host = System.getProperty("org.quavera.ejb.orbhost", "localhost");
            String port = System.getProperty("org.quavera.ejb.orbport", "900");
            properties = new Properties();
            properties.setProperty("org.quavera.ejb.orbhost", host);
            properties.setProperty("org.quavera.ejb.orbport", port);
            
            Context ctx = (Context)ictx.lookup("corbaname:iiop:1.2@"+host+":"+port+"#/");
            
            iiopAccessFactory = new EJBObjectFactory();
            
            // Exporting makes the factory callable over RMI-IIOP before it is bound.
            PortableRemoteObject.exportObject(iiopAccessFactory);
            
            // rebind replaces any existing binding under this name instead of failing.
            ctx.rebind("IIOPRemoteObjectFactory", iiopAccessFactory);
            
        }catch(Exception ex){
            // Any naming or export failure, such as an unreachable ORB, surfaces from the
            // constructor as an EJBException.
            throw new EJBException(ex);
        }
    }
    
    /**
     * Starts the container.The container starts a deployer in a separate thread.The deplloyer reads the deploy directory
     * and deploys the found JAR archives.
     */
    public void start() {
        PS.print("Starting EJB Container...");

        Thread t = new Thread(deployer, "EJB Deployer");
        // daemon thread so that it does not keep the JVM alive
        t.setDaemon(true);
        t.start();

        PS.println(" done.");
    }

    /**
     * Stops only the deployer; beans already registered stay in ejbs and the naming binding is
     * left in place.
     */
    public void stop() {
        PS.print("Stopping EJB Container...");
        deployer.stop();
        PS.println(" done.");
    }

    public Properties getEJBProperties() {
        return properties;
    }
    
    /**
     * Returns null when no bean with this name is deployed.
     */
    public org.quavera.ejb.EJB getEJB(String name){
        return ejbs.get(name);
    }
    
    /**
     * Returns a copy, so the caller's list does not change when beans are deployed later.
     */
    public Collection<org.quavera.ejb.EJB> getAllEJB(){
        return new ArrayList<org.quavera.ejb.EJB>(ejbs.values());
    }
    
    /**
     * Resolves a JNDI reference by reading its ejb-link address as the bean name.
     */
    public org.quavera.ejb.EJB getEJB(Reference ref){
        return getEJB((String) ref.get("ejb-link").getContent());
    }
    
    /**
     * Building the DeploymentInfo scans and loads the jar, so a scanning failure throws before
     * anything is recorded or any bean is registered.
     */
    public void deploy(File jar) {
        PS.println("Start deploying '" + jar + "' ... ");

        DeploymentInfo info = new DeploymentInfo(jar);

        deploymentInfo.add(info);

        startEJBs(info);

        PS.println("End deploying '" + jar + "' ... ");
    }

    /**
     * Deploys all stateless beans first and then the stateful ones, each with the jar's own class
     * loader.
     */
    private void startEJBs(DeploymentInfo info) {
        Map<String, Class> stateless = info.getStatelessBeans();

        for (String beanName : stateless.keySet()) {
            Class clazz = stateless.get(beanName);

            // This holds because the keys come from the same map; it is checked only when
            // assertions are enabled.
            assert (clazz != null);

            deployBean(beanName, clazz, true, info);
        }

        Map<String, Class> stateful = info.getStatefulBeans();

        for (String beanName : stateful.keySet()) {
            Class clazz = stateful.get(beanName);

            assert (clazz != null);

            deployBean(beanName, clazz, false, info);
        }

    }

    /**
     * Creates one DefaultEJB with its managers, registers it by name and then registers its chains
     * with the chains manager. Interceptors are registered one at a time, and each chain refers to
     * them by the Integer that register returns.
     */
    private void deployBean(String name, Class clazz, boolean isStateless, DeploymentInfo info) {
        /*
         * STEP 1: Run constructors to create components:
         *  - EJB
         *  - ChainsManager
         *  - ClientViewManager
         *  - LifyCycleManager
         */
        DefaultEJB ejb = new DefaultEJB(name, clazz, info.getClassLoader(), !isStateless);
        ejb.setChainsManager(new DefaultChainsManager(ejb));
        ejb.setClientViewsManager(new DefaultClientViewsManager(ejb));
        if (isStateless) {
            ejb.setLifecycleManager(new StatelessLifecycleManager(ejb));
        } else {
            ejb.setLifecycleManager(new StatefulLifecycleManager(ejb));
        }
        // The bean is registered before its chains are built, so getEJB can already see it while
        // chains are still being added.
        ejbs.put(name, ejb);// the ejb is ready thus registered with all it's components
        
        /*
         * STEP 2: Create invocation chains for the created components.
         */
        Remote remoteAnnotation = ejb.getBeanClass().getAnnotation(Remote.class);

        // A bean without a Remote annotation gets no client views and no business chains, only the
        // callback chains below.
        if (remoteAnnotation != null) {

            Class[] remoteInterfaces = remoteAnnotation.value();

            // for each view provided(many remote interfaces) create a client view factory
            for (Class remoteInterface : remoteInterfaces) {

                // One factory per remote interface; its proxies get handlers from
                // RemoteEJBProxyInvocationHandlerFactory.
                RemoteClientViewFactory factory =
                    new RemoteClientViewFactory(Access.REMOTE, new RemoteEJBProxyInvocationHandlerFactory(),
                        remoteInterface, ejb);

                // register the factory into the client views manager so the factory can be looked up from this point
                ejb.getClientViewsManager().registerFactory(factory);

                DefaultInvocationChains chains = new DefaultInvocationChains(remoteInterface);

                // for each interface method create a chain
                for (Method method : remoteInterface.getMethods()) {

                    // Each business method chain has a single interceptor that supplies a pooled
                    // stateless instance, and it ends in the bean method with the same name and
                    // parameter types.
                    List<Integer> interceptors = new ArrayList<Integer>();

                    // add components
                    interceptors.add(ejb.getChainsManager().register(new Interceptor_StatelessInstanceGetter()));
                    // getBusinessMethod uses getDeclaredMethod, so an interface method that the
                    // bean class only inherits from a superclass makes deployment fail with an
                    // EJBException.
                    DefaultInvocationChain chain =
                        new DefaultInvocationChain(interceptors, getBusinessMethod(method, ejb.getBeanClass()));

                    chains.addChain(method, chain);

                }

                // add remote object creation chain, registered under the null method
                List<Integer> interceptors = new ArrayList<Integer>();
                // For stateful beans, this chain has no interceptors and no business method.
                if (isStateless) {
                    interceptors.add(ejb.getChainsManager().register(
                        new Interceptor_StatelessProxyInstanceCreation(remoteInterface.getName())));
                }
                DefaultInvocationChain chain = new DefaultInvocationChain(interceptors, null);
                // The null key marks the chain that creates a client proxy rather than calling a
                // business method.
                chains.addChain(null, chain);

                ejb.getChainsManager().register(chains);

            }

        }
        // set the beans callbacks: for stateless: only new()
        DefaultCallbackInvocationChains callbackchains = new DefaultCallbackInvocationChains();

        // The interceptor order matters: Interceptor_NewStatelessContext puts a fresh instance
        // into the context before Interceptor_ApplicationInstancesCreator sets the bean object on
        // it through the bean class's no-arg constructor. Stateful beans get an empty set of
        // callback chains.
        if (isStateless) {
            List<Integer> interceptors = new ArrayList<Integer>();
            interceptors.add(ejb.getChainsManager().register(new Interceptor_NewStatelessContext()));
            interceptors.add(ejb.getChainsManager().register(new Interceptor_ApplicationInstancesCreator()));
            DefaultInvocationChain chain = new DefaultInvocationChain(interceptors, null);
            callbackchains.addChain(Callback.NEW, chain);
        }

        ejb.getChainsManager().register(callbackchains);
    }

    /**
     * Looks the method up on the bean class itself, and any reflection failure becomes an
     * EJBException.
     */
    private Method getBusinessMethod(Method intf, Class<?> beanClass) {
        try {

            return beanClass.getDeclaredMethod(intf.getName(), intf.getParameterTypes());

        } catch (Exception ex) {
            throw new EJBException();
        }

    }

    /**
     * Starts a container on ./deploy and parks the main thread on LOCK until the JVM begins to
     * shut down. The shutdown hook then wakes main and waits up to 10 seconds for it to call stop.
     */
    public static void main(String[] args) throws Exception {

        EJBContainerImpl container = new EJBContainerImpl(new File(".", "deploy"));

        final Object LOCK = new Object();
        final Thread mainThread = Thread.currentThread();

        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

            public void run() {
                synchronized (LOCK) {
                    LOCK.notifyAll();
                }
                // The JVM halts once the hooks end, so the hook waits for the main thread to stop
                // the container.
                try {
                    mainThread.join(10000);
                } catch (InterruptedException ex) {
                }
            }
        }));

        container.start();
        synchronized (LOCK) {
            LOCK.wait();
        }
        container.stop();
    }

    public static org.quavera.ejb.EJBContainer getInstance() {
        return instance;
    }
    
}
