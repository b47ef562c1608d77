/*
 * Reports which optional PDU features this plugin offers for a given device to the core. Every
 * method returns false without reading the Identity, so no feature is advertised for any Geist EM
 * unit.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.IPduCapabilities;

public class Capabilities implements IPduCapabilities {

    @Override
    public boolean supportsSingleSignOn(final Identity id) {
	return false;
    }

    @Override
    public boolean supportsFirmwareUpgrades(final Identity id) {
	return false;
    }

    @Override
    public boolean supportsBulkConfiguration(final Identity id) {
	return false;
    }

    @Override
    public boolean supportsOutletPowerControl(final Identity id) {
	return false;
    }

    @Override
    public boolean supportsOutletRenaming(final Identity id) {
	return false;
    }

    @Override
    public boolean supportsReadingsOnlyPoll(final Identity id) {
	return false;
    }

    @Override
    public boolean supportsDataLogging(final Identity id) {
	return false;
    }
    
    /**
     * The last three checks declare PluginApiPersistenceException, but these implementations never
     * throw it.
     */
    @Override
    public boolean supportsEnvironmentalSensorRenaming(final Identity id) throws PluginApiPersistenceException  {
	return false;
    }

    @Override
    public boolean supportsAdminCredentialCheck(final Identity id) throws PluginApiPersistenceException {
	return false;
    }
    
    @Override
    public boolean supportsInletLevelCurrentAndVoltage(final Identity id) throws PluginApiPersistenceException {
	return false;
    }
}
