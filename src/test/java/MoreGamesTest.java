/*
 * Checks that the title menu's second entry hands a download address to the emulator and then ends
 * the MIDlet with no thread dying on an exception. Listeners that collect emulator messages and
 * uncaught exceptions into lists are set before the menu is used.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
    @Test
    public void moreGamesHandsItsAddressToThePhoneAndEnds() {
        List<String> messages = new ArrayList<String>();
        List<Throwable> uncaught = new ArrayList<Throwable>();
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        Game.toTitle();
        Game.menuEntry(1);
        Game.press(-5);
        Game.waitFor("the address", 5000, () -> messages.toString().contains("http://down.d.cn/cp/pvd-dtl-497/"));
        assertNull(Game.staticField("_Project", "instance"));
        assertFalse((Boolean) Game.staticField("Screen", "running"));
        // The pause gives threads that are still winding down time to throw before the list of
        // uncaught errors is checked.
        Game.sleep(500);
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }
}
