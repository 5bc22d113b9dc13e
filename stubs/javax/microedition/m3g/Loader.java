/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Does not parse M3G: a .png becomes an Image2D, any other file a World
 * holding one placeholder Mesh for each user ID 1, 2 and 3.
 */
public class Loader {

	public static Object3D[] load(String name) throws IOException {
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("Resource not found: " + name);
		in.close();
		if (name.endsWith(".png"))
			return new Object3D[] { new Image2D(Image.createImage(name)) };
		World world = new World();
		for (int id = 1; id <= 3; id++) {
			Appearance appearance = new Appearance();
			appearance.setMaterial(new Material());
			Mesh mesh = new Mesh(new VertexBuffer(), new TriangleStripArray(new int[] { 0, 1, 2 }, new int[] { 3 }), appearance);
			mesh.setUserID(id);
			world.addChild(mesh);
		}
		return new Object3D[] { world };
	}
}
