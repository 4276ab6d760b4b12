/*
 * Starts the MIDlet and checks that its first images are loaded. It then waits for the music
 * prompt (introStep 2, state 0) and checks that the right soft key answers it with music off and
 * moves on to state 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartupTest {
    @Test
    public void logosThenMusicPromptAnsweredBySoftKey() {
        Game.start();
        Object game = Game.game();
        assertNotNull("image 1", Game.get(game, "bgDecor"));
        assertNotNull("logo_c", Game.get(game, "logoImage"));
        Game.waitFor("the music prompt", 10000, () -> Game.getInt(Game.game(), "introStep") == 2);
        assertEquals(0, Game.state());
        Game.press(-7);
        Game.waitForState(2, 5000);
        assertFalse("right soft key leaves music off", (Boolean) Game.get(game, "musicOn"));
    }
}
