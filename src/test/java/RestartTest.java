/*
 * Confirms the restart warning and checks that, while the intro (state 3) shows, the first record
 * of the map save holds stage 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RestartTest {
    @Test
    public void restartConfirmedResetsTheSavesAndShowsTheIntro() {
        Game.toRestartWarning();
        Game.press(-5);
        Game.waitForState(3, 2000);
        Object save = Game.call(Game.type("GameWorld"), "openSaveStore", "ugame_project9_map");
        assertEquals("the saved stage", 0, ((byte[]) Game.call(save, "getRecord", 1))[0]);
    }
}
