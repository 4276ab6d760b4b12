/*
 * Walks every pause menu entry on stage 6 and checks the state each one leads to and how it is
 * left. pick presses down (-2) until pauseIndex equals the wanted entry, then FIRE. It loops until
 * that index is reached, so an entry the highlight never lands on would hang the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PauseTest {
    static void pick(int entry) {
        while (Game.getInt(Game.game(), "pauseIndex") != entry) {
            Game.press(-2);
        }
        Game.press(-5);
    }

    /** Pause entries: 0 HintBox (HintBoxTest), 1 score, 2 resume, 3 help, 4 music, 5 back to title. */
    @Test
    public void pauseMenuEntries() {
        Game.toStage(6);
        Object game = Game.game();
        // The left soft key opens pause (state 33). After the score, help and music pages the
        // right soft key returns to it, so only resume and a cancelled return to the title need it
        // pressed again.
        Game.press(-6);
        assertEquals("left soft key pauses", 33, Game.state());
        pick(2);
        assertEquals("resume", 31, Game.state());
        Game.press(-6);
        pick(1);
        assertEquals("score", 34, Game.state());
        Game.press(-7);
        assertEquals(33, Game.state());
        pick(3);
        assertEquals("help", 6, Game.state());
        Game.press(-4);
        assertEquals("right shows the next page", 1, Game.call(Game.get(game, "helpPager"), "getScrollPos"));
        Game.press(-7);
        assertEquals(33, Game.state());
        pick(4);
        assertEquals("music setting", 7, Game.state());
        Object music = Game.get(game, "musicOn");
        Game.press(-4);
        assertNotEquals("right turns music over", music, Game.get(game, "musicOn"));
        Game.press(-7);
        pick(5);
        Game.waitForPrompt(3000);
        // Going back to the title first raises prompt 2. The right soft key cancels back to play,
        // and at the second try the left soft key confirms into the title (state 4).
        assertEquals("back to title asks first", 2, Game.getInt(game, "promptCode"));
        Game.press(-7);
        assertEquals("cancel keeps the game", 31, Game.state());
        Game.press(-6);
        pick(5);
        Game.waitForPrompt(3000);
        Game.press(-6);
        assertEquals("confirm goes to the title", 4, Game.state());
    }
}
