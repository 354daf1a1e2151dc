package unnamed;

import com.mascotcapsule.micro3d.v3.FigureLayout;

public final class CameraLayer extends Camera
{
	
	public FigureLayout layout;

	public CameraLayer(int w, int h, int eye, int clipN, int clipF)
	{
		super(w, h, eye, clipN, clipF);
	}

	private CameraLayer(CameraLayer other)
	{
		super(other);
		this.layout = other.layout;
	}

	public final Node2 duplicate()
	{
		return new CameraLayer(this);
	}
	
	public final void setOffset(int yaw, int pitch, int roll)
	{
		
		super.setOffset(yaw, pitch, roll);
		
		// The layout is created once and reused on later offset changes.
		if (this.layout == null)
		{
			this.layout = new FigureLayout();
		}
		
		// Frame height scales with pitch times tan of half of yaw; long math avoids int overflow
		// from the 8192 factor.
		int fwZ = (int)((8192L * pitch * MathUtil.sin(yaw >> 1)) / MathUtil.cos(yaw >> 1));
		// Width keeps the screen aspect ratio, e.g. 240x320 gives fwX = fwZ * 3 / 4.
		int fwX = (int)(((long)fwZ * screenWidth) / screenHeight);
		
		layout.setPerspective(pitch, roll, fwX, fwZ);
		layout.setCenter(screenWidth >> 1, screenHeight >> 1);

	}
	
	
	
}
