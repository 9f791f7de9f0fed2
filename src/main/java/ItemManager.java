/*
 * Holds short-lived hit effects in a sprite group. addExplosion and addDamage create one at a
 * point, load restores the group from a stream, and paint draws active effects while dropping
 * finished ones; the constructor loads the effect images.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class ItemManager extends SpriteGroup {

  public ItemManager() {
    HitEffect.loadImages();
  }

  public final void load(DataInputStream dis) {
    clear();
    int count = 0;
    try {
      count = dis.readInt();
    } catch (Exception e) {
      e.printStackTrace();
    }
    for (int i = 0; i < count; i++) {
      HitEffect item = new HitEffect();
      item.load(dis);
      insertItem(item);
    }
  }

  /**
   * Same prune-while-drawing loop as the block group: i only moves past effects that are kept.
   */
  public final void paint(Graphics g) {
    int i = 0;
    while (i < size()) {
      HitEffect item = (HitEffect) get(i);
      if (item.active) {
        item.render(g);
        i++;
      } else {
        removeAt(i);
      }
    }
  }

  public final void reset() {
    clear();
  }

  private final void insertItem(HitEffect item) {
    addItem(item);
  }

  public final void addExplosion(int x, int y) {
    insertItem(new HitEffect(x, y, HitEffect.KIND_EXPLODE));
  }

  public final void addDamage(int x, int y) {
    insertItem(new HitEffect(x, y, HitEffect.KIND_DAMAGE));
  }
}
