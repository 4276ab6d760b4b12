/*
 * Ordered tests of the title screen that share one running game. t1 starts it and skips the film,
 * the later tests carry on from the menu it reaches, and t6 ends the MIDlet last. NAME_ASCENDING
 * sorts the three t5 methods by the rest of their names, so all of them run between t4 and t6. The
 * helpers open and back wait on menuMode, 2 for a page and 1 for the menu, while paint and rgb
 * draw into an offscreen image and read its pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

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
        // The first right soft key answers the music prompt, and the second skips the film into
        // the title (state 4).
        Game.waitForState(4, 2000);
    }

    @Test
    public void t2AnyKeyShowsMenuUpDownCycleSevenEntries() {
        Game.press(-3);
        Game.waitFor("the menu", 3000, () -> Game.getInt(Game.game(), "menuMode") == 1);
        Game.press(-1);
        // Up from row 0 wraps to row 6, the last of seven, and down from there wraps back to 0.
        assertEquals(6, selRow());
        Game.press(-2);
        assertEquals(0, selRow());
        Game.press(-2);
        assertEquals(1, selRow());
    }

    @Test
    public void t3HighScoresShowTopThree() {
        open(2);
        assertArrayEquals(new int[] {10000, 8000, 6000}, (int[]) Game.get(Game.game(), "highScores"));
        back();
    }

    @Test
    public void t4MusicTurnsOnAndOff() {
        open(3);
        Game.press(-4);
        assertTrue((Boolean) Game.get(Game.game(), "musicOn"));
        // 400 and 300 are the MMAPI Player STARTED and PREFETCHED states, so turning music off
        // stops the player without closing it.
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

    /** Paints the game once, on its own thread, into a screen-sized image; a failure is returned. */
    private static Throwable paint(Image shot) {
        // A one-slot array carries the exception out of the lambda, which can only capture
        // effectively final locals.
        Throwable[] error = {null};
        Game.serially(() -> {
            try {
                Game.call(Game.game(), "paint", shot.getGraphics());
            } catch (Throwable e) {
                error[0] = e;
            }
        });
        return error[0];
    }

    private static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so a colour compares as plain 0xRRGGBB.
        return pixel[0] & 0xFFFFFF;
    }

    /** The info screen (state 5) draws the back key cut from page_back in /res_proper.bmi; the right soft key leaves it. */
    @Test
    public void t5InfoScreenPaintsItsBackKeyAndReturns() {
        // Loading state 5 directly reaches the info screen without going through a menu entry.
        Game.serially(() -> Game.call(Game.game(), "loadState", (byte) 5));
        assertEquals(5, Game.state());
        // Null means the paint threw nothing.
        assertNull(paint(Image.createImage(320, 240)));
        Game.press(-7);
        Game.waitForState(4, 2000);
    }

    /** A particle system takes its spawn area, size, count, colour and regions from its caller. */
    @Test
    public void t5PetalParticlesTakeTheirCallersSettings() throws Exception {
        java.lang.reflect.Constructor system = Game.type("ParticleSystem").getConstructor(byte.class, boolean.class);
        Object squares = system.newInstance((byte) 1, false);
        // Spawn area 1 by 1 at (100, 100) with size 6, so a red pixel at (100, 100) shows both the
        // position and the colour were used.
        Game.call(squares, "setSpawnArea", 100, 100, 1, 1, 6);
        Game.call(squares, "initParticles", 3, 1, 0, 1000, 50, 0, 0, 0xFF0000);
        Image shot = Image.createImage(320, 240);
        Game.call(squares, "render", shot.getGraphics());
        assertEquals("a red square of 6 at the spawn area", 0xFF0000, rgb(shot, 100, 100));

        Object dots = system.newInstance((byte) 0, false);
        Game.call(dots, "initParticles", 3, 1, 0, 1000, 50, 0, 0, 0xFF0000);
        Game.call(dots, "spawn", 50, 50, 50);
        Game.call(dots, "render", shot.getGraphics());
        // The pixel is checked where the spawned particle actually is, read from posX and posY
        // after rendering.
        int[] at = {((int[]) Game.get(dots, "posX"))[0], ((int[]) Game.get(dots, "posY"))[0]};
        assertEquals("a dot in the particle's colour", 0xFF0000, rgb(shot, at[0], at[1]));

        Object flow = system.newInstance((byte) 7, false);
        Game.call(flow, "initParticles", 3, 1, 0, 1000, 50, 0, 0, 0xFF0000);
        // Six regions are allocated so that index 5 exists. Region 5, starting at x 200, covers
        // the spawn at x 205, and one render moves the particle right by its 3, from 205 to 208.
        Game.call(flow, "allocateRegions", 6);
        Game.call(flow, "setRegion", 5, 200, 0, 10, 10, 3, 0);
        Game.call(flow, "spawn", 205, 5, 50);
        Game.call(flow, "render", shot.getGraphics());
        assertEquals("region 5 at x 200 carries it right by 3", 208, ((int[]) Game.get(flow, "posX"))[0]);
    }

    @Test
    public void t6ExitAsksThenConfirmingEndsTheMidlet() {
        Game.menuEntry(6);
        Game.press(-5);
        Game.waitForState(12, 2000);
        // On the exit prompt (state 12) the left soft key goes back to the title, and the right
        // soft key confirms and ends the MIDlet.
        Game.press(-6);
        Game.waitForState(4, 2000);
        Game.menuEntry(6);
        Game.press(-5);
        Game.waitForState(12, 2000);
        Game.press(-7);
        Game.waitFor("the end", 5000, () -> Game.staticField("_Project", "instance") == null);
        assertFalse((Boolean) Game.staticField("Screen", "running"));
        // A null instance and Screen.running false show that the MIDlet ended. The emulator's
        // current MIDlet must also no longer be the object Game.start returns.
        assertNotSame(Game.start(), MIDletBridge.getCurrentMIDlet());
    }
}
