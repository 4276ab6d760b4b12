import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

///////////////////////////////////////////////////////////
/// CLASS GAME_SCREEN
///////////////////////////////////////////////////////////
public final class GameScreen {

    /// /////////////////////////////////////////////////////////
    //  CONSTRUCTOR
    /// /////////////////////////////////////////////////////////
    public GameScreen () {
        String[] info = {"Thôn", "Rừng rậm", "Sơn trang",
        					"Đoạn Thiên Nhai", "U cốc", "Phỉ trại"};
        			// Các tên map
        rl = new ResourceReader();
        engine = new GameWorld(this);
        da = new GameData();
        hud = new TutorialGuide(0);
        dialog2 = new HintBox(this, engine);
        dialog2.init();
        // Tạo dữ liệu lưu mặc định khi chưa có
        if(!GameWorld.hasSaveSlot("ugame_project9_base")) {
			GameWorld.resetSave();
			GameWorld.resetMapSave();
		}
        engine.loadMapState();
        loadState((byte) 0);
}

    // Vẽ hai dải đen trên và dưới, rồi phủ mặt nạ CG
    private void drawCgMask(Graphics graphics) {
        SpriteLayer.fillRect(graphics, 0, 0, 240, 65, 0);
        SpriteLayer.fillRect(graphics, 0, 255, 240, 65, 0);
        SpriteLayer.drawImage(graphics, cgMask, 0, 65);
    }

    /// /////////////////////////////////////////////////////////
    //  DECLARE AND INITIALIZE VARIABLES
    /// /////////////////////////////////////////////////////////

    private Image cgMask = ImageLoader.load("cg_mask");
    public boolean dialogOpen;

    public static GameData da;
    public GameWorld engine;
    public TutorialGuide hud;
    public StageScript allies;
    public static SpriteLoader[] frames;
    private static ResourceReader rl;
    public ItemDropManager dialog;
    public HintBox dialog2;
    private DialogPanel subMenu;

    private byte mode = 0;

    private Image bgTop, bgImage, bgDecor, bgOverlay;
    private int introStep;
    private int introTimer;
    private CgScene animation;
    private CgViewer cgScreen;
    private IntroScene cgGameScreen;
    private boolean confirmPending;
    private byte confirmChoice;

    private int blinkCounter;
    private String storyText = "Toàn bộ hoàng lăng bắt đầu sụp đổ. Uyển Đường tìm được lối ra nên chạy thoát, cuối cùng cũng nhìn thấy mặt trời. Nhưng câu chuyện vẫn chưa kết thúc, một chương được mở ra .",
						thanksText = "cám ơn ngài thể nghiệm , kính xin mong đợi tục làm . \n cám ơn";
    private byte creditsPhase;
    private int creditsTimer;

    private int dialogBox;
    private Image arrowImage;
    private int blinkTimer = 0;

    private Image  skipIcon = ImageLoader.load("ui_skip"), skipAltImage = ImageLoader.load("ui_tiaoguo");
    private int  coverIndex;

    private int cursorY;
    private byte menuMode = 0;
    private byte subMode = 0;
    private Image buttonImageA, bottomBanner;
    private ParticleSystem effectA, effectB, effectC;

    private int countdown;
    private int frameCount;
    private int effectBTimer;
    private boolean isFinished;
    private int bgOffset;
    private Image barIcon, bannerImage;
    private Image backdrop;
    private byte maxSlots = 7;
    private Image coverCmdImage, coverArrowImage;
    private byte[] slotStates = new byte[maxSlots];
    private int frameCounter;
    private Image coverFireImage;

    public int[] cooldowns2 = new int[3];
    private Image coverMainImage;
    private ScrollText helpPager;
    private ScrollText aboutText;
    private Image coverBackImage;
    private Image glowImage;
    private int dialogTimer;
    private int characterX;
    private Image characterSheet;
    private int comboCount;
    private Image coinImage;
    private int coinCount;
    private Image digitSheet;
    private int bonus;

    public int bonus2;
    public int index;
    private int healthValue;
    private int leftOffset;
    private int characterPhase;
    private Image bigDigitSheet;
    private int characterFrame;
    private Image scoreEffect;
    private int autoSaveTicks;
    private Image arrowHeadImage, arrowTailImage;
    private String currentLabel;
    public Image background;
    private Image iconBackground;
    private int selectedRow;
    private ScrollText aboutText2;
    private boolean musicOn = false;
    private boolean active;
    private int replayFrame;
    private int maxTurns;
    private boolean isBattle;
    private int battleRound;
    private Image battleBackground;
    private String[][] textLines;
    private boolean[][] lineDirty;
    private byte[][] lineKinds;
    private int[][] lineColors;
    private boolean hasTypeOneLine;
    private boolean hasTypeTwoLine;
    private boolean hasTypeThreeLine;
    private boolean hasTypeFiveLine;
    private boolean isExiting;
    private int accumulated;
    private int mapHeight;
    private static byte fadeMode = 0;
    private static int bgAlpha;
    private static boolean fadeOn;
    private static byte fadeDirection;
    private int cameraY;
    private static int manaWarnTimer;
    private static int cooldownWarnTimer;
    private byte actionCode;
    private String[] lines;
    private boolean hasOk;
    private boolean cancelRequested;
    private int inputMode;
    private String[] helpLabels;
    private Image helpIcon, exitIcon, saveIcon;
    private Image pointImage;
    private Image digitsA, digitsB;
    private Image backIcon, iconSheet;

    private int[][][] slotPositions = {
    				{{19, 49}, {46, 49}, {73, 49}, {98, 49}},
                    {{21, 72}, {98, 72}},
                    {{21, 88}, {98, 88}},
                    {{23, 113}, {65, 113},{105, 113},{144, 113}}
    			}, pointPositions = {
    					{{37,117},{37, 109},{37,101}},
    					{{78, 117}, {78,109},{78,101}},
    					{{119, 117}, {119,109},{119,101}},
    					{{157, 117}, {157,109},{157,101}}
    			};

    public int[] cursor;
    public boolean[] itemUnlocked = new boolean[4];
    public int[] slotLevels = new int[4];
    public int[] effectLevels = new int[4];
    private int[] cooldowns = new int[4];
    private int[] buffDurations = {180, 45, 30, 50};

    private int[] buffCosts = {600, 150, 200, 225};
    private int   cooldownStep  = 15;

    private int frame;

    private Actor effect;
    private ScrollText mainPanel;
    private int blinkCounter2;
    public Image buttonImage;

    private byte message;
    private int attackPower;
    private Image corner;
    private int heroX;
    private int heroY;

    private int barStep;
    private int heroDir;

    public static int cameraX;
    public static int cameraYOffset;
    public static int cameraZoom;

    private Image grassTile, hitEffectB, hitEffectC, hitText, iconSmall, hpIcon, doorTile, chestTile, fenceTile, bridgeTile;

    public boolean[] achieved = new boolean[5];
    public boolean[] keyHeld  = new boolean[5];
    public byte lastInput = -1;

    private Actor auxSprite;
    public Actor[] bgSprites;
    private Actor[] enemyUnits;
    public Actor audio;
    public Actor expOrb;
    public int gaugeX1 = 24, cellWidth = 24, cellHeight = 18, cellHeight2 = 18;
    private Actor gaugeBar1;
    private Actor bossUnit;
    public Actor activeUnit;

    private int animFrame;
    public static boolean bannerVisible, bannerTicks;
    public static byte difficulty;

    // audio
    private static Player bgmPlayer;
}
