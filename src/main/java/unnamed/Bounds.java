package unnamed;

// Bounding sphere in world units.
public final class Bounds
{
    public Vector3 center;
    public int radius;

    public Bounds()
    {
        center = new Vector3();
    }

    public Bounds(Bounds source)
    {
        // Copies the coordinates, so the two never share a centre.
        center = new Vector3(source.center.x, source.center.y, source.center.z);
        radius = source.radius;
    }

    public final void setBounds(int x, int y, int z, int radius)
    {
        center.set(x, y, z);
        this.radius = radius;
    }

    // Grows the radius, keeping the centre, until the other sphere is inside.
    public final void include(Bounds other)
    {
        double dx = other.center.x - center.x;
        double dy = other.center.y - center.y;
        double dz = other.center.z - center.z;
        // E.g. centres 30, 40, 0 apart with other radius 10: distance 50, reach 60. The cast
        // truncates, and the radius never shrinks.
        int reach = (int)Math.sqrt(dx * dx + dy * dy + dz * dz) + other.radius;
        if (reach > radius)
            radius = reach;
    }
}
