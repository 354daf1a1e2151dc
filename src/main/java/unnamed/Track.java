/*
 * Drives a set of AnimationPlayers from one clock. start sets the length to that of the longest
 * player, and advance moves the position, applies that frame to every player, then loops or stops.
 * Bit 4 of flags marks playing and bit 2 marks looping.
 */
package unnamed;

public final class Track {
	public AnimationPlayer[] players;
	public int position;
	public int duration;
	public byte flags;

	private Track(byte initialFlags) {
		flags = initialFlags;
	}

	public Track() {
		this((byte) 1);
	}

	public final void restart() {
		start(position);
	}

	public final void start(int newPosition) {
		flags = (byte) (flags | 4);
		position = newPosition;
		duration = 0;
		if (players != null) {
			for (int i = players.length - 1; i >= 0; i--)
				if (players[i].getDuration() > duration)
					duration = players[i].getDuration();
		}
	}

	public final void addPlayer(AnimationPlayer player) {
		if (player == null) {
			return;
		}
		if (players == null) {
			players = new AnimationPlayer[1];
			players[0] = player;
		} else {
			AnimationPlayer[] newArray = new AnimationPlayer[players.length + 1];
			System.arraycopy(players, 0, newArray, 0, players.length);
			// The array grows by one per add; duration only updates on the next start.
			newArray[players.length] = player;
			players = newArray;
		}
	}

	public final void advance(int timeDelta, byte flip) {
		if ((flags & 4) == 0) {
			return;
		}

		position += timeDelta;

		if (players != null) {
			for (int i = players.length - 1; i >= 0; i--) {
				players[i].applyFrame(position, flip);
			}
		}

		if (position >= duration) {
			// Looping subtracts one length, so position 110 with duration 100 becomes 10.
			// Otherwise bit 4 is cleared and later advance calls do nothing.
			if ((flags & 2) != 0)
				position -= duration;
			else {
				flags = (byte) (flags & 0xFFFFFFFB);
			}
		}
	}

	public final boolean isPlaying() {
		if ((flags & 4) != 0) {
			return true;
		}

		return false;
	}
}
