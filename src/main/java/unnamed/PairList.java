package unnamed;

public final class PairList {
    
    public int keys[];
    public int values[];
    public int targetId;
    
    /**
     * Each add copies both arrays and grows them by one, so n adds cost O(n squared); targetId is
     * never updated here.
     */
    public final void add(int key, int value)
    {
        if(keys == null)
        {
            keys = new int[1];
            keys[0] = key;
            values = new int[1];
            values[0] = value;
        } else
        {
            int grownKeys[] = new int[keys.length + 1];
            int grownValues[] = new int[values.length + 1];
            System.arraycopy(keys, 0, grownKeys, 0, keys.length);
            System.arraycopy(values, 0, grownValues, 0, values.length);
            grownKeys[keys.length] = key;
            grownValues[values.length] = value;
            keys = grownKeys;
            values = grownValues;
        }
    }
    
    public final void clear()
    {
        keys = null;
        values = null;
    }
}
