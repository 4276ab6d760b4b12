import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HostageTest {
    /** Stage 6 holds one hostage (a man, at x 712); 8 beside him opens his dialogue, closing it frees him. */
    @Test
    public void eightBesideHostageTalksFreesHimAndGives100Souls() {
        Game.toStage(6);
        Object world = Game.world();
        Object hostage = ((Object[]) Game.get(world, "extras"))[0];
        Object hero = Game.get(world, "hero");
        // the hero is put beside the hostage rather than fighting his way there
        Game.serially(() -> { Game.set(hero, "posX2", Game.get(hostage, "posX2")); Game.call(hero, "syncPosition"); });
        Game.waitFor("the hostage in view", 3000, () -> (Boolean) Game.call(hostage, "isVisible"));
        int souls = (Integer) Game.call(world, "getSpirit");
        // 98 is the 8 key as Screen maps it.
        Game.press(98);
        assertEquals("8 opens the hostage's dialogue", 36, Game.state());
        assertTrue("and shows his icon", (Boolean) Game.call(Game.get(Game.game(), "hostageIcon"), "isVisible"));
        // At most 5 FIRE presses before the state is checked.
        for (int i = 0; i < 5 && Game.state() == 36; i++) {
            Game.press(-5);
        }
        assertEquals("FIRE pages through it back to play", 31, Game.state());
        assertEquals("the hostage is freed", 31, Game.getInt(hostage, "state"));
        assertEquals("100 souls", souls + 100, Game.call(world, "getSpirit"));
        assertEquals("one hostage icon on the HUD", 1, Game.call(world, "getRescues"));
        Game.waitFor("the hostage gone", 5000, () -> !(Boolean) Game.call(hostage, "isVisible"));
    }
}
