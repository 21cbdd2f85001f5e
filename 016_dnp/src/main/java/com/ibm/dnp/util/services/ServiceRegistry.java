package com.ibm.dnp.util.services;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.misc.PropertiesSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Creates each service once and hands it out by its interface. The resource {@link #RESOURCE},
 * read through the registry's {@link PropertiesSource}, maps each service interface's name to the
 * name of its implementation class, and gives each service's settings as
 * <code>&lt;interface name&gt;.&lt;setting&gt;=value</code>.
 */
public class ServiceRegistry {

    public static final String RESOURCE = "com/ibm/dnp/util/services/services.properties";

    private static ServiceRegistry standalone;

    protected final ClassLoader class_loader;

    protected final PropertiesSource properties_source;

    protected Properties registry_config;

    protected final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /**
     * @param loader the class loader for the implementations and the services' resources; null
     *               for the context class loader of the thread that creates the registry
     * @param source where the resource is read from
     */
    public ServiceRegistry(ClassLoader loader, PropertiesSource source) {
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        if (loader == null) {
            loader = ServiceRegistry.class.getClassLoader();
        }
        this.class_loader = loader;
        this.properties_source = source;
    }

    /**
     * The registry of a program outside an application server: classes and the resource come
     * from this class's own loader.
     */
    public static synchronized ServiceRegistry getStandalone() {
        if (standalone == null) {
            final ClassLoader cl = ServiceRegistry.class.getClassLoader();
            standalone = new ServiceRegistry(cl, new PropertiesSource() {
                @Override
                public InputStream getResourceAsStream(String resource) {
                    return cl.getResourceAsStream(resource);
                }
            });
        }
        return standalone;
    }

    public ClassLoader getClassLoader() {
        return class_loader;
    }

    /**
     * @return the one instance of the service, created and initialized on the first call
     */
    public synchronized Object getService(Class<?> service) throws LocException {
        Object impl = services.get(service);
        if (impl != null) {
            return impl;
        }
        Properties config = getRegistryConfig();
        String name = service.getName();
        String impl_name = config.getProperty(name);
        if (impl_name == null || impl_name.trim().length() == 0) {
            throw new LocException(ServiceMessages.SERVICE_NOT_CONFIGURED_1, new Object[] { name });
        }
        impl_name = impl_name.trim();
        try {
            impl = Class.forName(impl_name, true, class_loader).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | LinkageError e) {
            throw new LocException(ServiceMessages.SERVICE_NOT_CREATED_2, new Object[] { name, impl_name }, e);
        }
        if (!service.isInstance(impl)) {
            throw new LocException(ServiceMessages.SERVICE_NOT_CREATED_2, new Object[] { name, impl_name });
        }
        if (impl instanceof AbstractPermService) {
            AbstractPermService perm = (AbstractPermService) impl;
            Properties settings = new Properties();
            String prefix = name + ".";
            for (String key : config.stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    settings.setProperty(key.substring(prefix.length()), config.getProperty(key));
                }
            }
            perm.service_config = settings;
            perm.service_registry = this;
            perm.init();
        }
        services.put(service, impl);
        return impl;
    }

    private Properties getRegistryConfig() throws LocException {
        if (registry_config == null) {
            Properties config = new Properties();
            try (InputStream in = properties_source.getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    throw new LocException(ServiceMessages.REGISTRY_RESOURCE_NOT_READ_1, new Object[] { RESOURCE });
                }
                config.load(in);
            }
            catch (IOException e) {
                throw new LocException(ServiceMessages.REGISTRY_RESOURCE_NOT_READ_1, new Object[] { RESOURCE }, e);
            }
            registry_config = config;
        }
        return registry_config;
    }
}
