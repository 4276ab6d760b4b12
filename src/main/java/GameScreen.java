/*
 * Runs the game's screens from the shared GameWorld.gameState value. paint draws the current state
 * and advances its timers each frame, keyPressed and keyReleased send keys to the handler for that
 * state, and loadState and unloadState build and drop each state's images, texts, particle layers
 * and actors, with loadState setting the new state last. The screens are intro logos, a music
 * prompt, cutscenes, an animated cover menu, a stepwise level loader, gameplay with its HUD, a
 * skill upgrade menu, pause and prompt boxes, a score tally, credits and an ending. During play,
 * updateFrame ticks the world, script and cooldowns, and renderScene draws the map, actors,
 * popups, HUD and messages, then updates and syncs the actors for the next frame. A state's
 * resources must be loaded before paint reaches it and released when it is left; switchScene pairs
 * those two calls for the current state, and background music goes through one static MMAPI player
 * that playMidi replaces.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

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
        reader = new ResourceReader();
        // GameWorld receives this screen. HintBox at the line below receives both this screen and
        // world, so world must be created before it; the static assets reference is likewise
        // replaced on each construction.
        world = new GameWorld(this);
        assets = new GameData();
        // updateFrame calls tutorial.nextFrame on every gameplay tick, so the guide must exist
        // before states 10, 11, 31 or 36 are painted.
        tutorial = new TutorialGuide(0);
        dialog2 = new HintBox(this, world);
        // The hint box is initialised once here; afterwards it is only opened from pause item 0,
        // and it is drawn and fed keys while gameState is 100.
        dialog2.init();
        // Tạo dữ liệu lưu mặc định khi chưa có
        if(!GameWorld.hasSaveSlot("ugame_project9_base")) {
			// Without the base save slot, both the general save and the map save are reset first.
			// This gives the loadMapState call below freshly reset data to read instead of
			// nothing.
			GameWorld.resetSave();
			GameWorld.resetMapSave();
		}
        // Runs whether the saves were just reset or already existed. loadStage step 3 calls it
        // again each time a level starts, so map state is re-read per level.
        world.loadMapState();
        // Loads the two intro logo images and sets gameState to 0, so the first paint starts the
        // timed logo sequence of paint case 0.
        loadState((byte) 0);
}

    // Vẽ hai dải đen trên và dưới, rồi phủ mặt nạ CG
    private void drawOverlay(Graphics graphics) {
        // The two bands cover rows 0-64 and 255-319 of the 240x320 cutscene frame and leave rows
        // 65-254 visible. The mask goes at y 65, the top of that strip. Callers pass the Graphics
        // of the offscreen frame, not of the screen.
        SpriteLayer.fillRect(graphics, 0, 0, 240, 65, 0);
        SpriteLayer.fillRect(graphics, 0, 255, 240, 65, 0);
        SpriteLayer.drawImage(graphics, cgMask, 0, 65);
    }

    /// /////////////////////////////////////////////////////////
    //  DECLARE AND INITIALIZE VARIABLES
    /// /////////////////////////////////////////////////////////

    private Image cgMask = ImageLoader.load("cg_mask");
    /**
     * While true, paint shows only the pause notice and returns at once, and keyPressed ignores
     * every key except -5 and 103, which clear it.
     */
    public boolean suspended;

    /**
     * Static game data, replaced each time a GameScreen is constructed.
     */
    public static GameData assets;
    public GameWorld world;
    public TutorialGuide tutorial;
    public StageScript script;
    /**
     * Shared table of 85 sprite loaders. loadState(4) builds it for the cover and load step 4
     * builds it again for a level; unloadState(31) resets and nulls each entry and then the table.
     */
    public static SpriteLoader[] frames;
    /**
     * Archive reader used by loadState(5) to read page_back as raw bytes before it is decoded into
     * an Image.
     */
    private static ResourceReader reader;
    /**
     * Created at load step 1 and released and nulled in unloadState(31). renderScene calls paint,
     * drawItem and tickTimers on it without a null check, so it must exist whenever gameplay is
     * drawn.
     */
    public ItemDropManager itemDrops;
    /**
     * Hint box drawn and given keys while gameState is 100; pause item 0 opens it.
     */
    public HintBox dialog2;
    /**
     * Dialogue panel built by openDialogue and openHostageDialogue. It is drawn in state 36 and
     * fed only the -5 and 103 keys; unloadState(31) releases its images when it exists but keeps
     * the reference.
     */
    private DialogPanel dialogPanel;

    /**
     * State to return to when the pause menu closes; keyPressed stores gameState here just before
     * loadState(33).
     */
    private byte pausedState = 0;

    private Image dandelionImage, copyrightImage, bgDecor, logoImage;
    /**
     * Intro step: 0 shows bgDecor on white, 1 shows the logo on black, 2 shows the music prompt.
     * paint moves from 0 to 1 and from 1 to 2 after 21 frames each, then waits for keys.
     */
    private int introStep;
    /**
     * Frame counter inside the current intro step, reset to 0 each time introStep advances.
     */
    private int introTimer;
    /**
     * Cutscene for state 2, created by loadState(2). paint updates and renders it every frame and
     * releases it once it reports finished.
     */
    private CgScene animation;
    /**
     * Cutscene viewer for state 15, created by loadState(15). When it finishes, paint releases its
     * images, sets state 31 and advances the stage script.
     */
    private CgViewer cgScreen;
    /**
     * Intro cutscene for state 3, created by loadState(3); when it finishes, paint switches to the
     * loader state 30.
     */
    private IntroScene introScene;
    /**
     * In state 37, true once restart was chosen and the overwrite warning with ok and ko is
     * showing; loadState(37) clears it.
     */
    private boolean confirmPending;
    /**
     * Highlighted row in state 37, either 0 or 1. loadState(37) starts it at 1, the continue row.
     * The up and down key pairs set it directly instead of stepping, so repeated presses stay on
     * the same row.
     */
    private byte confirmChoice;

    /**
     * Incremented every state-37 frame. (blinkCounter % 3) << 1 gives a 0, 2 or 4 pixel leftward
     * shift for the selection arrow, so the arrow twitches in a three-frame cycle.
     */
    private int blinkCounter;
    /**
     * Texts for the credits state 124: storyText in phase 0 and thanksText in phase 1, each
     * word-wrapped to 280 pixels on every frame it is shown.
     */
    private String storyText = "Toàn bộ hoàng lăng bắt đầu sụp đổ. Uyển Đường tìm được lối ra nên chạy thoát, cuối cùng cũng nhìn thấy mặt trời. Nhưng câu chuyện vẫn chưa kết thúc, một chương được mở ra .",
						thanksText = "cám ơn ngài thể nghiệm , kính xin mong đợi tục làm . \n cám ơn";
    /**
     * Credits phase: 0 shows storyText and 1 shows thanksText; the end of phase 1 loads the ending
     * state 126.
     */
    private byte creditsPhase;
    /**
     * Frame count inside the current credits phase. Phase 0 ends after 61 frames and phase 1 after
     * 31, counting the frame on which the reset happens.
     */
    private int creditsTimer;

    /**
     * Frames since the ending started. The poem shows in frames 5-66 and the final image from
     * frame 76, and keyPressed accepts -7 only once this exceeds 76.
     */
    private int endingFrame;
    private Image finalImage;
    /**
     * Incremented once per paintOverlay call. The test blinkTimer % 6 > 2 makes the skip icons
     * visible on three frames out of every six.
     */
    private int blinkTimer = 0;

    /**
     * Both skip images load during field initialization, before the constructor body runs, so
     * paintOverlay can draw them in any state without a loadState call.
     */
    private Image  skipIcon = ImageLoader.load("ui_skip"), skipAltImage = ImageLoader.load("ui_tiaoguo");
    /**
     * Highlighted cover-menu row, 0 to 6. The up and down keys wrap 0 to 6 and 6 to 0; while
     * menuMode is 2 it also decides which sub page drawScene shows.
     */
    private int  selRow;

    /**
     * Frame 0-10 of the current cover transition. setMenuMode resets it and drawScene increments
     * it until the transition commits.
     */
    private int transitionFrame;
    /**
     * Cover layout now shown: 0 title only, 1 command list, 2 sub page. drawScene copies
     * nextMenuMode into it once a transition finishes.
     */
    private byte menuMode = 0;
    /**
     * Cover layout being moved to. While it differs from menuMode, drawScene plays the sliding
     * transition; keyPressed checks it so a key does not restart a transition already heading
     * there.
     */
    private byte nextMenuMode = 0;
    private Image coverUpImage, coverDownImage;
    /**
     * Three particle layers shared by the cover, the loader, gameplay and the ending. Each
     * loadState case or load step that uses them builds new ones, and unloadState clears their
     * images before dropping them.
     */
    private ParticleSystem effectA, effectB, effectC;

    /**
     * Spawn timer for effectA: the cover and ending spawn on every fifth frame and gameplay on
     * every 26th, because the checks are > 3 and > 24 with a reset to 0.
     */
    private int countdown;
    /**
     * Spawn timer for effectB during gameplay; a spawn happens once it exceeds 12, that is every
     * 14th frame.
     */
    private int frameCount;
    /**
     * Spawn timer reused by two layers: in the cover and ending it paces effectB, spawning every
     * other frame, and in gameplay it paces effectC, spawning every sixth frame.
     */
    private int effectBTimer;
    private boolean isFinished;
    private int bgOffset;
    private Image coverTitleImage, coverRoleImage;
    private Image backdrop;
    /**
     * Number of cover commands. Java runs field initializers in textual order, so this must stay
     * above slotStates, whose length it sets; drawMenuEntries also divides coverCmd's height by it
     * to cut one strip per command.
     */
    private byte maxSlots = 7;
    private Image coverCmdImage, coverArrowImage;
    /**
     * Slide offset of each cover command in pixels, 0 to 75; drawMenuEntries draws command i at x
     * 300 minus this value, so larger means further onto the screen.
     */
    private byte[] slotStates = new byte[maxSlots];
    /**
     * Frame counter for the cover fire animation, advanced once per drawCoverRole call.
     */
    private int fireFrame;
    private Image coverFireImage;

    /**
     * Three scores listed on cover sub page row 2.
     */
    public int[] highScores = new int[3];
    private Image coverMainImage;
    /**
     * Paged help text. loadState(4) builds it for the cover sub page, and loadState(6) rebuilds it
     * with other bounds for the in-game help state 6, which unloadState(6) releases.
     */
    private ScrollText helpPager;
    /**
     * Paged about text for cover sub page row 5, built by loadState(4).
     */
    private ScrollText aboutText;
    private Image coverBackImage;
    private Image scorePicture;
    /**
     * Frame counter of the score tally in state 14. Rows animate in up to frame 22, where paint
     * stops counting until a key; then the point rows, total and rank badge play, and a key after
     * frame 50 leaves.
     */
    private int scoreTimer;
    /**
     * Total from computeRank, drawn in big digits on the tally from frame 36 and cleared by
     * unloadState(14).
     */
    private int rankPoints;
    /**
     * Rank badge image chosen by computeRank from rankPoints; three 48-pixel rows of it animate on
     * the tally.
     */
    private Image rankImage;
    /**
     * Animation step of the rescue row. In points mode, 0-2 pick a drawFrameStrip frame and 3
     * draws none; the kill, health, hostage and time step fields follow the same pattern.
     */
    private int rescueRowStep;
    private Image hostageImage;
    private int killRowStep;
    private Image digitSheet;
    private int healthRowStep;

    /**
     * Health and maximum health recorded for the score screen. computeRank and drawHealthRow
     * divide by lastMaxHealth, so it must be nonzero before the tally runs.
     */
    public int lastHealth;
    public int lastMaxHealth;
    private int hostageRowStep;
    private int timeRowStep;
    /**
     * Step of the frame strip behind the total score, 0 to 3, advanced on each tally frame after
     * 35.
     */
    private int rankStep;
    private Image bigDigitSheet;
    /**
     * Counts frames after tally frame 39; it picks which of rankImage's three rows is drawn.
     */
    private int rankFrame;
    private Image scoreEffect;
    /**
     * Index of the next loadStage step. loadState(30) resets it to 0, and loadStage increments it
     * after every call, including calls for steps with no work.
     */
    private int loadStep;
    private Image loadingImage, loadingBarImage;
    /**
     * Text at the bottom of the loading screen; loadState(30) sets it to an empty string and
     * unloadState(30) nulls it.
     */
    private String currentLabel;
    /**
     * Corner tiles for drawBorderBox. They are loaded by the cover and by load step 2, so one of
     * those must have run before a border box is drawn.
     */
    public Image dialogueBoard;
    /**
     * Sheet of six pause-menu labels, each 11 pixels tall; loaded by loadState(33) and dropped by
     * unloadState(33).
     */
    private Image systemTextImage;
    /**
     * Highlighted pause item 0 to 5, wrapping at both ends; loadState(33) starts it at 2, the item
     * that resumes play.
     */
    private int pauseIndex;
    private ScrollText aboutText2;
    /**
     * Music switch. resumeMusic and pauseMusic do nothing while it is false; stopMusic ignores it.
     */
    private boolean musicOn = false;
    /**
     * True while a strike runs. startStrike sets it, and renderScene clears it after strikeLength
     * + 1 frames, counting only frames in which the world reports it is blocked.
     */
    private boolean active;
    private int strikeFrame;
    private int strikeLength;
    /**
     * True while the stage name banner shows over gameplay; load step 1 sets it, and paint state
     * 31 clears it after 25 frames.
     */
    private boolean stageBannerShown;
    private int stageBannerTimer;
    /**
     * Stage name image chosen in load step 3 from the stage number and dropped when the banner
     * time ends.
     */
    private Image stageBanner;
    /**
     * Message text as [row][slot]: 3 rows of 30 slots, allocated at load step 1. lineDirty,
     * lineKinds and lineTimers run in parallel with it under the same indexes.
     */
    private String[][] textLines;
    /**
     * Marks a slot as taken. storeMessage fills the first false slot of a row, and renderScene
     * frees a whole row once none of its slots still has time left.
     */
    private boolean[][] lineDirty;
    /**
     * Kind each slot was stored with. When the slot expires, renderScene uses it to clear the
     * matching has-line flag and then sets it to -1.
     */
    private byte[][] lineKinds;
    /**
     * Frames left for each message, starting at 22. Text is drawn while the value is above 2 and
     * slides into place while it is 12 or more.
     */
    private int[][] lineTimers;
    /**
     * These four flags keep at most one message each of kinds 1, 2, 3 and 5. addMessage skips that
     * kind while its flag is set, and renderScene clears the flag when the message expires.
     */
    private boolean hasTypeOneLine;
    private boolean hasTypeTwoLine;
    private boolean hasTypeThreeLine;
    private boolean hasTypeFiveLine;
    /**
     * Kind 4 messages are not shown one by one: their amounts add into accumulated. Once no
     * message is showing and more than 10 further frames have passed, renderScene posts one
     * combined line and clears all three fields.
     */
    private boolean spiritMessagePending;
    private int accumulated;
    private int spiritMessageDelay;
    /**
     * Fade overlay level 0 to 7 used by drawFade. Levels 1-6 draw at alpha 36 times the level and
     * 7 draws solid.
     */
    private static byte fadeLevel = 0;
    /**
     * Colour of the fade overlay and of the ending's fade schedule; it starts at 0 and is changed
     * by setFadeColor.
     */
    private static int fadeColor;
    /**
     * drawFade returns at once while this is false.
     */
    private static boolean fadeOn;
    /**
     * drawFade's step after each frame: 1 raises fadeLevel toward 7, 2 lowers it toward 0, any
     * other value holds it.
     */
    private static byte fadeDirection;
    /**
     * Frames left for the saved banner. paint draws it and counts it down in every state except
     * the loader, state 30.
     */
    private int savedBannerTimer;
    /**
     * Frames left for the two warnings drawn by renderScene. The skill keys set cooldownWarnTimer
     * to 20, and both count down only while input is not locked.
     */
    private static int manaWarnTimer;
    private static int cooldownWarnTimer;
    /**
     * Prompt code chosen by showPrompt; keyPressed state 127 picks the action for the pressed soft
     * key from it.
     */
    private byte promptCode;
    /**
     * Prompt text wrapped to 166 pixels by showPrompt; drawDialog sizes the box from its line
     * count.
     */
    private String[] lines;
    /**
     * Whether drawDialog shows ok at the bottom left and ko at the bottom right. With neither
     * shown, prompt 0 resolves as soon as the box is fully open.
     */
    private boolean hasOk;
    private boolean hasCancel;
    /**
     * Divisor for the prompt box's opening animation. showPrompt sets 5, drawDialog lowers it by 1
     * per frame, and keyPressed ignores keys until it reaches 1.
     */
    private int growDivisor;
    /**
     * Lines drawn by drawFooter in state 13; pressing -7 there nulls each entry and then the
     * array.
     */
    private String[] helpLabels;
    private Image skillMenuBack, tipsIcon, skillBall;
    private Image pointImage;
    private Image digitsA, digitsB;
    private Image spiritDigits, menuDigits;
    private Image pageBack;

    /**
     * Skill menu points as [row][column] = {x, y} inside the 176x208 menu image. Row 0 holds four
     * items, rows 1 and 2 two upgrade slots each, and row 3 four skills; the column limits in
     * keyPressed state 32 match these sizes. pointPositions holds, per skill, the three level pip
     * positions.
     */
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

    /**
     * Skill menu cursor as {column, row}, created at {0, 0} by loadState(32). drawSkillMenu and
     * buildTooltip index slotPositions and the level arrays with it.
     */
    public int[] cursor;
    /**
     * Which of the four row-0 items are owned. Owned ones are drawn as balls, and selecting them
     * shows notice 7.
     */
    public boolean[] itemUnlocked = new boolean[4];
    /**
     * Upgrade levels 0 to 5 for the four slots of rows 1 and 2, indexed column + (row - 1) * 2.
     * slotLevels[2] also selects the cooldown cut applied on every cast.
     */
    public int[] slotLevels = new int[4];
    /**
     * Levels 0 to 3 of the four castable skills in row 3. At level 0 the skill cannot be cast and
     * its HUD icon is not drawn.
     */
    public int[] effectLevels = new int[4];
    /**
     * Frames before each skill can be cast again. updateFrame lowers each by 1 per tick unless the
     * world is blocked or input is locked.
     */
    private int[] cooldowns = new int[4];
    /**
     * Spirit cost per skill index: key 118 casts skill 0, key 110 skill 1, key 117 skill 2 and key
     * 106 skill 3.
     */
    private int[] skillCosts = {180, 45, 30, 50};

    /**
     * Full cooldown per skill in frames, before the cut for slotLevels[2]; renderScene also uses
     * it as the denominator of the icon fill.
     */
    private int[] cooldownDurations = {600, 150, 200, 225};
    /**
     * Frames added to every skill's cooldown on each cast, before the cast skill's own cooldown is
     * reset. Example: casting skill 1 while skill 0 has 100 frames left leaves skill 0 at 115.
     */
    private int   sharedCooldown  = 15;

    /**
     * Counts skill menu frames while an upgrade row is selected; frame % 6 below 3 shows the cost
     * preview on the spirit bar.
     */
    private int frame;

    /**
     * Sparkle actor played over the slot just upgraded; spawned by loadState(32) and released by
     * unloadState(32).
     */
    private Actor upgradeEffect;
    /**
     * Tooltip text box of the skill menu, replaced by buildTooltip whenever the cursor moves or a
     * purchase is made.
     */
    private ScrollText mainPanel;
    /**
     * Blink counter for the stage 1 tutorial highlights in the skill menu.
     */
    private int tutorialBlink;
    public Image buttonImage;

    /**
     * Notice code shown in the skill menu; see showNotice and the notice switch in drawSkillMenu.
     */
    private byte message;
    /**
     * Frames left for the skill menu notice; showNotice sets 20 and drawSkillMenu counts down one
     * per frame.
     */
    private int noticeTimer;
    private Image corner;
    /**
     * Boss health for this frame, copied from the boss NPC while its bar is drawn.
     */
    private int bossHp;
    /**
     * Health shown by the trailing bar. It drops toward bossHp in doubling steps and snaps to
     * bossHp once it is at or below it.
     */
    private int bossHpTrail;

    /**
     * Current trail step; reset to 1 at each snap and doubled after each drop.
     */
    private int bossTrailStep;
    /**
     * Frames left for the blinking mission-complete text, which rises 5 pixels per frame as this
     * counts down.
     */
    private int missionCompleteTimer;

    /**
     * Combo counter shared with other classes. unloadState(31) resets it, and renderScene resets
     * it once hitCountTimer falls below 0.
     */
    public static int hitCount;
    /**
     * Frames before the combo resets; renderScene lowers it while the counter is on screen and
     * play is not frozen.
     */
    public static int hitCountTimer;
    /**
     * Bounce timer for the combo counter; the counter shifts 4 pixels left only on the frame it
     * equals 2.
     */
    public static int hitBounce;

    /**
     * HUD images loaded by load step 2 and nulled by unloadState(31). The digit sheets are read as
     * ten equal-width glyph cells, so their widths are divided by 10 when drawn.
     */
    private Image numSmall, numMedium, numLarge, hitText, numExtraLarge, hpFrame, hostageMark, skillIcons, umbrellaImage, buffIcons;

    /**
     * Five status icons in the HUD; active ones are packed left to right into 20-pixel slots.
     */
    public boolean[] statusActive = new boolean[5];
    /**
     * Whether a status's appearance effect has already played, so the effect starts only once per
     * activation.
     */
    public boolean[] statusEffectShown  = new boolean[5];
    /**
     * Item carried for use with key 109, or -1 for none; set back to -1 after use.
     */
    public byte carriedItem = -1;

    /**
     * Flash played over the HUD item slot at 37,39 when an item is used; built at load step 5.
     */
    private Actor itemUseEffect;
    /**
     * Four actors spawned at screen centre by load step 4; they are updated, synced and drawn only
     * while visible.
     */
    public Actor[] guards;
    /**
     * Five effect actors played over newly shown status icons; built at load step 4.
     */
    private Actor[] buffEffects;
    public Actor levelEffect;
    public Actor hostageIcon;
    /**
     * Bar widths in pixels. Each drawn width grows by one per frame toward its target;
     * raiseFirstGauge adds 15 to the first target up to 93, and raiseSecondGauge adds 12 to the
     * second up to 84.
     */
    public int hpBarWidth = 24, hpBarTargetWidth = 24, manaBarWidth = 18, manaBarTargetWidth = 18;
    private Actor hpBarEffect;
    private Actor manaBarEffect;
    /**
     * HUD actor spawned at (width/2 + 14, height - 2) by load step 5; drawn and stepped while
     * visible.
     */
    public Actor activeUnit;

    /**
     * Cycles 0 to 5 while GameWorld.isEnding() is true.
     */
    private int animFrame;
    /**
     * Whether the right or left walk key is held. They are set on key press in state 31, cleared
     * on release, and read to choose the jump direction.
     */
    public static boolean walkKeyLeft, walkKeyRight;
    /**
     * Action code stored by openDialogue for use when the dialogue ends.
     */
    public static byte dialogueEndAction;

    // audio
    private static Player bgmPlayer;


    /**
     * Draws one frame for the current gameState and, for most states, also advances that state's
     * timers and animations, so it must run once per tick. Cutscene, tally, credits, ending and
     * loader logic lives here, so state changes can happen in the middle of a paint. The saved
     * banner is drawn on top at the end.
     */
    public final void paint(Graphics graphics) {
        // Clears Screen.fullWidth by fullHeight before any state draws; the states below lay out
        // within Screen.width by Screen.height.
        graphics.setColor(0);
        graphics.fillRect(0, 0, Screen.fullWidth, Screen.fullHeight);
        // While suspended only the pause notice is drawn, so no timer, animation or loader step
        // advances.
        if (this.suspended) {
            SpriteLayer.drawText(graphics, "Tạm dừng, phím 5 tiếp tục", Screen.width / 2, Screen.height / 2 - Screen.lineHeight / 2, 16759296, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        switch (GameWorld.gameState) {
            case 0:
                switch (this.introStep) {
                    case 0:
                        SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 16777215);
                        // Centres the image: minus binds tighter than >>, so this is (width -
                        // imageWidth) >> 1. For example, 240 and 100 give x 70.
                        SpriteLayer.drawImage(graphics, this.bgDecor, Screen.width - this.bgDecor.getWidth() >> 1, Screen.height - this.bgDecor.getHeight() >> 1);
                        break;
                    case 1:
                        SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                        SpriteLayer.drawImage(graphics, this.logoImage, Screen.width - this.logoImage.getWidth() >> 1, Screen.height - this.logoImage.getHeight() >> 1);
                        break;
                    case 2:
                        SpriteLayer.drawText(graphics, "Xác nhận mở nhạc ?", Screen.width >> 1, Screen.height >> 1, 16777215, Graphics.BOTTOM | Graphics.HCENTER);
                        SpriteLayer.drawText(graphics, "ok", 2, Screen.height - 2, 16777215, Graphics.BOTTOM | Graphics.LEFT);
                        SpriteLayer.drawText(graphics, "ko", Screen.width - 2, Screen.height - 2, 16777215, Graphics.BOTTOM | Graphics.RIGHT);
                        break;
                }
                // Steps 0 and 1 each last 21 frames: the timer counts 0 to 20, then the step
                // advances and the timer resets. Step 2 stays until keyPressed handles the prompt.
                if (this.introStep < 2) {
                    if (this.introTimer < 20) {
                        this.introTimer++;
                        break;
                    }
                    this.introStep++;
                    this.introTimer = 0;
                    break;
                }
                break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Screen.width, Screen.height);
                SpriteLayer.drawOutlinedText(graphics, "（ Tắt nhạc để chơi lưu loát hơn ）", Screen.width / 2, (Screen.height / 2 - Screen.lineHeight / 2) - Screen.lineHeight, 16759296, 0, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawOutlinedText(graphics, "Bạn có muốn mở nhạc ?", Screen.width / 2, Screen.height / 2 - Screen.font.getHeight() / 2, 16759296, 0, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawOutlinedText(graphics, "ok", 1, (Screen.height - Screen.lineHeight) - 1, 16759296, 0, 0);
                SpriteLayer.drawOutlinedText(graphics, "ko", Screen.width - 1, (Screen.height - Screen.lineHeight) - 1, 16759296, 0, Graphics.TOP | Graphics.RIGHT);
                break;
            case 2:
                // A new 240x320 image is built every frame. The cutscene draws into it, and the
                // result is centred on screen at width/2 - 120 and height/2 - 160.
                Image createImage = Image.createImage(240, 320);
                Graphics graphics2 = createImage.getGraphics();
                graphics2.setFont(Screen.font);
                this.animation.update();
                this.animation.render(graphics2);
                // Even phases get the letterbox bands and mask; odd phases show the whole frame.
                switch (this.animation.phase) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                        drawOverlay(graphics2);
                        break;
                }
                SpriteLayer.drawImage(graphics, createImage, (Screen.width / 2) - 120, (Screen.height / 2) - 160);
                // Once finished, the scene is released and switchScene unloads state 2 and loads
                // the cover state 4.
                if (this.animation.isFinished()) {
                    this.animation.release();
                    switchScene((byte) 4);
                }
                paintOverlay(graphics);
                break;
            case 3:
                Image image2 = Image.createImage(240, 320);
                Graphics graphics3 = image2.getGraphics();
                graphics3.setFont(Screen.font);
                this.introScene.update();
                this.introScene.paint(graphics3);
                // In this cutscene the odd stages get the bands and mask.
                switch (this.introScene.stage) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        drawOverlay(graphics3);
                        break;
                }
                SpriteLayer.drawImage(graphics, image2, (Screen.width / 2) - 120, (Screen.height / 2) - 160);
                paintOverlay(graphics);
                // switchScene drops state 3 and starts the loader state 30, which builds the
                // level.
                if (this.introScene.isFinished()) {
                    switchScene((byte) 30);
                    break;
                }
                break;
            case 4:
                drawScene(graphics);
                break;
            case 5:
                drawBevelFrame(graphics, 0, 0, Screen.width, 22, true, 16314584);
                SpriteLayer.drawOutlinedText(graphics, "Thông tin", Screen.width / 2, 11 - (Screen.lineHeight / 2), 16711680, 0, Graphics.TOP | Graphics.HCENTER);
                drawBevelFrame(graphics, 0, 22, Screen.width, Screen.height - 22, true, 16314584);
                // Draws the 14x15 right half of page_back, 4 pixels from the right edge and 5 from
                // the bottom.
                SpriteLayer.drawImageClipped(graphics, this.pageBack, (Screen.width - 14) - 4, (Screen.height - this.pageBack.getHeight()) - 5, 14, 0, 14, 15);
                this.aboutText2.paint(graphics);
                break;
            case 6:
                // The world is drawn behind the help box by renderScene, but updateFrame is not
                // called, so the script, cooldowns and stage triggers stay still while the page is
                // open.
                renderScene(graphics);
                drawBorderBox(graphics, (Screen.width / 2) - 88, (Screen.height / 2) - 104, 176, 208);
                SpriteLayer.drawText(graphics, "Trợ giúp", Screen.width / 2, ((Screen.height / 2) - 104) + 5, 0, Graphics.TOP | Graphics.HCENTER);
                this.helpPager.paint(graphics);
                // Page indicator such as <2/5>, with the scroll position shown counting from 1.
                SpriteLayer.drawText(graphics, new StringBuffer("<").append(this.helpPager.getScrollPos() + 1).append("/").append(this.helpPager.getPageCount()).append(">").toString(), Screen.width / 2, (((Screen.height / 2) + 104) - Screen.lineHeight) - 1, 0, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawText(graphics, "Trở về", ((Screen.width / 2) + 88) - 5, (((Screen.height / 2) + 104) - Screen.lineHeight) - 1, 0, Graphics.TOP | Graphics.RIGHT);
                break;
            case 7:
                renderScene(graphics);
                drawBorderBox(graphics, (Screen.width / 2) - 88, (Screen.height / 2) - 104, 176, 208);
                SpriteLayer.drawText(graphics, "Cài đặt", Screen.width / 2, ((Screen.height / 2) - 104) + 5, 0, Graphics.TOP | Graphics.HCENTER);
                // The label follows musicOn, which keys -3, -4, 102 and 104 toggle in keyPressed
                // state 7.
                if (this.musicOn) {
                    SpriteLayer.drawText(graphics, "Âm nhạc < Mở >", Screen.width / 2, Screen.height / 2, 0, Graphics.TOP | Graphics.HCENTER);
                } else {
                    SpriteLayer.drawText(graphics, "Âm nhạc < Tắt >", Screen.width / 2, Screen.height / 2, 0, Graphics.TOP | Graphics.HCENTER);
                }
                SpriteLayer.drawText(graphics, "Trở về", ((Screen.width / 2) + 88) - 5, (((Screen.height / 2) + 104) - Screen.lineHeight) - 5, 0, Graphics.TOP | Graphics.RIGHT);
                break;
            case 8:
                SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                // Two storage labels on black; keyPressed state 8 handles only -7, which returns
                // to the cover.
                SpriteLayer.drawText(graphics, "Lưu trữ 1", Screen.width / 2, ((Screen.height / 2) - Screen.lineHeight) - (Screen.lineHeight / 2), 16777215, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawText(graphics, "Lưu trữ 2", Screen.width / 2, Screen.height / 2 + Screen.lineHeight - (Screen.lineHeight / 2), 16777215, Graphics.TOP | Graphics.HCENTER);
                break;
            case 10:
                updateFrame();
                renderScene(graphics);
                drawList(graphics);
                break;
            case 11:
                // Ticks the world and draws it with nothing on top; keyPressed state 11 returns to
                // play with -6 or -7.
                updateFrame();
                renderScene(graphics);
                break;
            case 12:
                SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                // Exit prompt with ko on the left and ok on the right, matching keyPressed state
                // 12, where -6 returns to the cover and -7 exits.
                SpriteLayer.drawText(graphics, "Xác nhận thoát ?", Screen.width >> 1, Screen.height - Screen.lineHeight >> 1, 15856442, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawText(graphics, "ko", 5, (Screen.height - Screen.lineHeight) - 5, 15856442, 0);
                SpriteLayer.drawText(graphics, "ok", Screen.width - 5, (Screen.height - Screen.lineHeight) - 5, 15856442, Graphics.TOP | Graphics.RIGHT);
                break;
            case 13:
                drawFooter(graphics);
                break;
            case 14:
                SpriteLayer.drawImage(graphics, this.backdrop, 0, 0);
                // The tally is composed in a 181x212 image and then centred on screen at width/2 -
                // 90 and height/2 - 106.
                Image createImage2 = Image.createImage(181, 212);
                Graphics graphics4 = createImage2.getGraphics();
                graphics4.setFont(Screen.font);
                SpriteLayer.drawImage(graphics4, this.scorePicture, 0, 0);
                // Result rows appear one after another as the timer advances
                if (this.scoreTimer > 5 && this.scoreTimer <= 22) {
                    // Example: time appears at frame 6, kills at 8, rescues at 10, hostages at 12
                    // and health at 14, two frames apart, and all of them stay until frame 22.
                    drawTimeRow(graphics4, 0);
                }
                if (this.scoreTimer > 7 && this.scoreTimer <= 22) {
                    drawKillRow(graphics4, 0);
                }
                if (this.scoreTimer > 9 && this.scoreTimer <= 22) {
                    drawRescueRow(graphics4, 0);
                }
                if (this.scoreTimer > 11 && this.scoreTimer <= 22) {
                    drawHostageRow(graphics4, 0);
                }
                if (this.scoreTimer > 13 && this.scoreTimer <= 22) {
                    drawHealthRow(graphics4, 0);
                }
                // From frame 23 each row switches to its points view, again two frames apart. The
                // step reset on its first frame restarts that row's frame strip from frame 0.
                if (this.scoreTimer > 22) {
                    if (this.scoreTimer == 23) {
                        this.timeRowStep = 0;
                    }
                    drawTimeRow(graphics4, 1);
                }
                if (this.scoreTimer > 24) {
                    if (this.scoreTimer == 25) {
                        this.killRowStep = 0;
                    }
                    drawKillRow(graphics4, 1);
                }
                if (this.scoreTimer > 26) {
                    if (this.scoreTimer == 27) {
                        this.rescueRowStep = 0;
                    }
                    drawRescueRow(graphics4, 1);
                }
                if (this.scoreTimer > 28) {
                    if (this.scoreTimer == 29) {
                        this.hostageRowStep = 0;
                    }
                    drawHostageRow(graphics4, 1);
                }
                if (this.scoreTimer > 30) {
                    if (this.scoreTimer == 31) {
                        this.healthRowStep = 0;
                    }
                    drawHealthRow(graphics4, 1);
                }
                if (this.scoreTimer > 35) {
                    // From frame 36 the total is drawn in big digits centred at x 105, with its
                    // own frame strip.
                    SpriteLayer.drawNumber(graphics4, this.bigDigitSheet, this.rankPoints, 105, 110, 30, 36, 0, false, 1);
                    switch (this.rankStep) {
                        case 0:
                            drawFrameStrip(graphics4, 105, 128, 0);
                            break;
                        case 1:
                            drawFrameStrip(graphics4, 105, 128, 1);
                            break;
                        case 2:
                            drawFrameStrip(graphics4, 72, 128, 2);
                            break;
                    }
                    // rankStep climbs to 3 and stops there; at 3 no strip frame is drawn.
                    if (this.rankStep + 1 < 4) {
                        this.rankStep++;
                    }
                }
                if (this.scoreTimer > 39) {
                    // The badge comes from one of three 78x48 rows of rankImage: the top row on
                    // rankFrame 0 and 2, the middle on 1, and the bottom from 3 onward.
                    switch (this.rankFrame) {
                        case 0:
                        case 2:
                            SpriteLayer.drawImageClipped(graphics4, this.rankImage, 66, 156, 0, 0, 78, 48);
                            break;
                        case 1:
                            SpriteLayer.drawImageClipped(graphics4, this.rankImage, 66, 156, 0, 48, 78, 48);
                            break;
                        default:
                            SpriteLayer.drawImageClipped(graphics4, this.rankImage, 66, 156, 0, 96, 78, 48);
                            break;
                    }
                    this.rankFrame++;
                }
                // paintOverlay draws the blinking skip icon into the tally image while it waits at
                // frame 22 or after frame 48.
                paintOverlay(graphics4);
                SpriteLayer.drawImage(graphics, createImage2, (Screen.width / 2) - 90, (Screen.height / 2) - 106);
                // Frame 22 is a hold: the counter stops there until keyPressed state 14 moves it
                // to 23, then runs on. A key after frame 50 leaves the tally.
                if (this.scoreTimer != 22) {
                    this.scoreTimer++;
                    break;
                } else {
                    break;
                }
            case 15:
                Image createImage3 = Image.createImage(240, 320);
                Graphics graphics5 = createImage3.getGraphics();
                graphics5.setFont(Screen.font);
                this.cgScreen.update();
                this.cgScreen.draw(graphics5);
                drawOverlay(graphics5);
                SpriteLayer.drawImage(graphics, createImage3, (Screen.width / 2) - 120, (Screen.height / 2) - 160);
                // When the viewer ends, gameplay resumes directly in state 31 and the script moves
                // to its next step.
                if (this.cgScreen.isFinished()) {
                    this.cgScreen.releaseImages();
                    this.world.setGameState((byte) 31);
                    this.script.advance();
                    break;
                }
                break;
            case 30:
                SpriteLayer.drawImage(graphics, this.loadingImage, 0, 0);
                // Bar fill: i = 10 - loadStep clamped to 0..10, giving 0 width at i 10, the full
                // width - 34 at i 0, and (width - 34) / i in between. With width 240, loadStep 5
                // gives 41 pixels and loadStep 9 gives 206, so the bar grows faster near the end.
                int i = 10 - this.loadStep;
                if (i > 10) {
                    i = 10;
                }
                if (i <= 0) {
                    i = 0;
                }
                int barWidth = i == 10 ? 0 : i == 0 ? Screen.width - 34 : (Screen.width - 34) / i;
                // The 5x5 left cap sits at x 12, the bar body starts at x 17, and the right cap
                // follows the end of the body.
                SpriteLayer.drawImageClipped(graphics, this.loadingBarImage, 12, 219, 0, 0, 5, 5);
                SpriteLayer.fillRect(graphics, 17, 219, barWidth, 1, 4259840);
                SpriteLayer.fillRect(graphics, 17, 220, barWidth, 3, 8455687);
                SpriteLayer.fillRect(graphics, 17, 223, barWidth, 1, 4259840);
                SpriteLayer.drawImageClipped(graphics, this.loadingBarImage, barWidth + 17, 219, 5, 0, 5, 5);
                SpriteLayer.drawText(graphics, this.currentLabel, Screen.width / 2, Screen.height - Screen.lineHeight, 16777215, Graphics.TOP | Graphics.HCENTER);
                // During steps 3 to 9 an autosave message is drawn over a black band across the
                // middle.
                if (this.loadStep > 2 && this.loadStep < 10) {
                    SpriteLayer.fillRect(graphics, 0, 150, Screen.width, Screen.lineHeight + 5, 0);
                    SpriteLayer.drawText(graphics, "Tự động lưu trữ thành công", Screen.width >> 1, 152, 16777215, Graphics.TOP | Graphics.HCENTER);
                }
                // One loader step runs after each drawn frame, so the heavy steps are spread over
                // frames and the bar shows progress. Step 11 leaves for state 31.
                loadStage();
                break;
            case 31:
                updateFrame();
                // updateFrame can change gameState, for example through the script or checkExit.
                // The world is drawn only if the state stayed at 31 or moved to dialogue state 36.
                if (GameWorld.gameState != 30 && (GameWorld.gameState == 31 || GameWorld.gameState == 36)) {
                    renderScene(graphics);
                }
                this.world.tickTimers();
                // The banner sits 60 pixels above the centre for 25 frames; after that the image
                // is dropped and the flag cleared.
                if (this.stageBannerShown) {
                    SpriteLayer.drawImage(graphics, this.stageBanner, (Screen.width / 2) - (this.stageBanner.getWidth() / 2), ((Screen.height / 2) - (this.stageBanner.getHeight() / 2)) - 60);
                    if (this.stageBannerTimer + 1 < 25) {
                        this.stageBannerTimer++;
                        break;
                    } else {
                        this.stageBanner = null;
                        this.stageBannerShown = false;
                        break;
                    }
                }
                break;
            case 32:
                drawSkillMenu(graphics);
                break;
            case 33:
                renderScene(graphics);
                drawPauseMenu(graphics);
                break;
            case 34:
                renderScene(graphics);
                // Box height is four rows of lineHeight + 4 plus 10. The rows hold the title, the
                // label, the current score and the return label.
                drawBorderBox(graphics, (Screen.width / 2) - 60, (Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2, 120, ((Screen.lineHeight + 4) * 4) + 10);
                SpriteLayer.drawText(graphics, "Điểm ", Screen.width / 2, (((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0, 0, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawText(graphics, "Điểm trước mặt: ", ((Screen.width / 2) - 60) + 5, ((((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0) + Screen.lineHeight + 4, 0, 0);
                SpriteLayer.drawText(graphics, String.valueOf(this.world.score), Screen.width / 2, ((((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0) + ((Screen.lineHeight + 4) * 2), 0, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawText(graphics, "Trở về", ((Screen.width / 2) + 60) - 5, ((((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0) + ((Screen.lineHeight + 4) * 3), 0, Graphics.TOP | Graphics.RIGHT);
                break;
            case 36:
                updateFrame();
                renderScene(graphics);
                // Checked again because updateFrame may have left state 36 this frame; the panel
                // is drawn only while the dialogue is still open.
                if (GameWorld.gameState == 36) {
                    this.dialogPanel.draw(graphics);
                    break;
                }
                break;
            case 37:
                drawScene(graphics);
                // Arrow shift of 0, 2 or 4 pixels, changing every frame.
                int cursorShift = (this.blinkCounter % 3) << 1;
                this.blinkCounter++;
                if (this.confirmPending) {
                    // Each line is drawn twice, first one pixel right and down in a second colour
                    // as a shadow, then in place in the main colour.
                    drawBorderBox(graphics, (Screen.width / 2) - ((Screen.font.stringWidth("Chơi mới sẽ xóa bỏ lưu trữ cũ !") + 10) / 2), ((Screen.height / 2) - (Screen.lineHeight << 2)) - 10, Screen.font.stringWidth("Chơi mới sẽ xóa bỏ lưu trữ cũ !") + 10, ((Screen.lineHeight << 2) + 10) + 1 + 14);
                    SpriteLayer.drawText(graphics, "Chơi mới sẽ xóa bỏ lưu trữ cũ !", Screen.width / 2 + 1, (((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + 1, 11897672, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "Chơi mới sẽ xóa bỏ lưu trữ cũ !", Screen.width / 2, ((Screen.height / 2) - (Screen.lineHeight << 2)) - 10 + 5, 5381901, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "Xác nhận tiếp tục", Screen.width / 2 + 1, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + Screen.lineHeight) + 1, 11897672, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "Xác nhận tiếp tục", Screen.width / 2, (((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + Screen.lineHeight + 5, 5381901, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "ok", (Screen.width / 2) + 1, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight << 1) + 1) + 10, 11897672, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "ok", Screen.width / 2, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight << 1)) + 10, 5381901, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "ko", (Screen.width / 2) + 1, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight * 3) + 1) + 15, 11897672, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "ko", Screen.width / 2, (((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight * 3) + 15, 5381901, Graphics.TOP | Graphics.HCENTER);
                    // Arrow to the left of ok or ko. Row 1 adds 5 more pixels because ko sits 15
                    // pixels below its line step, against 10 for ok.
                    switch (this.confirmChoice) {
                        case 0:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, (((Screen.width / 2) - ((Screen.font.stringWidth("ok") / 2) + 3)) - 10) - cursorShift, ((((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + ((this.confirmChoice + 2) * Screen.lineHeight) + 10, 3, 15, 10, 12, (byte) 3);
                            break;
                        case 1:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, (((Screen.width / 2) - ((Screen.font.stringWidth("ok") / 2) + 3)) - 10) - cursorShift, ((((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + ((this.confirmChoice + 2) * Screen.lineHeight) + 15, 3, 15, 10, 12, (byte) 3);
                            break;
                    }
                    break;
                } else {
                    // Choice box sized from the width of the restart label plus margins. Restart
                    // is row 0 and continue is row 1, drawn 5 pixels lower than a plain line step.
                    drawBorderBox(graphics, (Screen.width / 2) - (((Screen.font.stringWidth("Bắt đầu lại") + 13) + 5) + 21 + 30) / 2, (Screen.height / 2) - (Screen.lineHeight * 3) - 10, (Screen.font.stringWidth("Bắt đầu lại") + 13) + 5 + 21 + 30, ((Screen.lineHeight * 3) + 10) + 5);
                    SpriteLayer.drawText(graphics, "Bắt đầu lại", Screen.width / 2 + 1, ((Screen.height / 2) - (Screen.lineHeight * 3)) - 10 + 5 + 1, 11897672, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "Bắt đầu lại", Screen.width / 2, ((Screen.height / 2) - (Screen.lineHeight * 3)) - 10 + 5, 5381901, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "Tiếp tục trò chơi", Screen.width / 2 + 1, ((((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5 + Screen.lineHeight + 1) + 5, 11897672, Graphics.TOP | Graphics.HCENTER);
                    SpriteLayer.drawText(graphics, "Tiếp tục trò chơi", Screen.width / 2, (((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5 + Screen.lineHeight + 5, 5381901, Graphics.TOP | Graphics.HCENTER);
                    switch (this.confirmChoice) {
                        case 0:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, ((((Screen.width / 2) - (Screen.font.stringWidth("Bắt đầu lại") / 2)) - 3) - 10) - cursorShift, ((((((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + (this.confirmChoice * Screen.lineHeight), 3, 15, 10, 12, (byte) 3);
                            break;
                        case 1:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, ((((Screen.width / 2) - (Screen.font.stringWidth("Bắt đầu lại") / 2)) - 3) - 10) - cursorShift, ((((((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + (this.confirmChoice * Screen.lineHeight) + 5, 3, 15, 10, 12, (byte) 3);
                            break;
                    }
                    // Draws the right half of the button icon, the 17x12 cell at x 17, near the
                    // right edge of the box.
                    SpriteLayer.drawImageClipped(graphics, this.buttonImage, (((((Screen.width / 2) + (((Screen.font.stringWidth("Bắt đầu lại") + 13) + 5) + 21 + 30) / 2)) - 4) - 13) - 4, ((Screen.height / 2) - 4) - 12 + 5, 17, 0, 17, 12);
                    break;
                }
            case 100:
                this.dialog2.draw(graphics);
                break;
            case 124:
                SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                switch (this.creditsPhase) {
                    case 0:
                        // Story text wrapped to 280 pixels each frame and drawn left-aligned at x
                        // 20, centred vertically as a block.
                        String[] wrap = ImageLoader.wrapText(String.valueOf(this.storyText), Screen.font, 280);
                        for (int i4 = 0; i4 < wrap.length; i4++) {
                            SpriteLayer.drawText(graphics, wrap[i4], 20, ((Screen.height / 2) - ((wrap.length * Screen.lineHeight) / 2)) + (i4 * Screen.lineHeight), 16777215, 0);
                        }
                        // Phase 0 lasts 61 frames: 60 counted frames, then the frame with the
                        // reset and phase change.
                        if (this.creditsTimer < 60) {
                            this.creditsTimer++;
                            break;
                        } else {
                            this.creditsTimer = 0;
                            this.thanksText.length();
                            new StringBuffer();
                            this.creditsPhase = (byte) (this.creditsPhase + 1);
                            break;
                        }
                    case 1:
                        String[] wrap2 = ImageLoader.wrapText(String.valueOf(this.thanksText), Screen.font, 280);
                        for (int i5 = 0; i5 < wrap2.length; i5++) {
                            SpriteLayer.drawText(graphics, wrap2[i5], Screen.width / 2, ((Screen.height / 2) - ((wrap2.length * Screen.lineHeight) / 2)) + (i5 * Screen.lineHeight), 16777215, Graphics.TOP | Graphics.HCENTER);
                        }
                        // After 31 frames the ending state 126 is loaded directly; loadState sets
                        // the state.
                        if (this.creditsTimer < 30) {
                            this.creditsTimer++;
                            break;
                        } else {
                            this.creditsTimer = 0;
                            new StringBuffer();
                            loadState((byte) 126);
                            break;
                        }
                }
                break;
            case 125:
                SpriteLayer.drawImage(graphics, this.copyrightImage, 0, 0);
                break;
            case 126:
                paintEnding(graphics);
                break;
            case 127:
                renderScene(graphics);
                drawDialog(graphics);
                break;
        }
        // Banner shown for a few frames after the game has been saved
        if (GameWorld.gameState != 30 && this.savedBannerTimer > 0) {
            SpriteLayer.fillRect(graphics, 0, 85, Screen.width, Screen.lineHeight + 2, 0);
            SpriteLayer.drawText(graphics, "Trò chơi đã được lưu trữ", Screen.width / 2, 86, 16777215, Graphics.TOP | Graphics.HCENTER);
            this.savedBannerTimer--;
        }
    }


   /**
    * Sends a key to the handler for the current gameState. Each handler ends with a return or
    * breaks out of the dispatch label, and keys that match nothing are ignored. Many branches
    * change state through loadState, unloadState or world.setGameState, so the order of those
    * calls decides which resources exist afterwards.
    */
   public final void keyPressed(int keyCode) {
      if (suspended) {
         switch (keyCode) {
            // Only -5 and 103 resume. heldKeys is cleared so keys held before the pause are not
            // treated as still pressed.
            case -5:
            case 103:
               suspended = false;
               Screen.heldKeys = 0;
               break;
            default:
               break;
         }
         return;
      }
      dispatch: switch (GameWorld.gameState) {
         case 0:
            // Keys matter only once the intro reaches its music prompt; earlier presses do nothing
            // and do not skip the logos.
            if (introStep == 2) {
               switch (keyCode) {
                  case -7:
                     // -7 answers ko: music stays off, the logo images go, and the cutscene state
                     // 2 starts silent because its resumeMusic checks musicOn.
                     musicOn = false;
                     unloadState((byte) 0);
                     loadState((byte) 2);
                     break;
                  case -6:
                     // -6 answers ok. musicOn is set before loadState(2), whose own playMidi and
                     // resumeMusic start the cutscene track. unloadState(0) in between closes the
                     // player opened here, and loadState(2) opens it again.
                     musicOn = true;
                     playMidi("/music/music_cg.mid");
                     resumeMusic();
                     unloadState((byte) 0);
                     loadState((byte) 2);
                     break dispatch;
                  default:
                     break;
               }
            }
            return;
         case 1:
            switch (keyCode) {
               case -7:
                  musicOn = false;
                  unloadState((byte) 1);
                  loadState((byte) 2);
                  break;
               case -6:
                  musicOn = true;
                  unloadState((byte) 1);
                  loadState((byte) 2);
                  break dispatch;
               default:
                  break;
            }
            return;
         case 2:
            switch (keyCode) {
               case -7:
                  // -7 skips the cutscene: switchScene releases it and loads the cover.
                  switchScene((byte) 4);
                  break;
               default:
                  break;
            }
            return;
         case 3:
            switch (keyCode) {
               case -7:
                  // -7 skips the intro: both saves are reset, as for a new game, and the loader
                  // starts.
                  GameWorld.resetMapSave();
                  GameWorld.resetSave();
                  switchScene((byte) 30);
                  break;
               default:
                  break;
            }
            return;
         case 4:
            // On the title screen any key starts the move to the command list, unless that move is
            // already running.
            if (menuMode == 0 && nextMenuMode != 1) {
               setMenuMode((byte) 1);
               break;
            }
            // options page
            if (menuMode == 2 && nextMenuMode != 1) {
               // On a sub page, -7 goes back to the list from any row. Row 3 toggles music with
               // the left and right key pairs, and rows 4 and 5 page their text.
               switch (selRow) {
                  case 2:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        default:
                           break;
                     }
                     break;
                  case 3:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        case -4:
                        case -3:
                        case 102:
                        case 104:
                           // Turning music on resumes the current player; turning it off stops it
                           // only if it is playing.
                           musicOn = !musicOn;
                           if (musicOn) {
                              resumeMusic();
                              break;
                           }
                           stopMusic();
                           break;
                        default:
                           break;
                     }
                     break;
                  case 4:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        case -4:
                        case 104:
                           helpPager.next();
                           break;
                        case -3:
                        case 102:
                           helpPager.previous();
                           break;
                        default:
                           break;
                     }
                     break;
                  case 5:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        case -4:
                        case 104:
                           aboutText.next();
                           break;
                        case -3:
                        case 102:
                           aboutText.previous();
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     break;
               }
            }
            // main menu list
            if (menuMode == 1 && nextMenuMode != 2) {
               // Selection keys act only while the list is showing and no move to a sub page is
               // running.
               menuAction: switch (keyCode) {
                  case -5:
                  case 103:
                     switch (selRow) {
                        case 0:
                           // Row 0 starts a new game through the intro when there is no base save
                           // or flags[7] is false; flags[7] is set when a level loads at load step
                           // 3. Otherwise state 37 asks whether to continue or restart.
                           if (!GameWorld.hasSaveSlot("ugame_project9_base")) {
                              unloadState((byte) 4);
                              loadState((byte) 3);
                              break;
                           }
                           if (!world.flags[7]) {
                              unloadState((byte) 4);
                              loadState((byte) 3);
                              break;
                           }
                           // The cover stays loaded because state 37 draws it behind its box and
                           // can return to state 4 without reloading it.
                           loadState((byte) 37);
                           break;
                        case 1:
                           // Opens an external page through the platform and exits the
                           // application.
                           launchUrl("http://down.d.cn/cp/pvd-dtl-497/");
                           break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                           // Rows 2 to 5 slide to a sub page, and selRow then picks which page
                           // drawScene shows.
                           setMenuMode((byte) 2);
                           break;
                        case 6:
                           // Row 6 opens the exit prompt, state 12.
                           loadState((byte) 12);
                           break menuAction;
                        default:
                           break menuAction;
                     }
                     break dispatch;
                  case -2:
                  case 98:
                     // Down wraps from row 6 to 0, and up wraps from 0 to 6, over the seven
                     // commands.
                     if (selRow + 1 > 6) {
                        selRow = 0;
                        break dispatch;
                     }
                     selRow++;
                     break dispatch;
                  case -1:
                  case 116:
                     if (selRow - 1 < 0) {
                        selRow = 6;
                        break dispatch;
                     }
                     selRow--;
                     break dispatch;
                  default:
                     break;
               }
            }
            return;
         case 5:
            switch (keyCode) {
               case -7:
                  // unloadState(5) itself switches back to the cover; up and down page the about
                  // text.
                  unloadState((byte) 5);
                  break;
               case -2:
               case 98:
                  aboutText2.next();
                  break dispatch;
               case -1:
               case 116:
                  aboutText2.previous();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 6:
            switch (keyCode) {
               case -7:
                  // Leaving help releases its pager and returns to the pause menu 33. The pause
                  // images were not unloaded when help opened, so loadState(33) is not needed.
                  unloadState((byte) 6);
                  world.setGameState((byte) 33);
                  break;
               case -4:
               case 104:
                  helpPager.next();
                  break dispatch;
               case -3:
               case 102:
                  helpPager.previous();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 7:
            switch (keyCode) {
               case -7:
                  // -7 goes back to the pause menu; the left and right key pairs toggle music.
                  world.setGameState((byte) 33);
                  break;
               case -4:
               case -3:
               case 102:
               case 104:
                  musicOn = !musicOn;
                  if (musicOn) {
                     resumeMusic();
                     break dispatch;
                  }
                  stopMusic();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 8:
            switch (keyCode) {
               case -7:
                  world.setGameState((byte) 4);
                  break;
               default:
                  break;
            }
            return;
         case 9:
            switch (keyCode) {
               // -7 goes to the cover; -6 resets both saves and starts the intro.
               case -7:
                  loadState((byte) 4);
                  break;
               case -6:
                  GameWorld.resetSave();
                  GameWorld.resetMapSave();
                  loadState((byte) 3);
                  break dispatch;
               default:
                  break;
            }
            return;
         case 11:
            switch (keyCode) {
               case -7:
               case -6:
                  world.setGameState((byte) 31);
                  break;
               case -2:
               case 98:
                  // Paging also needs Screen to report one of the given held-key indexes;
                  // otherwise the key does nothing.
                  if (!Screen.isKeyHeld(1, 2) && !Screen.isKeyHeld(15, 2)) {
                     break;
                  }
                  helpPager.next();
                  break dispatch;
               case -1:
               case 116:
                  if (!Screen.isKeyHeld(0, 2) && !Screen.isKeyHeld(9, 2)) {
                     break;
                  }
                  helpPager.previous();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 12:
            // -6, under the ko label, returns to the cover at row 0; -7, under ok, drops the cover
            // and exits.
            if (keyCode == -6) {
               world.setGameState((byte) 4);
               selRow = 0;
               break;
            }
            if (keyCode == -7) {
               unloadState((byte) 4);
               _Project.instance.exit();
            }
            return;
         case 13:
            switch (keyCode) {
               case -7:
                  // release the help text before leaving
                  if (helpLabels != null) {
                     for (int i = 0; i < helpLabels.length; i++) {
                        helpLabels[i] = null;
                     }
                  }
                  helpLabels = null;
                  world.setGameState((byte) 4);
                  break;
               case -6:
                  // Opens an external page and exits; the return skips the break after this
                  // switch.
                  launchUrl("http://gamepie.i139.cn/wap/s.do?j=3channel");
                  return;
               default:
                  break;
            }
            break;
         case 14:
            // A key while the tally holds at frame 22 lets it continue; a key after frame 50 ends
            // it.
            if (scoreTimer == 22) {
               scoreTimer++;
            }
            if (scoreTimer > 50) {
               unloadState((byte) 14);
               // After stage 28 the credits follow; any other stage loads the next level through
               // the loader state 30.
               if (GameWorld.stage != 28) {
                  loadState((byte) 30);
                  break;
               }
               loadState((byte) 124);
            }
            return;
         case 20:
            return;
         case 31:
            // Hero keys act only with no script active, no cutscene, no pause, no attack running
            // and no transition; during an attack a few keys can cancel it. Soft keys are checked
            // afterwards whenever no script is active.
            if (!script.isActive()) {
               if (!world.isCutscenePlaying() && !world.isPaused()) {
                  if (!world.hero.attacking && !world.isTransitioning()) {
                     switch (keyCode) {
                        case -5:
                        case 103:
                           // Attack: on the ground it starts hero state 21. In the air it starts
                           // state 22, but only from states 3 or 4 and once frameTick passes 1.
                           // Nothing happens while the world is frozen.
                           if (!world.isFrozen()) {
                              if (world.hero.isOnGround()) {
                                 world.hero.setState((byte) 21);
                                 break;
                              }
                              switch (world.hero.state) {
                                 case 3:
                                 case 4:
                                    if (world.hero.frameTick > 1) {
                                       world.hero.setState((byte) 22);
                                    }
                                    break;
                                 default:
                                    break;
                              }
                           }
                           break;
                        case -4:
                        case 104:
                           // The flag is set even when the hero cannot move, so a jump pressed
                           // next still goes right.
                           walkKeyRight = true;
                           if (world.hero.isOnGround() && world.hero.state != 3) {
                              world.hero.moveAction((byte) 4);
                           }
                           break;
                        case -3:
                        case 102:
                           walkKeyLeft = true;
                           if (world.hero.isOnGround() && world.hero.state != 3) {
                              world.hero.moveAction((byte) 3);
                           }
                           break;
                        case -2:
                        case 98:
                           // Down first tries an interaction. If none happens, standing at the
                           // door opens prompt 1; otherwise state 0 goes to state 10, and state 10
                           // drops down.
                           if (!world.tryInteract(true)) {
                              if (world.hasDoor) {
                                 if (world.hero.intersects(world.door)) {
                                    showPrompt((byte) 1, true, true);
                                    break;
                                 }
                                 switch (world.hero.state) {
                                    case 0:
                                       world.hero.setState((byte) 10);
                                       break;
                                    case 10:
                                       world.hero.dropDown();
                                       break;
                                    default:
                                       break;
                                 }
                                 break;
                              }
                              switch (world.hero.state) {
                                 case 0:
                                    world.hero.setState((byte) 10);
                                    break;
                                 case 10:
                                    world.hero.dropDown();
                                    break;
                                 default:
                                    break;
                              }
                           }
                           break;
                        case -1:
                        case 116:
                           // Jump direction: 0 with left held, 2 with right held, 1 with neither.
                           // With both held, both jumps are requested, left first.
                           if (walkKeyLeft) {
                              world.hero.jump((byte) 0);
                           }
                           if (walkKeyRight) {
                              world.hero.jump((byte) 2);
                           }
                           if (!walkKeyLeft && !walkKeyRight) {
                              world.hero.jump((byte) 1);
                           }
                           break;
                        case 106:
                           // Skill 3 is cast only with a level above 0, its cooldown at 0, enough
                           // spirit and the hero on the ground. Child 4 takes the hero's facing;
                           // level 1 uses animation 2, level 2 uses 1 and level 3 uses 0, with
                           // power and defense from summonLevels[level - 1].
                           if (effectLevels[3] > 0 && cooldowns[3] == 0) {
                              // Spirit is checked before the ground test, so in the air with
                              // enough spirit nothing happens and no message is shown.
                              if (world.getSpirit() - skillCosts[3] >= 0) {
                                 if (world.hero.isOnGround()) {
                                    world.hero.children[4].setFlipped(world.hero.isFlipped());
                                    world.hero.children[4].setState((byte) 0);
                                    switch (effectLevels[3]) {
                                       case 1:
                                          world.hero.children[4].setAnimation(2);
                                          world.hero.children[4].power = GameConstants.summonLevels[0][0];
                                          world.hero.children[4].defense = GameConstants.summonLevels[0][1];
                                          break;
                                       case 2:
                                          world.hero.children[4].setAnimation(1);
                                          world.hero.children[4].power = GameConstants.summonLevels[1][0];
                                          world.hero.children[4].defense = GameConstants.summonLevels[1][1];
                                          break;
                                       case 3:
                                          world.hero.children[4].setAnimation(0);
                                          world.hero.children[4].power = GameConstants.summonLevels[2][0];
                                          world.hero.children[4].defense = GameConstants.summonLevels[2][1];
                                          break;
                                       default:
                                          break;
                                    }
                                    // Child 4 is moved onto the hero and synced before it is made
                                    // visible, so it does not show at an old position for a frame.
                                    world.hero.children[4].posX2 = world.hero.posX2;
                                    world.hero.children[4].posY2 = world.hero.posY2;
                                    world.hero.children[4].syncPosition();
                                    world.hero.children[4].setVisible(true);
                                    world.spendSpirit(skillCosts[3]);
                                    // every cast also delays the other skills
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    // Then the cast skill's own cooldown restarts at its full
                                    // duration minus the cut for slotLevels[2], floored at 0. If
                                    // the cut is 25, skill 3 gets 225 - 25 = 200 frames.
                                    cooldowns[3] = cooldownDurations[3];
                                    if (cooldowns[3] - GameConstants.cooldownCut[slotLevels[2]] >= 0) {
                                       cooldowns[3] -= GameConstants.cooldownCut[slotLevels[2]];
                                    } else {
                                       cooldowns[3] = 0;
                                    }
                                 }
                                 break;
                              }
                              // Not enough spirit posts a kind 5 message, and addMessage keeps
                              // only one of that kind at a time.
                              addMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           } else if (effectLevels[3] > 0) {
                              // Learned but cooling down: the cooldown warning shows for 20
                              // frames. An unlearned skill gives no feedback.
                              cooldownWarnTimer = 20;
                           }
                           break;
                        case 109:
                           // Uses the carried item: items 0-2 spawn effect 0 and items 3-5 effect
                           // 1, at half the hero's top extent above its position. Then the HUD
                           // item slot flashes and the item is gone.
                           if (carriedItem >= 0) {
                              itemDrops.useItem(carriedItem);
                              switch (carriedItem) {
                                 case 0:
                                 case 1:
                                 case 2:
                                    world.spawnEffect(0, world.hero.posX2, world.hero.posY2 - world.hero.extentTop / 2);
                                    break;
                                 case 3:
                                 case 4:
                                 case 5:
                                    world.spawnEffect(1, world.hero.posX2, world.hero.posY2 - world.hero.extentTop / 2);
                                    break;
                                 default:
                                    break;
                              }
                              // The flash actor is rewound and placed before it is shown, so it
                              // replays from its first frame on each use.
                              itemUseEffect.state = 0;
                              itemUseEffect.posX2 = 37;
                              itemUseEffect.posY2 = 39;
                              itemUseEffect.framesAdvanced = 0;
                              itemUseEffect.frameTick = 0;
                              itemUseEffect.syncPosition();
                              itemUseEffect.setAnimation(2);
                              itemUseEffect.setVisible(true);
                              carriedItem = -1;
                           }
                           break;
                        case 110:
                           // Skill 1: the hero enters state 23 with its skillHit animation, and
                           // child 2 appears at the hero's position with the same facing.
                           if (effectLevels[1] > 0 && cooldowns[1] == 0) {
                              if (world.getSpirit() - skillCosts[1] >= 0) {
                                 if (world.hero.isOnGround()) {
                                    // The state is set directly rather than through setState, and
                                    // the frame counters are rewound so skillHit starts from its
                                    // first frame.
                                    world.hero.state = 23;
                                    world.hero.framesAdvanced = 0;
                                    world.hero.frameTick = 0;
                                    world.hero.setAnimation(world.hero.skillHit);
                                    world.hero.children[2].posX2 = world.hero.posX2;
                                    world.hero.children[2].posY2 = world.hero.posY2;
                                    world.hero.children[2].setFlipped(world.hero.isFlipped());
                                    world.hero.children[2].setState((byte) 23);
                                    world.hero.children[2].setVisible(true);
                                    world.spendSpirit(skillCosts[1]);
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    cooldowns[1] = cooldownDurations[1];
                                    if (cooldowns[1] - GameConstants.cooldownCut[slotLevels[2]] >= 0) {
                                       cooldowns[1] -= GameConstants.cooldownCut[slotLevels[2]];
                                    } else {
                                       cooldowns[1] = 0;
                                    }
                                 }
                                 break;
                              }
                              addMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           } else if (effectLevels[1] > 0) {
                              cooldownWarnTimer = 20;
                           }
                           break;
                        case 114:
                           // Key 114 jumps with direction 0 and key 121 with direction 2, the same
                           // codes used when left or right is held, without checking the walk
                           // flags.
                           world.hero.jump((byte) 0);
                           break;
                        case 117:
                           // Skill 2: child 5 goes 20 pixels ahead of the hero in its facing
                           // direction, and child 8 plays its skillBurst animation at the hero.
                           if (effectLevels[2] > 0 && cooldowns[2] == 0) {
                              if (world.getSpirit() - skillCosts[2] >= 0) {
                                 if (world.hero.isOnGround()) {
                                    world.hero.state = 23;
                                    world.hero.framesAdvanced = 0;
                                    world.hero.frameTick = 0;
                                    world.hero.setAnimation(world.hero.skillMiss);
                                    // Not flipped counts as facing right here, so child 5 goes to
                                    // +20; flipped puts it at -20.
                                    if (!world.hero.isFlipped()) {
                                       world.hero.children[5].posX2 = world.hero.posX2 + 20;
                                    } else {
                                       world.hero.children[5].posX2 = world.hero.posX2 - 20;
                                    }
                                    world.hero.children[5].posY2 = world.hero.posY2;
                                    world.hero.children[5].setFlipped(world.hero.isFlipped());
                                    world.hero.children[5].setState((byte) 23);
                                    world.hero.children[5].setVisible(true);
                                    world.hero.children[8].posX2 = world.hero.posX2;
                                    world.hero.children[8].posY2 = world.hero.posY2;
                                    world.hero.children[8].setState((byte) 0);
                                    world.hero.children[8].setAnimation(world.hero.children[8].skillBurst);
                                    world.hero.children[8].setFlipped(world.hero.isFlipped());
                                    world.hero.children[8].setVisible(true);
                                    world.spendSpirit(skillCosts[2]);
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    cooldowns[2] = cooldownDurations[2];
                                    if (cooldowns[2] - GameConstants.cooldownCut[slotLevels[2]] >= 0) {
                                       cooldowns[2] -= GameConstants.cooldownCut[slotLevels[2]];
                                    } else {
                                       cooldowns[2] = 0;
                                    }
                                 }
                                 break;
                              }
                              addMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           } else if (effectLevels[2] > 0) {
                              cooldownWarnTimer = 20;
                           }
                           break;
                        case 118:
                           // Skill 0: child 13 is shown with power and defense from
                           // dragonLevels[level - 1]. renderScene's strike also uses child 13 as
                           // the attacker.
                           if (effectLevels[0] > 0 && cooldowns[0] == 0) {
                              if (world.getSpirit() - skillCosts[0] >= 0) {
                                 if (world.hero.isOnGround()) {
                                    world.hero.setState((byte) 23);
                                    world.hero.children[13].setState((byte) 0);
                                    world.hero.children[13].setVisible(true);
                                    switch (effectLevels[0]) {
                                       case 1:
                                          world.hero.children[13].power = GameConstants.dragonLevels[0][0];
                                          world.hero.children[13].defense = GameConstants.dragonLevels[0][1];
                                          break;
                                       case 2:
                                          world.hero.children[13].power = GameConstants.dragonLevels[1][0];
                                          world.hero.children[13].defense = GameConstants.dragonLevels[1][1];
                                          break;
                                       case 3:
                                          world.hero.children[13].power = GameConstants.dragonLevels[2][0];
                                          world.hero.children[13].defense = GameConstants.dragonLevels[2][1];
                                          break;
                                       default:
                                          break;
                                    }
                                    world.hero.setAnimation(world.hero.skillStart);
                                    world.spendSpirit(skillCosts[0]);
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    cooldowns[0] = cooldownDurations[0];
                                    if (cooldowns[0] - GameConstants.cooldownCut[slotLevels[2]] >= 0) {
                                       cooldowns[0] -= GameConstants.cooldownCut[slotLevels[2]];
                                    } else {
                                       cooldowns[0] = 0;
                                    }
                                 }
                                 break;
                              }
                              addMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           } else if (effectLevels[0] > 0) {
                              cooldownWarnTimer = 20;
                           }
                           break;
                        case 121:
                           world.hero.jump((byte) 2);
                           break;
                        default:
                           break;
                     }
                  } else if ((world.hero.state == 21 && world.hero.attackStep != 5 || world.hero.state == 22
                        || world.hero.state == 4 || world.hero.state == 0) && !world.isFrozen()) {
                     // keys that cancel an ongoing action
                     switch (keyCode) {
                        case -4:
                        case 104:
                           // Only an attack in state 21 can be cancelled: the hero returns to
                           // state 0 with attackStep 0, and the key then acts as it normally
                           // would. States 22, 4 and 0 reach this switch, but no case acts on
                           // them.
                           if (world.hero.state == 21) {
                              world.hero.setState((byte) 0);
                              world.hero.attackStep = 0;
                              walkKeyRight = true;
                              if (world.hero.isOnGround() && world.hero.state != 3) {
                                 world.hero.moveAction((byte) 4);
                              }
                           }
                           break;
                        case -3:
                        case 102:
                           if (world.hero.state == 21) {
                              world.hero.setState((byte) 0);
                              world.hero.attackStep = 0;
                              walkKeyLeft = true;
                              if (world.hero.isOnGround() && world.hero.state != 3) {
                                 world.hero.moveAction((byte) 3);
                              }
                           }
                           break;
                        case -1:
                        case 116:
                           if (world.hero.state == 21) {
                              world.hero.setState((byte) 0);
                              world.hero.attackStep = 0;
                              if (walkKeyLeft) {
                                 world.hero.jump((byte) 0);
                              }
                              if (walkKeyRight) {
                                 world.hero.jump((byte) 2);
                              }
                              if (!walkKeyLeft && !walkKeyRight) {
                                 world.hero.jump((byte) 1);
                              }
                           }
                           break;
                        case 114:
                           if (world.hero.state == 21) {
                              world.hero.setState((byte) 0);
                              world.hero.attackStep = 0;
                              world.hero.jump((byte) 0);
                           }
                           break;
                        case 121:
                           if (world.hero.state == 21) {
                              world.hero.setState((byte) 0);
                              world.hero.attackStep = 0;
                              world.hero.jump((byte) 2);
                           }
                           break;
                        default:
                           break;
                     }
                  }
               }
               // Soft keys: -7 opens the skill menu, except in stage 1, where it needs
               // script.scripted. -6 stores the state and opens the pause menu.
               switch (keyCode) {
                  case -7:
                     if (GameWorld.stage != 1) {
                        loadState((byte) 32);
                        break dispatch;
                     }
                     if (script.scripted) {
                        loadState((byte) 32);
                        break dispatch;
                     }
                     break;
                  case -6:
                     pausedState = GameWorld.gameState;
                     loadState((byte) 33);
                     break dispatch;
                  default:
                     break dispatch;
               }
            } else {
               // While a script is active it receives every key, and soft keys do nothing here.
               script.keyPressed(keyCode);
            }
            return;
         case 32:
            // Stage 1 tutorial after skill 2 is learned: only -7 leaves, and any other key shows
            // notice 10.
            if (GameWorld.stage == 1 && script.isActive() && effectLevels[2] > 0) {
               switch (keyCode) {
                  case -7:
                     unloadState((byte) 32);
                     loadState((byte) 31);
                     break;
                  default:
                     showNotice((byte) 10);
                     break dispatch;
               }
            } else {
               switch (keyCode) {
                  case -7:
                     // In stage 1 the menu cannot be closed before skill 2 is learned; notice 8
                     // prompts for it.
                     if (GameWorld.stage == 1 && effectLevels[2] <= 0) {
                        showNotice((byte) 8);
                        break dispatch;
                     }
                     // Leaving drops the menu images and returns to play; loadState(31) only sets
                     // the state because the level stayed loaded.
                     unloadState((byte) 32);
                     loadState((byte) 31);
                     break;
                  case -6:
                  case -5:
                  case 103:
                     if (!script.isActive()) {
                        noticeTimer = 0;
                        // Each purchase costs world.getUpgradeCost() spirit. When that is more
                        // than the current spirit, notice 0 shows and nothing changes.
                        if (world.getUpgradeCost() <= world.getSpirit()) {
                           switch (cursor[1]) {
                              case 0:
                                 switch (cursor[0]) {
                                    // Row 0 items cannot be bought here: owned items show notice
                                    // 7, and missing ones show notices 3 to 6 by column.
                                    case 0:
                                       if (itemUnlocked[0]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 3);
                                       break;
                                    case 1:
                                       if (itemUnlocked[1]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 4);
                                       break;
                                    case 2:
                                       if (itemUnlocked[2]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 5);
                                       break;
                                    case 3:
                                       if (itemUnlocked[3]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 6);
                                       break;
                                    default:
                                       break;
                                 }
                                 break;
                              case 1:
                              case 2:
                                 // Slot index is column + ((row - 1) << 1), since minus binds
                                 // tighter than the shift: row 1 gives 0 and 1, row 2 gives 2 and
                                 // 3. Levels stop at 5 with notice 1.
                                 if (slotLevels[cursor[0] + (cursor[1] - 1 << 1)] < 5) {
                                    showNotice((byte) 2);
                                    world.spendSpirit(world.getUpgradeCost());
                                    slotLevels[cursor[0] + (cursor[1] - 1 << 1)]++;
                                    // The sparkle sits 14 pixels right of the slot point for each
                                    // level reached; reaching level 3 in row 1, column 0 puts it
                                    // at x 21 + 42 = 63.
                                    upgradeEffect.posX2 = slotPositions[cursor[1]][cursor[0]][0]
                                          + slotLevels[cursor[0] + (cursor[1] - 1 << 1)] * 14;
                                    upgradeEffect.posY2 = slotPositions[cursor[1]][cursor[0]][1];
                                    upgradeEffect.state = 0;
                                    upgradeEffect.framesAdvanced = 0;
                                    upgradeEffect.frameTick = 0;
                                    upgradeEffect.syncPosition();
                                    upgradeEffect.setAnimation(2);
                                    upgradeEffect.setVisible(true);
                                    break;
                                 }
                                 showNotice((byte) 1);
                                 break;
                              case 3:
                                 // Skills stop at level 3, and the sparkle plays animation 6 on
                                 // the skill point itself.
                                 if (effectLevels[cursor[0]] + 1 <= 3) {
                                    showNotice((byte) 2);
                                    world.spendSpirit(world.getUpgradeCost());
                                    effectLevels[cursor[0]]++;
                                    upgradeEffect.posX2 = slotPositions[cursor[1]][cursor[0]][0];
                                    upgradeEffect.posY2 = slotPositions[cursor[1]][cursor[0]][1];
                                    upgradeEffect.state = 0;
                                    upgradeEffect.framesAdvanced = 0;
                                    upgradeEffect.frameTick = 0;
                                    upgradeEffect.syncPosition();
                                    upgradeEffect.setAnimation(6);
                                    upgradeEffect.setVisible(true);
                                    break;
                                 }
                                 showNotice((byte) 1);
                                 break;
                              default:
                                 break;
                           }
                        } else {
                           showNotice((byte) 0);
                        }
                        // The tooltip is rebuilt so its cost and level text match the new state.
                        buildTooltip();
                        break dispatch;
                     }
                     // during the tutorial only this one upgrade can be bought
                     if (cursor[1] == 3 && cursor[0] == 2) {
                        // If unaffordable, this ends with no notice; any other cell during the
                        // tutorial shows notice 8.
                        if (world.getUpgradeCost() <= world.getSpirit()) {
                           if (effectLevels[cursor[0]] + 1 <= 3) {
                              showNotice((byte) 2);
                              world.spendSpirit(world.getUpgradeCost());
                              effectLevels[cursor[0]]++;
                              upgradeEffect.posX2 = slotPositions[cursor[1]][cursor[0]][0];
                              upgradeEffect.posY2 = slotPositions[cursor[1]][cursor[0]][1];
                              upgradeEffect.state = 0;
                              upgradeEffect.framesAdvanced = 0;
                              upgradeEffect.frameTick = 0;
                              upgradeEffect.syncPosition();
                              upgradeEffect.setAnimation(6);
                              upgradeEffect.setVisible(true);
                              break dispatch;
                           }
                           showNotice((byte) 1);
                           break dispatch;
                        }
                        break;
                     }
                     showNotice((byte) 8);
                     break dispatch;
                  case -4:
                  case 104:
                     switch (cursor[1]) {
                        case 0:
                           // Column limits per row: rows 0 and 3 have four columns, rows 1 and 2
                           // have two.
                           if (cursor[0] + 1 <= 3) {
                              cursor[0]++;
                           }
                           break;
                        case 1:
                           if (cursor[0] + 1 <= 1) {
                              cursor[0]++;
                           }
                           break;
                        case 2:
                           if (cursor[0] + 1 <= 1) {
                              cursor[0]++;
                           }
                           break;
                        case 3:
                           if (cursor[0] + 1 <= 3) {
                              cursor[0]++;
                           }
                           break;
                        default:
                           break;
                     }
                     buildTooltip();
                     break dispatch;
                  case -3:
                  case 102:
                     if (cursor[0] - 1 >= 0) {
                        cursor[0]--;
                     }
                     buildTooltip();
                     break dispatch;
                  case -2:
                  case 98:
                     if (cursor[1] + 1 <= 3) {
                        // Moving down from row 0 or row 2 resets the column to 0; from row 1 it is
                        // kept, because row 2 also has two columns.
                        switch (cursor[1]) {
                           case 0:
                           case 2:
                              cursor[0] = 0;
                              break;
                           default:
                              break;
                        }
                        cursor[1]++;
                     }
                     buildTooltip();
                     break dispatch;
                  case -1:
                  case 116:
                     if (cursor[1] - 1 >= 0) {
                        // Moving up from row 1 or row 3 resets the column; from row 2 it is kept.
                        switch (cursor[1]) {
                           case 1:
                           case 3:
                              cursor[0] = 0;
                              break;
                           default:
                              break;
                        }
                        cursor[1]--;
                     }
                     buildTooltip();
                     break dispatch;
                  default:
                     break;
               }
            }
            return;
         case 33:
            switch (keyCode) {
               case -7:
                  unloadState((byte) 33);
                  // -7 frees the label sheet and returns to the stored state.
                  world.setGameState(pausedState);
                  break;
               case -6:
               case -5:
               case 103:
                  // Pause items: 0 hint box, 1 score box (state 34), 2 resume, 3 help (state 6), 4
                  // settings (state 7), 5 return-to-menu prompt.
                  switch (pauseIndex) {
                     case 0:
                        dialog2.open();
                        break;
                     case 1:
                        loadState((byte) 34);
                        break;
                     case 2:
                        unloadState((byte) 33);
                        world.setGameState(pausedState);
                        break;
                     case 3:
                        loadState((byte) 6);
                        break;
                     case 4:
                        loadState((byte) 7);
                        break;
                     case 5:
                        showPrompt((byte) 2, true, true);
                        break;
                     default:
                        break;
                  }
                  break dispatch;
               case -2:
               case 98:
                  // Six items, wrapping from 5 to 0 and from 0 to 5.
                  if (pauseIndex + 1 > 5) {
                     pauseIndex = 0;
                     break dispatch;
                  }
                  pauseIndex++;
                  break dispatch;
               case -1:
               case 116:
                  if (pauseIndex - 1 < 0) {
                     pauseIndex = 5;
                     break dispatch;
                  }
                  pauseIndex--;
                  break dispatch;
               default:
                  break;
            }
            return;
         case 34:
            switch (keyCode) {
               case -7:
                  // Closes the score box back to the pause menu, whose images are still loaded.
                  world.setGameState((byte) 33);
                  break;
               default:
                  break;
            }
            return;
         case 36:
            switch (keyCode) {
               case -5:
               case 103:
                  // Only the confirm keys reach the dialogue panel.
                  dialogPanel.keyPressed(keyCode);
                  break;
               default:
                  break;
            }
            return;
         case 37:
            if (confirmPending) {
               switch (keyCode) {
                  case -6:
                  case -5:
                  case 103:
                     // In the warning, ok starts over: the cover is dropped, the intro loaded and
                     // both saves reset. ko returns to the cover, which is still loaded.
                     switch (confirmChoice) {
                        case 0:
                           unloadState((byte) 4);
                           loadState((byte) 3);
                           GameWorld.resetSave();
                           GameWorld.resetMapSave();
                           break;
                        case 1:
                           world.setGameState((byte) 4);
                           break;
                        default:
                           break;
                     }
                     break;
                  case -2:
                  case 98:
                     confirmChoice = 1;
                     break;
                  case -1:
                  case 116:
                     confirmChoice = 0;
                     break;
                  default:
                     break;
               }
               break;
            }
            switch (keyCode) {
               case -7:
                  world.setGameState((byte) 4);
                  break;
               case -6:
               case -5:
               case 103:
                  // Choice 0, restart, shows the warning. Choice 1, continue, loads the saved game
                  // through the loader, or starts over when no base save exists.
                  switch (confirmChoice) {
                     case 0:
                        confirmPending = true;
                        break;
                     case 1:
                        if (!GameWorld.hasSaveSlot("ugame_project9_base")) {
                           unloadState((byte) 4);
                           loadState((byte) 3);
                           GameWorld.resetSave();
                           GameWorld.resetMapSave();
                           break;
                        }
                        unloadState((byte) 4);
                        loadState((byte) 30);
                        break;
                     default:
                        break;
                  }
                  break dispatch;
               case -2:
               case 98:
                  confirmChoice = 1;
                  break dispatch;
               case -1:
               case 116:
                  confirmChoice = 0;
                  break dispatch;
               default:
                  break;
            }
            return;
         case 100:
            dialog2.keyPressed(keyCode);
            return;
         case 125:
            switch (keyCode) {
               case -7:
                  _Project.instance.exit();
                  break;
               case -6:
                  unloadState((byte) 125);
                  loadState((byte) 1);
                  break dispatch;
               default:
                  break;
            }
            return;
         case 126:
            switch (keyCode) {
               case -7:
                  // The ending can be left with -7 only after frame 76, once the final image and
                  // the skip icon are showing.
                  if (endingFrame > 76) {
                     unloadState((byte) 126);
                     loadState((byte) 4);
                  }
                  break;
               default:
                  break;
            }
            return;
         case 127:
            // Keys are ignored while the prompt box is still opening.
            if (growDivisor == 1) {
               // without soft key options the result is taken at once
               if (!hasOk && !hasCancel) {
                  // Prompt 0 with no options restores HP and mana, drops the pause and play
                  // resources and reloads the level through the loader.
                  switch (promptCode) {
                     case 0:
                        world.setHeroHp(world.getHeroMaxHp());
                        world.setHeroMana(world.getHeroMaxMana());
                        unloadState((byte) 33);
                        unloadState((byte) 31);
                        unloadState((byte) 20);
                        loadState((byte) 30);
                        break dispatch;
                     default:
                        break;
                  }
               } else {
                  softKey: switch (keyCode) {
                     case -7:
                        // -7 matches the ko label on the right. Prompt 0 still revives; 1 returns
                        // to play; 2 frees the pause images and leaves through the softKey label
                        // to the state-31 line below; 3 frees them and returns to previousState;
                        // 4-6 return to previousState; 9 opens the skill menu.
                        switch (promptCode) {
                           case 0:
                              world.setHeroHp(world.getHeroMaxHp());
                              world.setHeroMana(world.getHeroMaxMana());
                              unloadState((byte) 33);
                              unloadState((byte) 31);
                              unloadState((byte) 20);
                              loadState((byte) 30);
                              break;
                           case 1:
                              GameWorld.gameState = 31;
                              break;
                           case 2:
                              unloadState((byte) 33);
                              break softKey;
                           case 3:
                              unloadState((byte) 33);
                              unloadState((byte) 20);
                              world.setGameState(world.previousState);
                              break;
                           case 4:
                           case 5:
                           case 6:
                              world.setGameState(world.previousState);
                              break;
                           case 9:
                              loadState((byte) 32);
                              break;
                           default:
                              break;
                        }
                        break dispatch;
                     case -6:
                        // -6 matches the ok label on the left. Prompt 0 revives; 1 finishes the
                        // level through onLevelComplete; 2 drops the pause and play resources and
                        // loads the cover; 3 exits; 4-6 and 9 act as for -7.
                        switch (promptCode) {
                           case 0:
                              world.setHeroHp(world.getHeroMaxHp());
                              world.setHeroMana(world.getHeroMaxMana());
                              unloadState((byte) 33);
                              unloadState((byte) 31);
                              unloadState((byte) 20);
                              loadState((byte) 30);
                              break;
                           case 1:
                              world.onLevelComplete();
                              break;
                           case 2:
                              unloadState((byte) 33);
                              unloadState((byte) 31);
                              loadState((byte) 4);
                              break;
                           case 3:
                              _Project.instance.exit();
                              break;
                           case 4:
                           case 5:
                           case 6:
                              world.setGameState(world.previousState);
                              break;
                           case 9:
                              loadState((byte) 32);
                              break;
                           default:
                              break;
                        }
                        break dispatch;
                     default:
                        break dispatch;
                  }
               }
               // Reached when prompt 2 is cancelled, or with no soft keys and a prompt other than
               // 0; play resumes in state 31.
               world.setGameState((byte) 31);
            }
            return;
         default:
            break;
      }
   }


	/**
	 * In gameplay, releasing a horizontal key clears its walk flag. If Screen reports no keys held
	 * at all, both flags are cleared so neither outlives the held keys.
	 */
	public final void keyReleased(int key) {
		switch (GameWorld.gameState) {
		case 31:
			switch (key) {
				case -4:
				case -3:
				case 102:
				case 104:
					switch (key) {
						case -4:
						case 104:
							walkKeyRight = false;
							break;
						case -3:
						case 102:
							walkKeyLeft = false;
							break;
						default:
							break;
					}

					if (Screen.heldKeys == 0) {
						walkKeyLeft = false;
						walkKeyRight = false;
					}

					world.hero.isOnGround();
					return;
				default:
					return;
			}
		default:
			break;
		}
	}
	
	
	/**
	 * Loads what a state needs, then sets gameState to it; states without a case only switch. Call
	 * unloadState for the old state first when its resources should go, as switchScene does.
	 */
	public final void loadState(byte state) {
		// Requests garbage collection before the new state's images are allocated.
		System.gc();
		switch (state) {
			case 0: {
				bgDecor = ImageLoader.load("1");
				logoImage = ImageLoader.load("logo_c");
				break;
			}
			case 2: {
				// The cutscene track is opened and started; resumeMusic plays it only when musicOn
				// is set.
				animation = new CgScene();
				playMidi("/music/music_cg.mid");
				resumeMusic();
				break;
			}
			case 3: {
				introScene = new IntroScene();
				playMidi("/music/music_cg_game.mid");
				resumeMusic();
				break;
			}
			case 4: {
				// Cover state: three petal layers with five horizontal bands each, and spawn areas
				// reaching 50 pixels past every edge. A band is height/3/3 tall: with height 320
				// that is 35, so bands start at y -20 (75 tall), 55, 90, 125 and 160. The last two
				// band arguments differ per band and per layer.
				isFinished = false;
				bgOffset = 0;
				corner = ImageLoader.load("ui_icon");
				buttonImage = ImageLoader.load("ui_gamemain_icon");
				dialogueBoard = ImageLoader.load("dialogue_board");
				effectA = new ParticleSystem((byte) 6, false);
				effectA.setImage(ImageLoader.load("pariticle_petal_big"), 8);
				effectA.setSpawnArea(-50, -50, Screen.width + (50 << 1), Screen.height + (50 << 1), 0);
				effectA.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
				effectA.allocateRegions(5);
				effectB = new ParticleSystem((byte) 7, false);
				effectB.setImage(ImageLoader.load("pariticle_petal_big"), 8);
				effectB.setSpawnArea(-50, -50, Screen.width + (50 << 1), Screen.height + (50 << 1), 0);
				effectB.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
				effectB.allocateRegions(5);
				effectC = new ParticleSystem((byte) 8, false);
				effectC.setImage(ImageLoader.load("pariticle_petal_big"), 8);
				effectC.setSpawnArea(-50, -50, Screen.width + (50 << 1), Screen.height + (50 << 1), 0);
				effectC.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
				effectC.allocateRegions(5);
				effectA.setRegion(0, 0, -20, Screen.width, Screen.height / 3 / 3 + 40, -3,
						7);
				effectA.setRegion(1, 0, 20 + (Screen.height / 3) / 3, Screen.width, Screen.height / 3 / 3, -1, 7);
				effectA.setRegion(2, 0, 20 + ((Screen.height / 3) / 3 << 1), Screen.width, Screen.height / 3 / 3, 1, 7);
				effectA.setRegion(3, 0, 20 + (Screen.height / 3) / 3 * 3, Screen.width, Screen.height / 3 / 3, -2, 7);
				effectA.setRegion(4, 0, 20 + ((Screen.height / 3) / 3 << 2), Screen.width, Screen.height / 3 / 3, -4, 7);
				effectB.setRegion(0, 0, -20, Screen.width, Screen.height / 3 / 3 + 40, -2,
						6);
				effectB.setRegion(1, 0, 20 + (Screen.height / 3) / 3, Screen.width, Screen.height / 3 / 3, -3, 6);
				effectB.setRegion(2, 0, 20 + ((Screen.height / 3) / 3 << 1), Screen.width, Screen.height / 3 / 3, -4, 6);
				effectB.setRegion(3, 0, 20 + (Screen.height / 3) / 3 * 3, Screen.width, Screen.height / 3 / 3, -5, 6);
				effectB.setRegion(4, 0, 20 + ((Screen.height / 3) / 3 << 2), Screen.width, Screen.height / 3 / 3, -6, 6);
				effectC.setRegion(0, 0, -20, Screen.width, Screen.height / 3 / 3 + 40, -2,
						4);
				effectC.setRegion(1, 0, 20 + (Screen.height / 3) / 3, Screen.width, Screen.height / 3 / 3, -2, 4);
				effectC.setRegion(2, 0, 20 + ((Screen.height / 3) / 3 << 1), Screen.width, Screen.height / 3 / 3, -4, 4);
				effectC.setRegion(3, 0, 20 + (Screen.height / 3) / 3 * 3, Screen.width, Screen.height / 3 / 3, -3, 4);
				effectC.setRegion(4, 0, 20 + ((Screen.height / 3) / 3 << 2), Screen.width, Screen.height / 3 / 3, -2, 4);
				// The menu starts on row 0, and the sprite loader table is built fresh.
				selRow = 0;
				frames = new SpriteLoader[85];
				for (int i = 0; i < frames.length; i++) {
					frames[i] = new SpriteLoader();
				}
				coverTitleImage = ImageLoader.load("cover_title");
				coverRoleImage = ImageLoader.load("cover_role");
				backdrop = ImageLoader.load("cover_picture");
				coverBackImage = ImageLoader.load("cover_back");
				coverCmdImage = ImageLoader.load("cover_cmd");
				coverArrowImage = ImageLoader.load("cover_arrow");
				coverUpImage = ImageLoader.load("cover_up");
				coverDownImage = ImageLoader.load("cover_down");
				coverMainImage = ImageLoader.load("cover_main");
				coverFireImage = ImageLoader.load("cover_fire");
				// Cover versions of the help and about pages, with bounds arguments 13, 70, 227
				// and 125.
				helpPager = new ScrollText((byte) 11, "/info_help.ugt", 13, 70, 227, 125, true);
				aboutText = new ScrollText((byte) 11, "/info_about.ugt", 13, 70, 227, 125, true);
				// Cover music is opened and started when musicOn is set.
				playMidi("/music/music_cover.mid");
				resumeMusic();
				break;
			}
			case 6: {
				// In-game help replaces helpPager with a page using bounds 75, 40, 160 and 150;
				// unloadState(6) releases it.
				helpPager = new ScrollText((byte) 5, "/info_help.ugt", 75, 40, 160, 150, true);
				break;
			}
			case 14: {
				// Tally images. rankImage is not loaded here because computeRank chooses and loads
				// it before calling this.
				scorePicture = ImageLoader.load("score_picture");
				scoreEffect = ImageLoader.load("score_effect");
				hostageImage = ImageLoader.load("score_hostage");
				digitSheet = ImageLoader.load("score_number_s");
				bigDigitSheet = ImageLoader.load("score_number_l");
				backdrop = ImageLoader.load("cover_picture");
				break;
			}
			case 15: {
				cgScreen = new CgViewer();
				playMidi("/music/music_cg.mid");
				resumeMusic();
				break;
			}
			case 30: {
				// The loader restarts at step 0 with an empty label.
				loadStep = 0;
				loadingImage = ImageLoader.load("loading");
				loadingBarImage = ImageLoader.load("loading_bar");
				currentLabel = "";
				break;
			}
			case 33: {
				// Pause opens with item 2, resume, highlighted.
				pauseIndex = 2;
				systemTextImage = ImageLoader.load("system_text");
				break;
			}
			case 126: {
				// Ending: frame 0 and the same three petal layers as the cover.
				endingFrame = 0;
				finalImage = ImageLoader.load("cgimg/cg_final");
				effectA = new ParticleSystem((byte) 6, false);
				effectA.setImage(ImageLoader.load("pariticle_petal_big"), 8);
				effectA.setSpawnArea(-50, -50, Screen.width + (50 << 1), Screen.height + (50 << 1), 0);
				effectA.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
				effectA.allocateRegions(5);
				effectB = new ParticleSystem((byte) 7, false);
				effectB.setImage(ImageLoader.load("pariticle_petal_big"), 8);
				effectB.setSpawnArea(-50, -50, Screen.width + (50 << 1), Screen.height + (50 << 1), 0);
				effectB.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
				effectB.allocateRegions(5);
				effectC = new ParticleSystem((byte) 8, false);
				effectC.setImage(ImageLoader.load("pariticle_petal_big"), 8);
				effectC.setSpawnArea(-50, -50, Screen.width + (50 << 1), Screen.height + (50 << 1), 0);
				effectC.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
				effectC.allocateRegions(5);
				effectA.setRegion(0, 0, -20, Screen.width, Screen.height / 3 / 3 + 40, -3,
						7);
				effectA.setRegion(1, 0, 20 + (Screen.height / 3) / 3, Screen.width, Screen.height / 3 / 3, -1, 7);
				effectA.setRegion(2, 0, 20 + ((Screen.height / 3) / 3 << 1), Screen.width, Screen.height / 3 / 3, 1, 7);
				effectA.setRegion(3, 0, 20 + (Screen.height / 3) / 3 * 3, Screen.width, Screen.height / 3 / 3, -2, 7);
				effectA.setRegion(4, 0, 20 + ((Screen.height / 3) / 3 << 2), Screen.width, Screen.height / 3 / 3, -4, 7);
				effectB.setRegion(0, 0, -20, Screen.width, Screen.height / 3 / 3 + 40, -2,
						6);
				effectB.setRegion(1, 0, 20 + (Screen.height / 3) / 3, Screen.width, Screen.height / 3 / 3, -3, 6);
				effectB.setRegion(2, 0, 20 + ((Screen.height / 3) / 3 << 1), Screen.width, Screen.height / 3 / 3, -4, 6);
				effectB.setRegion(3, 0, 20 + (Screen.height / 3) / 3 * 3, Screen.width, Screen.height / 3 / 3, -5, 6);
				effectB.setRegion(4, 0, 20 + ((Screen.height / 3) / 3 << 2), Screen.width, Screen.height / 3 / 3, -6, 6);
				effectC.setRegion(0, 0, -20, Screen.width, Screen.height / 3 / 3 + 40, -2,
						4);
				effectC.setRegion(1, 0, 20 + (Screen.height / 3) / 3, Screen.width, Screen.height / 3 / 3, -2, 4);
				effectC.setRegion(2, 0, 20 + ((Screen.height / 3) / 3 << 1), Screen.width, Screen.height / 3 / 3, -4, 4);
				effectC.setRegion(3, 0, 20 + (Screen.height / 3) / 3 * 3, Screen.width, Screen.height / 3 / 3, -3, 4);
				effectC.setRegion(4, 0, 20 + ((Screen.height / 3) / 3 << 2), Screen.width, Screen.height / 3 / 3, -2, 4);
				break;
			}
			case 125:
				copyrightImage = ImageLoader.load("copyright");
				break;
			case 37: {
				confirmPending = false;
				// Continue or restart opens on row 1, continue, with no warning showing.
				confirmChoice = 1;
				break;
			}
			case 124: {
				new StringBuffer();
				// The credits restart their frame count.
				creditsTimer = 0;
				storyText.length();
				break;
			}
			case 5: {
				// About page text with bounds 20, 33, 202 and 265. page_back is decoded from bytes
				// read out of the resource archive.
				aboutText2 = new ScrollText((byte) 6, "/info_about.ugt", 20, 33, 202, 265, true);
				byte[] data;
				pageBack = Image.createImage(data = reader.readEntry("res_proper" + ".bmi", "page_back" + ".png"), 0,
						data.length);
				break;
			}
			case 32: {
				// The skill menu opens with the cursor on row 0, column 0, an upgrade sparkle
				// actor and a tooltip for that cell.
				cursor = new int[2];
				cursor[0] = 0;
				cursor[1] = 0;
				skillMenuBack = ImageLoader.load("ui_gamemain_back");
				ImageLoader.load("ui_gamemain_denglong");
				tipsIcon = ImageLoader.load("ui_gamemain_tipsicon");
				skillBall = ImageLoader.load("ui_gamemain_skillball");
				pointImage = ImageLoader.load("ui_gamemain_point");
				menuDigits = ImageLoader.load("ui_number_m_y");
				upgradeEffect = new Actor();
				Actor.spawnActor(upgradeEffect, (byte) 51, (byte) 0, 0, 0, (byte) 1, false, false);
				mainPanel = new ScrollText((byte) 3, "khảo nghiệm khảo nghiệm khảo nghiệm", 80, 150, 155, 37, false);
				buildTooltip();
				noticeTimer = 0;
				backdrop = ImageLoader.load("cover_picture");
				break;
			}
			default: {
			}
		}
		// Set after loading, so the new state starts with its resources in place.
		world.setGameState(state);
	}
	/**
	 * Drops a state's resources so they can be collected; it does not change gameState except in
	 * case 5. Most cases dereference objects the matching loadState created, so it must have run.
	 */
	public final void unloadState(byte state) {
		switch (state) {
			case 0: {
				// Leaving the intro closes the music player.
				releasePlayer();
				logoImage = null;
				bgDecor = null;
				break;
			}
			case 2: {
				animation.release();
				animation = null;
				break;
			}
			case 3: {
				introScene.releaseImages();
				introScene = null;
				break;
			}
			case 4: {
				// Cover resources go, but helpPager, aboutText and the sprite loader table stay.
				corner = null;
				buttonImage = null;
				dialogueBoard = null;
				effectA.clearImage();
				effectA = null;
				effectB.clearImage();
				effectB = null;
				effectC.clearImage();
				effectC = null;
				coverTitleImage = null;
				coverRoleImage = null;
				backdrop = null;
				coverBackImage = null;
				coverCmdImage = null;
				coverArrowImage = null;
				coverUpImage = null;
				coverDownImage = null;
				coverMainImage = null;
				coverFireImage = null;
				break;
			}
			case 5: {
				world.setGameState((byte) 4);
				break;
			}
			case 14: {
				// Tally counters and rank reset so the next tally starts from frame 0, and the
				// world's rescue count is reset.
				scoreTimer = 0;
				hostageRowStep = 0;
				rescueRowStep = 0;
				killRowStep = 0;
				healthRowStep = 0;
				rankFrame = 0;
				rankStep = 0;
				timeRowStep = 0;
				world.resetRescues(0);
				rankPoints = 0;
				scorePicture = null;
				scoreEffect = null;
				hostageImage = null;
				digitSheet = null;
				bigDigitSheet = null;
				rankImage = null;
				backdrop = null;
				break;
			}
			case 15: {
				cgScreen.releaseImages();
				cgScreen = null;
				break;
			}
			case 30: {
				loadingImage = null;
				loadingBarImage = null;
				currentLabel = null;
				break;
			}
			case 32: {
				// Skill menu images and the sparkle go; cursor stays, so buildTooltip can still
				// run.
				skillMenuBack = null;
				tipsIcon = null;
				skillBall = null;
				pointImage = null;
				menuDigits = null;
				upgradeEffect.release();
				upgradeEffect = null;
				backdrop = null;
				mainPanel = new ScrollText((byte) 3, "khảo nghiệm khảo nghiệm khảo nghiệm", 20, 205, 200, 70, false);
				buildTooltip();
				noticeTimer = 0;
				break;
			}
			case 33: {
				systemTextImage = null;
				break;
			}
			case 6: {
				helpPager.release();
				helpPager = null;
				break;
			}
			case 31: {
				// Ends a play session. The fade is set back through startFade(0, 0), the combo and
				// status flags 0-4 are cleared, and every level actor, map, image and message
				// array is released and nulled. After this, renderScene and updateFrame cannot run
				// until loadStage rebuilds the level.
				startFade((byte) 0, (byte) 0);
				hitCount = 0;
				world.setStatusFlag((byte) 4, false);
				world.setStatusFlag((byte) 1, false);
				world.setStatusFlag((byte) 0, false);
				world.setStatusFlag((byte) 3, false);
				world.setStatusFlag((byte) 2, false);
				itemDrops.releaseImages();
				itemDrops = null;
				// dialogPanel exists only after a dialogue was opened, hence the check.
				if (dialogPanel != null) {
					dialogPanel.releaseImages();
				}
				Actor s = null;
				Actor par = null;
				Actor obj = null;
				// Hero children and their own children are released, one level deep, before the
				// hero itself.
				if (world.hero.childCount > 0) {
					for (int i = 0; i < world.hero.children.length; i++) {
						s = world.hero.children[i];
						if (s.childCount > 0) {
							for (int i2 = 0; i2 < s.children.length; i2++) {
								obj = s.children[i2];
								obj.release();
								s.children[i2] = null;
							}
						}
						s.release();
						world.hero.children[i] = null;
					}
				}
				if (world.hero.owner != null) {
					world.hero.owner.release();
					world.hero.owner = null;
				}
				world.hero.release();
				world.hero = null;
				// For enemies, objects and traps, entries are released only when the count is
				// positive, but the array reference is nulled either way.
				if (world.enemyCount > 0) {
					for (int i = 0; i < world.enemies.length; i++) {
						s = world.enemies[i];
						s.release();
						world.enemies[i] = null;
					}
				}
				world.enemies = null;
				for (int i = 0; i < world.effects.length; i++) {
					world.effects[i].release();
					world.effects[i] = null;
				}
				world.effects = null;
				for (int i = 0; i < world.particles.length; i++) {
					par = world.particles[i];
					par.release();
					world.particles[i] = null;
				}
				world.particles = null;
				for (int i = 0; i < world.npcs.length; i++) {
					world.npcs[i].release();
					world.npcs[i] = null;
				}
				world.npcs = null;
				if (world.scene.count > 0) {
					SpriteLayer sl = world.scene;
					for (int i = 0; i < sl.pool.length; i++) {
						par = sl.pool[i];
						par.release();
						sl.pool[i] = null;
					}
				}
				world.scene = null;
				if (world.objectCount > 0) {
					for (int i = 0; i < world.objects.length; i++) {
						s = world.objects[i];
						s.release();
						world.objects[i] = null;
					}
				}
				world.objects = null;
				if (world.trapCount > 0)
					for (int i = 0; i < world.traps.length; i++) {
						s = world.traps[i];
						s.release();
						world.traps[i] = null;
					}
				world.traps = null;
				if (world.door != null) {
					world.door.release();
					world.door = null;
				}
				world.door = null;
				for (int i = 0; i < guards.length; i++) {
					s = guards[i];
					s.release();
					guards[i] = null;
				}
				guards = null;
				itemUseEffect.release();
				itemUseEffect = null;
				for (int i = 0; i < buffEffects.length; i++) {
					s = buffEffects[i];
					s.release();
					buffEffects[i] = null;
				}
				buffEffects = null;
				// Extras are released by extraCount, not array length, and the array is nulled
				// only when some existed.
				if (world.extraCount > 0) {
					for (int i = 0; i < world.extraCount; i++) {
						s = world.extras[i];
						s.release();
						world.extras[i] = null;
					}
					world.extras = null;
				}
				levelEffect.release();
				levelEffect = null;
				hostageIcon.release();
				hostageIcon = null;
				hpBarEffect.release();
				hpBarEffect = null;
				manaBarEffect.release();
				manaBarEffect = null;
				activeUnit.release();
				activeUnit = null;
				effectA.clearImage();
				effectB.clearImage();
				effectC.clearImage();
				effectA = null;
				effectB = null;
				effectC = null;
				dialogueBoard = null;
				// The map is cleared and the counts reset to 0, so the count checks elsewhere skip
				// the nulled arrays.
				GameWorld.map.clear();
				GameWorld.map = null;
				world.npcCount = 0;
				world.objectCount = 0;
				world.extraCount = 0;
				world.trapCount = 0;
				// Every sprite loader is reset and nulled, along with the static sheet images
				// SpriteLoader holds.
				for (int i = 0; i < frames.length; i++) {
					frames[i].reset();
					frames[i] = null;
				}
				SpriteLoader.heroBodyImage = null;
				SpriteLoader.boss1Image = null;
				SpriteLoader.boss2Image = null;
				SpriteLoader.boss3Image = null;
				SpriteLoader.feibiaoImage = null;
				SpriteLoader.leifuImage = null;
				SpriteLoader.juduImage = null;
				SpriteLoader.sanImage = null;
				SpriteLoader.juxingImage = null;
				SpriteLoader.huxianImage = null;
				frames = null;
				buttonImage = null;
				dandelionImage = null;
				hpFrame = null;
				numLarge = null;
				numMedium = null;
				numSmall = null;
				numExtraLarge = null;
				menuDigits = null;
				digitsB = null;
				spiritDigits = null;
				digitsA = null;
				corner = null;
				hitText = null;
				umbrellaImage = null;
				hostageMark = null;
				skillIcons = null;
				stageBanner = null;
				buffIcons = null;
				if (script != null) {
					script.reset();
				}
				lineTimers = null;
				lineKinds = null;
				world.npcSlots = null;
				// textLines must have been allocated at load step 1 for this loop.
				for (int i = 0; i < textLines.length; i++) {
					for (int i2 = 0; i2 < textLines[i].length; i2++) {
						textLines[i][i2] = null;
					}
				}
				textLines = null;
				// Closing the player stops the level music; the next state opens its own.
				releasePlayer();
				break;
			}
			case 125:
				copyrightImage = null;
				break;
			case 126: {
				finalImage = null;
				effectA.clearImage();
				effectB.clearImage();
				effectC.clearImage();
				effectA = null;
				effectB = null;
				effectC = null;
				break;
			}
			default: {
			}
		}

		// Requests collection after the references are dropped.
		System.gc();
	}


    // Runs one loading step per call; the step counter advances every time.
    private void loadStage() {
        // Steps in order: 0 loader particles, 1 message arrays and item drops, 2 HUD images, 3
        // script, map state and stage banner, 4 sprite loaders and HUD actors, 5 more HUD actors,
        // 6 the level, 7-9 nothing, 10 music, 11 switch to play.
        switch (this.loadStep) {
            default:
                break;
            case 0: {
                this.dandelionImage = ImageLoader.load("pariticle_pugongying_big");
                (this.effectA = new ParticleSystem((byte)10, false)).setImage(this.dandelionImage, 3);
                this.effectA.setSpawnArea(-50, -50, Screen.width + 100, Screen.height + 100, 0);
                this.effectA.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
                this.effectA.allocateRegions(5);
                (this.effectB = new ParticleSystem((byte)11, false)).setImage(this.dandelionImage, 2);
                this.effectB.setSpawnArea(-50, -50, Screen.width + 100, Screen.height + 100, 0);
                this.effectB.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
                this.effectB.allocateRegions(5);
                (this.effectC = new ParticleSystem((byte)12, false)).setImage(this.dandelionImage, 1);
                this.effectC.setSpawnArea(-50, -50, Screen.width + 100, Screen.height + 100, 0);
                this.effectC.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
                this.effectC.allocateRegions(5);
                this.effectA.setRegion(0, 0, 0, Screen.width, Screen.height / 5 + 40, -1, -6);
                this.effectA.setRegion(1, 0, 0 + Screen.height / 5, Screen.width, Screen.height / 5, 0, -6);
                this.effectA.setRegion(2, 0, 0 + (Screen.height / 5 << 1), Screen.width, Screen.height / 5, 0, -6);
                this.effectA.setRegion(3, 0, 0 + Screen.height / 5 * 3, Screen.width, Screen.height / 5, 0, -6);
                this.effectA.setRegion(4, 0, 0 + (Screen.height / 5 << 2), Screen.width, Screen.height / 5 << 1, -2, -6);
                this.effectB.setRegion(0, 0, 0, Screen.width, Screen.height / 5 + 40, -3, -5);
                this.effectB.setRegion(1, 0, 0 + Screen.height / 5, Screen.width, Screen.height / 5, -2, -5);
                this.effectB.setRegion(2, 0, 0 + (Screen.height / 5 << 1), Screen.width, Screen.height / 5, -1, -5);
                this.effectB.setRegion(3, 0, 0 + Screen.height / 5 * 3, Screen.width, Screen.height / 5, 0, -5);
                this.effectB.setRegion(4, 0, 0 + (Screen.height / 5 << 2), Screen.width, Screen.height / 5 << 1, 0, -5);
                this.effectC.setRegion(0, 0, 0, Screen.width, Screen.height / 5 + 40, -2, -4);
                this.effectC.setRegion(1, 0, 0 + Screen.height / 5, Screen.width, Screen.height / 5, 0, -4);
                this.effectC.setRegion(2, 0, 0 + (Screen.height / 5 << 1), Screen.width, Screen.height / 5, -2, -4);
                this.effectC.setRegion(3, 0, 0 + Screen.height / 5 * 3, Screen.width, Screen.height / 5, -1, -4);
                this.effectC.setRegion(4, 0, 0 + (Screen.height / 5 << 2), Screen.width, Screen.height / 5 << 1, 0, -4);
                break;
            }
            case 1: {
                // Three rows of 30 message slots; storeMessage writes into these.
                this.textLines = new String[3][30];
                this.lineDirty = new boolean[3][30];
                this.lineKinds = new byte[3][30];
                this.lineTimers = new int[3][30];
                // The stage banner will show once play starts.
                this.stageBannerShown = true;
                this.stageBannerTimer = 0;
                this.itemDrops = new ItemDropManager(this);
                this.world.levelUpShown = false;
                break;
            }
            case 2: {
                this.numSmall = ImageLoader.load("ui_num_s");
                this.numMedium = ImageLoader.load("ui_num_m");
                this.numLarge = ImageLoader.load("ui_num_l");
                this.numExtraLarge = ImageLoader.load("ui_num_xl");
                this.hitText = ImageLoader.load("ui_text_hit");
                this.buffIcons = ImageLoader.load("ui_game_buff");
                this.hpFrame = ImageLoader.load("ui_game_hp");
                this.skillIcons = ImageLoader.load("ui_game_skill_icon");
                this.umbrellaImage = ImageLoader.load("ui_game_umbrella");
                this.hostageMark = ImageLoader.load("ui_game_hostage");
                this.digitsA = ImageLoader.load("ui_number_s_y");
                this.digitsB = ImageLoader.load("ui_number_s_b");
                this.spiritDigits = ImageLoader.load("ui_number_s_p");
                this.corner = ImageLoader.load("ui_icon");
                this.dialogueBoard = ImageLoader.load("dialogue_board");
                this.buttonImage = ImageLoader.load("ui_gamemain_icon");
                break;
            }
            case 3: {
                this.script = new StageScript(this.world);
                // The script is created stopped and given the stage. flags[7] marks that a game
                // has started, which the cover checks to offer continue.
                this.script.setRunning(false);
                this.world.loadMapState();
                this.world.flags[7] = true;
                this.script.loadStage(GameWorld.stage);
                // Banner image chosen by stage group.
                switch (GameWorld.stage) {
                    default: {
                        break;
                    }
                    case 0: {
                        this.stageBanner = ImageLoader.load("map/guanxingtai");
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 5: {
                        this.stageBanner = ImageLoader.load("map/lingxu");
                        break;
                    }
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12: {
                        this.stageBanner = ImageLoader.load("map/yiwang");
                        break;
                    }
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18: {
                        this.stageBanner = ImageLoader.load("map/shigu");
                        break;
                    }
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24: {
                        this.stageBanner = ImageLoader.load("map/lianyu");
                        break;
                    }
                    case 25: {
                        this.stageBanner = ImageLoader.load("map/qiannian");
                        break;
                    }
                    case 26:
                    case 27:
                    case 28: {
                        this.stageBanner = ImageLoader.load("map/yongsheng");
                        break;
                    }
                }
                break;
            }
            case 4: {
                // Sprite loaders, five status effect actors and four actors spawned at screen
                // centre for this level.
                GameScreen.frames = new SpriteLoader[85];
                for (int idx = 0; idx < GameScreen.frames.length; ++idx) {
                    GameScreen.frames[idx] = new SpriteLoader();
                }
                this.buffEffects = new Actor[5];
                for (int idx = 0; idx < this.buffEffects.length; ++idx) {
                    Actor.spawnActor(this.buffEffects[idx] = new Actor(), (byte)51, (byte)0, 0, 0, (byte)1, false, false);
                }
                this.guards = new Actor[4];
                for (int idx = 0; idx < this.guards.length; ++idx) {
                    Actor.spawnActor(this.guards[idx] = new Actor(), (byte)58, (byte)0, Screen.width / 2, Screen.height / 2, (byte)1, false, false);
                }
                break;
            }
            case 5: {
                // HUD actors for the level, item, hostage and active-unit flashes and the two bar
                // sparkles, spawned at their HUD points.
                Actor.spawnActor(this.levelEffect = new Actor(), (byte)51, (byte)0, 21, 23, (byte)1, false, false);
                Actor.spawnActor(this.itemUseEffect = new Actor(), (byte)51, (byte)0, 37, 39, (byte)1, false, false);
                Actor.spawnActor(this.hostageIcon = new Actor(), (byte)51, (byte)0, 21, 23, (byte)1, false, false);
                Actor.spawnActor(this.activeUnit = new Actor(), (byte)51, (byte)0, Screen.width / 2 + 14, Screen.height - 2, (byte)1, false, false);
                Actor.spawnActor(this.hpBarEffect = new Actor(), (byte)51, (byte)0, 0, 0, (byte)1, false, false);
                Actor.spawnActor(this.manaBarEffect = new Actor(), (byte)51, (byte)0, 0, 0, (byte)1, false, false);
                break;
            }
            case 6: {
                // Builds the level in the world.
                this.world.loadLevel();
                break;
            }
            case 10: {
                // Stage 0 has its own track; all other stages share the map track.
                switch (GameWorld.stage) {
                    default: {
                        this.playMidi("/music/music_map.mid");
                        this.resumeMusic();
                        break;
                    }
                    case 0: {
                        this.playMidi("/music/music_map_guanxingtai.mid");
                        this.resumeMusic();
                        break;
                    }
                }
                break;
            }
            case 11: {
                // Leaves the loader: unloadState(30) drops its images, and state 31 is set.
                this.switchScene((byte)31);
                break;
            }
        }
        // Incremented after every step, so each drawn frame moves the bar on by one step.
        ++this.loadStep;
    }

    /**
     * One world tick for states 10, 11, 31 and 36. The order is tutorial, scene, actors, world
     * timer, stage triggers, full-health effect, cooldowns, exit check, then the script.
     */
    private void updateFrame() {
        this.tutorial.nextFrame();
        this.world.scene.update();
        this.world.updateEntities();
        ++this.world.timer;
        switch (GameWorld.stage) {
            case 12: {
                for (int idx = 0; idx < this.world.npcs.length; ++idx) {
                    // Stage 12 starts script 1 when an NPC of kind 31 reaches state 31 while the
                    // hero stands on the ground, not attacking, and no script runs. There is no
                    // flag here, so the running check is what keeps it from restarting at once.
                    if (this.world.npcs[idx].kind == 31 && this.world.npcs[idx].state == 31 && this.world.hero.isOnGround() && !this.world.hero.attacking && !this.script.isRunning()) {
                        this.script.start(true, 1);
                    }
                }
                break;
            }
            case 18: {
                // Stages 18, 24 and 28 do the same for their boss but set flags 4, 5 and 6, so
                // each of them starts once.
                if (this.world.npcs[this.world.bossIndex].state == 31 && !this.world.flags[4] && this.world.hero.isOnGround() && !this.world.hero.attacking && !this.script.isRunning()) {
                    this.script.start(true, 1);
                    this.world.flags[4] = true;
                    break;
                }
                break;
            }
            case 24: {
                if (this.world.npcs[this.world.bossIndex].state == 31 && !this.world.flags[5] && this.world.hero.isOnGround() && !this.world.hero.attacking && !this.script.isRunning()) {
                    this.script.start(true, 1);
                    this.world.flags[5] = true;
                    break;
                }
                break;
            }
            case 28: {
                if (this.world.npcs[this.world.bossIndex].state == 31 && !this.world.flags[6] && this.world.hero.isOnGround() && !this.world.hero.attacking && !this.script.isRunning()) {
                    this.script.start(true, 1);
                    this.world.flags[6] = true;
                    break;
                }
                break;
            }
            case 1: {
                // Stage 1 timer: 0 means not started. Once it is set above 0 it climbs to 20; at
                // 20, with the hero in state 0 or 1, script 4 starts and the timer moves to 21, so
                // it fires once. Example: set to 1, it reaches 20 after 19 ticks.
                if (ItemDropManager.scriptTimer < 20) {
                    if (ItemDropManager.scriptTimer > 0) {
                        ++ItemDropManager.scriptTimer;
                        break;
                    }
                    break;
                } else if (ItemDropManager.scriptTimer == 20 && (this.world.hero.state == 0 || this.world.hero.state == 1)) {
                    this.world.hero.setState((byte)0);
                    this.script.start(true, 4);
                    ++ItemDropManager.scriptTimer;
                    break;
                }
                break;
            }
        }
        // With full HP and mana, buff 1 on and status 1 not yet set, an idle hero on the ground
        // plays a one-off effect: state 23, skillFinish for kind 0, status 1 set and child 12
        // shown. Losing HP or mana hides child 12 and clears status 1, which arms the effect
        // again.
        if (this.world.getHeroHp() == this.world.getHeroMaxHp() && this.world.getHeroMana() == this.world.getHeroMaxMana()) {
            if (this.world.hasBuff((byte)1) && !this.world.hasStatus((byte)1) && this.world.hero.isOnGround() && (this.world.hero.state == 0 || this.world.hero.state == 1)) {
                this.world.hero.state = 23;
                this.world.hero.framesAdvanced = 0;
                this.world.hero.frameTick = 0;
                if (this.world.hero.kind == 0) {
                    this.world.hero.setAnimation(this.world.hero.skillFinish);
                }
                this.world.setStatusFlag((byte)1, true);
                this.world.hero.children[12].posX2 = this.world.hero.posX2;
                this.world.hero.children[12].posY2 = this.world.hero.posY2;
                this.world.hero.children[12].setFlipped(this.world.hero.isFlipped());
                this.world.hero.children[12].setState((byte)23);
                this.world.hero.children[12].setVisible(true);
            }
        }
        else {
            this.world.hero.children[12].setVisible(false);
            this.world.setStatusFlag((byte)1, false);
        }
        // Status 0 lasts only while the hero plays dragonAnim.
        if (this.world.hero.getAnimation() != this.world.hero.dragonAnim && this.world.hasStatus((byte)0)) {
            this.world.setStatusFlag((byte)0, false);
        }
        this.world.updateShake();
        // Cooldowns pause while the world is blocked or input is locked.
        if (!this.world.isBlocked() && !this.world.isInputLocked()) {
            for (int idx = 0; idx < this.cooldowns.length; ++idx) {
                if (this.cooldowns[idx] > 0) {
                    --this.cooldowns[idx];
                }
            }
        }
        this.world.checkExit();
        // The script also waits while input is locked.
        if (!this.world.isInputLocked()) {
            this.script.update();
        }
    }

    /**
     * Unloads the state now in GameWorld.gameState, then loads mode. It must be called before
     * gameState changes, or the wrong state's resources are released.
     */
    private void switchScene(final byte mode) {
        this.unloadState(GameWorld.gameState);
        this.loadState(mode);
    }

    /**
     * Draws and advances the ending: particles, the poem, the final image and a fade schedule
     * keyed on endingFrame.
     */
    private void paintEnding(final Graphics graphics) {
        // effectA spawns on every fifth frame near the top centre, effectB every other frame, and
        // effectC twice on every frame.
        if (this.countdown > 3) {
            this.effectA.spawn(Screen.width / 2 - 25 + ImageLoader.random(100), 40, 25 + ImageLoader.random(10));
            this.countdown = 0;
        }
        else {
            ++this.countdown;
        }
        if (this.effectBTimer > 0) {
            this.effectB.spawn(Screen.width / 2 - 100 + ImageLoader.random(250), 30 + ImageLoader.random(25), 70 + ImageLoader.random(15));
            this.effectBTimer = 0;
        }
        else {
            ++this.effectBTimer;
        }
        for (int idx = 0; idx < 2; ++idx) {
            this.effectC.spawn(Screen.width / 2 - 100 + ImageLoader.random(250), 30 + ImageLoader.random(150), 10 + ImageLoader.random(5));
        }
        SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
        int n = 0;
        if (this.endingFrame >= 5 && this.endingFrame <= 66) {
            SpriteLayer.drawText(graphics, "ở trên trời nguyện làm so dực điểu ,", Screen.width / 2, Screen.height / 2 - 2 * Screen.lineHeight, 16316640, Graphics.TOP | Graphics.HCENTER);
            SpriteLayer.drawText(graphics, "trên đất nguyện vì ngay cả lý chi .", Screen.width / 2, Screen.height / 2 - 1 * Screen.lineHeight, 16316640, Graphics.TOP | Graphics.HCENTER);
            SpriteLayer.drawText(graphics, "đã lâu có lúc tẫn ,", Screen.width / 2, Screen.height / 2, 16316640, Graphics.TOP | Graphics.HCENTER);
            SpriteLayer.drawText(graphics, "hận này liên tục vô tuyệt kỳ .", Screen.width / 2, Screen.height / 2 + Screen.lineHeight, 16316640, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.endingFrame >= 76) {
            SpriteLayer.drawImage(graphics, this.finalImage, Screen.width / 2 - this.finalImage.getWidth() / 2, Screen.height / 2 - this.finalImage.getHeight() / 2);
        }
        // Fade level for the current ending frame; 0 means no overlay.
        switch (this.endingFrame) {
            // Schedule: alpha 252 for frames 0-5, falling by 36 to 36 at frame 11, clear from 12
            // to 60, rising from 72 to 216 over frames 61-65, 252 for 66-76, then falling to 36 at
            // frame 82 and clear after that.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                n = 252;
                break;
            }
            case 6: {
                n = 216;
                break;
            }
            case 7: {
                n = 180;
                break;
            }
            case 8: {
                n = 144;
                break;
            }
            case 9: {
                n = 108;
                break;
            }
            case 10: {
                n = 72;
                break;
            }
            case 11: {
                n = 36;
                break;
            }
            case 61: {
                n = 72;
                break;
            }
            case 62: {
                n = 108;
                break;
            }
            case 63: {
                n = 144;
                break;
            }
            case 64: {
                n = 180;
                break;
            }
            case 65: {
                n = 216;
                break;
            }
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76: {
                n = 252;
                break;
            }
            case 77: {
                n = 216;
                break;
            }
            case 78: {
                n = 180;
                break;
            }
            case 79: {
                n = 144;
                break;
            }
            case 80: {
                n = 108;
                break;
            }
            case 81: {
                n = 72;
                break;
            }
            case 82: {
                n = 36;
                break;
            }
        }
        // Particles are drawn before the fade, so the fade covers them too.
        this.effectC.render(graphics);
        this.effectB.render(graphics);
        this.effectA.render(graphics);
        if (n != 0) {
            this.fillRectAlpha(graphics, 0, 0, Screen.width, Screen.height, n, GameScreen.fadeColor);
        }
        ++this.endingFrame;
        // paintOverlay adds the skip image once frame 76 has passed.
        this.paintOverlay(graphics);
    }

    /**
     * Draws the skip hint for the current state and advances blinkTimer, even in states without a
     * hint.
     */
    private void paintOverlay(final Graphics graphics) {
        switch (GameWorld.gameState) {
            default: {
                break;
            }
            case 4: {
                // On the cover the hint blinks at y 205, only on the settled title: menuMode 0
                // with no transition started.
                if (this.blinkTimer % 6 > 2 && this.menuMode == 0 && this.transitionFrame == 0) {
                    SpriteLayer.drawImage(graphics, this.skipIcon, Screen.width / 2 - this.skipIcon.getWidth() / 2, 205);
                    break;
                }
                break;
            }
            case 2:
            case 3: {
                // Cutscenes show the alternate skip image in the bottom-right corner without
                // blinking.
                SpriteLayer.drawImage(graphics, this.skipAltImage, Screen.width - this.skipAltImage.getWidth() - 1, Screen.height - this.skipAltImage.getHeight() - 1);
                break;
            }
            case 14: {
                if (this.blinkTimer % 6 > 2 && (this.scoreTimer > 48 || this.scoreTimer == 22)) {
                    // The tally hint blinks centred at x 90 of the 181-pixel-wide tally image.
                    SpriteLayer.drawImage(graphics, this.skipIcon, 90 - this.skipIcon.getWidth() / 2, 150);
                    break;
                }
                break;
            }
            case 126: {
                if (this.endingFrame > 76) {
                    SpriteLayer.drawImage(graphics, this.skipAltImage, Screen.width - this.skipAltImage.getWidth() - 1, Screen.height - this.skipAltImage.getHeight() - 1);
                    break;
                }
                break;
            }
        }
        ++this.blinkTimer;
    }

    /**
     * Only records the target and restarts the transition; drawScene animates it and sets menuMode
     * when it completes.
     */
    private void setMenuMode(final byte mode) {
        this.nextMenuMode = mode;
        this.transitionFrame = 0;
    }


    /**
     * Draws the cover for the current menuMode and nextMenuMode pair, stepping any transition one
     * frame. Particle spawning uses the same timers as the ending.
     */
    private void drawScene(Graphics graphics) {
        if (this.countdown > 3) {
            this.effectA.spawn(Screen.width / 2 - 25 + ImageLoader.random(100), 40, 25 + ImageLoader.random(10));
            this.countdown = 0;
        } else {
            ++this.countdown;
        }

        if (this.effectBTimer > 0) {
            this.effectB.spawn(Screen.width / 2 - 100 + ImageLoader.random(250), 30 + ImageLoader.random(25), 70 + ImageLoader.random(15));
            this.effectBTimer = 0;
        } else {
            ++this.effectBTimer;
        }

        int i = 0;
        while (i < 2) {
            this.effectC.spawn(Screen.width / 2 - 100 + ImageLoader.random(250), 30 + ImageLoader.random(150), 10 + ImageLoader.random(5));
            ++i;
        }

        switch (this.menuMode) {
            case 0: {
                // Title to list: the character art slides left 12 pixels per frame from x 126 to
                // 18, and title frames 3 down to 0 appear from transition frame 3.
                switch (this.nextMenuMode) {
                    case 0: {
                        this.drawBackground(graphics);
                        this.drawCoverRole(graphics, 126, 0);
                        break;
                    }
                    case 1: {
                        switch (this.transitionFrame) {
                            case 0:
                            case 1: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 126, 0);
                                break;
                            }
                            case 2: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 114, 0);
                                break;
                            }
                            case 3: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 102, 0);
                                this.drawCoverTitle(graphics, 3);
                                break;
                            }
                            case 4: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 90, 0);
                                this.drawCoverTitle(graphics, 3);
                                break;
                            }
                            case 5: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 78, 0);
                                this.drawCoverTitle(graphics, 2);
                                break;
                            }
                            case 6: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 66, 0);
                                this.drawCoverTitle(graphics, 2);
                                break;
                            }
                            case 7: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 54, 0);
                                this.drawCoverTitle(graphics, 1);
                                break;
                            }
                            case 8: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 42, 0);
                                this.drawCoverTitle(graphics, 1);
                                break;
                            }
                            case 9: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 30, 0);
                                this.drawCoverTitle(graphics, 0);
                                break;
                            }
                            case 10: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 18, 0);
                                this.drawCoverTitle(graphics, 0);
                                break;
                            }
                        }
                        // After frame 10 is drawn, this check commits menuMode, so the transition
                        // takes 11 frames.
                        if (this.transitionFrame + 1 <= 10) {
                            ++this.transitionFrame;
                        } else {
                            this.menuMode = this.nextMenuMode;
                        }
                    }
                }
                break;
            }
            case 1: {
                switch (this.nextMenuMode) {
                    case 1: {
                        this.drawBackground(graphics);
                        this.drawCoverRole(graphics, 18, 0);
                        this.drawCoverTitle(graphics, 0);

                        // slide the selected slot out and the others back in
                        int j = 0;
                        // Example: from 0 the selected entry moves out to 20, 40, 60, then 75 and
                        // stops; the others slide back in 20-pixel steps to 0.
                        while (j < this.maxSlots) {
                            if (j == this.selRow) {
                                if (this.slotStates[j] < 75) {
                                    if (this.slotStates[j] + 20 <= 75) {
                                        this.slotStates[j] = (byte) (this.slotStates[j] + 20);
                                    } else {
                                        this.slotStates[j] = 75;
                                    }
                                }
                            } else if (this.slotStates[j] > 0) {
                                if (this.slotStates[j] - 20 >= 0) {
                                    this.slotStates[j] = (byte) (this.slotStates[j] - 20);
                                } else {
                                    this.slotStates[j] = 0;
                                }
                            }
                            j++;
                        }

                        this.drawMenuEntries(graphics, 220, 15);
                        break;
                    }
                    case 2: {
                        int k = 1;
                        int l = 0;
                        // k stays 1 only when every entry is already back at 0. Until then
                        // transitionFrame does not advance, so the list fully retracts at 30
                        // pixels per frame before the art slides back to the right.
                        while (l < this.maxSlots) {
                            if (this.slotStates[l] > 0) {
                                k = 0;
                                if (this.slotStates[l] - 30 >= 0) {
                                    this.slotStates[l] = (byte) (this.slotStates[l] - 30);
                                } else {
                                    this.slotStates[l] = 0;
                                }
                            }
                            l++;
                        }

                        switch (this.transitionFrame) {
                            case 0:
                            case 1: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 18, 0);
                                this.drawMenuEntries(graphics, 220, 15);
                                this.drawCoverTitle(graphics, 0);
                                break;
                            }
                            case 2: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 30, 0);
                                this.drawCoverTitle(graphics, 0);
                                break;
                            }
                            case 3: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 42, 0);
                                this.drawCoverTitle(graphics, 1);
                                break;
                            }
                            case 4: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 54, 0);
                                this.drawCoverTitle(graphics, 1);
                                break;
                            }
                            case 5: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 66, 0);
                                this.drawCoverTitle(graphics, 2);
                                break;
                            }
                            case 6: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 78, 0);
                                this.drawCoverTitle(graphics, 2);
                                break;
                            }
                            case 7: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 90, 0);
                                this.drawCoverTitle(graphics, 3);
                                break;
                            }
                            case 8: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 102, 0);
                                this.drawCoverTitle(graphics, 3);
                                break;
                            }
                            case 9: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 114, 0);
                                break;
                            }
                            case 10: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 126, 0);
                                break;
                            }
                        }
                        if (k != 0) {
                            if (this.transitionFrame + 1 <= 10) {
                                ++this.transitionFrame;
                            } else {
                                this.menuMode = this.nextMenuMode;
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                switch (this.nextMenuMode) {
                    // Sub page to list uses the same slide as title to list.
                    case 1: {
                        switch (this.transitionFrame) {
                            case 0:
                            case 1: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 126, 0);
                                break;
                            }
                            case 2: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 114, 0);
                                break;
                            }
                            case 3: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 102, 0);
                                this.drawCoverTitle(graphics, 3);
                                break;
                            }
                            case 4: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 90, 0);
                                this.drawCoverTitle(graphics, 3);
                                break;
                            }
                            case 5: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 78, 0);
                                this.drawCoverTitle(graphics, 2);
                                break;
                            }
                            case 6: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 66, 0);
                                this.drawCoverTitle(graphics, 2);
                                break;
                            }
                            case 7: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 54, 0);
                                this.drawCoverTitle(graphics, 1);
                                break;
                            }
                            case 8: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 42, 0);
                                this.drawCoverTitle(graphics, 1);
                                break;
                            }
                            case 9: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 30, 0);
                                this.drawCoverTitle(graphics, 0);
                                break;
                            }
                            case 10: {
                                this.drawBackground(graphics);
                                this.drawCoverRole(graphics, 18, 0);
                                this.drawCoverTitle(graphics, 0);
                                break;
                            }
                        }
                        if (this.transitionFrame + 1 <= 10) {
                            ++this.transitionFrame;
                        } else {
                            this.menuMode = this.nextMenuMode;
                        }
                        break;
                    }
                    case 2: {
                        this.drawBackground(graphics);
                        this.drawCoverRole(graphics, 126, 0);
                        // selRow picks the page: 2 scores, 3 music, 4 help, 5 about. Each shows a
                        // 39x13 heading cut from coverMain at 13-pixel steps.
                        switch (this.selRow) {
                            case 2: {
                                SpriteLayer.drawImageClipped(graphics, this.coverMainImage, 10, 50, 0, 0, 39, 13);
                                // Scores listed at y 117 and then two and four line heights lower.
                                SpriteLayer.drawOutlinedText(graphics, "1." + this.highScores[0], 24, 117, 16316640, 2691585, 0);
                                SpriteLayer.drawOutlinedText(graphics, "2." + this.highScores[1], 24, 117 + (Screen.lineHeight << 1), 16316640, 2691585, 0);
                                SpriteLayer.drawOutlinedText(graphics, "3." + this.highScores[2], 24, 117 + (Screen.lineHeight << 2), 16316640, 2691585, 0);
                                break;
                            }
                            case 3: {
                                SpriteLayer.drawImageClipped(graphics, this.coverMainImage, 10, 50, 0, 13, 39, 13);
                                String s = "\u00c2m nh\u1ea1c ";
                                // The value label follows musicOn.
                                if (this.musicOn) {
                                    s = s + "<\u5f00>";
                                } else {
                                    s = s + "<\u5173>";
                                }
                                SpriteLayer.drawOutlinedText(graphics, s, 24, 117, 16316640, 2691585, 0);
                                break;
                            }
                            case 4: {
                                SpriteLayer.drawImageClipped(graphics, this.coverMainImage, 10, 50, 0, 26, 39, 13);
                                this.helpPager.paint(graphics);
                                SpriteLayer.drawOutlinedText(graphics, "<" + (this.helpPager.getScrollPos() + 1) + "/" + this.helpPager.getPageCount() + ">", 83, 200, 16316640, 2691585, Graphics.TOP | Graphics.HCENTER);
                                break;
                            }
                            case 5: {
                                SpriteLayer.drawImageClipped(graphics, this.coverMainImage, 10, 50, 0, 39, 39, 13);
                                this.aboutText.paint(graphics);
                                // About shows a page count only when it has more than one page.
                                if (this.aboutText.getPageCount() > 1) {
                                    SpriteLayer.drawOutlinedText(graphics, "<" + (this.aboutText.getScrollPos() + 1) + "/" + this.aboutText.getPageCount() + ">", 83, 200, 16316640, 2691585, Graphics.TOP | Graphics.HCENTER);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Particles are drawn first, then the top and bottom frames, then the back button, but
        // only on a settled sub page.
        this.effectC.render(graphics);
        this.effectB.render(graphics);
        this.effectA.render(graphics);
        SpriteLayer.drawImage(graphics, this.coverUpImage, 0, 0);
        SpriteLayer.drawImage(graphics, this.coverDownImage, 0, Screen.height - this.coverDownImage.getHeight());
        if (this.menuMode == 2 && this.nextMenuMode == 2) {
            SpriteLayer.drawImage(graphics, this.coverBackImage, Screen.width - this.coverBackImage.getWidth(), Screen.height - this.coverBackImage.getHeight());
        }

        this.paintOverlay(graphics);
    }

    private void drawCoverTitle(Graphics g, int idx) {
        // coverTitle holds four frames side by side; idx 0 to 3 picks one quarter of its width.
        SpriteLayer.drawImageClipped(g, this.coverTitleImage, 5, 5, idx * this.coverTitleImage.getWidth() / 4, 0,
                this.coverTitleImage.getWidth() / 4, this.coverTitleImage.getHeight());
    }

    private void drawCoverRole(Graphics graphics, int xx, int yy) {
        // The art is drawn 10 pixels right of xx at y 0, and the fire is placed 182 pixels right
        // of it, starting 26 pixels above the top edge.
        final int x = xx + 10;
        SpriteLayer.drawImage(graphics, this.coverRoleImage, x, 0);
        // four-frame fire animation, 64 pixels per frame
        SpriteLayer.drawImageClipped(graphics, this.coverFireImage, x + 214 - 32, 92 - 118,
                (this.fireFrame % 4 << 6), 0, 64, 144);
        // Advances once per call, so the fire shows a new frame on each cover frame.
        this.fireFrame++;
    }

    private void drawBackground(Graphics g) {
        SpriteLayer.drawImage(g, this.backdrop, 0, 0);
    }

    private void drawMenuEntries(Graphics g, int x, int y) {
        // Each command is one horizontal strip of coverCmd, height / maxSlots tall, drawn at y 15
        // plus its index times that height and at x 300 minus its slide offset. The arrow sits 2
        // pixels inside the selected strip.
        for (int i = 0; i < this.maxSlots; i++) {
            SpriteLayer.drawImageClipped(g, this.coverCmdImage, 300 - this.slotStates[i], 15 + i * (this.coverCmdImage.getHeight() / this.maxSlots), 0, i * (this.coverCmdImage.getHeight() / this.maxSlots),
                    this.coverCmdImage.getWidth(), this.coverCmdImage.getHeight() / this.maxSlots);
            if (this.selRow == i) {
                SpriteLayer.drawImage(g, this.coverArrowImage, 300 - this.slotStates[i] + 2, 15 + i * (this.coverCmdImage.getHeight() / this.maxSlots) + 2);
            }
        }
    }

    /**
     * Adds up the score parts, picks the rank image and opens the tally. Example: 2 rescues, 30
     * kills, 60 of 100 health, lastTimer 900 and 1 hostage give 200 + 150 + 300 + 400 + 400 =
     * 1450, which is rank dujie (1000-1499).
     */
    public final void computeRank() {
        int points = 100 * this.world.lastRescues + 5 * this.world.lastEnemiesKilled;
        // Health part: the integer percentage times 5, so 60% gives 300 and 100% gives 500.
        points += 500 * (100 * this.lastHealth / this.lastMaxHealth) / 100;
        // Time part falls from 500 to 100 in steps of 600 units. drawTimeRow treats lastTimer / 10
        // as seconds, so 600 is shown as one minute.
        if (this.world.lastTimer <= 600) {
            points += 500;
        } else if (this.world.lastTimer <= 1200) {
            points += 400;
        } else if (this.world.lastTimer <= 1800) {
            points += 300;
        } else if (this.world.lastTimer <= 2400) {
            points += 200;
        } else {
            points += 100;
        }
        // Hostage part: 500 for none down to 100 for four, and nothing for more than four.
        switch (this.world.lastHostages) {
            case 0:
                points += 500;
                break;
            case 1:
                points += 400;
                break;
            case 2:
                points += 300;
                break;
            case 3:
                points += 200;
                break;
            case 4:
                points += 100;
                break;
        }
        this.rankPoints = points;

        // Rank images in 500-point bands, with 2000 and above the highest.
        if (this.rankPoints < 500) {
            this.rankImage = ImageLoader.load("score_rank_chukui");
        } else if (this.rankPoints < 1000) {
            this.rankImage = ImageLoader.load("score_rank_yuanying");
        } else if (this.rankPoints < 1500) {
            this.rankImage = ImageLoader.load("score_rank_dujie");
        } else if (this.rankPoints < 2000) {
            this.rankImage = ImageLoader.load("score_rank_dacheng");
        } else if (this.rankPoints >= 2000) {
            this.rankImage = ImageLoader.load("score_rank_tianyi");
        }
        // Loads the tally images and switches to state 14.
        this.loadState((byte) 14);
    }

    private void drawRescueRow(Graphics g, int mode) {
        // mode 0 draws one icon per rescue, centred on x 105 and 14 pixels apart; mode 1 draws
        // rescues times 100 with a frame strip.
        switch (mode) {
            case 0: {
                for (int x = 0; x < this.world.lastRescues; ++x) {
                    // Example: 3 rescues start at 105 - 21 = 84, giving icons at 84, 98 and 112.
                    SpriteLayer.drawImage(g, hostageImage, 105 - this.world.lastRescues * 14 / 2 + x * 14, 60 - hostageImage.getHeight() / 2);
                }
                break;
            }
            case 1: {
                SpriteLayer.drawNumber(g, digitSheet, this.world.lastRescues * 100, 105, 51, 14, 18, 0, false, 1);
                switch (this.rescueRowStep) {
                    case 0: {
                        this.drawFrameStrip(g, 105, 145, 0);
                        break;
                    }
                    case 1: {
                        this.drawFrameStrip(g, 105, 145, 1);
                        break;
                    }
                    case 2: {
                        // The third strip frame is drawn 33 pixels further left; the other row
                        // methods do the same.
                        this.drawFrameStrip(g, 105 - 33, 145, 2);
                        break;
                    }
                }
                if (this.rescueRowStep + 1 < 4) {
                    ++this.rescueRowStep;
                }
                break;
            }
        }
    }

    private void drawKillRow(Graphics g, int mode) {
        // mode 0 draws the kill count big for one frame and small after that, giving a shrink
        // effect. mode 1 draws kills times 5, the same weight computeRank uses.
        switch (mode) {
            case 0: {
                switch (this.killRowStep) {
                    case 0: {
                        SpriteLayer.drawNumber(g, bigDigitSheet, this.world.lastEnemiesKilled, 105, 23, 30, 36, 0, false, 1);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawNumber(g, digitSheet, this.world.lastEnemiesKilled, 105, 32, 14, 18, 0, false, 1);
                        break;
                    }
                }
                if (this.killRowStep + 1 < 2) {
                    ++this.killRowStep;
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                SpriteLayer.drawNumber(g, digitSheet, this.world.lastEnemiesKilled * 5, 105, 32, 14, 18, 0, false, 1);
                switch (this.killRowStep) {
                    case 0: {
                        this.drawFrameStrip(g, 105, 32 + 9, 0);
                        break;
                    }
                    case 1: {
                        this.drawFrameStrip(g, 105, 32 + 9, 1);
                        break;
                    }
                    case 2: {
                        this.drawFrameStrip(g, 105 - 33, 32 + 9, 2);
                        break;
                    }
                }
                if (this.killRowStep + 1 < 4) {
                    ++this.killRowStep;
                }
                break;
            }
        }
    }

    private void drawHealthRow(Graphics g, int mode) {
        // mode 0 shows the health percentage followed by a 14x18 glyph from cell 10 of digitSheet.
        // mode 1 shows the health points, 500 times the percentage divided by 100.
        switch (mode) {
            case 0: {
                switch (this.healthRowStep) {
                    case 0: {
                        SpriteLayer.drawNumber(g, bigDigitSheet, 100 * this.lastHealth / this.lastMaxHealth, 105, 82, 30, 36, 0, false, 1);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawNumber(g, digitSheet, 100 * this.lastHealth / this.lastMaxHealth, 105, 91, 14, 18, 0, false, 1);
                        // The glyph sits just past the right half of the centred number: two
                        // digits put it at 105 + 14 + 1 = 120.
                        SpriteLayer.drawImageClipped(g, digitSheet, 105 + String.valueOf(100 * this.lastHealth / this.lastMaxHealth).length() * 14 / 2 + 1, 91, 140, 0, 14, 18);
                        break;
                    }
                }
                if (this.healthRowStep + 1 < 2) {
                    ++this.healthRowStep;
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                SpriteLayer.drawNumber(g, digitSheet, 500 * (100 * this.lastHealth / this.lastMaxHealth) / 100, 105, 91, 14, 18, 0, false, 1);
                switch (this.healthRowStep) {
                    case 0: {
                        this.drawFrameStrip(g, 105, 91 + 9, 0);
                        break;
                    }
                    case 1: {
                        this.drawFrameStrip(g, 105, 91 + 9, 1);
                        break;
                    }
                    case 2: {
                        this.drawFrameStrip(g, 105 - 33, 91 + 9, 2);
                        break;
                    }
                }
                if (this.healthRowStep + 1 < 4) {
                    ++this.healthRowStep;
                }
                break;
            }
        }
    }

    private void drawHostageRow(Graphics g, int mode) {
        // mode 0 shows 0 in the count slot; mode 1 shows the hostage points from the same table
        // computeRank uses.
        int points;
        switch (mode) {
            case 0: {
                switch (this.hostageRowStep) {
                    case 0: {
                        SpriteLayer.drawNumber(g, bigDigitSheet, 0, 105, 63, 30, 36, 0, false, 1);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawNumber(g, digitSheet, 0, 105, 72, 14, 18, 0, false, 1);
                        break;
                    }
                }
                if (this.hostageRowStep + 1 < 2) {
                    ++this.hostageRowStep;
                }
                break;
            }
            case 1: {
                points = 0;
                switch (this.world.lastHostages) {
                    case 0:
                        points += 500;
                        break;
                    case 1:
                        points += 400;
                        break;
                    case 2:
                        points += 300;
                        break;
                    case 3:
                        points += 200;
                        break;
                    case 4:
                        points += 100;
                        break;
                }
                SpriteLayer.drawNumber(g, digitSheet, points, 105, 72, 14, 18, 0, false, 1);
                switch (this.hostageRowStep) {
                    case 0: {
                        this.drawFrameStrip(g, 105, 72 + 9, 0);
                        break;
                    }
                    case 1: {
                        this.drawFrameStrip(g, 105, 72 + 9, 1);
                        break;
                    }
                    case 2: {
                        this.drawFrameStrip(g, 105 - 33, 72 + 9, 2);
                        break;
                    }
                }
                if (this.hostageRowStep + 1 < 4) {
                    ++this.hostageRowStep;
                }

                break;
            }
        }
    }

    private void drawTimeRow(Graphics g, int mode) {
        // mode 0 shows minutes and seconds, treating lastTimer / 10 as seconds; mode 1 shows the
        // time points with computeRank's thresholds.
        switch (mode) {
            case 0: {
                switch (this.timeRowStep) {
                    case 0:

                        // Example: lastTimer 1234 is 123 seconds, drawn as 2 minutes and 3
                        // seconds.
                        SpriteLayer.drawNumber(g, bigDigitSheet, this.world.lastTimer / 10 / 60, 76 - String.valueOf(this.world.lastTimer / 10 / 60).length() * 14 / 2, -1, 30, 36, 0, false, 1);
                        SpriteLayer.drawNumber(g, bigDigitSheet, this.world.lastTimer / 10 % 60, 112, -1, 30, 36, 0, false, 1);
                        break;
                    case 1:

                        SpriteLayer.drawNumber(g, digitSheet, this.world.lastTimer / 10 / 60, 76, 8, 14, 18, 0, false, 2);

                        SpriteLayer.drawNumber(g, digitSheet, this.world.lastTimer / 10 % 60, 112, 8, 14, 18, 0, false, 1);
                        break;
                }
                SpriteLayer.drawOutlinedText(g, " ph\u00fat ", 88, 17 - Screen.lineHeight / 2, 16777215, 4483071, Graphics.TOP | Graphics.HCENTER);
                SpriteLayer.drawOutlinedText(g, " gi\u00e2y ", 142, 17 - Screen.lineHeight / 2, 16777215, 4483071, Graphics.TOP | Graphics.HCENTER);

                if (this.timeRowStep + 1 < 2) {
                    ++this.timeRowStep;
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                int points = 0;
                if (this.world.lastTimer <= 600) {
                    points += 500;
                } else if (this.world.lastTimer <= 1200) {
                    points += 400;
                } else if (this.world.lastTimer <= 1800) {
                    points += 300;
                } else if (this.world.lastTimer <= 2400) {
                    points += 200;
                } else {
                    points += 100;
                }

                SpriteLayer.drawNumber(g, digitSheet, points, 105, 8, 14, 18, 0, false, 1);
                switch (this.timeRowStep) {
                    case 0: {
                        this.drawFrameStrip(g, 105, 8 + 9, 0);
                        break;
                    }
                    case 1: {
                        this.drawFrameStrip(g, 105, 8 + 9, 1);
                        break;
                    }
                    case 2: {
                        this.drawFrameStrip(g, 105 - 33, 8 + 9, 2);
                        break;
                    }
                }
                if (this.timeRowStep + 1 < 4) {
                    ++this.timeRowStep;
                }
                break;
            }
        }
    }

    private void drawFrameStrip(Graphics g, int x, int y, int step) {
        // Draws frame step of scoreEffect, a 288x37 strip centred 144 pixels left of x and 18
        // above y; each step starts 37 pixels lower in the image.
        SpriteLayer.drawImageClipped(g, this.scoreEffect, x - 8 * 36 / 2, y - 36 / 2, 0, step * 74 / 2, 16 * 36 / 2, 74 / 2);
    }

    private void drawPauseMenu(Graphics g) {
        // Six 47x11 labels from systemTextImage at y 71 + 17i, with the arrow at y 70 + 17 *
        // pauseIndex beside them.
        this.drawBorderBox(g, 110, 56, 89, 123);
        for (int i = 0; i < 6; i++) {
            SpriteLayer.drawImageClipped(g, this.systemTextImage, 132, i * 17 + 110 - 46 + 7, 0, 0 + i * 22 / 2, 94 / 2, 22 / 2);
        }
        SpriteLayer.drawImageClippedFlipped(g, this.corner, 110 + 10, 56 + 53 + this.pauseIndex * 17 - 46 + 7, 3, 15, 10, 12, (byte) 3);
    }

    public final void drawBorderBox(Graphics g, int x, int y, int width, int height) {
        // The two dark fills overlap to leave the corner pixels empty; lighter and darker rings
        // and the inner fill go on top, and 10x10 corner tiles from dialogueBoard cover the
        // corners, mirrored with transform 4 on the right.
        SpriteLayer.fillRect(g, x, y + 1, width, height - 2, 5381901);
        SpriteLayer.fillRect(g, x + 1, y, width - 2, height, 5381901);
        SpriteLayer.fillRect(g, x + 1, y + 1, width - 2, height - 2, 16762368);
        SpriteLayer.fillRect(g, x + 2, y + 2, width - 4, height - 4, 5381901);
        SpriteLayer.fillRect(g, x + 3, y + 3, width - 6, height - 6, 16446145);
        SpriteLayer.drawImageClipped(g, this.dialogueBoard, x, y, 0, 0, 10, 10);
        SpriteLayer.drawImageClipped(g, this.dialogueBoard, x, y + height - 10, 0, 10, 10, 10);
        SpriteLayer.drawImageClippedFlipped(g, this.dialogueBoard, x + width - 10, y, 0, 0, 10, 10, (byte) 4);
        SpriteLayer.drawImageClippedFlipped(g, this.dialogueBoard, x + width - 10, y + height - 10, 0, 10, 10, 10, (byte) 4);
    }

    public final void startStrike() {
        // Starts a 30-frame strike. renderScene runs it only while the world is blocked, hitting
        // the visible targets with hero child 13 on each of those frames.
        this.active = true;
        this.strikeFrame = 0;
        this.strikeLength = 30;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void addMessage(final byte kind, int index, String line) {
        // Kind -1 goes into the given row unconditionally. Kinds 1, 2, 3 and 5 go into row 1 only
        // when none of that kind is showing, kind 2 with a fixed text. Kind 4 only adds index to
        // the spirit total, and other kinds are dropped.
        switch (kind) {
            case -1:
                storeMessage(kind, index, line);
                break;
            case 1:
                if (!this.hasTypeOneLine) {
                    storeMessage(kind, 1, line);
                    this.hasTypeOneLine = true;
                    break;
                }
                break;
            case 2:
                if (!this.hasTypeTwoLine) {
                    storeMessage(kind, 1, "S\u1eed d\u1ee5ng \u0111\u1ea1o c\u1ee5 ");
                    this.hasTypeTwoLine = true;
                    break;
                }
                break;
            case 3:
                if (!this.hasTypeThreeLine) {
                    storeMessage(kind, 1, line);
                    this.hasTypeThreeLine = true;
                    break;
                }
                break;
            case 5:
                if (!this.hasTypeFiveLine) {
                    storeMessage(kind, 1, line);
                    this.hasTypeFiveLine = true;
                    break;
                }
                break;
            case 4:
                this.accumulated += index;
                this.spiritMessagePending = true;
                break;
            default:
                break;
        }
    }

    private void storeMessage(byte kind, int index, String line) {
        // put the message into the first free slot of the row
        for (int i = 0; i < this.lineDirty[index].length; ++i) {
            // The message takes the first free slot of its row with 22 frames to live; if all 30
            // slots are taken it is dropped.
            if (!this.lineDirty[index][i]) {
                this.lineDirty[index][i] = true;
                this.lineKinds[index][i] = kind;
                this.textLines[index][i] = line;
                this.lineTimers[index][i] = 22;
                return;
            }
        }
    }

    public static void setFadeColor(int rgb) {
        // Sets the colour used by drawFade and by the ending's fade.
        fadeColor = rgb;
    }

    private static void drawFade(Graphics g) {
        // Draws the fade overlay for fadeLevel, then steps the level once for the next frame.
        if (!fadeOn) {
            return;
        }
        switch (fadeLevel) {
            case 1: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 36, fadeColor);
                break;
            }
            case 2: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 72, fadeColor);
                break;
            }
            case 3: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 108, fadeColor);
                break;
            }
            case 4: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 144, fadeColor);
                break;
            }
            case 5: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 180, fadeColor);
                break;
            }
            case 6: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 216, fadeColor);
                break;
            }
            case 7: {
                SpriteLayer.fillRect(g, 0, 0, Screen.width, Screen.height, fadeColor);
                break;
            }
        }
        // step the fade level towards fully covered (1) or clear (2)
        switch (fadeDirection) {
            // Example: direction 1 from level 0 reaches solid level 7 after seven frames.
            case 1: {
                if (fadeLevel < 7) {
                    ++fadeLevel;
                    return;
                }
                return;
            }
            case 2: {
                if (fadeLevel > 0) {
                    --fadeLevel;
                    return;
                }
                return;
            }
        }
    }

    public static void startFade(byte direction, byte mode) {
        // Sets the level straight to mode with no stepping. Mode 0 hands over to the other
        // overload with fadeOn false, which turns the fade off.
        fadeOn = true;
        fadeDirection = 0;
        switch (fadeDirection) {
            case 0: {
                fadeLevel = mode;
                if (mode == 0) {
                    startFade(false, mode);
                }
                return;
            }
            case 1: {
                fadeLevel = 0;
                return;
            }
            case 2: {
                fadeLevel = 3;
                return;
            }
        }
    }

    public static void startFade(boolean on, byte direction) {
        // Turns the fade on or off and sets its direction; direction 1 restarts from clear, 2 from
        // level 3, and other values keep the current level.
        fadeOn = on;
        fadeDirection = direction;
        switch (fadeDirection) {
            case 1: {
                fadeLevel = 0;
                return;
            }
            case 2: {
                fadeLevel = 3;
                return;
            }
        }
    }


    /**
     * Draws one gameplay frame: the map or the blackout with strike, actors in a fixed order,
     * popups, combo, HUD, messages, fade and particles. It then updates, camera-follows and syncs
     * the actors, so the next frame shows their new positions.
     */
    public final void renderScene(Graphics graphics) {
        if (this.world.isBlocked()) {
            // While the world is blocked, black replaces the map, and traps and the door are not
            // drawn.
            SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
            if (this.active) {
                // During a strike, frames with strikeFrame % 4 equal to 3 flash the screen red.
                switch (this.strikeFrame % 4) {
                    case 0:
                    case 1:
                        SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                        break;
                    case 3:
                    case 4:
                        SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 16711680);
                        break;
                    default:
                        break;
                }
                // Hiệu ứng trúng đòn cho các đối tượng còn nằm gần màn hình
                for (int i = 0; i < this.world.npcs.length; ++i) {
                    // Targets within 30 pixels of the screen edges are hit by hero child 13 once
                    // per strike frame; NPCs of kinds 31, 77 and 80 are skipped while dormant.
                    if (this.world.npcs[i].isVisible()
                            && GameWorld.toScreenX(this.world.npcs[i].posX2 + this.world.npcs[i].extentRight) >= -30
                            && GameWorld.toScreenY(this.world.npcs[i].posY2) >= -30
                            && GameWorld.toScreenX(this.world.npcs[i].posX2 - this.world.npcs[i].extentLeft) <= Screen.width + 30
                            && GameWorld.toScreenY(this.world.npcs[i].posY2) - this.world.npcs[i].height <= Screen.height + 30) {
                        switch (this.world.npcs[i].kind) {
                            case 31:
                            case 77:
                            case 80:
                                if (!this.world.npcs[i].dormant) {
                                    break;
                                }
                                continue;
                            default:
                                break;
                        }
                        this.world.resolveAttack(this.world.hero.children[13], this.world.npcs[i], (byte) 1, (byte) 100, (byte) 6, (byte) 4, (byte) 24);
                        GameWorld.applyDamageEffect(this.world.hero.children[13], this.world.npcs[i], (byte) 1, (byte) 6, (byte) 24);
                    }
                }
                if (this.world.scene.pool != null) {
                    for (int i = 0; i < this.world.scene.pool.length; ++i) {
                        if (this.world.scene.pool[i].isVisible()
                                && GameWorld.toScreenX(this.world.scene.pool[i].posX2) >= -30
                                && GameWorld.toScreenY(this.world.scene.pool[i].posY2) >= -30
                                && GameWorld.toScreenX(this.world.scene.pool[i].posX2) <= Screen.width + 30
                                && GameWorld.toScreenY(this.world.scene.pool[i].posY2) - this.world.hero.height <= Screen.height + 30) {
                            this.world.resolveAttack(this.world.hero.children[13], this.world.scene.pool[i], (byte) 1, (byte) 100, (byte) 6, (byte) 4, (byte) 24);
                            GameWorld.applyDamageEffect(this.world.hero.children[13], this.world.scene.pool[i], (byte) 1, (byte) 6, (byte) 24);
                        }
                    }
                }
                if (this.world.extraCount > 0) {
                    for (int i = 0; i < this.world.extras.length; ++i) {
                        if (this.world.extras[i].isVisible()
                                && GameWorld.toScreenX(this.world.extras[i].posX2) >= -30
                                && GameWorld.toScreenY(this.world.extras[i].posY2) >= -30
                                && GameWorld.toScreenX(this.world.extras[i].posX2) <= Screen.width + 30
                                && GameWorld.toScreenY(this.world.extras[i].posY2) - this.world.extras[i].height <= Screen.height + 30) {
                            // Extras of kinds 41 and 42 are not hit.
                            switch (this.world.extras[i].kind) {
                                case 41:
                                case 42:
                                    break;
                                default:
                                    this.world.resolveAttack(this.world.hero.children[13], this.world.extras[i], (byte) 1, (byte) 100, (byte) 6, (byte) 4, (byte) 24);
                                    GameWorld.applyDamageEffect(this.world.hero.children[13], this.world.extras[i], (byte) 1, (byte) 6, (byte) 24);
                                    break;
                            }
                        }
                    }
                }
                // The strike runs strikeLength + 1 counted frames, then active is cleared.
                if (this.strikeFrame + 1 <= this.strikeLength) {
                    ++this.strikeFrame;
                }
                else {
                    this.active = false;
                }
            }
        }
        else {
            // Unblocked: the map, then traps and the door, each synced and updated before being
            // drawn.
            GameWorld.map.paint(graphics);
            if (this.world.trapCount > 0) {
                for (int i = 0; i < this.world.traps.length; ++i) {
                    this.world.traps[i].syncAll();
                    this.world.traps[i].updateAll();
                    this.world.traps[i].paint(graphics);
                }
            }
            if (this.world.hasDoor) {
                this.world.door.syncAll();
                this.world.door.updateAll();
                this.world.door.paint(graphics);
            }
        }
        // Draw order sets the overlap: objects, enemies, extras, scene pool, NPCs, item drops,
        // hero, effects, particles, guards; later groups cover earlier ones.
        if (this.world.objectCount > 0) {
            for (int i = 0; i < this.world.objects.length; ++i) {
                this.world.objects[i].paint(graphics);
            }
        }
        if (this.world.enemyCount > 0) {
            for (int i = 0; i < this.world.enemies.length; ++i) {
                this.world.enemies[i].paint(graphics);
            }
        }
        if (this.world.extraCount > 0) {
            for (int i = 0; i < this.world.extras.length; ++i) {
                this.world.extras[i].paint(graphics);
            }
        }
        SpriteLayer scene;
        if ((scene = this.world.scene).count > 0) {
            for (int i = 0; i < scene.pool.length; ++i) {
                scene.pool[i].paint(graphics);
            }
        }
        for (int i = 0; i < this.world.npcs.length; ++i) {
            this.world.npcs[i].paint(graphics);
        }
        this.itemDrops.paint(graphics);
        this.world.hero.paint(graphics);
        for (int i = 0; i < this.world.effects.length; ++i) {
            if (this.world.effects[i].isVisible()) {
                this.world.effects[i].paint(graphics);
            }
        }
        for (int i = 0; i < this.world.particles.length; ++i) {
            if (this.world.particles[i].isVisible()) {
                this.world.particles[i].paint(graphics);
            }
        }
        for (int i = 0; i < this.guards.length; ++i) {
            if (this.guards[i].isVisible()) {
                this.guards[i].paint(graphics);
            }
        }
        // Popup rows: [0] frames left, [1] value, [2] x, [3] y, [4] style, [5] x drift. Style 0
        // drifts and rises 2 * (frames left - 1) pixels, so 8, 6, 4, 2, 0; style 1 changes size
        // without drifting; style 2 draws nothing here and rises while under 7.
        for (int i = 0; i < this.world.damagePopups.length; ++i) {
            if (this.world.damagePopups[i][0] > 0) {
                switch (this.world.damagePopups[i][4]) {
                    case 0:
                        switch (this.world.damagePopups[i][0]) {
                            case 1:
                                SpriteLayer.drawNumber(graphics, this.numSmall, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numSmall.getWidth() / 10, this.numSmall.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][2] += this.world.damagePopups[i][5];
                                continue;
                            case 2:
                                SpriteLayer.drawNumber(graphics, this.numSmall, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numSmall.getWidth() / 10, this.numSmall.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 2;
                                this.world.damagePopups[i][2] += this.world.damagePopups[i][5];
                                continue;
                            case 3:
                                SpriteLayer.drawNumber(graphics, this.numSmall, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numSmall.getWidth() / 10, this.numSmall.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 4;
                                this.world.damagePopups[i][2] += this.world.damagePopups[i][5];
                                continue;
                            case 4:
                                SpriteLayer.drawNumber(graphics, this.numSmall, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numSmall.getWidth() / 10, this.numSmall.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 6;
                                this.world.damagePopups[i][2] += this.world.damagePopups[i][5];
                                continue;
                            case 5:
                                SpriteLayer.drawNumber(graphics, this.numSmall, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numSmall.getWidth() / 10, this.numSmall.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 8;
                                this.world.damagePopups[i][2] += this.world.damagePopups[i][5];
                                continue;
                            default:
                                continue;
                        }
                    // Style 1 size by frames left: 5 medium, 4 large, 3 extra large, 2 and 1
                    // large, a short pop.
                    case 1:
                        switch (this.world.damagePopups[i][0]) {
                            case 1:
                                SpriteLayer.drawNumber(graphics, this.numLarge, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numLarge.getWidth() / 10, this.numLarge.getHeight(), 0, false, 1);
                                break;
                            case 2:
                                SpriteLayer.drawNumber(graphics, this.numLarge, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numLarge.getWidth() / 10, this.numLarge.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 2;
                                continue;
                            case 3:
                                SpriteLayer.drawNumber(graphics, this.numExtraLarge, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numExtraLarge.getWidth() / 10, this.numExtraLarge.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 4;
                                continue;
                            case 4:
                                SpriteLayer.drawNumber(graphics, this.numLarge, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numLarge.getWidth() / 10, this.numLarge.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 6;
                                continue;
                            case 5:
                                SpriteLayer.drawNumber(graphics, this.numMedium, this.world.damagePopups[i][1], GameWorld.toScreenX(this.world.damagePopups[i][2]), GameWorld.toScreenY(this.world.damagePopups[i][3]), this.numMedium.getWidth() / 10, this.numMedium.getHeight(), 0, false, 1);
                                this.world.damagePopups[i][0]--;
                                this.world.damagePopups[i][3] -= 8;
                                continue;
                            default:
                                continue;
                        }
                        break;
                    case 2:
                        if (this.world.damagePopups[i][0] < 7) {
                            this.world.damagePopups[i][0]--;
                            this.world.damagePopups[i][3] -= 2;
                            continue;
                        }
                        break;
                    default:
                        continue;
                }
                // Shared decrement for style 1 at 1 frame left and style 2 at 7 or more.
                this.world.damagePopups[i][0]--;
            }
        }
        int hitBounceOffset = 0;
        // The combo counter shifts 4 pixels left only when hitBounce is exactly 2.
        if (GameScreen.hitBounce <= 0) {
            hitBounceOffset = 0;
        }
        else if (GameScreen.hitBounce < 2) {
            hitBounceOffset = 0;
        }
        else if (GameScreen.hitBounce < 3) {
            hitBounceOffset = -4;
        }
        // The combo shows at x 205 while GameWorld.getAttackCount() is positive. Its timers run
        // only while play is not frozen, and hitCount resets once hitCountTimer falls below 0.
        if (GameWorld.getAttackCount() > 0) {
            SpriteLayer.drawNumber(graphics, this.numExtraLarge, GameWorld.getAttackCount(), hitBounceOffset + 205, 90 + this.hitText.getHeight() / 2 - 10, this.numExtraLarge.getWidth() / 10, this.numExtraLarge.getHeight(), 0, false, 2);
            SpriteLayer.drawImage(graphics, this.hitText, hitBounceOffset + 205, 90);
            if (!this.world.isInputLocked() && !this.world.isBlocked()) {
                --GameScreen.hitBounce;
                --GameScreen.hitCountTimer;
            }
            if (GameScreen.hitCountTimer < 0) {
                GameScreen.hitCount = 0;
            }
        }
        if (this.missionCompleteTimer > 0) {
            int color = 0;
            switch (this.missionCompleteTimer % 2) {
                case 0: {
                    color = 16711680;
                    break;
                }
                case 1: {
                    color = 16777215;
                    break;
                }
            }
            // Example: with 15 frames left the text is at the world origin's screen y, and with 1
            // left it is 70 pixels higher. The colour alternates red and white each frame.
            SpriteLayer.drawOutlinedText(graphics, "Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5", GameWorld.toScreenX(0), GameWorld.toScreenY(0) - (15 - this.missionCompleteTimer) * 5, color, 0, Graphics.TOP | Graphics.HCENTER);
            --this.missionCompleteTimer;
        }
        if (GameWorld.isEnding()) {
            if (this.animFrame + 1 <= 5) {
                ++this.animFrame;
            }
            else {
                this.animFrame = 0;
            }
        }
        // Script highlights and the script's own drawing go above the world and below the HUD.
        this.script.paintHighlights(graphics);
        this.script.paint(graphics);
        if (GameScreen.manaWarnTimer > 0) {
            drawBevelFrame(graphics, Screen.width / 2 - Screen.font.stringWidth("Ch\u00e2n kh\u00ed ch\u01b0a \u0111\u1ee7") / 2 - 10, Screen.height / 2 - Screen.lineHeight / 2 - 10, Screen.font.stringWidth("Ch\u00e2n kh\u00ed ch\u01b0a \u0111\u1ee7") + 20, Screen.lineHeight + 20, true, 16314584);
            SpriteLayer.drawText(graphics, "Ch\u00e2n kh\u00ed ch\u01b0a \u0111\u1ee7", Screen.width / 2, Screen.height / 2 - Screen.lineHeight / 2, 0, Graphics.TOP | Graphics.HCENTER);
            // Warnings stay up while input is locked.
            if (!this.world.isInputLocked()) {
                --GameScreen.manaWarnTimer;
            }
        }
        if (GameScreen.cooldownWarnTimer > 0) {
            drawBevelFrame(graphics, Screen.width / 2 - Screen.font.stringWidth("K\u1ef9 n\u0103ng \u0111ang h\u1ed3i") / 2 - 10, Screen.height / 2 - Screen.lineHeight / 2 - 10, Screen.font.stringWidth("K\u1ef9 n\u0103ng \u0111ang h\u1ed3i") + 20, Screen.lineHeight + 20, true, 16314584);
            SpriteLayer.drawText(graphics, "K\u1ef9 n\u0103ng \u0111ang h\u1ed3i.", Screen.width / 2, Screen.height / 2 - Screen.lineHeight / 2, 0, Graphics.TOP | Graphics.HCENTER);
            if (!this.world.isInputLocked()) {
                --GameScreen.cooldownWarnTimer;
            }
        }
        // The HUD is hidden while a script runs.
        if (!this.script.isRunning()) {
            // Level icon: the 42-pixel cell at level * 42 - 42, so level 1 uses x 0 and level 3
            // uses x 84.
            SpriteLayer.drawImageClipped(graphics, this.umbrellaImage, 3, 3, this.world.getLevel() * 42 - 42, 0, 42, 41);
            SpriteLayer.drawImageClipped(graphics, this.hpFrame, 0, 0, 0, 0, 55, 57);
            SpriteLayer.fillRect(graphics, 55, 7, 69, 24, 5197647);
            SpriteLayer.fillRect(graphics, 55, 8, 69, 22, 0);
            SpriteLayer.drawImageClipped(graphics, this.hpFrame, 124, 7, 68, 0, 30, 21);
            SpriteLayer.drawImageClipped(graphics, this.hpFrame, 50 + this.hpBarWidth, 10, 74, 23, 5, 5);
            // Empty bar at its current width; the filled part below is width * HP / max HP, so 24
            // pixels with 50 of 100 HP gives 12.
            SpriteLayer.fillRect(graphics, 50, 10, this.hpBarWidth, 1, 0);
            SpriteLayer.fillRect(graphics, 50, 11, this.hpBarWidth, 3, 6029312);
            SpriteLayer.fillRect(graphics, 50, 14, this.hpBarWidth, 1, 0);
            SpriteLayer.drawImageClipped(graphics, this.hpFrame, 50 + this.manaBarWidth, 17, 74, 29, 5, 5);
            SpriteLayer.fillRect(graphics, 50, 17, this.manaBarWidth, 1, 0);
            SpriteLayer.fillRect(graphics, 50, 18, this.manaBarWidth, 3, 100);
            SpriteLayer.fillRect(graphics, 50, 21, this.manaBarWidth, 1, 0);
            SpriteLayer.drawImageClipped(graphics, this.hpFrame, 106, 24, 87, 23, 3, 3);
            SpriteLayer.fillRect(graphics, 52, 24, 54, 1, 140800);
            SpriteLayer.fillRect(graphics, 52, 25, 54, 1, 2318080);
            SpriteLayer.fillRect(graphics, 52, 26, 54, 1, 140800);
            // The filled part and its end cap show only while HP is above 0.
            if (this.world.getHeroHp() > 0) {
                SpriteLayer.drawImageClipped(graphics, this.hpFrame, 47, 10, 57, 23, 3, 5);
                SpriteLayer.fillRect(graphics, 50, 10, this.hpBarWidth * this.world.getHeroHp() / this.world.getHeroMaxHp(), 1, 6029312);
                SpriteLayer.fillRect(graphics, 50, 11, this.hpBarWidth * this.world.getHeroHp() / this.world.getHeroMaxHp(), 3, 12060682);
                SpriteLayer.fillRect(graphics, 50, 14, this.hpBarWidth * this.world.getHeroHp() / this.world.getHeroMaxHp(), 1, 6029312);
                SpriteLayer.drawImageClipped(graphics, this.hpFrame, 50 + this.hpBarWidth * this.world.getHeroHp() / this.world.getHeroMaxHp(), 10, 63, 23, 5, 5);
            }
            SpriteLayer.drawImageClipped(graphics, this.digitsA, 106, 10, 40, 0, 4, 5);
            // The maximum is drawn with alignment 0 from x 111, and the current value with
            // alignment 2 ending at x 106, around the separator cell at 106.
            SpriteLayer.drawNumber(graphics, this.digitsA, this.world.getHeroMaxHp(), 111, 10, 4, 5, 0, false, 0);
            SpriteLayer.drawNumber(graphics, this.digitsA, this.world.getHeroHp(), 106, 10, 4, 5, 0, false, 2);
            if (this.world.getHeroMana() > 0) {
                SpriteLayer.drawImageClipped(graphics, this.hpFrame, 47, 17, 57, 29, 3, 5);
                SpriteLayer.fillRect(graphics, 50, 17, this.manaBarWidth * this.world.getHeroMana() / this.world.getHeroMaxMana(), 1, 100);
                SpriteLayer.fillRect(graphics, 50, 18, this.manaBarWidth * this.world.getHeroMana() / this.world.getHeroMaxMana(), 3, 530616);
                SpriteLayer.fillRect(graphics, 50, 21, this.manaBarWidth * this.world.getHeroMana() / this.world.getHeroMaxMana(), 1, 100);
                SpriteLayer.drawImageClipped(graphics, this.hpFrame, 50 + this.manaBarWidth * this.world.getHeroMana() / this.world.getHeroMaxMana(), 17, 63, 29, 5, 5);
            }
            SpriteLayer.drawImageClipped(graphics, this.digitsB, 98, 17, 40, 0, 4, 5);
            SpriteLayer.drawNumber(graphics, this.digitsB, this.world.getHeroMaxMana(), 103, 17, 4, 5, 0, false, 0);
            SpriteLayer.drawNumber(graphics, this.digitsB, this.world.getHeroMana(), 98, 17, 4, 5, 0, false, 2);
            // Experience bar, 54 pixels, filled by progress / levelCap and drawn full from level
            // 3; skipped when progress is 0 or the cap is 0.
            if (this.world.getProgress() > 0 && this.world.getLevelCap() != 0) {
                SpriteLayer.drawImageClipped(graphics, this.hpFrame, 52 + 54 * this.world.getProgress() / this.world.getLevelCap(), 24, 83, 23, 3, 3);
                if (this.world.getLevel() < 3) {
                    SpriteLayer.fillRect(graphics, 52, 24, 54 * this.world.getProgress() / this.world.getLevelCap(), 1, 5475849);
                    SpriteLayer.fillRect(graphics, 52, 25, 54 * this.world.getProgress() / this.world.getLevelCap(), 1, 9156616);
                    SpriteLayer.fillRect(graphics, 52, 26, 54 * this.world.getProgress() / this.world.getLevelCap(), 1, 5475849);
                }
                else {
                    SpriteLayer.fillRect(graphics, 52, 24, 54, 1, 5475849);
                    SpriteLayer.fillRect(graphics, 52, 25, 54, 1, 9156616);
                    SpriteLayer.fillRect(graphics, 52, 26, 54, 1, 5475849);
                }
            }
            int i = 0;
            // One mark per rescue, 7 pixels apart, starting at x 48.
            while (i < this.world.getRescues()) {
                SpriteLayer.drawImage(graphics, this.hostageMark, 48 + i * 7, 1);
                ++i;
            }
            if (this.carriedItem >= 0) {
                this.itemDrops.drawItem(graphics, this.carriedItem, 37, 39);
            }
            int buffSlot = 0;
            // Active statuses are packed: the nth active one goes to x 57 + 20n, using icon column
            // j * 16 of buffIcons.
            for (int j = 0; j < this.statusActive.length; ++j) {
                if (this.statusActive[j]) {
                    SpriteLayer.drawImageClipped(graphics, this.buffIcons, 57 + buffSlot * 20, 32, j << 4, 0, 16, 16);
                    // On a status's first show, every buff effect actor not already visible is
                    // started at its slot; the flag stops this repeating.
                    if (!this.statusEffectShown[j]) {
                        for (int k = 0; k < this.buffEffects.length; ++k) {
                            if (!this.buffEffects[k].isVisible()) {
                                this.buffEffects[k].posX2 = 57 + buffSlot * 20 + 8;
                                this.buffEffects[k].posY2 = 40;
                                this.buffEffects[k].state = 0;
                                this.buffEffects[k].framesAdvanced = 0;
                                this.buffEffects[k].frameTick = 0;
                                this.buffEffects[k].setAnimation(3);
                                this.buffEffects[k].setVisible(true);
                            }
                        }
                        this.statusEffectShown[j] = true;
                    }
                    int l = 0;
                    while (l < this.buffEffects.length) {
                        if (this.buffEffects[l].isVisible()) {
                            this.buffEffects[l].paint(graphics);
                            this.buffEffects[l].updateAll();
                            this.buffEffects[l].syncAll();
                        }
                        ++l;
                    }
                    ++buffSlot;
                }
            }
            // Called inside the HUD block, so it is skipped while a script runs.
            this.itemDrops.tickTimers();
            if (this.itemUseEffect.isVisible()) {
                this.itemUseEffect.paint(graphics);
                this.itemUseEffect.updateAll();
                this.itemUseEffect.syncAll();
            }
            if (this.levelEffect.isVisible()) {
                this.levelEffect.paint(graphics);
                this.levelEffect.updateAll();
                this.levelEffect.syncAll();
            }
            if (this.hostageIcon.isVisible()) {
                this.hostageIcon.paint(graphics);
                this.hostageIcon.updateAll();
                this.hostageIcon.syncAll();
            }
            // Growth animation: while below its target, the bar gains 1 pixel per frame with its
            // sparkle at the end; reaching the target hides the sparkle. A bar above its target is
            // left alone.
            if (this.hpBarTargetWidth >= this.hpBarWidth) {
                if (this.hpBarWidth + 1 < this.hpBarTargetWidth) {
                    this.hpBarEffect.posX2 = 50 + (++this.hpBarWidth);
                    this.hpBarEffect.posY2 = 13;
                    this.hpBarEffect.syncPosition();
                }
                else {
                    this.hpBarWidth = this.hpBarTargetWidth;
                    this.hpBarEffect.setVisible(false);
                }
            }
            if (this.manaBarTargetWidth >= this.manaBarWidth) {
                if (this.manaBarWidth + 1 <= this.manaBarTargetWidth) {
                    this.manaBarEffect.posX2 = 50 + (++this.manaBarWidth);
                    this.manaBarEffect.posY2 = 20;
                    this.manaBarEffect.syncPosition();
                }
                else {
                    this.manaBarWidth = this.manaBarTargetWidth;
                    this.manaBarEffect.setVisible(false);
                }
            }
            // Both sparkles are stepped and drawn on every HUD frame; whether they show is left to
            // the actor's visibility.
            this.hpBarEffect.updateAll();
            this.hpBarEffect.paint(graphics);
            this.hpBarEffect.syncPosition();
            this.manaBarEffect.updateAll();
            this.manaBarEffect.paint(graphics);
            this.manaBarEffect.syncPosition();
            // Boss stages show a bar for each awake, living boss of kind 31, 77 or 80: red back,
            // magenta trail and green health, each (width - 60) pixels at full.
            switch (GameWorld.stage) {
                default: {
                    break;
                }
                case 12:
                case 18:
                case 24:
                case 28: {
                    for (int j = 0; j < this.world.npcCount; ++j) {
                        switch (this.world.npcs[j].kind) {
                            default: {
                                continue;
                            }
                            case 31:
                            case 77:
                            case 80: {
                                if (this.world.npcs[j].dormant || this.world.npcs[j].health <= 0) {
                                    continue;
                                }
                                SpriteLayer.fillRect(graphics, 29, 59, Screen.width - 58, 6, 0);
                                SpriteLayer.fillRect(graphics, 30, 60, Screen.width - 60, 4, 16711680);
                                this.bossHp = this.world.npcs[j].health;
                                // Trail example: health drops from 100 to 80 with step 1, so the
                                // trail goes 99, 97, 93, 85, 69, and the next frame snaps it to 80
                                // with the step back at 1.
                                if (this.bossHpTrail > this.bossHp) {
                                    this.bossHpTrail -= this.bossTrailStep;
                                    this.bossTrailStep <<= 1;
                                }
                                else {
                                    this.bossHpTrail = this.bossHp;
                                    this.bossTrailStep = 1;
                                }
                                SpriteLayer.fillRect(graphics, 30, 60, (Screen.width - 60) * this.bossHpTrail / this.world.npcs[j].maxHealth, 4, 16711935);
                                SpriteLayer.fillRect(graphics, 30, 60, (Screen.width - 60) * this.world.npcs[j].health / this.world.npcs[j].maxHealth, 4, 65280);
                                continue;
                            }
                        }
                    }
                    break;
                }
            }
            // Bottom panel: a 68x65 corner piece, then fifteen 17-pixel tiles along its foot.
            final int panelY = Screen.height - 65;
            SpriteLayer.drawImageClipped(graphics, this.hpFrame, 0, panelY, 0, 58, 68, 65);
            for (int l = 0; l < 15; ++l) {
                SpriteLayer.drawImageClipped(graphics, this.hpFrame, 68 + l * 17, panelY + 57, 70, 114, 17, 8);
            }
            // Each learned skill's 13-pixel icon is cut to a height of 13 * (duration - cooldown)
            // / duration; skill 1 with 75 of 150 frames left shows 6 rows.
            if (this.effectLevels[0] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.skillIcons, 4, panelY + 17, 0, 0, 13, 13 * (this.cooldownDurations[0] - this.cooldowns[0]) / this.cooldownDurations[0]);
            }
            if (this.effectLevels[1] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.skillIcons, 20, panelY + 17, 13, 0, 13, 13 * (this.cooldownDurations[1] - this.cooldowns[1]) / this.cooldownDurations[1]);
            }
            if (this.effectLevels[2] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.skillIcons, 11, panelY + 34, 26, 0, 13, 13 * (this.cooldownDurations[2] - this.cooldowns[2]) / this.cooldownDurations[2]);
            }
            if (this.effectLevels[3] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.skillIcons, 28, panelY + 34, 39, 0, 13, 13 * (this.cooldownDurations[3] - this.cooldowns[3]) / this.cooldownDurations[3]);
            }
            // Spirit bar, 258 pixels at y 235, filled by spirit / maxSpirit.
            SpriteLayer.fillRect(graphics, 47, 235, 258, 3, 4259885);
            SpriteLayer.fillRect(graphics, 47, 235, 258 * this.world.getSpirit() / this.world.getMaxSpirit(), 3, 8978545);
            SpriteLayer.drawImageClipped(graphics, this.spiritDigits, 284, panelY + 59, 40, 0, 4, 5);
            SpriteLayer.drawNumber(graphics, this.spiritDigits, this.world.getMaxSpirit(), 289, panelY + 59, 4, 5, 0, false, 0);
            SpriteLayer.drawNumber(graphics, this.spiritDigits, this.world.getSpirit(), 284, panelY + 59, 4, 5, 0, false, 2);
            if (this.activeUnit.isVisible()) {
                this.activeUnit.paint(graphics);
                this.activeUnit.updateAll();
                this.activeUnit.syncAll();
            }
            // 14x14 soft key markers in both bottom corners.
            SpriteLayer.drawImageClipped(graphics, this.corner, 0, Screen.height - 14, 0, 0, 14, 14);
            SpriteLayer.drawImageClipped(graphics, this.corner, Screen.width - 14, Screen.height - 14, 14, 0, 14, 14);
        }
        if (this.world.levelUpShown) {
            // The level-up text is hidden on every third frame, and the notice ends after 100
            // frames.
            if (this.world.levelUpTimer % 3 != 2) {
                SpriteLayer.drawOutlinedText(graphics, "T\u0103ng c\u1ea5p kinh m\u1ea1ch", Screen.width, Screen.height - Screen.lineHeight - 30, 16711680, 16777215, Graphics.TOP | Graphics.RIGHT);
            }
            if (this.world.levelUpTimer + 1 < 100) {
                ++this.world.levelUpTimer;
            }
            else {
                this.world.levelUpShown = false;
                this.world.levelUpTimer = 0;
            }
        }
        // Chỉ vẽ thông báo còn hiệu lực đầu tiên; gặp nó thì dừng cả khối này.
        messages: {
            for (int j = 0; j < this.lineDirty.length; ++j) {
                for (int slot = 0; slot < this.lineDirty[j].length; ++slot) {
                    // The first slot with time left is counted down and, while above 2, drawn
                    // wrapped to 90 pixels in a clipped box. From 12 upward it sits (timer - 12) *
                    // 3 pixels lower, so a new message at 21 starts 27 pixels down and slides up.
                    // Expired slots met along the way are cleared.
                    if (this.lineTimers[j][slot] > 0) {
                        --this.lineTimers[j][slot];
                        if (this.lineTimers[j][slot] > 2) {
                            graphics.setClip(227, 3, 90, 40 + Screen.lineHeight);
                            for (int k = 0; k < ImageLoader.wrapText(this.textLines[j][slot], Screen.font, 90).length; ++k) {
                                if (this.lineTimers[j][slot] >= 12) {
                                    SpriteLayer.drawText(graphics, ImageLoader.wrapText(this.textLines[j][slot], Screen.font, 90)[k], Screen.width - 3 - 90, 3 + k * Screen.lineHeight + (this.lineTimers[j][slot] - 12) * 3, 16777215, 0);
                                }
                                else {
                                    SpriteLayer.drawText(graphics, ImageLoader.wrapText(this.textLines[j][slot], Screen.font, 90)[k], Screen.width - 3 - 90, 3 + k * Screen.lineHeight, 16777215, 0);
                                }
                            }
                            graphics.setClip(0, 0, Screen.width, Screen.height);
                        }
                        break messages;
                    }
                    switch (this.lineKinds[j][slot]) {
                        default: {
                            break;
                        }
                        case 1: {
                            this.hasTypeOneLine = false;
                            break;
                        }
                        case 2: {
                            this.hasTypeTwoLine = false;
                            break;
                        }
                        case 3: {
                            this.hasTypeThreeLine = false;
                            break;
                        }
                        case 5: {
                            this.hasTypeFiveLine = false;
                            break;
                        }
                    }
                    this.textLines[j][slot] = "";
                    this.lineKinds[j][slot] = -1;
                }
                // Reached only when a row has no slot with time left, so all its slots are freed.
                for (int k = 0; k < this.lineDirty[j].length; ++k) {
                    this.lineDirty[j][k] = false;
                }
            }
            // The loop above leaves this block while any message is showing, so the combined
            // spirit message waits until none is, then posts after more than 10 further frames.
            if (this.spiritMessagePending) {
                ++this.spiritMessageDelay;
                if (this.spiritMessageDelay > 10) {
                    this.addMessage((byte) -1, 1, new StringBuffer("Linh h\u1ed3n ").append(this.accumulated).append(".").toString());
                    this.spiritMessagePending = false;
                    this.accumulated = 0;
                    this.spiritMessageDelay = 0;
                }
            }
        }
        // The fade covers the world and HUD; the stage particles below are drawn after it.
        drawFade(graphics);
        // Update, camera and sync run after drawing, so their changes show on the next frame.
        this.updateEntities();
        this.world.updateCamera();
        this.endEntities();
        switch (GameWorld.stage) {
            default:
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12: {
                if (this.countdown > 24) {
                    // Stages 1-3, 5-10 and 12 add rising particles near the bottom edge: effectA
                    // every 26th frame, effectB every 14th and effectC every 6th.
                    this.effectA.spawn(Screen.width / 2 - 25 + ImageLoader.random(100), Screen.height, 65 + ImageLoader.random(10));
                    this.countdown = 0;
                }
                else {
                    ++this.countdown;
                }
                if (this.frameCount > 12) {
                    this.effectB.spawn(Screen.width / 2 - 100 + ImageLoader.random(250), Screen.height - 10 + ImageLoader.random(25), 85 + ImageLoader.random(15));
                    this.frameCount = 0;
                }
                else {
                    ++this.frameCount;
                }
                if (this.effectBTimer > 4) {
                    this.effectC.spawn(Screen.width / 2 - 100 + ImageLoader.random(250), Screen.height - 10 + ImageLoader.random(150), 95 + ImageLoader.random(25));
                    this.effectBTimer = 0;
                    break;
                }
                ++this.effectBTimer;
                break;
            }
        }
        this.effectC.render(graphics);
        this.effectB.render(graphics);
        this.effectA.render(graphics);
    }


	private void updateEntities() {
		// Steps each world actor group; groups with a count are skipped when it is 0. Effects keep
		// updating while their hideTimer is positive, even when invisible.
		if (world.objectCount > 0) {
			for (int idx = 0; idx < world.objects.length; idx++) {
				world.objects[idx].updateAll();

			}
		}

		if (world.enemyCount > 0) {
			for (int idx = 0; idx < world.enemies.length; idx++) {
				world.enemies[idx].updateAll();

			}
		}
		world.hero.updateAll();
		if (world.extraCount > 0) {

			for (int idx = 0; idx < world.extras.length; idx++) {
				world.extras[idx].updateAll();

			}
		}
		SpriteLayer scene;
		if ((scene = world.scene).count > 0) {

			for (int idx = 0; idx < scene.pool.length; idx++) {
				scene.pool[idx].updateAll();

			}
		}

		if (world.npcCount > 0) {
			for (int idx = 0; idx < world.npcs.length; idx++) {
				world.npcs[idx].updateAll();

			}
		}

		for (int idx = 0; idx < world.effects.length; idx++) {
			if (world.effects[idx].isVisible() || world.effects[idx].hideTimer > 0) {
				world.effects[idx].updateAll();

			}
		}

		for (int idx = 0; idx < world.particles.length; idx++) {
			if (world.particles[idx].isVisible()) {
				world.particles[idx].updateAll();

			}
		}

		for (int idx = 0; idx < guards.length; idx++) {
			if (guards[idx].isVisible()) {
				guards[idx].updateAll();

			}
		}

	}

	private void endEntities() {
		// Syncs the groups updateEntities stepped, in the same order; invisible effects are not
		// synced even when they were updated.
		if (world.objectCount > 0) {
			for (int idx = 0; idx < world.objects.length; idx++) {
				world.objects[idx].syncAll();

			}
		}

		if (world.enemyCount > 0) {
			for (int idx = 0; idx < world.enemies.length; idx++) {
				world.enemies[idx].syncAll();

			}
		}
		world.hero.syncAll();
		if (world.extraCount > 0) {

			for (int idx = 0; idx < world.extras.length; idx++) {
				world.extras[idx].syncAll();

			}
		}
		SpriteLayer scene;
		if ((scene = world.scene).count > 0) {

			for (int idx = 0; idx < scene.pool.length; idx++) {
				scene.pool[idx].syncAll();

			}
		}

		if (world.npcCount > 0) {
			for (int idx = 0; idx < world.npcs.length; idx++) {
				world.npcs[idx].syncAll();

			}
		}

		for (int idx = 0; idx < world.effects.length; idx++) {
			if (world.effects[idx].isVisible()) {
				world.effects[idx].syncAll();

			}
		}

		for (int idx = 0; idx < world.particles.length; idx++) {
			if (world.particles[idx].isVisible()) {
				world.particles[idx].syncAll();

			}
		}

		for (int idx = 0; idx < guards.length; idx++) {
			if (guards[idx].isVisible()) {
				guards[idx].syncAll();

			}
		}

	}

	public final void showPrompt(byte code, boolean showOk, boolean showCancel) {
		// Stores the code and options, replaces the text wrapped to 166 pixels, restarts the
		// opening animation and sets state 127; keyPressed state 127 then acts on the code.
		this.promptCode = code;
		this.hasOk = showOk;
		this.hasCancel = showCancel;
		if (this.lines != null) {
			for (int idx = 0; idx < this.lines.length; idx++) {
				this.lines[idx] = null;
			}

			this.lines = null;
		}

		switch (code) {
		case 0:
			this.lines = ImageLoader.wrapText("Bạn bị đánh ngất.", Screen.font, 166);
			break;
		case 1:
			this.lines = ImageLoader.wrapText("Xác định tiến vào ?", Screen.font, 166);
			break;
		case 2:
			this.lines = ImageLoader.wrapText("Xác nhận trở về menu chính ?", Screen.font, 166);
			break;
		case 3:
			this.lines = ImageLoader.wrapText("Xác nhận thoát trò chơi ?", Screen.font, 166);
			break;
		case 4:
			this.lines = ImageLoader.wrapText("Quân địch tử vong sẽ sinh ra quả cầu nhỏ màu tím, giúp nhân vật gia tăng kinh nghiệm",
					Screen.font, 166);
			break;
		case 5:
			this.lines = ImageLoader.wrapText(
					"Liên kích kết thúc sẽ sinh ra quả cầu nhỏ màu cam, có thể hồi phục trạng thái, liên kích càng cao hiệu quả càng rõ ràng .",
					Screen.font, 166);
			break;
		case 7:
			this.lines = ImageLoader.wrapText("Đạt được vật phẩm nhiệm vụ", Screen.font, 166);
			break;
		case 8:
			this.lines = ImageLoader.wrapText("Đạt được vật phẩm nhiệm vụ", Screen.font, 166);
			break;
		case 9:
			this.lines = ImageLoader.wrapText("Đạt được Bí bảo sẽ lập tức có tác dụng. Cũng có thể thăng cấp để tăng hiệu quả .",
					Screen.font, 166);
			break;
		case 127:
			this.lines = ImageLoader.wrapText("Kích hoạt mở ra cửa ải ", Screen.font, 166);
			break;
		default:
			break;
		}

		// The box opens over five frames.
		growDivisor = 5;
		if (GameWorld.gameState == 35) {
			this.unloadState((byte) 35);

		}
		world.setGameState((byte) 127);

	}

	private void drawDialog(Graphics graphics) {
		// Draws the prompt box over the world; while opening, it grows from its top-left corner.
		int left = Screen.width / 2 - 88;
		// Example: 2 lines of 16 pixels with buttons give 2 * 16 + 10 + 20 = 62.
		int boxHeight = (this.lines.length * Screen.lineHeight + 10);
		if (this.hasOk || this.hasCancel) {
			boxHeight += 20;
		}
		int top = Screen.height / 2 - boxHeight / 2;
		// the box grows each frame while growDivisor counts down to 1
		drawBorderBox(graphics, left, top, 176 / growDivisor, (boxHeight / growDivisor));
		// Width over the opening frames: 35, 44, 58, 88 and then the full 176; the text appears
		// only at full size.
		if (growDivisor == 1) {
			for (int idx = 0; idx < this.lines.length; idx++) {
				SpriteLayer.drawText(graphics, this.lines[idx], left + 88, top + 5 + idx * Screen.lineHeight, 0, Graphics.TOP | Graphics.HCENTER);

			}
			if (this.hasOk) {
				SpriteLayer.drawText(graphics, "ok", left + 5, top + boxHeight - 5 - Screen.lineHeight, 0, 0);
			}

			if (this.hasCancel) {
				SpriteLayer.drawText(graphics, "ko", left + 176 - 5 - Screen.font.stringWidth("ko"),
						top + boxHeight - 5 - Screen.lineHeight, 0, 0);
			}
		} else {
			--growDivisor;
		}
	}

	private void drawSkillMenu(Graphics graphics) {
		// the menu is drawn into an offscreen 176x208 image, then centered on screen
		Image buffer;
		Graphics bufferGraphics = (buffer = Image.createImage(176, 208)).getGraphics();
		bufferGraphics.setFont(Screen.font);
		// The backdrop and a black 180x212 border go straight to the screen; the menu itself goes
		// into the buffer.
		SpriteLayer.drawImage(graphics, this.backdrop, 0, 0);
		SpriteLayer.fillRect(graphics, Screen.width / 2 - 88 - 2, Screen.height / 2 - 104 - 2, 180, 212, 0);
		SpriteLayer.drawImage(bufferGraphics, this.skillMenuBack, 0, 0);
		SpriteLayer.drawImageClipped(bufferGraphics, this.menuDigits, 71, 6, 90, 0, 9, 10);
		// HP and MP shown as current and max around the separator cell at x 71.
		SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getHeroMaxHp(), 81, 6, 9, 10, 0, false, 0);
		SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getHeroHp(), 70, 6, 9, 10, 0, false, 2);
		SpriteLayer.drawImageClipped(bufferGraphics, this.menuDigits, 71, 24, 90, 0, 9, 10);
		SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getHeroMaxMana(), 81, 24, 9, 10, 0, false, 0);
		SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getHeroMana(), 70, 24, 9, 10, 0, false, 2);
		// Level progress bar, 91 * progress / levelCap pixels, drawn full from level 3.
		if (world.getLevel() < 3) {
			SpriteLayer.fillRect(bufferGraphics, 50, 183, 91 * world.getProgress() / world.getLevelCap(), 4, 9156616);
		} else {
			SpriteLayer.fillRect(bufferGraphics, 50, 183, 91, 4, 9156616);
		}
		SpriteLayer.drawImageClipped(bufferGraphics, this.menuDigits, 116, 180, 90, 0, 9, 10);
		SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getProgress(), 115, 180, 9, 10, 0, false, 2);
		SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getLevelCap(), 126, 180, 9, 10, 0, false, 0);
		SpriteLayer.fillRect(bufferGraphics, 50, 197, 91 * world.getSpirit() / world.getMaxSpirit(), 4, 6737405);
		// On upgrade rows the spirit bar blinks a cost preview on three frames out of six. If the
		// cost is above max spirit, the whole bar shows in the other colour.
		if (this.cursor[1] > 0) {
			switch (this.frame % 6) {
			case 0:
			case 1:
			case 2:
				if (world.getUpgradeCost() <= world.getMaxSpirit()) {
					SpriteLayer.fillRect(bufferGraphics, 50, 197, 91 * world.getUpgradeCost() / world.getMaxSpirit(), 4,
							16622182);
				} else {
					SpriteLayer.fillRect(bufferGraphics, 50, 197, 91 * world.getMaxSpirit() / world.getMaxSpirit(), 4, 16720384);
				}
				break;
			}

			SpriteLayer.drawImageClipped(bufferGraphics, this.menuDigits, 116, 194, 90, 0, 9, 10);
			SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getSpirit(), 115, 194, 9, 10, 0, false, 2);
			SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getMaxSpirit(), 126, 194, 9, 10, 0, false, 0);
			this.frame++;
		} else {
			SpriteLayer.drawImageClipped(bufferGraphics, this.menuDigits, 116, 194, 90, 0, 9, 10);
			SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getSpirit(), 115, 194, 9, 10, 0, false, 2);
			SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, world.getMaxSpirit(), 126, 194, 9, 10, 0, false, 0);
		}
		// Tips icon centred on the cursor's slot point.
		SpriteLayer.drawImage(bufferGraphics, this.tipsIcon, (this.slotPositions[this.cursor[1]][this.cursor[0]][0]
				- this.tipsIcon.getWidth() / 2), (this.slotPositions[this.cursor[1]][this.cursor[0]][1]
						- this.tipsIcon.getHeight() / 2));

		int index;
		for (index = 0; index < this.itemUnlocked.length; index++) {
			if (this.itemUnlocked[index]) {
				SpriteLayer.drawImageClipped(bufferGraphics, this.skillBall, (this.slotPositions[0][index][0] - 7) + 1,
						(this.slotPositions[0][index][1] - 7), index * 14, 0, 14, 15);
			}
		}

		// Each upgrade slot shows its level and the cap 5; indexes 0-1 use row 1 and indexes 2-3
		// row 2 of slotPositions.
		for (index = 0; index < this.slotLevels.length; index++) {
			int row = 0;
			switch (index) {
			case 0:
			case 1:
				row = 0;
				break;
			case 2:
			case 3:
				row = 1;
				break;
			}
			SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, this.slotLevels[index],
					(this.slotPositions[row + 1][0 + index % 2][0] + 25 + 1),
					(this.slotPositions[row + 1][0 + index % 2][1] - 5 + 1), 9, 10, 0, false, 2);
			SpriteLayer.drawNumber(bufferGraphics, this.menuDigits, 5,
					(this.slotPositions[row + 1][0 + index % 2][0] + 25 + 18 + 1),
					(this.slotPositions[row + 1][0 + index % 2][1] - 5 + 1), 9, 10, 0, false, 0);
		}

		for (index = 0; index < this.effectLevels.length; index++) {
			if (this.effectLevels[index] > 0) {
				// One pip per skill level, at pointPositions[skill][pip].
				for (int idx = 0; idx < this.effectLevels[index]; idx++) {
					SpriteLayer.drawImage(bufferGraphics, this.pointImage, this.pointPositions[index][idx][0],
							this.pointPositions[index][idx][1]);
				}
			}
		}

		if (this.upgradeEffect.isVisible()) {
			this.upgradeEffect.paint(bufferGraphics);
			this.upgradeEffect.updateAll();
			this.upgradeEffect.syncAll();
		}

		this.mainPanel.paint(bufferGraphics);
		// In the stage 1 tutorial, nested translucent white frames flash around the skill 2 cell
		// near slot point 105,113 until that skill is learned.
		if (GameWorld.stage == 1 && this.script.isRunning()) {
			if (this.tutorialBlink % 4 < 2 && this.effectLevels[2] == 0) {
				// The 42-alpha rings of width 5 down to 2 overlap at the outer edge, so opacity
				// builds toward it; the last 1-pixel ring at alpha 220 gives a sharp border.
				fillRectAlpha(bufferGraphics, 93, 100, 5, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 25, 5, 42, 16777215);
				fillRectAlpha(bufferGraphics, 113, 100, 5, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 120, 25, 5, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 4, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 25, 4, 42, 16777215);
				fillRectAlpha(bufferGraphics, 114, 100, 4, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 121, 25, 4, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 3, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 25, 3, 42, 16777215);
				fillRectAlpha(bufferGraphics, 115, 100, 3, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 122, 25, 3, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 2, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 25, 2, 42, 16777215);
				fillRectAlpha(bufferGraphics, 116, 100, 2, 25, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 123, 25, 2, 42, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 1, 25, 220, 16777215);
				fillRectAlpha(bufferGraphics, 93, 100, 25, 1, 220, 16777215);
				fillRectAlpha(bufferGraphics, 117, 100, 1, 25, 220, 16777215);
				fillRectAlpha(bufferGraphics, 93, 124, 25, 1, 220, 16777215);
			}
			this.tutorialBlink++;
		}
		if (this.noticeTimer > 0) {
			// Notices set by showNotice: 0 not enough spirit, 1 level cap, 2 success, 3-6 a row-0
			// item not obtained, 7 already owned, 8 and 9 tutorial prompts, 10 the exit hint.
			switch (this.message) {
			case 0:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Linh hồn chưa đủ, không thể thăng cấp", 88, 104 - Screen.lineHeight,
						16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 1:
				SpriteLayer.drawOutlinedText(bufferGraphics, " kỹ năng đã đạt cao nhất", 88, 104 - Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 2:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Thăng cấp thành công", 88, 104 - Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 3:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Huyền vũ ” không đạt được", 88, 104 - Screen.lineHeight, 16777215,
						0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 4:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Bạch hổ ” không đạt được", 88, 104 - Screen.lineHeight, 16777215,
						0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 5:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Thanh long ” không đạt được", 88, 104 - Screen.lineHeight,
						16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 6:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Chu tước ” không đạt được", 88, 104 - Screen.lineHeight,
						16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 7:
				SpriteLayer.drawOutlinedText(bufferGraphics, " kỹ năng đã đạt được ", 88, 104 - Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 8:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Thăng cấp Thiên Vũ ！", 88, 104 - Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 9:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Lựa chọn Thiên Vũ", 88, 104 - Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
				SpriteLayer.drawOutlinedText(bufferGraphics, "Nhấn phím trái để học", 88, 104, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
				break;
			case 10:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Nhân phím phải để trở về trò chơi", 88, 104 - Screen.lineHeight, 16777215,
						0, Graphics.TOP | Graphics.HCENTER);
				break;
			}

			this.noticeTimer--;
		}

		// Left button cell at the bottom-left corner of the menu.
		SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, 1, (208 - 1 - 12), 0, 0, 17, 12);
		// The right button is steady outside the tutorial. During it, it blinks only once skill 2
		// is at level 1, when -7 can leave.
		if (GameWorld.stage == 1) {
			if (this.script.isRunning()) {
				if (this.tutorialBlink % 4 < 2 && this.effectLevels[2] == 1) {
					SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, (176 - 17 - 1), (208 - 1 - 12),
							17, 0, 17, 12);
				}
				this.tutorialBlink++;
			} else {
				SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, (176 - 17 - 1), (208 - 1 - 12), 17,
						0, 17, 12);
			}
		} else {
			SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, (176 - 17 - 1), (208 - 1 - 12), 17, 0,
					17, 12);
		}

		SpriteLayer.drawImage(graphics, buffer, Screen.width / 2 - 88, Screen.height / 2 - 104);
	}

	public final void showNotice(byte noticeCode) {
		// Shows a notice in the skill menu for 20 frames.
		this.message = noticeCode;
		this.noticeTimer = 20;
	}


    public final void buildTooltip() {
        // Replaces the tooltip for the cursor's cell. Upgrade texts include the current upgrade
        // cost, so callers rebuild the tooltip after each purchase.
        switch (cursor[1]) {
            case 0:
                switch (cursor[0]) {
                    case 0:
                        mainPanel = new ScrollText((byte) 3, "Huyền vũ : \n Chi tiết: Khi HP thấp hơn 30% sẽ có thể tránh được khá nhiều tổn thương.", 9, 137, 153, 32, false);
                        break;
                    case 1:
                        mainPanel = new ScrollText((byte) 3, "Bạch hổ : \n Chi tiết: Chỉ cần có đầy HP và MP, lập tức được tăng cường lực và tốc độ công kích.", 9, 137, 153, 32, false);
                        break;
                    case 2:
                        mainPanel = new ScrollText((byte) 3, "Thanh long : \n Chi tiết: Đứng yên 4 giây, khởi động Long tộc huyết thống, tốc độ hồi phục tăng cao .", 9, 137, 153, 32, false);
                        break;
                    case 3:
                        mainPanel = new ScrollText((byte) 3, "Chu tước:\n Chi tiết: mở ra năng lực nhảy cao, cấp bậc vũ khí sau khi đầy sẽ có xác suất thi triển kỹ năng Phượng múa cửu thiên.", 9, 137, 153, 32, false);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (cursor[0]) {
                    case 0:
                        switch (slotLevels[0]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng nhỏ lực công kích \n Thăng cấp cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên nhiều hơn lực công kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên khá nhiều lực công kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng lớn lực công kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều lực công kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 5:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều lực công kích \n Đã đạt cao nhất",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                    case 1:
                        switch (slotLevels[1]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng nhỏ tốc độ hồi MP \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên nhiều hơn tốc độ hồi MP \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên khá nhiều tốc độ hồi MP \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng lớn tốc độ hồi MP \n Thăng cấp cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều tốc độ hồi MP \n Thăng cấp cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 5:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều tốc độ hồi MP \n Đã đạt cao nhất",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                }
                break;
            case 2:
                // Row 2 columns map to slot indexes 2 and 3.
                switch (cursor[0] + 2) {
                    case 2:
                        switch (slotLevels[2]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng nhỏ thời gian hồi kỹ năng \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng nhiều hơn thời gian hồi kỹ năng \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt khá nhiều thời gian hồi kỹ năng \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng lớn thời gian hồi kỹ năng \n Thăng cấp cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng lớn thời gian hồi kỹ năng \n Thăng cấp cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 5:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng lớn thời gian hồi kỹ năng \n Đã đạt cao nhất",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                    case 3:
                        switch (slotLevels[3]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng nhỏ xác suất bạo kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên nhiều hơn xác suất bạo kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên khá nhiều xác suất bạo kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng lớn xác suất bạo kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều xác suất bạo kích \n Cần linh hồn " + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 5:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều xác suất bạo kích \n Đã đạt cao nhất",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                }
                break;
            case 3:
                switch (cursor[0]) {
                    case 0:
                        switch (effectLevels[0]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "- Huyết tế - \n Gây sát thương nhỏ cho toàn bộ quân địch \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Huyết tế - \n Gây sát thương khá cao cho toàn bộ quân địch \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Huyết tế - \n Gây sát thương lớn cho toàn bộ quân địch \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "- Huyết tế - \n Gây sát thương lớn cho toàn bộ quân địch \n Đã đầy cấp",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                    case 1:
                        switch (effectLevels[1]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "- Lôi Tiên Phù - \n Triệu hồi Thiên lôi công kích trong phạm vi nhỏ \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Lôi Tiên Phù - \n Triệu hồi Thiên lôi công kích trong phạm vi khá lớn \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Lôi Tiên Phù - \n Triệu hồi Thiên lôi công kích trong phạm vi lớn \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "- Lôi Tiên Phù - \n Triệu hồi Thiên lôi công kích trong phạm vi lớn \n Đã đầy cấp",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                    case 2:
                        switch (effectLevels[2]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "- Thiên Vũ - \n Gây một chút sát thương cho quân địch \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Thiên Vũ - \n Gây sát thương khá cao cho quân địch \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Thiên Vũ - \n Gây sát thương mạnh cho quân địch \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "- Thiên Vũ - \n Gây sát thương mạnh cho quân địch \n Đã đầy cấp",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                    case 3:
                        switch (effectLevels[3]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "- Điện Trận - \n Triệu hồi một lượng nhỏ Điện cầu hộ thể \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Điện Trận - \n Triệu hồi một lượng khá Điện cầu hộ thể \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Điện Trận - \n Triệu hồi một lượng lớn Điện cầu hộ thể \n Cần linh hồn  "
                                        + world.getUpgradeCost() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "- Điện Trận - \n Triệu hồi một lượng lớn Điện cầu hộ thể \n Đã đầy cấp",
                                        9, 137, 153, 32, false);
                                break;
                        }
                        break;
                }
                break;
        }

    }

    private void drawFooter(Graphics g) {
        // helpLabels lines from y 30, with the confirm label at the bottom left and return at the
        // bottom right; helpLabels must be set before state 13 is shown.
        SpriteLayer.fillRect(g, 0, 0, Screen.width, Screen.height, 0);
        for (int i = 0; i < this.helpLabels.length; i++) {
            SpriteLayer.drawText(g, this.helpLabels[i], Screen.width / 2, 30 + (Screen.lineHeight * i), 15856442, Graphics.TOP | Graphics.HCENTER);
        }
        SpriteLayer.drawText(g, "Xác định", 5, Screen.height - Screen.lineHeight - 5, 15856442, 0);
        SpriteLayer.drawText(g, "Trở về", Screen.width - 5, Screen.height - Screen.lineHeight - 5, 15856442, Graphics.TOP | Graphics.RIGHT);
    }

    public final void raiseFirstGauge(int amount) {
        // Raises the first bar's target by 15, up to 93, and starts the sparkle at the bar's
        // current end with hideTimer 1.
        if (this.hpBarTargetWidth + 15 <= 93) {
            this.hpBarTargetWidth += 15;
        } else {
            this.hpBarTargetWidth = 93;
        }
        this.hpBarEffect.state = 0;
        this.hpBarEffect.setAnimation(4);
        this.hpBarEffect.framesAdvanced = 0;
        this.hpBarEffect.frameTick = 0;
        this.hpBarEffect.posX2 = 50 + this.hpBarWidth;
        this.hpBarEffect.posY2 = 13;
        this.hpBarEffect.syncPosition();
        this.hpBarEffect.hideTimer = 1;
    }

    public final void raiseSecondGauge(int amount) {
        // Raises the second bar's target by 12, up to 84, and restarts its sparkle the same way.
        if (this.manaBarTargetWidth + 12 <= 84) {
            this.manaBarTargetWidth += 12;
        } else {
            this.manaBarTargetWidth = 84;
        }
        this.manaBarEffect.state = 0;
        this.manaBarEffect.setAnimation(4);
        this.manaBarEffect.framesAdvanced = 0;
        this.manaBarEffect.frameTick = 0;
        this.manaBarEffect.posX2 = 50 + this.manaBarWidth;
        this.manaBarEffect.posY2 = 20;
        this.manaBarEffect.syncPosition();
        this.manaBarEffect.hideTimer = 1;
    }

    private void drawList(Graphics g) {
        drawBevelFrame(g, Screen.width / 2 - Screen.font.stringWidth("Trở về") / 2 - 10,
                Screen.height / 2 - Screen.lineHeight / 2 - ((Object[]) null).length / 2 * Screen.lineHeight - 5,
                Screen.font.stringWidth("Trở về") + 20, ((Object[]) null).length * Screen.lineHeight + 10,
                true, 16314584);
        for (int i = 0; i < ((Object[]) null).length; i++) {
            if (i == 0) {
                SpriteLayer.drawOutlinedText(g, null, Screen.width / 2,
                        Screen.height / 2 - Screen.lineHeight / 2 - ((Object[]) null).length / 2 * Screen.lineHeight + (i * Screen.lineHeight),
                        0x000000,
                        0xFF0000, Graphics.TOP | Graphics.HCENTER);
            } else {
                SpriteLayer.drawOutlinedText(g, null, Screen.width / 2,
                        Screen.height / 2 - Screen.lineHeight / 2 - ((Object[]) null).length / 2 * Screen.lineHeight + (i * Screen.lineHeight),
                        0x000000,
                        0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }


    private static void drawBevelFrame(Graphics g, int x, int y, int w, int h, boolean depressed, int shadow2) {
        // Fills the box inset by 4 pixels, then draws four nested rings of lines on each side,
        // stopping 5 pixels short of the corners.
        SpriteLayer.fillRect(g, x + 4, y + 4, w - 8, h - 8, 16314584);
        SpriteLayer.drawLine(g, x + 5, y, x + w - 5, y, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + h - 2, x + w - 5, y + h - 2, 7874576);
        SpriteLayer.drawLine(g, x, y + 5, x, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + w - 2, y + 5, x + w - 2, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + h - 1, x + w - 5, y + h - 1, 5789784);
        SpriteLayer.drawLine(g, x + w - 1, y + 5, x + w - 1, y + h - 5, 5789784);
        SpriteLayer.drawLine(g, x + 5, y + 1, x + w - 5, y + 1, 16316584);
        SpriteLayer.drawLine(g, x + 5, y + h - 3, x + w - 5, y + h - 3, 16316584);
        SpriteLayer.drawLine(g, x + 1, y + 5, x + 1, y + h - 5, 16316584);
        SpriteLayer.drawLine(g, x + w - 3, y + 5, x + w - 3, y + h - 5, 16316584);
        SpriteLayer.drawLine(g, x + 5, y + 2, x + w - 5, y + 2, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + h - 4, x + w - 5, y + h - 4, 7874576);
        SpriteLayer.drawLine(g, x + 2, y + 5, x + 2, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + w - 4, y + 5, x + w - 4, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + 3, x + w - 5, y + 3, 13150360);
        SpriteLayer.drawLine(g, x + 5, y + h - 5, x + w - 5, y + h - 5, 13150360);
        SpriteLayer.drawLine(g, x + 3, y + 5, x + 3, y + h - 5, 13150360);
        SpriteLayer.drawLine(g, x + w - 5, y + 4, x + w - 5, y + h - 5, 13150360);
    }

    // Fills a rectangle with the given color at the given alpha; fully opaque uses fillRect, translucent uses drawRGB.
    public static void fillRectAlpha(Graphics g, int x, int y, int w, int h, int alpha, int pColor) {
        // Zero width or height becomes 1, so at least one row or column is drawn.
        if (w == 0) {
            w = 1;
        }
        if (h == 0) {
            h = 1;
        }
        // Alpha is clamped to 0-255.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        // Alpha goes into the top byte. The colour is expected as 0xRRGGBB; any top bits already
        // set are OR-ed in.
        pColor |= alpha << 24;
        // Alpha 255 is opaque, so a plain fillRect is enough.
        if ((pColor & -16777216) == -16777216) {
            g.setColor(pColor);
            g.fillRect(x, y, w, h);
        } else if ((pColor & 0xFF000000) != 0) {
            int[] rgb = new int[w * h];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = pColor;
            }
            g.drawRGB(rgb, 0, w, x, y, w, h, true);
        }
    }

    public static void drawScrollbar(Graphics g, int x, int y, int w, int h, int totalItems, int visibleItems, int offset) {
        // Draws a vertical track and, when there are more items than fit, a thumb sized and placed
        // in proportion to them.
        SpriteLayer.drawLine(g, x, y + 7, x, y + h - 7, 7874576);
        SpriteLayer.drawLine(g, x + 1, y + 7, x + 1, y + h - 7, 16316584);
        SpriteLayer.drawLine(g, x + 2, y + 7, x + 2, y + h - 7, 11030592);
        SpriteLayer.fillRect(g, x + 3, y + 7, 8, h - 14, 12300434);
        SpriteLayer.drawLine(g, x + 11, y + 7, x + 11, y + h - 7, 11030592);
        SpriteLayer.drawLine(g, x + 12, y + 7, x + 12, y + h - 7, 16300104);
        SpriteLayer.drawLine(g, x + 13, y + 7, x + 13, y + h - 7, 5244928);
        SpriteLayer.drawLine(g, x + 15 - 1, y + 7, x + 15 - 1, y + h - 7, 9461848);
        SpriteLayer.drawImageClipped(g, null, x, y, 0, 0, 15, 8);
        SpriteLayer.drawImageClipped(g, null, x, y + h - 8, 0, 8, 15, 8);
        if (totalItems > visibleItems) {
            int sliderTrackHeight = (h - 6) - 7;
            // Example: h 100, 20 items, 5 visible, offset 10 give a track of 87, a thumb 21 tall
            // and 43 pixels down, starting at y + 50.
            int sliderHeight = (visibleItems * sliderTrackHeight) / totalItems;
            if (sliderHeight < 4) {
                sliderHeight = 4;
            }
            int sliderOffset = (offset * sliderTrackHeight) / totalItems;
            if (y + sliderOffset + sliderHeight > y + h) {
                y = y + h - sliderHeight - sliderHeight - 13;
            }
            int sliderY = y + 7 + sliderOffset;
            // Slider thumb
            y = sliderY;
            h = sliderHeight;
            x += 3;
            SpriteLayer.drawLine(g, x, y + 1, x, y + h - 1, 3168448);
            SpriteLayer.fillRect(g, x + 1, y + 1, 5, h - 2, 6850784);
            SpriteLayer.drawLine(g, x + 6, y + 1, x + 6, y + h - 1, 3168448);
            SpriteLayer.drawLine(g, x + 7, y + 1, x + 7, y + h - 1, 2637968);
            SpriteLayer.drawImageClipped(g, null, x, y, 0, 0, 8, 2);
            SpriteLayer.drawImageClipped(g, null, x, y + h - 2, 0, 2, 8, 2);
        }
    }

    public final void openDialogue(String path, byte endAction, int index) {
        // Opens a dialogue panel from path at index, records the end action and switches to state
        // 36.
        dialogPanel = new DialogPanel(this, path, index);
        dialogueEndAction = endAction;
        world.setGameState((byte) 36);
    }

    public final void openHostageDialogue(String path, byte endAction, int index, int extraIndex, int x, int y) {
        // Opens the panel at index 1 with end action 1, then stores extraIndex as its slot index.
        dialogPanel = new DialogPanel(this, path, 1);
        dialogueEndAction = 1;
        world.setGameState((byte) 36);
        dialogPanel.slotIndex = extraIndex;
    }

    private static void launchUrl(String url) {
        // Asks the platform to open url through MIDlet.platformRequest, then exits. A failure is
        // printed and the application keeps running.
        try {
            MIDlet m = (MIDlet) _Project.instance;
            m.platformRequest(url);
            _Project.instance.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playMidi(String filename) {
        // Closes any player, then opens a new one for the named class resource as audio/midi,
        // prefetches it and sets endless looping. Playback does not start here; resumeMusic starts
        // it. Failures are swallowed and can leave bgmPlayer null, which the other music methods
        // absorb in their own catch blocks.
        releasePlayer();
        try {
            if (bgmPlayer == null) {
                bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream(filename), "audio/midi");
                bgmPlayer.prefetch();
                bgmPlayer.setLoopCount(-1);
                return;
            }
            releasePlayer();
            bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream(filename), "audio/midi");
            bgmPlayer.prefetch();
            bgmPlayer.setLoopCount(-1);
        } catch (Exception e) {
        }
    }

    private void resumeMusic() {
        // Starts the player when music is on. State 400 is Player.STARTED; in that case the player
        // is stopped first and then started again.
        if (!musicOn) {
            return;
        }
        try {
            if (bgmPlayer.getState() == 400) {
                bgmPlayer.stop();
            }
            bgmPlayer.start();
        } catch (Exception e) {
        }
    }

    public final void pauseMusic() {
        // Stops the player when music is on.
        if (!musicOn) {
            return;
        }
        try {
            bgmPlayer.stop();
        } catch (Exception e) {
        }
    }

    public static void stopMusic() {
        // Stops the player only if it is playing; musicOn is not checked.
        try {
            if (bgmPlayer.getState() != 400) {
                return;
            }
            bgmPlayer.stop();
        } catch (Exception e) {
        }
    }

    private static void releasePlayer() {
        // Closes and drops the player so a new track can be opened.
        if (bgmPlayer != null) {
            bgmPlayer.close();
            bgmPlayer = null;
        }
    }
}
