/*
 * Full-screen splash that shows a centred image, or plain black if there is no image. It stays
 * until a timer fires after delayMs or the user presses a key or touches the screen. Every route
 * ends in showGame, which cancels the timer, shows the GameScreen and starts the game loop.
 */
package tank;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashScreen extends GameCanvas {
    
    private Display display;
    private GameScreen gameScreen;
    private Image background;
    private int delayMs;
    private Timer timer;

    public SplashScreen(Display display, GameScreen gameScreen, Image background, int delayMs) {
        super(false);
        this.display = display;
        this.gameScreen = gameScreen;
        this.background = background;
        this.delayMs = delayMs;
		setFullScreenMode(true);
    }
    
    public final void paint(Graphics graphics) {
        if (background != null)
            graphics.drawImage(background, 
							getWidth()/2, getHeight()/2,
							Graphics.HCENTER | Graphics.VCENTER);
		else {
			graphics.setColor(0x00, 0x00, 0x00);
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}
    }
    
    public final void showNotify() {
        // The timer starts when the screen is shown, not when it is built, so the delay counts
        // from actual display.
        startTimer();
    }
    
    public final void keyPressed(int keyCode) {
        showGame();
    }
    
    public final void pointerPressed(int pointerX, int pointerY) {
        showGame();
    }
	
	private void startTimer() {
		try {
			timer = new Timer();
			// A one-shot task that runs showGame on the Timer's thread once delayMs has passed.
			timer.schedule(new SplashTimeoutTask(this), delayMs);
		} catch (Exception e) { }
	}

	/**
	 * Package-private so that SplashTimeoutTask can call it.
	 */
	void showGame() {
        repaint();
        timer.cancel();
        repaint();
        display.setCurrent(gameScreen);
        gameScreen.startGame();
    }
}
