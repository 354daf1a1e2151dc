package unnamed;

import java.util.Vector;

public final class MapEvent
{

	public byte type;
	public int id; 
	public byte group;
	
	public String label; 
	
	public long startFlags;
	public long endFlags;
	
	public long duration;
	public long lastTime;
	
	public long offsetX;
	public long offsetY;
	
	public byte red;
	public byte green;
	public byte blue;
	public byte alpha;
	
	public byte scale;
	public byte rotation;
	
	public boolean visible;
	public boolean removes;
	
	public int width;
	public int height;
	
	public byte contentY;
	public byte contentEndY;
	
	public int offsetXPx;
	public int offsetYPx;
	
	public int zIndex;
	
	public byte padTop;
	public byte padBottom;
	public byte padLeft;
	public byte padRight;
	
	public Vector children;
	public Vector frames;
	public Vector effectIds;
	public Vector spellIds;
	public Vector soldierIds;
	
	public MapEvent(int id, byte type)
	{

		this.type = type;
		this.id = id;

		children = new Vector();
		frames = new Vector();
		spellIds = new Vector();
		effectIds = new Vector();
		soldierIds = new Vector();
		
	}
	
	/**
	 * Stores in the other order than the parameters; assignments are independent.
	 */
	public final void setStartEnd(long a_start, long a_end)
	{
		this.endFlags = a_end;
		this.startFlags = a_start;
	}
	
	/**
	 * Despite the name, x goes to duration and y to lastTime.
	 */
	public final void setPosition(long a_x, long a_y)
	{
		this.lastTime = a_y;
		this.duration = a_x;		
	}
	
	/**
	 * Width goes to offsetX and height to offsetY.
	 */
	public final void setSize(long a_w, long a_h)
	{
		this.offsetY = a_h;
		this.offsetX = a_w;
	}
	
	/**
	 * scale and visible are set here together with colour.
	 */
	public final void setColorA(byte a_r, byte a_b, byte a_s, boolean a_a)
	{
		this.red = a_r;
		this.blue = a_b;
		this.scale = a_s;
		this.visible = a_a;
	}
	
	/**
	 * alpha, rotation and removes are set here together with green.
	 */
	public final void setColorB(byte a_rr, byte a_a, byte a_rc, boolean a_rt)
	{
		this.green = a_rr;
		this.alpha = a_a;
		this.rotation = a_rc;
		this.removes = a_rt;
	}

	/**
	 * All lists become null; the object must not be reused after this.
	 */
	public final void clear()
	{
	
		label = null;
		
		if (children != null)
		{
			children.removeAllElements();
		}
		children = null;

		if (frames != null)
		{
			frames.removeAllElements();
		}
		frames = null;

		if (effectIds != null)
		{
			effectIds.removeAllElements();
		}
		effectIds = null;

		if (spellIds != null)
		{
			spellIds.removeAllElements();
		}
		spellIds = null;

		if (soldierIds != null)
		{
			soldierIds.removeAllElements();
		}
		soldierIds = null;
	
	}
	
	
}
