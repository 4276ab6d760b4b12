import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the MIDlet headless in MicroEmulator, as a phone runs it, and reaches its objects by reflection. */
public final class Game {
    /**
     * One MIDlet per JVM, shared by every test. State carries over from test to test.
     */
    private static Object midlet;

    private Game() {
    }

    /** Starts the MIDlet once for this JVM and waits until the title of its first screen is painted. */
    public static synchronized Object start() {
        if (midlet == null) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // Record stores are kept in memory and die with the JVM. 320 x 240 matches
                    // Screen's default size.
                    Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "320", "240", "--appclasspath", System.getProperty("game.classes", "target/classes"), "_Project"});
                }
            });
            // A daemon thread, so the JVM can exit when the tests end.
            thread.setDaemon(true);
            thread.start();
            long end = System.currentTimeMillis() + 20000;
            // Waits for engine.game, which Screen.init creates.
            while (MIDletBridge.getCurrentMIDlet() == null || get(MIDletBridge.getCurrentMIDlet(), "engine.game") == null) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the MIDlet did not start");
                }
                sleep(50);
            }
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** From the start-up screens to the title menu, music off, as a player goes. */
    public static void toTitle() {
        start();
        waitFor("the music prompt", 10000, () -> getInt(game(), "introStep") == 2);
        // The right soft key at the music prompt leaves the music off.
        press(-7);
        waitForState(2, 5000);
        press(-7);
        waitForState(4, 5000);
    }

    /** From the title menu through a new game's intro into the first stage. */
    public static void newGame() {
        toTitle();
        press(-5);
        waitFor("the menu", 5000, () -> getInt(game(), "menuMode") == 1);
        press(-5);
        waitForState(3, 5000);
        press(-7);
        waitFor("play", 20000, () -> state() == 31 || state() == 36);
    }

    /** On the title, shows the menu if it is hidden and moves its cursor down to the entry. */
    public static void menuEntry(int row) {
        if (getInt(game(), "menuMode") == 0) {
            press(-5);
        }
        waitFor("the menu", 5000, () -> getInt(game(), "menuMode") == 1);
        // At most 7 presses down. A row that is never reached is left without an error.
        for (int i = 0; i < 7 && getInt(game(), "selRow") != row; i++) {
            press(-2);
        }
    }

    /** The map save that finishing the stage before stage n leaves (minutes of play otherwise). */
    public static void saveAt(int n) {
        serially(() -> { ((boolean[]) get(world(), "flags"))[7] = true; call(world(), "saveMapState", (byte) n, false); });
    }

    /** Runs an action on the game's event thread (where it paints and takes keys) and waits for it. */
    public static void serially(Runnable action) {
        boolean[] done = {false};
        // callSerially runs the action between frames on the event thread. The cast picks the
        // Runnable parameter.
        call(get(screen(), "display"), "callSerially", (Runnable) () -> { action.run(); done[0] = true; });
        // An array, because the lambda cannot assign a local.
        waitFor("the game's thread", 5000, () -> done[0]);
    }

    /** With a save at stage 2, from the title to the warning that restarting resets the saves. */
    public static void toRestartWarning() {
        toTitle();
        saveAt(2);
        menuEntry(0);
        press(-5);
        waitForState(37, 2000);
        press(-1);
        press(-5);
    }

    /** A new game (unless in play), then into stage n as the game goes from one stage to the next: its map save, then loading. */
    public static void toStage(int n) {
        start();
        if (state() != 31 && state() != 36) {
            newGame();
        }
        // The save and then endStage, in that order on the game's thread.
        serially(() -> { call(world(), "saveMapState", (byte) n, false); call(world(), "endStage"); });
        waitFor("stage " + n, 20000, () -> getInt(world(), "stage") == n && (state() == 31 || state() == 36));
    }

    /** Ends the MIDlet as its Exit does and starts it again as a phone does: new classes, the same record stores. */
    public static void restart() {
        call(midlet, "exit");
        try {
            Field common = Common.class.getDeclaredField("instance");
            common.setAccessible(true);
            Method init = Common.class.getDeclaredMethod("initMIDlet", boolean.class);
            init.setAccessible(true);
            // initMIDlet with true loads the classes anew while the in-memory record stores stay.
            init.invoke(common.get(null), true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    public static Object screen() {
        return get(midlet, "engine");
    }

    public static Object game() {
        return get(midlet, "engine.game");
    }

    public static Object world() {
        return get(midlet, "engine.game.world");
    }

    public static Class type(String name) {
        try {
            // The game's classes come from MicroEmulator's loader. Looked up through the test's
            // loader they would be different classes.
            return Class.forName(name, true, midlet.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The game's state byte, GameWorld.gameState. */
    public static int state() {
        return ((Number) staticField("GameWorld", "gameState")).intValue();
    }

    public static Object staticField(String cls, String name) {
        try {
            Field f = field(type(cls), name);
            return f.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(String cls, String name, Object value) {
        try {
            field(type(cls), name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows a dotted path of fields from an object. */
    public static Object get(Object target, String path) {
        try {
            for (String name : path.split("\\.")) {
                // A null partway through the path gives null rather than an exception.
                if (target == null) {
                    return null;
                }
                target = field(target.getClass(), name).get(target);
            }
            return target;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static int getInt(Object target, String path) {
        // Fails with a NullPointerException if the path gives null.
        return ((Number) get(target, path)).intValue();
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static Object call(Object target, String name, Object... args) {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first method with that name and argument count wins, so overloads with the
                // same count are not told apart.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        // a method handle: Method.invoke's generated accessors fail under MicroEmulator's class loader
                        MethodHandle h = MethodHandles.lookup().unreflect(m);
                        // Static methods run unbound. Instance methods are bound to the target.
                        return (Modifier.isStatic(m.getModifiers()) ? h : h.bindTo(target)).invokeWithArguments(args);
                    } catch (Throwable e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Class c, String name) {
        // getDeclaredField sees only one class, so the superclasses are searched as well.
        for (Class k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + c.getName());
    }

    /** Presses and releases a key as the phone does, through the display's event queue, then lets a few frames pass. */
    public static void press(int keyCode) {
        // Down for 120 ms, two frames or more at 50 ms each, then 150 ms for frames to react.
        hold(keyCode, 120);
        sleep(150);
    }

    /** Holds a key down for a while. */
    public static void hold(int keyCode, long millis) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        // Polled every 50 ms. The timeout message carries the state byte.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + state() + ")");
            }
            sleep(50);
        }
    }

    public static void waitForState(int code, long millis) {
        waitFor("state " + code, millis, () -> state() == code);
    }

    /** Waits for the modal prompt (state 127) until its box has grown and it takes keys. */
    public static void waitForPrompt(long millis) {
        // A growDivisor of 1 means the box has fully grown.
        waitFor("the prompt", millis, () -> state() == 127 && getInt(game(), "growDivisor") == 1);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
