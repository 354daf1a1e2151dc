package harness;

import Main.MainMIDlet;
import unnamed.Combatant;
import unnamed.HudRenderer;
import unnamed.MapMenuCanvas;
import unnamed.SplashCanvas;

/**
 * Test-only MIDlet: begins where the splash hands over. The splash's image is protected and not in
 * the project, so the real start ends at the splash; this does what SplashCanvas.startGame does
 * once the splash's frames have decoded keyWords, taking each entry from the field of the class
 * that checks it.
 */
public class BehindSplash extends MainMIDlet {

	public void startApp() {
		if (launchCount > 0) {
			super.startApp();
			return;
		}
		launchCount++;
		int[] k = SplashCanvas.keyWords;
		k[8] = MapMenuCanvas.checkKey8;
		k[9] = MapMenuCanvas.checkKey9;
		k[10] = MapMenuCanvas.checkKey10;
		k[11] = MapMenuCanvas.checkKey11;
		k[12] = MapMenuCanvas.checkKey12;
		k[13] = MapMenuCanvas.checkKey13;
		k[14] = Combatant.guardA;
		k[15] = Combatant.guardB;
		k[16] = Combatant.guardC;
		k[17] = Combatant.guardD;
		k[18] = HudRenderer.layoutKeyA;
		k[19] = HudRenderer.layoutKeyB;
		SplashCanvas.midlet = this;
		new SplashCanvas().startGame();
	}
}
