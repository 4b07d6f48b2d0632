package unnamed;

import javax.microedition.m3g.Transform;

/**
 * A unit drawn by one of the pooled RoleActor bodies. Its animation states are the rows of
 * RoleActor.stateTable (0 dying, 1 to 4 walking); animSpeed is the keyframe time of the current
 * frame. Like the player's, its collision sphere lies at y = 0.
 */
public abstract class Entity extends Combatant {
    public boolean showSprite = false;
    public Transform armTransform = new Transform();
    public Transform spineTransform = new Transform();
    public Transform legTransform = new Transform();
    public int animMode = 0;
    public int animSpeed = 0;
    private float height;

    public Entity(int id, String name, int team, int category) {
        super(id, name, team, category);
    }

    public void update() {
        inventory = new InventorySlots();
    }

    /**
     * At the unit's own spawn point, by unit id, with the rifle and full health.
     */
    public void spawn() {
        float[] p = SceneManager.getInstance().getLevel().spawnPoints;
        int index = (unitId - 1) * 3;
        height = p[index + 1];
        bounds = new BoundingSphere(new float[] {p[index], 0.0f, p[index + 2]}, 1.0f);
        speed = 0;
        heading = 0;
        legTransform.setIdentity();
        if (health <= 0) {
            inventory.refresh();
        }
        inventory.assignItem((Item) InventorySlots.entries.elementAt(InventorySlots.primaryIndex));
        inventory.selectSlot(1);
        health = 100;
        alive = true;
        state = -1;
    }

    public void render() {
        inventory.releaseArrays();
        inventory = null;
        bounds = null;
    }

    public void onDestroy() {
        render();
    }

    public float[] getPosition() {
        return new float[] {bounds.center[0], height, bounds.center[2]};
    }

    /**
     * The step is walked in one part a frame over the animation's frames.
     */
    public void setTarget(int index, float[] position) {
        this.position = position;
        startAnimation(index);
    }

    public void moveStep() {
        float frames = RoleActor.stateTable[state][1];
        moveBounds(new float[] {position[0] / frames, position[1] / frames, position[2] / frames});
    }

    public void startAnimation(int index) {
        state = index;
        frame = 1;
    }

    /**
     * Once the dying animation has played, the unit is no longer alive and its body is not drawn.
     */
    public void advanceFrame() {
        if (isFinished()) {
            alive = state != 0;
            animMode = 0;
            return;
        }
        animMode = state;
        animSpeed = RoleActor.stateTable[state][0] + frame - 1;
        ++frame;
    }

    public boolean isFinished() {
        return state == -1 || frame > RoleActor.stateTable[state][1];
    }

    public int fire() {
        showSprite = true;
        return super.fire();
    }

    public float getSpeedScale(float f) {
        return 0;
    }

    public float getTurnScale(float f) {
        return 0;
    }

    /**
     * Turns about Y and keeps heading in step; turnRight turns the other way.
     */
    public float turnLeft(float angle) {
        legTransform.postRotate(angle, 0, 1, 0);
        heading += angle;
        return angle;
    }

    public float turnRight(float angle) {
        legTransform.postRotate(-angle, 0, 1, 0);
        heading -= angle;
        return angle;
    }

    /**
     * Hit type 1 (primary) takes all health with the sniper rifle (11), else 0 to 89; 2 (pistol)
     * 0 to 59; 3 (grenade) 0 to 100 in steps of 20.
     */
    public int rollDamage(GameUnit unit, int type) {
        if (type == 1) {
            return unit.getInventory().getActiveItem().type == 11 ? getHealth() : SharedRandom.random.nextInt(90);
        } else if (type == 2) {
            return SharedRandom.random.nextInt(60);
        } else if (type == 3) {
            return SharedRandom.random.nextInt(6) * 20;
        }
        return 0;
    }
}
