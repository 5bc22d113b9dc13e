/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {

	/**
	 * Both setters ignore their arguments here, unlike M3G.
	 */
	public void setPositions(VertexArray positions, float scale, float[] bias) { }

	public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) { }
}
