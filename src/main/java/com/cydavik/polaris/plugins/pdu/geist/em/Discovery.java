/*
 * Recognises Geist EM devices by their SNMP system object ID and, in discover, builds a
 * DiscoverResults for a target. discover looks up SNMPv3 credentials, falling back to SNMP
 * credentials, then passes the target's IP address and those credentials to a new
 * GeistDataCollector and classifies the returned map. Missing credentials give NOAUTH, and a null
 * or empty map gives NOCONTACT. A non-Geist sysobjectID or a missing model gives Failed, and a
 * Geist device with a model gives Success with that model name. The log prefix pushed at entry is
 * popped in the finally on every return path.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduDiscovery;

import java.util.Map;

public class Discovery extends AbstractPduDiscovery {

	private static final String LOG4J_CATEGORY = "Polaris.Geist.EM.Plugin";
	/**
	 * Matched as a prefix in supportsSystemObjectId and isGeist, so "1.3.6.1.4.1.21239.3.1" is
	 * accepted.
	 */
	private static final String GEIST_EM_SYSOID = "1.3.6.1.4.1.21239.3";
		
	@Override
	public boolean requiresSnmpProtocol() {
		return true;
	}

	@Override
	public boolean supportsSystemObjectId(final String sysObjectId) {
		// This is a prefix test: "1.3.6.1.4.1.21239.3" itself and any OID beginning with it match.
		// isGeist checks for null before calling this.
		if (sysObjectId.startsWith(GEIST_EM_SYSOID) )
			return true;
		else 
			return false;
	}


    @Override
    public DiscoverResults discover(final Identity target, final String sysObjectId) {
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);
		
		try{
			final ThreadLogger log = ThreadLogger.getLogger(getClass());
			log.info("discover: "  + Discovery.class.getName() + ".discover() for target " + 
					target.toString() + " : " + AbstractIdentityFactory.getInstance().getIpAddress(target));
			
			// Try SNMPv3 first and then SNMPv1/2c
			final AccountFactory accountFactory = AbstractAccountFactory.getInstance();
			Credentials credentials = null;
			
			try {
				// SNMPV3 credentials win when present; the SNMP account type is only consulted
				// when the first lookup returns null.
				credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, target);
				if (credentials == null)
					credentials = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, target);
				if (credentials == null) {
					log.error("Failed to retrieve computer system info via SNMP, reason: " + 
							"Failed to retrieve credentials"); 
					return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials, 
							false, null, OperationalStatusTypes.NOAUTH);
				} else {
					log.info("doPoll: successfully retrieved credentials for system " + target.toString());
				}
			} catch (PluginApiPersistenceException e) {
				// A persistence failure while reading credentials is reported the same way as
				// absent credentials, as Failed_NoCredentials with NOAUTH.
				log.error("PersistenceException while attempting to perform discovery of system " + target.toString(), e);
				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed_NoCredentials, 
						false, null, OperationalStatusTypes.NOAUTH);
			}
			
			final IdentityFactory identityFactory = AbstractIdentityFactory.getInstance();
			
			GeistDataCollector collector = new GeistDataCollector();
			// A null or empty map from the collector is treated as the device not answering,
			// giving NOCONTACT below.
			Map<String, String> values = collector.getDiscoveryInfo(AbstractIdentityFactory.getInstance().getIpAddress(target), credentials);

			// Ensure we received values from the device and then process them now if we did.
			if (null != values && !values.isEmpty() ) {
				if (isGeist(values)) {
					log.info("discover: Found a Geist Device at IP address " + identityFactory.getIpAddress(target));

					String modelName = values.get(GeistDataCollector.KEY_GEIST_PRODUCT_MODEL);
					if (modelName == null) {
						log.info("discover:  Model Name not Found");
						// The device answered and was recognised as Geist, so the operational
						// status stays OK even though discovery fails.
						return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, 
								OperationalStatusTypes.OK);
					}
					// Substitute '/' with '_'.
					modelName = modelName.replace('/', '_');
					// modelName now has each '/' replaced by '_', so a reported "A/B" is logged
					// and returned as "A_B".
					log.info("discover: Retrieved model name=" + modelName);
					return new DiscoverResults(Constants.DiscoverStatusEnum.Success, true, modelName, 
							OperationalStatusTypes.OK);
				} else {
					// Reached when sysobjectID is missing or outside the Geist prefix; the device
					// did answer, hence OK rather than NOCONTACT.
					log.warn("discover: Manufacturer id unavailable, unable to classify system.");
					return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, 
							OperationalStatusTypes.OK);
				}
			} else {
				return new DiscoverResults(Constants.DiscoverStatusEnum.Failed, false, null, 
						OperationalStatusTypes.NOCONTACT);
			}
		} finally {
			ThreadLogger.popPrefix();
		}
    }

	/**
	 * Needs the value under the "sysobjectID" key to be the base OID or an OID under it.
	 */
	private boolean isGeist(Map<String, String> values) {
		if (values.get("sysobjectID") != null && supportsSystemObjectId(values.get("sysobjectID")))
			return true;
		else
			return false;
	}
}
