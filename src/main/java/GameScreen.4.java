import javax.microedition.lcdui.Image;

public final class GameScreen {
	public GameWorld engine;
	public TutorialGuide hud;
	public StageScript allies;
	public static SpriteLoader[] frames;
	private static ResourceReader resourceLoader;
	public ItemDropManager dialog;
	public HintBox dialog2;
	private DialogPanel subMenu;
	private Image bgTop, bgImage, logoImage, bgDecor;
	private CgScene animation;
	private CgViewer cgScreen;
	private IntroScene cgGameScreen;
	private boolean confirmPending;
	private byte confirmChoice;
	private int creditsTimer, dialogBox;
	private Image arrowImage;
	private int coverIndex;
	private Image buttonImageA, bottomBanner;
	private ParticleSystem effectA;
	private ParticleSystem effectB;
	private ParticleSystem effectC;
	private boolean isFinished;
	private int bgOffset;
	private Image barIcon, bannerImage, backdrop, coverCmdImage, coverArrowImage, coverFireImage;
	public int[] cooldowns2 = new int[3];
	private Image coverMainImage;
	private ScrollText helpPager, aboutText;
	private Image coverBackImage, glowImage;
	private int dialogTimer;
	private int characterX;
	private Image characterSheet;
	private Image hostageImage, smallDigitSheet;
	private int comboCount, coinCount, bonus;
	public int scoreTotal;
	private int healthValue, leftOffset, characterPhase;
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
	private Image battleBackground;
	private String[][] textLines;
	private byte[][] lineKinds;
	private int[][] lineColors;
	private boolean hasTypeFiveLine;
	private Image helpIcon, exitIcon, saveIcon, pointImage, digitsA, digitsB, backIcon, iconSheet;
	public int[] cursor;
	public boolean[] itemUnlocked = new boolean[4];
	public int[] slotLevels = new int[4];
	private Actor effect;
	private ScrollText mainPanel;
	public Image buttonImage;
	private int attackPower;
	private Image corner;
	public static int cameraX, cameraYOffset, cameraZoom;
	private Image grassTile, hitEffectB, hitEffectC, hitText, iconSmall, hpIcon, doorTile, chestTile, fenceTile,
			bridgeTile;
	public boolean[] keyHeld = new boolean[5];
	public byte lastInput = -1;
	private Actor auxSprite;
	public Actor[] bgSprites;
	private Actor[] enemyUnits;
	public Actor audio, expOrb;
	private Actor gaugeBar1, bossUnit;
	public Actor activeUnit;
	public static boolean bannerVisible, bannerTicks;

	public final void handleKeyEvent(int key) {
		switch (GameWorld.currentCode) {
		case 31:
			switch (key) {
				case -4:
				case -3:
				case 102:
				case 104:
					switch (key) {
						case -4:
						case 104:
							bannerTicks = false;
							break;
						case -3:
						case 102:
							bannerVisible = false;
							break;
						default:
							break;
					}

					if (Screen.mode == 0) {
						bannerVisible = false;
						bannerTicks = false;
					}

					engine.hero.canSeeTarget();
					return;
				default:
					return;
			}
		default:
			break;
		}
	}
	
	
	public final void loadState(byte state) {
		System.gc();
		switch (state) {
			case 0 -> {
				bgDecor = ImageLoader.load("1");
				logoImage = ImageLoader.load("logo_c");
			}
			case 2 -> {
				animation = new CgScene();
				playMidi("/music/music_cg.mid");
				resumeMusic();
			}
			case 3 -> {
				cgGameScreen = new IntroScene();
				playMidi("/music/music_cg_game.mid");
				resumeMusic();
			}
			case 4 -> {
				isFinished = false;
				bgOffset = 0;
				corner = ImageLoader.load("ui_icon");
				buttonImage = ImageLoader.load("ui_gamemain_icon");
				background = ImageLoader.load("dialogue_board");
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
				coverIndex = 0;
				frames = new SpriteLoader[85];
				for (int i = 0; i < frames.length; i++) {
					frames[i] = new SpriteLoader();
				}
				barIcon = ImageLoader.load("cover_title");
				bannerImage = ImageLoader.load("cover_role");
				backdrop = ImageLoader.load("cover_picture");
				coverBackImage = ImageLoader.load("cover_back");
				coverCmdImage = ImageLoader.load("cover_cmd");
				coverArrowImage = ImageLoader.load("cover_arrow");
				buttonImageA = ImageLoader.load("cover_up");
				bottomBanner = ImageLoader.load("cover_down");
				coverMainImage = ImageLoader.load("cover_main");
				coverFireImage = ImageLoader.load("cover_fire");
				helpPager = new ScrollText((byte) 11, "/info_help.ugt", 13, 70, 227, 125, true);
				aboutText = new ScrollText((byte) 11, "/info_about.ugt", 13, 70, 227, 125, true);
				playMidi("/music/music_cover.mid");
				resumeMusic();
			}
			case 6 -> {
				helpPager = new ScrollText((byte) 5, "/info_help.ugt", 75, 40, 160, 150, true);
			}
			case 14 -> {
				glowImage = ImageLoader.load("score_picture");
				scoreEffect = ImageLoader.load("score_effect");
				hostageImage = ImageLoader.load("score_hostage");
				smallDigitSheet = ImageLoader.load("score_number_s");
				bigDigitSheet = ImageLoader.load("score_number_l");
				backdrop = ImageLoader.load("cover_picture");
			}
			case 15 -> {
				cgScreen = new CgViewer();
				playMidi("/music/music_cg.mid");
				resumeMusic();
			}
			case 30 -> {
				autoSaveTicks = 0;
				arrowHeadImage = ImageLoader.load("loading");
				arrowTailImage = ImageLoader.load("loading_bar");
				currentLabel = "";
			}
			case 33 -> {
				selectedRow = 2;
				iconBackground = ImageLoader.load("system_text");
			}
			case 126 -> {
				dialogBox = 0;
				arrowImage = ImageLoader.load("cgimg/cg_final");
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
			}
			case 125 -> bgImage = ImageLoader.load("copyright");
			case 37 -> {
				confirmPending = false;
				confirmChoice = 1;
			}
			case 124 -> {
				new StringBuffer();
				creditsTimer = 0;
				creditsText.length();
			}
			case 5 -> {
				aboutText2 = new ScrollText((byte) 6, "/info_about.ugt", 20, 33, 202, 265, true);
				byte[] data;
				// The decoded image is not kept
				Image.createImage(data = resourceLoader.readEntry("res_proper" + ".bmi", "page_back" + ".png"), 0,
						data.length);
			}
			case 32 -> {
				cursor = new int[2];
				cursor[0] = 0;
				cursor[1] = 0;
				helpIcon = ImageLoader.load("ui_gamemain_back");
				ImageLoader.load("ui_gamemain_denglong");
				exitIcon = ImageLoader.load("ui_gamemain_tipsicon");
				saveIcon = ImageLoader.load("ui_gamemain_skillball");
				pointImage = ImageLoader.load("ui_gamemain_point");
				iconSheet = ImageLoader.load("ui_number_m_y");
				effect = new Actor();
				Actor.spawnActor(effect, (byte) 51, (byte) 0, 0, 0, (byte) 1, false, false);
				mainPanel = new ScrollText((byte) 3, "khảo nghiệm khảo nghiệm khảo nghiệm", 80, 150, 155, 37, false);
				buildTooltip();
				attackPower = 0;
				backdrop = ImageLoader.load("cover_picture");
			}
			default -> {
			}
		}
		engine.setAction(state);
	}
	public final void unloadState(byte state) {
		switch (state) {
			case 0 -> {
				releasePlayer();
				logoImage = null;
				bgDecor = null;
			}
			case 2 -> {
				animation.release();
				animation = null;
			}
			case 3 -> {
				cgGameScreen.releaseImages();
				cgGameScreen = null;
			}
			case 4 -> {
				corner = null;
				buttonImage = null;
				background = null;
				effectA.clearImage();
				effectA = null;
				effectB.clearImage();
				effectB = null;
				effectC.clearImage();
				effectC = null;
				barIcon = null;
				bannerImage = null;
				backdrop = null;
				coverBackImage = null;
				coverCmdImage = null;
				coverArrowImage = null;
				buttonImageA = null;
				bottomBanner = null;
				coverMainImage = null;
				coverFireImage = null;
			}
			case 5 -> {
				engine.setAction((byte) 4);
			}
			case 14 -> {
				dialogTimer = 0;
				healthValue = 0;
				comboCount = 0;
				coinCount = 0;
				bonus = 0;
				characterFrame = 0;
				characterPhase = 0;
				leftOffset = 0;
				engine.setScore(0);
				characterX = 0;
				glowImage = null;
				scoreEffect = null;
				hostageImage = null;
				smallDigitSheet = null;
				bigDigitSheet = null;
				characterSheet = null;
				backdrop = null;
			}
			case 15 -> {
				cgScreen.releaseImages();
				cgScreen = null;
			}
			case 30 -> {
				arrowHeadImage = null;
				arrowTailImage = null;
				currentLabel = null;
			}
			case 32 -> {
				helpIcon = null;
				exitIcon = null;
				saveIcon = null;
				pointImage = null;
				iconSheet = null;
				effect.release();
				effect = null;
				backdrop = null;
				mainPanel = new ScrollText((byte) 3, "khảo nghiệm khảo nghiệm khảo nghiệm", 20, 205, 200, 70, false);
				buildTooltip();
				attackPower = 0;
			}
			case 33 -> {
				iconBackground = null;
			}
			case 6 -> {
				helpPager.release();
				helpPager = null;
			}
			case 31 -> {
				startFade((byte) 0, (byte) 0);
				cameraX = 0;
				engine.setStatusFlag((byte) 4, false);
				engine.setStatusFlag((byte) 1, false);
				engine.setStatusFlag((byte) 0, false);
				engine.setStatusFlag((byte) 3, false);
				engine.setStatusFlag((byte) 2, false);
				dialog.releaseImages();
				dialog = null;
				if (subMenu != null) {
					subMenu.releaseHeads();
				}
				Actor s = null;
				Actor par = null;
				Actor obj = null;
				if (engine.hero.childCount > 0) {
					for (int i = 0; i < engine.hero.children.length; i++) {
						s = engine.hero.children[i];
						if (s.childCount > 0) {
							for (int i2 = 0; i2 < s.children.length; i2++) {
								obj = s.children[i2];
								obj.release();
								s.children[i2] = null;
							}
						}
						s.release();
						engine.hero.children[i] = null;
					}
				}
				if (engine.hero.owner != null) {
					engine.hero.owner.release();
					engine.hero.owner = null;
				}
				engine.hero.release();
				engine.hero = null;
				if (engine.trapCount > 0) {
					for (int i = 0; i < engine.enemies.length; i++) {
						s = engine.enemies[i];
						s.release();
						engine.enemies[i] = null;
					}
				}
				engine.enemies = null;
				for (int i = 0; i < engine.effects.length; i++) {
					engine.effects[i].release();
					engine.effects[i] = null;
				}
				engine.effects = null;
				for (int i = 0; i < engine.particles.length; i++) {
					par = engine.particles[i];
					par.release();
					engine.particles[i] = null;
				}
				engine.particles = null;
				for (int i = 0; i < engine.npcs.length; i++) {
					engine.npcs[i].release();
					engine.npcs[i] = null;
				}
				engine.npcs = null;
				if (engine.scene.count > 0) {
					SpriteLayer sl = engine.scene;
					for (int i = 0; i < sl.pool.length; i++) {
						par = sl.pool[i];
						par.release();
						sl.pool[i] = null;
					}
				}
				engine.scene = null;
				if (engine.ropeCount > 0) {
					for (int i = 0; i < engine.objects.length; i++) {
						s = engine.objects[i];
						s.release();
						engine.objects[i] = null;
					}
				}
				engine.objects = null;
				if (engine.enemyCount > 0)
					for (int i = 0; i < engine.traps.length; i++) {
						s = engine.traps[i];
						s.release();
						engine.traps[i] = null;
					}
				engine.traps = null;
				if (engine.boss != null) {
					engine.boss.release();
					engine.boss = null;
				}
				engine.boss = null;
				for (int i = 0; i < bgSprites.length; i++) {
					s = bgSprites[i];
					s.release();
					bgSprites[i] = null;
				}
				bgSprites = null;
				auxSprite.release();
				auxSprite = null;
				for (int i = 0; i < enemyUnits.length; i++) {
					s = enemyUnits[i];
					s.release();
					enemyUnits[i] = null;
				}
				enemyUnits = null;
				if (engine.soldierCount > 0) {
					for (int i = 0; i < engine.soldierCount; i++) {
						s = engine.extras[i];
						s.release();
						engine.extras[i] = null;
					}
					engine.extras = null;
				}
				audio.release();
				audio = null;
				expOrb.release();
				expOrb = null;
				gaugeBar1.release();
				gaugeBar1 = null;
				bossUnit.release();
				bossUnit = null;
				activeUnit.release();
				activeUnit = null;
				effectA.clearImage();
				effectB.clearImage();
				effectC.clearImage();
				effectA = null;
				effectB = null;
				effectC = null;
				background = null;
				GameWorld.map.clear();
				GameWorld.map = null;
				engine.npcCount = 0;
				engine.ropeCount = 0;
				engine.soldierCount = 0;
				engine.enemyCount = 0;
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
				bgTop = null;
				hpIcon = null;
				hitEffectC = null;
				hitEffectB = null;
				grassTile = null;
				iconSmall = null;
				iconSheet = null;
				digitsB = null;
				backIcon = null;
				digitsA = null;
				corner = null;
				hitText = null;
				fenceTile = null;
				doorTile = null;
				chestTile = null;
				battleBackground = null;
				bridgeTile = null;
				if (allies != null) {
					allies.reset();
				}
				lineColors = null;
				lineKinds = null;
				engine.npcSlots = null;
				for (int i = 0; i < textLines.length; i++) {
					for (int i2 = 0; i2 < textLines[i].length; i2++) {
						textLines[i][i2] = null;
					}
				}
				textLines = null;
				releasePlayer();
			}
			case 125 -> bgImage = null;
			case 126 -> {
				arrowImage = null;
				effectA.clearImage();
				effectB.clearImage();
				effectC.clearImage();
				effectA = null;
				effectB = null;
				effectC = null;
			}
			default -> {
			}
		}

		System.gc();
	}
}
