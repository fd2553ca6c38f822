/*
 * Serves the protocol over HTTP POST and holds the configuration all commands share. init reads
 * the init parameters once and builds the stream providers and the coder registry. Each POST then
 * stacks the object stream on the data and carrier layers of the request body, reads the command
 * name, and lets the command read the rest and write the answer through matching layers. The
 * helper's current request is set for the length of each POST so that commands can reach the HTTP
 * session.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.SimpleContainerServices;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.valnevo.common.ThrowableUtilities;

import java.io.IOException;
import java.util.Collections;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet container: each POST names a command in its first object, which reads the rest and writes the answer.
 * Init parameters: applicationClassName; optional dataStreamProviderClassName, carrierStreamProviderClassName,
 * serverCoderRegistryProviderClassName.
 */
public class ServletContainerAdapter extends HttpServlet implements ICommandInfo {

    private static final long serialVersionUID = 1L;

    private String applicationClassName;
    private IContainerServices containerServices;
    private IDataStreamProvider dataStreamProvider;
    private ICarrierStreamProvider carrierStreamProvider;
    private CoderRegistry coderRegistry;

    @Override
    public void init() throws ServletException {
        Properties parameters = new Properties();
        // Copying the parameters into Properties gives SimpleContainerServices its own copy of
        // them.
        for (String name : Collections.list(getInitParameterNames())) {
            parameters.setProperty(name, getInitParameter(name));
        }
        applicationClassName = parameters.getProperty("applicationClassName");
        containerServices = new SimpleContainerServices(1, parameters);
        dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(
                parameters.getProperty("dataStreamProviderClassName"));
        carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(
                parameters.getProperty("carrierStreamProviderClassName"));
        coderRegistry = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(
                parameters.getProperty("serverCoderRegistryProviderClassName")).getCoderRegistry();
        ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();
        // Without the properties resource, only the provider's coders exist.
        if (configuration != null) {
            // These are registered after the provider's coders, so a class named in both ends up
            // with the configured coder.
            CoderConfiguration.registerCoders(coderRegistry, configuration.getServerCoderConfigurations());
        }
    }

    public String getApplicationClassName() {
        return applicationClassName;
    }

    public IContainerServices getContainerServices() {
        return containerServices;
    }

    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Set before any command runs, because commands look up the HTTP session through the
        // helper.
        ServletContainerAdapterHelper.setCurrent(request, response, getServletConfig());
        try {
            // Layers run outwards from the raw body: carrier, then data, then objects; the client
            // must have written through matching layers.
            UlcObjectInputStream in = new UlcObjectInputStream(dataStreamProvider.getDataInputStream(
                    carrierStreamProvider.getCarrierInputStream(request.getInputStream())), coderRegistry);
            // The first object must be a String to pass the cast; a null name becomes "null" in
            // createCommand and is rejected as unknown.
            ContainerCommand command = createCommand((String) in.readObject());
            command.handleRequestContent(in);
            // Set before the output stream is taken and written to.
            response.setContentType("application/octet-stream");
            UlcObjectOutputStream out = new UlcObjectOutputStream(dataStreamProvider.getDataOutputStream(
                    carrierStreamProvider.getCarrierOutputStream(response.getOutputStream())), coderRegistry);
            command.writeResponseContent(out);
            // Closing pushes anything the layers hold back through to the response and closes the
            // response stream.
            out.close();
        } catch (Exception e) {
            log(e.toString(), e);
            // Any failure, whether in reading, in the command or in writing, is logged and
            // answered with status 500 and the exception's message.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ThrowableUtilities.getMessage(e));
        } finally {
            // Cleared in every case, so a pooled thread doesn't carry this request into the next
            // one.
            ServletContainerAdapterHelper.setCurrent(null, null, null);
        }
    }

    private ContainerCommand createCommand(String name) throws ServletException {
        // String.valueOf keeps a null name from throwing a NullPointerException in the switch.
        switch (String.valueOf(name)) {
        case "CreateSession":
            return new CreateSessionCommand(this);
        case "SendRequests":
            return new SendRequestsCommand(this);
        case "RemoveSession":
            return new RemoveSessionCommand(this);
        case "KeepAlive":
            return new KeepAliveCommand(this);
        case "Authentication":
            return new AuthenticationCommand(this);
        default:
            throw new ServletException("Unknown command " + name);
        }
    }
}
