package unnamed;

import com.mascotcapsule.micro3d.v3.Texture;

// The textures of a figure, one per path (the path is given without its ".bmp").
public final class FigureTextures extends TextureSet
{
    public String[] paths;
    public Texture[] textures;

    public FigureTextures(String[] paths)
    {
        this.paths = paths;
        refresh();
    }

    // (Re)loads the textures from the paths.
    public final void refresh()
    {
        // Each call builds a new array sized to paths as it is now, so the count always matches
        // paths.
        textures = new Texture[paths.length];
        for (int i = 0; i < paths.length; i++)
            textures[i] = new Texture(ResourceReader.readResourceBytes(paths[i] + ".bmp"));
    }
}
