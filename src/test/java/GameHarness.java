/*
 * Shared helpers for the game tests. boot starts the emulator headless, waits until GameMIDlet's
 * canvas reaches the main menu and keeps that canvas in game, which every other helper acts on.
 * Key presses and field changes go through run, which queues them on the display's event thread
 * and blocks until they finish, so they fall between frames of the game loop. waitFor, frames and
 * the reflective readers run on the test thread and poll. get and set reach private fields by
 * name, which ties the tests to those names.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Boots GameMIDlet in the emulator, once per JVM (Surefire forks one per test class), and drives it
 * as the handset does: every key and every change a test makes runs on the emulator's event thread,
 * between two frames of the game loop.
 */
public abstract class GameHarness {
    static final int LEFT_SOFT = -21, RIGHT_SOFT = -22;
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * These are values of the menu's state field as menuState reads it. boot's loop also sees
     * other values, such as screen 1, where skipSplash presses FIRE.
     */
    static final int MAIN_MENU = 2, SETTINGS = 3, HELP = 4, GAME_MENU = 5, SCORES = 6, ABOUT = 7;

    /**
     * Set once by boot and shared by every test in the JVM, so each test starts from where the
     * last one left the game.
     */
    static GameCanvas game;
    /** The menu screens seen from boot until the main menu, each once. */
    static final List<Integer> bootScreens = new ArrayList<>();

    static void boot(boolean skipSplash) throws Exception {
        // The arguments ask for record stores kept in memory and load the MIDlet with the system
        // class loader. The test classes therefore see the same GameMIDlet.instance and game
        // classes as the emulator.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        waitFor("the canvas", () -> GameMIDlet.instance != null && current() instanceof GameCanvas);
        game = (GameCanvas) current();
        long end = System.currentTimeMillis() + 30000;
        while (menuState() != MAIN_MENU && System.currentTimeMillis() < end) {
            int screen = menuState();
            // A screen is added only when it differs from the last one added, so a screen seen
            // over many polls is listed once; the main menu is added after the loop.
            if (bootScreens.isEmpty() || bootScreens.get(bootScreens.size() - 1) != screen) {
                bootScreens.add(screen);
            }
            if (skipSplash && screen == 1) {
                press(FIRE);
            }
            Thread.sleep(10);
        }
        // If the 30 s ran out, this records whatever screen is showing, and the waitFor below
        // gives it another 30 s before failing.
        bootScreens.add(menuState());
        waitFor("the main menu", () -> menuState() == MAIN_MENU);
    }

    static Displayable current() {
        return Display.getDisplay(GameMIDlet.instance).getCurrent();
    }

    /** Runs the action on the event thread, as the emulator runs key events and paints. */
    static void run(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the lambda hand a failure back to the test thread, where it is
        // rethrown as an AssertionError. An assertion inside the action therefore fails the test.
        Throwable[] error = new Throwable[1];
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                error[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // The 10 s wait also fails if run is called from inside another run action, because
            // the queued action cannot start while the event thread is blocked here.
            assertTrue("event thread stuck", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
    }

    static void press(int... keys) {
        for (int key : keys) {
            // Each key is its own event-thread action, so game frames can run between the keys of
            // one call. Within one action the key goes down and up again.
            run(() -> {
                game.keyPressed(key);
                game.keyReleased(key);
            });
        }
    }

    static void hold(int key) {
        // hold and release are separate actions, so the key stays down across frames until release
        // is called.
        run(() -> game.keyPressed(key));
    }

    static void release(int key) {
        run(() -> game.keyReleased(key));
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // The condition is read on the test thread every 5 ms, while the loop may be changing the
        // state it reads.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    /** Waits at least n frames of the game loop (100 ms each at most speed). */
    static void frames(int n) {
        // For example, frames(3) sleeps 350 ms: 100 ms per frame plus 50 ms of margin.
        sleep(100L * n + 50);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The menu cursor blinks on every paint, so a changing frame shows that the loop paints. */
    static void assertMenuPaints() {
        int before = get(game.menu, "cursorFrame");
        // before is captured once, so any change of the frame counter within 30 s passes.
        waitFor("a repaint", () -> (Integer) get(game.menu, "cursorFrame") != before);
    }

    static int menuState() {
        return (Integer) get(game.menu, "state");
    }

    static int selected() {
        return (Integer) get(game.menu, "selectedIndex");
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            // The cast is unchecked, so a wrong type surfaces as a ClassCastException where the
            // caller uses the value. int fields come back as Integer for unboxing.
            return (T) field(owner.getClass(), name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        // The search starts at the runtime class and walks up, so a field declared in a subclass
        // hides one of the same name higher up.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** From anywhere, back to the main menu and into a new game, past the story or banner. */
    static void newGame() {
        // navigate runs on the event thread. FIRE then confirms the entry the main menu has
        // selected, which the tests expect to start a new game.
        run(() -> game.navigate("主菜单"));
        press(FIRE);
        waitFor("level loading", () -> game.state == GameCanvas.STATE_PREFACE
            || game.state == GameCanvas.STATE_LEVEL_NAME);
        // The story appears only on some level loads and needs LEFT_SOFT to pass it. The
        // level-name banner gives way to play by itself.
        if (game.state == GameCanvas.STATE_PREFACE) {
            press(LEFT_SOFT);
        }
        waitFor("play", () -> game.state == GameCanvas.STATE_RUNNING);
    }

    /** Clears the level's enemies and puts the player at rest at (x, y), the view 30 px left of it. */
    static void placePlayer(int x, int y) {
        run(() -> {
            game.enemies.reset();
            game.myPlayer.resetState();
            game.myPlayer.x = x;
            game.myPlayer.y = y;
            // A cooldown of zero lets the next enemy contact count at once.
            game.myPlayer.cooldown = 0;
            // The view is clamped to 0..2288: x 30 gives 0, x 1400 gives 1370, and x 2400 gives
            // 2288 instead of 2370.
            game.view.scrollX = Math.max(0, Math.min(2288, x - 30));
        });
    }
}
