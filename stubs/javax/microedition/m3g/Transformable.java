/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

/** Keeps translation and the generic transform; orientation and scale are not drawn, so not kept. */
public abstract class Transformable extends Object3D {

	private float tx, ty, tz;
	private Transform transform = new Transform();

	public void translate(float x, float y, float z) {
		tx += x;
		ty += y;
		tz += z;
	}

	public void setTranslation(float x, float y, float z) {
		tx = x;
		ty = y;
		tz = z;
	}

	public void getTranslation(float[] xyz) {
		xyz[0] = tx;
		xyz[1] = ty;
		xyz[2] = tz;
	}

	public void setTransform(Transform transform) {
		this.transform.set(transform);
	}

	public void getTransform(Transform transform) {
		transform.set(this.transform);
	}

	public void preRotate(float angle, float ax, float ay, float az) { }

	public void setOrientation(float angle, float ax, float ay, float az) { }

	public void setScale(float sx, float sy, float sz) { }

	public void scale(float sx, float sy, float sz) { }

	public Object3D duplicate() {
		Transformable copy = (Transformable) super.duplicate();
		copy.transform = new Transform();
		copy.transform.set(transform);
		return copy;
	}
}
