/*
 * Runs Bluetooth discovery and client connection on a background thread, reporting progress
 * through GameScreen's progress value. startDiscovery resets the device and record lists and
 * starts run in mode 0. That mode begins a device inquiry and waits on this object until
 * inquiryCompleted notifies. It then starts a service search per found device and waits again
 * until serviceSearchCompleted finds every search id cleared, while the listener callbacks fill
 * devices and serviceRecords. startConnect later runs mode 1, which opens the record chosen by
 * index and stores the started ClientLink in connection.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class BluetoothScanner implements Runnable, DiscoveryListener {
    private static BluetoothScanner instance;
    private DiscoveryAgent agent;
    private UUID[] serviceUuids;
    /**
     * Searched together with the short UUID 4353 built in run; a search only returns records
     * holding both UUIDs.
     */
    private static final UUID serviceUuid = new UUID("F0E0D0C0B0A000908070605040302010", false);
    /**
     * One transaction id per entry of devices, at the same index; -1 marks a search that finished
     * or never started.
     */
    private int[] searchIds;
    private Vector devices;
    public Vector serviceRecords;
    /**
     * 0 selects discovery and 1 selects connection when run executes on the new thread.
     */
    private int mode;
    private int recordIndex;
    public ClientLink connection;

    private BluetoothScanner() {
    }

    public static BluetoothScanner getInstance() {
        if (instance == null)
            instance = new BluetoothScanner();
        return instance;
    }

    /**
     * The lists are replaced before the thread starts, so callbacks from this discovery append to
     * fresh vectors.
     */
    public final void startDiscovery() {
        initLists();
        this.mode = 0;
        new Thread(this).start();
    }

    private void initLists() {
        this.devices = new Vector();
        this.serviceRecords = new Vector();
    }

    /**
     * The index selects an entry of serviceRecords as filled by the latest discovery.
     */
    public final void startConnect(int index) {
        this.mode = 1;
        this.recordIndex = index;
        new Thread(this).start();
    }

    /**
     * Synchronized because wait needs the monitor. The callbacks lock the same object, so they can
     * only enter while run is waiting.
     */
    public final synchronized void run() {
        GameScreen screen = GameScreen.getInstance();
        if (this.mode == 0) {
            try {
                // Without a discovery agent, progress is set to 14 and discovery ends.
                this.agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            } catch (Exception ex) {
                ex.printStackTrace();
                reportError();
                return;
            }
            this.serviceUuids = new UUID[]{new UUID(4353L), serviceUuid};
            try {
                this.agent.startInquiry(DiscoveryAgent.GIAC, this);
            } catch (BluetoothStateException ignored) {
                // No inquiry, so inquiryCompleted would never come.
                reportError();
                return;
            }
            try {
                // Released by inquiryCompleted. run holds the monitor from startInquiry on, so
                // that notify cannot arrive before this wait starts.
                this.wait();
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            if (this.devices.size() > 0) {
                // Every id is stored before the wait. serviceSearchCompleted blocks on the monitor
                // until then, so its scan sees the full array.
                this.searchIds = new int[this.devices.size()];
                int searching = 0;
                for (int i = 0; i < this.devices.size(); i++) {
                    RemoteDevice dev = (RemoteDevice) this.devices.elementAt(i);
                    try {
                        this.searchIds[i] = this.agent.searchServices(null, this.serviceUuids, dev, this);
                        searching++;
                    } catch (BluetoothStateException ignored) {
                        // A search that never started counts as done.
                        this.searchIds[i] = -1;
                    }
                }
                try {
                    // Reached only with at least one search started; released once all searches
                    // report completion.
                    if (searching > 0)
                        this.wait();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            // Progress 22 marks the end of discovery whether or not any record was found.
            screen.progress = 22;
            screen.drawProgress();
        } else if (this.mode == 1) {
            try {
                ServiceRecord record = (ServiceRecord) this.serviceRecords.elementAt(this.recordIndex);
                // Asks for a URL with no authentication or encryption, and without requiring the
                // master role.
                String url = record.getConnectionURL(0, false);
                StreamConnection conn = (StreamConnection) Connector.open(url);
                ClientLink link = new ClientLink(conn);
                link.start();
                this.connection = link;
                screen.progress = 24;
                screen.drawProgress();
            } catch (Exception ex) {
                // Only a SecurityException shows progress 14; other failures, such as a bad index
                // or an I/O error, leave progress unchanged.
                if (ex instanceof SecurityException) {
                    reportError();
                }
            }
        }
    }

    private static void reportError() {
        GameScreen.getInstance().progress = 14;
        GameScreen.getInstance().drawProgress();
    }

    public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
        // The inquiry can report the same device more than once, so repeats are skipped.
        if (this.devices.indexOf(device) == -1)
            this.devices.addElement(device);
    }

    public final void inquiryCompleted(int discType) {
        synchronized (this) {
            this.notify();
        }
    }

    public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
        // Records from all devices are appended in callback order; this order defines the index
        // that startConnect takes.
        for (int i = 0; i < servRecord.length; i++) {
            this.serviceRecords.addElement(servRecord[i]);
        }
    }

    /**
     * Marks the finished transaction with -1. Notifies only when no entry is still pending; e.g.
     * ids {5,6} need both 5 and 6 to complete. Synchronized, so it waits until run has stored every
     * id.
     */
    public final synchronized void serviceSearchCompleted(int transID, int respCode) {
        boolean allDone = true;
        for (int i = 0; i < this.searchIds.length; i++) {
            if (this.searchIds[i] == transID) {
                this.searchIds[i] = -1;
                break;
            }
        }
        for (int i = 0; i < this.searchIds.length; i++) {
            if (this.searchIds[i] != -1) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            synchronized (this) {
                this.notify();
            }
        }
    }
}
