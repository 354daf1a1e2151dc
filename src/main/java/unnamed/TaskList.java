/*
 * Keeps a growable array of Actor references, and size counts the live entries at the front.
 * update passes a time to each actor and renderAll renders each one, in the order they were added.
 */
package unnamed;

public final class TaskList {
    public Actor[] entries = null;
    public int size = 0;

    public final void add(Actor actor)
    {
        if(this.entries == null)
        {
            this.entries = new Actor[1];
            this.entries[0] = actor;
            this.size = 1;
        }
        else if(this.size == this.entries.length)
        {
            // A full array grows by exactly one slot, for example from length 3 to 4, and all old
            // entries are copied each time.
            Actor[] grown = new Actor[this.entries.length + 1];
            System.arraycopy(this.entries, 0, grown, 0, this.entries.length);
            grown[this.entries.length] = actor;
            this.entries = grown;
            this.size++;
        }
        else
        {
            this.entries[this.size] = actor;
            this.size++;
        }
    }

    public final void clear()
    {
        // Slots past size keep their old references until later adds overwrite them, and the array
        // keeps its length.
        this.size = 0;
    }

    public final void update(long time)
    {
        for(int i = 0; i < this.size; ++i)
        {
            this.entries[i].setTime(time);
        }
    }

    public final void renderAll()
    {
        for(int i = 0; i < this.size; ++i)
        {
            this.entries[i].render();
        }
    }
}
