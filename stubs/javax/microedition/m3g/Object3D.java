/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {

	private int userID;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	/** This object, or the first of its descendants, with the given user ID. */
	public Object3D find(int userID) {
		// Unlike M3G, never searches descendants.
		return this.userID == userID ? this : null;
	}

	/** A copy of this object; its components are shared. */
	public Object3D duplicate() {
		try {
			return (Object3D) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
