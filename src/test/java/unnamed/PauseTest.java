/*
 * Plays a single-player match and drives pause handling with raw key codes. Pound toggles pause,
 * and 0 opens scene 1 and closes it again. Releasing star does not pause. Down then FIRE in the
 * pause menu returns to the menu, and a second match then loads its entities afresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.zendeza.game.fps.engine.GameMIDlet;

public class PauseTest {

    @Test
    public void thePauseMenuResumesOrQuitsToTheMenuAndASecondGameStarts() {
        Emulator.playSinglePlayer(false);
        GameCanvas2 canvas = GameCanvas2.getInstance();
        GameScene scene = GameScene.getInstance();

        canvas.keyPressed(Canvas.KEY_POUND);
        assertTrue(scene.paused);
        assertEquals(0, scene.sceneId);
        // While paused, 0 leaves the pause on; it opens and closes scene 1 only when not paused.
        canvas.keyPressed(Canvas.KEY_NUM0);
        assertTrue("0 resumes only the score", scene.paused);
        canvas.keyPressed(Canvas.KEY_POUND);
        assertFalse(scene.paused);

        canvas.keyPressed(Canvas.KEY_NUM0);
        assertEquals(1, scene.sceneId);
        canvas.keyPressed(Canvas.KEY_NUM0);
        assertFalse(scene.paused);

        canvas.keyPressed(Canvas.KEY_POUND);
        canvas.keyReleased(Canvas.KEY_STAR);
        assertFalse(scene.paused);

        canvas.keyPressed(Canvas.KEY_POUND);
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertFalse(scene.paused);
        final GameScreen menu = GameScreen.getInstance();
        Emulator.waitFor("the menu", new Callable<Boolean>() {
            public Boolean call() {
                return GameMIDlet.getInstance().display.getCurrent() == menu && GameCanvas2.getInstance() == null;
            }
        });
        assertEquals(0, menu.progress);
        // Quitting drops the entity table, and FIRE from the menu builds it again with the player
        // and five bots.
        assertNull(ActorManager.getInstance().entities);

        Emulator.press(menu, Canvas.FIRE);
        Emulator.waitForPhase(2);
        assertEquals(6, ActorManager.getInstance().entities.size());
    }
}
