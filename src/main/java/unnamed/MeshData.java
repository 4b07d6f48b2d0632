package unnamed;

/**
 * Mesh descriptor holding vertex and index arrays,
 * two strings and a flag.
 */
public final class MeshData {
    /**
     * Plain holder. The constructor sets nothing, so every field starts null or false.
     */
    public float[] vertices;
    public int[] normals;
    public int[] indices;
    public String texturePath;
    public boolean hasAlpha;
    public String name;

    public MeshData() {
    }
}
