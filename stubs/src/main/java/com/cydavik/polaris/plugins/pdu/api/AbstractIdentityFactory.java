// Stand-in for the platform SDK's AbstractIdentityFactory: the platform's inventory, kept in
// memory (address and model name per identity), filled by the platform (the host example, or a test).
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractIdentityFactory implements IdentityFactory {

    private static final AbstractIdentityFactory s_instance = new AbstractIdentityFactory() { };

    private final Map<Identity, String> m_ipAddresses = new ConcurrentHashMap<>();
    private final Map<Identity, String> m_modelNames = new ConcurrentHashMap<>();

    public static AbstractIdentityFactory getInstance() {
        return s_instance;
    }

    /** The platform's side: records the address of a PDU. */
    public void setIpAddress(Identity identity, String ipAddress) {
        m_ipAddresses.put(identity, ipAddress);
    }

    /** The platform's side: records the model name that discovery returned. */
    public void setModelName(Identity identity, String modelName) {
        m_modelNames.put(identity, modelName);
    }

    @Override
    public String getIpAddress(Identity identity) {
        return m_ipAddresses.get(identity);
    }

    @Override
    public String getModelName(Identity identity) {
        return m_modelNames.get(identity);
    }
}
