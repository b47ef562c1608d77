// Stand-in for the platform that loads the plug-in: a short example program that does the
// platform's part for one PDU (inventory and SNMP account, start and stop of the plug-in, and the
// calls the platform makes) and prints what the plug-in answers; or, given a trap port, hands the
// SNMP traps it receives there to the plug-in and prints the events they become.
package standin;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.data.db.event.EventConstants;
import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractPduDescriptorFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.data.Constants;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpApiConstants;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpProtocolException;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;
import com.cydavik.polaris.plugins.pdu.geist.em.Activator;
import com.cydavik.polaris.plugins.pdu.geist.em.Capabilities;
import com.cydavik.polaris.plugins.pdu.geist.em.Discovery;
import com.cydavik.polaris.plugins.pdu.geist.em.MetaData;
import com.cydavik.polaris.plugins.pdu.geist.em.PduPoller;
import com.cydavik.polaris.plugins.pdu.geist.em.Trap;

import java.io.IOException;

import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class PlatformExample {

    private PlatformExample() {
    }

    /** Usage: PlatformExample ADDRESS PORT COMMUNITY [TRAP_PORT] */
    public static void main(String[] args) throws Exception {
        if (args.length != 3 && args.length != 4) {
            System.err.println("usage: PlatformExample ADDRESS PORT COMMUNITY [TRAP_PORT]");
            System.exit(2);
        }
        String address = args[0];
        Identity identity = new Identity(1);
        AbstractIdentityFactory.getInstance().setIpAddress(identity, address);
        Credentials credentials = new Credentials(args[2], SnmpConstants.version2c);
        credentials.setPort(Integer.parseInt(args[1]));
        AbstractAccountFactory.getInstance().putCredentials(AccountFactory.AccountType.SNMP, identity, credentials);

        Activator activator = new Activator();
        activator.start(null);
        if (args.length == 4) {
            Snmp listener = listenForTraps(identity, Integer.parseInt(args[3]));
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    listener.close();
                    activator.stop(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }));
            Thread.currentThread().join();
        }
        try {
            manage(identity, address, credentials);
        } finally {
            activator.stop(null);
        }
    }

    private static void manage(Identity identity, String address, Credentials credentials) throws Exception {
        Capabilities capabilities = new Capabilities();
        System.out.println("supportsSingleSignOn: " + capabilities.supportsSingleSignOn(identity));
        System.out.println("supportsFirmwareUpgrades: " + capabilities.supportsFirmwareUpgrades(identity));
        System.out.println("supportsBulkConfiguration: " + capabilities.supportsBulkConfiguration(identity));
        System.out.println("supportsOutletPowerControl: " + capabilities.supportsOutletPowerControl(identity));
        System.out.println("supportsOutletRenaming: " + capabilities.supportsOutletRenaming(identity));
        System.out.println("supportsReadingsOnlyPoll: " + capabilities.supportsReadingsOnlyPoll(identity));
        System.out.println("supportsDataLogging: " + capabilities.supportsDataLogging(identity));
        System.out.println("supportsEnvironmentalSensorRenaming: " + capabilities.supportsEnvironmentalSensorRenaming(identity));
        System.out.println("supportsAdminCredentialCheck: " + capabilities.supportsAdminCredentialCheck(identity));
        System.out.println("supportsInletLevelCurrentAndVoltage: " + capabilities.supportsInletLevelCurrentAndVoltage(identity));

        String sysObjectId = readSysObjectId(address, credentials);
        Discovery discovery = new Discovery();
        System.out.println("requiresSnmpProtocol: " + discovery.requiresSnmpProtocol());
        System.out.println("sysObjectID: " + sysObjectId);
        if (sysObjectId != null) {
            System.out.println("supportsSystemObjectId: " + discovery.supportsSystemObjectId(sysObjectId));
        }
        DiscoverResults discovered = discovery.discover(identity, sysObjectId);
        System.out.println("discover: " + discovered);

        PduPoller poller = new PduPoller();
        if (discovered.getStatus() == Constants.DiscoverStatusEnum.Success) {
            AbstractIdentityFactory.getInstance().setModelName(identity, discovered.getModelName());
            PollResults polled = poller.doPoll(identity);
            System.out.println("poll status: " + polled.getPollStatus());
            System.out.println(AbstractPduDescriptorFactory.XML.writerWithDefaultPrettyPrinter()
                    .withRootName("pduDescriptor").writeValueAsString(polled.getPduDescriptor()));
        }
        System.out.println("readings-only poll: " + poller.doReadingsOnlyPoll(identity));
        try {
            new MetaData().setPduName(identity, "renamed-pdu");
            System.out.println("setPduName: accepted");
        } catch (UnsupportedOperationException e) {
            System.out.println("setPduName: refused: " + e.getMessage());
        }
    }

    /** What the platform reads before it asks a plug-in: the unit's sysObjectID, or null without an answer. */
    private static String readSysObjectId(String address, Credentials credentials) {
        VariableBinding sysObjectId = new VariableBinding(new OID(SnmpApiConstants.VB_SYSOBJECTID.getOid()).append(0));
        SnmpUtils snmp = new SnmpUtils(Activator.getInstance().getSnmpSessionManager().getSnmpSession());
        try {
            return snmp.collectScalarData(address, credentials, new VariableBinding[] { sysObjectId },
                    Map.of(sysObjectId, "sysObjectID"), PDU.GET, false).get("sysObjectID");
        } catch (SnmpProtocolException e) {
            return null;
        }
    }

    /** Hands every PDU received on 127.0.0.1/port to the plug-in's Trap, as from the identity's unit. */
    private static Snmp listenForTraps(Identity identity, int port) throws IOException {
        Trap trap = new Trap();
        Snmp listener = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
        listener.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> received) {
                try {
                    Event event = trap.trapToEvent(identity, received.getPDU());
                    if (event == null) {
                        System.out.println("discarded: " + received.getPDU());
                        return;
                    }
                    System.out.println("event: " + event);
                    for (EventConstants.Name name : EventConstants.Name.values()) {
                        if (name.getConfigId() == event.getEventConfigId()) {
                            System.out.println("  clearActiveEventsRegardlessOfThresholdTypeAndSeverity(" + name + "): "
                                    + trap.clearActiveEventsRegardlessOfThresholdTypeAndSeverity(new EventConfig(name.name())));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("trap failed: " + e);
                }
            }
        });
        listener.listen();
        System.out.println("listening for traps on 127.0.0.1/" + port);
        return listener;
    }
}
