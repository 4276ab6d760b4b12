/*
 * Two tests run in the order t1 then t2, which MethodSorters.NAME_ASCENDING fixes by their
 * prefixes. The first starts a game from the title with no save. The second hides the game screen
 * behind another and checks that only 5 ends the pause.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
    private static boolean paused() {
        return (Boolean) Game.get(Game.game(), "suspended");
    }

    @Test
    public void t1StartWithoutSaveIntroSkippedIntoStageZero() {
        Game.toTitle();
        Game.menuEntry(0);
        Game.press(-5);
        Game.waitForState(3, 3000);
        // The right soft key skips the intro (state 3). Play is state 31, or 36 when a dialogue
        // opens first, as it does on stage 0.
        Game.press(-7);
        Game.waitFor("play", 20000, () -> Game.state() == 31 || Game.state() == 36);
        assertEquals(0, Game.getInt(Game.world(), "stage"));
    }

    @Test
    public void t2HiddenCanvasPausesUntilFive() {
        // an incoming call: another screen comes to the front, then the game's again
        Display display = Display.getDisplay((MIDlet) Game.start());
        // Showing a Form hides the game's canvas, which sets its suspended flag. Making the canvas
        // current again leaves the flag set until 5 is pressed.
        display.setCurrent(new Form("call"));
        Game.waitFor("the pause", 3000, () -> paused());
        display.setCurrent((Displayable) Game.screen());
        Game.press(-4);
        assertTrue("other keys leave it paused", paused());
        Game.press(53);
        assertTrue("5 resumes", !paused());
    }
}
