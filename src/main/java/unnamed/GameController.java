/*
 * Runs a scene lifecycle in three phases held in phase: 0 runs the current scene each frame, 1
 * unloads it, and 2 swaps in nextScene and loads it until load reports it is done. setState picks
 * the next scene and forces a teardown, and update, called once per frame, moves through the
 * phases. The key handlers pass input to a scene only while it is running. pause stops sound and
 * the running scene, and update then paints a resume screen each frame until one of four key codes
 * clears paused.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class GameController {
    private GameCanvas canvas;
    private LoadingIndicator loadingIndicator;
    private int currentState;
    private short phase;
    public boolean paused;
    public String text = "";
    private Scene currentScene;
    private Scene nextScene;

    /**
     * Starting in phase 2 with no nextScene keeps update idle until setState is called, and a
     * currentState of -1 makes the first setState for any of states 0 to 10 build a fresh scene.
     */
    public GameController(GameCanvas canvas, LoadingIndicator loadingIndicator)
    {
        this.currentState = -1;
        this.phase = 2;
        this.canvas = canvas;
        this.loadingIndicator = loadingIndicator;
        this.paused = false;
        // A null indicator is allowed, and every later use checks for null.
        if(loadingIndicator != null)
        {
            loadingIndicator.canvas = canvas;
            loadingIndicator.controller = this;
        }
    }

    /**
     * Re-selecting the current state reuses the live scene after clearing it instead of making a
     * new one. An unknown state leaves nextScene as it was but still starts teardown and records
     * the state.
     */
    public final void setState(int state)
    {
        // Phase 1 makes the next update unload the current scene, so even a reused scene is
        // unloaded and then loaded again.
        this.phase = 1;
        // This dereference assumes a scene exists; calling with the same state before any scene was
        // made throws.
        if(state == this.currentState)
        {
            this.currentScene.clearState();
            this.nextScene = this.currentScene;
        }
        else
        {
            switch(state)
            {
                case 0:
                    this.nextScene = new GameMenuScreen();
                    break;
                case 1:
                    this.nextScene = new PlayScreen();
                    break;
                case 2:
                    this.nextScene = new FightScreen();
                    break;
                case 3:
                    this.nextScene = new EquipmentScreen();
                    break;
                case 4:
                    this.nextScene = new MapMenuCanvas();
                    break;
                case 5:
                    this.nextScene = new TraderScreen();
                    break;
                case 6:
                    this.nextScene = new StoryScreen();
                    break;
                case 7:
                    this.nextScene = new BattleScene();
                    break;
                case 8:
                    this.nextScene = new LevelPointsScreen();
                    break;
                case 9:
                    this.nextScene = new CharacterScreen();
                    break;
                case 10:
                    this.nextScene = new BlankScene();
                    break;
                default:
                    break;
            }
        }

        // The state is recorded even when no case matched, so a later call with that same value
        // takes the reuse branch.
        this.currentState = state;
    }

    public final synchronized void onKeyPressed(int keyCode)
    {
        // Only these four key codes end a pause, and any other key pressed while paused is
        // dropped. The key that resumes is not passed on to the scene.
        if(this.paused && (keyCode == -5 || keyCode == 53 || keyCode == 103 || keyCode == 104))
        {
            this.paused = false;
            if(this.currentScene != null && this.phase == 0)
            {
                this.currentScene.updatePauseFlags(0L, 2L);
                return;
            }
        }
        else if(!this.paused && this.currentScene != null && this.phase == 0)
        {
            // Presses that arrive outside phase 0, such as while a scene loads, are discarded, and
            // phase 2 calls resetKeys on the incoming scene.
            this.currentScene.pressKey(keyCode);
        }

    }

    public final synchronized void onKeyReleased(int keyCode)
    {
        // Unlike presses, releases are passed on even while paused, so a scene still sees the
        // release of a key held down when the pause began.
        if(this.currentScene != null && this.phase == 0)
        {
            this.currentScene.releaseKey(keyCode);
        }

    }

    public final synchronized void update()
    {
        try
        {
            // phase 0 runs the scene, 1 tears it down, 2 brings up the next one
            switch(this.phase)
            {
                case 0:
                    // Being paused stops only this running phase, and teardown and loading go on
                    // while paused.
                    if(this.currentScene != null && !this.paused)
                    {
                        this.currentScene.tick();
                        // Per-frame order: tick first, then update, drawScene and drawInterface.
                        this.currentScene.update();
                        this.currentScene.drawScene();
                        this.currentScene.drawInterface();
                    }
                    break;
                case 1:
                    if(this.currentScene != null)
                    {
                        // The loading indicator is restarted during teardown when it is no longer running.
                        if(this.loadingIndicator != null && !this.loadingIndicator.running)
                        {
                            this.loadingIndicator.start();
                        }

                        this.currentScene.unload();
                    }

                    // Switching to phase 2 takes effect on the next update, so teardown and
                    // bring-up happen on separate frames.
                    this.currentScene = null;
                    this.phase = 2;
                    break;
                case 2:
                    this.currentScene = this.nextScene;
                    if(this.currentScene != null)
                    {
                        this.currentScene.resetKeys();
                        // A positive result keeps phase at 2, so the next update calls resetKeys
                        // and load again. For example, results of 2, 1 and then 0 spread loading
                        // over three frames, and start runs on the third.
                        if(this.currentScene.load() <= 0)
                        {
                            if(this.loadingIndicator != null)
                            {
                                this.loadingIndicator.stop();
                            }

                            this.currentScene.start();
                            this.phase = 0;
                        }
                    }
                    break;
                default:
                    break;
            }

            if(this.paused)
            {
                this.drawPauseScreen();
            }
        }
        catch(Exception e)
        {
            // An exception leaves phase as it was, so the step that threw, such as unload or load,
            // runs again on the next update.
            e.printStackTrace();
        }

    }

    public final void pause()
    {
        // A second call while already paused does nothing, and so does any call once
        // GameCore.exitRequested is set.
        if(!this.paused && !GameCore.exitRequested)
        {
            // text gets "p" before the pause steps and "ok" after them, so a trailing "p" with no
            // "ok" shows that the steps in between did not finish.
            GameCore.gameController.text += "p";
            this.paused = true;
            if(GameCore.soundPlayer != null)
            {
                GameCore.soundPlayer.stopAll();
            }

            if(this.currentScene != null)
            {
                this.currentScene.updatePauseFlags(2L, 0L);
            }

            GameCore.gameController.text += "ok";
        }

    }

    public final void drawPauseScreen()
    {
        // Fills the whole screen, draws the resume label at the screen centre point, and then
        // calls flushGraphics to copy the off-screen buffer to the display.
        GameCore.graphics.setColor(0);
        GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        GameCore.graphics.setColor(16777215);
        if("/data/lang/gb/".endsWith("gb/"))
        {
            GameCore.graphics.drawString("RESUME", GameCore.screenWidth / 2, GameCore.screenHeight / 2, 17);
        }
        else if("/data/lang/gb/".endsWith("de/"))
        {
            GameCore.graphics.drawString("FORTSETZEN", GameCore.screenWidth / 2, GameCore.screenHeight / 2, 17);
        }
        else if("/data/lang/gb/".endsWith("es/"))
        {
            GameCore.graphics.drawString("CONTINUAR", GameCore.screenWidth / 2, GameCore.screenHeight / 2, 17);
        }
        else if("/data/lang/gb/".endsWith("fr/"))
        {
            GameCore.graphics.drawString("CONTINUER", GameCore.screenWidth / 2, GameCore.screenHeight / 2, 17);
        }
        else if("/data/lang/gb/".endsWith("it/"))
        {
            GameCore.graphics.drawString("CONTINUARE", GameCore.screenWidth / 2, GameCore.screenHeight / 2, 17);
        }
        else
        {
            GameCore.graphics.drawString("RESUME", GameCore.screenWidth / 2, GameCore.screenHeight / 2, 17);
        }

        this.canvas.flushGraphics();
    }
}
