/*
 * Base of the scene graph. Each node holds a local matrix relative to its parent, a world matrix,
 * bounds, and two dirty flags. The transform setters change the local matrix, set changed, and
 * call markDirty, which sets needsUpdate on this node and on every ancestor. Subclasses rebuild
 * the world matrix in update. Camera's update, for example, clears both flags once its matrices
 * are rebuilt. Animation methods are empty defaults here.
 */
package unnamed;

// Abstract scene graph node with local and world matrices, bounds and a parent link.
public abstract class SceneNode {
    // Time units per animation frame.
    public byte frameTime = 32;

    public boolean visible;
    /**
     * Set when this node's own local transform has changed since its last update.
     */
    public boolean changed;
    /**
     * Set by markDirty on this node and every ancestor, so a change deep in the tree is seen from
     * the root.
     */
    public boolean needsUpdate;

    public NodeGroup parent;
    public SceneNode next;

    public Matrix localMatrix;
    public Matrix worldMatrix;
    public Bounds bounds;

    /**
     * New nodes start with both flags set, so the first update builds their world matrix.
     */
    public SceneNode() {
        this.parent = null;
        this.visible = true;
        this.localMatrix = new Matrix();
        this.worldMatrix = new Matrix();
        this.bounds = new Bounds();
        this.changed = true;
        this.needsUpdate = true;
    }

    // Copy constructor: copies visibility, local matrix and bounds.
    public SceneNode(SceneNode source) {
        // The copy is not attached to any parent and gets a fresh world matrix. That is why both
        // flags are set: its world matrix must be built by update.
        this.parent = null;
        this.visible = source.visible;
        this.localMatrix = new Matrix(source.localMatrix);
        this.worldMatrix = new Matrix();
        this.bounds = new Bounds(source.bounds);
        this.changed = true;
        this.needsUpdate = true;
    }

    /**
     * Walks up the parent links until it reaches a node with no parent.
     */
    public final void markDirty() {
        needsUpdate = true;
        if (parent != null) {
            parent.markDirty();
        }
    }

    /**
     * Every local transform change sets changed and marks the ancestors; update then rebuilds
     * the world matrix.
     */
    public final void translate(int x, int y, int z) {
        this.localMatrix.translate(x, y, z);
        this.changed = true;
        this.markDirty();
    }

    public final void setPosition(int x, int y, int z) {
        this.localMatrix.setPosition(x, y, z);
        this.changed = true;
        this.markDirty();
    }

    public final void setRotation(int x, int y, int z) {
        this.localMatrix.setRotation(x, y, z);
        this.changed = true;
        this.markDirty();
    }

    public final void setScale(int x, int y, int z) {
        this.localMatrix.setScale(x, y, z);
        this.changed = true;
        this.markDirty();
    }

    public final void setTransform(Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
        this.localMatrix.set(xAxis, yAxis, zAxis);
        this.changed = true;
        this.markDirty();
    }

    /**
     * Uses the world matrix, which is only current after update has run.
     */
    public final Vector3 getWorldPosition(Vector3 out) {
        return this.worldMatrix.getPosition(out);
    }

    public final Vector3 getLocalPosition(Vector3 out) {
        return this.localMatrix.getPosition(out);
    }

    /**
     * Reads the local translation, relative to the parent, not the world position.
     */
    public final int getX() {
        return this.localMatrix.translateX;
    }

    public final int getY() {
        return this.localMatrix.translateY;
    }

    public final int getZ() {
        return this.localMatrix.translateZ;
    }

    /**
     * The animation methods here do nothing, and isPlaying reports false. Subclasses with
     * animation override them.
     */
    public void setFrameRange(int start, int end) {
    }

    public void setLoopMode(byte loopMode) {
    }

    public void stop() {
    }

    public boolean isPlaying() {
        return false;
    }

    public final int getScaleX() {
        return this.localMatrix.scaleX;
    }

    public final int getScaleY() {
        return this.localMatrix.scaleY;
    }

    public final int getScaleZ() {
        return this.localMatrix.scaleZ;
    }

    /**
     * Starts the indent call with empty text at depth 0.
     */
    public String toString() {
        return indent("", 0);
    }

    public abstract String indent(String text, int depth);

    // Updates the world matrix when changed or forced.
    public abstract void update(boolean force);

    public abstract void draw(Camera camera, SceneUpdater owner);

    public abstract void drawOverlay(Camera camera, SceneUpdater owner);

    /**
     * Each subclass returns its own copy. The copy constructor above shows a copy starts with no
     * parent.
     */
    public abstract SceneNode duplicate();
}
