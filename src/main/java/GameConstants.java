public final class GameConstants {
    public static final int[] baseUpgradeCosts = new int[]{1000, 2000};
    public static final int[][] attack1Ranges = new int[][]{{21, 29}, {31, 39}, {41, 49}};
    public static final int[] attack1Costs = new int[]{550, 1100, 1600};
    public static final int[][] attack2Ranges = new int[][]{{41, 49}, {52, 63}, {71, 83}};
    public static final int[] attack2Costs = new int[]{350, 700, 1500};
    public static final int[][] attack3Ranges = new int[][]{{7, 16}, {13, 27}, {19, 33}};
    public static final int[] attack3Costs = new int[]{100, 600, 1200};
    public static final int[][] attack4Ranges = new int[][]{{5, 9}, {11, 23}, {17, 32}};
    public static final int[] attack4Costs = new int[]{300, 900, 1500};
    public static final int[][] statPairs = new int[][]{{10, 8}, {17, 15}, {24, 22}, {31, 29}, {28, 46}};
    public static final int[] statPairCosts = new int[]{400, 800, 1200, 1600, 2000};
    public static final int[][] levelIndices = new int[][]{new int[1], {1}, {2}, {3}, {4}, {5}};
    public static final int[] prompt_scale = new int[]{400, 800, 1200, 1600, 2000};
    public static final int[] initData = new int[]{10, 20, 30, 40, 50};
    public static final int[] initDataCosts = new int[]{400, 800, 1200, 1600, 2000};
    public static final int[] growthValues = new int[]{2, 4, 7, 10, 14, 18};
    public static final int[] growthCosts = new int[]{400, 800, 1200, 1600, 2000};
}
