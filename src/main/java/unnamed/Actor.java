package unnamed;

public abstract class Actor extends Node
{

    public int slot;
    public boolean hidden;
    public Matrix state;

    public abstract void load(TextureSet screen);

    public abstract void onTick();

    public abstract void reset2();

    /**
     * Submits only when visible and when the camera classification is 1 or 2; any other result
     * skips the actor for this frame.
     */
    public void draw(Camera camera, SceneUpdater context)
    {
        if (visible)
        {
            byte result = camera.classify(super.bounds);
            if (result == 2 || result == 1)
            {
                // state is rebuilt from the view matrix and then the world matrix, so this
                // multiplication order must be kept.
                state = camera.viewMatrix.copyTo(state);
                state.multiplyBy(super.worldMatrix);
                context.sendEvent(slot, this);
            }
        }
    }

    /**
     * Same as draw but skips the camera classification, so a visible overlay is always submitted.
     */
    public void drawOverlay(Camera camera, SceneUpdater context)
    {
        if (visible)
        {
            state = camera.viewMatrix.copyTo(state);
            state.multiplyBy(super.worldMatrix);
            context.sendEvent(slot, this);
        }
    }

    public void setHidden(boolean mode)
    {
        hidden = mode;
    }

    public void setTime(long timeMs)
    {
    }

    public static Actor createFromString(String line)
    {
        return new FigureEntity(line);
    }

    public static Actor createWithId(String format, int id)
    {
        return new MeshAnimation(format, id);
    }

    public Actor(Actor rhs)
    {
        super(rhs);
        state = new Matrix();
        slot = rhs.slot;
    }

    public Actor()
    {
        state = new Matrix();
        slot = 0;
    }
}
