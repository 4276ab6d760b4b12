/*
 * Runs stage 6 until the hero is knocked out, then checks that one key reloads the stage with full
 * HP at its start point. The hero is dropped to 1 HP beside the first enemy, so that enemy's hit
 * ends the fight. Prompt code 0 and the hero's state 31 show the knock-out, and FIRE answers the
 * prompt.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KnockOutTest {
    @Test
    public void atZeroHpHeroFallsAndAKeyRefillsAndReloadsTheStage() {
        Game.toStage(6);
        Object world = Game.world();
        Object hero = Game.get(world, "hero");
        Object enemy = ((Object[]) Game.get(world, "npcs"))[0];
        // a hero worn down to 1 HP, next to the first enemy, rather than a long fight
        Game.serially(() -> { Game.set(hero, "health", 1); Game.set(hero, "posX2", Game.getInt(enemy, "posX2") - 30); Game.call(hero, "syncPosition"); });
        Game.waitForPrompt(20000);
        assertEquals("\"Bạn bị đánh ngất.\"", 0, Game.getInt(Game.game(), "promptCode"));
        assertEquals("the hero has fallen", 31, Game.getInt(hero, "state"));
        Game.press(-5);
        // The hero is looked up again in the reloaded world rather than through the reference held
        // from before the knock-out.
        Game.waitFor("the stage reloaded", 20000, () -> Game.state() == 31);
        Object again = Game.get(Game.world(), "hero");
        assertEquals(6, Game.getInt(Game.world(), "stage"));
        assertEquals("HP refilled", Game.getInt(again, "maxHealth"), Game.getInt(again, "health"));
        assertEquals("back at the start", 40, Game.getInt(again, "posX2"));
    }
}
