/*
 * Plays the start of stage 6 against its first enemy. The test lands an air attack during a jump's
 * fall, then holds FIRE so the combo advances until the enemy dies. It then checks that every soul
 * orb (a visible particle of kind 54) adds 3 to the world's spirit. The helpers move the hero with
 * Game's key presses and read state by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AttackTest {
    static Object hero() {
        return Game.get(Game.world(), "hero");
    }

    static int hp(Object actor) {
        return Game.getInt(actor, "health");
    }

    /** Walks up to the actor until it is in reach, facing it. */
    static void approach(Object actor) {
        // Makes at most 60 moves of 60 ms each. If the enemy is still out of reach after that, the
        // method returns without failing.
        for (int i = 0; i < 60; i++) {
            int d = Game.getInt(actor, "posX2") - Game.getInt(hero(), "posX2");
            if (Math.abs(d) < 24) {
                return;
            }
            // -4 walks right when the enemy is to the right (d > 0), otherwise -3 walks left. Each
            // step also turns the hero to face it.
            Game.hold(d > 0 ? -4 : -3, 60);
        }
    }

    /** False when a blow knocks the hero out of the jump. */
    static boolean jumpAndAttackOnTheWayDown() {
        Game.press(-1);
        for (int i = 0; i < 100; i++) {
            // State 4 with frameTick past 1 is taken as the falling part of the jump. FIRE pressed
            // there gives the air attack checked at 294.
            if (Game.getInt(hero(), "state") == 4 && Game.getInt(hero(), "frameTick") > 1) {
                Game.hold(-5, 20);
                return true;
            }
            // Polls 100 times at 20 ms, about 2 seconds, before reporting that the jump was cut
            // short.
            Game.sleep(20);
        }
        return false;
    }

    /** Counts the soul orbs flying to the hero. */
    static int orbs() {
        int n = 0;
        for (Object p : (Object[]) Game.get(Game.world(), "particles")) {
            if ((Boolean) Game.get(p, "visible") && Game.getInt(p, "kind") == 54) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void airAttackAndComboKillAnEnemyWhoseOrbsAddToTheSouls() {
        Game.toStage(6);
        // a player reaching stage 6 has seen the hint that the first soul orbs open on stage 1
        ((boolean[]) Game.get(Game.world(), "flags"))[0] = true;
        Object enemy = ((Object[]) Game.get(Game.world(), "npcs"))[0];
        int full = hp(enemy);
        // Up to 4 tries, stopping as soon as the enemy has lost any HP.
        for (int i = 0; i < 4 && hp(enemy) == full; i++) {
            approach(enemy);
            Game.waitFor("the hero on his feet", 3000, () -> Game.getInt(hero(), "state") == 0);
            if (jumpAndAttackOnTheWayDown()) {
                assertEquals("5 in the air: the air attack", 22, Game.getInt(hero(), "state"));
                Game.waitFor("the landing", 3000, () -> Game.getInt(hero(), "state") != 22);
            }
        }
        assertTrue("the air attack hits", hp(enemy) < full);
        // Held in an array so the lambda at 314 can update the count.
        int[] orbs = {0};
        int step = 0;
        for (int i = 0; i < 10 && hp(enemy) > 0; i++) {
            approach(enemy);
            // 5 held: the combo goes on from blow to blow
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-5);
            for (int t = 0; t < 40; t++) {
                Game.sleep(50);
                step = Math.max(step, Game.getInt(hero(), "attackStep"));
                orbs[0] = Math.max(orbs[0], orbs());
            }
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(-5);
        }
        assertTrue("5 held goes on with the combo", step >= 2);
        assertEquals("the combo kills it", 0, hp(enemy));
        // Takes the running maximum, because orbs that reach the hero stop being counted by
        // orbs().
        Game.waitFor("its orbs", 3000, () -> (orbs[0] = Math.max(orbs[0], orbs())) > 0);
        Game.waitFor("the orbs reach the hero", 5000, () -> orbs() == 0);
        assertTrue(orbs[0] > 0);
        // Compares the spirit total with 3 times the most orbs seen in flight at one time.
        assertEquals("each orb adds 3 souls", 3 * orbs[0], Game.getInt(Game.world(), "spirit"));
    }
}
