// Stand-in for the platform SDK's PduDescriptorFactory: parses and caches static PDU descriptors.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

import java.io.InputStream;

public interface PduDescriptorFactory {

    /** A fresh copy of the descriptor cached under the key, or null when none is. */
    PduDescriptor getCachedStaticPduDescriptor(String key);

    /** Parses the descriptor XML, caches it under the key and returns a fresh copy of it. */
    PduDescriptor updateStaticPduDescriptorCacheFromStream(String key, InputStream xml);

    /** From the line poles (ground left out) of the inlet: 1 single phase, 3 three phase, else unknown. */
    PhaseType determinePhaseTypeFromInletInfo(PduDescriptor descriptor);
}
