import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemTest {
    static Object hero() {
        return Game.get(Game.world(), "hero");
    }

    static int slot() {
        // carriedItem holds a byte; reading it through Number keeps the sign, so -1 still means an
        // empty slot.
        return ((Number) Game.get(Game.game(), "carriedItem")).intValue();
    }

    /** Stage 6 has a potion (item 0, +200 HP) at x 504; a max-HP item (10) is put just after it as the map loader puts items. */
    @Test
    public void potionGoesIntoTheSlotOtherItemsActAtOnceAndZeroUsesThePotion() {
        Game.toStage(6);
        // the hero hurt and past the first enemy, next to the potion
        Game.serially(() -> {
            Game.set(hero(), "posX2", 470);
            Game.set(hero(), "health", 100);
            Game.call(Game.get(Game.game(), "itemDrops"), "place", (byte) 10, 560, 232);
        });
        int maxHp = Game.getInt(hero(), "maxHealth");
        assertEquals("the slot is empty", -1, slot());
        // Walks right in 50 ms steps until the max-HP item is taken, at most 20 times, so a missed
        // pickup fails the asserts below instead of hanging.
        for (int i = 0; i < 20 && Game.getInt(hero(), "maxHealth") == maxHp; i++) {
            Game.hold(-4, 50);
        }
        assertEquals("the potion goes into the slot", 0, slot());
        assertEquals("the max HP item acts at once", maxHp + 200, Game.getInt(hero(), "maxHealth"));
        int hp = Game.getInt(hero(), "health");
        // Only one heal: the potion's extra 200 would take him past 550.
        assertTrue("only the max HP item healed him", hp >= 500 && hp < 550);
        Game.press(109);
        assertEquals("0 empties the slot", -1, slot());
        assertTrue("and the potion heals 200", Game.getInt(hero(), "health") >= hp + 200);
    }
}
