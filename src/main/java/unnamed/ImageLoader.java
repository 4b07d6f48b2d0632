package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.World;

/**
 * Loads images for M3G and reads mesh vertices back.
 */
public final class ImageLoader {

    /**
     * Returns null, with the trace printed, when the image can't be read.
     */
    public static Image2D load(String name) {
        try {
            return new Image2D(Image2D.RGBA, Image.createImage(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Image2D[] loadFrames(String name, int count, int size) {
        return loadFrames(name, count, size, new Image[count]);
    }

    /**
     * Cuts count square frames of size pixels from the left of a horizontal strip; frames also
     * receives them as MIDP images.
     */
    public static Image2D[] loadFrames(String name, int count, int size, Image[] frames) {
        Image2D[] result = new Image2D[count];
        try {
            Image strip = Image.createImage(name);
            for (int i = 0; i < count; i++) {
                frames[i] = Image.createImage(strip, i * size, 0, size, size, 0);
                result[i] = new Image2D(Image2D.RGBA, frames[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The mesh's vertex positions in world coordinates, four floats a vertex (x, y, z, 1).
     */
    public static float[] extractPositions(Mesh mesh, World world) {
        float[] scaleBias = new float[4];
        VertexArray array = mesh.getVertexBuffer().getPositions(scaleBias);
        int count = array.getVertexCount();
        short[] values = new short[count * 3];
        array.get(0, count, values);
        float[] positions = new float[count * 4];
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 3; k++) {
                positions[i * 4 + k] = values[i * 3 + k] * scaleBias[0] + scaleBias[k + 1];
            }
            positions[i * 4 + 3] = 1.0f;
        }
        Transform transform = new Transform();
        mesh.getTransformTo(world, transform);
        transform.transform(positions);
        return positions;
    }
}
