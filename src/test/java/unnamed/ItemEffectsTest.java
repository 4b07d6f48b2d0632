/*
 * Spawns the player in the level and drives ItemEffects through its input flags, one apply per
 * frame. It checks which movement wins, a turn that speeds up while held, how each weapon consumes
 * the fire flag, and the switch after the last grenade. It also checks a grenade's flight and
 * burst, and that playing an unloaded sound returns without throwing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.World;

import org.junit.Before;
import org.junit.Test;

/**
 * One apply is one frame of the input flags.
 */
public class ItemEffectsTest {
    private Player2 player;
    private ItemEffects effects = ItemEffects.getInstance();

    @Before
    public void spawn() throws Exception {
        player = Emulator.spawnPlayerInLevel();
        Effects.load();
        SoundManager.getInstance().loadSounds();
        // Flag -1 clears the flags set so far; the unchanged position after the first move relies
        // on it.
        effects.setFlag(-1, false);
    }

    @Test
    public void upWinsOverDownAndATurnGrowsWhileHeld() {
        effects.setFlag(1, true);
        effects.setFlag(2, true);
        effects.apply();
        // With both flags set, one frame moves the player one unit toward -z, from the spawn z of
        // 45 to 44.
        assertEquals(44, player.getPosition()[2], 1e-4);
        effects.setFlag(-1, false);
        effects.apply();
        assertEquals(44, player.getPosition()[2], 1e-4);

        effects.setFlag(7, true);
        effects.apply();
        effects.apply();
        // Two frames of flag 7 turn 0.5 and then 1.0 degrees, so the heading ends at 1.5.
        assertEquals(0.5f + 1.0f, player.heading, 1e-4);
    }

    @Test
    public void thePistolFiresOncePerPressTheRifleWhileHeld() {
        player.getInventory().selectSlot(2);
        effects.setFlag(0, true);
        effects.apply();
        effects.apply();
        // The pistol drops its flag after one shot, so two frames spend one round, 60 to 59. The
        // rifle fires on each of three frames, 90 to 87.
        assertEquals(59, player.getInventory().getActiveCount());

        player.getInventory().selectSlot(1);
        effects.setFlag(0, true);
        effects.apply();
        effects.apply();
        effects.apply();
        assertEquals(87, player.getInventory().getActiveCount());
    }

    @Test
    public void theLastGrenadeGivesThePistol() {
        InventorySlots slots = player.getInventory();
        slots.selectSlot(3);
        slots.slotCounts[2] = 1;
        effects.setFlag(0, true);
        effects.apply();
        assertEquals(2, slots.activeSlot);
        assertEquals(-1, slots.slotItems[2]);
        assertFalse(slots.selectSlot(3));
    }

    @Test
    public void aGrenadeThrownUpMeetsNothingAndBurstsWhenItComesDown() {
        Unit bot = Emulator.spawnBot(2);
        World world = SceneManager.getInstance().world;
        Grenade grenade = player.getGrenade();
        grenade.launch(world, bot.getPosition(), new float[] {0, 1, 0});
        grenade.update(world);
        assertEquals("still in the air", 100, bot.getHealth());
        for (int tick = 0; tick < 30; tick++) {
            grenade.update(world);
        }
        assertTrue(bot.getHealth() < 100);
    }

    @Test
    public void aSoundThatNothingLoadedIsSkipped() {
        SoundManager.getInstance().play(21);
    }
}
