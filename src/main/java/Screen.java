/*
 * Runs the game as a full-screen canvas. A loop repaints at most once every 50 ms, and each paint
 * is delegated to GameScreen. Incoming key codes are first mapped to the game's codes, then
 * recorded as bits in heldKeys and in the per-frame pressed mask, then passed on to the game. init
 * must run after display is set, because it makes this canvas current. As the IntCallback, invoke
 * carries a payment result into the HintBox held as game.dialog2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Screen extends Canvas implements Runnable, IntCallback {
    public static int width = 320;
    public static int height = 240;
    public static int fullWidth;
    public static int fullHeight;
    public static Font font = Font.getDefaultFont();
    public static int lineHeight = font.getHeight();
    public static boolean running = true;
    // keys held now and keys pressed since the last frame, one bit per index of KEYS
    public static int heldKeys;
    /**
     * Cleared after every paint, so a bit here lasts from the press until the end of the next
     * frame.
     */
    private static int pressed;
    // up, down, left, right, FIRE, soft keys, then 0..9, *, # as a QWERTY phone sends them
    private static final int[] KEYS = {-1, -2, -3, -4, -5, -6, -7, 109, 114, 116, 121, 102, 103, 104, 118, 98, 110, 117, 106};
    public Display display;
    public GameScreen game;

    public final void init() {
        game = new GameScreen();
        setFullScreenMode(true);
        // Read after full-screen mode is set, so these give the whole screen's size.
        fullWidth = getWidth();
        fullHeight = getHeight();
        display.setCurrent(this);
    }

    public final void run() {
        while (running) {
            long start = System.currentTimeMillis();
            repaint();
            // serviceRepaints blocks until the frame is drawn, so elapsed includes painting. A 30
            // ms frame then sleeps 20 ms, and a frame over 50 ms is followed at once by the next.
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed < 50L) {
                try {
                    Thread.sleep(50L - elapsed);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    protected final void paint(Graphics g) {
        g.setFont(font);
        game.paint(g);
        // Clearing pressed after the game's paint lets isKeyHeld mode 2 see exactly the presses
        // made since the last frame.
        pressed = 0;
    }

    /**
     * index is a position in KEYS, for example 4 for FIRE. Mode 2 asks about a fresh press this
     * frame, and any other mode asks whether the key is held now.
     */
    public static boolean isKeyHeld(int index, int mode) {
        if (mode == 2) {
            return (pressed & 1 << index) != 0;
        }
        return (Screen.heldKeys & 1 << index) != 0;
    }

    // keypad digits, * and # are handed on as the letter codes the game's key cases use
    private static int gameKey(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // KEY_NUM0 to KEY_NUM9 map onto KEYS[7] to KEYS[16]. For example, KEY_NUM5 gives
            // KEYS[12], which is 103, and KEY_NUM8 gives KEYS[15], which is 98.
            return KEYS[7 + keyCode - KEY_NUM0];
        }
        switch (keyCode) {
            case KEY_STAR:
                return KEYS[17];
            case KEY_POUND:
                return KEYS[18];
            default:
                return keyCode;
        }
    }

    /**
     * Returns the bit for the code's position in KEYS, for example 1 << 4 = 16 for -5. Codes not
     * in KEYS give 0, so they neither set nor clear any bit.
     */
    private static int keyBit(int keyCode) {
        for (int i = 0; i < KEYS.length; ++i) {
            if (KEYS[i] == keyCode) {
                return 1 << i;
            }
        }
        return 0;
    }

    protected final void keyPressed(int keyCode) {
        // Mapping comes first, so a keypad digit and the letter code for it share one bit and
        // reach the game as one code.
        keyCode = gameKey(keyCode);
        int bit = keyBit(keyCode);
        heldKeys |= bit;
        pressed |= bit;
        game.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        keyCode = gameKey(keyCode);
        heldKeys &= ~keyBit(keyCode);
        game.keyReleased(keyCode);
    }

    protected final void hideNotify() {
        // While a payment screen has the display, hiding the canvas is expected, so the game is
        // not suspended and its music keeps its state.
        if (!game.dialog2.paying) {
            game.suspended = true;
            game.pauseMusic();
        }
    }

    public final void invoke(int value) {
        // The value follows HintBox.result (0 unpaid, 1 paid). It takes effect on the box's next
        // draw.
        game.dialog2.result = value;
    }
}
