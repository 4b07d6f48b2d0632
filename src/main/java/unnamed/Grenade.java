/*
 * Simulates one thrown grenade per owner as a billboard moved along a closed-form arc. launch()
 * sets the start point and a velocity of 2.5 units per tick along the throw direction, then shows
 * the sprite. update() is called once per tick: it places the sprite and picks against the world
 * along the current heading. When the next step would cross geometry, it explodes, plays sound 4
 * and damages nearby units through hitIfNear(). The shared image must be loaded with loadImage()
 * before the first launch creates the sprite.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

/**
 * Thrown explosive projectile that follows a parabolic trajectory,
 * detonates on impact, and applies radial damage to nearby combatants.
 */
public final class Grenade {
    private static Image2D image;
    private static float speedScale = 2.5F;

    private Billboard sprite;
    public GameUnit owner;
    private float[] origin;
    private float[] velocity;
    private int ticks = 0;
    private boolean inactive = true;

    public Grenade(GameUnit owner) {
        this.owner = owner;
    }

    public static void loadImage() {
        image = ImageLoader.load("/res/image2d/grenade.png");
    }

    public final void launch(World scene, float[] origin, float[] dir) {
        this.inactive = false;
        this.origin = origin;
        velocity = VectorMath.normalize(dir);
        velocity[0] = velocity[0] * speedScale;
        velocity[1] = velocity[1] * speedScale;
        velocity[2] = velocity[2] * speedScale;
        ticks = 0;

        // The sprite is built on the first launch and reused afterwards; reset() drops it, so the
        // next launch builds a new one.
        if (sprite == null) {
            sprite = new Billboard(image, scene.getActiveCamera(),
                    origin[0], origin[1], origin[2], 0.3F);
            scene.addChild(sprite.node);
            sprite.node.setPickingEnable(false);
        }

        sprite.node.setTranslation(origin[0], origin[1], origin[2]);
        sprite.node.setRenderingEnable(true);
    }

    public final void update(World world) {
        if (inactive) return;

        float[] pos = new float[3];
        pos[0] = origin[0] + velocity[0] * ticks;
        float gravity = -0.2F;
        // Position follows p = o + v*t + 0.5*g*t*t, with g = -0.2 on Y only. Example: thrown
        // straight up, v = (0, 2.5, 0), so after 10 ticks Y is 25 - 10 = 15 above the origin.
        pos[1] = origin[1] + velocity[1] * ticks + 0.5F * gravity * ticks * ticks;
        pos[2] = origin[2] + velocity[2] * ticks;

        sprite.node.setTranslation(pos[0], pos[1], pos[2]);
        sprite.align();
        ++ticks;

        // The heading at the incremented tick is the arc's derivative v + g*t, and it is used as
        // the pick direction.
        float[] vel = {
            velocity[0], velocity[1] + gravity * ticks, velocity[2]
        };
        float[] dir = VectorMath.normalize(vel);

        RayIntersection ri = new RayIntersection();
        // Where the ray meets nothing, nothing is in the way.
        float dist = world.pick(-1, pos[0], pos[1], pos[2], dir[0], dir[1], dir[2], ri)
                ? ri.getDistance() : Float.MAX_VALUE;

        float[] expected = new float[3];
        expected[0] = origin[0] + velocity[0] * ticks;
        expected[1] = origin[1] + velocity[1] * ticks + 0.5F * gravity * ticks * ticks;
        expected[2] = origin[2] + velocity[2] * ticks;

        // Squared length of the step from the current position to the next tick's position. From
        // tick 0 to tick 1 it is about 2.5 squared.
        float act_rd = (expected[0] - pos[0]) * (expected[0] - pos[0])
                + (expected[1] - pos[1]) * (expected[1] - pos[1])
                + (expected[2] - pos[2]) * (expected[2] - pos[2]);

        // The next step would pass through geometry: detonate here.
        if (act_rd > dist * dist) {
            sprite.node.setRenderingEnable(false);
            // The blast point is kept at Y 3 or higher.
            if (pos[1] < 3.0F) pos[1] = 3.0F;

            Effects.getInstance().explode(pos, world, ActorManager.getInstance().player.camera);

            if (GameScreen.getInstance().soundOn) {
                SoundManager.getInstance().play(4);
            }

            Hashtable all = ActorManager.getInstance().entities;
            Enumeration keys = all.keys();
            while (keys.hasMoreElements()) {
                GameUnit obj = (GameUnit) all.get(keys.nextElement());
                // Only units of category 2 or 3 are tested for damage.
                if (obj.getCategory() == 2 || obj.getCategory() == 3) {
                    hitIfNear(obj, pos);
                }
            }
            inactive = true;
        }
    }

    private void hitIfNear(GameUnit obj, float[] pos) {
        if (obj == this.owner) return;
        if (obj.getHealth() <= 0) return;

        float[] objPos = obj.getPosition();
        float act_rd = (objPos[0] - pos[0]) * (objPos[0] - pos[0])
                + (objPos[1] - pos[1]) * (objPos[1] - pos[1])
                + (objPos[2] - pos[2]) * (objPos[2] - pos[2]);

        // 36 is 6 squared, so only units strictly within 6 of the blast point reach resolveHit().
        if (act_rd < 36.0F) {
            obj.resolveHit(this.owner, 3, null, null);
        }
    }

    public final void reset() {
        origin = null;
        velocity = null;
        sprite = null;
    }

    public static void releaseImage() {
        image = null;
    }
}
