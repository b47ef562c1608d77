// Stand-in for the platform SDK's EventConstants: event parameter keys and the event
// configurations (by name, with the platform's id of each).
package com.cydavik.polaris.data.db.event;

public final class EventConstants {

    public enum ParamKey { current, cbLabel, outletLabel }

    public enum Name {
        cbOverCurrentCritical(1),
        cbOverCurrentWarning(2),
        outletOverCurrentCritical(3),
        outletOverCurrentWarning(4),
        cbOverCurrentCriticalClear(5);

        private final int m_configId;

        Name(int configId) {
            m_configId = configId;
        }

        public int getConfigId() {
            return m_configId;
        }
    }

    private EventConstants() {
    }
}
