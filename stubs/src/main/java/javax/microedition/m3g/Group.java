// Stand-in for the phone's M3G (JSR-184) API: children and ray picking against meshes are real.
package javax.microedition.m3g;

import java.util.Vector;

/** A node holding child nodes. */
public class Group extends Node {
    private Vector children = new Vector();

    public void addChild(Node child) {
        // A null child gives IllegalArgumentException in this stub, unlike JSR-184, which throws
        // NullPointerException. The stub also only rejects a child that is this group itself, so
        // adding the parentless root of this group's own tree is not refused, whereas JSR-184
        // rejects any ancestor.
        if (child == null || child == this || child.parent != null || child instanceof World) {
            throw new IllegalArgumentException("cannot add this child");
        }
        children.addElement(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    /**
     * Picks with a ray given in this group's coordinates; the distance is in units of the
     * direction vector. Returns true and fills ri on a hit.
     */
    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz,
            RayIntersection ri) {
        float[] ray = { ox, oy, oz, dx, dy, dz };
        RayIntersection best = new RayIntersection();
        best.distance = Float.MAX_VALUE;
        pickChildren(this, scope, ray, best);
        if (best.intersected == null) {
            return false;
        }
        if (ri != null) {
            ri.intersected = best.intersected;
            ri.distance = best.distance;
            System.arraycopy(ray, 0, ri.ray, 0, 6);
            System.arraycopy(best.normal, 0, ri.normal, 0, 3);
        }
        return true;
    }

    /** Picks through viewport point (x, y) in [0, 1] of the camera's perspective view. */
    public boolean pick(int scope, float x, float y, Camera camera, RayIntersection ri) {
        Transform toGroup = new Transform();
        if (!camera.getTransformTo(this, toGroup)) {
            throw new IllegalStateException("camera is not in this group's scene");
        }
        float h = (float) Math.tan(Math.toRadians(camera.fovy / 2.0f));
        float[] v = { 0, 0, 0, 1, (2 * x - 1) * h * camera.aspect, (1 - 2 * y) * h, -1, 0 };
        toGroup.transform(v);
        return pick(scope, v[0], v[1], v[2], v[4], v[5], v[6], ri);
    }

    private void pickChildren(Group group, int scope, float[] ray, RayIntersection best) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Node node = group.getChild(i);
            if (!node.isRenderingEnabled() || !node.isPickingEnabled()) {
                continue;
            }
            if (node instanceof Group) {
                pickChildren((Group) node, scope, ray, best);
            } else if (node instanceof Mesh && (scope & node.getScope()) != 0) {
                pickMesh((Mesh) node, ray, best);
            }
        }
    }

    private void pickMesh(Mesh mesh, float[] ray, RayIntersection best) {
        float[] scaleBias = new float[4];
        VertexArray positions = mesh.getVertexBuffer().getPositions(scaleBias);
        Transform toGroup = new Transform();
        if (positions == null || !mesh.getTransformTo(this, toGroup)) {
            return;
        }
        int n = positions.getVertexCount();
        float[] p = new float[n * 4];
        float[] raw = positions.floats(0, n);
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < 3; c++) {
                p[i * 4 + c] = raw[i * 3 + c] * scaleBias[0] + scaleBias[1 + c];
            }
            p[i * 4 + 3] = 1.0f;
        }
        toGroup.transform(p);
        for (int s = 0; s < mesh.getSubmeshCount(); s++) {
            IndexBuffer buffer = mesh.getIndexBuffer(s);
            int[] tri = new int[buffer.getIndexCount()];
            buffer.getIndices(tri);
            for (int t = 0; t + 2 < tri.length; t += 3) {
                float[] tuv = intersect(ray, p, tri[t] * 4, tri[t + 1] * 4, tri[t + 2] * 4);
                if (tuv != null && tuv[0] > 0 && tuv[0] < best.distance) {
                    best.intersected = mesh;
                    best.distance = tuv[0];
                    meshNormal(mesh, tri[t], tri[t + 1], tri[t + 2], tuv[1], tuv[2], best.normal);
                }
            }
        }
    }

    /** Moller-Trumbore, both faces; returns {t, u, v} or null. */
    private static float[] intersect(float[] ray, float[] p, int a, int b, int c) {
        final float eps = 1e-5f;
        float e1x = p[b] - p[a], e1y = p[b + 1] - p[a + 1], e1z = p[b + 2] - p[a + 2];
        float e2x = p[c] - p[a], e2y = p[c + 1] - p[a + 1], e2z = p[c + 2] - p[a + 2];
        float px = ray[4] * e2z - ray[5] * e2y;
        float py = ray[5] * e2x - ray[3] * e2z;
        float pz = ray[3] * e2y - ray[4] * e2x;
        float det = e1x * px + e1y * py + e1z * pz;
        if (det == 0.0f) {
            return null;
        }
        float inv = 1.0f / det;
        float sx = ray[0] - p[a], sy = ray[1] - p[a + 1], sz = ray[2] - p[a + 2];
        float u = (sx * px + sy * py + sz * pz) * inv;
        if (u < -eps || u > 1 + eps) {
            return null;
        }
        float qx = sy * e1z - sz * e1y;
        float qy = sz * e1x - sx * e1z;
        float qz = sx * e1y - sy * e1x;
        float v = (ray[3] * qx + ray[4] * qy + ray[5] * qz) * inv;
        if (v < -eps || u + v > 1 + eps) {
            return null;
        }
        return new float[] { (e2x * qx + e2y * qy + e2z * qz) * inv, u, v };
    }

    /** Interpolated unit normal in the mesh's own coordinates, (0, 0, 1) without normals. */
    private static void meshNormal(Mesh mesh, int a, int b, int c, float u, float v, float[] out) {
        VertexArray normals = mesh.getVertexBuffer().getNormals();
        out[0] = 0;
        out[1] = 0;
        out[2] = 1;
        if (normals == null) {
            return;
        }
        float unit = normals.getComponentType() == 1 ? 127.0f : 32767.0f;
        float[] na = normals.floats(a, 1);
        float[] nb = normals.floats(b, 1);
        float[] nc = normals.floats(c, 1);
        float[] n = new float[3];
        for (int i = 0; i < 3; i++) {
            n[i] = ((1 - u - v) * na[i] + u * nb[i] + v * nc[i]) / unit;
        }
        float len = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
        if (len > 0) {
            for (int i = 0; i < 3; i++) {
                out[i] = n[i] / len;
            }
        }
    }

    Object3D[] references() {
        Object3D[] refs = new Object3D[children.size()];
        children.copyInto(refs);
        return refs;
    }

    void duplicated() {
        super.duplicated();
        Vector old = children;
        children = new Vector();
        for (int i = 0; i < old.size(); i++) {
            addChild((Node) ((Node) old.elementAt(i)).duplicate());
        }
    }
}
