package unnamed;

// One animated 3D character in the shared scene: its model, an optional weapon model and an
// optional effect model, all taken from ResourceRegistry and placed together.
public final class CharacterSprite
{
    // Animation 16 is the idle loop; every other animation plays once.
    private static final int IDLE = 16;
    // Animation 4 (death) keeps its last frame instead of going back to idle.
    private static final int DEATH = 4;

    private Actor model;
    private Actor weapon;
    private Actor effect;
    private int animation;
    // True while the idle loop plays (or a death animation has ended).
    public boolean idle;

    public CharacterSprite(int kind, int modelId, int weaponId)
    {
        model = ResourceRegistry.loadModel(modelId);
        // Model and weapon share slot 2; effects use slot 4.
        model.slot = 2;
        if (weaponId >= 0)
        {
            weapon = ResourceRegistry.loadModel(weaponId);
            weapon.slot = 2;
        }
        setAnimation(IDLE, -1);
    }

    // Starts an animation, and the effect model effectId (-1: none) with it.
    public final void setAnimation(int animation, int effectId)
    {
        this.animation = animation;
        idle = animation == IDLE;
        // Loop mode 2 repeats the idle loop; 1 plays once so update can see it end.
        model.setLoopMode((byte)(idle ? 2 : 1));
        if (weapon != null)
            weapon.setLoopMode((byte)(idle ? 2 : 1));
        if (effectId >= 0)
        {
            effect = ResourceRegistry.loadModel(effectId);
            effect.slot = 4;
            effect.setLoopMode((byte)1);
            // The effect is placed only here; setTransform and setSide move the weapon, so a
            // running effect stays where it started.
            place(effect);
        }
    }

    // Goes back to idle when a played-once animation has ended, and drops an ended effect.
    public final void update()
    {
        if (!idle && !model.isPlaying())
        {
            // Death only sets idle, leaving the model on its last frame, and update then ignores
            // it.
            if (animation == DEATH)
                idle = true;
            else
                setAnimation(IDLE, -1);
        }
        // Dropped once it stops, so later draws pass null for the effect.
        if (effect != null && !effect.isPlaying())
            effect = null;
    }

    // Queues the models for this frame's drawing.
    public final void draw()
    {
        GameCore.sceneUpdater.draw(model);
        GameCore.sceneUpdater.draw(weapon);
        GameCore.sceneUpdater.draw(effect);
    }

    public final void release()
    {
        model.dispose();
        if (weapon != null)
            weapon.dispose();
        if (effect != null)
            effect.dispose();
    }

    // Side 0 is the player; side 1, the opponent, is turned half round to face it.
    public final void setSide(int side)
    {
        model.setRotation(0, side == 0 ? 0 : 2048, 0);
        place(weapon);
    }

    // The animation now playing, which the battle screens use as the camera track number.
    public final int getAnimation(int index)
    {
        return animation;
    }

    public final int getX()
    {
        return model.getX();
    }

    public final int getY()
    {
        return model.getY();
    }

    public final int getZ()
    {
        return model.getZ();
    }

    // Position (x, y, z) and rotation angles (rx, ry, rz).
    public final void setTransform(int x, int y, int z, int rx, int ry, int rz)
    {
        model.setPosition(x, y, z);
        model.setRotation(rx, ry, rz);
        place(weapon);
    }

    private void place(Actor part)
    {
        if (part != null)
        {
            // The part copies the model's whole matrix, so the weapon must be placed again after
            // every model move, as setTransform and setSide do.
            part.localMatrix.set(model.localMatrix);
            part.changed = true;
        }
    }
}
