package unnamed;

public abstract class Node extends SceneNode
{

    public int boundScale;

    /**
     * Recomputes the world matrix and bounds when this node changed or the parent forces it, then
     * clears both flags.
     */
    public void update(boolean fromParent)
    {
        if (changed || fromParent)
        {
            if (parent != null)
                super.worldMatrix = parent.worldMatrix.multiply(super.localMatrix, super.worldMatrix);
            else
                super.worldMatrix.set(super.localMatrix);
            // The bound radius is the sum of the squared axis scales times boundScale, shifted right
            // by 12 to drop the fixed-point fraction.
            int radius = MathUtil.add(MathUtil.add(MathUtil.square(super.worldMatrix.scaleX), MathUtil.square(super.worldMatrix.scaleY)), MathUtil.square(super.worldMatrix.scaleZ)) * boundScale >> 12;
            super.bounds.setBounds(super.worldMatrix.translateX, super.worldMatrix.translateY, super.worldMatrix.translateZ, radius);
            changed = false;
            needsUpdate = false;
        }
    }

    /**
     * Appends two spaces per level after the text, then a newline.
     */
    public final String indent(String text, int level)
    {
        for (int i = 0; i < level; i++)
            text = (new StringBuffer()).append(text).append("  ").toString();

        return (new StringBuffer()).append(text).append("\n").toString();
    }

    public Node(Node rhs)
    {
        super(rhs);
        boundScale = 0;
        // The first assignment is overwritten at once; the copy takes the source node's boundScale.
        boundScale = rhs.boundScale;
    }

    public Node()
    {
        boundScale = 0;
    }
}
