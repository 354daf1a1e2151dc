/*
 * Animates a three-cell progress bar on its own thread, redrawing and flushing the canvas every
 * 500 ms until stopped. While the controller reports a pause, it draws the pause screen instead.
 * start and stop only set the running flag and spawn the thread, and all drawing uses the shared
 * GameCore graphics and screen size.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class LoadingIndicator implements Runnable {
    
    /**
     * Volatile so that a stop called from another thread is seen by the loop in run on its next
     * check.
     */
    public volatile boolean running = false;
    public GameCanvas canvas;
    public GameController controller;
    private Thread thread;
    private int loadingFrame = 0;


    public final void run() {
        while(running) {
            this.drawLoading();
            if(this.canvas != null)
                this.canvas.flushGraphics();
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
                // An interrupt or any other failure in sleep ends the loop, just as stop would.
                running = false;
            }
        }
    }

    private void drawLoading()  {

        if(controller != null && !controller.paused) {
            HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);

            GameCore.graphics.setColor(4336160);
            GameCore.graphics.fillRect(GameCore.screenWidth / 2 - 30, GameCore.screenHeight / 2 - 4, 60, 9);

            GameCore.graphics.setColor(11767124);
            for(int i = 0; i < 3; i++) {
                GameCore.graphics.drawRect(GameCore.screenWidth / 2 - 30 + 1 + 19 * i, GameCore.screenHeight / 2 - 3, 19, 6);
            }

            // The bar is 16 px wide inside a 19 px cell. For loadingFrame 1 it starts 22 px right
            // of the box edge, inside the cell that spans 20 to 39.
            GameCore.graphics.fillRect(GameCore.screenWidth / 2 - 30 + 3 + 19 * loadingFrame, GameCore.screenHeight / 2 - 1, 16, 3);

            loadingFrame++;
            if(loadingFrame > 2)
                loadingFrame = 0;
        } else if(controller != null && controller.paused) {
            controller.drawPauseScreen();
        }
    }
    
    public final void stop() {
        this.running = false;
    }
    
    public final void start() {
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }
}
