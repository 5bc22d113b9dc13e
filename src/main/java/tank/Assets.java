/*
 * Holds the game's shared static state, read and written by the screen, loop and help form, and
 * loads resources. Image and texture loading return null when loading fails. loadMesh pulls one
 * mesh by user ID out of an M3G world file and turns it upright. createSprite builds a textured,
 * alpha-blended square that a texture file can skin.
 */
package tank;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public final class Assets {

	public Assets() { }
	
	/* ---- Game state ---- */
	public static boolean playerDead, levelComplete;
	/**
	 * HelpForm only accepts a Timing change while updateCount is below 20, or while
	 * bossUpdateCount is between 1 and 19.
	 */
	public static int updateCount, bossUpdateCount;
    public static int score;
	public static boolean waveStage, bossStage, finalStage;
	/**
	 * Target length of one GameLoop iteration in milliseconds. GameScreen.setup sets it to 100,
	 * and HelpForm cycles it through 75, 20 and 100.
	 */
	public static long frameDelayMs;
    /**
     * Set by HelpForm to 3, 30 or 60.
     */
    public static int stageDuration;
	
	/* ---- Assets ---- */
	
	public static Image loadImage(String fileName) {
		// Stays null when createImage throws, so callers get null rather than an exception.
		Image image = null;
		try {
			image = Image.createImage(fileName);
		} catch (Exception e) {
			System.out.println("Failed creating image from " + fileName);
		}
		
		return image;
	}
	
	public static Image2D loadTexture(String fileName) {
		Image2D skin = null;
		try {
			// Loader.load returns the file's root objects and the first is cast to Image2D. Any
			// failure, whether I/O or the cast, leaves skin null, which createSprite checks for.
			skin = (Image2D) Loader.load(fileName)[0];
		} catch(Exception e) { }
		
		return skin;
	}

	public static Mesh loadMesh(String fileName, int id) {
		Object3D[] objects = null;
		try {
			objects = Loader.load(fileName);
		} catch (Exception e) {
			System.out.println("Failed loading mesh from " + fileName);
		}
		
		World world = (World) objects[0];
		// World.find looks the mesh up by its user ID. removeChild detaches it from the world,
		// because an M3G node can have only one parent and the mesh may later be added to another
		// group.
		Mesh mesh = (Mesh) world.find(id);
		world.removeChild(mesh);
		
		// default rotate
		mesh.preRotate(-90, 1, 0, 0);
		// preRotate multiplies onto the right of the current orientation, so the 180-degree Y turn
		// acts on the vertices before the -90-degree X turn.
		mesh.preRotate(180, 0, 1, 0);
		
		return mesh;
	}

	public static void setMeshColor(Mesh object3D, int color, int index) {
		Appearance appearance;
		Material material;
		
		appearance = object3D.getAppearance(0);
		material = appearance.getMaterial();
		// Sets ambient and diffuse to the same ARGB value on the first submesh's appearance only.
		material.setColor(Material.AMBIENT | Material.DIFFUSE, color);
		appearance.setMaterial(material);
	}
	
	public static Mesh createSprite(String fileName) {
		short[] positions = { // a set of four 3D points forming a quad
			-1, -1, 0, 
			1, -1, 0,
			1, 1, 0, 
			-1, 1, 0
		};

		// 12 shorts / 3 components = 4 vertices, at 2 bytes per component.
		VertexArray xyz = new VertexArray(positions.length / 3, 3, 2);
		xyz.set(0, positions.length / 3, positions);

		// t is 1 on the bottom corners and 0 on the top ones, so image row 0 lands at the top of
		// the quad.
		short[] texCoords = { // scale for the whole image
			0, 1, 
			1, 1,
			1, 0,
			0, 0
		};

		// 8 values / 2 = 4 (s,t) pairs, one per corner.
		VertexArray st0 = new VertexArray(texCoords.length / 2, 2, 2);
		st0.set(0, texCoords.length / 2, texCoords);
	
		VertexBuffer vertices = new VertexBuffer();
		// A scale of 1.0 with no bias keeps the corners at exactly ±1.
		vertices.setPositions(xyz, 1.0f, null);
		vertices.setTexCoords(0, st0, 1.0f, null);

		// As a strip, indices 1,2,0,3 give triangles (1,2,0) and (2,0,3), which together cover the
		// whole square.
		int[] indices = { 1, 2, 0, 3 };
		int[] stripLengths = { 4 };
		TriangleStripArray geometry = 
				new TriangleStripArray(indices, stripLengths);

		Appearance appearance = new Appearance();
		PolygonMode polygonMode = new PolygonMode();	
		polygonMode.setPerspectiveCorrectionEnable(true);
		appearance.setPolygonMode(polygonMode);
	
		CompositingMode mode = new CompositingMode();
		// Alpha blending lets transparent texels show the scene behind the sprite.
		mode.setBlending(CompositingMode.ALPHA);
		appearance.setCompositingMode(mode);	
	
		Image2D image = Assets.loadTexture(fileName);
		// If the texture failed to load, the mesh is still returned, just without a texture.
		if (image != null) {
			Texture2D texture = new Texture2D(image);
			texture.setFiltering(Texture2D.FILTER_NEAREST, 
								Texture2D.FILTER_NEAREST);
			texture.setWrapping(Texture2D.WRAP_CLAMP, 
								Texture2D.WRAP_CLAMP);
			// FUNC_REPLACE makes the texel colour replace the lit surface colour.
			texture.setBlending(Texture2D.FUNC_REPLACE);
			appearance.setTexture(0, texture);
		}
	
		return new Mesh(vertices, geometry, appearance);
	}
	
	public static boolean isVisible(Node node) {
		if (node.isRenderingEnabled())
			return true;
		else
			return false;
	}
}
