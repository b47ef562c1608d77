/*
 * Converts SNMPv1 traps from a Geist EM power unit into Event objects with current readings and a
 * breaker or outlet label. trapToEvent pushes a logging prefix and dispatches on the PDU type, and
 * only V1 traps go on to convertV1Trap. convertV1Trap builds a base Event (creation time, trap OID
 * string, unit handle, source) and picks one of four decoders from the specific trap number. Each
 * decoder sets an event config id and copies matching varbind values in as current params via
 * varBindsToEventParams, which reads the static OID map. It then appends a label param whose
 * number is derived from the trap number. Unsupported PDU types or trap numbers yield null.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.data.db.event.EventParam;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.core.IPduTrap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Provides a utility for translating Geist EM trap pdu's to events.
 *
 */
public class Trap implements IPduTrap {

	/**
	 * Prefix pushed onto the ThreadLogger for the duration of trapToEvent and popped in its
	 * finally block, so only log lines written inside that window carry it.
	 */
	private static final String LOG4J_CATEGORY = "Polaris.Geist.EM.Plugin";
	
	// Trap Index values
	
	// Current Trap's for the circuit breakers
	private static final int CIRCUIT_BREAKER_1_CURRENT_UPPER_CRITICAL = 1;
	/**
	 * Specific trap numbers form four contiguous ranges: 1 to 8 breaker critical, 9 to 40 outlet
	 * critical, 41 to 48 breaker warning and 49 to 80 outlet warning. The decoders recover the
	 * breaker or outlet number by subtracting a fixed offset (0, 8, 40 or 48), so renumbering any
	 * constant also changes the labels they produce.
	 */
	private static final int CIRCUIT_BREAKER_2_CURRENT_UPPER_CRITICAL = 2;
	private static final int CIRCUIT_BREAKER_3_CURRENT_UPPER_CRITICAL = 3;
	private static final int CIRCUIT_BREAKER_4_CURRENT_UPPER_CRITICAL = 4;
	private static final int CIRCUIT_BREAKER_5_CURRENT_UPPER_CRITICAL = 5;
	private static final int CIRCUIT_BREAKER_6_CURRENT_UPPER_CRITICAL = 6;
	private static final int CIRCUIT_BREAKER_7_CURRENT_UPPER_CRITICAL = 7;
	private static final int CIRCUIT_BREAKER_8_CURRENT_UPPER_CRITICAL = 8;
	// Current Trap for the outlets
	private static final int OUTLET_1_CURRENT_UPPER_CRITICAL = 9;
	private static final int OUTLET_2_CURRENT_UPPER_CRITICAL = 10;
	private static final int OUTLET_3_CURRENT_UPPER_CRITICAL = 11;
	private static final int OUTLET_4_CURRENT_UPPER_CRITICAL = 12;
	private static final int OUTLET_5_CURRENT_UPPER_CRITICAL = 13;
	private static final int OUTLET_6_CURRENT_UPPER_CRITICAL = 14;
	private static final int OUTLET_7_CURRENT_UPPER_CRITICAL = 15;
	private static final int OUTLET_8_CURRENT_UPPER_CRITICAL = 16;
	private static final int OUTLET_9_CURRENT_UPPER_CRITICAL = 17;
	private static final int OUTLET_10_CURRENT_UPPER_CRITICAL = 18;
	private static final int OUTLET_11_CURRENT_UPPER_CRITICAL = 19;
	private static final int OUTLET_12_CURRENT_UPPER_CRITICAL = 20;
	private static final int OUTLET_13_CURRENT_UPPER_CRITICAL = 21;
	private static final int OUTLET_14_CURRENT_UPPER_CRITICAL = 22;
	private static final int OUTLET_15_CURRENT_UPPER_CRITICAL = 23;
	private static final int OUTLET_16_CURRENT_UPPER_CRITICAL = 24;
	private static final int OUTLET_17_CURRENT_UPPER_CRITICAL = 25;
	private static final int OUTLET_18_CURRENT_UPPER_CRITICAL = 26;
	private static final int OUTLET_19_CURRENT_UPPER_CRITICAL = 27;
	private static final int OUTLET_20_CURRENT_UPPER_CRITICAL = 28;
	private static final int OUTLET_21_CURRENT_UPPER_CRITICAL = 29;
	private static final int OUTLET_22_CURRENT_UPPER_CRITICAL = 30;
	private static final int OUTLET_23_CURRENT_UPPER_CRITICAL = 31;
	private static final int OUTLET_24_CURRENT_UPPER_CRITICAL = 32;
	private static final int OUTLET_25_CURRENT_UPPER_CRITICAL = 33;
	private static final int OUTLET_26_CURRENT_UPPER_CRITICAL = 34;
	private static final int OUTLET_27_CURRENT_UPPER_CRITICAL = 35;
	private static final int OUTLET_28_CURRENT_UPPER_CRITICAL = 36;
	private static final int OUTLET_29_CURRENT_UPPER_CRITICAL = 37;
	private static final int OUTLET_30_CURRENT_UPPER_CRITICAL = 38;
	private static final int OUTLET_31_CURRENT_UPPER_CRITICAL = 39;
	private static final int OUTLET_32_CURRENT_UPPER_CRITICAL = 40;

	// Current Trap's for the circuit breakers
	private static final int CIRCUIT_BREAKER_1_CURRENT_UPPER_WARNING = 41;
	/**
	 * Warning range starts at 41, directly after outlet critical 32 (trap 40). That is why
	 * decodeCBCurrentUpperWarningTrap subtracts 40 and decodeOutletCurrentUpperWarningTrap
	 * subtracts 48.
	 */
	private static final int CIRCUIT_BREAKER_2_CURRENT_UPPER_WARNING = 42;
	private static final int CIRCUIT_BREAKER_3_CURRENT_UPPER_WARNING = 43;
	private static final int CIRCUIT_BREAKER_4_CURRENT_UPPER_WARNING = 44;
	private static final int CIRCUIT_BREAKER_5_CURRENT_UPPER_WARNING = 45;
	private static final int CIRCUIT_BREAKER_6_CURRENT_UPPER_WARNING = 46;
	private static final int CIRCUIT_BREAKER_7_CURRENT_UPPER_WARNING = 47;
	private static final int CIRCUIT_BREAKER_8_CURRENT_UPPER_WARNING = 48;
	// Current Trap for the outlets
	private static final int OUTLET_1_CURRENT_UPPER_WARNING = 49;
	private static final int OUTLET_2_CURRENT_UPPER_WARNING = 50;
	private static final int OUTLET_3_CURRENT_UPPER_WARNING = 51;
	private static final int OUTLET_4_CURRENT_UPPER_WARNING = 52;
	private static final int OUTLET_5_CURRENT_UPPER_WARNING = 53;
	private static final int OUTLET_6_CURRENT_UPPER_WARNING = 54;
	private static final int OUTLET_7_CURRENT_UPPER_WARNING = 55;
	private static final int OUTLET_8_CURRENT_UPPER_WARNING = 56;
	private static final int OUTLET_9_CURRENT_UPPER_WARNING = 57;
	private static final int OUTLET_10_CURRENT_UPPER_WARNING = 58;
	private static final int OUTLET_11_CURRENT_UPPER_WARNING = 59;
	private static final int OUTLET_12_CURRENT_UPPER_WARNING = 60;
	private static final int OUTLET_13_CURRENT_UPPER_WARNING = 61;
	private static final int OUTLET_14_CURRENT_UPPER_WARNING = 62;
	private static final int OUTLET_15_CURRENT_UPPER_WARNING = 63;
	private static final int OUTLET_16_CURRENT_UPPER_WARNING = 64;
	private static final int OUTLET_17_CURRENT_UPPER_WARNING = 65;
	private static final int OUTLET_18_CURRENT_UPPER_WARNING = 66;
	private static final int OUTLET_19_CURRENT_UPPER_WARNING = 67;
	private static final int OUTLET_20_CURRENT_UPPER_WARNING = 68;
	private static final int OUTLET_21_CURRENT_UPPER_WARNING = 69;
	private static final int OUTLET_22_CURRENT_UPPER_WARNING = 70;
	private static final int OUTLET_23_CURRENT_UPPER_WARNING = 71;
	private static final int OUTLET_24_CURRENT_UPPER_WARNING = 72;
	private static final int OUTLET_25_CURRENT_UPPER_WARNING = 73;
	private static final int OUTLET_26_CURRENT_UPPER_WARNING = 74;
	private static final int OUTLET_27_CURRENT_UPPER_WARNING = 75;
	private static final int OUTLET_28_CURRENT_UPPER_WARNING = 76;
	private static final int OUTLET_29_CURRENT_UPPER_WARNING = 77;
	private static final int OUTLET_30_CURRENT_UPPER_WARNING = 78;
	private static final int OUTLET_31_CURRENT_UPPER_WARNING = 79;
	private static final int OUTLET_32_CURRENT_UPPER_WARNING = 80;

	
	// OID's for event parameters
	private static final OID CIRCUIT_BREAKER_1_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 1});
	/**
	 * Breaker OIDs share one prefix and differ only in the last arc, which equals the breaker
	 * number 1 to 8.
	 */
	private static final OID CIRCUIT_BREAKER_2_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 2});
	private static final OID CIRCUIT_BREAKER_3_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 3});
	private static final OID CIRCUIT_BREAKER_4_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 4});
	private static final OID CIRCUIT_BREAKER_5_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 5});
	private static final OID CIRCUIT_BREAKER_6_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 6});
	private static final OID CIRCUIT_BREAKER_7_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 7});
	private static final OID CIRCUIT_BREAKER_8_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 2, 1, 4, 8});

	/**
	 * Outlet OIDs differ from the breaker OIDs in the arc after 21239 (3 instead of 2). Their last
	 * arc equals the outlet number 1 to 32.
	 */
	private static final OID OUTLET1_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 1});
	private static final OID OUTLET2_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 2});
	private static final OID OUTLET3_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 3});
	private static final OID OUTLET4_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 4});
	private static final OID OUTLET5_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 5});
	private static final OID OUTLET6_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 6});
	private static final OID OUTLET7_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 7});
	private static final OID OUTLET8_Amps_OID = new OID(new
		      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 8});
	private static final OID OUTLET9_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 9});
	private static final OID OUTLET10_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 10});
	private static final OID OUTLET11_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 11});
	private static final OID OUTLET12_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 12});
	private static final OID OUTLET13_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 13});
	private static final OID OUTLET14_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 14});
	private static final OID OUTLET15_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 15});	
	private static final OID OUTLET16_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 16});	
	private static final OID OUTLET17_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 17});	
	private static final OID OUTLET18_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 18});
	private static final OID OUTLET19_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 19});
	private static final OID OUTLET20_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 20});
	private static final OID OUTLET21_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 21});
	private static final OID OUTLET22_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 22});
	private static final OID OUTLET23_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 23});	
	private static final OID OUTLET24_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 24});	
	private static final OID OUTLET25_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 25});	
	private static final OID OUTLET26_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 26});
	private static final OID OUTLET27_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 27});
	private static final OID OUTLET28_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 28});
	private static final OID OUTLET29_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 29});
	private static final OID OUTLET30_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 30});
	private static final OID OUTLET31_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 31});
	private static final OID OUTLET32_Amps_OID = new OID(new
			      int[] {1, 3, 6, 1, 4, 1, 21239, 3, 3, 1, 4, 32});	
	
	/**
	 * Maps every known reading OID (8 breaker plus 32 outlet, 40 in all) to the same key, current.
	 * Because it is a HashMap, the order in which varBindsToEventParams walks the keys, and so the
	 * order of the params it adds, is not fixed. A trap carrying several of these OIDs produces
	 * several params with the key current.
	 */
	private static final Map<OID, EventConstants.ParamKey> s_oidToParamMapV1 = new HashMap<OID, EventConstants.ParamKey>();
	
	static {
		// Filled once when the class loads and only read afterwards. Each decoder passes this same
		// map, so an OID added here is picked up by all four trap kinds.
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_1_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_2_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_3_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_4_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_5_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_6_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_7_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(CIRCUIT_BREAKER_8_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET1_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET2_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET3_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET4_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET5_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET6_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET7_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET8_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET9_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET10_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET11_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET12_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET13_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET14_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET15_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET16_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET17_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET18_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET19_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET20_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET21_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET22_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET23_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET24_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET25_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET26_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET27_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET28_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET29_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET30_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET31_Amps_OID, EventConstants.ParamKey.current);
		s_oidToParamMapV1.put(OUTLET32_Amps_OID, EventConstants.ParamKey.current);
	}	
	
	/**
	 * Convert incoming trap to our event 
	 */

	public Event trapToEvent(final Identity identity,final PDU snmpPdu) throws PluginApiPersistenceException, PluginApiActionException {
		
		// Pushed before the try so the matching popPrefix in finally runs whenever a push
		// happened, including when convertV1Trap throws IllegalArgumentException.
		ThreadLogger.pushPrefix(LOG4J_CATEGORY);

		// Logger is fetched after the push, so calls made on it before popPrefix carry the plugin
		// category prefix.
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		Event event = null;

		try {
			// identity is dereferenced here whenever debug is on, and again in convertV1Trap for
			// V1 traps. A null identity fails with NullPointerException on those paths.
			if (log.isDebugEnabled()) log.debug("trapToEvent: converting trap from  pdu id " + identity.getPduHandle() );
			// Only V1TRAP produces an event; each other type leaves event null, so the caller
			// receives null for it.
			switch (snmpPdu.getType()) {
			case PDU.V1TRAP:
				log.info("Received V1 Trap and invoking convertV1Trap");
				// May return null for an unknown specific trap number, or throw if the PDU object
				// is not a PDUv1.
				event = convertV1Trap(identity, snmpPdu);
				break;
			// Informs are logged at info level and dropped; no response is built, and event stays
			// null.
			case PDU.INFORM:
				log.info("trapToEvent: SNMPv2c/v3 informs not currently supported, discarding...");
				break;
			// SNMPv2c TRAP PDUs are deliberately grouped with unknown types. They are logged as
			// invalid and discarded, so only v1 traps are handled.
			case PDU.TRAP:
				// deliberate fall through
			default:
				log.info("trapToEvent: Invalid PDU type received (type=" + snmpPdu.getType() + "), discarding.");
			}
		} finally {
			// Restores the logger prefix stack on every exit from the try, normal or exceptional.
			ThreadLogger.popPrefix();
		}
		
		// Logged after popPrefix, so this line is written without the plugin category prefix. A
		// null event here means the trap was discarded.
		if (log.isDebugEnabled()) log.debug("trapToEvent: Returned Event =  " + event);
		return event;
	}

	/**
	 * Returns true only for the config whose name equals the name of cbOverCurrentCriticalClear;
	 * every other config, including the warning and outlet ones, gets false. config.getName() is
	 * called on every config, so a null config throws NullPointerException.
	 */
	@Override
	public boolean clearActiveEventsRegardlessOfThresholdTypeAndSeverity(EventConfig config) {
		// only clear active events for the circuit breaker over current critical clear configuration
		if (config.getName().equals(EventConstants.Name.cbOverCurrentCriticalClear.name())) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Convert SNMPv1 trap PDU into an Event
	 * 
	 * @param identity
	 *            Identity of the pdu the trap came from
	 * @param snmpPdu
	 *            Incoming snmp pdu
	 * @return Converted Event if conversion was successful, otherwise <b>null</b>
	 */
	private Event convertV1Trap(final Identity identity, final PDU snmpPdu) {

		// Each method fetches its own logger rather than sharing a field; the class keeps no
		// instance state.
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		if( log.isDebugEnabled() ) log.debug("convertV1Trap: entering...");
		
		// The PDU type alone does not guarantee the PDUv1 class that the cast below needs, so the
		// class is checked. The exception is not caught in trapToEvent and reaches its caller.
		if( !(snmpPdu instanceof PDUv1) ) {
			throw new IllegalArgumentException( "Only PDUv1 SNMP PDU's supported." );
		}
		
		PDUv1 snmpV1Pdu = (PDUv1) snmpPdu;
		
		// Enterprise OID and specific trap number together form the trap OID stored on the event.
		OID enterpriseOID = snmpV1Pdu.getEnterprise();
		
		// genericTrap is only logged; dispatch below looks at specificTrap alone, so a generic
		// trap number other than enterpriseSpecific is still decoded by its specific number.
		int genericTrap = snmpV1Pdu.getGenericTrap();
		int specificTrap = snmpV1Pdu.getSpecificTrap();
		
		
		if( log.isDebugEnabled() ) {
			log.debug( "convertV1Trap: enterprise=" + enterpriseOID + ", generic=" + genericTrap + ", specifc=" + specificTrap );
		}
		
		String trapOidString = enterpriseOID.toString() + "." + specificTrap;
		
		// Base event is built before the switch so every decoder starts from the same fields. On
		// the default branch it is simply dropped.
		Event event = new Event();
		event.setCreatedAt(new Date());
		
		event.setTrapOid( trapOidString );
		event.setPduId(identity.getPduHandle());
		// Source is always set to 1 for events made here.
		event.setSource( 1 );
		
		// Selects a decoder by range. For example, trap 45 falls in the breaker warning cases and
		// trap 60 in the outlet warning cases; 0 or anything above 80 hits default.
		switch (specificTrap) {
		case CIRCUIT_BREAKER_1_CURRENT_UPPER_CRITICAL:
		case CIRCUIT_BREAKER_2_CURRENT_UPPER_CRITICAL:
		case CIRCUIT_BREAKER_3_CURRENT_UPPER_CRITICAL:
		case CIRCUIT_BREAKER_4_CURRENT_UPPER_CRITICAL:
		case CIRCUIT_BREAKER_5_CURRENT_UPPER_CRITICAL:
		case CIRCUIT_BREAKER_6_CURRENT_UPPER_CRITICAL:
		case CIRCUIT_BREAKER_7_CURRENT_UPPER_CRITICAL:
		case CIRCUIT_BREAKER_8_CURRENT_UPPER_CRITICAL:
			// Decoders add params to the passed event and return that same object, so reassigning
			// event keeps the base fields set above.
			event = decodeCBCurrentUpperCriticalTrap(event, snmpPdu, specificTrap);
			break;
		case OUTLET_1_CURRENT_UPPER_CRITICAL:
		case OUTLET_2_CURRENT_UPPER_CRITICAL:
		case OUTLET_3_CURRENT_UPPER_CRITICAL:
		case OUTLET_4_CURRENT_UPPER_CRITICAL:
		case OUTLET_5_CURRENT_UPPER_CRITICAL:
		case OUTLET_6_CURRENT_UPPER_CRITICAL:
		case OUTLET_7_CURRENT_UPPER_CRITICAL:
		case OUTLET_8_CURRENT_UPPER_CRITICAL:
		case OUTLET_9_CURRENT_UPPER_CRITICAL:
		case OUTLET_10_CURRENT_UPPER_CRITICAL:
		case OUTLET_11_CURRENT_UPPER_CRITICAL:
		case OUTLET_12_CURRENT_UPPER_CRITICAL:
		case OUTLET_13_CURRENT_UPPER_CRITICAL:
		case OUTLET_14_CURRENT_UPPER_CRITICAL:
		case OUTLET_15_CURRENT_UPPER_CRITICAL:
		case OUTLET_16_CURRENT_UPPER_CRITICAL:
		case OUTLET_17_CURRENT_UPPER_CRITICAL:
		case OUTLET_18_CURRENT_UPPER_CRITICAL:
		case OUTLET_19_CURRENT_UPPER_CRITICAL:
		case OUTLET_20_CURRENT_UPPER_CRITICAL:
		case OUTLET_21_CURRENT_UPPER_CRITICAL:
		case OUTLET_22_CURRENT_UPPER_CRITICAL:
		case OUTLET_23_CURRENT_UPPER_CRITICAL:
		case OUTLET_24_CURRENT_UPPER_CRITICAL:
		case OUTLET_25_CURRENT_UPPER_CRITICAL:
		case OUTLET_26_CURRENT_UPPER_CRITICAL:
		case OUTLET_27_CURRENT_UPPER_CRITICAL:
		case OUTLET_28_CURRENT_UPPER_CRITICAL:
		case OUTLET_29_CURRENT_UPPER_CRITICAL:
		case OUTLET_30_CURRENT_UPPER_CRITICAL:
		case OUTLET_31_CURRENT_UPPER_CRITICAL:
		case OUTLET_32_CURRENT_UPPER_CRITICAL:
			// Outlet critical traps 9 to 40 go to the decoder that subtracts 8 for the outlet
			// number.
			event = decodeOutletCurrentUpperCriticalTrap(event, snmpPdu, specificTrap);
			break;

		case CIRCUIT_BREAKER_1_CURRENT_UPPER_WARNING:
		case CIRCUIT_BREAKER_2_CURRENT_UPPER_WARNING:
		case CIRCUIT_BREAKER_3_CURRENT_UPPER_WARNING:
		case CIRCUIT_BREAKER_4_CURRENT_UPPER_WARNING:
		case CIRCUIT_BREAKER_5_CURRENT_UPPER_WARNING:
		case CIRCUIT_BREAKER_6_CURRENT_UPPER_WARNING:
		case CIRCUIT_BREAKER_7_CURRENT_UPPER_WARNING:
		case CIRCUIT_BREAKER_8_CURRENT_UPPER_WARNING:
			// Breaker warning traps 41 to 48 go to the decoder that subtracts 40.
			event = decodeCBCurrentUpperWarningTrap(event, snmpPdu, specificTrap);
			break;

		case OUTLET_1_CURRENT_UPPER_WARNING:
		case OUTLET_2_CURRENT_UPPER_WARNING:
		case OUTLET_3_CURRENT_UPPER_WARNING:
		case OUTLET_4_CURRENT_UPPER_WARNING:
		case OUTLET_5_CURRENT_UPPER_WARNING:
		case OUTLET_6_CURRENT_UPPER_WARNING:
		case OUTLET_7_CURRENT_UPPER_WARNING:
		case OUTLET_8_CURRENT_UPPER_WARNING:
		case OUTLET_9_CURRENT_UPPER_WARNING:
		case OUTLET_10_CURRENT_UPPER_WARNING:
		case OUTLET_11_CURRENT_UPPER_WARNING:
		case OUTLET_12_CURRENT_UPPER_WARNING:
		case OUTLET_13_CURRENT_UPPER_WARNING:
		case OUTLET_14_CURRENT_UPPER_WARNING:
		case OUTLET_15_CURRENT_UPPER_WARNING:
		case OUTLET_16_CURRENT_UPPER_WARNING:
		case OUTLET_17_CURRENT_UPPER_WARNING:
		case OUTLET_18_CURRENT_UPPER_WARNING:
		case OUTLET_19_CURRENT_UPPER_WARNING:
		case OUTLET_20_CURRENT_UPPER_WARNING:
		case OUTLET_21_CURRENT_UPPER_WARNING:
		case OUTLET_22_CURRENT_UPPER_WARNING:
		case OUTLET_23_CURRENT_UPPER_WARNING:
		case OUTLET_24_CURRENT_UPPER_WARNING:
		case OUTLET_25_CURRENT_UPPER_WARNING:
		case OUTLET_26_CURRENT_UPPER_WARNING:
		case OUTLET_27_CURRENT_UPPER_WARNING:
		case OUTLET_28_CURRENT_UPPER_WARNING:
		case OUTLET_29_CURRENT_UPPER_WARNING:
		case OUTLET_30_CURRENT_UPPER_WARNING:
		case OUTLET_31_CURRENT_UPPER_WARNING:
		case OUTLET_32_CURRENT_UPPER_WARNING:
			// Outlet warning traps 49 to 80 go to the decoder that subtracts 48.
			event = decodeOutletCurrentUpperWarningTrap(event, snmpPdu, specificTrap);
			break;
		
		// Unknown trap numbers return null right away; trapToEvent passes that null on to its
		// caller.
		default:
			log.info("Unsupported trap index (" + specificTrap + ") encountered, discarding...");
			return null;
		}

		return event;
	}

	/**
	 * Decode mainChannelDeciAmps0XALARM snmpv1 trap into an Event
	 * 
	 * @param event
	 *            Base event to add event parameters to (for trap index)
	 * @param snmpPdu
	 *            Incoming SNMP pdu
	 * @param specificTrap
	 *            Trap index
	 * @return Converted event containing event parameters
	 */
	private Event decodeCBCurrentUpperCriticalTrap(final Event event, final PDU snmpPdu, final int specificTrap) {

		// Same sequence as the three decoders below: set the config id, copy mapped varbinds in as
		// current params, then append one label param.
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		final int snmpVersion = 1;

		if (log.isDebugEnabled()) {
			log.debug("decodeCircuitBreakerCurrentUpperCriticalTrap: processing snmpv" + snmpVersion + " 'mainChannelDeciAmps0XALARM' trap...");
		}

		if (log.isDebugEnabled()) log.debug("decodeCircuitBreakerCurrentUpperCriticalTrap: iterating over varbinds...");
		// Config id marks the event as a breaker critical over-current event, for example for the
		// check in clearActiveEventsRegardlessOfThresholdTypeAndSeverity.
		event.setEventConfigId(EventConstants.Name.cbOverCurrentCritical.getConfigId());
		List<EventParam> params = null;
		// snmpVersion is the constant 1, so this branch is always taken. params is therefore never
		// null when the loop below runs.
		if (snmpVersion == 1) {
			params = varBindsToEventParams(snmpPdu.toArray(), s_oidToParamMapV1);
		}
		// Adds every mapped reading found in the trap, not only the one for this breaker, because
		// the map holds all 40 OIDs.
		for (final EventParam param : params) {
			event.addEventParam(param);
		}

		// Label param is added after the readings, so it comes last in the event's params.
		EventParam param = new EventParam();
		param.setParamKey(EventConstants.ParamKey.cbLabel.toString());
		
		// Breaker critical trap numbers equal the breaker number, so no offset is applied: trap 3
		// gives "Circuit Breaker 3".
		param.setParamValue("Circuit Breaker " + specificTrap);
		event.addEventParam(param);
		return event;
	}

	/**
	 * Decode mainChannelDeciAmps0XWARN snmpv1 trap into an Event
	 * 
	 * @param event
	 *            Base event to add event parameters to (for trap index)
	 * @param snmpPdu
	 *            Incoming SNMP pdu
	 * @param specificTrap
	 *            Trap index
	 * @return Converted event containing event parameters
	 */
	private Event decodeCBCurrentUpperWarningTrap(final Event event, final PDU snmpPdu, final int specificTrap) {

		// Mirrors decodeCBCurrentUpperCriticalTrap except for the config id and the label offset.
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		final int snmpVersion = 1;

		if (log.isDebugEnabled()) {
			log.debug("decodeCircuitBreakerCurrentUpperWarningTrap: processing snmpv" + snmpVersion + " 'mainChannelDeciAmps0XWARN' trap...");
		}

		if (log.isDebugEnabled()) log.debug("decodeCircuitBreakerCurrentUpperWarningTrap: iterating over varbinds...");

		// Marks the event as a breaker warning rather than critical event; readings are collected
		// the same way.
		event.setEventConfigId(EventConstants.Name.cbOverCurrentWarning.getConfigId());
		List<EventParam> params = null;
		// Always true, as snmpVersion is fixed at 1; params is set before the loop.
		if (snmpVersion == 1) {
			params = varBindsToEventParams(snmpPdu.toArray(), s_oidToParamMapV1);
		}
		for (final EventParam param : params) {
			event.addEventParam(param);
		}

		// Uses the breaker label key, as the critical breaker decoder does.
		EventParam param = new EventParam();
		param.setParamKey(EventConstants.ParamKey.cbLabel.toString());
		
		// Subtracting 40 maps traps 41 to 48 back onto breakers 1 to 8: trap 43 gives 43 - 40 =
		// "Circuit Breaker 3".
		param.setParamValue("Circuit Breaker " + (specificTrap - 40));
		event.addEventParam(param);
		return event;
	}

	
	/**
	 * Decode auxChannelDeciAmps0XALARM snmpv1 trap into an Event
	 * 
	 * @param event
	 *            Base event to add event parameters to (for trap index)
	 * @param snmpPdu
	 *            Incoming SNMP pdu
	 * @param specificTrap
	 *            Trap index
	 * @return Converted event containing event parameters
	 */
	private Event decodeOutletCurrentUpperCriticalTrap(final Event event, final PDU snmpPdu, final int specificTrap) {

		// Outlet counterpart of the breaker critical decoder. It differs in the config id, the
		// label key and the offset.
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		final int snmpVersion = 1;

		if (log.isDebugEnabled()) {
			log.debug("decodeOutletUpperCriticalCurrentTrap: processing snmpv" + snmpVersion + " 'auxChannelDeciAmps0XALARM' trap...");
		}

		if (log.isDebugEnabled()) log.debug("decodeOutletUpperCriticalCurrentTrap: iterating over varbinds...");

		// Marks the event as an outlet critical over-current event.
		event.setEventConfigId(EventConstants.Name.outletOverCurrentCritical.getConfigId());
		List<EventParam> params = null;
		// Always taken because snmpVersion is the constant 1, so params is non-null below.
		if (snmpVersion == 1) {
			params = varBindsToEventParams(snmpPdu.toArray(), s_oidToParamMapV1);
		}
		for (final EventParam param : params) {
			event.addEventParam(param);
		}

		// Outlet events use outletLabel rather than cbLabel for the label param.
		EventParam param = new EventParam();
		param.setParamKey(EventConstants.ParamKey.outletLabel.toString());
		
		// Subtracting 8 maps traps 9 to 40 onto outlets 1 to 32: trap 9 gives "Outlet 1" and trap
		// 40 gives 40 - 8 = "Outlet 32".
		param.setParamValue("Outlet " + (specificTrap - 8));
		event.addEventParam(param);
		return event;
	}
	
	/**
	 * Decode auxChannelDeciAmps0XWARN snmpv1 trap into an Event
	 * 
	 * @param event
	 *            Base event to add event parameters to (for trap index)
	 * @param snmpPdu
	 *            Incoming SNMP pdu
	 * @param specificTrap
	 *            Trap index
	 * @return Converted event containing event parameters
	 */
	private Event decodeOutletCurrentUpperWarningTrap(final Event event, final PDU snmpPdu, final int specificTrap) {

		// Outlet warning counterpart. Like the others, it relies on convertV1Trap having chosen it
		// only for traps 49 to 80.
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());

		final int snmpVersion = 1;

		if (log.isDebugEnabled()) {
			log.debug("decodeOutletUpperWarningCurrentTrap: processing snmpv" + snmpVersion + " 'auxChannelDeciAmps0XALARM' trap...");
		}

		if (log.isDebugEnabled()) log.debug("decodeOutletUpperWarningCurrentTrap: iterating over varbinds...");

		// Marks the event as an outlet warning event.
		event.setEventConfigId(EventConstants.Name.outletOverCurrentWarning.getConfigId());
		List<EventParam> params = null;
		// Always taken; snmpVersion is fixed at 1.
		if (snmpVersion == 1) {
			params = varBindsToEventParams(snmpPdu.toArray(), s_oidToParamMapV1);
		}
		for (final EventParam param : params) {
			event.addEventParam(param);
		}

		// Label param uses the outlet key, like the outlet critical decoder.
		EventParam param = new EventParam();
		param.setParamKey(EventConstants.ParamKey.outletLabel.toString());
		
		// Subtracting 48 maps traps 49 to 80 onto outlets 1 to 32: trap 49 gives "Outlet 1" and
		// trap 80 gives 80 - 48 = "Outlet 32".
		param.setParamValue("Outlet " + (specificTrap - 48));
		event.addEventParam(param);
		return event;
	}

	
	/**
	 * Convert SNMP VariableBinding array to a List containing EventParam elements.
	 * 
	 * @param varbinds
	 *            SNMP VariableBinding array to parse
	 * @param oidToParamMap
	 *            Map of OID to EventParam key mappings
	 * @return List of EventParam's
	 */
	private static List<EventParam> varBindsToEventParams(final VariableBinding[] varbinds, final Map<OID, EventConstants.ParamKey> oidToParamMap) {

		// A fresh list is returned on each call, so callers may add its params to an event without
		// affecting other calls. With no matching varbinds, the list is empty.
		List<EventParam> params = new ArrayList<EventParam>();

		// Walks the map keys rather than the varbinds, so a varbind whose OID is not in the map is
		// ignored. Each key is looked up in the whole varbind array.
		for (final OID oid : oidToParamMap.keySet()) {
			final Variable variable = SnmpUtils.getVariableFromArray(varbinds, oid);

			// Skips a key when no variable is returned for it or when its text form is empty, so
			// an empty value adds no param.
			if (variable != null && variable.toString().length() > 0) {
				EventParam param = new EventParam();
				// Param key is the text form of the mapped enum constant, so for this class's map
				// every param added here has the key current.
				param.setParamKey(oidToParamMap.get(oid).toString());
				// Value is stored as the variable's text. For example, an integer variable holding
				// 123 is stored as "123", with no unit conversion.
				param.setParamValue(variable.toString());
				params.add(param);
			}
		}
		// Params appear in map key order, which for a HashMap is not the order of the varbinds in
		// the trap.
		return params;
	}
}
