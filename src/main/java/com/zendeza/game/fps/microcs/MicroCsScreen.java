/*
 * Runs the start menu and every pre-game status screen on one canvas; progress decides what
 * drawProgress paints and how keyPressed reacts. A menu choice goes to start, which either sets up
 * bots or opens a Bluetooth game. Hosting starts a server and this class's own thread, which waits
 * for the client's handshake and then launches loading. Joining starts a device search, and its
 * results are listed at progress 22. The menu and the host list share the field selected.
 */
package com.zendeza.game.fps.microcs;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Graphics;

import unnamed.ActorManager;
import unnamed.BluetoothScanner;
import unnamed.BluetoothServer;
import unnamed.GameLoader;
import unnamed.GameLoop;
import unnamed.GameScreen;
import unnamed.InventorySlots;
import unnamed.Item;
import unnamed.SceneManager;
import unnamed.ServerSession;
import unnamed.SharedRandom;

/**
 * The menu, and the status of loading and of a two-player game (progress): 0 menu, 9 loading,
 * 12 hosting and waiting for a player, 13 host found and starting, 14 Bluetooth refused,
 * 21 searching or connecting, 22 search done with the hosts found, 24 connected and waiting, 25 disconnected.
 * primaryItem, secondaryItem and grenadeItem hold the item indexes of the loadout's slots 1, 2 and 3.
 */
public final class MicroCsScreen extends GameScreen implements Runnable {
    private static final String[] LINES = {"Weapon", "Sound", "Single player", "Host game", "Join game"};
    private int selected;

    public MicroCsScreen() {
        primaryItem = indexOf(10);
        secondaryItem = indexOf(20);
        grenadeItem = indexOf(30);
    }

    /**
     * Returns the position of the first registered item of the given type in
     * InventorySlots.entries, or -1 if no item has that type. The loadout fields store these
     * positions.
     */
    private static int indexOf(int type) {
        for (int i = 0; i < InventorySlots.entries.size(); i++) {
            if (((Item) InventorySlots.entries.elementAt(i)).type == type) {
                return i;
            }
        }
        return -1;
    }

    public void drawProgress() {
        int width = getWidth();
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, getHeight());
        graphics.setColor(0xFFFFFF);
        int y = 20;
        if (progress == 0) {
            for (int i = 0; i < LINES.length; i++, y += 20) {
                String line = LINES[i];
                if (i == 0) {
                    // The weapon line reads Sniper only when the primary slot holds the type-11
                    // item; anything else shows Rifle.
                    line += ": " + (primaryItem == indexOf(11) ? "Sniper" : "Rifle");
                } else if (i == 1) {
                    line += ": " + (soundOn ? "On" : "Off");
                }
                graphics.drawString((i == selected ? "> " : "  ") + line, 10, y, Graphics.TOP | Graphics.LEFT);
            }
        } else if (progress == 9) {
            graphics.drawString("Loading " + GameLoader.getInstance().progress + "%", 10, y, Graphics.TOP | Graphics.LEFT);
        } else if (progress == 22) {
            Vector hosts = BluetoothScanner.getInstance().serviceRecords;
            graphics.drawString(hosts.size() == 0 ? "No host found" : "Hosts found:", 10, y, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < hosts.size(); i++) {
                y += 20;
                String address = ((ServiceRecord) hosts.elementAt(i)).getHostDevice().getBluetoothAddress();
                graphics.drawString((i == selected ? "> " : "  ") + address, 10, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            graphics.drawString(status(), 10, y, Graphics.TOP | Graphics.LEFT);
        }
        flushGraphics();
    }

    private String status() {
        switch (progress) {
            case 12: return "Waiting for a player";
            case 13: return "Host found, starting";
            case 14: return "Bluetooth refused";
            case 21: return "Please wait";
            case 24: return "Connected, waiting";
            case 25: return "Disconnected";
        }
        return "";
    }

    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        boolean fire = action == FIRE || keyCode == KEY_NUM5;
        // The error screens, and a search that found no host, go back to the menu on any key.
        if (progress == 14 || progress == 25 || (progress == 22 && BluetoothScanner.getInstance().serviceRecords.size() == 0)) {
            progress = 0;
        } else if (progress == 22) {
            if (action == UP || action == DOWN) {
                // Up and down both step forward through the hosts and wrap around: with 3 hosts, 2
                // goes to 0.
                selected = (selected + 1) % BluetoothScanner.getInstance().serviceRecords.size();
            } else if (fire) {
                progress = 21;
                BluetoothScanner.getInstance().startConnect(selected);
            }
        } else if (progress != 0) {
            return;
        } else if (action == UP || action == DOWN) {
            // Up adds the length minus one, which is one step back modulo 5: from 0, up goes to 4
            // and down goes to 1.
            selected = (selected + (action == UP ? LINES.length - 1 : 1)) % LINES.length;
        } else if (selected == 0 && (fire || action == LEFT || action == RIGHT)) {
            // Switches between rifle and sniper; any other primary becomes the rifle.
            primaryItem = primaryItem == indexOf(10) ? indexOf(11) : indexOf(10);
        } else if (selected == 1 && (fire || action == LEFT || action == RIGHT)) {
            setSoundOn(!soundOn);
        } else if (fire) {
            // Entries 2 to 4 map to modes 0 to 2. start redraws or hands off by itself, so no
            // redraw follows here.
            start(selected - 2);
            return;
        }
        drawProgress();
    }

    /**
     * Mode 0 plays against bots, 1 hosts a game over Bluetooth and 2 joins one.
     */
    private void start(int mode) {
        GameLoop.getInstance().mode = mode;
        if (mode == 0) {
            GameLoader.getInstance().setupBots();
            return;
        }
        ActorManager.getInstance().spawn(1, playerName, teamIndex, 1);
        // The host list at progress 22 reuses selected as its index, so it starts from the first
        // host.
        selected = 0;
        if (mode == 1) {
            progress = 12;
            SceneManager.getInstance().sessionId = SharedRandom.random.nextInt(Integer.MAX_VALUE);
            BluetoothServer.create().start();
            // run polls and blocks on reads, so it goes on its own thread instead of inside this
            // key handler.
            new Thread(this).start();
        } else {
            progress = 21;
            BluetoothScanner.getInstance().startDiscovery();
        }
        drawProgress();
    }

    /**
     * Hosting: waits for a client's 1001 and name, adds it as unit 2 and starts the game.
     */
    public void run() {
        try {
            // Polls every 200 ms until the server has a session, with no time limit.
            while (ServerSession.getInstance() == null) {
                Thread.sleep(200L);
            }
            ServerSession session = ServerSession.getInstance();
            // The client has to open with 1001; anything else is handled like a broken link.
            if (session.input.readInt() != 1001) {
                throw new IOException("no handshake");
            }
            // The joining player becomes unit 2, on team 0, under the name it sent.
            ActorManager.getInstance().spawn(2, session.input.readUTF(), 0, 3);
            session.sendStartGame();
            GameLoader.getInstance();
            GameLoader.startThread();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an interrupted sleep, shows Disconnected, and from there any
            // key goes back to the menu.
            progress = 25;
            drawProgress();
        }
    }
}
