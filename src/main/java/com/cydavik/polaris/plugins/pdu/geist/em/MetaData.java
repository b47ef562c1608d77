/*
 * Supplies SNMP metadata handling for this PDU by passing the shared session, wrapped in
 * SnmpUtils, and a log category to the inherited base class. Renaming the PDU is refused.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.utils.AbstractSnmpMetaData;

public class MetaData extends AbstractSnmpMetaData {
	private static final String LOG4J_CATEGORY = "Polaris.Geist.EM.Plugin";
	
	public MetaData() {
		super(new  SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession()), LOG4J_CATEGORY);
		
	}
	/* 
	 * Setting the PDU Name is not supported by the PDU as the product name MIB object is read-only.
	 */
	@Override
	public void setPduName(Identity pduIdentity, String pduName) throws PluginApiPersistenceException, PluginApiActionException {
		// Every call throws, whatever identity or name is passed, and nothing is sent to the
		// device.
		throw new UnsupportedOperationException("Unable to set PDU name as MIB object 'unitInfo.productName' is read-only");
	}
}
