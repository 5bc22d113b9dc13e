package tank;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Tank in MicroEmulator without a display, as the host does, and plays frames as GameLoop does. */
public abstract class TankTestCase {

	TankM midlet;
	GameScreen screen;

	/** Starts the MIDlet (the host destroys the one before) and ends its splash with a key. */
	@Before
	public void startGame() throws Exception {
		midlet = startMidlet();
		((SplashScreen) current(SplashScreen.class)).keyPressed(0);
		screen = (GameScreen) current(GameScreen.class);
	}

	static TankM startMidlet() {
		// With the system class loader the MIDlet's classes are the test's own, so the cast below
		// works and Assets is one class for both.
		Headless.main(new String[] { "--usesystemclassloader", "tank.TankM" });
		return (TankM) MIDletBridge.getCurrentMIDlet();
	}

	/** Waits until the display shows a screen of this type. */
	Displayable current(Class type) throws InterruptedException {
		// 300 tries of 10 ms: about three seconds before the test fails.
		for (int i = 0; i < 300; i++) {
			Displayable current = Display.getDisplay(midlet).getCurrent();
			if (type.isInstance(current))
				return current;
			Thread.sleep(10);
		}
		fail("not shown: " + type.getName());
		return null;
	}

	GameLoop loop() throws Exception {
		return (GameLoop) field(screen, "gameLoop");
	}

	/** Stops the game loop so that the test plays each frame itself. */
	void stopLoop() throws Exception {
		GameLoop.stopLoop(loop());
		// Waits for the thread to end so none of its frames run beside the test's.
		loop().join(1000);
	}

	/** Plays frames with this game action's key held (0: none), then releases it. */
	void frames(int count, int gameAction) {
		GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(screen);
		if (gameAction != 0)
			keys.recordKeyPressed(screen, gameAction);
		for (int i = 0; i < count; i++) {
			// Polls keys before ticking, in GameLoop's order.
			GameScreen.pollKeys(screen);
			GameScreen.tick(screen);
		}
		keys.recordKeyReleased(screen, gameAction);
		// Reading the key states clears a press latched since the last read, so it cannot leak
		// into later frames.
		screen.getKeyStates();
	}

	TankScene scene() throws Exception {
		return (TankScene) field(field(screen, "scene"), "track");
	}

	float[] translation(Object node) {
		float[] xyz = new float[3];
		((javax.microedition.m3g.Transformable) node).getTranslation(xyz);
		return xyz;
	}

	boolean visible(String button) throws Exception {
		return ((TouchButton) field(screen, button)).isVisible();
	}

	/** Taps the middle of this touch button, as the emulator does. */
	void tap(String button) throws Exception {
		TouchButton touchButton = (TouchButton) field(screen, button);
		int x = ((Integer) field(touchButton, "x")).intValue() + 20;
		int y = ((Integer) field(touchButton, "y")).intValue() + 20;
		screen.pointerPressed(x, y);
		screen.pointerReleased(x, y);
	}

	/** Whether the game screen, painted now, has a pixel of this colour. */
	boolean drawn(int rgb) {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		image.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) == rgb)
				return true;
		return false;
	}

	static Object field(Object owner, String name) throws Exception {
		// Looks only at the runtime class itself; fields declared in a superclass are not found.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
