package unnamed;

// 3x4 transform in fixed point (4096 = 1.0): a rotation (3x3, row by row), per-axis scale and a
// translation. Applied to a point p it gives rotation * (scale * p) + translate.
public final class Matrix
{
    /**
     * Stored row by row: index 3 * row + column.
     */
    private int[] rotation = new int[9];
    public int scaleX;
    public int scaleY;
    public int scaleZ;
    public int translateX;
    public int translateY;
    public int translateZ;

    public Matrix()
    {
        // Identity rotation with unit scale and zero translation.
        rotation[0] = rotation[4] = rotation[8] = 4096;
        scaleX = scaleY = scaleZ = 4096;
    }

    public Matrix(Matrix source)
    {
        set(source);
    }

    public final void set(Matrix m)
    {
        System.arraycopy(m.rotation, 0, rotation, 0, 9);
        scaleX = m.scaleX;
        scaleY = m.scaleY;
        scaleZ = m.scaleZ;
        translateX = m.translateX;
        translateY = m.translateY;
        translateZ = m.translateZ;
    }

    // The three vectors become the x, y and z axes (columns) of the rotation.
    public final void set(Vector3 xAxis, Vector3 yAxis, Vector3 zAxis)
    {
        rotation[0] = xAxis.x; rotation[1] = yAxis.x; rotation[2] = zAxis.x;
        rotation[3] = xAxis.y; rotation[4] = yAxis.y; rotation[5] = zAxis.y;
        rotation[6] = xAxis.z; rotation[7] = yAxis.z; rotation[8] = zAxis.z;
    }

    public final void translate(int x, int y, int z)
    {
        translateX += x;
        translateY += y;
        translateZ += z;
    }

    public final void setPosition(int x, int y, int z)
    {
        translateX = x;
        translateY = y;
        translateZ = z;
    }

    // Rotation from angles about x, y and z (4096 = full turn), applied z first, then x, then y.
    public final void setRotation(int x, int y, int z)
    {
        int sx = MathUtil.sin(x), cx = MathUtil.cos(x);
        int sy = MathUtil.sin(y), cy = MathUtil.cos(y);
        int sz = MathUtil.sin(z), cz = MathUtil.cos(z);
        // Example: all angles 0 give the identity, since every cos is 4096 and every sin 0.
        int sxsy = sx * sy >> 12, sxcy = sx * cy >> 12;
        rotation[0] = (cy * cz >> 12) + (sxsy * sz >> 12);
        rotation[1] = -(cy * sz >> 12) + (sxsy * cz >> 12);
        rotation[2] = cx * sy >> 12;
        rotation[3] = cx * sz >> 12;
        rotation[4] = cx * cz >> 12;
        rotation[5] = -sx;
        rotation[6] = -(sy * cz >> 12) + (sxcy * sz >> 12);
        rotation[7] = (sy * sz >> 12) + (sxcy * cz >> 12);
        rotation[8] = cx * cy >> 12;
    }

    public final void setScale(int x, int y, int z)
    {
        scaleX = x;
        scaleY = y;
        scaleZ = z;
    }

    // out = this * local; returns out.
    public final Matrix multiply(Matrix local, Matrix out)
    {
        // The product goes into a new array, so out may be this or local without overwriting
        // inputs mid-loop. multiplyBy relies on this.
        int[] a = rotation, b = local.rotation, c = new int[9];
        for (int i = 0; i < 9; i += 3)
            for (int j = 0; j < 3; j++)
                c[i + j] = (a[i] * b[j] >> 12) + (a[i + 1] * b[3 + j] >> 12) + (a[i + 2] * b[6 + j] >> 12);
        // long keeps scale times translation from overflowing int before the shift.
        long x = (long)scaleX * local.translateX >> 12;
        long y = (long)scaleY * local.translateY >> 12;
        long z = (long)scaleZ * local.translateZ >> 12;
        // local's translation is scaled, rotated, then offset. Example: identity rotation and
        // scale with translate (10, 0, 0), and local translate (4096, 0, 0), give tx = 4106.
        int tx = (int)((a[0] * x + a[1] * y + a[2] * z) >> 12) + translateX;
        int ty = (int)((a[3] * x + a[4] * y + a[5] * z) >> 12) + translateY;
        int tz = (int)((a[6] * x + a[7] * y + a[8] * z) >> 12) + translateZ;
        // Scales combine per axis. Example: 2048 times 2048 gives 1024 (0.5 × 0.5 = 0.25).
        out.scaleX = scaleX * local.scaleX >> 12;
        out.scaleY = scaleY * local.scaleY >> 12;
        out.scaleZ = scaleZ * local.scaleZ >> 12;
        // out takes the new array itself; it is never shared, since each call makes its own.
        out.rotation = c;
        out.setPosition(tx, ty, tz);
        return out;
    }

    // this = this * m
    public final void multiplyBy(Matrix m)
    {
        multiply(m, this);
    }

    // this = inverse of m, taking m as rotation and translation only.
    public final void setInverse(Matrix m)
    {
        int[] a = m.rotation;
        // The transpose inverts the rotation only while it stays orthonormal; m's scale is not
        // used.
        rotation = new int[] { a[0], a[3], a[6], a[1], a[4], a[7], a[2], a[5], a[8] };
        // Must be reset before toLocal, which reads this matrix's rotation and translation. With
        // zero translation it only rotates.
        scaleX = scaleY = scaleZ = 4096;
        translateX = translateY = translateZ = 0;
        // Example: identity rotation with translate (5, 0, 0) gives inverse translate (-5, 0, 0).
        Vector3 t = toLocal(new Vector3(-m.translateX, -m.translateY, -m.translateZ));
        setPosition(t.x, t.y, t.z);
    }

    // Copies this into out and returns out.
    public final Matrix copyTo(Matrix out)
    {
        out.set(this);
        return out;
    }

    // Writes the 3x4 matrix row by row into 12 ints.
    public final void copyTo(int[] out)
    {
        for (int i = 0; i < 3; i++)
        {
            // Each rotation column is multiplied by its axis scale, giving the rotation * scale
            // part.
            out[i * 4] = rotation[i * 3] * scaleX >> 12;
            out[i * 4 + 1] = rotation[i * 3 + 1] * scaleY >> 12;
            out[i * 4 + 2] = rotation[i * 3 + 2] * scaleZ >> 12;
        }
        // The translation fills the fourth column, at indices 3, 7 and 11.
        out[3] = translateX;
        out[7] = translateY;
        out[11] = translateZ;
    }

    // Takes a world point into this matrix's local space (rotation and translation only), in place.
    public final Vector3 toLocal(Vector3 v)
    {
        // long, so rotation times large coordinates does not overflow. The transpose is used,
        // which undoes the rotation; scale is not applied.
        long x = v.x - translateX, y = v.y - translateY, z = v.z - translateZ;
        v.x = (int)((rotation[0] * x + rotation[3] * y + rotation[6] * z) >> 12);
        v.y = (int)((rotation[1] * x + rotation[4] * y + rotation[7] * z) >> 12);
        v.z = (int)((rotation[2] * x + rotation[5] * y + rotation[8] * z) >> 12);
        return v;
    }

    // Writes the origin of this matrix (its translation) into out.
    public final Vector3 getPosition(Vector3 out)
    {
        out.set(translateX, translateY, translateZ);
        return out;
    }

    // Rotates each direction of in into out.
    public final Vector3[] rotate(Vector3[] in, Vector3[] out)
    {
        // out must be at least as long as in and hold non-null vectors. The same array may be
        // passed as both, since each result is computed before set writes it.
        for (int i = in.length - 1; i >= 0; i--)
        {
            Vector3 v = in[i];
            // Directions only: scale and translation are not applied.
            out[i].set((rotation[0] * v.x >> 12) + (rotation[1] * v.y >> 12) + (rotation[2] * v.z >> 12),
                       (rotation[3] * v.x >> 12) + (rotation[4] * v.y >> 12) + (rotation[5] * v.z >> 12),
                       (rotation[6] * v.x >> 12) + (rotation[7] * v.y >> 12) + (rotation[8] * v.z >> 12));
        }
        return out;
    }

    // Writes the z axis of the rotation into out.
    public final Vector3 getZAxis(Vector3 out)
    {
        // The same column that set fills from its zAxis.
        out.set(rotation[2], rotation[5], rotation[8]);
        return out;
    }
}
