/*
 * Follows one game from boot without skipping the splash. The tests run in name order on shared
 * state, so the level, score and high-score table each test finds come from the tests before it.
 * After the boot screens it starts level 1, clears levels by stomping a planted last enemy and
 * ends the game after level 3. It then enters names for high scores and checks each time that the
 * canvas returns and paints the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.TextBox;

import scores.ScoreEntry;
import scores.ScoreStore;

/**
 * One game from boot: logo screens, the first new game with its story, and the level banners.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot(false);
    }

    @Test
    public void a_logoScreensRunOutIntoTheMainMenuWithMusicOn() {
        // Screens as boot recorded them, each consecutive run listed once: 8, 10, 9, then 1, then
        // the main menu.
        assertEquals(Arrays.asList(8, 10, 9, 1, MAIN_MENU), bootScreens);
        assertEquals(GameCanvas.STATE_LOGO, game.state);
        assertEquals(0, selected());
        assertTrue(game.menu.isSoundOn());
    }

    @Test
    public void b_confirmLoadsLevelOneThenTheStoryThenTheBannerThenPlay() {
        // LEFT_SOFT confirms entry 0 like FIRE and starts loading level 1.
        press(LEFT_SOFT);
        assertEquals(GameCanvas.STATE_LOADING, game.state);
        assertEquals(1, game.level);
        waitFor("the story", () -> game.state != GameCanvas.STATE_LOADING);
        assertEquals(GameCanvas.STATE_PREFACE, game.state);
        // Level 1 holds 20 enemies and 22 falling objects, and the player starts at x 30 with the
        // view at 0.
        assertEquals(20, game.enemies.size());
        assertEquals(22, game.fallingObjects.size());
        assertTrue(((Sprite[]) get(game.fallingObjects, "blocks"))[0].active);
        assertEquals(30, game.myPlayer.x);
        assertEquals(0, game.view.scrollX);
        // The story stays through three frames, and only a key moves on to the banner, which then
        // gives way to play by itself.
        frames(3);
        assertEquals(GameCanvas.STATE_PREFACE, game.state);
        press(LEFT_SOFT);
        assertEquals(GameCanvas.STATE_LEVEL_NAME, game.state);
        waitFor("play", () -> game.state == GameCanvas.STATE_RUNNING);
    }

    @Test
    public void c_beatingTheLastEnemyShowsSuccessThenTheNextLevelsBanner() {
        killLastEnemy();
        // 2040 is the 2000 level bonus plus the stomp. The next level then loads with the banner
        // but no story.
        waitFor("the bonus", () -> game.score == 2000 + 40);
        assertEquals(GameCanvas.STATE_SUCCESS, game.state);
        waitFor("level 2", () -> game.state == GameCanvas.STATE_LOADING);
        assertEquals(2, game.level);
        waitFor("the banner", () -> game.state != GameCanvas.STATE_LOADING);
        assertEquals(GameCanvas.STATE_LEVEL_NAME, game.state);
        waitFor("play", () -> game.state == GameCanvas.STATE_RUNNING);
        assertEquals(20, game.enemies.size());
    }

    @Test
    public void d_afterLevelThreeTheGameIsOverAndAsksForAName() {
        // Forcing level 3 makes the next win the last one.
        run(() -> game.level = 3);
        killLastEnemy();
        waitFor("game over", () -> game.state == GameCanvas.STATE_OVER);
        waitFor("the name entry", () -> current() != game);
        // Name entry replaces the canvas as the current Displayable.
        assertEquals(12, game.state);
    }

    @Test
    public void e_okStoresTheNameInItsPlaceAndTheMenuPaintsAgain() {
        typeName("Tux", true);
        ScoreEntry[] table = new ScoreStore().load();
        assertEquals("Tux", table[0].name);
        // 4080 is the 2040 from level 1 plus another 2040 for this win; the other four places keep
        // score 0.
        assertEquals(4080, table[0].score);
        assertEquals(0, table[1].score);
        assertMenuPaints();
    }

    @Test
    public void f_cancelStoresNothingAndAnEmptyNameStoresThePlaceholder() {
        loseLastLifeWithScore(500);
        waitFor("the name entry", () -> current() != game);
        typeName("Bob", false);
        // Cancel leaves second place at 0.
        assertEquals(0, new ScoreStore().load()[1].score);
        assertMenuPaints();
        loseLastLifeWithScore(600);
        waitFor("the name entry", () -> current() != game);
        // An empty name is stored as the placeholder name, with 600 placed second behind 4080.
        typeName("", true);
        ScoreEntry[] table = new ScoreStore().load();
        assertEquals("无名氏", table[1].name);
        assertEquals(600, table[1].score);
    }

    @Test
    public void g_aScoreNotAboveTheFifthGoesStraightToTheMainMenu() {
        // With 4080, 600 and three zeros stored, a score of 0 is not above fifth place. No name is
        // asked and the canvas stays current.
        loseLastLifeWithScore(0);
        waitFor("game over", () -> game.state == GameCanvas.STATE_SCOREINPUT);
        waitFor("the main menu", () -> game.state == GameCanvas.STATE_LOGO);
        assertEquals(MAIN_MENU, menuState());
        assertEquals(game, current());
    }

    private static void typeName(String name, boolean ok) {
        waitFor("the canvas to hide", () -> !(Boolean) get(game, "visible"));
        sleep(2000); // the player types
        run(() -> {
            // The TextBox and the commands are read from the canvas's fields, and commandAction is
            // called on the event thread with the one chosen.
            TextBox box = get(game, "nameInput");
            box.setString(name);
            game.commandAction(get(game, ok ? "okCommand" : "cancelCommand"), box);
        });
        waitFor("the canvas", () -> current() == game);
        assertEquals(MAIN_MENU, menuState());
    }

    private static void loseLastLifeWithScore(int score) {
        newGame();
        placePlayer(550, 155);
        // The score and the single remaining life are set in one action while the player falls
        // into the pit at 550, so losing that life ends the game.
        run(() -> {
            game.score = score;
            game.player_life = 1;
        });
    }

    /** Stomps the enemy that guards the end of the level, with one health left. */
    private static void killLastEnemy() {
        run(() -> {
            game.enemies.reset();
            // Kind 5 with range 2300 to 2431 and health 1, so one stomp finishes it; the stomp
            // setup matches PlayTest's.
            Enemy last = new Enemy(155, 5, 2300, 2431);
            last.health = 1;
            game.enemies.addItem(last);
            game.myPlayer.x = last.x;
            game.myPlayer.y = last.y - last.height + 5;
            game.myPlayer.state = Player.STATE_JUMP;
            game.myPlayer.verticalSpeed = 2;
            game.view.scrollX = Math.min(2288, last.x - 30);
        });
        // Returns once the stomp has moved the game out of STATE_RUNNING.
        waitFor("the stomp", () -> game.state != GameCanvas.STATE_RUNNING);
    }
}
