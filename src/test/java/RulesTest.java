/*
 * Tests the record stores, the level view's collision checks on level 1 and the GameUtils helpers
 * directly. start boots, begins a game and opens the game menu with LEFT_SOFT, then keeps the
 * game's LevelView and makes a separate Player. The collision tests move that Player, not
 * game.myPlayer, and call the view inside run. There is no fixed method order, so the save test
 * puts the level back to 1 before it ends.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import scores.ScoreEntry;
import scores.ScoreStore;
import util.GameUtils;

/**
 * The rules the game rests on: the record stores, level 1's collisions and the drawing helpers.
 * The game waits in its game menu meanwhile, so nothing else moves the level or the player.
 */
public class RulesTest extends GameHarness {
    static LevelView view;
    static Player player;

    @BeforeClass
    public static void start() throws Exception {
        boot(true);
        newGame();
        press(LEFT_SOFT);
        view = game.view;
        // Created inside run, like every use of it below.
        run(() -> player = new Player());
    }

    @Test
    public void scoreStoreStartsWithFivePlaceholdersAndSortsANewEntryIntoPlace() {
        ScoreStore store = new ScoreStore();
        // A store never written in this JVM loads five placeholder entries with score 0.
        for (ScoreEntry entry : store.load()) {
            assertEquals("空", entry.name);
            assertEquals(0, entry.score);
        }
        // Saved unsorted; load returns them highest first, with 80 moved to second place.
        int[] scores = {90, 70, 50, 30, 80};
        ScoreEntry[] entries = new ScoreEntry[5];
        for (int i = 0; i < 5; i++) {
            entries[i] = new ScoreEntry("p" + scores[i], scores[i]);
        }
        store.save(entries);
        ScoreEntry[] loaded = new ScoreStore().load();
        String[] names = new String[5];
        for (int i = 0; i < 5; i++) {
            names[i] = loaded[i].name;
        }
        assertArrayEquals(new String[] {"p90", "p80", "p70", "p50", "p30"}, names);
    }

    @Test
    public void saveStoreHasNoSaveWithoutAStoreAndReadsBackLevelThenState() throws Exception {
        RecordStore.deleteRecordStore("Irap_Info");
        assertFalse(new SaveStore().getHasSavedData());
        // Asked twice to show that the check itself does not create a save.
        assertFalse(new SaveStore().getHasSavedData());
        run(() -> {
            game.level = 2;
            game.score = 77;
            // save writes level 2 and score 77. loadInt brings back only the level, and loadState
            // then brings back the score.
            assertTrue(new SaveStore().save(game));
            game.level = 1;
            game.score = 0;
            new SaveStore().loadInt(game);
            assertEquals(2, game.level);
            assertEquals(0, game.score);
            new SaveStore().loadState(game);
            assertEquals(77, game.score);
            // Level 1 is restored so the collision tests, in whatever order they run, check level
            // 1.
            game.level = 1;
        });
        assertTrue(new SaveStore().getHasSavedData());
    }

    @Test
    public void collideSupportsOnFloorBlocksSpringsPillarsAndAClosedSmashBoard() {
        run(() -> {
            view.scrollX = 0;
            // false with y moved to a surface means the player is held, as on the floor at 155 or
            // a block top at 76. true means nothing holds the player, as at (30, 100).
            assertFalse(collideAt(30, 160));
            assertEquals(155, player.y);
            assertTrue(collideAt(30, 100));
            assertFalse(collideAt(30, 72));
            assertEquals(76, player.y);
            assertFalse(collideAt(120, 50));
            assertEquals(50, player.y);
            // At x 95 the player lands at 152 and is thrown up: state JUMP with vertical speed
            // -21.
            assertFalse(collideAt(95, 155));
            assertEquals(152, player.y);
            assertEquals(Player.STATE_JUMP, player.state);
            assertEquals(-21, player.verticalSpeed);
            view.scrollX = 520;
            // At x 550, over the pit PlayTest falls into, nothing holds the player and x is moved
            // to 547.
            assertTrue(collideAt(550, 160));
            assertEquals(547, player.x);
            view.scrollX = 1000;
            set(view, "smashPos", (byte) 12);
            assertTrue(collideAt(1110, 100));
            set(view, "smashPos", (byte) 0);
            assertFalse(collideAt(1110, 100));
            assertEquals(106, player.y);
        });
    }

    @Test
    public void checkHeadBumpStopsAHeadUnderABlockAndOnlyIceHurts() {
        run(() -> {
            player.resetState();
            player.cooldown = 0;
            // At x 0 the head bump stops the player at y 113 without harm. At x 50 it costs a
            // life, and the repeat at 50 costs none because the cooldown from the first hit
            // carries over.
            assertTrue(landingAt(0, 100, Player.DIR_RIGHT));
            assertEquals(113, player.y);
            assertEquals(3, player.lives);
            assertTrue(landingAt(50, 100, Player.DIR_RIGHT));
            assertEquals(2, player.lives);
            assertTrue(landingAt(50, 100, Player.DIR_RIGHT));
            assertEquals(2, player.lives);
            // Direction 0 and a player standing at (30, 155) both report no bump.
            assertFalse(landingAt(0, 100, 0));
            assertFalse(landingAt(30, 155, Player.DIR_RIGHT));
        });
    }

    @Test
    public void onlyAPillarsSidesBlockThePath() {
        run(() -> {
            view.scrollX = 940;
            // A right-facing player is blocked at x 958 and a left-facing one at 1000. Positions
            // 950 and 1010, and y 50 above the pillar, are clear.
            assertFalse(clearAt(958, 155, Player.DIR_RIGHT));
            assertTrue(clearAt(950, 155, Player.DIR_RIGHT));
            assertFalse(clearAt(1000, 155, Player.DIR_LEFT));
            assertTrue(clearAt(1010, 155, Player.DIR_LEFT));
            assertTrue(clearAt(958, 50, Player.DIR_RIGHT));
        });
    }

    @Test
    public void rectanglesTouchingAtAnEdgeOverlap() {
        // Edges count: a 10-wide rectangle at (0, 0) and one starting at (10, 10) share a corner
        // and overlap, while a 1 px gap at 11 does not.
        assertTrue(GameUtils.rectsOverlap(0, 0, 10, 10, 10, 10, 5, 5));
        assertFalse(GameUtils.rectsOverlap(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(GameUtils.rectsOverlap(0, 0, 10, 10, 0, 11, 5, 5));
    }

    @Test
    public void randomIntCoversBothBoundsAndNothingOutside() {
        int min = 99, max = -99;
        // Both bounds are inclusive. 2000 draws from 3..5 make it practically impossible for a
        // correct run to miss either bound.
        for (int i = 0; i < 2000; i++) {
            int value = GameUtils.randomInt(3, 5);
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        assertEquals(3, min);
        assertEquals(5, max);
        // Equal bounds return that bound.
        assertEquals(0, GameUtils.randomInt(0, 0));
    }

    @Test
    public void drawLinesCentresMarkedLinesAloneAndAlignsTheRestOnTheWidest() {
        // The T prefix marks a line to centre on its own, drawn without the T. The other lines
        // share the left edge that centres the widest one.
        String[] lines = {"T标题", "ab", "abcdef"};
        Image drawn = Image.createImage(176, 60);
        GameUtils.drawLines(drawn.getGraphics(), lines, 0, 9, 4);
        Image expected = Image.createImage(176, 60);
        Graphics g = expected.getGraphics();
        g.setColor(GameUtils.YELLOW);
        g.setFont(GameUtils.DEFAULT_FONT);
        int height = GameUtils.DEFAULT_FONT.getHeight();
        // left = (176 - width of "abcdef") / 2. Each line goes one font height below the last,
        // starting at y 4.
        int left = (176 - GameUtils.DEFAULT_FONT.stringWidth("abcdef")) / 2;
        g.drawString("标题", (176 - GameUtils.DEFAULT_FONT.stringWidth("标题")) / 2, 4, 0);
        g.drawString("ab", left, 4 + height, 0);
        g.drawString("abcdef", left, 4 + 2 * height, 0);
        assertArrayEquals(pixels(expected), pixels(drawn));
    }

    private static int[] pixels(Image image) {
        // getRGB with a scan length equal to the width fills the array row by row, so equal arrays
        // mean equal images.
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    /**
     * resetState runs first, so each check starts from a fresh player at the given spot.
     */
    private static void put(int x, int y, int direction) {
        player.resetState();
        player.x = x;
        player.y = y;
        player.direction = direction;
    }

    private static boolean collideAt(int x, int y) {
        put(x, y, Player.DIR_RIGHT);
        return view.collide(player);
    }

    private static boolean landingAt(int x, int y, int direction) {
        // lives and cooldown are kept across put's reset, so a hit in one call affects the next.
        int lives = player.lives, cooldown = player.cooldown;
        put(x, y, direction);
        player.lives = lives;
        player.cooldown = cooldown;
        return view.checkHeadBump(player);
    }

    private static boolean clearAt(int x, int y, int direction) {
        put(x, y, direction);
        return view.isPathClear(player);
    }
}
