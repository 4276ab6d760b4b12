/*
 * Runs a level's trigger areas and provides static drawing helpers. allocate must come first,
 * sizing the per-slot arrays and a pool of maxCount actors; addTimedSlot, addFixedSlot, allocPath
 * and setPathPoint then fill each slot. update tests the hero against every active slot. A timed
 * slot locks the hero in place and releases a wave of pooled actors along its path, counting them
 * back through release until all are defeated. A fixed slot starts a script once. The static
 * methods wrap Graphics and Nokia DirectGraphics calls for text, numbers, clipped or transformed
 * images and screen fills.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteLayer {

    /**
     * Only this constructor sets maxCount, so a layer built with the no-argument one gets an empty
     * pool and timer table.
     */
    public SpriteLayer(GameWorld world){
        maxCount = 5;
        this.world = world;
    }

    public SpriteLayer(){
    }
    
    /**
     * A size of zero or less leaves the slot arrays null, and update checks count before touching
     * them. Every slot starts active, and each pool actor is passed once to Actor.spawnActor with
     * the map's spawn kind at 0,0.
     */
    public final void allocate(int size){
        count=size;
        if (size>0)
        {
            active=new boolean[size];
            for (int i=0;i<active.length;i++) {
                active[i]=true;
            }         
            triggers=new boolean[size];
            type=new byte[size];
            waveSizes=new int[size];
            eventIds=new int[size];
            traces=new int[size][][];
            x=new int[size];
            y=new int[size];
            w=new int[size];
            h=new int[size];
            
            pool = new Actor[maxCount];
            for (int i = 0; i < pool.length ; i++) {
                pool[i] = new Actor();
                Actor.spawnActor(pool[i], GameWorld.map.spawnKind, (byte)0, 0,0, (byte)0, false, false);
            }
            initTimers();
        }      
    }
    private void initTimers(){
        // Holds one row per pool actor; column 2 counts the ticks of that actor's spawn
        // appearance.
        timers= new int[maxCount][3];
    }
    // timed slot: spawns a wave of enemies along its path once triggered
    public final void addTimedSlot(int index,int x,int y,int w, int h){
        type[index]=0;
        waveSizes[index]=8+ImageLoader.random(4);
        // The area is widened by 40 on each side, so x 100 with width 200 covers 60 to 340; the
        // trigger test in update then wants the hero a further 50 inside.
        this.x[index]= x - 40;
        this.y[index]=y;
        this.w[index]=w + 80;
        this.h[index]=h;
    }
    // fixed slot: starts a fade with the given id when the hero enters it
    public final void addFixedSlot(int index, int id ,int x,int y,int w, int h){
        type[index]=1;
        eventIds[index]= id;
        this.x[index]=x;
        this.y[index]=y;
        this.w[index]=w;
        this.h[index]=h;
    }        
    public final void allocPath(int index,int length)
    {
        // Each point holds x and y, and allocPath must run before setPathPoint for the same index,
        // since setPathPoint fills the array made here.
        traces[index]=new int[length][2];
    }
    public final void setPathPoint(int trace,int point,int x,int y){
        traces[trace][point][0]=x;
        traces[trace][point][1]=y;
    }
    public final void update(){
        if (count>0){
         for (int i=0;i<active.length;i++)
            {
              if (active[i])
              {
                  int id = i;
                  SpriteLayer sprites = this;

                  // if the hero is inside the slot's area
                  boolean inScreen =
                  world.hero.getLeft() >= GameWorld.toScreenX(sprites.x[id]) &&
                  world.hero.getRight() <= GameWorld.toScreenX(sprites.x[id]+sprites.w[id]) &&
                  world.hero.getTop() >= GameWorld.toScreenY(sprites.y[id]) &&
                  world.hero.getBottom() <= GameWorld.toScreenY(sprites.y[id]+sprites.h[id]);

                  // All of the hero's screen-space edges must lie inside the slot converted with
                  // GameWorld.toScreenX and toScreenY, so a hero only partly inside does nothing.
                  if (inScreen)
                  {
                    switch (type[i])
                    {
                        case 0:
                        {
                            // Before triggering, the hero must stand on ground more than 50 inside
                            // each edge; with the widened 60 to 340 area that means posX2 between
                            // 110 and 290.
                            if (!triggers[i]){
                                if (world.hero.isOnGround() &&
                                        world.hero.posX2 > x[i] + 50 &&
                                        world.hero.posX2 < x[i] + w[i] - 50) {
                                    // The hero is then confined to the slot's horizontal span,
                                    // keeping its vertical bounds, until resetBounds runs when the
                                    // wave ends.
                                    world.hero.setBounds(x[i], x[i] + w[i], world.hero.topBound, world.hero.bottomBound);
                                    triggers[i] = true;
                                    switch (GameWorld.stage){
                                        case 3:
                                            // On stage 3 each extra is re-initialised in place,
                                            // and the sixth argument is true only when the extra
                                            // stands to the hero's right.
                                            for (int j = 0; j < world.extras.length; j++) {
                                                if (world.extras[j].posX2 > world.hero.posX2) {
                                                    GameWorld.initSprite(world.extras[j], GameWorld.map.spawnKind, (byte)0,
                                                            world.extras[j].posX2, world.extras[j].posY2, (byte)0, true, true);
                                                } else {
                                                    GameWorld.initSprite(world.extras[j], GameWorld.map.spawnKind, (byte)0,
                                                            world.extras[j].posX2, world.extras[j].posY2, (byte)0, false, true);
                                                }
                                            }
                                            world.screen.openDialogue("/dialogue/d_process_3.ugt", (byte) -1, 4);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }else{
                                // Spawning continues while fewer than maxCount pool actors are
                                // alive and the wave has not yet released all its actors.
                                if (activeCount < maxCount && spawned < waveSizes[i]){
                                    // spawnDelay climbs 0, 1, 2 and spawns at 3, so one spawn
                                    // attempt happens every fourth update.
                                    if (spawnDelay > 2)
                                    {
                                        // cursor walks the path modulo its length, so a 3-point
                                        // path reuses point 0 for the fourth actor; cursor is one
                                        // field shared by all slots.
                                        int spawnX = traces[i][cursor % traces[i].length][0];
                                        int spawnY = traces[i][cursor % traces[i].length][1];
                                        for (int j = 0; j< pool.length; j++)
                                        {
                                            // The first actor that is neither visible nor still
                                            // marked inWave is taken. If none is free, the attempt
                                            // is used up anyway, because cursor and spawnDelay
                                            // still move on.
                                            if (pool[j].isVisible() || pool[j].inWave) continue;
                                            spawned++;
                                            activeCount++;
                                            pool[j].setKind((byte)21);
                                            pool[j].setBounds(world.hero.leftBound, world.hero.rightBound, world.hero.topBound, world.hero.bottomBound);
                                            pool[j].posX2 = spawnX;
                                            pool[j].posY2 = spawnY;
                                            pool[j].syncPosition();
                                            // Restarting the timer and setting spawning hands this
                                            // actor to the appearance loop below, which shows it
                                            // later.
                                            timers[j][2] = 0;
                                            pool[j].spawning = true;
                                            pool[j].stunned = false;
                                            pool[j].health = pool[j].maxHealth;
                                            pool[j].setState((byte)0);
                                            pool[j].facePlayer();
                                            world.spawnAppearEffect(pool[j].posX2, pool[j].posY2);
                                            pool[j].inWave = true;
                                            break;
                                        }
                                        cursor++;
                                        spawnDelay = 0;
                                    }else spawnDelay++;
                                }
                                // the whole wave has been spawned and defeated
                                if (activeCount == 0 && spawned == waveSizes[i] && defeatedCount == waveSizes[i]){
                                    // These counters return to zero so a later timed slot starts a
                                    // fresh wave; cursor and spawnDelay keep their values.
                                    world.hero.resetBounds();
                                    spawned = 0;
                                    defeatedCount = 0;
                                    active[i] = false;
                                    switch (GameWorld.stage){
                                        case 3:
                                            world.screen.script.start(true, 2);
                                            break;
                                        case 18:
                                            world.screen.script.start(true, 2);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // spawn appearance: shown on the fifth tick, finished after ten
                            for (int j = 0; j < pool.length; j++) {
                                // This runs only while the hero stands inside a type 0 slot. The
                                // counter goes from 0 to 9: when it reads 5, on the sixth call
                                // after spawning, the actor is placed and shown, and on the tenth
                                // call spawning ends.
                                if (pool[j].spawning && pool[j].inWave) {
                                    if (timers[j][2] + 1 < 10) {
                                        switch (timers[j][2]) {
                                            case 5:
                                                pool[j].syncPosition();
                                                pool[j].setVisible(true);
                                                break;
                                            default:
                                                break;
                                        }
                                        timers[j][2]++;
                                    } else {
                                        pool[j].spawning = false;
                                    }
                                }
                            }
                            break;
                        }
                        case 1:
                            // A fixed slot fires only when the hero is on ground in state 0 or 1
                            // and no script runs, then deactivates so it fires once.
                            if (world.hero.isOnGround() && !world.screen.script.isRunning()
                                    && (world.hero.state == 0 || world.hero.state == 1)) {
                                world.screen.script.start(true, eventIds[i]);
                                active[i] = false;
                            }
                            break;
                        default:
                            break;
                    }
                  }
                }
              }
        }
    }
    public final void release(){
        // Pairs with each spawn in update: the wave ends when activeCount falls back to 0 and
        // defeatedCount reaches the wave size.
        defeatedCount++;
        activeCount--;
    }

    // maps a transform code to a DirectGraphics manipulation
    public static int getTransform(int transform){
        int manipulation = 0;
        // Codes 0 and anything outside 1 to 7 give 0, meaning no manipulation; codes 4 to 7 add a
        // horizontal flip to the rotations of 0 to 3.
        switch (transform){
            case 1:
                manipulation = DirectGraphics.ROTATE_270;
                break;
            case 2:
                manipulation = DirectGraphics.ROTATE_180;
                break;
            case 3:
                manipulation = DirectGraphics.ROTATE_90;
                break;
            case 4:
                manipulation = DirectGraphics.FLIP_HORIZONTAL;
                break;
            case 5:
                manipulation = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270;
                break;
            case 6:
                manipulation = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_180;
                break;
            case 7:
                manipulation = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
                break;
            default:
                break;
        }
        return manipulation;
    }

    public static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int color){
        graphics.setColor(color);
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void fillRect(Graphics graphics, int x, int y, int width, int height, int color){
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    public static void drawText(Graphics graphics, String text, int x, int y, int color, int anchor){
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawShadowText(Graphics graphics, String text, int x, int y, int unused1, int unused2, int unused3, int unused4, int anchor){
        // A dark copy one pixel down and to the right sits under the text, both drawn in fixed
        // colours.
        graphics.setColor(4204568);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(16250814);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor){
        // Four one-pixel offsets in the outline colour surround the text before it is drawn on top
        // in its own colour.
        graphics.setColor(outlineColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawImage(Graphics graphics, Image image, int x, int y){
        if (image != null) {
            // MIDP treats anchor 0 as top-left.
            graphics.drawImage(image, x, y, 0);
        }
    }

    public static void drawImageClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height){
        if (image != null && width > 0 && height > 0) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // setClip replaces the clip rather than intersecting it, so the piece can draw outside
            // a caller's clip; the old clip is restored afterwards. The image is shifted by srcX
            // and srcY so that region lands at x,y.
            graphics.setClip(x, y, width, height);
            graphics.drawImage(image, x - srcX, y - srcY, 0);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public static void drawImageFlipped(Graphics graphics, Image image, int x, int y, byte transform){
        if (image != null) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            directGraphics.drawImage(image, x, y, 0, getTransform(transform));
        }
    }

    public static void drawImageClippedFlipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, byte transform){
        if (image != null && width > 0 && height > 0) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            graphics.setClip(x, y, width, height);
            directGraphics.drawImage(image, x - srcX, y - srcY, 0, getTransform(transform));
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    // draws a number from a strip of digit images; align 1 centres, 2 aligns right
    public static void drawNumber(Graphics graphics, Image image, int value, int x, int y, int digitWidth, int digitHeight, int unusedValue, boolean unusedFlag, int align){
        // The sign is dropped, so -42 draws as 42.
        String digits = Integer.toString(Math.abs(value));
        int length = digits.length();
        if (align != 0) {
            if (align == 1) {
                // Three digits of width 8 span 24 pixels, so centring moves x left by 12 and right
                // alignment moves it by 24.
                x -= length * digitWidth >> 1;
            } else if (align == 2) {
                x -= length * digitWidth;
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            // Digit d is read from x equal to d times digitWidth in the strip, so '7' starts at
            // 7*digitWidth.
            drawImageClipped(graphics, image, x, y, (digits.charAt(i) - 48) * digitWidth, 0, digitWidth, digitHeight);
            x += digitWidth;
        }
    }

    // fills the 240x320 screen, blending when the color is translucent
    public static void fillBackground(Graphics graphics, int x, int y, int width, int height, int color){
        // Masking off the colour leaves the alpha byte. Alpha 0xFF is opaque and filled directly,
        // any other nonzero alpha is blended per pixel, and alpha 0 draws nothing.
        if ((color & ~0xffffff) == -16777216) {
            fillRect(graphics, 0, 0, 240, 320, color);
            return;
        }
        if ((color & ~0xffffff) != 0) {
            // 76800 is 240 times 320, one ARGB pixel per screen pixel, drawn with processAlpha
            // true.
            int[] pixels = new int[76800];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = color;
            }
            graphics.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
        }
    }

    public int count;
    private GameWorld world;
    private boolean[]triggers;
    private byte[]type;
    public boolean[]active;
    /**
     * defeatedCount, activeCount and spawned are single counters for whichever timed slot is
     * running, not kept per slot.
     */
    private int defeatedCount;
    private int[]waveSizes;
    private int[]eventIds;
    private int activeCount;
    private int cursor;
    private int maxCount;
    private int spawned;
    private int spawnDelay;
    private int[]x;
    private int[]y;
    private int[]w;
    private int[]h;
    private int[][][]traces;
    public Actor[]pool;
    private int[][]timers;
}
