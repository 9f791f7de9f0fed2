/*
 * Static helpers for a fixed 176 by 204 screen: image loading, rectangle overlap, centred text,
 * clipped and mirrored image drawing, record store closing and bounded random numbers. The image
 * drawing helpers reset the clip to the full screen when done, so later drawing is unclipped.
 */
package util;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameUtils {

    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 204;
    public static final Font DEFAULT_FONT = Font.getDefaultFont();
    public static final byte NEW_CODE = (byte) 0xEB;
    public static final byte DO_CODE = (byte) 0xEA;
    public static final int YELLOW = 0xFFFF00;
    public static final int WHITE = 0xFFFFFF;
    private static final Random random = new Random();
    public static final String[] infos = {
        "发行商：示例互动", "娱乐有限公司",
        "公司网址：手机访问", "wap.publisher.example",
        "客服电话：", "000-00000000",
        "客服邮箱：", "service@publisher.example"
    };

    private GameUtils() {
    }

    /**
     * Returns null when creation fails, so callers must check before drawing.
     */
    public static Image loadImage(String path) {
        Image sprite = null;
        try {
            sprite = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("path" + path);
            sprite = null;
        }
        return sprite;
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as overlapping: x1 0, w1 10 and x2
     * 10 pass the horizontal test because 0 + 10 >= 10.
     */
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return ((x1 + w1 >= x2) &&
                (x1 <= x2 + w2) &&
                (y1 + h1 >= y2) &&
                (y1 <= y2 + h2));
    }

    // Lines containing "T" are centred on their own with the first character removed
    public static final void drawLines(Graphics g, String[] lines, int rStart, int rEnd, int y0) {
        // Lines without T share this left edge, so they line up as one block centred on the widest
        // of them; with no such lines the width is 0 and x is 88.
        int x = (SCREEN_WIDTH - maxWidth(lines, rStart, rEnd, DEFAULT_FONT)) / 2;
        int lineHeight = DEFAULT_FONT.getHeight();
        g.setColor(YELLOW);
        g.setFont(DEFAULT_FONT);
        for (int i = rStart, row = 0; i < rEnd && i < lines.length; ++i, ++row) {
            int index = lines[i].indexOf("T");
            if (index != -1) {
                String temp = lines[i].substring(1, lines[i].length());
                g.drawString(temp, (SCREEN_WIDTH - DEFAULT_FONT.stringWidth(temp)) / 2, y0 + row * lineHeight, 0);
            } else {
                g.drawString(lines[i], x, y0 + row * lineHeight, 0);
            }
        }
    }

    private static final int maxWidth(String[] lines, int rStart, int rEnd, Font font) {
        int width = 0;
        for (int i = rStart; i < rEnd && i < lines.length; ++i) {
            int index = lines[i].indexOf("T");
            if (index == -1) {
                if (width < font.stringWidth(lines[i])) {
                    width = font.stringWidth(lines[i]);
                }
            }
        }
        return width;
    }

    public static final void drawClippedImage(Graphics g, Image image, int dstX, int dstY, int srcX, int srcY, int width, int height) {
        g.setClip(dstX, dstY, width, height);
        // Shifting the image by the source offset puts the region at (srcX, srcY) at (dstX, dstY),
        // and the clip hides the rest.
        g.drawImage(image, dstX - srcX, dstY - srcY, 0);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    // Draws the source region column by column, mirrored horizontally
    public static final void drawMirroredImage(Graphics g, Image image, int dstX, int dstY, int srcX, int srcY, int width, int height) {
        for (int i = 0; i < width; ++i) {
            g.setClip(dstX + i, dstY, 1, height);
            // Each one-pixel clip at column i shows source column srcX + width - 1 - i; with width
            // 3, destination column 0 shows srcX + 2 and column 2 shows srcX.
            g.drawImage(image, dstX + i - srcX - width + i + 1, dstY - srcY, 0);
        }
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Closes a store that a failed read or write left open. A null store is skipped, and a close
     * that fails is dropped.
     */
    public static final void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public static final int randomInt(int a, int b) {
        // The remainder lies within plus or minus (b - a), so its absolute value plus a falls from
        // a to b; a 1 and b 6 give results from 1 to 6.
        return  (a + Math.abs(random.nextInt() % (b - a + 1)));
    }
}
