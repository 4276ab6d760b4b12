/*
 * Name-ordered tests that share one MIDlet. t1 stops at the title with toRestartWarning's stage 2
 * save in place, and t2 starts from there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContinueTest {
    @Test
    public void t1RestartWarnsAndNoGoesBackToTitle() {
        Game.toRestartWarning();
        assertTrue("the warning", (Boolean) Game.get(Game.game(), "confirmPending"));
        // Down, then FIRE, answers no to the warning, which leads back to the title (state 4).
        Game.press(-2);
        Game.press(-5);
        Game.waitForState(4, 2000);
    }

    @Test
    public void t2ContinueLoadsTheSavedStage() {
        Game.press(-5);
        Game.waitForState(37, 2000);
        Game.press(-5);
        // Loading the save reaches play (31) or a script dialogue (36).
        Game.waitFor("play", 20000, () -> Game.state() == 31 || Game.state() == 36);
        assertEquals(2, Game.getInt(Game.world(), "stage"));
    }
}
