/*
 * Checks hazards and enemy behaviour on stage 6. The first test has the hero jump onto the
 * platform left of the start and step onto its spikes. It then wakes the first enemy and times its
 * blow against the attack range from /ai.dat. The second test places turn-marker tile 57 in the
 * enemy's map cell and calls the collision check directly on the game's thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest {
    static Object hero() {
        return Game.get(Game.world(), "hero");
    }

    static int get(Object actor, String field) {
        return Game.getInt(actor, field);
    }

    static void walkRightTo(int x) {
        // Stops after 100 holds of 50 ms even if x is not reached, and the asserts that follow
        // then fail.
        for (int i = 0; i < 100 && get(hero(), "posX2") < x; i++) {
            Game.hold(-4, 50);
        }
    }

    /** Stage 6: spikes on the one-way platform left of the start, then the first sangshi (x 408). */
    @Test
    public void spikesAndAnEnemyThatWakesApproachesAndStrikesHurtTheHero() {
        Game.toStage(6);
        int full = get(hero(), "health");
        walkRightTo(72);
        Game.press(-1);
        // State 0 at posY2 176 means the hero is standing on the platform, not still in the air.
        Game.waitFor("the platform", 3000, () -> get(hero(), "state") == 0 && get(hero(), "posY2") == 176);
        for (int i = 0; i < 10 && get(hero(), "health") == full; i++) {
            Game.hold(-4, 50);
        }
        assertTrue("the spikes hurt", get(hero(), "health") < full);

        Object enemy = ((Object[]) Game.get(Game.world(), "npcs"))[0];
        assertTrue("asleep while the hero is far", (Boolean) Game.get(enemy, "dormant"));
        walkRightTo(200);
        Game.waitFor("it wakes", 2000, () -> !(Boolean) Game.get(enemy, "dormant"));
        Game.waitFor("it approaches", 15000, () -> get(enemy, "posX2") < 360);
        // Single-element arrays let the polling lambda keep values between calls.
        int[] last = {get(hero(), "health")};
        int[] reach = {-1};
        Game.waitFor("its blow", 10000, () -> {
            // Records the distance at the first frame of attack state 21, so the later hit is
            // measured against where the blow began.
            if (get(enemy, "state") == 21 && reach[0] < 0) {
                reach[0] = Math.abs(get(enemy, "posX2") - get(hero(), "posX2"));
            }
            int hp = get(hero(), "health");
            boolean hit = hp < last[0];
            last[0] = hp;
            // Succeeds only on an HP drop after an attack was seen, so a hit from something else
            // beforehand does not count.
            return hit && reach[0] >= 0;
        });
        assertTrue("it strikes within its attack range from /ai.dat", reach[0] < get(enemy, "maxRange"));
        assertEquals("its range as row 0 of /ai.dat gives it, not row 1", 50, get(enemy, "maxRange"));
    }

    /** Stage 6's second enemy (kind 24) walking right turns at the turn marker, tile 57, as it does walking left. */
    @Test
    public void theTurnMarkerTurnsAnEnemyWalkingRight() {
        Game.toStage(6);
        Object enemy = ((Object[]) Game.get(Game.world(), "npcs"))[1];
        assertEquals(24, get(enemy, "kind"));
        byte[][] cells = (byte[][]) Game.get(Game.staticField("GameWorld", "map"), "cellFlags");
        boolean[] turned = {false};
        Game.serially(() -> {
            // Tiles are 16 pixels, so this is the row just above the enemy's feet, for example
            // posY2 176 gives (175) / 16 = 10. The column is the first one past its right edge.
            int row = (get(enemy, "posY2") - 1) / 16;
            int col = (get(enemy, "posX2") + get(enemy, "extentRight") + 1) / 16;
            cells[row][col] = 57;
            // Runs on the game's thread through Game.serially, so no frame sees the marker between
            // setting and clearing it.
            Game.call(enemy, "setState", (byte) 1);
            // State 11 after a blocked result is taken as the turn.
            turned[0] = (Boolean) Game.call(enemy, "blockedRight", (byte) 1) && get(enemy, "state") == 11;
            // Clears the cell again, so the map is left as loaded.
            cells[row][col] = 0;
        });
        assertTrue(turned[0]);
    }
}
