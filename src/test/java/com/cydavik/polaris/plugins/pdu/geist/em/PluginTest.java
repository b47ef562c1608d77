/*
 * Checks the plug-in's lifecycle and declared features. Activator.start opens a listening SNMP
 * session and becomes the instance, while stop closes the session and clears the instance.
 * Capabilities answers false to each feature query, and MetaData refuses a PDU rename while the
 * plug-in is active.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.junit.jupiter.api.Test;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;

class PluginTest {

    /**
     * A session counts as open when any of its transport mappings is listening; after stop, none
     * may be.
     */
    private static boolean listening(Snmp session) {
        return session.getMessageDispatcher().getTransportMappings().stream().anyMatch(TransportMapping::isListening);
    }

    @Test
    void activationOpensAndDeactivationClosesTheSnmpSession() throws Exception {
        Activator activator = new Activator();

        // start and stop take null here, so activation must work without any context passed in.
        activator.start(null);
        Snmp session = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
        assertSame(activator, Activator.getInstance());
        assertTrue(listening(session));

        // The session is fetched before stop so that it can still be inspected afterwards, when
        // getInstance already gives null.
        activator.stop(null);
        assertFalse(listening(session));
        assertNull(Activator.getInstance());
    }

    @Test
    void capabilitiesOfferNoOptionalFeature() throws Exception {
        Capabilities capabilities = new Capabilities();
        Identity id = new Identity(1);

        assertFalse(capabilities.supportsSingleSignOn(id) || capabilities.supportsFirmwareUpgrades(id)
                || capabilities.supportsBulkConfiguration(id) || capabilities.supportsOutletPowerControl(id)
                || capabilities.supportsOutletRenaming(id) || capabilities.supportsReadingsOnlyPoll(id)
                || capabilities.supportsDataLogging(id) || capabilities.supportsEnvironmentalSensorRenaming(id)
                || capabilities.supportsAdminCredentialCheck(id) || capabilities.supportsInletLevelCurrentAndVoltage(id));
    }

    @Test
    void renamingAPduIsRefused() throws Exception {
        Activator activator = new Activator();
        // stop runs in finally, so even a failed assertion closes the session before another test
        // starts one.
        activator.start(null);
        try {
            assertThrows(UnsupportedOperationException.class, () -> new MetaData().setPduName(new Identity(1), "renamed"));
        } finally {
            activator.stop(null);
        }
    }
}
