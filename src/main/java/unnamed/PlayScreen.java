package unnamed;

/**
 * First scene after loading (state 1); it has nothing to load and hands on to the title menu.
 */
public final class PlayScreen extends Scene
{
    public final int load()
    {
        return 0;
    }

    public final void unload()
    {
    }

    public final void onKeyDown( int key )
    {
    }

    public final void onKeyUp( int key )
    {
    }

    public final void onPauseChange( long clearedFlags )
    {
    }

    public final void update()
    {
        // Every update hands control to state 0; load reports 0 and the other hooks do nothing.
        GameCore.gameController.setState( 0 );
    }

    public final void drawInterface()
    {
    }

    public final void drawScene()
    {
    }
}
