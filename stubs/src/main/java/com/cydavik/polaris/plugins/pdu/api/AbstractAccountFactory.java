// Stand-in for the platform SDK's AbstractAccountFactory: the platform's accounts, kept in memory
// per identity and type, filled by the platform (the host example, or a test).
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractAccountFactory implements AccountFactory {

    private static final AbstractAccountFactory s_instance = new AbstractAccountFactory() { };

    private final Map<AccountType, Map<Identity, Credentials>> m_accounts = new ConcurrentHashMap<>();

    public static AbstractAccountFactory getInstance() {
        return s_instance;
    }

    /** The platform's side: records the identity's account of that type. */
    public void putCredentials(AccountType type, Identity identity, Credentials credentials) {
        m_accounts.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(identity, credentials);
    }

    @Override
    public Credentials getCredentials(AccountType type, Identity identity) {
        return m_accounts.getOrDefault(type, Map.of()).get(identity);
    }
}
