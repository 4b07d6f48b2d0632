// Stand-in for the phone's M3G (JSR-184) API: real geometry (used by picking); never drawn.
package javax.microedition.m3g;

/** A node made of a vertex buffer and submeshes (index buffer plus appearance). */
public class Mesh extends Node {
    private VertexBuffer vertices;
    private IndexBuffer[] submeshes;
    private Appearance[] appearances;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this(vertices, new IndexBuffer[] { submesh }, new Appearance[] { appearance });
    }

    /**
     * This stub checks no arguments. JSR-184 rejects a null vertex buffer, a null or empty submesh
     * array, and null submesh elements.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
        this.vertices = vertices;
        this.submeshes = (IndexBuffer[]) submeshes.clone();
        this.appearances = new Appearance[submeshes.length];
        if (appearances != null) {
            System.arraycopy(appearances, 0, this.appearances, 0, submeshes.length);
        }
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }

    public IndexBuffer getIndexBuffer(int index) {
        return submeshes[index];
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }

    public int getSubmeshCount() {
        return submeshes.length;
    }

    Object3D[] references() {
        Object3D[] refs = new Object3D[1 + 2 * submeshes.length];
        refs[0] = vertices;
        System.arraycopy(submeshes, 0, refs, 1, submeshes.length);
        System.arraycopy(appearances, 0, refs, 1 + submeshes.length, submeshes.length);
        return refs;
    }

    void duplicated() {
        super.duplicated();
        submeshes = (IndexBuffer[]) submeshes.clone();
        appearances = (Appearance[]) appearances.clone();
    }
}
