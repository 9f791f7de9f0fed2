/*
 * Drives the game's menu screens as a state machine over a 176×204 screen. paint draws whichever
 * screen state selects and, for the startup logo screens, also counts frames and moves to the next
 * screen. handleKey moves the cursor, confirms and backs out on the same key in that order,
 * changing state and the shared cursor indices. Actions that leave the menu go through
 * handleCommand to the GameCanvas's navigate method. Settings and help record previousState so
 * they return to whichever menu opened them, and the sound choice is kept in soundOn, read through
 * isSoundOn, with listener.play called after it changes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import scores.ScoreEntry;
import scores.ScoreStore;
import util.GameUtils;

public class GameMenu
{
	/**
	 * The menu's states.
	 */
	private final byte STATE_SPLASH = 1;
	private final byte STATE_MAIN_MENU = 2;
	private final byte STATE_SETTINGS = 3;
	private final byte STATE_HELP = 4;
	private final byte STATE_GAME_MENU = 5;
	private final byte STATE_SCORES = 6;
	private final byte STATE_CREDITS = 7;
	private final byte STATE_LOGO1 = 8;
	private final byte STATE_LOGO_BOX = 10;
	private final byte STATE_LOGO2 = 9;
	/**
	 * Starts at the first logo screen; paint and handleKey both switch on this value, and settings
	 * and help restore it from previousState.
	 */
	private int state = STATE_LOGO1;
	/**
	 * Cursor row shared by the main menu (0-6) and the in-game menu (0-5); handleCommand resets it
	 * to 0 when either menu is entered, while settings and help leave it alone, so the cursor
	 * returns where it was.
	 */
	private int selectedIndex;
	private final int screenWidth = 176;
	private final int screenHeight = 204;
	private final Font font;
	/**
	 * Whether SaveStore reports saved data; when false the main menu cursor skips row 1, whose
	 * confirm issues 载入进度.
	 */
	private boolean hasSave;
	private boolean saveEnabled = true;
	/**
	 * Settings row: confirming 0 turns sound on and 1 turns it off; back resets it from soundOn.
	 */
	private int toggleIndex;
	private boolean soundOn = false;
	/**
	 * helpOpen chooses between the help topic list and a topic page; helpIndex is the topic in
	 * drawHelp's order, 0 intro, 1 attack, 2 controls, 3 fish.
	 */
	private boolean helpOpen = false;
	private int helpIndex = 0;
	private final String[] controlsText =
	{
		"T菜单操作",
		"上/下键：移动光标",
		"左软/确定键：确定",
		"右软键：     返回",
		"T游戏操作",
		"4/左键：主角左移",
		"6/右键：主角右移",
		"2/上键：主角跳起",
		"1键： 主角左斜跳",
		"3键： 主角右斜跳",
		"#键：  保存游戏",
		"左软键：调出菜单"
	};
	private final String[] introText =
	{
		"T极地目标介绍",
		"海水的污染，使海里",
		"的各种生物不断的死",
		"亡、腐烂。连遥远的",
		"北极也不可避免的受",
		"到了污染，食物成为",
		"了十分欠缺的资源，",
		"所有动物为了争抢食",
		"物展开杀戮，小企鹅",
		"能否在这恶劣的环境", "中生存长大呢？"
	};
	private final String[] attackHelpText =
	{
		"玩家的攻击方式：",
		"踩敌人的头部。每一",
		"关卡中，要打败最后",
		"的敌人方可以过关。",
		"在每一关的游戏地图",
		"中，失血后吃到一",
		"定数量的小鱼可补充",
		"一格血量并加上相应",
		"分数。满血时只加分",
		"数不累计小鱼总数。",
		"主角有三次生命，当",
		"主角被敌人攻击时，",
		"会损失一定的血量，",
		"当血量为0时，损失",
		"一次生命。当主角掉",
		"进陷阱时损失一次生",
		"命。失去三次生命，",
		"游戏失败。打通全部",
		"的三关，游戏通关!"
	};

	private final String[] fishHelpText =
	{
		"T小鱼：", "玩家在失血后吃到一",
		"定数量的小鱼可补充",
		"一格的血量并加上相",
		"应分数。满三格血时",
		"只加分数不累计小鱼", "总数。"
	};
	/**
	 * Page within the open help topic; set to 0 when a topic opens and kept in 0-1 for topics 0
	 * and 2 and in 0-2 for topic 1 by handleKey.
	 */
	private int subIndex = 0;
	private final int textTop = 20;
	private int creditsIndex = 0;
	private final int textStartY = 20;
	private Image helpImage;
	private Image helpSelectImage;
	private GameCanvas listener;
	/**
	 * Needed because settings and help can each be opened from both the main menu and the in-game
	 * menu.
	 */
	private int previousState;
	private Image backImage;
	private Image mainImage;
	private Image mainSelectImage;
	private Image gameImage;
	private Image gameSelectImage;
	/**
	 * Holds each startup logo in turn; paint nulls it and loads the next image at every
	 * transition, and it is left null once the splash ends.
	 */
	private Image logoImage;
	private Image setImage;
	private Image setSelectImage;
	private Image arrowImage;
	private int cursorFrame;
	/**
	 * Filled by loadScores just before the scores screen is entered; drawScores reads it without a
	 * null check, so that order matters.
	 */
	private ScoreEntry[] highScores;
	/**
	 * Counts paints on the current startup screen; each screen lasts 15 paints and the counter is
	 * reset at each step.
	 */
	private int frameCounter = 0;

	public GameMenu(GameCanvas canvas)
	{
		this.font = GameUtils.DEFAULT_FONT;
		this.listener = canvas;
		this.arrowImage = GameUtils.loadImage("/images/arrow.png");
		this.mainImage = GameUtils.loadImage("/images/main.png");
		this.mainSelectImage = GameUtils.loadImage("/images/mainSelect.png");
		this.gameImage = GameUtils.loadImage("/images/game.png");
		this.gameSelectImage = GameUtils.loadImage("/images/gameSelect.png");
		this.logoImage = GameUtils.loadImage("/images/logo1NoBox.png");
		this.setImage = GameUtils.loadImage("/images/set.png");
		this.setSelectImage = GameUtils.loadImage("/images/setSelect.png");
		this.helpImage = GameUtils.loadImage("/images/help.png");
		this.helpSelectImage = GameUtils.loadImage("/images/helpSelect.png");
		this.backImage = GameUtils.loadImage("/images/menuBack.png");
		this.checkSave();
	}

	/**
	 * Re-reads SaveStore each time; run at construction and whenever the 主菜单 command returns to
	 * the main menu, so the load row reflects a save made during play.
	 */
	private final void checkSave()
	{
		SaveStore store = new SaveStore();
		this.hasSave = store.getHasSavedData();
	}

	// Clears the screen and draws the blinking cursor next to the selected entry
	private final void drawCursor(Graphics graphics, int x, int y, int spacing, int count, int index)
	{
		this.drawBackground(graphics);
		// cursorFrame counts 0, 1, 2, 3. The cursor is hidden on frame 0, so it shows for three of
		// every four paints.
		this.cursorFrame = this.cursorFrame == 3 ? 0 : this.cursorFrame + 1;
		if (this.cursorFrame != 0)
		{
			// The cursor sprite is the 20×24 top-left cell of LevelView.elementImage, drawn 37
			// pixels left of the item column (x - 15 from the caller, then - 28 + 6) and 5 pixels
			// below the row top, matching the rows' 5-pixel offset.
			GameUtils.drawClippedImage(graphics, LevelView.elementImage, x - 28 + 6,
				y + spacing * index + 5, 0, 0, 20, 24);
		}
	}

	public final void drawBackground(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 204);
		// Centres the backdrop vertically; for an image 180 high, y = (204 - 180) / 2 = 12.
		graphics.drawImage(this.backImage, 0, (204 - this.backImage.getHeight()) / 2, 0);
	}

	private void drawMainMenu(Graphics graphics, int x, int y)
	{
		// Each of the 7 rows is a 23-pixel strip of main.png; the selected row is then redrawn
		// over it from the same offset in mainSelect.png. Example: selectedIndex 3 copies source y
		// 69 to screen y 20 + 69 + 5 = 94.
		this.drawCursor(graphics, x - 15, y, 23, 7, this.selectedIndex);
		for (int i = 0; i < 7; ++i)
		{
			GameUtils.drawClippedImage(graphics, this.mainImage, x, y + i * 23 + 5,
				0, i * 23, this.mainImage.getWidth(), 23);
		}
		GameUtils.drawClippedImage(graphics, this.mainSelectImage, x, y + 23
			* this.selectedIndex + 5, 0, 23 * this.selectedIndex, this.mainSelectImage.getWidth(), 23);
		graphics.setColor(GameUtils.WHITE);
		// Frame 0 of the 13-pixel-wide arrow strip, at the bottom left; other screens use frame 13
		// at the right and frames 26 and 39 in the middle.
		GameUtils.drawClippedImage(graphics, this.arrowImage, 5, 190,
			0, 0, 13, 14);
	}

	/**
	 * Same layout as drawMainMenu, but 6 rows from game.png with selection from gameSelect.png.
	 */
	private void drawGameMenu(Graphics graphics, int x, int y)
	{
		this.drawCursor(graphics, x - 15, y, 23, 6, this.selectedIndex);
		for (int i = 0; i < 6; ++i)
		{
			GameUtils.drawClippedImage(graphics, this.gameImage, x, y + i * 23 + 5,
				0, i * 23, this.gameImage.getWidth(), 23);
		}
		GameUtils.drawClippedImage(graphics, this.gameSelectImage, x, y + 23
			* this.selectedIndex + 5, 0, 23 * this.selectedIndex, this.gameSelectImage.getWidth(), 23);
		GameUtils.drawClippedImage(graphics, this.arrowImage, 5, 190,
			0, 0, 13, 14);
	}

	/**
	 * Two 24-pixel rows from set.png, highlighted by toggleIndex, with arrows at both bottom
	 * corners.
	 */
	private void drawSetMenu(Graphics graphics, int x, int y)
	{
		this.drawCursor(graphics, x - 15, y, 24, 2, this.toggleIndex);
		for (int i = 0; i < 2; ++i)
		{
			GameUtils.drawClippedImage(graphics, this.setImage, x, y + i * 24 + 5,
				0, i * 24, this.setImage.getWidth(), 24);
		}
		GameUtils.drawClippedImage(graphics, this.setSelectImage, x, y + 24
			* this.toggleIndex + 5, 0, 24 * this.toggleIndex, this.setSelectImage.getWidth(), 24);
		GameUtils.drawClippedImage(graphics, this.arrowImage, 5, 190,
			0, 0, 13, 14);
		GameUtils.drawClippedImage(graphics, this.arrowImage, 158, 190,
			13, 0, 13, 14);
	}

	/**
	 * Shows the topic list while helpOpen is false, otherwise page subIndex of topic helpIndex.
	 */
	private void drawHelp(Graphics graphics)
	{
		if (!this.helpOpen)
		{
			this.drawHelpMenu(graphics, (176 - this.helpImage.getWidth()) / 2 + 7,
				(204 - this.helpImage.getHeight()) / 2 - 10);
		}
		else
		{
			this.drawBackground(graphics);
			switch (this.helpIndex)
			{
				case 0:
					this.drawIntro(graphics);
					break;
				case 1:
					this.drawAttackHelp(graphics);
					break;
				case 2:
					this.drawControls(graphics);
					break;
				case 3:
					this.drawFishHelp(graphics);
			}
		}
	}

	/**
	 * Four 24-pixel topic rows from help.png, highlighted at helpIndex.
	 */
	private void drawHelpMenu(Graphics graphics, int x, int y)
	{
		this.drawCursor(graphics, x - 15, y, 24, 4, this.helpIndex);
		for (int i = 0; i < 4; ++i)
		{
			GameUtils.drawClippedImage(graphics, this.helpImage, x, y + i * 24 + 5,
				0, i * 24, this.helpImage.getWidth(), 24);
		}
		GameUtils.drawClippedImage(graphics, this.helpSelectImage, x, y + 24 * this.helpIndex + 5,
			0, 24 * this.helpIndex, this.helpSelectImage.getWidth(), 24);
		GameUtils.drawClippedImage(graphics, this.arrowImage, 5, 190,
			0, 0, 13, 14);
		GameUtils.drawClippedImage(graphics, this.arrowImage, 158, 190,
			13, 0, 13, 14);
	}

	private void drawIntro(Graphics graphics)
	{
		this.drawBackground(graphics);
		switch (this.subIndex)
		{
			case 0:
				// The middle arrow uses frame 26 on pages that have a next page and frame 39 on
				// the last page.
				GameUtils.drawLines(graphics, this.introText, 0, 8, 20);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 82, 190,
					26, 0, 13, 14);
				break;
			case 1:
				GameUtils.drawLines(graphics, this.introText, 8, 16, 20);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 82, 190,
					39, 0, 13, 14);
		}
		graphics.setColor(GameUtils.WHITE);
		GameUtils.drawClippedImage(graphics, this.arrowImage, 158, 190,
			13, 0, 13, 14);
	}

	/**
	 * Three pages, matching the subIndex bound of 2 that handleKey applies to topic 1.
	 */
	private void drawAttackHelp(Graphics graphics)
	{
		this.drawBackground(graphics);
		switch (this.subIndex)
		{
			case 0:
				GameUtils.drawLines(graphics, this.attackHelpText, 0, 8, 20);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 82, 190,
					26, 0, 13, 14);
				break;
			case 1:
				GameUtils.drawLines(graphics, this.attackHelpText, 8, 16, 20);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 82, 190,
					26, 0, 13, 14);
				break;
			case 2:
				GameUtils.drawLines(graphics, this.attackHelpText, 16, 24, 20);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 82, 190,
					39, 0, 13, 14);
		}
		graphics.setColor(GameUtils.WHITE);
		GameUtils.drawClippedImage(graphics, this.arrowImage, 158, 190,
			13, 0, 13, 14);
	}

	private void drawControls(Graphics graphics)
	{
		this.drawBackground(graphics);
		switch (this.subIndex)
		{
			case 0:
				GameUtils.drawLines(graphics, this.controlsText, 0, 8, 20);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 82, 190,
					26, 0, 13, 14);
				break;
			case 1:
				GameUtils.drawLines(graphics, this.controlsText, 8, 16, 20);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 82, 190,
					39, 0, 13, 14);
		}
		GameUtils.drawClippedImage(graphics, this.arrowImage, 158, 190,
			13, 0, 13, 14);
	}

	/**
	 * Only page 0 exists; handleKey never changes subIndex for topic 3.
	 */
	private void drawFishHelp(Graphics graphics)
	{
		this.drawBackground(graphics);
		switch (this.subIndex)
		{
			case 0:
				GameUtils.drawLines(graphics, this.fishHelpText, 0, 8, 20);
		}
		GameUtils.drawClippedImage(graphics, this.arrowImage, 158, 190,
			13, 0, 13, 14);
	}

	/**
	 * Reloaded from ScoreStore each time the scores screen opens.
	 */
	private void loadScores()
	{
		ScoreStore store = new ScoreStore();
		this.highScores = store.load();
	}

	/**
	 * Each entry is one row, lineHeight apart: name left-aligned at x, score right-aligned to end
	 * at 176 - x. With x 25, y 30 and lineHeight 30, a score 40 pixels wide in the second row is
	 * drawn at (111, 60).
	 */
	private final void drawScores(Graphics graphics, int x, int y, int lineHeight)
	{
		this.drawBackground(graphics);
		graphics.setColor(GameUtils.YELLOW);
		graphics.setFont(this.font);
		for (int i = 0; i < this.highScores.length; ++i)
		{
			int scoreWidth = this.font.stringWidth(Integer.toString(this.highScores[i].score));
			graphics.drawString(this.highScores[i].name, x, y + lineHeight * i, 0);
			graphics.drawString(Integer.toString(this.highScores[i].score),
				176 - x - scoreWidth, y + lineHeight * i, 0);
		}
		this.drawSoftKeys(graphics, 1);
	}

	/**
	 * Called once per frame; the startup states advance here, so their 15-paint durations depend
	 * on how often paint runs.
	 */
	public void paint(Graphics graphics)
	{
		// Startup runs through the logo screens 8 -> 10 -> 9 -> 1 before the main menu
		switch (this.state)
		{
			case STATE_SPLASH:
				this.drawBackground(graphics);
				// After 15 paints the splash gives way to the main menu, turning sound on, calling
				// listener.play and starting the "start" music.
				graphics.drawImage(this.logoImage, 0, 0, 0);
				++this.frameCounter;
				if (this.frameCounter >= 15)
				{
					this.frameCounter = 0;
					this.logoImage = null;
					this.state = STATE_MAIN_MENU;
					this.soundOn = true;
					this.listener.play();
					this.listener.playMusic("start");
				}
				break;
			case STATE_MAIN_MENU:
				this.drawMainMenu(graphics, (176 - this.mainImage.getWidth()) / 2 + 7, 20);
				break;
			case STATE_SETTINGS:
				this.drawSetMenu(graphics, (176 - this.setImage.getWidth()) / 2 + 7,
					(204 - this.setImage.getHeight()) / 2 - 15);
				break;
			case STATE_HELP:
				this.drawHelp(graphics);
				break;
			case STATE_GAME_MENU:
				this.drawGameMenu(graphics, (176 - this.gameImage.getWidth()) / 2 + 7, 29);
				break;
			case STATE_SCORES:
				this.drawScores(graphics, 25, 30, 30);
				break;
			case STATE_CREDITS:
				this.drawCredits(graphics);
				break;
			case STATE_LOGO1:
				// The first logo was loaded by the constructor; it is drawn without clearing the
				// screen, then replaced by logoBox.png.
				graphics.drawImage(this.logoImage, 0, 0, 0);
				++this.frameCounter;
				if (this.frameCounter >= 15)
				{
					this.logoImage = null;
					this.logoImage = GameUtils.loadImage("/images/logoBox.png");
					this.state = STATE_LOGO_BOX;
					this.frameCounter = 0;
				}
				break;
			case STATE_LOGO2:
				// The second logo is centred on a white screen.
				graphics.setColor(GameUtils.WHITE);
				graphics.fillRect(0, 0, 176, 204);
				graphics.drawImage(this.logoImage,
					(176 - this.logoImage.getWidth()) / 2,
					(204 - this.logoImage.getHeight()) / 2, 0);
				++this.frameCounter;
				if (this.frameCounter >= 15)
				{
					this.logoImage = null;
					this.logoImage = GameUtils.loadImage("/images/splash.png");
					this.state = STATE_SPLASH;
					this.frameCounter = 0;
				}
				break;
			case STATE_LOGO_BOX:
				graphics.drawImage(this.logoImage, 0, 0, 0);
				++this.frameCounter;
				if (this.frameCounter >= 15)
				{
					this.logoImage = null;
					this.logoImage = GameUtils.loadImage("/images/logo2.png");
					this.state = STATE_LOGO2;
					this.frameCounter = 0;
				}
		}
	}

	/**
	 * Only page 0 of GameUtils.infos is drawn; creditsIndex is reset to 0 whenever credits open.
	 */
	private void drawCredits(Graphics graphics)
	{
		this.drawBackground(graphics);
		switch (this.creditsIndex)
		{
			case 0:
				GameUtils.drawLines(graphics, GameUtils.infos, 0, 8, 20);
		}
		GameUtils.drawClippedImage(graphics, this.arrowImage, 158, 190,
			13, 0, 13, 14);
	}

	/**
	 * Runs three passes on the same key: cursor movement for the current state, then confirm (FIRE
	 * or -21), then back (-22). The back pass sees any state the confirm pass set, but the two key
	 * codes differ, so only one of them acts.
	 */
	public void handleKey(int key)
	{
		// Any key skips the splash screen
		if (this.state == STATE_SPLASH)
		{
			// Skipping ends the splash as the timed exit in paint does: sound on and the start
			// music playing.
			this.logoImage = null;
			this.state = STATE_MAIN_MENU;
			this.soundOn = true;
			this.listener.play();
			// Returning here keeps the skipping key from also being handled by the main menu.
			return;
		}
		else
		{
			switch (this.state)
			{
				case STATE_MAIN_MENU:
					switch (key)
					{
						case Canvas.UP:
							// Without a save, UP from row 2 jumps to 0 and DOWN from 0 jumps to 2,
							// so row 1 is never reached.
							if (this.selectedIndex == 2 && !this.hasSave)
							{
								this.selectedIndex = 0;
							}
							else
							{
								// (i + 6) % 7 steps up with wraparound: row 0 goes to 6.
								this.selectedIndex = (this.selectedIndex + 6) % 7;
							}
							break;
						case Canvas.DOWN:
							if (this.selectedIndex == 0 && !this.hasSave)
							{
								this.selectedIndex = 2;
							}
							else
							{
								this.selectedIndex = (this.selectedIndex + 1) % 7;
							}
					}
					break;
				case STATE_SETTINGS:
					switch (key)
					{
						case Canvas.UP:
							// With two rows, either key just flips between 0 and 1.
							this.toggleIndex = (this.toggleIndex + 1) % 2;
							break;
						case Canvas.DOWN:
							this.toggleIndex = (this.toggleIndex + 1) % 2;
					}
					break;
				case STATE_HELP:
					if (!this.helpOpen)
					{
						switch (key)
						{
							case Canvas.UP:
								// (i + 3) % 4 steps up with wraparound: topic 0 goes to 3.
								this.helpIndex = (this.helpIndex + 3) % 4;
								break;
							case Canvas.DOWN:
								this.helpIndex = (this.helpIndex + 1) % 4;
						}
						break;
					}
					// With a page open, UP and DOWN turn pages within the topic's bounds instead
					// of moving the topic cursor; topic 3 has one page.
					switch (this.helpIndex)
					{
						case 0:
							switch (key)
							{
								case Canvas.UP:
									if (this.subIndex > 0)
									{
										--this.subIndex;
									}
									break;
								case Canvas.DOWN:
									if (this.subIndex < 1)
									{
										++this.subIndex;
									}
							}
							break;
						case 1:
							switch (key)
							{
								case Canvas.UP:
									if (this.subIndex > 0)
									{
										--this.subIndex;
									}
									break;
								case Canvas.DOWN:
									if (this.subIndex < 2)
									{
										++this.subIndex;
									}
							}
							break;
						case 2:
							switch (key)
							{
								case Canvas.UP:
									if (this.subIndex > 0)
									{
										--this.subIndex;
									}
									break;
								case Canvas.DOWN:
									if (this.subIndex < 1)
									{
										++this.subIndex;
									}
							}
							break;
						default:
							break;
					}
					break;
				case STATE_GAME_MENU:
					switch (key)
					{
						case Canvas.UP:
							// While saveEnabled is false the save entry at index 1 is skipped the
							// same way. A save clears the flag, and the "游戏菜单" command sets it
							// again.
							if (!this.saveEnabled && this.selectedIndex == 2)
							{
								this.selectedIndex = 0;
							}
							else
							{
								// (i + 5) % 6 steps up with wraparound: row 0 goes to 5.
								this.selectedIndex = (this.selectedIndex + 5) % 6;
							}
							break;
						case Canvas.DOWN:
							if (!this.saveEnabled && this.selectedIndex == 0)
							{
								this.selectedIndex = 2;
							}
							else
							{
								this.selectedIndex = (this.selectedIndex + 1) % 6;
							}
					}
					break;
			}
		}

		// Confirm is FIRE or -21. It is checked after the cursor moves above, but those codes
		// never equal UP or DOWN, so one press never both moves and confirms.
		if (Canvas.FIRE == key || key == -21)
		{
			switch (this.state)
			{
				case STATE_MAIN_MENU:
					switch (this.selectedIndex)
					{
						case 0:
							this.handleCommand("新游戏");
							break;
						case 1:
							this.handleCommand("载入进度");
							break;
						case 2:
							// Settings and help remember the menu they came from; scores and
							// credits do not, and back from them always goes to the main menu.
							this.previousState = this.state;
							this.state = STATE_SETTINGS;
							break;
						case 3:
							this.previousState = this.state;
							this.state = STATE_HELP;
							break;
						case 4:
							// Scores must be loaded before the state switches, because the next
							// paint reads highScores.
							this.loadScores();
							this.state = STATE_SCORES;
							break;
						case 5:
							this.creditsIndex = 0;
							this.state = STATE_CREDITS;
							break;
						case 6:
							this.handleCommand("退出游戏");
					}
					break;
				case STATE_SETTINGS:
					// Confirm commits the row choice to soundOn and notifies the listener through
					// play.
					if (this.toggleIndex == 0)
					{
						this.soundOn = true;
					}
					else
					{
						this.soundOn = false;
					}
					this.state = this.previousState;
					this.listener.play();
					break;
				case STATE_HELP:
					if (!this.helpOpen)
					{
						this.subIndex = 0;
						this.helpOpen = true;
					}
					break;
				case STATE_GAME_MENU:
					switch (this.selectedIndex)
					{
						case 0:
							this.handleCommand("继续游戏");
							break;
						case 1:
							// The save row is disabled and the cursor parked on 0 before saving,
							// so this menu cannot reach save again until 游戏菜单 sets the flag.
							this.saveEnabled = false;
							this.selectedIndex = 0;
							this.handleCommand("保存进度");
							break;
						case 2:
							this.previousState = this.state;
							this.state = STATE_SETTINGS;
							break;
						case 3:
							this.previousState = this.state;
							this.state = STATE_HELP;
							break;
						case 4:
							this.handleCommand("主菜单");
							break;
						case 5:
							this.handleCommand("退出游戏");
					}
			}
		}

		if (key == -22)
		{
			switch (this.state)
			{
				case STATE_SETTINGS:
					// Back from settings discards an unconfirmed choice by deriving toggleIndex
					// from soundOn again.
					if (this.soundOn)
					{
						this.toggleIndex = 0;
					}
					else
					{
						this.toggleIndex = 1;
					}
					this.state = this.previousState;
					break;
				case STATE_HELP:
					// Back first closes an open page; only a second back leaves help, resetting
					// the topic to 0.
					if (this.helpOpen)
					{
						this.helpOpen = false;
					}
					else
					{
						this.helpIndex = 0;
						this.state = this.previousState;
					}

					break;
				case STATE_SCORES:
					this.state = STATE_MAIN_MENU;
					break;
				case STATE_CREDITS:
					this.state = STATE_MAIN_MENU;
			}
		}

	}

	/**
	 * Start, continue, save, load and quit commands are passed unchanged to the listener's
	 * navigate; 主菜单 and 游戏菜单 are handled here by resetting the cursor and switching menu state.
	 * Unmatched strings do nothing, and a null command throws because equals is called on it.
	 */
	public void handleCommand(String command)
	{
		if (command.equals("新游戏"))
		{
			this.listener.navigate("新游戏");
		}
		else if (command.equals("继续游戏"))
		{
			this.listener.navigate("继续游戏");
		}
		else if (command.equals("主菜单"))
		{
			this.checkSave();
			this.selectedIndex = 0;
			this.state = STATE_MAIN_MENU;
		}
		else if (command.equals("游戏菜单"))
		{
			this.saveEnabled = true;
			this.selectedIndex = 0;
			this.state = STATE_GAME_MENU;
		}
		else if (command.equals("保存进度"))
		{
			this.listener.navigate("保存进度");
		}
		else if (command.equals("载入进度"))
		{
			this.listener.navigate("载入进度");
		}
		else if (command.equals("退出游戏"))
		{
			this.listener.navigate("退出游戏");
		}
	}

	/**
	 * Mode 0 draws the left arrow, 1 the right, 2 both, and any other value draws nothing;
	 * drawScores passes 1.
	 */
	private final void drawSoftKeys(Graphics graphics, int mode)
	{
		switch (mode)
		{
			case 0:
				GameUtils.drawClippedImage(graphics, this.arrowImage, 5, 190,
					0, 0, 13, 14);
				break;
			case 1:
				GameUtils.drawClippedImage(graphics, this.arrowImage, 156, 190,
					13, 0, 13, 14);
				break;
			case 2:
				GameUtils.drawClippedImage(graphics, this.arrowImage, 5, 190,
					0, 0, 13, 14);
				GameUtils.drawClippedImage(graphics, this.arrowImage, 156, 190,
					13, 0, 13, 14);
		}
	}

	/**
	 * Reports the last sound setting confirmed in settings, or the one set when the splash ends.
	 */
	public final boolean isSoundOn()
	{
		return this.soundOn;
	}
}
