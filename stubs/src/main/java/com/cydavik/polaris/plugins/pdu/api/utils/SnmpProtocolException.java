// Stand-in for the platform SDK's SnmpProtocolException: an SNMP request got no usable answer.
package com.cydavik.polaris.plugins.pdu.api.utils;

public class SnmpProtocolException extends Exception {

    private static final long serialVersionUID = 1L;

    public SnmpProtocolException(String message) {
        super(message);
    }

    public SnmpProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
