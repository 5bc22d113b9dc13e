/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class Material extends Object3D {

	public static final int AMBIENT = 1;
	public static final int DIFFUSE = 2;

	public void setColor(int target, int argb) { }
}
