/*
 * Starts one single-player match for the whole class and runs the tests in name order, each
 * relying on the state the previous one left. The steps cover the loaded entities, a player shot
 * landing on a bot, the bots shooting back, and the round ending once every bot is dead. The next
 * round then resets health. The Timer thread count at the start is kept so the last step can wait
 * for the finished round's timer to go.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A single-player match as the menu starts it: the steps run in order on one match.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SinglePlayerTest {
    private static Player2 player;
    private static int timersInPlay;

    @BeforeClass
    public static void play() {
        player = Emulator.playSinglePlayer(false);
        timersInPlay = timers();
    }

    private static int timers() {
        int count = 0;
        // Counts threads whose name begins with Timer-, the default name of java.util.Timer
        // threads.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    private static GameUnit unit(int id) {
        return (GameUnit) ActorManager.getInstance().entities.get(new Integer(id));
    }

    @Test
    public void a_theLoadedMatchHasThePlayerAndFiveBotsOnTheirBodies() {
        assertEquals(6, ActorManager.getInstance().entities.size());
        for (int id = 2; id <= 6; id++) {
            assertEquals(100, unit(id).getHealth());
            // Ids 2 to 6 are the five bots, and only id 6 starts inactive.
            assertEquals("only the sixth bot waits", id <= 5, unit(id).active);
        }
        assertEquals(100, player.getHealth());
        assertEquals(90, player.getInventory().getActiveCount());
        assertTrue(SceneManager.getInstance().getLevel().timed);
        assertTrue(GameLoop.getInstance().countdown.remaining > 100);
        for (int i = 0; i < RoleActor.instances.length; i++) {
            assertNotNull("every body is bound to a bot", RoleActor.instances[i].body.getUserObject());
        }
    }

    @Test
    public void b_aShotThatHitsABotHurtsItAndPays() {
        SceneRenderer.getInstance().stop();
        final GameUnit bot = unit(2);
        // The fire flag is held until a hit lands, because the game's own threads fire the shots.
        Emulator.face(player, bot.getPosition());
        ItemEffects.getInstance().setFlag(0, true);
        Emulator.waitFor("a hit", new Callable<Boolean>() {
            public Boolean call() {
                return bot.getHealth() < 100;
            }
        });
        ItemEffects.getInstance().setFlag(0, false);
        assertTrue(player.getInventory().getActiveCount() < 90);
        // Money starts at 1000 and gains 10 per point of damage, plus 500 for a kill, so a
        // 24-point hit gives 1240.
        assertEquals(1000 + (100 - bot.getHealth()) * 10 + (bot.getHealth() == 0 ? 500 : 0), player.money);
    }

    @Test
    public void c_theBotsShotsHurtThePlayer() {
        SceneRenderer.getInstance().render(SceneManager.getInstance().world);
        Emulator.waitFor("a bot's hit", new Callable<Boolean>() {
            public Boolean call() {
                return player.getHealth() < 100;
            }
        });
    }

    @Test
    public void d_theRoundIsWonWhenEveryBotIsDeadAndTheNextOneStarts() {
        for (int id = 2; id <= 6; id++) {
            while (unit(id).getHealth() > 0) {
                // Ids are killed in order 2 to 6 with hits of value 3. The first kill activates
                // bot 6, which is then killed last.
                unit(id).resolveHit(player, 3, null, null);
            }
        }
        assertTrue("a kill activates the waiting bot", unit(6).active);
        Emulator.waitForPhase(3);
        assertEquals(1, GameLoop.getInstance().lastResult);
        // Phase 3 reports the win as lastResult 1. Once the next round's phase 1 is reached and
        // the old timer has ended, lastResult is back to 0.
        Emulator.waitForPhase(1);
        Emulator.waitFor("the last round's timer to end", new Callable<Boolean>() {
            public Boolean call() {
                return timers() == timersInPlay;
            }
        });
        assertEquals(0, GameLoop.getInstance().lastResult);
        assertEquals(100, unit(2).getHealth());
        assertEquals(100, player.getHealth());
        assertFalse(GameScene.getInstance().paused);
    }
}
