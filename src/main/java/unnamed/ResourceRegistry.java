package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// Registry of the 3D models and textures by id; loadModel builds a textured figure on demand.
public final class ResourceRegistry
{
    public static boolean debug;

    // id -> { base path, bound scale (null: default size), texture id }
    private static Hashtable models = new Hashtable();
    // texture id -> base path
    private static Hashtable texturePaths = new Hashtable();
    // texture id -> loaded FigureTextures
    private static Hashtable textures = new Hashtable();
    private static Vector loaded = new Vector();

    public static void registerTexture(int id, String path)
    {
        texturePaths.put(new Integer(id), path);
    }

    public static void registerModel(int id, String path, int boundScale, int textureId)
    {
        // Re-registering an id replaces its entry.
        models.put(new Integer(id), new Object[] { path, new Integer(boundScale), new Integer(textureId) });
    }

    public static void registerModelDefaultSize(int id, String path, int textureId)
    {
        models.put(new Integer(id), new Object[] { path, null, new Integer(textureId) });
    }

    // A new figure of the model with its texture, or null when the id is not registered.
    public static Actor loadModel(int id)
    {
        Object[] model = (Object[])models.get(new Integer(id));
        if (model == null)
            return null;
        // A null scale selects createStatic; any registered scale, 0 included, selects
        // createAnimated.
        Actor actor = model[1] == null
            ? Actor.createStatic((String)model[0])
            : Actor.createAnimated((String)model[0], ((Integer)model[1]).intValue());
        // Textures are cached by texture id and shared by every figure that uses that id; Integer
        // keys match by value, so a fresh Integer finds the entry.
        TextureSet texture = (TextureSet)textures.get(model[2]);
        if (texture == null)
        {
            texture = TextureSet.create(new String[] { (String)texturePaths.get(model[2]) });
            textures.put(model[2], texture);
        }
        actor.setTexture(texture);
        // Every call yields a new figure, which stays tracked here until release.
        loaded.addElement(actor);
        return actor;
    }

    // Frees every figure loaded so far and the textures.
    public static void release()
    {
        for (int i = loaded.size() - 1; i >= 0; i--)
            ((Actor)loaded.elementAt(i)).dispose();
        loaded.removeAllElements();
        // Registrations survive release, so loadModel still works afterwards and rebuilds the
        // textures.
        textures.clear();
    }
}
