/*
 * Accepts Bluetooth serial-port clients for a hosted game. create() builds the shared instance,
 * and start() runs run() on a new thread, which makes the device generally discoverable, opens a
 * btspp notifier and then accepts connections until stop() is called. Each accepted connection
 * becomes a ServerSession through ServerSession.create(), which replaces the previous static
 * session. The volatile stopped flag is the only state shared between the caller's thread and the
 * accept thread.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Bluetooth SPP server that listens for incoming client connections
 * and accepts them as linked sessions.
 * Singleton accessed via static methods.
 */
public final class BluetoothServer implements Runnable {

    /**
     * Set by create() and null until then; each create() call replaces it.
     */
    private static BluetoothServer instance;
    private StreamConnectionNotifier notifier;

    private static final UUID serviceUuid =
            new UUID("F0E0D0C0B0A000908070605040302010", false);

    /**
     * Written by start() and stop() on the caller's thread and read by the accept thread, hence
     * volatile.
     */
    private volatile boolean stopped = true;

    private BluetoothServer() {
        stopped = true;
    }

    public static BluetoothServer create() {
        instance = new BluetoothServer();
        return instance;
    }

    public static BluetoothServer getInstance() {
        return instance;
    }

    public final void run() {
        try {
            LocalDevice local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);

            StringBuffer url = new StringBuffer("btspp://");
            url.append("localhost").append(':');
            url.append(serviceUuid.toString());
            url.append(";name=");
            url.append("BT Server");
            url.append(";authorize=false");

            notifier = (StreamConnectionNotifier) Connector.open(url.toString());
        } catch (Exception e) {
            System.out.println("ERROR!!!");
            // Without a notifier run() ends here; only a SecurityException shows progress code 14.
            if (e instanceof SecurityException) {
                handleSecurityError();
            }
            stopped = true;
            return;
        }

        System.out.println("BT Server:BT server start!");

        while (!stopped) {
            System.out.println("Waiting loop");
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // Blocks until a client connects. When stop() closes the notifier, this can end
                // with an IOException, and the loop then sees stopped.
                StreamConnection conn = notifier.acceptAndOpen();

                // A client accepted just as stop() ran is closed instead of getting a session.
                if (stopped) {
                    conn.close();
                    break;
                }

                ServerSession session = ServerSession.create(conn);
                session.activate();
            } catch (IOException e) {
                // Accept failed or notifier closed; loop checks `stopped`.
            }
        }
    }

    private static void handleSecurityError() {
        GameScreen gs = GameScreen.getInstance();
        gs.progress = 14;
        gs.drawProgress();
    }

    public final void start() {
        if (stopped) {
            stopped = false;
            new Thread(this).start();
        }
    }

    public final void stop() {
        if (stopped) return;

        stopped = true;
        try {
            notifier.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
