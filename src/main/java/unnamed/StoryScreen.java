/*
 * Runs one story scene chosen by the player's progress counter. load builds the Animator and
 * starts its music, and onKeyDown advances or skips it once keyDelay has run out. update counts
 * down keyDelay and drives two fades that drawInterface paints over the scene. One fade is a dark
 * flash mid-scene that advances at its peak. The other fades to black when the story finishes,
 * then raises the progress counter and uses its new value to pick the next game state. unload
 * stops music and drops the scene's resources.
 */
package unnamed;

// Story screen driven by the player's progress counter; when the scene finishes it fades out and picks the next screen.
public final class StoryScreen extends Scene
{
	/**
	 * Created in load and set to null in unload.
	 */
	private Animator story;
	/**
	 * One screen-wide row of packed pixels. It is rebuilt whenever fadeAlpha changes and drawn
	 * once per screen row.
	 */
	private int[] fadeRow;
	private int fadeAlpha;
	/**
	 * False while the mid-scene fade darkens and true after it passes its peak.
	 */
	private boolean reversing;
	private String[] labels;
	private int keyDelay;
	private boolean fading;
	/**
	 * Set by the skip key and read only when the story ends, where it redirects progress to 4, 17
	 * or 20.
	 */
	private boolean skipRequested;
	/**
	 * Remembered so that music is restarted only when an advance actually changes the track.
	 */
	private int currentTrack;
	
		
	/**
	 * Sets up the scene from the player's progress counter. keyDelay starts at 200 and counts
	 * down by delta, and keys act only after it drops below zero.
	 */
	public final int load() {
		HudRenderer.prepareLayout();
		story = new Animator(GameCore.player.storyProgress);
		keyDelay = 200;
		fadeRow = new int[GameCore.screenWidth];
		fadeAlpha = 0;
		fading = false;
		reversing = false;
		labels = new String[3];
		// The middle label is empty, so only the first and last command buttons carry text.
		ShopStrings texts = new ShopStrings();
		labels[0] = texts.getString(28);
		labels[1] = "";
		labels[2] = texts.getString(29);
		skipRequested = false;
		currentTrack = story.musicTrack;
		
		// When musicVolume is 4 every music call is skipped; the same test guards unload, the key
		// handler and onPauseChange. A track of -1 is never played.
		if (GameCore.musicVolume != 4) {
			if (currentTrack != -1 && GameCore.soundPlayer != null) {
				GameCore.soundPlayer.playMidi(story.musicTrack);
			}
		}

		return 0;
	}
	
	public final void unload() {
		if (GameCore.musicVolume != 4) {
			GameCore.soundPlayer.stopAll();
		}		
		fadeRow = null;
		if (story != null) {
			story.dispose();
		}
		// The player's renderer and the registry's resources are released together with the
		// scene's own fields.
		GameCore.player.releaseRenderer();
		story = null;
		labels = null;
		ResourceRegistry.release();
		System.gc();
	}
	
	public final void onKeyDown(int keyCode) {
		switch (keyCode) {
		// This key ignores keyDelay. Below progress 3 it switches to state 0; at higher progress
		// it does nothing.
		case 2:	{
			if (GameCore.player.storyProgress < 3) {
				GameCore.gameController.setState(0);
			}
			return;
		}
			case 4096:
			case 131072:
				// Reloading keyDelay on each accepted press limits advances to one per delay
				// period.
				if (keyDelay < 0) {
					keyDelay = 200;
					// At progress 4, a choice of type 1 or 2 starts a fade instead of advancing.
					// The scene then advances at the fade's peak in update.
					if (story != null && GameCore.player.storyProgress == 4 && story.hasChoice() && (story.choiceType == 1 || story.choiceType == 2)) {
						fading = true;
						return;
					}
					
					story.advance();
					// The comparison happens after advance, so a scene that keeps its track lets
					// the music run on uninterrupted.
					if (story.musicTrack != currentTrack) {
						currentTrack = story.musicTrack;
						if (GameCore.musicVolume != 4 && currentTrack != -1) {
							GameCore.soundPlayer.stopAll();
							GameCore.soundPlayer.playMidi(story.musicTrack);
						}
					}
				}
			break;
		case 262144:
			if (keyDelay < 0) {
				keyDelay = 200;
				skipRequested = true;
				if (story != null) {
					story.skip();
				}
			}
			break;
		default:
			break;
		}
	}
	
	public final void onKeyUp(int key) {}
	
	public final void onPauseChange(long tick) {
		// Only tick value 2 restarts music, and only when no MIDI is already playing.
		if (tick == 2L && GameCore.musicVolume != 4) {
			if (story.musicTrack != -1) {
				if (!GameCore.soundPlayer.isMidiPlaying()) {
					GameCore.soundPlayer.playMidi(story.musicTrack);
				}
			}
		}
	}
	
	public final void update() {
		// Counts down every frame, so it goes below zero a total delta of just over 200 after load
		// or after the last accepted key.
		keyDelay = (int) (keyDelay - super.delta);
		if (story != null) {
			story.update((int) super.delta);
		}
		
		if (fading) {
			if (reversing) {
				// The step is half of delta but never below 1. Example: with delta 30 the alpha
				// rises 15 per frame and passes 255 on the 18th frame.
				fadeAlpha = (int) (fadeAlpha - Math.max(super.delta / 2L, 1L));
			} else {
				fadeAlpha = (int) (fadeAlpha + Math.max(super.delta / 2L, 1L));
			}
			// The scene advances while the screen is darkest; alpha is then reset to 254 so the
			// next frame starts fading back.
			if (fadeAlpha > 255) {
				if (story != null) {
					story.advance();
				}
				reversing = true;
				fadeAlpha = 254;
			}
			// The fade ends at 0 and its flags reset, so the next choice can start a new one.
			if (fadeAlpha <= 0) {
				fadeAlpha = 0;
				fading = false;
				reversing = false;
			}
			for (int i = 0; i < fadeRow.length; i++) {
				// Black, with fadeAlpha in the top byte. drawInterface stamps this one row down the whole
				// screen.
				fadeRow[i] = fadeAlpha << 24;
			}
		}
		
		if (story.finished) {
			fadeAlpha = (int) (fadeAlpha + Math.max(super.delta / 2L, 1L));
			// Alpha is capped at 255 so the transition check below still sees a value of 254 or
			// more.
			if (fadeAlpha > 255) {
				fadeAlpha = 255;
			}
			for (int i = 0; i < fadeRow.length; i++) {
				fadeRow[i] = fadeAlpha << 24;
			}
			
			if (fadeAlpha >= 254) {
				// The counter is raised before the switch, so each case names the new value.
				// Example: a scene at progress 0 ends at 1 and goes to state 7.
				GameCore.player.storyProgress = GameCore.player.storyProgress + 1;

				switch (GameCore.player.storyProgress) {
				case 1:
				case 5:
					GameCore.gameController.setState(7);
					return;
				case 2:
				case 3: {
					// Skipping here jumps progress straight to 4 instead of going through the next
					// story scene.
					if (skipRequested) {
						GameCore.player.storyProgress = 4;
						GameCore.gameController.setState(4);
						return;
					}
					break;
				}
				case 13:
				case 14:
				case 15:
				case 16: {
					if (skipRequested) {
						GameCore.player.storyProgress = 17;
						GameCore.gameController.setState(4);
						return;
					}
					break;
				}
				case 23:
					// The new state depends on the Animator's result: 1 leads to state 6 and any
					// other value to state 0.
					if (story.getResult() != 1) {
						GameCore.gameController.setState(0);
					} else {
						GameCore.gameController.setState(6);
					}
					return;
				case 9:
					GameCore.gameController.setState(6);
					return;
				// Both values break out to the skip check below.
				case 18:
				case 19:
					break;
				case 21:
					// The event, opponent and map are set before the switch to state 2, which
					// reads them from GameCore.
					GameCore.currentEvent = 12;
					GameCore.opponentId = 38;
					GameCore.mapId = 132;
					GameCore.gameController.setState(2);
					return;
				case 22:
					GameCore.currentEvent = 12;
					GameCore.opponentId = 19;
					GameCore.mapId = 132;
					GameCore.gameController.setState(2);
					return;
				case 24:
					GameCore.gameController.setState(0);
					return;
				default:
					GameCore.gameController.setState(4);
					return;
				}
				
				// Reached by progress 18 and 19, and by 2, 3 and 13 to 16 when no skip was
				// requested. The latter always land in state 6 here.
				if (skipRequested) {
					GameCore.player.storyProgress = 20;
					GameCore.gameController.setState(4);
				} else {
					GameCore.gameController.setState(6);
				}
			}
		}
	}
	
	public final void drawInterface() {
		if (story != null) {
			story.paint();
			// The flag masks equal key codes 131072, 4096 and 262144 handled in onKeyDown. At
			// progress 22 the buttons are not drawn; the fade below still is.
			if (GameCore.player.storyProgress != 22) {
				HudRenderer.drawCommandButtons(labels, (super.heldKeys & 0x20000) != 0, (super.heldKeys & 0x1000) != 0, (super.heldKeys & 0x40000) != 0);
			}
		}
		
		// The overlay is skipped at alpha 0 or 1. Otherwise the same fadeRow is drawn once per
		// row, with the last drawRGB argument set to true.
		if (fadeAlpha > 1) {
			for (int row = 0; row < GameCore.screenHeight; row++) {
				GameCore.graphics.drawRGB(fadeRow, 0, GameCore.screenWidth, 0, row, GameCore.screenWidth, 1, true);
			}
		}
	}
	
	public final void drawScene() {
		// Clears the whole screen to color 0 before the story background is painted over it.
		GameCore.graphics.setColor(0);
		GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

		if (story != null) {
			story.paintBackground((int) super.elapsed);
		}
	}
}
