/*
 * Runs one stage of a tile-based side-scrolling action game on the MIDP platform. loadLevel turns
 * the static stage number into a StageMap and pools of Actor objects placed from the map's cell
 * flags, then restores the player's saved progression from a record store. Each frame, callers
 * drive updateEntities, updateCamera, updateShake and checkExit; the camera and the shake both
 * move the view by passing pixel deltas to map.scroll, so cameraX and cameraY must stay in step
 * with the map view. Combat goes from strikeEnemies or strikePlayer through tryAttack, which
 * filters by contact and target state, into resolveAttack for damage and popups and
 * applyDamageEffect for the reaction. When the hero stands on an exit tile, onLevelComplete writes
 * the next stage number to a second record store, and loadMapState reads it back into the static
 * stage before the next loadLevel. loadMapState must run before anything touches flags, and
 * loadLevel before anything touches map, hero or the actor pools.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Many fields are static, including map, stage, gameState and the camera and shake values, so
 * static helpers such as toScreenX and centerCameraOn work without an instance; a second instance
 * would share and overwrite those values.
 */
public final class GameWorld {

  /**
   * Owner of the HUD, dialogues, script and the saved upgrade arrays; this class reads and writes
   * many of its fields directly rather than through methods.
   */
  public GameScreen screen;
  /**
   * Current game state code; written here only through setGameState and read by isPaused,
   * isTalking and isGameOver.
   */
  public static byte gameState;
  /**
   * State to return to, kept by setGameState: entering 31 or 33 leaves it untouched, and entering
   * 127 rewrites it from its own value instead of copying the current state.
   */
  public byte previousState;
  /**
   * Copy of gameState taken when state 33 is entered; handed back to previousState if 127 is
   * entered while previousState is 33.
   */
  private byte savedState;
  /**
   * Frame counter for NPC respawning in updateEntities; runs from 0 to 599 and triggers a respawn
   * sweep on the call where it would reach 600.
   */
  private int tickCounter;
  /**
   * Number of map cells with an NPC flag found in the counting pass of loadLevel; sizes both npcs
   * and npcSlots.
   */
  public int npcCount;
  /**
   * Per-stage layer of fixed and timed slots set up in loadLevel; its pool is also scanned for
   * hits in strikeEnemies, and addSpirit switches one of its slots on in stage 1.
   */
  public SpriteLayer scene;
  /**
   * Index in npcs of the most recently placed actor of kind 31, 77 or 80 (flags 26, 33, 36, 38);
   * with several such cells, the last one in row-major order wins.
   */
  public int bossIndex;
  /**
   * Tile map of the current stage; created in loadLevel and held statically so the coordinate and
   * camera helpers can read its view position.
   */
  public static StageMap map;
  /**
   * Stage number that selects the layout in loadLevel and the successor in onLevelComplete;
   * loadMapState sets it from the map record.
   */
  public static byte stage;
  public Actor hero;
  /**
   * First holds the number of enemy cells, then is reset and reused as the fill index during
   * placement, ending back at the array length.
   */
  public int enemyCount;
  /**
   * The pools below are sized exactly from the counting pass in loadLevel and filled in the
   * placement pass; each element is its own Actor.
   */
  public Actor[] enemies;
  public Actor door;
  /**
   * Set false at the start of loadLevel and true only when a flag-97 cell builds door; check it
   * before using door, which is not cleared between levels.
   */
  public boolean hasDoor;
  public Actor[] npcs;
  public int extraCount;
  public Actor[] extras;
  public int objectCount;
  public Actor[] objects;
  /**
   * One row per NPC: [0] and [1] are the spawn point (x at the tile centre, y after settling onto
   * the ground) and [2] is the frame counter of the appear sequence run by updateEntities.
   */
  public int[][] npcSlots;
  /**
   * Ten reusable one-shot effect actors; the spawn methods take the first slot that is not visible
   * and silently drop the request when none is free.
   */
  public Actor[] effects;
  /**
   * Thirty reusable particle actors for spawnSoulOrb, spawnSlam, spawnDust and spawnEffect,
   * claimed in the same first-free way as effects.
   */
  public Actor[] particles;
  public int trapCount;
  public Actor[] traps;
  /**
   * Offset applied to the map in the current half of a shake cycle; zeroed again when the map is
   * scrolled back.
   */
  private static int shakeDx = 0;
  private static int shakeDy = 0;
  /**
   * True while a shake runs; startShake does nothing while it is set.
   */
  private static boolean shaking = false;
  /**
   * Shake direction: 0 and 1 move the offset vertically with opposite signs, 2 and 3 horizontally;
   * any other value scrolls by zero.
   */
  private byte shakeMode;
  private int shakeAmount;
  /**
   * Number of half-steps in the shake, twice the count passed to startShake because each step is
   * an out move and a back move.
   */
  private int shakeSteps;
  private int shakeStep;
  private boolean shakeBounce;
  /**
   * 0 pans toward cameraTargetX/Y, 1 follows the hero; any other value leaves updateCamera idle.
   */
  private static byte cameraMode = 1;
  /**
   * Top-left corner of the view in world pixels, mirrored into the map by relative scroll calls;
   * can be negative when a short map is centred vertically.
   */
  public static int cameraX;
  public static int cameraY;
  /**
   * Destination for mode 0 panning; also computed once in loadLevel, where the camera is placed on
   * it directly.
   */
  public static int cameraTargetX;
  public static int cameraTargetY;
  /**
   * Maximum pixels the camera moves per frame on each axis in modes 0 and 1; resetPanStep restores
   * 16.
   */
  public static byte panStepX = 16;
  public static byte panStepY = 16;
  /**
   * Fixed jump size used when the follow camera moves back from beyond the right bound.
   */
  private static byte panStep = 16;
  /**
   * Set by checkExit when the hero stands on an exit tile and cleared only in loadLevel, so once
   * the countdown ends onLevelComplete is called on every later checkExit until the stage is
   * reloaded.
   */
  private boolean transitioning;
  private int transitionTimer;
  /**
   * Weapon level from 1 to 3, saved in the base record; addProgress raises it and stops at 3.
   */
  private int level = 1;
  private boolean bonusUnlocked;
  /**
   * Progress toward the next weapon level; pinned to the cap once level 3 is reached.
   */
  private int levelProgress = 0;
  /**
   * Collected spirit; addSpirit keeps it at or below maxSpirit, while spendSpirit subtracts
   * without a floor.
   */
  public int spirit = 0;
  public int maxSpirit = 500;
  public boolean levelUpShown;
  public int levelUpTimer;
  public boolean specialTriggered;
  /**
   * Twenty damage-number slots of eight ints: [0] non-zero marks the slot in use (3 normal, 5
   * critical), [1] damage, [2] and [3] world position, [4] critical flag, [5] horizontal drift of
   * -6, 0 or 6, [6] a speed of 5 plus ImageLoader.random(3), [7] a starting frame from
   * ImageLoader.random(5).
   */
  public int[][] damagePopups = new int[20][8];
  /**
   * Last pattern index picked by the boss AI routines from ImageLoader.random(3), stored
   * statically where other code can read it.
   */
  public static int randomChoice;
  /**
   * Stun and cooldown flags with their countdowns; tickTimers clears each flag when its timer
   * reaches zero.
   */
  private boolean stunned;
  private int stunTimer;
  private boolean cooldownActive;
  private int cooldownTimer;
  /**
   * Event flags loaded from the map record, whose stored length decides the array size (8 after
   * resetMapSave). Index 0 marks the soul-orb dialogue as shown, 2 and 3 the one-time stage 1 and
   * stage 14 spirit events. Null until loadMapState succeeds.
   */
  public boolean[] flags;
  /**
   * Shared handle for both record stores; each save routine reopens it by name, and loadLevel and
   * loadMapState set it back to null afterwards.
   */
  private static RecordStore saveStore;
  /**
   * Running score and per-chapter counters; commitScore copies the counters into the last* fields
   * and zeroes them, while score keeps accumulating.
   */
  public int score;
  public int timer;
  public int lastTimer;
  private int rescueCount;
  public int lastRescues;
  private int hostageCount;
  public int lastHostages;
  public int enemiesKilled;
  public int lastEnemiesKilled;

  /**
   * Only stores the screen; the map and actor pools stay null until loadLevel, and flags until
   * loadMapState.
   */
  public GameWorld(GameScreen screen) {
    this.screen = screen;
  }

  /**
   * Updates previousState before switching. Example: from state 20, entering 33 stores savedState
   * 20; entering 40 next makes previousState 33; entering 127 then sees previousState 33 and turns
   * it back into 20.
   */
  public final void setGameState(byte state) {
    switch (state) {
      case 31:
        break;
      case 33:
        this.savedState = gameState;
        break;
      case 127:
        // Entering 127 looks at where previousState already points: 30 or 127 become 31, 33
        // becomes the state saved when 33 was entered, and any other value is kept.
        switch (previousState) {
          case 30:
          case 127:
            {
              previousState = 31;
              break;
            }
          case 33:
            {
              this.previousState = savedState;
              break;
            }
          default:
            {
              break;
            }
        }
        break;
      default:
        previousState = gameState;
    }
    gameState = state;
    // Entering state 31 closes the secondary dialog, after gameState has already been updated.
    switch (state) {
      case 31:
        this.screen.dialog2.close();
        break;
      default:
        break;
    }
  }

  public final void updateEntities() {
    // Stages 1, 2, 3 and 5 never respawn NPCs; in every other stage this runs once per call.
    switch (stage) {
      case 1:
      case 2:
      case 3:
      case 5:
        return;
      default:
        // The counter goes up to 599; on the call where it would reach 600 it wraps to 0 and every
        // invisible NPC is respawned, so a sweep happens once per 600 calls.
        if (this.tickCounter + 1 >= 600) {
          this.tickCounter = 0;
          for (int i = 0; i < this.npcs.length; i++) {
            if (!this.npcs[i].isVisible()) {
              // Kinds 31, 77 and 80 are the actors recorded in bossIndex and are never respawned.
              switch (this.npcs[i].kind) {
                case 31:
                case 77:
                case 80:
                  continue;
                default:
                  // Resets the appear counter and puts the NPC back at the spawn point recorded in
                  // loadLevel with full health, facing the player; it stays hidden until the loop
                  // below reaches counter 5.
                  this.npcSlots[i][2] = 0;
                  this.npcs[i].spawning = true;
                  this.npcs[i].stunned = false;
                  this.npcs[i].posX2 = this.npcSlots[i][0];
                  this.npcs[i].posY2 = this.npcSlots[i][1];
                  this.npcs[i].health = this.npcs[i].maxHealth;
                  this.npcs[i].setState((byte) 0);
                  this.npcs[i].facePlayer();
                  this.npcs[i].syncPosition();
                  spawnAppearEffect(this.npcSlots[i][0], this.npcSlots[i][1]);
              }
            }
          }
        } else {
          this.tickCounter++;
        }
        // Advances the appear sequence of each spawning NPC by one per call: when the counter
        // reads 5 the NPC is synced and made visible, the counter climbs to 9, and when counter
        // plus one reaches 10 spawning is cleared. So the NPC appears on the sixth call and
        // finishes on the tenth.
        for (int i = 0; i < this.npcs.length; i++) {
          switch (this.npcs[i].kind) {
            case 31:
            case 77:
            case 80:
              continue;
            default:
              if (this.npcs[i].spawning) {
                if (this.npcSlots[i][2] + 1 < 10) {
                  switch (this.npcSlots[i][2]) {
                    case 5:
                      this.npcs[i].syncPosition();
                      this.npcs[i].setVisible(true);
                      break;
                    default:
                      break;
                  }
                  int[] iArr = this.npcSlots[i];
                  iArr[2] = iArr[2] + 1;
                  // Leaves only the inner switch; the loop carries on with the next NPC.
                  break;
                } else {
                  this.npcs[i].spawning = false;
                }
              }
              break;
          }
        }
    }
  }

  /**
   * Resets an actor for placement: kind, state, facing, world position and alignment 0, with
   * stunned cleared. The sprite is not made visible here: with hidden true hideTimer is set to 1
   * instead, and with hidden false setVisible(false) is called.
   */
  public static void initSprite(Actor sprite, byte kind, byte state, int x, int y, byte unused, boolean flipped,
      boolean hidden) {
    sprite.setKind(kind);
    sprite.setState(state);
    sprite.stunned = false;
    sprite.setFlipped(flipped);
    sprite.posX2 = x;
    sprite.posY2 = y;
    sprite.setAlign((byte) 0);
    if (hidden) {
      sprite.hideTimer = 1;
      return;
    }
    sprite.setVisible(hidden);
  }

  /*
   * Load level resources: map, actors, camera, and save data
   */
  public final void loadLevel() {
      // Fade colour 0 is set before the fade starts, and transitioning and hasDoor are cleared so
      // values left from the previous stage cannot trigger an exit or a door.
      GameScreen.setFadeColor(0);
      GameScreen.startFade((byte) 0, (byte) 0);
      this.transitioning = false;
      this.hasDoor = false;
      // Every stage opens the same scene resource; setStage is the only per-stage input to the
      // map.
      map = new StageMap("map_guanxingtai.sce", "map0");
      map.setViewPosition(0, 0);
      map.setViewSize(Screen.width, Screen.height);
      map.setStage(stage);
      // A fresh layer with no slots; stages that need slots allocate again inside the switch
      // below.
      this.scene = new SpriteLayer(this);
      this.scene.allocate(0);
      // Effect and particle pools are rebuilt on every load, discarding anything still playing.
      this.effects = new Actor[10];
      for (int i = 0; i < this.effects.length; i++) {
          this.effects[i] = new Actor();
      }
      this.particles = new Actor[30];
      for (int i = 0; i < this.particles.length; i++) {
          this.particles[i] = new Actor();
      }
      // Fill indices for the placement pass, kept apart from the counts, which must be complete
      // first to size the arrays.
      int npcIdx = 0;
      int extraIdx = 0;
      int objIdx = 0;
      int trapIdx = 0;
      this.npcCount = 0;
      this.extraCount = 0;
      this.enemyCount = 0;
      this.trapCount = 0;
      this.objectCount = 0;
      // Each listed stage builds a fresh hidden hero of kind 0 at the origin; its real position
      // comes later from a flag-1 or flag-34 cell. Every timed slot is followed by allocPath(slot,
      // n) and exactly n setPathPoint calls numbered 0 to n-1, so changing a path length means
      // changing both.
      switch (stage) {
          case 0:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              // Stage 0 starts a second fade right after the first one.
              GameScreen.startFade((byte) 0, (byte) 7);
              this.screen.script.start(true, 0);
              break;
          case 1:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.screen.script.start(true, 0);
              this.scene.allocate(4);
              this.scene.addFixedSlot(0, 1, 1104, 368, 112, 112);
              this.scene.addFixedSlot(1, 2, 1104, 176, 64, 80);
              // Slot 1 of stage 1 starts inactive; addSpirit switches it on the first time spirit
              // reaches 100.
              this.scene.active[1] = false;
              this.scene.addFixedSlot(2, 3, 1700, 128, 320, 160);
              this.scene.addTimedSlot(3, 1704, 128, 240, 160);
              this.scene.active[3] = false;
              this.scene.allocPath(3, 5);
              this.scene.setPathPoint(3, 0, 1748, 288);
              this.scene.setPathPoint(3, 1, 1718, 288);
              this.scene.setPathPoint(3, 2, 1778, 288);
              this.scene.setPathPoint(3, 3, 1900, 288);
              this.scene.setPathPoint(3, 4, 1930, 288);
              break;
          case 2:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(4);
              this.scene.addFixedSlot(0, 0, 352, 176, 192, 64);
              this.scene.addFixedSlot(1, 1, 620, 0, 200, 160);
              this.scene.addTimedSlot(2, 1257, 224, 240, 160);
              this.scene.allocPath(2, 4);
              this.scene.setPathPoint(2, 0, 1285, 368);
              this.scene.setPathPoint(2, 1, 1320, 384);
              this.scene.setPathPoint(2, 2, 1440, 384);
              this.scene.setPathPoint(2, 3, 1465, 368);
              this.scene.addFixedSlot(3, 3, 1542, 0, 185, 176);
              break;
          case 3:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.screen.script.start(true, 0);
              this.scene.allocate(2);
              this.scene.addFixedSlot(0, 1, 1184, 240, 112, 64);
              this.scene.addTimedSlot(1, 1248, 432, 240, 64);
              this.scene.allocPath(1, 4);
              this.scene.setPathPoint(1, 0, 1296, 496);
              this.scene.setPathPoint(1, 1, 1312, 496);
              this.scene.setPathPoint(1, 2, 1408, 496);
              this.scene.setPathPoint(1, 3, 1424, 496);
              break;
          case 5:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.screen.script.start(true, 0);
              this.scene.allocate(1);
              this.scene.addFixedSlot(0, 1, 1056, 224, 360, 64);
              break;
          case 6:
          case 16:
          case 21:
          case 22:
          case 27:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              break;
          case 7:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 1047, 96, 240, 64);
              this.scene.allocPath(0, 2);
              this.scene.setPathPoint(0, 0, 1088, 160);
              this.scene.setPathPoint(0, 1, 1252, 144);
              break;
          case 8:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 1746, 192, 240, 64);
              this.scene.allocPath(0, 2);
              this.scene.setPathPoint(0, 0, 1788, 256);
              this.scene.setPathPoint(0, 1, 1936, 256);
              this.screen.script.start(true, 0);
              break;
          case 9:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 420, 224, 240, 64);
              this.scene.allocPath(0, 3);
              this.scene.setPathPoint(0, 0, 436, 240);
              this.scene.setPathPoint(0, 1, 480, 272);
              this.scene.setPathPoint(0, 2, 615, 272);
              break;
          case 10:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 1540, 544, 240, 64);
              this.scene.allocPath(0, 4);
              this.scene.setPathPoint(0, 0, 1762, 608);
              this.scene.setPathPoint(0, 1, 1722, 608);
              this.scene.setPathPoint(0, 2, 1682, 608);
              this.scene.setPathPoint(0, 3, 1577, 608);
              break;
          case 12:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addFixedSlot(0, 0, 912, 224, 360, 64);
              break;
          case 13:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(2);
              this.scene.addTimedSlot(0, 647, 176, 240, 64);
              this.scene.allocPath(0, 3);
              this.scene.setPathPoint(0, 0, 695, 240);
              this.scene.setPathPoint(0, 1, 735, 240);
              this.scene.setPathPoint(0, 2, 870, 240);
              this.scene.addTimedSlot(1, 2568, 224, 240, 64);
              this.scene.allocPath(1, 2);
              this.scene.setPathPoint(1, 0, 2610, 288);
              this.scene.setPathPoint(1, 1, 2758, 288);
              break;
          case 14:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.screen.script.start(true, 1);
              this.scene.allocate(3);
              this.scene.addTimedSlot(0, 421, 192, 240, 64);
              this.scene.allocPath(0, 2);
              this.scene.setPathPoint(0, 0, 445, 256);
              this.scene.setPathPoint(0, 1, 644, 256);
              this.scene.addTimedSlot(1, 1475, 128, 240, 64);
              this.scene.allocPath(1, 3);
              this.scene.setPathPoint(1, 0, 1511, 192);
              this.scene.setPathPoint(1, 1, 1580, 192);
              this.scene.setPathPoint(1, 2, 1660, 192);
              this.scene.addFixedSlot(2, 0, 1200, 96, 360, 64);
              break;
          case 15:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 2462, 128, 240, 64);
              this.scene.allocPath(0, 3);
              this.scene.setPathPoint(0, 0, 2488, 128);
              this.scene.setPathPoint(0, 1, 2624, 192);
              this.scene.setPathPoint(0, 2, 2672, 192);
              break;
          case 17:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(3);
              this.scene.addTimedSlot(0, 142, 656, 240, 64);
              this.scene.allocPath(0, 2);
              this.scene.setPathPoint(0, 0, 194, 720);
              this.scene.setPathPoint(0, 1, 358, 720);
              this.scene.addTimedSlot(1, 1247, 736, 240, 64);
              this.scene.allocPath(1, 2);
              this.scene.setPathPoint(1, 0, 1427, 800);
              this.scene.setPathPoint(1, 1, 1307, 800);
              this.scene.addTimedSlot(2, 2252, 128, 240, 64);
              this.scene.allocPath(2, 2);
              this.scene.setPathPoint(2, 0, 2407, 192);
              this.scene.setPathPoint(2, 1, 2455, 192);
              break;
          case 18:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(2);
              this.scene.addFixedSlot(0, 0, 1925, 432, 360, 64);
              this.scene.addTimedSlot(1, 2060, 336, 380, 160);
              this.scene.allocPath(1, 5);
              this.scene.setPathPoint(1, 0, 2100, 496);
              this.scene.setPathPoint(1, 1, 2175, 496);
              this.scene.setPathPoint(1, 2, 2250, 496);
              this.scene.setPathPoint(1, 3, 2325, 496);
              this.scene.setPathPoint(1, 4, 2400, 496);
              this.scene.active[1] = false;
              break;
          case 19:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 265, 208, 240, 64);
              this.scene.allocPath(0, 2);
              this.scene.setPathPoint(0, 0, 445, 272);
              this.scene.setPathPoint(0, 1, 325, 272);
              break;
          case 20:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 270, 896, 240, 64);
              this.scene.allocPath(0, 2);
              this.scene.setPathPoint(0, 0, 330, 960);
              this.scene.setPathPoint(0, 1, 450, 960);
              break;
          case 23:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 1426, 832, 240, 64);
              this.scene.allocPath(0, 2);
              this.scene.setPathPoint(0, 0, 1600, 896);
              this.scene.setPathPoint(0, 1, 1480, 896);
              break;
          case 24:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addFixedSlot(0, 0, 1115, 912, 360, 64);
              break;
          case 25:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.screen.script.start(true, 0);
              break;
          case 26:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(1);
              this.scene.addTimedSlot(0, 27, 768, 240, 64);
              this.scene.allocPath(0, 3);
              this.scene.setPathPoint(0, 0, 147, 832);
              this.scene.setPathPoint(0, 1, 200, 832);
              this.scene.setPathPoint(0, 2, 100, 832);
              break;
          case 28:
              this.hero = new Actor();
              initSprite(this.hero, (byte) 0, (byte) 0, 0, 0, (byte) 0, false, true);
              this.scene.allocate(4);
              this.scene.addTimedSlot(0, 680, 192, 240, 64);
              this.scene.allocPath(0, 3);
              this.scene.setPathPoint(0, 0, 800, 256);
              this.scene.setPathPoint(0, 1, 880, 256);
              this.scene.setPathPoint(0, 2, 760, 256);
              this.scene.addTimedSlot(1, 649, 560, 240, 64);
              this.scene.allocPath(1, 2);
              this.scene.setPathPoint(1, 0, 840, 624);
              this.scene.setPathPoint(1, 1, 710, 624);
              this.scene.addTimedSlot(2, 760, 1006, 240, 64);
              this.scene.allocPath(2, 2);
              this.scene.setPathPoint(2, 0, 800, 1070);
              this.scene.setPathPoint(2, 1, 920, 1070);
              this.scene.addFixedSlot(3, 0, 440, 1008, 360, 64);
              break;
          default:
              break;
      }
      // The first pass only counts flagged cells per category so each pool can be allocated at its
      // exact size before the second pass fills it; a flag added to a placement case must also be
      // counted here, or the fill index runs past the array.
      for (int row = 0; row < map.getRows(); row++) {
          for (int col = 0; col < map.getColumns(); col++) {
              switch (map.getCellFlag(col, row)) {
                  case 4:
                  case 5:
                      this.enemyCount++;
                      break;
                  case 6:
                  case 7:
                      this.extraCount++;
                      break;
                  case 25:
                  case 26:
                  case 27:
                  case 29:
                  case 31:
                  case 32:
                  case 33:
                  case 35:
                  case 36:
                  case 37:
                  case 38:
                  case 39:
                      this.npcCount++;
                      break;
                  case 45:
                  case 46:
                  case 48:
                  case 49:
                  case 50:
                  case 52:
                  case 53:
                  case 54:
                  case 55:
                  case 56:
                  case 87:
                  case 91:
                  case 92:
                  case 93:
                  case 94:
                  case 95:
                      this.trapCount++;
                      break;
                  case 61:
                  case 62:
                  case 64:
                  case 65:
                  case 67:
                  case 81:
                  case 88:
                  case 89:
                  case 90:
                      this.objectCount++;
                      break;
                  default:
                      break;
              }
          }
      }
      // Any of these arrays may have length zero; the loops that walk them then do nothing.
      this.npcSlots = new int[this.npcCount][3];
      this.npcs = new Actor[this.npcCount];
      for (int row = 0; row < this.npcs.length; row++) {
          this.npcs[row] = new Actor();
      }
      this.extras = new Actor[this.extraCount];
      for (int row = 0; row < this.extras.length; row++) {
          this.extras[row] = new Actor();
      }
      this.objects = new Actor[this.objectCount];
      for (int row = 0; row < this.objects.length; row++) {
          this.objects[row] = new Actor();
      }
      this.enemies = new Actor[this.enemyCount];
      for (int row = 0; row < this.enemies.length; row++) {
          this.enemies[row] = new Actor();
      }
      this.traps = new Actor[this.trapCount];
      for (int row = 0; row < this.traps.length; row++) {
          this.traps[row] = new Actor();
      }
      // Reuses enemyCount as the fill index; after the pass it again equals enemies.length.
      this.enemyCount = 0;
      for (int row = 0; row < map.getRows(); row++) {
          for (int col = 0; col < map.getColumns(); col++) {
              switch (map.getCellFlag(col, row)) {
                  // Flag 34 turns the hero into kind 20 and then falls through into the flag-1
                  // placement, so both flags position the hero the same way.
                  case 34:
                      initSprite(this.hero, (byte) 20, (byte) 0, 0, 0, (byte) 0, false, true);
                  case 1:
                      // Tiles are 16 pixels: x is the tile centre and y the tile top, so cell (10,
                      // 20) gives (168, 320). The hero then moves down one pixel at a time, at
                      // most 16 times, until isOnGround reports true.
                      this.hero.posX2 = (col << 4) + 8;
                      this.hero.posY2 = row << 4;
                      for (int step = 0; step < 16; step++) {
                          if (!this.hero.isOnGround()) {
                              this.hero.posY2++;
                          }
                      }
                      // Only stage 1 plays the appear effect at the hero's start point.
                      switch (stage) {
                          case 1:
                              spawnAppearEffect(this.hero.posX2, this.hero.posY2);
                              break;
                          default:
                              break;
                      }
                      break;
                  // Enemy cells 4 and 5 differ only in kind (59 or 82) and facing.
                  case 4:
                      initSprite(this.enemies[this.enemyCount], (byte) 59, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      this.enemyCount++;
                      break;
                  case 5:
                      initSprite(this.enemies[this.enemyCount], (byte) 82, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      this.enemyCount++;
                      break;
                  case 6:
                      initSprite(this.extras[extraIdx], (byte) 41, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      extraIdx++;
                      break;
                  case 7:
                      initSprite(this.extras[extraIdx], (byte) 42, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      extraIdx++;
                      break;
                  // Flags 8 to 24 place item type flag minus 8 at the tile centre on both axes;
                  // flag 12 in cell (3, 4) places type 4 at (56, 72).
                  case 8:
                      this.screen.itemDrops.place((byte) 0, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 9:
                      this.screen.itemDrops.place((byte) 1, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 10:
                      this.screen.itemDrops.place((byte) 2, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 11:
                      this.screen.itemDrops.place((byte) 3, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 12:
                      this.screen.itemDrops.place((byte) 4, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 13:
                      this.screen.itemDrops.place((byte) 5, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 14:
                      this.screen.itemDrops.place((byte) 6, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 15:
                      this.screen.itemDrops.place((byte) 7, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 16:
                      this.screen.itemDrops.place((byte) 8, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 17:
                      this.screen.itemDrops.place((byte) 9, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 18:
                      this.screen.itemDrops.place((byte) 10, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 19:
                      this.screen.itemDrops.place((byte) 11, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 20:
                      this.screen.itemDrops.place((byte) 12, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 21:
                      this.screen.itemDrops.place((byte) 13, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 22:
                      this.screen.itemDrops.place((byte) 14, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 23:
                      this.screen.itemDrops.place((byte) 15, (col << 4) + 8, (row << 4) + 8);
                      break;
                  case 24:
                      this.screen.itemDrops.place((byte) 16, (col << 4) + 8, (row << 4) + 8);
                      break;
                  // Ordinary NPCs settle onto the ground like the hero, and their resting point
                  // goes into npcSlots, which updateEntities uses to respawn them.
                  case 25:
                      initSprite(this.npcs[npcIdx], (byte) 21, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  case 26:
                      // Flags 26, 33, 36 and 38 place kinds 31, 80, 80 and 77 without ground
                      // settling or a spawn slot and record them in bossIndex; these are the kinds
                      // updateEntities never respawns.
                      initSprite(this.npcs[npcIdx], (byte) 31, (byte) 0, (col << 4) + 16, row << 4, (byte) 0, false, true);
                      this.bossIndex = npcIdx;
                      npcIdx++;
                      break;
                  case 27:
                      initSprite(this.npcs[npcIdx], (byte) 36, (byte) 0, col << 4, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  case 29:
                      initSprite(this.npcs[npcIdx], (byte) 26, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  case 31:
                      initSprite(this.npcs[npcIdx], (byte) 23, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  case 32:
                      initSprite(this.npcs[npcIdx], (byte) 35, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  case 33:
                      initSprite(this.npcs[npcIdx], (byte) 80, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      this.bossIndex = npcIdx;
                      npcIdx++;
                      break;
                  case 35:
                      initSprite(this.npcs[npcIdx], (byte) 22, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  case 36:
                      initSprite(this.npcs[npcIdx], (byte) 80, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      this.bossIndex = npcIdx;
                      npcIdx++;
                      break;
                  case 37:
                      initSprite(this.npcs[npcIdx], (byte) 28, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  case 38:
                      initSprite(this.npcs[npcIdx], (byte) 77, (byte) 0, col << 4, row << 4, (byte) 0, false, true);
                      this.bossIndex = npcIdx;
                      npcIdx++;
                      break;
                  case 39:
                      initSprite(this.npcs[npcIdx], (byte) 24, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      for (int step = 0; step < 16; step++) {
                          if (!this.npcs[npcIdx].isOnGround()) {
                              this.npcs[npcIdx].posY2++;
                          }
                      }
                      this.npcSlots[npcIdx][0] = (col << 4) + 8;
                      this.npcSlots[npcIdx][1] = this.npcs[npcIdx].posY2;
                      npcIdx++;
                      break;
                  // Trap cells map to fixed kinds; flags 92 to 95 all use kind 76 and select
                  // animation 0 to 3.
                  case 45:
                      initSprite(this.traps[trapIdx], (byte) 62, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      trapIdx++;
                      break;
                  case 46:
                      initSprite(this.traps[trapIdx], (byte) 64, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      trapIdx++;
                      break;
                  case 48:
                      initSprite(this.traps[trapIdx], (byte) 63, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      trapIdx++;
                      break;
                  case 49:
                      initSprite(this.traps[trapIdx], (byte) 71, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      trapIdx++;
                      break;
                  case 52:
                      initSprite(this.traps[trapIdx], (byte) 69, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      trapIdx++;
                      break;
                  case 53:
                      initSprite(this.traps[trapIdx], (byte) 70, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      trapIdx++;
                      break;
                  // Flags 61 and 62 share kind 68 in state 4 and differ only in facing; they, like
                  // flag 89, keep their placement point in targetX and targetY.
                  case 61:
                      initSprite(this.objects[objIdx], (byte) 68, (byte) 4, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      this.objects[objIdx].targetX = (col << 4) + 8;
                      this.objects[objIdx].targetY = row << 4;
                      objIdx++;
                      break;
                  case 62:
                      initSprite(this.objects[objIdx], (byte) 68, (byte) 4, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      this.objects[objIdx].targetX = (col << 4) + 8;
                      this.objects[objIdx].targetY = row << 4;
                      objIdx++;
                      break;
                  case 64:
                      initSprite(this.objects[objIdx], (byte) 47, (byte) 0, col << 4, row << 4, (byte) 0, false, true);
                      objIdx++;
                      break;
                  case 65:
                      initSprite(this.objects[objIdx], (byte) 65, (byte) 0, col << 4, row << 4, (byte) 0, false, true);
                      objIdx++;
                      break;
                  case 67:
                      initSprite(this.objects[objIdx], (byte) 43, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      objIdx++;
                      break;
                  case 81:
                      initSprite(this.objects[objIdx], (byte) 45, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      objIdx++;
                      break;
                  case 87:
                      initSprite(this.traps[trapIdx], (byte) 61, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, true, true);
                      trapIdx++;
                      break;
                  case 88:
                      initSprite(this.objects[objIdx], (byte) 66, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      objIdx++;
                      break;
                  case 89:
                      initSprite(this.objects[objIdx], (byte) 67, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      this.objects[objIdx].targetX = (col << 4) + 8;
                      this.objects[objIdx].targetY = row << 4;
                      objIdx++;
                      break;
                  case 91:
                      initSprite(this.traps[trapIdx], (byte) 61, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      trapIdx++;
                      break;
                  case 92:
                      initSprite(this.traps[trapIdx], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      this.traps[trapIdx].setAnimation(0);
                      trapIdx++;
                      break;
                  case 93:
                      initSprite(this.traps[trapIdx], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      this.traps[trapIdx].setAnimation(1);
                      trapIdx++;
                      break;
                  case 94:
                      initSprite(this.traps[trapIdx], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      this.traps[trapIdx].setAnimation(2);
                      trapIdx++;
                      break;
                  case 95:
                      initSprite(this.traps[trapIdx], (byte) 76, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, true);
                      this.traps[trapIdx].setAnimation(3);
                      trapIdx++;
                      break;
                  // A door exists only when the map has a flag-97 cell; it goes through initSprite
                  // with hidden false and is then synced.
                  case 97:
                      this.hasDoor = true;
                      this.door = new Actor();
                      initSprite(this.door, (byte) 53, (byte) 0, (col << 4) + 8, row << 4, (byte) 0, false, false);
                      this.door.syncPosition();
                      break;
                  default:
                      break;
              }
          }
      }
      // Places the view with the hero horizontally centred and 48 pixels below vertical centre,
      // clamped to the hero's bounds. Example: screen 240 by 320, hero at (500, 400) gives target
      // (380, 192). The upper clamp runs last and wins when the area is narrower than the screen:
      // leftBound 0, rightBound 200 gives -40.
      cameraTargetX = this.hero.posX2 - Screen.width / 2;
      if (cameraTargetX < this.hero.leftBound) {
          cameraTargetX = this.hero.leftBound;
      }
      if (cameraTargetX > this.hero.rightBound - Screen.width) {
          cameraTargetX = this.hero.rightBound - Screen.width;
      }
      cameraTargetY = this.hero.posY2 - Screen.height / 2 - 48;
      if (cameraTargetY < this.hero.topBound) {
          cameraTargetY = this.hero.topBound;
      }
      if (cameraTargetY > this.hero.bottomBound - Screen.height) {
          cameraTargetY = this.hero.bottomBound - Screen.height;
      }
      // When the map view already starts above the top edge, a negative target is replaced by the
      // current cameraY.
      if (map.getViewY() < 0 && cameraTargetY < 0) {
          cameraTargetY = cameraY;
      }
      // The camera is set to its target at once rather than panned, and the map view is moved to
      // match, because later updates only scroll by differences.
      cameraMode = 1;
      cameraX = cameraTargetX;
      cameraY = cameraTargetY;
      map.setViewPosition(cameraX, cameraY);
      // Reads the base record in the exact field order written by saveProgress and resetSave;
      // adding or moving a field means changing all three together.
      saveStore = openSaveStore("ugame_project9_base");
      if (saveStore != null) {
          // Any exception is swallowed: fields read before the failure keep their new values and
          // the rest keep their old ones.
          try {
              byte[] data = saveStore.getRecord(1);
              DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
              this.bonusUnlocked = in.readBoolean();
              this.level = in.readInt();
              this.levelProgress = in.readInt();
              this.maxSpirit = in.readInt();
              this.spirit = in.readInt();
              // The bar widths are copied into the displayed widths so both start equal to their
              // targets.
              this.screen.hpBarTargetWidth = in.readInt();
              this.screen.manaBarTargetWidth = in.readInt();
              this.screen.hpBarWidth = this.screen.hpBarTargetWidth;
              this.screen.manaBarWidth = this.screen.manaBarTargetWidth;
              this.hero.maxHealth = in.readInt();
              this.hero.maxEnergy = in.readInt();
              setHeroHp(in.readInt());
              // A saved health of 0 is replaced by full health so the stage does not begin with a
              // dead hero.
              if (this.hero.health == 0) {
                  setHeroHp(this.hero.maxHealth);
              }
              setHeroMana(in.readInt());
              for (int i2 = 0; i2 < 4; i2++) {
                  this.screen.itemUnlocked[i2] = in.readBoolean();
              }
              for (int i2 = 0; i2 < 4; i2++) {
                  this.screen.slotLevels[i2] = in.readInt();
              }
              for (int i2 = 0; i2 < 4; i2++) {
                  this.screen.effectLevels[i2] = in.readInt();
              }
              saveStore.closeRecordStore();
          } catch (Exception localException) {
          }
      }
      saveStore = null;

      // The level badge at (24, 24) is shown only when no script is running at this point.
      if (!this.screen.script.isRunning()) {
          this.screen.levelEffect.state = 0;
          this.screen.levelEffect.posX2 = 24;
          this.screen.levelEffect.posY2 = 24;
          this.screen.levelEffect.syncPosition();
          this.screen.levelEffect.framesAdvanced = 0;
          this.screen.levelEffect.frameTick = 0;
          this.screen.levelEffect.setAnimation(0);
          this.screen.levelEffect.setVisible(true);
      }
  }

  /**
   * Converts a world x to a screen x by subtracting the map view; x 500 with view x 380 gives 120.
   */
  public static int toScreenX(int x) {
    return x - map.getViewX();
  }

  /**
   * Same conversion on the vertical axis.
   */
  public static int toScreenY(int y) {
    return y - map.getViewY();
  }

  /**
   * Requests are ignored while a shake runs. Steps are doubled into half-steps, so steps 3 gives
   * six alternating out and back moves.
   */
  public final void startShake(byte dir, int range, int steps, boolean smooth) {
    if (!shaking) {
      this.shakeMode = dir;
      this.shakeAmount = range;
      this.shakeSteps = steps << 1;
      this.shakeStep = 0;
      this.shakeBounce = smooth;
      shaking = true;
    }
  }

  /**
   * Even half-steps add shakeAmount to the offset in the chosen direction and scroll the map by
   * the negated offset; odd half-steps scroll it back by the same offset and zero it, so the view
   * returns to where it was. Example: mode 3, amount 4 gives scroll(-4, 0) and then scroll(4, 0).
   */
  public final void updateShake() {
    if (shaking) {
      if (this.shakeStep < this.shakeSteps) {
        if (this.shakeStep % 2 == 0) {
          switch (this.shakeMode) {
            case 0:
              shakeDy -= this.shakeAmount;
              break;
            case 1:
              shakeDy += this.shakeAmount;
              break;
            case 2:
              shakeDx -= this.shakeAmount;
              break;
            case 3:
              shakeDx += this.shakeAmount;
              break;
            default:
              break;
          }
          map.scroll(-shakeDx, -shakeDy);
        } else {
          map.scroll(shakeDx, shakeDy);
          shakeDx = 0;
          shakeDy = 0;
        }
      }
      // The last half-step is always odd, so the view has already been scrolled back when this
      // check runs.
      if (this.shakeStep == this.shakeSteps - 1) {
        if (this.shakeAmount > 1 && this.shakeSteps > 1 && this.shakeBounce) {
          startShake(this.shakeMode, this.shakeAmount / 2, this.shakeSteps / 2, this.shakeBounce);
          return;
        }
        // Without a follow-up shake, offsets and amount are cleared and the flag dropped so
        // startShake accepts a new request.
        shakeDx = 0;
        shakeDy = 0;
        this.shakeAmount = 0;
        shaking = false;
        return;
      }
      this.shakeStep++;
    }
  }

  public static void setCameraMode(byte mode) {
    cameraMode = mode;
  }

  /**
   * Restores the default per-frame pan speed on both axes; panStep is left as it is.
   */
  public static void resetPanStep() {
    panStepX = 16;
    panStepY = 16;
  }

  /**
   * Starts a pan toward an absolute view position; updateCamera moves there at up to panStepX and
   * panStepY pixels per frame.
   */
  public static void setCameraTarget(int x, int y) {
    cameraTargetX = x;
    cameraTargetY = y;
    cameraMode = 0;
  }

  /**
   * Pans toward the view that frames the given actor the same way loadLevel frames the hero,
   * clamped by that actor's own bounds.
   */
  public static void centerCameraOn(Actor target) {
    cameraTargetX = target.posX2 - Screen.width / 2;
    if (cameraTargetX < target.leftBound) {
      cameraTargetX = target.leftBound;
    }
    if (cameraTargetX > target.rightBound - Screen.width) {
      cameraTargetX = target.rightBound - Screen.width;
    }
    cameraTargetY = target.posY2 - Screen.height / 2 - 48;
    if (cameraTargetY < target.topBound) {
      cameraTargetY = target.topBound;
    }
    if (cameraTargetY > target.bottomBound - Screen.height) {
      cameraTargetY = target.bottomBound - Screen.height;
    }
    if (map.getViewY() < 0 && cameraTargetY < 0) {
      cameraTargetY = cameraY;
    }
    cameraMode = 0;
  }

  public final void updateCamera() {
    switch (cameraMode) {
      case 0:
        {
          // Remembers the old position because the map is moved by the difference, not to an
          // absolute spot.
          int x1 = cameraX;
          int y1 = cameraY;
          // Moves one pixel at a time, up to panStepX times, never past the target: from 100
          // toward 105 with a step of 16 it stops at 105 after five moves.
          if (cameraX != cameraTargetX) {
            if (cameraX < cameraTargetX) {
              for (int i = 0; i < panStepX; i++) {
                if (cameraX + 1 <= cameraTargetX) {
                  cameraX++;
                }
              }
            } else {
              for (int i = 0; i < panStepX; i++) {
                if (cameraX - 1 >= cameraTargetX) {
                  cameraX--;
                }
              }
            }
          }
          // The vertical axis works the same way, limited by panStepY.
          if (cameraY != cameraTargetY) {
            if (cameraY < cameraTargetY) {
              for (int i = 0; i < panStepY; i++) {
                if (cameraY + 1 <= cameraTargetY) {
                  cameraY++;
                }
              }
            } else {
              for (int i = 0; i < panStepY; i++) {
                if (cameraY - 1 >= cameraTargetY) {
                  cameraY--;
                }
              }
            }
          }
          map.scroll(cameraX - x1, cameraY - y1);
          return;
        }
      case 1:
        {
          int x2 = cameraX;
          int y2 = cameraY;
          // While the desired left edge (hero x minus half the screen width) is inside the bounds,
          // the camera closes in by up to panStepX pixels per frame and snaps once within one
          // pixel: from 100 toward 130 it reaches 116 in one frame and 130 in the next.
          if (this.hero.posX2 - Screen.width / 2 >= this.hero.leftBound
              && this.hero.posX2 - Screen.width / 2 <= this.hero.rightBound - Screen.width) {
            for (int i2 = 0; i2 < panStepX; i2++) {
              if (cameraX + 1 >= this.hero.posX2 - Screen.width / 2 && cameraX - 1 <= this.hero.posX2 - Screen.width / 2) {
                cameraX = this.hero.posX2 - Screen.width / 2;
              } else {
                if (cameraX + 1 < this.hero.posX2 - Screen.width / 2) {
                  cameraX++;
                }
                if (cameraX - 1 > this.hero.posX2 - Screen.width / 2) {
                  cameraX--;
                }
              }
            }
          } else {
            // When the desired edge lies past a bound, the camera moves toward that bound instead
            // of toward the hero.
            if (this.hero.posX2 - Screen.width / 2 < this.hero.leftBound) {
              for (int i2 = 0; i2 < panStepX; i2++) {
                if (cameraX < this.hero.leftBound) {
                  if (cameraX + 1 < this.hero.leftBound) {
                    cameraX++;
                  } else {
                    cameraX = this.hero.leftBound;
                  }
                } else {
                  if (cameraX > this.hero.leftBound) {
                    if (cameraX - 1 > this.hero.posX2 - Screen.width / 2 && --cameraX < this.hero.leftBound) {
                      cameraX = this.hero.leftBound;
                    }
                    if (cameraX - 1 <= this.hero.leftBound || cameraX + 1 >= this.hero.leftBound) {
                      continue;
                    }
                  }
                  cameraX = this.hero.leftBound;
                }
              }
            }
            if (this.hero.posX2 - Screen.width / 2 > this.hero.rightBound - Screen.width) {
              if (cameraX > this.hero.rightBound - Screen.width) {
                if (cameraX - panStep > this.hero.rightBound - Screen.width) {
                  cameraX -= panStep;
                } else {
                  cameraX = this.hero.rightBound - Screen.width;
                }
              } else if (cameraX < this.hero.rightBound - Screen.width) {
                if (cameraX + panStep < this.hero.posX2 - Screen.width / 2 && (cameraX += panStep) > this.hero.rightBound) {
                  cameraX = this.hero.rightBound - Screen.width;
                }
                if (cameraX + panStep < this.hero.rightBound) {
                  cameraX = this.hero.rightBound - Screen.width;
                }
              } else {
                cameraX = this.hero.rightBound - Screen.width;
              }
            }
          }
          // Vertically there is no easing: inside the bounds the camera jumps straight to the
          // hero's desired top edge, 48 pixels above plain centring.
          if (this.hero.posY2 - Screen.height / 2 - 48 >= this.hero.topBound
              && this.hero.posY2 - Screen.height / 2 - 48 <= this.hero.bottomBound - Screen.height) {
            cameraY = this.hero.posY2 - Screen.height / 2 - 48;
          } else {
            // Out of range above, a map taller than the screen pins the camera to topBound;
            // otherwise the map is centred, so a 10-row map (160 pixels) on a 320-pixel screen
            // gives cameraY -80.
            if (this.hero.posY2 - Screen.height / 2 - 48 < this.hero.topBound && map.getRows() << 4 > Screen.height) {
              cameraY = this.hero.topBound;
            } else {
              cameraY = -(Screen.height - (map.getRows() << 4)) / 2;
            }
            // Past the bottom on a tall map the camera pins to bottomBound minus the screen
            // height, never below 0; this overrides the value chosen just above.
            if (this.hero.posY2 - Screen.height / 2 - 48 > this.hero.bottomBound - Screen.height && map.getRows() << 4 > Screen.height) {
              cameraY = this.hero.bottomBound - Screen.height;
              if (cameraY < 0) {
                cameraY = 0;
              }
            }
          }
          // Applies only the change made during this call.
          map.scroll(cameraX - x2, cameraY - y2);
          break;
        }
      default:
        break;
    }
  }

  public static boolean isEnding() {
    return false;
  }

  public final void checkExit() {
    if (!this.transitioning) {
      // Looks up the tile holding the pixel just above the hero's feet: flag 2 means an exit
      // walked facing unflipped, flag 3 one walked flipped, and anything else means no exit.
      switch (this.hero.posX2 / map.getTileWidth() >= 0 && this.hero.posY2 / map.getTileHeight() >= 0
          && map.getCellFlag(this.hero.posX2 / map.getTileWidth(), (this.hero.posY2 - 1) / map.getTileHeight()) == 2 ? 1
              : this.hero.posX2 / map.getTileWidth() >= 0 && this.hero.posY2 / map.getTileHeight() >= 0
                  && map.getCellFlag(this.hero.posX2 / map.getTileWidth(), (this.hero.posY2 - 1) / map.getTileHeight()) == 3 ? 2 : 0) {
        case 1:
          // The exit only triggers on the ground; the hero is then made non-colliding and unable
          // to fall and put in state 1 while the countdown runs.
          if (this.hero.isOnGround()) {
            startTransition();
            this.hero.collidable = false;
            this.hero.canFall = false;
            this.hero.setFlipped(false);
            this.hero.setState((byte) 1);
          }
          break;
        case 2:
          if (this.hero.isOnGround()) {
            startTransition();
            this.hero.collidable = false;
            this.hero.canFall = false;
            this.hero.setFlipped(true);
            this.hero.setState((byte) 1);
          }
          break;
        default:
          break;
      }
    }
    // The triggering call already counts as the first tick: the timer goes from 1 to 9 over nine
    // calls and the tenth calls onLevelComplete.
    if (this.transitioning) {
      if (this.transitionTimer + 1 < 10) {
        this.transitionTimer++;
        return;
      }
      onLevelComplete();
    }
  }

  public final void onLevelComplete() {
    GameScreen.stopMusic();
    // Each stage writes its successor to the map record; 4 and 11 never appear as successors, so 3
    // leads to 5 and 10 leads to 12.
    switch (stage) {
      case 0:
        saveMapState((byte) 1, true);
        endStage();
        return;
      case 1:
        saveMapState((byte) 2, true);
        endStage();
        return;
      case 2:
        saveMapState((byte) 3, true);
        endStage();
        return;
      case 3:
        saveMapState((byte) 5, true);
        endStage();
        return;
      case 5:
        // Stages 5, 12, 18, 24 and 28 close a chapter: commitScore runs before the map record is
        // written, so the stored timer, rescue, kill and hostage counts are zero, and finishStage
        // runs instead of endStage.
        commitScore();
        saveMapState((byte) 6, true);
        finishStage();
        return;
      case 6:
        saveMapState((byte) 7, true);
        endStage();
        return;
      case 7:
        saveMapState((byte) 8, true);
        endStage();
        return;
      case 8:
        saveMapState((byte) 9, true);
        endStage();
        return;
      case 9:
        saveMapState((byte) 10, true);
        endStage();
        return;
      case 10:
        saveMapState((byte) 12, true);
        endStage();
        return;
      case 12:
        commitScore();
        saveMapState((byte) 13, true);
        finishStage();
        return;
      case 13:
        saveMapState((byte) 14, true);
        endStage();
        return;
      case 14:
        saveMapState((byte) 15, true);
        endStage();
        return;
      case 15:
        saveMapState((byte) 16, true);
        endStage();
        return;
      case 16:
        saveMapState((byte) 17, true);
        endStage();
        return;
      case 17:
        saveMapState((byte) 18, true);
        endStage();
        return;
      case 18:
        commitScore();
        saveMapState((byte) 19, true);
        finishStage();
        return;
      case 19:
        saveMapState((byte) 20, true);
        endStage();
        return;
      case 20:
        saveMapState((byte) 21, true);
        endStage();
        return;
      case 21:
        saveMapState((byte) 22, true);
        endStage();
        return;
      case 22:
        saveMapState((byte) 23, true);
        endStage();
        return;
      case 23:
        saveMapState((byte) 24, true);
        endStage();
        return;
      case 24:
        commitScore();
        saveMapState((byte) 25, true);
        finishStage();
        return;
      case 25:
        saveMapState((byte) 26, true);
        endStage();
        return;
      case 26:
        saveMapState((byte) 27, true);
        endStage();
        return;
      case 27:
        saveMapState((byte) 28, true);
        endStage();
        return;
      case 28:
        // The last stage also resets the base record to defaults, clears the carried item and
        // every flag, and stores stage 0 with save false so saveProgress does not overwrite the
        // freshly reset record.
        commitScore();
        resetSave();
        this.screen.carriedItem = -1;
        for (int i = 0; i < this.flags.length; i++) {
          this.flags[i] = false;
        }
        saveMapState((byte) 0, false);
        finishStage();
        break;
      default:
        break;
    }
  }

  /**
   * Chapter score: 100 per rescue, 5 per kill, up to 500 for remaining health, 500 down to 100 for
   * the timer in 600-unit bands, and 500 down to 100 for 0 to 4 hostages, with 5 or more adding
   * nothing. Example: 3 rescues, 20 kills, 300 of 600 health, timer 700, 1 hostage: 300 + 100 +
   * 250 + 400 + 400 = 1450.
   */
  private void commitScore() {
    this.lastTimer = this.timer;
    this.lastRescues = this.rescueCount;
    this.lastEnemiesKilled = this.enemiesKilled;
    this.lastHostages = this.hostageCount;
    this.screen.lastHealth = this.hero.health;
    this.screen.lastMaxHealth = this.hero.maxHealth;
    // The health share is rounded down to a whole percent before scaling to 500; lastMaxHealth
    // must be non-zero.
    int points = this.lastRescues * 100 + this.lastEnemiesKilled * 5 + 500 * (100 * this.screen.lastHealth / this.screen.lastMaxHealth) / 100;
    if (this.lastTimer <= 600) {
      points += 500;
    } else if (this.lastTimer <= 1200) {
      points += 400;
    } else if (this.lastTimer <= 1800) {
      points += 300;
    } else if (this.lastTimer <= 2400) {
      points += 200;
    } else {
      points += 100;
    }
    switch (this.lastHostages) {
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
      default:
        break;
    }
    this.score += points;
    // After the last stage the total goes into the three high scores, shifting lower entries down
    // one place and dropping the last: 900, 500, 300 with score 700 becomes 900, 700, 500. This
    // only keeps the order when the table is already in descending order.
    if (stage == 28) {
      int tempScore = 0;
      boolean inserted = false;
      for (int i = 0; i < 3; i++) {
        if (this.score > this.screen.highScores[i]) {
          if (!inserted) {
            tempScore = this.screen.highScores[i];
            this.screen.highScores[i] = this.score;
            inserted = true;
          } else {
            int next = this.screen.highScores[i];
            this.screen.highScores[i] = tempScore;
            tempScore = next;
          }
        }
      }
    }
    // Per-chapter counters restart from zero; score keeps growing.
    this.timer = 0;
    this.rescueCount = 0;
    this.enemiesKilled = 0;
    this.hostageCount = 0;
  }

  /**
   * Leaves state 31 and has the screen compute a rank.
   */
  private void finishStage() {
    this.screen.unloadState((byte) 31);
    this.screen.computeRank();
  }

  /**
   * Ordinary stage change: unload state 31, then load state 30.
   */
  private void endStage() {
    this.screen.unloadState((byte) 31);
    this.screen.loadState((byte) 30);
  }

  /**
   * Starts the ten-call countdown run by checkExit.
   */
  private void startTransition() {
    this.transitioning = true;
    this.transitionTimer = 0;
  }

  public final boolean isTransitioning() {
    return this.transitioning;
  }

  /**
   * Indices 0 to 4 each have a message for switching on and one for switching off. The off message
   * appears only if the status was active, because hasStatus runs before the array is updated, and
   * statusEffectShown is reset on every call. Here, status 1 adds 20 base damage, 2 skips the
   * hero's hit reaction and 4 makes every hit from the hero-side attacker kinds critical.
   */
  public final void setStatusFlag(byte flag, boolean on) {
    if (on) {
      switch (flag) {
        case 0:
          this.screen.addMessage((byte) -1, 1, "Tr\u1ea1ng th\u00e1i Thanh long m\u1edf ra");
          break;
        case 1:
          this.screen.addMessage((byte) -1, 1, "Tr\u1ea1ng th\u00e1i B\u1ea1ch h\u1ed5 m\u1edf ra");
          break;
        case 2:
          this.screen.addMessage((byte) -1, 1, "Tr\u1ea1ng th\u00e1i Huy\u1ec1n v\u0169 m\u1edf ra");
          break;
        case 3:
          this.screen.addMessage((byte) -1, 1, "\u0110\u1ea1t \u0111\u01b0\u1ee3c C\u1ea5p t\u1ed1c ph\u00f9 v\u0103n");
          break;
        case 4:
          this.screen.addMessage((byte) -1, 1, "\u0110\u1ea1t \u0111\u01b0\u1ee3c V\u00f4 song ph\u00f9 v\u0103n");
          break;
        default:
          break;
      }
    } else if (hasStatus(flag)) {
      switch (flag) {
        case 0:
          this.screen.addMessage((byte) -1, 1, "Tr\u1ea1ng th\u00e1i Thanh long bi\u1ebfn m\u1ea5t");
          break;
        case 1:
          this.screen.addMessage((byte) -1, 1, "Tr\u1ea1ng th\u00e1i B\u1ea1ch h\u1ed5 bi\u1ebfn m\u1ea5t");
          break;
        case 2:
          this.screen.addMessage((byte) -1, 1, "Tr\u1ea1ng th\u00e1i Huy\u1ec1n v\u0169 bi\u1ebfn m\u1ea5t");
          break;
        case 3:
          this.screen.addMessage((byte) -1, 1, "C\u1ea5p t\u1ed1c ph\u00f9 v\u0103n bi\u1ebfn m\u1ea5t");
          break;
        case 4:
          this.screen.addMessage((byte) -1, 1, "Tr\u1ea1ng th\u00e1i V\u00f4 song bi\u1ebfn m\u1ea5t");
          break;
        default:
          break;
      }
    }
    this.screen.statusActive[flag] = on;
    this.screen.statusEffectShown[flag] = false;
  }

  public final boolean hasStatus(byte flag) {
    return this.screen.statusActive[flag];
  }

  /**
   * Reads the same unlock array that the base record saves and restores.
   */
  public final boolean hasBuff(byte buff) {
    return this.screen.itemUnlocked[buff];
  }

  public final void setBuff(byte buff, boolean on) {
    this.screen.itemUnlocked[buff] = true;
  }

  public final int getRescues() {
    return this.rescueCount;
  }

  public final void resetRescues(int i) {
    this.rescueCount = 0;
  }

  /**
   * Rescues at most one visible hostage (kind 41 or 42) overlapping the hero per call and returns
   * true; returns false when none overlaps or the stage has no extras.
   */
  public final boolean tryInteract(boolean z1) {
    if (this.extraCount > 0) {
      for (int i = 0; i < this.extras.length; i++) {
        if (this.extras[i].isVisible()) {
          switch (this.extras[i].kind) {
            case 41:
            case 42:
              if (this.extras[i].intersects(this.hero)) {
                // The hostage icon moves 7 pixels right per rescue, so the third rescue places it
                // at x 65.
                this.rescueCount++;
                this.screen.hostageIcon.state = 0;
                this.screen.hostageIcon.posX2 = 48 + this.rescueCount * 7 - 4;
                this.screen.hostageIcon.posY2 = 5;
                this.screen.hostageIcon.framesAdvanced = 0;
                this.screen.hostageIcon.frameTick = 0;
                this.screen.hostageIcon.setAnimation(2);
                this.screen.hostageIcon.setVisible(true);
                switch (this.extras[i].kind) {
                  case 41:
                    // Kind 41 uses a different dialogue file in stage 1 than in other stages;
                    // every hostage dialogue is anchored 35 pixels right of the hostage.
                    if (stage == 1) {
                      this.screen.openHostageDialogue("/dialogue/d_hostage_process.ugt", (byte) 1, 1, i, this.extras[i].posX2 + 35, this.extras[i].posY2);
                      break;
                    }
                    this.screen.openHostageDialogue("/dialogue/d_hostage_man.ugt", (byte) 1, 1, i, this.extras[i].posX2 + 35, this.extras[i].posY2);
                    break;
                  case 42:
                    this.screen.openHostageDialogue("/dialogue/d_hostage_woman.ugt", (byte) 1, 1, i, this.extras[i].posX2 + 35, this.extras[i].posY2);
                    break;
                  default:
                    break;
                }
                return true;
              }
              break;
            default:
              break;
          }
        }
      }
      return false;
    }
    return false;
  }

  public final int getLevel() {
    return this.level;
  }

  public final void setBonusUnlocked(boolean unlocked) {
    this.bonusUnlocked = unlocked;
  }

  public final boolean isBonusUnlocked() {
    return this.bonusUnlocked;
  }

  public final void setLevel(int level) {
    this.level = level;
  }

  public final int getProgress() {
    return this.levelProgress;
  }

  public final void setProgress(int progress) {
    this.levelProgress = progress;
  }

  /**
   * Adds weapon progress, which only levels below 3 accept. When progress reaches the cap, the
   * level rises and the leftover is applied again from 0 against the next level's cap. Example
   * with a cap of 100 at level 1: progress 90 plus 30 gives level 2 with 20 carried over. On
   * reaching level 3 progress is pinned to the cap.
   */
  public final void addProgress(int i) {
    if (this.level < 3) {
      int i1 = i;
      if (this.levelProgress + i1 >= getLevelCap()) {
        int i2 = i1 - (getLevelCap() - this.levelProgress);
        this.level++;
        // Replays the level badge animation on every level-up.
        this.screen.levelEffect.state = 0;
        this.screen.levelEffect.posX2 = 24;
        this.screen.levelEffect.posY2 = 24;
        this.screen.levelEffect.syncPosition();
        this.screen.levelEffect.framesAdvanced = 0;
        this.screen.levelEffect.frameTick = 0;
        this.screen.levelEffect.setAnimation(0);
        this.screen.levelEffect.setVisible(true);
        if (this.level < 3) {
          this.screen.addMessage((byte) -1, 0, "V\u0169 kh\u00ed c\u1ea5p b\u1eadc t\u0103ng l\u00ean");
          this.levelProgress = 0;
          addProgress(i2);
          return;
        }
        this.screen.addMessage((byte) -1, 0, "V\u0169 kh\u00ed c\u1ea5p b\u1eadc \u0111\u00e3 \u0111\u1ea1t cao nh\u1ea5t");
        this.levelProgress = getLevelCap();
        return;
      }
      this.levelProgress += i1;
    }
  }

  public final int getLevelCap() {
    switch (this.level) {
      case 1:
        return GameConstants.levelCaps[0];
      case 2:
        return GameConstants.levelCaps[1];
      case 3:
        return GameConstants.levelCaps[1];
      default:
        return 300 + this.level * 200;
    }
  }

  /**
   * Cost of the upgrade under the menu cursor: cursor[1] picks the row and cursor[0] the column.
   * Rows 1 and 2 read slotLevels, where row 1 covers slots 0 and 1 and row 2 slots 2 and 3, and
   * level 5 costs 0. Row 3 reads effectLevels by column, where level 3 or more costs 0. Any other
   * row costs 0.
   */
  public final int getUpgradeCost() {
    category: switch (this.screen.cursor[1]) {
      case 1:
        switch (this.screen.cursor[0]) {
          case 0:
            // Shift binds looser than subtraction, so the index is cursor[0] + ((cursor[1] - 1) <<
            // 1): row 2, column 1 gives slot 3, the slot calcCritBonus reads.
            switch (this.screen.slotLevels[this.screen.cursor[0] + (this.screen.cursor[1] - 1 << 1)]) {
              case 0:
                return GameConstants.attackCosts[0];
              case 1:
                return GameConstants.attackCosts[1];
              case 2:
                return GameConstants.attackCosts[2];
              case 3:
                return GameConstants.attackCosts[3];
              case 4:
                return GameConstants.attackCosts[4];
              case 5:
                return 0;
              default:
                return 0;
            }
          case 1:
            switch (this.screen.slotLevels[this.screen.cursor[0] + (this.screen.cursor[1] - 1 << 1)]) {
              case 0:
                return GameConstants.manaRegenCosts[0];
              case 1:
                return GameConstants.manaRegenCosts[1];
              case 2:
                return GameConstants.manaRegenCosts[2];
              case 3:
                return GameConstants.manaRegenCosts[3];
              case 4:
                return GameConstants.manaRegenCosts[4];
              case 5:
                return 0;
              default:
                return 0;
            }
          default:
            return 0;
        }
      case 2:
        switch (this.screen.cursor[0]) {
          case 0:
            switch (this.screen.slotLevels[this.screen.cursor[0] + (this.screen.cursor[1] - 1 << 1)]) {
              case 0:
                return GameConstants.cooldownCosts[0];
              case 1:
                return GameConstants.cooldownCosts[1];
              case 2:
                return GameConstants.cooldownCosts[2];
              case 3:
                return GameConstants.cooldownCosts[3];
              case 4:
                return GameConstants.cooldownCosts[4];
              case 5:
                return 0;
              default:
                break category;
            }
          case 1:
            switch (this.screen.slotLevels[this.screen.cursor[0] + (this.screen.cursor[1] - 1 << 1)]) {
              case 0:
                return GameConstants.critCosts[0];
              case 1:
                return GameConstants.critCosts[1];
              case 2:
                return GameConstants.critCosts[2];
              case 3:
                return GameConstants.critCosts[3];
              case 4:
                return GameConstants.critCosts[4];
              case 5:
                return 0;
              default:
                break category;
            }
          default:
            break;
        }
        break;
      case 3:
        break;
      default:
        return 0;
    }
    switch (this.screen.cursor[0]) {
      case 0:
        switch (this.screen.effectLevels[0]) {
          case 0:
            return GameConstants.dragonCosts[0];
          case 1:
            return GameConstants.dragonCosts[1];
          case 2:
            return GameConstants.dragonCosts[2];
          default:
            return 0;
        }
      case 1:
        switch (this.screen.effectLevels[1]) {
          case 0:
            return GameConstants.skillOneCosts[0];
          case 1:
            return GameConstants.skillOneCosts[1];
          case 2:
            return GameConstants.skillOneCosts[2];
          default:
            return 0;
        }
      case 2:
        switch (this.screen.effectLevels[2]) {
          case 0:
            return GameConstants.skillTwoCosts[0];
          case 1:
            return GameConstants.skillTwoCosts[1];
          case 2:
            return GameConstants.skillTwoCosts[2];
          default:
            return 0;
        }
      case 3:
        switch (this.screen.effectLevels[3]) {
          case 0:
            return GameConstants.summonCosts[0];
          case 1:
            return GameConstants.summonCosts[1];
          case 2:
            return GameConstants.summonCosts[2];
          default:
            return 0;
        }
      default:
        break;
    }
    return 0;
  }

  public final int getSpirit() {
    return this.spirit;
  }

  /**
   * A gain that fits under maxSpirit is added and shown as a type-4 message carrying the amount;
   * one that would overflow sets spirit to the maximum and shows the full message instead, so 480
   * of 500 plus 30 gives 500.
   */
  public final void addSpirit(int i) {
    if (this.spirit + i <= this.maxSpirit) {
      this.spirit += i;
      this.screen.addMessage((byte) 4, i, "");
    } else {
      this.screen.addMessage((byte) 1, 0, "Linh h\u1ed3n \u0111\u00e3 \u0111\u1ea7y");
      this.spirit = this.maxSpirit;
    }
    // Stage events run after every gain, including capped ones.
    switch (stage) {
      case 1:
        // In stage 1, reaching 100 spirit the first time activates scene slot 1, which loadLevel
        // left inactive, sets the item script timer and plays animation 5; flags[2] keeps this to
        // once.
        if (this.spirit >= 100 && !this.flags[2]) {
          this.scene.active[1] = true;
          ItemDropManager.scriptTimer = 1;
          this.screen.activeUnit.state = 0;
          this.screen.activeUnit.syncPosition();
          this.screen.activeUnit.framesAdvanced = 0;
          this.screen.activeUnit.frameTick = 0;
          this.screen.activeUnit.setAnimation(5);
          this.screen.activeUnit.setVisible(true);
          this.flags[2] = true;
          return;
        }
        break;
      case 14:
        // In stage 14 the first gain of any size plays the same animation once, tracked by
        // flags[3].
        if (!this.flags[3]) {
          this.screen.activeUnit.state = 0;
          this.screen.activeUnit.syncPosition();
          this.screen.activeUnit.framesAdvanced = 0;
          this.screen.activeUnit.frameTick = 0;
          this.screen.activeUnit.setAnimation(5);
          this.screen.activeUnit.setVisible(true);
          this.flags[3] = true;
        }
        break;
      default:
        break;
    }
  }

  /**
   * No lower bound is applied here; the caller must check getSpirit first.
   */
  public final void spendSpirit(int i) {
    this.spirit -= i;
  }

  public final int getMaxSpirit() {
    return this.maxSpirit;
  }

  public final void setHeroVariant(int i) {
    this.hero.variant = i;
  }

  public final int getHeroMaxHp() {
    return this.hero.maxHealth;
  }

  /**
   * Sets health directly without clamping; loadLevel uses it for the saved value.
   */
  public final void setHeroHp(int n) {
    this.hero.health = n;
  }

  public final int getHeroHp() {
    return this.hero.health;
  }

  /**
   * Clamps at maxHealth: 550 of 600 healed by 100 gives 600.
   */
  public final void healHero(int i) {
    if (this.hero.health + i <= this.hero.maxHealth) {
      this.hero.health += i;
    } else {
      this.hero.health = this.hero.maxHealth;
    }
  }

  public final void raiseHeroMaxHp(int i) {
    this.hero.maxHealth += 200;
    this.hero.health += 200;
  }

  public final int getHeroMaxMana() {
    return this.hero.maxEnergy;
  }

  public final void setHeroMana(int energy) {
    this.hero.energy = energy;
  }

  public final int getHeroMana() {
    return this.hero.energy;
  }

  /**
   * Clamps at maxEnergy the same way healHero clamps health.
   */
  public final void restoreMana(int i) {
    if (this.hero.energy + i <= this.hero.maxEnergy) {
      this.hero.energy += i;
    } else {
      this.hero.energy = this.hero.maxEnergy;
    }
  }

  /**
   * Subtracts without a lower bound.
   */
  public final void spendMana(int i) {
    this.hero.energy -= i;
  }

  public final void raiseMaxMana(int i) {
    this.hero.maxEnergy += 120;
    this.hero.energy += 120;
  }

  /**
   * Weapon bonus from the attack slot level: levels 1 to 5 use row level minus 1 of damageRanges,
   * adding its minimum plus ImageLoader.random of the range width; level 0 adds nothing. Status 1
   * then adds a flat 20.
   */
  private int calcBaseDamage() {
    int i = 0;
    switch (this.screen.slotLevels[0]) {
      case 1:
        i += GameConstants.damageRanges[0][0] + ImageLoader.random(GameConstants.damageRanges[0][1] - GameConstants.damageRanges[0][0]);
        break;
      case 2:
        i += GameConstants.damageRanges[1][0] + ImageLoader.random(GameConstants.damageRanges[1][1] - GameConstants.damageRanges[1][0]);
        break;
      case 3:
        i += GameConstants.damageRanges[2][0] + ImageLoader.random(GameConstants.damageRanges[2][1] - GameConstants.damageRanges[2][0]);
        break;
      case 4:
        i += GameConstants.damageRanges[3][0] + ImageLoader.random(GameConstants.damageRanges[3][1] - GameConstants.damageRanges[3][0]);
        break;
      case 5:
        i += GameConstants.damageRanges[4][0] + ImageLoader.random(GameConstants.damageRanges[4][1] - GameConstants.damageRanges[4][0]);
        break;
      default:
        break;
    }
    if (hasStatus((byte) 1)) {
      i += 20;
    }
    return i;
  }

  /**
   * Indexed directly by the crit slot level, so critBonuses needs one entry per reachable level,
   * including 0.
   */
  private int calcCritBonus() {
    return GameConstants.critBonuses[this.screen.slotLevels[3]];
  }

  public final int getHealthRegen() {
    return this.hero.healthRegen;
  }

  public final int getEnergyRegen() {
    return this.hero.energyRegen;
  }

  /**
   * Combo counter that resolveAttack raises for hits by the hero-side attacker kinds.
   */
  public static int getAttackCount() {
    return GameScreen.hitCount;
  }

  /**
   * Unlike the other effect spawners, this one also requires hideTimer 0, so slots whose hideTimer
   * is non-zero, as the projectile spawners below set it, are skipped.
   */
  public final void spawnAppearEffect(int x, int y) {
    for (int i = 0; i < this.effects.length; i++) {
      if (!this.effects[i].isVisible() && this.effects[i].hideTimer == 0) {
        this.effects[i].setKind((byte) 52);
        this.effects[i].setState((byte) 0);
        this.effects[i].posX2 = x;
        this.effects[i].posY2 = y;
        this.effects[i].syncPosition();
        this.effects[i].setFlipped(false);
        this.effects[i].setVisible(true);
        return;
      }
    }
  }

  /**
   * Hit spark of kind 50; anim picks the variant and the frame counters are reset so it plays from
   * the start.
   */
  public final void spawnTextEffect(byte anim, boolean flipped, int x, int y) {
    for (int i = 0; i < this.effects.length; i++) {
      if (!this.effects[i].isVisible()) {
        this.effects[i].setKind((byte) 50);
        this.effects[i].state = 0;
        this.effects[i].posX2 = x;
        this.effects[i].posY2 = y;
        this.effects[i].framesAdvanced = 0;
        this.effects[i].frameTick = 0;
        this.effects[i].setAnimation(anim);
        this.effects[i].syncPosition();
        this.effects[i].setFlipped(flipped);
        this.effects[i].setVisible(true);
        return;
      }
    }
  }

  /**
   * The projectile spawners below share one pattern: the first invisible effect gets the kind,
   * bounds spanning the whole map where set, a state and a position, and hideTimer 1 instead of
   * being made visible. The spike starts at y 0, the top of the map, at the given x.
   */
  public final void spawnSpike(boolean flipped, int x, int y) {
    for (int i1 = 0; i1 < this.effects.length; i1++) {
      if (!this.effects[i1].isVisible()) {
        this.effects[i1].setKind((byte) 34);
        this.effects[i1].setBounds(0, map.mapWidth, 0, map.mapHeight);
        this.effects[i1].setState((byte) 4);
        this.effects[i1].posX2 = x;
        this.effects[i1].posY2 = 0;
        this.effects[i1].framesAdvanced = 0;
        this.effects[i1].frameTick = 0;
        this.effects[i1].syncPosition();
        this.effects[i1].setFlipped(flipped);
        this.effects[i1].hideTimer = 1;
        return;
      }
    }
  }

  /**
   * Kind 32 at the given point with the given facing.
   */
  public final void spawnRock(boolean flipped, int x, int y) {
    for (int i = 0; i < this.effects.length; i++) {
      if (!this.effects[i].isVisible()) {
        this.effects[i].setKind((byte) 32);
        this.effects[i].setState((byte) 0);
        this.effects[i].posX2 = x;
        this.effects[i].posY2 = y;
        this.effects[i].framesAdvanced = 0;
        this.effects[i].frameTick = 0;
        this.effects[i].syncPosition();
        this.effects[i].setFlipped(flipped);
        this.effects[i].hideTimer = 1;
        return;
      }
    }
  }

  /**
   * Kind 33 at the given x on the fixed row y 288, always flipped.
   */
  public final void spawnFlame(boolean flipped, int x, int y) {
    for (int i1 = 0; i1 < this.effects.length; i1++) {
      if (!this.effects[i1].isVisible()) {
        this.effects[i1].setKind((byte) 33);
        this.effects[i1].setState((byte) 0);
        this.effects[i1].posX2 = x;
        this.effects[i1].posY2 = 288;
        this.effects[i1].framesAdvanced = 0;
        this.effects[i1].frameTick = 0;
        this.effects[i1].syncPosition();
        this.effects[i1].setFlipped(true);
        this.effects[i1].hideTimer = 1;
        return;
      }
    }
  }

  /**
   * Speeds are one eighth of the gap to the hero: from x 400 toward a hero at 240, moveSpeed is 20
   * and the effect is flipped. jumpSpeed is only set when spawned above the hero.
   */
  public final void spawnFireball(int x, int y) {
    for (int i = 0; i < this.effects.length; i++) {
      if (!this.effects[i].isVisible()) {
        this.effects[i].setKind((byte) 78);
        this.effects[i].setBounds(0, map.mapWidth, 0, map.mapHeight);
        this.effects[i].setState((byte) 1);
        this.effects[i].posX2 = x;
        this.effects[i].posY2 = y;
        if (x > this.hero.posX2) {
          this.effects[i].moveSpeed = (x - this.hero.posX2) / 8;
          this.effects[i].setFlipped(true);
        } else {
          this.effects[i].moveSpeed = (this.hero.posX2 - x) / 8;
          this.effects[i].setFlipped(false);
        }
        if (y < this.hero.posY2) {
          this.effects[i].jumpSpeed = (this.hero.posY2 - y) / 8;
        }
        this.effects[i].framesAdvanced = 0;
        this.effects[i].frameTick = 0;
        this.effects[i].syncPosition();
        this.effects[i].hideTimer = 1;
        return;
      }
    }
  }

  /**
   * Placed at the hero's x on the fixed row y 800.
   */
  public final void spawnShockwave(int i) {
    for (int i1 = 0; i1 < this.effects.length; i1++) {
      if (!this.effects[i1].isVisible()) {
        this.effects[i1].setKind((byte) 79);
        this.effects[i1].setBounds(0, map.mapWidth, 0, map.mapHeight);
        this.effects[i1].setState((byte) 4);
        this.effects[i1].posX2 = this.hero.posX2;
        this.effects[i1].posY2 = 800;
        this.effects[i1].framesAdvanced = 0;
        this.effects[i1].frameTick = 0;
        this.effects[i1].syncPosition();
        this.effects[i1].hideTimer = 1;
        return;
      }
    }
  }

  /**
   * Placed at the hero's x and the given y.
   */
  public final void spawnPillar(int y) {
    for (int i = 0; i < this.effects.length; i++) {
      if (!this.effects[i].isVisible()) {
        this.effects[i].setKind((byte) 67);
        this.effects[i].setBounds(0, map.mapWidth, 0, map.mapHeight);
        this.effects[i].setState((byte) 4);
        this.effects[i].posX2 = this.hero.posX2;
        this.effects[i].posY2 = y;
        this.effects[i].framesAdvanced = 0;
        this.effects[i].frameTick = 0;
        this.effects[i].syncPosition();
        this.effects[i].hideTimer = 1;
        return;
      }
    }
  }

  public final void spawnMeteor(int x, int y) {
    for (int i = 0; i < this.effects.length; i++) {
      if (!this.effects[i].isVisible()) {
        this.effects[i].setKind((byte) 81);
        this.effects[i].setBounds(0, map.mapWidth, 0, map.mapHeight);
        this.effects[i].setState((byte) 0);
        this.effects[i].posX2 = x;
        this.effects[i].posY2 = y;
        this.effects[i].framesAdvanced = 0;
        this.effects[i].frameTick = 0;
        this.effects[i].syncPosition();
        this.effects[i].hideTimer = 1;
        return;
      }
    }
  }

  /**
   * Particle of kind 54 in state 32 with rewardValue 3, launched with the given velocities; the
   * first one ever spawned also opens a dialogue once, remembered in flags[0] and saved with the
   * map record.
   */
  public final void spawnSoulOrb(int i, int speedX, int speedY, int x, int y) {
    for (int i1 = 0; i1 < this.particles.length; i1++) {
      if (!this.particles[i1].isVisible()) {
        this.particles[i1].setKind((byte) 54);
        this.particles[i1].setAlign((byte) 0);
        this.particles[i1].setState((byte) 32);
        this.particles[i1].rewardValue = 3;
        this.particles[i1].framesAdvanced = 0;
        this.particles[i1].frameTick = 0;
        this.particles[i1].posX2 = x;
        this.particles[i1].posY2 = y;
        this.particles[i1].moveSpeed = speedX;
        this.particles[i1].jumpSpeed = speedY;
        this.particles[i1].syncPosition();
        this.particles[i1].setFlipped(false);
        this.particles[i1].setVisible(true);
        if (!this.flags[0]) {
          this.screen.openDialogue("/dialogue/d_process_1.ugt", (byte) -1, 4);
          this.flags[0] = true;
        }
        return;
      }
    }
  }

  /**
   * Shows guard 0 to 3 at a position with its own fixed animation (3, 1, 0 and 2);
   * isCutscenePlaying reports true while any guard is visible.
   */
  public final void setupGuard(byte index, int x, int y) {
    this.screen.guards[index].setState((byte) 0);
    this.screen.guards[index].framesAdvanced = 0;
    this.screen.guards[index].frameTick = 0;
    this.screen.guards[index].posX2 = x;
    this.screen.guards[index].posY2 = y;
    this.screen.guards[index].syncPosition();
    switch (index) {
      case 0:
        this.screen.guards[index].setAnimation(3);
        break;
      case 1:
        this.screen.guards[index].setAnimation(1);
        break;
      case 2:
        this.screen.guards[index].setAnimation(0);
        break;
      case 3:
        this.screen.guards[index].setAnimation(2);
        break;
      default:
        break;
    }
    this.screen.guards[index].setFlipped(false);
    this.screen.guards[index].setVisible(true);
  }

  /**
   * Kind 55 particle lowered one pixel at a time until isOnGround reports true, so it lands on the
   * ground under the given point.
   */
  public final void spawnSlam(int x, int y) {
    for (int i = 0; i < this.particles.length; i++) {
      if (!this.particles[i].isVisible()) {
        this.particles[i].setKind((byte) 55);
        this.particles[i].setAlign((byte) 0);
        this.particles[i].setState((byte) 0);
        this.particles[i].framesAdvanced = 0;
        this.particles[i].frameTick = 0;
        this.particles[i].posX2 = x;
        this.particles[i].posY2 = y;
        while (!this.particles[i].isOnGround()) {
          this.particles[i].moveY(1, true);
        }
        this.particles[i].syncPosition();
        this.particles[i].setFlipped(false);
        this.particles[i].setVisible(true);
        return;
      }
    }
  }

  /**
   * Kind 56 particle at exactly the given point.
   */
  public final void spawnDust(int x, int y) {
    for (int i = 0; i < this.particles.length; i++) {
      if (!this.particles[i].isVisible()) {
        this.particles[i].setKind((byte) 56);
        this.particles[i].setAlign((byte) 0);
        this.particles[i].setState((byte) 0);
        this.particles[i].framesAdvanced = 0;
        this.particles[i].frameTick = 0;
        this.particles[i].posX2 = x;
        this.particles[i].posY2 = y;
        this.particles[i].syncPosition();
        this.particles[i].setFlipped(false);
        this.particles[i].setVisible(true);
        return;
      }
    }
  }

  /**
   * Kind 57 particle: i 0 selects animation 1 and i 1 animation 0, while other values keep the
   * slot's previous animation.
   */
  public final void spawnEffect(int i, int x, int y) {
    for (int i1 = 0; i1 < this.particles.length; i1++) {
      if (!this.particles[i1].isVisible()) {
        this.particles[i1].setKind((byte) 57);
        this.particles[i1].setAlign((byte) 0);
        this.particles[i1].setState((byte) 0);
        switch (i) {
          case 0:
            this.particles[i1].setAnimation(1);
            break;
          case 1:
            this.particles[i1].setAnimation(0);
            break;
          default:
            break;
        }
        this.particles[i1].framesAdvanced = 0;
        this.particles[i1].frameTick = 0;
        this.particles[i1].posX2 = x;
        this.particles[i1].posY2 = y;
        this.particles[i1].syncPosition();
        this.particles[i1].setFlipped(false);
        this.particles[i1].setVisible(true);
        return;
      }
    }
  }

  /**
   * One attack is tested against every NPC, then the scene pool, then the non-hostage extras, with
   * per-kind side effects on NPC children.
   */
  public final void strikeEnemies(Actor attacker, byte mode, byte valueA, byte valueB, byte valueC, byte valueD) {
    for (int i = 0; i < this.npcs.length; i++) {
      tryAttack(attacker, this.npcs[i], mode, valueA, valueB, valueC, valueD);
      // Kind 26: visible children of kind 27 hit by the attacker are reset to state 0. Kind 28:
      // every visible child of kind 29 or 30 not yet in state 31 is put into 31, hit or not. Only
      // kinds 24 and 28 reach the loop below that hides visible children of kind 25; other kinds
      // go straight to the next NPC.
      switch (this.npcs[i].kind) {
        case 24:
          break;
        case 26:
          for (int i1 = 0; i1 < this.npcs[i].children.length; i1++) {
            if (this.npcs[i].children[i1].isVisible()) {
              switch (this.npcs[i].children[i1].kind) {
                case 27:
                  if (this.npcs[i].children[i1].state != 0 && attacker.collidesWith(this.npcs[i].children[i1], 0, 1, 1)) {
                    this.npcs[i].children[i1].setState((byte) 0);
                  }
                  break;
                default:
                  break;
              }
            }
          }
          continue;
        case 28:
          for (int i1 = 0; i1 < this.npcs[i].children.length; i1++) {
            if (this.npcs[i].children[i1].isVisible() && this.npcs[i].children[i1].state != 31) {
              switch (this.npcs[i].children[i1].kind) {
                case 29:
                case 30:
                  this.npcs[i].children[i1].setState((byte) 31);
                  break;
                default:
                  break;
              }
            }
          }
          break;
        default:
          continue;
      }
      for (int i1 = 0; i1 < this.npcs[i].children.length; i1++) {
        if (this.npcs[i].children[i1].isVisible()) {
          switch (this.npcs[i].children[i1].kind) {
            case 25:
              this.npcs[i].children[i1].setVisible(false);
              break;
            default:
              break;
          }
        }
      }
    }
    // Scene actors are checked only when the layer holds any; kind 26 gets the same child rule as
    // above.
    if (this.scene.count > 0) {
      for (int i = 0; i < this.scene.pool.length; i++) {
        tryAttack(attacker, this.scene.pool[i], mode, valueA, valueB, valueC, valueD);
        switch (this.scene.pool[i].kind) {
          case 26:
            for (int i1 = 0; i1 < this.scene.pool[i].children.length; i1++) {
              if (this.scene.pool[i].children[i1].isVisible()) {
                switch (this.scene.pool[i].children[i1].kind) {
                  case 27:
                    if (this.scene.pool[i].children[i1].state != 0 && attacker.collidesWith(this.scene.pool[i].children[i1], 0, 1, 1)) {
                      this.scene.pool[i].children[i1].setState((byte) 0);
                    }
                    break;
                  default:
                    break;
                }
              }
            }
            break;
          default:
            break;
        }
      }
    }
    // Hostages are never attack targets.
    if (this.extraCount > 0) {
      for (int i = 0; i < this.extras.length; i++) {
        switch (this.extras[i].kind) {
          case 41:
          case 42:
            break;
          default:
            tryAttack(attacker, this.extras[i], mode, valueA, valueB, valueC, valueD);
            break;
        }
      }
    }
  }

  /**
   * The hero is only attacked when not covered by child 13, the screen is not active, the hero is
   * not in state 9 and the mode is not 4; a hit returns true at once. Otherwise each visible extra
   * touching the attacker takes damage directly through resolveAttack, without the state filter
   * and reactions of tryAttack, and the result is false.
   */
  public final boolean strikePlayer(Actor attacker, byte mode, byte valueA, byte valueB, byte valueC, byte valueD) {
    if (!this.hero.children[13].isVisible() && !this.screen.isActive() && this.hero.state != 9 && mode != 4
        && tryAttack(attacker, this.hero, mode, valueA, valueB, valueC, valueD)) {
      return true;
    }
    if (this.extraCount > 0) {
      for (int i = 0; i < this.extras.length; i++) {
        if (this.extras[i].isVisible() && attacker.collidesWith(this.extras[i], 0, 1, 1)) {
          resolveAttack(attacker, this.extras[i], mode, valueA, valueB, valueC, valueD);
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Returns true whenever the entry test passes, whether or not the target's state then lets
   * damage through.
   */
  private boolean tryAttack(Actor attacker, Actor target, byte mode, byte valueA, byte valueB, byte valueC, byte valueD) {
    if (attacker.collidesWith(target, 0, 1, 1) && !target.stunned && target.isVisible() || target.state == 9 && mode != 4) {
      // Targets in states 23 to 25 keep their facing. The attacker kinds listed first, including
      // the hero's kind 0, turn the target opposite the attacker's facing, except kinds 31, 77 and
      // 80; kinds 32 to 34, 45 and 66 to 68 leave it; any other attacker turns the target by
      // relative x.
      switch (target.state) {
        case 23:
        case 24:
        case 25:
          break;
        default:
          switch (attacker.kind) {
            case 0:
            case 1:
            case 7:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 27:
              switch (target.kind) {
                case 31:
                case 77:
                case 80:
                  break;
                default:
                  target.setFlipped(!attacker.isFlipped());
                  break;
              }
              break;
            case 32:
            case 33:
            case 34:
            case 45:
            case 66:
            case 67:
            case 68:
              break;
            default:
              if (target.posX2 > attacker.posX2) {
                target.setFlipped(true);
              } else if (target.posX2 < attacker.posX2) {
                target.setFlipped(false);
              } else if (target.posX2 == attacker.posX2) {
                target.setFlipped(!attacker.isFlipped());
              }
              break;
          }
          break;
      }
      // Which modes hurt depends on target state: states 0, 1, 3 to 6, 10, 11, 21 and 22 accept
      // modes -1 to 6, state 8 only -1 to 4, state 9 only -1 and 4, and state 23 only damages
      // kinds 31, 77 and 80 with no reaction; other states take nothing. The hero (kind 0) with
      // status 2 takes the damage but skips applyDamageEffect.
      dispatch: switch (target.state) {
        case 0:
        case 1:
        case 11:
          switch (mode) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 3:
        case 4:
          switch (mode) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 5:
          switch (mode) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 6:
          switch (mode) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 8:
          switch (mode) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 9:
          switch (mode) {
            case -1:
            case 4:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 10:
          switch (mode) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 21:
        case 22:
          switch (mode) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              switch (target.kind) {
                case 0:
                  if (!hasStatus((byte) 2)) {
                    applyDamageEffect(attacker, target, mode, valueB, valueD);
                    break;
                  }
                  break dispatch;
                default:
                  break;
              }
              applyDamageEffect(attacker, target, mode, valueB, valueD);
              break;
            default:
              break;
          }
          break;
        case 23:
          switch (target.kind) {
            case 31:
            case 77:
            case 80:
              resolveAttack(attacker, target, mode, valueA, valueB, valueC, valueD);
              break;
            default:
              break;
          }
          break;
        default:
          break;
      }
      return true;
    }
    return false;
  }

  /**
   * Computes and applies damage, queues a damage number and a hit spark, and stores the hit
   * parameters on the target: animA is the attack mode, scale a percentage of the base damage, and
   * animB, animC and animD become pushTicks, hurtTicks and pushDivisor.
   */
  public final void resolveAttack(Actor attacker, Actor target, byte animA, byte scale, byte animB, byte animC, byte animD) {
    int critical = 0;
    int popupSpeed = 5 + ImageLoader.random(3);
    int popupFrame = ImageLoader.random(5);
    int damage;
    // Kinds 0, 13 and 14 use the hero's power plus the weapon bonus: power 50, bonus 30 and spread
    // 5 at scale 120 give 102, doubled to 204 on a critical. Kind 1 is always critical. Kinds 7,
    // 9, 10 and 12 use their own power with the hero's critical chance. These all raise the combo
    // counter; other kinds use only their own stats and do not.
    switch (attacker.kind) {
      case 0:
      case 13:
      case 14:
        damage = (this.hero.power + calcBaseDamage() + randomSpread(attacker)) * scale / 100;
        if (ImageLoader.random(100) < this.hero.critChance + calcCritBonus() || hasStatus((byte) 4)) {
          damage <<= 1;
          critical = 1;
        }
        GameScreen.hitCount++;
        GameScreen.hitCountTimer = 18;
        GameScreen.hitBounce = 3;
        break;
      case 1:
        damage = ((this.hero.power + calcBaseDamage() + randomSpread(attacker)) * scale / 100) << 1;
        critical = 1;
        GameScreen.hitCount++;
        GameScreen.hitCountTimer = 18;
        GameScreen.hitBounce = 3;
        break;
      case 7:
      case 9:
      case 10:
      case 12:
        damage = (attacker.power + randomSpread(attacker)) * scale / 100;
        if (ImageLoader.random(100) < this.hero.critChance + calcCritBonus() || hasStatus((byte) 4)) {
          damage <<= 1;
          critical = 1;
        }
        GameScreen.hitCount++;
        GameScreen.hitCountTimer = 18;
        GameScreen.hitBounce = 3;
        break;
      default:
        damage = (attacker.power + randomSpread(attacker)) * scale / 100;
        if (ImageLoader.random(100) < attacker.critChance) {
          damage <<= 1;
          critical = 1;
        }
        break;
    }
    // At least 1, then a random extra of damage times ImageLoader.random(5) over 100 plus
    // ImageLoader.random(5): 102 with rolls 3 and 2 becomes 102 + 3 + 2 = 107.
    if (damage <= 0) {
      damage = 1;
    }
    int finalDamage = damage + (damage * ImageLoader.random(5) / 100 + ImageLoader.random(5));
    switch (target.kind) {
      case 0:
      case 19:
        target.health -= finalDamage;
        break;
      // Hostage kinds lose no health, though a number is still queued for them.
      case 41:
      case 42:
        break;
      default:
        target.health -= finalDamage;
        break;
    }
    // Health is floored at 0, and kinds 31, 77 and 80 switch to state 31 only when it went below
    // zero, not when it lands exactly on 0.
    if (target.health < 0) {
      target.health = 0;
      switch (target.kind) {
        case 31:
        case 77:
        case 80:
          target.setState((byte) 31);
          break;
        default:
          break;
      }
    }
    // Claim the first free damage-number slot
    for (int slot = 0; slot < this.damagePopups.length; slot++) {
      // When all twenty slots are in use, no number is shown for this hit.
      if (this.damagePopups[slot][0] != 0) {
        continue;
      }
      if (critical == 0) {
        this.damagePopups[slot][0] = 3;
        this.damagePopups[slot][3] = target.posY2 - target.height - ImageLoader.random(20) + ImageLoader.random(10);
      } else {
        this.damagePopups[slot][0] = 5;
        this.damagePopups[slot][3] = target.posY2 - target.height - ImageLoader.random(20) + ImageLoader.random(10);
      }
      this.damagePopups[slot][1] = finalDamage;
      // For kind 77 both the number and the spark are placed 95 pixels left of its x.
      if (target.kind != 77) {
        this.damagePopups[slot][2] = target.posX2 - ImageLoader.random(5) + ImageLoader.random(10);
      } else {
        this.damagePopups[slot][2] = target.posX2 - 95 - ImageLoader.random(5) + ImageLoader.random(10);
      }
      this.damagePopups[slot][4] = critical;
      // Drift points away from the attacker: +6 when the attacker is to the left, 0 when both
      // share an x.
      if (attacker.posX2 > target.posX2) {
        this.damagePopups[slot][5] = -6;
      } else if (attacker.posX2 < target.posX2) {
        this.damagePopups[slot][5] = 6;
      } else {
        this.damagePopups[slot][5] = 0;
      }
      this.damagePopups[slot][6] = popupSpeed;
      this.damagePopups[slot][7] = popupFrame;
      break;
    }
    target.hitMode = animA;
    target.pushTicks = animB;
    target.hurtTicks = animC;
    target.pushDivisor = animD;
    int hitX;
    int hitY;
    if (target.kind == 77) {
      hitX = target.posX2 - 95 - ImageLoader.random(5) + ImageLoader.random(10);
      hitY = target.posY2 - target.height + target.height / 3 - ImageLoader.random(5) + ImageLoader.random(10);
    } else {
      hitX = target.posX2 - ImageLoader.random(5) + ImageLoader.random(10);
      hitY = target.posY2 - target.height + target.height / 3 - ImageLoader.random(5) + ImageLoader.random(10);
    }
    // No spark while the screen is active; otherwise one of animations 0, 1, 2, 3 or 10 is picked
    // at random.
    if (!this.screen.isActive()) {
      switch (ImageLoader.random(5)) {
        case 0:
          spawnTextEffect((byte) 0, attacker.isFlipped(), hitX, hitY);
          break;
        case 1:
          spawnTextEffect((byte) 1, attacker.isFlipped(), hitX, hitY);
          break;
        case 2:
          spawnTextEffect((byte) 2, attacker.isFlipped(), hitX, hitY);
          break;
        case 3:
          spawnTextEffect((byte) 3, attacker.isFlipped(), hitX, hitY);
          break;
        case 4:
          spawnTextEffect((byte) 10, attacker.isFlipped(), hitX, hitY);
          break;
        default:
          break;
      }
    }
    // Marks a hit made from attacker state 22.
    if (attacker.state == 22) {
      this.specialTriggered = true;
    }
  }

  /**
   * Reaction to a hit. Living targets of kinds 23, 35, 36, 77 and 80 never react; others react by
   * mode: 0 knocks back airborne targets or those in state 6 or 9 and puts grounded ones in state
   * 5, 1 and 4 knock back, 2 recoils, 3 slams down, and 5 and 6 put grounded targets in state 33
   * or 34 and knock airborne ones back with triple extra and four times value, so extra 2, value 3
   * gives knockback(6, 12).
   */
  public static void applyDamageEffect(Actor attacker, Actor target, byte effect, byte value, byte extra) {
    if (target.health > 0) {
      switch (target.kind) {
        case 23:
        case 35:
        case 36:
        case 77:
        case 80:
          return;
        default:
          switch (effect) {
            case -1:
              return;
            case 0:
              if (!target.isOnGround() && target.canFall || target.state == 6 || target.state == 9) {
                if (attacker.kind == 0) {
                  // A hero hit from state 22 slams an airborne target down by 48 instead.
                  if (attacker.state == 22) {
                    target.slamDown(48);
                    return;
                  }
                  target.knockback(extra, value);
                  return;
                }
                target.knockback(extra, value);
                return;
              }
              target.setState((byte) 5);
              return;
            case 1:
              target.knockback(extra, value);
              return;
            case 2:
              target.recoil(extra, value);
              return;
            case 3:
              target.slamDown(value);
              return;
            case 4:
              target.knockback(extra, value);
              break;
            case 5:
              if (target.isOnGround()) {
                target.setState((byte) 33);
                return;
              }
              target.knockback(extra * 3, value << 2);
              return;
            case 6:
              if (target.isOnGround()) {
                target.setState((byte) 34);
                return;
              }
              target.knockback(extra * 3, value << 2);
              return;
            default:
              break;
          }
          return;
      }
    }
    // At zero health the hero is knocked back by fixed amounts, kind 31 goes to state 5, kind 80
    // to state 31 once, and other kinds react by mode without the ground checks.
    if (target.kind == 0) {
      target.knockback(12, 6);
      return;
    }
    switch (target.kind) {
      case 31:
        target.setState((byte) 5);
        return;
      case 80:
        if (target.state != 31) {
          target.setState((byte) 31);
          return;
        }
        break;
      default:
        switch (effect) {
          case -1:
            return;
          case 2:
            target.recoil(extra, value);
            return;
          case 3:
            target.slamDown(value);
            return;
          default:
            target.knockback(extra, value);
            return;
        }
    }
  }

  /**
   * Random extra of up to the gap between defense and power, added to power in resolveAttack;
   * equal values add nothing.
   */
  private static int randomSpread(Actor a) {
    if (a.defense - a.power == 0) {
      return 0;
    }
    return ImageLoader.random(a.defense - a.power);
  }

  /*
   * Update enemy AI state machine when idle
   */
  public final void runEnemyAi(Actor enemy) {
      // A new decision is made only when the enemy is not attacking, not in state 5, grounded,
      // alive and has waited more than stateDelay ticks.
      if (!enemy.attacking && enemy.state != 5 && enemy.isOnGround() && enemy.health > 0 && enemy.stateTicks > enemy.stateDelay) {
          // The roll is compared with cumulative thresholds: below idleChance idles, below
          // walkChance walks, below attackChance attacks. With 20, 50 and 80, a roll of 10 idles,
          // 35 walks, 60 attacks and 90 does nothing this time.
          int i = ImageLoader.random(100) + 1;
          int j = ImageLoader.random(100);
          ImageLoader.random(100);
          if (i < enemy.idleChance) {
              enemy.setState((byte) 0);
          } else if (i < enemy.walkChance) {
              if (enemy.posX2 > this.hero.posX2) {
                  if (j < 0) {
                      if (distanceX(enemy, this.hero) <= enemy.minRange) {
                          enemy.setState((byte) 11);
                          return;
                      }
                      enemy.moveAction((byte) 3);
                  } else if (distanceX(enemy, this.hero) < enemy.minRange) {
                      // An enemy closer than minRange switches to state 11 and returns before
                      // stateTicks is reset or advanced, so it decides again on the next call.
                      enemy.setState((byte) 11);
                      return;
                  }
              } else if (j < 0) {
                  if (distanceX(enemy, this.hero) <= enemy.minRange) {
                      enemy.setState((byte) 11);
                      return;
                  }
                  enemy.moveAction((byte) 4);
              } else if (distanceX(enemy, this.hero) < enemy.minRange) {
                  enemy.setState((byte) 11);
                  return;
              }
              // Otherwise the enemy walks in state 1.
              enemy.setState((byte) 1);
          } else if (i < enemy.attackChance) {
              // Kind 28 within alertRange jumps toward the hero when the vertical gap is under 48
              // (jump 2 when the hero is to the right, 0 otherwise); between alertRange and
              // maxRange it enters state 21 like other kinds. Every attack needs a vertical gap
              // under 48 and first faces the hero.
              switch (enemy.kind) {
                  case 28:
                      if (distanceX(enemy, this.hero) < enemy.alertRange) {
                          if (distanceY(enemy, this.hero) < 48) {
                              enemy.moveAction((byte) 0);
                              if (enemy.posX2 > this.hero.posX2) {
                                  enemy.setFlipped(true);
                              } else {
                                  enemy.setFlipped(false);
                              }
                              if (enemy.posX2 < this.hero.posX2) {
                                  enemy.jump((byte) 2);
                                  break;
                              }
                              enemy.jump((byte) 0);
                          }
                          break;
                      }
                      if (distanceX(enemy, this.hero) < enemy.maxRange && distanceY(enemy, this.hero) < 48) {
                          enemy.moveAction((byte) 0);
                          if (enemy.posX2 > this.hero.posX2) {
                              enemy.setFlipped(true);
                          } else {
                              enemy.setFlipped(false);
                          }
                          enemy.setState((byte) 21);
                      }
                      break;
                  default:
                      if (distanceX(enemy, this.hero) < enemy.maxRange && distanceY(enemy, this.hero) < 48) {
                          enemy.moveAction((byte) 0);
                          if (enemy.posX2 > this.hero.posX2) {
                              enemy.setFlipped(true);
                          } else {
                              enemy.setFlipped(false);
                          }
                          enemy.setState((byte) 21);
                      }
                      break;
              }
          } else if (i < enemy.walkDelay) {
              if (distanceX(enemy, this.hero) < enemy.alertRange) {
              }
          } else if (i >= enemy.idleDelay) {
          }
          // Because the counter restarts here, the walk timeout below cannot fire on a frame where
          // a decision was made.
          enemy.stateTicks = 0;
      }
      // A walking enemy drops back to idle once the wait elapses without a new decision.
      if (enemy.state == 1 && enemy.stateTicks > enemy.stateDelay) {
          enemy.setState((byte) 0);
      }
      enemy.stateTicks++;
  }

  /**
   * Same gate as runEnemyAi without the ground check. A decision picks randomChoice, returns to
   * state 0 with the move animation, and fixes stateDelay at 15, so the next decision comes 16
   * calls later.
   */
  public static void runBossAi(Actor enemy) {
    if (!enemy.attacking && enemy.state != 5 && enemy.health > 0 && enemy.stateTicks > enemy.stateDelay) {
      int i = ImageLoader.random(100) + 1;
      ImageLoader.random(100);
      if (i < 0) {
        enemy.stateTicks = 0;
        enemy.setState((byte) 0);
      } else if (i < 100) {
        enemy.stateTicks = 0;
        randomChoice = ImageLoader.random(3);
        enemy.setState((byte) 0);
        enemy.setAnimation(enemy.moveAnim);
      }
      enemy.stateDelay = 15;
      enemy.stateTicks = 0;
    }
    enemy.stateTicks++;
  }

  /**
   * Like runBossAi, but a decision puts the enemy in state 23 with animation 0, 5 or 10 for
   * choices 0, 1 and 2.
   */
  public static void runDemonAi(Actor enemy) {
    if (!enemy.attacking && enemy.state != 5 && enemy.health > 0 && enemy.stateTicks > enemy.stateDelay) {
      int i = ImageLoader.random(100) + 1;
      ImageLoader.random(100);
      if (i < 0) {
        enemy.stateTicks = 0;
        enemy.setState((byte) 0);
      } else if (i < 100) {
        enemy.stateTicks = 0;
        randomChoice = ImageLoader.random(3);
        enemy.setState((byte) 23);
        switch (randomChoice) {
          case 0:
            enemy.setAnimation(0);
            break;
          case 1:
            enemy.setAnimation(5);
            break;
          case 2:
            enemy.setAnimation(10);
            break;
          default:
            break;
        }
      }
      enemy.stateDelay = 15;
      enemy.stateTicks = 0;
    }
    enemy.stateTicks++;
  }

  /**
   * Same scheme; choice 0 uses animation 9 when the enemy is right of the hero and 13 otherwise,
   * while choices 1 and 2 use 15 and 10.
   */
  public final void runFlyerAi(Actor enemy) {
    if (!enemy.attacking && enemy.state != 5 && enemy.health > 0 && enemy.stateTicks > enemy.stateDelay) {
      int i;
      if ((i = ImageLoader.random(100) + 1) < 0) {
        enemy.stateTicks = 0;
        enemy.setState((byte) 0);
      } else if (i < 100) {
        enemy.stateTicks = 0;
        randomChoice = ImageLoader.random(3);
        enemy.setState((byte) 23);
        switch (randomChoice) {
          case 0:
            if (enemy.posX2 > this.hero.posX2) {
              enemy.setAnimation(9);
              break;
            }
            enemy.setAnimation(13);
            break;
          case 1:
            enemy.setAnimation(15);
            break;
          case 2:
            enemy.setAnimation(10);
            break;
          default:
            break;
        }
      }
      enemy.stateDelay = 15;
      enemy.stateTicks = 0;
    }
    enemy.stateTicks++;
  }

  /**
   * Absolute horizontal gap between the two actors' x.
   */
  public static int distanceX(Actor a, Actor b) {
    int i;
    if (a.posX2 > b.posX2) {
      i = a.posX2 - b.posX2;
    } else {
      i = b.posX2 - a.posX2;
    }
    return i;
  }

  /**
   * Absolute vertical gap between the two actors' y.
   */
  public static int distanceY(Actor a, Actor b) {
    int i;
    if (a.posY2 > b.posY2) {
      i = a.posY2 - b.posY2;
    } else {
      i = b.posY2 - a.posY2;
    }
    return i;
  }

  public final void stun(int ticks) {
    this.stunTimer = 1;
    this.stunned = true;
  }

  /**
   * Counts both timers down once per call; each flag stays set until its timer goes from 1 to 0.
   */
  public final void tickTimers() {
    if (this.stunTimer > 0) {
      this.stunTimer--;
      if (this.stunTimer == 0) {
        this.stunned = false;
      }
    }
    if (this.cooldownTimer > 0) {
      this.cooldownTimer--;
      if (this.cooldownTimer == 0) {
        this.cooldownActive = false;
      }
    }
  }

  public final boolean isGameOver() {
    if (gameState == 31) {
      return false;
    }
    return false;
  }

  public final boolean isFrozen() {
    return this.stunned;
  }

  /**
   * True while any of the screen's guards is visible, which setupGuard causes.
   */
  public final boolean isCutscenePlaying() {
    boolean check = false;
    for (int i = 0; i < this.screen.guards.length; i++) {
      if (this.screen.guards[i].isVisible()) {
        check = true;
        break;
      }
    }
    if (check) {
      return true;
    }
    return false;
  }

  /**
   * True while hero child 13 is visible or the screen is active, the same conditions that keep
   * strikePlayer from hitting the hero; false before a hero exists.
   */
  public final boolean isBlocked() {
    if (this.hero != null) {
      if (this.hero.children[13].isVisible()) {
        return true;
      }
      if (this.screen.isActive()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Locked while paused, talking, or while the script's canInteract returns true.
   */
  public final boolean isInputLocked() {
    if (isPaused() || isTalking()) {
      return true;
    }
    if (this.screen.script.canInteract()) {
      return true;
    }
    return false;
  }

  /**
   * States 6, 7, 33, 34, 100 and 127 count as paused.
   */
  public final boolean isPaused() {
    switch (gameState) {
      case 6:
      case 7:
      case 33:
      case 34:
      case 100:
      case 127:
        return true;
      default:
        return false;
    }
  }

  public final boolean isTalking() {
    return gameState == 36;
  }

  /**
   * Record store names are limited to 32 characters, so longer names are rejected up front. The
   * store is opened with create true, so checking a missing name creates an empty store; the
   * answer is whether it holds any record, and errors count as no save.
   */
  public static boolean hasSaveSlot(String name) {
    if (name.length() > 32) {
      return false;
    }
    try {
      RecordStore rs;
      if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() != 0) {
        rs.closeRecordStore();
        return true;
      }
      rs.closeRecordStore();
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Opens or creates the store and, when it is empty, adds a one-byte placeholder so record 1
   * exists for the getRecord and setRecord calls on id 1. The caller must close it; null is
   * returned for long names or any failure.
   */
  public static RecordStore openSaveStore(String name) {
    if (name.length() > 32) {
      return null;
    }
    try {
      RecordStore rs;
      if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
        byte[] data = {-1};
        rs.addRecord(data, 0, data.length);
      }
      return rs;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Writes the starting base record in the layout loadLevel reads: no bonus, level 1, progress 0,
   * spirit 0 of 500, bar widths 24 and 18, health 600 of 600, energy 360 of 360, then four false
   * unlocks and eight zero levels. If the store cannot be opened, setRecord fails inside the try
   * and nothing is written.
   */
  public static void resetSave() {
    saveStore = openSaveStore("ugame_project9_base");
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    try {
      dataOutputStream.writeBoolean(false);
      dataOutputStream.writeInt(1);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(500);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(24);
      dataOutputStream.writeInt(18);
      dataOutputStream.writeInt(600);
      dataOutputStream.writeInt(360);
      dataOutputStream.writeInt(600);
      dataOutputStream.writeInt(360);
      for (int i = 0; i < 4; i++) {
        dataOutputStream.writeBoolean(false);
      }
      for (int i = 0; i < 4; i++) {
        dataOutputStream.writeInt(0);
      }
      for (int i = 0; i < 4; i++) {
        dataOutputStream.writeInt(0);
      }
      dataOutputStream.close();
      byte[] data = byteArrayOutputStream.toByteArray();
      saveStore.setRecord(1, data, 0, data.length);
      saveStore.closeRecordStore();
    } catch (Exception localException) {
    }
  }

  /**
   * Starting map record in the layout loadMapState reads: stage 0, no carried item (-1), high
   * scores 10000, 8000 and 6000, zeroed score and counters, then a flag count of 8 and eight false
   * flags.
   */
  public static void resetMapSave() {
    saveStore = openSaveStore("ugame_project9_map");
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    try {
      dataOutputStream.writeByte(0);
      dataOutputStream.writeByte(-1);
      dataOutputStream.writeInt(10000);
      dataOutputStream.writeInt(8000);
      dataOutputStream.writeInt(6000);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(0);
      dataOutputStream.writeInt(8);
      for (int i = 0; i < 8; i++) {
        dataOutputStream.writeBoolean(false);
      }
      dataOutputStream.close();
      byte[] data = byteArrayOutputStream.toByteArray();
      saveStore.setRecord(1, data, 0, data.length);
      saveStore.closeRecordStore();
    } catch (Exception localException) {
    }
  }

  /**
   * Mirror of the read in loadLevel; the field order here, in resetSave and in loadLevel must stay
   * identical. Failures are swallowed.
   */
  public final void saveProgress() {
    saveStore = openSaveStore("ugame_project9_base");
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    try {
      dataOutputStream.writeBoolean(this.bonusUnlocked);
      dataOutputStream.writeInt(this.level);
      dataOutputStream.writeInt(this.levelProgress);
      dataOutputStream.writeInt(this.maxSpirit);
      dataOutputStream.writeInt(this.spirit);
      dataOutputStream.writeInt(this.screen.hpBarTargetWidth);
      dataOutputStream.writeInt(this.screen.manaBarTargetWidth);
      dataOutputStream.writeInt(this.hero.maxHealth);
      dataOutputStream.writeInt(this.hero.maxEnergy);
      dataOutputStream.writeInt(this.hero.health);
      dataOutputStream.writeInt(this.hero.energy);
      for (int i = 0; i < 4; i++) {
        dataOutputStream.writeBoolean(this.screen.itemUnlocked[i]);
      }
      for (int i = 0; i < 4; i++) {
        dataOutputStream.writeInt(this.screen.slotLevels[i]);
      }
      for (int i = 0; i < 4; i++) {
        dataOutputStream.writeInt(this.screen.effectLevels[i]);
      }
      dataOutputStream.close();
      byte[] data = byteArrayOutputStream.toByteArray();
      saveStore.setRecord(1, data, 0, data.length);
      saveStore.closeRecordStore();
    } catch (Exception localException) {
    }
  }

  /**
   * Writes the stage to load next with the carried item, high scores, running score, counters and
   * the flags preceded by their count, matching loadMapState; with save true the base record is
   * written afterwards.
   */
  private void saveMapState(byte nextStage, boolean save) {
    saveStore = openSaveStore("ugame_project9_map");
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    try {
      dataOutputStream.writeByte(nextStage);
      dataOutputStream.writeByte(this.screen.carriedItem);
      dataOutputStream.writeInt(this.screen.highScores[0]);
      dataOutputStream.writeInt(this.screen.highScores[1]);
      dataOutputStream.writeInt(this.screen.highScores[2]);
      dataOutputStream.writeInt(this.score);
      dataOutputStream.writeInt(this.timer);
      dataOutputStream.writeInt(this.rescueCount);
      dataOutputStream.writeInt(this.enemiesKilled);
      dataOutputStream.writeInt(this.hostageCount);
      dataOutputStream.writeInt(this.flags.length);
      for (int i = 0; i < this.flags.length; i++) {
        dataOutputStream.writeBoolean(this.flags[i]);
      }
      dataOutputStream.close();
      byte[] data = byteArrayOutputStream.toByteArray();
      saveStore.setRecord(1, data, 0, data.length);
      saveStore.closeRecordStore();
    } catch (Exception localException) {
    }
    if (save) {
      saveProgress();
    }
  }

  public final void loadMapState() {
    saveStore = openSaveStore("ugame_project9_map");
    if (saveStore != null) {
      try {
        byte[] data = saveStore.getRecord(1);
        DataInputStream in;
        // stage is read first because loadLevel builds the next stage from it.
        stage = (in = new DataInputStream(new ByteArrayInputStream(data))).readByte();
        this.screen.carriedItem = in.readByte();
        this.screen.highScores[0] = in.readInt();
        this.screen.highScores[1] = in.readInt();
        this.screen.highScores[2] = in.readInt();
        this.score = in.readInt();
        this.timer = in.readInt();
        this.rescueCount = in.readInt();
        this.enemiesKilled = in.readInt();
        this.hostageCount = in.readInt();
        // flags is rebuilt at the stored length, so its size follows whatever was saved last.
        this.flags = new boolean[in.readInt()];
        for (int i = 0; i < this.flags.length; i++) {
          this.flags[i] = in.readBoolean();
        }
        saveStore.closeRecordStore();
      } catch (Exception localException) {
      }
    }
    saveStore = null;
  }
}
