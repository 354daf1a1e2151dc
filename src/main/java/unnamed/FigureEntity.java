package unnamed;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;

public final class FigureEntity extends Actor
{

	public static Effect3D effect = new Effect3D();
	private static AffineTrans transform = new AffineTrans();
	
	private static int[] matrixBuffer = new int[12];
		
	private Figure figure;
	private FigureLayout layout;

	public FigureEntity(String str)
	{
		
		// Each entity loads its own figure; copies share it.
		scale = 0;
		
		try
		{
			
			figure = new Figure(ResourceReader.readResourceBytes(str + ".mbac"));
			
			if (ResourceRegistry.debug)
			{
				System.out.println("loading V3-mesh: " + str + ".mbac");
			}
			
		}
		catch (Exception e)
		{
			// A failed load leaves figure null; reset2 and load still use it.
			figure = null;
		}
		
		layout = null;
		
	}
	
	private FigureEntity(FigureEntity other)
	{
		
		super();
		
		scale = 0;

		// The figure is shared, so onTick on any copy disposes it for all.
		figure = other.figure;
		slot = other.slot;
		layout = null;
		visible = other.visible;
		
	}
	
	public final Node2 duplicate()
	{
		return new FigureEntity(this);
	}
	
	public final void draw(Camera camera, SceneUpdater updater)
	{
		
		if (visible)
		{
			super.state = camera.viewMatrix.copyTo(super.state);
			updater.sendEvent(slot, this);
			// The layout is taken from the camera on draw, so reset2 must follow a draw.
			layout = ((CameraLayer)camera).layout;
		}
		
	}
	
	public final void drawOverlay(Camera camera, SceneUpdater updater)
	{
		draw(camera, updater);
	}
	
	public final void reset2()
	{
		super.state.copyTo(matrixBuffer);
			
		transform.set(matrixBuffer);
		// Translation is zeroed; only the rotation and scale part of the matrix is applied.
		transform.m03 = transform.m13 = transform.m23 = 0;
		layout.setAffineTrans(transform);
		
		Renderer3D.graphics3D.renderFigure(figure, 0, 0, layout, effect);
	}
	
	public final void load(TextureSet screen)
	{
		figure.setTexture(((FigureTextures)screen).texture);
	}
	
	public final void onTick()
	{
		if (figure != null)
		{
			figure.dispose();
			figure = null;
		}
	}
	
	
}
