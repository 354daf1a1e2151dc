package unnamed;

import java.util.Vector;

public final class EntityData
{

	private static int instanceCount = 0;
	
	public String label;
	
	public int x;
	
	public int y;

	public Vector neighbourIds; 
	public Vector effects;
	public Vector states; 
	public Vector events;
	public Vector sounds;
	
	public Vector opponentIds;
	public Vector battleMapIds;

	public Vector routes;

	public int counterA;
	public int counterB;
	public int counterC;
	public int locationId;

	public Sight[] places; 
	public MapEvent[] actions; 

	public EntityData() 
	{

		instanceCount++;

		label = "";
		
		neighbourIds = new Vector();
		effects = new Vector();
		states = new Vector();
		events = new Vector();
		sounds = new Vector();
		
		opponentIds = new Vector();
		battleMapIds = new Vector();
		
		routes = new Vector();

		y = 20;
		x = y;
		
	}
	
	public final String toString()
	{
		return label;
	}
	
	/**
	 * Returns -1 when the pool is empty, otherwise a uniformly chosen stored Integer.
	 */
	public final int pickOpponent()
	{
		if (opponentIds.size() == 0)
		{
			return -1;
		}
		
		return ((Integer)opponentIds.elementAt(GameCore.random.nextInt(opponentIds.size()))).intValue();
	}

	/**
	 * Unlike pickOpponent, an empty pool yields 117 rather than -1.
	 */
	public final int pickBattleMap()
	{
		if (battleMapIds.size() == 0)
		{
			return 117;
		}
		
		return ((Integer)battleMapIds.elementAt(GameCore.random.nextInt(battleMapIds.size()))).intValue();
	}

	/**
	 * Keeps at most one place per id; a second place with the same id is dropped, not
	 * replacing the first.
	 */
	public final void addPlace(Sight place)
	{
	
		// Array starts null and grows by one per add, so every add copies the whole array.
		if (places == null)
		{
			places = new Sight[1];
			places[0] = place;
			return;
		}
		
		boolean found = false;
		for (int i = 0; i < places.length; i++)
		{

			if (places[i].id == place.id)
			{
				found = true;
				break;
			}

		}

		if (found == false)
		{

			Sight [] grown = new Sight[places.length + 1];
			System.arraycopy(places, 0, grown, 0, places.length);
			grown[places.length] = place;
			places = grown;
		
		}
	
	}

	/**
	 * Same id-based de-duplication as addPlace; the first action with an id wins.
	 */
	public final void addAction(MapEvent action)
	{
		
		if (actions == null)
		{
			actions = new MapEvent[1];
			actions[0] = action;
			return;
		}

		boolean found = false;

		for (int i = 0; i < actions.length; i++)
		{

			if (actions[i].id == action.id)
			{
				found = true;
				break;
			}

		}

		if (found == false)
		{
			MapEvent [] grown = new MapEvent[actions.length + 1];
			System.arraycopy(actions, 0, grown, 0, actions.length);
			grown[actions.length] = action;
			actions = grown;
		}
		
	}

	/**
	 * Leaves the object unusable: every collection becomes null, so later adds or picks throw.
	 */
	public final void clear()
	{
	
		label = null;

		if (neighbourIds != null)
		{
			neighbourIds.removeAllElements();
		}
		neighbourIds = null;
		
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
		
		if (opponentIds != null)
		{
			opponentIds.removeAllElements();
		}
		opponentIds = null;
		
		if (battleMapIds != null)
		{
			battleMapIds.removeAllElements();
		}
		battleMapIds = null;

		if (routes != null)
		{
			routes.removeAllElements();
		}

		// routes is already empty at this point, so this loop runs zero times.
		if (routes != null)
		{
			for (int i = 0; i < routes.size(); i++)
			{
				((PairList)routes.elementAt(i)).clear();
			}
			routes.removeAllElements();
		}
		routes = null;

		if (places != null)
		{
		
			for (int i = 0; i < places.length; i++)
			{
				if (places[i] != null)
				{
					places[i].clear();
				}
				places[i] = null;
			}
			
		}
		places = null;

		if (actions != null)
		{
		
			for (int i = 0; i < actions.length; i++)
			{
				if (actions[i] != null)
				{
					actions[i].clear();
				}
				actions[i] = null;
			}
			
		}
		actions = null;
		
	}
	
	
}
