package unnamed;

// Builds the end node's orientation from the direction between the two nodes;
// the optional vector serves as the up hint.
public final class Composite {
    public Node2 start;
    public Node2 end;
    public Node2 first;
    public Vector3 transform;
    public boolean dirty;

    public static Vector3 matrixModel;
    public static Vector3 matrixView;
    public static Vector3 matrixProj;

    public Composite(Node2 start, Node2 end) {
        this(start, end, null);
    }

    /**
     * The up hint is normalized once here, so callers can pass a vector of any length.
     */
    private Composite(Node2 start, Node2 end, Vector3 transform) {
        this.start = start;
        this.end = end;
        this.dirty = true;
        this.transform = transform;

        if (this.transform != null) {
            this.transform.normalize();
        }

        // These three vectors are shared scratch space for all instances, so update is not
        // reentrant.
        if (Composite.matrixModel == null) {
            Composite.matrixModel = new Vector3();
        }
        if (Composite.matrixView == null) {
            Composite.matrixView = new Vector3();
        }
        if (Composite.matrixProj == null) {
            Composite.matrixProj = new Vector3();
        }

        // Walk up parent chain from start to find root (subtree start).
        if (this.start != null) {
            this.first = this.start;
            while (this.first.parent != null) {
                this.first = this.first.parent;
            }
        }

        // Walk up from end - if we reach the same root as start, clear 'first'
        // so update() does not refresh it separately.
        Node2 root = this.end;
        // end must have a parent; update also dereferences end.parent.
        while (root.parent != null) {
            root = root.parent;
        }
        if (root == this.first) {
            this.first = null;
        }
    }

    public final void update() {
        if (this.dirty && this.start != null) {
            // Refresh the root of the start node's tree.
            if (this.first != null) {
                // Brings start's separate tree up to date so its world point is current; a shared
                // tree is assumed to update itself.
                this.first.setDirty(false);
            }

            Composite.matrixModel = this.start.getWorldPosition(Composite.matrixModel);

            // Transform into end's parent space.
            Composite.matrixModel = this.end.parent.worldMatrix.toLocal(Composite.matrixModel);

            // Build look-at direction.
            Composite.matrixView = this.end.getLocalPosition(Composite.matrixView);
            Composite.matrixView.subtract(Composite.matrixModel);
            Composite.matrixView.normalize();

            if (this.transform != null) {
                Composite.matrixProj.set(this.transform);
            } else {
                // Defaults to the +Y axis in 4096 fixed-point units.
                Composite.matrixProj.set(0, 4096, 0);
            }

            // Build orthogonal basis from view and transform vectors.
            Composite.matrixModel = Composite.matrixProj.cross(Composite.matrixView, Composite.matrixModel);
            Composite.matrixModel.normalize();
            if (this.transform != null) {
                Composite.matrixView = Composite.matrixModel.cross(Composite.matrixProj, Composite.matrixView);
            } else {
                Composite.matrixProj = Composite.matrixView.cross(Composite.matrixModel, Composite.matrixProj);
            }

            this.end.setTransform(Composite.matrixModel, Composite.matrixProj, Composite.matrixView);
        }
    }

    public final boolean isDirty() {
        return this.dirty;
    }
}
