/*
 * Draws two kinds of falling object: a screen-wide snowfall and a fish the player can collect.
 * init stores the kind in state and sets the size; for snow it also fills a 5 by 5 grid of flakes,
 * each with its own x, y and look. render is called each frame and both moves and draws:
 * snowflakes drift, fall and wrap around, while a fish is drawn at its fixed spot and checked
 * against the player, so a fish is collected only while it is being rendered. The images are
 * static and shared by every instance, so loadImages must run before the first render.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.GameUtils;

/**
 * 坠落物类
 * 表示从天而降的物体（雪花、鱼）
 */
public class FallingObject extends Sprite {
	// 坠落物类型常量
	public static final byte TYPE_SNOW_SMALL = 4;
	public static final byte TYPE_FISH = 6;
	/**
	 * Scratch value shared by init and render: in init it holds the look chosen for a flake, in
	 * render the look being drawn; it carries nothing between frames.
	 */
	private int random = 0;
	
	// 坠落物图片
	private static Image snowSmallImage;
	private static Image snowBigImage;
	private static Image fishImage;

	// 雪花位置数组
	int[][][] icecell;
	
	/**
	 * 构造函数
	 */
	public FallingObject() {
		super();
	}
	
	/**
	 * 带参数的构造函数
	 * @param x 初始X坐标
	 * @param y 初始Y坐标
	 * @param type 坠落物类型
	 */
	public FallingObject(int x, int y, int type) {
		init(x, y, type);
	}
	
	/**
	 * 加载图片资源
	 */
	public static void loadImages() {
		// Each image loads once; later calls keep the image already loaded.
		if (snowSmallImage == null) {
			snowSmallImage = GameUtils.loadImage("/images/snowSmall.png");
		}
		if (snowBigImage == null) {
			snowBigImage = GameUtils.loadImage("/images/snowBig.png");
		}
		if (fishImage == null) {
			fishImage = GameUtils.loadImage("/images/fish.png");
		}
	}
	
	/**
	 * 保存状态
	 * @param ds 数据输出流
	 */
	public final void save(DataOutputStream ds) {
		super.save(ds);
	}
	
	/**
	 * 加载状态
	 * @param ds 数据输入流
	 */
	public final void load(DataInputStream ds) {
		super.load(ds);
	}
	
	/**
	 * 初始化坠落物
	 * @param x X坐标
	 * @param y Y坐标
	 * @param type 坠落物类型
	 */
	public final void init(int x, int y, int type) {
		activate();
		this.x = x;
		this.y = y;
		// The type is kept in state, which render and checkPlayerHit switch on; any other value
		// leaves the object drawing nothing.
		this.state = type;
		switch (this.state) {
		    case TYPE_SNOW_SMALL:
		        icecell = new int[5][5][3];
		        this.width = 5;
		        this.height = 5;
		        for (int i = 0; i < icecell.length; i++) {
		            for (int j = 0; j < icecell[i].length; j++) {
		                // Spreads the starting x across the screen width: flake (0,0) starts at 7
		                // and flake (4,4) at 5*5*7 = 175.
		                icecell[i][j][0] = (1 + i) * (1 + j) * 7;
		                // A negative y puts each flake above the top edge at its own height, so
		                // the flakes enter at different times.
		                icecell[i][j][1] = -GameUtils.randomInt(0, 204);
		                // The look chosen here selects the drawing in render: 3 and 4 use the big
		                // image, 2 the full small image, and 0 or 1 a clipped part of it.
		                if(GameUtils.randomInt(0,10)==4) random=GameUtils.randomInt(3,4);
		                else if(GameUtils.randomInt(0,5)==4) random=GameUtils.randomInt(2,2);
		                else random=GameUtils.randomInt(0,1);
		                icecell[i][j][2] = random;
		            }
		        }
		        break;
		    case TYPE_FISH: {
		    	this.width = 18;
				this.height = 16;
		    }
		}
	}
	
	/**
	 * 绘制坠落物
	 * @param g 图形上下文
	 */
	public final void render(Graphics g) {
		switch (this.state) {
			case TYPE_SNOW_SMALL:
				for (int i = 0; i < icecell.length; i++) {
					for (int j = 0; j < icecell[i].length; j++) {
						// 随机左右飘动
						if(GameUtils.randomInt(0, 10)>6)
							icecell[i][j][0]++;
						else
							icecell[i][j][0]--;
						icecell[i][j][1]++;
						// With height 5, a flake returns to the top once y passes 148, that is, at
						// 149.
						if (icecell[i][j][1] - height > 143) {
							// 重置雪花位置
							icecell[i][j][1] = 0;
						}
						
						// 保持雪花在屏幕边界内
						if (icecell[i][j][0] < 0) {
							// A flake that drifts left of 0 reappears at x 176.
							icecell[i][j][0] = 176;
						}
					}
				}
				
				// 绘制所有雪花
				for (int i = 0; i < icecell.length; i++) {
					for (int j = 0; j < icecell[i].length; j++) {
						// 应用世界循环变换
						int drawX = assets.toLocalX(icecell[i][j][0]);
						random=icecell[i][j][2];
						// 如果X坐标为负，再右移一屏
						while (drawX < 0) {
							drawX += 176;
						}
						
						switch(random)
						{
							case 0:
								GameUtils.drawClippedImage(g,snowSmallImage,drawX,icecell[i][j][1],2,2,1,1);
								break;
							case 1:
								GameUtils.drawClippedImage(g,snowSmallImage,drawX,icecell[i][j][1],1,1,3,3);
								break;
							case 2:
								GameUtils.drawClippedImage(g,snowSmallImage,drawX,icecell[i][j][1],0,0,width,height);
								break;
							case 3:
								GameUtils.drawClippedImage(g,snowBigImage,drawX,icecell[i][j][1],0,0,13,13);
								break;
							case 4:
								GameUtils.drawClippedImage(g,snowBigImage,drawX,icecell[i][j][1],13,0,13,13);
								break;
						}
					}
				}
				break;
			case TYPE_FISH:
				checkPlayerHit(game.myPlayer);
				// The fish's y is its bottom edge, so it is drawn height pixels above y.
				GameUtils.drawClippedImage(g,fishImage,
		            		assets.toLocalX(x),y-height, 0, 0, width, height);
				break;
		}
	}
	
	/**
	 * 检查碰撞
	 * @param spr 角色对象
	 */
	private final void checkPlayerHit(Player spr) {
		// Overlap test: both the fish and the player use y as the bottom edge, so the fish spans
		// y-height..y and the player spr.y-spr.height..spr.y; because every comparison is strict,
		// edges that only touch do not count.
		if (spr.active && spr.lives>0
				&& x < spr.x + spr.width && x + width > spr.x
				&& y - height < spr.y && y > spr.y - spr.height) {
			switch (this.state) {
				case TYPE_FISH:
					// The counter grows only while the player has fewer than 3 lives; at 3 or more
					// a fish still scores 10 but does not count toward a life. Example: at 2
					// lives, the fifth fish calls gainLife and sets the counter back to 0.
					if(spr.lives<3)Player.fishCount++;
					// 吃满5条鱼加一条命
					if(Player.fishCount>=5)
					{
						spr.gainLife();
						Player.fishCount=0;
					}
					deactivate();
					game.score+=10;
					break;
			}
		}
	}
}
