/*
 * Drives start-up and the frame loop of the game canvas. The first renderFrame loads resources and
 * returns. The second sets up graphics, fonts, options, sound, the loading indicator, the scene
 * updater and the GameController, then puts the controller in state 1. That call and every later
 * one run controller.update and flush the frame. Key events and hideNotify reach the controller
 * only once it exists.
 */
package unnamed;

import Main.MainMIDlet;

import java.util.Random;

import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas {
    
    private MainMIDlet midlet;
    private GameController controller = null;
    private LoadingIndicator loadingIndicator;
    public boolean resourcesPending;
    public boolean started;
    
    public MainCanvas(MainMIDlet midlet) {
	// Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated below.
	super(false);
        resourcesPending = true;
        started = false;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        GameCore.midlet = midlet;

        // Seeded from the clock so that each run gets a different random sequence.
        GameCore.random = new Random();
        GameCore.random.setSeed(System.currentTimeMillis());

        String version = "";
		
        try {
            version += "v " + midlet.getAppProperty("MIDlet-Version");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public final void pauseGame() {
        // controller is null until the second renderFrame; there is nothing to pause before it.
        if(controller != null)
            controller.pause();
    }
    
    /**
     * Synchronized so that two callers cannot run the start-up steps or an update at the same
     * time. The resourcesPending and started flags split apart the first two calls, and later
     * calls go straight to the update.
     */
    public final synchronized void renderFrame() {
        
        if(resourcesPending) {
            resourcesPending = false;
            
            this.flushGraphics();
            
            // ItemsStrings sits in GameCore.itemsStrings only while resources load, and is released
            // right after.
            GameCore.itemsStrings = new ItemsStrings();
            
            ResourceManager.loadResources();
            
            if(GameCore.itemsStrings != null)
                GameCore.itemsStrings.release();
            
            GameCore.itemsStrings = null;
            // Returning here keeps the still-null controller from being updated on this call.
            return;
            
        } else {
            
        if(!started) {
            started = true;
            
            // Graphics and screen size must be set before loadingIndicator.start, since the loading
            // thread draws with them.
            GameCore.graphics = this.getGraphics();

            GameCore.screenWidth = getWidth();
            GameCore.screenHeight = getHeight();
            
            HudRenderer.reloadMenuSprites();

            loadingIndicator = new LoadingIndicator();
            // canvas is set before start so that the thread's flushGraphics has a target from its
            // first tick.
            loadingIndicator.canvas = this;
            loadingIndicator.start();
            new FontHolder();
            
            SaveSlots.loadOptions();

            GameCore.soundPlayer = new SoundPlayer();
            
            GameCore.display = midlet.getDisplay();

            controller = new GameController(this, loadingIndicator);

            GameCore.gameController = controller;

            TextWriter.setGraphics(GameCore.graphics);
            TextWriter.addEntry("/data/interface/R176x220/font_bnm_times_red.png");
            TextWriter.addEntry("/data/interface/R176x220/font_bnm_times.png");
            TextWriter.addEntry("/data/interface/R176x220/font_bnm_white.png");

            TextWriter.setDefaultSize(10, 0);
            TextWriter.setDefaultSize(10, 1);
            TextWriter.setDefaultSize(12, 2);
            TextWriter.setLeading(0, 0);
            TextWriter.setLeading(0, 1);
            TextWriter.setColor(3, 0);
            TextWriter.setColor(3, 1);
            TextWriter.setLeading(0, 2);
            TextWriter.setVisible(true, 2);
            
            GameCore.gameScreen = GameScreen.createDefault();
            GameCore.sceneUpdater = new SceneUpdater(GameCore.gameScreen);
            GameCore.sceneUpdater.addList(true);
            GameCore.sceneUpdater.addList(true);
            GameCore.sceneUpdater.addList(true);
            GameCore.sceneUpdater.addList(true);
            
            ResourceManager.registerResources();
                
		// Execution falls through to controller.update below, so the controller already draws the
		// first frame after set-up.
		controller.setState(1);
            }
        }
		
        controller.update();
        this.flushGraphics();
    }
    
    /**
     * Static, so it frees what ResourceManager holds without needing a canvas instance.
     */
    public static void shutdown() {
        ResourceManager.releaseAll();
    }
	
    /**
     * When the canvas is hidden, the game is paused through pauseGame.
     */
    public final void hideNotify() {
        this.pauseGame();
    }
    
    public final void showNotify() {
        
    }

    public final void keyPressed(int key) {
        // Keys pressed while resources load, before the controller exists, are dropped.
        if(controller != null)
            controller.onKeyPressed(key);
    }
	
    public final void keyReleased(int key) {
        if(controller != null)
            controller.onKeyReleased(key);
    }
	
    /**
     * A repeat counts as a fresh press, so holding a key acts like pressing it again.
     */
    public final void keyRepeated(int key) {
        this.keyPressed(key);
    }
}
