/*
 * MIDlet entry point: the constructor records itself in instance, creates the Screen, hands it the
 * Display, starts its thread and then calls init. destroyApp and exit clear instance, lower
 * Screen.running and notify destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class _Project extends MIDlet{
    public static _Project instance;
    public Screen engine;
    public _Project() {
        instance = this;
        engine = new Screen();
        engine.display = Display.getDisplay(this);
        new Thread(engine).start();
        engine.init();
    }
    protected void startApp() {
    }
    protected void pauseApp() {
    }
    protected void destroyApp(boolean unconditional) {
        exit();
    }
    public final void exit() {
        _Project.instance = null;
        Screen.running = false;
        notifyDestroyed();
    }
}
