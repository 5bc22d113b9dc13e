/*
 * MIDlet entry point. The constructor loads the splash background and builds the GameScreen and a
 * 1000 ms splash. startApp shows the splash, which leads into the game. destroyApp stops the game
 * loop and drops its references.
 */
package tank;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TankM extends MIDlet {

	/**
	 * Fetched in a field initializer, so it is already set when the constructor passes it to
	 * SplashScreen.
	 */
	private Display display = Display.getDisplay(this);
	private GameScreen gameScreen;
	private SplashScreen splashScreen;
	

	public TankM() {
		
		Image image = Assets.loadImage("/ocean.png");
		gameScreen = new GameScreen(this);
		splashScreen = new SplashScreen(display, gameScreen, image, 1000);
	}

	public void startApp() {
		display.setCurrent(splashScreen);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		gameScreen.dispose();
		gameScreen = null;
		splashScreen = null;
		display = null;
	}
}
