import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
    private static int selRow() {
        return Game.getInt(Game.game(), "selRow");
    }

    /** FIRE on an entry that opens a page, until the page is shown. */
    private static void open(int row) {
        Game.menuEntry(row);
        Game.press(-5);
        Game.waitFor("the page", 3000, () -> Game.getInt(Game.game(), "menuMode") == 2);
    }

    private static void back() {
        Game.press(-7);
        Game.waitFor("the menu", 3000, () -> Game.getInt(Game.game(), "menuMode") == 1);
    }

    private static int page(String pager) {
        return (Integer) Game.call(Game.get(Game.game(), pager), "getScrollPos");
    }

    @Test
    public void t1RightSoftKeySkipsTheFilm() {
        Game.start();
        Game.waitFor("the music prompt", 10000, () -> Game.getInt(Game.game(), "introStep") == 2);
        Game.press(-7);
        Game.waitForState(2, 5000);
        Game.press(-7);
        Game.waitForState(4, 2000);
    }

    @Test
    public void t2AnyKeyShowsMenuUpDownCycleSevenEntries() {
        Game.press(-3);
        Game.waitFor("the menu", 3000, () -> Game.getInt(Game.game(), "menuMode") == 1);
        Game.press(-1);
        assertEquals(6, selRow());
        Game.press(-2);
        assertEquals(0, selRow());
        Game.press(-2);
        assertEquals(1, selRow());
    }

    @Test
    public void t3HighScoresShowTopThree() {
        open(2);
        assertArrayEquals(new int[] {10000, 8000, 6000}, (int[]) Game.get(Game.game(), "cooldowns2"));
        back();
    }

    @Test
    public void t4MusicTurnsOnAndOff() {
        open(3);
        Game.press(-4);
        assertTrue((Boolean) Game.get(Game.game(), "musicOn"));
        assertEquals("playing", 400, Game.call(Game.staticField("GameScreen", "bgmPlayer"), "getState"));
        Game.press(-3);
        assertFalse((Boolean) Game.get(Game.game(), "musicOn"));
        assertEquals("stopped", 300, Game.call(Game.staticField("GameScreen", "bgmPlayer"), "getState"));
        back();
    }

    @Test
    public void t5HelpAndAboutPageWithLeftRight() {
        open(4);
        Game.press(-4);
        Game.press(-4);
        assertEquals(2, page("helpPager"));
        Game.press(-3);
        assertEquals(1, page("helpPager"));
        back();
        open(5);
        Game.press(-4);
        assertEquals(1, page("aboutText"));
        back();
    }

    @Test
    public void t6ExitAsksThenConfirmingEndsTheMidlet() {
        Game.menuEntry(6);
        Game.press(-5);
        Game.waitForState(12, 2000);
        Game.press(-6);
        Game.waitForState(4, 2000);
        Game.menuEntry(6);
        Game.press(-5);
        Game.waitForState(12, 2000);
        Game.press(-7);
        Game.waitFor("the end", 5000, () -> Game.staticField("_Project", "instance") == null);
        assertFalse((Boolean) Game.staticField("Screen", "running"));
        assertNotSame(Game.start(), MIDletBridge.getCurrentMIDlet());
    }
}
