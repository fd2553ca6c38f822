/*
 * Runs a client UI session and its server session in one JVM and joins them with an in-process
 * connector instead of a network link. start builds the connector, notifies the server and client
 * application listeners found by the service loader, and then creates and starts a UISession over
 * that connector. The connector's own start creates the server ULCSession and wraps it in a
 * SessionRunner. Each request batch is encoded with the client coder registry, decoded with the
 * server registry, processed by the server session, and sent back the same way in reverse, so both
 * sides use the same carrier, data and coder streams as a remote setup.
 */
package com.solvozo.container.local.server;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.client.ClientApplicationEvent;
import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.IClientApplicationListener;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ICurrentSessionRegistry;
import com.solvozo.base.server.IServerApplicationListener;
import com.solvozo.base.server.IServerConfiguration;
import com.solvozo.base.server.PackageUtilities;
import com.solvozo.base.server.ServerApplicationEvent;
import com.solvozo.base.server.SimpleContainerServices;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.ServiceLoader;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.internal.UlcStreamUtilities;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.logging.Logger;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.solvozo.base.trusted.AllPermissionsBrowserService;
import com.solvozo.base.trusted.AllPermissionsFileService;
import com.solvozo.license.base.runtimecheck.IRuntimeCheckHelper;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;
import com.solvozo.license.base.runtimecheck.RuntimeFlags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public abstract class LocalContainerAdapter {
    private static final Logger logger = Logger.getLogger(LocalContainerAdapter.class);

    /**
     * Replaced on each start call and null before the first one, which is why getServerSession
     * checks it for null.
     */
    private ConnectorImpl connector;
    private UISession uiSession;
    // Raised by a connector when the runtime check flag is set
    public static int startCount;

    /**
     * Keys for unmask: character i of a masked array is XOR-ed with key[i % 5], so index 7 uses
     * key[2], which is 21 here.
     */
    private static final int[] STRING_KEY = {52, 25, 21, 100, 45};
    private static final int[] CONNECTOR_KEY = {88, 22, 49, 71, 15};

    /**
     * Built once at class load. createContainerServices uses the indexes 0 to 4 for the
     * application class, data stream, model adapter, carrier stream and server coder registry
     * provider names, so the order of these entries matters.
     */
    private static final String[] PROPERTY_KEYS = {unmask(prepareChars(""), STRING_KEY), unmask(prepareChars(""), STRING_KEY),
            unmask(prepareChars(""), STRING_KEY), unmask(prepareChars(""), STRING_KEY),
            unmask(prepareChars(""), STRING_KEY)};

    /**
     * Index 0 names the session attribute that holds the server coder registry, index 1 is the
     * start failure message, and index 2 is a format string that receives the text of the failed
     * request array.
     */
    private static final String[] CONNECTOR_TEXTS = {unmask("".toCharArray(), CONNECTOR_KEY),
            unmask("".toCharArray(), CONNECTOR_KEY), unmask("".toCharArray(), CONNECTOR_KEY)};

    static {
        // Runs once per class load, before any adapter exists. The client environment settings
        // below are static, so every adapter in the JVM shares them.
        VersionInfo.addVersionInfo(LocalContainerAdapter.class, unmask(prepareChars(""), STRING_KEY));

        ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService());
        ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
        ClientEnvironmentAdapter.getClientInfo().setClientEnvironmentType(5);
        // Stopping the last UI session ends the JVM.
        UISession.setExitOnLastSessionStop(true);
    }


    /**
     * The connector must exist first, because the listener events read its coder registries.
     * Listeners are notified before the UISession is built and started, so they see the registries
     * before any request is encoded.
     */
    public void start() {
        connector = new ConnectorImpl();
        
        fireApplicationInitialized();
        
        // getUserParameters is called again here, so the session and the client listener event
        // each get their own Properties instance unless a subclass returns a shared one.
        uiSession = new UISession (connector, getUserParameters());
        uiSession.addSessionStateListener (createSessionStateListener());
        uiSession.start();
    }

    /**
     * Server listeners are notified first, with a configuration view of this adapter and the
     * server coder registry. Client listeners follow, with the connector, the user parameters, the
     * client info and the client coder registry.
     */
    private void fireApplicationInitialized() {
        // The configuration may be null here; the adapter is still built, but its
        // configuration-backed getters need a non-null one.
        ServerApplicationEvent event = new ServerApplicationEvent(this, new ServerConfigurationAdapter(this, getApplicationConfiguration()), connector.getCoderRegistry());
        Iterator serverListeners = ServiceLoader.load(IServerApplicationListener.class).iterator();
        while (serverListeners.hasNext()) {
            ((IServerApplicationListener) serverListeners.next()).applicationInitialized(event);
        }
        
        ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
        ClientApplicationEvent clientEvent = new ClientApplicationEvent(connector, getUserParameters(), clientInfo, connector.getClientCoderRegistry());
        Iterator clientListeners = ServiceLoader.load(IClientApplicationListener.class).iterator();
        while (clientListeners.hasNext()) {
            ((IClientApplicationListener) clientListeners.next()).applicationInitialized(clientEvent);
        }
    }
    
    public ULCSession getServerSession() {
        // Null before start has run, and also before the connector's start has created the session
        // runner.
        return connector == null? null: connector.getSessionRunner() == null ? null : connector.getSessionRunner().getSession();
    }

    public UISession getClientSession () {
        return uiSession;
    }

    /**
     * Hook for subclasses; it is called once per start, after the UISession is built.
     */
    protected ISessionStateListener createSessionStateListener () {
        return new DefaultSessionStateListener ();
    }

    /**
     * Only names that are non-null, and only while startCount is zero, go into the properties;
     * otherwise SimpleContainerServices receives an empty set.
     */
    protected IContainerServices createContainerServices() {
        Properties properties = new Properties();
        putIfNotNull(properties, PROPERTY_KEYS[0], getApplicationClass().getName());
        
        putIfNotNull(properties, PROPERTY_KEYS[3], getCarrierStreamProviderClassName());
        putIfNotNull(properties, PROPERTY_KEYS[1], getDataStreamProviderClassName());
        putIfNotNull(properties, PROPERTY_KEYS[2], getModelAdapterProviderClassName());
        putIfNotNull(properties, PROPERTY_KEYS[4], getServerCoderRegistryProviderClassName());
        return new SimpleContainerServices(3, properties);
    }

    /**
     * Without an ApplicationConfiguration the session is built directly from the class name. With
     * one, the configuration's session provider creates it and the class name is not passed to it.
     */
    protected ULCSession createSession(String applicationClassName, IContainerServices containerServices) {
        if (getApplicationConfiguration() == null){
            return new ULCSession(applicationClassName, containerServices);
        } else {
            return getApplicationConfiguration().getSessionProvider(containerServices).createSession();
        }
    }

    /**
     * Returning null passes null to the data stream factory in ConnectorImpl and keeps this entry
     * out of the container properties; the same holds for the getters below.
     */
    protected String getDataStreamProviderClassName() {
        return null;
    }

    protected String getCarrierStreamProviderClassName() {
        return null;
    }

    protected String getClientCoderRegistryProviderClassName() {
        return null;
    }

    protected String getServerCoderRegistryProviderClassName() {
        return null;
    }

    protected String getModelAdapterProviderClassName() {
        return null;
    }

    /**
     * Its name is used for the container properties, for session creation in the connector, and by
     * ServerConfigurationAdapter.
     */
    protected abstract Class getApplicationClass();

    /**
     * A new, empty set on each call; subclasses override this to pass parameters to the UI session
     * and the client listeners.
     */
    protected Properties getUserParameters() {
        return new Properties();
    }

    private static void putIfNotNull(Properties properties, String key, String value) {
        // startCount is checked along with the value, so once it is nonzero every entry is
        // skipped.
        if (startCount == 0 && value != null){
            properties.put(key, value);
        }
    }

    private ApplicationConfiguration getApplicationConfiguration() {
        // The shared configuration instance; callers here treat null as meaning that no
        // configuration is present.
        return ApplicationConfiguration.getInstance();
    }

    // Flips the first character of very short strings before they are unmasked
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // A one-character array is therefore XOR-ed twice: with 0x2d here and then with key[0]
            // in unmask.
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Reverses the XOR masking of an embedded string
    private static String unmask(char[] chars, int[] key) {
        // Works in place, so the array passed in is changed; index 5 wraps back to key[0] with a
        // five-element key.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        // intern returns the JVM's canonical instance of the resulting text.
        return new String(chars).intern();
    }
    
    /**
     * An inner class, so its constructor calls the outer adapter's overridable getters. It is
     * created in start, after the subclass is fully built, so the overrides are used.
     */
    private class ConnectorImpl implements IConnector {
        private final IDataStreamProvider dataStreamProvider;
        private final ICarrierStreamProvider carrierStreamProvider;
        private final CoderRegistry serverCoderRegistry;
        private final CoderRegistry clientCoderRegistry;
        /**
         * Set by start; sendRequests relies on start having run first.
         */
        private SessionRunner sessionRunner;
        
        ConnectorImpl() {
            this.dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(getDataStreamProviderClassName());
            this.carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(getCarrierStreamProviderClassName());
            this.clientCoderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(getClientCoderRegistryProviderClassName()).getCoderRegistry();
            this.serverCoderRegistry = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(getServerCoderRegistryProviderClassName()).getCoderRegistry();

            ApplicationConfiguration configuration = getApplicationConfiguration();
            // While startCount is zero, coders from the configuration go into both registries, and
            // only if a configuration exists. After that, only server coders are registered.
            if (startCount == 0) {
                if (configuration != null) {
                    CoderConfiguration.registerCoders(clientCoderRegistry, configuration.getClientCoderConfigurations());
                    CoderConfiguration.registerCoders(serverCoderRegistry, configuration.getServerCoderConfigurations());
                }
            } else {
                CoderConfiguration.registerCoders(serverCoderRegistry, configuration.getServerCoderConfigurations());
            }
            // Counts connectors built while the runtime flag is on; putIfNotNull and sendRequests
            // read this count.
            if (RuntimeFlags.active) {
                startCount++;
            }
        }

        SessionRunner getSessionRunner() {
            return sessionRunner;
        }

        /**
         * Creates the server session and stores the server coder registry on it under
         * CONNECTOR_TEXTS[0]. A LocalContainerException from SessionRunner is rethrown as a
         * ConnectorException.
         */
        public void start() throws ConnectorException{
            try {
                String applicationClassName = getApplicationClass().getName();
                IContainerServices containerServices = createContainerServices();
                ULCSession session = createSession(applicationClassName, containerServices);
                session.setAttribute(CONNECTOR_TEXTS[0], getCoderRegistry());
                this.sessionRunner = new SessionRunner(session);
            } catch (LocalContainerException e) {
                throw new ConnectorException (CONNECTOR_TEXTS[1], e);
            }
        }

        /**
         * Nothing to release, because no connection or thread is opened.
         */
        public void stop() {
        }

        public Request[] sendRequests(Request[] requests) throws ConnectorException {
            // startCount is taken before the round trip, so the toggle below depends on its value
            // at entry.
            int count = startCount;
            ICurrentSessionRegistry currentSessionRegistry = ULCSession.getCurrentSessionRegistry();
            ULCSession previousSession = currentSessionRegistry.getCurrentSession();

            // The adapter's server session becomes the current one for the duration of the call.
            // The finally block restores the previous session even when processing fails, so
            // nested or foreign sessions are left as they were.
            currentSessionRegistry.setCurrentSession(getServerSession());
            Request[] result;
            try {
                // Encoding with the client registry and decoding with the server registry runs the
                // requests through the same byte form a remote connector would send.
                Request[] decodedRequests = decodeRequests(encodeRequests(requests, clientCoderRegistry), serverCoderRegistry);
                Request[] runRequests = sessionRunner.runRequests(decodedRequests);
                // The reverse path: server registry to encode, client registry to decode.
                result = decodeRequests(encodeRequests(runRequests, serverCoderRegistry), clientCoderRegistry);
            } catch (Exception e){
                // Any failure is wrapped with the full request array in the message. The flag
                // toggle below is then skipped.
                throw new ConnectorException(String.format(CONNECTOR_TEXTS[2], Arrays.toString(requests)), e);
            } finally {
                currentSessionRegistry.setCurrentSession(previousSession);
            }
            // Runs only after a successful round trip; with a nonzero count taken at entry, each
            // call flips RuntimeFlags.active.
            if (count != 0) {
                RuntimeFlags.active = !RuntimeFlags.active;
            }
            return result;
        }

        public CoderRegistry getClientCoderRegistry() {
            return clientCoderRegistry;
        }

        public CoderRegistry getCoderRegistry() {
            return serverCoderRegistry;
        }

        /**
         * Stacks the streams so that the object stream writes into the data stream, then the
         * carrier stream, then the byte array. toByteArray is taken after the close in the finally
         * block.
         */
        private byte[] encodeRequests(Request[] requests, CoderRegistry coderRegistry) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IDataOutputStream dataOutputStream = null;
            UlcObjectOutputStream oos = null;
            try {
                OutputStream carrierOutputStream = carrierStreamProvider.getCarrierOutputStream(baos);
                dataOutputStream = dataStreamProvider.getDataOutputStream(carrierOutputStream);
                oos = new UlcObjectOutputStream(dataOutputStream, coderRegistry);
                Request.writeRequests(requests, oos);
            } finally {
                UlcStreamUtilities.closeQuietly(oos);
            }
            return baos.toByteArray();
        }

        /**
         * Mirrors encodeRequests in reverse and must use the same carrier and data providers, or
         * the bytes cannot be read. The object stream is closed after readRequests returns.
         */
        private Request[] decodeRequests(byte[] encodedRequests, CoderRegistry coderRegistry) throws IOException {
            ByteArrayInputStream bais = new ByteArrayInputStream(encodedRequests);
            UlcObjectInputStream ois = null;
            IDataInputStream dataInputStream = null;
            try {
                InputStream carrierInputStream = carrierStreamProvider.getCarrierInputStream(bais);
                dataInputStream = dataStreamProvider.getDataInputStream(carrierInputStream);
                ois = new UlcObjectInputStream(dataInputStream, coderRegistry);
                return Request.readRequests(ois);
            } finally {
                UlcStreamUtilities.closeQuietly(ois);
            }
        }

    }

    /**
     * Provider names come live from the owning adapter, so subclass overrides apply on every call.
     * Coder configurations, log level and client resource settings come from
     * ApplicationConfiguration.
     */
    private static class ServerConfigurationAdapter implements IServerConfiguration {

        private static final String ASSERT_MESSAGE = unmask("".toCharArray(), new int[]{121, 84, 96, 7, 88});

        private final LocalContainerAdapter owner;
        private final ApplicationConfiguration configuration;

        ServerConfigurationAdapter(LocalContainerAdapter owner, ApplicationConfiguration configuration) {
            // The owner is checked, but the configuration is not; the configuration-backed getters
            // below need it non-null.
            AssertUtilities.assertNotNull(owner, ASSERT_MESSAGE);
            this.owner = owner;
            this.configuration = configuration;
        }

        public String getServerCoderRegistryProviderClassName() {
            return owner.getServerCoderRegistryProviderClassName();
        }

        public String getDataStreamProviderClassName() {
            return owner.getDataStreamProviderClassName();
        }

        public String getCarrierStreamProviderClassName() {
            return owner.getCarrierStreamProviderClassName();
        }

        public String getApplicationClassName() {
            return owner.getApplicationClass().getName();
        }

        public CoderConfiguration[] getServerCoderConfigurations() {
            return configuration.getServerCoderConfigurations();
        }

        public String getServerLogLevel() {
            return configuration.getServerLogLevel();
        }

        public String getClientResourcesPattern() {
            return configuration.getClientResourcesPattern();
        }

        public String getClientResourcesDirectory() {
            return configuration.getClientResourcesDirectory();
        }

        public String getClientResourceHandlerClassName() {
            return configuration.getClientResourceHandlerClassName();
        }
    }

    /**
     * Wraps the server session and, on the first round trip, collects the runtime check helpers
     * that every later call prepares before the session processes requests.
     */
    private static class SessionRunner{

        private static final int[] TEXT_KEY = {64, 36, 79, 58, 37};
        private static final String[] TEXTS = {
                unmask("".toCharArray(), TEXT_KEY), unmask("".toCharArray(), TEXT_KEY),
                unmask("".toCharArray(), TEXT_KEY), unmask("".toCharArray(), TEXT_KEY),
                unmask("".toCharArray(), TEXT_KEY), unmask("".toCharArray(), TEXT_KEY),
                unmask("".toCharArray(), TEXT_KEY), unmask("".toCharArray(), TEXT_KEY),
                unmask("".toCharArray(), TEXT_KEY), unmask("".toCharArray(), TEXT_KEY),
                unmask("".toCharArray(), TEXT_KEY), unmask("".toCharArray(), TEXT_KEY)};

        private final ULCSession session;
        /**
         * Null until the first runRequests call assigns it, and reused from then on.
         */
        private List<RuntimeCheck> runtimeCheckHelpers;

        SessionRunner(ULCSession session) throws LocalContainerException{
            this.session = session;
        }

        ULCSession getSession() {
            return session;
        }

        private Request[] runRequests(Request[] requests) throws LocalContainerException{
            try {
                // Runtime checks are collected once, on the first round trip
                if (runtimeCheckHelpers == null) {
                    // Every package from listPackageNames, plus TEXTS[10], must be covered by some
                    // helper. A package stays in the set until a helper's class name starts with
                    // it.
                    Set<String> excludedPackageNames = PackageUtilities.listPackageNames();
                    excludedPackageNames.add(TEXTS[10]);
                    logger.info(String.format(TEXTS[2], excludedPackageNames));

                    logger.info(String.format(TEXTS[3], IRuntimeCheckHelper.class.getName()));
                    ServiceLoader runtimeLicenseHelpers = ServiceLoader.load(IRuntimeCheckHelper.class);
                    runtimeCheckHelpers = new ArrayList<RuntimeCheck>();
                    Iterator helperIterator = runtimeLicenseHelpers.iterator();
                    while (helperIterator.hasNext()) {
                        IRuntimeCheckHelper runtimeLicenseHelper = (IRuntimeCheckHelper) helperIterator.next();
                        removeExcludedPackages(excludedPackageNames, runtimeLicenseHelper);
                        RuntimeCheck runtimeCheck = RuntimeCheck.create(TEXTS[9], runtimeLicenseHelper);
                        runtimeCheckHelpers.add(runtimeCheck);
                        runtimeCheck.setVersion(runtimeLicenseHelper.getVersion());
                        runtimeCheck.setProductName(runtimeLicenseHelper.getProductName());
                    }
                    // Finding no helper at all is reported through a RuntimeFlags exception, as
                    // are any packages still left uncovered below.
                    if (runtimeCheckHelpers.size() == 0) {
                        throw new RuntimeFlags(String.format(TEXTS[1], IRuntimeCheckHelper.class.getName()));
                    }
                    if (excludedPackageNames.size() > 0) {
                        throw new RuntimeFlags(String.format(TEXTS[0], IRuntimeCheckHelper.class.getName(), excludedPackageNames));
                    }
                }
                // Context, option, token and marker are set again on every check on each call, not
                // only during the first setup.
                for (RuntimeCheck runtimeCheck : runtimeCheckHelpers) {
                    runtimeCheck.setContext(TEXTS[11]);
                    runtimeCheck.setOption(TEXTS[7], 1);
                    runtimeCheck.setToken(TEXTS[4]);
                    runtimeCheck.setMarker(TEXTS[8]);
                }
                return session.processRequests(requests);
            } catch (RuntimeFlags e) {
                return new Request[] { new Request(1, TEXTS[5], new Anything(ThrowableUtilities.toString(e))) };
            } catch (RuntimeException e) {
                throw new LocalContainerException(TEXTS[6], e);
            }
        }

        /**
         * Removes every name that prefixes the helper's class name. For example, a helper class
         * a.b.c.Helper removes both a.b and a.b.c, and also a.bx.c. The iterator's remove is used
         * so the set can shrink during the loop.
         */
        private static void removeExcludedPackages(Set<String> excludedPackageNames, IRuntimeCheckHelper runtimeLicenseHelper) {
            for (Iterator<String> iterator = excludedPackageNames.iterator(); iterator.hasNext();) {
                if (runtimeLicenseHelper.getClass().getName().startsWith(iterator.next())) {
                    iterator.remove();
                }
            }
        }

    }
}
