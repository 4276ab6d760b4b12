/*
 * Plays stage 0's opening dialogue, then runs stage 1's tutorial script to its end, checking that
 * each key wait ends only on its own key. The loop polls the script: a dialogue (state 36) is
 * paged with FIRE, an opcode-38 step is a key wait whose sub-op indexes KEY, and otherwise it
 * sleeps 50 ms. The hostage is then freed to reach the upgrade lesson, where a skill is bought
 * before the script ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class StageScriptTest {
    // the key each wait of stage 1's first script asks for, by its hint (7 up, 8 '3', 9 left, 10 FIRE, 11 right, 13 down)
    static final int[] KEY = {0, 0, 0, 0, 0, 0, 0, -1, 121, -3, -5, -4, 0, -2};

    static int step(Object script, String table) {
        // Reads the current step's byte from one of the script's tables, indexed by its sequence
        // and step counters, so the same helper reads both opcodes and sub-ops.
        return ((byte[][]) Game.get(script, table))[Game.getInt(script, "seq")][Game.getInt(script, "step")];
    }

    /** Pages through an open dialogue (stage 1 also opens one when the first soul orb appears). */
    static boolean closeDialogue() {
        // This always returns true so it can lead a waitFor condition joined with &&, paging any
        // open dialogue on each poll as a side effect.
        if (Game.state() == 36) {
            Game.press(-5);
        }
        return true;
    }

    @Test
    public void stageZeroDialogueThenStageOneTutorial() {
        Game.newGame();
        Object game = Game.game();
        Game.waitForState(36, 5000);
        assertEquals("stage 0 opens its dialogue at once", 0, Game.getInt(Game.world(), "stage"));
        Game.press(-5);
        assertEquals("FIRE turns its page", 1, Game.getInt(game, "dialogPanel.current"));
        Game.press(-5);
        assertEquals("and closes it", 31, Game.state());

        Game.toStage(1);
        Object script = Game.get(game, "script");
        Set<Object> dialogues = new HashSet<>();
        int waits = 0;
        long end = System.currentTimeMillis() + 30000;
        while ((Boolean) Game.call(script, "isActive") && System.currentTimeMillis() < end) {
            if (Game.state() == 36) {
                dialogues.add(Game.get(game, "dialogPanel"));
                Game.press(-5);
            } else if (Game.state() == 31 && step(script, "opcodes") == 38) {
                int at = Game.getInt(script, "step");
                int key = KEY[step(script, "subOps")];
                // A wrong key is pressed first, left when the wait wants right and right
                // otherwise, and the step must not move.
                Game.press(key == -4 ? -3 : -4);
                assertEquals("another key leaves the wait", at, Game.getInt(script, "step"));
                Game.press(key);
                assertTrue("its key ends the wait", Game.getInt(script, "step") > at);
                waits++;
            } else {
                Game.sleep(50);
            }
        }
        assertEquals("the first script ran to its end", 31, Game.state());
        // The first script is expected to have eight waits, so a skipped or repeated wait changes
        // the count.
        assertEquals(8, waits);
        assertTrue(dialogues.size() >= 5);

        // freeing the hostage (the hero put beside him) brings 100 souls, and with them the upgrade lesson
        Object hero = Game.get(Game.world(), "hero");
        Object hostage = ((Object[]) Game.get(Game.world(), "extras"))[0];
        Game.serially(() -> { Game.set(hero, "posX2", Game.get(hostage, "posX2")); Game.set(hero, "posY2", Game.get(hostage, "posY2")); Game.call(hero, "syncPosition"); });
        Game.waitFor("the hostage in view", 3000, () -> (Boolean) Game.call(hostage, "isVisible"));
        // The key that crouches also frees the hostage. flags[0] turning true is taken as the sign
        // that this happened before the upgrade hint is awaited.
        Game.press(98);
        // the first soul's tip may open while the upgrade hint waits: it is read and closed first
        Game.waitFor("the upgrade hint", 8000, () -> closeDialogue() && ((boolean[]) Game.get(Game.world(), "flags"))[0] && Game.state() == 31
                && (Boolean) Game.call(script, "isActive") && step(script, "opcodes") == 38 && step(script, "subOps") == 28);
        Game.press(-7);
        assertEquals("its key opens the upgrades", 32, Game.state());
        // Message 9 is the upgrade screen's opening notice. The right soft key before buying gives
        // message 8 and stays on the screen, then FIRE buys skill 2.
        assertEquals("\"Lựa chọn Thiên Vũ\"", 9, Game.getInt(game, "message"));
        Game.press(-7);
        assertEquals("not left before buying", 8, Game.getInt(game, "message"));
        Game.press(-5);
        assertEquals("the skill bought", 1, ((int[]) Game.get(game, "effectLevels"))[2]);
        Game.press(-7);
        Game.waitFor("the lesson's end", 3000, () -> closeDialogue() && Game.state() == 31 && !(Boolean) Game.call(script, "isActive"));
    }
}
