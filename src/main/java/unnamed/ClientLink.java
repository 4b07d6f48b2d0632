/*
 * Runs the joining side of a two-device session over one StreamConnection. The constructor opens
 * data streams and sends opcode 1001 with the local player's unit name. start() then launches a
 * receive thread that reads the opcodes ServerSession sends: 9002 sets the session id, 9003 spawns
 * the host's named unit and starts the loader, and 9004 starts the game loop and ends the thread.
 * Any read failure goes through handleDisconnect(), which closes the link and shows progress code
 * 25.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

/**
 * Client connection that exchanges protocol messages
 * with the server via packet IDs.
 * Runs a dedicated receive thread to dispatch incoming commands.
 */
public final class ClientLink implements Runnable {
    private StreamConnection connection;
    public DataInputStream input;
    public DataOutputStream output;
    /**
     * True while no receive thread runs. start() starts one only once, and close() acts only
     * after that, or after the constructor failed to open the streams.
     */
    private boolean idle = true;

    public ClientLink(StreamConnection conn) throws IOException {
        this.connection = conn;

        try {
            input = ((InputConnection) conn).openDataInputStream();
            output = ((OutputConnection) conn).openDataOutputStream();
        } catch (IOException ioe) {
            // Cleared so that close(), called from handleDisconnect(), releases whatever was
            // opened before the failure.
            idle = false;
            handleDisconnect();
            throw ioe;
        }

        sendHandshake();
    }

    public final void run() {
        try {
            boolean done = false;

            while (!done) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                GameScreen gs = GameScreen.getInstance();
                // Blocks for the next opcode. Each case reads exactly the payload ServerSession
                // writes after that opcode; any other opcode is read alone and ignored.
                int opcode = input.readInt();

                switch (opcode) {
                    case 9002:
                        SceneManager.getInstance().sessionId = input.readInt();
                        break;
                    case 9003:
                        gs.progress = 13;
                        gs.drawProgress();
                        String name = input.readUTF();
                        ActorManager.getInstance().spawn(2, name, 0, 3);
                        GameLoader.getInstance();
                        GameLoader.startThread();
                        break;
                    case 9004:
                        GameLoop.getInstance().start();
                        done = true;
                        break;
                }
            }
        } catch (IOException ioe) {
            handleDisconnect();
        }
    }

    /**
     * Write errors are only printed, so the caller gets no sign of failure. The same holds for
     * sendAck(), which sends opcode 1002 alone.
     */
    private void sendHandshake() {
        GameUnit player = ActorManager.getInstance().player;
        try {
            output.writeInt(1001);
            output.writeUTF(player.getUnitName());
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendAck() {
        try {
            output.writeInt(1002);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void handleDisconnect() {
        close();
        GameScreen gs = GameScreen.getInstance();
        gs.progress = 25;
        gs.drawProgress();
    }

    public final void start() {
        if (idle) {
            new Thread(this).start();
            idle = false;
        }
    }

    public final void close() {
        if (idle) return;
        try {
            // Set first, so a later close() returns at once even if closing a stream throws.
            idle = true;
            if (input != null) input.close();
            if (output != null) output.close();
            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
