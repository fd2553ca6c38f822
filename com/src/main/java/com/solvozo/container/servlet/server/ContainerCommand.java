/*
 * Base of the servlet container's commands, each made fresh for one POST. The container calls
 * handleRequestContent with the request stream and then writeResponseContent with the response
 * stream, so state set while reading, such as the session id, is there when writing.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * A command of the servlet container: reads its request's content, then writes its response's.
 */
public abstract class ContainerCommand {

    /**
     * Named after the concrete subclass, since getClass runs on the new instance.
     */
    protected Logger fLog = Logger.getLogger(getClass());

    private final ICommandInfo commandInfo;
    private String sessionId;

    public ContainerCommand(ICommandInfo commandInfo) {
        this.commandInfo = commandInfo;
    }

    public ICommandInfo getCommandInfo() {
        return commandInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the store of the current HTTP session
     */
    protected ISessionStore getSessionStore() {
        // A new store around the HTTP session the helper holds for the current POST, so this works
        // only during doPost.
        return new HttpSessionStore(ServletContainerAdapterHelper.currentHttpSession());
    }

    protected ISession getUlcSession(String sessionId) {
        return getSessionStore().get(sessionId);
    }

    protected abstract void handleRequestContent(IObjectInputStream in) throws ServletException, IOException;

    protected abstract void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException;
}
