package unnamed;

import java.util.Vector;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 *
 * Player for the Game
 */
public final class Player2 extends GameUnit {

    public static float minSpeed = 0.5f;
    public static float maxSpeed = 8.0f;
    public int kills = 0;
    public int tick = 0;
    public int money = 1000;
    public Camera camera;
    private Transform cameraTransform;
    private int reloads = 3;

    /**
     * Constructor
     * @param unitId
     * @param unitName
     * @param team
     * @param category
     */
    public Player2(int unitId, String unitName, int team, int category) {
        super(unitId, unitName, team, category);
        this.active = true;
    }

    /**
     * Must run before spawn, move, getPosition or a turn, since those use camera and
     * cameraTransform. The inventory and grenade are created only if missing, but every
     * call makes a new identity-transformed camera and adds it to the scene.
     */
    public final void update() {
        Group scene = SceneManager.getInstance().world;
        if (this.inventory == null) {
            this.inventory = new InventorySlots();
        }

        if (this.grenade == null) {
            this.grenade = new Grenade(this);
        }

        this.camera = new Camera();
        this.cameraTransform = new Transform();
        this.cameraTransform.setIdentity();
        this.camera.setTransform(this.cameraTransform);
        scene.addChild(this.camera);
    }

    /**
     * After this, inventory, grenade and camera are null, so update must run again before this unit
     * is spawned or moved.
     */
    public final void onDestroy() {
        this.inventory.releaseArrays();
        this.inventory = null;
        this.grenade.reset();
        this.grenade = null;
        this.bounds = null;
        this.camera = null;
        this.cameraTransform = null;
    }

    /**
     * Nothing to release beyond what onDestroy drops.
     */
    public final void render() {
    }

    /**
     * The spawn point's positions hold x at index 0, y at index 1 and z at index 2. Mode 2 reads x
     * from index 3 and z from index 5 and keeps y from index 1.
     */
    public final void spawn() {
        float[] spawnPoint = SceneManager.getInstance().getLevel().spawnPoints;

        int offset = 2;
        if (GameLoop.getInstance().mode == 2) {
            offset = 5;
            this.camera.setTranslation(spawnPoint[3], spawnPoint[1], spawnPoint[offset]);

        } else {
            this.camera.setTranslation(spawnPoint[0], spawnPoint[1], spawnPoint[offset]);
        }
        this.speed = 0.0f;
        this.heading = 0.0f;

        // Resetting the transform clears all rotation from turnLeft and turnRight, matching
        // heading being zeroed above.
        this.cameraTransform.setIdentity();
        this.camera.setTransform(this.cameraTransform);

        // The inventory is refilled only after a death or when the game reports it is loaded.
        if (this.health <= 0 || Settings.getImpl().isLoaded()) {
            this.inventory.refresh();
        }

        // Health always restarts at 100.
        this.health = 100;
        updateBounds();
    }

    /**
     * Collision bounds are a unit-radius sphere at the camera's x and z. Y is flattened to 0, so
     * wall tests ignore height.
     */
    private void updateBounds() {
        float[] position = new float[3];
        this.camera.getTranslation(position);
        position[1] = 0.0f;
        this.bounds = new BoundingSphere(position, 1.0f);
    }

    /**
     * The collision sphere moves by the vector first (moveBounds), then the camera, so the two
     * stay together.
     */
    public final void move(float[] vectorMove) {

        this.moveBounds(vectorMove);
        this.camera.translate(vectorMove[0], vectorMove[1], vectorMove[2]);
    }

    /**
     * Always returns a new array, never the input. A zero vector means no movement is allowed.
     */
    public final float[] slideAlong(float[] velocity) {

        float spacePos[] = new float[3];

        BoundingBox collision = this.findWall(velocity);

        if (collision == null) {
            spacePos[0] = velocity[0];
            spacePos[1] = velocity[1];
            spacePos[2] = velocity[2];
            return spacePos;
        }

        //Get two points across the Seperating Axis Line
        float[] position = this.getPosition();
        // The closest point on the wall box gives the horizontal direction from the player toward
        // the wall.
        float[] minimumPoint = collision.closestPoint(position);
        float[] endVector = new float[3];
        endVector[0] = minimumPoint[0] - position[0];
        endVector[1] = 0.0f;
        endVector[2] = minimumPoint[2] - position[2];

        //If there is a gap just return the original vector
        if (endVector[0] == 0.0f && endVector[1] == 0.0f && endVector[2] == 0.0f) {
            spacePos[0] = velocity[0];
            spacePos[1] = velocity[1];
            spacePos[2] = velocity[2];
            return spacePos;
        }

        //Check for collisions between two points that are separated by the contact normal
        RayIntersection ray = new RayIntersection();

        World scene = SceneManager.getInstance().world;

        // Scope -1 matches every node. The ray starts at a quarter of the camera height, and its
        // direction is the unnormalised offset to the wall.
        boolean found = scene.pick(-1, position[0], (position[1] / 4.0f), position[2], endVector[0], endVector[1], endVector[2], ray);

        //Nothing was hit, so no movement
        if (!found) {
            // spacePos is still all zeros here.
            return spacePos;
        }

        Node s = ray.getIntersected();

        if (s != collision.mesh) { //Original velocity vector is still ok for next bounce
            spacePos[0] = velocity[0];
            spacePos[1] = velocity[1];
            spacePos[2] = velocity[2];
            return spacePos;
        }

        // Only the x and z parts of the picked normal are used, so the slide stays horizontal.
        float normal_1 = ray.getNormalX();
        float normal_2 = ray.getNormalZ();

        Transform transform = new Transform();
        s.getTransformTo(scene, transform);

        // A w of 0 makes the transform treat this as a direction, so translation is not applied.
        float distance[] = {normal_1, 0.0f, normal_2, 0.0f};
        transform.transform(distance);
        float[] initialsurfaceNormal = new float[3];
        initialsurfaceNormal[0] = distance[0];
        initialsurfaceNormal[1] = distance[1];
        initialsurfaceNormal[2] = distance[2];
        
        final float angle = (float) Math.toDegrees((float) TrigApprox.acos((VectorMath.dot(velocity, initialsurfaceNormal) / 
                (Math.sqrt((velocity[0] * velocity[0]) + (velocity[1] * velocity[1]) + (velocity[2] * velocity[2]))
                * Math.sqrt((initialsurfaceNormal[0] * initialsurfaceNormal[0]) + (initialsurfaceNormal[1] * initialsurfaceNormal[1]) + (initialsurfaceNormal[2] * initialsurfaceNormal[2]))))));

        //Not moving against the surface: keep the original vector
        if (angle < 90.0f) {
            spacePos[0] = velocity[0];
            spacePos[1] = velocity[1];
            spacePos[2] = velocity[2];
            return spacePos;
        }

        // This aliases initialsurfaceNormal and flips it in place.
        float[] surfaceNormal = initialsurfaceNormal;
        surfaceNormal[0] = -distance[0];
        surfaceNormal[1] = -distance[1];
        surfaceNormal[2] = -distance[2];

        //Compute the slider vector
        float[] slider = VectorMath.reject(velocity, surfaceNormal);

        //If reflection is zero then we are going nowhere
        if (slider[0] == 0.0f && slider[1] == 0.0f && slider[2] == 0.0f) {
            return spacePos;
        }
        
        //Cosine of the angle between the velocity and the slider
        double dotProbe = VectorMath.dot(velocity, slider);
        final double probeSquaredPow = (velocity[0] * velocity[0]) + (velocity[1] * velocity[1]) + (velocity[2] * velocity[2]);
        final double dotProbeNorm = Math.sqrt(probeSquaredPow) * Math.sqrt((slider[0] * slider[0]) + (slider[1] * slider[1]) + (slider[2] * slider[2]));
        dotProbe = (dotProbe / dotProbeNorm);

        //Project the velocity length onto the slider direction
        float dotLength = VectorMath.length(velocity);
        // |v|·cos equals the length of the rejected vector. For example, velocity (3,0,-4) against
        // normal (0,0,1) gives slider (3,0,0), cos 9/15 = 0.6, and a length of 5·0.6 = 3.
        float resultDistance = (float) (dotLength * dotProbe);
        float[] target = VectorMath.normalize(slider);
        spacePos[0] = target[0] * resultDistance;
        spacePos[1] = target[1] * resultDistance;
        spacePos[2] = target[2] * resultDistance;

        // The slide vector is checked again against the walls before it is returned.
        collision = this.findWall(spacePos);

        //Sliding would still hit a wall, so stop
        if (collision != null) {
            spacePos[0] = 0.0f;
            spacePos[1] = 0.0f;
            spacePos[2] = 0.0f;
        }

        return spacePos;
    }

    /**
     * Tests a sphere of twice the next-bounds radius against walls in the grid cells it covers.
     * The cell range is taken around the current bounds centre. Returns the first intersecting box
     * in z-then-x cell order, or null.
     */
    private BoundingBox findWall(float[] velocity) {
        BoundingSphere bounding = this.getBoundsAt(velocity);
        BoundingSphere nextPosition = new BoundingSphere(bounding.center, bounding.radius * 2.0f);

        float[] center = this.getBounds().center;
        float RADIUS = nextPosition.radius;
        float xmin = center[0] - RADIUS;
        float zmin = center[2] - RADIUS;
        float xmax = center[0] + RADIUS;
        float zmax = center[2] + RADIUS;

        final float[] grid = SceneManager.getInstance().origin;

        // From here on, everything is in grid space (cells are 20 units wide):
        // The position is translated by (-grid_x_min, -grid_y_min),
        // therefore transforming into the first quadrant with origin.
        // z then becomes y.
        float gridYmin = (zmin - grid[1]) / 20.0f;
        // Grid coordinates below 1.0, including negatives, map to cell 0. For example, with
        // grid[1] = -100 and zmin = -55, (45/20) = 2.25 gives row 2.
        int startY = (gridYmin < 1.0f) ? 0 : (int) Math.floor(gridYmin);
        float gridXmin = (xmin - grid[0]) / 20.0f;
        int startX = (gridXmin < 1.0f) ? 0 : (int) Math.floor(gridXmin);
        float gridYmax = (zmax - grid[1]) / 20.0f;
        int endY = (gridYmax < 1.0f) ? 0 : (int) Math.floor(gridYmax);
        float gridXmax = (xmax - grid[0]) / 20.0f;
        int endX = (gridXmax < 1.0f) ? 0 : (int) Math.floor(gridXmax);

        // Intersect against all nearby walls for next position
        for (int z = startY; z <= endY; z++) {
            Vector[][] cells = SceneManager.getInstance().cells;
            for (int x = startX; x <= endX; x++) {
                // Cells with no walls are null.
                if (cells[z][x] == null) {
                    continue;
                }
                Vector wallQuads = cells[z][x];
                for (int i = 0; i < wallQuads.size(); i++) {
                    BoundingBox oBox = (BoundingBox) wallQuads.elementAt(i);
                    if (oBox.intersectsSphere(nextPosition)) {
                        return oBox;
                    }
                }
            }
        }
        return null;
    }

    public final float getSpeedScale(float speedY) {
        return speedY;
    }

    public final float getTurnScale(float heading) {
        return heading;
    }

    /**
     * postRotate takes degrees about the Y axis. heading keeps the running total; turnRight applies
     * the negative.
     */
    public final float turnLeft(float heading) {
        this.cameraTransform.postRotate(heading, 0.0f, 1.0f, 0.0f);
        this.camera.setTransform(this.cameraTransform);
        this.heading += heading;
        return heading;
    }

    public final float turnRight(float heading) {
        this.cameraTransform.postRotate(-heading, 0.0f, 1.0f, 0.0f);
        this.camera.setTransform(this.cameraTransform);
        this.heading -= heading;
        return heading;
    }

    /**
     * Returns 1 when a living unit was hit, and 2 for a grenade throw, a miss, a non-unit hit or
     * an already dead target. The inventory's activeSlot holds the selected slot, and slot 3
     * throws a grenade.
     */
    public final int fire() {
        Player2 player = ActorManager.getInstance().player;
        this.getInventory().consume();
        int inventoryId = this.inventory.activeSlot;
        World scene = SceneManager.getInstance().world;

        if (inventoryId == 3) {
            float[] launchPos = this.getPosition();
            // The grenade leaves from 1.2 times the camera height.
            launchPos[1] = (launchPos[1] * 1.2f);
            float[] vectorTarget = this.getDirectionVector(1, 1.0f);
            this.grenade.launch(scene, launchPos, vectorTarget);
        } else {
            RayIntersection ray = new RayIntersection();
            // Picks along the camera's view ray through the viewport centre.
            boolean found = scene.pick(-1, 0.5f, 0.5f, this.camera, ray);
            if (found) {
                float[] position = new float[6];
                ray.getRay(position);
                final float distance = ray.getDistance();
                // getRay fills the origin into indices 0 to 2 and the direction into 3 to 5. The
                // hit point is origin + direction·distance.
                final float intersectionX = position[0] + (position[3] * distance);
                final float intersectionY = position[1] + (position[4] * distance);
                final float intersectionZ = position[2] + (position[5] * distance);
                Node object = ray.getIntersected();

                float[] initialPosA = new float[]{intersectionX, intersectionY, intersectionZ};
                float[] rayVector = new float[]{(-position[3]), (-position[4]), (-position[5])};

                GameUnit entity = null;
                Object obj = ((Mesh) object).getUserObject();
                
                // Only user objects that are Combatant count as units. Any other hit falls through
                // to the effects below.
                if (obj != null && obj instanceof Combatant) {
                    entity = (GameUnit) obj;
                }

                if (entity != null) {
                    // Hitting a dead unit neither damages it nor scores.
                    if (entity.getHealth() <= 0) {
                        return 2;
                    }
                    int healthPoints = entity.resolveHit(this, this.inventory.activeSlot, ray, scene);
                    // Damage is worth 10 points each, with 500 more for a kill. For example, 20
                    // damage that kills scores 200 + 500 = 700.
                    this.money += (healthPoints * 10);
                    if (entity.getHealth() <= 0) {
                        this.money += 500;
                    }
                    return 1;
                }
                // These effects play only for shots that hit scenery.
                if (Settings.getImpl().isFeatureEnabled()) {
                    SoundManager.getInstance().play(1);
                }
                if (Settings.getImpl().showsSparks()) {
                    Effects.getInstance().spawn(2, ray, scene, player.camera);
                }
                if (Settings.getImpl().showsSmoke()) {
                    Effects.getInstance().spawn(3, ray, scene, ActorManager.getInstance().player.camera);
                }
            }
        }
        return 2;
    }

    /**
     * Damage depends on the attacker's inventory id: 1 gives 0 to 24, or all remaining health with
     * item 11; 2 gives 0 to 14; 3 gives 0, 20, …, 100. Returns the damage dealt, or 0 if this unit
     * was already dead.
     */
    public final int resolveHit(GameUnit entity, int ammunitionType, RayIntersection ray, World scene) {
        int random = 0;
        int ammo = entity.getInventory().activeSlot;

        if (this.health > 0) {

            if (ammo != 3) {
                // Any hit other than a grenade zeroes the reload count, enabling three more
                // tryReload calls.
                this.resetReloads();
            }

            if (ammo == 1) {
                // Item 11 takes all remaining health
                random = (entity.getInventory().getActiveItem().type == 11) ? this.health : SharedRandom.random.nextInt(25);
            } else if (ammo == 2) {
                random = SharedRandom.random.nextInt(15);
            } else if (ammo == 3) {
                random = SharedRandom.random.nextInt(6);
                random = (random * 20);
            }

            // Every hit deals at least 1.
            random = (random == 0) ? 1 : random;

            // Armour absorbs two thirds of the damage
            if (this.inventory.armour > 0) {
                // For example, damage 24 takes 16 from armour and 8 from health. Armour never goes
                // below 0.
                int effectiveNormal = random - (random / 3);
                this.inventory.armour -= effectiveNormal;
                this.inventory.armour = (this.inventory.armour < 0) ? 0 : this.inventory.armour;
                random = random / 3;
            }

            this.applyDamage(random);
        }

        // onKill fires on every call while health is at or below 0, including hits on an already
        // dead unit.
        if (this.health <= 0) {
            GameLoop.getInstance().onKill(this);
        }

        return random;
    }

    public final void spend(int points) {
        this.money -= points;
    }

    private void resetReloads() {
        this.reloads = 0;
    }

    /**
     * The counter starts at 3, so this returns false until a non-grenade hit has reset it.
     */
    public final boolean tryReload() {
        if (this.reloads < 3) {
            this.reloads++;
            return true;
        }
        return false;
    }

    /**
     * Returns a fresh array each time, so callers such as fire may overwrite it.
     */
    public final float[] getPosition() {
        float[] position = new float[3];
        this.camera.getTranslation(position);
        return position;
    }

    public final int getUnitId() {
        return this.unitId;
    }

    public final int getTeam() {
        return this.team;
    }

    public final String getUnitName() {
        return this.unitName;
    }

    public final int getHealth() {
        return this.health;
    }

    public final BoundingSphere getBounds() {
        return this.bounds;
    }

    public final InventorySlots getInventory() {
        return this.inventory;
    }

    public final Grenade getGrenade() {
        return this.grenade;

    }

    public final int getCategory() {
        return this.category;
    }
}
