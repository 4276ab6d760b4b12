/*
 * Two tests, run in name order, cover the four skills on stage 6: a cast costs souls and starts a
 * cooldown, and the cooldown upgrade shortens it. Skill levels are written straight into
 * effectLevels. cooldowns returns the game's live array, so each call sees the current values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
        // With the skills learned but no souls, the cast is refused. The not-enough line appears
        // in the second row of text lines, and the cooldown stays 0.
        Game.press(118);
        assertTrue("Tinh khí chưa đủ", Arrays.asList(((String[][]) Game.get(Game.game(), "textLines"))[1]).contains("Tinh khí chưa đủ"));
        assertEquals(0, cooldowns()[0]);

        Game.set(Game.world(), "spirit", 500);
        int[] keys = {118, 110, 117, 106};
        int[] costs = {180, 45, 30, 50};
        for (int k = 0; k < 4; k++) {
            int skill = k;
            // Each cast waits until its cooldown is 0 and the hero is back in state 0, so every
            // key press meets a ready skill and a standing hero.
            Game.waitFor("skill " + k + " ready", 5000, () -> cooldowns()[skill] == 0 && Game.getInt(Game.get(Game.world(), "hero"), "state") == 0);
            int before = souls();
            Game.press(keys[k]);
            assertEquals("skill " + k + " costs its souls", before - costs[k], souls());
            assertTrue("skill " + k + " cools down", cooldowns()[k] > 100);
        }
        Game.press(118);
        // 500 souls less 180 + 45 + 30 + 50 = 305 leaves 195. An unchanged count shows that the
        // second cast of skill 0 was refused.
        assertEquals("no second cast while it cools down", 500 - 305, souls());
        assertTrue("Kỹ năng đang hồi.", (Integer) Game.staticField("GameScreen", "cooldownWarnTimer") > 0);
    }

    /** The cooldown upgrade is the grid's third slot; at its top level it takes 50 off a skill's cooldown. */
    @Test
    public void theCooldownUpgradeShortensTheCooldown() {
        Game.toStage(6);
        Arrays.fill((int[]) Game.get(Game.game(), "effectLevels"), 1);
        ((int[]) Game.get(Game.game(), "slotLevels"))[2] = 5;
        Game.set(Game.world(), "spirit", 500);
        Game.waitFor("the hero stands", 5000, () -> Game.getInt(Game.get(Game.world(), "hero"), "state") == 0);
        // Cooldowns are zeroed so that skill 0 can be cast at once. 600 less the top upgrade's 50
        // gives 550, and the lower bound of 450 leaves room for ticks that pass before the value
        // is read.
        Arrays.fill(cooldowns(), 0);
        Game.press(118);
        int left = cooldowns()[0];
        assertTrue("600 less 50: " + left, left <= 550 && left > 450);
    }
}
