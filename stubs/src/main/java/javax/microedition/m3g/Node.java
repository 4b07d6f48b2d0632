// Stand-in for the phone's M3G (JSR-184) API: hierarchy, flags and getTransformTo are real; alignment does nothing.
package javax.microedition.m3g;

/** A scene graph node. */
public abstract class Node extends Transformable {
    public static final int NONE = 144;
    public static final int ORIGIN = 145;
    public static final int X_AXIS = 146;
    public static final int Y_AXIS = 147;
    public static final int Z_AXIS = 148;

    Node parent;
    private boolean renderingEnabled = true;
    private boolean pickingEnabled = true;
    private int scope = -1;

    public Node getParent() {
        return parent;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public void setPickingEnable(boolean enable) {
        pickingEnabled = enable;
    }

    public boolean isPickingEnabled() {
        return pickingEnabled;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getScope() {
        return scope;
    }

    /** Ignored: nothing is drawn, so alignment has no visible effect. */
    public void setAlignment(Node zRef, int zTarget, Node yRef, int yTarget) {
    }

    /** Leaves the node as it is. */
    public void align(Node reference) {
    }

    /**
     * Stores in transform the mapping from this node's coordinates to target's coordinates.
     * Returns false when the two nodes are not in the same tree.
     */
    public boolean getTransformTo(Node target, Transform transform) {
        Transform mine = new Transform();
        Transform theirs = new Transform();
        if (root(this, mine) != root(target, theirs)) {
            return false;
        }
        theirs.invert();
        theirs.postMultiply(mine);
        transform.set(theirs);
        return true;
    }

    /** Stores the node-to-root transform in toRoot and returns the root. */
    private static Node root(Node node, Transform toRoot) {
        Transform composite = new Transform();
        toRoot.setIdentity();
        while (node.parent != null) {
            node.getCompositeTransform(composite);
            composite.postMultiply(toRoot);
            toRoot.set(composite);
            node = node.parent;
        }
        return node;
    }

    void duplicated() {
        super.duplicated();
        parent = null;
    }
}
