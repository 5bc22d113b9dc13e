/*
 * Main game canvas. It owns the GameView scene, the GameLoop and three TouchButtons: help (0),
 * replay (1) and exit (2). Keys are polled once per frame in pollKeys, soft keys also arrive
 * through keyPressed, and touch fires with a tap and steers with a drag. All of these become
 * direction flags for scene.handleInput. When the player dies or the level ends, updateState stops
 * the loop and swaps help for replay. restart rebuilds the scene and the loop through setup.
 */
package tank;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements GameCommandListener {

    private TankM midlet;
    private GameView scene;
    private GameLoop gameLoop;

    private TouchButton helpButton;
    private TouchButton replayButton;
    private TouchButton exitButton;

    /**
     * Pointer position at the last press, -1 before any press. Drag deltas are measured from the
     * press point, because drags do not update it.
     */
    private int lastPointerX = -1;
    private int lastPointerY = -1;
    /**
     * True from the first drag event until release. While set, a press does not fire and key
     * polling is skipped.
     */
    private boolean dragging;
	private boolean firing;
    /**
     * Minimum pixel movement along the main axis before a drag counts as a direction.
     */
    private static final int dragThreshold = 10;

    public GameScreen(TankM midlet) {
        // Passing false keeps keyPressed events coming while getKeyStates is also used.
        super(false);
        setup(midlet);
        setFullScreenMode(true);
    }

    private void setup(TankM midlet) {
        dragging = false;
        this.midlet = midlet;
        // The ids 0, 1 and 2 match the cases in onCommand. TouchButton puts id 2 on the right half
        // of the screen.
        this.helpButton = new TouchButton("/help1.png", 0, this, this);
        this.replayButton = new TouchButton("/replay.png", 1, this, this);
        this.exitButton = new TouchButton("/exit.png", 2, this, this);
        this.scene = new GameView(getWidth(), getHeight());
        this.gameLoop = new GameLoop(this);
		Assets.playerDead = false;
		Assets.levelComplete = false;
		helpButton.setVisible(true);
		replayButton.setVisible(false);
		exitButton.setVisible(true);
		firing = false;
		// Every setup resets the delay, so a restart drops any speed chosen in HelpForm.
		Assets.frameDelayMs = 100;
	}

	private void updateState() {
        if (Assets.playerDead || Assets.levelComplete) {
            // Once stopped, this loop never runs again, so replay can only start a fresh one
            // through restart.
            GameLoop.stopLoop(gameLoop); 	// stop the loop
			helpButton.setVisible(false);
            exitButton.setVisible(true);
			replayButton.setVisible(true);
        }

        // Runs on every tick, and once more from pauseGame.
        scene.scrollRoad(); 			
    }

    public final void paint(Graphics graphics) {
        scene.paint(graphics);
		
        helpButton.draw(graphics);
		replayButton.draw(graphics);
        exitButton.draw(graphics);
    }

	/**
	 * Draws into the GameCanvas off-screen buffer, then copies it to the display. Both the loop
	 * thread and the input handlers call it.
	 */
	protected final void renderFrame() {
		paint(getGraphics());
		flushGraphics();
	}

    public final void startGame() {
        GameLoop.startLoop(gameLoop);
        exitButton.setVisible(true);
        replayButton.setVisible(false);
        helpButton.setVisible(true);
    }

    private void pauseGame() {
        // Running updateState first applies any end-of-game button changes before the loop is
        // paused.
        updateState(); 		
        GameLoop.pauseLoop(gameLoop);
        helpButton.setVisible(false);
    }

    public final void resumeGame() {
        GameLoop.resumeLoop(gameLoop);
        helpButton.setVisible(true);
    }

    private void restart() {
        scene = null;
        gameLoop = null;
        System.gc();
        // setup creates a new scene and a new GameLoop, because the old thread cannot be started
        // again.
        setup(midlet);
        startGame();
    }

    public final void dispose() {
        GameLoop.stopLoop(gameLoop); 	// stop the loop
    }

    public final void showNotify() {
        resumeGame();
    }

    public final void hideNotify() {
        pauseGame();
    }

	/**
	 * Called by TouchButton.handleClick with the id of the tapped button.
	 */
	public final void onCommand(int buttonId) {
    switch (buttonId) {
        case 0:
            HelpForm helpForm = new HelpForm(midlet, this);
            Display.getDisplay(midlet).setCurrent(helpForm);
            pauseGame();
            break;
        case 1:
            restart();
            break;
        case 2:
            midlet.notifyDestroyed();
            break;
        default:
            System.out.println("Unknown key type");
            break;
    } 
	}
 
	/**
	 * Key -6 acts as the help button while help is visible, otherwise as replay. Key -7 acts as
	 * exit while the exit button is visible.
	 */
	protected final void keyPressed(int key) {
		switch (key) {
			case -6:
				if (helpButton.isVisible()) {
					HelpForm helpForm = new HelpForm(midlet, this);
					Display.getDisplay(midlet).setCurrent(helpForm);
					pauseGame();
				} else if (replayButton.isVisible()) {
					restart();
				}
				
				renderFrame();
			break;

			case -7:
				if (exitButton.isVisible()) {
					midlet.notifyDestroyed();
				}
			break;
		}
	}
 
    protected final void pointerPressed(int pointerX, int pointerY) {
		// A press fires only when no drag is in progress.
		if (!dragging) {
			scene.showProjectile();
			firing = true;
		}
        lastPointerX = pointerX;
        lastPointerY = pointerY;
        
        renderFrame();
    }

    protected final void pointerDragged(int pointerX, int pointerY) {
        dragging = true;
        // dx is positive when the finger moves left. For example, a press at x 100 dragged to x 85
        // with dy 3 gives dx 15, which beats |dy| and exceeds 10, so left is set.
        int dx = lastPointerX - pointerX;
        int dy = lastPointerY - pointerY;
        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;
        // compare slide direction
        if (Math.abs(dx) > Math.abs(dy)) {
            // escaped dragThreshold ?
            if (dx > dragThreshold) 	// right to left
                left = true;
            else if (dx < -dragThreshold) 	// left to right
                right = true;
        } else {
            // escaped dragThreshold ?
            if (dy > dragThreshold)  	// bottom to top
                up = true;
            else if (dy < -dragThreshold) 	// top to bottom
                down = true;
        }
        
        // pass the slide direction to the scene
        scene.handleInput(left, right, up, down);
    }

    protected final void pointerReleased(int screenX, int screenY) {
        // Taps are resolved on release. Each button ignores the tap if it is hidden or the point
        // is outside its bounds.
        helpButton.handleClick(screenX, screenY);
		replayButton.handleClick(screenX, screenY);
        exitButton.handleClick(screenX, screenY);

        // Clearing the flag here lets the next press fire again.
        dragging = false;
		
        renderFrame();
    }

    protected final void sizeChanged(int newWidth, int newHeight) {
        // The button bar is 42 px tall along the bottom edge, matching TouchButton's height. Help
        // and replay share the left-half slot.
        int buttonY = newHeight - 42;
        helpButton.setPosition(0, buttonY);
		replayButton.setPosition(0, buttonY);
        exitButton.setPosition(newWidth / 2, buttonY);
    }
	
	static void pollKeys(GameScreen gameScreen) {
		boolean left = false;
		boolean right = false;
		boolean up = false;
		boolean down = false;
		
		// Skipped while dragging, so the empty key state does not override touch steering.
		if (!gameScreen.dragging && (!Assets.playerDead || !Assets.levelComplete)) {
			int keys = gameScreen.getKeyStates();
			// When both keys are held, left wins over right and up wins over down.
			if ( (keys & LEFT_PRESSED) != 0 ) {
				left = true;
			} else if ( (keys & RIGHT_PRESSED) != 0 ) {
				right = true;
			}
				
			if ( (keys & UP_PRESSED) != 0 ) {
				up = true;
			} else if ( (keys & DOWN_PRESSED) != 0 ) {
				down = true;
			}
			
			if ( (keys & FIRE_PRESSED) != 0 ) {
				gameScreen.firing = true;
				gameScreen.scene.showProjectile();
			}
			
			// firing stays set after the first shot, so updateProjectile runs on every later
			// frame.
			if (gameScreen.firing) {
				gameScreen.scene.updateProjectile();
			}
		
			gameScreen.scene.handleInput(left, right, up, down); // pass the key direction to the scene
		}
	}
	
	/**
	 * The update step of each GameLoop pass, run after pollKeys and before renderFrame.
	 */
	static void tick(GameScreen gameScreen) {
		gameScreen.updateState();
	}
}
