/*
 * Creates the game canvas, shows it on this MIDlet's Display and runs its loop on a new thread;
 * the MIDlet destroys itself when runLoop returns true. instance gives static access to the
 * running MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

    private GameCanvas gameCanvas;
    public static GameMIDlet instance;

    public GameMIDlet() {
        instance = this;
        gameCanvas = new GameCanvas();
        gameCanvas.display = Display.getDisplay(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
        startThread();
    }

    public void startThread() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public void run() {
        if (gameCanvas.runLoop()) {
            notifyDestroyed();
        }
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
