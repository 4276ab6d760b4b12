/*
 * Plays stages 19 to 28 and checks the ending. After states 124 and 126 and the final picture, the
 * title must show the final score among highScores, a save reset to stage 0, and no carried
 * potion. Then menu entry 0 starts a game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class EndingTest {
    @Test
    public void stagesNineteenToTwentyEightLoadAndTheLastEndsInTheEndingTopThreeResetSaveAndTitle() {
        Game.toStage(19);
        // the score of the first three acts
        Game.set(Game.world(), "score", 6600);
        PlayThroughTest.playThrough(19, 20, 21, 22, 23, 24, 25, 26, 27, 28);
        Game.waitForState(124, 5000);
        Game.waitForState(126, 10000);
        // A frame past 76 means the ending has reached its last picture.
        Game.waitFor("the final picture", 10000, () -> Game.getInt(Game.game(), "endingFrame") > 76);
        // The right soft key leaves the ending for the title (state 4).
        Game.press(-7);
        Game.waitForState(4, 5000);
        int score = Game.getInt(Game.world(), "score");
        int[] top = (int[]) Game.get(Game.game(), "highScores");
        assertTrue("the score " + score + " in the top three " + Arrays.toString(top), Arrays.stream(top).anyMatch(s -> s == score));
        assertEquals("the save back at the first stage", 0, StageExitTest.savedStage());
        assertEquals("no potion carried", -1, Game.getInt(Game.game(), "carriedItem"));
        Game.menuEntry(0);
        Game.press(-5);
        // State 3 is the one a new game enters, as in Game.newGame.
        Game.waitForState(3, 2000);
    }
}
