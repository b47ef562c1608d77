package com.cydavik.polaris.plugins.pdu.geist.em;

import com.cydavik.polaris.plugins.pdu.api.AbstractAccountFactory;
import com.cydavik.polaris.plugins.pdu.api.AbstractIdentityFactory;
import com.cydavik.polaris.plugins.pdu.api.AccountFactory;
import com.cydavik.polaris.plugins.pdu.api.data.Credentials;
import com.cydavik.polaris.plugins.pdu.api.data.Identity;
import com.cydavik.polaris.plugins.pdu.api.utils.SnmpUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;

import standin.PduAgent;

/** The stand-in unit served on a free port, and the platform's inventory entries that point at it. */
final class StandInUnit implements AutoCloseable {

    static final Path SHIPPED_DATA = Paths.get("stubs", "geist-em.txt");

    /**
     * Handles are counted up from 101 and never repeat within a run, so each test's identity has
     * its own address and account entries.
     */
    private static final AtomicLong s_handles = new AtomicLong(100);

    static {
        // A 500 ms read timeout with no retries makes requests to a silent port fail quickly. The
        // static initializer runs on first use of this class, which comes before any agent is
        // served or identity built.
        System.setProperty(SnmpUtils.SETTING_READ_TIMEOUT, "500");
        System.setProperty(SnmpUtils.SETTING_READ_RETRIES, "0");
    }

    final int port;
    private final Snmp m_agent;

    private StandInUnit(int port, Snmp agent) {
        this.port = port;
        m_agent = agent;
    }

    static StandInUnit serve(Path dataFile) throws IOException {
        int port = freePort();
        return new StandInUnit(port, PduAgent.serve(port, "public", dataFile));
    }

    /**
     * Binding port 0 lets the system pick an unused UDP port. The socket is closed on return, so
     * the port stays silent unless an agent is then bound to it, which is how tests get an
     * unreachable unit.
     */
    static int freePort() throws IOException {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A new PDU of the platform's inventory at 127.0.0.1/port, with an SNMP v2c account when asked. */
    static Identity identity(int port, boolean withAccount) {
        Identity identity = new Identity(s_handles.incrementAndGet());
        AbstractIdentityFactory.getInstance().setIpAddress(identity, "127.0.0.1");
        if (withAccount) {
            // The account's community matches the "public" the agent is served with, and it
            // carries the agent's port, so the plug-in's requests reach this agent.
            Credentials credentials = new Credentials("public", SnmpConstants.version2c);
            credentials.setPort(port);
            AbstractAccountFactory.getInstance().putCredentials(AccountFactory.AccountType.SNMP, identity, credentials);
        }
        return identity;
    }

    @Override
    public void close() throws IOException {
        m_agent.close();
    }

    /** Tests of the activated plug-in against the shipped unit, as the platform joins them. */
    abstract static class AgainstShippedUnit {

        private static final Activator s_activator = new Activator();
        static StandInUnit s_unit;

        @BeforeAll
        static void start() throws Exception {
            // The plug-in is activated before the agent starts, and stop closes them in the
            // reverse order.
            s_activator.start(null);
            s_unit = serve(SHIPPED_DATA);
        }

        @AfterAll
        static void stop() throws Exception {
            s_unit.close();
            s_activator.stop(null);
        }
    }
}
