// Stand-in for the platform SDK's IdentityFactory: the platform's inventory of PDUs.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.plugins.pdu.api.data.Identity;

public interface IdentityFactory {

    String getIpAddress(Identity identity);

    /** The model name that discovery returned for the identity; null before. */
    String getModelName(Identity identity);
}
