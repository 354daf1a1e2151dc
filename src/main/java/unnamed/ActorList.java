package unnamed;

/**
 * Holds two seed bit masks (required, forbidden) and a list of actors without duplicate ids.
 */
public final class ActorList {
    public int id;
    public long requiredMask;
    public long forbiddenMask;
    public ActorData[] observers;
    public int counter;

    /**
     * Masks and actor list start empty until setRange and add are called.
     */
    public ActorList(int id) {
        this.id = id;
    }

    public final void setRange(long requiredMask, long forbiddenMask) {
        this.requiredMask = requiredMask;
        this.forbiddenMask = forbiddenMask;
    }

    /**
     * Grows the array by one slot per new actor; duplicates are detected by id, not by reference.
     */
    public final void add(ActorData actor) {
        if (observers == null) {
            observers = new ActorData[1];
            observers[0] = actor;
        } else {
            boolean include = false;

            for (int i = 0; i < observers.length; i++) {
                if (observers[i].id == actor.id) {
                    include = true;
                    break;
                }
            }

            if (!include) {
                ActorData[] data = new ActorData[observers.length + 1];
                System.arraycopy(observers, 0, data, 0, observers.length);
                data[observers.length] = actor;
                observers = data;
            }
        }
    }

    /**
     * Clears each actor as well as the list, so actors shared with other lists are affected.
     */
    public final void clear() {
        if (observers != null) {
            for (int i = 0; i < observers.length; i++) {
                if (observers[i] != null) {
                    observers[i].clear();
                }
                observers[i] = null;
            }
        }
        observers = null;
    }
}
