/*
 * Plays short frame animations in the world. load cuts one template per effect type from image
 * strips. spawn and explode place a new sprite built on that template, and updateAll, called once
 * a frame, advances each sprite and detaches the finished ones. load has to run before any effect
 * is shown, and release drops the templates.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

/**
 * Short animated sprites: 1 blood on a unit hit, 2 sparks and 3 smoke on a scenery hit, 4 a grenade
 * burst. Each plays its frames once and is removed.
 */
public final class Effects {
    private static Effects instance;
    private static final String[] IMAGES = {"blood", "spark", "smoke", "explosion"};
    /**
     * These match IMAGES and are indexed by effect type minus one: the number of frames in each
     * 32-pixel strip, and the sprite size.
     */
    private static final int[] FRAMES = {3, 2, 3, 4};
    private static final float[] SIZES = {2.0f, 1.0f, 3.0f, 12.0f};
    private static FrameSprite[] templates;
    private Vector sprites = new Vector();

    public static Effects getInstance() {
        if (instance == null) {
            instance = new Effects();
        }
        return instance;
    }

    public static void load() {
        templates = new FrameSprite[IMAGES.length];
        for (int i = 0; i < IMAGES.length; i++) {
            Image2D[] frames = ImageLoader.loadFrames("/res/image2d/" + IMAGES[i] + ".png", FRAMES[i], 32);
            templates[i] = new FrameSprite(frames, null, SIZES[i]);
        }
    }

    /**
     * Plays the effect at the point the ray hit.
     */
    public final void spawn(int type, RayIntersection ray, World world, Camera camera) {
        float[] r = new float[6];
        ray.getRay(r);
        float d = ray.getDistance();
        // The hit point is the ray origin plus the direction scaled by the distance: origin (0, 1,
        // 0), direction (0, 0, -1) and distance 5 give (0, 1, -5).
        show(type, new float[] {r[0] + r[3] * d, r[1] + r[4] * d, r[2] + r[5] * d}, world, camera);
    }

    public final void explode(float[] position, World world, Camera camera) {
        show(4, position, world, camera);
    }

    private void show(int type, float[] position, World world, Camera camera) {
        FrameSprite template = templates[type - 1];
        FrameSprite sprite = new FrameSprite(template.mesh, template.frames, camera);
        world.addChild(sprite.mesh);
        sprite.setPosition(position[0], position[1], position[2]);
        sprite.setActive(true);
        if (type == 3) {
            // smoke rises
            sprite.setOffset(new float[] {0.0f, 0.2f, 0.0f});
        }
        sprites.addElement(sprite);
    }

    public final void updateAll() {
        // Walking backwards lets removeElementAt drop a finished sprite without skipping the one
        // after it.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            FrameSprite sprite = (FrameSprite) sprites.elementAt(i);
            sprite.advanceFrame();
            if (!sprite.active) {
                ((Group) sprite.mesh.getParent()).removeChild(sprite.mesh);
                sprites.removeElementAt(i);
            }
        }
    }

    /**
     * Forgets the effects still playing; their world is dropped with the game.
     */
    public final void dispose() {
        // Only the list is cleared; the meshes stay attached to the world.
        sprites.removeAllElements();
    }

    public static void release() {
        templates = null;
    }
}
