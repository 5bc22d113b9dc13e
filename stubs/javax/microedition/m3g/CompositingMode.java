/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {

	public static final int ALPHA = 1;

	public void setBlending(int mode) { }
}
