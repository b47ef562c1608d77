// Stand-in for the platform SDK's PluginUtils: the platform's inlet voltage settings, read from
// system properties.
package com.cydavik.polaris.plugins.utils;

import com.cydavik.ccnoc.common.java.PersistenceException;

public final class PluginUtils {

    public static final String SETTING_VOLTAGE_SINGLE_PHASE = "polaris.voltage.singlePhase";
    public static final String SETTING_VOLTAGE_THREE_PHASE = "polaris.voltage.threePhase";

    private PluginUtils() {
    }

    /** The configured single-phase voltage; null while not set. */
    public static Double getConfiguredVoltageSinglePhase() throws PersistenceException {
        return voltageSetting(SETTING_VOLTAGE_SINGLE_PHASE);
    }

    /** The configured three-phase inlet voltage; null while not set. */
    public static Double getConfiguredInletVoltageThreePhase() throws PersistenceException {
        return voltageSetting(SETTING_VOLTAGE_THREE_PHASE);
    }

    private static Double voltageSetting(String name) throws PersistenceException {
        String value = System.getProperty(name);
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            throw new PersistenceException("Setting " + name + " is not a voltage: " + value, e);
        }
    }
}
