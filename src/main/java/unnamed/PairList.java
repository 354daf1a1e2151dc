package unnamed;

public final class PairList {
    
    public int keys[];
    public int values[];
    public int targetId;
    
    /**
     * Each add copies both arrays and grows them by one, so n adds cost O(n squared); targetId is
     * never updated here.
     */
    public final void add(int key, int val)
    {
        if(keys == null)
        {
            keys = new int[1];
            keys[0] = key;
            values = new int[1];
            values[0] = val;
        } else
        {
            int ka[] = new int[keys.length + 1];
            int va[] = new int[values.length + 1];
            System.arraycopy(keys, 0, ka, 0, keys.length);
            System.arraycopy(values, 0, va, 0, values.length);
            ka[keys.length] = key;
            va[values.length] = val;
            keys = ka;
            values = va;
        }
    }
    
    public final void clear()
    {
        keys = null;
        values = null;
    }
}
