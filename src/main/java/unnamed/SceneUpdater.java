package unnamed;

/**
 * Runs per-frame task lists against one camera. taskLists and notifyOwner are kept the same length
 * and grow together in addList.
 */
public final class SceneUpdater
{
    private Camera camera;
    private SceneNode sceneRoot;
    private TaskList[] taskLists;
    private boolean[] notifyOwner;
    private GameScreen owner;
    
    public SceneUpdater(final GameScreen owner) {
        super();
        this.camera = null;
        this.taskLists = new TaskList[1];
        this.taskLists[0] = new TaskList();
        (this.notifyOwner = new boolean[1])[0] = true;
        this.owner = owner;
    }
    
    public final void setCamera(final Camera camera) {
        this.camera = camera;
        this.sceneRoot = this.camera;
        // sceneRoot becomes the topmost ancestor of the camera.
        while (this.sceneRoot.parent != null) {
            this.sceneRoot = this.sceneRoot.parent;
        }
    }
    
    public final void draw(final SceneNode node) {
        if (node != null && this.taskLists != null && this.camera != null) {
            node.update(false);
            if (this.sceneRoot != null) {
                this.sceneRoot.update(false);
            }
            else {
                this.camera.update(false);
            }
            // Clearing the dirty flags before draw lets the traversal start fresh for this node
            // and for the scene root.
            node.draw(this.camera, this);
        }
    }
    
    /**
     * Each list is updated and rendered, then the owner is optionally notified, then the list is
     * cleared, so queued actors last exactly one update.
     */
    public final void update(final long time) {
        for (int i = 0; i < this.taskLists.length; ++i) {
            this.taskLists[i].update(time);
            this.taskLists[i].renderAll();
            if (this.notifyOwner[i]) {
                this.owner.update();
            }
            this.taskLists[i].clear();
        }
    }
    
    public final void addList(final boolean notify) {
        final TaskList[] lists = new TaskList[this.taskLists.length + 1];
        System.arraycopy(this.taskLists, 0, lists, 0, this.taskLists.length);
        lists[this.taskLists.length] = new TaskList();
        this.taskLists = lists;
        final boolean[] flags = new boolean[this.notifyOwner.length + 1];
        System.arraycopy(this.notifyOwner, 0, flags, 0, this.notifyOwner.length);
        flags[this.notifyOwner.length] = notify;
        this.notifyOwner = flags;
    }
    
    /**
     * slot must refer to a list that already exists; list 0 is always present.
     */
    public final void queue(final int slot, final Actor actor) {
        this.taskLists[slot].add(actor);
    }
    
    public final boolean isInView(final Vector3 point) {
        return this.camera.isInView(point);
    }
}
