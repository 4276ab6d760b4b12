/*
 * Works the hero's movement on stage 6 by key presses and reads his position and state fields to
 * check each result. A second test checks that painting a map that did not load does not throw.
 * The helpers x, y and state look up the hero anew on each call, so they keep working if the
 * world's hero object changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementTest {
    static Object hero() {
        return Game.get(Game.world(), "hero");
    }

    static int x() {
        return Game.getInt(hero(), "posX2");
    }

    static int y() {
        return Game.getInt(hero(), "posY2");
    }

    static int state() {
        return Game.getInt(hero(), "state");
    }

    /** Stage 6: ground at y 240, a wall in column 0 left of the start, a one-way platform at x 64-128, y 176. */
    @Test
    public void walkJumpCrouchAndDropThrough() {
        Game.toStage(6);
        Game.hold(-4, 300);
        assertTrue("walks right", x() > 40);
        assertEquals("stands on the ground", 240, y());
        Game.hold(-3, 1500);
        // Holding left for 1.5 s is long enough to reach the wall from anywhere walked so far, so
        // the exact stopping x of 24 can be checked.
        assertEquals("the wall stops him", 24, x());
        Game.press(-1);
        Game.waitFor("the jump", 3000, () -> y() < 200);
        Game.waitFor("the landing", 3000, () -> state() == 0);
        assertEquals("back on the ground", 240, y());
        Game.press(121);
        Game.waitFor("the landing", 3000, () -> state() == 0);
        assertEquals("3 jumps up through the platform onto it", 176, y());
        assertTrue(x() > 60);
        Game.press(98);
        // State 10 is the crouch. A second 8 while crouched on the platform drops him through it
        // to the ground at y 240.
        assertEquals("8 crouches", 10, state());
        Game.press(98);
        Game.waitFor("the drop through", 3000, () -> y() == 240 && state() == 0);
        int from = x();
        Game.press(114);
        Game.waitFor("the jump", 3000, () -> y() < 200);
        Game.waitFor("the landing", 3000, () -> state() == 0);
        assertTrue("1 jumps to the left", x() < from - 30);
    }

    /** A map whose entry is not in its file is not loaded, and painting it draws nothing. */
    @Test
    public void aMapThatDidNotLoadIsNotPainted() throws Exception {
        Game.start();
        Object map = Game.type("TileMap").getConstructor(String.class, String.class).newInstance("map_guanxingtai.sce", "map99");
        // There is no assertion: the test fails only if building or painting the map throws.
        Game.call(map, "paint", javax.microedition.lcdui.Image.createImage(320, 240).getGraphics());
    }
}
