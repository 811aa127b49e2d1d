package app.net.socket;

import cz.msebera.android.httpclient.annotation.Immutable;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tạo socket không có sư bảo mật, used to create plain sockets without encryption.
 */
@Immutable
public class PlainSocketFactory implements SocketFactory {

    /** The factory singleton. */
    public static final PlainSocketFactory INSTANCE = new PlainSocketFactory();

    /**
     * Gets the singleton instance of this class.
     *
     * @return the one and only plain socket factory
     */
    public static PlainSocketFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a default socket.
     *
     * @param context the <code>HTTP context</code> for the connection
     * @return a new plain socket
     *
     * @throws IOException if an error occurs
     */
    @Override
    public Socket createSocket(final HttpContext context) throws IOException {
        return new Socket();
    }

    /**
     * {@inheritDoc}
     *
     * @throws IOException if socket can't connect or bind
     */
    @Override
    public Socket connectSocket(
        final int timeout,
        final Socket socket,
        final HttpHost host,
        final InetSocketAddress remoteAddress,
        final InetSocketAddress localAddress,
        final HttpContext context)
            throws IOException {
        // A caller-supplied socket is used as given. A new unconnected socket is created only when
        // none is passed.
        Socket sock = socket;
        if (sock == null) 
        {
            sock = createSocket(context);
        }
        // Binding has to happen before connect, because a connected socket cannot be bound.
        if (localAddress != null) 
        {
            sock.bind(localAddress);
        }
        try 
        {
            // Under java.net.Socket semantics, a timeout of 0 waits with no limit.
            sock.connect(remoteAddress, timeout);
        } 
        catch (final IOException ex) 
        {
            try 
            {
                // The socket is closed before rethrowing so that a failed connect does not leak
                // it. This applies to a caller-supplied socket as well. A failure while closing is
                // dropped so the original connect error is the one that reaches the caller.
                sock.close();
            } 
            catch (final IOException ignore) 
            {
            }
            throw ex;
        }
        return sock;
    }
}
