/*
 * Draws the scrolling level and HUD and tests the player against the level's terrain. loadImages
 * must run first, because it picks the background and block table for game.level and resets
 * scrollX. While drawing, the blocks advance the shared spring, smash-board and flying-ice
 * animations, and collide and checkHeadBump read that state. followPlayer moves scrollX, which
 * drawing and most collision tests use to skip rows far off screen.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.GameUtils;

public class LevelView {

  private static final byte TYPE_SPRING = 1;

  private static final byte TYPE_BLOCK = 4;

  private static final byte TYPE_ICE = 5;

  private static final byte TYPE_FLY_ICE = 6;

  private static final byte TYPE_PILLAR = 7;

  private static final byte TYPE_SPIKE = 8;

  private static final byte TYPE_SMASH = 9;

  public static final int GROUND_Y = 149;

  public static final int FLOOR_Y = 165;

  /**
   * Each row is {x, y, width, type} in level coordinates. The table order matters because collide
   * and checkHeadBump act on the first matching row.
   */
  private final int[][] level1Blocks = {
      {0, 70, 26, 4}, {52, 70, 26, 5}, {26, 70, 26, 4},
      {90, 146, 31, 1}, {120, 47, 34, 7}, {147, 146, 31, 1},
      {192, 68, 26, 5}, {218, 68, 26, 4}, {218, -35, 34, 7},
      {244, 68, 26, 4}, {270, 68, 26, 4}, {296, 68, 26, 4},
      {322, 68, 26, 4}, {338, 68, 26, 5}, {370, 146, 31, 1},
      {404, 47, 34, 7}, {437, 146, 31, 1},
      {540, 149, 32, 8}, {572, 149, 32, 8},
      {604, 149, 32, 8}, {636, 149, 32, 8},
      {668, 149, 32, 8}, {703, 146, 31, 1},
      {721, 65, 26, 5}, {812, 107, 26, 5},
      {838, 107, 26, 5}, {812, 5, 34, 7},
      {864, 107, 26, 5}, {890, 107, 26, 5},
      {906, 107, 26, 5}, {884, 66, 26, 4},
      {910, 66, 26, 4}, {936, 66, 26, 4},
      {962, 66, 26, 4}, {988, 66, 26, 4},
      {1014, 66, 26, 4}, {1040, 66, 26, 4},
      {1066, 66, 26, 4}, {976, 47, 34, 7},
      {1110, 100, 26, 9}, {1165, 75, 26, 4},
      {1216, 117, 26, 9}, {1607, 149, 32, 8},
      {1677, 149, 32, 8}, {2048, 149, 32, 8},
      {2074, 149, 32, 8}, {2100, 149, 32, 8},
      {2126, 149, 32, 8}, {2152, 149, 32, 8},
      {1333, 146, 31, 1}, {1422, 107, 26, 5},
      {1448, 107, 26, 4}, {1500, 107, 26, 5},
      {1474, 107, 26, 4}, {1608, 107, 26, 9},
      {1807, 107, 26, 5}, {1833, 107, 26, 4},
      {1859, 107, 26, 4}, {1885, 107, 26, 4},
      {1911, 107, 26, 4}, {1937, 107, 26, 5},
      {2278, 107, 26, 4}, {2304, 107, 26, 4},
      {2330, 107, 26, 4}, {2356, 107, 26, 4},
      {1366, 47, 34, 7}, {1873, 47, 34, 7},
      {2324, 2, 34, 7}, {2000, 146, 31, 1}};

  private final int[][] level2Blocks = {
      {243, 149, 32, 8}, {463, 149, 32, 8},
      {489, 149, 32, 8}, {515, 149, 32, 8},
      {541, 149, 32, 8}, {567, 149, 32, 8},
      {889, 149, 32, 8}, {1182, 149, 32, 8},
      {1208, 149, 32, 8}, {1234, 149, 32, 8},
      {1260, 149, 32, 8}, {1585, 149, 32, 8},
      {1826, 149, 32, 8}, {2080, 149, 32, 8},
      {2158, 149, 32, 8}, {207, 47, 34, 7},
      {725, 47, 34, 7}, {1031, 17, 34, 7},
      {1430, 47, 34, 7}, {2225, 47, 34, 7},
      {177, 146, 31, 1}, {430, 146, 31, 1},
      {698, 146, 31, 1}, {760, 146, 31, 1},
      {1464, 146, 31, 1}, {2193, 146, 31, 1},
      {275, 70, 26, 4}, {465, 70, 26, 4},
      {1620, 70, 26, 4}, {1646, 70, 26, 4},
      {1672, 70, 26, 4}, {1698, 70, 26, 4},
      {2000, 70, 26, 4}, {2026, 70, 26, 4},
      {327, 119, 26, 4}, {353, 119, 26, 4},
      {950, 119, 26, 4}, {976, 119, 26, 4},
      {1002, 119, 26, 4}, {1028, 119, 26, 4},
      {1054, 119, 26, 4}, {1080, 119, 26, 4},
      {1106, 119, 26, 4}, {1132, 119, 26, 4},
      {1331, 119, 26, 4}, {1382, 86, 26, 4},
      {1937, 119, 26, 4}, {1963, 119, 26, 4},
      {2252, 119, 26, 4}, {2278, 119, 26, 4},
      {1056, 64, 26, 5}, {1082, 64, 26, 5},
      {1720, 86, 26, 5}, {2050, 70, 26, 5},
      {376, 119, 26, 5}, {530, 118, 26, 9},
      {1512, 70, 26, 9}, {1538, 70, 26, 9}};

  private final int[][] level3Blocks = {
      {218, 149, 32, 8}, {244, 149, 32, 8},
      {270, 149, 32, 8}, {296, 149, 32, 8},
      {322, 149, 32, 8}, {348, 149, 32, 8},
      {374, 149, 32, 8}, {672, 149, 32, 8},
      {756, 149, 32, 8}, {844, 149, 32, 8},
      {1189, 149, 32, 8}, {1215, 149, 32, 8},
      {1241, 149, 32, 8}, {1267, 149, 32, 8},
      {1569, 149, 32, 8}, {1595, 149, 32, 8},
      {1853, 149, 32, 8}, {2112, 149, 32, 8},
      {2182, 149, 32, 8}, {580, 47, 34, 7},
      {1025, 47, 34, 7}, {1454, 47, 34, 7},
      {2080, 47, 34, 7}, {548, 146, 31, 1},
      {613, 146, 31, 1}, {996, 146, 31, 1},
      {1060, 146, 31, 1}, {1484, 146, 31, 1},
      {260, 83, 26, 4}, {362, 83, 26, 4},
      {472, 83, 26, 4}, {524, 83, 26, 5},
      {498, 83, 26, 4}, {882, 83, 26, 4},
      {908, 83, 26, 4}, {934, 83, 26, 4},
      {960, 83, 26, 5}, {1860, 83, 26, 4},
      {1860, 83, 26, 4}, {1886, 83, 26, 4},
      {1912, 83, 26, 4}, {1635, 98, 26, 5},
      {1661, 98, 26, 5}, {1687, 98, 26, 5},
      {1935, 98, 26, 4}, {2104, 98, 26, 4},
      {220, 118, 26, 4}, {306, 118, 26, 4},
      {411, 118, 26, 4}, {816, 118, 26, 4},
      {1383, 118, 26, 4}, {1409, 118, 26, 4},
      {1435, 118, 26, 4}, {1723, 118, 26, 4},
      {1749, 118, 26, 4}, {1775, 118, 26, 4},
      {1801, 118, 26, 4}, {2012, 118, 26, 4},
      {2038, 118, 26, 4}, {2064, 118, 26, 4},
      {1207, 100, 26, 4}, {1585, 83, 26, 4},
      {2323, 98, 26, 4}, {1542, 118, 26, 9},
      {1163, 118, 26, 9}, {1254, 118, 26, 9},
      {674, 83, 26, 9}, {516, -21, 34, 7}};

  private Image background;

  private Image spring;

  private Image floor;

  private Image pillar;

  private Image iceBlock;

  private Image iceBlockAlt;

  private Image flyIce;

  private Image pit;

  private Image smashBoard;

  private Image numberFont;

  private Image bloodIcon;

  public static Image elementImage = GameUtils
      .loadImage("/images/element.png");

  private GameCanvas game;

  /**
   * Camera offset in level coordinates; scroll keeps it between 0 and 2288, and rows and sprites
   * are drawn at their x minus this value.
   */
  public int scrollX;

  public int scrollY;

  private int[][] blocks;

  /**
   * 1 while the spring shows its pressed frame. collide sets it and drawBlocks clears it after
   * five more draws; the value also selects the spring image column at 31 px per step.
   */
  private byte springActive = 0;

  private int springFrame = 0;

  /**
   * Direction and position of the smash-board cycle. updateSmash moves smashPos by one per call
   * between -20 and 12, and smashPos / 3 picks the frame.
   */
  private byte smashDir = 1;

  private byte smashPos = -1;

  /**
   * Shared by every flying-ice row. updateFly moves flyOffset 6 px per call between 0 and 132 and
   * flips flyDir at the ends; collide also pushes a rider along flyDir.
   */
  private byte flyDir = 1;

  private int flyOffset = 0;

  private final int hudX = 2;

  private final int hudY = 4;

  private final int livesX = 34;

  private final int livesY = 14;

  private final int healthX = 54;

  private final int healthY = 14;

  private final int scoreX = 140;

  private final int scoreY = 14;

  public LevelView(GameCanvas game) {
    this.game = game;
    Sprite.assets = this;
  }

  public final int toLocalX(int x) {
    return x - scrollX;
  }

  public final int toLocalY(int y) {
    return y - scrollY;
  }

  /**
   * True when the sprite's horizontal span overlaps the 176 px window that starts at scrollX; y is
   * not checked. Example: scrollX 110, x 100 and width 20 give 120 > 110 and 100 < 286, so the
   * sprite is visible.
   */
  public final boolean isVisible(Sprite sprite) {
    return sprite.x + sprite.width > scrollX && sprite.x < scrollX + 176;
  }

  /**
   * Writes scrollX and then flyOffset, the order load reads them in; flyDir and the spring and
   * smash state are not written. Write errors are printed and skipped.
   */
  public final void save(DataOutputStream dos) {
    try {
      dos.writeInt(scrollX);
      dos.writeInt(flyOffset);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void load(DataInputStream dis) {
    try {
      scrollX = dis.readInt();
      flyOffset = dis.readInt();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The background is replaced on every call. The other images load only while still null, so they
   * are shared across levels. For a level outside 1 to 3, neither the background nor the block
   * table changes, but scrollX is still reset to 0.
   */
  public final void loadImages() {
    switch (game.level) {
      case 1:
        background = GameUtils.loadImage("/images/back1.png");
        break;
      case 2:
        background = GameUtils.loadImage("/images/back2.png");
        break;
      case 3:
        background = GameUtils.loadImage("/images/back3.png");
        break;
    }
    if (spring == null) {
      spring = GameUtils.loadImage("/images/spring.png");
    }
    if (floor == null) {
      floor = GameUtils.loadImage("/images/floor.png");
    }
    if (pillar == null) {
      pillar = GameUtils.loadImage("/images/piller.png");
    }
    if (iceBlock == null) {
      iceBlock = GameUtils.loadImage("/images/ice_block.png");
    }
    if (iceBlockAlt == null) {
      iceBlockAlt = GameUtils.loadImage("/images/ice_block1.png");
    }
    if (flyIce == null) {
      flyIce = GameUtils.loadImage("/images/fly_ice.png");
    }
    if (pit == null) {
      pit = GameUtils.loadImage("/images/pit.png");
    }
    if (pit == null) {
      pit = GameUtils.loadImage("/images/smashBoard.png");
    }
    if (smashBoard == null) {
      smashBoard = GameUtils.loadImage("/images/smashBoard.png");
    }
    if (elementImage == null) {
      elementImage = GameUtils.loadImage("/images/element.png");
    }
    if (numberFont == null) {
      numberFont = GameUtils.loadImage("/images/number.png");
    }
    if (bloodIcon == null) {
      bloodIcon = GameUtils.loadImage("/images/blood.png");
    }
    scrollX = 0;
    switch (game.level) {
      case 1:
        blocks = level1Blocks;
        break;
      case 2:
        blocks = level2Blocks;
        break;
      case 3:
        blocks = level3Blocks;
        break;
    }
  }

  public final void render(Graphics g) {
    drawBackground(g);
  }

  /**
   * Tiles the background and floor with two 176 px copies shifted by scrollX modulo 176. Example:
   * scrollX 200 gives dx 24, so copies are drawn at -24 and 152 and together cover the view.
   * Blocks are drawn after them, on top.
   */
  private final void drawBackground(Graphics g) {
    int dx = scrollX % 176;
    g.drawImage(background, -dx, 0, 0);
    g.drawImage(background, 176 - dx, 0, 0);
    g.drawImage(floor, -dx, 149, 0);
    g.drawImage(floor, 176 - dx, 149, 0);
    drawBlocks(g);
  }

  private final void drawBlocks(Graphics g) {
    // Each draw while springActive is 1 counts one step; on the fifth, the counter and the flag
    // both reset.
    if (springActive == 1) {
      springFrame++;
      if (springFrame >= 5) {
        springFrame = 0;
        springActive = 0;
      }
    }
    for (int i = 0; i < blocks.length; i++) {
      int sx = toLocalX(blocks[i][0]);
      int sy = toLocalY(blocks[i][1]);
      // Only rows whose screen position falls in this window are drawn, and each of them advances
      // the fly or smash animation once. With two flying-ice rows visible, flyOffset moves 12 px
      // per frame.
      if (sx > -108 && sx < 176 && sy > -40 && sy < 204) {
        switch (blocks[i][3]) {
          case TYPE_SPRING:
            // Source column is 0 for the resting frame and 31 while springActive is 1.
            GameUtils.drawClippedImage(g, spring, sx, sy, 31 * springActive, 0, 31, 12);
            break;
          case TYPE_BLOCK:
            g.drawImage(iceBlock, sx, sy, 0);
            break;
          case TYPE_ICE:
            g.drawImage(iceBlockAlt, sx, sy, 0);
            break;
          case TYPE_FLY_ICE:
            updateFly();
            g.drawImage(flyIce, sx + flyOffset, sy, 0);
            break;
          case TYPE_PILLAR:
            g.drawImage(pillar, sx, sy, 0);
            break;
          case TYPE_SPIKE:
            g.drawImage(pit, sx, sy, 0);
            break;
          case TYPE_SMASH:
            updateSmash();
            // Integer division truncates toward zero, so smashPos from -20 to 2 gives frame 0
            // after clamping, and 12 gives frame 4, the last 26 px column used.
            int frame = smashPos / 3;
            if (frame < 0) {
              frame = 0;
            }
            GameUtils.drawClippedImage(g, smashBoard, sx, sy, 26 * frame, 0, 26, 16);
            break;
        }
      }
    }
  }

  /**
   * Draws the lives badge and count, then one blood icon per unit of myPlayer.lives at 15 px
   * spacing (only while that player is active), then the score badge and a four-digit score.
   */
  public final void drawHud(Graphics g) {
    GameUtils.drawClippedImage(g, elementImage, hudX, hudY, 0, 0, 30, 24);
    // Lives are drawn as a single digit at (livesX, livesY).
    drawNumber(g, game.player_life, 1, livesX, livesY);
    if (game.myPlayer.active && game.myPlayer.lives > 0) {
      for (int i = 0; i < game.myPlayer.lives; i++) {
        g.drawImage(bloodIcon, healthX + 15 * i, healthY, 0);
      }
    }
    GameUtils.drawClippedImage(g, elementImage, hudX + 109, hudY + 2, 30, 0, 30, 24);
    drawNumber(g, game.score, 4, scoreX, scoreY);
  }

  /**
   * Keeps the player's screen x (player.x minus scrollX) in a band set by facing: 20 to 30 when
   * facing 1 and 120 to 130 when facing -1, moving 6 px per call. Example: facing 1, x 250 and
   * scrollX 200 give 50 > 30, so scrollX becomes 206.
   */
  public final void followPlayer(Player player) {
    // A falling player stops the camera from following
    if (player.active && player.state != Player.STATE_FALL) {
      switch (player.direction) {
        case -1:
          if (player.x - scrollX < 120) {
            scroll(-6);
          } else if (player.x - scrollX > 130) {
            scroll(6);
          }
          break;
        case 1:
          if (player.x - scrollX > 30) {
            scroll(6);
          } else if (player.x - scrollX < 20) {
            scroll(-6);
          }
          break;
      }
    }
  }

  /**
   * Returns true for the first nearby spike row whose span holds the player, which is player.x
   * from bx - 10 to bx + 16, at any height. As a side effect, a y above 185 is clamped to 189.
   */
  public final boolean hitsSpike(Player player) {
    for (int i = 0; i < blocks.length; i++) {
      int type = blocks[i][3];
      int bx = blocks[i][0];
      if (bx > scrollX - 72 && bx < scrollX + 176
          && TYPE_SPIKE == type) {
        if (player.x + 10 >= bx && player.x + 15 < bx + 32) {
          if (player.y > 185) {
            player.y = 189;
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Resolves the player's feet against the first nearby row that catches them, and sets player.y
   * on landing. Returns false when the fall ends this step, by landing or by dying in a spike pit,
   * and true when the player should keep falling; with no match, y 155 acts as a floor.
   */
  public final boolean collide(Player player) {
    for (int i = 0; i < blocks.length; i++) {
      int type = blocks[i][3];
      int by = blocks[i][1];
      int bx = blocks[i][0];
      if (bx > scrollX - 72 && bx < scrollX + 176) {
        // Flying ice is tested at its shifted position. It carries the rider 6 px per call in
        // flyDir and turns the player that way.
        if (type == TYPE_FLY_ICE) {
          if (player.x + 20 > bx + flyOffset && player.x + 5 < bx + blocks[i][2] + flyOffset
              && player.y > by - 5 && player.y < by + 15) {
            player.y = by + 6;
            player.x += flyDir * 6;
            player.direction = flyDir;
            return false;
          }
        } else if (type == TYPE_PILLAR) {
          if (player.x + player.width - 5 > bx + 9 && player.x + 8 < bx + blocks[i][2] - 9
              && player.y > by - 5 && player.y < by + 20) {
            player.y = by + 3;
            return false;
          }
        } else {
          if (player.x + 20 > bx && player.x + 5 < bx + blocks[i][2]) {
            switch (type) {
              case TYPE_SPRING:
                if (player.x + 15 > bx && player.x + 10 < bx + blocks[i][2] && player.y > by + 5
                    && player.y < by + 28) {
                  player.recoil();
                  springActive = 1;
                  player.y = by + 6;
                  return false;
                }
                break;
              case TYPE_BLOCK:
              case TYPE_ICE:
                if (player.x + player.width > bx && player.x < bx + blocks[i][2]
                    && player.y > by - 5 && player.y < by + 20) {
                  player.y = by + 6;
                  return false;
                }
                break;
              case TYPE_SPIKE:
                // Deeper than y 185 the player dies: an explosion is added, one life is lost and
                // the fail sequence starts. Between 149 and 185 the player is kept inside the pit
                // horizontally and keeps falling.
                if (player.x + 10 >= bx && player.x + 15 < bx + 32) {
                  if (player.y > 185) {
                    player.y = 189;
                    game.effects.addExplosion(player.x, player.y);
                    game.player_life--;
                    game.startFail();
                    player.deactivate();
                    return false;
                  } else if (player.y >= 149) {
                    if (player.x < bx) {
                      player.x = bx;
                    }
                    if (player.x + player.width > bx + 32) {
                      player.x = bx + 7;
                    }
                    return true;
                  }
                }
                break;
              case TYPE_SMASH:
                int frame = smashPos / 3;
                if (frame < 0) {
                  frame = 0;
                }
                // While the board shows frame 3 or 4 (smashPos 9 to 12), it gives no support and
                // the player keeps falling; otherwise it acts as a ledge.
                if (player.y > by - 5 && player.y < by + 15) {
                  if (frame > 2) {
                    return true;
                  }
                  player.y = by + 6;
                  return false;
                }
                break;
            }
          }
        }
      }
    }
    if (player.y >= 155) {
      player.y = 155;
      return false;
    }
    return true;
  }

  /**
   * Turns back once smashPos reaches 12 or -20, so it cycles between them one step per call;
   * starting from -1, it first climbs.
   */
  private final void updateSmash() {
    if (smashPos / 3 > 3) {
      smashDir = -1;
    } else if (smashPos <= -20) {
      smashDir = 1;
    }
    smashPos += smashDir;
  }

  /**
   * Tests the upper half of the player's box (y - height to y - height / 2) against each row as a
   * 16 px tall block; pillars and springs are skipped. On the first hit the player is pushed below
   * the block and true is returned. A player facing neither 1 nor -1 can only bump flying ice.
   */
  public final boolean checkHeadBump(Player player) {
    for (int i = 0; i < blocks.length; i++) {
      int bx = blocks[i][0];
      int by = blocks[i][1];
      int bw = blocks[i][2];
      if (TYPE_PILLAR == blocks[i][3] || TYPE_SPRING == blocks[i][3]) {
        continue;
      }
      if (blocks[i][3] == TYPE_FLY_ICE) {
        if (GameUtils.rectsOverlap(bx + flyOffset, by, bw, 16, player.x + 5,
            player.y - player.height, player.width - 10, player.height / 2)) {
          player.y = by + 16 + player.height;
          return true;
        }
      } else {
        switch (player.direction) {
          case -1:
            if (GameUtils.rectsOverlap(bx, by, bw, 16, player.x + 2, player.y - player.height, 16,
                player.height / 2)) {
              // Striking an ice row from below costs health only once the player's cooldown has
              // run out.
              if (TYPE_ICE == blocks[i][3] && player.cooldown <= 0) {
                player.takeHit();
              }
              player.y = by + 16 + player.height;
              return true;
            }
            break;
          case 1:
            if (GameUtils.rectsOverlap(bx, by, bw, 16, player.x + 10, player.y - player.height,
                player.width - 10, player.height / 2)) {
              if (TYPE_ICE == blocks[i][3] && player.cooldown <= 0) {
                player.takeHit();
              }
              player.y = by + 16 + player.height;
              return true;
            }
            break;
        }
      }
    }
    return false;
  }

  /**
   * Returns false when a nearby pillar blocks movement in the facing direction. The player is
   * level with it while y is at least by + 7 and the head is above by + 111. Facing 1, the right
   * edge must reach bx + 7 while x is still left of bx - 5; facing -1, x - 5 must be within the
   * pillar's right side minus 7 while the right edge is past bx + 28.
   */
  public final boolean isPathClear(Player player) {
    for (int i = 0; i < blocks.length; i++) {
      int bx = blocks[i][0];
      if (bx > scrollX - 48 && bx < scrollX + 176) {
        int by = blocks[i][1];
        if (TYPE_PILLAR == blocks[i][3]) {
          if (player.y >= by + 7 && player.y - player.height < by + 111) {
            switch (player.direction) {
              case -1:
                if (player.x - 5 <= bx + blocks[i][2] - 7 && player.x + player.width > bx + 28) {
                  return false;
                }
                break;
              case 1:
                if (player.x + player.width >= bx + 7 && player.x < bx - 5) {
                  return false;
                }
                break;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Going up, the offset runs 0, 6, ..., 132, where 132 >= 130 flips it; going down it returns to
   * 0, which flips it back.
   */
  private final void updateFly() {
    switch (flyDir) {
      case -1:
        flyOffset -= 6;
        if (flyOffset <= 0) {
          flyDir = 1;
        }
        break;
      case 1:
        flyOffset += 6;
        if (flyOffset >= 130) {
          flyDir = -1;
        }
        break;
    }
  }

  /**
   * Applies the whole step or nothing, so scrollX stays between 0 and 2464 - 176 = 2288. Example:
   * from 2286, scroll(6) would give 2292 and is ignored, so the camera stops 2 px short of the
   * limit.
   */
  public final void scroll(int dx) {
    if (scrollX + dx <= 2464 - 176 && scrollX + dx >= 0) {
      scrollX += dx;
    }
  }

  private final void drawDigit(Graphics g, int x, int y, int digit) {
    GameUtils.drawClippedImage(g, numberFont, x, y, digit * 9, 0, 9, 12);
  }

  /**
   * Draws number zero-padded to a fixed count of digits, with glyphs 8 px apart. Digits go into
   * buffer least significant first and are drawn from the highest index. Example: 123 in 4 digits
   * fills [3, 2, 1, 0] and draws 0123, while 12345 stops after four digits and draws 2345.
   */
  private void drawNumber(Graphics g, int number, int digits, int x, int y) {
    int[] buffer = new int[digits];
    int temp = number;
    int index = 0;
    for (int i = buffer.length - 1; i >= 0; i--) {
      buffer[i] = 0;
    }
    while (temp != 0 && index < buffer.length) {
      buffer[index++] = temp % 10;
      temp /= 10;
    }
    for (int i = buffer.length - 1; i >= 0; i--) {
      drawDigit(g, x + 8 * (buffer.length - 1 - i), y, buffer[i]);
    }
  }
}
