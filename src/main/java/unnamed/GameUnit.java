/*
 * Base for game units holding id, team, health, inventory and a BoundingSphere, with geometry
 * helpers built on the subclasses' getPosition. The ground plane is formed by x and z.
 * findTargetWithin scans ActorManager's entities for a live, active unit, other than this one,
 * that overlaps a given sphere. hasClearPathTo walks SceneManager's grid of 20-unit cells from
 * this unit toward another and tests each cell's boxes against a ray. isInFieldOfView compares the
 * direction to a point with the facing vector from getDirectionVector.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

public abstract class GameUnit {
    public int unitId;
    public String unitName;
    public int team;
    public int category;
    public int health;
    public InventorySlots inventory;
    public Grenade grenade;
    public BoundingSphere bounds;
    public float speed = 0.0f;
    public float heading = 0.0f;
    public boolean active = false;
    /**
     * Reused by getBoundsAt; every call overwrites it, so an earlier result changes under its
     * holder.
     */
    public BoundingSphere offsetBuffer = new BoundingSphere(new float[3], 0.0f);

    public GameUnit(int id, String name, int team, int category) {
        this.unitId = id;
        this.unitName = name;
        this.team = team;
        this.category = category;
    }

    public abstract void update();

    public abstract void spawn();

    public abstract void render();

    public abstract void onDestroy();

    /**
     * Moves the shared bounds in place, so every holder of that BoundingSphere sees the change.
     */
    public final void moveBounds(float[] delta) {
        float[] center = this.bounds.center;
        center[0] += delta[0];
        center[1] += delta[1];
        center[2] += delta[2];
    }

    /**
     * For example, center (1,0,2) with offset (3,0,-1) gives center (4,0,1), and the radius is
     * copied unchanged.
     */
    public final BoundingSphere getBoundsAt(float[] offset) {
        float[] src = this.bounds.center;
        this.offsetBuffer.center[0] = src[0] + offset[0];
        this.offsetBuffer.center[1] = src[1] + offset[1];
        this.offsetBuffer.center[2] = src[2] + offset[2];
        this.offsetBuffer.radius = this.bounds.radius;
        return this.offsetBuffer;
    }

    /**
     * Returns the first match in Hashtable enumeration order, which is not fixed, or null when no
     * unit qualifies.
     */
    public final GameUnit findTargetWithin(BoundingSphere range) {
        Hashtable units = ActorManager.getInstance().entities;
        Enumeration keys = units.keys();
        GameUnit unit = null;
        while (keys.hasMoreElements()) {
            unit = (GameUnit) units.get((Integer) keys.nextElement());
            if (unit.getHealth() > 0 && unit.active && unit != this && unit.getBounds().overlaps(range))
                return unit;
        }
        return null;
    }

    /**
     * Returns true as soon as a box in a visited cell meets the ray toward the other unit. Returns
     * false once the samples pass the target, or when both units share a cell with no hit.
     */
    public final boolean hasClearPathTo(GameUnit other) {
        float[] ep = other.getPosition();
        float[] sp = getPosition();
        float[] dir = new float[3];
        dir[0] = ep[0] - sp[0];
        // The y component is zeroed so the ray and the steps stay in the ground plane.
        dir[1] = 0.0f;
        dir[2] = ep[2] - sp[2];

        float[] origin = SceneManager.getInstance().origin;
        float rf, cf;
        // The row comes from z relative to origin[1] and the column from x relative to origin[0];
        // quotients below 1 clamp to 0. For example, an offset of 35 gives 1.75 and row 1, while
        // -10 gives row 0.
        rf = (ep[2] - origin[1]) / 20.0f;
        int row0 = rf < 1.0f ? 0 : (int) Math.floor(rf);
        cf = (ep[0] - origin[0]) / 20.0f;
        int col0 = cf < 1.0f ? 0 : (int) Math.floor(cf);
        rf = (sp[2] - origin[1]) / 20.0f;
        int row1 = rf < 1.0f ? 0 : (int) Math.floor(rf);
        cf = (sp[0] - origin[0]) / 20.0f;
        int col1 = cf < 1.0f ? 0 : (int) Math.floor(cf);

        // The cell difference, normalized, sets the step direction, and each step is half a cell.
        // For example, a difference of (3,0,4) gives step (0.6,0,0.8) and stepSize (6,0,8).
        float[] cellDelta = new float[]{col0 - col1, 0.0f, row0 - row1};
        float[] step = VectorMath.normalize(cellDelta);
        float[] stepSize = new float[]{step[0] * 20.0f / 2.0f, 0.0f, step[2] * 20.0f / 2.0f};

        // Walk the 20-unit grid toward the other unit in half-cell steps
        int prevRow = -1, prevCol = -1;
        for (int i = 0; ; i++) {
            float[] from = new float[]{sp[0], this.getBounds().radius / 2.0f, sp[2]};
            // Sample 0 examines this unit's own cell; sample i lies i half-cells from sp along the
            // step.
            if (i != 0) {
                float tx = sp[0] + i * stepSize[0];
                float tz = sp[2] + i * stepSize[2];
                // The walk stops with false once a sample passes the target on x or z, judged by
                // the sign of dir on that axis.
                if (dir[0] >= 0.0f) {
                    if (tx > ep[0])
                        return false;
                } else if (tx < ep[0])
                    return false;
                if (dir[2] >= 0.0f) {
                    if (tz > ep[2])
                        return false;
                } else if (tz < ep[2])
                    return false;
                rf = (tz - origin[1]) / 20.0f;
                row0 = rf < 1.0f ? 0 : (int) Math.floor(rf);
                cf = (tx - origin[0]) / 20.0f;
                col0 = cf < 1.0f ? 0 : (int) Math.floor(cf);
            } else {
                col0 = col1;
                row0 = row1;
            }
            // Consecutive samples in the same cell test its boxes only once.
            if (col0 != prevCol || row0 != prevRow) {
                Vector[][] grid = SceneManager.getInstance().cells;
                Vector cell = grid[row0][col0];
                if (cell != null) {
                    for (int j = 0; j < cell.size(); j++) {
                        BoundingBox obj = (BoundingBox) cell.elementAt(j);
                        if (obj.intersectsRay(sp, dir))
                            return true;
                    }
                }
                // With equal cells the step never advances, so only the shared cell is checked.
                if (cellDelta[0] == 0.0f && cellDelta[2] == 0.0f)
                    return false;
                prevCol = col0;
                prevRow = row0;
            }
        }
    }

    public final boolean isInViewOf(GameUnit other) {
        float[] ep = other.getPosition();
        return isInFieldOfView(ep[0], ep[2]);
    }

    /**
     * A point within 40 degrees of the facing vector counts as in view, giving an 80-degree cone.
     * For example, a target straight along that vector gives cosine 1, angle 0, and true.
     */
    public final boolean isInFieldOfView(float x, float z) {
        float[] sp = this.getPosition();
        float angle;
        float[] toTarget = new float[]{x - sp[0], 0.0f, z - sp[2]};
        // Mode 1 yields heading plus 180, which this method treats as the facing.
        float[] dir = getDirectionVector(1, 1.0f);
        double dot = VectorMath.dot(dir, toTarget);
        double lenA = Math.sqrt(dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2]);
        double lenB = Math.sqrt(toTarget[0] * toTarget[0] + toTarget[1] * toTarget[1] + toTarget[2] * toTarget[2]);
        float radians = (float)TrigApprox.acos(dot / (lenA * lenB));
        angle = (float) Math.toDegrees(radians);
        if (angle > 40.0f)
            return false;
        else
            return true;
    }

    /**
     * Mode 2 uses the heading, 4 adds 90, 1 adds 180 and 3 subtracts 90; any other mode uses angle
     * 0 whatever the heading. For example, heading 0, mode 2 and dist 5 give (0,0,5).
     */
    public final float[] getDirectionVector(int mode, float dist) {
        float angle = 0.0f;
        switch (mode) {
            case 2:
                angle = this.heading;
                break;
            case 4:
                angle = this.heading + 90.0f;
                break;
            case 1:
                angle = this.heading + 180.0f;
                break;
            case 3:
                angle = this.heading - 90.0f;
                break;
        }
        float[] result = new float[3];
        double s = Math.sin(Math.toRadians(angle));
        double c = Math.cos(Math.toRadians(angle));
        // When one of sine or cosine is exactly ±1, the other axis is set to exactly 0 instead of
        // a tiny floating remainder.
        if (Math.abs(c) == 1.0) {
            result[0] = 0.0f;
            result[2] = (float) (dist * c);
        } else if (Math.abs(s) == 1.0) {
            result[2] = 0.0f;
            result[0] = (float) (dist * s);
        } else {
            result[0] = (float) (dist * s);
            result[2] = (float) (dist * c);
        }
        result[1] = 0.0f;
        return result;
    }

    public abstract float getSpeedScale(float f);

    public abstract float getTurnScale(float f);

    public abstract float turnLeft(float f);

    public abstract float turnRight(float f);

    public abstract int resolveHit(GameUnit target, int part, RayIntersection ray, World world);

    /**
     * Health floors at 0. A negative amount raises health without any cap.
     */
    public void applyDamage(int amount) {
        // For example, health 30 and amount 50 leave health at 0.
        this.health -= amount;
        if (this.health < 0)
            this.health = 0;
    }

    public abstract float[] getPosition();

    public int getUnitId() {
        return unitId;
    }

    public int getTeam() {
        return team;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getHealth() {
        return health;
    }

    public BoundingSphere getBounds() {
        return bounds;
    }

    public InventorySlots getInventory() {
        return inventory;
    }

    public int getCategory() {
        return category;
    }
}
