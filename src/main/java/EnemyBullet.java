/*
 * Enemy projectile that moves, animates and expires inside render, and hurts the player on contact
 * through checkHit. It draws one of four 28 by 19 cells from a shared static image and deactivates
 * once frame passes 3.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.GameUtils;

public class EnemyBullet extends Sprite {

    public static Image bulletImage;

    public EnemyBullet() {
        active = true;
        width = 28;
        height = 19;
    }

    public static void loadBulletImage() {
        if (bulletImage == null) {
            bulletImage = GameUtils.loadImage("/images/eBullet.png");
        }
    }

    /**
     * Velocity is applied before drawing, so the first drawn position is already one step away
     * from the spawn point.
     */
    public final void render(Graphics graphics) {
        applyVelocity();
        if (direction == 1) {
            GameUtils.drawClippedImage(graphics, bulletImage, Sprite.assets.toLocalX(x), y - height, width * (frame % 4), 0, width, height);
        } else {
            GameUtils.drawMirroredImage(graphics, bulletImage, Sprite.assets.toLocalX(x), y - height, width * (frame % 4), 0, width, height);
        }
        nextFrame();
        if (frame > 3) {
            deactivate();
        }
    }

    /**
     * Overlap uses a 15-pixel inset on each side of the player. Any overlap spends the bullet, but
     * it only hits once the player's cooldown has run out.
     */
    public final void checkHit(Player player) {
        if (player.active) {
            if ((player.x + player.width) - 15 > x) {
                if (player.x + 15 < x + width) {
                    if (player.y - player.height < y) {
                        if (player.y > y - height) {
                            deactivate();
                            if (player.cooldown <= 0) {
                                player.takeHit();
                            }
                        }
                    }
                }
            }
        }
    }
}
