/*
 * Samples up to three keyframe tracks (position, rotation, scale) at a given time and pushes the
 * results onto every node in targets. applyFrame handles each non-null track the same way. A
 * backward scan picks the key segment, the value is held at either end or linearly interpolated
 * between two keys, and the matching setter is called on each target. Only position can be
 * mirrored per axis through the flip argument. getDuration reports the latest final key time over
 * the tracks, so a caller can drive applyFrame from 0 up to that value; targets must be assigned
 * before applyFrame does anything.
 */
package unnamed;

/**
 * Keyframed transform track applied to the target nodes. Each key array holds (time, x, y, z)
 * quadruples sorted by ascending time.
 */
public final class AnimationPlayer
{
    /**
     * Every node here receives the same values; while this is null, applyFrame returns at once.
     */
    public SceneNode[] targets;
    /**
     * Null skips the track in applyFrame and counts as 0 in getDuration; otherwise the array must
     * hold at least one key, since both methods read index length - 4.
     */
    public int[] positionKeys;
    public int[] rotationKeys;
    public int[] scaleKeys;
    
    private AnimationPlayer(final byte b) {
        super();
    }
    
    public AnimationPlayer() {
        this((byte)1);
    }
    
    /**
     * Replaces any earlier targets with a one-element array.
     */
    public final void setTarget(final SceneNode node) {
        (this.targets = new SceneNode[1])[0] = node;
    }
    
    // key arrays hold (time, x, y, z) quadruples; values are interpolated in 12-bit fixed point
    public final void applyFrame(final int time, final byte flip) {
        if (this.targets == null) {
            return;
        }
        if (this.positionKeys != null) {
            // Searches backwards for the last key whose time is strictly less than time. If no key
            // qualifies, i stops at the first key, whose values are held.
            int i = this.positionKeys.length - 4;
            while (i > 0) {
                if (this.positionKeys[i] < time) {
                    break;
                }
                i -= 4;
            }
            int x;
            int y;
            int z;
            // After the final key, or at or before the first, that key's values are held without
            // interpolation.
            if (i == this.positionKeys.length - 4 || time <= this.positionKeys[i]) {
                x = this.positionKeys[i + 1];
                y = this.positionKeys[i + 2];
                z = this.positionKeys[i + 3];
            }
            else {
                // Here positionKeys[i] < time <= positionKeys[i + 4], so the divisor is positive
                // and t falls in 0..4096, where 4096 means the next key. The subtraction binds
                // before the shift. Example: keys (100, 0, ...) and (200, 400, ...) at time 150
                // give t = (50 << 12) / 100 = 2048 and x = 0 + (2048 * 400 >> 12) = 200.
                final int t = (time - this.positionKeys[i] << 12) / (this.positionKeys[i + 4] - this.positionKeys[i]);
                x = this.positionKeys[i + 1] + (t * (this.positionKeys[i + 5] - this.positionKeys[i + 1]) >> 12);
                y = this.positionKeys[i + 2] + (t * (this.positionKeys[i + 6] - this.positionKeys[i + 2]) >> 12);
                z = this.positionKeys[i + 3] + (t * (this.positionKeys[i + 7] - this.positionKeys[i + 3]) >> 12);
            }
            // bits 1, 2 and 4 of flip negate x, y and z
            switch (flip) {
                // Values other than 1 to 7, including 0 and negatives, fall to the default case
                // and set the position unmirrored. Example: flip 5 has bits 1 and 4 set, so x and
                // z are negated.
                case 1: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(-x, y, z);
                    }
                    break;
                }
                case 2: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(x, -y, z);
                    }
                    break;
                }
                case 3: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(-x, -y, z);
                    }
                    break;
                }
                case 4: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(x, y, -z);
                    }
                    break;
                }
                case 5: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(-x, y, -z);
                    }
                    break;
                }
                case 6: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(x, -y, -z);
                    }
                    break;
                }
                case 7: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(-x, -y, -z);
                    }
                    break;
                }
                default: {
                    for (int j = this.targets.length - 1; j >= 0; --j) {
                        this.targets[j].setPosition(x, y, z);
                    }
                    break;
                }
            }
        }
        // Uses the same segment search and fixed-point interpolation as the position track, but
        // the result is never mirrored.
        if (this.rotationKeys != null) {
            int i = this.rotationKeys.length - 4;
            while (i > 0) {
                if (this.rotationKeys[i] < time) {
                    break;
                }
                i -= 4;
            }
            int x;
            int y;
            int z;
            if (i == this.rotationKeys.length - 4 || time <= this.rotationKeys[i]) {
                x = this.rotationKeys[i + 1];
                y = this.rotationKeys[i + 2];
                z = this.rotationKeys[i + 3];
            }
            else {
                final int t = (time - this.rotationKeys[i] << 12) / (this.rotationKeys[i + 4] - this.rotationKeys[i]);
                x = this.rotationKeys[i + 1] + (t * (this.rotationKeys[i + 5] - this.rotationKeys[i + 1]) >> 12);
                y = this.rotationKeys[i + 2] + (t * (this.rotationKeys[i + 6] - this.rotationKeys[i + 2]) >> 12);
                z = this.rotationKeys[i + 3] + (t * (this.rotationKeys[i + 7] - this.rotationKeys[i + 3]) >> 12);
            }
            for (int j = this.targets.length - 1; j >= 0; --j) {
                this.targets[j].setRotation(x, y, z);
            }
        }
        // Works like the rotation track, with the result passed to setScale.
        if (this.scaleKeys != null) {
            int i = this.scaleKeys.length - 4;
            while (i > 0) {
                if (this.scaleKeys[i] < time) {
                    break;
                }
                i -= 4;
            }
            int x;
            int y;
            int z;
            if (i == this.scaleKeys.length - 4 || time <= this.scaleKeys[i]) {
                x = this.scaleKeys[i + 1];
                y = this.scaleKeys[i + 2];
                z = this.scaleKeys[i + 3];
            }
            else {
                final int t = (time - this.scaleKeys[i] << 12) / (this.scaleKeys[i + 4] - this.scaleKeys[i]);
                x = this.scaleKeys[i + 1] + (t * (this.scaleKeys[i + 5] - this.scaleKeys[i + 1]) >> 12);
                y = this.scaleKeys[i + 2] + (t * (this.scaleKeys[i + 6] - this.scaleKeys[i + 2]) >> 12);
                z = this.scaleKeys[i + 3] + (t * (this.scaleKeys[i + 7] - this.scaleKeys[i + 3]) >> 12);
            }
            for (int j = this.targets.length - 1; j >= 0; --j) {
                this.targets[j].setScale(x, y, z);
            }
        }
    }
    
    /**
     * Takes the time of each track's final key, or 0 for a null track, and returns the largest.
     * Example: a position track ending at 300, a rotation track ending at 500 and no scale track
     * give 500.
     */
    public final int getDuration() {
        final int position = (this.positionKeys == null) ? 0 : this.positionKeys[this.positionKeys.length - 4];
        final int rotation = (this.rotationKeys == null) ? 0 : this.rotationKeys[this.rotationKeys.length - 4];
        final int scale = (this.scaleKeys == null) ? 0 : this.scaleKeys[this.scaleKeys.length - 4];
        final int larger = (position > rotation) ? position : rotation;
        return (larger > scale) ? larger : scale;
    }
}
