/*
 * Actor is a scene node that can be drawn: draw and drawOverlay build modelView from the camera
 * view matrix and the world matrix, then pass the actor to the scene updater under its slot.
 * Subclasses supply texturing, rendering and disposal, and the two factory methods return a
 * FigureEntity or a MeshAnimation for a path.
 */
package unnamed;

public abstract class Actor extends Node
{

    public int slot;
    public boolean lit;
    public Matrix modelView;

    public abstract void setTexture(TextureSet textureSet);

    public abstract void dispose();

    public abstract void render();

    public void draw(Camera camera, SceneUpdater context)
    {
        // The actor is queued only when camera.classify on its bounds returns 1 or 2; any other
        // result skips it for this frame.
        if (visible)
        {
            byte result = camera.classify(super.bounds);
            if (result == 2 || result == 1)
            {
                // modelView is rebuilt from the view matrix and then the world matrix, so this
                // multiplication order must be kept.
                modelView = camera.viewMatrix.copyTo(modelView);
                modelView.multiplyBy(super.worldMatrix);
                context.queue(slot, this);
            }
        }
    }

    /**
     * This is the same as draw except that it has no classify check, so a visible actor is always
     * queued.
     */
    public void drawOverlay(Camera camera, SceneUpdater context)
    {
        if (visible)
        {
            modelView = camera.viewMatrix.copyTo(modelView);
            modelView.multiplyBy(super.worldMatrix);
            context.queue(slot, this);
        }
    }

    public void setLit(boolean lit)
    {
        this.lit = lit;
    }

    public void setTime(long timeMs)
    {
    }

    public static Actor createStatic(String path)
    {
        return new FigureEntity(path);
    }

    public static Actor createAnimated(String path, int boundScale)
    {
        return new MeshAnimation(path, boundScale);
    }

    /**
     * The copy gets its own new Matrix instead of sharing rhs.modelView, and it copies slot, but
     * lit is not copied here.
     */
    public Actor(Actor rhs)
    {
        super(rhs);
        modelView = new Matrix();
        slot = rhs.slot;
    }

    public Actor()
    {
        modelView = new Matrix();
        slot = 0;
    }
}
