// Stand-in for the phone's M3G (JSR-184) API: holds a real skeleton; no skinning (vertices used as-is).
package javax.microedition.m3g;

/** A mesh with a skeleton group; the skeleton's parent is this mesh. */
public class SkinnedMesh extends Mesh {
    private Group skeleton;

    public SkinnedMesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance,
            Group skeleton) {
        super(vertices, submesh, appearance);
        setSkeleton(skeleton);
    }

    public SkinnedMesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances,
            Group skeleton) {
        super(vertices, submeshes, appearances);
        setSkeleton(skeleton);
    }

    public Group getSkeleton() {
        return skeleton;
    }

    private void setSkeleton(Group skeleton) {
        if (skeleton == null || skeleton.parent != null || skeleton instanceof World) {
            throw new IllegalArgumentException("bad skeleton");
        }
        this.skeleton = skeleton;
        skeleton.parent = this;
    }

    Object3D[] references() {
        Object3D[] refs = super.references();
        Object3D[] all = new Object3D[refs.length + 1];
        System.arraycopy(refs, 0, all, 0, refs.length);
        all[refs.length] = skeleton;
        return all;
    }

    void duplicated() {
        super.duplicated();
        setSkeleton((Group) skeleton.duplicate());
    }
}
