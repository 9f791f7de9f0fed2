import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 관리 층의 클래스
 */
public class Level extends SpriteGroup {
	/**
	 * Enemy images are loaded here, before either loader builds an enemy.
	 */
	public Level() {
		Enemy.loadImages();
	}

	/**
	 * 트월로부터 기지 판자를 부하합니다.
	 */
	public final void load(DataInputStream input) {
		// 기존 판자를 삭제합니다.
		reset();

		// 비축에서 몇개 판자가 부하를 필요로 하는가를 추출합니다.
		int count = 0;
		// If the count cannot be read, it stays 0 and the level is left empty after the reset.
		try {
			count = input.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 새 판자를 부하합니다.
		for (int i = 0; i < count; i++) {
			// Each Enemy reads its own record from the shared stream, so records must come in
			// saved order.
			Enemy enemy = new Enemy();
			enemy.load(input);
			addItem(enemy);
		}
	}

	/**
	 * 이미 존재하는 판자를 삭제합니다.
	 */
	public final void reset() {
		clear();
	}

	/**
	 * 기지에 대한 판자 배치를 결정합니다.
	 */
	public final void loadLayout() {
		// 기존 판자를 삭제한다.
		reset();

		// 현재의 세계를 위해 판자를 짓는다.
		int[][] enemyData = null;
		// Worlds other than 1 to 3 leave enemyData null, and the level stays empty.
		switch (game.level) {
		case 1:
			// Each row is passed unchanged, in order, as the four Enemy constructor arguments.
			enemyData = new int[][] { { 76, 1, 0, 50 }, { 155, 1, 190, 345 }, { 74, 4, 244, 320 }, { 95, 3, 440, 680 },
					{ 149, 3, 555, 655 }, { 155, 1, 765, 868 }, { 70, 4, 880, 940 }, { 70, 4, 1005, 1050 },
					{ 155, 1, 1030, 1135 }, { 155, 1, 1170, 1258 }, { 112, 4, 1808, 1855 }, { 112, 4, 1900, 1930 },
					{ 74, 3, 1555, 1855 }, { 121, 3, 2065, 2165 }, { 112, 1, 1424, 1450 }, { 155, 1, 1711, 1811 },
					{ 155, 1, 2211, 2276 }, { 155, 4, 1406, 1565 }, { 155, 4, 1916, 1980 }, { 155, 5, 2300, 2431 } };
			break;
		case 2:
			enemyData = new int[][] { { 155, 1, 285, 345 }, { 155, 1, 1286, 1390 }, { 76, 1, 1623, 1693 },
					{ 76, 1, 2000, 2047 }, { 123, 1, 2253, 2280 }, { 124, 2, 949, 1011 }, { 124, 2, 1067, 1128 },
					{ 124, 2, 1938, 1967 }, { 85, 3, 316, 434 }, { 60, 3, 1129, 1366 }, { 140, 3, 1184, 1247 },
					{ 140, 3, 1791, 1891 }, { 155, 4, 90, 150 }, { 155, 4, 360, 400 }, { 155, 4, 600, 660 },
					{ 155, 4, 1500, 1550 }, { 155, 4, 2283, 2333 }, { 155, 5, 796, 857 }, { 155, 5, 1625, 1783 },
					{ 155, 5, 2345, 2431 } };
			break;
		case 3:
			enemyData = new int[][] { { 124, 1, 400, 400 }, { 88, 1, 470, 470 }, { 124, 1, 1383, 1430 },
					{ 124, 1, 2014, 2059 }, { 89, 2, 882, 956 }, { 106, 2, 1637, 1688 }, { 57, 3, 216, 434 },
					{ 83, 3, 717, 827 }, { 87, 3, 1246, 1420 }, { 73, 3, 1944, 2054 }, { 155, 4, 80, 140 },
					{ 155, 4, 420, 500 }, { 155, 4, 888, 958 }, { 155, 4, 1094, 1160 }, { 155, 4, 1900, 1977 },
					{ 155, 5, 1295, 1350 }, { 124, 5, 1723, 1788 }, { 155, 5, 2216, 2315 },
					{ 155, 5, 2345, 2431 } };
			break;
		}

		// 판자를 적용합니다.
		if (enemyData == null || enemyData.length <= 0)
			return;
		for (int i = 0; i < enemyData.length; i++) {
			addItem(new Enemy(enemyData[i][0], enemyData[i][1], enemyData[i][2], enemyData[i][3]));
		}
	}

	public final void paint(Graphics g) {
		// The index only advances past kept items. removeAt shifts later items down, so the next
		// one is checked at the same index.
		for (int i = 0; i < size();) {
			Enemy obj = (Enemy) get(i);
			if (obj.active) {
				obj.update();
				obj.draw(g);
				i++;
			} else {
				removeAt(i);
			}
		}
	}
}
