/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {

	public static final int CULL_NONE = 1;

	public void setPerspectiveCorrectionEnable(boolean enable) { }

	public void setCulling(int mode) { }
}
