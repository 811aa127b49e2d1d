/*
 * Checks PlainSocketFactory against a real loopback server socket. getInstance must return the
 * shared INSTANCE, and connectSocket must connect either a new socket when given none or the given
 * one after binding it locally. A refused connect must close the socket and rethrow.
 */
package app.net.socket;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PlainSocketFactoryTest {
    private final InetAddress loopback = InetAddress.getLoopbackAddress();

    @Test
    public void connectsANewOrTheGivenSocketBindingTheLocalAddressFirst() throws IOException {
        // Port 0 lets the system pick a free port; the backlog is 5 and the socket is bound to
        // loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, loopback)) {
            InetSocketAddress remote = new InetSocketAddress(loopback, server.getLocalPort());
            assertSame(PlainSocketFactory.INSTANCE, PlainSocketFactory.getInstance());

            // Passing a null socket makes the factory create one.
            try (Socket created = PlainSocketFactory.getInstance().connectSocket(1000, null, null, remote, null, null)) {
                assertTrue(created.isConnected());
                assertEquals(server.getLocalPort(), created.getPort());
            }

            Socket given = new Socket();
            try (Socket connected = PlainSocketFactory.getInstance().connectSocket(1000, given, null, remote,
                    new InetSocketAddress(loopback, 0), null)) {
                assertSame(given, connected);
                assertTrue(connected.isBound() && connected.isConnected());
                // The local address was bound with port 0, so any free port may be taken and only
                // the address is compared.
                assertEquals(loopback, connected.getLocalAddress());
            }
        }
    }

    @Test
    public void aRefusedConnectClosesTheSocketAndRethrows() throws IOException {
        int closedPort;
        try (ServerSocket server = new ServerSocket(0, 5, loopback)) {
            // The server is closed right after its port is read, leaving a port nothing listens
            // on, so the connect is refused.
            closedPort = server.getLocalPort();
        }
        Socket socket = new Socket();
        try {
            PlainSocketFactory.getInstance().connectSocket(1000, socket, null, new InetSocketAddress(loopback, closedPort), null, null);
            fail("the connect should have been refused");
        } catch (IOException expected) {
            assertTrue(socket.isClosed());
        }
    }
}
