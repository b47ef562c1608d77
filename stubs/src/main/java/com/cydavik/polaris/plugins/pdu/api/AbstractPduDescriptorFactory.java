// Stand-in for the platform SDK's AbstractPduDescriptorFactory: descriptor XML through Jackson,
// cached as the parsed document's bytes so that every caller gets a copy of its own to fill in.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPduDescriptorFactory implements PduDescriptorFactory {

    private static final AbstractPduDescriptorFactory s_instance = new AbstractPduDescriptorFactory() { };

    /** Binds the descriptor beans by their fields, lists as repeated elements, as the XML has them. */
    public static final XmlMapper XML = XmlMapper.builder()
            .defaultUseWrapper(false)
            .visibility(PropertyAccessor.ALL, Visibility.NONE)
            .visibility(PropertyAccessor.FIELD, Visibility.ANY)
            .serializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .build();

    private final Map<String, byte[]> m_cache = new ConcurrentHashMap<>();

    public static AbstractPduDescriptorFactory getInstance() {
        return s_instance;
    }

    @Override
    public PduDescriptor getCachedStaticPduDescriptor(String key) {
        byte[] xml = m_cache.get(key);
        return xml == null ? null : parse(xml);
    }

    @Override
    public PduDescriptor updateStaticPduDescriptorCacheFromStream(String key, InputStream xml) {
        try (InputStream in = xml) {
            byte[] bytes = in.readAllBytes();
            PduDescriptor descriptor = parse(bytes);
            m_cache.put(key, bytes);
            return descriptor;
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read PDU descriptor " + key, e);
        }
    }

    @Override
    public PhaseType determinePhaseTypeFromInletInfo(PduDescriptor descriptor) {
        if (descriptor.getInlets() == null || descriptor.getInlets().getInlet().isEmpty()
                || descriptor.getInlets().getInlet().get(0).getPoles() == null) {
            return PhaseType.UNKNOWN;
        }
        int linePoles = 0;
        for (InletPole pole : descriptor.getInlets().getInlet().get(0).getPoles().getPole()) {
            if (pole.getLabel() != PoleLabel.GND) {
                linePoles++;
            }
        }
        return linePoles == 1 ? PhaseType.SINGLE_PHASE : linePoles == 3 ? PhaseType.THREE_PHASE : PhaseType.UNKNOWN;
    }

    private static PduDescriptor parse(byte[] xml) {
        try {
            return XML.readValue(xml, PduDescriptor.class);
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to parse PDU descriptor XML", e);
        }
    }
}
