package unnamed;

import com.mascotcapsule.micro3d.v3.FigureLayout;

public final class CameraLayer extends Camera
{
	
	public FigureLayout layout;

	public CameraLayer(int screenWidth, int screenHeight, int fov, int near, int far)
	{
		super(screenWidth, screenHeight, fov, near, far);
	}

	private CameraLayer(CameraLayer other)
	{
		super(other);
		this.layout = other.layout;
	}

	public final SceneNode duplicate()
	{
		return new CameraLayer(this);
	}
	
	public final void setPerspective(int fov, int near, int far)
	{
		
		super.setPerspective(fov, near, far);
		
		// The layout is created once and reused on later perspective changes.
		if (this.layout == null)
		{
			this.layout = new FigureLayout();
		}
		
		// Frame height scales with near times tan of half of fov; long math avoids int overflow
		// from the 8192 factor.
		int height = (int)((8192L * near * MathUtil.sin(fov >> 1)) / MathUtil.cos(fov >> 1));
		// Width keeps the screen aspect ratio, e.g. 240x320 gives width = height * 3 / 4.
		int width = (int)(((long)height * screenWidth) / screenHeight);
		
		layout.setPerspective(near, far, width, height);
		layout.setCenter(screenWidth >> 1, screenHeight >> 1);

	}
	
	
	
}
