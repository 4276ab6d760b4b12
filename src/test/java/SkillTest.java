import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SkillTest {
    static int souls() {
        return Game.getInt(Game.world(), "spirit");
    }

    static int[] cooldowns() {
        return (int[]) Game.get(Game.game(), "cooldowns");
    }

    @Test
    public void learnedSkillsCastCostAndCoolDownOtherwiseTheGameSaysWhy() {
        Game.toStage(6);
        // the four skills learned on the upgrade screen, without the souls they cost
        int[] levels = (int[]) Game.get(Game.game(), "effectLevels");
        Arrays.fill(levels, 1);
        Game.press(118);
        assertTrue("Tinh khí chưa đủ", Arrays.asList(((String[][]) Game.get(Game.game(), "textLines"))[1]).contains("Tinh khí chưa đủ"));
        assertEquals(0, cooldowns()[0]);

        Game.set(Game.world(), "spirit", 500);
        int[] keys = {118, 110, 117, 106};
        int[] costs = {180, 45, 30, 50};
        for (int k = 0; k < 4; k++) {
            int skill = k;
            Game.waitFor("skill " + k + " ready", 5000, () -> cooldowns()[skill] == 0 && Game.getInt(Game.get(Game.world(), "hero"), "state") == 0);
            int before = souls();
            Game.press(keys[k]);
            assertEquals("skill " + k + " costs its souls", before - costs[k], souls());
            assertTrue("skill " + k + " cools down", cooldowns()[k] > 100);
        }
        Game.press(118);
        assertEquals("no second cast while it cools down", 500 - 305, souls());
        assertTrue("Kỹ năng đang hồi.", (Integer) Game.staticField("GameScreen", "cooldownWarnTimer") > 0);
    }
}
