package com.cydavik.polaris.plugins.pdu.geist.em;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;

import org.junit.jupiter.api.Test;

class PduPollerTest {

    @Test
    void staticDescriptorIsTheShippedDefaultUnderThePolledModelAndACopyEachTime() {
        PduPoller poller = new PduPoller();

        PduDescriptor first = poller.getStaticPduDescriptor("EM_T1");
        PduDescriptor second = poller.getStaticPduDescriptor("EM_T1");

        assertEquals("Geist", first.getUnit().getManufacturer());
        assertTrue(first.getUnit().isIsDefaultModel());
        assertEquals("EM_T1", first.getUnit().getModel());
        assertNotSame(first, second);
        assertNotSame(first.getUnit(), second.getUnit());
    }
}
