/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class Background extends Object3D {

	public static final int REPEAT = 1;

	public void setImage(Image2D image) { }

	public void setImageMode(int modeX, int modeY) { }
}
