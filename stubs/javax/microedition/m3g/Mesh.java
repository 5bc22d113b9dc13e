/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class Mesh extends Node {

	private Appearance appearance;

	public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
		this.appearance = appearance;
	}

	public Appearance getAppearance(int index) {
		return appearance;
	}
}
