package app.net.socket;

import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Tạo socket phân lớp trên một socket có sẵn.
 */
public interface LayeredSocketFactory extends SocketFactory {

    /**
     * @param socket base socket
     * @param host the host to connect to
     * @param port the port to connect to
     * @param context the <code>HTTP context</code> for the connection
     *
     * @return the layered socket
     *
     * @throws IOException if an error occurs on creation.
     * @throws UnknownHostException if the host is unknown
     */
    Socket createLayeredSocket(
        Socket socket,
        String host,
        int port,
        HttpContext context
    ) throws IOException, UnknownHostException;

}
