/*
 * Runs scripted cutscenes for a stage. loadStage fills parallel step tables: each step has an
 * opcode, a sub-op, an actor kind and three int arguments, grouped by sequence. start picks a
 * sequence, and update executes the current step once per call, calling advance when that step's
 * condition is met. Steps drive GameWorld actors, the camera, screen fades, dialogue and item
 * state. update has no case for opcode 38 (tutorial prompts); keyPressed advances those, paint
 * draws them, and canInteract reports them. The seq/step cursor, stepCounter and waiting latch are
 * shared by all these methods, so loadStage must run before start, and start before update.
 */
import javax.microedition.lcdui.Graphics;

public final class StageScript {

    /**
     * Shared game world whose hero, enemies, npcs, door, screen and scene the steps act on; only
     * the one-argument constructor sets it.
     */
    private GameWorld world;
    private boolean running;
    /**
     * Opcode 37 opens its dialogue only while this is false; advance, start and the opcode 17 jump
     * clear it, so each dialogue step opens its file once.
     */
    private boolean dialogueLoaded = false;
    /**
     * opcodes, subOps, actorKinds and argA/argB/argC are parallel tables indexed [sequence][step].
     * allocateRow must size a row in all six before setStep writes that row.
     */
    private byte[][] opcodes;
    /**
     * One flag per sequence. start and opcode 17 set it, opcodes 1 and 28 clear it, and update
     * executes steps only while the current sequence's flag is set.
     */
    private boolean[] sequenceActive;
    private byte[][] subOps;
    private byte[][] actorKinds;
    private int[][] argA;
    private int[][] argB;
    private int[][] argC;
    /**
     * allocate always gives this a single entry that stays false; tickPending and paint only scan
     * it.
     */
    private boolean[] pendingMarkers;
    /**
     * Per-group flag: layoutObjects sets it, opcode 13 clears it, and paintHighlights draws
     * markers only for groups whose flag is set.
     */
    private boolean[] objectDone;
    /**
     * Marker tables indexed [group][marker]: visibility, type, and world x/y. Only visible markers
     * are repositioned by layoutObjects.
     */
    private boolean[][] objectVisible;
    private int[][] objectTypes;
    private int[][] objectX;
    private int[][] objectY;
    /**
     * Number of update calls spent on the current timed step; advance resets it to 0, so each
     * step's timer starts fresh.
     */
    private int stepCounter;
    private int blinkCounter;
    /**
     * One-shot latch for the current step: a step sets it after its first action so that action is
     * not repeated on later calls. advance clears it. canInteract also sets it so a prompt's hint
     * is shown only once.
     */
    public boolean waiting;
    /**
     * Cursor into the step tables: sequence index and step index within that sequence.
     */
    private int seq;
    private int step;
    /**
     * Group most recently laid out by layoutObjects.
     */
    private int activeIndex;
    /**
     * Full height in pixels of each letterbox bar; paint moves barOffset toward it while opening
     * and back to 0 while closing.
     */
    private int barTarget;
    private int barOffset;
    /**
     * opening slides the bars in and closing slides them out; paint clears each flag once its end
     * position is reached.
     */
    private boolean opening;
    private boolean closing;
    /**
     * Actor the current step acts on. start, advance and opcode 17 re-resolve it from the step's
     * actor kind after every cursor change.
     */
    private Actor currentActor;
    /**
     * Set by opcode 32; cleared by reset and loadStage.
     */
    public boolean scripted;
    /**
     * Red, green or blue level for highlight markers. It starts at 100, and paintHighlights then
     * swaps it between 255 and 150.
     */
    private int blinkColor = 100;

    public StageScript(GameWorld world) {
        this.world = world;
        this.seq = 0;
        this.step = 0;
        this.activeIndex = 0;
        this.stepCounter = 0;
        this.waiting = false;
        // Each bar takes 8% of the screen height, halved with integer division. For example,
        // height 320 gives 320*160/1000 = 51, and 51/2 = 25 pixels per bar.
        this.barTarget = Screen.height * 160 / 1000 / 2;
        this.opening = false;
        this.closing = false;
        this.barOffset = 0;
        if (this.currentActor != null) {
            this.currentActor.release();
            this.currentActor = null;
        }
        // Gives the script a non-null placeholder actor, so reset can clear its image before any
        // sequence has started.
        this.currentActor = new Actor();
        this.running = false;
    }

    /**
     * Leaves world and currentActor unset; methods that reach either of them need an instance
     * built with the GameWorld constructor.
     */
    public StageScript() {
    }

    /**
     * Drops every table and the current actor. It needs currentActor to be non-null, because it
     * clears that actor's image first. It ends with zero-row tables rather than nulls, so isActive
     * returns false until loadStage and start run again.
     */
    public final void reset() {
        this.opcodes = null;
        this.sequenceActive = null;
        this.subOps = null;
        this.actorKinds = null;
        this.argA = null;
        this.argB = null;
        this.argC = null;
        this.pendingMarkers = null;
        this.objectDone = null;
        this.objectTypes = null;
        this.objectX = null;
        this.objectY = null;
        this.scripted = false;
        this.currentActor.image = null;
        this.currentActor = null;
        // allocate(0, 0, 0) leaves every step table with zero rows, so the length check in
        // isActive still works on the emptied script.
        allocate(0, 0, 0);
        resetObjects(0);
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Rebuilds the step tables for one stage. allocate sets the sequence count, and allocateRow
     * gives each sequence its capacity. setStep writes each step as (sequence, step, opcode,
     * subOp, argA, argB, argC, actorKind). Unused slots after a sequence's last step stay
     * zero-filled, which reads as opcode 0 with target (0,0). Every sequence written here ends
     * with opcode 1 or 28, which stop the cursor before that padding.
     */
    public final void loadStage(byte stageId) {
        this.opcodes = null;
        this.sequenceActive = null;
        this.subOps = null;
        this.actorKinds = null;
        this.argA = null;
        this.argB = null;
        this.argC = null;
        this.pendingMarkers = null;
        this.objectDone = null;
        this.objectTypes = null;
        this.objectX = null;
        this.objectY = null;
        this.scripted = false;
        // Clears any earlier stage first, so a stage id with no case below ends with zero rows and
        // must not be passed to start.
        allocate(0, 0, 0);
        resetObjects(0);
        switch (stageId) {

            case 0:
                allocate(1, 0, 0);
                // Stage 0 has one sequence of 100 slots, and steps 0 to 62 are used.
                allocateRow(0, 100);
                // Opcode 33 is a timed wait. Actor kind -1 makes resolveActor return a fresh
                // Actor, so the wait touches no world actor.
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 20, (byte) -1);
                setStep(0, 1, (byte) 0, (byte) 0, 22, 35, 0, (byte) 0);
                // Opcode 2 with sub-op 10 on the hero: argC 0 sets or animates state 10 and
                // advances on the same call.
                setStep(0, 2, (byte) 2, (byte) 10, 1, 1, 0, (byte) 0);
                // Opcode 37 opens the dialogue file for sub-op 0, with argA 1 passed on. update
                // never advances this step itself.
                setStep(0, 3, (byte) 37, (byte) 0, 1, 0, 0, (byte) -1);
                setStep(0, 4, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                // Opcode 11 sub-op 0 starts a fade with argA as its second argument. Each of the
                // eight fade steps advances on its own call, so the run takes eight consecutive
                // updates.
                setStep(0, 5, (byte) 11, (byte) 0, 7, 0, 0, (byte) -1);
                setStep(0, 6, (byte) 11, (byte) 0, 6, 0, 0, (byte) -1);
                setStep(0, 7, (byte) 11, (byte) 0, 5, 0, 0, (byte) -1);
                setStep(0, 8, (byte) 11, (byte) 0, 4, 0, 0, (byte) -1);
                setStep(0, 9, (byte) 11, (byte) 0, 3, 0, 0, (byte) -1);
                setStep(0, 10, (byte) 11, (byte) 0, 2, 0, 0, (byte) -1);
                setStep(0, 11, (byte) 11, (byte) 0, 1, 0, 0, (byte) -1);
                setStep(0, 12, (byte) 11, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(0, 13, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(0, 14, (byte) 2, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(0, 15, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 16, (byte) 37, (byte) 0, 2, 0, 0, (byte) -1);
                setStep(0, 17, (byte) 33, (byte) 0, 1, 1, 2, (byte) -1);
                // Opcode 8: sub-op 1 sets flipped to false on the hero, and sub-op 0 sets it to
                // true.
                setStep(0, 18, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(0, 19, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(0, 20, (byte) 8, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(0, 21, (byte) 37, (byte) 0, 3, 0, 0, (byte) -1);
                setStep(0, 22, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(0, 23, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(0, 24, (byte) 8, (byte) 0, 0, 0, 0, (byte) 1);
                // Walks enemy 0 (actor kind 1) toward x 200; if it cannot fall, it also moves
                // toward y 224. argC 0 means the step waits until the actor reaches the x target.
                setStep(0, 25, (byte) 2, (byte) 1, 200, 224, 0, (byte) 1);
                setStep(0, 26, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 27, (byte) 37, (byte) 0, 4, 0, 0, (byte) -1);
                // Opcode 2 sub-op 23 on the hero hides it, and argC -1 waits until the hero's
                // state is 0 again.
                setStep(0, 28, (byte) 2, (byte) 23, 0, 0, -1, (byte) 0);
                setStep(0, 29, (byte) 37, (byte) 0, 5, 0, 0, (byte) -1);
                setStep(0, 30, (byte) 2, (byte) 23, 0, 0, -1, (byte) 0);
                setStep(0, 31, (byte) 37, (byte) 0, 6, 0, 0, (byte) -1);
                setStep(0, 32, (byte) 2, (byte) 23, 0, 0, 5, (byte) 1);
                // Opcode 18 passes argA to GameScreen.setFadeColor.
                setStep(0, 33, (byte) 18, (byte) 0, 16777215, 0, 0, (byte) -1);
                setStep(0, 34, (byte) 11, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(0, 35, (byte) 11, (byte) 0, 1, 0, 0, (byte) -1);
                setStep(0, 36, (byte) 11, (byte) 0, 2, 0, 0, (byte) -1);
                setStep(0, 37, (byte) 11, (byte) 0, 3, 0, 0, (byte) -1);
                setStep(0, 38, (byte) 11, (byte) 0, 4, 0, 0, (byte) -1);
                setStep(0, 39, (byte) 11, (byte) 0, 5, 0, 0, (byte) -1);
                setStep(0, 40, (byte) 11, (byte) 0, 6, 0, 0, (byte) -1);
                setStep(0, 41, (byte) 11, (byte) 0, 7, 0, 0, (byte) -1);
                setStep(0, 42, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 43, (byte) 37, (byte) 0, 10, 0, 0, (byte) -1);
                // Opcode 52 reloads screen state 15 on every update call and never advances, so
                // the sequence stays here until advance is called from outside update.
                setStep(0, 44, (byte) 52, (byte) 0, 0, 0, 0, (byte) -1);
                // Opcode 15 on the hero: setKind(sub-op 0), state argA 0, and argC 1 sets flipped
                // to false.
                setStep(0, 45, (byte) 15, (byte) 0, 0, 0, 1, (byte) 0);
                setStep(0, 46, (byte) 37, (byte) 0, 11, 0, 0, (byte) -1);
                setStep(0, 47, (byte) 11, (byte) 0, 7, 0, 0, (byte) -1);
                setStep(0, 48, (byte) 11, (byte) 0, 6, 0, 0, (byte) -1);
                setStep(0, 49, (byte) 11, (byte) 0, 5, 0, 0, (byte) -1);
                setStep(0, 50, (byte) 11, (byte) 0, 4, 0, 0, (byte) -1);
                setStep(0, 51, (byte) 11, (byte) 0, 3, 0, 0, (byte) -1);
                setStep(0, 52, (byte) 11, (byte) 0, 2, 0, 0, (byte) -1);
                setStep(0, 53, (byte) 11, (byte) 0, 1, 0, 0, (byte) -1);
                setStep(0, 54, (byte) 11, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(0, 55, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 56, (byte) 2, (byte) 23, 0, 0, 5, (byte) 1);
                // Opcode 9 puts the door (actor kind 2) at (120,192), sets flipped to false from
                // argC 1, sets state 23 and makes it visible.
                setStep(0, 57, (byte) 9, (byte) 23, 120, 192, 1, (byte) 2);
                setStep(0, 58, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(0, 59, (byte) 37, (byte) 0, 8, 0, 0, (byte) -1);
                setStep(0, 60, (byte) 37, (byte) 0, 9, 0, 0, (byte) -1);
                setStep(0, 61, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // Opcode 1 reads no arguments; it ends the sequence and calls onLevelComplete.
                setStep(0, 62, (byte) 1, (byte) 1, 0, 0, 0, (byte) -1);
                break;

            // Stage 1 has five sequences: one with 80 slots and four with 50.
            case 1:
                allocate(5, 0, 0);
                allocateRow(0, 80);
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 1, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(0, 2, (byte) 2, (byte) 1, 285, 176, 0, (byte) 0);
                setStep(0, 3, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 4, (byte) 37, (byte) 1, 1, 0, 0, (byte) -1);
                // Opcode 19 with argC 0 calls spawnRock(true, 350, 240); the next steps spawn more
                // rocks 10 apart, one per call.
                setStep(0, 5, (byte) 19, (byte) 0, 350, 240, 0, (byte) -1);
                setStep(0, 6, (byte) 19, (byte) 0, 340, 240, 0, (byte) -1);
                setStep(0, 7, (byte) 19, (byte) 0, 330, 240, 0, (byte) -1);
                setStep(0, 8, (byte) 33, (byte) 0, 1, 1, 2, (byte) -1);
                // Opcode 38 is a tutorial prompt with sub-op 9. Only keyPressed moves past it,
                // after one of that sub-op's two accepted key codes.
                setStep(0, 9, (byte) 38, (byte) 9, 0, 0, 0, (byte) -1);
                setStep(0, 10, (byte) 8, (byte) 0, 0, 0, 0, (byte) 0);
                // argC -1 starts the walk state toward x 280 and advances on the same call, so the
                // steps after it run while the actor keeps walking.
                setStep(0, 11, (byte) 2, (byte) 1, 280, 176, -1, (byte) 0);
                setStep(0, 12, (byte) 19, (byte) 0, 300, 240, 0, (byte) -1);
                setStep(0, 13, (byte) 19, (byte) 0, 290, 240, 0, (byte) -1);
                setStep(0, 14, (byte) 19, (byte) 0, 280, 240, 0, (byte) -1);
                setStep(0, 15, (byte) 33, (byte) 0, 1, 1, 1, (byte) -1);
                setStep(0, 16, (byte) 19, (byte) 0, 250, 240, 0, (byte) -1);
                setStep(0, 17, (byte) 19, (byte) 0, 240, 240, 0, (byte) -1);
                setStep(0, 18, (byte) 19, (byte) 0, 230, 240, 0, (byte) -1);
                setStep(0, 19, (byte) 33, (byte) 0, 1, 1, 1, (byte) -1);
                setStep(0, 20, (byte) 33, (byte) 0, 1, 1, 3, (byte) -1);
                setStep(0, 21, (byte) 37, (byte) 1, 2, 0, 0, (byte) -1);
                setStep(0, 22, (byte) 38, (byte) 7, 0, 0, 0, (byte) -1);
                // Opcode 2 sub-op 3 calls jump((byte) 1) once, then waits for the actor's state to
                // return to 0.
                setStep(0, 23, (byte) 2, (byte) 3, 1, 0, 0, (byte) 0);
                setStep(0, 24, (byte) 19, (byte) 0, 200, 240, 0, (byte) -1);
                setStep(0, 25, (byte) 19, (byte) 0, 190, 240, 0, (byte) -1);
                setStep(0, 26, (byte) 19, (byte) 0, 180, 240, 0, (byte) -1);
                setStep(0, 27, (byte) 38, (byte) 8, 0, 0, 0, (byte) -1);
                setStep(0, 28, (byte) 2, (byte) 3, 2, 0, 0, (byte) 0);
                setStep(0, 29, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 30, (byte) 37, (byte) 1, 10, 0, 0, (byte) -1);
                setStep(0, 31, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 32, (byte) 38, (byte) 13, 0, 0, 0, (byte) -1);
                setStep(0, 33, (byte) 2, (byte) 10, 0, 0, 0, (byte) 0);
                setStep(0, 34, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 35, (byte) 38, (byte) 13, 0, 0, 0, (byte) -1);
                setStep(0, 36, (byte) 2, (byte) 10, 0, 0, 0, (byte) 0);
                setStep(0, 37, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 38, (byte) 38, (byte) 11, 0, 0, 0, (byte) -1);
                // Walk toward x 440 with argB 0: an actor that cannot fall is pulled toward y 0 as
                // well.
                setStep(0, 39, (byte) 2, (byte) 1, 440, 0, 0, (byte) 0);
                setStep(0, 40, (byte) 2, (byte) 21, 0, 0, 0, (byte) 3);
                setStep(0, 41, (byte) 33, (byte) 0, 1, 1, 8, (byte) -1);
                setStep(0, 42, (byte) 38, (byte) 13, 0, 0, 0, (byte) -1);
                setStep(0, 43, (byte) 2, (byte) 10, 0, 0, 0, (byte) 0);
                setStep(0, 44, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(0, 45, (byte) 2, (byte) 0, 0, 0, 0, (byte) 0);
                // Camera sub-op 0: argB -1 keeps the current camera y, so only x moves toward 435.
                setStep(0, 46, (byte) 0, (byte) 0, 435, -1, 0, (byte) 0);
                setStep(0, 47, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(0, 48, (byte) 2, (byte) 21, 0, 0, 0, (byte) 3);
                setStep(0, 49, (byte) 33, (byte) 0, 1, 1, 7, (byte) -1);
                setStep(0, 50, (byte) 37, (byte) 1, 9, 0, 0, (byte) -1);
                setStep(0, 51, (byte) 38, (byte) 10, 0, 0, 0, (byte) -1);
                setStep(0, 52, (byte) 2, (byte) 21, 0, 0, 0, (byte) 0);
                setStep(0, 53, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 54, (byte) 37, (byte) 1, 3, 0, 0, (byte) -1);
                // Camera sub-op 2 recenters on the current actor every call; when the camera
                // reaches its target, it sets camera mode 1 and advances.
                setStep(0, 55, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(0, 56, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // Opcode 28 ends this sequence, clears running and starts closing the letterbox
                // bars.
                setStep(0, 57, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 8, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(1, 1, (byte) 2, (byte) 0, 0, 0, 0, (byte) 4);
                setStep(1, 2, (byte) 2, (byte) 0, 0, 0, 0, (byte) 5);
                setStep(1, 3, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 4, (byte) 0, (byte) 0, 915, -1, 0, (byte) 0);
                setStep(1, 5, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 6, (byte) 37, (byte) 1, 5, 0, 0, (byte) -1);
                setStep(1, 7, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 8, (byte) 38, (byte) 32, 0, 0, 0, (byte) -1);
                setStep(1, 9, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(1, 10, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 11, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(2, 50);
                setStep(2, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 1, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(2, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 3, (byte) 38, (byte) 16, 0, 0, 0, (byte) -1);
                setStep(2, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 5, (byte) 2, (byte) 3, 2, 0, 0, (byte) 0);
                setStep(2, 6, (byte) 2, (byte) 3, 2, 0, 0, (byte) 0);
                setStep(2, 7, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(3, 50);
                setStep(3, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(3, 1, (byte) 2, (byte) 1, 1824, 288, 0, (byte) 0);
                setStep(3, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // Opcode 43 sets scene.active[3] to true.
                setStep(3, 3, (byte) 43, (byte) 0, 3, 0, 0, (byte) -1);
                setStep(3, 4, (byte) 33, (byte) 0, 1, 1, 35, (byte) -1);
                setStep(3, 5, (byte) 37, (byte) 1, 6, 0, 0, (byte) -1);
                setStep(3, 6, (byte) 37, (byte) 1, 7, 0, 0, (byte) -1);
                // Opcode 47 restores hero HP and mana to their maximums and sets up guard 1 at
                // screen centre.
                setStep(3, 7, (byte) 47, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(3, 8, (byte) 33, (byte) 0, 1, 1, 15, (byte) -1);
                // Opcode 44 unlocks item slot 1, because argA is non-zero; argA 0 locks the slot
                // instead.
                setStep(3, 9, (byte) 44, (byte) 1, 1, 0, 0, (byte) -1);
                setStep(3, 10, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(3, 11, (byte) 48, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(3, 12, (byte) 33, (byte) 0, 1, 1, 15, (byte) -1);
                setStep(3, 13, (byte) 44, (byte) 3, 1, 0, 0, (byte) -1);
                // Opcode 46 with sub-op 1 calls setBonusUnlocked(true).
                setStep(3, 14, (byte) 46, (byte) 1, 0, 0, 0, (byte) -1);
                // Opcode 49 on the hero: the hero hides while children[0] plays state 21 in its
                // place, and argC -1 waits for the hero to be visible again in state 0.
                setStep(3, 15, (byte) 49, (byte) 0, 0, 0, -1, (byte) 0);
                setStep(3, 16, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(3, 17, (byte) 37, (byte) 1, 8, 0, 0, (byte) -1);
                setStep(3, 18, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(4, 50);
                setStep(4, 0, (byte) 2, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(4, 1, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(4, 2, (byte) 38, (byte) 28, 0, 0, 0, (byte) -1);
                // Opcode 32 reloads screen state 32, shows notice 9, sets the cursor to (2,3) and
                // builds the tooltip.
                setStep(4, 3, (byte) 32, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(4, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(4, 5, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                break;

            case 2:
                allocate(4, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 1, (byte) 0, (byte) 0, 420, -1, 0, (byte) 0);
                setStep(0, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 3, (byte) 37, (byte) 2, 1, 0, 0, (byte) -1);
                setStep(0, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 5, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(0, 6, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 1, (byte) 2, (byte) 1, 770, 176, 0, (byte) 0);
                setStep(1, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 3, (byte) 37, (byte) 2, 2, 0, 0, (byte) -1);
                setStep(1, 4, (byte) 38, (byte) 29, 0, 0, 0, (byte) -1);
                setStep(1, 5, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 6, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(2, 50);
                setStep(2, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 1, (byte) 38, (byte) 30, 0, 0, 0, (byte) -1);
                setStep(2, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 3, (byte) 2, (byte) 10, 0, 0, 0, (byte) 0);
                setStep(2, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 5, (byte) 2, (byte) 10, 0, 0, 0, (byte) 0);
                setStep(2, 6, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(3, 50);
                setStep(3, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(3, 1, (byte) 2, (byte) 1, 1797, 240, 0, (byte) 0);
                setStep(3, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(3, 3, (byte) 0, (byte) 0, 1840, 0, 0, (byte) 0);
                setStep(3, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(3, 5, (byte) 37, (byte) 2, 4, 0, 0, (byte) -1);
                setStep(3, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(3, 7, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(3, 8, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(3, 9, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                break;

            case 3:
                allocate(3, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 1, (byte) 37, (byte) 3, 1, 0, 0, (byte) -1);
                setStep(0, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 3, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 1, (byte) 37, (byte) 3, 2, 0, 0, (byte) -1);
                setStep(1, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 3, (byte) 0, (byte) 0, 1250, 296, 0, (byte) 0);
                setStep(1, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 5, (byte) 37, (byte) 3, 3, 0, 0, (byte) -1);
                setStep(1, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 7, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(1, 8, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 9, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(2, 50);
                setStep(2, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 1, (byte) 37, (byte) 3, 5, 0, 0, (byte) -1);
                setStep(2, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // Places the door at (1368,464) in state 23 with flipped false.
                setStep(2, 3, (byte) 9, (byte) 23, 1368, 464, 1, (byte) 2);
                setStep(2, 4, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(2, 5, (byte) 38, (byte) 31, 0, 0, 0, (byte) -1);
                setStep(2, 6, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                break;

            case 5:
                allocate(2, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 1, (byte) 2, (byte) 1, 160, 176, 0, (byte) 0);
                setStep(0, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 3, (byte) 0, (byte) 0, 30, 0, 0, (byte) 0);
                setStep(0, 4, (byte) 37, (byte) 5, 1, 0, 0, (byte) -1);
                setStep(0, 5, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 6, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(0, 7, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 8, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 1, (byte) 2, (byte) 1, 1225, 176, 0, (byte) 0);
                setStep(1, 2, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(1, 3, (byte) 0, (byte) 0, 1135, -1, 0, (byte) 0);
                setStep(1, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 5, (byte) 37, (byte) 5, 2, 0, 0, (byte) -1);
                setStep(1, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 7, (byte) 9, (byte) 23, 1240, 256, 1, (byte) 2);
                setStep(1, 8, (byte) 33, (byte) 0, 1, 1, 10, (byte) -1);
                setStep(1, 9, (byte) 44, (byte) 1, 0, 0, 0, (byte) -1);
                setStep(1, 10, (byte) 44, (byte) 3, 0, 0, 0, (byte) -1);
                setStep(1, 11, (byte) 46, (byte) 0, 0, 0, 0, (byte) -1);
                // Opcode 1 ignores its sub-op here as in every other use; the sequence ends
                // through onLevelComplete.
                setStep(1, 12, (byte) 1, (byte) 6, 0, 0, 0, (byte) -1);
                break;

            case 8:
                allocate(1, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 1, (byte) 0, (byte) 0, 102, 138, 0, (byte) 0);
                setStep(0, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 3, (byte) 37, (byte) 8, 1, 0, 0, (byte) -1);
                setStep(0, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 5, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(0, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 7, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                break;

            case 12:
                allocate(2, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 1, (byte) 2, (byte) 1, 1280, 288, 0, (byte) 0);
                setStep(0, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 3, (byte) 37, (byte) 12, 1, 0, 0, (byte) -1);
                setStep(0, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // Opcode 6 sets the hero's horizontal bounds to 980..1400 and keeps its top and
                // bottom bounds.
                setStep(0, 5, (byte) 6, (byte) 0, 980, 1400, 0, (byte) 0);
                setStep(0, 6, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(1, 1, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 2, (byte) 37, (byte) 12, 2, 0, 0, (byte) -1);
                setStep(1, 3, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 4, (byte) 1, (byte) 13, 0, 0, 0, (byte) -1);
                break;

            case 14:
                allocate(2, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(0, 1, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 2, (byte) 2, (byte) 1, 1300, 160, 0, (byte) 0);
                setStep(0, 3, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 4, (byte) 37, (byte) 14, 1, 0, 0, (byte) -1);
                // Opcode 50 passes argA 300 to addSpirit.
                setStep(0, 5, (byte) 50, (byte) 0, 300, 0, 0, (byte) -1);
                setStep(0, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 7, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 1, (byte) 0, (byte) 0, 0, 260, 0, (byte) 0);
                setStep(1, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 3, (byte) 37, (byte) 14, 2, 0, 0, (byte) -1);
                setStep(1, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 5, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(1, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 7, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                break;

            case 18:
                allocate(3, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(0, 1, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 2, (byte) 2, (byte) 1, 2238, 496, 0, (byte) 0);
                setStep(0, 3, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // argA -1 keeps the camera's current x and moves only y toward 230.
                setStep(0, 4, (byte) 0, (byte) 0, -1, 230, 0, (byte) 0);
                setStep(0, 5, (byte) 37, (byte) 18, 1, 0, 0, (byte) -1);
                setStep(0, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 7, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(0, 8, (byte) 6, (byte) 0, 2060, 2440, 0, (byte) 0);
                setStep(0, 9, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 1, (byte) 37, (byte) 18, 2, 0, 0, (byte) -1);
                setStep(1, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 3, (byte) 37, (byte) 18, 3, 0, 0, (byte) -1);
                setStep(1, 4, (byte) 43, (byte) 0, 1, 0, 0, (byte) -1);
                setStep(1, 5, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(2, 50);
                setStep(2, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(2, 1, (byte) 37, (byte) 18, 4, 0, 0, (byte) -1);
                setStep(2, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // Opcode 7 restores the hero's bounds through resetBounds.
                setStep(2, 3, (byte) 7, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(2, 4, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                break;

            case 24:
                allocate(2, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 8, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(0, 1, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 2, (byte) 2, (byte) 1, 1135, 976, 0, (byte) 0);
                setStep(0, 3, (byte) 2, (byte) 3, 0, 0, 0, (byte) 0);
                setStep(0, 4, (byte) 2, (byte) 3, 0, 0, 0, (byte) 0);
                setStep(0, 5, (byte) 8, (byte) 0, 0, 0, 0, (byte) 0);
                setStep(0, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 7, (byte) 37, (byte) 24, 1, 0, 0, (byte) -1);
                setStep(0, 8, (byte) 6, (byte) 0, 745, 1130, 0, (byte) 0);
                setStep(0, 9, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(1, 1, (byte) 37, (byte) 24, 2, 0, 0, (byte) -1);
                setStep(1, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                // Opcode 18 with argA 0 sets the fade colour used by the fade steps after it.
                setStep(1, 3, (byte) 18, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(1, 4, (byte) 11, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(1, 5, (byte) 11, (byte) 0, 1, 0, 0, (byte) -1);
                setStep(1, 6, (byte) 11, (byte) 0, 2, 0, 0, (byte) -1);
                setStep(1, 7, (byte) 11, (byte) 0, 3, 0, 0, (byte) -1);
                setStep(1, 8, (byte) 11, (byte) 0, 4, 0, 0, (byte) -1);
                setStep(1, 9, (byte) 11, (byte) 0, 5, 0, 0, (byte) -1);
                setStep(1, 10, (byte) 11, (byte) 0, 6, 0, 0, (byte) -1);
                setStep(1, 11, (byte) 11, (byte) 0, 7, 0, 0, (byte) -1);
                setStep(1, 12, (byte) 33, (byte) 0, 1, 1, 15, (byte) -1);
                setStep(1, 13, (byte) 1, (byte) 25, 0, 0, 0, (byte) -1);
                break;

            case 25:
                allocate(1, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 1, (byte) 37, (byte) 25, 1, 0, 0, (byte) -1);
                setStep(0, 2, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 3, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                break;

            case 28:
                allocate(2, 0, 0);
                allocateRow(0, 50);
                setStep(0, 0, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(0, 1, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 2, (byte) 2, (byte) 1, 750, 1072, 0, (byte) 0);
                setStep(0, 3, (byte) 8, (byte) 1, 0, 0, 0, (byte) 0);
                setStep(0, 4, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 5, (byte) 0, (byte) 0, 720, 820, 0, (byte) 0);
                setStep(0, 6, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 7, (byte) 37, (byte) 28, 1, 0, 0, (byte) -1);
                setStep(0, 8, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 9, (byte) 6, (byte) 0, 645, 1000, 0, (byte) 0);
                setStep(0, 10, (byte) 0, (byte) 2, 0, 0, 0, (byte) 0);
                setStep(0, 11, (byte) 33, (byte) 0, 1, 1, 5, (byte) -1);
                setStep(0, 12, (byte) 28, (byte) 0, 0, 0, 0, (byte) -1);
                allocateRow(1, 50);
                setStep(1, 0, (byte) 33, (byte) 0, 1, 1, 25, (byte) -1);
                setStep(1, 1, (byte) 37, (byte) 28, 2, 0, 0, (byte) -1);
                setStep(1, 2, (byte) 33, (byte) 0, 1, 1, 15, (byte) -1);
                setStep(1, 3, (byte) 18, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(1, 4, (byte) 11, (byte) 0, 0, 0, 0, (byte) -1);
                setStep(1, 5, (byte) 11, (byte) 0, 1, 0, 0, (byte) -1);
                setStep(1, 6, (byte) 11, (byte) 0, 2, 0, 0, (byte) -1);
                setStep(1, 7, (byte) 11, (byte) 0, 3, 0, 0, (byte) -1);
                setStep(1, 8, (byte) 11, (byte) 0, 4, 0, 0, (byte) -1);
                setStep(1, 9, (byte) 11, (byte) 0, 5, 0, 0, (byte) -1);
                setStep(1, 10, (byte) 11, (byte) 0, 6, 0, 0, (byte) -1);
                setStep(1, 11, (byte) 11, (byte) 0, 7, 0, 0, (byte) -1);
                setStep(1, 12, (byte) 33, (byte) 0, 1, 1, 15, (byte) -1);
                setStep(1, 13, (byte) 1, (byte) 28, 0, 0, 0, (byte) -1);
                break;

            default:
                break;
        }
    }

    /**
     * Maps a step's actor kind to a world actor: 0 is the hero, 1 is enemies[0], 2 is the door, 3
     * and 4 are both npcs[3], and 5 is npcs[4]. Any other kind, such as the -1 used by wait steps,
     * keeps the freshly built Actor. A null world slot falls back to the hero. The step index must
     * lie inside the row, because actorKinds is read directly.
     */
    private Actor resolveActor(int seq, int step) {
        Actor result = new Actor();
        switch (this.actorKinds[seq][step]) {
            case 0:
                result = this.world.hero;
                break;
            case 1:
                result = this.world.enemies[0];
                break;
            case 2:
                result = this.world.door;
                break;
            case 3:
                result = this.world.npcs[3];
                break;
            case 4:
                result = this.world.npcs[3];
                break;
            case 5:
                result = this.world.npcs[4];
                break;
            default:
                break;
        }
        if (result == null) {
            result = this.world.hero;
        }
        return result;
    }

    /**
     * Creates zero-filled tables with the given number of sequences, each only one step long until
     * allocateRow replaces it. The last two parameters are not read. The marker array always gets
     * one entry, because the count is fixed at 0.
     */
    private void allocate(int rows, int x, int x2) {
        this.sequenceActive = new boolean[rows];
        this.opcodes = new byte[rows][1];
        this.subOps = new byte[rows][1];
        this.actorKinds = new byte[rows][1];
        this.argA = new int[rows][1];
        this.argB = new int[rows][1];
        this.argC = new int[rows][1];
        int markerCount = 0;
        if (markerCount > 0) {
            this.pendingMarkers = new boolean[markerCount];
        } else {
            this.pendingMarkers = new boolean[1];
        }
    }

    /**
     * Replaces one sequence's row in all six step tables with zero-filled arrays of the given
     * length; setStep indices for that row must stay below the length.
     */
    private void allocateRow(int row, int length) {
        this.opcodes[row] = new byte[length];
        this.subOps[row] = new byte[length];
        this.actorKinds[row] = new byte[length];
        this.argA[row] = new int[length];
        this.argB[row] = new int[length];
        this.argC[row] = new int[length];
    }

    /**
     * Always builds empty group tables, whatever rows holds. With them, paintHighlights finds no
     * group to draw, and the flag loop has nothing to clear.
     */
    private void resetObjects(int rows) {
        this.objectDone = new boolean[0];
        for (int i = 0; i < this.objectDone.length; i++) {
            this.objectDone[i] = false;
        }
        this.objectTypes = new int[0][1];
        this.objectX = new int[0][1];
        this.objectY = new int[0][1];
        this.objectVisible = new boolean[0][1];
    }

    /**
     * Writes one step into the six parallel tables at [seq][step]; the row must already be sized
     * by allocateRow.
     */
    private void setStep(int seq, int step, byte op, byte subOp, int a, int b, int c, byte actorKind) {
        this.opcodes[seq][step] = op;
        this.subOps[seq][step] = subOp;
        this.actorKinds[seq][step] = actorKind;
        this.argA[seq][step] = a;
        this.argB[seq][step] = b;
        this.argC[seq][step] = c;
    }

    /**
     * True when the cursor's sequence exists in the current tables and is flagged active. After
     * reset or an unknown stage id, the length check makes this false.
     */
    public final boolean isActive() {
        return seq < sequenceActive.length && sequenceActive[seq];
    }

    /**
     * Points the cursor at step 0 of the given sequence, marks it active, and resets the hero's
     * state to 0 and the step latches. It starts sliding the bars in and resolves the first step's
     * actor. The boolean parameter is not read. index must be below the sequence count loaded by
     * loadStage.
     */
    public final void start(boolean sub, int index) {
        this.seq = index;
        this.step = 0;
        this.sequenceActive[seq] = true;
        this.world.hero.setState((byte) 0);
        this.dialogueLoaded = false;
        this.waiting = false;
        this.opening = true;
        this.closing = false;
        this.currentActor = resolveActor(seq, step);
        this.running = true;
    }

    // Places the highlight markers of a group around the hero.
    private void layoutObjects(int index) {
        // Repositions each visible marker of the given group around the hero, then flags the group
        // so paintHighlights draws it.
        this.activeIndex = index;
        int i = index;
        StageScript stageScript = this;
        int i2 = 0;
        // When the hero is flipped, every marker shifts 6 pixels further left.
        if (stageScript.world.hero.isFlipped()) {
            i2 = 6;
        }
        for (int i3 = 0; i3 < stageScript.objectTypes[i].length; i3++) {
            if (stageScript.objectVisible[i][i3]) {
                int i4 = stageScript.objectX[i][i3];
                int i5 = stageScript.objectY[i][i3];
                switch (stageScript.objectTypes[i][i3]) {
                    case 0:
                    case 2:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                        // Types 0, 2, 5, 7, 8 and 9 sit above the head. For example, hero x 100
                        // unflipped gives x 100-7+3 = 96, and y is hero y minus extentTop minus
                        // 21.
                        i4 = stageScript.world.hero.posX2 - 7 + 3 - i2;
                        i5 = stageScript.world.hero.posY2 - stageScript.world.hero.extentTop - 15 - 6;
                        break;
                    case 1:
                        // Type 1 sits 26 pixels to the left and 50 up: hero x 100 unflipped gives
                        // 74, or 68 when flipped. Type 3 below sits 18 pixels to the right at the
                        // same height.
                        i4 = stageScript.world.hero.posX2 - 22 - 7 + 3 - i2;
                        i5 = stageScript.world.hero.posY2 - 50;
                        break;
                    case 3:
                        i4 = stageScript.world.hero.posX2 + 22 - 7 + 3 - i2;
                        i5 = stageScript.world.hero.posY2 - 50;
                        break;
                    // Types 4 and 6 mirror types 1 and 3, 40 pixels up instead of 50. Any other
                    // type keeps its stored coordinates.
                    case 4:
                        i4 = stageScript.world.hero.posX2 - 22 - 7 + 3 - i2;
                        i5 = stageScript.world.hero.posY2 - 40;
                        break;
                    case 6:
                        i4 = stageScript.world.hero.posX2 + 22 - 7 + 3 - i2;
                        i5 = stageScript.world.hero.posY2 - 40;
                        break;
                    default:
                        break;
                }
                stageScript.objectX[i][i3] = i4;
                stageScript.objectY[i][i3] = i5;
            }
        }
        // Flags the group as shown, so paintHighlights starts drawing its markers on the next
        // paint.
        this.objectDone[this.activeIndex] = true;
    }

    /**
     * Moves the cursor one step forward, resets the step timer and latches, and resolves the new
     * step's actor. Callers rely on the sequence having a next slot; the closing opcodes 1 and 28
     * do not call this.
     */
    public final void advance() {
        this.stepCounter = 0;
        this.waiting = false;
        this.dialogueLoaded = false;
        this.step++;
        this.currentActor = resolveActor(seq, step);
    }

    // Executes the current step of the active sequence.
    public final void update() {
        // Runs only while a sequence is active. The steps in the switch below either act once and
        // advance, or return on later calls until their condition holds.
        if (this.seq >= 0 && this.running && this.sequenceActive[seq]) {
            StageScript stageScript = this;
            switch (stageScript.opcodes[stageScript.seq][stageScript.step]) {
                // Opcode 0 moves the camera. Sub-op 0 targets (argA, argB), and -1 on either axis
                // keeps the camera's current coordinate; sub-ops 1 and 2 recenter on the current
                // actor every call. The step advances only when the camera has reached its target.
                case 0: {
                    int i = stageScript.argA[stageScript.seq][stageScript.step];
                    int i2 = stageScript.argB[stageScript.seq][stageScript.step];
                    switch (stageScript.subOps[stageScript.seq][stageScript.step]) {
                        case 0:
                            if (stageScript.argA[stageScript.seq][stageScript.step] == -1) {
                                i = GameWorld.cameraX;
                            }
                            if (stageScript.argB[stageScript.seq][stageScript.step] == -1) {
                                i2 = GameWorld.cameraY;
                            }
                            GameWorld.setCameraTarget(i, i2);
                            break;
                        case 1:
                        case 2:
                            GameWorld.centerCameraOn(stageScript.currentActor);
                            break;
                        default:
                            break;
                    }
                    if (GameWorld.cameraX == GameWorld.cameraTargetX && GameWorld.cameraY == GameWorld.cameraTargetY) {
                        if (stageScript.subOps[stageScript.seq][stageScript.step] == 2) {
                            GameWorld.setCameraMode((byte) 1);
                        }
                        stageScript.advance();
                    }
                    break;
                }
                // Ends the sequence, snaps the bars to 0 without a closing slide, and reports
                // level completion. Unlike opcode 28, it leaves running set.
                case 1:
                    stageScript.sequenceActive[stageScript.seq] = false;
                    stageScript.seq = 0;
                    stageScript.step = 0;
                    stageScript.opening = false;
                    stageScript.closing = false;
                    stageScript.barOffset = 0;
                    _Project.instance.engine.game.world.onLevelComplete();
                    break;
                // Opcode 2 drives the current actor's state. In most sub-ops the sub-op value
                // itself is the state passed to setState, and argC chooses between advancing at
                // once, waiting for state 0, and a tick timeout.
                case 2:
                    switch (stageScript.subOps[stageScript.seq][stageScript.step]) {
                        case 0:
                            stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                            // argC 0 advances on the same call. Otherwise the step advances once
                            // stepCounter exceeds argC: with argC 5 the counter goes 0..6, and the
                            // advance comes on the seventh call.
                            if (stageScript.argC[stageScript.seq][stageScript.step] == 0) {
                                stageScript.advance();
                            } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                stageScript.advance();
                            } else {
                                stageScript.stepCounter++;
                            }
                            break;
                        case 1:
                            // Walk: state 1 is set only when the actor is grounded or not solid,
                            // and not attacking. The actor is flipped when the target x is less
                            // than its own.
                            if (stageScript.currentActor.state != stageScript.subOps[stageScript.seq][stageScript.step]) {
                                if ((stageScript.currentActor.isOnGround() || !stageScript.currentActor.solid) && !stageScript.currentActor.attacking) {
                                    if (stageScript.currentActor.posX2 > stageScript.argA[stageScript.seq][stageScript.step]) {
                                        stageScript.currentActor.setFlipped(true);
                                    } else {
                                        stageScript.currentActor.setFlipped(false);
                                    }
                                    stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                                }
                            }
                            // argC -1 starts the walk and moves on at once; return skips the
                            // remaining checks for this call.
                            if (stageScript.argC[stageScript.seq][stageScript.step] == -1) {
                                stageScript.advance();
                                return;
                            } else if (stageScript.argC[stageScript.seq][stageScript.step] == 0) {
                                // Actors that cannot fall are moved vertically by jumpSpeed each
                                // call and snapped to argB. For example, y 150 with speed 10 and
                                // target 176 goes 160, 170, then 176.
                                if (!stageScript.currentActor.canFall) {
                                    if (stageScript.currentActor.posY2 + stageScript.currentActor.jumpSpeed >= stageScript.argB[stageScript.seq][stageScript.step]) {
                                        stageScript.currentActor.posY2 = stageScript.argB[stageScript.seq][stageScript.step];
                                    } else {
                                        stageScript.currentActor.posY2 += stageScript.currentActor.jumpSpeed;
                                        stageScript.currentActor.syncPosition();
                                    }
                                }
                                // This code only snaps x when the target is within one moveSpeed;
                                // the actor's own walking state supplies the motion between snaps.
                                if (stageScript.currentActor.posX2 < stageScript.argA[stageScript.seq][stageScript.step]) {
                                    if (stageScript.currentActor.posX2 + stageScript.currentActor.moveSpeed >= stageScript.argA[stageScript.seq][stageScript.step]) {
                                        stageScript.currentActor.posX2 = stageScript.argA[stageScript.seq][stageScript.step];
                                    }
                                } else if (stageScript.currentActor.posX2 > stageScript.argA[stageScript.seq][stageScript.step]) {
                                    if (stageScript.currentActor.posX2 - stageScript.currentActor.moveSpeed <= stageScript.argA[stageScript.seq][stageScript.step]) {
                                        stageScript.currentActor.posX2 = stageScript.argA[stageScript.seq][stageScript.step];
                                    }
                                } else if (stageScript.currentActor.posX2 == stageScript.argA[stageScript.seq][stageScript.step]) {
                                    stageScript.currentActor.setState((byte) 0);
                                    stageScript.advance();
                                }
                                // Any x within 8 pixels of the target also ends the walk: with
                                // target 285, positions 278 to 292 set state 0 and advance.
                                if (stageScript.currentActor.posX2 > stageScript.argA[stageScript.seq][stageScript.step] - 8) {
                                    if (stageScript.currentActor.posX2 < stageScript.argA[stageScript.seq][stageScript.step] + 8) {
                                        stageScript.currentActor.setState((byte) 0);
                                        stageScript.advance();
                                    }
                                }
                            } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                stageScript.currentActor.setState((byte) 0);
                                stageScript.advance();
                            } else {
                                stageScript.stepCounter++;
                            }
                            break;
                        case 3:
                            // The jump is started once, with argA cast to byte, and the step then
                            // waits for the actor's state to return to 0. A positive argC adds a
                            // timeout; at the timeout, the actor is reset to state 0 only if it is
                            // on the ground.
                            if (!stageScript.waiting) {
                                stageScript.currentActor.jump((byte) stageScript.argA[stageScript.seq][stageScript.step]);
                                stageScript.waiting = true;
                            }
                            if (stageScript.currentActor.state == 0 && stageScript.waiting) {
                                stageScript.advance();
                            }
                            if (stageScript.argC[stageScript.seq][stageScript.step] > 0) {
                                if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                    if (stageScript.currentActor.isOnGround()) {
                                        stageScript.currentActor.setState((byte) 0);
                                    }
                                    stageScript.advance();
                                } else {
                                    stageScript.stepCounter++;
                                }
                            }
                            break;
                        case 10:
                            // Keeps animating state 10 once it is set. argC gives the same
                            // immediate-or-timer rule as sub-op 0.
                            if (stageScript.currentActor.state == 10) {
                                stageScript.currentActor.animate();
                            } else {
                                stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                            }
                            if (stageScript.argC[stageScript.seq][stageScript.step] == 0) {
                                stageScript.advance();
                            } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                stageScript.advance();
                            } else {
                                stageScript.stepCounter++;
                            }
                            break;
                        case 21:
                            // State 21 is set once, only on the ground and not while attacking.
                            // With argC -1 the step ends when the state returns to 0, but only for
                            // an actor of kind 0.
                            if (!stageScript.waiting && stageScript.currentActor.state != stageScript.subOps[stageScript.seq][stageScript.step] && stageScript.currentActor.isOnGround() && !stageScript.currentActor.attacking) {
                                stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                                stageScript.waiting = true;
                            }
                            if (stageScript.argC[stageScript.seq][stageScript.step] == -1) {
                                if (stageScript.currentActor.state == 0) {
                                    switch (stageScript.currentActor.kind) {
                                        case 0:
                                            stageScript.advance();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                stageScript.advance();
                            } else {
                                stageScript.stepCounter++;
                            }
                            break;
                        case 22:
                            // State 22 is set once, then the step waits for state 0. A positive
                            // argC forces state 0 and advances when the timer passes it.
                            if (!stageScript.waiting) {
                                stageScript.currentActor.setState((byte) 22);
                                stageScript.waiting = true;
                            }
                            if (stageScript.currentActor.state == 0 && stageScript.waiting) {
                                stageScript.advance();
                            }
                            if (stageScript.argC[stageScript.seq][stageScript.step] > 0) {
                                if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                    stageScript.currentActor.setState((byte) 0);
                                    stageScript.advance();
                                } else {
                                    stageScript.stepCounter++;
                                }
                            }
                            break;
                        case 23:
                            // Kind 0 actors are hidden once instead of changing state, then wait
                            // on argC like sub-op 21. Other kinds take state 23 and use >= for the
                            // timer, so argC 5 advances on the sixth call, one sooner than the >
                            // timers.
                            switch (stageScript.currentActor.kind) {
                                case 0:
                                    if (!stageScript.waiting) {
                                        stageScript.currentActor.attacking = false;
                                        stageScript.currentActor.setVisible(false);
                                        stageScript.waiting = true;
                                    }
                                    if (stageScript.argC[stageScript.seq][stageScript.step] == -1) {
                                        if (stageScript.currentActor.state == 0) {
                                            switch (stageScript.currentActor.kind) {
                                                case 0:
                                                    stageScript.advance();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                        stageScript.advance();
                                    } else {
                                        stageScript.stepCounter++;
                                    }
                                    break;
                                default:
                                    if (!stageScript.waiting && stageScript.currentActor.state != stageScript.subOps[stageScript.seq][stageScript.step]) {
                                        if ((stageScript.currentActor.isOnGround() || !stageScript.currentActor.canFall) && !stageScript.currentActor.attacking) {
                                            stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                                            stageScript.waiting = true;
                                        }
                                    }
                                    if (stageScript.argC[stageScript.seq][stageScript.step] == -1) {
                                        if (stageScript.currentActor.state == 0) {
                                            stageScript.advance();
                                        }
                                    } else if (stageScript.stepCounter >= stageScript.argC[stageScript.seq][stageScript.step]) {
                                        stageScript.advance();
                                    } else {
                                        stageScript.stepCounter++;
                                    }
                                    break;
                            }
                            break;
                        case 24:
                            // Kind 0 is hidden once; other kinds take the sub-op state and follow
                            // argC. After that part, a second check applies argC -1 or the strict
                            // > timer again.
                            switch (stageScript.currentActor.kind) {
                                case 0:
                                    if (!stageScript.waiting) {
                                        stageScript.currentActor.attacking = false;
                                        stageScript.currentActor.setVisible(false);
                                        stageScript.currentActor.setVisible(false);
                                        stageScript.waiting = true;
                                    }
                                    break;
                                default:
                                    if (!stageScript.waiting) {
                                        stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                                        stageScript.waiting = true;
                                    }
                                    if (stageScript.argC[stageScript.seq][stageScript.step] != -1) {
                                        if (stageScript.stepCounter >= stageScript.argC[stageScript.seq][stageScript.step]) {
                                            stageScript.advance();
                                        } else {
                                            stageScript.stepCounter++;
                                        }
                                    } else {
                                        if (stageScript.currentActor.state == 0) {
                                            stageScript.advance();
                                        }
                                    }
                                    break;
                            }
                            if (stageScript.argC[stageScript.seq][stageScript.step] == -1) {
                                if (stageScript.currentActor.state == 0) {
                                    stageScript.advance();
                                }
                            } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                stageScript.advance();
                            } else {
                                stageScript.stepCounter++;
                            }
                            break;
                        case 25:
                            // Same shape as sub-op 24, except that other kinds get state 25 only
                            // while grounded and not attacking.
                            switch (stageScript.currentActor.kind) {
                                case 0:
                                    if (!stageScript.waiting) {
                                        stageScript.currentActor.attacking = false;
                                        stageScript.currentActor.setVisible(false);
                                        stageScript.currentActor.setVisible(false);
                                        stageScript.waiting = true;
                                    }
                                    break;
                                default:
                                    if (!stageScript.waiting && stageScript.currentActor.state != stageScript.subOps[stageScript.seq][stageScript.step] && stageScript.currentActor.isOnGround() && !stageScript.currentActor.attacking) {
                                        stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                                        stageScript.waiting = true;
                                    }
                                    if (stageScript.argC[stageScript.seq][stageScript.step] != -1) {
                                        if (stageScript.stepCounter >= stageScript.argC[stageScript.seq][stageScript.step]) {
                                            stageScript.advance();
                                        } else {
                                            stageScript.stepCounter++;
                                        }
                                    } else {
                                        if (stageScript.currentActor.state == 0) {
                                            stageScript.advance();
                                        }
                                    }
                                    break;
                            }
                            if (stageScript.argC[stageScript.seq][stageScript.step] == -1) {
                                if (stageScript.currentActor.state == 0) {
                                    stageScript.advance();
                                }
                            } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                stageScript.advance();
                            } else {
                                stageScript.stepCounter++;
                            }
                            break;
                        case 30:
                            // Waits until the actor has left the ground, which sets the latch, and
                            // then advances once its state is back to 0.
                            if (stageScript.currentActor.state == 0 && stageScript.waiting) {
                                stageScript.advance();
                            }
                            if (!stageScript.waiting && !stageScript.currentActor.isOnGround()) {
                                stageScript.waiting = true;
                            }
                            break;
                        case 31:
                            // Reapplies state 31 whenever the grounded actor has dropped out of
                            // it, then uses the immediate-or-timer rule on argC.
                            if (stageScript.currentActor.state != stageScript.subOps[stageScript.seq][stageScript.step] && stageScript.currentActor.isOnGround() && !stageScript.currentActor.attacking) {
                                stageScript.currentActor.setState((byte) 31);
                            }
                            if (stageScript.argC[stageScript.seq][stageScript.step] == 0) {
                                stageScript.advance();
                            } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                                stageScript.advance();
                            } else {
                                stageScript.stepCounter++;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Opcode 5 sets the actor's x to argA, sets its facing (argC 0 is flipped, 1 is
                // not, any other value keeps it) and its state from the sub-op, then advances.
                case 5:
                    stageScript.currentActor.posX2 = stageScript.argA[stageScript.seq][stageScript.step];
                    stageScript.currentActor.syncPosition();
                    switch (stageScript.argC[stageScript.seq][stageScript.step]) {
                        case 0:
                            stageScript.currentActor.setFlipped(true);
                            break;
                        case 1:
                            stageScript.currentActor.setFlipped(false);
                            break;
                        default:
                            break;
                    }
                    stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                    stageScript.advance();
                    break;
                case 6:
                    // Replaces the horizontal bounds with argA and argB while keeping the actor's
                    // current top and bottom bounds.
                    stageScript.currentActor.setBounds(stageScript.argA[stageScript.seq][stageScript.step], stageScript.argB[stageScript.seq][stageScript.step], stageScript.currentActor.topBound, stageScript.currentActor.bottomBound);
                    stageScript.advance();
                    break;
                case 7:
                    stageScript.currentActor.resetBounds();
                    stageScript.advance();
                    break;
                case 8:
                    switch (stageScript.subOps[stageScript.seq][stageScript.step]) {
                        case 0:
                            stageScript.currentActor.setFlipped(true);
                            break;
                        case 1:
                            stageScript.currentActor.setFlipped(false);
                            break;
                        default:
                            break;
                    }
                    stageScript.advance();
                    break;
                case 9:
                    // argA -1 is replaced by the hero's x and written back into the table, so a
                    // later run of this step keeps that first x until loadStage rebuilds the
                    // tables.
                    if (stageScript.argA[stageScript.seq][stageScript.step] == -1) {
                        stageScript.argA[stageScript.seq][stageScript.step] = stageScript.world.hero.posX2;
                    }
                    stageScript.currentActor.posX2 = stageScript.argA[stageScript.seq][stageScript.step];
                    stageScript.currentActor.posY2 = stageScript.argB[stageScript.seq][stageScript.step];
                    stageScript.currentActor.syncPosition();
                    switch (stageScript.argC[stageScript.seq][stageScript.step]) {
                        case 0:
                            stageScript.currentActor.setFlipped(true);
                            break;
                        case 1:
                            stageScript.currentActor.setFlipped(false);
                            break;
                        default:
                            break;
                    }
                    stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                    stageScript.currentActor.setVisible(true);
                    stageScript.advance();
                    break;
                case 10:
                    // Animates each call for argC+2 calls before advancing; argC 0 or less
                    // animates once and advances at once.
                    if (stageScript.argC[stageScript.seq][stageScript.step] > 0) {
                        if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                            stageScript.advance();
                            break;
                        }
                        stageScript.currentActor.animate();
                        stageScript.stepCounter++;
                        break;
                    }
                    stageScript.currentActor.animate();
                    stageScript.advance();
                    break;
                case 11:
                    switch (stageScript.subOps[stageScript.seq][stageScript.step]) {
                        case 0:
                            // Sub-op 0 passes argA as the fade's second argument; sub-ops 1 and 2
                            // call the other startFade overload.
                            GameScreen.startFade((byte) 0, (byte) stageScript.argA[stageScript.seq][stageScript.step]);
                            break;
                        case 1:
                            GameScreen.startFade(true, (byte) 1);
                            break;
                        case 2:
                            GameScreen.startFade(true, (byte) 2);
                            break;
                        default:
                            break;
                    }
                    stageScript.advance();
                    break;
                case 12:
                    // The group index in argA must exist in the group tables built by
                    // resetObjects.
                    stageScript.layoutObjects(stageScript.argA[stageScript.seq][stageScript.step]);
                    stageScript.advance();
                    break;
                case 13:
                    // Unflags group argA, so paintHighlights stops drawing its markers.
                    stageScript.objectDone[stageScript.argA[stageScript.seq][stageScript.step]] = false;
                    stageScript.advance();
                    break;
                case 14:
                    stageScript.advance();
                    break;
                case 15:
                    // Sets the actor's kind from the sub-op and its state from argA cast to byte,
                    // then sets facing from argC as opcode 5 does.
                    stageScript.currentActor.setKind(stageScript.subOps[stageScript.seq][stageScript.step]);
                    stageScript.currentActor.setState((byte) stageScript.argA[stageScript.seq][stageScript.step]);
                    switch (stageScript.argC[stageScript.seq][stageScript.step]) {
                        case 0:
                            stageScript.currentActor.setFlipped(true);
                            break;
                        case 1:
                            stageScript.currentActor.setFlipped(false);
                            break;
                        default:
                            break;
                    }
                    stageScript.advance();
                    break;
                case 16:
                    // Deactivates npcs[argC] of the engine's world, reached through the project
                    // instance rather than this.world.
                    _Project.instance.engine.game.world.npcs[stageScript.argC[stageScript.seq][stageScript.step]].active = false;
                    stageScript.advance();
                    break;
                case 17: {
                    // jump to another sequence; the current step's actor kind decides whether the hero is reset
                    int target = stageScript.argA[stageScript.seq][stageScript.step];
                    // argA must name a sequence that exists; the sequence being left keeps its
                    // active flag.
                    byte kind = stageScript.actorKinds[stageScript.seq][stageScript.step];
                    stageScript.seq = target;
                    stageScript.step = 0;
                    stageScript.sequenceActive[stageScript.seq] = true;
                    if (kind != -1) {
                        stageScript.world.hero.setState((byte) 0);
                    }
                    stageScript.dialogueLoaded = false;
                    stageScript.waiting = false;
                    stageScript.opening = true;
                    stageScript.closing = false;
                    stageScript.currentActor = stageScript.resolveActor(stageScript.seq, stageScript.step);
                    stageScript.running = true;
                    break;
                }
                case 18:
                    GameScreen.setFadeColor(stageScript.argA[stageScript.seq][stageScript.step]);
                    stageScript.advance();
                    break;
                case 19:
                    // argC 0 spawns with true and argC 1 with false at (argA, argB); any other
                    // argC spawns nothing but still advances.
                    switch (stageScript.argC[stageScript.seq][stageScript.step]) {
                        case 0:
                            stageScript.world.spawnRock(true, stageScript.argA[stageScript.seq][stageScript.step], stageScript.argB[stageScript.seq][stageScript.step]);
                            break;
                        case 1:
                            stageScript.world.spawnRock(false, stageScript.argA[stageScript.seq][stageScript.step], stageScript.argB[stageScript.seq][stageScript.step]);
                            break;
                        default:
                            break;
                    }
                    stageScript.advance();
                    break;
                case 22:
                    stageScript.advance();
                    break;
                case 28:
                    // Ends the sequence, clears running so update stops, and starts closing the
                    // bars. The cursor returns to step 0 of sequence 0.
                    stageScript.sequenceActive[stageScript.seq] = false;
                    stageScript.seq = 0;
                    stageScript.step = 0;
                    stageScript.running = false;
                    stageScript.opening = false;
                    stageScript.closing = true;
                    break;
                case 31:
                    stageScript.currentActor.health = stageScript.argA[stageScript.seq][stageScript.step];
                    stageScript.advance();
                    break;
                case 32:
                    stageScript.scripted = true;
                    stageScript.world.screen.loadState((byte) 32);
                    stageScript.world.screen.showNotice((byte) 9);
                    stageScript.world.screen.cursor[0] = 2;
                    stageScript.world.screen.cursor[1] = 3;
                    stageScript.world.screen.buildTooltip();
                    stageScript.advance();
                    break;
                case 33:
                    // Plain wait: with argC 5 the counter runs 0..6, and the step advances on the
                    // seventh update call.
                    if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                        stageScript.advance();
                    } else {
                        stageScript.stepCounter++;
                    }
                    break;
                case 34:
                    stageScript.currentActor.setVisible(false);
                    stageScript.advance();
                    break;
                case 35:
                    // Pan steps are cast to byte, so values outside -128..127 wrap; for example,
                    // 200 becomes -56.
                    GameWorld.panStepX = (byte) stageScript.argA[stageScript.seq][stageScript.step];
                    GameWorld.panStepY = (byte) stageScript.argB[stageScript.seq][stageScript.step];
                    stageScript.advance();
                    break;
                case 36:
                    GameWorld.resetPanStep();
                    stageScript.advance();
                    break;
                case 37:
                    // Opens "/dialogue/d_process_<sub-op>.ugt"; sub-op 1 gives d_process_1.ugt,
                    // with mode 5 and argA passed on. The step never advances here; it only opens
                    // the dialogue once per step.
                    if (!stageScript.dialogueLoaded) {
                        _Project.instance.engine.game.openDialogue(new StringBuffer("/dialogue/d_process_").append(stageScript.subOps[stageScript.seq][stageScript.step]).append(".ugt").toString(), (byte) 5, stageScript.argA[stageScript.seq][stageScript.step]);
                        stageScript.dialogueLoaded = true;
                    }
                    break;
                case 39:
                    stageScript.advance();
                    break;
                case 40:
                    // Stuns on even counter values (0, 2, 4 and so on). argC 0 stuns once and
                    // advances; otherwise the step runs for argC+2 calls.
                    if (stageScript.stepCounter % 2 == 0) {
                        stageScript.world.stun(1);
                    }
                    if (stageScript.argC[stageScript.seq][stageScript.step] == 0) {
                        stageScript.advance();
                    } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                        stageScript.advance();
                    } else {
                        stageScript.stepCounter++;
                    }
                    break;
                case 41:
                    stageScript.advance();
                    break;
                case 42:
                    stageScript.world.setHeroVariant(stageScript.argA[stageScript.seq][stageScript.step]);
                    stageScript.advance();
                    break;
                case 43:
                    stageScript.world.scene.active[stageScript.argA[stageScript.seq][stageScript.step]] = true;
                    stageScript.advance();
                    break;
                case 44:
                    // argA 0 locks item slot sub-op; any other argA unlocks it.
                    if (stageScript.argA[stageScript.seq][stageScript.step] == 0) {
                        stageScript.world.screen.itemUnlocked[stageScript.subOps[stageScript.seq][stageScript.step]] = false;
                    } else {
                        stageScript.world.screen.itemUnlocked[stageScript.subOps[stageScript.seq][stageScript.step]] = true;
                    }
                    stageScript.advance();
                    break;
                case 45:
                    stageScript.world.screen.effectLevels[stageScript.subOps[stageScript.seq][stageScript.step]] = stageScript.argA[stageScript.seq][stageScript.step];
                    stageScript.advance();
                    break;
                case 46:
                    if (stageScript.subOps[stageScript.seq][stageScript.step] == 1) {
                        stageScript.world.setBonusUnlocked(true);
                    } else {
                        stageScript.world.setBonusUnlocked(false);
                    }
                    stageScript.advance();
                    break;
                case 47:
                    // Refills HP and mana to their maximums, then places guard 1 at screen centre
                    // raised 20 pixels; for example, 240x320 gives (120,140).
                    stageScript.world.setHeroHp(stageScript.world.getHeroMaxHp());
                    stageScript.world.setHeroMana(stageScript.world.getHeroMaxMana());
                    stageScript.world.setupGuard((byte) 1, Screen.width / 2, (Screen.height / 2) - 20);
                    stageScript.advance();
                    break;
                case 48:
                    stageScript.world.setupGuard((byte) 3, Screen.width / 2, (Screen.height / 2) - 20);
                    stageScript.advance();
                    break;
                case 49:
                    if (!stageScript.waiting) {
                        // Needs the actor's children[0]. The child takes state 21 at the parent's
                        // position and facing and is shown, while the parent is hidden. With argC
                        // -1, the step ends once the parent is visible again in state 0 and is of
                        // kind 0.
                        stageScript.currentActor.setState(stageScript.subOps[stageScript.seq][stageScript.step]);
                        stageScript.currentActor.childFinisher = true;
                        stageScript.currentActor.children[0].setState((byte) 21);
                        stageScript.currentActor.children[0].posX2 = stageScript.currentActor.posX2;
                        stageScript.currentActor.children[0].posY2 = stageScript.currentActor.posY2;
                        stageScript.currentActor.children[0].syncPosition();
                        stageScript.currentActor.children[0].setFlipped(stageScript.currentActor.isFlipped());
                        stageScript.currentActor.children[0].setVisible(true);
                        stageScript.currentActor.setVisible(false);
                        stageScript.waiting = true;
                    }
                    if (stageScript.argC[stageScript.seq][stageScript.step] == -1) {
                        if (stageScript.currentActor.isVisible() && stageScript.currentActor.state == 0) {
                            switch (stageScript.currentActor.kind) {
                                case 0:
                                    stageScript.advance();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (stageScript.stepCounter > stageScript.argC[stageScript.seq][stageScript.step]) {
                        stageScript.advance();
                    } else {
                        stageScript.stepCounter++;
                    }
                    break;
                case 50:
                    stageScript.world.screen.world.addSpirit(stageScript.argA[stageScript.seq][stageScript.step]);
                    stageScript.advance();
                    break;
                case 51:
                    // Zeroes every item unlock flag, slot level and effect level on the screen,
                    // then advances.
                    for (int i15 = 0; i15 < stageScript.world.screen.itemUnlocked.length; i15++) {
                        stageScript.world.screen.itemUnlocked[i15] = false;
                    }
                    for (int i16 = 0; i16 < stageScript.world.screen.slotLevels.length; i16++) {
                        stageScript.world.screen.slotLevels[i16] = 0;
                    }
                    for (int i17 = 0; i17 < stageScript.world.screen.effectLevels.length; i17++) {
                        stageScript.world.screen.effectLevels[i17] = 0;
                    }
                    stageScript.advance();
                    break;
                case 52:
                    // Loads screen state 15 again on every call without advancing.
                    stageScript.world.screen.loadState((byte) 15);
                    break;
                default:
                    break;
            }
        }
        // Runs on every call, including calls where no sequence is active.
        tickPending();
    }

    private void tickPending() {
        // Returns early when the tables have been dropped and no marker array exists.
        if (this.pendingMarkers == null) {
            return;
        }
        for (int i = 0; i < this.pendingMarkers.length; i++) {
            if (this.pendingMarkers[i]) {
                this.world.hero.isOnGround();
            }
        }
    }

    public final void paint(Graphics g) {
        StageScript stageScript = this;
        // Draws while a sequence runs and also while its bars are still opening or closing.
        if (stageScript.running || stageScript.opening || stageScript.closing) {
            StageScript stageScript2 = stageScript;
            Graphics graphics = g;
            if (stageScript2.running || stageScript2.opening || stageScript2.closing) {
                // letterbox bars slide in while opening and out while closing
                graphics.setColor(0);
                // Each bar is drawn at the offset from before this frame's change, so movement
                // shows one paint later.
                graphics.fillRect(0, 0, Screen.width, stageScript2.barOffset);
                graphics.fillRect(0, Screen.height - stageScript2.barOffset, Screen.width, stageScript2.barOffset);
                graphics.setColor(11382189);
                graphics.drawLine(0, stageScript2.barOffset, Screen.width, stageScript2.barOffset);
                graphics.drawLine(0, Screen.height - stageScript2.barOffset, Screen.width, Screen.height - stageScript2.barOffset);
                if (stageScript2.opening) {
                    // Grows 10 pixels per paint. With barTarget 25 the offset goes 10, 20, then
                    // snaps to 25 and clears opening on the third paint.
                    if (stageScript2.barOffset + 10 <= stageScript2.barTarget) {
                        stageScript2.barOffset += 10;
                    } else {
                        stageScript2.barOffset = stageScript2.barTarget;
                        stageScript2.opening = false;
                    }
                }
                if (stageScript2.closing) {
                    // Shrinks 10 pixels per paint. From 25 it goes 15, 5, then 0, and closing is
                    // cleared on the third paint.
                    if (stageScript2.barOffset - 10 < 0) {
                        stageScript2.barOffset = 0;
                        stageScript2.closing = false;
                    } else {
                        stageScript2.barOffset -= 10;
                    }
                }
            }
            // After opcode 28 the cursor is at step 0 of sequence 0, so while the bars close this
            // checks that step for a prompt. The prompt is drawn 10 pixels left of the hero and 30
            // pixels above its top extent.
            if (stageScript2.opcodes[stageScript2.seq][stageScript2.step] == 38) {
                _Project.instance.engine.game.tutorial.drawTutorial(graphics, stageScript2.subOps[stageScript2.seq][stageScript2.step], _Project.instance.engine.game.world.hero.posX2 - 10, (_Project.instance.engine.game.world.hero.posY2 - _Project.instance.engine.game.world.hero.extentTop) - 30);
            }
        }
        StageScript stageScript3 = this;
        if (stageScript3.pendingMarkers != null) {
            for (int i2 = 0; i2 < stageScript3.pendingMarkers.length; i2++) {
                if (stageScript3.pendingMarkers[i2]) {
                    stageScript3.world.hero.isOnGround();
                }
            }
        }
    }

    /**
     * Draws a 10x8 blinking square for each marker of every flagged group. The colour channel
     * depends on the marker type: blue for 0 and 11, green for 1 to 4 and 6, and red for 5, 7 and
     * 9. Other types reuse the last colour set. Nothing is drawn when no group is flagged.
     */
    public final void paintHighlights(Graphics g) {
        boolean found = false;
        if (this.objectDone == null) {
            return;
        }
        for (int i = 0; i < this.objectDone.length; i++) {
            if (this.objectDone[i]) {
                found = true;
            }
        }
        if (found) {
            StageScript stageScript = this;
            for (int i2 = 0; i2 < stageScript.objectDone.length; i2++) {
                if (stageScript.objectDone[i2]) {
                    for (int i3 = 0; i3 < stageScript.objectTypes[i2].length; i3++) {
                        // Negative types are skipped; each square is inset 2 pixels from the
                        // marker's screen position.
                        if (stageScript.objectTypes[i2][i3] >= 0) {
                            switch (stageScript.objectTypes[i2][i3]) {
                                case 0:
                                case 11:
                                    g.setColor(0, 0, stageScript.blinkColor);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 6:
                                    g.setColor(0, stageScript.blinkColor, 0);
                                    break;
                                case 5:
                                case 7:
                                case 9:
                                    g.setColor(stageScript.blinkColor, 0, 0);
                                    break;
                                default:
                                    break;
                            }
                            g.fillRect(GameWorld.toScreenX(stageScript.objectX[i2][i3]) + 2, GameWorld.toScreenY(stageScript.objectY[i2][i3]) + 2, 10, 8);
                        }
                    }
                    // The counter rises once per flagged group per paint. The first swap comes on
                    // the fourth increment, and later swaps every third, turning 100 into 255 and
                    // then alternating 255 and 150.
                    if (stageScript.blinkCounter > 2) {
                        if (stageScript.blinkColor == 255) {
                            stageScript.blinkColor = 150;
                        } else {
                            stageScript.blinkColor = 255;
                        }
                        stageScript.blinkCounter = 0;
                    }
                    stageScript.blinkCounter++;
                }
            }
        }
    }

    // Advances a prompt step once the key it waits for is pressed.
    public final void keyPressed(int keyCode) {
        // Reacts only while a prompt step (opcode 38) is current. Each prompt sub-op accepts its
        // own one or two key codes and advances on them; other keys are ignored.
        StageScript stageScript = this;
        if (stageScript.running && stageScript.opcodes[stageScript.seq][stageScript.step] == 38) {
            switch (stageScript.subOps[stageScript.seq][stageScript.step]) {
                case 7:
                    switch (keyCode) {
                        case -1:
                        case 116:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 8:
                    switch (keyCode) {
                        case 121:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 9:
                    switch (keyCode) {
                        case -3:
                        case 102:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 10:
                    switch (keyCode) {
                        case -5:
                        case 103:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 11:
                case 19:
                    switch (keyCode) {
                        case -4:
                        case 104:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 13:
                case 30:
                    switch (keyCode) {
                        case -2:
                        case 98:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 16:
                    switch (keyCode) {
                        case 117:
                            // Before advancing, puts the hero straight into state 23 with the
                            // skillMiss animation restarted from frame 0. children[5] is shown at
                            // the hero's position in state 23, and children[8] with its skillBurst
                            // animation, both with the hero's facing. The hero needs at least nine
                            // children.
                            stageScript.world.hero.state = 23;
                            stageScript.world.hero.framesAdvanced = 0;
                            stageScript.world.hero.frameTick = 0;
                            stageScript.world.hero.setAnimation(stageScript.world.hero.skillMiss);
                            stageScript.world.hero.children[5].posX2 = stageScript.world.hero.posX2;
                            stageScript.world.hero.children[5].posY2 = stageScript.world.hero.posY2;
                            stageScript.world.hero.children[5].setFlipped(stageScript.world.hero.isFlipped());
                            stageScript.world.hero.children[5].setState((byte) 23);
                            stageScript.world.hero.children[5].setVisible(true);
                            stageScript.world.hero.children[8].posX2 = stageScript.world.hero.posX2;
                            stageScript.world.hero.children[8].posY2 = stageScript.world.hero.posY2;
                            stageScript.world.hero.children[8].setState((byte) 0);
                            stageScript.world.hero.children[8].setAnimation(stageScript.world.hero.children[8].skillBurst);
                            stageScript.world.hero.children[8].setFlipped(stageScript.world.hero.isFlipped());
                            stageScript.world.hero.children[8].setVisible(true);
                            stageScript.advance();
                            break;
                    }
                    break;
                case 20:
                case 21:
                    switch (keyCode) {
                        case 121:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 22:
                case 23:
                case 24:
                    switch (keyCode) {
                        case -5:
                        case 103:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 25:
                    switch (keyCode) {
                        case 117:
                            stageScript.advance();
                            break;
                    }
                    // Returns instead of breaking, which has the same effect because nothing
                    // follows the switch.
                    return;
                case 26:
                    switch (keyCode) {
                        case 106:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 27:
                    switch (keyCode) {
                        case 109:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 28:
                    switch (keyCode) {
                        case -7:
                            stageScript.advance();
                            break;
                    }
                    break;
                case 29:
                case 31:
                case 32:
                    switch (keyCode) {
                        case 109:
                            stageScript.advance();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * When the current step is a prompt with sub-op 19 to 27 and no hint is pending, shows that
     * sub-op's hint once and sets the latch. It returns whether a prompt step is current while
     * running, whatever the sub-op.
     */
    public final boolean canInteract() {
        StageScript stageScript = this;
        if (stageScript.running && !stageScript.waiting && stageScript.opcodes[stageScript.seq][stageScript.step] == 38) {
            switch (stageScript.subOps[stageScript.seq][stageScript.step]) {
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    _Project.instance.engine.game.tutorial.showHint(stageScript.subOps[stageScript.seq][stageScript.step]);
                    stageScript.waiting = true;
                    break;
            }
        }
        StageScript stageScript2 = this;
        return stageScript2.running && stageScript2.opcodes[stageScript2.seq][stageScript2.step] == 38;
    }
}
