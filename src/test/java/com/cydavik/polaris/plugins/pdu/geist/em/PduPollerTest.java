/*
 * Checks PduPoller against the shared agent. It covers the static descriptor handed out per model,
 * a full poll turned into a PduDescriptor of unit, breakers, inlet poles and outlets, and the
 * outcomes for a missing account, an unreachable unit, an identity without a model name and a
 * readings-only poll. Polling needs a model name already stored on the identity, so tests pass
 * their identities through discovered, which stands in for a prior discovery.
 */
package com.cydavik.polaris.plugins.pdu.geist.em;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.PollStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.data.PollResults;
import com.cydavik.polaris.plugins.utils.PluginUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PduPollerTest extends StandInUnit.AgainstShippedUnit {

    private final PduPoller m_poller = new PduPoller();

    /**
     * Stores the model name a successful discovery would leave on the identity; doPoll fails
     * without it, and the polled unit reports this name as its model.
     */
    private static Identity discovered(Identity identity) {
        AbstractIdentityFactory.getInstance().setModelName(identity, "EM_3PH-208");
        return identity;
    }

    /**
     * Takes the first reading of the meter; the stub meter's list get throws
     * IndexOutOfBoundsException if the poller left the meter without readings.
     */
    private static double reading(Meter meter) {
        return meter.getReadingValues(0).getValue();
    }

    @Test
    void staticDescriptorIsTheShippedDefaultUnderThePolledModelAndACopyEachTime() {
        PduDescriptor first = m_poller.getStaticPduDescriptor("EM_T1");
        PduDescriptor second = m_poller.getStaticPduDescriptor("EM_T1");

        assertEquals("Geist", first.getUnit().getManufacturer());
        assertTrue(first.getUnit().isIsDefaultModel());
        assertEquals("EM_T1", first.getUnit().getModel());
        // The requested model is written into the default descriptor, and each call builds new
        // descriptor and unit objects, so editing one result cannot change the next.
        assertNotSame(first, second);
        assertNotSame(first.getUnit(), second.getUnit());
    }

    @Test
    void pollsTheShippedUnitIntoADescriptor() {
        // The three-phase voltage setting drives the inlet power figures checked below. It is set
        // only around doPoll and cleared in finally so that later tests see no setting.
        System.setProperty(PluginUtils.SETTING_VOLTAGE_THREE_PHASE, "208");
        PollResults results;
        try {
            results = m_poller.doPoll(discovered(StandInUnit.identity(s_unit.port, true)));
        } finally {
            System.clearProperty(PluginUtils.SETTING_VOLTAGE_THREE_PHASE);
        }

        assertEquals(PollStatusEnum.Success, results.getPollStatus());
        PduDescriptor descriptor = results.getPduDescriptor();
        assertNotNull(descriptor.getPollTime());
        Unit unit = descriptor.getUnit();
        assertEquals("EM_3PH-208", unit.getModel());
        assertEquals("127.0.0.1", unit.getIpAddress());
        assertEquals(OperationalStatusTypes.OK, unit.getOperationalStatus());
        assertEquals(PhaseType.THREE_PHASE, unit.getPhase());
        assertEquals("Rack 12 feed A", unit.getName());
        assertEquals("facilities@example.com", unit.getContact());
        assertEquals("Lab 2, rack 12", unit.getLocation());
        assertEquals("Geist EM three-phase PDU", unit.getDescription());
        assertEquals("3.1.4", unit.getFirmwareRevision());
        // The raw SNMP model string is kept as a unit property, separate from the discovered model
        // name; the two differ in their separator ("/" against "_").
        assertEquals("SNMP.ModelName", unit.getProperty().get(0).getName());
        assertEquals("EM/3PH-208", unit.getProperty().get(0).getValue());

        assertEquals(List.of("Web servers", "Storage", "Network", "Circuit 4"), descriptor.getCircuitBreakers().getCircuitBreaker()
                .stream().map(b -> b.getLabel()).collect(Collectors.toList()));
        assertEquals(List.of(4.5, 3.5, 6.0, 1.2), descriptor.getCircuitBreakers().getCircuitBreaker()
                .stream().map(b -> reading(b.getMeters().getCurrentMeter())).collect(Collectors.toList()));

        Inlet inlet = descriptor.getInlets().getInlet().get(0);
        assertEquals("L1 L2 L3 GND", inlet.getPoles().getPole().stream().map(p -> p.getLabel().name()).collect(Collectors.joining(" ")));
        // The ground pole follows the three line poles with ordinal 4, so pole ordinals count from
        // 1; only the three line poles have their currents checked.
        assertEquals(4, inlet.getPoles().getPole().get(3).getOrdinal());
        assertEquals(List.of(12.3, 9.8, 11.0), inlet.getPoles().getPole().subList(0, 3)
                .stream().map(p -> reading(p.getMeters().getCurrentMeter())).collect(Collectors.toList()));
        // Inlet power is computed from the breaker currents, not the pole currents: (4.5 + 3.5 +
        // 6.0 + 1.2) × 208 = 15.2 × 208 = 3161.6. The same figure is expected as both apparent and
        // active power. The 1e-9 tolerance covers floating-point summing.
        assertEquals((4.5 + 3.5 + 6.0 + 1.2) * 208, reading(inlet.getMeters().getApparentPowerMeter()), 1e-9);
        assertEquals((4.5 + 3.5 + 6.0 + 1.2) * 208, reading(inlet.getMeters().getActivePowerMeter()), 1e-9);

        assertEquals(List.of("O1 web-01", "O2 web-02", "O3 san-a", "O4 switch-core"), descriptor.getOutlets().getOutlet()
                .stream().map(o -> o.getLabel() + " " + o.getName()).collect(Collectors.toList()));
        assertEquals(List.of(2.2, 1.8, 3.5, 0.7), descriptor.getOutlets().getOutlet()
                .stream().map(o -> reading(o.getMeters().getCurrentMeter())).collect(Collectors.toList()));
    }

    @Test
    void withoutAnAccountThePollFailsForCredentials() {
        // A credentials failure yields no descriptor at all, unlike the unreachable unit in the
        // next test.
        PollResults results = m_poller.doPoll(discovered(StandInUnit.identity(s_unit.port, false)));

        assertEquals(PollStatusEnum.Failed_NoCredentials, results.getPollStatus());
        assertNull(results.getPduDescriptor());
    }

    @Test
    void aUnitThatDoesNotAnswerIsReportedAsLostCommunication() throws Exception {
        // An unreachable unit is not a failed poll. doPoll returns Success with a descriptor whose
        // unit carries LOSTCOMM and the inventory address.
        PollResults results = m_poller.doPoll(discovered(StandInUnit.identity(StandInUnit.freePort(), true)));

        assertEquals(PollStatusEnum.Success, results.getPollStatus());
        assertEquals(OperationalStatusTypes.LOSTCOMM, results.getPduDescriptor().getUnit().getOperationalStatus());
        assertEquals("127.0.0.1", results.getPduDescriptor().getUnit().getIpAddress());
    }

    @Test
    void aUnitWithoutADiscoveredModelNameIsNotPolled() {
        PollResults results = m_poller.doPoll(StandInUnit.identity(s_unit.port, true));

        assertEquals(PollStatusEnum.Failed, results.getPollStatus());
    }

    @Test
    void readingsOnlyPollsAreRefused() {
        // doReadingsOnlyPoll returns null instead of a result, in line with Capabilities reporting
        // no readings-only support in PluginTest.
        assertNull(m_poller.doReadingsOnlyPoll(discovered(StandInUnit.identity(s_unit.port, true))));
    }
}
