/* Stand-in for JSR 184 (Mobile 3D Graphics), written for Tank: only the members that the game calls. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {

	private Vector children = new Vector();

	public void addChild(Node child) {
		children.addElement(child);
	}

	/** A node that is not a child of this group is ignored. */
	public void removeChild(Node child) {
		children.removeElement(child);
	}

	public Object3D find(int userID) {
		Object3D found = super.find(userID);
		for (int i = 0; found == null && i < children.size(); i++)
			found = ((Node) children.elementAt(i)).find(userID);
		return found;
	}

	/** Copies the child nodes too. */
	public Object3D duplicate() {
		Group copy = (Group) super.duplicate();
		copy.children = new Vector();
		for (int i = 0; i < children.size(); i++)
			copy.addChild((Node) ((Node) children.elementAt(i)).duplicate());
		return copy;
	}
}
