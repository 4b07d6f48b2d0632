// Stand-in for the phone's M3G (JSR-184) API: index data is real (read back by picking).
package javax.microedition.m3g;

/** Vertex indices of rendering primitives. */
public abstract class IndexBuffer extends Object3D {
    /** The number of indices getIndices returns (3 per triangle). */
    public abstract int getIndexCount();

    /** Stores the primitives as a triangle list, 3 indices per triangle. */
    public abstract void getIndices(int[] indices);
}
