import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
	public GameWorld engine;
	public AllyGroup allies;
	public static Element[] elements;
	private Image bgImage;
	public int[] values = new int[3];
	public int count;
	private byte actionCode;
	private String[] lines;
	private boolean hasOk;
	private boolean cancelRequested;
	private int inputMode;

	private Image helpIcon;
	private Image exitIcon;
	private Image saveIcon;
	private Image pointImage;
	private Image iconSheet;

	private int[][][] slotPositions = { { { 19, 49 }, { 46, 49 }, { 73, 49 }, { 98, 49 } }, { { 21, 72 }, { 98, 72 } },
			{ { 21, 88 }, { 98, 88 } }, { { 23, 113 }, { 65, 113 }, { 105, 113 }, { 144, 113 } } };
	private int[][][] pointPositions = { { { 37, 117 }, { 37, 109 }, { 37, 101 } },
			{ { 78, 117 }, { 78, 109 }, { 78, 101 } }, { { 119, 117 }, { 119, 109 }, { 119, 101 } },
			{ { 157, 117 }, { 157, 109 }, { 157, 101 } } };

	public int[] cursor;
	public boolean[] itemUnlocked = new boolean[4];
	public int[] slotLevels = new int[4];
	public int[] effectLevels = new int[4];

	private int frame;
	private Actor effect;
	private ScrollText mainPanel;
	private int blinkCounter2;
	public Image buttonImage;

	private byte message;
	private int attackPower;
	public Actor[] bgSprites;

	private void updateEntities() {
		if (engine.ropeCount > 0) {
			for (int idx = 0; idx < engine.objects.length; idx++) {
				engine.objects[idx].updateAll();

			}
		}

		if (engine.trapCount > 0) {
			for (int idx = 0; idx < engine.enemies.length; idx++) {
				engine.enemies[idx].updateAll();

			}
		}
		engine.hero.updateAll();
		if (engine.soldierCount > 0) {

			for (int idx = 0; idx < engine.extras.length; idx++) {
				engine.extras[idx].updateAll();

			}
		}
		SpriteLayer scene;
		if ((scene = engine.scene).count > 0) {

			for (int idx = 0; idx < scene.pool.length; idx++) {
				scene.pool[idx].updateAll();

			}
		}

		if (engine.npcCount > 0) {
			for (int idx = 0; idx < engine.npcs.length; idx++) {
				engine.npcs[idx].updateAll();

			}
		}

		for (int idx = 0; idx < engine.effects.length; idx++) {
			if (engine.effects[idx].isVisible() || engine.effects[idx].hideTimer > 0) {
				engine.effects[idx].updateAll();

			}
		}

		for (int idx = 0; idx < engine.particles.length; idx++) {
			if (engine.particles[idx].isVisible()) {
				engine.particles[idx].updateAll();

			}
		}

		for (int idx = 0; idx < bgSprites.length; idx++) {
			if (bgSprites[idx].isVisible()) {
				bgSprites[idx].updateAll();

			}
		}

	}

	private void endEntities() {
		if (engine.ropeCount > 0) {
			for (int idx = 0; idx < engine.objects.length; idx++) {
				engine.objects[idx].updateFrame();

			}
		}

		if (engine.trapCount > 0) {
			for (int idx = 0; idx < engine.enemies.length; idx++) {
				engine.enemies[idx].updateFrame();

			}
		}
		engine.hero.updateFrame();
		if (engine.soldierCount > 0) {

			for (int idx = 0; idx < engine.extras.length; idx++) {
				engine.extras[idx].updateFrame();

			}
		}
		SpriteLayer scene;
		if ((scene = engine.scene).count > 0) {

			for (int idx = 0; idx < scene.pool.length; idx++) {
				scene.pool[idx].updateFrame();

			}
		}

		if (engine.npcCount > 0) {
			for (int idx = 0; idx < engine.npcs.length; idx++) {
				engine.npcs[idx].updateFrame();

			}
		}

		for (int idx = 0; idx < engine.effects.length; idx++) {
			if (engine.effects[idx].isVisible()) {
				engine.effects[idx].updateFrame();

			}
		}

		for (int idx = 0; idx < engine.particles.length; idx++) {
			if (engine.particles[idx].isVisible()) {
				engine.particles[idx].updateFrame();

			}
		}

		for (int idx = 0; idx < bgSprites.length; idx++) {
			if (bgSprites[idx].isVisible()) {
				bgSprites[idx].updateFrame();

			}
		}

	}

	public final void showDialog(byte code, boolean showOk, boolean showCancel) {
		this.actionCode = code;
		this.hasOk = showOk;
		this.cancelRequested = showCancel;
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

		inputMode = 5;
		if (GameWorld.currentCode == 35) {
			this.unloadState((byte) 35);

		}
		engine.setAction((byte) 127);

	}

	private void drawDialog(Graphics graphics) {
		int left = Screen.width / 2 - 88;
		int boxHeight = (this.lines.length * Screen.lineHeight + 10);
		if (this.hasOk || this.cancelRequested) {
			boxHeight += 20;
		}
		int top = Screen.height / 2 - boxHeight / 2;
		// the box grows each frame while inputMode counts down to 1
		drawBorderBox(graphics, left, top, 176 / inputMode, (boxHeight / inputMode));
		if (inputMode == 1) {
			for (int idx = 0; idx < this.lines.length; idx++) {
				SpriteLayer.drawText(graphics, this.lines[idx], left + 88, top + 5 + idx * Screen.lineHeight, 0, 17);

			}
			if (this.hasOk) {
				SpriteLayer.drawText(graphics, "ok", left + 5, top + boxHeight - 5 - Screen.lineHeight, 0, 0);
			}

			if (this.cancelRequested) {
				SpriteLayer.drawText(graphics, "ko", left + 176 - 5 - Screen.font.stringWidth("ko"),
						top + boxHeight - 5 - Screen.lineHeight, 0, 0);
			}
		} else {
			--inputMode;
		}
	}

	private void drawSkillMenu(Graphics graphics) {
		// the menu is drawn into an offscreen 176x208 image, then centered on screen
		Image buffer;
		Graphics bufferGraphics = (buffer = Image.createImage(176, 208)).getGraphics();
		bufferGraphics.setFont(Screen.font);
		SpriteLayer.drawImage2(graphics, this.bgImage, 0, 0);
		SpriteLayer.fillRect(graphics, Screen.width / 2 - 88 - 2, Screen.height / 2 - 104 - 2, 180, 212, 0);
		SpriteLayer.drawImage2(bufferGraphics, this.helpIcon, 0, 0);
		SpriteLayer.drawImageClipped(bufferGraphics, this.iconSheet, 71, 6, 90, 0, 9, 10);
		SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getHeroHpLimit(), 81, 6, 9, 10, 0, false, 0);
		SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getHeroMaxHp(), 70, 6, 9, 10, 0, false, 2);
		SpriteLayer.drawImageClipped(bufferGraphics, this.iconSheet, 71, 24, 90, 0, 9, 10);
		SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getHeroMaxMana(), 81, 24, 9, 10, 0, false, 0);
		SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getHeroMana(), 70, 24, 9, 10, 0, false, 2);
		if (engine.getLevel() < 3) {
			SpriteLayer.fillRect(bufferGraphics, 50, 183, 91 * engine.getProgress() / engine.getLevelCap(), 4, 9156616);
		} else {
			SpriteLayer.fillRect(bufferGraphics, 50, 183, 91, 4, 9156616);
		}
		SpriteLayer.drawImageClipped(bufferGraphics, this.iconSheet, 116, 180, 90, 0, 9, 10);
		SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getProgress(), 115, 180, 9, 10, 0, false, 2);
		SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getLevelCap(), 126, 180, 9, 10, 0, false, 0);
		SpriteLayer.fillRect(bufferGraphics, 50, 197, 91 * engine.getSpirit() / engine.getMaxSpirit(), 4, 6737405);
		if (this.cursor[1] > 0) {
			switch (this.frame % 6) {
			case 0:
			case 1:
			case 2:
				if (engine.getEquipmentBonus() <= engine.getMaxSpirit()) {
					SpriteLayer.fillRect(bufferGraphics, 50, 197, 91 * engine.getEquipmentBonus() / engine.getMaxSpirit(), 4,
							16622182);
				} else {
					SpriteLayer.fillRect(bufferGraphics, 50, 197, 91 * engine.getMaxSpirit() / engine.getMaxSpirit(), 4, 16720384);
				}
				break;
			}

			SpriteLayer.drawImageClipped(bufferGraphics, this.iconSheet, 116, 194, 90, 0, 9, 10);
			SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getSpirit(), 115, 194, 9, 10, 0, false, 2);
			SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getMaxSpirit(), 126, 194, 9, 10, 0, false, 0);
			this.frame++;
		} else {
			SpriteLayer.drawImageClipped(bufferGraphics, this.iconSheet, 116, 194, 90, 0, 9, 10);
			SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getSpirit(), 115, 194, 9, 10, 0, false, 2);
			SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, engine.getMaxSpirit(), 126, 194, 9, 10, 0, false, 0);
		}
		SpriteLayer.drawImage2(bufferGraphics, this.exitIcon, (this.slotPositions[this.cursor[1]][this.cursor[0]][0]
				- this.exitIcon.getWidth() / 2), (this.slotPositions[this.cursor[1]][this.cursor[0]][1]
						- this.exitIcon.getHeight() / 2));

		int index;
		for (index = 0; index < this.itemUnlocked.length; index++) {
			if (this.itemUnlocked[index]) {
				SpriteLayer.drawImageClipped(bufferGraphics, this.saveIcon, (this.slotPositions[0][index][0] - 7) + 1,
						(this.slotPositions[0][index][1] - 7), index * 14, 0, 14, 15);
			}
		}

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
			SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, this.slotLevels[index],
					(this.slotPositions[row + 1][0 + index % 2][0] + 25 + 1),
					(this.slotPositions[row + 1][0 + index % 2][1] - 5 + 1), 9, 10, 0, false, 2);
			SpriteLayer.drawNumber(bufferGraphics, this.iconSheet, 5,
					(this.slotPositions[row + 1][0 + index % 2][0] + 25 + 18 + 1),
					(this.slotPositions[row + 1][0 + index % 2][1] - 5 + 1), 9, 10, 0, false, 0);
		}

		for (index = 0; index < this.effectLevels.length; index++) {
			if (this.effectLevels[index] > 0) {
				for (int idx = 0; idx < this.effectLevels[index]; idx++) {
					SpriteLayer.drawImage2(bufferGraphics, this.pointImage, this.pointPositions[index][idx][0],
							this.pointPositions[index][idx][1]);
				}
			}
		}

		if (this.effect.isVisible()) {
			this.effect.paint(bufferGraphics);
			this.effect.updateAll();
			this.effect.updateFrame();
		}

		this.mainPanel.paint(bufferGraphics);
		if (GameWorld.stage == 1 && this.allies.isRunning()) {
			if (this.blinkCounter2 % 4 < 2 && this.effectLevels[2] == 0) {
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
			this.blinkCounter2++;
		}
		if (this.attackPower > 0) {
			switch (this.message) {
			case 0:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Linh hồn chưa đủ, không thể thăng cấp", 88, 104 - Screen.lineHeight,
						16777215, 0, 17);
				break;
			case 1:
				SpriteLayer.drawOutlinedText(bufferGraphics, " kỹ năng đã đạt cao nhất", 88, 104 - Screen.lineHeight, 16777215, 0, 17);
				break;
			case 2:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Thăng cấp thành công", 88, 104 - Screen.lineHeight, 16777215, 0, 17);
				break;
			case 3:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Huyền vũ ” không đạt được", 88, 104 - Screen.lineHeight, 16777215,
						0, 17);
				break;
			case 4:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Bạch hổ ” không đạt được", 88, 104 - Screen.lineHeight, 16777215,
						0, 17);
				break;
			case 5:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Thanh long ” không đạt được", 88, 104 - Screen.lineHeight,
						16777215, 0, 17);
				break;
			case 6:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Kỹ năng “ Chu tước ” không đạt được", 88, 104 - Screen.lineHeight,
						16777215, 0, 17);
				break;
			case 7:
				SpriteLayer.drawOutlinedText(bufferGraphics, " kỹ năng đã đạt được ", 88, 104 - Screen.lineHeight, 16777215, 0, 17);
				break;
			case 8:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Thăng cấp Thiên Vũ ！", 88, 104 - Screen.lineHeight, 16777215, 0, 17);
				break;
			case 9:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Lựa chọn Thiên Vũ", 88, 104 - Screen.lineHeight, 16777215, 0, 17);
				SpriteLayer.drawOutlinedText(bufferGraphics, "Nhấn phím trái để học", 88, 104, 16777215, 0, 17);
				break;
			case 10:
				SpriteLayer.drawOutlinedText(bufferGraphics, "Nhân phím phải để trở về trò chơi", 88, 104 - Screen.lineHeight, 16777215,
						0, 17);
				break;
			}

			this.attackPower--;
		}

		SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, 1, (Screen.height - 1 - 12), 0, 0, 17, 12);
		if (GameWorld.stage == 1) {
			if (this.allies.isRunning()) {
				if (this.blinkCounter2 % 4 < 2 && this.effectLevels[2] == 1) {
					SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, (Screen.width - 17 - 1), (Screen.height - 1 - 12),
							17, 0, 17, 12);
				}
				this.blinkCounter2++;
			} else {
				SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, (Screen.width - 17 - 1), (Screen.height - 1 - 12), 17,
						0, 17, 12);
			}
		} else {
			SpriteLayer.drawImageClipped(bufferGraphics, this.buttonImage, (Screen.width - 17 - 1), (Screen.height - 1 - 12), 17, 0,
					17, 12);
		}

		SpriteLayer.drawImage2(graphics, buffer, Screen.width / 2 - 88, Screen.height / 2 - 104);
	}

	public final void showNotice(byte noticeCode) {
		this.message = noticeCode;
		this.attackPower = 20;
	}

}
