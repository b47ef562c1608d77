// Stand-in for the platform SDK's AbstractSnmpActivator: opens and closes the plug-in's SNMP
// session and makes the activated plug-in's activator reachable.
package com.cydavik.polaris.plugins.pdu.core;

import java.io.IOException;

import org.osgi.framework.BundleActivator;

public abstract class AbstractSnmpActivator implements BundleActivator {

    private static volatile AbstractSnmpActivator s_instance;

    private final SnmpSessionManager m_snmpSessionManager = new SnmpSessionManager();

    /** The activated plug-in's activator; null while none is activated. */
    public static AbstractSnmpActivator getInstance() {
        return s_instance;
    }

    public SnmpSessionManager getSnmpSessionManager() {
        return m_snmpSessionManager;
    }

    protected void activateSnmp() throws IOException {
        m_snmpSessionManager.open();
        s_instance = this;
    }

    protected void deactivateSnmp() throws IOException {
        if (s_instance == this) {
            s_instance = null;
        }
        m_snmpSessionManager.close();
    }
}
