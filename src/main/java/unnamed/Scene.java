/*
 * Scene holds the input and timing state shared by game screens. pressKey and releaseKey map
 * device key codes to bit flags in heldKeys and pass the same flag to the subclass callbacks.
 * start, tick and updatePauseFlags keep delta and elapsed up to date, and pause bit 2 stops
 * elapsed from growing. Subclasses supply loading, updating, drawing and unloading.
 */
package unnamed;

public abstract class Scene
{

    /**
     * Only bit value 2 is read in this class, by tick; the other bits are just stored and passed
     * along.
     */
    private long pauseFlags;
    /**
     * This holds one bit per logical key, so several keys can be held at once.
     */
    public int heldKeys;
    /**
     * This is the last code given to pressKey; releaseKey does not change it.
     */
    public int keyCode;
    public long tickTime;
    public long previousTime;
    public long elapsed;
    public long delta;

    public abstract void onPauseChange(long clearedFlags);

    public abstract void drawInterface();

    public abstract void unload();

    public abstract void update();

    public abstract void drawScene();

    public abstract int load();

    public abstract void onKeyDown(int keyFlag);

    public abstract void onKeyUp(int keyFlag);

    public final void resetKeys()
    {
        heldKeys = 0;
        keyCode = 0;
    }

    public final void pressKey(int keyCode)
    {
        // keyCode is recorded even for codes with no case, which change nothing else. Several
        // codes share a flag: '4', 'd', 'f' and -3 all set 0x2000 (8192). Pressing again leaves
        // the bit set but calls onKeyDown again.
        switch (this.keyCode = keyCode)
        {
        case 35: // '#'
            heldKeys |= 0x800;
            onKeyDown(2048);
            break;

        case 48: // '0'
            heldKeys |= 1;
            onKeyDown(1);
            break;

        case 49: // '1'
            heldKeys |= 2;
            onKeyDown(2);
            break;

        case 51: // '3'
            heldKeys |= 8;
            onKeyDown(8);
            break;

        case 55: // '7'
            heldKeys |= 0x80;
            onKeyDown(128);
            break;

        case 57: // '9'
            heldKeys |= 0x200;
            onKeyDown(512);
            break;

        case 52: // '4'
        case 100: // 'd'
        case 102: // 'f'
        case -3:
            heldKeys |= 0x2000;
            onKeyDown(8192);
            break;

        case 56: // '8'
        case 98: // 'b'
        case 118: // 'v'
        case -2:
            heldKeys |= 0x10000;
            onKeyDown(65536);
            break;

        case 50: // '2'
        case 116: // 't'
        case 121: // 'y'
        case 122: // 'z'
        case -1:
            heldKeys |= 0x8000;
            onKeyDown(32768);
            break;

        case 54: // '6'
        case 106: // 'j'
        case 107: // 'k'
        case -4:
            heldKeys |= 0x4000;
            onKeyDown(16384);
            break;

        case 53: // '5'
        case 103: // 'g'
        case 104: // 'h'
        case -5:
            heldKeys |= 0x1000;
            onKeyDown(4096);
            break;

        case 42: // '*'
            heldKeys |= 0x400;
            onKeyDown(1024);
            break;

        case -6:
            heldKeys |= 0x20000;
            onKeyDown(0x20000);
            break;

        case -7:
            heldKeys |= 0x40000;
            onKeyDown(0x40000);
            break;

        case -999:
            heldKeys |= 0x80000;
            onKeyDown(0x80000);
            break;

        case -8:
            heldKeys |= 0x400000;
            onKeyDown(0x400000);
            break;

        case -10:
            heldKeys |= 0x800000;
            onKeyDown(0x800000);
            break;

        case -11:
            heldKeys |= 0x200000;
            onKeyDown(0x200000);
            break;

        case -666:
            heldKeys |= 0x100000;
            onKeyDown(0x100000);
            break;
        }
    }

    /**
     * Mirrors pressKey; each mask is the complement of the bit that pressKey sets.
     */
    public final void releaseKey(int keyCode)
    {
        // The flags match pressKey. Because codes share a bit, releasing 'd' clears 8192 even if
        // '4' is still down.
        switch (keyCode)
        {
        case 35: // '#'
            heldKeys &= 0xfffff7ff;
            onKeyUp(2048);
            break;

        case 48: // '0'
            heldKeys &= 0xfffffffe;
            onKeyUp(1);
            break;

        case 49: // '1'
            heldKeys &= 0xfffffffd;
            onKeyUp(2);
            break;

        case 51: // '3'
            heldKeys &= 0xfffffff7;
            onKeyUp(8);
            break;

        case 55: // '7'
            heldKeys &= 0xffffff7f;
            onKeyUp(128);
            break;

        case 57: // '9'
            heldKeys &= 0xfffffdff;
            onKeyUp(512);
            break;

        case 52: // '4'
        case 100: // 'd'
        case 102: // 'f'
        case -3:
            heldKeys &= 0xffffdfff;
            onKeyUp(8192);
            break;

        case 56: // '8'
        case 98: // 'b'
        case 118: // 'v'
        case -2:
            heldKeys &= 0xfffeffff;
            onKeyUp(65536);
            break;

        case 50: // '2'
        case 116: // 't'
        case 121: // 'y'
        case 122: // 'z'
        case -1:
            heldKeys &= 0xffff7fff;
            onKeyUp(32768);
            break;

        case 54: // '6'
        case 106: // 'j'
        case 107: // 'k'
        case -4:
            heldKeys &= 0xffffbfff;
            onKeyUp(16384);
            break;

        case 53: // '5'
        case 103: // 'g'
        case 104: // 'h'
        case -5:
            heldKeys &= 0xffffefff;
            onKeyUp(4096);
            break;

        case 42: // '*'
            heldKeys &= 0xfffffbff;
            onKeyUp(1024);
            break;

        case -6:
            heldKeys &= 0xfffdffff;
            onKeyUp(0x20000);
            break;

        case -7:
            heldKeys &= 0xfffbffff;
            onKeyUp(0x40000);
            break;

        case -999:
            heldKeys &= 0xfff7ffff;
            onKeyUp(0x80000);
            break;

        case -8:
            heldKeys &= 0xffbfffff;
            onKeyUp(0x400000);
            break;

        case -10:
            heldKeys &= 0xff7fffff;
            onKeyUp(0x800000);
            break;

        case -11:
            heldKeys &= 0xffdfffff;
            onKeyUp(0x200000);
            break;

        case -666:
            heldKeys &= 0xffefffff;
            onKeyUp(0x100000);
            break;
        }
    }

    public final void updatePauseFlags(long set, long clear)
    {
        // set is applied before clear, so a bit in both masks ends up cleared; for example set=2
        // and clear=2 leaves bit 2 off.
        pauseFlags |= set;
        pauseFlags &= ~clear;
        // Timing is reset only when the clear mask is exactly 2, so a mask of 3 does not reset it.
        // The reset means the next tick's delta counts from now and does not include the paused
        // span.
        if (clear == 2L)
        {
            tickTime = previousTime = System.currentTimeMillis();
            delta = 1L;
        }
        // The callback receives the clear mask, not the resulting pauseFlags.
        onPauseChange(clear);
    }

    /**
     * Only pauseFlags is zeroed; onPauseChange is not called and timing is untouched.
     */
    public final void clearState()
    {
        pauseFlags = 0L;
    }

    public final void start()
    {
        tickTime = previousTime = System.currentTimeMillis();
        elapsed = 0L;
        // delta is set to 1 so that the next tick takes the branch that measures the real gap.
        delta = 1L;
    }

    /**
     * Call start or updatePauseFlags first; delta stays 1 only while it is zero, otherwise it is the
     * wall-clock gap since the last tick in milliseconds.
     */
    public final void tick()
    {
        previousTime = tickTime;
        tickTime = System.currentTimeMillis();
        // For example, if the previous tick was at 1000 and now is 1016, delta is 16. If two ticks
        // land in the same millisecond, delta becomes 0, and the next tick sets it to 1 instead of
        // measuring the real gap.
        delta = delta != 0L ? tickTime - previousTime : 1L;
        // GameCore receives delta even while the scene is paused; only elapsed is held.
        GameCore.addElapsedTime(delta);
        // elapsed time only accumulates while flag bit 2 is clear
        if ((pauseFlags & 2L) == 0L)
            elapsed += delta;
    }
}
