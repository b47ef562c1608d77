// Stand-in for the platform SDK's DiscoverResults: what discovery tells the platform of a unit.
package com.cydavik.polaris.plugins.pdu.api.data;

import com.cydavik.polaris.data.pdudescriptor.types.OperationalStatusTypes;

public class DiscoverResults {

    private final Constants.DiscoverStatusEnum m_status;
    private final boolean m_supported;
    private final String m_modelName;
    private final OperationalStatusTypes m_operationalStatus;

    public DiscoverResults(Constants.DiscoverStatusEnum status, boolean supported, String modelName,
            OperationalStatusTypes operationalStatus) {
        m_status = status;
        m_supported = supported;
        m_modelName = modelName;
        m_operationalStatus = operationalStatus;
    }

    public Constants.DiscoverStatusEnum getStatus() {
        return m_status;
    }

    /** Whether the plug-in takes the unit on. */
    public boolean isSupported() {
        return m_supported;
    }

    public String getModelName() {
        return m_modelName;
    }

    public OperationalStatusTypes getOperationalStatus() {
        return m_operationalStatus;
    }

    @Override
    public String toString() {
        return "status=" + m_status + ", supported=" + m_supported + ", modelName=" + m_modelName
                + ", operationalStatus=" + m_operationalStatus;
    }
}
