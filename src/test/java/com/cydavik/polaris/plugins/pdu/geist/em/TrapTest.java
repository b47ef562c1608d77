/*
 * Checks Trap.trapToEvent, which turns an SNMP v1 enterprise-specific trap into an Event, and
 * checks which event configs clear active events regardless of threshold. v1Trap builds each trap
 * with sysUpTime and one current varbind. The tests then check the config chosen by the specific
 * trap number, the trap OID, the PDU id, and the parameters taken from the current varbind.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.data.db.event.EventConstants.Name;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

class TrapTest {

    private static final OID ENTERPRISE = new OID("1.3.6.1.4.1.21239.3");
    private static final Identity PDU_42 = new Identity(42);

    private final Trap m_trap = new Trap();

    /** A v1 trap of the Geist EM enterprise with the reading of one breaker or outlet current, and sysUpTime. */
    private static PDUv1 v1Trap(int specific, String currentOid, int deciAmps) {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(ENTERPRISE);
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(specific);
        // sysUpTime goes first and the current varbind second; the last arc of the current OID is
        // the breaker or outlet number that ends up in the label.
        pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.1.3.0"), new TimeTicks(500)));
        pdu.add(new VariableBinding(new OID(currentOid), new Integer32(deciAmps)));
        return pdu;
    }

    private static String params(Event event) {
        return event.getParams().stream().map(p -> p.getParamKey() + "=" + p.getParamValue()).collect(Collectors.joining(", "));
    }

    private void assertEvent(int specific, String currentOid, Name config, String params) throws Exception {
        // Every event here is built from a value of 123, and the expected params show current=123
        // exactly as sent, with no scaling.
        Event event = m_trap.trapToEvent(PDU_42, v1Trap(specific, currentOid, 123));

        assertEquals(config.getConfigId(), event.getEventConfigId());
        // The event's trap OID is the enterprise OID plus the specific number; for example,
        // specific 43 gives 1.3.6.1.4.1.21239.3.43.
        assertEquals("1.3.6.1.4.1.21239.3." + specific, event.getTrapOid());
        assertEquals(42, event.getPduId());
        assertEquals(params, params(event));
    }

    @Test
    void breakerAndOutletCurrentTrapsBecomeTheirEvents() throws Exception {
        // The specific number picks the event config and the varbind OID picks the label. Specific
        // 5 with breaker row ...3.2.1.4.5 gives a critical event for Circuit Breaker 5, and
        // specific 43 with row ...3.2.1.4.3 gives a warning for breaker 3. Outlet rows sit under
        // ...3.3.1.4.
        assertEvent(5, "1.3.6.1.4.1.21239.3.2.1.4.5", Name.cbOverCurrentCritical, "current=123, cbLabel=Circuit Breaker 5");
        assertEvent(43, "1.3.6.1.4.1.21239.3.2.1.4.3", Name.cbOverCurrentWarning, "current=123, cbLabel=Circuit Breaker 3");
        assertEvent(20, "1.3.6.1.4.1.21239.3.3.1.4.12", Name.outletOverCurrentCritical, "current=123, outletLabel=Outlet 12");
        assertEvent(80, "1.3.6.1.4.1.21239.3.3.1.4.32", Name.outletOverCurrentWarning, "current=123, outletLabel=Outlet 32");
    }

    @Test
    void aTrapWithoutAMappedCurrentCarriesOnlyItsLabel() throws Exception {
        // This OID has an extra .0 after the outlet row, and the event keeps only the label Outlet
        // 4; the value 77 does not appear as a current.
        Event event = m_trap.trapToEvent(PDU_42, v1Trap(12, "1.3.6.1.4.1.21239.3.3.1.4.4.0", 77));

        assertEquals("outletLabel=Outlet 4", params(event));
    }

    @Test
    void unsupportedTrapNumbersAndOtherPduTypesAreDiscarded() throws Exception {
        // Specific numbers 0 and 81 map to no event config and give null.
        assertNull(m_trap.trapToEvent(PDU_42, v1Trap(0, "1.3.6.1.4.1.21239.3.2.1.4.1", 1)));
        assertNull(m_trap.trapToEvent(PDU_42, v1Trap(81, "1.3.6.1.4.1.21239.3.2.1.4.1", 1)));
        // Only PDUs typed V1TRAP become events; a plain PDU typed TRAP or INFORM gives null even
        // when it carries a breaker current varbind.
        for (int type : new int[] { PDU.TRAP, PDU.INFORM }) {
            PDU pdu = new PDU();
            pdu.setType(type);
            pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.21239.3.2.1.4.1"), new Integer32(1)));
            assertNull(m_trap.trapToEvent(PDU_42, pdu));
        }
    }

    @Test
    void onlyTheBreakerCriticalClearClearsRegardlessOfThreshold() {
        // Every Name is checked through an EventConfig built from its name alone, and exactly one,
        // cbOverCurrentCriticalClear, must pass. Any new Name that should pass has to be added to
        // this list.
        assertEquals(Stream.of(Name.cbOverCurrentCriticalClear).collect(Collectors.toList()), Stream.of(Name.values())
                .filter(n -> m_trap.clearActiveEventsRegardlessOfThresholdTypeAndSeverity(new EventConfig(n.name())))
                .collect(Collectors.toList()));
    }
}
