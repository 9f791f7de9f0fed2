/*
 * Plays a one-shot explosion or damage animation at a point; the kind, kept in the inherited state
 * field, picks the frame size and the image strip. Each render draws the current frame and then
 * advances it, deactivating the sprite after the last frame, so the effect ends itself without any
 * outside timer.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.GameUtils;

public class HitEffect extends Sprite {
    
    //kinds of hit effects
    public static final byte KIND_EXPLODE = 0x01;
    public static final byte KIND_DAMAGE = 0x02;
    
    private static Image explodeImage;
    private static Image damageImage;

    public HitEffect() {
        super();
    }
    
    /**
     * Activates the effect at once; a kind other than the two constants leaves width and height
     * untouched.
     */
    public HitEffect(int x, int y, int kind) {
        super();
        activate();
        this.x = x;
        this.y = y;
        state = kind;
        
        switch (state) {
            case KIND_EXPLODE:
                width = 29;
                height = 35;
                resetFrame();
                break;
            case KIND_DAMAGE:
                width = 30;
                height = 31;
                resetFrame();
                break;
        }
    }
    
    public final void save(DataOutputStream stream) {
        super.save(stream);
    }
    public final void load(DataInputStream stream) {
        super.load(stream);
    }
    
    /**
     * Must run before render, since both strips are static and shared by every effect; the null
     * checks make repeat calls do nothing.
     */
    public static void loadImages() {
        if (explodeImage == null) {
            explodeImage = GameUtils.loadImage("/images/enemyExplode.png");
        }
        if (damageImage == null) {
            damageImage = GameUtils.loadImage("/images/damage.png");
        }
    }
    
    public void render(Graphics graphics) {
        switch (state) {
            case KIND_EXPLODE:
                // Source x is width times frame, so explosion frame 2 starts at pixel 58; drawing
                // at y minus height puts the bottom edge on y.
                GameUtils.drawClippedImage(graphics, explodeImage, assets.toLocalX(x), y - height, width * frame, 0, width, height);
                // Frames 0 to 4 are drawn once each, so an explosion lasts five renders; the
                // damage effect below stops after frame 3, four renders.
                if (frame >= 4) {
                    deactivate();
                } else {
                    nextFrame();
                }
                break;
            case KIND_DAMAGE:
                GameUtils.drawClippedImage(graphics, damageImage, assets.toLocalX(x), y - height, width * frame, 0, width, height);
                if (frame >= 3) {
                    deactivate();
                } else {
                    nextFrame();
                }
                break;
        }
    }
}
