/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public class Texture2D extends Object3D {

	public static final int FILTER_NEAREST = 1;
	public static final int WRAP_CLAMP = 1;
	public static final int FUNC_REPLACE = 1;

	public Texture2D(Image2D image) { }

	public void setFiltering(int levelFilter, int imageFilter) { }

	public void setWrapping(int wrapS, int wrapT) { }

	public void setBlending(int function) { }
}
