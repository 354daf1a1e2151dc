/*
 * Plays a keyframe animation of a MascotCapsule micro3d Figure as a scene actor. The constructor
 * or loadActionTable loads the .mbac mesh and .mtra actions, sets the frame range to
 * 0..animDuration and loop mode 2, and sets startTime to -1 so the next setTime starts the clock.
 * setTime turns elapsed time into currentFrame. draw or drawOverlay build modelView, queue the
 * actor on the updater and take the camera's layout, and render later poses the figure at
 * currentFrame and draws it. The transform buffers and effects are static, so every instance
 * shares them.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class MeshAnimation extends Actor
{
    private Figure figure;
    private ActionTable actionTable;
    private boolean playing;
    /**
     * -1 means no clock start is set yet; the next setTime call sets it to the time it is given.
     */
    private long startTime;
    private int currentFrame;
    private int startFrame;
    private int endFrame;
    /**
     * Counted in whole frames: the action table uses 16 fractional bits, as the >> 16 here and the
     * << 16 in render show.
     */
    private int animDuration;
    private byte loopMode;
    private FigureLayout layout;
    /**
     * Scratch objects shared by all instances; render refills both on every call, so they hold
     * nothing between renders.
     */
    private static AffineTrans affineTrans = new AffineTrans();
    private static int[] matrixBuffer = new int[12];
    public static Effect3D effect = new Effect3D( null, 0, true, null );
    public static Light light;
    /**
     * Stays null until the first setLit(true); render uses it for lit meshes.
     */
    public static Effect3D lightEffect;

    /**
     * Mesh and actions are loaded in separate try blocks, so a missing .mtra still leaves a usable
     * static mesh, while a missing .mbac leaves figure null.
     */
    public MeshAnimation( String path, int boundScale )
    {
        this.boundScale = boundScale;
        try
        {
            if ( ResourceRegistry.debug ) System.out.println("loading V3-Mesh start: "+path+".mbac  : "+Runtime.getRuntime().freeMemory());

            figure = new Figure( ResourceReader.readResourceBytes( path + ".mbac" ) );

            if ( ResourceRegistry.debug ) System.out.println("loading V3-mesh: "+path+".mbac  : "+Runtime.getRuntime().freeMemory());

        }
        catch ( Exception e )
        {
              if ( ResourceRegistry.debug )
              	System.out.println("("+Runtime.getRuntime().freeMemory()+
                                   ") : could not create V3Mesh (Figure) : "+path+
                                   "  : "+e);
              figure = null;
        }
        try
        {
            if ( ResourceRegistry.debug )
            	System.out.println("loading V3-Action start: "+path+".mtra  : "+Runtime.getRuntime().freeMemory());

            actionTable = new ActionTable( ResourceReader.readResourceBytes( path + ".mtra" ) );

            if ( ResourceRegistry.debug )
            	System.out.println("loading V3-Action end: "+path+".mtra  : "+Runtime.getRuntime().freeMemory());
            playing = true;
            loopMode = 2;
            // For example, 0x140000 from getNumFrames gives 20 whole frames.
            animDuration = actionTable.getNumFrames( 0 ) >> 16;
            currentFrame = 0;
            startFrame = 0;
            endFrame = animDuration;
            startTime = -1L;

            if ( ResourceRegistry.debug )
            	System.out.println("anim_duration: "+animDuration);
        }
        catch ( Exception e )
        {
        	if ( ResourceRegistry.debug )
            System.out.println("("+Runtime.getRuntime().freeMemory()+
                                   ") : could not create V3Mesh (ActionTable) : "+path+
                                   "  : "+e);
            // With no action table, playing stays false, so setTime never advances and isPlaying
            // reports false.
            actionTable = null;
            playing = false;
        }
        layout = null;
    }

    /**
     * Swaps the action table on the existing figure and resets playback exactly as the constructor
     * does; on failure the actor stops playing.
     */
    public final void loadActionTable( String path )
    {
        try
        {
        	if ( ResourceRegistry.debug )
            System.out.println("loading V3-Action start: "+path+".mtra  : "+Runtime.getRuntime().freeMemory());

            actionTable = new ActionTable( ResourceReader.readResourceBytes( path + ".mtra" ) );

            if ( ResourceRegistry.debug )
                System.out.println("loading V3-Action end: "+path+".mtra  : "+Runtime.getRuntime().freeMemory());

            playing = true;
            loopMode = 2;
            animDuration = actionTable.getNumFrames( 0 ) >> 16;
            currentFrame = 0;
            startFrame = 0;
            endFrame = animDuration;
            startTime = -1L;

            if ( ResourceRegistry.debug )
                System.out.println("anim_duration: "+animDuration);
        }
        catch ( Exception e )
        {
        	if ( ResourceRegistry.debug )
            System.out.println("("+Runtime.getRuntime().freeMemory()+
                                   ") : could not create V3Mesh (ActionTable) : "+path+
                                   "  : "+e);
            actionTable = null;
            playing = false;
        }
    }

    /**
     * The copy uses the same Figure and ActionTable objects as the source and copies its playback
     * position. Layout is null, so the copy must be drawn before it is rendered.
     */
    private MeshAnimation( MeshAnimation source )
    {
        super( source );
        boundScale = source.boundScale;
        figure = source.figure;
        actionTable = source.actionTable;
        slot = source.slot;
        visible = source.visible;
        layout = null;
        playing = source.playing;
        loopMode = source.loopMode;
        animDuration = source.animDuration;
        startFrame = source.startFrame;
        endFrame = source.endFrame;
        currentFrame = source.currentFrame;
        startTime = source.startTime;
    }

    public final SceneNode duplicate()
    {
        return new MeshAnimation( this );
    }

    public final void draw( Camera camera, SceneUpdater updater )
    {
        if ( visible )
        {
            // Any classification other than 1 or 2 leaves the actor unqueued this frame and keeps
            // its earlier layout.
            byte visibility = camera.classify( bounds );
            if ( visibility == 2
              || visibility == 1 )
            {
                // The layout is only captured for visibility results 1 or 2, so render relies on a
                // prior successful draw.
                modelView = camera.viewMatrix.copyTo( modelView );
                modelView.multiplyBy( worldMatrix );
                updater.queue( slot, this );
                // The camera must be a CameraLayer, or this cast throws.
                layout = ( ( CameraLayer )camera ).layout;
            }
        }
    }

    /**
     * Same as draw but with no bounds test, so a visible actor is always queued.
     */
    public final void drawOverlay( Camera camera, SceneUpdater updater )
    {
        if ( visible )
        {
            modelView = camera.viewMatrix.copyTo( modelView );
            modelView.multiplyBy( worldMatrix );
            updater.queue( slot, this );
            layout = ( ( CameraLayer )camera ).layout;
        }
    }

    /**
     * Needs modelView and layout set by draw or drawOverlay first; layout starts null.
     */
    public final void render()
    {
        modelView.copyTo( matrixBuffer );
        affineTrans.set( matrixBuffer );
        layout.setAffineTrans( affineTrans );

        // With no action table the figure keeps whatever posture it already has.
        if (actionTable!=null)
        	figure.setPosture( actionTable, 0, currentFrame << 16 );

        // Lit meshes use the shared lit effect that setLit creates; others use the unlit
        // one.
        if ( lit ) Renderer3D.graphics3D.renderFigure( figure, 0, 0, layout, lightEffect );
        else Renderer3D.graphics3D.renderFigure( figure, 0, 0, layout, effect );
    }

    /**
     * Example: startFrame 0, endFrame 20, frameTime 50, startTime 1000, time 2100 gives frame 22,
     * which is past the end. In mode 2 the frame returns to 0 and startTime becomes 2100, because
     * the subtracted term is always zero there. Any other mode stops playback on frame 20 and
     * clears the clock start.
     */
    public final void setTime( long time )
    {
        if ( playing )
        {
            if ( startTime == -1L )
            {
                startTime = time;
            }
            // Frame advances one step per frameTime time units since the anchor; e.g. 250 elapsed
            // with frameTime 50 gives startFrame + 5.
            currentFrame = startFrame
                         + ( int )( ( time - startTime ) / frameTime );
            if ( currentFrame > endFrame )
            {
                if ( loopMode == 2 )
                {
                    currentFrame = startFrame;
                    startTime = time
                              - ( currentFrame - startFrame ) * frameTime;
                }
                else
                {
                    playing = false;
                    currentFrame = endFrame;
                    startTime = -1L;
                }
            }
        }
    }

    /**
     * Out-of-range bounds fall back to the full range. For example, with animDuration 20,
     * setFrameRange(5, 30) gives 5..20, and a current frame of 3 is clamped to 5. The clock
     * restarts on the next setTime.
     */
    public final void setFrameRange( int start, int end )
    {
        startFrame = ( start >= 0 && start <= animDuration ) ? start : 0;
        endFrame = ( end >= 0 && end <= animDuration ) ? end : animDuration;
        currentFrame = currentFrame < startFrame
                     ? startFrame
                     : ( currentFrame > endFrame ? endFrame : currentFrame );
        startTime = -1L;
    }

    /**
     * Any mode other than 2 plays once and stops. Clearing startTime makes the next setTime
     * restart from startFrame, and an action length of zero keeps the actor stopped.
     */
    public final void setLoopMode( byte mode )
    {
        loopMode = mode;
        startTime = -1L;
        playing = animDuration > 0;
    }

    /**
     * Keeps currentFrame, so render keeps showing the last pose; setLoopMode starts playback
     * again.
     */
    public final void stop()
    {
        playing = false;
    }

    public final boolean isPlaying()
    {
        return playing;
    }

    public final void setTexture( TextureSet textureSet )
    {
        // The texture set must be a FigureTextures, or the cast throws.
        figure.setTexture( ( ( FigureTextures )textureSet ).textures );
    }

    public final void dispose()
    {
        if ( figure != null )
        {
            // After this the figure is null, so render and setTexture must not be called again.
            figure.dispose();
            figure = null;
        }
    }

	/**
	 * The light and lit effect are created only once and shared by all instances; passing false
	 * leaves them in place.
	 */
	public final void setLit(boolean lit)
    {

    	this.lit = lit;

    	if (lit) {
	    	// 2896 / 4096 is about 1 / sqrt(2)
	    	if (light==null) light = new Light( new Vector3D( 2896, 2896, 2896 ), 4096, 2048 );
	    	if (lightEffect==null) lightEffect = new Effect3D( light, 0, true, null );

    	}

	}

}
