package unnamed;

// Camera node: keeps six frustum planes for visibility tests and projects
// points to the screen.
public abstract class Camera extends Node {
    public int[] screenCoords;
    public int scaleX;
    public int scaleY;
    public int screenWidth;
    public int screenHeight;

    public int offsetX;
    public int offsetY;
    public int offsetZ;

    // Projection setup.
    public Vector3[] fixedPoints;
    public Vector3[] viewPoints;
    // Inverse of worldMatrix: takes world space into camera space.
    public Matrix viewMatrix = new Matrix();

    public static Vector3 scratchA = new Vector3();
    public static Vector3 scratchB = new Vector3();
    public static Vector3 scratchC = new Vector3();

    public Camera(int screenWidth, int screenHeight, int offsetX, int offsetY, int offsetZ) {
        this.fixedPoints = new Vector3[6];
        this.viewPoints = new Vector3[6];

        for (int i = this.viewPoints.length - 1; i >= 0; i--) {
            this.viewPoints[i] = new Vector3();
        }

        this.screenCoords = new int[6];
        // Planes 0 and 1 face along -Z and +Z for near and far; the other four depend on the field
        // of view set in setOffset.
        this.fixedPoints[0] = new Vector3(0, 0, -4096);
        this.fixedPoints[1] = new Vector3(0, 0, 4096);
        this.fixedPoints[2] = new Vector3();
        this.fixedPoints[3] = new Vector3();
        this.fixedPoints[4] = new Vector3();
        this.fixedPoints[5] = new Vector3();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        setOffset(offsetX, offsetY, offsetZ);
    }

    /**
     * The copy gets its own Vector3 planes, so its setOffset and setDirty leave the source's alone.
     */
    public Camera(Camera source) {
        super(source);
        this.offsetX = source.offsetX;
        this.offsetY = source.offsetY;
        this.offsetZ = source.offsetZ;
        this.viewPoints = new Vector3[source.viewPoints.length];
        this.fixedPoints = new Vector3[source.fixedPoints.length];
        this.screenCoords = new int[source.screenCoords.length];
        for (int i = this.viewPoints.length - 1; i >= 0; i--) {
            (this.viewPoints[i] = new Vector3()).set(source.viewPoints[i]);
            (this.fixedPoints[i] = new Vector3()).set(source.fixedPoints[i]);
        }
        System.arraycopy(source.screenCoords, 0, this.screenCoords, 0, source.screenCoords.length);
        this.scaleX = source.scaleX;
        this.scaleY = source.scaleY;
        this.screenWidth = source.screenWidth;
        this.screenHeight = source.screenHeight;
    }

    public final void setDirty(boolean force) {
        if (super.changed || force) {
            if (parent != null) {
                this.worldMatrix = parent.worldMatrix.multiply(this.localMatrix, this.worldMatrix);
            } else {
                this.worldMatrix.set(super.localMatrix);
            }
            this.viewMatrix.setInverse(this.worldMatrix);

            viewPoints = this.worldMatrix.rotate(this.fixedPoints, this.viewPoints);

            // Because the scratch vectors are static, all cameras share them; this step is not
            // reentrant.
            scratchA = this.worldMatrix.getPosition(Camera.scratchA);
            scratchB = this.worldMatrix.getZAxis(Camera.scratchB);
            scratchC.set(Camera.scratchB);

            // Near and far plane distances are offset from the camera position by offsetY and
            // offsetZ along the view direction.
            scratchB.scale(-offsetY);
            scratchC.scale(-offsetZ);
            scratchB.add(Camera.scratchA);
            scratchC.add(Camera.scratchA);

            this.screenCoords[0] = Camera.scratchB.dot(this.viewPoints[0]);
            this.screenCoords[1] = Camera.scratchC.dot(this.viewPoints[1]);
            this.screenCoords[2] = Camera.scratchA.dot(this.viewPoints[2]);
            this.screenCoords[3] = Camera.scratchA.dot(this.viewPoints[3]);
            this.screenCoords[4] = Camera.scratchA.dot(this.viewPoints[4]);
            this.screenCoords[5] = Camera.scratchA.dot(this.viewPoints[5]);

            // Clears both flags, so a later markDirty is needed before any further recompute.
            super.changed = false;
            super.needsUpdate = false;
        }
    }

    public void setOffset(int offsetX, int offsetY, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;

        // offsetX is the full field-of-view angle; the side planes use half of it, and scaleX =
        // tan(half) in 4096 fixed point.
        int sinHalf = MathUtil.sin(offsetX >> 1);
        int cosHalf = MathUtil.cos(offsetX >> 1);

        this.fixedPoints[2].set(cosHalf, 0, -sinHalf);
        this.fixedPoints[3].set(-cosHalf, 0, -sinHalf);
        this.fixedPoints[4].set(0, -cosHalf, -sinHalf);
        this.fixedPoints[5].set(0, cosHalf, -sinHalf);

        // cosHalf of 0, meaning a 180-degree field of view, causes a division by zero here.
        this.scaleX = (sinHalf << 12) / cosHalf;
        // scaleY takes the aspect ratio into account; with 240x320, (240 << 12) / 320 = 3072, or
        // 0.75 in fixed point.
        this.scaleY = this.scaleX * ((this.screenWidth << 12) / this.screenHeight) >> 12;
    }

    // Transform point into camera space and return true if it projects within the screen bounds.
    public final boolean isInView(Vector3 vector3) {
        // toLocal may change the caller's vector, whose x and y are overwritten with screen
        // coordinates below.
        if ((vector3 = super.worldMatrix.toLocal(vector3)).z > this.offsetY) {
            return false;
        }

        int i = (this.scaleY * vector3.z) >> 12;
        int i1 = (this.scaleX * vector3.z) >> 12;

        // A zero divisor means the point is at the eye plane and cannot be projected.
        if (i == 0 || i1 == 0) {
            return false;
        }

        // X is mirrored, and both axes are centred on the screen middle.
        vector3.x = -(((vector3.x << 11) / i * this.screenWidth) >> 12) + (this.screenWidth >> 1);
        vector3.y = ((vector3.y << 11) / i1 * this.screenHeight >> 12) + (this.screenHeight >> 1);

        if (vector3.x < 0 || vector3.y < 0 || vector3.x >= this.screenWidth || vector3.y >= this.screenHeight) {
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
            int i1;
            if ((i1 = bounds.center.dot(this.viewPoints[i]) - this.screenCoords[i]) < -bounds.radius) {
                return 0;
            }

            if (MathUtil.abs(i1) < bounds.radius) {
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
    public static Camera create(int screenWidth, int screenHeight, int offsetX, int offsetY, int offsetZ) {
        return new CameraLayer(screenWidth, screenHeight, offsetX, offsetY, offsetZ);
    }
}
