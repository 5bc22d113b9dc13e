/*
 * Each test drives TankM as a user would, in MicroEmulator without a display, after the base class
 * has started it and passed the splash. Most tests stop the GameLoop thread and step frames
 * themselves, so results follow an exact frame count. The others let the loop run and wait with
 * Thread.sleep.
 */
package tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Node;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job in JOBS.md, through TankM as the host starts it. */
public class JobsTest extends TankTestCase {

	@Test
	public void startShowsTheSplashThenDrivesTheTankForward() throws Exception {
		// Starts a fresh MIDlet with no key pressed, so the splash must give way by itself within
		// the three seconds that current waits (300 checks, 10 ms apart).
		midlet = startMidlet();
		current(SplashScreen.class);
		screen = (GameScreen) current(GameScreen.class);
		float z = scene().getPosition()[2];
		Thread.sleep(500);
		assertTrue(scene().getPosition()[2] < z);
	}

	@Test
	public void keysTurnTheTankAndShiftTheCarrier() throws Exception {
		stopLoop();
		// One LEFT frame turns the heading by 3 degrees and moves the tank toward negative x, and
		// one UP frame shifts the carrier by -0.2.
		frames(1, GameCanvas.LEFT);
		assertEquals(3.0f, field(scene(), "heading"));
		assertTrue(scene().getPosition()[0] < 0.0f);
		frames(1, GameCanvas.UP);
		assertEquals(-0.2f, translation(field(scene(), "carrier"))[0], 0.001f);
	}

	@Test
	public void dragsTurnTheTankAndShiftTheCarrier() throws Exception {
		stopLoop();
		// A 20-pixel drag to the left steers like one LEFT frame, and a later downward drag shifts
		// the carrier by +0.2, the opposite sign to UP.
		screen.pointerPressed(100, 100);
		screen.pointerDragged(80, 100);
		frames(1, 0);
		assertEquals(3.0f, field(scene(), "heading"));
		screen.pointerDragged(100, 120);
		frames(1, 0);
		screen.pointerReleased(100, 120);
		assertEquals(0.2f, translation(field(scene(), "carrier"))[0], 0.001f);
	}

	@Test
	public void fireShowsTheProjectileAndMovesItUntilItHasFlown20() throws Exception {
		stopLoop();
		Object projectile = field(scene(), "projectile");
		// The first frame puts the shot 10 units out along -z, and three more frames hide it and
		// return it to z 0.
		frames(1, GameCanvas.FIRE);
		assertTrue(Assets.isVisible((Node) projectile));
		assertEquals(-10.0f, translation(projectile)[2], 0.001f);
		frames(3, 0);
		assertFalse(Assets.isVisible((Node) projectile));
		assertEquals(0.0f, translation(projectile)[2], 0.001f);
	}

	@Test
	public void aJetLeftAloneEndsTheGame() throws Exception {
		stopLoop();
		for (int i = 0; i < 60 && !Assets.playerDead; i++)
			frames(1, 0);
		assertTrue(Assets.playerDead);
		assertTrue(Assets.updateCount > 20);
		// Graphics3D.render only fills the clip with light blue, so red pixels after this frame
		// can only come from the game-over drawing.
		frames(1, 0);
		assertTrue(drawn(0xff0000));
		assertFalse(visible("helpButton"));
		assertTrue(visible("replayButton") && visible("exitButton"));
	}

	@Test
	public void theBossAndFinalStagesLeadToTheWin() throws Exception {
		stopLoop();
		// A score equal to the stage length ends the normal stage. After that, 20 frames bring the
		// boss stage and 20 more bring the final one.
		Assets.score = Assets.stageDuration;
		frames(20, 0);
		assertTrue(Assets.bossStage);
		frames(20, 0);
		assertTrue(Assets.finalStage);
		Assets.score = 3;
		frames(2, 0);
		assertTrue(Assets.levelComplete);
		assertTrue(drawn(0x00ff00));
		assertTrue(visible("replayButton") && visible("exitButton"));
	}

	@Test
	public void helpPausesTheGameAndItsCommandsSetSpeedAndTiming() throws Exception {
		// Key code -6 on the running game opens help, which pauses the loop.
		screen.keyPressed(-6);
		HelpForm help = (HelpForm) current(HelpForm.class);
		assertTrue((Boolean) field(loop(), "paused"));
		help.commandAction((Command) field(help, "speedCommand"), help);
		assertEquals("1.5 x speed", help.getTitle());
		assertEquals(75, Assets.frameDelayMs);
		help.commandAction((Command) field(help, "timingCommand"), help);
		assertEquals(" normal ", help.getTitle());
		assertEquals(30, Assets.stageDuration);
		help.commandAction((Command) field(help, "backCommand"), help);
		assertSame(screen, current(GameScreen.class));
		assertFalse((Boolean) field(loop(), "paused"));
	}

	@Test
	public void replayStartsANewGameAfterGameOver() throws Exception {
		stopLoop();
		// After one game-over frame, -6 acts as replay: the player lives again and a new loop
		// thread runs.
		Assets.playerDead = true;
		frames(1, 0);
		screen.keyPressed(-6);
		assertFalse(Assets.playerDead);
		assertTrue(loop().isAlive());
		assertTrue(visible("helpButton") && !visible("replayButton"));
	}

	@Test
	public void exitEndsTheMidletAndDestroyingItStopsTheLoop() throws Exception {
		stopLoop();
		// Key code -7 exits, so the emulator no longer reports this MIDlet as current.
		screen.keyPressed(-7);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		startGame();
		GameLoop loop = loop();
		GameLoop.pauseLoop(loop); // the host serves no repaint that a frame waits for after destroyApp
		Thread.sleep(300);
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		loop.join(1000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void hidingTheGameScreenPausesItAndShowingItResumes() throws Exception {
		Display.getDisplay(midlet).setCurrent(new Form("other"));
		current(Form.class);
		// The first sleep lets a frame already under way finish before the count is sampled; after
		// that, no update may happen for 300 ms.
		Thread.sleep(200);
		int frames = Assets.updateCount;
		Thread.sleep(300);
		assertEquals(frames, Assets.updateCount);
		Display.getDisplay(midlet).setCurrent(screen);
		current(GameScreen.class);
		Thread.sleep(300);
		assertTrue(Assets.updateCount > frames);
	}
}
