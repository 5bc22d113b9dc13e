/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

/** A 4x4 matrix, kept row-major. */
public class Transform {

	private float[] m = new float[16];

	public Transform() {
		setIdentity();
	}

	public void setIdentity() {
		for (int i = 0; i < 16; i++)
			m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
	}

	public void set(Transform transform) {
		System.arraycopy(transform.m, 0, m, 0, 16);
	}

	public void get(float[] matrix) {
		System.arraycopy(m, 0, matrix, 0, 16);
	}

	public void postTranslate(float tx, float ty, float tz) {
		postMultiply(new float[] {
			1, 0, 0, tx,
			0, 1, 0, ty,
			0, 0, 1, tz,
			0, 0, 0, 1 });
	}

	/** M = M x R, R turning by angle degrees about the axis (ax, ay, az). */
	public void postRotate(float angle, float ax, float ay, float az) {
		float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (angle == 0.0f || length == 0.0f)
			return;
		float x = ax / length, y = ay / length, z = az / length;
		double radians = Math.toRadians(angle);
		float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1 - c;
		postMultiply(new float[] {
			t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
			t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
			t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
			0, 0, 0, 1 });
	}

	/** Multiplies each 4-component vector in the array by this matrix, in place. */
	public void transform(float[] vectors) {
		float[] v = new float[4];
		for (int i = 0; i + 3 < vectors.length; i += 4) {
			for (int row = 0; row < 4; row++)
				v[row] = m[row * 4] * vectors[i] + m[row * 4 + 1] * vectors[i + 1]
						+ m[row * 4 + 2] * vectors[i + 2] + m[row * 4 + 3] * vectors[i + 3];
			System.arraycopy(v, 0, vectors, i, 4);
		}
	}

	private void postMultiply(float[] r) {
		float[] product = new float[16];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				for (int k = 0; k < 4; k++)
					product[row * 4 + col] += m[row * 4 + k] * r[k * 4 + col];
		m = product;
	}
}
