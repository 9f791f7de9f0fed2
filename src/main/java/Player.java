/*
 * Moves and draws the player each frame as a small state machine. Key events, jump, duck, recoil
 * and takeHit only set the state, speed and direction, and paintPlayer then applies them on the
 * next frame. paintPlayer handles gravity, ground and head checks through game.view, horizontal
 * movement and scrolling, and picks frames from the sprite sheet. savedX is recorded while the
 * player stands or walks on ground, and respawn reads it to choose the restart point. save and
 * load use the same field sequence after the base Sprite fields.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.GameUtils;

/**
 * 플레이어를 관리하는 클래스
 *
 */
public class Player extends Sprite {
	/**
	 * Sprite sheet with cells of width by height. Row 0 holds the standing and walking frames, row
	 * 1 the falling and crouch-jump frames, and row 2 the jump frames and the dying frame.
	 */
	private Image sprite;
	/**
	 * Set only by duck and cleared when a jump lands. While it is set, the rising part of a jump
	 * draws from row 1.
	 */
	private boolean crouching = false;
	public int lives;
	public int verticalSpeed;
	public int cooldown;
	/**
	 * Static, so every Player shares one fish count, and load overwrites it.
	 */
	public static int fishCount = 0;
	/**
	 * Last x recorded while standing or walking on ground, read by respawn.
	 */
	private int savedX;
	/**
	 * When true, a jump also moves sideways each frame. Diagonal jumps set it, and so does
	 * pressing left or right during a jump.
	 */
	private boolean drifting;

	/**
	 * STATE_STAND is the resting state: initState, idle() and key release all return to it.
	 */
	public static final byte STATE_MOVE = 1;
	public static final byte STATE_JUMP = 2;
	public static final byte STATE_WALK = 3;
	public static final byte STATE_STAND = 4;
	public static final byte STATE_FALL = 5;
	public static final byte STATE_DYING = 6;
	public static final byte STATE_CLIMB = 7;

	/**
	 * A negative verticalSpeed moves the player up, and it grows by 2 each airborne frame. For
	 * example, -16 rises 14+12+...+2 = 56 pixels, -12 rises 30, and -21 rises 100.
	 */
	private static final byte JUMP_SPEED = -16;
	private static final byte CROUCH_SPEED = -12;
	private static final byte RECOIL_SPEED = -21;
	private static final byte MAX_WALK_FRAME = 2;

	public Player() {
		if (sprite == null) {
			sprite = GameUtils.loadImage("/images/state.png");
		}
	}

	/**
	 * The field order must match load: base fields, then lives, verticalSpeed, cooldown, fishCount.
	 */
	public final void save(DataOutputStream out) {
		super.save(out);
		try {
			out.writeInt(lives);
			out.writeInt(verticalSpeed);
			out.writeInt(cooldown);
			out.writeInt(fishCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 플레이어의 생명 + 1
	 */
	public void gainLife() {
		// Lives stay at or below 3, the value initState sets.
		if (lives < 3) {
			lives++;
		}
	}

	public final void load(DataInputStream in) {
		super.load(in);
		try {
			lives = in.readInt();
			verticalSpeed = in.readInt();
			cooldown = in.readInt();
			fishCount = in.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 플레이어 상태 초기화
	 */
	public void resetState() {
		initState();
	}

	/**
	 * Places the player at x 30 and y 155, facing right, with 3 lives and a 20-frame cooldown. 155
	 * is the same y the dying state snaps to.
	 */
	private final void initState() {
		width = 25;
		height = 27;
		cooldown = 20;
		verticalSpeed = 0;
		drifting = false;
		active = true;
		state = STATE_STAND;
		x = 30;
		y = 155;
		lives = 3;
		faceRight();
	}

	/**
	 * 플레이어의 재생성
	 */
	public final void respawn() {
		// initState also restores 3 lives, so a respawn refills them.
		initState();
		x = savedX;
		// A saved position at or past 1300 restarts at 1300 with scroll 1270, the same 30-pixel
		// offset as the start (x 30, scroll 0). For example, savedX 1800 gives x 1300, and savedX
		// 900 gives x 30.
		if (x >= 1300) {
			x = 1300;
			game.view.scrollX = 1300 - 30;
		} else {
			x = 30;
			game.view.scrollX = 0;
		}
	}

	/**
	 * 플레이어를 그린다
	 */
	public final void paintPlayer(Graphics g) {
		// The cap comes before the +2 added below, so descent goes 2, 4, 6, then 8 pixels on every
		// later frame.
		if (verticalSpeed >= 6)
			verticalSpeed = 6;
		// y is the bottom edge, since drawing uses y - height, so this stops the bottom from
		// rising above height/2 and cancels upward speed.
		if (y < height / 2) {
			y = height / 2;
			verticalSpeed = 0;
		}
		if (active) {
			switch (state) {
			case STATE_MOVE:
				checkFall();
				// checkFall may have switched to STATE_FALL. Only the resting and walking states
				// record the restart position.
				if (STATE_FALL != state) {
					savedX = x;
				}
				switch (direction) {
				case DIR_LEFT:
					// Walk frames start at x 25 in row 0, after the standing frame at x 0.
					// cycleFrame(2) cycles frames 0 to 2.
					GameUtils.drawMirroredImage(g, sprite, assets.toLocalX(x), y-height, 25 + frame * width, 0, width, height);
					break;
				case DIR_RIGHT:
					GameUtils.drawClippedImage(g, sprite, assets.toLocalX(x), y - height, 25 + frame * width, 0, width, height);
					break;
				}
				cycleFrame(MAX_WALK_FRAME);
				moveHorizontal();
				break;
			// 점프
			case STATE_JUMP:
				int srcY = 0;
				int srcX = 0;
				// A head bump zeroes the speed, so the +2 below starts the descent at once.
				if (verticalSpeed <= 0 && game.view.checkHeadBump(this)) {
					verticalSpeed = 0;
				}
				if (verticalSpeed > 0) {
					verticalSpeed += 2;
					moveY(verticalSpeed);
					cycleFrame(0);
					// This is the same collide test that checkFall treats as unsupported. Once it
					// returns false, the jump ends standing.
					if (!game.view.collide(this)) {
						idle();
						crouching = false;
					}
				} else {
					verticalSpeed += 2;
					moveY(verticalSpeed);
					if (crouching) {
						// Moves the source up one row, so crouch jumps use row 1 instead of row 2.
						srcY = -height;
						cycleFrame(3);
					} else {
						cycleFrame(1);
					}
				}
				if (drifting) {
					moveHorizontal();
				}
				switch (direction) {
				case DIR_LEFT:
					GameUtils.drawMirroredImage(g, sprite, assets.toLocalX(x), y - height, frame * width + srcX, height + height + srcY,
							width, height);
					break;
				case DIR_RIGHT:
					GameUtils.drawClippedImage(g, sprite, assets.toLocalX(x), y - height, frame * width + srcX, height + height + srcY,
							width, height);
					break;
				}
				break;
			case STATE_STAND:
				// While cooldown is positive, the frame is hidden when cooldown is a multiple of
				// 3, which makes the player blink. After takeHit sets 25, the frames at 24, 21, 18
				// and so on are skipped.
				if (cooldown % 3 > 0 || cooldown <= 0) {
					switch (direction) {
					case DIR_LEFT:
						GameUtils.drawMirroredImage(g, sprite, assets.toLocalX(x), y - height, 0, 0, width, height);
						break;
					case DIR_RIGHT:
						GameUtils.drawClippedImage(g, sprite, assets.toLocalX(x), y - height, 0, 0, width, height);
						break;
					}
				}
				cycleFrame(3);
				savedX = x;
				checkFall();
				break;
			case STATE_FALL:
				if (!game.view.collide(this)) {
					idle();
					switch (direction) {
					case DIR_LEFT:
						GameUtils.drawMirroredImage(g, sprite, assets.toLocalX(x), y - height, 0, 0, width, height);
						break;
					case DIR_RIGHT:
						GameUtils.drawClippedImage(g, sprite, assets.toLocalX(x), y - height, 0, 0, width, height);
						break;
					}
				} else {
					verticalSpeed += 2;
					moveY(verticalSpeed);
					switch (direction) {
					case DIR_LEFT:
						GameUtils.drawMirroredImage(g, sprite, assets.toLocalX(x), y - height, width * frame, height, width, height);
						break;
					case DIR_RIGHT:
						GameUtils.drawClippedImage(g, sprite, assets.toLocalX(x), y - height, width * frame, height, width, height);
						break;
					}
					cycleFrame(3);
					// Falling below y 204 with no landing deactivates the player, and nothing is
					// drawn after that.
					if (y > 204) {
						deactivate();
					}
				}
				break;
			// 낙하
			case STATE_DYING:
				// This forces a constant 6 pixels per frame downward, so any recoil speed has no
				// effect here.
				verticalSpeed = 4;
				verticalSpeed += 2;
				moveY(verticalSpeed);
				// Over a spike the snap to 155 is skipped, so the player keeps sinking.
				if (y >= 155 && !game.view.hitsSpike(this)) {
					y = 155;
				}
				GameUtils.drawClippedImage(g, sprite, assets.toLocalX(x),y - height, width+width+width, height+height, width, height);
				break;
			}
		}
		// Counts down every frame, even while inactive or dying.
		if (cooldown > 0)
			cooldown--;
	}

	/**
	 * The starting speed of 4 becomes 6 on the first falling frame, after the +2.
	 */
	private final void checkFall() {
		if (game.view.collide(this)) {
			state = STATE_FALL;
			verticalSpeed = 4;
		}
	}

	/**
	 * Left moves stop below x 6. Right moves scroll the view up to 2288, where every world's
	 * 2464 px map ends on screen. After that the player moves 8 pixels without scrolling up to
	 * 2439. Other worlds never move right.
	 */
	private final void moveHorizontal() {
		if (assets.isPathClear(this)) {
			switch (direction) {
			case DIR_LEFT:
				if (x >= 6) {
					moveX(-6);
					game.view.scroll(-6);
				}
				break;
			case DIR_RIGHT:
				switch (game.level) {
				case 1:
					if (x + 6 <= 2464 - 176) {
						moveX(6);
						game.view.scroll(6);
					} else if (x + 8 <= 2439) {
						moveX(8);
					}
					break;
				case 2:
					if (x + 6 <= 2464 - 176) {
						moveX(6);
						game.view.scroll(6);
					} else if (x + 8 <= 2439) {
						moveX(8);
					}
					break;
				case 3:
					if (x + 6 <= 2464 - 176) {
						moveX(6);
						game.view.scroll(6);
					} else if (x + 8 <= 2439) {
						moveX(8);
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * On the last life, game.player_life drops and the player falls. Otherwise a damage effect is
	 * added near the player's centre.
	 */
	public final void takeHit() {
		// Both branches set cooldown to 25, which drives the standing blink.
		lives--;
		if (lives <= 0) {
			game.player_life--;
			state = STATE_DYING;
			game.startFail();
		} else {
			game.effects.addDamage(x + width / 2 - 14, y - height / 2 + 15);
		}
		cooldown = 25;
	}

	private void idle() {
		state = STATE_STAND;
	}

	public final void onKeyPressed(int keyCode) {
		// Only the jump and stand states react below, so presses while walking or falling do
		// nothing.
		if (STATE_DYING == state) {
			return;
		}
		switch (state) {
		// Left or right during a jump turns the player and enables drift until the next jump, duck
		// or recoil clears it.
		case STATE_JUMP: // 왼쪽키,오른쪽키 처리
			switch (keyCode) {
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				faceLeft();
				drifting = true;
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				faceRight();
				drifting = true;
				break;
			}
			break;
		case STATE_STAND: // 왼쪽,오른쪽 조작
			switch (keyCode) {
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				faceLeft();
				state = STATE_MOVE;
				resetFrame();
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				faceRight();
				state = STATE_MOVE;
				resetFrame();
				break;
			case Canvas.KEY_NUM2:
			case Canvas.UP:
				jump();
				break;
			case Canvas.KEY_NUM1:
				// Keys 1 and 3 start a diagonal jump that drifts from its first frame.
				startMove(DIR_LEFT);
				break;
			case Canvas.KEY_NUM3:
				startMove(DIR_RIGHT);
				break;
			}
			break;
		}
	}

	public final void onKeyReleased(int keyCode) {
		if (STATE_DYING == state) {
			return;
		}
		switch (state) {
		// Releasing any key ends walking, not only the key that started it.
		case STATE_MOVE:
			state = STATE_STAND;
			break;
		}
	}

	/**
	 * Differs from jump only in setting a direction and drifting.
	 */
	private final void startMove(byte dir) {
		direction = dir;
		drifting = true;
		state = STATE_JUMP;
		verticalSpeed = JUMP_SPEED;
		resetFrame();
	}

	public final void jump() {
		drifting = false;
		state = STATE_JUMP;
		verticalSpeed = JUMP_SPEED;
		resetFrame();
	}

	/**
	 * The lower speed and the crouch flag give a 30-pixel hop that is drawn from row 1.
	 */
	public final void duck() {
		crouching = true;
		drifting = false;
		state = STATE_JUMP;
		verticalSpeed = CROUCH_SPEED;
		resetFrame();
	}

	public final void recoil() {
		drifting = false;
		// A dying player keeps its state, and the dying branch then overrides the speed.
		if (STATE_DYING != state) {
			state = STATE_JUMP;
		}
		verticalSpeed = RECOIL_SPEED;
		resetFrame();
	}
}
