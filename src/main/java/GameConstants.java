/**
 * Static lookup tables for upgrades. Each costs array lists a price per step, and the matching
 * stats array lists the value for each level. Tables of pairs hold two numbers per level.
 * regenStats, cooldownCut and critBonuses each have six entries, against five in their cost
 * arrays.
 */
public final class GameConstants {
    public static final int[] levelCaps = new int[]{1000, 2000};
    public static final int[][] dragonLevels = new int[][]{{21, 29}, {31, 39}, {41, 49}};
    public static final int[] dragonCosts = new int[]{550, 1100, 1600};
    public static final int[][] skillOneStats = new int[][]{{41, 49}, {52, 63}, {71, 83}};
    public static final int[] skillOneCosts = new int[]{350, 700, 1500};
    public static final int[][] skillTwoStats = new int[][]{{7, 16}, {13, 27}, {19, 33}};
    public static final int[] skillTwoCosts = new int[]{100, 600, 1200};
    public static final int[][] summonLevels = new int[][]{{5, 9}, {11, 23}, {17, 32}};
    public static final int[] summonCosts = new int[]{300, 900, 1500};
    public static final int[][] damageRanges = new int[][]{{10, 8}, {17, 15}, {24, 22}, {31, 29}, {28, 46}};
    public static final int[] attackCosts = new int[]{400, 800, 1200, 1600, 2000};
    public static final int[][] regenStats = new int[][]{new int[1], {1}, {2}, {3}, {4}, {5}};
    public static final int[] manaRegenCosts = new int[]{400, 800, 1200, 1600, 2000};
    public static final int[] cooldownCut = new int[]{0, 10, 20, 30, 40, 50};
    public static final int[] cooldownCosts = new int[]{400, 800, 1200, 1600, 2000};
    public static final int[] critBonuses = new int[]{2, 4, 7, 10, 14, 18};
    public static final int[] critCosts = new int[]{400, 800, 1200, 1600, 2000};
}
