import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    public GameWorld engine;
    public TutorialGuide hud;
    public static SpriteLoader[] frames;
    public ItemDropManager dialog;
    public HintBox dialog2;

    private Image bgTop;
    private Image bgImage;
    private int coverIndex = 0;
    private int cursorY;
    private byte menuMode = 0;
    private byte subMode = 0;
    private Image buttonImageA;
    private Image bottomBanner;
    private ParticleSystem effectA;
    private ParticleSystem effectB;
    private ParticleSystem effectC;
    private int countdown;
    private int effectBTimer;
    private Image barIcon;
    private Image bannerImage;
    private Image backdrop;
    private byte maxSlots = 7;
    private Image coverCmdImage;
    private Image arrowImage;
    private byte[] slotStates = new byte[maxSlots];
    private int frameCounter;
    private Image coverFireImage;
    public int[] cooldowns2 = new int[3];
    private Image coverMainImage;
    private ScrollText helpPager;
    private ScrollText aboutText;
    private Image coverBackImage;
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
    private Image bigDigitSheet;
    private Image scoreEffect;
    public Image background;
    private Image iconBackground;
    private int selectedRow;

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
                switch (this.subMode) {
                    case 0: {
                        this.drawBackground(graphics);
                        this.drawAnimatedSprite(graphics, 126, 0);
                        break;
                    }
                    case 1: {
                        switch (this.cursorY) {
                            case 0:
                            case 1: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 126, 0);
                                break;
                            }
                            case 2: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 114, 0);
                                break;
                            }
                            case 3: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 102, 0);
                                this.drawIndicator(graphics, 3);
                                break;
                            }
                            case 4: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 90, 0);
                                this.drawIndicator(graphics, 3);
                                break;
                            }
                            case 5: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 78, 0);
                                this.drawIndicator(graphics, 2);
                                break;
                            }
                            case 6: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 66, 0);
                                this.drawIndicator(graphics, 2);
                                break;
                            }
                            case 7: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 54, 0);
                                this.drawIndicator(graphics, 1);
                                break;
                            }
                            case 8: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 42, 0);
                                this.drawIndicator(graphics, 1);
                                break;
                            }
                            case 9: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 30, 0);
                                this.drawIndicator(graphics, 0);
                                break;
                            }
                            case 10: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 18, 0);
                                this.drawIndicator(graphics, 0);
                                break;
                            }
                        }
                        if (this.cursorY + 1 <= 10) {
                            ++this.cursorY;
                        } else {
                            this.menuMode = this.subMode;
                        }
                    }
                }
                break;
            }
            case 1: {
                switch (this.subMode) {
                    case 1: {
                        this.drawBackground(graphics);
                        this.drawAnimatedSprite(graphics, 18, 0);
                        this.drawIndicator(graphics, 0);

                        // slide the selected slot out and the others back in
                        int j = 0;
                        while (j < this.maxSlots) {
                            if (j == this.coverIndex) {
                                if (this.slotStates[j] < 75) {
                                    if (this.slotStates[j] + 20 <= 75) {
                                        byte[] states = this.slotStates;
                                        int slot = j;
                                        states[slot] = (byte) (states[slot] + 20);
                                    } else {
                                        this.slotStates[j] = 75;
                                    }
                                }
                            } else if (this.slotStates[j] > 0) {
                                if (this.slotStates[j] - 20 >= 0) {
                                    byte[] states = this.slotStates;
                                    int slot = j;
                                    states[slot] = (byte) (states[slot] - 20);
                                } else {
                                    this.slotStates[j] = 0;
                                }
                            }
                            j++;
                        }

                        this.drawBars(graphics, 220, 15);
                        break;
                    }
                    case 2: {
                        int k = 1;
                        int l = 0;
                        while (l < this.maxSlots) {
                            if (this.slotStates[l] > 0) {
                                k = 0;
                                if (this.slotStates[l] - 30 >= 0) {
                                    byte[] states = this.slotStates;
                                    int slot = l;
                                    states[slot] = (byte) (states[slot] - 30);
                                } else {
                                    this.slotStates[l] = 0;
                                }
                            }
                            l++;
                        }

                        switch (this.cursorY) {
                            case 0:
                            case 1: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 18, 0);
                                this.drawBars(graphics, 220, 15);
                                this.drawIndicator(graphics, 0);
                                break;
                            }
                            case 2: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 30, 0);
                                this.drawIndicator(graphics, 0);
                                break;
                            }
                            case 3: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 42, 0);
                                this.drawIndicator(graphics, 1);
                                break;
                            }
                            case 4: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 54, 0);
                                this.drawIndicator(graphics, 1);
                                break;
                            }
                            case 5: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 66, 0);
                                this.drawIndicator(graphics, 2);
                                break;
                            }
                            case 6: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 78, 0);
                                this.drawIndicator(graphics, 2);
                                break;
                            }
                            case 7: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 90, 0);
                                this.drawIndicator(graphics, 3);
                                break;
                            }
                            case 8: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 102, 0);
                                this.drawIndicator(graphics, 3);
                                break;
                            }
                            case 9: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 114, 0);
                                break;
                            }
                            case 10: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 126, 0);
                                break;
                            }
                        }
                        if (k != 0) {
                            if (this.cursorY + 1 <= 10) {
                                ++this.cursorY;
                            } else {
                                this.menuMode = this.subMode;
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                switch (this.subMode) {
                    case 1: {
                        switch (this.cursorY) {
                            case 0:
                            case 1: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 126, 0);
                                break;
                            }
                            case 2: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 114, 0);
                                break;
                            }
                            case 3: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 102, 0);
                                this.drawIndicator(graphics, 3);
                                break;
                            }
                            case 4: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 90, 0);
                                this.drawIndicator(graphics, 3);
                                break;
                            }
                            case 5: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 78, 0);
                                this.drawIndicator(graphics, 2);
                                break;
                            }
                            case 6: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 66, 0);
                                this.drawIndicator(graphics, 2);
                                break;
                            }
                            case 7: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 54, 0);
                                this.drawIndicator(graphics, 1);
                                break;
                            }
                            case 8: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 42, 0);
                                this.drawIndicator(graphics, 1);
                                break;
                            }
                            case 9: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 30, 0);
                                this.drawIndicator(graphics, 0);
                                break;
                            }
                            case 10: {
                                this.drawBackground(graphics);
                                this.drawAnimatedSprite(graphics, 18, 0);
                                this.drawIndicator(graphics, 0);
                                break;
                            }
                        }
                        if (this.cursorY + 1 <= 10) {
                            ++this.cursorY;
                        } else {
                            this.menuMode = this.subMode;
                        }
                        break;
                    }
                    case 2: {
                        this.drawBackground(graphics);
                        this.drawAnimatedSprite(graphics, 126, 0);
                        switch (this.coverIndex) {
                            case 2: {
                                SpriteLayer.drawImageClipped(graphics, this.coverMainImage, 10, 50, 0, 0, 39, 13);
                                SpriteLayer.drawOutlinedText(graphics, "1." + this.cooldowns2[0], 24, 117, 16316640, 2691585, 0);
                                SpriteLayer.drawOutlinedText(graphics, "2." + this.cooldowns2[1], 24, 117 + (Screen.lineHeight << 1), 16316640, 2691585, 0);
                                SpriteLayer.drawOutlinedText(graphics, "3." + this.cooldowns2[2], 24, 117 + (Screen.lineHeight << 2), 16316640, 2691585, 0);
                                break;
                            }
                            case 3: {
                                SpriteLayer.drawImageClipped(graphics, this.coverMainImage, 10, 50, 0, 13, 39, 13);
                                String s = "\u00c2m nh\u1ea1c ";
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
                                SpriteLayer.drawOutlinedText(graphics, "<" + (this.helpPager.getScrollPos() + 1) + "/" + this.helpPager.getPageCount() + ">", 83, 200, 16316640, 2691585, 17);
                                break;
                            }
                            case 5: {
                                SpriteLayer.drawImageClipped(graphics, this.coverMainImage, 10, 50, 0, 39, 39, 13);
                                this.aboutText.paint(graphics);
                                if (this.aboutText.getPageCount() > 1) {
                                    SpriteLayer.drawOutlinedText(graphics, "<" + (this.aboutText.getScrollPos() + 1) + "/" + this.aboutText.getPageCount() + ">", 83, 200, 16316640, 2691585, 17);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        this.effectC.render(graphics);
        this.effectB.render(graphics);
        this.effectA.render(graphics);
        SpriteLayer.drawImage2(graphics, this.buttonImageA, 0, 0);
        SpriteLayer.drawImage2(graphics, this.bottomBanner, 0, Screen.height - this.bottomBanner.getHeight());
        if (this.menuMode == 2 && this.subMode == 2) {
            SpriteLayer.drawImage2(graphics, this.coverBackImage, Screen.width - this.coverBackImage.getWidth(), Screen.height - this.coverBackImage.getHeight());
        }

        this.paintOverlay(graphics);
    }

    private void drawIndicator(Graphics g, int idx) {
        SpriteLayer.drawImageClipped(g, this.barIcon, 5, 5, idx * this.barIcon.getWidth() / 4, 0,
                this.barIcon.getWidth() / 4, this.barIcon.getHeight());
    }

    private void drawAnimatedSprite(Graphics graphics, int xx, int yy) {
        final int x = xx + 10;
        SpriteLayer.drawImage2(graphics, this.bannerImage, x, 0);
        // four-frame fire animation, 64 pixels per frame
        SpriteLayer.drawImageClipped(graphics, this.coverFireImage, x + 214 - 32, 92 - 118,
                (this.frameCounter % 4 << 6), 0, 64, 144);
        this.frameCounter++;
    }

    private void drawBackground(Graphics g) {
        SpriteLayer.drawImage2(g, this.backdrop, 0, 0);
    }

    private void drawBars(Graphics g, int x, int y) {
        for (int i = 0; i < this.maxSlots; i++) {
            SpriteLayer.drawImageClipped(g, this.coverCmdImage, 300 - this.slotStates[i], 15 + i * (this.coverCmdImage.getHeight() / this.maxSlots), 0, i * (this.coverCmdImage.getHeight() / this.maxSlots),
                    this.coverCmdImage.getWidth(), this.coverCmdImage.getHeight() / this.maxSlots);
            if (this.coverIndex == i) {
                SpriteLayer.drawImage2(g, this.arrowImage, 300 - this.slotStates[i] + 2, 15 + i * (this.coverCmdImage.getHeight() / this.maxSlots) + 2);
            }
        }
    }

    public final void computeRank() {
        int xx = 100 * this.engine.lastKills + 5 * this.engine.lastRings;
        xx += 500 * (100 * this.bonus2 / this.index) / 100;
        if (this.engine.lastTimer <= 600) {
            xx += 500;
        } else if (this.engine.lastTimer <= 1200) {
            xx += 400;
        } else if (this.engine.lastTimer <= 1800) {
            xx += 300;
        } else if (this.engine.lastTimer <= 2400) {
            xx += 200;
        } else {
            xx += 100;
        }
        switch (this.engine.lastHostages) {
            case 0:
                xx += 500;
                break;
            case 1:
                xx += 400;
                break;
            case 2:
                xx += 300;
                break;
            case 3:
                xx += 200;
                break;
            case 4:
                xx += 100;
                break;
        }
        this.characterX = xx;

        if (this.characterX < 500) {
            this.characterSheet = ImageLoader.load("score_rank_chukui");
        } else if (this.characterX < 1000) {
            this.characterSheet = ImageLoader.load("score_rank_yuanying");
        } else if (this.characterX < 1500) {
            this.characterSheet = ImageLoader.load("score_rank_dujie");
        } else if (this.characterX < 2000) {
            this.characterSheet = ImageLoader.load("score_rank_dacheng");
        } else if (this.characterX >= 2000) {
            this.characterSheet = ImageLoader.load("score_rank_tianyi");
        }
        this.setCPaintState2((byte) 14);
    }

    private void drawScoreIcons(Graphics gg, int mode) {
        switch (mode) {
            case 0: {
                for (int x = 0; x < this.engine.lastKills; ++x) {
                    SpriteLayer.drawImage2(gg, coinImage, 105 - this.engine.lastKills * 14 / 2 + x * 14, 60 - coinImage.getHeight() / 2);
                }
                break;
            }
            case 1: {
                SpriteLayer.drawNumber(gg, digitSheet, (int) (this.engine.lastKills * 100), 105, 51, 14, 18, 0, false, 1);
                switch (this.comboCount) {
                    case 0: {
                        this.drawFrameStrip(gg, 105, 145, 0);
                        break;
                    }
                    case 1: {
                        this.drawFrameStrip(gg, 105, 145, 1);
                        break;
                    }
                    case 2: {
                        this.drawFrameStrip(gg, 105 - 33, 145, 2);
                        break;
                    }
                }
                if (this.comboCount + 1 < 4) {
                    ++this.comboCount;
                }
                break;
            }
        }
    }

    private void drawRoundScore(Graphics g, int mode) {
        switch (mode) {
            case 0: {
                switch (this.coinCount) {
                    case 0: {
                        SpriteLayer.drawNumber(g, bigDigitSheet, (int) (this.engine.lastRings), 105, 23, 30, 36, 0, false, 1);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawNumber(g, digitSheet, (int) (this.engine.lastRings), 105, 32, 14, 18, 0, false, 1);
                        break;
                    }
                }
                if (this.coinCount + 1 < 2) {
                    ++this.coinCount;
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                SpriteLayer.drawNumber(g, digitSheet, (int) (this.engine.lastRings * 5), 105, 32, 14, 18, 0, false, 1);
                switch (this.coinCount) {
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
                if (this.coinCount + 1 < 4) {
                    ++this.coinCount;
                }
                break;
            }
        }
    }

    private void drawTimeScore(Graphics g, int mode) {
        switch (mode) {
            case 0: {
                switch (this.bonus) {
                    case 0: {
                        SpriteLayer.drawNumber(g, bigDigitSheet, (int) (100 * this.bonus2 / this.index), 105, 82, 30, 36, 0, false, 1);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawNumber(g, digitSheet, (int) (100 * this.bonus2 / this.index), 105, 91, 14, 18, 0, false, 1);
                        SpriteLayer.drawImageClipped(g, digitSheet, 105 + String.valueOf(100 * this.bonus2 / this.index).length() * 14 / 2 + 1, 91, 140, 0, 14, 18);
                        break;
                    }
                }
                if (this.bonus + 1 < 2) {
                    ++this.bonus;
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                SpriteLayer.drawNumber(g, digitSheet, (int) (500 * (100 * this.bonus2 / this.index) / 100), 105, 91, 14, 18, 0, false, 1);
                switch (this.bonus) {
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
                if (this.bonus + 1 < 4) {
                    ++this.bonus;
                }
                break;
            }
        }
    }

    private void drawCollectedScore(Graphics g, int mode) {
        int xx;
        switch (mode) {
            case 0: {
                switch (this.healthValue) {
                    case 0: {
                        SpriteLayer.drawNumber(g, bigDigitSheet, (int) 0, 105, 63, 30, 36, 0, false, 1);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawNumber(g, digitSheet, (int) 0, 105, 72, 14, 18, 0, false, 1);
                        break;
                    }
                }
                if (this.healthValue + 1 < 2) {
                    ++this.healthValue;
                }
                break;
            }
            case 1: {
                xx = 0;
                switch (this.engine.lastHostages) {
                    case 0:
                        xx += 500;
                        break;
                    case 1:
                        xx += 400;
                        break;
                    case 2:
                        xx += 300;
                        break;
                    case 3:
                        xx += 200;
                        break;
                    case 4:
                        xx += 100;
                        break;
                }
                SpriteLayer.drawNumber(g, digitSheet, (int) (xx), 105, 72, 14, 18, 0, false, 1);
                switch (this.healthValue) {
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
                if (this.healthValue + 1 < 4) {
                    ++this.healthValue;
                }

                break;
            }
        }
    }

    private void drawTimeRow(Graphics g, int mode) {
        switch (mode) {
            case 0: {
                switch (this.leftOffset) {
                    case 0:

                        SpriteLayer.drawNumber(g, bigDigitSheet, (int) (this.engine.lastTimer / 10 / 60), 76 - String.valueOf(this.engine.timer / 60 / 60).length() * 14 / 2, -1, 30, 36, 0, false, 1);
                        SpriteLayer.drawNumber(g, bigDigitSheet, (int) (this.engine.lastTimer / 10 % 60), 112, -1, 30, 36, 0, false, 1);
                        break;
                    case 1:

                        SpriteLayer.drawNumber(g, digitSheet, (int) (this.engine.lastTimer / 10 / 60), 76, 8, 14, 18, 0, false, 2);

                        SpriteLayer.drawNumber(g, digitSheet, (int) (this.engine.lastTimer / 10 % 60), 112, 8, 14, 18, 0, false, 1);
                        break;
                }
                SpriteLayer.drawOutlinedText(g, " ph\u00fat ", 88, 17 - Screen.lineHeight / 2, 16777215, 4483071, 17);
                SpriteLayer.drawOutlinedText(g, " gi\u00e2y ", 142, 17 - Screen.lineHeight / 2, 16777215, 4483071, 17);

                if (this.leftOffset + 1 < 2) {
                    ++this.leftOffset;
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                int xx = 0;
                if (this.engine.lastTimer <= 600) {
                    xx += 500;
                } else if (this.engine.lastTimer <= 1200) {
                    xx += 400;
                } else if (this.engine.lastTimer <= 1800) {
                    xx += 300;
                } else if (this.engine.lastTimer <= 2400) {
                    xx += 200;
                } else {
                    xx += 100;
                }

                SpriteLayer.drawNumber(g, digitSheet, (int) (xx), 105, 8, 14, 18, 0, false, 1);
                switch (this.leftOffset) {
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
                if (this.leftOffset + 1 < 4) {
                    ++this.leftOffset;
                }
                break;
            }
        }
    }

    private void drawFrameStrip(Graphics g, int x, int y, int collected) {
        SpriteLayer.drawImageClipped(g, this.scoreEffect, x - 8 * 36 / 2, y - 36 / 2, 0, collected * 74 / 2, 16 * 36 / 2, 74 / 2);
    }

    private void drawPanel(Graphics g) {
        this.drawBorderBox(g, 110, 56, 89, 123);
        for (int i = 0; i < 6; i++) {
            SpriteLayer.drawImageClipped(g, this.iconBackground, 132, i * 17 + 110 - 46 + 7, 0, 0 + i * 22 / 2, 94 / 2, 22 / 2);
        }
        SpriteLayer.drawImageClippedFlipped(g, this.corner, 110 + 10, 56 + 53 + this.selectedRow * 17 - 46 + 7, 3, 15, 10, 12, (byte) 3);
    }

    public final void drawBorderBox(Graphics g, int x, int y, int width, int height) {
        SpriteLayer.fillRect(g, x, y + 1, width, height - 2, 5381901);
        SpriteLayer.fillRect(g, x + 1, y, width - 2, height, 5381901);
        SpriteLayer.fillRect(g, x + 1, y + 1, width - 2, height - 2, 16762368);
        SpriteLayer.fillRect(g, x + 2, y + 2, width - 4, height - 4, 5381901);
        SpriteLayer.fillRect(g, x + 3, y + 3, width - 6, height - 6, 16446145);
        SpriteLayer.drawImageClipped(g, this.background, x, y, 0, 0, 10, 10);
        SpriteLayer.drawImageClipped(g, this.background, x, y + height - 10, 0, 10, 10, 10);
        SpriteLayer.drawImageClippedFlipped(g, this.background, x + width - 10, y, 0, 0, 10, 10, (byte) 4);
        SpriteLayer.drawImageClippedFlipped(g, this.background, x + width - 10, y + height - 10, 0, 10, 10, 10, (byte) 4);
    }

    private boolean active;
    private int replayFrame;

    public final void reset() {
        this.active = true;
        this.replayFrame = 0;
        this.maxTurns = 30;
    }

    public final boolean isActive() {
        return this.active;
    }

    private boolean musicOn = false;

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

    public final void addMessage(final byte kind, int index, String line) {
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
                this.isExiting = true;
                break;
            default:
                break;
        }
    }

    private void storeMessage(byte kind, int index, String line) {
        // put the message into the first free slot of the row
        for (int i = 0; i < this.lineDirty[index].length; ++i) {
            if (!this.lineDirty[index][i]) {
                this.lineDirty[index][i] = true;
                this.lineKinds[index][i] = kind;
                this.textLines[index][i] = line;
                this.lineColors[index][i] = 22;
                return;
            }
        }
    }

    private static byte fadeMode = 0;
    private static int bgAlpha;
    private static boolean fadeOn;
    private static byte fadeDirection;
    private Image corner;

    public static void setFadeColor(int rgb) {
        bgAlpha = rgb;
    }

    private static void drawFade(Graphics g) {
        if (!fadeOn) {
            return;
        }
        switch (fadeMode) {
            case 1: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 36, bgAlpha);
                break;
            }
            case 2: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 72, bgAlpha);
                break;
            }
            case 3: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 108, bgAlpha);
                break;
            }
            case 4: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 144, bgAlpha);
                break;
            }
            case 5: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 180, bgAlpha);
                break;
            }
            case 6: {
                fillRectAlpha(g, 0, 0, Screen.width, Screen.height, 216, bgAlpha);
                break;
            }
            case 7: {
                SpriteLayer.fillRect(g, 0, 0, Screen.width, Screen.height, bgAlpha);
                break;
            }
        }
        // step the fade level towards fully covered (1) or clear (2)
        switch (fadeDirection) {
            case 1: {
                if (fadeMode < 7) {
                    ++fadeMode;
                    return;
                }
                return;
            }
            case 2: {
                if (fadeMode > 0) {
                    --fadeMode;
                    return;
                }
                return;
            }
        }
    }

    public static void startFade(byte direction, byte mode) {
        fadeOn = true;
        fadeDirection = 0;
        switch (fadeDirection) {
            case 0: {
                fadeMode = mode;
                if (mode == 0) {
                    setFade(false, mode);
                }
                return;
            }
            case 1: {
                fadeMode = 0;
                return;
            }
            case 2: {
                fadeMode = 3;
                return;
            }
        }
    }

    public static void setFade(boolean on, byte direction) {
        fadeOn = on;
        fadeDirection = direction;
        switch (fadeDirection) {
            case 1: {
                fadeMode = 0;
                return;
            }
            case 2: {
                fadeMode = 3;
                return;
            }
        }
    }
}
