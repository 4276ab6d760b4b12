import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ActScoreTest {
    @Test
    public void afterStageFiveTheScoreScreenCountsHostagesKillsHpAndTimeAndAKeyGoesOn() {
        Game.toStage(5);
        // Gets past the stage's opening script first.
        StageExitTest.pageThroughScript();
        Object world = Game.world();
        Object hero = Game.get(world, "hero");
        int before = Game.getInt(world, "score");
        // what the act would have brought after minutes of play: 2 hostages freed, 7 enemies killed, full HP,
        // a quick time; then the hero at the cliff's edge whose script ends the act
        Game.serially(() -> {
            Game.set(world, "rescueCount", 2);
            Game.set(world, "enemiesKilled", 7);
            Game.set(world, "timer", 100);
            Game.set(hero, "health", Game.getInt(hero, "maxHealth"));
            Game.set(hero, "posX2", 1100);
            Game.set(hero, "posY2", 288);
            Game.call(hero, "syncPosition");
        });
        // FIRE pages the dialogue in state 36, and 109, keypad 0 as Screen maps it, is pressed
        // otherwise. At most 40 presses are made before the wait.
        for (int i = 0; i < 40 && Game.state() != 14; i++) {
            Game.press(Game.state() == 36 ? -5 : 109);
        }
        Game.waitForState(14, 20000);
        Object game = Game.game();
        // 2 x 100 + 7 x 5 + 500 (full HP) + 500 (under 600 frames) + 500 (the fifth row, whose count the game keeps at 0)
        assertEquals("the act's points", 1735, Game.getInt(game, "rankPoints"));
        assertEquals("added to the score", before + 1735, Game.getInt(world, "score"));
        assertNotNull("the rank picture", Game.get(game, "rankImage"));
        // scoreTimer reaches 22 once every row is shown. The first FIRE then moves to the rank.
        Game.waitFor("the rows shown", 5000, () -> Game.getInt(game, "scoreTimer") == 22);
        Game.press(-5);
        Game.waitFor("the rank shown", 5000, () -> Game.getInt(game, "scoreTimer") > 50);
        Game.press(-5);
        Game.waitFor("stage 6", 20000, () -> Game.getInt(Game.world(), "stage") == 6 && Game.state() == 31);
    }
}
