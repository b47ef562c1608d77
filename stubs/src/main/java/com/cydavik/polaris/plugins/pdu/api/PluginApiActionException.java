// Stand-in for the platform SDK's PluginApiActionException: an action on a PDU failed.
package com.cydavik.polaris.plugins.pdu.api;

public class PluginApiActionException extends Exception {

    private static final long serialVersionUID = 1L;

    public PluginApiActionException(String message) {
        super(message);
    }
}
