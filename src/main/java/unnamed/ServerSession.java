/*
 * Serves the host side of one client link on a StreamConnection accepted by BluetoothServer.
 * create() replaces the static session, and the constructor wraps the connection's streams and
 * immediately sends opcode 9002 with the current session id. sendStartGame() (9003 plus the local
 * player's unit name) and sendStartPlay() (9004) are the later messages that ClientLink's receive
 * loop expects, in that order. run() only logs incoming opcodes and disconnects when reading
 * fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

/**
 * Server-side handler for a single connected client.
 * Reads incoming commands in run() and sends game messages
 * to the client. Singleton per session.
 */
public final class ServerSession implements Runnable {

    private StreamConnection connection;
    public DataInputStream input;
    public DataOutputStream output;
    /**
     * Starts true. activate() clears it, and disconnect() acts only while it is false.
     */
    public boolean closed = true;

    private static ServerSession instance;

    public static ServerSession create(StreamConnection conn) {
        // Any previous session is dropped here without being disconnected.
        instance = null;
        instance = new ServerSession(conn);
        return instance;
    }

    public static ServerSession getInstance() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private ServerSession(StreamConnection conn) {
        System.out.println("BT Server:A client connection established!");
        connection = conn;

        try {
            // The raw streams are wrapped in DataInputStream and DataOutputStream so that the int
            // and UTF framing matches ClientLink's readInt() and readUTF().
            input = new DataInputStream(((InputConnection) conn).openInputStream());
            output = new DataOutputStream(((OutputConnection) conn).openOutputStream());
            sendSessionInfo();
        } catch (IOException ioe) {
            // lets disconnect close what was opened
            closed = false;
            onDisconnect();
            ioe.printStackTrace();
        }
    }

    public final void run() {
        while (true) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            System.out.println("rcv...");

            try {
                // Reads only the 4-byte opcode and prints it; no payload is consumed.
                int opcode = input.readInt();
                System.out.println(opcode);
            } catch (IOException ioe) {
                System.out.println("Server:a player quit!");
                onDisconnect();
                return;
            }
        }
    }

    private void onDisconnect() {
        disconnect();
    }

    private void sendSessionInfo() {
        try {
            output.writeInt(9002);
            output.writeInt(SceneManager.getInstance().sessionId);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendStartGame() {
        try {
            output.writeInt(9003);
            Player2 player = ActorManager.getInstance().player;
            output.writeUTF(player.getUnitName());
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendStartPlay() {
        try {
            output.writeInt(9004);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears closed; without this call, disconnect() does nothing.
     */
    public final void activate() {
        if (closed) {
            closed = false;
        }
    }

    public final void disconnect() {
        if (closed) return;
        try {
            // Set before closing, so a second call returns at once even if a close throws.
            // connection is nulled only when all three closes succeed.
            closed = true;
            if (input != null) input.close();
            if (output != null) output.close();
            connection.close();
            connection = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
