import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    public boolean dialogOpen;
    public static GameData gameData;
    public GameWorld engine;
    public Resources resources;
    public Party allies;
    public static Sprite[] sprites;
    public Controller controller;
    public ScreenView screenView;
    private SubMenu subMenu;
    private byte pendingState = 0;
    private Image bgImage;
    private Image logoImage;
    private Image bgDecor;
    private int introStep;
    private int introTimer;
    private CgScene animation;
    private CgViewer cgScreen;
    private IntroScene cgGameScreen;
    private boolean confirmPending;
    private byte confirmChoice;
    private int blinkCounter;
    private String thanksText = "cám ơn ngài thể nghiệm , kính xin mong đợi tục làm . \n cám ơn";
    private byte creditsPhase;
    private int creditsTimer;
    private Image backdrop;
    public int[] cooldowns2 = new int[3];
    private ScrollText helpPager;
    private Image glowImage;
    private int dialogTimer;
    private int characterX;
    private Image characterSheet;
    private int comboCount;
    private int coinCount;
    private int bonus;
    public int counter;
    private int healthValue;
    private int leftOffset;
    private int characterPhase;
    private Image bigDigitSheet;
    private int characterFrame;
    private int autoSaveTicks;
    private Image arrowHeadImage;
    private Image arrowTailImage;
    private String currentLabel;
    public Image background;
    private ScrollText aboutText2;
    private boolean musicOn = false;
    private boolean isBattle;
    private int battleRound;
    private Image battleBackground;
    private int cameraY;
    public int[] values;
    public Image buttonImage;
    private Image corner;

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Screen.fullWidth, Screen.fullHeight);
        if (this.dialogOpen) {
            SpriteLayer.drawText(graphics, "Tạm dừng, phím 5 tiếp tục", Screen.width / 2, Screen.height / 2 - Screen.lineHeight / 2, 16759296, 17);
            return;
        }
        switch (GameWorld.currentCode) {
            case 0:
                switch (this.introStep) {
                    case 0:
                        SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 16777215);
                        SpriteLayer.drawImage2(graphics, this.bgDecor, Screen.width - this.bgDecor.getWidth() >> 1, Screen.height - this.bgDecor.getHeight() >> 1);
                        break;
                    case 1:
                        SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                        SpriteLayer.drawImage2(graphics, this.logoImage, Screen.width - this.logoImage.getWidth() >> 1, Screen.height - this.logoImage.getHeight() >> 1);
                        break;
                    case 2:
                        SpriteLayer.drawText(graphics, "Xác nhận mở nhạc ?", Screen.width >> 1, Screen.height >> 1, 16777215, 33);
                        SpriteLayer.drawText(graphics, "ok", 2, Screen.height - 2, 16777215, 36);
                        SpriteLayer.drawText(graphics, "ko", Screen.width - 2, Screen.height - 2, 16777215, 40);
                        break;
                }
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
                SpriteLayer.drawOutlinedText(graphics, "（ Tắt nhạc để chơi lưu loát hơn ）", Screen.width / 2, (Screen.height / 2 - Screen.lineHeight / 2) - Screen.lineHeight, 16759296, 0, 17);
                SpriteLayer.drawOutlinedText(graphics, "Bạn có muốn mở nhạc ?", Screen.width / 2, Screen.height / 2 - Screen.font.getHeight() / 2, 16759296, 0, 17);
                SpriteLayer.drawOutlinedText(graphics, "ok", 1, (Screen.height - Screen.lineHeight) - 1, 16759296, 0, 0);
                SpriteLayer.drawOutlinedText(graphics, "ko", Screen.width - 1, (Screen.height - Screen.lineHeight) - 1, 16759296, 0, 24);
                break;
            case 2:
                Image createImage = Image.createImage(240, 320);
                Graphics graphics2 = createImage.getGraphics();
                graphics2.setFont(Screen.font);
                this.animation.update();
                this.animation.render(graphics2);
                switch (this.animation.phase) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                        drawOverlay(graphics2);
                        break;
                }
                SpriteLayer.drawImage2(graphics, createImage, (Screen.width / 2) - 120, (Screen.height / 2) - 160);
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
                this.cgGameScreen.update();
                this.cgGameScreen.paint(graphics3);
                switch (this.cgGameScreen.stage) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        drawOverlay(graphics3);
                        break;
                }
                SpriteLayer.drawImage2(graphics, image2, (Screen.width / 2) - 120, (Screen.height / 2) - 160);
                paintOverlay(graphics);
                if (this.cgGameScreen.isFinished()) {
                    switchScene((byte) 30);
                    break;
                }
                break;
            case 4:
                drawScene(graphics);
                break;
            case 5:
                drawBevelFrame(graphics, 0, 0, Screen.width, 22, true, 16314584);
                SpriteLayer.drawOutlinedText(graphics, "Thông tin", Screen.width / 2, 11 - (Screen.lineHeight / 2), 16711680, 0, 17);
                drawBevelFrame(graphics, 0, 22, Screen.width, Screen.height - 22, true, 16314584);
                SpriteLayer.drawImageClipped(graphics, null, (Screen.width - 14) - 4, (Screen.height - ((Image) null).getHeight()) - 5, 14, 0, 14, 15);
                this.aboutText2.paint(graphics);
                break;
            case 6:
                renderScene(graphics);
                drawBorderBox(graphics, (Screen.width / 2) - 88, (Screen.height / 2) - 104, 176, 208);
                SpriteLayer.drawText(graphics, "Trợ giúp", Screen.width / 2, ((Screen.height / 2) - 104) + 5, 0, 17);
                this.helpPager.paint(graphics);
                SpriteLayer.drawText(graphics, new StringBuffer("<").append(this.helpPager.getScrollPos() + 1).append("/").append(this.helpPager.getPageCount()).append(">").toString(), Screen.width / 2, (((Screen.height / 2) + 104) - Screen.lineHeight) - 1, 0, 17);
                SpriteLayer.drawText(graphics, "Trở về", ((Screen.width / 2) + 88) - 5, (((Screen.height / 2) + 104) - Screen.lineHeight) - 1, 0, 24);
                break;
            case 7:
                renderScene(graphics);
                drawBorderBox(graphics, (Screen.width / 2) - 88, (Screen.height / 2) - 104, 176, 208);
                SpriteLayer.drawText(graphics, "Cài đặt", Screen.width / 2, ((Screen.height / 2) - 104) + 5, 0, 17);
                if (this.musicOn) {
                    SpriteLayer.drawText(graphics, "Âm nhạc < Mở >", Screen.width / 2, Screen.height / 2, 0, 17);
                } else {
                    SpriteLayer.drawText(graphics, "Âm nhạc < Tắt >", Screen.width / 2, Screen.height / 2, 0, 17);
                }
                SpriteLayer.drawText(graphics, "Trở về", ((Screen.width / 2) + 88) - 5, (((Screen.height / 2) + 104) - Screen.lineHeight) - 5, 0, 24);
                break;
            case 8:
                SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                SpriteLayer.drawText(graphics, "Lưu trữ 1", Screen.width / 2, ((Screen.height / 2) - Screen.lineHeight) - (Screen.lineHeight / 2), 16777215, 17);
                SpriteLayer.drawText(graphics, "Lưu trữ 2", Screen.width / 2, Screen.height / 2 + Screen.lineHeight - (Screen.lineHeight / 2), 16777215, 17);
                break;
            case 10:
                updateFrame();
                renderScene(graphics);
                drawList(graphics);
                break;
            case 11:
                updateFrame();
                renderScene(graphics);
                break;
            case 12:
                SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                SpriteLayer.drawText(graphics, "Xác nhận thoát ?", Screen.width >> 1, Screen.height - Screen.lineHeight >> 1, 15856442, 17);
                SpriteLayer.drawText(graphics, "ko", 5, (Screen.height - Screen.lineHeight) - 5, 15856442, 0);
                SpriteLayer.drawText(graphics, "ok", Screen.width - 5, (Screen.height - Screen.lineHeight) - 5, 15856442, 24);
                break;
            case 13:
                drawFooter(graphics);
                break;
            case 14:
                SpriteLayer.drawImage2(graphics, this.backdrop, 0, 0);
                Image createImage2 = Image.createImage(181, 212);
                Graphics graphics4 = createImage2.getGraphics();
                graphics4.setFont(Screen.font);
                SpriteLayer.drawImage2(graphics4, this.glowImage, 0, 0);
                // Result rows appear one after another as the timer advances
                if (this.dialogTimer > 5 && this.dialogTimer <= 22) {
                    drawTimeRow(graphics4, 0);
                }
                if (this.dialogTimer > 7 && this.dialogTimer <= 22) {
                    drawRoundScore(graphics4, 0);
                }
                if (this.dialogTimer > 9 && this.dialogTimer <= 22) {
                    drawScoreIcons(graphics4, 0);
                }
                if (this.dialogTimer > 11 && this.dialogTimer <= 22) {
                    drawCollectedScore(graphics4, 0);
                }
                if (this.dialogTimer > 13 && this.dialogTimer <= 22) {
                    drawTimeScore(graphics4, 0);
                }
                if (this.dialogTimer > 22) {
                    if (this.dialogTimer == 23) {
                        this.leftOffset = 0;
                    }
                    drawTimeRow(graphics4, 1);
                }
                if (this.dialogTimer > 24) {
                    if (this.dialogTimer == 25) {
                        this.coinCount = 0;
                    }
                    drawRoundScore(graphics4, 1);
                }
                if (this.dialogTimer > 26) {
                    if (this.dialogTimer == 27) {
                        this.comboCount = 0;
                    }
                    drawScoreIcons(graphics4, 1);
                }
                if (this.dialogTimer > 28) {
                    if (this.dialogTimer == 29) {
                        this.healthValue = 0;
                    }
                    drawCollectedScore(graphics4, 1);
                }
                if (this.dialogTimer > 30) {
                    if (this.dialogTimer == 31) {
                        this.bonus = 0;
                    }
                    drawTimeScore(graphics4, 1);
                }
                if (this.dialogTimer > 35) {
                    SpriteLayer.drawNumber(graphics4, this.bigDigitSheet, this.characterX, 105, 110, 30, 36, 0, false, 1);
                    switch (this.characterPhase) {
                        case 0:
                            drawPartX(graphics4, 105, 128, 0);
                            break;
                        case 1:
                            drawPartX(graphics4, 105, 128, 1);
                            break;
                        case 2:
                            drawPartX(graphics4, 72, 128, 2);
                            break;
                    }
                    if (this.characterPhase + 1 < 4) {
                        this.characterPhase++;
                    }
                }
                if (this.dialogTimer > 39) {
                    switch (this.characterFrame) {
                        case 0:
                        case 2:
                            SpriteLayer.drawImageClipped(graphics4, this.characterSheet, 66, 156, 0, 0, 78, 48);
                            break;
                        case 1:
                            SpriteLayer.drawImageClipped(graphics4, this.characterSheet, 66, 156, 0, 48, 78, 48);
                            break;
                        default:
                            SpriteLayer.drawImageClipped(graphics4, this.characterSheet, 66, 156, 0, 96, 78, 48);
                            break;
                    }
                    this.characterFrame++;
                }
                paintOverlay(graphics4);
                SpriteLayer.drawImage2(graphics, createImage2, (Screen.width / 2) - 90, (Screen.height / 2) - 106);
                if (this.dialogTimer != 22) {
                    this.dialogTimer++;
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
                SpriteLayer.drawImage2(graphics, createImage3, (Screen.width / 2) - 120, (Screen.height / 2) - 160);
                if (this.cgScreen.isFinished()) {
                    this.cgScreen.releaseImages();
                    this.engine.setAction((byte) 31);
                    this.allies.advance();
                    break;
                }
                break;
            case 30:
                SpriteLayer.drawImage2(graphics, this.arrowHeadImage, 0, 0);
                int i = 10 - this.autoSaveTicks;
                if (i > 10) {
                    i = 10;
                }
                if (i <= 0) {
                    i = 0;
                }
                int i2 = i == 10 ? 0 : i == 0 ? Screen.width - 34 : (Screen.width - 34) / i;
                SpriteLayer.drawImageClipped(graphics, this.arrowTailImage, 12, 219, 0, 0, 5, 5);
                SpriteLayer.fillRect(graphics, 17, 219, i2, 1, 4259840);
                SpriteLayer.fillRect(graphics, 17, 220, i2, 3, 8455687);
                SpriteLayer.fillRect(graphics, 17, 223, i2, 1, 4259840);
                SpriteLayer.drawImageClipped(graphics, this.arrowTailImage, i2 + 17, 219, 5, 0, 5, 5);
                SpriteLayer.drawText(graphics, this.currentLabel, Screen.width / 2, Screen.height - Screen.lineHeight, 16777215, 17);
                if (this.autoSaveTicks > 2 && this.autoSaveTicks < 10) {
                    SpriteLayer.fillRect(graphics, 0, 150, Screen.width, Screen.lineHeight + 5, 0);
                    SpriteLayer.drawText(graphics, "Tự động lưu trữ thành công", Screen.width >> 1, 152, 16777215, 17);
                }
                loadStage();
                break;
            case 31:
                updateFrame();
                if (GameWorld.currentCode != 30 && (GameWorld.currentCode == 31 || GameWorld.currentCode == 36)) {
                    renderScene(graphics);
                }
                this.engine.tickTimers();
                if (this.isBattle) {
                    SpriteLayer.drawImage2(graphics, this.battleBackground, (Screen.width / 2) - (this.battleBackground.getWidth() / 2), ((Screen.height / 2) - (this.battleBackground.getHeight() / 2)) - 60);
                    if (this.battleRound + 1 < 25) {
                        this.battleRound++;
                        break;
                    } else {
                        this.battleBackground = null;
                        this.isBattle = false;
                        break;
                    }
                }
                break;
            case 32:
                drawSkillMenu(graphics);
                break;
            case 33:
                renderScene(graphics);
                drawPanel(graphics);
                break;
            case 34:
                renderScene(graphics);
                drawBorderBox(graphics, (Screen.width / 2) - 60, (Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2, 120, ((Screen.lineHeight + 4) * 4) + 10);
                SpriteLayer.drawText(graphics, "Điểm ", Screen.width / 2, (((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0, 0, 17);
                SpriteLayer.drawText(graphics, "Điểm trước mặt: ", ((Screen.width / 2) - 60) + 5, ((((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0) + Screen.lineHeight + 4, 0, 0);
                SpriteLayer.drawText(graphics, String.valueOf(this.engine.score), Screen.width / 2, ((((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0) + ((Screen.lineHeight + 4) * 2), 0, 17);
                SpriteLayer.drawText(graphics, "Trở về", ((Screen.width / 2) + 60) - 5, ((((Screen.height / 2) - (((Screen.lineHeight + 4) * 4) + 10) / 2) + 5) - 0) + ((Screen.lineHeight + 4) * 3), 0, 24);
                break;
            case 36:
                updateFrame();
                renderScene(graphics);
                if (GameWorld.currentCode == 36) {
                    this.subMenu.draw(graphics);
                    break;
                }
                break;
            case 37:
                drawScene(graphics);
                int i3 = (this.blinkCounter % 3) << 1;
                this.blinkCounter++;
                if (this.confirmPending) {
                    drawBorderBox(graphics, (Screen.width / 2) - ((Screen.font.stringWidth("Chơi mới sẽ xóa bỏ lưu trữ cũ !") + 10) / 2), ((Screen.height / 2) - (Screen.lineHeight << 2)) - 10, Screen.font.stringWidth("Chơi mới sẽ xóa bỏ lưu trữ cũ !") + 10, ((Screen.lineHeight << 2) + 10) + 1 + 14);
                    SpriteLayer.drawText(graphics, "Chơi mới sẽ xóa bỏ lưu trữ cũ !", Screen.width / 2 + 1, (((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + 1, 11897672, 17);
                    SpriteLayer.drawText(graphics, "Chơi mới sẽ xóa bỏ lưu trữ cũ !", Screen.width / 2, ((Screen.height / 2) - (Screen.lineHeight << 2)) - 10 + 5, 5381901, 17);
                    SpriteLayer.drawText(graphics, "Xác nhận tiếp tục", Screen.width / 2 + 1, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + Screen.lineHeight) + 1, 11897672, 17);
                    SpriteLayer.drawText(graphics, "Xác nhận tiếp tục", Screen.width / 2, (((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + Screen.lineHeight + 5, 5381901, 17);
                    SpriteLayer.drawText(graphics, "ok", (Screen.width / 2) + 1, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight << 1) + 1) + 10, 11897672, 17);
                    SpriteLayer.drawText(graphics, "ok", Screen.width / 2, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight << 1)) + 10, 5381901, 17);
                    SpriteLayer.drawText(graphics, "ko", (Screen.width / 2) + 1, ((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight * 3) + 1) + 15, 11897672, 17);
                    SpriteLayer.drawText(graphics, "ko", Screen.width / 2, (((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5 + (Screen.lineHeight * 3) + 15, 5381901, 17);
                    switch (this.confirmChoice) {
                        case 0:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, (((Screen.width / 2) - ((Screen.font.stringWidth("ok") / 2) + 3)) - 10) - i3, ((((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + ((this.confirmChoice + 2) * Screen.lineHeight) + 10, 3, 15, 10, 12, (byte) 3);
                            break;
                        case 1:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, (((Screen.width / 2) - ((Screen.font.stringWidth("ok") / 2) + 3)) - 10) - i3, ((((((Screen.height / 2) - (Screen.lineHeight << 2)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + ((this.confirmChoice + 2) * Screen.lineHeight) + 15, 3, 15, 10, 12, (byte) 3);
                            break;
                    }
                    break;
                } else {
                    drawBorderBox(graphics, (Screen.width / 2) - (((Screen.font.stringWidth("Bắt đầu lại") + 13) + 5) + 21 + 30) / 2, (Screen.height / 2) - (Screen.lineHeight * 3) - 10, (Screen.font.stringWidth("Bắt đầu lại") + 13) + 5 + 21 + 30, ((Screen.lineHeight * 3) + 10) + 5);
                    SpriteLayer.drawText(graphics, "Bắt đầu lại", Screen.width / 2 + 1, ((Screen.height / 2) - (Screen.lineHeight * 3)) - 10 + 5 + 1, 11897672, 17);
                    SpriteLayer.drawText(graphics, "Bắt đầu lại", Screen.width / 2, ((Screen.height / 2) - (Screen.lineHeight * 3)) - 10 + 5, 5381901, 17);
                    SpriteLayer.drawText(graphics, "Tiếp tục trò chơi", Screen.width / 2 + 1, ((((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5 + Screen.lineHeight + 1) + 5, 11897672, 17);
                    SpriteLayer.drawText(graphics, "Tiếp tục trò chơi", Screen.width / 2, (((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5 + Screen.lineHeight + 5, 5381901, 17);
                    switch (this.confirmChoice) {
                        case 0:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, ((((Screen.width / 2) - (Screen.font.stringWidth("Bắt đầu lại") / 2)) - 3) - 10) - i3, ((((((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + (this.confirmChoice * Screen.lineHeight), 3, 15, 10, 12, (byte) 3);
                            break;
                        case 1:
                            SpriteLayer.drawImageClippedFlipped(graphics, this.corner, ((((Screen.width / 2) - (Screen.font.stringWidth("Bắt đầu lại") / 2)) - 3) - 10) - i3, ((((((Screen.height / 2) - (Screen.lineHeight * 3)) - 10) + 5) + (Screen.lineHeight / 2)) - 6) + (this.confirmChoice * Screen.lineHeight) + 5, 3, 15, 10, 12, (byte) 3);
                            break;
                    }
                    SpriteLayer.drawImageClipped(graphics, this.buttonImage, (((((Screen.width / 2) + (((Screen.font.stringWidth("Bắt đầu lại") + 13) + 5) + 21 + 30) / 2)) - 4) - 13) - 4, ((Screen.height / 2) - 4) - 12 + 5, 17, 0, 17, 12);
                    break;
                }
            case 100:
                this.screenView.draw(graphics);
                break;
            case 124:
                SpriteLayer.fillRect(graphics, 0, 0, Screen.width, Screen.height, 0);
                switch (this.creditsPhase) {
                    case 0:
                        String[] wrap = ImageLoader.wrapText(String.valueOf(this.storyText), Screen.font, 280);
                        for (int i4 = 0; i4 < wrap.length; i4++) {
                            SpriteLayer.drawText(graphics, wrap[i4], 20, ((Screen.height / 2) - ((wrap.length * Screen.lineHeight) / 2)) + (i4 * Screen.lineHeight), 16777215, 0);
                        }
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
                            SpriteLayer.drawText(graphics, wrap2[i5], Screen.width / 2, ((Screen.height / 2) - ((wrap2.length * Screen.lineHeight) / 2)) + (i5 * Screen.lineHeight), 16777215, 17);
                        }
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
                SpriteLayer.drawImage2(graphics, this.bgImage, 0, 0);
                break;
            case 126:
                paintIntro(graphics);
                break;
            case 127:
                renderScene(graphics);
                drawDialog(graphics);
                break;
        }
        // Banner shown for a few frames after the game has been saved
        if (GameWorld.currentCode != 30 && this.cameraY > 0) {
            SpriteLayer.fillRect(graphics, 0, 85, Screen.width, Screen.lineHeight + 2, 0);
            SpriteLayer.drawText(graphics, "Trò chơi đã được lưu trữ", Screen.width / 2, 86, 16777215, 17);
            this.cameraY--;
        }
    }

    public Actor audio;
}
