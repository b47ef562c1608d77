// Stand-in for the platform SDK's AccountFactory: the accounts the platform holds for its PDUs.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface AccountFactory {

    enum AccountType { SNMPV3, SNMP }

    /** The identity's account of that type, or null where it has none. */
    Credentials getCredentials(AccountType type, Identity identity) throws PluginApiPersistenceException;
}
