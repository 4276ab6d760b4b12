import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StageExitTest {
    /** The loaded map's exit tile: {column, row, code}; code 2 leads out to the right, 3 to the left. */
    static int[] exitTile() {
        // cellFlags is indexed [row][column]; the scan goes row by row and returns the first exit
        // it meets.
        byte[][] cells = (byte[][]) Game.get(Game.staticField("GameWorld", "map"), "cellFlags");
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                if (cells[r][c] == 2 || cells[r][c] == 3) {
                    return new int[] {c, r, cells[r][c]};
                }
            }
        }
        // With no exit this is {0, 0, 0}; a code of 0 means none.
        return new int[3];
    }

    static int savedStage() {
        // Byte 0 of record 1 in this store is the stage the map save holds.
        Object save = Game.call(Game.type("GameWorld"), "openSaveStore", "ugame_project9_map");
        return ((byte[]) Game.call(save, "getRecord", 1))[0];
    }

    /** Lets a stage script run to its end: FIRE pages its dialogues, 0 answers its hint that waits for key 0. */
    static void pageThroughScript() {
        Object script = Game.get(Game.game(), "script");
        // At most 40 presses: FIRE while a dialogue (36) shows, else 0; a script that never ends
        // then fails the waits that follow instead of looping.
        for (int i = 0; i < 40 && (Game.state() == 36 || (Boolean) Game.call(script, "isRunning")); i++) {
            Game.press(Game.state() == 36 ? -5 : 109);
        }
    }

    @Test
    public void walkingOutThroughTheExitSavesAndLoadsTheNextStage() {
        Game.toStage(10);
        int[] exit = exitTile();
        assertEquals("an exit to the right", 2, exit[2]);
        Object hero = Game.get(Game.world(), "hero");
        // He is moved only once the stage's banner has gone.
        Game.waitFor("the stage's banner gone", 5000, () -> !(Boolean) Game.get(Game.game(), "stageBannerShown"));
        // a few steps before the exit rather than the walk through the stage
        Game.serially(() -> { Game.set(hero, "posX2", exit[0] * 16 - 40); Game.set(hero, "posY2", exit[1] * 16 + 16); Game.call(hero, "syncPosition"); });
        // Walks right while in play; the state leaves 31 once the exit ends the stage.
        for (int i = 0; i < 20 && Game.state() == 31; i++) {
            Game.hold(-4, 150);
        }
        Game.waitFor("stage 12 (no stage 11)", 20000, () -> Game.getInt(Game.world(), "stage") == 12 && Game.state() == 31);
        assertEquals("the map save", 12, savedStage());
    }

    @Test
    public void eightAtTheDoorAndOkSavesAndLoadsTheNextStage() {
        Game.toStage(3);
        pageThroughScript();
        Object world = Game.world();
        Object hero = Game.get(world, "hero");
        // the wave under the ledge beaten (a minute of fighting): its end starts script 2, which shows the door
        Game.serially(() -> {
            ((boolean[]) Game.get(world, "scene.active"))[1] = false;
            Game.call(Game.get(Game.game(), "script"), "start", true, 2);
            Game.set(hero, "posX2", 1300);
            Game.set(hero, "posY2", 496);
            Game.call(hero, "syncPosition");
        });
        pageThroughScript();
        Object door = Game.get(world, "door");
        // Walks right until he overlaps the door, at most 30 steps.
        for (int i = 0; i < 30 && !(Boolean) Game.call(hero, "intersects", door); i++) {
            Game.hold(-4, 60);
        }
        // 8 at the door asks first, with prompt 1.
        Game.press(98);
        Game.waitForPrompt(5000);
        assertEquals("\"Xác định tiến vào ?\"", 1, Game.getInt(Game.game(), "promptCode"));
        // The left soft key answers yes.
        Game.press(-6);
        Game.waitFor("stage 5 (no stage 4)", 20000, () -> Game.getInt(Game.world(), "stage") == 5 && (Game.state() == 31 || Game.state() == 36));
        assertEquals("the map save", 5, savedStage());
    }
}
