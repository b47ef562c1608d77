// Stand-in for the platform SDK's Identity: the platform's handle of one PDU.
package com.cydavik.polaris.plugins.pdu.api.data;

public final class Identity {

    private final long m_pduHandle;

    public Identity(long pduHandle) {
        m_pduHandle = pduHandle;
    }

    public long getPduHandle() {
        return m_pduHandle;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identity && ((Identity) other).m_pduHandle == m_pduHandle;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_pduHandle);
    }

    @Override
    public String toString() {
        return "PDU#" + m_pduHandle;
    }
}
