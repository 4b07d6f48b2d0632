// Stand-in for the phone's M3G (JSR-184) API: holds real positions, normals and texture coordinates.
package javax.microedition.m3g;

/** Binds vertex arrays together, with scale and bias for positions and texture coordinates. */
public class VertexBuffer extends Object3D {
    private static final int MAX_TEXTURES = 8;

    private VertexArray positions;
    private float[] positionScaleBias = { 1, 0, 0, 0 };
    private VertexArray normals;
    private VertexArray[] texCoords = new VertexArray[MAX_TEXTURES];
    private float[][] texScaleBias = new float[MAX_TEXTURES][];

    /** bias null means zero bias. */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScaleBias = scaleBias(scale, bias);
    }

    /** Fills scaleBias (scale, bias x, y, z) when it is not null. */
    public VertexArray getPositions(float[] scaleBias) {
        if (scaleBias != null) {
            System.arraycopy(positionScaleBias, 0, scaleBias, 0, 4);
        }
        return positions;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public VertexArray getNormals() {
        return normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        texScaleBias[index] = scaleBias(scale, bias);
    }

    public VertexArray getTexCoords(int index, float[] scaleBias) {
        if (scaleBias != null && texScaleBias[index] != null) {
            System.arraycopy(texScaleBias[index], 0, scaleBias, 0, 4);
        }
        return texCoords[index];
    }

    public int getVertexCount() {
        return positions == null ? 0 : positions.getVertexCount();
    }

    private static float[] scaleBias(float scale, float[] bias) {
        float[] sb = { scale, 0, 0, 0 };
        for (int i = 0; bias != null && i < bias.length && i < 3; i++) {
            sb[i + 1] = bias[i];
        }
        return sb;
    }

    Object3D[] references() {
        Object3D[] refs = new Object3D[2 + MAX_TEXTURES];
        refs[0] = positions;
        refs[1] = normals;
        System.arraycopy(texCoords, 0, refs, 2, MAX_TEXTURES);
        return refs;
    }

    void duplicated() {
        super.duplicated();
        texCoords = (VertexArray[]) texCoords.clone();
        texScaleBias = (float[][]) texScaleBias.clone();
    }
}
