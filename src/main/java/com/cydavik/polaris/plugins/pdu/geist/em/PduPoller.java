/*
 * Polls a Geist PDU and returns a PduDescriptor that describes its structure and current readings.
 * doPoll resolves the target's IP address and model name, gets SNMPv3 credentials (falling back to
 * SNMP), then uses GeistDataCollector to read system info, the inlet, the main channel array and
 * the outlets. The main channels are split by name prefix into inlet phases ("Phase") and circuit
 * breakers ("Circuit"). getDynamicPduDescriptor first builds the structure: breakers, then inlets,
 * then outlets, then phase. populatePduDescriptor then fills in readings, breakers before inlets,
 * because the inlet apparent power is derived from the breaker currents.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.ccnoc.common.java.PersistenceException;
import com.cydavik.ccnoc.common.java.ThreadLogger;
import com.cydavik.polaris.data.pdudescriptor.ActivePowerMeter;
import com.cydavik.polaris.data.pdudescriptor.ApparentPowerMeter;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreaker;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakerMeters;
import com.cydavik.polaris.data.pdudescriptor.CircuitBreakers;
import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Outlet;
import com.cydavik.polaris.data.pdudescriptor.OutletMeters;
import com.cydavik.polaris.data.pdudescriptor.OutletSensors;
import com.cydavik.polaris.data.pdudescriptor.Outlets;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Property;
import com.cydavik.polaris.data.pdudescriptor.ReadingValue;
import com.cydavik.polaris.data.pdudescriptor.SwitchStateSensor;
import com.cydavik.polaris.data.pdudescriptor.types.CircuitBreakerType;
import com.cydavik.polaris.data.pdudescriptor.types.InletType;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.MeterReadingUnit;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.OutletType;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;
import com.cydavik.polaris.data.pdudescriptor.utils.PduDescriptorHelper;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractPduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.IdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.PduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.core.AbstractPduPoller;
import com.cydavik.polaris.plugins.pdu.geist.em.data.MainChannelData;
import com.cydavik.polaris.plugins.utils.PluginUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PduPoller extends AbstractPduPoller
{
	/**
	 * Prefix pushed onto the thread logger by doPoll, getDynamicPduDescriptor and
	 * getStaticPduDescriptor; each pops it in a finally block so nested calls leave the prefix
	 * stack balanced.
	 */
	private static final String LOG4J_CATEGORY = "Polaris.Geist.EM.Plugin";
         
        /**
         * Resource base name for the bundled descriptor; getStaticPduDescriptor loads it as
         * "pduDescriptors/Geist-Default.xml" from the classpath.
         */
        public static final String PDU_DEFAULT_MODEL_NAME = "Geist-Default";

        /**
         * Returns Failed when the model name or the built descriptor is missing,
         * Failed_NoCredentials when neither account type yields credentials, and Success either
         * with a LOSTCOMM descriptor (system info unreadable) or with a fully populated one.
         */
        @Override
	public PollResults doPoll(final Identity iden)
	{

            // The matching popPrefix sits in the finally block, so every early return below still
            // restores the logger prefix.
            ThreadLogger.pushPrefix(LOG4J_CATEGORY);
            final PollResults pollResult = new PollResults();

            // Each return path below overwrites this initial status before the result is handed
            // back.
            pollResult.setPollStatus(Constants.PollStatusEnum.Unknown);
            
            String ipAddress = null;

            try {
                final ThreadLogger log = ThreadLogger.getLogger(this.getClass());
                final IdentityFactory iFact = AbstractIdentityFactory.getInstance();
                ipAddress = iFact.getIpAddress(iden);

                log.info("doPoll: " + PduPoller.class.getName() + ".doPoll() for target " + iden.toString() + " : " + ipAddress);

                final AccountFactory accountFactory = AbstractAccountFactory.getInstance();
                
                
                // A null model name aborts the poll before any credential lookup or device traffic
                // takes place.
                String modelName = iFact.getModelName(iden);      


                if(modelName == null)
                {
                    log.error("Failed to perform poll of system " + iden.toString() + " reason: Unable to retrieve model name");
                    pollResult.setPollStatus(Constants.PollStatusEnum.Failed);             
                    return pollResult;
                }
                
                Credentials creds = null;

                // SNMPv3 credentials are preferred; the plain SNMP account is asked for only when
                // no v3 credentials exist. A persistence failure in either lookup is logged and
                // leaves creds null.
                try
                {
                    creds = accountFactory.getCredentials(AccountFactory.AccountType.SNMPV3, iden);
                    if (creds == null)
                    {
                        creds = accountFactory.getCredentials(AccountFactory.AccountType.SNMP, iden);
                    }
                }
                catch (PluginApiPersistenceException e1)
                {
                    log.error("PluginApiPersistenceException while attempting to retreive PDU " + AccountFactory.AccountType.SNMP + " credentials", e1);
                }

                // Reached with null both when no account exists and when the lookup threw, so both
                // cases report Failed_NoCredentials.
                if (creds == null)
                {
                    log.error("Failed to perform poll of system " + iden.toString() + " reason: Failed to retrieve credentials");
                    pollResult.setPollStatus(Constants.PollStatusEnum.Failed_NoCredentials);
                    return pollResult;
                }

                log.info("doPoll: successfully retrieved credentials for system " + iden.toString());

                GeistDataCollector dataCollector = new GeistDataCollector();
                // The keys of this map are read later by populatePduDescriptor to fill the unit's
                // name, contact, location, description, firmware and model property.
                Map<String, String> systemInfoMap = dataCollector.collectSystemLevelInfo(ipAddress, creds);
                
                // An empty or null map is treated as loss of contact. The poll still reports
                // Success, but returns the static descriptor stamped with the IP address and
                // LOSTCOMM, so the caller keeps a unit record with no readings.
                if (systemInfoMap == null || systemInfoMap.size() <= 0) { // Collection failed
                    log.error("Failed to retrieve system level info from " + ipAddress);
                    pollResult.setPollStatus(Constants.PollStatusEnum.Success);
                    PduDescriptor lostDescriptor = getStaticPduDescriptor(modelName);
                    lostDescriptor.getUnit().setIpAddress(ipAddress);
                    lostDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.LOSTCOMM);
                    pollResult.setPduDescriptor(lostDescriptor);
                    return pollResult;                    
                }
                
                // A null inlet is only logged; inlet structure is built from the main channel
                // data, not from this object.
                Inlet inlet = dataCollector.getInletInfo(ipAddress, creds);
                
                if (inlet == null) {
                    log.warn("Failed to retrieve inlet info from " + ipAddress + ", proceeding with populating PDU descriptor");
                }
                
                MainChannelData[] mainChannelData = dataCollector.getMainChannelInfo(ipAddress, creds);
                
                // With a null array the split helpers below return empty lists, so no breakers are
                // added and the inlet ends up with only a ground pole.
                if (mainChannelData == null) {
                    log.warn("Failed to retrieve main channel info from " + ipAddress + ", proceeding with populating PDU descriptor");
                }

                // Channels whose names start with neither "Phase" nor "Circuit" fall into neither
                // list and are ignored. List order matters, because position later becomes pole
                // and breaker ordinals.
                ArrayList<MainChannelData> inletData = getInletDataFromMainChannelData(mainChannelData);
                ArrayList<MainChannelData> circuitBreakerData = getCircuitBreakerDataFromMainChannelData(mainChannelData);
                
                Outlets outlets = dataCollector.getOutlets(ipAddress, creds);
                		
		// Null outlets leave the descriptor's outlet section as the static file defined it and
		// skip populateOutletInfo.
		if (outlets == null) {
		    log.warn("Failed to retrieve outlet info from " + ipAddress + ", proceeding with populating PDU descriptor");
		}
                
                // The structure is built before any readings are filled in. The populate methods
                // look up data by the ordinals assigned here, so both steps must receive the same
                // lists.
                PduDescriptor pduDescriptor = getDynamicPduDescriptor(modelName, iden, inlet, inletData, circuitBreakerData, outlets);
                
                if (pduDescriptor == null) {
                    log.error("Failed to perform poll of system " + iden.toString() + " reason: Failed to retrieve system's PduDescriptor");
                    pollResult.setPollStatus(Constants.PollStatusEnum.Failed);
                    return pollResult;                
                }
                log.info("doPoll: Have base PDU descriptor, manufacturer: " + pduDescriptor.getUnit().getManufacturer() + 
                         ", model: " + pduDescriptor.getUnit().getModel());                
                
                // Set after the descriptor is built because the static descriptor it starts from
                // is shared through the factory cache by model name.
                pduDescriptor.getUnit().setIpAddress(ipAddress);
                
                populatePduDescriptor(iden, pduDescriptor, systemInfoMap, inlet, inletData, circuitBreakerData, outlets);

                pollResult.setPduDescriptor(pduDescriptor);
                pollResult.setPollStatus(Constants.PollStatusEnum.Success);
                
                log.info("Poll of PDU at " + ipAddress + " completed successfully.");
            }
            finally
            {
                ThreadLogger.popPrefix();
            }
            return pollResult;
	} 
        
        /**
         * Returns null instead of a PollResults, so a caller gets no poll status from this path.
         */
        @Override
        public PollResults doReadingsOnlyPoll(Identity iden) {
            final ThreadLogger log = ThreadLogger.getLogger(PduPoller.class);
            log.error("Plugin does not support 'readings-only' polls");
            return null;
        }

    /**
     * Builds the descriptor's structure only when the static descriptor is flagged as a default
     * model; otherwise the static descriptor is returned unchanged. Returns null when no static
     * descriptor could be loaded.
     */
    public PduDescriptor getDynamicPduDescriptor( String modelName, Identity iden, Inlet inlet, ArrayList<MainChannelData> inletData, ArrayList<MainChannelData> circuitBreakerData, Outlets outlets)
    {
        ThreadLogger.pushPrefix(LOG4J_CATEGORY);
        try {
            final ThreadLogger log = ThreadLogger.getLogger(this.getClass());
            
            if(log.isDebugEnabled()) log.debug("getDynamicPduDescriptor: model name: " + modelName);
            
            PduDescriptor pduDescriptor = getStaticPduDescriptor(modelName);
            
            if(pduDescriptor == null)
            {
                log.error("Failed to unmarshall static PDU descriptor XML file for model: " + modelName);
                return null;
            }
            log.info("doPoll: Have static PDU descriptor, manufacturer: " + pduDescriptor.getUnit().getManufacturer() + 
                    ", model: " + pduDescriptor.getUnit().getModel());
            if(log.isDebugEnabled()) log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
            
            // Dynamic structure replaces the static breakers, inlets and outlets only for the
            // default-model descriptor, whose layout is not known ahead of time.
            if( pduDescriptor.getUnit().isIsDefaultModel())
            {
                if(log.isInfoEnabled()) {
                    log.info("getDynamicPduDescriptor: Have static PDU descriptor" +                     
                          ", manufacturer: " + pduDescriptor.getUnit().getManufacturer() + 
                          ", model: " + pduDescriptor.getUnit().getModel());
                    if(log.isDebugEnabled()) log.debug("getDynamicPduDescriptor: successfully generated base pdu descriptor...");
                }

                if (log.isDebugEnabled()) log.debug("getDynamicPduDescriptor: adding circuit breakers to dynamic PDU descriptor...");
                // Must run before addInletstoDynamicPduDescriptor, which adds inlet power meters
                // only when the descriptor already holds at least one circuit breaker.
                addCircuitBreakersToDynamicPduDescriptor(pduDescriptor, circuitBreakerData);

                if (log.isDebugEnabled()) log.debug("getDynamicPduDescriptor: adding inlets to dynamic PDU descriptor...");
                addInletstoDynamicPduDescriptor(pduDescriptor, inletData);

                if (log.isDebugEnabled()) log.debug("getDynamicPduDescriptor: adding outlets to dynamic PDU descriptor...");
                addOutletsToDynamicPduDescriptor(pduDescriptor, outlets);                

                //Set the unit phase
                if(pduDescriptor.getUnit().getPhase() == null) {
                    // Runs after the inlets are built so the factory can derive the phase from
                    // them; a phase already present in the static descriptor is kept.
                    pduDescriptor.getUnit().setPhase(AbstractPduDescriptorFactory.getInstance().determinePhaseTypeFromInletInfo(pduDescriptor));
                }
            }
            return pduDescriptor;    
        }
        finally 
        {
            ThreadLogger.popPrefix();
        }
    }
    
    /**
     * Replaces the descriptor's inlets with a single inlet "I1". It has one line pole per inlet
     * phase channel, up to three, plus a ground pole. With three channels the poles are 1, 2, 3
     * and GND gets ordinal 4. With five channels, poles 1 to 3 are created, the 4th and 5th are
     * logged, and GND gets ordinal 6. With no channels, GND gets ordinal 1.
     */
    private void addInletstoDynamicPduDescriptor(PduDescriptor pduDescriptor, ArrayList<MainChannelData> inletPoleData) {
        
        ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        if (pduDescriptor == null) {
            log.warn("addInletstoDynamicPduDescriptor: Pdu Descriptor is null. Returning..");
            return;
        }
        
        Inlets inlets = new Inlets();
        
        Inlet inlet = new Inlet();
        inlet.setLabel("I1");
        inlet.setOrdinal(1);
        inlet.setType(InletType.UNKNOWN);
        
        // Power meters are attached only when breakers exist, because populateInletInfo computes
        // apparent power from the summed breaker currents; without breakers there would be nothing
        // to compute from.
        if (pduDescriptor.getCircuitBreakers() != null && pduDescriptor.getCircuitBreakers().getCircuitBreakerCount() > 0) {

            InletMeters inletMeters = new InletMeters();

            ActivePowerMeter actvPwrMeter = new ActivePowerMeter();
            actvPwrMeter.setAvailable(true);
            // Two decimal digits, the same precision used for breaker and outlet current meters.
            actvPwrMeter.setDecimalDigits(2);
            actvPwrMeter.setUnit(MeterReadingUnit.WATT);
            inletMeters.setActivePowerMeter(actvPwrMeter);
            
            ApparentPowerMeter appPwrMeter = new ApparentPowerMeter();
            appPwrMeter.setAvailable(true);
            appPwrMeter.setDecimalDigits(2);
            appPwrMeter.setUnit(MeterReadingUnit.VA);
            inletMeters.setApparentPowerMeter(appPwrMeter);
            
            inlet.setMeters(inletMeters);
        }
        
        InletPoles inletPoles = new InletPoles();
        
        // Counts every channel, including those past the third that get no pole, so its final
        // value is also the ground pole's ordinal.
        int circuitNode = 1;
        if (inletPoleData != null && inletPoleData.size() > 0) {            
            for (MainChannelData data: inletPoleData) {    
                // Only the first three phase channels become poles; the branches below differ only
                // in the pole number they pass to the helper.
                if (circuitNode <= 3) {                
                    InletPole pole = null;                
                    if (circuitNode == 1) {
                        pole = PduDescriptorHelper.createInletPole(1);
                        // A current meter is attached only when the channel reports amps;
                        // populateInletInfo writes readings only into poles that have one.
                        if (data.getChannelAmps() != null) {
                            //Has current meter
                            InletPoleMeters poleMeters = new InletPoleMeters();
                            poleMeters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter());
                            pole.setMeters(poleMeters);
                        }
                    }
                    else if (circuitNode == 2) {
                        pole = PduDescriptorHelper.createInletPole(2);
                        if (data.getChannelAmps() != null) {
                            //Has current meter
                            InletPoleMeters poleMeters = new InletPoleMeters();
                            poleMeters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter());
                            pole.setMeters(poleMeters);
                        }
                    }
                    else if (circuitNode == 3) {
                        pole = PduDescriptorHelper.createInletPole(3);
                        if (data.getChannelAmps() != null) {
                            //Has current meter
                            InletPoleMeters poleMeters = new InletPoleMeters();
                            poleMeters.setCurrentMeter(PduDescriptorHelper.createCurrentMeter());
                            pole.setMeters(poleMeters);
                        }
                    }
                    // Pole ordinals 1 to 3 are what populateInletInfo uses, minus one, to index
                    // back into inletPoleData.
                    inletPoles.addPole(pole);
                }
                else {
                    log.info("addMainChannelsToDynamicPduDescriptor: Found inlet phase with ordinal/circuit node greater than 3. Only 3 inlet phases are supported");
                }
                
                circuitNode++;
            }
        }
        
        // The ground pole is added even when no phase data exists; populateInletInfo recognises it
        // by its GND label and skips it.
        InletPole pole = PduDescriptorHelper.createInletPole(circuitNode, PoleLabel.GND, LineIdentifiers.GND);
        inletPoles.addPole(pole);              
        
        inlet.setPoles(inletPoles);
        
        inlets.addInlet(inlet);
        
        // Any inlets defined by the static descriptor are discarded in favour of this one.
        pduDescriptor.setInlets(inlets);
    }
    
    /**
     * Creates one breaker per channel in list order, with ordinals 1..n that
     * populateCircuitBreakerInfo later uses, minus one, as list indices. With null or empty data
     * the descriptor's existing breakers are left as they were.
     */
    private void addCircuitBreakersToDynamicPduDescriptor(PduDescriptor pduDescriptor, ArrayList<MainChannelData> circuitBreakerData) {
        
        ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        
        if (pduDescriptor == null) {
            log.warn("addCircuitBreakersToDynamicPduDescriptor: Pdu Descriptor is null. Returning..");
            return;
        }
        
        if (circuitBreakerData == null || circuitBreakerData.size() == 0) {
            log.info("addCircuitBreakersToDynamicPduDescriptor: circuit breaker data is null or empty. Nothing to add. Returning..");
            return;
        }
        
        CircuitBreakers circuitBreakers = new CircuitBreakers();
        
        int circuitNode = 0;
        
        for (MainChannelData data: circuitBreakerData) {
            circuitNode++;
            CircuitBreaker breaker = new CircuitBreaker();
            breaker.setType(CircuitBreakerType.UNKNOWN);
            breaker.setOrdinal(circuitNode);
            // Label precedence is friendly name, then channel name, then a generated "Circuit
            // Breaker n". For example, the second channel with neither name becomes "Circuit
            // Breaker 2".
            if (data.getChannelFriendlyName() != null) {
                breaker.setLabel(data.getChannelFriendlyName());
            }
            else if (data.getChannelName() != null) {
                breaker.setLabel(data.getChannelName());
            }
            else {
                breaker.setLabel("Circuit Breaker " + circuitNode);
            }
                        
            // Only channels that report amps get a current meter, so only those can receive a
            // reading and count towards the inlet's apparent power.
            if (data.getChannelAmps() != null) {
                // Has current meter
                CircuitBreakerMeters breakerMeters = new CircuitBreakerMeters();
                CurrentMeter currentMeter = new CurrentMeter();
                currentMeter.setAvailable(true);
                currentMeter.setDecimalDigits(2);
                currentMeter.setUnit(MeterReadingUnit.AMP);
                breakerMeters.setCurrentMeter(currentMeter);
                breaker.setMeters(breakerMeters);
            }            
            circuitBreakers.addCircuitBreaker(breaker);
        }
        
        // Replaces any breakers defined by the static descriptor.
        pduDescriptor.setCircuitBreakers(circuitBreakers);
    }
    
    /**
     * Case-sensitive prefix test: a name starting "Phase" matches, while "phase" or a name with
     * leading spaces does not.
     */
    private boolean isChannelInletPhase(String channelName) {
       // channelName begins with Phase
        if (channelName != null && channelName.startsWith("Phase")) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Case-sensitive prefix test on "Circuit", used to pick breaker channels out of the main
     * channel array.
     */
    private boolean isChannelCircuitBreaker(String channelName) {
        // channelName begins with Circuit
        if (channelName != null && channelName.startsWith("Circuit")) {
            return true;
        }
        
        return false;
    }

    /**
     * Adds outlets that have been discovered to the dynamic PDU descriptor that will be returned
     * to the caller.
     */
    private void addOutletsToDynamicPduDescriptor(PduDescriptor pduDescriptor, Outlets collectedOutlets)
    {
        // Copies ordinal, label and name from each collected outlet into a new outlet, forces the
        // type to UNKNOWN, and attaches an empty current meter. Readings and switch state are
        // added later by populateOutletInfo.
        final ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        
        // With nothing collected, the static descriptor's outlets stay in place.
        if (collectedOutlets == null || collectedOutlets.getOutletCount() == 0) {
            log.info("addOutletsToDynamicPduDescriptor: No collected outlet info to add, skipping...");
            return;
        }

        Outlets outlets = new Outlets();
        
        for (Outlet collectedOutlet : collectedOutlets.getOutlet())
        {           
            Outlet outlet = new Outlet();
            
            outlet.setOrdinal(collectedOutlet.getOrdinal());
            
            outlet.setLabel(collectedOutlet.getLabel());
            
            outlet.setType(OutletType.UNKNOWN);
                                
            outlet.setName(collectedOutlet.getName());
            
            // A switch state sensor is created, with no state, only when the collected outlet has
            // one; populateOutletInfo copies the state in later.
            if (collectedOutlet.getSensors() != null && collectedOutlet.getSensors().getSwitchStateSensor() != null) {
                OutletSensors sensors = new OutletSensors();
                SwitchStateSensor sensor = new SwitchStateSensor();
                sensors.setSwitchStateSensor(sensor);
                outlet.setSensors(sensors);
            }
            
            // Every outlet gets a current meter, even if the device reported none. Availability is
            // not set here; populateOutletInfo sets it to true only when it copies a reading.
            OutletMeters outletMeters = new OutletMeters();
            CurrentMeter meter = new CurrentMeter();
            meter.setDecimalDigits(2);
            outletMeters.setCurrentMeter(meter);
            outlet.setMeters(outletMeters);
            
            outlets.addOutlet(outlet);
        }
        
        // Replaces the static descriptor's outlets with the rebuilt list.
        pduDescriptor.setOutlets(outlets);
    }
 
    private void populatePduDescriptor(Identity iden, PduDescriptor pduDescriptor, Map<String, String> systemInfoMap, 
                                       Inlet inlet, ArrayList<MainChannelData> inletData, ArrayList<MainChannelData> circuitBreakerData, Outlets outlets)
    {
        // Stamps the poll time, marks the unit OK and copies unit fields from the system info map.
        // Breaker readings are filled in before inlet readings because inlet apparent power sums
        // the breaker current readings. Keys missing from the map become null fields.
        final ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        
        if(log.isDebugEnabled()) log.debug("populatePduDescriptor: collected system info map: " + systemInfoMap);
        
        pduDescriptor.setPollTime(new Date());
        pduDescriptor.getUnit().setOperationalStatus(OperationalStatusTypes.OK);
        
        // Replaces any unit properties with a single "SNMP.ModelName" property taken from the
        // collected product model.
        List<Property> propList = new ArrayList<Property>(1);        
        Property modelNameProp = new Property();
        modelNameProp.setName("SNMP.ModelName");
        modelNameProp.setValue(systemInfoMap.get(GeistDataCollector.KEY_GEIST_PRODUCT_MODEL));
        propList.add(modelNameProp);
        pduDescriptor.getUnit().setProperty(propList);
        
        pduDescriptor.getUnit().setName(systemInfoMap.get(GeistDataCollector.KEY_GEIST_UNIT_NAME));
        // These three use the plain SNMP system group names as map keys, unlike the Geist-specific
        // constants used for the other fields.
        pduDescriptor.getUnit().setContact(systemInfoMap.get("sysContact"));
        pduDescriptor.getUnit().setLocation(systemInfoMap.get("sysLocation"));
        pduDescriptor.getUnit().setDescription(systemInfoMap.get("sysDescr"));
        pduDescriptor.getUnit().setFirmwareRevision(systemInfoMap.get(GeistDataCollector.KEY_GEIST_FIRMWARE_VERSION));
       
        // Order matters: populateInletInfo reads the first current reading of each breaker, which
        // only exists after this call.
        populateCircuitBreakerInfo(pduDescriptor, circuitBreakerData);
        populateInletInfo(pduDescriptor, inletData);
        
        // Outlet readings are skipped entirely when outlet collection failed.
        if ( outlets != null ) {
            populateOutletInfo( outlets, pduDescriptor);
        }
    }
    
    /**
     * For each inlet, sets apparent power to the summed breaker current times the configured
     * voltage. Active power then receives that same reading, and each line pole gets its channel's
     * amps. For example, breakers reading 4.0 A and 6.5 A with a configured 208 V give 10.5 × 208
     * = 2184 VA for both meters.
     */
    private void populateInletInfo(PduDescriptor pduDescriptor, ArrayList<MainChannelData> inletPoleData) {
        ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        if (pduDescriptor == null || pduDescriptor.getInlets() == null) {
            log.info("populateInletInfo: Pdu descriptor is null or does not have any inlets. Nothing to populate. Returning..");
            return;
        }
        
        for (Inlet inlet:  pduDescriptor.getInlets().getInlet()) {
            
            //Calculate the total current
            if (inlet.getMeters() != null && inlet.getMeters().getApparentPowerMeter() != null) {
                ApparentPowerMeter appPwrMeter = inlet.getMeters().getApparentPowerMeter();
                Double totalBreakerCurrent = 0d;
                for (CircuitBreaker breaker:  pduDescriptor.getCircuitBreakers().getCircuitBreaker()) {
                    // Breakers without a current meter or without a reading add nothing, so the
                    // total covers only breakers that reported amps.
                    if (breaker.getMeters() != null && breaker.getMeters().getCurrentMeter() != null && breaker.getMeters().getCurrentMeter().getReadingValuesCount() > 0) {
                        totalBreakerCurrent += breaker.getMeters().getCurrentMeter().getReadingValues(0).getValue();
                    }
                }
                
                // Stays null when the phase is neither single, three nor unknown, or when the
                // configured voltage cannot be read. In that case no apparent reading is added,
                // and therefore no active reading either.
                Double userVoltage = null;
                
                try {
                    userVoltage = getConfiguredInletVoltageForPdu(pduDescriptor);
                }
                catch (PersistenceException pex) {
                    log.info("populateInletInfo: PersistenceException getting user configured voltage from the system");
                }
                
                if (userVoltage != null) {
                    ReadingValue rValue = new ReadingValue();
                    rValue.setValue(totalBreakerCurrent * userVoltage.doubleValue());
                    appPwrMeter.addReadingValues(rValue);
                }
            }
            
            if (inlet.getMeters() != null && inlet.getMeters().getActivePowerMeter() != null && inlet.getMeters().getApparentPowerMeter() != null  && inlet.getMeters().getApparentPowerMeter().getReadingValuesCount() > 0) {
                // The active power meter is given the same ReadingValue object as the apparent
                // meter, so both report the identical number.
                inlet.getMeters().getActivePowerMeter().addReadingValues(inlet.getMeters().getApparentPowerMeter().getReadingValues(0));
            }
            
            if (inlet.getPoles() != null && inletPoleData != null && inletPoleData.size() > 0) {
                for (InletPole pole:  inlet.getPoles().getPole()) {
                    if (pole.getLabel() != PoleLabel.GND) {
                        // Line pole ordinals 1 to 3 map to list indices 0 to 2, matching the order
                        // in which addInletstoDynamicPduDescriptor created them; the ground pole
                        // is excluded by its label.
                        MainChannelData poleData = inletPoleData.get(pole.getOrdinal() - 1);
                        // A phase channel without amps leaves its pole without a reading.
                        if (poleData == null || poleData.getChannelAmps() == null) {
                            continue;
                        }

                        if (pole.getMeters() != null && pole.getMeters().getCurrentMeter() != null) {
                            ReadingValue rValue = new ReadingValue();
                            rValue.setValue(poleData.getChannelAmps());
                            pole.getMeters().getCurrentMeter().addReadingValues(rValue);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Adds each channel's amps as a reading on the breaker whose ordinal matches the channel's
     * position. For example, ordinal 2 reads circuitBreakerData.get(1). Breakers without a current
     * meter, or channels without amps, get no reading.
     */
    private void populateCircuitBreakerInfo(PduDescriptor pduDescriptor, ArrayList<MainChannelData> circuitBreakerData) {
        ThreadLogger log = ThreadLogger.getLogger(this.getClass());
        if (pduDescriptor == null || pduDescriptor.getCircuitBreakers() == null) {
            log.info("populateCircuitBreakerInfo: Either the pdu descriptor is null or it does not contain any circuit breakers. Returning..");
            return;
        }
        
        if (circuitBreakerData == null || circuitBreakerData.size() == 0) {
            log.warn("populateCircuitBreakerInfo: circuit breaker data is null or empty. This state should never be reached. Returning..");
            return;
        }
        
        for (CircuitBreaker breaker : pduDescriptor.getCircuitBreakers().getCircuitBreaker()) {
            MainChannelData data = circuitBreakerData.get(breaker.getOrdinal() - 1);
            if (data == null || data.getChannelAmps() == null) {
                continue;
            }
            
            if (breaker.getMeters() != null && breaker.getMeters().getCurrentMeter() != null && data.getChannelAmps() != null) {
                ReadingValue rValue = new ReadingValue();
                rValue.setValue(data.getChannelAmps());
                breaker.getMeters().getCurrentMeter().addReadingValues(rValue);
            }
        }
    }
    
    /**
     * Matches descriptor outlets to collected outlets by position (ordinal minus one) rather than
     * by comparing ordinals. With 8 outlets collected, descriptor ordinal 3 reads index 2 and
     * ordinal 9 is skipped with a warning. The method copies the name, the first current reading
     * and the switch state.
     */
    private static void populateOutletInfo(Outlets collectedOutlets, PduDescriptor pduDescriptor)
    {
        final ThreadLogger log = ThreadLogger.getLogger(PduPoller.class);
        
        if (log.isDebugEnabled()) log.debug("populateOutletInfo: populating outlet info...");
        Outlets definedOutlets = pduDescriptor.getOutlets();
        
        if (definedOutlets == null)
        {
            if (log.isDebugEnabled()) log.debug("populateOutletInfo: PDU descriptor does not contain any outlets to be populated...");
            return;
        }
        
        for (Outlet descriptorOutlet : definedOutlets.getOutlet())
        {
            if (log.isDebugEnabled()) log.debug("populateOutletInfo: processing descriptor outlet " + descriptorOutlet.getOrdinal());
            if (descriptorOutlet.getOrdinal() > collectedOutlets.getOutletCount())
            {
                log.warn("Skipping descriptor outlet# " + descriptorOutlet.getOrdinal() + " as only"+collectedOutlets.getOutletCount() + "outlets were collected!!!");
                continue;
            }
            Outlet collectedOutlet = collectedOutlets.getOutlet(descriptorOutlet.getOrdinal() - 1);
            
            if (collectedOutlet == null) {
                log.warn("Unable to find matching collected outlet for descriptor outlet " + descriptorOutlet.getOrdinal());
                continue;
            }
            
            // The device's outlet name overwrites the descriptor's name even when the device's
            // name is null.
            descriptorOutlet.setName(collectedOutlet.getName());
            
            // Copy current from the device to the descriptor
            OutletMeters definedMeters = descriptorOutlet.getMeters();
            // Outlets built by addOutletsToDynamicPduDescriptor always carry meters with a current
            // meter, so this dereference holds for the dynamic path.
            CurrentMeter definedCurrentMeter = definedMeters.getCurrentMeter();
            OutletMeters actualOutletMeter = collectedOutlet.getMeters();
            if ((actualOutletMeter != null) && (actualOutletMeter.getCurrentMeter() != null))
            {
                CurrentMeter actualCurrentMeter = actualOutletMeter.getCurrentMeter();
                if (actualCurrentMeter != null && actualCurrentMeter.getReadingValuesCount() > 0)
                {
                    ReadingValue rValue = new ReadingValue();
                    // A fresh ReadingValue holding the first collected value is added, and the
                    // meter is marked available only when such a value exists.
                    rValue.setValue(actualCurrentMeter.getReadingValues(0).getValue());
                    definedCurrentMeter.addReadingValues(rValue);
                    definedCurrentMeter.setAvailable(true);
                   
                    if (log.isDebugEnabled()) log.debug("populateOutletInfo: outlet Current =  " + rValue.getValue());
                }
            } else {
                log.info("actual outlet meter is null");
            }
        
            // Switch state handling: a descriptor outlet with no switch sensor is left alone. If
            // the device did not report a sensor, the descriptor's sensor is marked unavailable.
            // Otherwise the collected state is copied across.
            OutletSensors definedSensors = descriptorOutlet.getSensors();
            if (definedSensors == null)
            {
                if (log.isDebugEnabled()) log.debug("populateOutletInfo: No outlet sensors defined for outlet, skipping...");
                continue;
            }
            
            SwitchStateSensor definedSensor = definedSensors.getSwitchStateSensor();
            if (definedSensor == null)
            {
                if (log.isDebugEnabled()) log.debug("populateOutletInfo: No switch state sensor defined for outlet, skipping...");
                continue;
            }
            
            OutletSensors collectedSensors = collectedOutlet.getSensors();
            if (collectedSensors == null)
            {
                if (log.isDebugEnabled()) log.debug("populateOutletInfo: No outlet sensors collected for outlet, setting to not available...");
                definedSensor.setAvailable(false);
                continue;
            }
            
            SwitchStateSensor collectedSensor = collectedSensors.getSwitchStateSensor();
            if (collectedSensor == null)
            {
                if (log.isDebugEnabled()) log.debug("populateOutletInfo: No switch state sensor collected for outlet, setting to not available...");
                definedSensor.setAvailable(false);
                continue;
            }
            
            definedSensor.setState(collectedSensor.getState());
        }
    }

    public PduDescriptor getStaticPduDescriptor(String modelName)
    {
        // Looks up a descriptor cached by the factory under the model name with a fixed suffix. On
        // a miss, it loads the bundled default XML from the classpath and caches it under that
        // same key. When the result is flagged as a default model, its model is renamed to the
        // polled model name.
        ThreadLogger.pushPrefix(LOG4J_CATEGORY);
        
        try {
            final ThreadLogger log = ThreadLogger.getLogger(this.getClass());
            
            PduDescriptorFactory pduDescFact = AbstractPduDescriptorFactory.getInstance();
            // First check if already cached by factory
            PduDescriptor staticDescriptor = pduDescFact.getCachedStaticPduDescriptor(modelName + "dummy");

            if (staticDescriptor == null ) {
                
                InputStream pduDescriptorStream = this.getClass().getClassLoader().getResourceAsStream("pduDescriptors/" + PDU_DEFAULT_MODEL_NAME + ".xml");

                if (pduDescriptorStream == null) {                
                    log.info("Plugin does not contain a PDU descriptor XML document for model " + modelName + ", checking for default descriptor");

                    pduDescriptorStream = this.getClass().getClassLoader().getResourceAsStream("pduDescriptors/" + PDU_DEFAULT_MODEL_NAME + ".xml");

                    if (pduDescriptorStream == null) {
                        log.error("Plugin does not contain a PDU descriptor XML document for model " + PDU_DEFAULT_MODEL_NAME);
                    } else {
                        log.warn("Using default PDU descriptor for PDU model " + modelName);
                    }
                }

                // Storing under the same key used for the lookup means later polls of the same
                // model skip reading the resource.
                if (pduDescriptorStream != null) {
                    staticDescriptor = AbstractPduDescriptorFactory.getInstance().updateStaticPduDescriptorCacheFromStream(modelName + "dummy", pduDescriptorStream);
                }
            }
            
            // Default model descriptors take the model name of the polled unit
            if(staticDescriptor.getUnit().isIsDefaultModel()) {
                // Applied on every call, including cache hits, so the returned descriptor always
                // carries the model name just passed in.
                staticDescriptor.getUnit().setModel(modelName);
            }

            return staticDescriptor;

        } 
        finally
        {
            ThreadLogger.popPrefix();
        }
    }

    /**
     * Returns the configured single-phase voltage for SINGLE_PHASE, and the configured three-phase
     * inlet voltage for THREE_PHASE or UNKNOWN. Any other phase, including null, gives null. A
     * PersistenceException from the configuration lookup propagates to populateInletInfo, which
     * logs it.
     */
    private Double getConfiguredInletVoltageForPdu(PduDescriptor pduDescriptor) throws PersistenceException {
        Double voltage = null;
        if (pduDescriptor.getUnit().getPhase() == PhaseType.SINGLE_PHASE) {
            voltage = PluginUtils.getConfiguredVoltageSinglePhase();
        }
        else if (pduDescriptor.getUnit().getPhase() == PhaseType.THREE_PHASE || pduDescriptor.getUnit().getPhase() == PhaseType.UNKNOWN) {
            voltage = PluginUtils.getConfiguredInletVoltageThreePhase();
        }
        
        
        
        return voltage;
    }
    
    /**
     * Keeps only non-null channels whose names start with "Phase", in array order; that order
     * fixes inlet pole numbering. A null array yields an empty list, never null.
     */
    private ArrayList<MainChannelData> getInletDataFromMainChannelData(MainChannelData[] mainChannelData) {
        ArrayList<MainChannelData> inletData = new ArrayList<MainChannelData>();
        if (mainChannelData != null) {
            for (int i = 0; i < mainChannelData.length; i++) {
                MainChannelData channelData = mainChannelData[i];
                if (channelData != null && channelData.getChannelName() != null && isChannelInletPhase(channelData.getChannelName())) {
                    inletData.add(channelData);
                }
            }
        }
        return inletData;
    }
    
    /**
     * Keeps only non-null channels whose names start with "Circuit", in array order; that order
     * fixes breaker ordinals and the index lookups in populateCircuitBreakerInfo. A null array
     * yields an empty list.
     */
    private ArrayList<MainChannelData> getCircuitBreakerDataFromMainChannelData(MainChannelData[] mainChannelData) {
        ArrayList<MainChannelData> circuitBreakerData = new ArrayList<MainChannelData>();
        if (mainChannelData != null) {
            for (int i = 0; i < mainChannelData.length; i++) {
                MainChannelData channelData = mainChannelData[i];
                if (channelData != null && channelData.getChannelName() != null && isChannelCircuitBreaker(channelData.getChannelName())) {
                    circuitBreakerData.add(channelData);
                }
            }
        }
        return circuitBreakerData;
    }
}
