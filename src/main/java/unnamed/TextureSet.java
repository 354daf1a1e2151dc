package unnamed;

/**
 * This is the base for texture sets, and create is the only shown way to build one.
 */
public abstract class TextureSet {
    /**
     * Every texture set made here is a FigureTextures.
     */
    public static TextureSet create(String[] paths)
    {
        return new FigureTextures(paths);
    }

    public abstract void refresh();
}
