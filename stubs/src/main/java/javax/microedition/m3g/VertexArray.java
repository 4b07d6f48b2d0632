// Stand-in for the phone's M3G (JSR-184) API: a real array of byte or short vertex components.
package javax.microedition.m3g;

/** Per-vertex data: numComponents values of 1 (byte) or 2 (short) bytes per vertex. */
public class VertexArray extends Object3D {
    private final int vertexCount;
    private final int componentCount;
    private final int componentSize;
    private short[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        if (componentSize != 1 && componentSize != 2) {
            throw new IllegalArgumentException("componentSize must be 1 or 2");
        }
        this.vertexCount = numVertices;
        this.componentCount = numComponents;
        this.componentSize = componentSize;
        this.values = new short[numVertices * numComponents];
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getComponentCount() {
        return componentCount;
    }

    /** 1 for byte components, 2 for short components. */
    public int getComponentType() {
        return componentSize;
    }

    public void set(int firstVertex, int numVertices, short[] src) {
        System.arraycopy(src, 0, values, firstVertex * componentCount, numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] src) {
        int start = firstVertex * componentCount;
        for (int i = 0; i < numVertices * componentCount; i++) {
            values[start + i] = src[i];
        }
    }

    public void get(int firstVertex, int numVertices, short[] dst) {
        System.arraycopy(values, firstVertex * componentCount, dst, 0, numVertices * componentCount);
    }

    public void get(int firstVertex, int numVertices, byte[] dst) {
        int start = firstVertex * componentCount;
        for (int i = 0; i < numVertices * componentCount; i++) {
            dst[i] = (byte) values[start + i];
        }
    }

    /** The raw component values of the given vertices as floats. */
    float[] floats(int firstVertex, int numVertices) {
        float[] out = new float[numVertices * componentCount];
        for (int i = 0; i < out.length; i++) {
            out[i] = values[firstVertex * componentCount + i];
        }
        return out;
    }

    void duplicated() {
        super.duplicated();
        values = (short[]) values.clone();
    }
}
