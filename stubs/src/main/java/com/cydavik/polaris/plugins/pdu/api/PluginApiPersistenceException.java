// Stand-in for the platform SDK's PluginApiPersistenceException: the platform's store failed.
package com.cydavik.polaris.plugins.pdu.api;

public class PluginApiPersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PluginApiPersistenceException(String message) {
        super(message);
    }
}
