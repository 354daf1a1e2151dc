package unnamed;

// Turns the viewer node to face the target node;
// the optional vector serves as the up hint.
public final class LookAt {
    public SceneNode target;
    public SceneNode viewer;
    public SceneNode targetRoot;
    public Vector3 up;
    /**
     * While false, update leaves the viewer untouched.
     */
    public boolean active;

    // The basis built by update; axisX holds the target's position until the basis is built.
    public static Vector3 axisX;
    public static Vector3 axisZ;
    public static Vector3 axisY;

    public LookAt(SceneNode target, SceneNode viewer) {
        // Without an up hint, update keeps the view direction as Z and rebuilds Y from it.
        this(target, viewer, null);
    }

    /**
     * The up hint is normalized once here, so callers can pass a vector of any length.
     */
    private LookAt(SceneNode target, SceneNode viewer, Vector3 up) {
        this.target = target;
        this.viewer = viewer;
        this.active = true;
        this.up = up;

        if (this.up != null) {
            this.up.normalize();
        }

        // These three vectors are shared scratch space for all instances, so update is not
        // reentrant.
        if (LookAt.axisX == null) {
            LookAt.axisX = new Vector3();
        }
        if (LookAt.axisZ == null) {
            LookAt.axisZ = new Vector3();
        }
        if (LookAt.axisY == null) {
            LookAt.axisY = new Vector3();
        }

        // Walk up parent chain from target to find its root.
        if (this.target != null) {
            // targetRoot is the top of the target's tree, kept only when it differs from the
            // viewer's tree.
            this.targetRoot = this.target;
            while (this.targetRoot.parent != null) {
                this.targetRoot = this.targetRoot.parent;
            }
        }

        // Walk up from viewer - if we reach the same root as target, clear targetRoot
        // so update() does not refresh it separately.
        SceneNode root = this.viewer;
        // viewer must have a parent; update also dereferences viewer.parent.
        while (root.parent != null) {
            root = root.parent;
        }
        if (root == this.targetRoot) {
            this.targetRoot = null;
        }
    }

    public final void update() {
        if (this.active && this.target != null) {
            // Refresh the root of the target node's tree.
            if (this.targetRoot != null) {
                // Brings target's separate tree up to date so its world point is current; a shared
                // tree is assumed to update itself.
                this.targetRoot.update(false);
            }

            LookAt.axisX = this.target.getWorldPosition(LookAt.axisX);

            // Transform into viewer's parent space.
            LookAt.axisX = this.viewer.parent.worldMatrix.toLocal(LookAt.axisX);

            // Build look-at direction.
            LookAt.axisZ = this.viewer.getLocalPosition(LookAt.axisZ);
            // Z points from the target toward the viewer, as viewer position minus target
            // position.
            LookAt.axisZ.subtract(LookAt.axisX);
            LookAt.axisZ.normalize();

            if (this.up != null) {
                LookAt.axisY.set(this.up);
            } else {
                // Defaults to the +Y axis in 4096 fixed-point units.
                LookAt.axisY.set(0, 4096, 0);
            }

            // Build orthogonal basis from the view direction and the up vector.
            LookAt.axisX = LookAt.axisY.cross(LookAt.axisZ, LookAt.axisX);
            LookAt.axisX.normalize();
            // With a hint, Y stays the hint and Z is rebuilt as X × Y. Without one, Z stays the
            // view direction and Y becomes Z × X.
            if (this.up != null) {
                LookAt.axisZ = LookAt.axisX.cross(LookAt.axisY, LookAt.axisZ);
            } else {
                LookAt.axisY = LookAt.axisZ.cross(LookAt.axisX, LookAt.axisY);
            }

            // The three vectors become the columns of the viewer's rotation.
            this.viewer.setTransform(LookAt.axisX, LookAt.axisY, LookAt.axisZ);
        }
    }

    public final boolean isActive() {
        return this.active;
    }
}
