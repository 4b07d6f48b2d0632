/*
 * Implements StreamConnection over a pair of loopback TCP sockets, so the game's networking
 * classes can run without Bluetooth. pair returns both ends, and each Link's streams and close act
 * on its own socket.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.StreamConnection;

/**
 * One end of two connected streams on the loopback interface, handed over as the Bluetooth
 * connection would be.
 */
public final class Link implements StreamConnection {
    private final Socket socket;

    private Link(Socket socket) {
        this.socket = socket;
    }

    public static Link[] pair() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of one covers the single
        // connection. The server socket is closed once that connection is accepted.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket near = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        Socket far = server.accept();
        server.close();
        return new Link[] {new Link(near), new Link(far)};
    }

    public InputStream openInputStream() throws IOException {
        return socket.getInputStream();
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    public void close() throws IOException {
        socket.close();
    }
}
