/*
 * Drives the weapon controls by key taps on the game canvas in one shared single-player session,
 * and checks slot, ammo, money and zoom state after each tap. The tests share static state and run
 * in name order, so each one starts where the previous one stopped. For example, c_ ends by
 * switching to slot 3, which d_ asserts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Weapon change, buying, zoom and the grenade, with the sniper rifle chosen in the menu and the
 * bots standing still.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WeaponsTest {
    private static Player2 player;
    private static InventorySlots slots;
    private static GameCanvas2 canvas;

    @BeforeClass
    public static void play() {
        player = Emulator.playSinglePlayer(true);
        SceneRenderer.getInstance().stop();
        slots = player.getInventory();
        canvas = GameCanvas2.getInstance();
    }

    /**
     * A tap is a press followed by a release. d_ instead holds KEY_NUM5 down until the burst, so
     * it can check that one press throws only one grenade.
     */
    private static void key(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    @Test
    public void a_key1CyclesTheSlotsAndSkipsTheGrenadesWhenNoneAreLeft() {
        assertEquals(1, slots.activeSlot);
        int[] expected = {2, 3, 1};
        for (int i = 0; i < expected.length; i++) {
            key(Canvas.KEY_NUM1);
            assertEquals(expected[i], slots.activeSlot);
        }
        // Index 2 of slotCounts is the grenade slot, shown as activeSlot 3. With it empty, two
        // taps go 1 to 2 and then back to 1. The count is then restored to 5 so that d_ has
        // grenades to throw.
        slots.slotCounts[2] = 0;
        key(Canvas.KEY_NUM1);
        key(Canvas.KEY_NUM1);
        assertEquals(1, slots.activeSlot);
        slots.slotCounts[2] = 5;
    }

    @Test
    public void b_key3BuysAClipForMoneyUpToFourClips() {
        // The steps are 30 rounds and then 40, so one purchase adds a 10-round clip and reaches
        // the four-clip cap. The second tap changes neither the count nor the money.
        assertEquals(30, slots.getActiveCount());
        key(Canvas.KEY_NUM3);
        assertEquals(40, slots.getActiveCount());
        assertEquals(800, player.money);
        key(Canvas.KEY_NUM3);
        assertEquals("four clips are the most", 40, slots.getActiveCount());
        assertEquals(800, player.money);
    }

    @Test
    public void c_key9ZoomsOnlyTheSniperRifle() {
        // Slot 1 holds the sniper rifle here, so this zooms in. The next tap moves to slot 2, the
        // pistol, which zooms out and then refuses to zoom. The final tap leaves slot 3 active for
        // d_.
        key(Canvas.KEY_NUM9);
        assertTrue(canvas.zoomed);
        key(Canvas.KEY_NUM1);
        assertFalse("a weapon change zooms out", canvas.zoomed);
        key(Canvas.KEY_NUM9);
        assertFalse("the pistol does not zoom", canvas.zoomed);
        key(Canvas.KEY_NUM1);
    }

    @Test
    public void d_aThrownGrenadeFliesBurstsAndHurtsOnlyBotsNearby() {
        assertEquals(3, slots.activeSlot);
        final GameUnit near = (GameUnit) ActorManager.getInstance().entities.get(new Integer(2));
        GameUnit far = (GameUnit) ActorManager.getInstance().entities.get(new Integer(3));
        // where a grenade thrown straight ahead from the player's spawn point comes down
        near.getBounds().center[0] = 0;
        // Only the near bot is moved to the landing point. The far bot keeps 100 health, which
        // shows that the burst damages only nearby bots.
        near.getBounds().center[2] = 30;
        canvas.keyPressed(Canvas.KEY_NUM5);
        Emulator.waitFor("the burst", new Callable<Boolean>() {
            public Boolean call() {
                return near.getHealth() < 100;
            }
        });
        canvas.keyReleased(Canvas.KEY_NUM5);
        // The key is still held at this point, yet the grenade count dropped by exactly one, from
        // 5 to 4.
        assertEquals("one throw a press", 4, slots.getActiveCount());
        assertEquals(100, far.getHealth());
    }
}
