/**
 * Loads actor and AI tuning numbers from /game.dat and /ai.dat into static tables, then copies
 * them into actors. Each file holds an [n] row count, an [h] header row and rows [0] to [n-1], and
 * parseValues turns each row of '|'-terminated integers into an int array. register depends on the
 * static tables, so a GameData must be constructed first. It copies fields 0 to 13 of the actor's
 * row, then the AI row mapped from the actor's type.
 */
public final class GameData {
    public static int[][] actorStats;
    private static int[][] aiStats;

    public GameData() {
        // A failure in either file is printed and swallowed, leaving that table null or with null
        // rows. The second file is still read after the first one fails.
        try {
            String text = ResourceReader.readTextResource("/game.dat");
            actorStats = new int[Integer.parseInt(ImageLoader.extractTag(text, "[n]", "[/n]", 0))][];

            // The header row is parsed but not kept
            parseValues(ImageLoader.extractTag(text, "[h]", "[/h]", 0));

            for(int n = 0; n < actorStats.length; ++n) {
                actorStats[n] = parseValues(ImageLoader.extractTag(text, new StringBuffer("[").append(n).append("]").toString(), new StringBuffer("[/").append(n).append("]").toString(), 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String text = ResourceReader.readTextResource("/ai.dat");
            aiStats = new int[Integer.parseInt(ImageLoader.extractTag(text, "[n]", "[/n]", 0))][];

            parseValues(ImageLoader.extractTag(text, "[h]", "[/h]", 0));

            for(int n = 0; n < aiStats.length; ++n) {
                aiStats[n] = parseValues(ImageLoader.extractTag(text, new StringBuffer("[").append(n).append("]").toString(), new StringBuffer("[/").append(n).append("]").toString(), 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits text into integers, one per '|'. Characters after the last bar are dropped, 'e' is
     * skipped, and at most 128 values fit. For example, "12|7|" yields {12, 7}, while an empty
     * field such as "1||" makes Integer.parseInt throw.
     */
    private static int[] parseValues(String text) {
        int[] buffer = new int[128];
        int count = 0;
        int index = 0;
        String digits = "";

        for(int pos = 0; pos < text.length(); ++pos) {
            if (text.substring(pos, pos + 1).equals("|")) {
                buffer[index] = Integer.parseInt(digits);
                ++count;
                ++index;
                digits = "";
            } else if (!text.substring(pos, pos + 1).equals("e")) {
                digits = new StringBuffer(String.valueOf(digits)).append(text.substring(pos, pos + 1)).toString();
            }
        }

        // Copies the values into an array of exactly count entries, so callers can rely on its
        // length.
        int[] values = new int[count];

        for(int n = 0; n < values.length; ++n) {
            values[n] = buffer[n];
        }

        return values;
    }

    /**
     * type indexes actorStats directly, so it must be below the [n] count of /game.dat, and its
     * row needs at least 14 values.
     */
    public final void register(byte type, Actor actor) {
        actor.setOffsets(actorStats[type][0], actorStats[type][1], actorStats[type][2], actorStats[type][3]);
        actor.minOrbs = actorStats[type][4];
        actor.maxOrbs = actorStats[type][5];
        actor.maxHealth = actorStats[type][6];
        // Health and energy both start at their maximum.
        actor.health = actorStats[type][6];
        actor.maxEnergy = actorStats[type][7];
        actor.energy = actorStats[type][7];
        actor.power = actorStats[type][8];
        actor.defense = actorStats[type][9];
        actor.critChance = actorStats[type][10];
        actor.moveSpeed = actorStats[type][11];
        actor.height = actorStats[type][12];
        actor.jumpSpeed = actorStats[type][13];
        // Maps actor type to an AI row: 1 to 2, 2 to 0, 3 to 5, 4 to 1, 5 to 3, 7 to 6 and 8 to 7.
        // Type 6 uses row 4 inline because it also reads field 8 as alertRange. Type 0 and any
        // other type get no AI values.
        switch(type) {
            case 1:
                applyAi((byte)2, actor);
                break;
            case 2:
                applyAi((byte)0, actor);
                break;
            case 4:
                applyAi((byte)1, actor);
                break;
            case 3:
                applyAi((byte)5, actor);
                break;
            case 5:
                applyAi((byte)3, actor);
                break;
            case 6:
                actor.minRange = aiStats[4][0];
                actor.maxRange = aiStats[4][1];
                actor.idleDelay = aiStats[4][2];
                actor.walkDelay = aiStats[4][3];
                actor.waitTimer = aiStats[4][4];
                actor.idleChance = aiStats[4][5];
                actor.walkChance = aiStats[4][6];
                actor.attackChance = aiStats[4][7];
                actor.alertRange = aiStats[4][8];
                break;
            case 7:
                applyAi((byte)6, actor);
                break;
            case 8:
                applyAi((byte)7, actor);
        }

    }

    /**
     * Copies fields 0 to 7 of the given AI row, leaving alertRange untouched.
     */
    private static void applyAi(byte type, Actor actor) {
        actor.minRange = aiStats[type][0];
        actor.maxRange = aiStats[type][1];
        actor.idleDelay = aiStats[type][2];
        actor.walkDelay = aiStats[type][3];
        actor.waitTimer = aiStats[type][4];
        actor.idleChance = aiStats[type][5];
        actor.walkChance = aiStats[type][6];
        actor.attackChance = aiStats[type][7];
    }
}
