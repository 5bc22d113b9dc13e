/*
 * Help screen shown while the game is paused. It shows fixed text and three commands. Speed up
 * cycles Assets.frameDelayMs. Timing cycles Assets.stageDuration, but only early in a stage. Back
 * returns to the GameScreen and resumes the loop.
 */
package tank;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form implements CommandListener {
    
	private TankM midlet;
	private GameScreen gameScreen;
	private Command backCommand;
	private Command timingCommand;
	private Command speedCommand;
	/**
	 * Both start at 0 and are incremented before use, so the first Speed up gives 75 ms and the
	 * first Timing gives 30.
	 */
	private int speedIndex;
	private int timingIndex;

	public HelpForm(TankM midlet, GameScreen gameScreen) {
		super("Help/About");
		this.midlet = midlet;
		this.gameScreen = gameScreen;

		String helpText1 = "                     ABOUT                                               ";
		String helpText2 = "MIDlet-Name: Tank   MIDlet-Vendor: sample-vendor    MIDlet-Version: 1.1.0           ";
		String helpText3 = "HELP         CAUTION: ONLY PORTRAIT VIEW IS SUPPORTED!         ";
		String helpText4 = "PRESS:                 -  FIRE  -  to shoot      ";
		String helpText5 = "-  UP  -  to move left  -  DOWN  - to move right         ";
		String helpText6 = "-  LEFT or RIGHT  - to turn left or right                            ";
		String helpText7 = "You can  control  speed of this game and duration "
				+ "of 2 stages in Menu (when Timing is displayed) (................................................)";
		append(new StringItem(null, 
								helpText1 + helpText2 + helpText3 + helpText4
								+ helpText5 + helpText6 + helpText7));
				
		backCommand = new Command("Back", Command.BACK, 0);
		timingCommand = new Command("Timing", Command.SCREEN, 0);
		speedCommand = new Command("Speed up", Command.SCREEN, 0);
		addCommand(backCommand);
		addCommand(timingCommand);
		addCommand(speedCommand);
		setCommandListener(this);
    }
	
	public void commandAction(Command command, Displayable d) {

		if (command == speedCommand) {
			speedIndex++;
			// speedIndex 1 gives 75 ms, 2 gives 20 ms, 3 gives 100 ms, and the cycle repeats.
			// GameScreen builds a new form each time help opens, so the cycle restarts at 75
			// whatever the current delay is.
			switch (speedIndex % 3) {
				case 0:
					setTitle("1 x speed");
					Assets.frameDelayMs = 100;
				break;
				case 1:
					Assets.frameDelayMs = 75;
					setTitle("1.5 x speed");
					break;
				case 2:
					Assets.frameDelayMs = 20;
					setTitle("2 x speed");
				break;
			}
		} else if (command == timingCommand) {
			// Outside this window a Timing press does nothing, and the title stays unchanged.
			if ((Assets.updateCount < 20) || 
				((Assets.bossUpdateCount > 0) && (Assets.bossUpdateCount < 20))) {
					
				timingIndex++;
				switch (timingIndex % 3) {
					case 0:
						setTitle(" short");
						Assets.stageDuration = 3;
						break;
					case 1:
						setTitle(" normal ");
						Assets.stageDuration = 30;
						break;
					case 2:
						setTitle(" long");
						Assets.stageDuration = 60;
						break;
				}
			}
		} 

		if (command == backCommand) {
			// Back is removed before the display switches back to the game.
			removeCommand(backCommand);
			Display.getDisplay(midlet).setCurrent(gameScreen);
			// GameScreen.showNotify also calls resumeGame, and repeated calls only clear the same
			// flag again.
			gameScreen.resumeGame(); // resume the game
		}
		
	}
}
