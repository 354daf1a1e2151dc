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

	public FigureEntity(String path)
	{
		
		// Each entity loads its own figure; copies share it.
		boundScale = 0;
		
		try
		{
			
			figure = new Figure(ResourceReader.readResourceBytes(path + ".mbac"));
			
			if (ResourceRegistry.debug)
			{
				System.out.println("loading V3-mesh: " + path + ".mbac");
			}
			
		}
		catch (Exception e)
		{
			// A failed load leaves figure null; render and setTexture still use it.
			figure = null;
		}
		
		layout = null;
		
	}
	
	private FigureEntity(FigureEntity other)
	{
		
		super();
		
		boundScale = 0;

		// The figure is shared, so dispose on any copy disposes it for all.
		figure = other.figure;
		slot = other.slot;
		layout = null;
		visible = other.visible;
		
	}
	
	public final SceneNode duplicate()
	{
		return new FigureEntity(this);
	}
	
	public final void draw(Camera camera, SceneUpdater updater)
	{
		
		if (visible)
		{
			super.modelView = camera.viewMatrix.copyTo(super.modelView);
			updater.queue(slot, this);
			// The layout is taken from the camera on draw, so render must follow a draw.
			layout = ((CameraLayer)camera).layout;
		}
		
	}
	
	public final void drawOverlay(Camera camera, SceneUpdater updater)
	{
		draw(camera, updater);
	}
	
	public final void render()
	{
		super.modelView.copyTo(matrixBuffer);
			
		transform.set(matrixBuffer);
		// Translation is zeroed; only the rotation and scale part of the matrix is applied.
		transform.m03 = transform.m13 = transform.m23 = 0;
		layout.setAffineTrans(transform);
		
		Renderer3D.graphics3D.renderFigure(figure, 0, 0, layout, effect);
	}
	
	public final void setTexture(TextureSet textureSet)
	{
		figure.setTexture(((FigureTextures)textureSet).textures);
	}
	
	public final void dispose()
	{
		if (figure != null)
		{
			figure.dispose();
			figure = null;
		}
	}
	
	
}
