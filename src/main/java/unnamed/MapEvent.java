package unnamed;

import java.util.Vector;

/**
 * One map event: seed flag pairs, a condition, a grant, rewards and lists of item ids. clear
 * releases the lists.
 */
public final class MapEvent
{

	public byte type;
	public int id; 
	public byte group;
	
	public String label; 
	
	public long startFlags;
	public long endFlags;
	
	public long requiredMask;
	public long forbiddenMask;
	
	public long declineFlags;
	public long declineEndFlags;
	
	/**
	 * Byte fields hold only -128 to 127, so ids, counts and amounts above 127 do not fit.
	 */
	public byte conditionKind;
	public byte grantKind;
	public byte conditionId;
	public byte grantId;
	
	public byte conditionAmount;
	public byte grantCount;
	
	public boolean conditionInverted;
	public boolean removes;
	
	public int goldRequired;
	public int goldChange;
	
	public byte textIndex;
	public byte portraitId;
	
	public int experience;
	public int gold;
	
	public int opponentId;
	
	public byte noteId;
	public byte questStage;
	public byte questKind;
	public byte questId;
	
	public Vector itemIds;
	public Vector timedItemIds;
	public Vector weaponIds;
	public Vector armorIds;
	public Vector idolIds;
	
	public MapEvent(int id, byte type)
	{

		this.type = type;
		this.id = id;

		// The lists start empty and stay non-null until clear.
		itemIds = new Vector();
		timedItemIds = new Vector();
		armorIds = new Vector();
		weaponIds = new Vector();
		idolIds = new Vector();
		
	}
	
	/**
	 * Stores in the other order than the parameters; assignments are independent.
	 */
	public final void setStartEnd(long start, long end)
	{
		this.endFlags = end;
		this.startFlags = start;
	}
	
	/**
	 * The seed bits that must all be set, and those that must all be clear, for the event to show.
	 */
	public final void setRange(long required, long forbidden)
	{
		this.forbiddenMask = forbidden;
		this.requiredMask = required;		
	}
	
	/**
	 * The seed bits merged when the offer is declined or the fight fled, and their second value,
	 * as setStartEnd takes them.
	 */
	public final void setDeclineFlags(long decline, long end)
	{
		this.declineEndFlags = end;
		this.declineFlags = decline;
	}
	
	/**
	 * The check the event needs (kind, id, least amount), and whether its result is inverted.
	 */
	public final void setCondition(byte kind, byte id, byte amount, boolean inverted)
	{
		this.conditionKind = kind;
		this.conditionId = id;
		this.conditionAmount = amount;
		this.conditionInverted = inverted;
	}
	
	/**
	 * What the event grants (kind, id, count), or takes away when removes is set.
	 */
	public final void setGrant(byte kind, byte id, byte count, boolean removes)
	{
		this.grantKind = kind;
		this.grantId = id;
		this.grantCount = count;
		this.removes = removes;
	}

	/**
	 * All lists become null; the object must not be reused after this.
	 */
	public final void clear()
	{
	
		label = null;
		
		// The null checks let clear run a second time without failing.
		if (itemIds != null)
		{
			itemIds.removeAllElements();
		}
		itemIds = null;

		if (timedItemIds != null)
		{
			timedItemIds.removeAllElements();
		}
		timedItemIds = null;

		if (weaponIds != null)
		{
			weaponIds.removeAllElements();
		}
		weaponIds = null;

		if (armorIds != null)
		{
			armorIds.removeAllElements();
		}
		armorIds = null;

		if (idolIds != null)
		{
			idolIds.removeAllElements();
		}
		idolIds = null;
	
	}
	
	
}
