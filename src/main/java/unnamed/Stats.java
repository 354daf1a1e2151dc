package unnamed;

public final class Stats
{
	
	public String name; 
	
	public int classId; 
	public int job;
	public int level; 
	public int experience; 
	
	public int gold;
	public int baseMp;
	public int baseAtk;
	public int baseDef;
	public int hp; 
	public int mp; 
	public int maxHpBase;
	public int maxMpBase;
		
	public int sp;
	public int maxSpBase;
	public int upgradeCountA; 
	public int upgradeCountB;

	public int strength;
	public int intelligence;
	public int dexterity;
	public int armor; 
	public int resistance; 
	public int power;
		
	private int strengthBonus;
	private int intelligenceBonus; 
	private int dexterityBonus; 
	private int armorBonus; 
	private int resistanceBonus;
	private int powerBonus;
	
	public Stats()
	{
		// Defaults with hp, mp and sp of -1 so all three start full.
		this("Fighter", 0, 0, 1, 0, 500, 0, 0, 0, -1, -1, -1, 0, 0, 5, 5, 5, 5, 5, 5);
	}
		
	public Stats(String name, int classId, int job, int level, int experience, int gold, int baseMp, int baseAtk, int baseDef, int hp, int mp, int sp, int upgradeCountA, int upgradeCountB, int power, int strength, int dexterity, int intelligence, int armor, int resistance)
	{
	
		this.level = level;
		this.experience = experience;
		
		this.gold = gold;
		this.baseMp = baseMp;
		this.baseAtk = baseAtk;
		this.baseDef = baseDef;
		
		this.name = name;
		this.classId = classId; 
		this.job = job;
		
		this.upgradeCountA = upgradeCountA;
		this.upgradeCountB = upgradeCountB;
		
		this.strength = strength;
		this.intelligence = intelligence;
		this.dexterity = dexterity;
		
		this.armor = armor;
		this.resistance = resistance;
		this.power = power;
		
		// Each primary stat point is worth 15 of its pool, e.g. strength 5 gives 75 max HP.
		maxHpBase = strength * 15;
		maxMpBase = intelligence * 15;
		maxSpBase = dexterity * 15;
		
		// Zero or negative means start full, so a saved value of 0 cannot be restored.
		if (hp > 0)
		{
			this.hp = hp;
		}
		else
		{
			this.hp = maxHpBase;
		}
		
		if (mp > 0)
		{
			this.mp = mp;
		}
		else
		{
			this.mp = maxMpBase;
		}
	
		if (sp > 0)
		{
			this.sp = sp;
		}
		else
		{
			this.sp = maxSpBase;
		}

	}
	
	public final int getStrength()
	{
		return strength + strengthBonus;
	}

	public final int getPower()
	{
		return power + powerBonus;
	}
	
	public final int getDexterity()
	{
		return dexterity + dexterityBonus;
	}

	public final int getIntelligence()
	{
		return intelligence + intelligenceBonus;
	}
	
	public final int getResistance()
	{
		return resistance + resistanceBonus;
	}
	
	public final int getArmor()
	{
		return armor + armorBonus;
	}

	/**
	 * Threshold doubles per level: 150 at level 1, 300 at 2, 600 at 3; experience is not reset on
	 * level up.
	 */
	public final int getExpNeeded()
	{

		int exp = 150;
		
		for (int i = 1; i < level; i++)
		{
			exp *= 2; 
		}
		
		return exp;
		
	}
	
	private int strengthHpBonus()
	{
		return strengthBonus  * 15;
	}
	
	public final int getMaxHp()
	{
		// Bonuses may be negative; max pools never drop below 1.
		return Math.max(1, maxHpBase + strengthHpBonus());
	}
	
	private int intelligenceMpBonus()
	{
		return intelligenceBonus * 15;
	}
	
	public final int getMaxMp()
	{
		return Math.max(1, maxMpBase + intelligenceMpBonus());
	}
	
	private int dexteritySpBonus()
	{
		return dexterityBonus * 15;
	}
	
	public final int getMaxSp()
	{
		return Math.max(1, maxSpBase + dexteritySpBonus());
	}
	
	public final void setMp(int set)
	{
		mp = Math.max(0, Math.min(set, getMaxMp()));
	}
	
	public final void setSp(int set)
	{
		sp = Math.max(0, Math.min(set, getMaxSp()));
	}
	
	public final void setHp(int set)
	{
		// Unlike mp and sp, hp has no lower clamp, so it can go below zero.
		hp = Math.min(set, getMaxHp());
	}
	
	public final void gainExp(int amount)
	{

		experience += amount;
	
		// Loops, so one large gain can grant several levels, each refilling all pools.
		while (experience >= getExpNeeded())
		{

			level++;
			upgradeCountB++;
			upgradeCountA++;
			
			setHp(getMaxHp());
			setMp(getMaxMp());
			setSp(getMaxSp());

		}
		
	}
	
	public final int getHitRate()
	{
		// Uses base power only, ignoring powerBonus.
		return 30 + (int)(1.25f * power);
	}
	
	public final void addStrength(int amount)
	{
		
		strength += amount;
		maxHpBase = 15 * strength;
		
		// Raising strength also refills HP; intelligence and dexterity do not refill their pools.
		setHp(getMaxHp());
		
	}

	public final void addIntelligence(int amount)
	{
		
		intelligence += amount;
		maxMpBase = 15 * intelligence;
		
	}

	public final void addDexterity(int amount)
	{
		
		dexterity += amount;
		maxSpBase = 15 * dexterity;
		
	}

	public static int getBaseValue()
	{
		return 0;
	}
	
	public final int getIntelligenceValue()
	{
		return intelligence + intelligenceBonus;
	}

	public final int getDexterityValue()
	{
		return dexterity + dexterityBonus;
	}

	public final String powerText()
	{
		
		if (powerBonus == 0)
		{
			return power + "";
		}
		
		return power + " + " + powerBonus;
		
	}

	public final String armorText()
	{
		
		if (armorBonus == 0)
		{
			return armor + "";
		}
		
		return armor + " + " + armorBonus;
		
	}
	
	public final String resistanceText()
	{
		
		if (resistanceBonus == 0)
		{
			return resistance + "";
		}
		
		return resistance + " + " + resistanceBonus;
		
	}

	public final String strengthText()
	{
		
		if (strengthBonus == 0)
		{
			return strength + "";
		}
		
		return strength + " + " + strengthBonus;
		
	}

	public final String dexterityText()
	{
		
		if (dexterityBonus == 0)
		{
			return dexterity + "";
		}
		
		return dexterity + " + " + dexterityBonus;
		
	}
	
	public final String intelligenceText()
	{
		
		if (intelligenceBonus == 0)
		{
			return intelligence + "";
		}
		
		return intelligence + " + " + intelligenceBonus;
		
	}
	
	public final void addPowerBonus(int amount)
	{
		powerBonus += amount;
	}
	
	public final void removePowerBonus(int amount)
	{
		powerBonus -= amount;
	}

	public final void addResistanceBonus(int amount)
	{
		resistanceBonus += amount;
	}

	public final void removeResistanceBonus(int amount)
	{
		resistanceBonus -= amount;
	}

	public final void addArmorBonus(int amount)
	{
		armorBonus += amount;
	}

	public final void removeArmorBonus(int amount)
	{
		armorBonus -= amount;
	}

	public final void addStrengthBonus(int amount)
	{
		strengthBonus += amount;
	}
	
	/**
	 * Only strength removal shrinks the current pool; removing intelligence or dexterity bonus
	 * leaves mp and sp above the new max.
	 */
	public final void removeStrengthBonus(int amount)
	{
		strengthBonus -= amount;

		if (hp > getMaxHp())
		{
			setHp(getMaxHp());
		}
			
	}

	public final void addDexterityBonus(int amount)
	{
		dexterityBonus += amount;
	}

	public final void removeDexterityBonus(int amount)
	{
		dexterityBonus -= amount;
	}

	public final void addIntelligenceBonus(int amount)
	{
		intelligenceBonus += amount;
	}

	public final void removeIntelligenceBonus(int amount)
	{
		intelligenceBonus -= amount;
	}	
	
}
