package unnamed;

/**
 * First scene after loading (state 1); it has nothing to load and hands on to the title menu.
 */
public final class PlayScreen extends InputTimer
{
    public final int getValue()
    {
        return 0;
    }

    public final void onPress()
    {
    }

    public final void onKeyDown( int key )
    {
    }

    public final void onKeyUp( int key )
    {
    }

    public final void onTime( long time )
    {
    }

    public final void onRelease()
    {
        GameCore.gameController.setState( 0 );
    }

    public final void onHold()
    {
    }

    public final void onReset()
    {
    }
}
