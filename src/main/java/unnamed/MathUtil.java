package unnamed;

// Fixed-point helpers: 4096 = 1.0, and angles run 4096 to the full turn.
public final class MathUtil
{
    public static int sin(int angle)
    {
        // Example: angle 1024 is a quarter turn, giving 4096.
        return (int)(Math.sin(angle * Math.PI / 2048.0) * 4096.0);
    }

    public static int cos(int angle)
    {
        return (int)(Math.cos(angle * Math.PI / 2048.0) * 4096.0);
    }

    public static int abs(int value)
    {
        return value < 0 ? -value : value;
    }

    // 1 / sqrt(value), both in fixed point.
    public static int reciprocalSqrt(int value)
    {
        // Example: 4096 (1.0) gives 4096. Zero gives Integer.MAX_VALUE, since the int cast of
        // infinity saturates.
        return (int)(16777216.0 / Math.sqrt(4096.0 * value));
    }

    public static int add(int a, int b)
    {
        return a + b;
    }

    public static int square(int value)
    {
        return value * value >> 12;
    }
}
