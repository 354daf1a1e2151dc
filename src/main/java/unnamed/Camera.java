package unnamed;

// Camera node: keeps six frustum planes for visibility tests and projects
// points to the screen.
public abstract class Camera extends Node {
    public int[] planeDistances;
    public int scaleX;
    public int scaleY;
    public int screenWidth;
    public int screenHeight;

    public int fov;
    public int near;
    public int far;

    // Frustum plane normals in camera space, and the same turned into world space by update.
    public Vector3[] planeNormals;
    public Vector3[] worldNormals;
    // Inverse of worldMatrix: takes world space into camera space.
    public Matrix viewMatrix = new Matrix();

    public static Vector3 eyePoint = new Vector3();
    public static Vector3 nearPoint = new Vector3();
    public static Vector3 farPoint = new Vector3();

    public Camera(int screenWidth, int screenHeight, int fov, int near, int far) {
        this.planeNormals = new Vector3[6];
        this.worldNormals = new Vector3[6];

        for (int i = this.worldNormals.length - 1; i >= 0; i--) {
            this.worldNormals[i] = new Vector3();
        }

        this.planeDistances = new int[6];
        // Planes 0 and 1 face along -Z and +Z for near and far; the other four depend on the field
        // of view set in setPerspective.
        this.planeNormals[0] = new Vector3(0, 0, -4096);
        this.planeNormals[1] = new Vector3(0, 0, 4096);
        this.planeNormals[2] = new Vector3();
        this.planeNormals[3] = new Vector3();
        this.planeNormals[4] = new Vector3();
        this.planeNormals[5] = new Vector3();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        setPerspective(fov, near, far);
    }

    /**
     * The copy gets its own Vector3 planes, so its setPerspective and update leave the source's
     * alone.
     */
    public Camera(Camera source) {
        super(source);
        this.fov = source.fov;
        this.near = source.near;
        this.far = source.far;
        this.worldNormals = new Vector3[source.worldNormals.length];
        this.planeNormals = new Vector3[source.planeNormals.length];
        this.planeDistances = new int[source.planeDistances.length];
        for (int i = this.worldNormals.length - 1; i >= 0; i--) {
            (this.worldNormals[i] = new Vector3()).set(source.worldNormals[i]);
            (this.planeNormals[i] = new Vector3()).set(source.planeNormals[i]);
        }
        System.arraycopy(source.planeDistances, 0, this.planeDistances, 0, source.planeDistances.length);
        this.scaleX = source.scaleX;
        this.scaleY = source.scaleY;
        this.screenWidth = source.screenWidth;
        this.screenHeight = source.screenHeight;
    }

    public final void update(boolean force) {
        if (super.changed || force) {
            if (parent != null) {
                this.worldMatrix = parent.worldMatrix.multiply(this.localMatrix, this.worldMatrix);
            } else {
                this.worldMatrix.set(super.localMatrix);
            }
            this.viewMatrix.setInverse(this.worldMatrix);

            worldNormals = this.worldMatrix.rotate(this.planeNormals, this.worldNormals);

            // Because the scratch vectors are static, all cameras share them; this step is not
            // reentrant.
            eyePoint = this.worldMatrix.getPosition(Camera.eyePoint);
            nearPoint = this.worldMatrix.getZAxis(Camera.nearPoint);
            farPoint.set(Camera.nearPoint);

            // Near and far plane distances are offset from the camera position by near and
            // far along the view direction.
            nearPoint.scale(-near);
            farPoint.scale(-far);
            nearPoint.add(Camera.eyePoint);
            farPoint.add(Camera.eyePoint);

            this.planeDistances[0] = Camera.nearPoint.dot(this.worldNormals[0]);
            this.planeDistances[1] = Camera.farPoint.dot(this.worldNormals[1]);
            this.planeDistances[2] = Camera.eyePoint.dot(this.worldNormals[2]);
            this.planeDistances[3] = Camera.eyePoint.dot(this.worldNormals[3]);
            this.planeDistances[4] = Camera.eyePoint.dot(this.worldNormals[4]);
            this.planeDistances[5] = Camera.eyePoint.dot(this.worldNormals[5]);

            // Clears both flags, so a later markDirty is needed before any further recompute.
            super.changed = false;
            super.needsUpdate = false;
        }
    }

    public void setPerspective(int fov, int near, int far) {
        this.fov = fov;
        this.near = near;
        this.far = far;

        // fov is the full field-of-view angle; the side planes use half of it, and scaleX =
        // tan(half) in 4096 fixed point.
        int sinHalf = MathUtil.sin(fov >> 1);
        int cosHalf = MathUtil.cos(fov >> 1);

        this.planeNormals[2].set(cosHalf, 0, -sinHalf);
        this.planeNormals[3].set(-cosHalf, 0, -sinHalf);
        this.planeNormals[4].set(0, -cosHalf, -sinHalf);
        this.planeNormals[5].set(0, cosHalf, -sinHalf);

        // cosHalf of 0, meaning a 180-degree field of view, causes a division by zero here.
        this.scaleX = (sinHalf << 12) / cosHalf;
        // scaleY takes the aspect ratio into account; with 240x320, (240 << 12) / 320 = 3072, or
        // 0.75 in fixed point.
        this.scaleY = this.scaleX * ((this.screenWidth << 12) / this.screenHeight) >> 12;
    }

    // Transform point into camera space and return true if it projects within the screen bounds.
    public final boolean isInView(Vector3 point) {
        // toLocal may change the caller's vector, whose x and y are overwritten with screen
        // coordinates below.
        if ((point = super.worldMatrix.toLocal(point)).z > this.near) {
            return false;
        }

        int xExtent = (this.scaleY * point.z) >> 12;
        int yExtent = (this.scaleX * point.z) >> 12;

        // A zero divisor means the point is at the eye plane and cannot be projected.
        if (xExtent == 0 || yExtent == 0) {
            return false;
        }

        // X is mirrored, and both axes are centred on the screen middle.
        point.x = -(((point.x << 11) / xExtent * this.screenWidth) >> 12) + (this.screenWidth >> 1);
        point.y = ((point.y << 11) / yExtent * this.screenHeight >> 12) + (this.screenHeight >> 1);

        if (point.x < 0 || point.y < 0 || point.x >= this.screenWidth || point.y >= this.screenHeight) {
            return false;
        } else {
            return true;
        }
    }

    // Classify bounds against the six frustum planes.
    // Distance below -radius = outside (0); within radius = straddling (1); otherwise inside (2).
    public final byte classify(Bounds bounds) {
        byte result = 2;
        for (int i = 5; i >= 0; i--) {
            int distance;
            if ((distance = bounds.center.dot(this.worldNormals[i]) - this.planeDistances[i]) < -bounds.radius) {
                return 0;
            }

            if (MathUtil.abs(distance) < bounds.radius) {
                result = 1;
            }
        }
        return result;
    }

    public final void draw(Camera camera, SceneUpdater sceneUpdater) {
    }

    public final void drawOverlay(Camera camera, SceneUpdater sceneUpdater) {
    }

    /**
     * The concrete camera type is CameraLayer.
     */
    public static Camera create(int screenWidth, int screenHeight, int fov, int near, int far) {
        return new CameraLayer(screenWidth, screenHeight, fov, near, far);
    }
}
