/*
 * Replaces the shared random source so every damage roll is either its highest or its lowest
 * value. It then checks hit resolution between the player and two bots: how armour splits a hit,
 * that a death sets GameLoop's lastResult, and that a bot's death activates the waiting one. Each
 * test respawns the units, and a real Random is put back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.m3g.RayIntersection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The damage rules with the highest roll of each weapon, or the lowest.
 */
public class DamageTest {
    private Player2 player;
    private Unit bot;
    private Unit other;
    private boolean highest = true;

    @Before
    public void spawn() throws Exception {
        player = Emulator.spawnPlayerInLevel();
        bot = Emulator.spawnBot(2);
        other = Emulator.spawnBot(3);
        other.active = false;
        Effects.load();
        GameLoop.getInstance().lastResult = 0;
        // nextInt(bound) returns bound-1 or 0 as highest says, so a test flips that field between
        // hits to pick the roll.
        SharedRandom.random = new Random() {
            public int nextInt(int bound) {
                return highest ? bound - 1 : 0;
            }
        };
    }

    @After
    public void restore() {
        SharedRandom.random = new Random();
    }

    @Test
    public void armourTakesTwoThirdsOfARifleHitAndTheSniperRifleKills() {
        player.inventory.armour = 100;
        player.resolveHit(bot, 1, null, null);
        // With full armour, the rifle's top roll takes 16 from armour and 8 from health. Without
        // armour the same hit takes all 24 from health: 92 down to 68.
        assertEquals(84, player.inventory.armour);
        assertEquals(92, player.getHealth());
        player.inventory.armour = 0;
        player.resolveHit(bot, 1, null, null);
        assertEquals(68, player.getHealth());
        assertEquals(0, GameLoop.getInstance().lastResult);

        bot.inventory.assignItem((Item) InventorySlots.entries.elementAt(1));
        player.resolveHit(bot, 1, null, null);
        assertEquals(0, player.getHealth());
        assertEquals("the player's side has lost", 2, GameLoop.getInstance().lastResult);
    }

    @Test
    public void aHitForNothingStillTakesOneAndTheLastBotsDeathWinsTheRound() {
        highest = false;
        // Even the lowest roll deals one point, and the call returns the damage dealt.
        assertEquals(1, bot.resolveHit(player, 1, new RayIntersection(), SceneManager.getInstance().world));
        assertEquals(99, bot.getHealth());
        assertTrue(bot.wasHit);

        highest = true;
        bot.resolveHit(player, 3, null, null);
        assertEquals(0, bot.getHealth());
        assertEquals("dying", 0, bot.state);
        assertTrue("a death activates the waiting bot", other.active);
        assertEquals(0, GameLoop.getInstance().lastResult);
        assertEquals("the dead take no more", 0, bot.resolveHit(player, 3, null, null));

        other.resolveHit(player, 3, null, null);
        assertEquals(1, GameLoop.getInstance().lastResult);
        assertFalse(other.getHealth() > 0);
    }
}
