/*
 * Checks the limits, thresholds and edge cases that JobsTest's behaviour rests on. Most tests step
 * frames by hand after stopLoop, so clamped values come out exact. Some switch the scene's
 * normalMode off through reflection, which brings the squadron and its rail into play.
 */
package tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Node;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The rules that the jobs rest on. */
public class RulesTest extends TankTestCase {

	@Test
	public void turnAndShiftStopAtTheirLimitsEitherWay() throws Exception {
		stopLoop();
		// 12 LEFT frames would reach 36 degrees but stop at 30, and 25 RIGHT frames then go 75
		// down but stop at -30. Carrier steps of 0.2 likewise stop at 1.0 and -1.0.
		frames(12, GameCanvas.LEFT);
		assertEquals(30.0f, field(scene(), "heading"));
		frames(25, GameCanvas.RIGHT);
		assertEquals(-30.0f, field(scene(), "heading"));
		frames(7, GameCanvas.DOWN);
		assertEquals(1.0f, translation(field(scene(), "carrier"))[0], 0.001f);
		frames(15, GameCanvas.UP);
		assertEquals(-1.0f, translation(field(scene(), "carrier"))[0], 0.001f);
	}

	@Test
	public void aDragOfTenPixelsOrLessDoesNotSteer() throws Exception {
		stopLoop();
		screen.pointerPressed(100, 100);
		// Each drag here moves exactly 10 pixels from the press, one across and one down, and
		// neither one steers.
		screen.pointerDragged(90, 100);
		screen.pointerDragged(100, 110);
		frames(1, 0);
		assertEquals(0.0f, field(scene(), "heading"));
		assertEquals(0.0f, translation(field(scene(), "carrier"))[0], 0.001f);
	}

	@Test
	public void aCarrierShiftedAwayAtTheLastMomentSurvivesTheJetAndScores() throws Exception {
		stopLoop();
		Object jet = field(scene(), "migGroup");
		// Waits until the jet is within 10 units of z 0, then five DOWN frames move the carrier to
		// 1.0 just before the jet arrives.
		for (int i = 0; i < 60 && translation(jet)[2] < -10.0f; i++)
			frames(1, 0);
		frames(5, GameCanvas.DOWN);
		for (int i = 0; i < 20 && Assets.score == 0 && !Assets.playerDead; i++)
			frames(1, 0);
		assertFalse(Assets.playerDead);
		assertEquals(1, Assets.score);
	}

	@Test
	public void aSquadronRailThatReachesTheTankEndsTheGame() throws Exception {
		stopLoop();
		setField(scene(), "normalMode", Boolean.FALSE);
		for (int i = 0; i < 100 && !Assets.playerDead; i++)
			frames(1, 0);
		assertTrue(Assets.playerDead);
		assertTrue(Assets.isVisible((Node) field(scene(), "rail")));
	}

	@Test
	public void aShotThatHitsTheSquadronScoresAndShowsTheExplosion() throws Exception {
		stopLoop();
		TankScene scene = scene();
		setField(scene, "normalMode", Boolean.FALSE);
		// Ten RIGHT frames turn the tank to its -30 degree limit, and the shot is fired once the
		// squadron's x is 5.5 or less.
		frames(10, GameCanvas.RIGHT);
		for (int i = 0; i < 60 && translation(field(scene, "squadronA"))[0] > 5.5f; i++)
			frames(1, 0);
		frames(1, GameCanvas.FIRE);
		assertEquals(1, Assets.score);
		assertTrue(Assets.isVisible((Node) field(scene, "missile")));
	}

	@Test
	public void theRoadAndBillboardsFollowTheTank() throws Exception {
		stopLoop();
		frames(10, GameCanvas.RIGHT);
		frames(480, 0);
		float x = scene().getPosition()[0];
		// The view object holds the road and billboards, while scene() returns its track. After
		// 480 frames, both follow the tank's drifted x.
		Object view = field(screen, "scene");
		assertEquals(x, translation(field(view, "roadA"))[0], 0.001f);
		assertEquals(-40.0f, translation(field(view, "roadA"))[2], 0.001f);
		assertEquals(x + 10.0f, translation(field(view, "billboardA"))[0], 0.001f);
	}

	@Test
	public void timingChangesTheStageLengthOnlyWhileItIsShown() throws Exception {
		stopLoop();
		// Two timing presses during the running stage leave 30. Once a score of the stage length
		// has ended that stage, the same two presses give 60.
		frames(21, 0);
		assertEquals(30, timingTwice());
		Assets.score = Assets.stageDuration;
		frames(2, 0);
		assertEquals(60, timingTwice());
	}

	/**
	 * Opens help with -6, presses timing twice, goes back, and waits for the game screen before
	 * reading the stage length.
	 */
	private int timingTwice() throws Exception {
		screen.keyPressed(-6);
		HelpForm help = (HelpForm) current(HelpForm.class);
		help.commandAction((Command) field(help, "timingCommand"), help);
		help.commandAction((Command) field(help, "timingCommand"), help);
		help.commandAction((Command) field(help, "backCommand"), help);
		current(GameScreen.class);
		return Assets.stageDuration;
	}

	@Test
	public void aKeyOnTheSplashStartsTheGameOnce() throws Exception {
		// The splash key in startGame already started the game. With help now pausing it, no
		// update may be counted for a whole second.
		screen.keyPressed(-6);
		current(HelpForm.class);
		Thread.sleep(200);
		int frames = Assets.updateCount;
		Thread.sleep(1000);
		assertEquals(frames, Assets.updateCount);
	}

	@Test
	public void touchButtonsAnswerOnlyTapsOnThemWhileShown() throws Exception {
		stopLoop();
		screen.pointerPressed(10, 10);
		screen.pointerReleased(10, 10);
		assertTrue(visible("helpButton"));
		tap("helpButton");
		current(HelpForm.class);
		// After one game-over frame, a tap where the help button sits starts a new game. That new
		// game's loop must be stopped before exit is tapped.
		Assets.playerDead = true;
		frames(1, 0);
		tap("helpButton");
		assertFalse(Assets.playerDead);
		stopLoop();
		tap("exitButton");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
