/*
 * Keeps one shared registry of game units keyed by unit id, builds units by category and runs
 * lifecycle passes over all of them. spawn creates the local player, enemies or the other phone's
 * player and keeps player and opponent for direct access. initAll then brings up the player before
 * the rest, updateAll spawns every unit, markVisible activates hidden units and removeInactive
 * tears them down. The player must be spawned and updated before the other passes, since they read
 * its camera or compare against it. Hashtable enumeration order is unspecified, so which unit a
 * pass reaches first is not fixed.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Helper class for managing actors
 */
public final class ActorManager {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static ActorManager instance;
    public Player2 player;
    public Unit opponent;
    /**
     * Maps Integer unit id to GameUnit. spawn creates it when null, and removeInactive sets it to
     * null when settings report not loaded, so spawn must run again before the other passes.
     */
    public Hashtable entities;
    //------------------------------------------
    // cached classes for the type checks in spawn
    public static Class enemyClass;
    public static Class roleClass;
    /**
     * Resolved on first need, like roleClass; enemyClass and opponentClass both name unnamed.Unit.
     */
    public static Class opponentClass;

    private ActorManager() {
    }

    public static ActorManager getInstance() {
        if (instance == null) {
            instance = new ActorManager();
        }
        return instance;
    }

    /**
     * @param category
     * 1 player, 2 enemy, 3 the other phone's player
     */
    public final GameUnit spawn(int unitId, String unitName, int team, int category) {
        GameUnit entity = null;
        Class gcInst;
        if (this.entities == null) {
            this.entities = new Hashtable();
        }
        if (category == 1) {
            entity = new Player2(unitId, unitName, team, category);
            // Each category 1 spawn replaces the player reference.
            player = (Player2)entity;
        } else if (category == 2) {
            gcInst = Settings.getImpl().getUnitClass();
            if (enemyClass == null) {
                try {
                    enemyClass = Class.forName("unnamed.Unit");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // Which unit type is built depends on which cached class the unit class matches.
            if (gcInst == enemyClass) {
                entity = new Unit(unitId, unitName, team, category);
            } else {
                gcInst = Settings.getImpl().getUnitClass();
                if (roleClass == null) {
                    try {
                        roleClass = Class.forName("unnamed.Role");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
                if (gcInst == roleClass) {
                    entity = new Role(unitId, unitName, team, category);
                }
            }
        } else if (category == 3) {
            gcInst = Settings.getImpl().getUnitClass();
            if (opponentClass == null) {
                try {
                    opponentClass = Class.forName("unnamed.Unit");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            if (gcInst == opponentClass) {
                entity = new Unit(unitId, unitName, team, category);
                opponent = (Unit)entity;
            }
        }
        // A unit whose id is already present replaces the earlier one. If no branch built an
        // entity (category outside 1 to 3, or a unit class matching none of the cached classes),
        // entity is null here and this line throws NullPointerException.
        this.entities.put(new Integer(entity.getUnitId()), entity);
        return entity;
    }

    public final void initAll() {
        // Player2.update builds the camera and inventory, so the player runs first and is skipped
        // in the loop.
        this.player.update();
        Enumeration e = this.entities.keys();
        while (e.hasMoreElements()) {
            Integer key = (Integer) e.nextElement();
            GameUnit entity = (GameUnit) this.entities.get(key);
            if (entity != this.player) {
                entity.update();
            }
        }
    }

    public final void updateAll() {
        Enumeration e = this.entities.keys();
        while (e.hasMoreElements()) {
            Integer key = (Integer) e.nextElement();
            GameUnit entity = (GameUnit) this.entities.get(key);
            // Player2.spawn places its camera at the level spawn point and needs the camera made
            // in initAll.
            entity.spawn();
        }
    }

    public final void markVisible() {
        Enumeration e = this.entities.keys();
        while (e.hasMoreElements()) {
            Integer key = (Integer) e.nextElement();
            GameUnit entity = (GameUnit) this.entities.get(key);
            if (entity != this.player) {
                if (!entity.active) {
                    entity.active = true;
                    float[] vertices = SceneManager.getInstance().getLevel().spawnPoints;
                    // spawnPoints is read as x,y,z triples: vertex is x and vertex + 2 is z, so a
                    // length of 6 gives points at 0 and 3. The first point outside the player's
                    // view returns from the whole method, so units later in the enumeration are
                    // not activated on this call.
                    for (int vertex = 0; vertex < vertices.length; vertex += 3) {
                        if (!this.player.isInFieldOfView(vertices[vertex], vertices[vertex + 2])) {
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void removeInactive() {
        Enumeration e = this.entities.keys();
        while (e.hasMoreElements()) {
            Integer key = (Integer) e.nextElement();
            GameUnit actor = (GameUnit) this.entities.get(key);
            // onDestroy runs on every unit, player included; when loaded, only non-players leave
            // the table, so the player stays registered with its camera and inventory cleared
            // until update runs again.
            actor.onDestroy();
            if (Settings.getImpl().isLoaded()) {
                if (actor != this.player) {
                    this.entities.remove(key);
                }
            }
        }

        if (Settings.getImpl().isLoaded()) {
            return;
        }
        // Not loaded: the whole registry, player included, is dropped and the next spawn builds a
        // fresh table.
        this.entities = null;
    }
}
