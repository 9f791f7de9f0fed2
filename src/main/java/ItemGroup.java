import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 적 총알 등의 객체를 관리합니다.
 */
public class ItemGroup extends SpriteGroup {
	public ItemGroup() {
		EnemyBullet.loadBulletImage();
	}

	/**
	 * 트월에서 공용 데이터를 부하합니다.
	 */
	public final void load(DataInputStream in) {
		// 지우는
		clear();
		
		// If the count cannot be read, it stays 0 and the group stays empty.
		int count = 0;
		try {
			count = in.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < count; i++) {
			EnemyBullet item = new EnemyBullet();
			item.load(in);
			add(item);
		}
	}

	public final void add(EnemyBullet item) {
		addItem(item);
	}

	/**
	 * 객체를 그리고 플레이어와의 충돌을 확인하며, 비활성 객체는 제거합니다.
	 */
	public final void paint(Graphics g) {
		// Each active bullet is drawn, then tested against the player. Inactive ones are removed
		// without advancing the index.
		for (int i = 0; i < size();) {
			EnemyBullet b = (EnemyBullet) get(i);
			if (b.active) {
				b.render(g);
				b.checkHit(game.myPlayer);
				i++;
			} else {
				removeAt(i);
			}
		}
	}

	/**
	 * 모든 객체를 삭제한다
	 * (주의) 저장은 수행하지 않습니다
	 */
	public final void reset() {
		clear();
	}
}
