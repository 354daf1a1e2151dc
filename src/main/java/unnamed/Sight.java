package unnamed;

/**
 * One entry of a place's list on the map, named by string 128 + nameIndex. Holds two seed bit masks
 * (required, forbidden) and a list of events without duplicate ids.
 */
public final class Sight {
    public int id;
    public long requiredMask;
    public long forbiddenMask;
    public MapEvent[] events;
    public int nameIndex;

    /**
     * Masks and event list start empty until setRange and add are called.
     */
    public Sight(int id) {
        this.id = id;
    }

    public final void setRange(long requiredMask, long forbiddenMask) {
        this.requiredMask = requiredMask;
        this.forbiddenMask = forbiddenMask;
    }

    /**
     * Grows the array by one slot per new event; duplicates are detected by id, not by reference.
     */
    public final void add(MapEvent event) {
        if (events == null) {
            events = new MapEvent[1];
            events[0] = event;
        } else {
            boolean found = false;

            // Linear scan on each add. The first event with a given id is kept, and later ones
            // with the same id are dropped.
            for (int i = 0; i < events.length; i++) {
                if (events[i].id == event.id) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                // Copies the whole array for each new event, so n adds cost on the order of n
                // squared copies.
                MapEvent[] grown = new MapEvent[events.length + 1];
                System.arraycopy(events, 0, grown, 0, events.length);
                grown[events.length] = event;
                events = grown;
            }
        }
    }

    /**
     * Clears each event as well as the list, so events shared with other lists are affected.
     */
    public final void clear() {
        if (events != null) {
            for (int i = 0; i < events.length; i++) {
                if (events[i] != null) {
                    events[i].clear();
                }
                // Slots are nulled as well, so any other holder of this array sees empty entries.
                events[i] = null;
            }
        }
        events = null;
    }
}
