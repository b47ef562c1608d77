// Stand-in for the platform that loads the plug-in: a short example program that does the
// platform's part for one PDU (inventory and SNMP account, start and stop of the plug-in, and the
// calls the platform makes) and prints what the plug-in answers.
package standin;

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

import java.util.Map;

import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public final class PlatformExample {

    private PlatformExample() {
    }

    /** Usage: PlatformExample ADDRESS PORT COMMUNITY */
    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: PlatformExample ADDRESS PORT COMMUNITY");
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
}
