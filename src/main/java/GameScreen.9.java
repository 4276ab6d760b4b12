import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    public GameEngine engine;
    public TutorialOverlay hud;
    public static SpriteSheet[] frames;
    public Image background;
    public int[] cursor;
    public int[] slotLevels = {0, 0, 0, 0};   // levels of the four stat upgrades
    public int[] effectLevels = {0, 0, 0, 0};     // levels of the four skills
    private ScrollText mainPanel;

    public static int zoom;
    public int gaugeX1 = 24;
    public int cellWidth = 24;
    public int cellHeight = 18;
    public int cellHeight2 = 18;

    private Actor gaugeBar1;
    private Actor bossUnit;

    public final void buildTooltip() {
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
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng nhỏ lực công kích \n Thăng cấp cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên nhiều hơn lực công kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên khá nhiều lực công kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng lớn lực công kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều lực công kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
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
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng nhỏ tốc độ hồi MP \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên nhiều hơn tốc độ hồi MP \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên khá nhiều tốc độ hồi MP \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng lớn tốc độ hồi MP \n Thăng cấp cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều tốc độ hồi MP \n Thăng cấp cần linh hồn " + engine.getEquipmentBonus() + " ",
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
                switch (cursor[0] + 2) {
                    case 2:
                        switch (slotLevels[2]) {
                            case 0:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng nhỏ thời gian hồi kỹ năng \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng nhiều hơn thời gian hồi kỹ năng \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt khá nhiều thời gian hồi kỹ năng \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng lớn thời gian hồi kỹ năng \n Thăng cấp cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Giảm bớt một lượng lớn thời gian hồi kỹ năng \n Thăng cấp cần linh hồn " + engine.getEquipmentBonus() + " ",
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
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng nhỏ xác suất bạo kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên nhiều hơn xác suất bạo kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên khá nhiều xác suất bạo kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 3:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên một lượng lớn xác suất bạo kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 4:
                                mainPanel = new ScrollText((byte) 3, "Tăng lên rất nhiều xác suất bạo kích \n Cần linh hồn " + engine.getEquipmentBonus() + " ",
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
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Huyết tế - \n Gây sát thương khá cao cho toàn bộ quân địch \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Huyết tế - \n Gây sát thương lớn cho toàn bộ quân địch \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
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
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Lôi Tiên Phù - \n Triệu hồi Thiên lôi công kích trong phạm vi khá lớn \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Lôi Tiên Phù - \n Triệu hồi Thiên lôi công kích trong phạm vi lớn \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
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
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Thiên Vũ - \n Gây sát thương khá cao cho quân địch \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Thiên Vũ - \n Gây sát thương mạnh cho quân địch \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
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
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 1:
                                mainPanel = new ScrollText((byte) 3, "- Điện Trận - \n Triệu hồi một lượng khá Điện cầu hộ thể \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
                                        9, 137, 153, 32, false);
                                break;
                            case 2:
                                mainPanel = new ScrollText((byte) 3, "- Điện Trận - \n Triệu hồi một lượng lớn Điện cầu hộ thể \n Cần linh hồn  "
                                        + engine.getEquipmentBonus() + " ",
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
        SpriteLayer.drawRect(g, 0, 0, Screen.width, Screen.height, 0);
        for (int i = 0; i < ((Object[]) null).length; i++) {
            SpriteLayer.drawText(g, null, Screen.width / 2, 30 + (Screen.lineHeight * i), 15856442, 17);
        }
        SpriteLayer.drawText(g, "Xác định", 5, Screen.height - Screen.lineHeight - 5, 15856442, 0);
        SpriteLayer.drawText(g, "Trở về", Screen.width - 5, Screen.height - Screen.lineHeight - 5, 15856442, 24);
    }

    public final void raiseFirstGauge(int amount) {
        if (this.cellWidth + 15 <= 93) {
            this.cellWidth += 15;
        } else {
            this.cellWidth = 93;
        }
        this.gaugeBar1.state = 0;
        this.gaugeBar1.armorImmune(4);
        this.gaugeBar1.dx = 0;
        this.gaugeBar1.velX = 0;
        this.gaugeBar1.velY = 50 + this.gaugeX1;
        this.gaugeBar1.dy = 13;
        this.gaugeBar1.deactivateHitbox();
        this.gaugeBar1.invincibilityTimer = 1;
    }

    public final void raiseSecondGauge(int amount) {
        if (this.cellHeight2 + 12 <= 84) {
            this.cellHeight2 += 12;
        } else {
            this.cellHeight2 = 84;
        }
        this.bossUnit.state = 0;
        this.bossUnit.armorImmune(4);
        this.bossUnit.dx = 0;
        this.bossUnit.velX = 0;
        this.bossUnit.velY = 50 + this.cellHeight;
        this.bossUnit.dy = 20;
        this.bossUnit.deactivateHitbox();
        this.bossUnit.invincibilityTimer = 1;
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
                        0xFF0000, 17);
            } else {
                SpriteLayer.drawOutlinedText(g, null, Screen.width / 2,
                        Screen.height / 2 - Screen.lineHeight / 2 - ((Object[]) null).length / 2 * Screen.lineHeight + (i * Screen.lineHeight),
                        0x000000,
                        0xFFFFFF, 17);
            }
        }
    }
}
