/*
 * Drives level 1 through the keys and direct field changes. Each test starts a new game in
 * @Before, places the player with placePlayer and waits on game state with waitFor. The tests
 * share one boot and run in name order, so saves made by earlier tests stay in the record store,
 * and z_, which destroys the MIDlet, comes last. Fields the loop changes are set and read inside
 * run wherever they must be seen together.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play on level 1, each test from a new game: the player, enemies, fish, lives and the game menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends GameHarness {
    /**
     * Number and pound keys use their character codes: 4 and 6 walk, 2 jumps straight up, 1 and 3
     * jump diagonally, and # saves.
     */
    static final int KEY_1 = '1', KEY_2 = '2', KEY_3 = '3', KEY_4 = '4', KEY_6 = '6', POUND = '#';

    @BeforeClass
    public static void start() throws Exception {
        boot(true);
    }

    @Before
    public void play() {
        newGame();
    }

    @Test
    public void walkingMovesThePlayerAndScrollsTheViewWithinTheLevel() {
        placePlayer(30, 155);
        hold(KEY_4);
        // Walking left stops at x 0, and two more frames held there move neither the player nor
        // the view past 0.
        waitFor("the left edge", () -> game.myPlayer.x == 0);
        frames(2);
        release(KEY_4);
        assertEquals(0, game.myPlayer.x);
        assertEquals(0, game.view.scrollX);
        hold(RIGHT);
        waitFor("walking right", () -> game.myPlayer.x >= 60);
        release(RIGHT);
        assertEquals(Player.STATE_STAND, game.myPlayer.state);
        int lead = game.myPlayer.x - game.view.scrollX;
        // After walking right, the player stands 20 to 30 px right of the view's left edge.
        assertTrue(lead >= 20 && lead <= 30);
        placePlayer(2400, 155);
        hold(KEY_6);
        waitFor("the right end", () -> game.myPlayer.x == 2432);
        frames(2);
        release(KEY_6);
        assertEquals(2432, game.myPlayer.x);
        // At the right end, x stops at 2432 and the view at 2464 - 176, the same 2288 that
        // placePlayer clamps to.
        assertEquals(2464 - 176, game.view.scrollX);
        run(() -> {
            // Switching to level 2 and loading its images checks that the view follows the player
            // the same way there.
            game.level = 2;
            game.view.loadImages();
        });
        placePlayer(1300, 155);
        hold(RIGHT);
        waitFor("walking right in world 2", () -> game.myPlayer.x >= 1400);
        release(RIGHT);
        lead = game.myPlayer.x - game.view.scrollX;
        assertTrue("lead " + lead, lead >= 20 && lead <= 30);
    }

    @Test
    public void jumpsRiseAndLandOnABlockAndDiagonalJumpsDrift() {
        // At (1430, 113) the player stands on a block. A straight jump rises above y 70 and lands
        // back at the same x and y.
        placePlayer(1430, 113);
        press(KEY_2);
        assertEquals(Player.STATE_JUMP, game.myPlayer.state);
        waitFor("the rise", () -> game.myPlayer.y < 70);
        waitFor("the landing", () -> game.myPlayer.state == Player.STATE_STAND);
        assertEquals(113, game.myPlayer.y);
        assertEquals(1430, game.myPlayer.x);
        press(UP);
        waitFor("the rise", () -> game.myPlayer.y < 70);
        waitFor("the landing", () -> game.myPlayer.state == Player.STATE_STAND);
        assertEquals(113, game.myPlayer.y);
        // KEY_3 drifts right by more than 30 px before landing, and KEY_1 then drifts left by more
        // than 30 px from there.
        press(KEY_3);
        waitFor("the landing", () -> game.myPlayer.state == Player.STATE_STAND);
        assertTrue(game.myPlayer.x > 1460);
        int x = game.myPlayer.x;
        press(KEY_1);
        waitFor("the landing", () -> game.myPlayer.state == Player.STATE_STAND);
        assertTrue(game.myPlayer.x < x - 30);
    }

    @Test
    public void aPillarStopsWalking() {
        placePlayer(940, 155);
        hold(RIGHT);
        // Walking right stops at x 958, and three more frames held show the pillar keeps the
        // player there.
        waitFor("the pillar", () -> game.myPlayer.x == 958);
        frames(3);
        release(RIGHT);
        assertEquals(958, game.myPlayer.x);
    }

    @Test
    public void stompsCostAnEnemyHealthAndTheLastOneScoresAndExplodes() {
        placePlayer(1200, 155);
        Enemy enemy = addEnemy(155, Enemy.KIND_FOUR, 1300);
        enemy.health = 2;
        // Health 2 needs two stomps. The first takes it to 1 and leaves the player jumping; the
        // bounce lands on the enemy again for the second, which scores 30 and deactivates it.
        stomp(enemy);
        waitFor("the stomp", () -> enemy.health == 1);
        assertTrue(enemy.active);
        assertEquals(Player.STATE_JUMP, game.myPlayer.state);
        assertEquals(0, game.score);
        waitFor("the bounce to stomp again", () -> game.score == 30);
        assertFalse(enemy.active);
        run(() -> {
            // Read on the event thread because the loop adds effects; the newest effect must be
            // the explosion.
            HitEffect last = (HitEffect) game.effects.get(game.effects.size() - 1);
            assertEquals(HitEffect.KIND_EXPLODE, last.state);
        });
        assertEquals(GameCanvas.STATE_RUNNING, game.state);
    }

    @Test
    public void sideContactCostsThePlayerHealthOncePerCooldown() {
        placePlayer(1285, 155);
        Enemy enemy = addEnemy(155, Enemy.KIND_FOUR, 1300);
        // Placed 15 px left of the enemy, the player loses one of three lives and ends up facing
        // left.
        waitFor("the hit", () -> game.myPlayer.lives == 2);
        assertEquals(Player.DIR_LEFT, game.myPlayer.direction);
        // Three more frames in contact take nothing more, because the cooldown from the first hit
        // is still running.
        frames(3);
        assertEquals(2, game.myPlayer.lives);
        assertTrue(enemy.active);
    }

    @Test
    public void aKindOneEnemyFiresABulletThatHurts() {
        placePlayer(470, 155);
        Enemy enemy = addEnemy(155, Enemy.KIND_ONE, 500);
        run(() -> enemy.frame = 31);
        waitFor("the hit", () -> game.myPlayer.lives == 2);
        // The bullet that hits the player must also be removed from the list.
        waitFor("the bullet gone", () -> game.bullets.size() == 0);
        assertTrue(enemy.active);
    }

    @Test
    public void fishScoreTenAndFiveBelowFullHealthGiveOneBack() {
        placePlayer(1300, 155);
        int fish = game.fallingObjects.size();
        run(() -> {
            game.myPlayer.lives = 2;
            for (int i = 0; i < 5; i++) {
                // Five fish fall onto the player, and 5 × 10 gives 50. The fifth fish, eaten below
                // full health, restores a life (2 to 3) and resets fishCount to 0.
                game.fallingObjects.addBlock(1300, 150, FallingObject.TYPE_FISH);
            }
        });
        waitFor("the fish eaten", () -> game.score == 50);
        assertEquals(3, game.myPlayer.lives);
        assertEquals(0, Player.fishCount);
        // A sixth fish at full health still scores 10 but leaves fishCount at 0.
        run(() -> game.fallingObjects.addBlock(1300, 150, FallingObject.TYPE_FISH));
        waitFor("the fish eaten", () -> game.score == 60);
        assertEquals(0, Player.fishCount);
        // Eaten fish leave the list, which returns to its size from before the test.
        waitFor("the fish removed", () -> game.fallingObjects.size() == fish);
    }

    @Test
    public void aSpikePitOrNoHealthLeftCostsALifeThenRespawns() {
        placePlayer(550, 155);
        // Over the pit at x 550 the player falls, the state turns to FAIL and player_life drops to
        // 2.
        waitFor("the fall", () -> game.state == GameCanvas.STATE_FAIL);
        assertEquals(2, game.player_life);
        waitFor("respawn", () -> game.state == GameCanvas.STATE_RUNNING);
        // The first respawn puts the player back at x 30 with the view at 0.
        assertEquals(30, game.myPlayer.x);
        assertEquals(0, game.view.scrollX);
        assertTrue(game.myPlayer.active);
        placePlayer(1400, 155);
        frames(1);
        // With health 1, contact with the enemy 15 px away empties it, which also costs a life.
        run(() -> game.myPlayer.lives = 1);
        addEnemy(155, Enemy.KIND_FOUR, 1415);
        waitFor("the fall", () -> game.state == GameCanvas.STATE_FAIL);
        assertEquals(1, game.player_life);
        waitFor("respawn", () -> game.state == GameCanvas.STATE_RUNNING);
        // This time the player returns to 1300, not 30, with the view 30 px left of it and health
        // refilled to 3.
        assertEquals(1300, game.myPlayer.x);
        assertEquals(1270, game.view.scrollX);
        assertEquals(3, game.myPlayer.lives);
    }

    @Test
    public void poundSavesAndShowsThePromptUntilAKey() throws Exception {
        // The store is deleted first, so the assertions below depend on this save alone.
        RecordStore.deleteRecordStore("Irap_Info");
        assertFalse(new SaveStore().getHasSavedData());
        press(POUND);
        // The prompt state holds the game until any key, here KEY_6, resumes it.
        assertEquals(GameCanvas.STATE_SAVE_PROMPT, game.state);
        assertTrue(new SaveStore().getHasSavedData());
        press(KEY_6);
        assertEquals(GameCanvas.STATE_RUNNING, game.state);
    }

    @Test
    public void loadingRestoresTheSavedGame() {
        placePlayer(1400, 155);
        // The setup and the pound press share one event-thread action, so no frame runs between
        // them and the save holds exactly these values.
        run(() -> {
            game.score = 1234;
            game.player_life = 2;
            game.myPlayer.lives = 2;
            game.enemies.addItem(new Enemy(155, Enemy.KIND_FOUR, 2000, 2100));
            game.effects.addDamage(1400, 120);
            game.keyPressed(POUND);
        });
        int fish = game.fallingObjects.size();
        press(KEY_6);
        // A new game resets the score to 0, so the values checked after loading can only come from
        // the save.
        newGame();
        assertEquals(0, game.score);
        run(() -> game.navigate("主菜单"));
        // With a save stored, DOWN now stops on entry 1, which MenuTest saw skipped.
        press(DOWN);
        assertEquals(1, selected());
        press(FIRE);
        waitFor("the saved game", () -> game.state != GameCanvas.STATE_LOADING);
        assertEquals(GameCanvas.STATE_RUNNING, game.state);
        // Read inside run so every value comes from the same moment between frames. The view at
        // 1370 is 30 px left of the saved x.
        run(() -> {
            assertEquals(1, game.level);
            assertEquals(2, game.player_life);
            assertEquals(1234, game.score);
            assertEquals(1400, game.myPlayer.x);
            assertEquals(2, game.myPlayer.lives);
            assertEquals(1370, game.view.scrollX);
            assertEquals(1, game.enemies.size());
            assertEquals(2100, ((Enemy) game.enemies.get(0)).maxX);
            assertEquals(1, game.effects.size());
            assertEquals(fish, game.fallingObjects.size());
        });
    }

    @Test
    public void theGameMenuContinuesSavesAndOpensSettingsHelpAndTheMainMenu() {
        // LEFT_SOFT in play opens the game menu, whose entry 0 resumes play on FIRE.
        press(LEFT_SOFT);
        assertEquals(GAME_MENU, menuState());
        press(FIRE);
        assertEquals(GameCanvas.STATE_RUNNING, game.state);
        // Entry 1 saves and shows the prompt, and dismissing it returns to the game menu with the
        // cursor back on 0.
        press(LEFT_SOFT, DOWN, FIRE);
        assertEquals(GameCanvas.STATE_SAVE_PROMPT, game.state);
        press(KEY_6);
        assertEquals(GAME_MENU, menuState());
        assertEquals(0, selected());
        press(DOWN);
        assertEquals(2, selected());
        press(FIRE);
        assertEquals(SETTINGS, menuState());
        // Back from settings keeps the cursor on 2, so DOWN and FIRE open help at 3. Back again,
        // entry 4 leads to the main menu, where DOWN lands on 1 because a save now exists.
        press(RIGHT_SOFT, DOWN, FIRE);
        assertEquals(HELP, menuState());
        press(RIGHT_SOFT);
        assertEquals(GAME_MENU, menuState());
        press(DOWN, FIRE);
        assertEquals(MAIN_MENU, menuState());
        press(DOWN);
        assertEquals(1, selected());
    }

    @Test
    public void hidingAndShowingDuringPlayOpensTheGameMenu() {
        // Making another Displayable current hides the canvas. Showing it again during play must
        // open the game menu, set the state to STATE_LOGO and keep the loop painting.
        run(() -> game.display.setCurrent(new Form("call")));
        waitFor("hidden", () -> !(Boolean) get(game, "visible"));
        run(() -> game.display.setCurrent(game));
        waitFor("the game menu", () -> menuState() == GAME_MENU);
        assertEquals(GameCanvas.STATE_LOGO, game.state);
        assertMenuPaints();
    }

    @Test
    public void z_exitFromTheGameMenuEndsTheLoopAndDestroysTheMidlet() {
        // UP from entry 0 wraps to the game menu's last entry, which exits.
        press(LEFT_SOFT, UP, FIRE);
        waitFor("the MIDlet to be destroyed", () -> (Boolean) get(GameMIDlet.instance, "destroyed"));
    }

    private static Enemy addEnemy(int y, int kind, int x) {
        // x is passed as both ends of the enemy's range; the upper end becomes maxX, as the
        // loading test shows.
        Enemy enemy = new Enemy(y, kind, x, x);
        run(() -> game.enemies.addItem(enemy));
        return enemy;
    }

    /** Puts the player just over the enemy's head, falling. */
    private static void stomp(Enemy enemy) {
        run(() -> {
            // The player's y goes 5 px below the enemy's top (enemy.y - enemy.height). The jump
            // state with vertical speed 2 makes this a fall onto the enemy.
            game.myPlayer.x = enemy.x;
            game.myPlayer.y = enemy.y - enemy.height + 5;
            game.myPlayer.state = Player.STATE_JUMP;
            game.myPlayer.verticalSpeed = 2;
        });
    }
}
