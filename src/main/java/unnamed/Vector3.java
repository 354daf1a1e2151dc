/*
 * Vector3 is a mutable three-component vector of fixed-point ints. Each method either changes this
 * vector in place or writes into an out vector the caller supplies, so calls allocate nothing.
 */
package unnamed;

// Components are fixed-point values with 12 fractional bits.
public final class Vector3
{

    public int x;
    public int y;
    public int z;

    public final void set(Vector3 v)
    {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public final void set(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final int dot(Vector3 rhs)
    {
        // Each product is taken in int and shifted separately, so components must stay below about
        // 46341 in magnitude. For example, (4096,0,0)·(4096,0,0) gives 4096, which is 1.0.
        return (x * rhs.x >> 12) + (y * rhs.y >> 12) + (z * rhs.z >> 12);
    }

    public final Vector3 cross(Vector3 rhs, Vector3 out)
    {
        out.x = (y * rhs.z >> 12) - (z * rhs.y >> 12);
        out.y = (z * rhs.x >> 12) - (x * rhs.z >> 12);
        out.z = (x * rhs.y >> 12) - (y * rhs.x >> 12);
        return out;
    }

    public final void add(Vector3 rhs)
    {
        x += rhs.x;
        y += rhs.y;
        z += rhs.z;
    }

    public final void subtract(Vector3 rhs)
    {
        x -= rhs.x;
        y -= rhs.y;
        z -= rhs.z;
    }

    /**
     * Each product is widened to long before the shift, so factor 8192 doubles a component,
     * turning 4096 into 8192.
     */
    public final void scale(int factor)
    {
        x = (int)((long)x * factor >> 12);
        y = (int)((long)y * factor >> 12);
        z = (int)((long)z * factor >> 12);
    }

    private Vector3 normalizeInto(Vector3 out)
    {
        // The squared length is summed in long, then narrowed to int before
        // MathUtil.reciprocalSqrt.
        int lengthSquared = (int)(((long)x * x >> 12) + ((long)y * y >> 12) + ((long)z * z >> 12));
        int invLen = MathUtil.reciprocalSqrt(lengthSquared);
        out.x = x * invLen >> 12;
        out.y = y * invLen >> 12;
        out.z = z * invLen >> 12;
        return out;
    }

    public final void normalize()
    {
        // Writing into itself works because each output component reads only its own input and the
        // invLen computed beforehand.
        normalizeInto(this);
    }

    public final String toString()
    {
        return (new StringBuffer()).append("AEVector3D | ").append(x).append(",\t").append(y).append(",\t").append(z).toString();
    }

    public Vector3(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3()
    {
        x = 0;
        y = 0;
        z = 0;
    }
}
