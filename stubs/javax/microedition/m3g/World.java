/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class World extends Group {

	public void setActiveCamera(Camera camera) { }

	public void setBackground(Background background) { }
}
