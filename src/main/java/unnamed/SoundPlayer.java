/*
 * Plays game audio from a pool of 16 prefetched AMR effect players built once in the constructor,
 * plus one looping MIDI player rebuilt on each playMidi call. Both read from PATHS by index, and
 * both use volume as an index into LEVELS. Progress and errors are appended to
 * GameCore.gameController.text. GameCore.musicFailed is set when music cannot start or when the
 * audio device comes back after being lost.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
	/**
	 * Indexed by volume: 0 is full level and 4 is silent, the value at which playSfx returns
	 * without playing.
	 */
	public static final byte[] LEVELS = { 100, 75, 50, 25, 0 };
	private Player midiPlayer;
	private Player[] sfxPlayers;
	private byte volume;
	private boolean deviceLost = false;
	public int currentTrack;

	/**
	 * Entries 0 to 15 fill sfxPlayers by position; later entries are only reached through
	 * playMidi.
	 */
	private static final String[] PATHS = {
		"/data/sound/fx/flesh03.amr",
		"/data/sound/fx/flesh04.amr",
		"/data/sound/fx/flesh05.amr",
		"/data/sound/fx/flesh07.amr",
		"/data/sound/fx/pling06.amr",
		"/data/sound/fx/pling04.amr",
		"/data/sound/fx/pling05.amr",
		"/data/sound/fx/pling09.amr",
		"/data/sound/fx/pling10.amr",
		"/data/sound/fx/swosh01.amr",
		"/data/sound/fx/swosh02.amr",
		"/data/sound/fx/swosh03.amr",
		"/data/sound/fx/magic06.amr",
		"/data/sound/fx/magic04.amr",
		"/data/sound/fx/magic03.amr",
		"/data/sound/fx/magic11.amr",
		"/data/sound/bam_thema.mid",
		"/data/sound/bam_map.mid",
		"/data/sound/bam_loop_neutral-b.mid",
		"/data/sound/bam_loop_soft.mid",
		"/data/sound/bam_loop_evil.mid",
		"/data/sound/bam_loop_mil.mid",
		"/data/sound/bam_loop_dramatic.mid"
	};

	/**
	 * The last effect started; playSfx and stopAll stop only this one.
	 */
	private int sfxIndex = 0;

	public SoundPlayer() {
		sfxPlayers = new Player[16];

		for (int i = 0; i < sfxPlayers.length; i++) {
			try {
				InputStream stream = this.getClass()
						.getResourceAsStream(PATHS[i]);
				sfxPlayers[i] = Manager.createPlayer(stream, "audio/amr");
				sfxPlayers[i].setLoopCount(1);
				sfxPlayers[i].prefetch();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Sound(): (" + i + ") " + e.toString());
			}
		}

		volume = GameCore.musicVolume;
	}

	public final void playMidi(int index) {
		try {
			InputStream stream = this.getClass()
					.getResourceAsStream(PATHS[index]);

			currentTrack = index;
			midiPlayer = Manager.createPlayer(stream, "audio/midi");
			midiPlayer.addPlayerListener(this);
			// A loop count of -1 repeats the track until it is stopped.
			midiPlayer.setLoopCount(-1);
			midiPlayer.start();

			GameCore.gameController.text += "pM1 ";

			VolumeControl vol = (VolumeControl) midiPlayer
					.getControl("VolumeControl");
			vol.setLevel(LEVELS[volume]);
			try {
				vol.setMute(false);
			} catch (Exception ex) {
			}

			GameCore.musicFailed = false;
		} catch (Exception e) {
			GameCore.musicFailed = true;

			GameCore.gameController.text += "(e1) ";

			// Releases a player that was created before the failure, so no half-built player stays
			// referenced.
			if (midiPlayer != null) {
				midiPlayer.deallocate();
				midiPlayer.close();
			}
			midiPlayer = null;
			e.printStackTrace();
		}
	}

	/**
	 * Any state but CLOSED counts, so a stopped or prefetched player still reports true.
	 */
	public final boolean isMidiPlaying() {
		try {
			if (midiPlayer == null)
				return false;
			if (midiPlayer.getState() == Player.CLOSED)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final void stopAll() {
		try {
			try {
				if (midiPlayer != null) {
					GameCore.gameController.text += "m ";

					VolumeControl vol = (VolumeControl) midiPlayer
							.getControl("VolumeControl");
					vol.setMute(true);
				}
			} catch (Exception e) {
			}

			if (midiPlayer != null) {
				GameCore.gameController.text += "st";
				midiPlayer.stop();
				midiPlayer.deallocate();
				midiPlayer.close();
				GameCore.gameController.text += ". ";
			}

			// Closing the current effect player means a later start on it fails, and playSfx's
			// catch then rebuilds the player.
			if (sfxPlayers != null
					&& sfxPlayers[sfxIndex].getState() == Player.STARTED) {
				sfxPlayers[sfxIndex].stop();
				sfxPlayers[sfxIndex].deallocate();
				sfxPlayers[sfxIndex].close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * level must be 0..4 to index LEVELS; the new level reaches effects only on their next
	 * playSfx.
	 */
	public final void setVolume(byte level) {
		volume = level;
		if (isMidiPlaying()) {
			VolumeControl vol = (VolumeControl) midiPlayer
					.getControl("VolumeControl");
			vol.setLevel(LEVELS[volume]);
		}
	}

	public final void playSfx(int index) {
		if (GameCore.musicVolume == 4)
			return;

		try {
			// The previous effect is rewound so it plays from the beginning next time.
			if (sfxPlayers[sfxIndex].getState() == Player.STARTED) {
				sfxPlayers[sfxIndex].stop();
				sfxPlayers[sfxIndex].setMediaTime(0);
			}
			sfxIndex = index;
			sfxPlayers[sfxIndex].start();

			VolumeControl vol = (VolumeControl) sfxPlayers[sfxIndex]
					.getControl("VolumeControl");
			vol.setLevel(LEVELS[volume]);
		} catch (Exception e) {
			// Recovery: release the failing player, then build, prefetch and start a new one for
			// the same index.
			try {
				System.out
						.println("playSound1(): (" + sfxIndex + ") "
								+ e.toString());
				sfxPlayers[sfxIndex].deallocate();
				sfxPlayers[sfxIndex].close();
			} catch (Exception e2) {
				System.out.println("playSound2(): (" + sfxIndex + ") "
						+ e2.toString());
			}

			try {
				InputStream stream = this.getClass().getResourceAsStream(
						PATHS[sfxIndex]);
				sfxPlayers[sfxIndex] = Manager.createPlayer(stream,
						"audio/amr");
				sfxPlayers[sfxIndex].setLoopCount(1);
				sfxPlayers[sfxIndex].prefetch();
				sfxPlayers[sfxIndex].start();
			} catch (Exception e2) {
				System.out.println("playSound3(): (" + sfxIndex + ") "
						+ e2.toString());
			}
		}
	}

	public final void stop(int index) {
		try {
			if (sfxPlayers[index].getState() == Player.STARTED) {
				sfxPlayers[index].stop();
				sfxPlayers[index].setMediaTime(0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A loss is noted only while a MIDI player is open. When the device returns, music is flagged
	 * as failed instead of being restarted here.
	 */
	public final void playerUpdate(Player player, String event, Object data) {
		if (event.compareTo("deviceUnavailable") == 0) {
			if (midiPlayer != null && midiPlayer.getState() != Player.CLOSED)
				deviceLost = true;
		}
		if (event.compareTo("deviceAvailable") == 0) {
			if (deviceLost) {
				GameCore.gameController.text += "(e2) ";
				deviceLost = false;
				GameCore.musicFailed = true;
			}
		}
	}
}
