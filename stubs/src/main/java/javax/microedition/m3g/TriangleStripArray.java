// Stand-in for the phone's M3G (JSR-184) API: real triangle strips (read back by picking).
package javax.microedition.m3g;

/** Triangle strips with explicit or implicit (consecutive) indices. */
public class TriangleStripArray extends IndexBuffer {
    private final int[] indices;
    private final int[] stripLengths;

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this.indices = (int[]) indices.clone();
        this.stripLengths = (int[]) stripLengths.clone();
    }

    /** Strips over consecutive vertices starting at firstIndex. */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        int total = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            total += stripLengths[i];
        }
        this.indices = new int[total];
        for (int i = 0; i < total; i++) {
            indices[i] = firstIndex + i;
        }
        this.stripLengths = (int[]) stripLengths.clone();
    }

    public int getIndexCount() {
        int count = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            count += 3 * Math.max(0, stripLengths[i] - 2);
        }
        return count;
    }

    /** A strip i0, i1, i2, i3 gives triangles (i0, i1, i2) and (i1, i2, i3). */
    public void getIndices(int[] out) {
        int start = 0;
        int k = 0;
        for (int s = 0; s < stripLengths.length; s++) {
            for (int i = start; i + 2 < start + stripLengths[s]; i++) {
                out[k++] = indices[i];
                out[k++] = indices[i + 1];
                out[k++] = indices[i + 2];
            }
            start += stripLengths[s];
        }
    }
}
