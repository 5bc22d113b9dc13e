/*
 * Runs the game frame loop on its own thread. Each pass, unless paused, polls input, updates state
 * and renders through GameScreen, then sleeps out the rest of Assets.frameDelayMs. Other threads
 * control it only through the static helpers, which flip its flags. Stopping ends run after the
 * current pass. A Thread can be started only once, so a restart needs a new GameLoop.
 */
package tank;

final class GameLoop extends Thread {
    
    private final GameScreen screen;
	/**
	 * stopped ends run. paused skips the work of a pass but keeps the timed sleep going.
	 */
	private boolean stopped;
	private boolean paused;
    
    GameLoop(GameScreen screen) {
        this.screen = screen;
        this.stopped = false;
        this.paused = false;
    }

    public final void run() {
        while (!stopped) {
            long beginTime = System.currentTimeMillis(); // returns the current time in milliseconds

            try {

			if (!paused) {
				GameScreen.pollKeys(screen); // polls the state of the game keys
				GameScreen.tick(screen);
				screen.renderFrame();
            }
            
            // With a delay of 100 and a 30 ms frame, the sleep is 70. With a 130 ms frame the
            // value would be -30, which is clamped to 0 because Thread.sleep rejects negative
            // times.
            long sleepTime = Assets.frameDelayMs - (System.currentTimeMillis() - beginTime);
            sleep(sleepTime < 0 ? 0 : sleepTime);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }
    
    static void pauseLoop(GameLoop g) {
        g.paused = true;
    }

    static void resumeLoop(GameLoop g) {
        g.paused = false;
    }
    
    static void stopLoop(GameLoop g) {
        g.stopped = true;
    }

    static void startLoop(GameLoop g) {
        g.paused = false;
        // Calling start a second time on the same thread throws IllegalThreadStateException.
        g.start();
    }
}
