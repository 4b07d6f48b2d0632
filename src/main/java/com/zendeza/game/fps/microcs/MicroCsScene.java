/*
 * Paints the pause overlay, and only while paused. Scene 0 shows a two-line menu with a marker on
 * the selected line. Any other scene shows the player's money and then one line per entity with
 * its id, name and health, 20 pixels apart. Keys act only in scene 0.
 */
package com.zendeza.game.fps.microcs;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ActorManager;
import unnamed.GameCanvas2;
import unnamed.GameLoop;
import unnamed.GameScene;
import unnamed.GameUnit;

/**
 * The pause overlay: scene 0 the pause menu (resume or quit), scene 1 the score.
 */
public final class MicroCsScene extends GameScene {
    private static final String[] LINES = {"Resume", "Quit"};
    private int selected;

    public void paint(Graphics g, GameCanvas2 canvas) {
        if (!paused) {
            return;
        }
        g.setColor(0x202020);
        g.fillRect(10, 10, canvas.getWidth() - 20, canvas.getHeight() - 20);
        g.setColor(0xFFFFFF);
        int y = 20;
        if (sceneId == 0) {
            for (int i = 0; i < LINES.length; i++, y += 20) {
                g.drawString((i == selected ? "> " : "  ") + LINES[i], 20, y, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        g.drawString("$" + ActorManager.getInstance().player.money, 20, y, Graphics.TOP | Graphics.LEFT);
        // Entities come in the hashtable's enumeration order, which need not match the order they
        // were added in.
        Enumeration e = ActorManager.getInstance().entities.elements();
        while (e.hasMoreElements()) {
            GameUnit unit = (GameUnit) e.nextElement();
            y += 20;
            g.drawString(unit.getUnitId() + " " + unit.getUnitName() + " " + unit.getHealth(), 20, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * A key of the pause menu: up and down move, fire picks.
     */
    public void onPointerPressed(int key, int gameAction) {
        if (sceneId != 0) {
            return;
        }
        if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            // With only two lines, flipping between 0 and 1 serves for both up and down.
            selected = 1 - selected;
        } else if (gameAction == Canvas.FIRE || key == Canvas.KEY_NUM5) {
            resume();
            // The overlay is resumed in both cases. Quit also resets the choice, so the next pause
            // opens on Resume, and then stops the game loop.
            if (selected == 1) {
                selected = 0;
                GameLoop.getInstance().stop();
            }
        }
    }
}
