package com.cydavik.polaris.plugins.pdu.geist.em;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;
import com.cydavik.polaris.plugins.pdu.api.data.Constants.DiscoverStatusEnum;
import com.cydavik.polaris.plugins.pdu.api.data.DiscoverResults;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscoveryTest extends StandInUnit.AgainstShippedUnit {

    /**
     * Base sysObjectID of the unit family. The edited-copy tests search for it with a leading "
     * OID " so that only the sysObjectID entry of the data file is rewritten.
     */
    private static final String GEIST_EM = "1.3.6.1.4.1.21239.3";

    private final Discovery m_discovery = new Discovery();

    @Test
    void recognisesAGeistEmBySysObjectIdPrefix() {
        assertTrue(m_discovery.requiresSnmpProtocol());
        assertTrue(m_discovery.supportsSystemObjectId(GEIST_EM));
        assertTrue(m_discovery.supportsSystemObjectId(GEIST_EM + ".1"));
        // An OID outside the base is refused even though it also sits under 1.3.6.1.4.1, so
        // supportsSystemObjectId does not accept just any private-enterprise OID.
        assertFalse(m_discovery.supportsSystemObjectId("1.3.6.1.4.1.318.1.3.4"));
    }

    @Test
    void discoversTheShippedUnitWithItsTitleAsModelName() {
        DiscoverResults results = m_discovery.discover(StandInUnit.identity(s_unit.port, true), GEIST_EM);

        assertEquals(DiscoverStatusEnum.Success, results.getStatus());
        assertTrue(results.isSupported());
        // PduPollerTest stores this same model name on its identities in place of a discovery run,
        // so the two expectations move together if the data file changes.
        assertEquals("EM_3PH-208", results.getModelName());
        assertEquals(OperationalStatusTypes.OK, results.getOperationalStatus());
    }

    @Test
    void aUnitWhoseSysObjectIdIsUnderTheBaseOidIsDiscovered(@TempDir Path dir) throws Exception {
        Path sub = dir.resolve("sub.txt");
        // Only the sysObjectID of the copy changes, to base + ".1", and every other value stays as
        // shipped, so the same model name must come back for a child OID.
        Files.writeString(sub, Files.readString(StandInUnit.SHIPPED_DATA).replace(" OID " + GEIST_EM, " OID " + GEIST_EM + ".1"));
        try (StandInUnit unit = StandInUnit.serve(sub)) {
            DiscoverResults results = m_discovery.discover(StandInUnit.identity(unit.port, true), GEIST_EM + ".1");

            assertEquals(DiscoverStatusEnum.Success, results.getStatus());
            assertEquals("EM_3PH-208", results.getModelName());
        }
    }

    @Test
    void withoutAnAccountDiscoveryFailsAsNotAuthorised() {
        // A missing account is reported apart from an unreachable unit: NOAUTH here, against
        // NOCONTACT in the next test.
        DiscoverResults results = m_discovery.discover(StandInUnit.identity(s_unit.port, false), GEIST_EM);

        assertEquals(DiscoverStatusEnum.Failed_NoCredentials, results.getStatus());
        assertEquals(OperationalStatusTypes.NOAUTH, results.getOperationalStatus());
    }

    @Test
    void aUnitThatDoesNotAnswerIsNotContacted() throws Exception {
        // freePort closes its socket before returning, so nothing answers on that port. The
        // request then gives up after the 500 ms, no-retry read settings made in StandInUnit and
        // yields Failed with NOCONTACT.
        DiscoverResults results = m_discovery.discover(StandInUnit.identity(StandInUnit.freePort(), true), GEIST_EM);

        assertEquals(DiscoverStatusEnum.Failed, results.getStatus());
        assertEquals(OperationalStatusTypes.NOCONTACT, results.getOperationalStatus());
    }

    @Test
    void aUnitOfAnotherMakerIsNotClassified(@TempDir Path dir) throws Exception {
        Path other = dir.resolve("other.txt");
        Files.writeString(other, Files.readString(StandInUnit.SHIPPED_DATA).replace(" OID " + GEIST_EM, " OID 1.3.6.1.4.1.318.1.3.4"));
        try (StandInUnit unit = StandInUnit.serve(other)) {
            DiscoverResults results = m_discovery.discover(StandInUnit.identity(unit.port, true), "1.3.6.1.4.1.318.1.3.4");

            // The unit does answer, so operational status stays OK, but with a foreign sysObjectID
            // discover reports Failed, marks it unsupported and leaves the model name null.
            assertEquals(DiscoverStatusEnum.Failed, results.getStatus());
            assertFalse(results.isSupported());
            assertNull(results.getModelName());
            assertEquals(OperationalStatusTypes.OK, results.getOperationalStatus());
        }
    }
}
