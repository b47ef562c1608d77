package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.plugins.pdu.core.AbstractSnmpActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractSnmpActivator {

    private static final String LOG4J_CATEGORY = "Polaris.Geist.EM.Plugin";
    
    @Override
    public void start(BundleContext context) throws Exception {
        // Pushes the plugin's log category for the activation messages; it is popped in the finally
        // so the thread's prefix stack ends where it started, even when activation throws.
        ThreadLogger.pushPrefix(LOG4J_CATEGORY);
        try {
            ThreadLogger.getLogger(getClass()).info("Geist EM Plugin Activating");
            activateSnmp();
            ThreadLogger.getLogger(getClass()).info("Geist EM Plugin Activated");
        } finally {
            ThreadLogger.popPrefix();
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Same prefix handling as start, around SNMP deactivation.
        ThreadLogger.pushPrefix(LOG4J_CATEGORY);
        try {
            ThreadLogger.getLogger(getClass()).info("Geist EM Plugin Deactivating");
            deactivateSnmp();
            ThreadLogger.getLogger(getClass()).info("Geist EM Plugin Deactivated");
        } finally {
            ThreadLogger.popPrefix();
        }
    }

}
