import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    private Image bgTop;
    private Image bannerImage;
    private Image backdrop;
    private Image backIcon;
    public Image background;
    public Image buttonImage;
    private Image corner;
    private Image arrowImage;
    private Image skipIcon = ImageLoader.load("ui_skip");
    private Image skipAltImage = ImageLoader.load("ui_tiaoguo");
    private Image iconSmall;
    private Image hpIcon;
    private Image doorTile;
    private Image chestTile;
    private Image fenceTile;
    private Image bridgeTile;
    private Image grassTile;
    private Image hitEffectB;
    private Image hitEffectC;
    private Image hitText;
    private Image digitsA;
    private Image digitsB;
    private Image bgImage;
    private Image battleBackground;
    private ParticleSystem effectA;
    private ParticleSystem effectB;
    private ParticleSystem effectC;
    private DialogPanel subMenu;
    public int[] cooldowns2 = new int[3];
    public boolean[] itemUnlocked = new boolean[4];
    private int[] cooldowns = new int[4];
    private String[][] textLines;
    private boolean[][] lineDirty;
    private byte[][] lineKinds;
    private int[][] lineColors;
    public Actor audio;
    private Actor auxSprite;
    public Actor expOrb;
    public Actor activeUnit;
    private Actor[] enemyUnits;
    private Actor bossUnit;
    public Actor[] bgSprites;
    private Actor gaugeBar1;
    public static SpriteLoader[] frames;
    public GameWorld engine;
    public StageScript allies;
    public ItemDropManager dialog;
    public HintBox dialog2;
    public TutorialGuide hud;
    private byte menuMode = 0;
    private String thanksText = "cám ơn ngài thể nghiệm , kính xin mong đợi tục làm . \n cám ơn";
    private byte subMode = 0;
    private int cursorY;
    private int dialogBox;
    private int blinkTimer = 0;
    private int countdown;
    private int effectBTimer;
    private int dialogTimer;
    public int index;
    private int autoSaveTicks;
    private boolean isBattle;
    private int battleRound;
    public int cellHeight = 18;
    public int cellHeight2 = 18;
    private static int bgAlpha;
    public boolean dialogOpen;
    public static int cameraX;
    public static int cameraYOffset;
    public static int cameraZoom;
    public static boolean bannerVisible;
    public static byte difficulty;

    // Runs one loading step per call; the step counter advances every time.
    private void loadStage() {
        switch (this.autoSaveTicks) {
            default:
                break;
            case 0: {
                this.bgTop = ImageLoader.load("pariticle_pugongying_big");
                (this.effectA = new ParticleSystem((byte)10, false)).setImage(this.bgTop, 3);
                this.effectA.setSpawnArea(-50, -50, Screen.width + 100, Screen.height + 100, 0);
                this.effectA.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
                this.effectA.allocateRegions(5);
                (this.effectB = new ParticleSystem((byte)11, false)).setImage(this.bgTop, 2);
                this.effectB.setSpawnArea(-50, -50, Screen.width + 100, Screen.height + 100, 0);
                this.effectB.initParticles(2500, 15, 1, 1000000, 25, 0, 0, 6463166);
                this.effectB.allocateRegions(5);
                (this.effectC = new ParticleSystem((byte)12, false)).setImage(this.bgTop, 1);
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
                final GameScreen screen = this;
                screen.textLines = new String[3][30];
                screen.lineDirty = new boolean[3][30];
                screen.lineKinds = new byte[3][30];
                screen.lineColors = new int[3][30];
                this.isBattle = true;
                this.battleRound = 0;
                this.dialog = new ItemDropManager(this);
                this.engine.idle = false;
                break;
            }
            case 2: {
                this.grassTile = ImageLoader.load("ui_num_s");
                this.hitEffectB = ImageLoader.load("ui_num_m");
                this.hitEffectC = ImageLoader.load("ui_num_l");
                this.iconSmall = ImageLoader.load("ui_num_xl");
                this.hitText = ImageLoader.load("ui_text_hit");
                this.bridgeTile = ImageLoader.load("ui_game_buff");
                this.hpIcon = ImageLoader.load("ui_game_hp");
                this.chestTile = ImageLoader.load("ui_game_skill_icon");
                this.fenceTile = ImageLoader.load("ui_game_umbrella");
                this.doorTile = ImageLoader.load("ui_game_hostage");
                this.digitsA = ImageLoader.load("ui_number_s_y");
                this.digitsB = ImageLoader.load("ui_number_s_b");
                this.backIcon = ImageLoader.load("ui_number_s_p");
                this.corner = ImageLoader.load("ui_icon");
                this.background = ImageLoader.load("dialogue_board");
                this.buttonImage = ImageLoader.load("ui_gamemain_icon");
                break;
            }
            case 3: {
                this.allies = new StageScript(this.engine);
                this.allies.setRunning(false);
                this.engine.loadMapState();
                this.engine.flags[7] = true;
                this.allies.loadStage(GameWorld.stage);
                switch (GameWorld.stage) {
                    default: {
                        break;
                    }
                    case 0: {
                        this.battleBackground = ImageLoader.load("map/guanxingtai");
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 5: {
                        this.battleBackground = ImageLoader.load("map/lingxu");
                        break;
                    }
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12: {
                        this.battleBackground = ImageLoader.load("map/yiwang");
                        break;
                    }
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18: {
                        this.battleBackground = ImageLoader.load("map/shigu");
                        break;
                    }
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24: {
                        this.battleBackground = ImageLoader.load("map/lianyu");
                        break;
                    }
                    case 25: {
                        this.battleBackground = ImageLoader.load("map/qiannian");
                        break;
                    }
                    case 26:
                    case 27:
                    case 28: {
                        this.battleBackground = ImageLoader.load("map/yongsheng");
                        break;
                    }
                }
                break;
            }
            case 4: {
                GameScreen.frames = new SpriteLoader[85];
                for (int idx = 0; idx < GameScreen.frames.length; ++idx) {
                    GameScreen.frames[idx] = new SpriteLoader();
                }
                this.enemyUnits = new Actor[5];
                for (int idx = 0; idx < this.enemyUnits.length; ++idx) {
                    Actor.spawnActor(this.enemyUnits[idx] = new Actor(), (byte)51, (byte)0, 0, 0, (byte)1, false, false);
                }
                this.bgSprites = new Actor[4];
                for (int idx = 0; idx < this.bgSprites.length; ++idx) {
                    Actor.spawnActor(this.bgSprites[idx] = new Actor(), (byte)58, (byte)0, Screen.width / 2, Screen.height / 2, (byte)1, false, false);
                }
                break;
            }
            case 5: {
                Actor.spawnActor(this.audio = new Actor(), (byte)51, (byte)0, 21, 23, (byte)1, false, false);
                Actor.spawnActor(this.auxSprite = new Actor(), (byte)51, (byte)0, 37, 39, (byte)1, false, false);
                Actor.spawnActor(this.expOrb = new Actor(), (byte)51, (byte)0, 21, 23, (byte)1, false, false);
                Actor.spawnActor(this.activeUnit = new Actor(), (byte)51, (byte)0, Screen.width / 2 + 14, Screen.height - 2, (byte)1, false, false);
                Actor.spawnActor(this.gaugeBar1 = new Actor(), (byte)51, (byte)0, 0, 0, (byte)1, false, false);
                Actor.spawnActor(this.bossUnit = new Actor(), (byte)51, (byte)0, 0, 0, (byte)1, false, false);
                break;
            }
            case 6: {
                this.engine.loadLevel();
                break;
            }
            case 10: {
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
                this.switchScene((byte)31);
                break;
            }
        }
        ++this.autoSaveTicks;
    }

    private void updateFrame() {
        this.hud.nextFrame();
        this.engine.scene.update();
        this.engine.updateEntities();
        ++this.engine.timer;
        switch (GameWorld.stage) {
            case 12: {
                for (int idx = 0; idx < this.engine.npcs.length; ++idx) {
                    if (this.engine.npcs[idx].kind == 31 && this.engine.npcs[idx].state == 31 && this.engine.hero.canSeeTarget() && !this.engine.hero.attacking && !this.allies.isRunning()) {
                        this.allies.start(true, 1);
                    }
                }
                break;
            }
            case 18: {
                if (this.engine.npcs[this.engine.doorIndex].state == 31 && !this.engine.flags[4] && this.engine.hero.canSeeTarget() && !this.engine.hero.attacking && !this.allies.isRunning()) {
                    this.allies.start(true, 1);
                    this.engine.flags[4] = true;
                    break;
                }
                break;
            }
            case 24: {
                if (this.engine.npcs[this.engine.doorIndex].state == 31 && !this.engine.flags[5] && this.engine.hero.canSeeTarget() && !this.engine.hero.attacking && !this.allies.isRunning()) {
                    this.allies.start(true, 1);
                    this.engine.flags[5] = true;
                    break;
                }
                break;
            }
            case 28: {
                if (this.engine.npcs[this.engine.doorIndex].state == 31 && !this.engine.flags[6] && this.engine.hero.canSeeTarget() && !this.engine.hero.attacking && !this.allies.isRunning()) {
                    this.allies.start(true, 1);
                    this.engine.flags[6] = true;
                    break;
                }
                break;
            }
            case 1: {
                if (ItemDropManager.total < 20) {
                    if (ItemDropManager.total > 0) {
                        ++ItemDropManager.total;
                        break;
                    }
                    break;
                } else if (ItemDropManager.total == 20 && (this.engine.hero.state == 0 || this.engine.hero.state == 1)) {
                    this.engine.hero.setState((byte)0);
                    this.allies.start(true, 4);
                    ++ItemDropManager.total;
                    break;
                }
                break;
            }
        }
        if (this.engine.getHeroHp() == this.engine.getHeroMaxHp() && this.engine.getHeroMana() == this.engine.getHeroMaxMana()) {
            if (this.engine.hasBuff((byte)1) && !this.engine.hasStatus((byte)1) && this.engine.hero.canSeeTarget() && (this.engine.hero.state == 0 || this.engine.hero.state == 1)) {
                this.engine.hero.state = 23;
                this.engine.hero.frameIndex2 = 0;
                this.engine.hero.frameTick = 0;
                if (this.engine.hero.kind == 0) {
                    this.engine.hero.setAnimation((int)this.engine.hero.skillFinish);
                }
                this.engine.setStatusFlag((byte)1, true);
                this.engine.hero.children[12].posX2 = this.engine.hero.posX2;
                this.engine.hero.children[12].posY2 = this.engine.hero.posY2;
                this.engine.hero.children[12].setFlipped(this.engine.hero.isFlipped());
                this.engine.hero.children[12].setState((byte)23);
                this.engine.hero.children[12].setActive(true);
            }
        }
        else {
            this.engine.hero.children[12].setActive(false);
            this.engine.setStatusFlag((byte)1, false);
        }
        if (this.engine.hero.getAnimIndex() != this.engine.hero.skillEnd && this.engine.hasStatus((byte)0)) {
            this.engine.setStatusFlag((byte)0, false);
        }
        this.engine.updateShake();
        if (!this.engine.isBlocked() && !this.engine.isInputLocked()) {
            final GameScreen screen = this;
            for (int idx = 0; idx < screen.cooldowns.length; ++idx) {
                if (screen.cooldowns[idx] > 0) {
                    final int[] cooldowns = screen.cooldowns;
                    final int n = idx;
                    --cooldowns[n];
                }
            }
        }
        this.engine.checkExit();
        if (!this.engine.isInputLocked()) {
            this.allies.update();
        }
    }

    private void switchScene(final byte mode) {
        this.handleKeyEvent(GameWorld.currentCode);
        this.loadState(mode);
    }

    private void paintIntro(final Graphics graphics) {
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
        if (this.dialogBox >= 5 && this.dialogBox <= 66) {
            final Graphics graphics2 = graphics;
            SpriteLayer.drawText(graphics, "ở trên trời nguyện làm so dực điểu ,", Screen.width / 2, Screen.height / 2 - 2 * Screen.lineHeight, 16316640, 17);
            SpriteLayer.drawText(graphics2, "trên đất nguyện vì ngay cả lý chi .", Screen.width / 2, Screen.height / 2 - 1 * Screen.lineHeight, 16316640, 17);
            SpriteLayer.drawText(graphics2, "đã lâu có lúc tẫn ,", Screen.width / 2, Screen.height / 2, 16316640, 17);
            SpriteLayer.drawText(graphics2, "hận này liên tục vô tuyệt kỳ .", Screen.width / 2, Screen.height / 2 + Screen.lineHeight, 16316640, 17);
        }
        if (this.dialogBox >= 76) {
            SpriteLayer.drawImage2(graphics, this.arrowImage, Screen.width / 2 - this.arrowImage.getWidth() / 2, Screen.height / 2 - this.arrowImage.getHeight() / 2);
        }
        // Fade level for the current intro frame; 0 means no overlay.
        switch (this.dialogBox) {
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
        this.effectC.render(graphics);
        this.effectB.render(graphics);
        this.effectA.render(graphics);
        if (n != 0) {
            this.fillRectAlpha(graphics, 0, 0, Screen.width, Screen.height, n, GameScreen.bgAlpha);
        }
        ++this.dialogBox;
        this.paintOverlay(graphics);
    }

    private void paintOverlay(final Graphics graphics) {
        switch (GameWorld.currentCode) {
            default: {
                break;
            }
            case 4: {
                if (this.blinkTimer % 6 > 2 && this.menuMode == 0 && this.cursorY == 0) {
                    SpriteLayer.drawImage2(graphics, this.skipIcon, Screen.width / 2 - this.skipIcon.getWidth() / 2, 205);
                    break;
                }
                break;
            }
            case 2:
            case 3: {
                SpriteLayer.drawImage2(graphics, this.skipAltImage, Screen.width - this.skipAltImage.getWidth() - 1, Screen.height - this.skipAltImage.getHeight() - 1);
                break;
            }
            case 14: {
                if (this.blinkTimer % 6 > 2 && (this.dialogTimer > 48 || this.dialogTimer == 22)) {
                    SpriteLayer.drawImage2(graphics, this.skipIcon, 90 - this.skipIcon.getWidth() / 2, 150);
                    break;
                }
                break;
            }
            case 126: {
                if (this.dialogBox > 76) {
                    SpriteLayer.drawImage2(graphics, this.skipAltImage, Screen.width - this.skipAltImage.getWidth() - 1, Screen.height - this.skipAltImage.getHeight() - 1);
                    break;
                }
                break;
            }
        }
        ++this.blinkTimer;
    }

    private void setTouchState(final byte mode) {
        this.subMode = mode;
        this.cursorY = 0;
    }
}
