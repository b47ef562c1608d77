// Stand-in for a Geist EM unit: an SNMP v1/v2c agent on 127.0.0.1 that serves the objects of a
// data file (one a line: OID TYPE VALUE) to its community, and to no other.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class PduAgent implements CommandResponder {

    private final NavigableMap<OID, Variable> m_objects;
    private final OctetString m_community;

    private PduAgent(NavigableMap<OID, Variable> objects, String community) {
        m_objects = objects;
        m_community = new OctetString(community);
    }

    /** Usage: PduAgent PORT COMMUNITY DATA_FILE; runs until stopped. */
    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: PduAgent PORT COMMUNITY DATA_FILE");
            System.exit(2);
        }
        serve(Integer.parseInt(args[0]), args[1], Paths.get(args[2]));
        System.out.println("Stand-in Geist EM unit listening on 127.0.0.1/" + args[0] + ", serving " + args[2]);
        Thread.currentThread().join();
    }

    /** Starts an agent on 127.0.0.1/port serving the data file; close the returned session to stop it. */
    public static Snmp serve(int port, String community, Path dataFile) throws IOException {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
        snmp.addCommandResponder(new PduAgent(load(dataFile), community));
        snmp.listen();
        return snmp;
    }

    static NavigableMap<OID, Variable> load(Path dataFile) throws IOException {
        NavigableMap<OID, Variable> objects = new TreeMap<>();
        for (String line : Files.readAllLines(dataFile)) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 3);
            String value = parts.length > 2 ? parts[2] : "";
            // Only STRING, INTEGER and OID values load here, so SNMP's other types, such as
            // Counter32, Gauge32 and TimeTicks, can't be served by this stub.
            switch (parts[1]) {
            case "STRING":
                objects.put(new OID(parts[0]), new OctetString(value));
                break;
            case "INTEGER":
                objects.put(new OID(parts[0]), new Integer32(Integer.parseInt(value)));
                break;
            case "OID":
                objects.put(new OID(parts[0]), new OID(value));
                break;
            default:
                throw new IOException("Unknown type " + parts[1] + " in " + dataFile + ": " + line);
            }
        }
        return objects;
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        if (request == null || !m_community.equals(new OctetString(event.getSecurityName()))) {
            return;
        }
        boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        List<VariableBinding> answers = new ArrayList<>();
        List<? extends VariableBinding> asked = request.getVariableBindings();
        switch (request.getType()) {
        case PDU.GET:
            for (VariableBinding vb : asked) {
                Variable value = m_objects.get(vb.getOid());
                // A missing object always gets noSuchObject in this stub, while an SNMPv2 agent
                // answers noSuchInstance where the object exists but that instance does not.
                answers.add(new VariableBinding(vb.getOid(), value != null ? value : Null.noSuchObject));
            }
            break;
        case PDU.GETNEXT:
            for (VariableBinding vb : asked) {
                answers.add(next(vb.getOid()));
            }
            break;
        case PDU.GETBULK:
            int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), asked.size());
            for (int i = 0; i < nonRepeaters; i++) {
                answers.add(next(asked.get(i).getOid()));
            }
            List<OID> cursors = new ArrayList<>();
            for (int i = nonRepeaters; i < asked.size(); i++) {
                cursors.add(asked.get(i).getOid());
            }
            boolean more = !cursors.isEmpty();
            for (int r = 0; r < request.getMaxRepetitions() && more; r++) {
                more = false;
                for (int i = 0; i < cursors.size(); i++) {
                    VariableBinding answer = next(cursors.get(i));
                    answers.add(answer);
                    cursors.set(i, answer.getOid());
                    more |= !answer.isException();
                }
            }
            break;
        default:
            // SET and other request types get no response here, unlike an SNMP agent, which
            // answers a SET with a response that carries an error status if it refuses the SET.
            return;
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        int failedIndex = 0;
        if (v1) {
            // SNMPv1 has no exception values: the first missing object fails the whole request.
            for (int i = 0; i < answers.size() && failedIndex == 0; i++) {
                if (answers.get(i).isException()) {
                    failedIndex = i + 1;
                }
            }
        }
        if (failedIndex > 0) {
            response.setErrorStatus(PDU.noSuchName);
            response.setErrorIndex(failedIndex);
        } else {
            response.setVariableBindings(answers);
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
            event.setProcessed(true);
        } catch (MessageException e) {
            System.err.println("PduAgent: unable to answer " + event.getPeerAddress() + ": " + e.getMessage());
        }
    }

    private VariableBinding next(OID oid) {
        Map.Entry<OID, Variable> next = m_objects.higherEntry(oid);
        return next != null ? new VariableBinding(next.getKey(), next.getValue()) : new VariableBinding(oid, Null.endOfMibView);
    }
}
