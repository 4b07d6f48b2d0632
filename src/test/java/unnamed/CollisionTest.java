/*
 * Loads the shipped level once for the class and spawns the player in it. It checks the grid of
 * wall boxes SceneManager builds, the level's timing and its spawn points. It then checks the box
 * tests for spheres and rays, and how a step against a wall is cut for the player and for a bot.
 * The fixtures are static and shared, so the walking test moves the player back to where it
 * started.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Walls, the floor and spawn points of the level the game ships, as SceneManager builds them.
 */
public class CollisionTest {
    private static Player2 player;
    private static SceneManager scene;

    @BeforeClass
    public static void load() throws Exception {
        player = Emulator.spawnPlayerInLevel();
        scene = SceneManager.getInstance();
    }

    @Test
    public void theLevelsWallsLieInTheirCellsAndItsSpawnPointsStartWithThePlayers() {
        assertArrayEquals(new float[] {-62, -62}, scene.origin, 0);
        // The level has seven rows of cells; a cell holds a Vector of boxes, or null where no wall
        // lies, as the floor cell shows.
        assertEquals(7, scene.cells.length);
        Vector corner = scene.cells[0][0];
        assertEquals("the west and north walls", 2, corner.size());
        assertNull("the floor is not a wall", scene.cells[4][3]);
        BoundingBox block = (BoundingBox) scene.cells[3][1].elementAt(0);
        assertArrayEquals(new float[] {-25, 0, -5}, block.min, 0);
        assertArrayEquals(new float[] {-15, 6, 5}, block.max, 0);

        Level level = scene.getLevel();
        assertTrue(level.timed);
        assertEquals(18, level.spawnPoints.length);
        assertArrayEquals(new float[] {0, 3, 45}, player.getPosition(), 0);
    }

    @Test
    public void aSphereThatOnlyTouchesABoxDoesNotHitItButARayFromInsideDoes() {
        BoundingBox box = new BoundingBox(new float[] {0, 0, 0, 1, 2, 2, 2, 1}, null);
        // A sphere centred one unit past the box's face at x=2 with radius 1 only touches it and
        // does not count; with radius 1.01 it overlaps by 0.01 and does.
        assertFalse(box.intersectsSphere(new BoundingSphere(new float[] {3, 1, 1}, 1)));
        assertTrue(box.intersectsSphere(new BoundingSphere(new float[] {3, 1, 1}, 1.01f)));
        // The point (3,1,-1) lies outside in x and z, so those are clamped to the faces at 2 and
        // 0, while y, already inside, stays 1.
        assertArrayEquals(new float[] {2, 1, 0}, box.closestPoint(new float[] {3, 1, -1}), 0);
        assertTrue("a ray from inside", box.intersectsRay(new float[] {1, 1, 1}, new float[] {0, 0, 5}));
    }

    @Test
    public void thePlayerWalksOverTheFloorSlidesAlongAWallAndStopsFacingIt() {
        // Far from walls a step comes back unchanged. After moving 13 along z the player stands
        // against a wall, so a diagonal step loses its z part and a step straight at the wall
        // becomes zero.
        assertArrayEquals(new float[] {0, 0, 1}, player.slideAlong(new float[] {0, 0, 1}), 0);
        player.move(new float[] {0, 0, 13});
        float[] slide = player.slideAlong(new float[] {1, 0, 1});
        assertEquals(1, slide[0], 1e-4);
        assertEquals(0, slide[2], 1e-4);
        assertArrayEquals(new float[] {0, 0, 0}, player.slideAlong(new float[] {0, 0, 1}), 0);
        player.move(new float[] {0, 0, -13});
    }

    @Test
    public void aBotsStepIntoAWallIsBlocked() {
        Unit bot = Emulator.spawnBot(3);
        // Moving the bounds' centre to z=57 puts the bot against a wall on its +z side: a 3-unit
        // step that way is blocked and cut to zero, while the step away is returned whole.
        bot.getBounds().center[2] = 57;
        assertNotNull(bot.findBlocker(new float[] {0, 0, 3}));
        assertArrayEquals(new float[] {0, 0, 0}, bot.getSafePosition(new float[] {0, 0, 3}), 0);
        assertArrayEquals(new float[] {0, 0, -3}, bot.getSafePosition(new float[] {0, 0, -3}), 0);
    }
}
