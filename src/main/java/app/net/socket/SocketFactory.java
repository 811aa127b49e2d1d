package app.net.socket;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tạo và kết nối socket.
 *
 * @see PlainSocketFactory
 */
public interface SocketFactory {

    /**
     * Tạo socket chưa kết nối.
     *
     * @param context the <code>HTTP context</code> for the connection
     * @return the created socket
     * @throws IOException if an error occurs
     */
    Socket createSocket(HttpContext context)
            throws IOException;

    /**
     * Connects the socket to the remote address.
     *
     * @param connectTimeout the timeout for the connect
     * @param sock           the socket to connect, or <code>null</code> to create a new one
     * @param target         the target host
     * @param remote         the address to connect to
     * @param local          the address to bind the socket to, or <code>null</code>
     * @param context        the <code>HTTP context</code> for the connection
     * @return the connected socket
     * @throws IOException if an error occurs during connection
     */
    Socket connectSocket(
        int connectTimeout,
        Socket sock,
        HttpHost target,
        InetSocketAddress remote,
        InetSocketAddress local,
        HttpContext context
    ) throws IOException;

}
