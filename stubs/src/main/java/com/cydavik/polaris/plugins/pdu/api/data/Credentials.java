// Stand-in for the platform SDK's Credentials: an SNMP account (community, SNMP version, UDP port).
package com.cydavik.polaris.plugins.pdu.api.data;

public class Credentials {

    private final String m_community;
    private final int m_snmpVersion;
    private int m_port = 161;

    /** @param snmpVersion one of org.snmp4j.mp.SnmpConstants' version numbers */
    public Credentials(String community, int snmpVersion) {
        m_community = community;
        m_snmpVersion = snmpVersion;
    }

    public String getCommunity() {
        return m_community;
    }

    public int getSnmpVersion() {
        return m_snmpVersion;
    }

    public int getPort() {
        return m_port;
    }

    public void setPort(int port) {
        m_port = port;
    }
}
