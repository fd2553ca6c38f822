/*
 * Collects the settings of one runtime check. create makes an instance for a name and a helper,
 * and the setters store the version, product name, context, option, token and marker. Each setter
 * overwrites its field, so the last call wins.
 */
package com.solvozo.license.base.runtimecheck;

/**
 * A runtime check for a helper; it keeps what it is given.
 */
public class RuntimeCheck {

    private final String name;
    private final IRuntimeCheckHelper helper;
    private String version;
    private String productName;
    private String context;
    private String optionName;
    private int optionValue;
    private String token;
    private String marker;

    /**
     * Private, so instances come only from create.
     */
    private RuntimeCheck(String name, IRuntimeCheckHelper helper) {
        this.name = name;
        this.helper = helper;
    }

    public static RuntimeCheck create(String name, IRuntimeCheckHelper helper) {
        return new RuntimeCheck(name, helper);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * The option name and value are stored as a pair, and a second call replaces both.
     */
    public void setOption(String optionName, int optionValue) {
        this.optionName = optionName;
        this.optionValue = optionValue;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }
}
