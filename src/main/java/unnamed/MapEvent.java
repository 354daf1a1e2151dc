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
	
	public long requiredMask;
	public long forbiddenMask;
	
	public long declineFlags;
	public long declineEndFlags;
	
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

		itemIds = new Vector();
		timedItemIds = new Vector();
		armorIds = new Vector();
		weaponIds = new Vector();
		idolIds = new Vector();
		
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
	 * The seed bits that must all be set, and those that must all be clear, for the event to show.
	 */
	public final void setRange(long a_required, long a_forbidden)
	{
		this.forbiddenMask = a_forbidden;
		this.requiredMask = a_required;		
	}
	
	/**
	 * The seed bits merged when the offer is declined or the fight fled, and their second value,
	 * as setStartEnd takes them.
	 */
	public final void setDeclineFlags(long a_decline, long a_end)
	{
		this.declineEndFlags = a_end;
		this.declineFlags = a_decline;
	}
	
	/**
	 * The check the event needs (kind, id, least amount), and whether its result is inverted.
	 */
	public final void setCondition(byte a_kind, byte a_id, byte a_amount, boolean a_inverted)
	{
		this.conditionKind = a_kind;
		this.conditionId = a_id;
		this.conditionAmount = a_amount;
		this.conditionInverted = a_inverted;
	}
	
	/**
	 * What the event grants (kind, id, count), or takes away when removes is set.
	 */
	public final void setGrant(byte a_kind, byte a_id, byte a_count, boolean a_removes)
	{
		this.grantKind = a_kind;
		this.grantId = a_id;
		this.grantCount = a_count;
		this.removes = a_removes;
	}

	/**
	 * All lists become null; the object must not be reused after this.
	 */
	public final void clear()
	{
	
		label = null;
		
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
