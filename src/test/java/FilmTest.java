/*
 * Name-ordered tests on one MIDlet: t1 answers the music prompt, and t2 waits for the film to
 * reach the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FilmTest {
    @Test
    public void t1LeftSoftKeyAtMusicPromptTurnsMusicOn() {
        Game.start();
        Game.waitFor("the music prompt", 10000, () -> Game.getInt(Game.game(), "introStep") == 2);
        // Answering with the left soft key turns music on, whereas Game.toTitle uses the right
        // soft key for off.
        Game.press(-6);
        Game.waitForState(2, 5000);
        assertTrue((Boolean) Game.get(Game.game(), "musicOn"));
        // 400 is the value of the MMAPI Player.STARTED constant.
        assertEquals("playing", 400, Game.call(Game.staticField("GameScreen", "bgmPlayer"), "getState"));
    }

    @Test
    public void t2FilmPlaysToItsEndIntoTheTitle() {
        Game.waitForState(4, 30000);
    }
}
