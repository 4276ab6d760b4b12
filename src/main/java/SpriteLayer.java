import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteLayer {

    public SpriteLayer(GameWorld gws){
        maxCount = 5;
        this.gws = gws;
    }

    public SpriteLayer(){
    }
    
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
            data=new int[size];
            eventIds=new int[size];
            traces=new int[size][][];
            x=new int[size];
            y=new int[size];
            w=new int[size];
            h=new int[size];
            
            pool = new Actor[maxCount];
            for (int i = 0; i < pool.length ; i++) {
                pool[i] = new Actor();
                Actor.spawnActor(pool[i], GameWorld.map.musicId, (byte)0, 0,0, (byte)0, false, false);
            }
            triggers_timers_init();
        }      
    }
    private void triggers_timers_init(){
        timers= new int[maxCount][3];
    }
    // timed slot: spawns a wave of enemies along its path once triggered
    public final void addTimedSlot(int index,int x,int y,int w, int h){
        type[index]=0;
        data[index]=8+ImageLoader.random(4);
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
                  gws.hero.getLeft() >= GameWorld.toScreenX(sprites.x[id]) &&
                  gws.hero.getRight() <= GameWorld.toScreenX(sprites.x[id]+sprites.w[id]) &&
                  gws.hero.getTop() >= GameWorld.toScreenY(sprites.y[id]) &&
                  gws.hero.getBottom() <= GameWorld.toScreenY(sprites.y[id]+sprites.h[id]);

                  if (inScreen)
                  {
                    switch (type[i])
                    {
                        case 0:
                        {
                            if (!triggers[i]){
                                if (gws.hero.canSeeTarget() &&
                                        gws.hero.posX2 > x[i] + 50 &&
                                        gws.hero.posX2 < x[i] + w[i] - 50) {
                                    gws.hero.isOnScreen(x[i], x[i] + w[i], gws.hero.topBound, gws.hero.bottomBound);
                                    triggers[i] = true;
                                    switch (GameWorld.stage){
                                        case 3:
                                            for (int j = 0; j < gws.extras.length; j++) {
                                                if (gws.extras[j].posX2 > gws.hero.posX2) {
                                                    GameWorld.initSprite(gws.extras[j], GameWorld.map.musicId, (byte)0,
                                                            gws.extras[j].posX2, gws.extras[j].posY2, (byte)0, true, true);
                                                } else {
                                                    GameWorld.initSprite(gws.extras[j], GameWorld.map.musicId, (byte)0,
                                                            gws.extras[j].posX2, gws.extras[j].posY2, (byte)0, false, true);
                                                }
                                            }
                                            gws.engine.openDialogue("/dialogue/d_process_3.ugt", (byte) -1, 4);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }else{
                                if (activeCount < maxCount && spawned < data[i]){
                                    if (spawnDelay > 2)
                                    {
                                        int spawnX = traces[i][cursor % traces[i].length][0];
                                        int spawnY = traces[i][cursor % traces[i].length][1];
                                        for (int j = 0; j< pool.length; j++)
                                        {
                                            if (pool[j].isVisible() || pool[j].effectsPending) continue;
                                            spawned++;
                                            activeCount++;
                                            pool[j].setKind((byte)21);
                                            pool[j].isOnScreen(gws.hero.leftBound, gws.hero.rightBound, gws.hero.topBound, gws.hero.bottomBound);
                                            pool[j].posX2 = spawnX;
                                            pool[j].posY2 = spawnY;
                                            pool[j].syncPosition();
                                            timers[j][2] = 0;
                                            pool[j].dead = true;
                                            pool[j].stunned = false;
                                            pool[j].health = pool[j].maxHealth;
                                            pool[j].setState((byte)0);
                                            pool[j].facePlayer();
                                            gws.setAttackTarget(pool[j].posX2, pool[j].posY2);
                                            pool[j].effectsPending = true;
                                            break;
                                        }
                                        cursor++;
                                        spawnDelay = 0;
                                    }else spawnDelay++;
                                }
                                // the whole wave has been spawned and defeated
                                if (activeCount == 0 && spawned == data[i] && attackCount == data[i]){
                                    gws.hero.getCurrentFrame();
                                    spawned = 0;
                                    attackCount = 0;
                                    active[i] = false;
                                    switch (GameWorld.stage){
                                        case 3:
                                            gws.engine.script.start(true, 2);
                                            break;
                                        case 18:
                                            gws.engine.script.start(true, 2);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // spawn appearance: shown on the fifth tick, finished after ten
                            for (int j = 0; j < pool.length; j++) {
                                if (pool[j].dead && pool[j].effectsPending) {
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
                                        pool[j].dead = false;
                                    }
                                }
                            }
                            break;
                        }
                        case 1:
                            if (gws.hero.canSeeTarget() && !gws.engine.script.isRunning()
                                    && (gws.hero.state == 0 || gws.hero.state == 1)) {
                                gws.engine.script.start(true, eventIds[i]);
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
        attackCount++;
        activeCount--;
    }

    // maps a transform code to a DirectGraphics manipulation
    public static int getTransform(int transform){
        int manipulation = 0;
        switch (transform){
            case 1:
                manipulation = 270;
                break;
            case 2:
                manipulation = 180;
                break;
            case 3:
                manipulation = 90;
                break;
            case 4:
                manipulation = 8192;
                break;
            case 5:
                manipulation = 8462;
                break;
            case 6:
                manipulation = 8372;
                break;
            case 7:
                manipulation = 8282;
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
        graphics.setColor(4204568);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(16250814);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor){
        graphics.setColor(outlineColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawImage2(Graphics graphics, Image image, int x, int y){
        if (image != null) {
            graphics.drawImage(image, x, y, 0);
        }
    }

    public static void drawImageClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height){
        if (image != null && width > 0 && height > 0) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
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
        String digits = Integer.toString(Math.abs(value));
        int length = digits.length();
        if (align != 0) {
            if (align == 1) {
                x -= length * digitWidth >> 1;
            } else if (align == 2) {
                x -= length * digitWidth;
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            drawImageClipped(graphics, image, x, y, (digits.charAt(i) - 48) * digitWidth, 0, digitWidth, digitHeight);
            x += digitWidth;
        }
    }

    // fills the 240x320 screen, blending when the color is translucent
    public static void fillBackground(Graphics graphics, int x, int y, int width, int height, int color){
        if ((color & ~0xffffff) == -16777216) {
            fillRect(graphics, 0, 0, 240, 320, color);
            return;
        }
        if ((color & ~0xffffff) != 0) {
            int[] pixels = new int[76800];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = color;
            }
            graphics.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
        }
    }

    public int count;
    private GameWorld gws;
    private boolean[]triggers;
    private byte[]type;
    public boolean[]active;
    private int attackCount;
    private int[]data;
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
