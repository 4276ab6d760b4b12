/*
 * Checks that ending a stage saves the hero's progress and that Continue after a full emulator
 * restart brings it all back. On stage 7 the souls, max HP, a skill level, an upgrade, an unlocked
 * item and the carried potion are set, and onLevelComplete moves on to stage 8. After the restart
 * the title's first entry leads to state 37, where FIRE continues the game. Every value is then
 * read from the new world and game objects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest {
    @Test
    public void stageEndSavesWhatTheHeroHasAndContinueAfterARestartResumesIt() {
        Game.toStage(7);
        Object world = Game.world();
        Object game = Game.game();
        Object hero = Game.get(world, "hero");
        // what a player gathers over many stages: souls, raised HP, a skill level, an upgrade, an item, a potion
        Game.serially(() -> {
            Game.set(world, "spirit", 321);
            Game.set(hero, "maxHealth", 750);
            ((int[]) Game.get(game, "effectLevels"))[1] = 2;
            ((int[]) Game.get(game, "slotLevels"))[0] = 3;
            ((boolean[]) Game.get(game, "itemUnlocked"))[2] = true;
            Game.set(game, "carriedItem", (byte) 2);
        });
        // the stage's end as its exit makes it (StageExitTest walks one)
        Game.serially(() -> Game.call(world, "onLevelComplete"));
        Game.waitFor("stage 8", 20000, () -> Game.getInt(Game.world(), "stage") == 8 && Game.state() == 31);
        // The world's class is kept so that, after the restart, a different class proves the new
        // MIDlet loaded its classes again. The values must then have come from the save, not from
        // objects left in memory.
        Class before = world.getClass();
        Game.restart();
        Game.toTitle();
        Game.menuEntry(0);
        Game.press(-5);
        Game.waitForState(37, 2000);
        Game.press(-5);
        Game.waitFor("play", 20000, () -> Game.state() == 31 || Game.state() == 36);
        Object world2 = Game.world();
        Object game2 = Game.game();
        assertTrue("a new MIDlet, its classes loaded again", world2.getClass() != before);
        assertEquals("the stage", 8, Game.getInt(world2, "stage"));
        assertEquals("souls", 321, Game.getInt(world2, "spirit"));
        assertEquals("max HP", 750, Game.getInt(Game.get(world2, "hero"), "maxHealth"));
        assertEquals("skill level", 2, ((int[]) Game.get(game2, "effectLevels"))[1]);
        assertEquals("upgrade", 3, ((int[]) Game.get(game2, "slotLevels"))[0]);
        assertTrue("item", ((boolean[]) Game.get(game2, "itemUnlocked"))[2]);
        assertEquals("the carried potion", 2, Game.getInt(game2, "carriedItem"));
    }
}
