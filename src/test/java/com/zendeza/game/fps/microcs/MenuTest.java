/*
 * Starts the game once per JVM through Emulator and drives its menu by game actions. It checks
 * that seven item types are registered in a fixed order, that RIGHT moves the primary weapon index
 * from 0 to 1, and that DOWN then FIRE turns sound on. Finally it checks what a new InventorySlots
 * holds after refresh.
 */
package com.zendeza.game.fps.microcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Emulator;
import unnamed.GameScreen;
import unnamed.InventorySlots;
import unnamed.Item;

public class MenuTest {

    @Test
    public void theGameStartsToItsMenuWhoseKeysChooseTheLoadout() {
        GameScreen menu = Emulator.startGame();
        assertTrue(menu instanceof MicroCsScreen);
        assertEquals(0, menu.progress);
        int[] types = {10, 11, 20, 30, 50, 51, 60};
        assertEquals(types.length, InventorySlots.entries.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((Item) InventorySlots.entries.elementAt(i)).type);
        }

        assertEquals("the rifle", 0, menu.primaryItem);
        Emulator.press(menu, Canvas.RIGHT);
        assertEquals("the sniper rifle", 1, menu.primaryItem);
        Emulator.press(menu, Canvas.DOWN);
        Emulator.press(menu, Canvas.FIRE);
        assertTrue("sound on", menu.soundOn);

        // A new InventorySlots holds these items and counts only after refresh, which reads them
        // from the choices the menu has just made.
        InventorySlots slots = new InventorySlots();
        slots.refresh();
        assertArrayEquals(new int[] {1, 2, 3}, slots.slotItems);
        assertArrayEquals(new int[] {30, 60, 5}, slots.slotCounts);
        assertEquals(1, slots.activeSlot);
    }
}
