/*
 * Backdrop builds and draws a set of actors from one integer type. Its constructor loads a sky, a
 * ground and up to four pieces from model ids worked out from the type, and gives each a draw
 * slot. draw fills the screen with a type-dependent colour, then draws the sky, the ground, any
 * non-null pieces and, once initOverlays has run, the two overlay models. clear drops the loaded
 * actors.
 */
package unnamed;

// The 3D arena behind a battle: a sky, a ground and up to four pieces, chosen by the place type.
public final class Backdrop
{

    private Actor sky;
    private Actor ground;
    private Actor pieces[];
    private Actor overlays[];
    private int type;
    private boolean overlaysShown;

    /**
     * Overlays are kept. pieces becomes null, so draw must not run again until the pieces are
     * rebuilt.
     */
    public final void clear()
    {
        if (pieces != null)
        {
            for (int i = 0; i < pieces.length; i++)
                pieces[i] = null;

            pieces = null;
        }
        ground = null;
        sky = null;
    }

    public final void draw()
    {
        // Types with no case here keep whatever colour the graphics context already had for the
        // fill.
        switch (type)
        {
        case 98:
            GameCore.graphics.setColor(214, 222, 231);
            break;

        case 112:
        case 117:
        case 124:
        case 129:
            GameCore.graphics.setColor(49, 113, 0);
            break;

        case 136:
            GameCore.graphics.setColor(32, 48, 0);
            break;

        case 132:
            GameCore.graphics.setColor(0xd7100e);
            break;
        }
        GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        GameCore.sceneUpdater.draw(sky);
        GameCore.sceneUpdater.draw(ground);
        for (int j = 0; j < pieces.length; j++)
            if (pieces[j] != null)
                GameCore.sceneUpdater.draw(pieces[j]);

        // Overlays are drawn only after initOverlays has set overlaysShown.
        if (overlaysShown)
        {
            for (int k = 0; k < overlays.length; k++)
                GameCore.sceneUpdater.draw(overlays[k]);

        }
    }

    /**
     * This can run at any time after construction. It loads models 170 and 171 into slot 0, sets
     * loop mode 1 on both, and makes draw include them from then on.
     */
    public final void initOverlays()
    {
        overlaysShown = true;
        overlays = new Actor[2];
        overlays[0] = ResourceRegistry.loadModel(170);
        overlays[1] = ResourceRegistry.loadModel(171);
        overlays[0].slot = 0;
        overlays[1].slot = 0;
        overlays[0].setLoopMode((byte)1);
        overlays[1].setLoopMode((byte)1);
    }

    /**
     * The debug argument is ignored; both constructors only run init.
     */
    public Backdrop(int type, boolean debug)
    {
        init(type);
    }

    public Backdrop(int type)
    {
        init(type);
    }

    private void init(int type)
    {
        pieces = new Actor[4];
        // Type 143 is treated as 136 everywhere, both for the stored type and for the model ids.
        if (type == 143)
            type = 136;
        this.type = type;
        // For 117, this.type stays 117 so draw picks its colour, but the local type becomes 112,
        // which the slot step below also accepts.
        if (type == 117)
        {
            type = 112;
            sky = ResourceRegistry.loadModel(112);
            ground = ResourceRegistry.loadModel(113);
            // shuffle(3) is a permutation of 0, 1 and 2, so the pieces load distinct ids from 114
            // to 116. For example, order {2,0,1} with count 2 loads 116 and then 114.
            int order[] = shuffle(3);
            // This gives 2 or 3 pieces, so pieces[3] always stays null for this type.
            int count = GameCore.random.nextInt(2) + 2;
            for (int i = 0; i < count; i++)
            {
                this.pieces[i] = ResourceRegistry.loadModel(114 + order[i]);
                // Every piece but the first is turned about y by 0 or a half turn, at random.
                if (i != 0)
                    this.pieces[i].setRotation(0, 2048 * GameCore.random.nextInt(2), 0);
            }

        } else
        {
            sky = ResourceRegistry.loadModel(type);
            ground = ResourceRegistry.loadModel(type + 1);
            pieces[0] = ResourceRegistry.loadModel(type + 2);
            // Pieces load from consecutive ids after the type, so each type needs its ids from
            // type through type + 5 to exist.
            if (type == 112 || type == 118 || type == 136 || type == 98)
            {
                pieces[1] = ResourceRegistry.loadModel(type + 3);
                pieces[2] = ResourceRegistry.loadModel(type + 4);
                if (type == 98)
                {
                    pieces[0].setRotation(0, 2048, 0);
                    pieces[2].setRotation(0, 2048, 0);
                }
            } else
            if (type == 132)
                pieces[1] = ResourceRegistry.loadModel(type + 3);
            // Type 129 is the only case that loads a non-consecutive id, 142, into pieces[1].
            if (type == 118 || type == 136)
                pieces[3] = ResourceRegistry.loadModel(type + 5);
            else
            if (type == 129)
                pieces[1] = ResourceRegistry.loadModel(142);
            else
                pieces[3] = null;
        }
        if (sky != null)
            sky.slot = 0;
        if (ground != null)
            ground.slot = 1;
        // For these types, pieces 0 to 2 share slot 1 with the ground. For other types, pieces[0]
        // gets slot 3, pieces[3] gets slot 0, and pieces[1] and pieces[2] keep the slot they were
        // loaded with.
        if (type == 112 || type == 117 || type == 136)
        {
            if (pieces[0] != null)
                pieces[0].slot = 1;
            if (pieces[1] != null)
                pieces[1].slot = 1;
            if (pieces[2] != null)
                pieces[2].slot = 1;
        } else
        {
            if (pieces[0] != null)
                pieces[0].slot = 3;
            if (pieces[3] != null)
                pieces[3].slot = 0;
        }
        overlaysShown = false;
    }

    /**
     * Returns 0 to length - 1 permuted by one to eight random swaps; length must be at least 2,
     * otherwise the loop that picks the second index never ends.
     */
    private static int[] shuffle(int length)
    {
        int order[] = new int[length];
        for (int i = 0; i < order.length; i++)
            order[i] = i;

        // The number of swaps is 1 to 8.
        int iterations = GameCore.random.nextInt(8) + 1;
        for (int i = 0; i < iterations; i++)
        {
            int first = GameCore.random.nextInt(length);
            int second;
            // The second index is drawn again until it differs from the first, because an XOR swap
            // of an entry with itself would set it to zero.
            do
                second = GameCore.random.nextInt(length);
            while (first == second);
            // XOR swap of the two entries
            order[first] ^= order[second];
            order[second] ^= order[first];
            order[first] ^= order[second];
        }

        return order;
    }
}
