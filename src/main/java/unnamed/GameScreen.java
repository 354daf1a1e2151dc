package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen 
{

	public abstract void paint(Graphics g);
	public abstract void paintOverlay(Graphics g);
	
	public abstract void update();
	
	/**
	 * Always returns a Renderer3D.
	 */
	public static GameScreen createDefault()
	{
		
		return new Renderer3D();
		
	}
	
}
