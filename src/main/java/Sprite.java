import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 캐릭터 클래스
 */
public abstract class Sprite {
	// DIRECTION
	public static final byte DIR_LEFT = -1;
	public static final byte DIR_RIGHT = 1;
	// 좌표 및 속도
	public int x;
	/**
	 * x is the left edge and y is the bottom edge, as overlaps and drawing assume.
	 */
	public int y;
	public int dx;
	public int dy;
	// 모양
	public int width;
	public int height;
	// 상태
	public boolean active;
	public int frame;
	public int state;
	public int direction;
	// 컨테이너 게임 오브젝트
	public static GameCanvas game;
	// 게임 좌표 클래스
	public static LevelView assets;

	/**
	 * This sets only Sprite.game. SpriteGroup.game has its own setter.
	 */
	public static void setGame(GameCanvas obj) {
		game = obj;
	}

	/**
	 * 객체의 상태를 보존합니다
	 */
	public void save(DataOutputStream out) {
		// load reads these fields in this exact order, so both methods must change together. After
		// an error, the remaining fields are skipped.
		try {
			out.writeBoolean(active);
			out.writeInt(x);
			out.writeInt(y);
			out.writeInt(width);
			out.writeInt(height);
			out.writeInt(frame);
			out.writeInt(state);
			out.writeInt(direction);
			out.writeInt(dx);
			out.writeInt(dy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 객체의 상태를 부하
	 */
	public void load(DataInputStream in) {
		try {
			active = in.readBoolean();
			x = in.readInt();
			y = in.readInt();
			width = in.readInt();
			height = in.readInt();
			frame = in.readInt();
			state = in.readInt();
			direction = in.readInt();
			dx = in.readInt();
			dy = in.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 프레임의 움직임
	 */
	public final void cycleFrame(int _frame) {
		// The frame runs from 0 up to _frame and then wraps. For example, cycleFrame(3) gives
		// 0,1,2,3,0, and cycleFrame(0) always gives 0.
		if (frame >= _frame) {
			resetFrame();
		} else {
			nextFrame();
		}
	}

	/**
	 * 프레임의 진보
	 */
	public void nextFrame() {
		frame++;
	}

	/**
	 * 프레임은 0이됩니다
	 */
	public final void resetFrame() {
		frame = 0;
	}

	/**
	 * 오른쪽 방향을 향해
	 */
	public final void faceRight() {
		direction = 1;
	}

	/**
	 * 왼쪽 방향을 향해
	 */
	public final void faceLeft() {
		direction = -1;
	}

	/**
	 * 좌우 이동
	 */
	public final void moveX(int _x) {
		x += _x;
	}

	/**
	 * 상하 이동
	 */
	public final void moveY(int _y) {
		y += _y;
	}

	/**
	 * 속도에 따라 
	 * 좌표값을 움직입니다
	 */
	public final void applyVelocity() {
		x += dx;
		y += dy;
	}

	/**
	 * 활성화 처리
	 */
	public final void activate() {
		active = true;
	}

	/**
	 * 활성 해제 처리
	 */
	public final void deactivate() {
		active = false;
	}

	/**
	 * 충돌 판정
	 */
	public final boolean overlaps(Sprite obj) {
		// The comparisons are strict, so touching edges do not overlap. For example, x 0 with
		// width 25 does not overlap x 25.
		return x + width > obj.x && x < obj.x + obj.width && y - height < obj.y && y > obj.y - obj.height;
	}
}
