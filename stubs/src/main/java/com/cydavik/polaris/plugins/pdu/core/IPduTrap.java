// Stand-in for the platform SDK's IPduTrap: turns a PDU's traps into the platform's events.
package com.cydavik.polaris.plugins.pdu.core;

import com.cydavik.polaris.data.db.event.Event;
import com.cydavik.polaris.data.db.event.EventConfig;
import com.cydavik.polaris.plugins.pdu.api.PluginApiActionException;
import com.cydavik.polaris.plugins.pdu.api.PluginApiPersistenceException;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import org.snmp4j.PDU;

public interface IPduTrap {

    /** The event for the trap, or null where the trap is discarded. */
    Event trapToEvent(Identity identity, PDU snmpPdu) throws PluginApiPersistenceException, PluginApiActionException;

    boolean clearActiveEventsRegardlessOfThresholdTypeAndSeverity(EventConfig config);
}
