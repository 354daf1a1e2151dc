package unnamed;

import java.util.Vector;

public final class ActorData
{

	public byte type;
	public int id; 
	public byte group;
	
	public String label; 
	
	public long startTime;
	public long endTime;
	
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
	public boolean enabled;
	
	public int width;
	public int height;
	
	public byte x;
	public byte y;
	
	public int offsetXPx;
	public int offsetYPx;
	
	public int zIndex;
	
	public byte padTop;
	public byte padBottom;
	public byte padLeft;
	public byte padRight;
	
	public Vector children;
	public Vector frames;
	public Vector tags;
	public Vector eventList;
	public Vector listenerList;
	
	public ActorData(int id, byte type)
	{

		this.type = type;
		this.id = id;

		children = new Vector();
		frames = new Vector();
		eventList = new Vector();
		tags = new Vector();
		listenerList = new Vector();
		
	}
	
	/**
	 * Stores in the other order than the parameters; assignments are independent.
	 */
	public final void setStartEnd(long a_start, long a_end)
	{
		this.endTime = a_end;
		this.startTime = a_start;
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
	 * alpha, rotation and enabled are set here together with green.
	 */
	public final void setColorB(byte a_rr, byte a_a, byte a_rc, boolean a_rt)
	{
		this.green = a_rr;
		this.alpha = a_a;
		this.rotation = a_rc;
		this.enabled = a_rt;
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

		if (tags != null)
		{
			tags.removeAllElements();
		}
		tags = null;

		if (eventList != null)
		{
			eventList.removeAllElements();
		}
		eventList = null;

		if (listenerList != null)
		{
			listenerList.removeAllElements();
		}
		listenerList = null;
	
	}
	
	
}
