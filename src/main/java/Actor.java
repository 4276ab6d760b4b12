/*
 * Runs game objects of many kinds through one class. setKind(kind) gives an actor its physics
 * flags, animation ids, stats and child actors, and spawnActor reuses an existing actor by calling
 * it. Each frame, updateAll on an owner ticks its visible children and grandchildren, counts down
 * the hideTimer of hidden ones, then ticks the owner itself. tick runs regeneration, enemy AI or
 * the wake-up check, then a state machine keyed on state that moves the actor pixel by pixel
 * against the tile map through moveX, moveY, rise and fall. Every state change goes through
 * setState, which resets the frame counters and picks the animation. syncAll turns the world
 * position posX2/posY2 into draw positions, and paint draws the tree using per-kind rules for
 * which children show.
 */
import javax.microedition.lcdui.Graphics;

public final class Actor extends AnimatedSprite {
    /**
     * Captured once when the class is first initialised, so _Project.instance.engine.game.world
     * must already exist by then. isOnGround, updateAll and paint read the world through this
     * cached reference, while the rest of the class goes through _Project on every use.
     */
    private static GameWorld world = _Project.instance.engine.game.world;

    /* INSTANCE VARIABLES */
    // owner & children
    // used for spawning objects from another object
    public Actor owner;

    /**
     * Number of entries in children. Every loop over children first tests childCount > 0. setKind
     * resets it to 0 before the new kind allocates its own array, so a kind without children is
     * never walked.
     */
    public int childCount;
    /**
     * Built in setKind, with this actor as owner of each entry. The rest of the class reaches
     * children by fixed index, so the order of the spawnActor calls in setKind decides what
     * children[n] is. For kind 0, index 8 is a kind-15 actor and index 11 a kind-18 actor.
     */
    public Actor[] children;


    // effect shown over the head
    private Actor headEffect;

    // delay before a hidden object is shown again
    public byte hideTimer;
    /**
     * Static, so one pair serves every Actor. idleTicks counts kind 0's ticks in state 0 toward
     * the dragon trigger. dragonTicks counts the ticks a kind-2 actor is shown in state 0 and
     * feeds the regeneration multiplier. Both return to 0 when kind 0 enters state 0.
     */
    private static int dragonTicks, idleTicks;
    /**
     * Idle ticks needed before kind 0 starts the dragon sequence. idleTicks is incremented before
     * the strict comparison, so the 41st consecutive idle tick is the first that can trigger it.
     */
    private static byte idleLimit = 40;

    // effects
    private static byte [][] effectTable = new byte[][] {
            new byte[] {20},
            new byte[] {},
    };

    // movement bounds
    public int leftBound;
    /**
     * leftBound and rightBound limit horizontal movement in blockedLeft and blockedRight, in
     * addition to the wall tiles. setBounds and resetBounds set all four bounds, and setKind does
     * so while gameState is 30.
     */
    public int rightBound;
    public int topBound;
    public int bottomBound;

    //general
    public int variant;

    //position
    public int posX2;
    /**
     * posX2/posY2 are world coordinates of the foot point. Tile tests span extentLeft to
     * extentRight around posX2 and extentTop above posY2. Moves change only these fields, so
     * syncPosition must run before the sprite shows at the new spot.
     */
    public int posY2;

    //return position
    public int targetX;
    /**
     * targetX/targetY hold a home position. Kinds 67 and 68 jump back there and hide for one
     * update pass when their run ends.
     */
    public int targetY;

    //stats
    public int health;
    /**
     * For enemy kinds 21 to 28, regenerate adds healthRegen and energyRegen up to maxHealth and
     * maxEnergy. For kinds 0 and 2, regeneration goes to the world through healHero and
     * restoreMana and leaves these fields alone.
     */
    public int energy;
    /**
     * Default 1 from setKind, so a kind that sets no health is not sent to state 31 by the health
     * check in setState(0).
     */
    public int maxHealth;
    public int maxEnergy;
    public int power;
    public int defense;
    public int critChance;
    public int healthRegen;
    public int energyRegen;
    /**
     * emitEffects spawns minOrbs plus ImageLoader.random(maxOrbs - minOrbs) soul orbs when the
     * death animation ends. With maxOrbs at 0 or less, none are spawned.
     */
    public int minOrbs;
    public int maxOrbs;

    //movement
    public int moveSpeed;
    /**
     * Beyond jump strength, which is the pixels risen on the first tick of state 3, several kinds
     * reuse this field. Kinds 25, 30, 44, 78 and 81 treat it as a per-tick vertical speed, and
     * state 32 treats it as a signed vertical velocity clamped to ±15.
     */
    public int jumpSpeed;
    /**
     * Serves as a horizontal air speed. A sideways jump starts with airSpeedX at ±height, and
     * steering in states 3 and 4 shifts airSpeedX by height/3 per tick, kept within ±height.
     */
    public int height;
    /**
     * Pixels moved along x on each tick of states 3, 4 and 22. It is reset to 0 only when kind 0
     * re-enters state 0 while on the ground.
     */
    private int airSpeedX;

    //animation
    private int attackStepCount;
    /**
     * Hit table per attack step. frameData[step-1] holds makeFrame rows: element 0 is the
     * animation frame, compared with framesAdvanced, on which elements 1 to 5 go to strikeEnemies,
     * or to strikePlayer for enemies.
     */
    private byte[][][] frameData;
    /**
     * For each attack step, the pixels kind 0 moves forward on each advanced frame, indexed by
     * framesAdvanced. Step 1, for example, moves 4 pixels on frames 7 to 10 and stands still
     * otherwise.
     */
    private int[][] frameSpeeds;
    private int[][] frameWidths;

    //hit reaction
    public byte hitMode;
    /**
     * Read in states 5, 33 and 34. While frameTick < pushTicks, the actor slides moveSpeed /
     * pushDivisor pixels per tick against its facing. Once frameTick exceeds hurtTicks, it leaves
     * the state. In state 5 the slide happens only when hitMode is 0.
     */
    public byte pushTicks;
    public byte hurtTicks;
    public byte pushDivisor;

    // conditions / state
    public boolean canFall;
    /**
     * canFall lets checkFall drop the actor into state 4. solid makes flag-1 floors count as
     * ground. gravity adds flag-32 and flag-2 floors, kind 0's platform child and stepping
     * platforms. collidable makes walls and ceilings stop moveX/moveY. With movable false, moveX
     * and moveY do nothing.
     */
    public boolean solid;
    private boolean gravity;
    public boolean collidable;
    private boolean movable;
    /**
     * setKind sets dormant to true. tick clears it once the hero is within Screen.width - 50
     * pixels horizontally, so AI starts only on the following tick. spawning also holds the AI off
     * while set.
     */
    public boolean dormant;
    public boolean spawning;

    //timers
    public int stateDelay;

    //stats
    public int stateTicks;
    public int minRange;
    public int maxRange;
    public int alertRange;

    //cooldowns & timers
    public int idleDelay;
    /**
     * For the kinds that reach these branches, idleDelay, walkDelay and waitTimer are copied into
     * stateDelay on entry to state 0, 1 and 21.
     */
    public int walkDelay;
    public int waitTimer;
    /**
     * Percent weights rolled in setKind for the AI kinds. accumulateChances then turns them into
     * running totals, so afterwards idleChance <= walkChance <= attackChance.
     */
    public int idleChance;
    public int walkChance;
    public int attackChance;
    /**
     * accumulateChances carries the running sum on from attackChance into cooldownA, then
     * cooldownB, then accelA to accelC. After each setKind these fields therefore hold cumulative
     * values, not their own amounts.
     */
    public int cooldownA;
    public int cooldownB;
    private int accelA;
    private int accelB;
    private int accelC;

    //flags
    private boolean inAir;
    private boolean effectFlag;
    /**
     * Set when the buffed air jump is used. Cleared only when kind 0 re-enters state 0 on the
     * ground. While it is set, rise shows doubleJumpAnim instead of the apex animations.
     */
    private boolean doubleJumped;

    //direction / behavior
    public boolean flipped2;
    /**
     * When set, emitEffects calls world.scene.release() once and clears the flag, so a later call
     * does not release again.
     */
    public boolean inWave;
    /**
     * Chosen by setKind. The switches in setKind, setState, tick, updateAll, paint,
     * blockedLeft/Right and regenerate all key on it, so a new kind needs cases in each of them
     * that should treat it specially.
     */
    public byte kind;

    //player base stats
    public static int defaultMoveSpeed, defaultJumpSpeed;
    public static int defaultHeight;
    /**
     * Static copies of kind 0's base speeds and height, refreshed each time an actor is configured
     * as kind 0. The boosted values are 1.5 times the base using integer division, so moveSpeed 7
     * gives 7 * 15 / 10 = 10.
     */
    public static int boostedMoveSpeed, boostedHeight;

    //animation ids
    public byte skillStart;
    /**
     * Animation ids index the frame set copied in by loadFrom, and each kind uses its own
     * numbering. A new Actor starts with all of them at 0, and setKind assigns only the ones its
     * kind uses.
     */
    private byte dragonStartAnim;
    public byte dragonAnim;
    public byte skillBurst;

    /**
     * skillA to skillE and skillBurst are set only for kind 15. Kind 0 plays children[8].skillB,
     * skillC, skillD and skillE for combo steps 2 and 3, the status-1 opener and the roll.
     */
    private byte skillA;
    private byte skillB;
    private byte skillC;
    private byte skillD;
    private byte skillE;

    public byte skillHit;
    public byte skillMiss;
    public byte skillFinish;

    // walking
    private int walkTicks = 0;

    /**
     * Played when kind 0 stops after more than 5 walking ticks. While it plays, tick slides the
     * actor 3 pixels per tick in its facing direction.
     */
    private byte skidAnim;

    //actions / effects
    private byte idleAnim;
    private byte walkAnim;

    private byte jumpStartAnim;
    private byte jumpStartSideAnim;
    private byte riseAnim;
    private byte riseSideAnim;

    //jump animation
    private byte doubleJumpAnim;

    private byte apexAnim;
    private byte apexSideAnim;
    private byte fallAnim;
    private byte landingAnim;

    private byte hurtAnim;

    private byte knockAnim;
    private byte knockApexAnim;
    private byte knockFallAnim;
    private byte lyingAnim;
    private byte finishAnim;

    private byte getUpAnim;

    private byte rollAnim;
    private byte strikeAnim;
    private byte swingAnim;
    private byte thrustAnim;
    private byte smashAnim;
    private byte castAnim;

    /**
     * Played on entry to state 23. Kind 31 also watches for it in state 0 to start its attacks.
     */
    public byte moveAnim;
    private byte jumpAnim;
    private byte crouchAnim;

    //combat
    public boolean attacking;
    /**
     * Set on entry to state 31. It stops regeneration and enemy AI, and kind-8 and kind-19
     * children hide when their owner has it. setKind and spawnActor clear it.
     */
    public boolean stunned;
    public byte state;
    /**
     * Recorded at the start of each setState pass. A redirected call leaves state unchanged until
     * its last line, so the value still describes the state before the whole call.
     */
    private byte lastState; //previous state
    /**
     * Jump direction. 0 jumps toward negative x with airSpeedX -height and the actor flipped, 1
     * goes straight up, and 2 jumps toward positive x with +height. Any other value keeps the
     * current airSpeedX.
     */
    private byte jumpDir;
    /**
     * True while a state-6 knock is still rising. It decides whether landing can end the knock.
     */
    private boolean knockRising;
    /**
     * In state 6, the vertical pixels per tick. In state 7, the tick on which the recoil turns
     * into knockback(0, knockbackDir).
     */
    private int knockbackForce;
    /**
     * Horizontal pixels per tick in states 6 and 7, and downward pixels per tick in state 8.
     */
    private int knockbackDir;
    /**
     * Amount that kind 54 passes to world.addSpirit when collected.
     */
    public int rewardValue;
    /**
     * Chosen on entry to kind 0's attack step 5. When true, children[0] performs the finisher
     * while this actor hides. paint also reads attackStep to decide whether children[4] is drawn.
     */
    public boolean childFinisher;
    /**
     * Set by another actor's isOnGround when it stands on this kind-47 or kind-65 object on frame
     * 1. That starts the object's countdown in tick.
     */
    private boolean steppedOn;
    /**
     * Tick counter for kinds 47 and 65. It counts 10 ticks on frame 1 after being stepped on, then
     * 50 ticks after the animation ends, before the object resets.
     */
    private int blockCounter;
    /**
     * Static. When kind 0's combo overflows, it is set to 3 and decremented each tick of kind 0.
     * updateAll accepts the attack key only once it reaches 0.
     */
    private static int cooldown;
    /**
     * Ticks left to continue a combo. decayCombo counts it down outside state 21 and clears
     * attackStep when it reaches 0.
     */
    private byte comboTimer;
    /**
     * Current combo step, counting from 1, with 0 meaning no combo. frameData and frameSpeeds are
     * indexed with attackStep - 1.
     */
    public int attackStep;
    /**
     * Highest step setState(21) allows before extra steps. It is 3 for kind 0 and attackStepCount
     * for the other kinds.
     */
    private int maxAttackStep;
    /**
     * When nonzero, the step that attack step 1 continues as once it finishes. setState clears it
     * at the start of every call.
     */
    private int nextStep;
    /**
     * Pixels per tick for rise, which shrinks it by a third, and for fall, which grows it by a
     * third up to 48.
     */
    private int moveSteps;
    /**
     * Coordinate mode for syncPosition. 0 maps world coordinates to the screen, and 1 uses
     * posX2/posY2 as screen coordinates directly.
     */
    private byte alignment;
    /**
     * Per-actor countdown to the next health and energy regeneration in regenerate.
     */
    private byte regenTick;
    /**
     * Static counter for the mana refill. It is shared by every kind-0 and kind-2 actor, so each
     * of them that ticks advances it.
     */
    private static byte manaTick;

    /**
     * A top-level actor has no owner. Only the private constructor, used for children and head
     * effects, links an owner.
     */
    public Actor()
    {
        owner = null;
    }

    /**
     * Used for children and head effects, so their tick code can follow the creator and change its
     * state through owner.
     */
    private Actor(Actor ownerActor)
    {
        owner = ownerActor;
    }

    /**
     * Configures an existing actor instead of allocating one. setKind must come first because
     * setState picks animation ids that setKind assigns, and alignment is set before syncPosition
     * because it selects the world-to-screen mapping. setKind itself spawns the kind's children
     * this way, so spawning kind 0 builds its whole child tree.
     */
    public static void spawnActor(Actor target, byte kind, byte state, int x, int y, byte alignment, boolean flag, boolean visible)
    {
        //set general variables
        target.setKind(kind);
        target.setState(state);
        target.setFlipped(false);
        target.alignment = alignment;
        target.setVisible(visible);

        //set target position and sync the draw position
        target.posX2 = x;
        target.posY2 = y;
        target.syncPosition();

        target.stunned = false;
    }

    public final void setBounds(int leftBound, int rightBound, int topBound, int bottomBound)
    {
        this.leftBound = leftBound;
        this.rightBound = rightBound;
        this.topBound = topBound;
        this.bottomBound = bottomBound;
        return;
    }

    /**
     * Restores the whole map, from 0 to mapWidth and 0 to mapHeight, as the movement area.
     */
    public final void resetBounds()
    {
        leftBound = 0;
        rightBound = GameWorld.map.mapWidth;
        topBound = 0;
        bottomBound = GameWorld.map.mapHeight;
        return;
    }

    /**
     * Reconfigures this actor as the given kind. It resets per-spawn flags and health to 1, then
     * the switch sets physics flags, animation ids, stats, hit tables and children. Finally it
     * scales marked kinds by chapter and turns the AI chances into running totals. Children are
     * rebuilt on every call through spawnActor, which calls setKind again, so a kind's children
     * and grandchildren are all replaced. A kind with no case keeps only the resets.
     */
    public final void setKind(byte kind) {
        boolean scalesWithChapter = false;
        this.childCount = 0;
        this.effectFlag = false;

        this.kind = kind;
        this.dormant = true;
        this.flipped2 = false;
        this.stunned = false;
        this.spawning = false;
        this.inWave = false;
        GameScreen.frames[kind].setAction(kind);

        // Fallback for kinds that set no health. They start alive, so setState(0) does not
        // redirect them to state 31 straight away.
        maxHealth = 1;
        health = 1;

        // While gameState is 30, every kind except 51 and 58 is limited to the full map. In other
        // game states, bounds keep whatever values they held before.
        if(GameWorld.gameState == 30)
        {
            switch (kind)
            {
                case 51:
                case 58:
                    break;
                default:
                    setBounds(0, GameWorld.map.mapWidth, 0, GameWorld.map.mapHeight);
            }
        }

        this.variant = (0 + ImageLoader.random(3));

        switch (kind)
        {
            // Kind 0 is the actor steered by keys in updateAll. It owns fourteen children at fixed
            // indices that the rest of the class reaches by number. Its stats come from row 0 of
            // GameData.actorStats, and the setOffsets call near the end replaces the offsets set
            // just below.
            case 0:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[0]);
                setOffsets(8, 8, 45, 0);

                // Step n uses frameData[n-1]. Step 1 strikes on frames 2, 5, 7, 8 and 9, step 3 on
                // each frame from 3 to 10, and steps 2, 4 and 5 once each. setState rewrites
                // frameData[0][0] on every step-1 entry depending on status 1.
                this.attackStepCount = 5;
                this.frameData = new byte[this.attackStepCount][][];
                this.frameData[0] = makeFrames(5);
                this.frameData[0][0] = makeFrame(2, 0, 100, 1, 4, 1);
                this.frameData[0][1] = makeFrame(5, 0, 100, 1, 4, 1);
                this.frameData[0][2] = makeFrame(7, 0, 100, 1, 4, 1);
                this.frameData[0][3] = makeFrame(8, 0, 100, 1, 4, 1);
                this.frameData[0][4] = makeFrame(9, 0, 100, 1, 4, 1);
                this.frameData[1] = makeFrames(1);
                this.frameData[1][0] = makeFrame(2, 0, 100, 1, 4, 1);
                this.frameData[2] = makeFrames(8);
                this.frameData[2][0] = makeFrame(3, 0, 100, 1, 4, 1);
                this.frameData[2][1] = makeFrame(4, 0, 100, 1, 4, 1);
                this.frameData[2][2] = makeFrame(5, 0, 100, 1, 4, 1);
                this.frameData[2][3] = makeFrame(6, 0, 100, 1, 4, 1);
                this.frameData[2][4] = makeFrame(7, 0, 100, 1, 4, 1);
                this.frameData[2][5] = makeFrame(8, 0, 100, 1, 4, 1);
                this.frameData[2][6] = makeFrame(9, 0, 100, 1, 4, 1);
                this.frameData[2][7] = makeFrame(10, 0, 100, 1, 4, 1);
                this.frameData[3] = makeFrames(1);
                this.frameData[3][0] = makeFrame(4, 6, 100, 2, 10, 1);
                this.frameData[4] = makeFrames(1);
                this.frameData[4][0] = makeFrame(3, 0, 100, 25, 3, 3);
                // frameSpeeds[n-1][framesAdvanced] is step n's forward push per frame. Step 3
                // glides 2 pixels every frame. Step 5 lunges 12, 15, 10, 7, 4 and 2 pixels on
                // frames 4 to 9 and drifts 3 on frames 14 to 19. Steps 2 and 4 get all-zero
                // arrays.
                this.frameSpeeds = new int[attackStepCount][];
                this.frameSpeeds[0] = new int[]{0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 0, 0, 0, 0};
                this.frameSpeeds[1] = new int[21];
                this.frameSpeeds[2] = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                this.frameSpeeds[3] = new int[16];
                this.frameSpeeds[4] = new int[] { 0, 0, 0, 0, 12, 15, 10, 7, 4, 2, 0, 0, 0, 0, 3, 3, 3, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
                this.idleAnim = 0;
                this.skidAnim = 3;
                this.walkAnim = 2;
                this.rollAnim = 17;
                this.strikeAnim = 11;
                this.swingAnim = 12;
                this.thrustAnim = 13;
                this.smashAnim = 14;
                this.castAnim = 21;
                this.apexAnim = 7;
                this.apexSideAnim = 5;
                this.jumpStartAnim = 6;
                this.jumpStartSideAnim = 4;
                this.riseAnim = 7;
                this.riseSideAnim = 5;
                this.fallAnim = 9;
                this.landingAnim = 26;
                this.doubleJumpAnim = 8;
                this.crouchAnim = 1;
                this.knockAnim = 31;
                this.knockApexAnim = 32;
                this.knockFallAnim = 33;
                this.lyingAnim = 34;
                this.getUpAnim = 30;
                this.finishAnim = 34;
                this.hurtAnim = 10;
                this.skillHit = 20;
                this.skillMiss = 18;
                this.skillFinish = 19;
                this.dragonStartAnim = 23;
                this.dragonAnim = 24;
                this.skillStart = 36;
                // Index map used throughout: 0 is kind 1, 1 is kind 2, 2 is kind 3, 3 is kind 8, 4
                // is kind 9, 5 is kind 11, 6 is kind 13 in state 23, 7 is kind 14 in state 21, 8
                // is kind 15, 9 is kind 16, 10 is kind 17, 11 is kind 18, 12 is kind 19 and 13 is
                // kind 10. All of them start hidden.
                this.childCount = 14;
                this.children = new Actor[this.childCount];
                for(int i = 0; i < this.children.length; i++)
                {
                    this.children[i] = new Actor(this);
                }

                spawnActor(this.children[0], (byte)1, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[1], (byte)2, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[2], (byte)3, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[3], (byte)8, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[4], (byte)9, (byte)0, 0, 0, (byte)0, false, false);
                // Alignment 1 places this child in screen coordinates, 100 pixels left of the
                // screen centre and 55 above it. It therefore stays fixed on screen while the map
                // scrolls.
                spawnActor(this.children[13], (byte)10, (byte)0, Screen.width / 2 - 100, Screen.height / 2 - 35 - 20, (byte)1, false, false);
                spawnActor(this.children[5], (byte)11, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[6], (byte)13, (byte)23, 0, 0, (byte)0, false, false);
                spawnActor(this.children[7], (byte)14, (byte)21, 0, 0, (byte)0, false, false);
                spawnActor(this.children[8], (byte)15, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[9], (byte)16, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[10], (byte)17, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[11], (byte)18, (byte)0, 0, 0, (byte)0, false, false);
                spawnActor(this.children[12], (byte)19, (byte)0, 0, 0, (byte)0, false, false);
                // Row 0 of GameData.actorStats supplies, in order: the four offsets, health,
                // energy, power, defense, crit chance, move speed, height, jump speed, and the
                // health and energy regen rates.
                setOffsets(GameData.actorStats[0][0], GameData.actorStats[0][1], GameData.actorStats[0][2], GameData.actorStats[0][3]);
                this.maxHealth = GameData.actorStats[0][4];
                this.health = GameData.actorStats[0][4];
                this.maxEnergy = GameData.actorStats[0][5];
                this.energy = GameData.actorStats[0][5];
                this.power = GameData.actorStats[0][6];
                this.defense = GameData.actorStats[0][7];
                this.critChance = GameData.actorStats[0][8];
                this.moveSpeed = GameData.actorStats[0][9];
                this.height = GameData.actorStats[0][10];
                this.jumpSpeed = GameData.actorStats[0][11];
                this.healthRegen = GameData.actorStats[0][12];
                this.energyRegen = GameData.actorStats[0][13];
                defaultMoveSpeed = this.moveSpeed;
                defaultJumpSpeed = this.jumpSpeed;
                defaultHeight = this.height;
                boostedMoveSpeed = this.moveSpeed * 15 / 10;
                boostedHeight = this.height * 15 / 10;
                break;
            // Kind 1 is kind 0's children[0], used for the child finisher. In state 21 it dashes 8
            // pixels a tick on frames 3 to 9 and hits on frames 3, 7, 9, 11, 12 and 13. When done,
            // it hands control back to its owner.
            case 1:
                this.canFall = false;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[1]);
                this.power = 0;
                this.moveSpeed = 15;
                this.height = 10;
                this.jumpSpeed = 25;
                setOffsets(14, 8, 65, 0);

                this.attackStepCount = 1;
                this.frameData = new byte[this.attackStepCount][][];
                this.frameData[0] = makeFrames(6);
                this.frameData[0][0] = makeFrame(3, 0, 100, 2, 4, 5);
                this.frameData[0][1] = makeFrame(7, 1, 100, 5, 4, 8);
                this.frameData[0][2] = makeFrame(9, 1, 100, 5, 4, 8);
                this.frameData[0][3] = makeFrame(11, 1, 100, 5, 4, 8);
                this.frameData[0][4] = makeFrame(12, 1, 100, 5, 4, 8);
                this.frameData[0][5] = makeFrame(13, 1, 100, 5, 4, 8);
                this.frameSpeeds = new int[this.attackStepCount][];
                this.frameSpeeds[0] = new int[]{35, 30, 18, 16, 13};
                this.frameWidths = new int[this.attackStepCount][];
                this.frameWidths[0] = new int[]{9, 7, 4, 3, 0};
                this.strikeAnim = 0;
                break;
            // Kind 2 is children[1] of kind 0. In state 0 it follows its owner and hides once the
            // owner leaves dragonStartAnim and dragonAnim.
            case 2:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[2]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 2;
                this.moveAnim = 2;
                break;
            // Kind 3 keeps a pool of three kind-7 children. In its state 23, tick launches the
            // first hidden one and hides kind 3.
            case 3:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[3]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 0;
                this.moveAnim = 0;
                this.childCount = 3;
                this.children = new Actor[this.childCount];

                for(int i = 0; i < this.children.length; i++)
                {
                    this.children[i] = new Actor(this);
                    spawnActor(this.children[i], (byte)7, (byte)0, 0, 0, (byte)0, false, false);
                }
                break;
            case 7:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[7]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 0;
                this.moveAnim = 0;
                break;
            case 8:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[8]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 1;
                this.moveAnim = 0;
                break;
            case 9:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[9]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 0;
                break;
            // Kind 10 is neither movable nor collidable. In state 0 it plays its animation once,
            // then calls startStrike on the game and hides.
            case 10:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[10]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 1;
                break;
            // Kind 11 owns one kind-12 child and launches it 25 pixels ahead on frame 2 of its
            // state 23.
            case 11:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[11]);
                setOffsets(20, 25, 20, 0);
                this.walkAnim = 1;
                this.moveAnim = 0;
                this.childCount = 1;
                this.children = new Actor[this.childCount];

                for(int i = 0; i < this.children.length; i++)
                {
                    this.children[i] = new Actor(this);
                    spawnActor(this.children[i], (byte)12, (byte)1, 0, 0, (byte)0, false, false);
                }
                break;
            // Kind 12 walks 8 pixels a tick while striking enemies. It drops to state 0 against a
            // wall and hides once frameTick passes 65 in state 1.
            case 12:
                this.canFall = false;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;
                this.moveSpeed = 8;

                loadFrom(GameScreen.frames[12]);
                setOffsets(20, 25, 28, 0);
                this.idleAnim = 1;
                this.walkAnim = 1;
                this.moveAnim = 0;
                break;
            // Kind 13 is children[6]. The smash step (step 4) of kind 0 starts it in state 21,
            // where its single hit row strikes on frame 4 before it hides.
            case 13:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[13]);
                this.power = 0;
                this.moveSpeed = 15;
                this.height = 10;
                this.jumpSpeed = 25;
                setOffsets(14, 8, 65, 0);

                this.attackStepCount = 1;
                this.frameData = new byte[this.attackStepCount][][];
                this.frameData[0] = makeFrames(1);
                this.frameData[0][0] = makeFrame(4, 6, 100, 2, 10, 1);
                this.frameSpeeds = new int[this.attackStepCount][];
                this.frameSpeeds[0] = new int[]{35, 30, 18, 16, 13};
                this.frameWidths = new int[this.attackStepCount][];
                this.frameWidths[0] = new int[]{9, 7, 4, 3, 0};
                this.strikeAnim = 0;
                break;
            // Kind 14 is children[7]. During kind 0's own finisher it tracks its owner in state 21
            // and hides as soon as the owner leaves state 21.
            case 14:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[14]);
                this.power = 0;
                this.moveSpeed = 15;
                this.height = 10;
                this.jumpSpeed = 25;
                setOffsets(14, 8, 65, 0);

                this.attackStepCount = 1;
                this.frameData = new byte[this.attackStepCount][][];
                this.frameData[0] = makeFrames(6);
                this.frameData[0][0] = makeFrame(3, 0, 100, 2, 4, 5);
                this.frameData[0][1] = makeFrame(7, 1, 100, 5, 4, 8);
                this.frameData[0][2] = makeFrame(9, 1, 100, 5, 4, 8);
                this.frameData[0][3] = makeFrame(11, 1, 100, 5, 4, 8);
                this.frameData[0][4] = makeFrame(12, 1, 100, 5, 4, 8);
                this.frameData[0][5] = makeFrame(13, 1, 100, 5, 4, 8);
                this.frameSpeeds = new int[this.attackStepCount][];
                this.frameSpeeds[0] = new int[]{35, 30, 18, 16, 13};
                this.frameWidths = new int[this.attackStepCount][];
                this.frameWidths[0] = new int[]{9, 7, 4, 3, 0};
                this.strikeAnim = 0;
                break;
            // Kind 15 is children[8], the effect that kind 0 repositions and reanimates for each
            // combo step and for the roll.
            case 15:
                this.canFall = false;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[15]);
                setOffsets(20, 25, 28, 0);
                this.skillA = 0;
                this.skillB = 1;
                this.skillC = 2;
                this.skillD = 3;
                this.skillE = 4;
                this.skillBurst = 5;
                break;
            // Kinds 16, 17 and 18 share frame set 16 and differ only in idle animation. Each plays
            // once in state 0 and hides.
            case 16:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[16]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 27;
                break;
            case 17:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[16]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 28;
                break;
            case 18:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[16]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 29;
                break;
            case 19:
                this.canFall = false;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[19]);
                setOffsets(20, 25, 28, 0);
                this.idleAnim = 1;
                this.moveAnim = 0;
                break;
            // Kind 20 has crouch and get-up animations. Entering state 0 while crouchAnim is
            // showing plays getUpAnim first, and tick then returns it to idle.
            case 20:
                this.canFall = true;
                this.solid = true;
                this.gravity = false;
                this.collidable = false;
                this.movable = true;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[20]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 0;
                this.getUpAnim = 1;
                this.crouchAnim = 3;
                this.moveAnim = 4;
                this.jumpAnim = 2;
                break;
            // Kind 21 rolls its own AI weights: idle 10, walk 40 and attack 30, each plus a random
            // amount. If they sum below 100, two random picks each add half the remaining gap. For
            // example, 12, 45 and 32 sum to 89; one pick adds 11 / 2 = 5, and the next adds (100 -
            // 94) / 2 = 3, ending at 97.
            case 21:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[21]);
                setOffsets(8, 8, 48, 0);
                this.idleDelay = 8 + ImageLoader.random(4);
                this.walkDelay = 4 + ImageLoader.random(2);
                this.waitTimer = 9 + ImageLoader.random(2);
                this.idleChance = 10 + ImageLoader.random(5);
                this.walkChance = 40 + ImageLoader.random(10);
                this.attackChance = 30 + ImageLoader.random(5);
                if(this.idleChance + this.walkChance + this.attackChance < 100)
                {
                    for(int i1 = 0; i1 < 2; i1++)
                    {
                        switch(ImageLoader.random(3))
                        {
                            case 0:
                                this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                                break;
                            case 1:
                                this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                                break;
                            case 2:
                                this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                                break;
                        }
                    }

                }
                this.minRange = 35 + ImageLoader.random(20);
                this.maxRange = 20 + ImageLoader.random(60);
                this.attackStepCount = 1;
                this.frameData = new byte[this.attackStepCount][][];
                this.frameData[0] = makeFrames(1);
                this.frameData[0][0] = makeFrame(3, 0, 100, 3, 4, 4);
                this.idleAnim = 4;
                this.walkAnim = 0;
                this.hurtAnim = 2;
                this.strikeAnim = 1;
                this.apexAnim = 0;
                this.knockAnim = 2;
                this.knockApexAnim = 2;
                this.knockFallAnim = 2;
                this.lyingAnim = 2;
                this.jumpStartAnim = 0;
                this.riseAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.getUpAnim = 2;
                this.finishAnim = 3;
                // Head effect of kind 50 on animation 8. In tick it keeps itself 5 pixels above
                // this actor's top edge. It is ticked, synced and drawn only while this actor is
                // in state 33 or 34.
                this.headEffect = new Actor(this);
                spawnActor(this.headEffect, (byte)50, (byte)0, 0, 0, (byte)0, false, true);
                this.headEffect.setAnimation(8);
                GameScreen.assets.register((byte)2, this);
                // Marks the kind for the chapter scaling applied after the switch.
                scalesWithChapter = true;
                break;
            // Same weight roll as kind 21, but leaning toward attack: walk starts at 20 and attack
            // at 50.
            case 22:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[22]);
                setOffsets(8, 8, 65, 0);
                this.idleDelay = 8 + ImageLoader.random(4);
                this.walkDelay = 4 + ImageLoader.random(2);
                this.waitTimer = 9 + ImageLoader.random(2);
                this.idleChance = 10 + ImageLoader.random(5);
                this.walkChance = 20 + ImageLoader.random(10);
                this.attackChance = 50 + ImageLoader.random(5);
                if(this.idleChance + this.walkChance + this.attackChance < 100)
                {
                    for(int j1 = 0; j1 < 2; j1++)
                    {
                        switch(ImageLoader.random(3))
                        {
                            case 0:
                                this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                                break;
                            case 1:
                                this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                                break;
                            case 2:
                                this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                                break;
                        }
                    }

                }
                this.minRange = 35 + ImageLoader.random(20);
                this.maxRange = 20 + ImageLoader.random(60);
                this.attackStepCount = 1;
                this.frameData = new byte[this.attackStepCount][][];
                this.frameData[0] = makeFrames(1);
                this.frameData[0][0] = makeFrame(3, 0, 100, 3, 4, 4);
                this.idleAnim = 5;
                this.walkAnim = 1;
                this.hurtAnim = 2;
                this.strikeAnim = 0;
                this.apexAnim = 0;
                this.knockAnim = 2;
                this.knockApexAnim = 2;
                this.knockFallAnim = 2;
                this.lyingAnim = 2;
                this.jumpStartAnim = 0;
                this.riseAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.getUpAnim = 2;
                this.finishAnim = 4;
                GameScreen.assets.register((byte)5, this);
                scalesWithChapter = true;
                break;
            // Kinds 23, 24, 26, 28, 35 and 36 are configured by helper methods that use the same
            // weight roll. Each is also registered with GameScreen.assets under its own code.
            case 23:
                setupVillager();
                GameScreen.assets.register((byte)4, this);
                scalesWithChapter = true;
                break;
            case 24:
                setupCharge();
                GameScreen.assets.register((byte)1, this);
                scalesWithChapter = true;
                break;
            // Kind 25 is kind 24's thrown child. jumpSpeed -5 makes it rise 5 pixels on its first
            // tick in state 1 before it starts to fall.
            case 25:
                this.canFall = false;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[25]);
                setOffsets(4, 4, 4, 4);
                this.power = 23;
                this.moveSpeed = 12;
                this.jumpSpeed = -5;
                this.idleAnim = 5;
                this.walkAnim = 5;
                scalesWithChapter = true;
                break;
            case 26:
                setupBurrow();
                GameScreen.assets.register((byte)3, this);
                scalesWithChapter = true;
                break;
            // Kind 27 is kind 26's child. It flies 16 pixels a tick without wall checks, since it
            // is not collidable, and hides after 20 ticks or on hitting the player.
            case 27:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = true;
                this.moveSpeed = 16;

                loadFrom(GameScreen.frames[27]);
                setOffsets(3, 3, 3, 3);
                this.power = 13;
                this.idleAnim = 6;
                this.walkAnim = 4;
                scalesWithChapter = true;
                break;
            case 28:
                setupBoss(kind);
                GameScreen.assets.register((byte)6, this);
                scalesWithChapter = true;
                break;
            // Kinds 29 and 30 are the two children of kind 28. Kind 30 also moves jumpSpeed pixels
            // (7) down each tick and lands into state 0, whose branch hides it when its animation
            // ends.
            case 29:
                this.canFall = false;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[29]);
                setOffsets(4, 4, 4, 4);
                this.power = 17;
                this.moveSpeed = 9;
                this.idleAnim = 5;
                this.walkAnim = 5;
                this.finishAnim = 14;
                scalesWithChapter = true;
                break;
            case 30:
                this.canFall = false;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[30]);
                setOffsets(4, 4, 4, 24);
                this.power = 17;
                this.moveSpeed = 4;
                this.jumpSpeed = 7;
                this.idleAnim = 8;
                this.walkAnim = 7;
                this.finishAnim = 14;
                scalesWithChapter = true;
                break;
            // Kind 31 has fixed health 5000 and is not chapter-scaled. knockback only puts it in
            // state 5, and its attacks run in state 23, chosen by GameWorld.randomChoice.
            case 31:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;

                loadFrom(GameScreen.frames[31]);
                setOffsets(15, 15, 185, -120);
                this.attackStepCount = 0;
                this.maxHealth = 5000;
                this.health = 5000;
                this.idleAnim = 1;
                this.walkAnim = 0;
                this.hurtAnim = 2;
                this.strikeAnim = 1;
                this.apexAnim = 0;
                this.knockAnim = 2;
                this.knockApexAnim = 2;
                this.knockFallAnim = 2;
                this.lyingAnim = 2;
                this.jumpStartAnim = 0;
                this.riseAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.getUpAnim = 2;
                this.finishAnim = 1;
                this.moveAnim = 3;
                break;
            // Kinds 32 and 33 strike the player each tick of state 23 and hide when the animation
            // ends. In state 0 they move to state 23 once their animation finishes.
            case 32:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 20, 0);
                loadFrom(GameScreen.frames[32]);
                this.power = 20;
                this.idleAnim = 4;
                this.moveAnim = 5;
                scalesWithChapter = true;
                break;
            case 33:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 20, 0);
                loadFrom(GameScreen.frames[33]);
                this.power = 20;
                this.idleAnim = 4;
                this.moveAnim = 7;
                scalesWithChapter = true;
                break;
            // Kind 34 lands into state 1, then runs forward striking the player. A wall, or x
            // below 996, hides it.
            case 34:
                this.canFall = true;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(13, 13, 30, 0);
                loadFrom(GameScreen.frames[34]);
                this.power = 40;
                this.moveSpeed = 8;
                this.idleAnim = 0;
                this.apexAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.walkAnim = 0;
                scalesWithChapter = true;
                break;
            case 35:
                setupSlash();
                GameScreen.assets.register((byte)8, this);
                scalesWithChapter = true;
                break;
            case 36:
                setupSpit();
                GameScreen.assets.register((byte)7, this);
                scalesWithChapter = true;
                break;
            // Kinds 41 and 42 show a button prompt in paint while the hero overlaps them in state
            // 0. In state 31 they play out and hide.
            case 41:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(25, 0, 30, 0);
                loadFrom(GameScreen.frames[41]);
                this.idleAnim = 0;
                this.finishAnim = 1;
                break;
            case 42:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(24, 0, 30, 0);
                loadFrom(GameScreen.frames[42]);
                this.idleAnim = 0;
                this.finishAnim = 1;
                break;
            // Kind 43 owns one kind-44 child and launches it upward at the end of each cycle of
            // its state-0 animation.
            case 43:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(5, 5, 5, 5);
                loadFrom(GameScreen.frames[43]);
                this.walkAnim = 1;
                this.idleAnim = 0;
                this.finishAnim = 2;
                this.childCount = 1;
                this.children = new Actor[this.childCount];

                for(int i = 0; i < this.children.length; i++)
                {
                    this.children[i] = new Actor(this);
                }
                spawnActor(this.children[0], (byte)44, (byte)0, 0, 0, (byte)0, false, false);
                break;
            case 44:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;
                this.jumpSpeed = 10;

                setOffsets(5, 5, 5, 5);
                loadFrom(GameScreen.frames[44]);
                this.power = 6;
                this.walkAnim = 1;
                this.idleAnim = 0;
                this.finishAnim = 2;
                break;
            // Kind 45 waits 25 ticks, then strikes the player each tick while its animation plays,
            // and loops back to state 0.
            case 45:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(5, 5, 5, 5);
                loadFrom(GameScreen.frames[45]);
                this.power = 5;
                this.idleAnim = 0;
                break;
            // Kinds 47 and 65 act as platforms. On frame 1, another actor's isOnGround treats them
            // as floor and sets steppedOn.
            case 47:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(0, 32, 0, 32);
                loadFrom(GameScreen.frames[47]);
                this.power = 10;
                this.idleAnim = 0;
                break;
            case 50:
                setupAttackEffect();
                break;
            case 51:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[51]);
                this.idleAnim = 0;
                break;
            case 52:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[52]);
                this.idleAnim = 0;
                break;
            case 53:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 32, 0);
                loadFrom(GameScreen.frames[53]);
                this.idleAnim = 1;
                this.moveAnim = 0;
                this.jumpAnim = 2;
                break;
            case 54:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(5, 5, 5, 5);
                loadFrom(GameScreen.frames[54]);
                this.walkAnim = 1;
                this.idleAnim = 2;
                break;
            // Kinds 55 to 57 copy the hero's position every tick of state 0.
            case 55:
                this.canFall = false;
                this.solid = true;
                this.gravity = true;
                this.collidable = false;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(20, 20, 20, 0);
                loadFrom(GameScreen.frames[55]);
                this.idleAnim = 0;
                break;
            case 56:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 20, 0);
                loadFrom(GameScreen.frames[56]);
                this.idleAnim = 0;
                break;
            case 57:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 20, 0);
                loadFrom(GameScreen.frames[57]);
                this.idleAnim = 0;
                break;
            case 58:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 20, 0);
                loadFrom(GameScreen.frames[58]);
                this.idleAnim = 0;
                break;
            case 59:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(25, 25, 60, 0);
                loadFrom(GameScreen.frames[59]);
                this.moveSpeed = 4;
                this.jumpSpeed = 1;
                this.idleAnim = 0;
                this.walkAnim = 0;
                this.moveAnim = 1;
                break;
            case 61:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                loadFrom(GameScreen.frames[61]);
                setOffsets(14, 8, 65, 0);
                this.idleAnim = 0;
                break;
            case 62:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 32, 0);
                loadFrom(GameScreen.frames[62]);
                this.idleAnim = 0;
                break;
            case 63:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 32, 0);
                loadFrom(GameScreen.frames[63]);
                this.idleAnim = 0;
                break;
            case 64:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(20, 20, 32, 0);
                loadFrom(GameScreen.frames[64]);
                this.idleAnim = 0;
                break;
            case 65:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(0, 32, 0, 32);
                loadFrom(GameScreen.frames[65]);
                this.power = 10;
                this.idleAnim = 0;
                break;
            case 66:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = false;
                this.doubleJumped = false;

                setOffsets(10, 10, 20, 0);
                loadFrom(GameScreen.frames[66]);
                this.power = 4;
                this.idleAnim = 0;
                break;
            // Kinds 67 and 68 return to targetX/targetY when their run ends. Kind 67 waits in
            // state 0 until its animation ends and frameTick passes 15, then falls; fall sends 67
            // into state 31 and 68 into state 1.
            case 67:
                this.canFall = true;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(13, 13, 35, 0);
                loadFrom(GameScreen.frames[67]);
                this.power = 31;
                this.moveSpeed = 8;
                this.idleAnim = 1;
                this.apexAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.finishAnim = 2;
                break;
            case 68:
                this.canFall = true;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(13, 13, 30, 0);
                loadFrom(GameScreen.frames[68]);
                this.power = 4;
                this.moveSpeed = 8;
                this.idleAnim = 0;
                this.apexAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.walkAnim = 1;
                break;
            case 69:
                setupFire();
                break;
            case 70:
                setupMagma();
                break;
            case 71:
                setupThunder();
                break;
            case 76:
                setupGuideArrow();
                break;
            // Kind 77 has health 7000, which chapter scaling raises. It wakes only when the hero
            // is also within 100 pixels vertically, and then runs runDemonAi.
            case 77:
                this.canFall = true;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = false;

                loadFrom(GameScreen.frames[77]);
                setOffsets(180, 0, 90, 0);
                this.attackStepCount = 0;
                this.maxHealth = 7000;
                this.health = 7000;
                this.power = 60;
                this.idleAnim = 1;
                this.walkAnim = 0;
                this.hurtAnim = 2;
                this.strikeAnim = 1;
                this.apexAnim = 0;
                this.knockAnim = 2;
                this.knockApexAnim = 2;
                this.knockFallAnim = 2;
                this.lyingAnim = 2;
                this.jumpStartAnim = 0;
                this.riseAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.getUpAnim = 2;
                this.finishAnim = 6;
                this.moveAnim = 3;
                scalesWithChapter = true;
                break;
            // Kind 78 drops jumpSpeed pixels per tick in state 1 and enters state 31 on touching
            // ground.
            case 78:
                this.canFall = false;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[78]);
                setOffsets(5, 5, 10, 0);
                this.power = 25;
                this.idleAnim = 8;
                this.walkAnim = 8;
                this.finishAnim = 9;
                scalesWithChapter = true;
                break;
            case 79:
                this.canFall = true;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[79]);
                setOffsets(20, 20, 20, 0);
                this.power = 51;
                this.apexAnim = 1;
                this.fallAnim = 1;
                this.finishAnim = 2;
                scalesWithChapter = true;
                break;
            // Kind 80's AI runs only while it is above the hero, that is, while its posY2 is
            // smaller.
            case 80:
                this.canFall = false;
                this.solid = true;
                this.gravity = true;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[80]);
                setOffsets(40, 40, 90, 0);
                this.maxHealth = 5000;
                this.health = 5000;
                this.power = 9;
                this.idleAnim = 0;
                this.walkAnim = 0;
                this.hurtAnim = 5;
                this.strikeAnim = 1;
                this.apexAnim = 0;
                this.knockAnim = 2;
                this.knockApexAnim = 2;
                this.knockFallAnim = 2;
                this.lyingAnim = 2;
                this.jumpStartAnim = 0;
                this.riseAnim = 0;
                this.fallAnim = 0;
                this.landingAnim = 0;
                this.getUpAnim = 2;
                this.finishAnim = 14;
                this.moveAnim = 3;
                scalesWithChapter = true;
                break;
            // Kind 81 aims itself at the hero when animation 7 ends in state 0, then flies there
            // in state 1 and hides on ground.
            case 81:
                this.canFall = false;
                this.solid = true;
                this.gravity = false;
                this.collidable = true;
                this.movable = true;

                loadFrom(GameScreen.frames[81]);
                setOffsets(15, 15, 15, 15);
                this.power = 12;
                this.idleAnim = 6;
                this.walkAnim = 8;
                scalesWithChapter = true;
                break;
            case 82:
                this.canFall = false;
                this.solid = false;
                this.gravity = false;
                this.collidable = false;
                this.movable = true;
                this.doubleJumped = false;

                setOffsets(25, 25, 60, 0);
                loadFrom(GameScreen.frames[82]);
                this.moveSpeed = 4;
                this.jumpSpeed = 1;
                this.idleAnim = 0;
                break;
            default:
                break;
        }
        // Kind 0's combo normally stops at step 3. setState(21) adds extra steps from the world's
        // bonus or level.
        switch(this.kind)
        {
            case 0:
                maxAttackStep = 3;
                break;
            default:
                maxAttackStep = attackStepCount;
                break;
        }

        // enemies get stronger with every chapter
        if(scalesWithChapter && StageMap.chapter > 0)
        {
            // Scaling compounds once per chapter, with integer division after each step. maxHealth
            // 300 in chapter 2 becomes 345, then 396, and power 17 in chapter 1 becomes 18.
            for(int e = 0; e < StageMap.chapter; e++)
            {
                if(this.maxHealth > 0)
                {
                    this.maxHealth = this.maxHealth * 115 / 100;
                }

                if(this.power > 0)
                {
                    this.power = this.power * 110 / 100;
                }
            }
            // Health is refilled to the scaled maximum only in this branch. Unscaled kinds keep
            // the health their case gave them.
            this.health = this.maxHealth;
        }

        // Runs for every kind and turns the chance fields into running totals. Applying it again
        // to the same values would add them again, so it belongs only here, at the end of setKind.
        accumulateChances();
    }

    /**
     * Death rewards for enemy kinds, called by tick when their state-31 animation ends. It counts
     * the kill, may drop items from stage 6 on, scatters soul orbs around the foot point and
     * releases the wave scene. Items are placed 25 pixels above the foot point.
     */
    private void emitEffects() {
        _Project.instance.engine.game.world.enemiesKilled++;

        switch (kind) {
            case 22:
            case 23:
            case 25:
            case 26:
                byte[][] table = effectTable;
                for(int i = 0; i < table.length; i++)
                {
                    if(i == 0)
                    {
                        ImageLoader.random(100);
                    }
                }
                break;
        }

        // From stage 6 on, item 14 drops when ImageLoader.random(100) returns 0 or less, and item
        // 13 when a separate roll returns below 2. The rolls are independent, so both items can
        // drop.
        if(GameWorld.stage >= 6)
        {
            if(ImageLoader.random(100) <= 0)
            {
                _Project.instance.engine.game.itemDrops.place((byte)14, posX2, posY2 - 25);
            }

            if(ImageLoader.random(100) < 2)
            {
                _Project.instance.engine.game.itemDrops.place((byte)13, posX2, posY2 - 25);
            }
        }

        // Each orb gets a velocity of -15 + random(30) on each axis and a start point within
        // random offsets of the foot point, shifted up by up to 20 pixels.
        if(maxOrbs > 0)
        {
            int extra = ImageLoader.random(maxOrbs - minOrbs);
            for(int j = 0; j < minOrbs + extra; j++)
            {
                _Project.instance.engine.game.world.spawnSoulOrb(3, -15 + ImageLoader.random(30), -15 + ImageLoader.random(30), posX2 - 10 + ImageLoader.random(20), posY2 - 20 + ImageLoader.random(20));
            }
        }

        // Cleared after the release, so a later call does not release the scene a second time.
        if(inWave)
        {
            _Project.instance.engine.game.world.scene.release();
            inWave = false;
        }
        return;
    }

    /**
     * Replaces each field in the chain with its own value plus the new value of the field before
     * it. Idle 12, walk 45 and attack 32 become 12, 57 and 89. cooldownA then gains 89, and the
     * sum carries on through cooldownB and accelA to accelC.
     */
    private void accumulateChances()
    {
        this.walkChance += this.idleChance;
        this.attackChance += this.walkChance;
        this.cooldownA += this.attackChance;
        this.cooldownB += this.cooldownA;
        this.accelA += this.cooldownB;
        this.accelB += this.accelA;
        this.accelC += this.accelB;
    }

    /**
     * Allocates count placeholder rows of four bytes. setKind replaces each one with a six-element
     * makeFrame row, which hit processing needs because it reads elements 0 to 5.
     */
    private static byte[][] makeFrames(int count)
    {
        return new byte[count][4];
    }

    /**
     * Packs a hit row: frame, mode, the constant 100, push, hurt and divisor. tick compares the
     * frame with framesAdvanced and forwards the other five as the last arguments of strikeEnemies
     * or strikePlayer. Each value is cast to byte, so it must fit in -128 to 127.
     */
    private static byte[] makeFrame(int frame, int mode, int scale, int push, int hurt, int divisor)
    {
        return new byte[]{(byte)frame, (byte)mode, 100, (byte)push, (byte)hurt, (byte)divisor};
    }

    /**
     * Kind 23 setup. It uses the attack-leaning weight roll shared with kinds 22, 26, 35 and 36, a
     * single hit on frame 20, idle animation 1, walk 2, hurt and knock 3, and finish 4.
     */
    private void setupVillager()
    {
        this.canFall = true;
        this.solid = true;
        this.gravity = true;
        this.collidable = true;
        this.movable = true;

        loadFrom(GameScreen.frames[23]);
        setOffsets(8, 8, 65, 0);

        this.idleDelay = 8 + ImageLoader.random(4);
        this.walkDelay = 4 + ImageLoader.random(2);
        this.waitTimer = 9 + ImageLoader.random(2);
        this.idleChance = 10 + ImageLoader.random(5);
        this.walkChance = 20 + ImageLoader.random(10);
        this.attackChance = 50 + ImageLoader.random(5);

        if(this.idleChance + this.walkChance + this.attackChance < 100)
        {
            for(int i = 0; i < 2; i++)
            {
                switch(ImageLoader.random(3))
                {
                    case 0:
                        this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 1:
                        this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 2:
                        this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                }
            }
        }

        this.minRange = 35 + ImageLoader.random(20);
        this.maxRange = 20 + ImageLoader.random(60);
        this.attackStepCount = 1;
        this.frameData = new byte[this.attackStepCount][][];
        this.frameData[0] = makeFrames(1);
        this.frameData[0][0] = makeFrame(20, 0, 100, 3, 4, 4);
        this.idleAnim = 1;
        this.walkAnim = 2;
        this.hurtAnim = 3;
        this.strikeAnim = 0;
        this.apexAnim = 0;
        this.knockAnim = 3;
        this.knockApexAnim = 3;
        this.knockFallAnim = 3;
        this.lyingAnim = 3;
        this.jumpStartAnim = 0;
        this.riseAnim = 0;
        this.fallAnim = 0;
        this.landingAnim = 0;
        this.getUpAnim = 3;
        this.finishAnim = 4;

        return;
    }

    /**
     * Kind 36 setup. It hits on frame 2, and every knock, lying and get-up animation is mapped to
     * animation 0, the same as idle.
     */
    private void setupSpit()
    {
        this.canFall = true;
        this.solid = true;
        this.gravity = true;
        this.collidable = true;
        this.movable = true;

        loadFrom(GameScreen.frames[36]);
        setOffsets(8, 8, 65, 0);

        this.idleDelay = 8 + ImageLoader.random(4);
        this.walkDelay = 4 + ImageLoader.random(2);
        this.waitTimer = 9 + ImageLoader.random(2);
        this.idleChance = 10 + ImageLoader.random(5);
        this.walkChance = 20 + ImageLoader.random(10);
        this.attackChance = 50 + ImageLoader.random(5);

        if(this.idleChance + this.walkChance + this.attackChance < 100)
        {
            for(int i = 0; i < 2; i++)
            {
                switch(ImageLoader.random(3))
                {
                    case 0:
                        this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 1:
                        this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 2:
                        this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                }
            }
        }

        this.minRange = 35 + ImageLoader.random(20);
        this.maxRange = 20 + ImageLoader.random(60);
        this.attackStepCount = 1;
        this.frameData = new byte[this.attackStepCount][][];
        this.frameData[0] = makeFrames(1);
        this.frameData[0][0] = makeFrame(2, 0, 100, 3, 4, 4);
        this.idleAnim = 0;
        this.walkAnim = 1;
        this.hurtAnim = 1;
        this.strikeAnim = 3;
        this.apexAnim = 0;
        this.knockAnim = 0;
        this.knockApexAnim = 0;
        this.knockFallAnim = 0;
        this.lyingAnim = 0;
        this.jumpStartAnim = 0;
        this.riseAnim = 0;
        this.fallAnim = 0;
        this.landingAnim = 0;
        this.getUpAnim = 0;
        this.finishAnim = 4;

        return;
    }

    /**
     * Kind 35 setup. It hits on frame 9, uses hurt animation 4 and strike 2, and maps the knock
     * animations to 0.
     */
    private void setupSlash()
    {
        this.canFall = true;
        this.solid = true;
        this.gravity = true;
        this.collidable = true;
        this.movable = true;

        loadFrom(GameScreen.frames[35]);
        setOffsets(8, 8, 65, 0);

        this.idleDelay = 8 + ImageLoader.random(4);
        this.walkDelay = 4 + ImageLoader.random(2);
        this.waitTimer = 9 + ImageLoader.random(2);
        this.idleChance = 10 + ImageLoader.random(5);
        this.walkChance = 20 + ImageLoader.random(10);
        this.attackChance = 50 + ImageLoader.random(5);

        if(this.idleChance + this.walkChance + this.attackChance < 100)
        {
            for(int i = 0; i < 2; i++)
            {
                switch(ImageLoader.random(3))
                {
                    case 0:
                        this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 1:
                        this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 2:
                        this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                }
            }
        }

        this.minRange = 35 + ImageLoader.random(20);
        this.maxRange = 20 + ImageLoader.random(60);
        this.attackStepCount = 1;
        this.frameData = new byte[this.attackStepCount][][];
        this.frameData[0] = makeFrames(1);
        this.frameData[0][0] = makeFrame(9, 0, 100, 3, 4, 4);
        this.idleAnim = 0;
        this.walkAnim = 1;
        this.hurtAnim = 4;
        this.strikeAnim = 2;
        this.apexAnim = 0;
        this.knockAnim = 0;
        this.knockApexAnim = 0;
        this.knockFallAnim = 0;
        this.lyingAnim = 0;
        this.jumpStartAnim = 0;
        this.riseAnim = 0;
        this.fallAnim = 0;
        this.landingAnim = 0;
        this.getUpAnim = 0;
        this.finishAnim = 3;

        return;
    }

    /**
     * Kind 24 setup. It uses walk-leaning weights like kind 21, a longer maxRange of 67 plus
     * random(10), and one kind-25 child that state 21 throws on frame 6.
     */
    private void setupCharge()
    {
        this.canFall = true;
        this.solid = true;
        this.gravity = true;
        this.collidable = true;
        this.movable = true;

        loadFrom(GameScreen.frames[24]);
        setOffsets(8, 8, 80, 0);

        this.idleDelay = 8 + ImageLoader.random(4);
        this.walkDelay = 4 + ImageLoader.random(2);
        this.waitTimer = 9 + ImageLoader.random(2);
        this.idleChance = 10 + ImageLoader.random(5);
        this.walkChance = 40 + ImageLoader.random(10);
        this.attackChance = 30 + ImageLoader.random(5);

        if(this.idleChance + this.walkChance + this.attackChance < 100)
        {
            for(int i = 0; i < 2; i++)
            {
                switch(ImageLoader.random(3))
                {
                    case 0:
                        this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 1:
                        this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 2:
                        this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                }
            }
        }

        this.minRange = 35 + ImageLoader.random(20);
        this.maxRange = 67 + ImageLoader.random(10);
        this.attackStepCount = 1;
        this.frameData = new byte[this.attackStepCount][][];
        this.frameData[0] = makeFrames(1);
        this.frameData[0][0] = makeFrame(1, 0, 100, 3, 4, 4);
        this.idleAnim = 0;
        this.walkAnim = 3;
        this.hurtAnim = 1;
        this.strikeAnim = 2;
        this.apexAnim = 0;
        this.knockAnim = 1;
        this.knockApexAnim = 1;
        this.knockFallAnim = 1;
        this.lyingAnim = 1;
        this.jumpStartAnim = 0;
        this.riseAnim = 0;
        this.fallAnim = 0;
        this.landingAnim = 0;
        this.getUpAnim = 1;
        this.finishAnim = 4;
        this.childCount = 1;
        this.children = new Actor[this.childCount];

        for(int i = 0; i < this.children.length; i++)
        {
            this.children[i] = new Actor(this);
        }
        spawnActor(this.children[0], (byte)25, (byte)0, 0, 0, (byte)0, false, false);

        return;
    }

    /**
     * Kind 26 setup. It uses attack-leaning weights and one kind-27 child, released on frame 1 of
     * state 21.
     */
    private void setupBurrow()
    {
        this.canFall = true;
        this.solid = true;
        this.gravity = true;
        this.collidable = true;
        this.movable = true;

        loadFrom(GameScreen.frames[26]);
        setOffsets(15, 15, 55, 0);

        this.idleDelay = 8 + ImageLoader.random(4);
        this.walkDelay = 4 + ImageLoader.random(2);
        this.waitTimer = 9 + ImageLoader.random(2);
        this.idleChance = 10 + ImageLoader.random(5);
        this.walkChance = 20 + ImageLoader.random(10);
        this.attackChance = 50 + ImageLoader.random(5);

        if(this.idleChance + this.walkChance + this.attackChance < 100)
        {
            for(int i = 0; i < 2; i++)
            {
                switch(ImageLoader.random(3))
                {
                    case 0:
                        this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 1:
                        this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 2:
                        this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                }
            }
        }

        this.minRange = 35 + ImageLoader.random(20);
        this.maxRange = 67 + ImageLoader.random(10);
        this.attackStepCount = 1;
        this.frameData = new byte[this.attackStepCount][][];
        this.frameData[0] = makeFrames(1);
        this.frameData[0][0] = makeFrame(1, 0, 100, 3, 4, 4);
        this.idleAnim = 0;
        this.walkAnim = 5;
        this.hurtAnim = 2;
        this.strikeAnim = 1;
        this.apexAnim = 0;
        this.knockAnim = 2;
        this.knockApexAnim = 2;
        this.knockFallAnim = 2;
        this.lyingAnim = 2;
        this.jumpStartAnim = 0;
        this.riseAnim = 0;
        this.fallAnim = 0;
        this.landingAnim = 0;
        this.getUpAnim = 2;
        this.finishAnim = 3;
        this.childCount = 1;
        this.children = new Actor[this.childCount];

        for(int i = 0; i < this.children.length; i++)
        {
            this.children[i] = new Actor(this);
        }
        spawnActor(this.children[0], (byte)27, (byte)0, 0, 0, (byte)0, false, false);

        return;
    }

    /**
     * Kind 28 setup, loading frames by the kind passed in. It gets 300 health, moveSpeed 7,
     * jumpSpeed 23 and full jump animations, plus two children: kind 29, fired on frame 10 of
     * state 21, and kind 30, released at the jump apex in rise.
     */
    private void setupBoss(byte kind)
    {
        this.canFall = true;
        this.solid = true;
        this.gravity = true;
        this.collidable = true;
        this.movable = true;

        loadFrom(GameScreen.frames[kind]);
        setOffsets(8, 8, 67, 0);

        this.idleDelay = 8 + ImageLoader.random(4);
        this.walkDelay = 4 + ImageLoader.random(2);
        this.waitTimer = 9 + ImageLoader.random(2);
        this.idleChance = 15 + ImageLoader.random(5);
        this.walkChance = 45 + ImageLoader.random(10);
        this.attackChance = 20 + ImageLoader.random(5);
        this.maxHealth = 300;
        this.health = 300;
        this.moveSpeed = 7;
        this.jumpSpeed = 23;

        if(this.idleChance + this.walkChance + this.attackChance < 100)
        {
            for(int i = 0; i < 2; i++)
            {
                switch(ImageLoader.random(3))
                {
                    case 0:
                        this.idleChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 1:
                        this.walkChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                    case 2:
                        this.attackChance += (100 - (this.idleChance + this.walkChance + this.attackChance)) / 2;
                        break;
                }
            }
        }

        this.minRange = 170 + ImageLoader.random(20);
        this.maxRange = 180 + ImageLoader.random(10);
        this.attackStepCount = 1;
        this.frameData = new byte[this.attackStepCount][][];
        this.frameData[0] = makeFrames(1);
        this.frameData[0][0] = makeFrame(0, 0, 100, 3, 4, 4);
        this.idleAnim = 1;
        this.walkAnim = 4;
        this.hurtAnim = 3;
        this.strikeAnim = 0;
        this.apexAnim = 12;
        this.knockAnim = 3;
        this.knockApexAnim = 3;
        this.knockFallAnim = 3;
        this.lyingAnim = 3;
        this.jumpStartAnim = 9;
        this.riseAnim = 10;
        this.fallAnim = 11;
        this.landingAnim = 13;
        this.getUpAnim = 5;
        this.finishAnim = 2;
        this.childCount = 2;
        this.children = new Actor[this.childCount];

        for(int i = 0; i < this.children.length; i++)
        {
            this.children[i] = new Actor(this);
        }
        spawnActor(this.children[0], (byte)29, (byte)0, 0, 0, (byte)0, false, false);
        spawnActor(this.children[1], (byte)30, (byte)0, 0, 0, (byte)0, false, false);

        return;
    }

    // hands the reward of a picked-up object to the world
    private void collect()
    {
        switch (kind) {
            case 54:
                _Project.instance.engine.game.world.addSpirit(rewardValue);
                break;
            default:
                break;
        }
        // Only kind 54 pays out. setState(0) then restarts its idle animation, and its state-0
        // branch hides it once that ends.
        setState((byte) 0);
    }

    /**
     * Effect kinds 50, 69, 70, 71 and 76 have zero offsets and every physics flag off, so they
     * never move, fall or collide by themselves.
     */
    private void setupAttackEffect()
    {
        this.canFall = false;
        this.solid = false;
        this.gravity = false;
        this.collidable = false;
        this.movable = false;

        loadFrom(GameScreen.frames[50]);
        setOffsets(0, 0, 0, 0);
        return;
    }

    private void setupFire()
    {
        this.canFall = false;
        this.solid = false;
        this.gravity = false;
        this.collidable = false;
        this.movable = false;

        loadFrom(GameScreen.frames[69]);
        setOffsets(0, 0, 0, 0);
        return;
    }

    private void setupMagma()
    {
        this.canFall = false;
        this.solid = false;
        this.gravity = false;
        this.collidable = false;
        this.movable = false;

        loadFrom(GameScreen.frames[70]);
        setOffsets(0, 0, 0, 0);
        return;
    }

    private void setupThunder()
    {
        this.canFall = false;
        this.solid = false;
        this.gravity = false;
        this.collidable = false;
        this.movable = false;

        loadFrom(GameScreen.frames[71]);
        setOffsets(0, 0, 0, 0);
        return;
    }

    private void setupGuideArrow()
    {
        this.canFall = false;
        this.solid = false;
        this.gravity = false;
        this.collidable = false;
        this.movable = false;

        loadFrom(GameScreen.frames[76]);
        setOffsets(0, 0, 0, 0);
        return;
    }

    /**
     * Turns and starts walking. Action 3 faces negative x by flipping, 4 faces positive x, and any
     * other nonzero action walks without turning. Nothing happens while attacking or for action 0.
     * setState(1) runs only when not already walking, so a held key does not reset walkTicks every
     * frame.
     */
    public final void moveAction(byte action)
    {
        if(this.attacking || action == 0)
        {
            return;
        }else if(action == 3)
        {
            if(!isFlipped())
            {
                this.setFlipped(true);
            }
        }else if(action == 4)
        {
            if(isFlipped())
            {
                this.setFlipped(false);
            }
        }

        if(this.state != 1)
        {
            this.setState((byte)1);
        }
        return;
    }

    /**
     * Starts a ground jump through state 2, or an air jump straight into state 3 when the world
     * has buff 3 and none has been used since landing. In the ground branch isOnGround already
     * holds, so the jump starts unless the previous state was 2.
     */
    public final void jump(byte dir)
    {
        if(isOnGround())
        {
            if(this.lastState != 2 || !isOnGround())
            {
                this.jumpDir = dir;
                this.setState((byte)2);
                return;
            }
        }else if(_Project.instance.engine.game.world.hasBuff((byte)3) && !doubleJumped) {
            // The air jump leaves children[11] at the take-off point. hideTimer 1 makes updateAll
            // show it on its next pass, and its own state 0 hides it when its animation ends.
            syncPosition();

            children[11].posX2 = this.posX2;
            children[11].posY2 = this.posY2;
            children[11].syncPosition();
            children[11].setState((byte)0);
            children[11].setFlipped(isFlipped());
            children[11].hideTimer = 1;
            doubleJumped = true;
            this.jumpDir = dir;
            this.setState((byte)3);
        }
        return;
    }

    /**
     * Knock-up. A force above 0 rises from that speed, while 0 or less drops at speed 3. The actor
     * is lifted by that speed at once unless the world is blocked, then state 6 takes over. Kind
     * 31 only flinches, in state 5.
     */
    public final void knockback(int force, int dir)
    {
        if(this.kind != 31)
        {
            if(force > 0)
            {
                this.knockRising = true;
            }else
            {
                force = 3;
                this.knockRising = false;
            }

            this.knockbackForce = force;
            this.knockbackDir = dir;

            if(!_Project.instance.engine.game.world.isBlocked()) {
                this.moveY(-force, true);
            }

            this.setState((byte)6);
            return;
        }

        this.setState((byte)5);
        return;
    }

    /**
     * Recoil in state 7. The actor is pushed away from its facing by dir pixels per tick for force
     * ticks, then the push becomes knockback(0, dir). It is lifted one pixel before the state
     * starts.
     */
    public final void recoil(int force, int dir)
    {
        this.posY2--;
        knockbackForce = force;
        knockbackDir = dir;
        setState((byte)7);
        return;
    }

    /**
     * Slam in state 8. The actor drives down dir pixels per tick and, on touching ground, bounces
     * with knockback(4, 4) and a screen shake.
     */
    public final void slamDown(int dir)
    {
        knockbackDir = dir;
        setState((byte)8);
        return;
    }

    /**
     * The only place state changes. It clears nextStep, framesAdvanced and frameTick, records
     * lastState, applies the entry actions for next, then stores it. An entry can redirect by
     * changing next and looping. For example, state 0 with health 0 on any kind other than 0
     * becomes state 31 within the same call.
     */
    public final void setState(byte next) {
        // a state may redirect to another one; the loop re-enters with the new state
        while (true) {
            this.nextStep = 0;

            this.framesAdvanced = 0;
            this.frameTick = 0;

            this.lastState = this.state;

            switch (next) {
                case 0:
                    // A dead actor of any kind but 0 never rests in state 0. Kind 0 checks health
                    // later, after its landing and skid effects have started.
                    if (this.kind != 0 && this.health == 0) {
                        next = 31;
                        continue;
                    }
                    this.attacking = false;
                    this.knockRising = false;
                    switch (this.kind) {
                        case 0:
                            // Entering idle ends kind 0's special flag and restarts the dragon and
                            // idle counters.
                            _Project.instance.engine.game.world.specialTriggered = false;
                            dragonTicks = 0;
                            idleTicks = 0;

                            // Air state is reset only when actually on the ground. A state-0 entry
                            // in mid-air therefore keeps doubleJumped set until landing.
                            if(isOnGround())
                            {
                                this.inAir = false;
                                this.doubleJumped = false;
                                this.jumpDir = 1;
                                this.airSpeedX = 0;
                            }

                            switch(this.lastState)
                            {
                                case 1:
                                    // A walk longer than 5 ticks ends in a skid, with children[9]
                                    // shown at the feet. A shorter walk goes straight to idle.
                                    if(this.walkTicks > 5)
                                    {
                                        this.setAnimation(skidAnim);
                                        children[9].posX2 = this.posX2;
                                        children[9].posY2 = this.posY2;
                                        children[9].setState((byte)0);
                                        children[9].setFlipped(this.isFlipped());
                                        children[9].hideTimer = 1;
                                        break;
                                    }
                                    this.setAnimation(idleAnim);
                                    break;
                                // Coming from a fall (state 4) shows the landing animation and
                                // places children[10] at the feet.
                                case 4:
                                    this.setAnimation(landingAnim);
                                    children[10].posX2 = this.posX2;
                                    children[10].posY2 = this.posY2;
                                    children[10].setState((byte)0);
                                    children[10].setFlipped(this.isFlipped());
                                    children[10].hideTimer = 1;
                                    break;
                                case 9:
                                    this.setAnimation(getUpAnim);
                                    break;
                                default:
                                    this.setAnimation(idleAnim);
                                    break;
                            }

                            if(this.health == 0)
                            {
                                next = 31;
                                continue;
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 7:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 15:
                        case 19:
                        case 23:
                        case 32:
                        case 33:
                        case 35:
                        case 36:
                        case 43:
                        case 44:
                        case 45:
                        case 47:
                        case 58:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                        case 69:
                        case 70:
                        case 71:
                        case 76:
                        case 82:
                            setAnimation(idleAnim);
                            break;
                        case 20:
                            if (getAnimation() == crouchAnim) {
                                setAnimation(getUpAnim);
                                break;
                            }
                            setAnimation(idleAnim);
                            break;
                        case 31:
                        case 77:
                        case 80:
                            setAnimation(idleAnim);
                            this.stateDelay = 5;
                            break;
                        // For enemies and other unlisted kinds: face the hero unless getting up
                        // after lying in state 9, and load stateDelay with idleDelay.
                        default:
                            this.inAir = false;
                            if (this.lastState == 9) {
                                setAnimation(getUpAnim);
                            } else {
                                facePlayer();
                                setAnimation(idleAnim);
                            }
                            this.stateDelay = this.idleDelay;
                            break;
                    }
                    break;
                case 1:
                    this.walkTicks = 0;
                    this.attacking = false;
                    this.setAnimation(this.walkAnim);
                    this.stateDelay = this.walkDelay;
                    break;
                // Take-off. attacking blocks input until tick moves to state 3 when the take-off
                // animation ends.
                case 2:
                    this.attacking = true;
                    switch (kind) {
                        case 0:
                            if (this.jumpDir == 1) {
                                this.setAnimation(jumpStartAnim);
                                break;
                            }
                            this.setAnimation(jumpStartSideAnim);
                            break;
                        default:
                            this.setAnimation(jumpStartAnim);
                            break;
                    }
                    break;
                case 3:
                    this.inAir = true;
                    this.attacking = false;
                    switch (this.jumpDir) {
                        case 0:
                            this.setFlipped(true);
                            this.airSpeedX = -height;
                            break;
                        case 1:
                            this.airSpeedX = 0;
                            break;
                        case 2:
                            this.setFlipped(false);
                            this.airSpeedX = height;
                            break;
                        default:
                            break;
                    }

                    switch (this.kind) {
                        case 0:
                            // A double jump rises at half the jump speed, so 25 becomes 12.
                            if (!doubleJumped) {
                                this.moveSteps = this.jumpSpeed;
                            } else {
                                this.moveSteps = this.jumpSpeed / 2;
                            }

                            if (this.jumpDir == 1) {
                                this.setAnimation(riseAnim);
                            } else {
                                this.setAnimation(riseSideAnim);
                            }
                            // state is stored before tick so that the immediate tick runs the
                            // state-3 branch and the jump gets its first rise this frame. The
                            // assignment after the switch stores the same value again.
                            this.state = next;
                            if (this.isOnGround()) {
                                this.tick();
                            }
                            break;
                        default:
                            this.moveSteps = this.jumpSpeed;
                            this.setAnimation(riseAnim);
                            this.state = next;
                            if (this.isOnGround()) {
                                this.tick();
                            }
                            break;
                    }
                    break;
                case 4:
                    this.inAir = false;
                    // A roll (state 22) keeps its own animation when it turns into a fall.
                    if (this.state != 22) {
                        if (this.kind != 28) {
                            this.setAnimation(apexAnim);
                        } else {
                            this.setAnimation(fallAnim);
                        }
                    }

                    // Every fall starts at 8 pixels per tick, and fall grows the speed from there.
                    this.moveSteps = 8;
                    break;
                case 5:
                    this.attacking = true;
                    this.setAnimation(hurtAnim);
                    break;
                case 6:
                    this.attacking = true;
                    this.setAnimation(knockAnim);
                    break;
                case 7:
                    this.attacking = true;
                    this.setAnimation(knockAnim);
                    break;
                case 8:
                    this.attacking = true;
                    this.setAnimation(knockFallAnim);
                    break;
                case 9:
                    this.attacking = true;
                    this.setAnimation(lyingAnim);
                    break;
                case 10:
                    this.setAnimation(crouchAnim);
                    break;
                // State 11 faces the hero and falls through to share state 32's walk animation.
                // tick then moves it against its facing for four ticks before returning to idle.
                case 11:
                    this.attacking = true;
                    this.facePlayer();
                case 32:
                    this.setAnimation(this.walkAnim);
                    break;
                // Attack entry advances the combo step and sets comboTimer to 10. When the step
                // would pass the maximum, the combo restarts at 0 and the call redirects to state
                // 0; kind 0 also gets cooldown 3.
                case 21:
                    this.attacking = true;
                    switch (this.kind) {
                        case 0:
                        {
                            int extraSteps;

                            // Extra steps are 2 when the bonus is unlocked, otherwise level - 1.
                            // At level 2, for example, steps 1 to 4 are allowed and the fifth
                            // press ends the combo.
                            if (_Project.instance.engine.game.world.isBonusUnlocked()) {
                                extraSteps = 2;
                            } else {
                                extraSteps = _Project.instance.engine.game.world.getLevel() - 1;
                            }

                            if (this.attackStep + 1 <= this.maxAttackStep + extraSteps) {
                                this.attackStep++;
                                this.comboTimer = 10;
                                break;
                            }
                            this.attackStep = 0;
                            this.comboTimer = 0;
                            cooldown = 3;
                            next = 0;
                            continue;
                        }
                        case 1:
                        case 13:
                        case 14:
                            // Kinds 1, 13 and 14 always use step 1, so their single hit table
                            // applies on every entry.
                            this.attackStep = 1;
                            break;
                        default:
                            if (this.attackStep + 1 <= this.maxAttackStep) {
                                this.attackStep++;
                                this.comboTimer = 10;
                                break;
                            }
                            this.attackStep = 0;
                            this.comboTimer = 0;
                            next = 0;
                            continue;
                    }

                    switch (this.attackStep) {
                        case 1:
                            switch (this.kind) {
                                case 0:
                                    // With status 1, step 1 plays animation 16 with its hit moved
                                    // to frame 1, and nextStep 3 makes the finished step continue
                                    // as step 3. The next press then tries step 4. frameData[0][0]
                                    // is rewritten on every entry, so the frame-2 hit returns once
                                    // status 1 ends.
                                    if (_Project.instance.engine.game.world.hasStatus((byte) 1)) {
                                        this.frameData[0][0] = makeFrame(1, 0, 100, 1, 4, 1);

                                        nextStep = 3;
                                        this.setAnimation(16);

                                        this.children[8].posX2 = posX2;
                                        this.children[8].posY2 = posY2;
                                        this.children[8].syncPosition();
                                        this.children[8].setState((byte) 0);
                                        this.children[8].setAnimation(children[8].skillD);
                                        this.children[8].setFlipped(isFlipped());
                                        this.children[8].setVisible(true);
                                        break;
                                    }
                                    this.frameData[0][0] = makeFrame(2, 0, 100, 1, 4, 1);

                                    this.setAnimation(strikeAnim);

                                    this.children[8].posX2 = posX2;
                                    this.children[8].posY2 = posY2;
                                    this.children[8].syncPosition();
                                    this.children[8].setState((byte) 0);
                                    this.children[8].setAnimation(0);
                                    this.children[8].setFlipped(isFlipped());
                                    this.children[8].setVisible(true);
                                    break;
                                default:
                                    this.setAnimation(strikeAnim);
                                    break;
                            }
                            break;
                        case 2:
                            switch(this.kind)
                            {
                                case 0:
                                    this.setAnimation(swingAnim);

                                    this.children[8].posX2 = this.posX2;
                                    this.children[8].posY2 = this.posY2;
                                    this.children[8].setState((byte)0);
                                    this.children[8].syncPosition();
                                    this.children[8].setAnimation(children[8].skillB);
                                    this.children[8].setFlipped(isFlipped());
                                    this.children[8].setVisible(true);
                                    break;
                                default:
                                    this.setAnimation(swingAnim);
                                    break;
                            }
                            break;
                        case 3:
                            switch(this.kind)
                            {
                                case 0:
                                    this.setAnimation(thrustAnim);

                                    this.children[8].posX2 = this.posX2;
                                    this.children[8].posY2 = this.posY2;
                                    this.children[8].setState((byte)0);
                                    this.children[8].syncPosition();
                                    this.children[8].setAnimation(children[8].skillC);
                                    this.children[8].setVisible(true);
                                    break;
                                default:
                                    this.setAnimation(thrustAnim);
                                    break;
                            }
                            break;
                        case 4:
                            switch(this.kind)
                            {
                                case 0:
                                    this.setAnimation(smashAnim);
                                    this.children[6].setState((byte)21);
                                    this.children[6].posX2 = this.posX2;
                                    this.children[6].posY2 = this.posY2;
                                    this.children[6].syncPosition();
                                    this.children[6].setFlipped(this.isFlipped());
                                    this.children[6].setVisible(true);
                                    break;
                                default:
                                    this.setAnimation(smashAnim);
                                    break;
                            }
                            break;
                        case 5:
                            switch (this.kind) {
                                case 0:
                                    if (_Project.instance.engine.game.world.hasBuff((byte) 3)) {
                                        // even chance to hand the finisher over to the summoned child
                                        if (ImageLoader.random(100) >= 50) {
                                            this.childFinisher = true;
                                        } else {
                                            this.childFinisher = false;
                                        }
                                    } else {
                                        this.childFinisher = false;
                                    }

                                    this.setAnimation(castAnim);
                                    break;
                                default:
                                    this.setAnimation(castAnim);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }

                    // Enemies load stateDelay from waitTimer on every attack entry.
                    this.stateDelay = this.waitTimer;
                    break;
                // Roll entry. Kind 0 also shows the kind-15 child playing skillE at its feet.
                case 22:
                    this.attacking = true;
                    switch (kind) {
                        case 0:
                            this.setAnimation(rollAnim);

                            this.children[8].posX2 = posX2;
                            this.children[8].posY2 = posY2;
                            this.children[8].setState((byte) 0);
                            this.children[8].setAnimation(children[8].skillE);
                            this.children[8].setFlipped(isFlipped());
                            this.children[8].setVisible(true);
                            break;
                        default:
                            this.setAnimation(rollAnim);
                            break;
                    }
                    break;
                // State 23 plays moveAnim with attacking set. Kind 31 additionally gets stateDelay
                // 15.
                case 23:
                    this.attacking = true;
                    switch (this.kind) {
                        case 31:
                            this.stateDelay = 15;
                            break;
                        default:
                            break;
                    }
                    this.setAnimation(moveAnim);
                    break;
                case 24:
                    this.attacking = true;
                    this.setAnimation(jumpAnim);
                    break;
                case 25:
                    this.attacking = true;
                    this.setAnimation(0);
                    break;
                // Finish state. stunned stops AI and regeneration. Kind 0 jumps to the last frame
                // of finishAnim instead of playing it.
                case 31:
                    this.attacking = true;
                    this.stunned = true;
                    switch (this.kind) {
                        case 0:
                            this.setAnimation(finishAnim);
                            this.setFrame(this.getFrameCount() - 1);
                            break;
                        default:
                            this.setAnimation(finishAnim);
                            break;
                    }
                    break;
                case 33:
                    this.attacking = true;
                    this.setAnimation(hurtAnim);
                    break;
                case 34:
                    this.attacking = true;
                    this.setAnimation(hurtAnim);
                    break;
                default:
                    break;
            }

            // Stored last, after the entry actions, so those actions still see the old state.
            // State 4's check for a roll depends on this.
            this.state = next;
            return;
        }
    }

    /**
     * One frame of behaviour: regeneration unless paused, kind-specific AI or wake-up, the state
     * branch, then decayCombo and frameTick++. frameTick therefore counts completed ticks since
     * the last setState, and many branches use it as a timer.
     */
    private void tick() {
        if (!_Project.instance.engine.game.world.isPaused()) {
            regenerate();
        }
        switch (kind) {
            case 0:
                // cooldown is static, and only kind 0 decrements it.
                if (cooldown > 0) {
                    cooldown--;
                }
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 35:
            case 36:
                // A dormant or spawning enemy, or any enemy while a script runs, skips its AI. The
                // distance check only clears dormant, so AI starts on the next tick.
                if (!stunned) {
                    if (!dormant && !spawning && !_Project.instance.engine.game.script.isRunning()) {
                        _Project.instance.engine.game.world.runEnemyAi(this);
                        break;
                    }
                    if (GameWorld.distanceX(this, _Project.instance.engine.game.world.hero) < Screen.width - 50) {
                        dormant = false;
                    }
                }
                break;
            case 31:
                // Kind 31 never acts on stage 5. Its AI also does not run while the game reports
                // itself active, though that still ends the AI section for this tick.
                if (!stunned && GameWorld.stage != 5) {
                    if (!dormant && !spawning && !_Project.instance.engine.game.script.isRunning()) {
                        if (!_Project.instance.engine.game.isActive()) {
                            GameWorld.runBossAi(this);
                        }
                        break;
                    }
                    if (GameWorld.distanceX(this, _Project.instance.engine.game.world.hero) < Screen.width - 50) {
                        dormant = false;
                    }
                }
                break;
            case 77:
                if (!stunned) {
                    if (!dormant && !spawning && !_Project.instance.engine.game.script.isRunning()) {
                        if (!_Project.instance.engine.game.isActive()) {
                            GameWorld.runDemonAi(this);
                        }
                        break;
                    }
                    if (GameWorld.distanceX(this, _Project.instance.engine.game.world.hero) < Screen.width - 50
                            && GameWorld.distanceY(this, _Project.instance.engine.game.world.hero) < 100) {
                        dormant = false;
                    }
                }
                break;
            case 80:
                if (!stunned) {
                    // Kind 80 runs AI only while its posY2 is above the hero's. Otherwise tick
                    // only repeats the wake check.
                    if (!dormant && !spawning && !_Project.instance.engine.game.script.isRunning()
                            && posY2 < _Project.instance.engine.game.world.hero.posY2) {
                        if (!_Project.instance.engine.game.isActive()) {
                            _Project.instance.engine.game.world.runFlyerAi(this);
                        }
                        break;
                    }
                    if (GameWorld.distanceX(this, _Project.instance.engine.game.world.hero) < Screen.width - 50) {
                        dormant = false;
                    }
                }
                break;
            default:
                break;
        }
        // "break stateSwitch" still advances the animation, "break finish" skips it
        finish: {
            stateSwitch: switch (state) {
                case 0:
                    switch (kind) {
                        case 0:
                            // Each idle tick counts toward the dragon trigger below.
                            idleTicks++;
                            // The landing, skid, get-up and idle checks run one after another.
                            // When one finishes and switches to idleAnim, the idle block also
                            // animates and checks for a fall in the same tick.
                            if (getAnimation() == landingAnim) {
                                if (isAnimationDone()) {
                                    setAnimation(idleAnim);
                                } else {
                                    animate();
                                    checkFall();
                                }
                            }
                            if (getAnimation() == skidAnim) {
                                if (isAnimationDone()) {
                                    setAnimation(idleAnim);
                                } else {
                                    if (isFlipped()) {
                                        moveX(-3);
                                    } else {
                                        moveX(3);
                                    }
                                    animate();
                                }
                            }
                            if (getAnimation() == getUpAnim) {
                                if (isAnimationDone()) {
                                    setAnimation(idleAnim);
                                } else {
                                    animate();
                                }
                            }
                            if (getAnimation() == idleAnim) {
                                animate();
                                checkFall();
                            }
                            // Dragon sequence. After more than idleLimit idle ticks on the ground,
                            // alive and with buff 2, kind 0 shows children[1] at its feet and
                            // plays dragonStartAnim. When that ends it switches to dragonAnim and
                            // sets status flag 0. children[1] hides once this actor leaves both
                            // animations.
                            if (getAnimation() == dragonStartAnim) {
                                if (isAnimationDone()) {
                                    setAnimation(dragonAnim);
                                    _Project.instance.engine.game.world.setStatusFlag((byte) 0, true);
                                } else {
                                    animate();
                                }
                            } else if (getAnimation() != dragonAnim && !children[1].isVisible() && idleTicks > idleLimit && health > 0 && isOnGround()
                                    && _Project.instance.engine.game.world.hasBuff((byte) 2)) {
                                dragonTicks = 0;
                                children[1].posX2 = posX2;
                                children[1].posY2 = posY2;
                                children[1].syncPosition();
                                children[1].setFlipped(isFlipped());
                                children[1].setState((byte) 0);
                                children[1].setVisible(true);
                                framesAdvanced = 0;
                                idleTicks = 0;
                                frameTick = 0;
                                setAnimation(dragonStartAnim);
                            }
                            if (getAnimation() == dragonAnim) {
                                animate();
                            }
                            // Below 30% health, for example under 60 of 200, and on the ground
                            // with buff 0, children[3] is shown in state 23 and status flag 2 is
                            // set. At or above that threshold, the child is hidden and the flag
                            // cleared on every idle tick.
                            if (health < maxHealth * 30 / 100 && health > 0 && state == 0) {
                                if (isOnGround() && !children[3].isVisible() && _Project.instance.engine.game.world.hasBuff((byte) 0)) {
                                    _Project.instance.engine.game.world.setStatusFlag((byte) 2, true);
                                    children[3].posX2 = posX2;
                                    children[3].posY2 = posY2;
                                    children[3].setFlipped(isFlipped());
                                    children[3].setState((byte) 23);
                                    children[3].setVisible(true);
                                }
                                break finish;
                            }
                            if (children[3].isVisible()) {
                                children[3].setVisible(false);
                            }
                            _Project.instance.engine.game.world.setStatusFlag((byte) 2, false);
                            break finish;
                        case 2:
                            // dragonTicks grows on each tick this child is shown and later raises
                            // the regeneration multiplier under status 0.
                            dragonTicks++;
                            posX2 = owner.posX2;
                            posY2 = owner.posY2;
                            syncPosition();
                            animate();
                            if (owner.getAnimation() != owner.dragonStartAnim && owner.getAnimation() != owner.dragonAnim) {
                                idleTicks = 0;
                                setVisible(false);
                            }
                            break finish;
                        case 7:
                            // Kind 7 strikes enemies on every tick until its animation ends, then
                            // hides.
                            _Project.instance.engine.game.world.strikeEnemies(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            if (isAnimationDone()) {
                                setVisible(false);
                                break finish;
                            }
                            animate();
                            break finish;
                        case 8:
                        case 19:
                            posX2 = owner.posX2;
                            posY2 = owner.posY2;
                            animate();
                            if (owner.stunned) {
                                setVisible(false);
                            }
                            break finish;
                        case 9:
                            posX2 = owner.posX2;
                            posY2 = owner.posY2;
                            _Project.instance.engine.game.world.strikeEnemies(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            if (isAnimationDone()) {
                                setVisible(false);
                                break finish;
                            }
                            animate();
                            break finish;
                        case 10:
                            if (isAnimationDone()) {
                                _Project.instance.engine.game.startStrike();
                                setVisible(false);
                                break finish;
                            }
                            animate();
                            break finish;
                        case 12:
                            _Project.instance.engine.game.world.strikeEnemies(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            animate();
                            // Lifetime cap: the actor hides once frameTick passes 30, while still
                            // striking on each tick before that.
                            if (frameTick > 30) {
                                setVisible(false);
                            }
                            break finish;
                        case 15:
                            posX2 = owner.posX2;
                            posY2 = owner.posY2;
                            syncPosition();
                            if (!isAnimationDone()) {
                                animate();
                            } else {
                                setVisible(false);
                            }
                            // The slash effect stays only while its owner is in state 21 or 23.
                            // The exception is the roll's skillE, which hides only when its own
                            // animation ends.
                            if (owner.state != 21 && getAnimation() != skillE && owner.state != 23) {
                                setVisible(false);
                            }
                            break finish;
                        case 16:
                        case 17:
                        case 18:
                        case 58:
                            if (isAnimationDone()) {
                                setVisible(false);
                                break finish;
                            }
                            animate();
                            break finish;
                        case 20:
                            if (getAnimation() == getUpAnim) {
                                if (isAnimationDone()) {
                                    setAnimation(idleAnim);
                                    break finish;
                                }
                                animate();
                                break finish;
                            }
                            animate();
                            break finish;
                        case 27:
                        case 30:
                        case 52:
                        case 54:
                            if (isAnimationDone()) {
                                setVisible(false);
                                break finish;
                            }
                            animate();
                            break finish;
                        case 31:
                            // When moveAnim ends, or at once if GameWorld.randomChoice is 0, kind
                            // 31 switches to state 23. With choice 0 it then plays animation 1.
                            if (getAnimation() == moveAnim) {
                                if (isAnimationDone()) {
                                    setState((byte) 23);
                                    switch (GameWorld.randomChoice) {
                                        case 0:
                                            setAnimation(1);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (GameWorld.randomChoice) {
                                        case 0:
                                            setState((byte) 23);
                                            setAnimation(1);
                                            break;
                                        default:
                                            animate();
                                            break;
                                    }
                                }
                            }
                            break finish;
                        case 32:
                        case 33:
                            if (isAnimationDone()) {
                                setState((byte) 23);
                                break finish;
                            }
                            animate();
                            break finish;
                        case 41:
                        case 42:
                        case 53:
                            animate();
                            break finish;
                        case 43:
                            // Waits 25 ticks, plays the animation once, then re-enters state 0,
                            // which resets frameTick so the wait repeats. It fires children[0] 20
                            // pixels above in state 1.
                            if (frameTick > 25) {
                                if (isAnimationDone()) {
                                    setState((byte) 0);
                                    children[0].posX2 = posX2;
                                    children[0].posY2 = posY2 - 20;
                                    children[0].syncPosition();
                                    children[0].setState((byte) 1);
                                    children[0].setVisible(true);
                                } else {
                                    animate();
                                }
                            }
                            break finish;
                        case 45:
                            if (frameTick > 25) {
                                _Project.instance.engine.game.world.strikePlayer(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                                if (isAnimationDone()) {
                                    setState((byte) 0);
                                } else {
                                    animate();
                                }
                            }
                            break finish;
                        case 47:
                        case 65:
                            // Platform cycle. On frame 1 it waits for steppedOn, then animates on
                            // after ten more ticks. Once the animation ends it waits 50 ticks,
                            // clears steppedOn and re-enters state 0.
                            if (getFrame() == 1) {
                                if (steppedOn) {
                                    if (blockCounter + 1 < 10) {
                                        blockCounter++;
                                    } else {
                                        animate();
                                        blockCounter = 0;
                                    }
                                }
                                break finish;
                            }
                            if (isAnimationDone()) {
                                if (blockCounter + 1 < 50) {
                                    blockCounter++;
                                    break finish;
                                }
                                blockCounter = 0;
                                steppedOn = false;
                                setState((byte) 0);
                                break finish;
                            }
                            animate();
                            break finish;
                        case 50:
                            switch (getAnimation()) {
                                // Animation 8 is the head marker. It sits 5 pixels above the
                                // owner's top edge and is advanced by the common animate after the
                                // state switch.
                                case 8:
                                    posX2 = owner.posX2;
                                    posY2 = owner.posY2 - owner.extentTop - 5;
                                    syncPosition();
                                    break stateSwitch;
                                default:
                                    if (isAnimationDone()) {
                                        setVisible(false);
                                        break;
                                    }
                                    animate();
                                    break;
                            }
                            break finish;
                        // A plain break here leaves only the kind switch and reaches the animation
                        // check below. That check loops animation 4 and hides any other animation
                        // once it finishes.
                        case 51:
                            break;
                        case 55:
                        case 56:
                        case 57:
                            posX2 = _Project.instance.engine.game.world.hero.posX2;
                            posY2 = _Project.instance.engine.game.world.hero.posY2;
                            syncPosition();
                            break;
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 69:
                        case 70:
                        case 71:
                        case 76:
                        case 80:
                            animate();
                            break finish;
                        case 66:
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            break finish;
                        case 67:
                            if (isAnimationDone()) {
                                if (frameTick > 15) {
                                    setState((byte) 4);
                                }
                                break finish;
                            }
                            animate();
                            break finish;
                        case 81:
                            switch (getAnimation()) {
                                case 6:
                                    if (isAnimationDone()) {
                                        setAnimation(7);
                                        break;
                                    }
                                    animate();
                                    break;
                                case 7:
                                    if (isAnimationDone()) {
                                        setState((byte) 1);
                                        // When animation 7 ends, kind 81 aims at the hero.
                                        // Horizontal speed is the x distance / 16, and vertical
                                        // speed is the drop / 16 when the hero is lower; each is
                                        // at least 1. At 200 pixels away and 80 below, it gets 12
                                        // and 5.
                                        if (posX2 > _Project.instance.engine.game.world.hero.posX2) {
                                            this.moveSpeed = (posX2 - _Project.instance.engine.game.world.hero.posX2) / 16;
                                            setFlipped(true);
                                        } else {
                                            this.moveSpeed = (_Project.instance.engine.game.world.hero.posX2 - posX2) / 16;
                                            setFlipped(false);
                                        }
                                        if (posY2 < _Project.instance.engine.game.world.hero.posY2) {
                                            this.jumpSpeed = (_Project.instance.engine.game.world.hero.posY2 - posY2) / 16;
                                        }
                                        if (this.moveSpeed == 0) {
                                            this.moveSpeed = 1;
                                        }
                                        if (this.jumpSpeed == 0) {
                                            this.jumpSpeed = 1;
                                        }
                                        break;
                                    }
                                    animate();
                                    break;
                                default:
                                    break;
                            }
                            break finish;
                        default:
                            // Default idle: a finished get-up turns into idle, anything else
                            // animates, and a missing floor starts a fall.
                            if (getAnimation() == getUpAnim && isAnimationDone()) {
                                setAnimation(idleAnim);
                            } else {
                                animate();
                            }
                            checkFall();
                            break finish;
                    }
                    // Reached only by kinds whose case ends with a plain break. Animation 4 keeps
                    // looping, and any other animation plays once and then hides the actor.
                    switch (getAnimation()) {
                        case 4:
                            animate();
                            break;
                        default:
                            if (isAnimationDone()) {
                                setVisible(false);
                                break;
                            }
                            animate();
                            break;
                    }
                    break finish;
                case 1:
                    // Walking animates and checks for a fall before the kind moves, and counts
                    // walkTicks for the skid decision in setState(0).
                    animate();
                    checkFall();
                    walkTicks++;
                    switch (kind) {
                        case 12:
                            _Project.instance.engine.game.world.strikeEnemies(this, (byte) 0, (byte) 100, (byte) 4, (byte) 1, (byte) 2);
                            walkForward();
                            if (blockedLeft((byte) 1) || blockedRight((byte) 1)) {
                                setState((byte) 0);
                            }
                            if (frameTick > 65) {
                                setVisible(false);
                            }
                            break;
                        case 25:
                            // Kind 25 projectile. It hides on reaching ground or a wall, or on
                            // hitting the player, checked after each pixel of horizontal travel.
                            if (isOnGround()) {
                                setVisible(false);
                                return;
                            }
                            for (int i = 0; i < this.moveSpeed; i++) {
                                if (isFlipped()) {
                                    moveX(-1);
                                    if (blockedLeft((byte) 1)) {
                                        setVisible(false);
                                    }
                                } else {
                                    moveX(1);
                                    if (blockedRight((byte) 1)) {
                                        setVisible(false);
                                    }
                                }
                                if (_Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2)) {
                                    setVisible(false);
                                    return;
                                }
                            }
                            // A positive speed falls faster by a third each tick. A negative one
                            // rises and is zeroed once it drops below -3 after the change, and a
                            // tick at 0 sets 3 without moving. From -5 it rises 5, the speed
                            // becomes -4 and is zeroed, then 3, then it falls 3, 4, 5, 6, 8 and 10
                            // pixels on later ticks.
                            if (this.jumpSpeed > 0) {
                                for (int i = 0; i < this.jumpSpeed; i++) {
                                    moveY(1, false);
                                    if (blockedAbove()) {
                                        setVisible(false);
                                    }
                                }
                                this.jumpSpeed += this.jumpSpeed / 3;
                                break;
                            }
                            if (this.jumpSpeed < 0) {
                                for (int i = 0; i < -this.jumpSpeed; i++) {
                                    moveY(-1, false);
                                    if (blockedAbove()) {
                                        setVisible(false);
                                    }
                                }
                                this.jumpSpeed += -this.jumpSpeed / 3;
                                if (this.jumpSpeed < -3) {
                                    this.jumpSpeed = 0;
                                }
                                break;
                            }
                            if (this.jumpSpeed == 0) {
                                this.jumpSpeed = 3;
                            }
                            break;
                        case 27:
                            walkForward();
                            if (_Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2)) {
                                setVisible(false);
                            }
                            // Lifetime cap: the actor hides once frameTick passes 20.
                            if (frameTick > 20) {
                                setVisible(false);
                            }
                            break;
                        case 29:
                            walkForward();
                            if (_Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2) || posY2 < 0
                                    || blockedAbove()) {
                                setVisible(false);
                            }
                            // Kind 29 keeps flying for 51 ticks, while no wall is next to it and
                            // it has not hit the player, the map top or a ceiling.
                            if (frameTick <= 50 && !blockedLeft((byte) 1) && !blockedRight((byte) 1)) {
                                break;
                            }
                            setVisible(false);
                            break;
                        case 30:
                            walkForward();
                            moveY(this.jumpSpeed, false);
                            if (_Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2) || posY2 < 0
                                    || blockedAbove()) {
                                setVisible(false);
                            }
                            if (frameTick > 50 || blockedLeft((byte) 1) || blockedRight((byte) 1)) {
                                setVisible(false);
                            }
                            // Kind 30 lands into state 0, where its branch hides it when the
                            // animation ends.
                            if (isOnGround()) {
                                setState((byte) 0);
                            }
                            break;
                        case 34:
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            if (isFlipped()) {
                                if (blockedLeft((byte) 1)) {
                                    setVisible(false);
                                }
                            } else if (blockedRight((byte) 1)) {
                                setVisible(false);
                            }
                            if (posX2 < 996) {
                                setVisible(false);
                            }
                            walkForward();
                            break;
                        case 44:
                            // Kind 44 rises jumpSpeed pixels (10) per tick and vanishes at the top
                            // of the map, at a ceiling, or on hitting the player.
                            for (int i = 0; i < this.jumpSpeed; i++) {
                                moveY(-1, true);
                                if (_Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2)
                                        || posY2 < 0 || blockedAbove()) {
                                    setVisible(false);
                                    return;
                                }
                            }
                            break;
                        case 68:
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            if (isFlipped()) {
                                if (blockedLeft((byte) 1)) {
                                    // At a wall, kind 68 returns to targetX/targetY, hidden, in
                                    // state 4. hideTimer 1 lets updateAll show it again on its
                                    // next pass.
                                    posX2 = targetX;
                                    posY2 = targetY;
                                    syncPosition();
                                    setState((byte) 4);
                                    setVisible(false);
                                    hideTimer = 1;
                                }
                            } else if (blockedRight((byte) 1)) {
                                posX2 = targetX;
                                posY2 = targetY;
                                syncPosition();
                                setState((byte) 4);
                                setVisible(false);
                                hideTimer = 1;
                            }
                            walkForward();
                            break;
                        case 78:
                        case 81:
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            if (isFlipped()) {
                                if (blockedLeft((byte) 1)) {
                                    setVisible(false);
                                }
                            } else if (blockedRight((byte) 1)) {
                                setVisible(false);
                            }
                            // Kinds 78 and 81 drop one pixel per step for jumpSpeed steps. On
                            // ground, 78 enters state 31 and 81 hides.
                            for (int i = 0; i < this.jumpSpeed; i++) {
                                if (isOnGround()) {
                                    switch (kind) {
                                        case 78:
                                            setState((byte) 31);
                                            break;
                                        case 81:
                                            setVisible(false);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    moveY(1, false);
                                }
                            }
                            walkForward();
                            break;
                        default:
                            walkForward();
                            // The listed enemy kinds stop walking when a script starts.
                            if (_Project.instance.engine.game.script.isRunning()) {
                                switch (kind) {
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 26:
                                    case 28:
                                    case 35:
                                    case 36:
                                        setState((byte) 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                    break finish;
                case 2:
                    if (isAnimationDone()) {
                        setState((byte) 3);
                        break finish;
                    }
                    animate();
                    break finish;
                case 3:
                    // Moves by the steering speed, then rises. The common animate after the switch
                    // advances the rising animation.
                    moveX(airSpeedX);
                    rise();
                    break;
                case 4:
                    // Kind 28 stops animating the apex once it ends and holds that frame while
                    // falling.
                    switch (kind) {
                        case 28:
                            if (getAnimation() == apexAnim) {
                                if (!isAnimationDone()) {
                                    animate();
                                }
                                break;
                            }
                            animate();
                            break;
                        case 34:
                        case 67:
                        case 79:
                            // Falling kinds 34, 67 and 79 hurt the player on contact during the
                            // fall.
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            animate();
                            break;
                        default:
                            animate();
                            break;
                    }
                    moveX(airSpeedX);
                    fall();
                    break finish;
                case 5:
                    if (!isAnimationDone()) {
                        animate();
                    }
                    // Slides for pushTicks ticks against the facing at moveSpeed / pushDivisor
                    // pixels, for example 12 / 4 = 3. After hurtTicks it returns to idle or, with
                    // no health left, goes to state 31.
                    if (frameTick < pushTicks) {
                        switch (hitMode) {
                            case 0:
                                if (isFlipped()) {
                                    moveX(this.moveSpeed / pushDivisor);
                                    break;
                                }
                                moveX(-this.moveSpeed / pushDivisor);
                                break;
                            default:
                                break;
                        }
                    }
                    if (frameTick > hurtTicks) {
                        if (health > 0) {
                            setState((byte) 0);
                        } else {
                            setState((byte) 31);
                        }
                    }
                    checkFall();
                    break finish;
                case 6:
                    // Landing ends the knock. Kind 0 lies down in state 9, and other kinds return
                    // to state 0.
                    if (isOnGround() && !knockRising) {
                        switch (kind) {
                            case 0:
                                setState((byte) 9);
                                break;
                            default:
                                setState((byte) 0);
                                break;
                        }
                        break finish;
                    }
                    if (knockRising) {
                        // Rising halves the speed while it stays above 3. The actor then falls,
                        // starting at 3 and growing by half up to 48. Force 20, for example, rises
                        // 10, 5 and 3, then falls 4, 6, 9 and 13 pixels per tick, with the apex
                        // animation once the speed is under 6.
                        if (knockbackForce - knockbackForce / 2 > 3) {
                            knockbackForce -= knockbackForce / 2;
                        } else {
                            knockbackForce = 3;
                            knockRising = false;
                        }
                        if (knockbackForce < 6) {
                            setAnimation(knockApexAnim);
                        }
                        moveY(-knockbackForce, false);
                    } else {
                        if (knockbackForce > 3) {
                            setAnimation(knockFallAnim);
                        }
                        if (knockbackForce + knockbackForce / 2 < 48) {
                            knockbackForce += knockbackForce / 2;
                        } else {
                            knockbackForce = 48;
                        }
                        moveY(knockbackForce, false);
                    }
                    // Horizontal drift of knockbackDir pixels per tick, away from the facing
                    // direction.
                    if (isFlipped()) {
                        moveX(knockbackDir);
                        break finish;
                    }
                    moveX(-knockbackDir);
                    break finish;
                case 7:
                    if (isFlipped()) {
                        // Each recoil pixel checks the wall first, and a wall turns the recoil
                        // into knockback(0, 1). When frameTick equals knockbackForce, it becomes
                        // knockback(0, knockbackDir).
                        for (int i = 0; i < knockbackDir; i++) {
                            if (!blockedRight((byte) 1)) {
                                moveX(1);
                            } else {
                                knockback(0, 1);
                            }
                        }
                    } else {
                        for (int i = 0; i < knockbackDir; i++) {
                            if (!blockedLeft((byte) 1)) {
                                moveX(-1);
                            } else {
                                knockback(0, 1);
                            }
                        }
                    }
                    if (frameTick == knockbackForce) {
                        knockback(0, knockbackDir);
                    }
                    break finish;
                case 8:
                    for (int i = 0; i < knockbackDir; i++) {
                        if (!isOnGround()) {
                            moveY(1, false);
                        } else {
                            knockback(4, 4);
                            _Project.instance.engine.game.world.startShake((byte) 1, 4, 2, true);
                            break;
                        }
                    }
                    break finish;
                case 9:
                    // Lying. Once the animation ends, a living actor waits until frameTick passes
                    // 10 and gets up through state 0. A dead one goes to state 31 and returns,
                    // skipping this tick's frameTick increment.
                    if (isAnimationDone()) {
                        if (health > 0) {
                            if (frameTick > 10) {
                                setState((byte) 0);
                            }
                            break finish;
                        }
                        setState((byte) 31);
                        return;
                    }
                    animate();
                    break finish;
                case 10:
                    // tick leaves crouch only through a fall or on death.
                    checkFall();
                    if (health == 0) {
                        setState((byte) 31);
                    }
                    break finish;
                case 11:
                    animate();
                    checkFall();
                    if (isFlipped()) {
                        moveX(this.moveSpeed);
                    } else {
                        moveX(-this.moveSpeed);
                    }
                    if (frameTick > 3) {
                        setState((byte) 0);
                    }
                    break finish;
                case 21:
                    switch (kind) {
                        case 0:
                            // Kind 0 moves by frameSpeeds and strikes enemies with each hit row
                            // whose frame equals framesAdvanced, before the step's own end check.
                            if (attackStep >= 0) {
                                if (isFlipped()) {
                                    moveX(-frameSpeeds[attackStep - 1][framesAdvanced]);
                                } else {
                                    moveX(frameSpeeds[attackStep - 1][framesAdvanced]);
                                }
                                for (int i = 0; i < frameData[attackStep - 1].length; i++) {
                                    if (framesAdvanced == frameData[attackStep - 1][i][0]) {
                                        _Project.instance.engine.game.world.strikeEnemies(this, frameData[attackStep - 1][i][1], frameData[attackStep - 1][i][2], frameData[attackStep - 1][i][3],
                                                frameData[attackStep - 1][i][4], frameData[attackStep - 1][i][5]);
                                    }
                                }
                            }
                            switch (attackStep) {
                                case 1:
                                    // When a step's animation ends, a held attack key (12 or 4)
                                    // chains into the next step through setState(21). Otherwise
                                    // the actor returns to idle, and comboTimer leaves 10 ticks to
                                    // press again.
                                    if (isAnimationDone()) {
                                        if (!Screen.isKeyHeld(12, 0) && !Screen.isKeyHeld(4, 0)) {
                                            // nextStep is read before setState, because setState
                                            // clears it.
                                            if (nextStep != 0) {
                                                attackStep = nextStep;
                                            }
                                            setState((byte) 0);
                                            break;
                                        }
                                        if (nextStep != 0) {
                                            attackStep = nextStep;
                                        }
                                        setState((byte) 21);
                                        break;
                                    }
                                    animate();
                                    break;
                                case 2:
                                    if (isAnimationDone()) {
                                        if (!Screen.isKeyHeld(12, 0) && !Screen.isKeyHeld(4, 0)) {
                                            setState((byte) 0);
                                            break;
                                        }
                                        setState((byte) 21);
                                        break;
                                    }
                                    animate();
                                    break;
                                case 3:
                                    if (isAnimationDone()) {
                                        if (!Screen.isKeyHeld(12, 0) && !Screen.isKeyHeld(4, 0)) {
                                            setState((byte) 0);
                                            break;
                                        }
                                        setState((byte) 21);
                                        break;
                                    }
                                    animate();
                                    break;
                                case 4:
                                    if (isAnimationDone()) {
                                        if (!Screen.isKeyHeld(12, 0) && !Screen.isKeyHeld(4, 0)) {
                                            setState((byte) 0);
                                            break;
                                        }
                                        setState((byte) 21);
                                        break;
                                    }
                                    animate();
                                    break;
                                case 5:
                                    // Child finisher. On the third tick, children[0] takes over at
                                    // this position in state 21 and this actor hides; the child
                                    // shows it again when its dash ends.
                                    if (childFinisher) {
                                        if (frameTick == 2) {
                                            children[0].setState((byte) 21);
                                            children[0].posX2 = posX2;
                                            children[0].posY2 = posY2;
                                            children[0].syncPosition();
                                            children[0].setFlipped(isFlipped());
                                            children[0].setVisible(true);
                                            setVisible(false);
                                        }
                                    } else {
                                        // Own finisher. From frameTick 5 the actor strikes every
                                        // tick, frames 7 to 10 lift it 22, 10, 6 and 2 pixels, and
                                        // frame 11 drops it 4. canFall is off from tick 4 until
                                        // frame 11, so the checkFall after this switch does not
                                        // turn the lifted actor into a fall. children[7] follows
                                        // and is started on tick 4.
                                        if (frameTick > 4) {
                                            _Project.instance.engine.game.world.strikeEnemies(this, (byte) 1, (byte) 100, (byte) 3, (byte) 5, (byte) 4);
                                        }
                                        switch (framesAdvanced) {
                                            case 7:
                                                moveY(-22, false);
                                                break;
                                            case 8:
                                                moveY(-10, false);
                                                break;
                                            case 9:
                                                moveY(-6, false);
                                                break;
                                            case 10:
                                                moveY(-2, false);
                                                children[7].setVisible(false);
                                                break;
                                            case 11:
                                                moveY(4, false);
                                                canFall = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        children[7].posX2 = posX2;
                                        children[7].posY2 = posY2;
                                        children[7].syncPosition();
                                        if (frameTick == 4) {
                                            canFall = false;
                                            children[7].setState((byte) 21);
                                            children[7].posX2 = posX2;
                                            children[7].posY2 = posY2;
                                            children[7].syncPosition();
                                            children[7].setFlipped(isFlipped());
                                            children[7].hideTimer = 1;
                                        }
                                    }
                                    if (isAnimationDone()) {
                                        if (!Screen.isKeyHeld(12, 0) && !Screen.isKeyHeld(4, 0)) {
                                            setState((byte) 0);
                                            break;
                                        }
                                        setState((byte) 21);
                                        break;
                                    }
                                    animate();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            // Kind 1 dashes 8 pixels per tick on frames 3 to 9.
                            if (framesAdvanced > 2 && framesAdvanced < 10) {
                                if (isFlipped()) {
                                    moveX(-8);
                                } else {
                                    moveX(8);
                                }
                            }
                            for (int i = 0; i < frameData[attackStep - 1].length; i++) {
                                if (framesAdvanced == frameData[attackStep - 1][i][0]) {
                                    _Project.instance.engine.game.world.strikeEnemies(this, frameData[attackStep - 1][i][1], frameData[attackStep - 1][i][2], frameData[attackStep - 1][i][3],
                                            frameData[attackStep - 1][i][4], frameData[attackStep - 1][i][5]);
                                }
                            }
                            // When the dash ends, the owner reappears here in state 4 with
                            // fallAnim. moveSteps is set to 24 after setState(4), which would
                            // otherwise leave it at 8.
                            if (isAnimationDone()) {
                                owner.posX2 = posX2;
                                owner.posY2 = posY2;
                                owner.syncPosition();
                                owner.setState((byte) 4);
                                owner.setAnimation(owner.fallAnim);
                                owner.moveSteps = 24;
                                owner.setVisible(true);
                                setVisible(false);
                                break;
                            }
                            animate();
                            break;
                        case 13:
                            for (int i = 0; i < frameData[attackStep - 1].length; i++) {
                                if (framesAdvanced == frameData[attackStep - 1][i][0]) {
                                    _Project.instance.engine.game.world.strikeEnemies(this, frameData[attackStep - 1][i][1], frameData[attackStep - 1][i][2], frameData[attackStep - 1][i][3],
                                            frameData[attackStep - 1][i][4], frameData[attackStep - 1][i][5]);
                                }
                            }
                            if (isAnimationDone()) {
                                setVisible(false);
                                break;
                            }
                            animate();
                            break;
                        case 14:
                            posX2 = owner.posX2;
                            posY2 = owner.posY2;
                            syncPosition();
                            if (isAnimationDone()) {
                                setVisible(false);
                            } else {
                                animate();
                            }
                            // Kind 14 hides as soon as its owner leaves state 21.
                            if (owner.state != 21) {
                                setVisible(false);
                            }
                            break;
                        case 21:
                        case 22:
                        case 23:
                        case 35:
                        case 36:
                            // Enemy attacks use strikePlayer with the same row layout as kind 0's
                            // strikeEnemies rows.
                            for (int i = 0; i < frameData[attackStep - 1].length; i++) {
                                if (framesAdvanced == frameData[attackStep - 1][i][0]) {
                                    _Project.instance.engine.game.world.strikePlayer(this, frameData[attackStep - 1][i][1], frameData[attackStep - 1][i][2], frameData[attackStep - 1][i][3],
                                            frameData[attackStep - 1][i][4], frameData[attackStep - 1][i][5]);
                                }
                            }
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                break;
                            }
                            animate();
                            break;
                        case 24:
                            // Kind 24 throws its kind-25 child on frame 6, 30 pixels ahead and 20
                            // up. The child's speeds are reset to 12 and -5 on each throw because
                            // its flight changes them.
                            if (framesAdvanced == 6) {
                                if (isFlipped()) {
                                    children[0].posX2 = posX2 - 30;
                                } else {
                                    children[0].posX2 = posX2 + 30;
                                }
                                children[0].moveSpeed = 12;
                                children[0].jumpSpeed = -5;
                                children[0].posY2 = posY2 - 20;
                                children[0].syncPosition();
                                children[0].setFlipped(isFlipped());
                                children[0].setState((byte) 1);
                                children[0].setVisible(true);
                            }
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                break;
                            }
                            animate();
                            break;
                        case 26:
                            // Kind 26 releases its kind-27 child at its own position on frame 1.
                            if (framesAdvanced == 1) {
                                children[0].posX2 = posX2;
                                children[0].posY2 = posY2;
                                children[0].syncPosition();
                                children[0].setFlipped(isFlipped());
                                children[0].setState((byte) 1);
                                children[0].setVisible(true);
                            }
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                break;
                            }
                            animate();
                            break;
                        case 28:
                            if (framesAdvanced == 10) {
                                if (isFlipped()) {
                                    children[0].posX2 = posX2 - 30;
                                } else {
                                    children[0].posX2 = posX2 + 30;
                                }
                                children[0].posY2 = posY2 - 30;
                                children[0].syncPosition();
                                children[0].setFlipped(isFlipped());
                                children[0].setState((byte) 1);
                                children[0].setVisible(true);
                            }
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                break;
                            }
                            animate();
                            break;
                        default:
                            break;
                    }
                    // Any attacking actor with canFall drops into state 4 here if the floor is
                    // gone.
                    checkFall();
                    break finish;
                case 22:
                    // Roll. The animation plays once and holds, the actor keeps moving by
                    // airSpeedX, and enemies are struck each tick unless the special is active. It
                    // rises while inAir is set, otherwise it falls.
                    if (!isAnimationDone()) {
                        animate();
                    }
                    moveX(airSpeedX);
                    if (!_Project.instance.engine.game.world.specialTriggered) {
                        _Project.instance.engine.game.world.strikeEnemies(this, (byte) 0, (byte) 70, (byte) 2, (byte) 6, (byte) 10);
                    }
                    if (inAir) {
                        rise();
                        break finish;
                    }
                    fall();
                    break finish;
                case 23:
                    switch (kind) {
                        case 0:
                        case 20:
                        case 53:
                        case 59:
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                break;
                            }
                            animate();
                            break;
                        case 2:
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                owner.setVisible(true);
                                break;
                            }
                            animate();
                            break;
                        case 3:
                            // Kind 3 launches the first hidden kind-7 child, with power and
                            // defense from skillOneStats row effectLevels[1] - 1, then hides. If
                            // all three children are visible, it stays in state 23 and tries again
                            // next tick.
                            for (int i = 0; i < children.length; i++) {
                                if (!children[i].isVisible()) {
                                    children[i].posX2 = posX2;
                                    children[i].posY2 = posY2;
                                    children[i].setFlipped(isFlipped());
                                    children[i].setState((byte) 23);
                                    switch (_Project.instance.engine.game.effectLevels[1]) {
                                        case 1:
                                            children[i].power = GameConstants.skillOneStats[0][0];
                                            children[i].defense = GameConstants.skillOneStats[0][1];
                                            break;
                                        case 2:
                                            children[i].power = GameConstants.skillOneStats[1][0];
                                            children[i].defense = GameConstants.skillOneStats[1][1];
                                            break;
                                        case 3:
                                            children[i].power = GameConstants.skillOneStats[2][0];
                                            children[i].defense = GameConstants.skillOneStats[2][1];
                                            break;
                                        default:
                                            break;
                                    }
                                    children[i].setVisible(true);
                                    setVisible(false);
                                    return;
                                }
                            }
                            break;
                        case 7:
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                // When kind 7's launch animation ends, it switches to level
                                // animation 2, 3 or 4 and steps 30 pixels ahead of its facing,
                                // then plays that animation in state 0.
                                switch (_Project.instance.engine.game.effectLevels[1]) {
                                    case 1:
                                        setAnimation(2);
                                        break;
                                    case 2:
                                        setAnimation(3);
                                        break;
                                    case 3:
                                        setAnimation(4);
                                        break;
                                    default:
                                        break;
                                }
                                if (isFlipped()) {
                                    posX2 -= 30;
                                    break;
                                }
                                posX2 += 30;
                                break;
                            }
                            animate();
                            break;
                        case 8:
                            posX2 = owner.posX2;
                            posY2 = owner.posY2;
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                break;
                            }
                            // Two frames before its end, kind 8 returns its owner to state 0 and
                            // shows it.
                            if (framesAdvanced == getFrameCount() - 2) {
                                owner.setState((byte) 0);
                                owner.setVisible(true);
                            }
                            animate();
                            break;
                        case 11:
                            // On frame 2, kind 11 fires its kind-12 child 25 pixels ahead and 15
                            // up, with stats from skillTwoStats by effectLevels[2], and hides
                            // itself.
                            if (framesAdvanced == 2) {
                                if (isFlipped()) {
                                    children[0].posX2 = posX2 - 25;
                                } else {
                                    children[0].posX2 = posX2 + 25;
                                }
                                children[0].posY2 = posY2 - 15;
                                children[0].setFlipped(isFlipped());
                                children[0].setState((byte) 1);
                                children[0].setVisible(true);
                                switch (_Project.instance.engine.game.effectLevels[2]) {
                                    case 1:
                                        children[0].power = GameConstants.skillTwoStats[0][0];
                                        children[0].defense = GameConstants.skillTwoStats[0][1];
                                        break;
                                    case 2:
                                        children[0].power = GameConstants.skillTwoStats[1][0];
                                        children[0].defense = GameConstants.skillTwoStats[1][1];
                                        break;
                                    case 3:
                                        children[0].power = GameConstants.skillTwoStats[2][0];
                                        children[0].defense = GameConstants.skillTwoStats[2][1];
                                        break;
                                    default:
                                        break;
                                }
                                setVisible(false);
                            }
                            animate();
                            break;
                        case 19:
                            posX2 = owner.posX2;
                            posY2 = owner.posY2;
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                break;
                            }
                            animate();
                            break;
                        case 31:
                            switch (GameWorld.randomChoice) {
                                case 0:
                                    // Choice 0 counts from the end of the animation: while it
                                    // plays, frameTick is zeroed on each tick. After that, spikes
                                    // fall at fixed x positions on ticks 5, 10 and 13, each side
                                    // chosen by ImageLoader.random(2), and tick 16 returns to idle
                                    // with stateDelay 10.
                                    if (isAnimationDone()) {
                                        switch (frameTick) {
                                            case 5:
                                                if (ImageLoader.random(2) == 0) {
                                                    _Project.instance.engine.game.world.spawnSpike(true, 1245, 0);
                                                    break;
                                                }
                                                _Project.instance.engine.game.world.spawnSpike(false, 1245, 0);
                                                break;
                                            case 10:
                                                if (ImageLoader.random(2) == 0) {
                                                    _Project.instance.engine.game.world.spawnSpike(true, 1295, 0);
                                                    break;
                                                }
                                                _Project.instance.engine.game.world.spawnSpike(false, 1295, 0);
                                                break;
                                            case 13:
                                                if (ImageLoader.random(2) == 0) {
                                                    _Project.instance.engine.game.world.spawnSpike(true, 1350, 0);
                                                    break;
                                                }
                                                _Project.instance.engine.game.world.spawnSpike(false, 1350, 0);
                                                break;
                                            case 16:
                                                stateTicks = 0;
                                                stateDelay = 10;
                                                setState((byte) 0);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    animate();
                                    frameTick = 0;
                                    break;
                                case 1:
                                    // Choice 1 counts from entry into the state. Flames appear on
                                    // ticks 5, 10 and 13, and tick 15 returns to idle with
                                    // stateDelay 10.
                                    switch (frameTick) {
                                        case 5:
                                            _Project.instance.engine.game.world.spawnFlame(true, 1350, 288);
                                            break;
                                        case 10:
                                            _Project.instance.engine.game.world.spawnFlame(true, 1295, 288);
                                            break;
                                        case 13:
                                            _Project.instance.engine.game.world.spawnFlame(true, 1245, 288);
                                            break;
                                        case 15:
                                            stateTicks = 0;
                                            stateDelay = 10;
                                            setState((byte) 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 2:
                                    // Choice 2 drops rocks every 5 ticks, 55 pixels apart from x
                                    // 1410 down to 970, and returns to idle on tick 50.
                                    switch (frameTick) {
                                        case 5:
                                            _Project.instance.engine.game.world.spawnRock(true, 1410, 288);
                                            break;
                                        case 10:
                                            _Project.instance.engine.game.world.spawnRock(true, 1355, 288);
                                            break;
                                        case 15:
                                            _Project.instance.engine.game.world.spawnRock(true, 1300, 288);
                                            break;
                                        case 20:
                                            _Project.instance.engine.game.world.spawnRock(true, 1245, 288);
                                            break;
                                        case 25:
                                            _Project.instance.engine.game.world.spawnRock(true, 1190, 288);
                                            break;
                                        case 30:
                                            _Project.instance.engine.game.world.spawnRock(true, 1135, 288);
                                            break;
                                        case 35:
                                            _Project.instance.engine.game.world.spawnRock(true, 1080, 288);
                                            break;
                                        case 40:
                                            _Project.instance.engine.game.world.spawnRock(true, 1025, 288);
                                            break;
                                        case 45:
                                            _Project.instance.engine.game.world.spawnRock(true, 970, 288);
                                            break;
                                        case 50:
                                            stateTicks = 0;
                                            stateDelay = 10;
                                            setState((byte) 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 32:
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) 1, (byte) 100, (byte) 5, (byte) 4, (byte) 8);
                            if (isAnimationDone()) {
                                setVisible(false);
                                break;
                            }
                            animate();
                            break;
                        case 33:
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) 0, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            if (isAnimationDone()) {
                                setVisible(false);
                                break;
                            }
                            animate();
                            break;
                        case 77:
                            // Kind 77 hurts the player on contact during every attack. Choice 0
                            // only waits for the animation, which the common animate advances
                            // through break stateSwitch.
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            switch (GameWorld.randomChoice) {
                                case 0:
                                    if (isAnimationDone()) {
                                        setState((byte) 0);
                                        stateTicks = 0;
                                        stateDelay = 40;
                                        break;
                                    }
                                    break stateSwitch;
                                case 1:
                                    // Choice 1 spawns a shockwave on tick 7 and returns to idle on
                                    // tick 10. The animation keeps advancing through break
                                    // stateSwitch until it ends.
                                    switch (frameTick) {
                                        case 7:
                                            _Project.instance.engine.game.world.spawnShockwave(800);
                                            break;
                                        case 10:
                                            setState((byte) 0);
                                            stateTicks = 0;
                                            stateDelay = 40;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (!isAnimationDone()) {
                                        break stateSwitch;
                                    }
                                    break;
                                case 2:
                                    // Choice 2 fires five fireballs from a fixed offset of this
                                    // actor on even ticks 6 to 14, and returns to idle on tick 20.
                                    switch (frameTick) {
                                        case 6:
                                            _Project.instance.engine.game.world.spawnFireball(posX2 - 87, posY2 - 170);
                                            break;
                                        case 8:
                                            _Project.instance.engine.game.world.spawnFireball(posX2 - 87, posY2 - 170);
                                            break;
                                        case 10:
                                            _Project.instance.engine.game.world.spawnFireball(posX2 - 87, posY2 - 170);
                                            break;
                                        case 12:
                                            _Project.instance.engine.game.world.spawnFireball(posX2 - 87, posY2 - 170);
                                            break;
                                        case 14:
                                            _Project.instance.engine.game.world.spawnFireball(posX2 - 87, posY2 - 170);
                                            break;
                                        case 20:
                                            setState((byte) 0);
                                            stateTicks = 0;
                                            stateDelay = 40;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (!isAnimationDone()) {
                                        animate();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 80:
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            switch (GameWorld.randomChoice) {
                                case 0:
                                    // Choice 0 is a charge. On ticks 9 to 31 it moves 3 pixels one
                                    // way, toward negative x when on animation 9, and on ticks 32
                                    // to 56 it moves back. It returns to idle when the animation
                                    // ends.
                                    if (!isAnimationDone()) {
                                        animate();
                                        switch (frameTick) {
                                            case 9:
                                            case 10:
                                            case 11:
                                            case 12:
                                            case 13:
                                            case 14:
                                            case 15:
                                            case 16:
                                            case 17:
                                            case 18:
                                            case 19:
                                            case 20:
                                            case 21:
                                            case 22:
                                            case 23:
                                            case 24:
                                            case 25:
                                            case 26:
                                            case 27:
                                            case 28:
                                            case 29:
                                            case 30:
                                            case 31:
                                                if (getAnimation() == 9) {
                                                    moveX(-3);
                                                    break;
                                                }
                                                moveX(3);
                                                break;
                                            case 32:
                                            case 33:
                                            case 34:
                                            case 35:
                                            case 36:
                                            case 37:
                                            case 38:
                                            case 39:
                                            case 40:
                                            case 41:
                                            case 42:
                                            case 43:
                                            case 44:
                                            case 45:
                                            case 46:
                                            case 47:
                                            case 48:
                                            case 49:
                                            case 50:
                                            case 51:
                                            case 52:
                                            case 53:
                                            case 54:
                                            case 55:
                                            case 56:
                                                if (getAnimation() == 9) {
                                                    moveX(3);
                                                    break;
                                                }
                                                moveX(-3);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    setState((byte) 0);
                                    stateTicks = 0;
                                    stateDelay = 30;
                                    break;
                                case 1:
                                    // Choice 1 drops four meteors on ticks 10, 20, 30 and 40 at x
                                    // offsets -90, -30, 30 and 90. Animation 15 leads into 11, and
                                    // the end of 11 returns to idle with stateDelay 30.
                                    if (!isAnimationDone()) {
                                        animate();
                                    } else {
                                        if (getAnimation() == 11) {
                                            setState((byte) 0);
                                            stateTicks = 0;
                                            stateDelay = 30;
                                        }
                                        if (getAnimation() == 15) {
                                            setAnimation(11);
                                        }
                                    }
                                    switch (frameTick) {
                                        case 10:
                                            _Project.instance.engine.game.world.spawnMeteor(posX2 - 90, posY2 - 105);
                                            break;
                                        case 20:
                                            _Project.instance.engine.game.world.spawnMeteor(posX2 - 30, posY2 - 105);
                                            break;
                                        case 30:
                                            _Project.instance.engine.game.world.spawnMeteor(posX2 + 30, posY2 - 105);
                                            break;
                                        case 40:
                                            _Project.instance.engine.game.world.spawnMeteor(posX2 + 90, posY2 - 105);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 2:
                                    // Choice 2 switches animation 10 to 12 when it ends, raises a
                                    // pillar above the head on tick 20, and returns to idle on
                                    // tick 30.
                                    if (!isAnimationDone()) {
                                        animate();
                                    } else if (getAnimation() == 10) {
                                        setAnimation(12);
                                    }
                                    switch (frameTick) {
                                        case 20:
                                            _Project.instance.engine.game.world.spawnPillar(posY2 - extentTop - 15);
                                            break;
                                        case 30:
                                            setState((byte) 0);
                                            stateTicks = 0;
                                            stateDelay = 30;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break finish;
                case 31:
                    switch (kind) {
                        case 0:
                            // Kind 0 stays on its final frame and calls showPrompt on every tick
                            // from tick 5 on.
                            if (frameTick >= 5) {
                                _Project.instance.engine.game.showPrompt((byte) 0, false, false);
                            }
                            break;
                        case 29:
                        case 30:
                        case 41:
                        case 42:
                            if (isAnimationDone()) {
                                setVisible(false);
                                break;
                            }
                            animate();
                            break;
                        case 31:
                            animate();
                            break;
                        case 67:
                            // Kind 67 keeps hurting the player while its finish plays, then resets
                            // to targetX/targetY, hidden for one update pass.
                            _Project.instance.engine.game.world.strikePlayer(this, (byte) -1, (byte) 100, (byte) 1, (byte) 4, (byte) 2);
                            if (isAnimationDone()) {
                                setState((byte) 0);
                                posX2 = targetX;
                                posY2 = targetY;
                                syncPosition();
                                setVisible(false);
                                hideTimer = 1;
                                break;
                            }
                            animate();
                            break;
                        default:
                            // Enemy kinds pay their rewards once the finish animation ends, then
                            // hide. Until then, break stateSwitch lets the common animate advance
                            // the animation.
                            if (isAnimationDone()) {
                                switch (kind) {
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 26:
                                    case 28:
                                    case 35:
                                    case 36:
                                        emitEffects();
                                        break;
                                    default:
                                        break;
                                }
                                setVisible(false);
                                break;
                            }
                            break stateSwitch;
                    }
                    break finish;
                case 32:
                {
                    // home in on the player, clamping the speed to 15 per axis
                    int stepX;
                    // Each axis moves by half its magnitude, at least 3, toward the hero, aiming
                    // 32 pixels above the hero's feet. Starting at 4 with the hero to the left,
                    // the x speed runs 2, 1, 0, -1, -2, -3, -4, -6, -9, -13, then -15.
                    if (this.moveSpeed >= 0) {
                        stepX = this.moveSpeed;
                    } else {
                        stepX = -this.moveSpeed;
                    }
                    if (stepX < 3) {
                        stepX = 3;
                    }
                    int stepY;
                    if (this.jumpSpeed >= 0) {
                        stepY = this.jumpSpeed;
                    } else {
                        stepY = -this.jumpSpeed;
                    }
                    if (stepY < 3) {
                        stepY = 3;
                    }
                    if (posX2 > _Project.instance.engine.game.world.hero.posX2) {
                        this.moveSpeed -= stepX / 2;
                    } else {
                        this.moveSpeed += stepX / 2;
                    }
                    if (this.moveSpeed < -15) {
                        this.moveSpeed = -15;
                    }
                    if (this.moveSpeed > 15) {
                        this.moveSpeed = 15;
                    }
                    if (posY2 > _Project.instance.engine.game.world.hero.posY2 - 32) {
                        this.jumpSpeed -= stepY / 2;
                    } else {
                        this.jumpSpeed += stepY / 2;
                    }
                    if (this.jumpSpeed < -15) {
                        this.jumpSpeed = -15;
                    }
                    if (this.jumpSpeed > 15) {
                        this.jumpSpeed = 15;
                    }
                    animate();
                    // Movement goes pixel by pixel with an overlap test after each step, x fully
                    // before y, so contact is caught at the first overlapping pixel. On contact
                    // the pickup is collected and the tick returns without frameTick++.
                    if (this.moveSpeed < 0) {
                        for (int i = 0; i < -this.moveSpeed; i++) {
                            posX2--;
                            if (intersects(_Project.instance.engine.game.world.hero)) {
                                collect();
                                setState((byte) 0);
                                return;
                            }
                        }
                    }
                    if (this.moveSpeed > 0) {
                        for (int i = 0; i < this.moveSpeed; i++) {
                            posX2++;
                            if (intersects(_Project.instance.engine.game.world.hero)) {
                                collect();
                                setState((byte) 0);
                                return;
                            }
                        }
                    }
                    if (this.jumpSpeed < 0) {
                        for (int i = 0; i < -this.jumpSpeed; i++) {
                            posY2--;
                            if (intersects(_Project.instance.engine.game.world.hero)) {
                                collect();
                                setState((byte) 0);
                                return;
                            }
                        }
                    }
                    if (this.jumpSpeed > 0) {
                        for (int i = 0; i < this.jumpSpeed; i++) {
                            posY2++;
                            if (intersects(_Project.instance.engine.game.world.hero)) {
                                collect();
                                setState((byte) 0);
                                return;
                            }
                        }
                    }
                    break finish;
                }
                case 34:
                    // State 34 places a text effect at a random point inside this actor's box on
                    // each tick, then falls through to state 33's push and timeout.
                    _Project.instance.engine.game.world.spawnTextEffect((byte) 9, false, posX2 - extentLeft + ImageLoader.random(extentLeft + extentRight), posY2 - extentTop + ImageLoader.random(extentTop));
                case 33:
                    if (frameTick < pushTicks) {
                        if (isFlipped()) {
                            moveX(this.moveSpeed / pushDivisor);
                        } else {
                            moveX(-this.moveSpeed / pushDivisor);
                        }
                    }
                    if (frameTick > hurtTicks) {
                        setState((byte) 0);
                    }
                    animate();
                    break finish;
                default:
                    break finish;
            }
            // Shared by every break stateSwitch path; advances the current animation once.
            animate();
        }
        // Runs on every tick that did not return early. An early return therefore also skips the
        // frameTick increment.
        decayCombo();
        frameTick++;
    }

    /**
     * Moves moveSpeed pixels in the facing direction, where flipped means toward negative x.
     */
    private void walkForward() {
        if (isFlipped()) {
            moveX(-moveSpeed);
            return;
        }
        moveX(moveSpeed);
    }

    /**
     * Steps one pixel at a time so each pixel re-checks the wall. A blocked pixel is skipped
     * rather than ending the loop. A non-collidable actor ignores walls, and an immovable one
     * never moves. For the enemy kinds, blockedLeft and blockedRight can change state on a cell
     * flagged 57 partway through a move.
     */
    private void moveX(int dx) {
        if (movable) {
            if (dx < 0) {
                for (int i = 0; i < -dx; i++) {
                    if (collidable) {
                        if (!blockedLeft((byte) 1) || !collidable) {
                            posX2--;
                        }
                    } else {
                        posX2--;
                    }
                }
            }
            if (dx > 0) {
                for (int i = 0; i < dx; i++) {
                    if (!collidable || !blockedRight((byte) 1)) {
                        posX2++;
                    }
                }
                return;
            }
        }
    }

    /**
     * Negative dy climbs one pixel at a time until a ceiling. Positive dy descends until the floor
     * unless ignoreGround is set. Non-collidable actors ignore both. Only posY2 changes; the draw
     * position waits for syncPosition.
     */
    public final void moveY(int dy, boolean ignoreGround) {
        if (movable) {
            if (dy < 0) {
                for (int i = 0; i < -dy; i++) {
                    if (!collidable || !blockedAbove()) {
                        posY2--;
                    }
                }
            }
            if (dy > 0) {
                for (int i = 0; i < dy; i++) {
                    if (collidable) {
                        if (!isOnGround() || ignoreGround) {
                            posY2++;
                        }
                    } else {
                        posY2++;
                    }
                }
                return;
            }
        }
    }

    /**
     * Outside state 21, the combo window shrinks by one per tick, and at zero attackStep resets so
     * the next attack starts from step 1. During state 21 the timer stays frozen.
     */
    private void decayCombo() {
        if (state != 21 && comboTimer > 0) {
            comboTimer--;
            if (comboTimer == 0) {
                attackStep = 0;
            }
        }
    }

    /**
     * Drops through a flag-32 floor: when standing exactly on one with no flag-1 tile at that row,
     * the actor moves 5 pixels down and falls. Kind 0 also drops off the platform
     * children[5].children[0] when it overlaps it in state 0.
     */
    public final void dropDown() {
        if (touchesFloor((byte) 32) && !touchesFloor((byte) 1)) {
            posY2 += 5;
            setState((byte) 4);
        }
        switch (kind) {
            case 0:
                if (children[5].children[0].isVisible() && children[5].children[0].state == 0 && intersects(children[5].children[0])) {
                    posY2 += 5;
                    setState((byte) 4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a fall only for an actor that is allowed to fall, is not already airborne, and has no
     * ground under it.
     */
    private void checkFall() {
        if (canFall && !inAir && !isOnGround()) {
            setState((byte) 4);
        }
    }

    /**
     * Lifts the actor moveSteps pixels, one at a time, against the ceiling; hitting a ceiling
     * switches to state 4. Near the top, with moveSteps under 10, or under 30 after a double jump,
     * it picks the apex or double-jump animation. The step then shrinks by a third: 25 gives 25,
     * 17, 12, 8, 6 and 4 pixels over six ticks, then state 4.
     */
    private void rise() {
        for (int i = 0; i < moveSteps; i++) {
            if (!blockedAbove()) {
                posY2--;
                if (doubleJumped) {
                    if (moveSteps < 30) {
                        switch (state) {
                            case 3:
                                if (getAnimation() != doubleJumpAnim) {
                                    setAnimation(doubleJumpAnim);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (moveSteps < 10) {
                    switch (state) {
                        case 3:
                            switch (kind) {
                                case 0:
                                    if (getAnimation() != apexAnim && getAnimation() != apexSideAnim) {
                                        switch (jumpDir) {
                                            case 1:
                                                setAnimation(apexAnim);
                                                break;
                                            default:
                                                setAnimation(apexSideAnim);
                                                break;
                                        }
                                    }
                                    continue;
                                default:
                                    if (getAnimation() != apexAnim) {
                                        setAnimation(apexAnim);
                                        // Kind 28 releases children[1] at the apex, 15 pixels
                                        // ahead and 20 up, facing the opposite way.
                                        switch (kind) {
                                            case 28:
                                                if (isFlipped()) {
                                                    children[1].posX2 = posX2 - 15;
                                                } else {
                                                    children[1].posX2 = posX2 + 15;
                                                }
                                                children[1].posY2 = posY2 - 20;
                                                children[1].syncPosition();
                                                children[1].setFlipped(!isFlipped());
                                                children[1].setState((byte) 1);
                                                children[1].setVisible(true);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    continue;
                            }
                        default:
                            break;
                    }
                }
            } else {
                setState((byte) 4);
            }
        }
        if (moveSteps - moveSteps / 3 > 3) {
            moveSteps -= moveSteps / 3;
            return;
        }
        moveSteps = 1;
        setState((byte) 4);
    }

    /**
     * Drops moveSteps pixels, syncing the draw position each pixel, and switches to fallAnim while
     * moveSteps exceeds 1. Without landing, the speed grows by a third up to 48: from 8 it goes
     * 10, 13, 17, 22, 29, 38, then 48. On landing, kinds 34 and 68 walk (state 1), 67 and 79
     * finish (state 31), and others go idle.
     */
    private void fall() {
        int i = 0;
        while (true) {
            if (i >= moveSteps) {
                if (moveSteps + moveSteps / 3 < 48) {
                    moveSteps += moveSteps / 3;
                    return;
                }
                moveSteps = 48;
                return;
            }
            if (isOnGround()) {
                break;
            }
            posY2++;
            syncPosition();
            if (moveSteps > 1) {
                switch (state) {
                    case 4:
                        if (getAnimation() != fallAnim) {
                            setAnimation(fallAnim);
                        }
                        break;
                    default:
                        break;
                }
            }
            i++;
        }
        if (kind != 34 && kind != 68) {
            if (kind != 67 && kind != 79) {
                setState((byte) 0);
                return;
            }
            setState((byte) 31);
            return;
        }
        setState((byte) 1);
    }

    /**
     * Single-frame animations never advance. Looping ones go through update and are not counted.
     * One-shot ones step with nextFrame and count framesAdvanced, which hit tables and frame
     * checks read.
     */
    public final void animate() {
        if (getFrameCount() > 1) {
            if (isLooping()) {
                update();
                return;
            }
            nextFrame();
            framesAdvanced++;
        }
    }

    /**
     * A single-frame animation counts as done after its first tick, and a multi-frame one once
     * getFrame reaches getFrameCount. The multi-frame case also zeroes framesAdvanced, so calling
     * this changes what a later read of framesAdvanced returns.
     */
    private boolean isAnimationDone() {
        if (getFrameCount() == 1) {
            if (frameTick > 0) {
                return true;
            }
        } else if (getFrame() == getFrameCount()) {
            framesAdvanced = 0;
            return true;
        }
        return false;
    }

    public final void setAlign(byte alignment) {
        this.alignment = alignment;
    }

    /**
     * Kinds 0 and 2 refill world mana on every 11th call through the shared static manaTick.
     * Health and energy return on every 21st call, or every 11th under status 0. Kinds 0 and 2
     * heal the world hero, scaled by 1 + dragonTicks / 50 under status 0 (120 gives 3). The listed
     * enemies add their own regen up to their maximum.
     */
    private void regenerate() {
        if (!stunned && health > 0) {
            switch (kind) {
                case 0:
                case 2:
                    if (manaTick >= 10) {
                        _Project.instance.engine.game.world.restoreMana(GameConstants.regenStats[_Project.instance.engine.game.slotLevels[1]][0]);
                        manaTick = 0;
                        break;
                    }
                    manaTick++;
                    break;
                default:
                    break;
            }
        }
        if (!stunned && (regenTick >= 20 || _Project.instance.engine.game.world.hasStatus((byte) 0) && regenTick >= 10) && health > 0) {
            regenTick = 0;
            switch (kind) {
                case 0:
                case 2:
                {
                    int multiplier = 1;
                    if (_Project.instance.engine.game.world.hasStatus((byte) 0)) {
                        multiplier = 1 + dragonTicks / 50;
                    }
                    _Project.instance.engine.game.world.healHero(_Project.instance.engine.game.world.getHealthRegen() * multiplier);
                    _Project.instance.engine.game.world.restoreMana(_Project.instance.engine.game.world.getEnergyRegen() * multiplier);
                    return;
                }
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 28:
                    if (health + healthRegen <= maxHealth) {
                        health += healthRegen;
                    } else {
                        health = maxHealth;
                    }
                    if (energy + energyRegen <= maxEnergy) {
                        energy += energyRegen;
                        return;
                    }
                    energy = maxEnergy;
                    break;
                default:
                    break;
            }
            return;
        }
        regenTick++;
    }

    /**
     * Converts world positions to draw positions for this actor, for kind 21's head effect in
     * states 33 and 34, and for visible children and grandchildren. Deeper levels are not visited.
     */
    public final void syncAll() {
        if (isVisible()) {
            syncPosition();
            switch (kind) {
                case 21:
                    switch (state) {
                        case 33:
                        case 34:
                            headEffect.syncPosition();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        if (childCount > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isVisible()) {
                    children[i].syncPosition();
                }
                if (children[i].childCount > 0) {
                    for (int j = 0; j < children[i].children.length; j++) {
                        if (children[i].children[j].isVisible()) {
                            children[i].children[j].syncPosition();
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Per-frame driver for an actor tree. It ticks visible children and their children first and
     * counts down hideTimer for hidden ones, then ticks this actor under world gates that depend
     * on kind. Last, it reads keys for kind 0 while gameState is 31.
     */
    public final void updateAll() {
        if (childCount > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isVisible()) {
                    switch (children[i].kind) {
                        case 27:
                            if (!world.isBlocked() && !world.isPaused()) {
                                children[i].tick();
                            }
                            break;
                        default:
                            children[i].tick();
                            break;
                    }
                } else if (children[i].hideTimer > 0) {
                    // hideTimer 1 means the child is shown on this pass and starts ticking from
                    // the next one.
                    if (children[i].hideTimer + 1 == 2) {
                        children[i].setVisible(true);
                        children[i].hideTimer = 0;
                    } else {
                        children[i].hideTimer++;
                    }
                }
                if (children[i].childCount > 0) {
                    for (int j = 0; j < children[i].children.length; j++) {
                        if (children[i].children[j].isVisible()) {
                            children[i].children[j].tick();
                        } else if (children[i].children[j].hideTimer > 0) {
                            if (children[i].children[j].hideTimer + 1 == 2) {
                                children[i].children[j].setVisible(true);
                                children[i].children[j].hideTimer = 0;
                            } else {
                                children[i].children[j].hideTimer++;
                            }
                        }
                    }
                }
            }
        }
        if (isVisible()) {
            if (!_Project.instance.engine.game.world.isPaused()) {
                switch (kind) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                    case 13:
                        // Kind 0 and its helper kinds pause during freeze, talk and transitions.
                        // Enemies also pause while the world is blocked. Other kinds stop only
                        // during transitions.
                        if (!_Project.instance.engine.game.world.isFrozen() && !_Project.instance.engine.game.world.isTalking()
                                && !_Project.instance.engine.game.world.isTransitioning()) {
                            tick();
                            tickHeadEffect();
                        }
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 31:
                    case 77:
                    case 80:
                        if (!_Project.instance.engine.game.world.isBlocked() && !_Project.instance.engine.game.world.isFrozen()
                                && !_Project.instance.engine.game.world.isTalking()
                                && !_Project.instance.engine.game.world.isTransitioning() && !_Project.instance.engine.game.world.isPaused()) {
                            tick();
                            tickHeadEffect();
                        }
                        break;
                    default:
                        if (!_Project.instance.engine.game.world.isTransitioning()) {
                            tick();
                            tickHeadEffect();
                        }
                        break;
                }
            }
        } else if (hideTimer > 0) {
            if (hideTimer + 1 == 2) {
                setVisible(true);
                hideTimer = 0;
            } else {
                hideTimer++;
            }
        }
        switch (GameWorld.gameState) {
            case 31:
                switch (kind) {
                    case 0:
                        // Input is read only when kind 0 is not attacking and the world, scripts
                        // and dialogue leave it free. Each branch below handles one state.
                        if (!attacking && !_Project.instance.engine.game.world.isBlocked() && !_Project.instance.engine.game.world.isInputLocked()
                                && !_Project.instance.engine.game.world.isTalking()
                                && !_Project.instance.engine.game.script.isRunning()) {
                            switch (state) {
                                case 0:
                                    // Turning and walking start only from solid ground. Keys 2 or
                                    // 11 turn toward negative x, and 3 or 13 toward positive x;
                                    // when both are held, the second call wins.
                                    if (isOnGround() && !inAir && !doubleJumped && !_Project.instance.engine.game.script.isRunning()) {
                                        if (Screen.isKeyHeld(2, 0) || Screen.isKeyHeld(11, 0)) {
                                            moveAction((byte) 3);
                                        }
                                        if (Screen.isKeyHeld(3, 0) || Screen.isKeyHeld(13, 0)) {
                                            moveAction((byte) 4);
                                        }
                                    }
                                    // The attack key (12 or 4) starts state 21 only once the
                                    // static cooldown has reached 0.
                                    if (cooldown == 0 && (Screen.isKeyHeld(12, 0) || Screen.isKeyHeld(4, 0))) {
                                        setState((byte) 21);
                                        return;
                                    }
                                    break;
                                case 1:
                                    // Releasing every direction key ends the walk and clears
                                    // GameScreen's walk flags.
                                    if (!Screen.isKeyHeld(2, 0) && !Screen.isKeyHeld(11, 0) && !Screen.isKeyHeld(3, 0) && !Screen.isKeyHeld(13, 0)
                                            && !_Project.instance.engine.game.script.isRunning()) {
                                        GameScreen.walkKeyLeft = false;
                                        GameScreen.walkKeyRight = false;
                                        setState((byte) 0);
                                        return;
                                    }
                                    break;
                                case 3:
                                case 4:
                                    if (!_Project.instance.engine.game.script.isRunning()) {
                                        if (Screen.isKeyHeld(2, 0) || Screen.isKeyHeld(11, 0)) {
                                            // Air steering shifts airSpeedX by height / 3 per
                                            // tick, within ±height: with height 30 it goes 0, -10,
                                            // -20, -30. If both keys are held, both adjustments
                                            // apply in one tick and the actor ends facing positive
                                            // x.
                                            if (airSpeedX - height / 3 > -height) {
                                                airSpeedX -= height / 3;
                                            } else {
                                                airSpeedX = -height;
                                            }
                                            setFlipped(true);
                                        }
                                        if (!Screen.isKeyHeld(3, 0) && !Screen.isKeyHeld(13, 0)) {
                                            break;
                                        }
                                        if (airSpeedX + height / 3 < height) {
                                            airSpeedX += height / 3;
                                        } else {
                                            airSpeedX = height;
                                        }
                                        setFlipped(false);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Kind 21's head effect is ticked only in states 33 and 34, matching when paint and syncAll
     * handle it.
     */
    private void tickHeadEffect() {
        switch (kind) {
            case 21:
                switch (state) {
                    case 33:
                    case 34:
                        headEffect.tick();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Draws this actor, then a button prompt for kinds 41, 42 and 53 while overlapping the hero,
     * then kind 21's head effect, then children and grandchildren. The labelled blocks decide, per
     * child kind, whether a child is drawn.
     */
    public final void paint(Graphics graphics) {
        if (isVisible()) {
            draw(graphics);
            switch (kind) {
                case 41:
                case 42:
                    // The prompt for kinds 41 and 42 is left out on stage 3, outside state 0, and
                    // while gameState is 36.
                    if (GameWorld.stage != 3 && intersects(world.hero) && state == 0 && GameWorld.gameState != 36) {
                        world.screen.tutorial.drawButton(graphics, posX2 - 10, posY2 - extentTop - 30);
                        world.screen.tutorial.drawNumber(graphics, 8, posX2 - 10, posY2 - extentTop - 30);
                    }
                    break;
                case 53:
                    if (intersects(world.hero) && !world.screen.script.isRunning()) {
                        world.screen.tutorial.drawButton(graphics, posX2 - 10, posY2 - extentTop - 30);
                        world.screen.tutorial.drawNumber(graphics, 8, posX2 - 10, posY2 - extentTop - 30);
                    }
                    break;
                default:
                    break;
            }
            switch (kind) {
                case 21:
                    switch (state) {
                        case 33:
                        case 34:
                            headEffect.draw(graphics);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        if (childCount > 0) {
            for (int i = 0; i < children.length; i++) {
                // "break skipChild" leaves the child undrawn, "break drawChild" draws it
                skipChild: {
                    if (children[i].isVisible()) {
                        drawChild: switch (children[i].kind) {
                            // Kinds 8 and 19 are drawn only when their owner is not in state 21
                            // and the hero's children[13] is hidden.
                            case 8:
                            case 19:
                                switch (children[i].owner.state) {
                                    case 21:
                                        break;
                                    default:
                                        if (!_Project.instance.engine.game.world.hero.children[13].isVisible()) {
                                            break drawChild;
                                        }
                                        break;
                                }
                                break skipChild;
                            case 9:
                                // Kind 9 is drawn during the owner's steps 1 to 4 and outside
                                // state 21, but not during step 5. Outside state 21 it is drawn
                                // here, and the block is left so it is not drawn twice.
                                switch (children[i].owner.state) {
                                    case 21:
                                        if (attackStep < 5) {
                                            break drawChild;
                                        }
                                        break;
                                    default:
                                        children[i].draw(graphics);
                                        break;
                                }
                                break skipChild;
                            default:
                                break;
                        }
                        children[i].draw(graphics);
                    }
                }
                // Grandchildren are drawn whenever visible, without the per-kind rules.
                if (children[i].childCount > 0) {
                    for (int j = 0; j < children[i].children.length; j++) {
                        if (children[i].children[j].isVisible()) {
                            children[i].children[j].draw(graphics);
                        }
                    }
                }
            }
            return;
        }
    }

    /**
     * Alignment 0 maps world coordinates through GameWorld.toScreenX/Y, and 1 treats posX2/posY2
     * as screen coordinates. Any other value leaves the draw position unchanged.
     */
    public final void syncPosition() {
        switch (alignment) {
            case 0:
                setDrawPosition(GameWorld.toScreenX(posX2), GameWorld.toScreenY(posY2));
                return;
            case 1:
                setDrawPosition(posX2, posY2);
                break;
            default:
                break;
        }
    }

    /**
     * Drops this actor's image and, through the same call, the head effect's image before
     * unlinking it.
     */
    public final void release() {
        image = null;
        if (headEffect != null) {
            headEffect.release();
            headEffect = null;
        }
    }

    /**
     * Checks the tile row holding posY2 across the columns the extents span, with 16-pixel cells.
     * A hasTile match with first argument 0 counts for flag 1 at any depth, and for flag 32 only
     * when posY2 is exactly on the row's top edge, so 96 counts but 97 does not. A match with
     * first argument 1 counts for flags 1 and 2 only 6 pixels into the row, as at 102. The last
     * map row and below never count.
     */
    private boolean touchesFloor(byte tileFlag) {
        int left = (posX2 - extentLeft) / 16;
        int right = (posX2 + extentRight) / 16;
        int row;
        if ((row = posY2 / 16) >= GameWorld.map.getRows() - 1) {
            return false;
        }
        for (int col = left; col <= right; col++) {
            if (GameWorld.map.hasTile((byte) 0, tileFlag, col, row) && posY2 >= 0) {
                switch (tileFlag) {
                    case 1:
                        return true;
                    case 32:
                        if (posY2 - (row << 4) == 0) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            } else if (GameWorld.map.hasTile((byte) 1, tileFlag, col, row) && posY2 >= 0) {
                switch (tileFlag) {
                    case 1:
                    case 2:
                        if (posY2 - (row << 4) > 5 && posY2 - (row << 4) < 7) {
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

    /**
     * Tests the column one pixel left of the left edge for a flag-1 tile, over the rows from the
     * top edge down to the row above the foot point, then checks leftBound and x = 0. For the
     * enemy kinds, a cell flagged 57 at foot level also blocks: walking (state 1) becomes state
     * 11, state 11 goes back to 1, and hurt (state 5) is simply blocked.
     */
    private boolean blockedLeft(byte tileFlag) {
        int col = (posX2 - extentLeft - 1) / 16;
        int top = (posY2 - extentTop) / 16;
        int bottom = (posY2 - 1) / 16;
        for (int row = top; row <= bottom; row++) {
            if (GameWorld.map.hasTile((byte) 0, (byte) 1, col, row)) {
                return true;
            }
        }
        switch (kind) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 35:
            case 36:
                if (col >= 0 && col < GameWorld.map.getColumns() && bottom >= 0 && bottom < GameWorld.map.getRows() && GameWorld.map.getCellFlag(col, bottom) == 57) {
                    switch (state) {
                        case 1:
                            setState((byte) 11);
                            return true;
                        case 5:
                            return true;
                        case 11:
                            setState((byte) 1);
                            return true;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        if (posX2 - 1 - extentLeft < leftBound) {
            return true;
        }
        if (posX2 - extentLeft - 1 < 0) {
            return true;
        }
        return false;
    }

    /**
     * Mirror of blockedLeft, using the column one pixel past the right edge and rightBound.
     */
    private boolean blockedRight(byte tileFlag) {
        int col = (posX2 + extentRight + 1) / 16;
        int top = (posY2 - extentTop) / 16;
        int bottom = (posY2 - 1) / 16;
        for (int row = top; row <= bottom; row++) {
            if (GameWorld.map.hasTile((byte) 0, (byte) 1, col, row)) {
                return true;
            }
        }
        switch (kind) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 35:
            case 36:
                if (col >= 0 && col < GameWorld.map.getColumns() && bottom >= 0 && bottom < GameWorld.map.getRows() && GameWorld.map.getCellFlag(col, bottom) == 57) {
                    switch (state) {
                        case 1:
                            setState((byte) 11);
                            return true;
                        case 5:
                            return true;
                        case 11:
                            setState((byte) 1);
                            return true;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        if (posX2 + 1 + extentRight > rightBound) {
            return true;
        }
        return false;
    }

    /**
     * Ground is a flag-1 floor for solid actors. For actors with gravity it is also a flag-32 or
     * flag-2 floor, kind 0's platform child, or a visible kind-47 or kind-65 object on frame 1.
     * That last test marks the object steppedOn, so asking for ground changes the object.
     */
    public final boolean isOnGround() {
        if (solid) {
            if (touchesFloor((byte) 1)) {
                return true;
            }
            if (touchesFloor((byte) 1)) {
                return true;
            }
        }
        if (gravity) {
            if (touchesFloor((byte) 32)) {
                return true;
            }
            if (touchesFloor((byte) 2)) {
                return true;
            }
            switch (kind) {
                case 0:
                    // posY2 + 2 < top + 3 holds only when posY2 is at most the platform's top
                    // edge: a top of 200 accepts 200 but not 201.
                    if (children[5].children[0].isVisible() && children[5].children[0].state == 0 && intersects(children[5].children[0])
                            && posY2 + 2 < children[5].children[0].posY2 - children[5].children[0].extentTop + 3) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // The scan runs only when the world reports objects. With objects present, a miss here
            // returns false straight away.
            if (world.objectCount > 0 && world.objects != null) {
                for (int i = 0; i < world.objects.length; i++) {
                    if (world.objects[i].isVisible()) {
                        boolean landed = false;
                        switch (world.objects[i].kind) {
                            case 47:
                            case 65:
                                if (world.objects[i].getFrame() == 1 && intersects(world.objects[i]) && posY2 + 2 < world.objects[i].posY2 - world.objects[i].extentTop + 3) {
                                    world.objects[i].steppedOn = true;
                                    landed = true;
                                }
                                if (landed) {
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
        }
        return false;
    }

    /**
     * Non-collidable actors never hit ceilings. Others check the row one pixel above the top edge,
     * across columns up to the right edge minus 1.
     */
    private boolean blockedAbove() {
        if (collidable) {
            int left = (posX2 - extentLeft) / 16;
            int right = (posX2 + extentRight - 1) / 16;
            int row = (posY2 - (extentTop + 1)) / 16;
            for (int col = left; col <= right; col++) {
                if (GameWorld.map.hasTile((byte) 0, (byte) 1, col, row)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Flips toward the world hero: flipped when the hero is at a smaller x, unflipped otherwise.
     * Nothing changes when there is no hero.
     */
    public final void facePlayer() {
        if (_Project.instance.engine.game.world.hero != null) {
            if (posX2 > _Project.instance.engine.game.world.hero.posX2) {
                setFlipped(true);
                return;
            }
            setFlipped(false);
        }
    }
}
