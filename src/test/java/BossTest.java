import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BossTest {
    @Test
    public void bossOfStageTwelveShowsItsHpBarAttacksAndItsFallEndsTheAct() {
        Game.toStage(12);
        Object world = Game.world();
        Object hero = Game.get(world, "hero");
        Game.waitFor("the stage's banner gone", 5000, () -> !(Boolean) Game.get(Game.game(), "stageBannerShown"));
        // at the arena's edge rather than the walk past the stage's enemies; script 0 walks him in
        Game.serially(() -> { Game.set(hero, "posX2", 1000); Game.call(hero, "syncPosition"); });
        Object script = Game.get(Game.game(), "script");
        Game.waitFor("script 0", 5000, () -> (Boolean) Game.call(script, "isRunning"));
        StageExitTest.pageThroughScript();
        Object boss = ((Object[]) Game.get(world, "npcs"))[Game.getInt(world, "bossIndex")];
        assertEquals("the first boss", 31, Game.getInt(boss, "kind"));
        // The bar shows once bossHp matches the boss's health.
        Game.waitFor("the HP bar", 2000, () -> Game.getInt(Game.game(), "bossHp") == Game.getInt(boss, "health"));
        int full = Game.getInt(hero, "maxHealth");
        Game.waitFor("the boss's attack", 20000, () -> Game.getInt(hero, "health") < full);
        // the long fight cut short: the boss at its last HP, the hero kept at its side and on his feet as a
        // player dodging in with potions would be
        Game.set(boss, "health", 1);
        // At most 60 rounds of FIRE held for 100 ms. Boss state 31 is its fall.
        for (int i = 0; i < 60 && Game.getInt(boss, "state") != 31; i++) {
            Game.serially(() -> {
                Game.set(hero, "health", full);
                // Keeps the hero 24 pixels left of the boss, with 16 pixels of slack before moving
                // him back.
                if (Math.abs(Game.getInt(boss, "posX2") - 24 - Game.getInt(hero, "posX2")) > 16) {
                    Game.set(hero, "posX2", Game.getInt(boss, "posX2") - 24);
                    Game.call(hero, "syncPosition");
                }
            });
            Game.hold(-5, 100);
        }
        assertEquals("the boss falls", 31, Game.getInt(boss, "state"));
        // its script: a dialogue (FIRE pages), then the act's end
        for (int i = 0; i < 100 && Game.state() != 14; i++) {
            // Refilled each round so the hero lives through the script.
            Game.set(hero, "health", full);
            if (Game.state() == 36) {
                Game.press(-5);
            }
            Game.sleep(100);
        }
        Game.waitForState(14, 20000);
        // Ending stage 12 saves the map state at 13.
        assertEquals("the map save", 13, StageExitTest.savedStage());
    }
}
