/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class VertexArray extends Object3D {

	public VertexArray(int numVertices, int numComponents, int componentSize) { }

	/**
	 * Stores nothing here, unlike M3G.
	 */
	public void set(int firstVertex, int numVertices, short[] values) { }
}
