/*
 * Draws a modal box over the game scene that asks the player to send an activation message, and
 * hands the display to an SMS payment screen when the player confirms. Call init before the first
 * draw, because draw reads the wrapped lines it builds. open switches the game to state 100, and
 * the right soft key closes the box and sets state 33. The payment outcome comes back through
 * result, which Screen.invoke sets. draw applies it on the next frame, and a paid result (1) shows
 * prompt 127.
 */
import javax.microedition.lcdui.Graphics;

public final class HintBox {
    // Values the SMS operator supplies; placeholders until there is one
    private static final String KEYWORD = "KEYWORD";
    private static final String PRODUCT_CODE = "000000";
    private static final String CLIENT_CODE = "000000";
    private static final String STORE_NAME = "ugame_project9_sms";
    private static final String ITEM_NAME = "Kích hoạt";
    private static final String ITEM_CODE = "1";
    private static final String COMMAND = "1";
    private static final String COMMAND_CONTENT = "1";
    private GameScreen screen;
    private GameWorld engine;
    private String[] lines;
    private boolean open;
    /**
     * While this is true, Screen.hideNotify does not suspend the game when the payment screen
     * covers the canvas.
     */
    public boolean paying;
    // result of the payment screen, applied by draw: -1 none, 0 not paid, 1 paid
    public int result = -1;

    public HintBox(GameScreen screen, GameWorld engine) {
        this.screen = screen;
        this.engine = engine;
    }

    public final void init() {
        // A wrap width of 166 leaves 5 pixels on each side inside the 176-pixel box that draw
        // centres the lines in.
        lines = ImageLoader.wrapText("Gửi tin nhắn kích hoạt để mở ra cửa ải ?", Screen.font, 166);
    }

    public final void open() {
        open = true;
        // HintBoxTest expects state 100 while this page is showing.
        engine.setGameState((byte) 100);
    }

    public final boolean isOpen() {
        return open;
    }

    public final void close() {
        open = false;
    }

    public final void draw(Graphics g) {
        // The result is applied here, in paint, rather than where it is set. Clearing heldKeys
        // drops any key still marked as held from before the payment screen took the display.
        if (result >= 0) {
            paying = false;
            Screen.heldKeys = 0;
            if (result == 1) {
                screen.showPrompt((byte) 127, false, false);
            }
            // Resetting to -1 makes each result act only once, so the prompt is not shown again on
            // later frames.
            result = -1;
        }
        screen.renderScene(g);
        // The box is 176 wide and centred, so on a 320-wide screen left is 160 - 88 = 72.
        int left = Screen.width / 2 - 88;
        // The height covers the lines plus 30 for the margins and the soft-key row. With 2 lines
        // of 16 pixels it is 62, so on a 240-high screen top is 120 - 31 = 89.
        int boxHeight = lines.length * Screen.lineHeight + 30;
        int top = Screen.height / 2 - boxHeight / 2;
        screen.drawBorderBox(g, left, top, 176, boxHeight);
        for (int i = 0; i < lines.length; ++i) {
            SpriteLayer.drawText(g, lines[i], left + 88, top + 5 + i * Screen.lineHeight, 0, Graphics.TOP | Graphics.HCENTER);
        }
        // The confirm label sits at the bottom left and the back label at the bottom right,
        // matching the soft keys handled in keyPressed.
        SpriteLayer.drawText(g, "Xác định", left + 5, top + boxHeight - 5 - Screen.lineHeight, 0, 0);
        SpriteLayer.drawText(g, "Trở về", left + 176 - 5, top + boxHeight - 5 - Screen.lineHeight, 0, Graphics.TOP | Graphics.RIGHT);
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // The left soft key, FIRE, and 103 (the code Screen maps keypad 5 to) all start the
            // payment.
            case -6:
            case -5:
            case 103:
                SmsPaymentCanvas payment = new SmsPaymentCanvas(_Project.instance, _Project.instance.engine, KEYWORD, PRODUCT_CODE, CLIENT_CODE, STORE_NAME, 0, 0, false);
                payment.startPayment(false, 0, ITEM_NAME, ITEM_CODE, 0, 0, 0, 'n', COMMAND, COMMAND_CONTENT, false, CLIENT_CODE);
                paying = true;
                // The display now shows the payment canvas, so this canvas is hidden until the
                // payment screen gives it back.
                _Project.instance.engine.display.setCurrent(payment);
                break;
            case -7:
                close();
                // State 33 is the pause menu that opened this page, as HintBoxTest checks.
                engine.setGameState((byte) 33);
                break;
            default:
                break;
        }
    }
}
