/*
 * Checks the main menu and its settings, help, about and high-score screens on a game booted with
 * the splash skipped. The tests run in name order against the one booted canvas. Each test returns
 * to the main screen, and the next one moves the cursor from wherever it was left. z_ runs last
 * because it destroys the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import scores.ScoreEntry;
import scores.ScoreStore;

/**
 * The main menu and the screens it opens, from a boot whose splash screen was skipped with a key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot(true);
    }

    @Test
    public void a_aKeyOnTheSplashSkipsToTheMenuWithSoundOnAsTheSettingsShow() {
        assertEquals(MAIN_MENU, menuState());
        assertTrue(game.menu.isSoundOn());
        assertTrue(game.sound);
        // toggleIndex 0 goes with sound on; the settings test later sees 1 with sound off.
        assertEquals(0, (int) get(game.menu, "toggleIndex"));
    }

    @Test
    public void b_upAndDownWrapOverSevenEntriesAndSkipLoadWithoutASave() {
        assertEquals(0, selected());
        // DOWN from 0 lands on 2, passing over entry 1, which the test name ties to loading when
        // no save exists. UP from 0 wraps to the last entry, 6.
        press(DOWN);
        assertEquals(2, selected());
        press(UP);
        assertEquals(0, selected());
        press(UP);
        assertEquals(6, selected());
        press(DOWN);
        assertEquals(0, selected());
    }

    @Test
    public void c_settingsConfirmSetsTheSoundAndBackDiscardsTheChange() {
        open(2, SETTINGS);
        // DOWN moves the toggle and FIRE confirms it, which returns to the main menu with sound
        // off.
        press(DOWN, FIRE);
        assertEquals(MAIN_MENU, menuState());
        assertFalse(game.menu.isSoundOn());
        assertFalse(game.sound);
        open(2, SETTINGS);
        // UP then RIGHT_SOFT leaves without keeping the move, so sound stays off and toggleIndex
        // stays 1. LEFT_SOFT below confirms like FIRE.
        press(UP, RIGHT_SOFT);
        assertEquals(MAIN_MENU, menuState());
        assertFalse(game.sound);
        assertEquals(1, (int) get(game.menu, "toggleIndex"));
        open(2, SETTINGS);
        press(UP, LEFT_SOFT);
        assertTrue(game.sound);
    }

    @Test
    public void d_helpPagesWithinEachTopicAndBackClosesThePageThenHelp() {
        open(3, HELP);
        // Holds the last page index for each topic, and three DOWNs stop there without wrapping.
        // Topic 1 reaches page 2 and UP gives 1, while topic 3 has a single page and stays at 0.
        int[] lastPage = {1, 2, 1, 0};
        for (int topic = 0; topic < 4; topic++) {
            assertEquals(topic, (int) get(game.menu, "helpIndex"));
            press(FIRE);
            assertTrue(get(game.menu, "helpOpen"));
            press(DOWN, DOWN, DOWN);
            assertEquals(lastPage[topic], (int) get(game.menu, "subIndex"));
            press(UP);
            assertEquals(Math.max(0, lastPage[topic] - 1), (int) get(game.menu, "subIndex"));
            press(RIGHT_SOFT);
            assertFalse(get(game.menu, "helpOpen"));
            assertEquals(HELP, menuState());
            press(DOWN);
        }
        // Four DOWNs wrap the topic back to 0, and UP from 0 goes to 3. Leaving help resets the
        // topic to 0.
        assertEquals(0, (int) get(game.menu, "helpIndex"));
        press(UP);
        assertEquals(3, (int) get(game.menu, "helpIndex"));
        press(RIGHT_SOFT);
        assertEquals(MAIN_MENU, menuState());
        assertEquals(0, (int) get(game.menu, "helpIndex"));
    }

    @Test
    public void e_aboutShowsThePublisherAndBackReturns() {
        open(5, ABOUT);
        assertEquals(0, (int) get(game.menu, "creditsIndex"));
        press(RIGHT_SOFT);
        assertEquals(MAIN_MENU, menuState());
    }

    @Test
    public void f_highScoresListTheFiveStoredEntriesHighestFirst() {
        // Saved out of order. The screen lists them by score, 50, 45, 40, 30, 20, which gives A,
        // E, B, C, D.
        ScoreEntry[] stored = {new ScoreEntry("A", 50), new ScoreEntry("B", 40),
            new ScoreEntry("C", 30), new ScoreEntry("D", 20), new ScoreEntry("E", 45)};
        new ScoreStore().save(stored);
        open(4, SCORES);
        ScoreEntry[] shown = get(game.menu, "highScores");
        String[] names = new String[5];
        for (int i = 0; i < 5; i++) {
            names[i] = shown[i].name;
        }
        assertArrayEquals(new String[] {"A", "E", "B", "C", "D"}, names);
        press(RIGHT_SOFT);
        assertEquals(MAIN_MENU, menuState());
    }

    @Test
    public void z_exitEndsTheLoopAndDestroysTheMidlet() {
        select(6);
        press(LEFT_SOFT);
        waitFor("the MIDlet to be destroyed", () -> (Boolean) get(GameMIDlet.instance, "destroyed"));
        assertTrue(get(game, "gameEnded"));
    }

    /** Moves the cursor down to the entry, confirms it and checks the screen it opens. */
    private static void open(int entry, int screen) {
        select(entry);
        press(FIRE);
        assertEquals(screen, menuState());
    }

    static void select(int entry) {
        // At most seven DOWNs, one per entry, because the cursor wraps. If the entry is never
        // reached, for example one the menu skips, the assert fails.
        for (int i = 0; i < 7 && selected() != entry; i++) {
            press(DOWN);
        }
        assertEquals(entry, selected());
    }
}
