package unnamed;

import java.util.Vector;

public final class EntityData
{

	private static int instanceCount = 0;
	
	public String label;
	
	public int limit;
	
	public int capacity;

	public Vector items; 
	public Vector effects;
	public Vector states; 
	public Vector events;
	public Vector sounds;
	
	public Vector randomPool;
	public Vector randomPoolAlt;

	public Vector pending;

	public int counterA;
	public int counterB;
	public int counterC;
	public int counterD;

	public Sight[] listeners; 
	public MapEvent[] nodes; 

	public EntityData() 
	{

		instanceCount++;

		label = "";
		
		items = new Vector();
		effects = new Vector();
		states = new Vector();
		events = new Vector();
		sounds = new Vector();
		
		randomPool = new Vector();
		randomPoolAlt = new Vector();
		
		pending = new Vector();

		capacity = 20;
		limit = capacity;
		
	}
	
	public final String toString()
	{
		return label;
	}
	
	/**
	 * Returns -1 when the pool is empty, otherwise a uniformly chosen stored Integer.
	 */
	public final int pickRandomEntry()
	{
		if (randomPool.size() == 0)
		{
			return -1;
		}
		
		return ((Integer)randomPool.elementAt(GameCore.random.nextInt(randomPool.size()))).intValue();
	}

	/**
	 * Unlike pickRandomEntry, an empty pool yields 117 rather than -1.
	 */
	public final int pickRandomAlt()
	{
		if (randomPoolAlt.size() == 0)
		{
			return 117;
		}
		
		return ((Integer)randomPoolAlt.elementAt(GameCore.random.nextInt(randomPoolAlt.size()))).intValue();
	}

	/**
	 * Keeps at most one listener per id; a second listener with the same id is dropped, not
	 * replacing the first.
	 */
	public final void addListener(Sight newListener)
	{
	
		// Array starts null and grows by one per add, so every add copies the whole array.
		if (listeners == null)
		{
			listeners = new Sight[1];
			listeners[0] = newListener;
			return;
		}
		
		boolean found = false;
		for (int i = 0; i < listeners.length; i++)
		{

			if (listeners[i].id == newListener.id)
			{
				found = true;
				break;
			}

		}

		if (found == false)
		{

			Sight [] tempA = new Sight[listeners.length + 1];
			System.arraycopy(listeners, 0, tempA, 0, listeners.length);
			tempA[listeners.length] = newListener;
			listeners = tempA;
		
		}
	
	}

	/**
	 * Same id-based de-duplication as addListener; the first node with an id wins.
	 */
	public final void addNode(MapEvent node)
	{
		
		if (nodes == null)
		{
			nodes = new MapEvent[1];
			nodes[0] = node;
			return;
		}

		boolean found = false;

		for (int i = 0; i < nodes.length; i++)
		{

			if (nodes[i].id == node.id)
			{
				found = true;
				break;
			}

		}

		if (found == false)
		{
			MapEvent [] tempA = new MapEvent[nodes.length + 1];
			System.arraycopy(nodes, 0, tempA, 0, nodes.length);
			tempA[nodes.length] = node;
			nodes = tempA;
		}
		
	}

	/**
	 * Leaves the object unusable: every collection becomes null, so later adds or picks throw.
	 */
	public final void clear()
	{
	
		label = null;

		if (items != null)
		{
			items.removeAllElements();
		}
		items = null;
		
		if (effects != null)
		{
			effects.removeAllElements();
		}
		effects = null;
		
		if (states != null)
		{
			states.removeAllElements();
		}
		states = null;
		
		if (events != null)
		{
			events.removeAllElements();
		}
		events = null;
		
		if (sounds != null)
		{
			sounds.removeAllElements();
		}
		sounds = null;
		
		if (randomPool != null)
		{
			randomPool.removeAllElements();
		}
		randomPool = null;
		
		if (randomPoolAlt != null)
		{
			randomPoolAlt.removeAllElements();
		}
		randomPoolAlt = null;

		if (pending != null)
		{
			pending.removeAllElements();
		}

		// pending is already empty at this point, so this loop runs zero times.
		if (pending != null)
		{
			for (int i = 0; i < pending.size(); i++)
			{
				((PairList)pending.elementAt(i)).clear();
			}
			pending.removeAllElements();
		}
		pending = null;

		if (listeners != null)
		{
		
			for (int i = 0; i < listeners.length; i++)
			{
				if (listeners[i] != null)
				{
					listeners[i].clear();
				}
				listeners[i] = null;
			}
			
		}
		listeners = null;

		if (nodes != null)
		{
		
			for (int i = 0; i < nodes.length; i++)
			{
				if (nodes[i] != null)
				{
					nodes[i].clear();
				}
				nodes[i] = null;
			}
			
		}
		nodes = null;
		
	}
	
	
}
