/*
 * Scene that draws nothing but a full-screen black fill on each interface pass and keeps no state.
 * Its load returns 0, and a key-down with code 131072 switches the game controller to state 4.
 */
package unnamed;

public final class BlankScene extends Scene
{
    public final  int  load()
    {
    	return 0;
    }

    public final void unload()
    {
    }

    public final void onKeyDown( int key )
    {
        switch ( key )
        {
          case  131072:
            GameCore.gameController.setState( 4 );
            break;
        }
    }

    public final  void  onKeyUp( int key )
    {
    }

    public final  void  onPauseChange( long clearedFlags )
    {
    }

    public final void update()
    {
    }

    public final void drawInterface()
    {
        GameCore.graphics.setColor( 0 );
        GameCore.graphics.fillRect( 0, 0, GameCore.screenWidth, GameCore.screenHeight );
    }

    public final void drawScene()
    {
    }
}
