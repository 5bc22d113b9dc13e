/*
 * One-shot TimerTask that moves from the splash to the game when the splash delay runs out.
 */
package tank;

import java.util.TimerTask;

final class SplashTimeoutTask extends TimerTask {
	
	private final SplashScreen splash;

	SplashTimeoutTask(SplashScreen splash) {
		this.splash = splash;
	}

	public final void run() {
		splash.showGame();
	}
}
