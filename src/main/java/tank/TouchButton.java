/*
 * Image-labelled rectangular button, half the canvas wide and 42 px tall, placed along the bottom
 * edge. Id 2 goes on the right half and every other id on the left. draw centres the icon, and
 * handleClick tests whether a point lies strictly inside and passes the id to the listener.
 */
package tank;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TouchButton {
    
    private final int buttonId;
    private GameCommandListener listener;
    private Image icon;
    private boolean visible = true;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;

    public TouchButton(String imagePath, int buttonId, Canvas canvas, GameCommandListener listener) {
        this.buttonId = buttonId;
        this.listener = listener;
        this.icon = Assets.loadImage(imagePath);
        this.width = canvas.getWidth()/2;
        this.height = 42;
        // For example, a 240-pixel-wide canvas gives a width of 120, so button 2 starts at x 120.
        this.x = (buttonId == 2) ? width : 0;
        this.y = canvas.getHeight() - height;
        
    }

    public final void draw(Graphics graphics) {
        if (visible) {
			// The icon is centred horizontally and placed 10 px below the rectangle's vertical
			// centre.
			graphics.drawImage(icon, x + width/2, y + height/2 + 10, 
								Graphics.HCENTER | Graphics.VCENTER);
		}
	}

    public final void handleClick(int x, int y) {
        if (!visible) 
            return;
        
        // The comparisons are strict, so taps exactly on an edge miss. With x = 0, a tap at x 0 is
        // ignored.
        boolean clicked = (x > this.x && x < (this.x + width) && 
                        y > this.y && y < (this.y + height));
        
        if (clicked) 
            listener.onCommand(buttonId);
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only the origin moves. The width and height set at construction stay the same.
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
