/*
 * Draws the heads-up display each frame and keeps two bits of state between paints: a muzzle flash
 * that selectedIndex steps through one frame per paint, and a message that onCommand sets and that
 * expires after a set number of paints. tick clears both. The centre line comes from the game
 * loop's phase first and falls back to the message.
 */
package com.zendeza.game.fps.microcs;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActorManager;
import unnamed.GameCanvas2;
import unnamed.GameLoop;
import unnamed.InventorySlots;
import unnamed.MuzzleFlashManager;
import unnamed.Panel;
import unnamed.Player2;

/**
 * The HUD: health, armour, the active slot's ammo, money, the countdown, the round's result, the
 * 2D muzzle flash (selectedIndex is its frame) and a short message.
 */
public final class MicroCsPanel extends Panel {
    private static final int MESSAGE_FRAMES = 30;
    private String message;
    private int messageAge;

    public void paint(Graphics g, GameCanvas2 canvas) {
        Player2 player = ActorManager.getInstance().player;
        InventorySlots inventory = player.getInventory();
        GameLoop loop = GameLoop.getInstance();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // A negative selectedIndex means no flash. Each paint draws the current frame and moves
        // on, and once past the last frame it goes back to -1.
        if (selectedIndex >= 0) {
            // Type 20, the pistol, has its own flash frames; every other active item uses
            // flashImagesR.
            Image[] frames = inventory.getActiveItem().type == 20 ? MuzzleFlashManager.flashImagesP : MuzzleFlashManager.flashImagesR;
            if (selectedIndex < frames.length) {
                g.drawImage(frames[selectedIndex], width / 2, height * 2 / 3, Graphics.HCENTER | Graphics.VCENTER);
                selectedIndex++;
            } else {
                selectedIndex = -1;
            }
        }

        g.setColor(0xFFFFFF);
        g.drawString("+" + player.getHealth() + " [" + inventory.armour + "]", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("" + inventory.getActiveCount(), width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString("$" + player.money, width - 2, 2, Graphics.TOP | Graphics.RIGHT);
        if (loop.countdown != null) {
            int seconds = loop.countdown.remaining;
            // Minutes and zero-padded seconds: 75 gives 1:15, 65 gives 1:05.
            g.drawString(seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }
        String center = message;
        if (loop.phase == 1) {
            center = "Get ready";
        } else if (loop.phase == 3) {
            // A win comes first. Otherwise a loss code or a dead player reads as lost, and
            // anything else as time up.
            center = loop.lastResult == 1 ? "Round won" : loop.lastResult == 2 || player.getHealth() <= 0 ? "Round lost" : "Time up";
        }
        if (center != null) {
            g.drawString(center, width / 2, height / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
        // The age starts at 0 in onCommand and is raised before the test, so the message is drawn
        // on 31 paints and cleared after the 31st, unless tick clears it first.
        if (message != null && ++messageAge > MESSAGE_FRAMES) {
            message = null;
        }
    }

    /**
     * 4 out of ammo, 6 bought; any other code shows its label.
     */
    public void onCommand(int code, String label) {
        message = code == 4 ? "Out of ammo" : code == 6 ? "Bought" : label;
        messageAge = 0;
    }

    public void tick() {
        message = null;
        selectedIndex = -1;
    }
}
