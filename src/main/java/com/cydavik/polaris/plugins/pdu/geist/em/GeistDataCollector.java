/*
 * Reads power data from a PDU over SNMP and turns it into descriptor objects: scalar queries for
 * discovery, system details and counts, table walks for outlets and main channels, and a fixed
 * inlet shape. A static map, filled when the class loads, links each queried variable binding to a
 * string key, and the scalar methods return maps under those keys. Each table walk first reads a
 * row count with a scalar query. It then asks SNMP4J's TableUtils for the rows between index 0 and
 * that count and converts each good row. Every instance shares one session from the plugin
 * activator, wrapped by an SnmpUtils helper built in the constructor.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.OutletSensors;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PossibleStates;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.SwitchStateSensor;
import com.cydavik.polaris.data.pdudescriptor.types.InletType;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;
import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;
import com.cydavik.polaris.data.pdudescriptor.utils.PduDescriptorHelper;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.geist.em.data.MainChannelData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * Implementation of the Geist EM PDU data collector.
 */
// package private
class GeistDataCollector {
	
	// default query timeout
	static final int DEFAULT_CYCLE_TIMEOUT = 10000;
	
	// Geist Product names
	static final String KEY_GEIST_PRODUCT_MODEL = "unitInfoTitle";
	static final String KEY_GEIST_FIRMWARE_VERSION = "unitInfoVersion";
	static final String KEY_GEIST_UNIT_NAME = "unitInfoName";
	
	// Inlet info
	static final String KEY_MAIN_CHANNEL_COUNT = "unitInfoMainCount";

	// outlet keys
	static final String KEY_OUTLET_COUNT = "unitInfoAuxCount";
	/**
	 * These key strings are also the names under which collectScalarData stores values, so the
	 * count methods read their results back with KEY_OUTLET_COUNT and KEY_MAIN_CHANNEL_COUNT.
	 */
	static final String KEY_MAIN_CHANNEL_INDEX = "mainChannelIndex";
	static final String KEY_MAIN_CHANNEL_NAME = "mainChannelName";
	static final String KEY_MAIN_CHANNEL_FRIENDLY_NAME = "mainChannelFriendly";
	static final String KEY_MAIN_CHANNEL_CURRENT = "mainChannelDeciAmps";
	static final String KEY_OUTLET_INDEX = "auxChannelIndex";
	static final String KEY_OUTLET_NAME = "auxChannelName";
	static final String KEY_OUTLET_CURRENT = "auxChannelCurrent";

	// Geist MIBs
	private static final VariableBinding VB_GEIST_PRODUCT_MODEL = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.1.1"));
	/**
	 * Package-private, unlike the other bindings, so other classes of this package can reference
	 * it.
	 */
	static final VariableBinding VB_GEIST_PRODUCT_NAME = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.1.3"));
	private static final VariableBinding VB_GEIST_FIRMWARE_VERSION = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.1.2"));
	private static final VariableBinding VB_MAIN_CHANNEL_INDEX = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.2.1.1"));
	private static final VariableBinding VB_MAIN_CHANNEL_NAME = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.2.1.2"));
	private static final VariableBinding VB_MAIN_CHANNEL_FRIENDLY_NAME = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.2.1.3"));
	private static final VariableBinding VB_MAIN_CHANNEL_CURRENT = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.2.1.4"));
	/**
	 * Only columns 1, 3 and 4 of the outlet table are walked, and getOutlets tells them apart by
	 * these OID prefixes.
	 */
	private static final VariableBinding VB_OUTLET_INDEX = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.3.1.1"));
	private static final VariableBinding VB_OUTLET_NAME = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.3.1.3"));
	private static final VariableBinding VB_OUTLET_CURRENT = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.3.1.4"));
	/**
	 * Given without an instance suffix because getOutletCount fetches it with GETNEXT, which
	 * returns the first instance below this OID.
	 */
	private static final VariableBinding VB_NUM_OUTLETS = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.1.7"));
	/**
	 * Carries the .0 instance suffix because getMainChannelCount fetches it with a plain GET,
	 * which needs the exact instance OID.
	 */
	private static final VariableBinding VB_NUM_MAIN_CHANNELS = new VariableBinding(new OID("1.3.6.1.4.1.21239.3.1.6.0"));

	// map of Geist MIB VariableBinding to MIB OID export names
	private static Map<VariableBinding, String> s_varbindToNameMapping = new HashMap<VariableBinding, String>();
	
	// SNMP session to use
	private Snmp m_snmpSession = null;
	// SNMP utility functions
	private SnmpUtils m_snmpUtils = null;
	
	// load OID to name mappings 
	static {
		// Runs once when the class loads, so the map is complete before any instance method passes
		// it to collectScalarData.
		loadOidToNameMapping();
	}
	
	// load OID to name mapping table
	private static void loadOidToNameMapping() {
		// Standard MIB-II system objects share the map with the device objects, so one lookup
		// table serves discovery, system info and both counts.
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSOBJECTID, "sysobjectID");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSNAME, "sysName");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSDESC, "sysDescr");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSCONTACT, "sysContact");
		s_varbindToNameMapping.put(SnmpApiConstants.VB_SYSLOCATION, "sysLocation");
		
		s_varbindToNameMapping.put(VB_GEIST_PRODUCT_NAME, KEY_GEIST_UNIT_NAME);
		s_varbindToNameMapping.put(VB_GEIST_PRODUCT_MODEL, KEY_GEIST_PRODUCT_MODEL);
		s_varbindToNameMapping.put(VB_GEIST_FIRMWARE_VERSION, KEY_GEIST_FIRMWARE_VERSION);
		
		// Outlet table mappings
		s_varbindToNameMapping.put(VB_OUTLET_INDEX, KEY_OUTLET_INDEX);
		s_varbindToNameMapping.put(VB_OUTLET_NAME, KEY_OUTLET_NAME);			// user defined outlet name
		s_varbindToNameMapping.put(VB_OUTLET_CURRENT, KEY_OUTLET_CURRENT);
		
		// Main Channel (ie, InletPole) table mappings
		s_varbindToNameMapping.put(VB_MAIN_CHANNEL_INDEX, KEY_MAIN_CHANNEL_INDEX);
		s_varbindToNameMapping.put(VB_MAIN_CHANNEL_NAME, KEY_MAIN_CHANNEL_NAME);						// Constant/pre-defined MIB channel name 
		s_varbindToNameMapping.put(VB_MAIN_CHANNEL_FRIENDLY_NAME, KEY_MAIN_CHANNEL_FRIENDLY_NAME);		// User defined channel name
		s_varbindToNameMapping.put(VB_MAIN_CHANNEL_CURRENT, KEY_MAIN_CHANNEL_CURRENT);
		
		// Inlet mappings
		s_varbindToNameMapping.put(VB_NUM_OUTLETS, KEY_OUTLET_COUNT);
		s_varbindToNameMapping.put(VB_NUM_MAIN_CHANNELS, KEY_MAIN_CHANNEL_COUNT);
	}
	
	//=======================================
	//
	// constructor
	//
	//=======================================
	public GeistDataCollector() {
		// initialize SNMP session
		m_snmpSession = Activator.getInstance().getSnmpSessionManager().getSnmpSession();
		// Both fields refer to the same session, and SnmpUtils is built even if that session is
		// null; getOutlets and getInletInfo check for null before use.
		m_snmpUtils = new SnmpUtils(m_snmpSession);
	}
	
	//=======================================
	//
	// Discovery information collection API
	//
	//=======================================
	/**
	 * Return PDU discovery information for the device.
	 * @param ipAddress
	 * @return map of discovery values
	 */
	Map<String, String> getDiscoveryInfo(String ipAddress, Credentials credentials) {
		// VariableBindings of interest, namely, indicator of known disoverable device MIBs for this plugin 
		VariableBinding[] varbinds = {SnmpApiConstants.VB_SYSOBJECTID, VB_GEIST_PRODUCT_MODEL };
		Map<String,String> values = null;
		try {
			// GETNEXT returns the first instance under each requested OID, so scalars given
			// without .0 still resolve. Results come back keyed by their mapped names, such as
			// sysobjectID and unitInfoTitle, and a protocol failure gives an empty map rather than
			// null.
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, 
					s_varbindToNameMapping, PDU.GETNEXT, true);
		} catch (SnmpProtocolException e) {
			// return empty results ... this is not a device we know about
			values = new HashMap<String,String>();
		}
		return values;
	}
	/**
	 * Return count of Outlets (aka AUX Outlets)
	 * @param ipAddress
	 * @return map holding the outlet count
	 */
	Map<String, String> getOutletCount(String ipAddress, Credentials credentials) {
		VariableBinding[] varbinds = {VB_NUM_OUTLETS };
		Map<String,String> values = null;
		// A failure gives an empty map here too, so getOutlets sees no unitInfoAuxCount key and
		// returns null without walking.
		try {
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, 
					s_varbindToNameMapping, PDU.GETNEXT, true);
		} catch (SnmpProtocolException e) {
			// return empty results ... this is not a device we know about
			values = new HashMap<String,String>();
		}
		return values;
	}
	/**
	 * Return count of Main Channels (aka InletPoles)
	 * @param ipAddress
	 * @return Number, null if it cannot be read
	 */
	Integer getMainChannelCount(String ipAddress, Credentials credentials) {
		VariableBinding[] varbinds = {VB_NUM_MAIN_CHANNELS };
		Map<String,String> values = null;
		try {
			// Uses GET, not GETNEXT, so VB_NUM_MAIN_CHANNELS must name the exact instance.
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, 
					s_varbindToNameMapping, PDU.GET, true);
		} catch (SnmpProtocolException e) {
			// return empty results ... this is not a device we know about
			values = new HashMap<String,String>();
		}
		// A missing key covers both a failed query and a device that did not answer for this
		// object, and either way the null result tells getMainChannelInfo to skip its walk.
		if (values.get(KEY_MAIN_CHANNEL_COUNT) == null) {
			// unable to read # of main channels!!!
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			log.info("getInletInfo: Failed to retrieve number of main channels (ie, inlet lines)");
			return null;
		}
		
		// save as integer value
		Integer numchannels = null;
		try {
			// A non-numeric value such as "two" is logged and leaves numchannels null, so the
			// caller sees the same null as when the key is absent.
			numchannels = Integer.parseInt(values.get(KEY_MAIN_CHANNEL_COUNT));
		} catch (NumberFormatException e) {
			ThreadLogger log = ThreadLogger.getLogger(this.getClass());
			log.error("getInletInfo: Failed to convert main channel count value to number of inlet lines: " + values.get(KEY_MAIN_CHANNEL_COUNT));
		}
		
		return numchannels;
	}
	
	//=======================================
	//
	// System level API
	//
	//=======================================
	/**
	 * Return basic PDU info from the device.
	 * @param ipAddress
	 * @return map of system level values
	 */
	Map<String, String> collectSystemLevelInfo(String ipAddress, Credentials credentials) {
		// VariableBindings of interest 
		VariableBinding[] varbinds = {SnmpApiConstants.VB_SYSDESC, SnmpApiConstants.VB_SYSNAME, SnmpApiConstants.VB_SYSCONTACT, 
				SnmpApiConstants.VB_SYSLOCATION, VB_GEIST_PRODUCT_MODEL, VB_GEIST_PRODUCT_NAME, VB_GEIST_FIRMWARE_VERSION };
		Map<String,String> values = null;
		try {
			// Seven objects go out in one request, and results are keyed by their mapped names
			// such as sysName or unitInfoVersion.
			values = m_snmpUtils.collectScalarData(ipAddress, credentials, varbinds, 
					s_varbindToNameMapping, PDU.GETNEXT, true);
		} catch (SnmpProtocolException e) {
			// return empty results ... this is not a device we know about
			values = new HashMap<String,String>();
		}
		return values;
	}
	
	//=======================================
	//
	// Outlet (aka AUX) collection API
	//
	//=======================================
	/**
	 * Return list of outlets for the PDU.
	 * @param ipAddress
	 * @return Outlets
	 */
	Outlets getOutlets(String ipAddress, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		// Checked before any request because the target and the table walker below are both built
		// from this session.
		if (m_snmpSession == null) {
			log.fatal("SNMP session not available!!!");
			return null;
		}
		
		if (log.isDebugEnabled()) {
			log.debug("getOutlets: collecting outlet info for " + ipAddress);
		}
		
		// output container
		Outlets outlets = new Outlets();

		// retrieve all Outlet information (ie, table walk)
		Target target = SnmpUtils.credentialsToTarget(m_snmpSession, credentials, ipAddress);
		// SNMPv1 has no GETBULK, so after this switch TableUtils walks the columns with GETNEXT
		// requests. Targets of other versions are left as they are.
		if (target.getVersion() == SnmpConstants.version2c) {
			if (log.isDebugEnabled()) {
				log.debug("getOutlets: override v2 w/ v1 flag is enabled, switching SNMP version from SNMPv2 to SNMPv1");
			}
			target.setVersion(SnmpConstants.version1);
		}
		SnmpUtils.setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_READ);
		
		// lower bound = 0
		// upper bound = # of Outlets
		OID targetPDUOutletIndex = new OID(VB_OUTLET_INDEX.getOid());
		OID targetPDUOutletName = new OID(VB_OUTLET_NAME.getOid());
		OID targetPDUOutletCurrent = new OID(VB_OUTLET_CURRENT.getOid());
		// TableUtils treats the lower bound index as exclusive and the upper bound as inclusive,
		// so lower 0 makes the walk start at row 1.
		OID lower = new OID(new int[] {0});
		// get the count of outlets
		Map<String, String> outletValues = getOutletCount(ipAddress, credentials);
		// No count means no walk: the caller gets null, not an empty Outlets container.
		if (outletValues.get(KEY_OUTLET_COUNT) == null) {
			// unable to read # of Outlets!!!
			log.info("getOutlets: Failed to Get Number of Outlets"); 
			return null;
		}
		int numOutlets = Integer.parseInt(outletValues.get(KEY_OUTLET_COUNT));
		// With numOutlets 8 the upper bound is 8, so together with lower 0 the walk requests rows
		// 1 through 8.
		OID upper = new OID(new int[]{numOutlets}); 
	
		// construct table walker
		TableUtils walker = SnmpUtils.getTableWalker(m_snmpSession);
		
		// retrieve all results 
		List<?> results = walker.getTable(target, new OID[]{targetPDUOutletIndex, targetPDUOutletName, targetPDUOutletCurrent}, lower, upper);
		
		// An empty walk is only logged, and the method still returns the empty Outlets container.
		if (results == null || results.size() <= 0) {
			log.warn("Table query response: returned null results");
		} else {
			if (log.isDebugEnabled()) {
				log.debug("getOutlets: results from getTable() are not null, results.size()=" + results.size());
			}

			int tableEventCount = 0;
			Iterator<?> iterator = results.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				
				// getTable yields TableEvent objects, one per row; any other element is ignored.
				if (obj instanceof TableEvent) {
					tableEventCount++;
					TableEvent event = (TableEvent) obj;
					// A row with a non-OK status is skipped alone, and the loop goes on with the
					// next event, so rows already read are kept.
					if (event.getStatus() != TableEvent.STATUS_OK) {
						log.info("getOutlets: skipping TableEvent " + tableEventCount + 
								", status: " + event.getStatus() + ", errorMsg: " + 
								event.getErrorMessage());
						continue;
					}
					
					VariableBinding[] varBinds = event.getColumns();
					if (varBinds != null) {
						if (log.isDebugEnabled()) {
							log.debug("getOutlets: TableEvent " + tableEventCount + 
									" has " + varBinds.length + " variable bindings");
						}
						
						// -1 stands for "no index read", and an Outlet is only built once the
						// index column has replaced it.
						int outletIndex = -1;
						String outletName = null;
						Double outletCurrent = null;
						// process all varbinds
						for (VariableBinding vb : varBinds) {
							// Each unusable binding is skipped on its own, leaving the other
							// columns of the same row usable.
							if (vb == null) {
								log.warn("getOutlets: skipping NULL varbind...");
								continue;
							}
							if (vb.isException()) {
								log.info("getOutlets: skipping varbind in EXCEPTION state...");
								continue;
							}
							if (vb.getOid() == null) {
								log.error("getOutlets: variable binding missing oid!!!");
								continue;
							}
							if (vb.getVariable() == null) {
								log.error("getOutlets: variable binding for oid " + 
										vb.getOid() + " missing variable!!!");
								continue;
							}

							// extract Outlet information
							if (vb.getOid().startsWith(VB_OUTLET_INDEX.getOid())) {
								Variable variable = vb.getVariable();
								if (variable != null) {
									outletIndex = variable.toInt(); 
								}
							} else if (vb.getOid().startsWith(VB_OUTLET_NAME.getOid())) {
								Variable variable = vb.getVariable();
								// Empty names count as absent, and a row without a name produces
								// no Outlet.
								if (variable != null && variable.toString() != null && variable.toString().length() > 0)
									outletName = variable.toString();
							} else if (vb.getOid().startsWith(VB_OUTLET_CURRENT.getOid())) {
								Variable variable = vb.getVariable();
								if (variable != null) {
									// The device reports tenths of an ampere, so a raw 57 becomes
									// 5.7 A.
									outletCurrent = Double.parseDouble(variable.toString())/10.0;   // convert from DeciAmps to Amps
								}
							}
						}

						// create Outlet 
						if (outletIndex != -1 && outletName != null) {
							Outlet outlet = new Outlet();
							outlet.setOrdinal(outletIndex);
							// The label is built from the index, so index 3 gives O3, while the
							// name keeps the device's text.
							outlet.setLabel("O" + outletIndex);
							outlet.setName(outletName);
							
							OutletSensors sensors = new OutletSensors();
							// No switch state is read from the device: every outlet gets an
							// available sensor with OPEN and CLOSE as possible states, set to
							// CLOSED.
							SwitchStateSensor sensor = new SwitchStateSensor();
							if (log.isDebugEnabled())
								log.debug("getOutlets: we have outlet state: ");
							sensor.setAvailable(true);
							PossibleStates pStates = new PossibleStates();
							pStates.addPossibleState("OPEN");
							pStates.addPossibleState("CLOSE");
							sensor.setPossibleStates(pStates);
							sensor.setState(SensorStateType.CLOSED);
							sensors.setSwitchStateSensor(sensor);
							
							OutletMeters outletMeters = new OutletMeters();
							// A missing or negative current leaves OutletMeters without a current
							// meter, and the outlet is still added.
							if (outletCurrent != null && outletCurrent >= 0) {
								CurrentMeter meter = new CurrentMeter();
								meter.setAvailable(true);
								meter.setDecimalDigits(2);
								ReadingValue rValue = new ReadingValue();
								rValue.setValue(outletCurrent);
								meter.addReadingValues(rValue);
							
								outletMeters.setCurrentMeter(meter);
							}
							
							outlet.setMeters(outletMeters);
							outlet.setSensors(sensors);
							
							// add to output container
							outlets.addOutlet(outlet);
							
						}
					} else {
						log.warn("No VariableBindings received for Table query");
					}
				} // end of if (obj instanceof TableEvent)
			} // end of while (iterator.hasNext)
		}

		if (log.isDebugEnabled()) {
			log.debug("getOutlets: collected outlet info for " + 
					outlets.getOutletCount() + " outlets");
		}
		// Null is returned only for a missing session or count, and otherwise an Outlets holding
		// zero or more outlets.
		return outlets;
	}
	
	/**
	 * Return list of Main Channel info for the PDU.
	 * @param ipAddress
	 * @return MainChannelData
	 */
	public MainChannelData[] getMainChannelInfo(String ipAddress, Credentials credentials) {
		// Stays null unless the walk returns rows, so here, unlike getOutlets, an empty walk also
		// yields null.
		MainChannelData[] mainChannelData = null;
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
	
		// retrieve Main Channel information (ie, main breaker info)...
		Target target = SnmpUtils.credentialsToTarget(m_snmpSession, credentials, ipAddress);
		// Same lowering from SNMPv2c to SNMPv1 as in getOutlets, so the walk uses GETNEXT.
		if (target.getVersion() == SnmpConstants.version2c) {
			if (log.isDebugEnabled()) {
				log.debug("getMainChannelInfo: override v2 w/ v1 flag is enabled, switching SNMP version from SNMPv2 to SNMPv1");
			}
			target.setVersion(SnmpConstants.version1);
		}
		SnmpUtils.setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_READ);
		
		// lower bound = 0
		// upper bound = # of Main Channels
		OID mainChannelIndex = new OID(VB_MAIN_CHANNEL_INDEX.getOid());
		OID mainChannelName = new OID(VB_MAIN_CHANNEL_NAME.getOid());
		OID mainChannelFriendlyName = new OID(VB_MAIN_CHANNEL_FRIENDLY_NAME.getOid());
		OID mainChannelCurrent = new OID(VB_MAIN_CHANNEL_CURRENT.getOid());
		OID lower = new OID(new int[] {0});
		// get the count of main channels (ie, breakers) for the PDU
		Integer mainChannelCount = getMainChannelCount(ipAddress, credentials);
		if (mainChannelCount == null) {
			// count could not be read, nothing to walk
			return null;
		}
		// With three channels the walk covers rows 1 to 3, since lower 0 is exclusive and the
		// upper bound is inclusive.
		OID upper = new OID(new int[]{mainChannelCount}); 
	
		// construct table walker
		TableUtils walker = SnmpUtils.getTableWalker(m_snmpSession);
		
		// retrieve all results 
		List<?> results = walker.getTable(target, new OID[]{mainChannelIndex, 
					mainChannelName, mainChannelFriendlyName, mainChannelCurrent}, lower, upper);
		
		if (results == null || results.size() <= 0) {
			log.warn("getCircuitBreakerInfo: Table query response: returned null results");
		} else {
			// Sized from the count read earlier, so a channel index of 2 fills slot 1, and slots
			// for rows that never arrive stay null.
			mainChannelData = new MainChannelData[mainChannelCount]; // this output container is index zero based
			if (log.isDebugEnabled()) {
				log.debug("getMainChannelInfo: results from getTable() are not null, results.size()=" + results.size());
			}
			
			int tableEventCount = 0;
			Iterator<?> iterator = results.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				
				if (obj instanceof TableEvent) {
					tableEventCount++;
					TableEvent event = (TableEvent) obj;
					if (event.getStatus() != TableEvent.STATUS_OK) {
						log.info("getMainChannelInfo: skipping TableEvent " + tableEventCount + 
								", status: " + event.getStatus() + ", errorMsg: " + 
								event.getErrorMessage());
						continue;
					}
					
					VariableBinding[] varBinds = event.getColumns();
					if (varBinds != null) {
						if (log.isDebugEnabled()) {
							log.debug("getMainChannelInfo: TableEvent " + tableEventCount + 
									" has " + varBinds.length + " variable bindings");
						}
						
						// Integer rather than int, so null marks "no index read" without a
						// sentinel value.
						Integer channelIndex = null;
						String channelName = null;
						String channelFriendlyName = null;
						Double channelAmps = null;
						// process all varbinds
						for (VariableBinding vb : varBinds) {
							if (vb == null) {
								log.warn("getMainChannelInfo: skipping NULL varbind...");
								continue;
							}
							if (vb.isException()) {
								log.info("getMainChannelInfo: skipping varbind in EXCEPTION state...");
								continue;
							}
							if (vb.getOid() == null) {
								log.error("getMainChannelInfo: variable binding missing oid!!!");
								continue;
							}
							if (vb.getVariable() == null) {
								log.error("getMainChannelInfo: variable binding for oid " + 
										vb.getOid() + " missing variable!!!");
								continue;
							}
							if (vb.getOid().startsWith(VB_MAIN_CHANNEL_INDEX.getOid())) {
								Variable variable = vb.getVariable();
								if (variable != null) {
									channelIndex = variable.toInt(); 
								}
							} else if (vb.getOid().startsWith(VB_MAIN_CHANNEL_NAME.getOid())) {
								Variable variable = vb.getVariable();
								// Empty strings count as absent, but unlike outlets a channel is
								// still stored with a null name.
								if (variable != null && variable.toString() != null && variable.toString().length() > 0)
									channelName = variable.toString();
							} else if (vb.getOid().startsWith(VB_MAIN_CHANNEL_FRIENDLY_NAME.getOid())) {
								Variable variable = vb.getVariable();
								if (variable != null && variable.toString() != null && variable.toString().length() > 0)
									channelFriendlyName = variable.toString();
							} else if (vb.getOid().startsWith(VB_MAIN_CHANNEL_CURRENT.getOid())) {
								Variable variable = vb.getVariable();
								if (variable != null) {
									try {
										// Tenths of an ampere again, so a raw 124 gives 12.4 A.
										// Unparsable text leaves channelAmps null and the row is
										// still kept.
										channelAmps = Double.parseDouble(variable.toString())/10.0;  // convert from DeciAmps to Amps
									} catch (NumberFormatException e) {
										log.error("getMainChannelInfo: failed to convert DeciAmp reading to Amps: " + variable.toString());
										channelAmps = null;
									}
								}
							}
						
						}

						// save data 
						if (channelIndex != null) {
							MainChannelData data = new MainChannelData();
							data.setChannelIndex(channelIndex);
							data.setChannelName(channelName);
							data.setChannelFriendlyName(channelFriendlyName);
							data.setChannelAmps(channelAmps);
							
							// add data to the table (indexing into the table starts at 1, so table index is MainChannelIndex -1 
							mainChannelData[channelIndex-1] = data;
						} // end of if (channelIndex != null)
					} else {
						log.warn("getMainChannelInfo: No VariableBindings received for Table query");
					}
					
				} // end of if (obj instanceof TableEvent)
			} // end of while (iterator.hasNext)
		}

		// Null when the count is unknown or the walk returned nothing, and otherwise an array of
		// mainChannelCount slots, some possibly null.
		return mainChannelData;
	}
	
	//=======================================
	//
	// Inlet/InletPole collection API
	//
	//=======================================
	/**
	 * @param ipAddress
	 * @return Inlet object, null if inlet object cannot be created
	 */
	Inlet getInletInfo(String ipAddress, Credentials credentials) {
		ThreadLogger log = ThreadLogger.getLogger(this.getClass());
		
		// The session is only checked here, and this method sends no SNMP request.
		if (m_snmpSession == null) {
			log.fatal("SNMP session not available!!!");
			return null;
		}
		
		if (log.isDebugEnabled()) {
			log.debug("getInletInfo: collecting inlet info for " + ipAddress);
		}
		
		// The inlet is fixed at ordinal 1, label I1 and type UNKNOWN, whatever the device reports.
		Inlet inlet = new Inlet();
		inlet.setOrdinal(1);
		inlet.setLabel("I1");
		inlet.setType(InletType.UNKNOWN);
		InletPoles inletPoles = new InletPoles();
		
		// single ground pole
        InletPole gndPole = PduDescriptorHelper.createInletPole( 4, PoleLabel.GND, LineIdentifiers.GND );
        inletPoles.addPole(gndPole);
		inlet.setPoles(inletPoles);
		return inlet;
	}
	
}
