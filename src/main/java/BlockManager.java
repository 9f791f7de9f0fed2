/*
 * Keeps a level's falling objects in a sprite group. loadLevel fills the group from a per-level
 * spawn table, load replaces it from a saved stream, and paintActive draws live members and prunes
 * dead ones. A small fixed array of further objects is kept apart from the group and drawn only
 * through paintAll.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class BlockManager extends SpriteGroup {

  /**
   * Fixed pool outside the group list; loadLevel re-initialises it on level 1 and paintAll draws
   * its active entries.
   */
  private FallingObject[] blocks = new FallingObject[1];

  public BlockManager() {
    for (int i = 0; i < blocks.length; i++) {
      blocks[i] = new FallingObject();
    }
  }

  /**
   * Clears first so the stream replaces the whole group. If the count read fails, count stays 0
   * and nothing more is read. Each object then reads its own fields in stream order.
   */
  public final void load(DataInputStream dis) {
    clear();
    int count = 0;
    try {
      count = dis.readInt();
    } catch (Exception e) {
      e.printStackTrace();
    }
    for (int i = 0; i < count; i++) {
      FallingObject block = new FallingObject();
      block.load(dis);
      addItem(block);
    }
  }

  public final void loadLevel() {
    clear();
    FallingObject.loadImages();
    // Rows are {x, y, type}; for a level other than 1 to 3 this stays null and no block is added.
    int[][] spawnData = null;
    switch (SpriteGroup.game.level) {
      case 1:
        spawnData = new int[][]{{15, 56, 6}, {126, 52, 6}, {198, 76, 6}, {262, 68, 6}, {476, 34, 6}, {511, 42, 6},
            {625, 98, 6}, {856, 33, 6}, {728, 110, 6}, {952, 100, 6}, {1004, 100, 6}, {1065, 100, 6},
            {1125, 80, 6}, {262, 66, 6}, {1375, 42, 6}, {1468, 154, 6}, {1648, 66, 6}, {1855, 154, 6},
            {1906, 154, 6}, {2054, 55, 6}, {2114, 154, 6}, {2171, 55, 6}};
        break;
      case 2:
        spawnData = new int[][]{{215, 48, 6}, {568, 83, 6}, {657, 83, 6}, {804, 83, 6}, {1061, 60, 6}, {1065, 114, 6},
            {1169, 30, 6}, {1215, 30, 6}, {1260, 100, 6}, {1438, 44, 6}, {1586, 30, 6}, {1833, 108, 6},
            {2165, 116, 6}, {2260, 151, 6}};
        break;
      case 3:
        spawnData = new int[][]{{51, 51, 6}, {100, 51, 6}, {160, 51, 6}, {729, 79, 6}, {780, 79, 6}, {1437, 157, 6},
            {1642, 157, 6}, {2058, 157, 6}};
        break;
    }
    if (spawnData != null) {
      for (int i = 0; i < spawnData.length; i++) {
        addBlock(spawnData[i][0], spawnData[i][1], spawnData[i][2]);
      }
    }
    for (int i = 0; i < blocks.length; i++) {
      switch (SpriteGroup.game.level) {
        case 1:
          blocks[i].init(0, 0, 4);
          break;
      }
    }
  }

  public final void addBlock(int x, int y, int type) {
    insertBlock(new FallingObject(x, y, type));
  }

  private final void insertBlock(FallingObject block) {
    addItem(block);
  }

  /**
   * The index advances only when a member is kept, because removeAt shifts later members down.
   * Example: [A live, B dead, C live] draws A at 0, removes B at 1, then draws C, which is now at
   * 1.
   */
  public final void paintActive(Graphics g) {
    int i = 0;
    while (i < size()) {
      FallingObject block = (FallingObject) get(i);
      if (block.active) {
        block.render(g);
        i++;
      } else {
        removeAt(i);
      }
    }
  }

  public final void paintAll(Graphics g) {
    for (int i = 0; i < blocks.length; i++) {
      if (blocks[i].active) {
        blocks[i].render(g);
      }
    }
  }
}
