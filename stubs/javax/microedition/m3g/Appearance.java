/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class Appearance extends Object3D {

	private Material material;

	public void setMaterial(Material material) {
		this.material = material;
	}

	public Material getMaterial() {
		return material;
	}

	public void setPolygonMode(PolygonMode polygonMode) { }

	public void setCompositingMode(CompositingMode compositingMode) { }

	public void setTexture(int index, Texture2D texture) { }
}
