/*
 * Drives the HintBox page from the pause menu. One test confirms it, leaves the payment screen
 * unpaid, and backs out to play. The other passes a paid result through Screen.invoke and expects
 * prompt 127.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HintBoxTest {
    static Object current() {
        return Game.call(Game.get(Game.screen(), "display"), "getCurrent");
    }

    static void openPage() {
        // The left soft key opens the pause menu, and two presses up move to entry 0.
        Game.press(-6);
        Game.press(-1);
        Game.press(-1);
        assertEquals("entry 0", 0, Game.getInt(Game.game(), "pauseIndex"));
        Game.press(-5);
        assertEquals("the HintBox page", 100, Game.state());
    }

    /** MicroEmulator's SMS opens no connection: a payment ends on its failure page (its state 2). */
    @Test
    public void paymentEndsUnpaidAndReturnsToThePageThenToPlay() {
        Game.toStage(6);
        openPage();
        Game.press(-5);
        Object payment = current();
        assertEquals("confirm opens the payment screen", "SmsPaymentCanvas", payment.getClass().getName());
        Game.press(-6);
        // The left soft key on the payment screen tries to send the message, which fails here.
        Game.waitFor("the failure page", 5000, () -> Game.getInt(payment, "state") == 2);
        Game.press(-7);
        Game.waitFor("the game's canvas", 3000, () -> current() == Game.screen());
        // Leaves time for a frame, because HintBox applies the result in draw.
        Game.sleep(200);
        assertEquals("leaving it returns to the page, unpaid", 100, Game.state());
        assertFalse((Boolean) Game.get(Game.game(), "dialog2.paying"));
        Game.press(-7);
        assertEquals("right soft key returns to the pause menu", 33, Game.state());
        Game.press(-7);
        assertEquals("and to play", 31, Game.state());
    }

    @Test
    public void paidShowsPrompt127() {
        Game.toStage(6);
        openPage();
        // Calls the payment callback directly with 1 (paid), as the payment screen would.
        Game.call(Game.screen(), "invoke", 1);
        Game.waitForPrompt(3000);
        assertEquals(127, Game.getInt(Game.game(), "promptCode"));
        // The left soft key dismisses the prompt back into play (31).
        Game.press(-6);
        assertEquals(31, Game.state());
    }
}
