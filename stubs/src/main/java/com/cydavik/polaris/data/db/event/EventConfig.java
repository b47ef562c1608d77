// Stand-in for the platform SDK's EventConfig: one event configuration of the platform.
package com.cydavik.polaris.data.db.event;

public class EventConfig {

    private final String m_name;

    public EventConfig(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
