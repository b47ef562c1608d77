// Stand-in for the platform SDK's Constants: the outcomes of discovery and polls.
package com.cydavik.polaris.plugins.pdu.api.data;

public final class Constants {

    public enum DiscoverStatusEnum { Success, Failed, Failed_NoCredentials }

    public enum PollStatusEnum { Unknown, Success, Failed, Failed_NoCredentials }

    private Constants() {
    }
}
