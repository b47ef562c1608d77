// Stand-in for the platform SDK's SnmpUtils: SNMP requests through snmp4j on the plug-in's session.
package com.cydavik.polaris.plugins.pdu.api.utils;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableUtils;

public class SnmpUtils {

    /** Platform settings: a read request's timeout in milliseconds and its retries. */
    public static final String SETTING_READ_TIMEOUT = "polaris.snmp.read.timeout";
    public static final String SETTING_READ_RETRIES = "polaris.snmp.read.retries";

    private final Snmp m_snmp;

    public SnmpUtils(Snmp snmp) {
        m_snmp = snmp;
    }

    /**
     * Sends one request of the given PDU type for the asked objects. The value answered for
     * asked[i] goes under names.get(asked[i]); a binding answered with an exception, or that a
     * GETNEXT took out of the asked object's subtree, is left out.
     */
    public Map<String, String> collectScalarData(String ipAddress, Credentials credentials, VariableBinding[] asked,
            Map<VariableBinding, String> names, int pduType, boolean overrideV2WithV1) throws SnmpProtocolException {
        Target<UdpAddress> target = credentialsToTarget(m_snmp, credentials, ipAddress);
        if (overrideV2WithV1 && target.getVersion() == SnmpConstants.version2c) {
            target.setVersion(SnmpConstants.version1);
        }
        setTargetTimeoutAndRetries(target, SnmpApiConstants.RequestType.SNMP_READ);
        PDU request = DefaultPDUFactory.createPDU(target, pduType);
        for (VariableBinding vb : asked) {
            request.add(new VariableBinding(vb.getOid()));
        }
        ResponseEvent<UdpAddress> event;
        try {
            event = m_snmp.send(request, target);
        } catch (IOException e) {
            throw new SnmpProtocolException("SNMP request to " + ipAddress + " failed", e);
        }
        PDU response = event.getResponse();
        if (response == null) {
            throw new SnmpProtocolException("SNMP request to " + ipAddress + " timed out", event.getError());
        }
        if (response.getErrorStatus() != PDU.noError) {
            throw new SnmpProtocolException("SNMP request to " + ipAddress + " answered " + response.getErrorStatusText());
        }
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < asked.length && i < response.size(); i++) {
            VariableBinding answer = response.get(i);
            if (answer.isException()
                    || (pduType == PDU.GETNEXT && !answer.getOid().startsWith(asked[i].getOid()))) {
                continue;
            }
            values.put(names.get(asked[i]), answer.getVariable().toString());
        }
        return values;
    }

    public static CommunityTarget<UdpAddress> credentialsToTarget(Snmp snmp, Credentials credentials, String ipAddress) {
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(ipAddress + "/" + credentials.getPort()),
                new OctetString(credentials.getCommunity()));
        target.setVersion(credentials.getSnmpVersion());
        return target;
    }

    public static void setTargetTimeoutAndRetries(Target<?> target, SnmpApiConstants.RequestType requestType) {
        target.setTimeout(Long.getLong(SETTING_READ_TIMEOUT, 3000L));
        target.setRetries(Integer.getInteger(SETTING_READ_RETRIES, 1));
    }

    public static TableUtils getTableWalker(Snmp snmp) {
        return new TableUtils(snmp, new DefaultPDUFactory(PDU.GETNEXT));
    }

    /** The variable bound to exactly that OID, or null. */
    public static Variable getVariableFromArray(VariableBinding[] varbinds, OID oid) {
        for (VariableBinding vb : varbinds) {
            if (vb.getOid().equals(oid)) {
                return vb.getVariable();
            }
        }
        return null;
    }
}
