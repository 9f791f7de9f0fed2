/*
 * Runs the whole game as a state machine held in state and moved forward by painting. runLoop asks
 * for a repaint about every 100 ms, and paint draws for the current state while also advancing it:
 * in STATE_LOADING it runs one loading step per frame, and the timed screens use flashTimer to
 * leave after a fixed number of frames. Keys are translated, then routed by state to the menu, the
 * player or the story panel, and menus and panels call back through navigate with text commands.
 * The view, player, enemies, items and falling objects are built on the first load and reset on
 * later loads; writeSave and readSave move their state through a stream in one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import audio.MidiPlayer;
import scores.ScoreEntry;
import scores.ScoreStore;
import util.GameUtils;

/**
 * 游戏画布/控制器
 */
public class GameCanvas extends Canvas implements CommandListener {
    public static final boolean debugMode = false;
    public final int 屏幕宽=176;
    public final int 屏幕高=204;
    public final int 绳子顶部坐标=133;
    public final int CAPTION_Y=143;
    public final static byte STATE_LOGO = 0;
    public final static byte STATE_LOADING = 1;
    public final static byte STATE_LEVEL_NAME = 2;
    public final static byte STATE_RUNNING = 3;
    public final static byte STATE_PAUSE = 4;
    public final static byte STATE_SUCCESS = 5;
    public final static byte STATE_SAVE_PROMPT = 6;
    public final static byte STATE_FAIL = 7;
    public final static byte STATE_OVER = 8;
    public final static byte STATE_SCOREINPUT = 9;
    public final static byte STATE_SCORELIST = 10;
    public final static byte STATE_PREFACE = 11;
    private final byte delay = 12;
    public Display display;//屏幕
    private TextBox nameInput;        // 名字输入框
    private Command okCommand;        // 确认命令
    private Command cancelCommand;    // 取消命令
    /**
     * Holds one of the STATE_ constants, or 12 while the name input box is shown.
     */
    public byte state;  //记录当前状态
    public int level;  //记录当前关卡1-3
    public int player_life;	//玩家生命值
    public int score;  //分数
    public boolean sound = true;//决定游戏是否播放声音
    public LevelView view;
    public Level enemies;
    public ItemManager effects;
    public BlockManager fallingObjects;
    public ItemGroup bullets;
    public Player myPlayer;
    public GameMenu menu;
    public final Font font=GameUtils.DEFAULT_FONT;
    /**
     * Frame counter shared by the timed screens; each one sets it back to 0 when it leaves, so it
     * starts at 0 for the next.
     */
    public int flashTimer;
    private StoryPanel panel;
    private Image over;
    private MidiPlayer failMp;
    private MidiPlayer logoMp;
    /**
     * True when the current load comes from a save; drawLoading clears it once the saved state has
     * been read.
     */
    public boolean restore;
    /**
     * Next loading step, from 0 to 10; drawLoading runs one step per frame and returns this to 0
     * after step 10.
     */
    private int loadStep=0;
    /**
     * True until the first load finishes; while it is set, drawLoading constructs the components
     * instead of only resetting them.
     */
    private boolean first;
    private Image preface;
    private boolean pauseToGame=false;
    /**
     * Set by triggerFlash and cleared by the next running frame, which paints the whole screen
     * red.
     */
    private boolean shock=false;
    /**
     * State to return to when the save prompt closes.
     */
    private byte returnState;
    
    // 标志游戏是否可见
    private volatile boolean visible = true;
    // 标志游戏是否已结束，准备退出
    private boolean gameEnded = false;
    
    /**
     * Sprite and SpriteGroup receive this canvas before any game object is built, and first is set
     * so that the first load constructs everything.
     */
    public GameCanvas(){
    	super();
    	setFullScreenMode(true);
        state = STATE_LOGO;	//初始化游戏状态
        initSounds();	//新建音乐播放器，为播放做准备
        menu=new GameMenu(this);
        Sprite.setGame(this);
        SpriteGroup.setGame(this);
        first=true;

    }
    /**
     * A new game resets lives, score, level and the fish counter; a restore leaves them for the
     * save to supply. In both cases loading starts at step 0, because the previous load left
     * loadStep at 0.
     */
    public void init(boolean restore)
    {
    	this.restore=restore;
    	if(!restore)
    	{
	    	player_life=3;  //玩家生命值
	        score = 0;  //分数
	        level=1;  //记录当前关卡1-3
	        // Player.fishCount is the static fish counter used for extra lives, separate from
	        // this.score.
	        Player.fishCount=0;
    	}
    	state=STATE_LOADING;
    }
    /**
     * The write order here must match readSave exactly: three ints, then player, view, enemies,
     * effects and falling objects. A failing header write is only logged, and the component saves
     * still run.
     */
    public final void writeSave(DataOutputStream datastream)  {
    	try {
    		datastream.writeInt(level);
			datastream.writeInt(player_life);
			datastream.writeInt(score);
		} catch (Exception e) {
			e.printStackTrace();
		}
        myPlayer.save(datastream);
        view.save(datastream);
        enemies.save(datastream);
        effects.save(datastream);
        fallingObjects.save(datastream);
    }
    /**
     * Reads back in the exact order writeSave wrote. A failing header read is only logged, and the
     * components still read from the same stream.
     */
    public final void readSave(DataInputStream datastream)
	{
        try {
        	level=datastream.readInt();
			player_life=datastream.readInt();
			score=datastream.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
        myPlayer.load(datastream);
        view.load(datastream);
        enemies.load(datastream);
        effects.load(datastream);
        fallingObjects.load(datastream);
     }
    /**
     * 初始化音效播放器
     */
    private void initSounds() {
    	logoMp = new MidiPlayer();
    	failMp = new MidiPlayer();
    }
    
    /**
     * 播放音效
     * @param name 音效名称
     */
    public final void playMusic(String name)
    {
        if (!sound) {
        	return;
        }
        // Any name ending in start plays the looping theme, but only when it is not already
        // playing, so repeated calls do not restart it from the beginning.
        if (name.endsWith("start"))
        {
    		if(!logoMp.isPlaying())
    		{
    			logoMp.load("/sound/start.mid");
    			logoMp.setLoops(-1);
    			logoMp.play();
    		}
        }
        else if(name.equals("fail"))
        {
        	// The fail tune replaces the theme instead of playing over it.
        	logoMp.stop();
			failMp.load("/sound/fail.mid");
			failMp.play();
        }
    }
    
    /**
     * 停止播放音效
     */
    private final void stopSound() {
        // With sound off nothing is stopped here; play stops the theme itself in that case.
        if (!sound) {
        	return;
        }
		failMp.stop();
		logoMp.stop();
    }
    //切换场景后播放背景音乐
    public final void play()
    {
    	updateSoundState();
		// playMusic and stopSound both return early when sound is off, so the theme has to be
		// stopped directly here when sound has just been switched off.
		if(!sound)
		{
			logoMp.stop();
		}
		playMusic("start");
    }
    
    /**
     * 更新声音状态
     */
    private void updateSoundState() {
    	sound = menu.isSoundOn();
    }

    /**
     * 绘制载入进度条，每帧完成一步初始化
     */
    private void drawLoading(Graphics g,int Y) {
    	g.setColor(0);
        g.fillRect(0, 0, 176, 204);
        g.setColor(GameUtils.WHITE);
        g.fillRect(40, Y, 96, 5);
        g.setColor(0XFF0000);
        // The bar fills by one tenth per step. For example, loadStep of 4 fills 4*96/10 = 38 of
        // the 96 pixels. Multiplying before dividing keeps integer division from rounding each
        // step to zero.
        g.fillRect(40, Y, loadStep * 96 / 10, 5);
        g.setFont(font);
        g.drawString("载入中...",(176-font.stringWidth("载入中..."))/2,
        		Y-font.getHeight(), 0);
        // Step 6 has no case, so it only advances the bar; the 11 steps take 11 frames.
        switch(loadStep) {
        	case 0:
        		if(first)
        			panel=new StoryPanel(this);
        		break;
        	case 1:
        		// Runs only for a restore, ahead of the component steps.
        		if(restore)
        			(new SaveStore()).loadInt(this);
        		break;
        	case 2:
        		if(first)
        			view=new LevelView(this);
        		view.loadImages();
        		break;
        	case 3:
        		if(first)
        			myPlayer=new Player();
        		myPlayer.resetState();
        		break;
        	case 4:
        		if(first)
        			bullets=new ItemGroup();
        		bullets.reset();
        		break;
        	case 5:
        		if(first)
        			enemies=new Level();
        		// On a restore the enemies are reset instead of getting a fresh layout; step 10
        		// then loads the saved state.
        		if(restore)
        		{
        			enemies.reset();
        			break;
        		}
        		enemies.loadLayout();
        		break;
        	case 7:
        		if(first)
        			effects=new ItemManager();
        		effects.reset();
        		break;
        	case 8:
	        	this.updateSoundState();
	        	break;
        	case 9:
        		if(first)
        			fallingObjects=new BlockManager();
        		fallingObjects.loadLevel();
        		break;
        	case 10:
        		// Set to -1 so that the increment below leaves 0, ready for the next load.
        		loadStep=-1;
        		// The saved state is loaded only here, once steps 2 to 9 have created or reset
        		// every component that readSave uses.
        		if(restore)
        		{
        			(new SaveStore()).loadState(this);
        			restore=false;
        			state=STATE_RUNNING;
        		}
        		else if(first)
        		{
        			// Only the very first new game shows the story; later loads go straight to the
        			// level name.
        			panel.setMode(StoryPanel.MODE_STORY);
        			state=STATE_PREFACE;
        		}
        		else
        			state=STATE_LEVEL_NAME;
        		first=false;
        		break;
        	default:
        		break;
        }
        loadStep++;	
    }
    /**
     * Repeats the reset part of loading steps 2 to 9 without constructing anything, so it needs a
     * completed first load.
     */
    final private void resetAll()
    {
    	myPlayer.resetState();
		view.loadImages();
		bullets.reset();
		enemies.loadLayout();
		effects.reset();
		fallingObjects.loadLevel();
    }
    /**
     * A level outside 1 to 3 keeps the first level's name.
     */
    final private void drawLevelName(Graphics g) {
    	String name="红魄荒地";
        switch(level)
        {
        	case 1:
        		name="红魄荒地";
        		break;
        	case 2:
        		name="黑魄沼泽";
        		break;
        	case 3:
        		name="幻魄之地";
        		break;
        	default:
        		break;
        }
        g.setColor(0XFF0000);
        g.drawString(name,(176-font.stringWidth(name))/2,102-font.getHeight(),0);
    }
    
    /**
     * 画布绘制方法
     * @param g 图形对象
     */
    public void paint(Graphics g) {
    	switch(state) {
    		case STATE_LOGO:
    			menu.paint(g);
    			break;
    		case STATE_LOADING:
    			drawLoading(g,180);
    			break;
    		// Shows the level scene with its name for 21 frames, since flashTimer has to pass 20,
    		// and then starts play.
    		case STATE_LEVEL_NAME:
    			view.render(g);
    			fallingObjects.paintActive(g);
	    		enemies.paint(g);
	    		myPlayer.paintPlayer(g);
	    		fallingObjects.paintAll(g);
	    		view.drawHud(g);
	    		drawLevelName(g);
    			flashTimer++;
    			if(flashTimer>20)
    			{
    				state=STATE_RUNNING;
    				flashTimer=0;
    			}
    			break;
    		case STATE_RUNNING:
    			view.render(g);
    			fallingObjects.paintActive(g);
	    		enemies.paint(g);
	    		myPlayer.paintPlayer(g);
	    		bullets.paint(g);
	    		effects.paint(g);
	    		fallingObjects.paintAll(g);
	    		view.drawHud(g);
	    		// The camera follows from paint, so it advances only as fast as frames are
	    		// drawn.
	    		view.followPlayer(myPlayer);
	    		if(pauseToGame) {pauseToGame=false; state=STATE_PAUSE;}
		    	// Draws one full red frame over the scene and clears the flag at the same time.
		    	if(shock) {shock=false;g.setColor(0XFF0000);g.fillRect(0,0,176,204);}
	    		break;
    		case STATE_PAUSE:
    			g.setColor(GameUtils.YELLOW);
				g.setFont(font);
				g.drawString("暂停", (176 - font.stringWidth("暂停")) / 2,92,
						0);
				break;
    		case STATE_SUCCESS:
    			view.render(g);
    		    fallingObjects.paintActive(g);
    		    fallingObjects.paintAll(g);
    		    view.drawHud(g);
    		    // over.png is cut into 35-pixel bands: rows 0, 35 and 70 are used by the success,
    		    // score-input and game-over screens.
    		    if(over==null) over=GameUtils.loadImage("/images/over.png");
		    	GameUtils.drawClippedImage(g,over,
		    			(176-over.getWidth())/2,75, 0, 0, 
		    			over.getWidth(), 35);
    			flashTimer++;
    			// After 26 frames the game either ends or moves on to the next level.
    			if(flashTimer>25)
    			{
    				flashTimer=0;
    				// After level 3 the run ends instead of loading a fourth level. Otherwise the
    				// level advances and the loading screen loads it.
    				if(level>=3){
    					state=STATE_OVER;
    					break;
    				}
    				level++;
    				state=STATE_LOADING;
    			}
    			break;
    		case STATE_SAVE_PROMPT: panel.paintPanel(g); break;
    		// Keeps drawing the frozen scene for 21 frames, then either ends the game or respawns
    		// the player and resumes play.
    		case STATE_FAIL:
    			view.render(g);
    			fallingObjects.paintActive(g);
	    		enemies.paint(g);
	    		myPlayer.paintPlayer(g);
	    		bullets.paint(g);
	    		effects.paint(g);
	    		fallingObjects.paintAll(g);
	    		view.drawHud(g);
	    		flashTimer++;
	    		if(flashTimer>20)
	    		{
	    			if(player_life<=0)
	    				gameOver();
	    			else
	    			{
	    				myPlayer.respawn();
	    				state=STATE_RUNNING;
	    			}
	    			flashTimer=0;
	    		}
    			break;
    		case STATE_OVER:
    			view.render(g);
    			fallingObjects.paintActive(g);
    			fallingObjects.paintAll(g);
    			view.drawHud(g);
    			if(over==null) over=GameUtils.loadImage("/images/over.png");
		    	GameUtils.drawClippedImage(g,over,
		    			(176-over.getWidth())/2,75, 0, 70, 
		    			over.getWidth(), 35);
		    	flashTimer++;
    			if(flashTimer>25)
    			{
    				flashTimer=0;
    				// Clearing the image makes the next screen that needs it load it again.
    				over=null;
    				// checkScore chooses between name entry and the main menu.
    				checkScore();
    			}
    			break;
    		case STATE_SCOREINPUT:
    			view.render(g);
    			enemies.paint(g);
    			bullets.paint(g);
    			effects.paint(g);
    			fallingObjects.paintActive(g);
    			fallingObjects.paintAll(g);
    			view.drawHud(g);
    			if(over==null) over=GameUtils.loadImage("/images/over.png");
    	    	GameUtils.drawClippedImage(g,over,
    	    			(176-over.getWidth())/2,75, 0, 35, 
    	    			over.getWidth(), 35);
    	    	flashTimer++;
    			if(flashTimer>25)
    			{
    				flashTimer=0;
    				over=null;
    				checkScore();
    			}
    			break;
    		case STATE_SCORELIST:
    			clearScreen(g);
    			break;
    		case STATE_PREFACE:
    			if(preface==null) preface=GameUtils.loadImage("/images/preface.png");
		    	g.drawImage(preface, 0,
						(204 - preface.getHeight()) / 2, 0);
		    	panel.paintPanel(g);
		    	// 遮住图片上下的空白区域
		    	g.setColor(0);
		    	// The image is centred vertically and the bands above and below it are blacked
		    	// out. For example, a 150-pixel image leaves (204-150)/2 = 27 rows on top, and the
		    	// bottom band starts at 204-27-1 = 176 with a height of 28; the extra row also
		    	// covers the pixel lost when 204 minus the height is odd.
		    	g.fillRect(0, 0, 176, (204 - preface.getHeight()) / 2);
		    	g.fillRect(0, 204 - (204 - preface.getHeight()) / 2 - 1, 176,
		    			(204 - preface.getHeight()) / 2 + 1);
		    	g.setColor(GameUtils.WHITE);
		    	// Label for the left soft key, which skips the story in StoryPanel.handleKey.
		    	g.drawString("跳过", 5, 204 - font.getHeight(), 0);
		    	break;
    		// State 12 is set by checkScore. Once the TextBox is current the canvas is hidden, and
    		// commandAction later navigates back to the main menu.
    		case 12: // 输入姓名
    			showNameInput();
    			break;
    		default:
    			break;
    	}
    }
    private final void clearScreen(Graphics g)
    {
    	g.setColor(0);
    	g.fillRect(0, 0, 176, 204);
    }
    /**
	 * 游戏结束
	 */
	public void gameOver() {
		// Reached from STATE_FAIL when no lives remain; the score-input screen that follows runs
		// checkScore.
		playMusic("fail");
		state=STATE_SCOREINPUT;
	}
    
	final private void saveHighScore(ScoreEntry entry)
	{
		ScoreStore store=new ScoreStore();
		ScoreEntry[] info=store.load();
		// Compares only with entry 4, so store.load must return at least five entries. A higher
		// score overwrites that entry's score and name and the table is saved; otherwise nothing
		// is written.
		if(info[4].score<entry.score)
		{
			info[4].score=entry.score;
			info[4].name=entry.name;
			store.save(info);
		}
	}

    /**
     * 按键处理方法
     * @param keyCode 按键码
     */
    public void keyPressed(int keyCode) {
        int key = translateKey(keyCode);
        switch (state) {
            case STATE_LOGO:
                menu.handleKey(key);
                break;
            case STATE_RUNNING:
                switch (key) {
                    // The right soft key and 9 do nothing during play, so they never reach the
                    // player.
                    case -22:
                    case KEY_NUM9:
                        return;
                    // The left soft key opens the in-game menu.
                    case -21:
                        navigate("游戏菜单");
                        return;
                    case KEY_POUND:
                        navigate("保存进度");
                        return;
                    default:
                        myPlayer.onKeyPressed(key);
                        return;
                }
            case STATE_PAUSE:
                // Only the right soft key leaves the pause screen.
                if (key == -22) {
                    state = STATE_RUNNING;
                }
                break;
            case STATE_SAVE_PROMPT:
                panel.handleKey(key);
                break;
            case STATE_SCORELIST:
                // Any key on the score list exits.
                navigate("退出游戏");
                break;
            case STATE_PREFACE:
                panel.handleKey(key);
                break;
            default:
                break;
        }
    }
    /**
     * 按键释放处理方法
     * @param keyCode 按键码
     */
    public void keyReleased(int keyCode) {
        int key = translateKey(keyCode);
        if (state == STATE_RUNNING)
            myPlayer.onKeyReleased(key);
    }

    /**
     * 数字键、软键(-21/-22)和#键保持原值，其余按键转换为游戏动作
     */
    private final int translateKey(int keyCode) {
        int key;
        // Keeping these codes raw lets keyPressed match KEY_NUM9, KEY_POUND and the soft keys;
        // getGameAction would otherwise turn them into game actions, and those cases could never
        // match.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == -21 || keyCode == -22
                || keyCode == KEY_POUND) {
            key = keyCode;
        } else {
            key = getGameAction(keyCode);
        }
        return key;
    }
    
    /**
     * 处理菜单导航
     * @param next 下一个状态
     */
    public final void navigate(String next) {
		// Commands are compared as text; an unknown command changes nothing.
		if(next.equals("主菜单")) {
			// stopSound first ends both the fail tune and the theme, so playMusic finds the theme
			// stopped and starts it again.
			stopSound();
			playMusic("start");
			state = STATE_LOGO;
      	    menu.handleCommand("主菜单");
		}
		else if(next.equals("游戏菜单")) {
			state = STATE_LOGO;
			menu.handleCommand("游戏菜单");
		}
		else if(next.equals("保存进度")) {
			openSaveScreen();
		}
		else if(next.equals("保存进度返回")) {
			// Returns to the state recorded by openSaveScreen.
			state = returnState;
		}
		else if(next.equals("新游戏")) {
			init(false);
		}
		else if(next.equals("继续游戏")) {
			this.updateSoundState();
			state = STATE_RUNNING;
		}
		else if(next.equals("主角死亡继续"))
		{
			// Resets the level without reading the save and resumes play directly.
			resetAll();
			state = STATE_RUNNING;
		}
    	else if(next.equals("开始游戏"))
    	{
    		// From the story, play starts by way of the level name screen; from anywhere else it
    		// resumes at once.
    		if (state == STATE_PREFACE) {
    			state = STATE_LEVEL_NAME;
    		}
    		else{
    			state = STATE_RUNNING;
    		}
    	}
    	else if(next.equals("保存进度"))
    	{
    		openSaveScreen();
    	}
    	else if(next.equals("载入进度")) {
    		// Starts a load that reads the saved game.
    		init(true);
		}
    	else if(next.equals("游戏结束"))
    	{
    	    state=STATE_SCOREINPUT;	
    	}
    	else if(next.equals("退出游戏"))
    	{
    		stopSound();
    		requestExit();  
    	}
	}
    final private void checkScore()
	{
		ScoreStore store=new ScoreStore();
		ScoreEntry[] info=store.load();
		// Name entry is offered only when the score beats the fifth stored score; an equal score
		// goes back to the main menu.
		if(info[4].score<score)
		{
			state=12; // 输入姓名
		}
		else
		{
			navigate("主菜单");
		}
	}
    
    /**
     * 显示输入名字的对话框（在 MIDP 中使用 TextBox）
     */
    private void showNameInput() {
        // 设置输入框
        nameInput = new TextBox("请输入您的姓名", "", 4, TextField.ANY);
        // The box, limited to four characters, and its two commands are built anew on each call;
        // commandAction matches them by identity against these fields.
        okCommand = new Command("确认", Command.SCREEN, 0);
        cancelCommand = new Command("取消", Command.SCREEN, 1);
        nameInput.addCommand(okCommand);
        nameInput.addCommand(cancelCommand);
        nameInput.setCommandListener(this);
        
        // 显示输入框
        display.setCurrent(nameInput);
    }
    
    /**
     * 命令处理方法（实现 CommandListener 接口）
     */
    public void commandAction(Command c, Displayable d) {
        // Only events from the name box are handled, and each one ends with the main menu and this
        // canvas made current again; cancel saves nothing.
        if (d == nameInput) {
            if (c == okCommand) {
                // An empty name is saved as 无名氏, so the score still enters the table.
                if(nameInput.size()<1) {
                	nameInput.setString("");
                	ScoreEntry entry=new ScoreEntry("无名氏",score);
                	saveHighScore(entry);
                    navigate("主菜单");
                    display.setCurrent(this);
                    return;
                }
                // Surrounding spaces are trimmed, so a name made only of spaces is stored as an
                // empty string.
                String name = nameInput.getString().trim();
                ScoreEntry entry=new ScoreEntry(name,score);
                saveHighScore(entry);
                navigate("主菜单");
                display.setCurrent(this);
            } else {
                navigate("主菜单");
                display.setCurrent(this);
            }
        }
    }

	public void triggerFlash() {
		shock=true;
	}
	
	public void startFail() {
		state = STATE_FAIL;
	}
    
    private final void openSaveScreen()
    {
    	(new SaveStore()).save(this);
    	panel.setMode(StoryPanel.MODE_SAVE_PROMPT);
		// The state is recorded before it is overwritten; recorded afterwards, closing the prompt
		// would come back to the prompt itself.
		returnState=state;	
	  	state=STATE_SAVE_PROMPT;	
    }

    public final void finishLevel()
    {
    	state=STATE_SUCCESS;
    }
    /**
     * 请求退出游戏
     */
    public void requestExit() {
        // runLoop checks this flag on each pass and returns once it is set.
        gameEnded = true;
    }
    
    /**
     * 当游戏隐藏时被调用
     */
    public void hideNotify() {
        pauseGame();
    }
    
    /**
     * 当游戏重新显示时被调用
     */
    public void showNotify() {
        resumeFromPause();
    }
    
    /**
     * 暂停游戏
     */
    private void pauseGame() {
        // Releases the player's keys so that a held direction does not keep acting after the game
        // returns.
        if (state == STATE_RUNNING) {
            // 停止当前动作
            myPlayer.onKeyReleased(0);
        }
        stopSound();
        // runLoop stops drawing until showNotify.
        visible = false;
    }
    
    /**
     * 从暂停状态恢复游戏
     */
    private void resumeFromPause() {
        // Returning while play was running opens the game menu instead of resuming at once.
        if (!visible && state == STATE_RUNNING) {
            // 用户可能正在其他应用中，返回游戏菜单
            navigate("游戏菜单");
        }
        
        // 重新开始播放声音
        this.play();
        visible = true;
    }
    
    /**
     * 游戏主循环
     * @return 游戏是否应该退出
     */
    public boolean runLoop() {
        visible = true;
        
        while (!gameEnded) {
            // While hidden, the loop neither draws nor sleeps.
            if (!visible) {
                // 游戏不可见时跳过绘制
                continue;
            }
            long startTime = System.currentTimeMillis();
            
            // 游戏渲染
            repaint();
            serviceRepaints();
            
            // 控制游戏帧率
            long elapsed = System.currentTimeMillis() - startTime;
            // Pads each frame to 100 ms, about 10 frames a second: a frame that takes 30 ms sleeps
            // 70, and one that takes 120 ms runs the next at once. Every timed screen counts these
            // frames.
            if (elapsed < 100) {
                try {
                    Thread.sleep(100 - elapsed);
                } catch (Exception e) {
                    // 忽略休眠中断
                }
            }
        }
        
        return gameEnded;
    }
}
