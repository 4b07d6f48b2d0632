// Stand-in for the phone's M3G (JSR-184) API: user IDs, user objects, find and duplicate are real.
package javax.microedition.m3g;

/** Base class of every scene object. */
public abstract class Object3D implements Cloneable {
    private int userID;
    private Object userObject;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /** Returns this object or the first referenced descendant with the given user ID, else null. */
    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        Object3D[] refs = references();
        for (int i = 0; i < refs.length; i++) {
            Object3D found = refs[i] == null ? null : refs[i].find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Returns a copy of this object; subclasses fix up what must not be shared. */
    public Object3D duplicate() {
        try {
            Object3D copy = (Object3D) clone();
            copy.duplicated();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e.toString());
        }
    }

    /** Nothing is animated in the stand-in. */
    public int animate(int worldTime) {
        return 0;
    }

    /** The objects this one refers to, searched by find. */
    Object3D[] references() {
        return new Object3D[0];
    }

    /** Called on a fresh shallow copy made by duplicate. */
    void duplicated() {
    }
}
