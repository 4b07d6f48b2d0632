package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

/**
 * Holds the level: its world, its data and the wall boxes sorted into 20-unit cells from origin
 * (x, z). Cells are indexed [z][x]; an empty cell is null.
 */
public final class SceneManager {
    /** User ID of the level's wall meshes; the floor and other meshes are not walls. */
    public static final int WALL_ID = 2;
    private static SceneManager instance;
    public World world;
    public float[] origin;
    public Vector[][] cells;
    public int sessionId;
    private Level level;

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    /**
     * Loads the level's world on first use after a stop, and sorts its walls into cells.
     */
    public final World getWorld() throws IOException {
        if (world == null) {
            Object3D[] loaded = Loader.load("/res/level/level.m3g");
            for (int i = 0; i < loaded.length; i++) {
                if (loaded[i] instanceof World) {
                    world = (World) loaded[i];
                }
            }
            buildCells();
        }
        return world;
    }

    private void buildCells() {
        Vector walls = new Vector();
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < world.getChildCount(); i++) {
            Node node = world.getChild(i);
            if (node instanceof Mesh && node.getUserID() == WALL_ID) {
                BoundingBox box = new BoundingBox(ImageLoader.extractPositions((Mesh) node, world), (Mesh) node);
                walls.addElement(box);
                bounds[0] = Math.min(bounds[0], box.min[0]);
                bounds[1] = Math.min(bounds[1], box.min[2]);
                bounds[2] = Math.max(bounds[2], box.max[0]);
                bounds[3] = Math.max(bounds[3], box.max[2]);
            }
        }
        origin = new float[] {bounds[0], bounds[1]};
        cells = new Vector[cellOf(bounds[3], 1) + 1][cellOf(bounds[2], 0) + 1];
        for (int i = 0; i < walls.size(); i++) {
            BoundingBox box = (BoundingBox) walls.elementAt(i);
            for (int z = cellOf(box.min[2], 1); z <= cellOf(box.max[2], 1); z++) {
                for (int x = cellOf(box.min[0], 0); x <= cellOf(box.max[0], 0); x++) {
                    if (cells[z][x] == null) {
                        cells[z][x] = new Vector();
                    }
                    cells[z][x].addElement(box);
                }
            }
        }
    }

    private int cellOf(float value, int axis) {
        return (int) Math.floor((value - origin[axis]) / 20.0f);
    }

    public final Level getLevel() {
        if (level == null) {
            level = new Level("/res/level/level.txt");
        }
        return level;
    }

    /**
     * Runs once a frame, before the frame is drawn.
     */
    public final void update() {
        ItemEffects.getInstance().apply();
    }

    /**
     * Drops the world, its nodes detached, so the next game loads it again.
     */
    public final void stop() {
        if (world != null) {
            while (world.getChildCount() > 0) {
                world.removeChild(world.getChild(0));
            }
        }
        world = null;
        cells = null;
    }

    public static void restart() {
        instance = null;
    }

    /**
     * The viewport size; the level's background, where there is one, is cropped to it.
     */
    public final void setSize(int width, int height) {
        Background background = world.getBackground();
        if (background != null) {
            background.setCrop(background.getCropX(), background.getCropY(), width, height);
        }
    }
}
