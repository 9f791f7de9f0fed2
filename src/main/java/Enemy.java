/*
 * Enemy sprites of five kinds, chosen by state, that patrol between minX and maxX, animate, and
 * react to the player. The constructor sets each kind's speed, size, health, score and start
 * position. update runs once per tick: it checks contact with the player first, then moves and
 * animates, with kind 1 also firing bullets, and finally calls die to handle zero health. The five
 * strip images are static and shared by all enemies; loadImages sets them and draw picks one per
 * kind. save and load add health, minX and maxX after the Sprite record, in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.GameUtils;

public class Enemy extends Sprite {

    /**
     * Kind constants whose values match the state numbers used in the switches below.
     */
    public static final byte KIND_ONE = 1;
    public static final byte KIND_TWO = 2;
    public static final byte KIND_THREE = 3;
    public static final byte KIND_FOUR = 4;
    public static final byte KIND_FIVE = 5;
    private static Image enemy1Image;
    private static Image enemy2Image;
    private static Image enemy3Image;
    private static Image enemy4Image;
    private static Image enemy5Image;
    private static Image currentImage;
    public int health;
    /**
     * Points per kind before the multiplication by 10 in die; kind 3 keeps this default of 3
     * because its constructor case does not set it.
     */
    public int scoreValue = 3;
    public int minX;
    public int maxX;
    /**
     * Number of animation cells kind 1 cycles through in draw via frame % frameCount; it is raised
     * to 4 while the enemy is firing.
     */
    private int frameCount = 3;

    public Enemy() {
    }

    /**
     * Written after the Sprite fields; load reads the same three ints in the same order, so the
     * two methods must change together. An IO failure is printed and swallowed.
     */
    public final void save(DataOutputStream stream) {
        super.save(stream);
        try {
            stream.writeInt(health);
            stream.writeInt(minX);
            stream.writeInt(maxX);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If a read throws, the fields not yet read keep their current values.
     */
    public final void load(DataInputStream stream) {
        super.load(stream);
        try {
            health = stream.readInt();
            minX = stream.readInt();
            maxX = stream.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each image is loaded only while its field is null, so repeated calls keep the first images
     * and cost nothing.
     */
    public static void loadImages() {
        if (enemy1Image == null) {
            enemy1Image = GameUtils.loadImage("/images/enemy1.png");
        }
        if (enemy2Image == null) {
            enemy2Image = GameUtils.loadImage("/images/enemy2.png");
        }
        if (enemy3Image == null) {
            enemy3Image = GameUtils.loadImage("/images/enemy3.png");
        }
        if (enemy4Image == null) {
            enemy4Image = GameUtils.loadImage("/images/enemy4.png");
        }
        if (enemy5Image == null) {
            enemy5Image = GameUtils.loadImage("/images/enemy5.png");
        }
    }

    /**
     * A state outside 1 to 5 leaves speed, size and x as inherited, since no case sets them.
     */
    public Enemy(int y, int state, int minX, int maxX) {
        activate();
        this.minX = minX;
        this.maxX = maxX;
        this.y = y;
        // resetFrame runs before the switch so that kind 5 can then overwrite frame with a random
        // value between 0 and 20, which keeps those enemies' animations out of step.
        resetFrame();
        this.state = state;
        switch (this.state) {
            case 1:
                dx = 2;
                dy = 0;
                x = GameUtils.randomInt(minX, maxX);
                width = 36;
                height = 25;
                faceLeft();
                health = 2;
                scoreValue = 2;
                break;
            case 2:
                dx = 3;
                dy = 0;
                // Kind 2 always starts at the left bound instead of a random x.
                x = minX;
                width = 20;
                height = 37;
                faceLeft();
                health = 3;
                scoreValue = 3;
                break;
            case 3:
                dx = 3;
                dy = 0;
                faceLeft();
                x = GameUtils.randomInt(minX, maxX);
                width = 29;
                height = 23;
                health = 100;
                break;
            case 4:
                x = GameUtils.randomInt(minX, maxX);
                dx = 3;
                dy = 0;
                faceLeft();
                width = 30;
                height = 24;
                health = 3;
                scoreValue = 3;
                break;
            case 5:
                dx = 4;
                dy = 0;
                width = 33;
                height = 38;
                x = GameUtils.randomInt(minX, maxX);
                frame = GameUtils.randomInt(0, 20);
                faceLeft();
                health = 4;
                scoreValue = 4;
                break;
        }
    }

    public final void update() {
        // Contact is checked before movement and only while the player has lives left; a stomp
        // here lowers health, which die reads at the end of the same tick.
        if (Sprite.game.myPlayer.lives > 0) {
            checkCollision(Sprite.game.myPlayer);
        }
        switch (state) {
            case 1:
                // A kind 1 enemy with an empty range stays in place; the other kinds move
                // regardless.
                if (maxX != minX) {
                    moveHorizontal();
                }
                // Kind 1 fire cycle: at frame 30 draw switches to four cells, and at 32 the enemy
                // fires and goes back to three cells from a reset frame. For example, frame 31
                // with four cells draws cell 31 % 4 = 3, at source x 3 * 36 = 108.
                cycleFrame(50);
                if (frame == 30) {
                    frameCount = 4;
                }
                if (frame == 32) {
                    // The shot starts 9 pixels below the enemy's vertical middle, because y is the
                    // bottom edge; for kind 1, with height 25, that is y - 12 + 9 = y - 3.
                    fireBullet(x, (y - (height / 2)) + 9);
                    frameCount = 3;
                    resetFrame();
                }
                break;
            case 2:
                moveHorizontal();
                cycleFrame(2);
                break;
            case 3:
                moveHorizontal();
                cycleFrame(2);
                break;
            case 4:
                moveHorizontal();
                cycleFrame(1);
                break;
            case 5:
                moveHorizontal();
                cycleFrame(2);
                break;
        }
        die();
    }

    /**
     * The bound is checked after the step, so x can pass a bound by up to dx before turning. For
     * example, minX 100, x 101 and dx 3 give 98, then direction becomes 1. A direction other than
     * -1 or 1 leaves the enemy still.
     */
    private final void moveHorizontal() {
        switch (direction) {
            case -1:
                moveX(-dx);
                if (x < minX) {
                    direction = 1;
                }
                break;
            case 1:
                moveX(dx);
                if (x > maxX) {
                    direction = -1;
                }
                break;
        }
    }

    /**
     * Drawn only while assets.isVisible(this). Kinds 2-5 use frame directly as the cell index, so
     * their image strips need a cell for every frame they reach.
     */
    public final void draw(Graphics graphics) {
        // Each case draws at y - height because y is the sprite's bottom edge, and x goes through
        // assets.toLocalX first.
        switch (state) {
            case 1:
                currentImage = enemy1Image;
                if (Sprite.assets.isVisible(this)) {
                    switch (direction) {
                        case -1:
                            // Kinds 1 and 3 draw the plain strip for direction -1 and mirror it
                            // for direction 1.
                            GameUtils.drawClippedImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, frame % frameCount * width, 0, width, height);
                            break;
                        case 1:
                            GameUtils.drawMirroredImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, frame % frameCount * width, 0, width, height);
                            break;
                    }
                }
                break;
            case 2:
                currentImage = enemy2Image;
                if (Sprite.assets.isVisible(this)) {
                    GameUtils.drawClippedImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, width * frame, 0, width, height);
                }
                break;
            case 3:
                currentImage = enemy3Image;
                if (Sprite.assets.isVisible(this)) {
                    switch (direction) {
                        case -1:
                            GameUtils.drawClippedImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, frame * width, 0, width, height);
                            break;
                        case 1:
                            GameUtils.drawMirroredImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, frame * width, 0, width, height);
                            break;
                    }
                }
                break;
            case 4:
                currentImage = enemy4Image;
                if (Sprite.assets.isVisible(this)) {
                    GameUtils.drawClippedImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, width * frame, 0, width, height);
                }
                break;
            case 5:
                currentImage = enemy5Image;
                if (Sprite.assets.isVisible(this)) {
                    switch (direction) {
                        case -1:
                            // Kind 5 is the reverse: it uses the mirrored draw for direction -1.
                            GameUtils.drawMirroredImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, frame * width, 0, width, height);
                            break;
                        case 1:
                            GameUtils.drawClippedImage(graphics, currentImage, Sprite.assets.toLocalX(x), y - height, frame * width, 0, width, height);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * At zero health the enemy deactivates, adds an explosion and scores scoreValue * 10, for
     * example 40 points for kind 5.
     */
    private final void die() {
        if (health <= 0) {
            deactivate();
            // An enemy whose maxX is 2431 also sets the game state to STATE_SUCCESS and adds 2000
            // points on top of its own score.
            if (maxX == 2431) {
                Sprite.game.state = GameCanvas.STATE_SUCCESS;
                Sprite.game.score += 2000;
            }
            // The explosion is placed at the enemy's x and bottom y.
            Sprite.game.effects.addExplosion(x, y);
            // Every kind adds the same scoreValue * 10.
            switch (state) {
                case 1:
                    Sprite.game.score += scoreValue * 10;
                    break;
                case 2:
                    Sprite.game.score += scoreValue * 10;
                    break;
                case 3:
                    Sprite.game.score += scoreValue * 10;
                    break;
                case 4:
                    Sprite.game.score += scoreValue * 10;
                    break;
                case 5:
                    Sprite.game.score += scoreValue * 10;
                    break;
            }
        }
    }

    /**
     * The x and y parameters shadow the fields. A left-facing shot starts at the given x with dx
     * -8. Otherwise it starts width - 17 further right with dx 8, which for kind 1 is 19 pixels.
     */
    private final void fireBullet(int x, int y) {
        EnemyBullet bullet = new EnemyBullet();
        bullet.x = x;
        bullet.y = y;
        if (direction == -1) {
            bullet.dx = -8;
        } else {
            bullet.x += width - 17;
            bullet.dx = 8;
        }
        bullet.dy = 0;
        Sprite.game.bullets.add(bullet);
    }

    /**
     * The four nested tests form a box overlap. The enemy's bottom must reach more than 10 pixels
     * below the player's top, so brushing the enemy's underside does not count.
     */
    public final void checkCollision(Player player) {
        if (x < player.x + player.width) {
            if (x + width > player.x) {
                if (y > (player.y - player.height) + 10) {
                    if (y - height < player.y) {
                        // Player landing on top of the enemy damages it; any other contact hurts the player
                        if ((player.verticalSpeed >= 0) && (player.y < (y - height) + 15) && (x < (player.x + player.width) - 5) && (x + width > player.x + 5)) {
                            // A stomp needs a verticalSpeed of zero or more, the player's bottom
                            // less than 15 pixels below the enemy's top, and more than 5 pixels of
                            // horizontal overlap. For example, enemy top 100 and player.y 110
                            // passes, since 110 < 115.
                            player.duck();
                            health--;
                            if (health > 0) {
                                // The damage effect shows only when the stomp leaves the enemy
                                // alive. A killing stomp is handled by die().
                                Sprite.game.effects.addDamage(x + (width / 2) - 14, y - 14);
                            }
                        } else {
                            // While player.cooldown is positive, side contact is ignored entirely.
                            if (player.cooldown > 0) {
                                return;
                            }
                            // A negative verticalSpeed is set to zero; a positive speed is kept.
                            if (player.verticalSpeed <= 0) {
                                player.verticalSpeed = 0;
                            }
                            // Enemy and player both take the direction of the side the player's
                            // center is on. For example, a player center to the right of the
                            // enemy's center sets both to 1.
                            if (player.x + (player.width / 2) > x + (width / 2)) {
                                direction = 1;
                                player.direction = 1;
                            } else {
                                direction = -1;
                                player.direction = -1;
                            }
                            player.takeHit();
                        }
                    }
                }
            }
        }
    }
}
