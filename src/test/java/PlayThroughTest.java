import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayThroughTest {
    /** Each stage in turn: it loads with the hero's start on the ground and an exit, then ends (with its act's score screen). */
    static void playThrough(int... stages) {
        for (int n : stages) {
            // State 36 counts too, since a stage may open with a dialogue.
            Game.waitFor("stage " + n, 20000, () -> Game.getInt(Game.world(), "stage") == n && (Game.state() == 31 || Game.state() == 36));
            Object world = Game.world();
            Object hero = Game.get(world, "hero");
            assertTrue("stage " + n + ": the hero's start", Game.getInt(hero, "posX2") > 0 && (Boolean) Game.call(hero, "isOnGround"));
            assertTrue("stage " + n + ": an exit", StageExitTest.exitTile()[2] != 0);
            // each stage ends as its exit, door or script ends it (StageExitTest, BossTest), rather than minutes of play
            Game.serially(() -> Game.call(world, "onLevelComplete"));
            // These stages end an act, so its score screen (14) shows before the next stage.
            if (n == 5 || n == 12 || n == 18 || n == 24 || n == 28) {
                Game.waitForState(14, 5000);
                // FIRE only once the rows are shown (timer 22), and again once the rank is (timer
                // past 50).
                Game.waitFor("the act's rows", 5000, () -> Game.getInt(Game.game(), "scoreTimer") == 22);
                Game.press(-5);
                Game.waitFor("the act's rank", 5000, () -> Game.getInt(Game.game(), "scoreTimer") > 50);
                Game.press(-5);
            }
        }
    }

    @Test
    public void stagesZeroToEighteenLoadInTheGamesOrder() {
        Game.newGame();
        // There is no stage 4 or 11: the game goes from 3 to 5 and from 10 to 12.
        playThrough(0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 16, 17, 18);
        // Stage 19 is only checked to load.
        Game.waitFor("stage 19", 20000, () -> Game.getInt(Game.world(), "stage") == 19 && Game.state() == 31);
    }
}
