// Stand-in for the platform SDK's SNMP session manager: holds the plug-in's listening UDP session.
package com.cydavik.polaris.plugins.pdu.core;

import java.io.IOException;

import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpSessionManager {

    private volatile Snmp m_snmpSession;

    /** The open session; null while the plug-in is not activated. */
    public Snmp getSnmpSession() {
        return m_snmpSession;
    }

    synchronized void open() throws IOException {
        if (m_snmpSession == null) {
            Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
            m_snmpSession = snmp;
        }
    }

    synchronized void close() throws IOException {
        if (m_snmpSession != null) {
            m_snmpSession.close();
            m_snmpSession = null;
        }
    }
}
