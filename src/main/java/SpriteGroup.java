/*
 * Wraps a Vector of sprites with index-based access for the game's object groups. save writes the
 * element count and then each element's own Sprite.save data, the same layout the groups' load
 * methods read back. game is a static shared by every group through setGame.
 */
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 여기에서는 게임 안에 있는 객체를 관리합니다.
 * 스프라이트 객체를 담는 컨테이너입니다.
 */
public class SpriteGroup {
	private Vector items = new Vector();
	public static GameCanvas game;

	public static void setGame(GameCanvas obj) {
		game = obj;
	}

	private final void writeCount(DataOutputStream out) {
		int count = size();
		try {
			out.writeInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 트월에 모든 객체의 상태를 보존합니다.
	 */
	public final void save(DataOutputStream out) {
		writeCount(out);
		if (isEmpty())
			return;
		// Every element must be a Sprite, or the cast throws.
		for (int i = 0; i < size(); i++) {
			Sprite s = (Sprite) get(i);
			s.save(out);
		}
	}

	// 이하는 Vector 대리 메소드

	public final int size() {
		return items.size();
	}

	public final boolean isEmpty() {
		return items == null || items.size() == 0;
	}

	public final Object get(int index) {
		return items.elementAt(index);
	}

	public final void clear() {
		items.removeAllElements();
	}

	/**
	 * Later elements shift down one index, so removal loops must not advance the index.
	 */
	public final void removeAt(int index) {
		items.removeElementAt(index);
	}

	public final void remove(Object obj) {
		items.removeElement(obj);
	}

	public final void addItem(Object obj) {
		items.addElement(obj);
	}

	public final void set(Object obj, int index) {
		items.setElementAt(obj, index);
	}

	/**
	 * Returns the live Vector, so changes through it alter the group.
	 */
	public final Vector getItems() {
		return this.items;
	}
}
