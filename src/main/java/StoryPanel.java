/*
 * Shows one of two panels for GameCanvas: the save prompt image or story text scrolling upward.
 * setMode picks the mode and, for the story, fills the page and starts the scroll; GameCanvas then
 * calls paintPanel each frame and forwards keys to handleKey. Both modes leave by calling
 * GameCanvas.navigate: the story with the start command once the left soft key is pressed or the
 * text has scrolled away, and the save prompt on any key.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.GameUtils;

/**
 * 故事展示面板
 * 显示游戏故事介绍和存档提示
 */
public class StoryPanel {

	public static final byte MODE_SAVE_PROMPT = 2;
    public static final byte MODE_STORY = 3;
    // 模式
    private byte mode;
    // 页索引
    private byte pageIndex;
    // 页数据
    private String[][] pageLines;
    // 字体
    private Font textFont = GameUtils.DEFAULT_FONT;
    private GameCanvas owner;
    // 滚动位置
    private int scrollY;
    // 存档图片
    private Image saveImage;
    
    /**
     * 构造函数
     */
    public StoryPanel(GameCanvas owner) {
        this.owner = owner;
        // 加载存档图片
        saveImage = GameUtils.loadImage("/images/save.png");
    }
    
    public final void setMode(byte mode) {
		this.mode = mode;
        pageIndex = 0;
        switch(this.mode) {
        	case MODE_STORY:
        		// The text starts just below the 204-pixel screen, and paintPanel moves it up 2
        		// pixels a frame.
        		scrollY = 204;
        		pageLines = new String[][] {
        			{
        		    	"T小企鹅介绍",
        		    	"海水的污染，使海里",
        		    	"的各种生物不断死",
        		    	"亡、腐烂。连遥远的",
        		    	"北极也不可避免的受",
        		    	"到了污染，食物成为",
        		    	"了十分欠缺的资源，",
        		    	"所有动物为了争抢食",
        		    	"物展开杀戮，小企鹅",
        		    	"能否在这恶劣的环境",
        		    	"中生存长大呢？"
        			}
        		};
        	default:;
        }
    }
    
    /**
     * 绘制面板
     * @param g 图形上下文
     */
    public final void paintPanel(Graphics g) {
    	switch(this.mode) {
    		case MODE_SAVE_PROMPT:
    			g.drawImage(saveImage, (176 - saveImage.getWidth()) / 2, 40, 0);
                break;
            
            case MODE_STORY:
            	GameUtils.drawLines(g,pageLines[pageIndex],0,pageLines[pageIndex].length,scrollY);
            	scrollY-=2;
            	// Ends when the bottom of the text rises above y 150. With a 16-pixel font the 11
            	// lines are 176 pixels tall, so scrollY must fall below -26, which happens after
            	// 116 frames starting from 204.
            	if(scrollY+pageLines[pageIndex].length*textFont.getHeight()<150)
            	{
            		// 滚动完毕，模拟按下左软键
            		handleKey(-21);
            	}
            	break;
    	}
    }
    
    /**
     * 处理键事件
     * @param keyCode 按键代码
     */
    public final void handleKey(int keyCode) {
		switch(this.mode) {
            case MODE_STORY:
                // Only the left soft key skips the story.
                if (keyCode == -21) {
                	owner.navigate("开始游戏");
                }
                break;
            case MODE_SAVE_PROMPT:
            	// Any key closes the save prompt.
            	owner.navigate("保存进度返回");
            	break;
		}
    }
    
}
