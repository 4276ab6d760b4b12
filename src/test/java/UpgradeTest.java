/*
 * Opens the upgrade grid on stage 6, moves the cursor to cell {1, 1} and checks buying. With 500
 * souls the first level of slot 1 costs 400 and leaves 100. A second buy is refused for too few
 * souls, and at level 5 the grid reports the top level and takes nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpgradeTest {
    static int[] levels() {
        return (int[]) Game.get(Game.game(), "slotLevels");
    }

    static int notice() {
        return ((Number) Game.get(Game.game(), "message")).intValue();
    }

    /** Upgrade notices: 0 too few souls, 1 top level, 2 bought. */
    @Test
    public void gridBuysWithSoulsAndSaysWhyNot() {
        Game.toStage(6);
        Object world = Game.world();
        Game.press(-7);
        assertEquals("right soft key opens the upgrades", 32, Game.state());
        // The seven moves end on {1, 1}, and changing them changes which slot the buys below hit.
        for (int key : new int[] {-4, -4, -2, -4, -4, -2, -1}) {
            Game.press(key);
        }
        assertArrayEquals("direction keys move over the grid", new int[] {1, 1}, (int[]) Game.get(Game.game(), "cursor"));
        // souls a player gathers over a few stages
        Game.set(world, "spirit", 500);
        Game.press(-5);
        assertEquals(2, notice());
        assertEquals("the level rises", 1, levels()[1]);
        assertEquals("the first level costs 400 souls", 100, Game.call(world, "getSpirit"));
        Game.press(-5);
        assertEquals("too few souls for the next", 0, notice());
        assertEquals(1, levels()[1]);
        // Setting level 5 directly reaches the top level without the souls it would cost.
        levels()[1] = 5;
        Game.press(-5);
        assertEquals("the top level", 1, notice());
        assertEquals(100, Game.call(world, "getSpirit"));
        Game.press(-7);
        assertEquals("right soft key returns to play", 31, Game.state());
    }
}
