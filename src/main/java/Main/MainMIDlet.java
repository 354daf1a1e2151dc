package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.GameCore;
import unnamed.SplashCanvas;

public class MainMIDlet extends MIDlet implements Runnable
{

	private MainCanvas canvas; 
	private Display display;
	
	private boolean started;
	private boolean destroyed;
	private volatile Thread thread;
	public static int launchCount = 0;

	public Display getDisplay()
	{
		return display;
	}

	public void startApp()
	{
		
		// Only the first start shows the splash; later starts (after a pause) go straight to the
		// game canvas once the splash has made it.
		if (launchCount == 0)
		{
			(new SplashCanvas(this)).start();
			launchCount++;
		}
		else if (canvas != null)
		{
			showCanvas();
		}
		
	}
	
	/**
	 * canvas is null until init() has run, while the splash shows.
	 */
	public void pauseApp()
	{ 
	
		// inform canvas
		if (canvas != null)
		{
			canvas.pauseGame();
		}

	}

	public void destroyApp(boolean unconditional)
	{

		// Set before shutdown so the game thread stops ticking on its next pass.
		destroyed = true;
		MainCanvas.shutdown();
		notifyDestroyed();		 
        
	}

	public void run()
	{
		try 
		{
			// runs until restart() replaces this thread; an exception is reported and restarts
			// the loop after a pause
			while (thread == Thread.currentThread())
			{

				try 
				{

					while (thread == Thread.currentThread())
					{

						if (destroyed == false)
						{

							// Restarts the music after the device was lost and regained, unless
							// paused, silent or already playing.
							if (GameCore.musicFailed == true && GameCore.gameController.paused == false && GameCore.musicVolume != 4 && GameCore.soundPlayer != null && GameCore.soundPlayer.isMidiPlaying() == false)
							{
								GameCore.soundPlayer.playMidi(GameCore.soundPlayer.currentTrack);
							}

							// Ticks only while the game canvas is the current screen, so the
							// splash is never ticked here.
							if (SplashCanvas.getCurrentDisplayable() == canvas)
							{
								canvas.renderFrame();
							}

						}

						try 
						{
							// About 33 ticks per second, plus the time each tick takes.
							Thread.sleep(30);
						} 
						catch (InterruptedException e) 
						{}

					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					try 
					{
						Thread.sleep(30);
					} 
					catch (InterruptedException ie) 
					{}
				}
			}

		}
		catch (Exception e)
		{}
	}
	
	public void exit()
	{
		destroyApp(false);
	}
	
	public void init()
	{
		started = false;
		destroyed = false;
		display = Display.getDisplay(this);
		// Thread is created but not started; showCanvas() starts it once. A thread already
		// running sees it is no longer this one and ends.
		canvas = new MainCanvas(this);
		thread = new Thread(this);
	}
	
	public void showCanvas()
	{
		
		display.setCurrent(canvas);
		
		// Guards against starting the same Thread twice, which would throw
		// IllegalThreadStateException.
		if (started == false)
		{
			thread.start();
			started = true;
		}
		
	}
	
	public void restart()
	{
		// Builds a new canvas and thread; started becomes false, so the next showCanvas() starts
		// the new thread, and the old one ends after its current pass.
		init();
	}

	public void resume()
	{
		showCanvas();
	}
	
}
