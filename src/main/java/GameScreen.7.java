import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    private Image cgMask = ImageLoader.load("cg_mask");
    public GameWorld engine;
    public TutorialGuide hud;
    public StageScript allies;
    public static AnimationSet[] frames;
    public ItemDropManager dialog;
    public HintBox dialog2;
    private String thanksText = "c\u00e1m \u01a1n ng\u00e0i th\u1ec3 nghi\u1ec7m , k\u00ednh xin mong \u0111\u1ee3i t\u1ee5c l\u00e0m . \n c\u00e1m \u01a1n";
    private ParticleSystem effectA;
    private ParticleSystem effectB;
    private ParticleSystem effectC;
    private int countdown;
    private int frameCount;
    private int effectBTimer;
    private boolean isFinished;
    private int bgOffset;
    private Image overlayImage;
    private Image bannerImage;
    private Image backdrop;
    public int[] cooldowns2 = new int[3];
    public int index;
    public Image background;
    private boolean active2;
    private int replayFrame;
    private int maxTurns;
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
    private static int manaWarnTimer;
    private static int cooldownWarnTimer;
    private Image digitsA;
    private Image manaDigits;
    private Image saveIcon;
    public int[] cursor;
    public boolean[] itemUnlocked = new boolean[4];
    public int[] slotLevels = new int[4];
    public int[] effectLevels = new int[4];
    private int[] cooldowns = new int[4];
    private int[] spiritCost = {600, 150, 200, 225};
    public Image slotBg;
    private Image slotLock;
    private int bossHp;
    private int bossHpTrail;
    private int bossTrailStep;
    private int missionCompleteTimer;
    public static int state;
    public static int pause;
    public static int frame;
    private Image DATA;
    private Image hitEffectB;
    private Image hitEffectC;
    private Image hitText;
    private Image iconSmall;
    private Image expBar;
    private Image nk;
    private Image danh;
    private Image brick;
    private Image loadingSprite;
    public boolean[] keyFlags = new boolean[5];
    public boolean[] keyFlags2 = new boolean[5];
    public byte key2 = -1;
    private Actor auxSprite;
    public Actor[] bgSprites;
    private Actor[] enemyUnits;
    public Actor audio;
    public Actor expOrb;
    public int level = 24;
    public int level2 = 24;
    public int scale = 18;
    public int scale2 = 18;
    private Actor gaugeBar1;
    private Actor gaugeBar2;
    public Actor activeUnit;
    private int animFrame;
    public static boolean bAdd;
    public static boolean running;

    public final void renderScene(Graphics graphics) {
        if (this.engine.isActive()) {
            SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
            if (this.active2) {
                switch (this.replayFrame % 4) {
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
                for (int i = 0; i < this.engine.npcs.length; ++i) {
                    if (this.engine.npcs[i].isVisible()
                            && GameWorld.toScreenX(this.engine.npcs[i].posX2 + this.engine.npcs[i].rightExtent) >= -30
                            && GameWorld.toScreenY(this.engine.npcs[i].posY2) >= -30
                            && GameWorld.toScreenX(this.engine.npcs[i].posX2 - this.engine.npcs[i].leftExtent) <= Screen.width + 30
                            && GameWorld.toScreenY(this.engine.npcs[i].posY2) - this.engine.npcs[i].height <= Screen.height + 30) {
                        switch (this.engine.npcs[i].kind) {
                            case 31:
                            case 77:
                            case 80:
                                if (!this.engine.npcs[i].aggressive) {
                                    break;
                                }
                                continue;
                            default:
                                break;
                        }
                        this.engine.spawnHitEffect(this.engine.effects.effectFrames[13], this.engine.npcs[i], (byte) 1, (byte) 100, (byte) 6, (byte) 4, (byte) 24);
                        GameWorld.playHitEffect(this.engine.effects.effectFrames[13], this.engine.npcs[i], (byte) 1, (byte) 6, (byte) 24);
                    }
                }
                if (this.engine.scene.pool != null) {
                    for (int i = 0; i < this.engine.scene.pool.length; ++i) {
                        if (this.engine.scene.pool[i].isVisible()
                                && GameWorld.toScreenX(this.engine.scene.pool[i].posX2) >= -30
                                && GameWorld.toScreenY(this.engine.scene.pool[i].posY2) >= -30
                                && GameWorld.toScreenX(this.engine.scene.pool[i].posX2) <= Screen.width + 30
                                && GameWorld.toScreenY(this.engine.scene.pool[i].posY2) - this.engine.effects.height <= Screen.height + 30) {
                            this.engine.spawnHitEffect(this.engine.effects.effectFrames[13], this.engine.scene.pool[i], (byte) 1, (byte) 100, (byte) 6, (byte) 4, (byte) 24);
                            GameWorld.playHitEffect(this.engine.effects.effectFrames[13], this.engine.scene.pool[i], (byte) 1, (byte) 6, (byte) 24);
                        }
                    }
                }
                if (this.engine.soldierCount > 0) {
                    for (int i = 0; i < this.engine.extras.length; ++i) {
                        if (this.engine.extras[i].isVisible()
                                && GameWorld.toScreenX(this.engine.extras[i].posX2) >= -30
                                && GameWorld.toScreenY(this.engine.extras[i].posY2) >= -30
                                && GameWorld.toScreenX(this.engine.extras[i].posX2) <= Screen.width + 30
                                && GameWorld.toScreenY(this.engine.extras[i].posY2) - this.engine.extras[i].height <= Screen.height + 30) {
                            switch (this.engine.extras[i].kind) {
                                case 41:
                                case 42:
                                    break;
                                default:
                                    this.engine.spawnHitEffect(this.engine.effects.effectFrames[13], this.engine.extras[i], (byte) 1, (byte) 100, (byte) 6, (byte) 4, (byte) 24);
                                    GameWorld.playHitEffect(this.engine.effects.effectFrames[13], this.engine.extras[i], (byte) 1, (byte) 6, (byte) 24);
                                    break;
                            }
                        }
                    }
                }
                if (this.replayFrame + 1 <= this.maxTurns) {
                    ++this.replayFrame;
                }
                else {
                    this.active2 = false;
                }
            }
        }
        else {
            GameWorld.map.paint(graphics);
            if (this.engine.enemyCount > 0) {
                for (int i = 0; i < this.engine.traps.length; ++i) {
                    this.engine.traps[i].updateFrame();
                    this.engine.traps[i].updateAll();
                    this.engine.traps[i].paint(graphics);
                }
            }
            if (this.engine.hasBoss) {
                this.engine.boss.updateFrame();
                this.engine.boss.updateAll();
                this.engine.boss.paint(graphics);
            }
        }
        if (this.engine.ropeCount > 0) {
            for (int i = 0; i < this.engine.objects.length; ++i) {
                this.engine.objects[i].paint(graphics);
            }
        }
        if (this.engine.trapCount > 0) {
            for (int i = 0; i < this.engine.enemies.length; ++i) {
                this.engine.enemies[i].paint(graphics);
            }
        }
        if (this.engine.soldierCount > 0) {
            for (int i = 0; i < this.engine.extras.length; ++i) {
                this.engine.extras[i].paint(graphics);
            }
        }
        SpriteLayer scene;
        if ((scene = this.engine.scene).count > 0) {
            for (int i = 0; i < scene.pool.length; ++i) {
                scene.pool[i].paint(graphics);
            }
        }
        for (int i = 0; i < this.engine.npcs.length; ++i) {
            this.engine.npcs[i].paint(graphics);
        }
        this.dialog.paint(graphics);
        this.engine.effects.paint(graphics);
        for (int i = 0; i < this.engine.projectiles.length; ++i) {
            if (this.engine.projectiles[i].isVisible()) {
                this.engine.projectiles[i].paint(graphics);
            }
        }
        for (int i = 0; i < this.engine.floatingItems.length; ++i) {
            if (this.engine.floatingItems[i].isVisible()) {
                this.engine.floatingItems[i].paint(graphics);
            }
        }
        for (int i = 0; i < this.bgSprites.length; ++i) {
            if (this.bgSprites[i].isVisible()) {
                this.bgSprites[i].paint(graphics);
            }
        }
        for (int i = 0; i < this.engine.entityStates.length; ++i) {
            if (this.engine.entityStates[i][0] > 0) {
                switch (this.engine.entityStates[i][4]) {
                    case 0:
                        switch (this.engine.entityStates[i][0]) {
                            case 1:
                                SpriteLayer.drawNumber(graphics, this.DATA, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.DATA.getWidth() / 10, this.DATA.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][2] += this.engine.entityStates[i][5];
                                continue;
                            case 2:
                                SpriteLayer.drawNumber(graphics, this.DATA, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.DATA.getWidth() / 10, this.DATA.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 2;
                                this.engine.entityStates[i][2] += this.engine.entityStates[i][5];
                                continue;
                            case 3:
                                SpriteLayer.drawNumber(graphics, this.DATA, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.DATA.getWidth() / 10, this.DATA.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 4;
                                this.engine.entityStates[i][2] += this.engine.entityStates[i][5];
                                continue;
                            case 4:
                                SpriteLayer.drawNumber(graphics, this.DATA, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.DATA.getWidth() / 10, this.DATA.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 6;
                                this.engine.entityStates[i][2] += this.engine.entityStates[i][5];
                                continue;
                            case 5:
                                SpriteLayer.drawNumber(graphics, this.DATA, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.DATA.getWidth() / 10, this.DATA.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 8;
                                this.engine.entityStates[i][2] += this.engine.entityStates[i][5];
                                continue;
                            default:
                                continue;
                        }
                    case 1:
                        switch (this.engine.entityStates[i][0]) {
                            case 1:
                                SpriteLayer.drawNumber(graphics, this.hitEffectC, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.hitEffectC.getWidth() / 10, this.hitEffectC.getHeight(), 0, false, 1);
                                break;
                            case 2:
                                SpriteLayer.drawNumber(graphics, this.hitEffectC, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.hitEffectC.getWidth() / 10, this.hitEffectC.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 2;
                                continue;
                            case 3:
                                SpriteLayer.drawNumber(graphics, this.iconSmall, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.iconSmall.getWidth() / 10, this.iconSmall.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 4;
                                continue;
                            case 4:
                                SpriteLayer.drawNumber(graphics, this.hitEffectC, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.hitEffectC.getWidth() / 10, this.hitEffectC.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 6;
                                continue;
                            case 5:
                                SpriteLayer.drawNumber(graphics, this.hitEffectB, this.engine.entityStates[i][1], GameWorld.toScreenX(this.engine.entityStates[i][2]), GameWorld.toScreenY(this.engine.entityStates[i][3]), this.hitEffectB.getWidth() / 10, this.hitEffectB.getHeight(), 0, false, 1);
                                this.engine.entityStates[i][0]--;
                                this.engine.entityStates[i][3] -= 8;
                                continue;
                            default:
                                continue;
                        }
                        break;
                    case 2:
                        if (this.engine.entityStates[i][0] < 7) {
                            this.engine.entityStates[i][0]--;
                            this.engine.entityStates[i][3] -= 2;
                            continue;
                        }
                        break;
                    default:
                        continue;
                }
                this.engine.entityStates[i][0]--;
            }
        }
        int n14 = 0;
        if (GameScreen.frame <= 0) {
            n14 = 0;
        }
        else if (GameScreen.frame < 2) {
            n14 = 0;
        }
        else if (GameScreen.frame < 3) {
            n14 = -4;
        }
        if (GameWorld.getAttackCount() > 0) {
            SpriteLayer.drawNumber(graphics, this.iconSmall, GameWorld.getAttackCount(), n14 + 205, 90 + this.hitText.getHeight() / 2 - 10, this.iconSmall.getWidth() / 10, this.iconSmall.getHeight(), 0, false, 2);
            SpriteLayer.drawImage2(graphics, this.hitText, n14 + 205, 90);
            if (!this.engine.isInputLocked() && !this.engine.isActive()) {
                --GameScreen.frame;
                --GameScreen.pause;
            }
            if (GameScreen.pause < 0) {
                GameScreen.state = 0;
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
            SpriteLayer.drawOutlinedText(graphics, "Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5", GameWorld.toScreenX(0), GameWorld.toScreenY(0) - (15 - this.missionCompleteTimer) * 5, color, 0, 17);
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
        this.allies.paintHighlights(graphics);
        this.allies.paint(graphics);
        if (GameScreen.manaWarnTimer > 0) {
            drawBevelFrame(graphics, Screen.width / 2 - Screen.font.stringWidth("Ch\u00e2n kh\u00ed ch\u01b0a \u0111\u1ee7") / 2 - 10, Screen.height / 2 - Screen.lineHeight / 2 - 10, Screen.font.stringWidth("Ch\u00e2n kh\u00ed ch\u01b0a \u0111\u1ee7") + 20, Screen.lineHeight + 20, true, 16314584);
            SpriteLayer.drawText(graphics, "Ch\u00e2n kh\u00ed ch\u01b0a \u0111\u1ee7", Screen.width / 2, Screen.height / 2 - Screen.lineHeight / 2, 0, 17);
            if (!this.engine.isInputLocked()) {
                --GameScreen.manaWarnTimer;
            }
        }
        if (GameScreen.cooldownWarnTimer > 0) {
            drawBevelFrame(graphics, Screen.width / 2 - Screen.font.stringWidth("K\u1ef9 n\u0103ng \u0111ang h\u1ed3i") / 2 - 10, Screen.height / 2 - Screen.lineHeight / 2 - 10, Screen.font.stringWidth("K\u1ef9 n\u0103ng \u0111ang h\u1ed3i") + 20, Screen.lineHeight + 20, true, 16314584);
            SpriteLayer.drawText(graphics, "K\u1ef9 n\u0103ng \u0111ang h\u1ed3i.", Screen.width / 2, Screen.height / 2 - Screen.lineHeight / 2, 0, 17);
            if (!this.engine.isInputLocked()) {
                --GameScreen.cooldownWarnTimer;
            }
        }
        if (!this.allies.isRunning()) {
            SpriteLayer.drawImageClipped(graphics, this.brick, 3, 3, this.engine.getLevel() * 42 - 42, 0, 42, 41);
            SpriteLayer.drawImageClipped(graphics, this.expBar, 0, 0, 0, 0, 55, 57);
            SpriteLayer.fillRect(graphics, 55, 7, 69, 24, 5197647);
            SpriteLayer.fillRect(graphics, 55, 8, 69, 22, 0);
            SpriteLayer.drawImageClipped(graphics, this.expBar, 124, 7, 68, 0, 30, 21);
            SpriteLayer.drawImageClipped(graphics, this.expBar, 50 + this.level, 10, 74, 23, 5, 5);
            SpriteLayer.fillRect(graphics, 50, 10, this.level, 1, 0);
            SpriteLayer.fillRect(graphics, 50, 11, this.level, 3, 6029312);
            SpriteLayer.fillRect(graphics, 50, 14, this.level, 1, 0);
            SpriteLayer.drawImageClipped(graphics, this.expBar, 50 + this.scale, 17, 74, 29, 5, 5);
            SpriteLayer.fillRect(graphics, 50, 17, this.scale, 1, 0);
            SpriteLayer.fillRect(graphics, 50, 18, this.scale, 3, 100);
            SpriteLayer.fillRect(graphics, 50, 21, this.scale, 1, 0);
            SpriteLayer.drawImageClipped(graphics, this.expBar, 106, 24, 87, 23, 3, 3);
            SpriteLayer.fillRect(graphics, 52, 24, 54, 1, 140800);
            SpriteLayer.fillRect(graphics, 52, 25, 54, 1, 2318080);
            SpriteLayer.fillRect(graphics, 52, 26, 54, 1, 140800);
            if (this.engine.getHeroHp() > 0) {
                SpriteLayer.drawImageClipped(graphics, this.expBar, 47, 10, 57, 23, 3, 5);
                SpriteLayer.fillRect(graphics, 50, 10, this.level * this.engine.getHeroHp() / this.engine.getHeroMaxHp(), 1, 6029312);
                SpriteLayer.fillRect(graphics, 50, 11, this.level * this.engine.getHeroHp() / this.engine.getHeroMaxHp(), 3, 12060682);
                SpriteLayer.fillRect(graphics, 50, 14, this.level * this.engine.getHeroHp() / this.engine.getHeroMaxHp(), 1, 6029312);
                SpriteLayer.drawImageClipped(graphics, this.expBar, 50 + this.level * this.engine.getHeroHp() / this.engine.getHeroMaxHp(), 10, 63, 23, 5, 5);
            }
            SpriteLayer.drawImageClipped(graphics, this.digitsA, 106, 10, 40, 0, 4, 5);
            SpriteLayer.drawNumber(graphics, this.digitsA, this.engine.getHeroMaxHp(), 111, 10, 4, 5, 0, false, 0);
            SpriteLayer.drawNumber(graphics, this.digitsA, this.engine.getHeroHp(), 106, 10, 4, 5, 0, false, 2);
            if (this.engine.getHeroMana() > 0) {
                SpriteLayer.drawImageClipped(graphics, this.expBar, 47, 17, 57, 29, 3, 5);
                SpriteLayer.fillRect(graphics, 50, 17, this.scale * this.engine.getHeroMana() / this.engine.getHeroMaxMana(), 1, 100);
                SpriteLayer.fillRect(graphics, 50, 18, this.scale * this.engine.getHeroMana() / this.engine.getHeroMaxMana(), 3, 530616);
                SpriteLayer.fillRect(graphics, 50, 21, this.scale * this.engine.getHeroMana() / this.engine.getHeroMaxMana(), 1, 100);
                SpriteLayer.drawImageClipped(graphics, this.expBar, 50 + this.scale * this.engine.getHeroMana() / this.engine.getHeroMaxMana(), 17, 63, 29, 5, 5);
            }
            SpriteLayer.drawImageClipped(graphics, this.manaDigits, 98, 17, 40, 0, 4, 5);
            SpriteLayer.drawNumber(graphics, this.manaDigits, this.engine.getHeroMaxMana(), 103, 17, 4, 5, 0, false, 0);
            SpriteLayer.drawNumber(graphics, this.manaDigits, this.engine.getHeroMana(), 98, 17, 4, 5, 0, false, 2);
            if (this.engine.getProgress() > 0 && this.engine.getLevelCap() != 0) {
                SpriteLayer.drawImageClipped(graphics, this.expBar, 52 + 54 * this.engine.getProgress() / this.engine.getLevelCap(), 24, 83, 23, 3, 3);
                if (this.engine.getLevel() < 3) {
                    SpriteLayer.fillRect(graphics, 52, 24, 54 * this.engine.getProgress() / this.engine.getLevelCap(), 1, 5475849);
                    SpriteLayer.fillRect(graphics, 52, 25, 54 * this.engine.getProgress() / this.engine.getLevelCap(), 1, 9156616);
                    SpriteLayer.fillRect(graphics, 52, 26, 54 * this.engine.getProgress() / this.engine.getLevelCap(), 1, 5475849);
                }
                else {
                    SpriteLayer.fillRect(graphics, 52, 24, 54, 1, 5475849);
                    SpriteLayer.fillRect(graphics, 52, 25, 54, 1, 9156616);
                    SpriteLayer.fillRect(graphics, 52, 26, 54, 1, 5475849);
                }
            }
            int i = 0;
            while (i < this.engine.getKills()) {
                SpriteLayer.drawImage2(graphics, this.nk, 48 + i * 7, 1);
                ++i;
            }
            if (this.key2 >= 0) {
                this.dialog.drawItem(graphics, this.key2, 37, 39);
            }
            int n15 = 0;
            for (int j = 0; j < this.keyFlags.length; ++j) {
                if (this.keyFlags[j]) {
                    SpriteLayer.drawImageClipped(graphics, this.loadingSprite, 57 + n15 * 20, 32, j << 4, 0, 16, 16);
                    if (!this.keyFlags2[j]) {
                        for (int k = 0; k < this.enemyUnits.length; ++k) {
                            if (!this.enemyUnits[k].isVisible()) {
                                this.enemyUnits[k].posX2 = 57 + n15 * 20 + 8;
                                this.enemyUnits[k].posY2 = 40;
                                this.enemyUnits[k].state = 0;
                                this.enemyUnits[k].frameIndex2 = 0;
                                this.enemyUnits[k].frameTick = 0;
                                this.enemyUnits[k].moveAction(3);
                                this.enemyUnits[k].setVisible(true);
                            }
                        }
                        this.keyFlags2[j] = true;
                    }
                    int l = 0;
                    while (l < this.enemyUnits.length) {
                        if (this.enemyUnits[l].isVisible()) {
                            this.enemyUnits[l].paint(graphics);
                            this.enemyUnits[l].updateAll();
                            this.enemyUnits[l].updateFrame();
                        }
                        ++l;
                    }
                    ++n15;
                }
            }
            this.dialog.tickTimers();
            if (this.auxSprite.isVisible()) {
                this.auxSprite.paint(graphics);
                this.auxSprite.updateAll();
                this.auxSprite.updateFrame();
            }
            if (this.audio.isVisible()) {
                this.audio.paint(graphics);
                this.audio.updateAll();
                this.audio.updateFrame();
            }
            if (this.expOrb.isVisible()) {
                this.expOrb.paint(graphics);
                this.expOrb.updateAll();
                this.expOrb.updateFrame();
            }
            if (this.level2 >= this.level) {
                if (this.level + 1 < this.level2) {
                    this.gaugeBar1.posX2 = 50 + (++this.level);
                    this.gaugeBar1.posY2 = 13;
                    this.gaugeBar1.syncPosition();
                }
                else {
                    this.level = this.level2;
                    this.gaugeBar1.setVisible(false);
                }
            }
            if (this.scale2 >= this.scale) {
                if (this.scale + 1 <= this.scale2) {
                    this.gaugeBar2.posX2 = 50 + (++this.scale);
                    this.gaugeBar2.posY2 = 20;
                    this.gaugeBar2.syncPosition();
                }
                else {
                    this.scale = this.scale2;
                    this.gaugeBar2.setVisible(false);
                }
            }
            this.gaugeBar1.updateAll();
            this.gaugeBar1.paintEffect(graphics);
            this.gaugeBar1.syncPosition();
            this.gaugeBar2.updateAll();
            this.gaugeBar2.paintEffect(graphics);
            this.gaugeBar2.syncPosition();
            switch (GameWorld.stage) {
                default: {
                    break;
                }
                case 12:
                case 18:
                case 24:
                case 28: {
                    for (int j = 0; j < this.engine.npcCount; ++j) {
                        switch (this.engine.npcs[j].kind) {
                            default: {
                                continue;
                            }
                            case 31:
                            case 77:
                            case 80: {
                                if (this.engine.npcs[j].aggressive || this.engine.npcs[j].health <= 0) {
                                    continue;
                                }
                                SpriteLayer.fillRect(graphics, 29, 59, Screen.width - 58, 6, 0);
                                SpriteLayer.fillRect(graphics, 30, 60, Screen.width - 60, 4, 16711680);
                                this.bossHp = this.engine.npcs[j].health;
                                if (this.bossHpTrail > this.bossHp) {
                                    this.bossHpTrail -= this.bossTrailStep;
                                    this.bossTrailStep <<= 1;
                                }
                                else {
                                    this.bossHpTrail = this.bossHp;
                                    this.bossTrailStep = 1;
                                }
                                SpriteLayer.fillRect(graphics, 30, 60, (Screen.width - 60) * this.bossHpTrail / this.engine.npcs[j].maxHealth, 4, 16711935);
                                SpriteLayer.fillRect(graphics, 30, 60, (Screen.width - 60) * this.engine.npcs[j].health / this.engine.npcs[j].maxHealth, 4, 65280);
                                continue;
                            }
                        }
                    }
                    break;
                }
            }
            final int n16 = Screen.height - 65;
            SpriteLayer.drawImageClipped(graphics, this.expBar, 0, n16, 0, 58, 68, 65);
            for (int l = 0; l < 15; ++l) {
                SpriteLayer.drawImageClipped(graphics, this.expBar, 68 + l * 17, n16 + 57, 70, 114, 17, 8);
            }
            if (this.effectLevels[0] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.danh, 4, n16 + 17, 0, 0, 13, 13 * (this.spiritCost[0] - this.cooldowns[0]) / this.spiritCost[0]);
            }
            if (this.effectLevels[1] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.danh, 20, n16 + 17, 13, 0, 13, 13 * (this.spiritCost[1] - this.cooldowns[1]) / this.spiritCost[1]);
            }
            if (this.effectLevels[2] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.danh, 11, n16 + 34, 26, 0, 13, 13 * (this.spiritCost[2] - this.cooldowns[2]) / this.spiritCost[2]);
            }
            if (this.effectLevels[3] > 0) {
                SpriteLayer.drawImageClipped(graphics, this.danh, 28, n16 + 34, 39, 0, 13, 13 * (this.spiritCost[3] - this.cooldowns[3]) / this.spiritCost[3]);
            }
            SpriteLayer.fillRect(graphics, 47, 235, 258, 3, 4259885);
            SpriteLayer.fillRect(graphics, 47, 235, 258 * this.engine.getSpirit() / this.engine.getMaxSpirit(), 3, 8978545);
            SpriteLayer.drawImageClipped(graphics, this.saveIcon, 284, n16 + 59, 40, 0, 4, 5);
            SpriteLayer.drawNumber(graphics, this.saveIcon, this.engine.getMaxSpirit(), 289, n16 + 59, 4, 5, 0, false, 0);
            SpriteLayer.drawNumber(graphics, this.saveIcon, this.engine.getSpirit(), 284, n16 + 59, 4, 5, 0, false, 2);
            if (this.activeUnit.isVisible()) {
                this.activeUnit.paint(graphics);
                this.activeUnit.updateAll();
                this.activeUnit.updateFrame();
            }
            SpriteLayer.drawImageClipped(graphics, this.slotLock, 0, Screen.height - 14, 0, 0, 14, 14);
            SpriteLayer.drawImageClipped(graphics, this.slotLock, Screen.width - 14, Screen.height - 14, 14, 0, 14, 14);
        }
        if (this.engine.levelUpShown) {
            if (this.engine.levelUpTimer % 3 != 2) {
                SpriteLayer.drawOutlinedText(graphics, "T\u0103ng c\u1ea5p kinh m\u1ea1ch", Screen.width, Screen.height - Screen.lineHeight - 30, 16711680, 16777215, 24);
            }
            if (this.engine.levelUpTimer + 1 < 100) {
                ++this.engine.levelUpTimer;
            }
            else {
                this.engine.levelUpShown = false;
                this.engine.levelUpTimer = 0;
            }
        }
        // Chỉ vẽ thông báo còn hiệu lực đầu tiên; gặp nó thì dừng cả khối này.
        messages: {
            for (int j = 0; j < this.lineDirty.length; ++j) {
                for (int n17 = 0; n17 < this.lineDirty[j].length; ++n17) {
                    if (this.lineColors[j][n17] > 0) {
                        --this.lineColors[j][n17];
                        if (this.lineColors[j][n17] > 2) {
                            graphics.setClip(227, 3, 90, 40 + Screen.lineHeight);
                            for (int k = 0; k < ImageLoader.wrapText(this.textLines[j][n17], Screen.font, 90).length; ++k) {
                                if (this.lineColors[j][n17] >= 12) {
                                    SpriteLayer.drawText(graphics, ImageLoader.wrapText(this.textLines[j][n17], Screen.font, 90)[k], Screen.width - 3 - 90, 3 + k * Screen.lineHeight + (this.lineColors[j][n17] - 12) * 3, 16777215, 0);
                                }
                                else {
                                    SpriteLayer.drawText(graphics, ImageLoader.wrapText(this.textLines[j][n17], Screen.font, 90)[k], Screen.width - 3 - 90, 3 + k * Screen.lineHeight, 16777215, 0);
                                }
                            }
                            graphics.setClip(0, 0, Screen.width, Screen.height);
                        }
                        break messages;
                    }
                    switch (this.lineKinds[j][n17]) {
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
                    this.textLines[j][n17] = "";
                    this.lineKinds[j][n17] = -1;
                }
                for (int k = 0; k < this.lineDirty[j].length; ++k) {
                    this.lineDirty[j][k] = false;
                }
            }
            if (this.isExiting) {
                ++this.mapHeight;
                if (this.mapHeight > 10) {
                    this.addMessage((byte) -1, 1, new StringBuffer("Linh h\u1ed3n ").append(this.accumulated).append(".").toString());
                    this.isExiting = false;
                    this.accumulated = 0;
                    this.mapHeight = 0;
                }
            }
        }
        drawFade(graphics);
        this.updateEntities();
        this.engine.updateCamera();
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

}
