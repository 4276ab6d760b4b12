/*
 * Plays frame-based sprite animations from a shared SpriteData and draws the current frame.
 * setAction picks an animation and rewinds it. nextFrame counts delays, advances or loops, and
 * reports each new frame's movement through shift. paint walks the current frame's module list,
 * drawing image parts through drawPart or line, box and arc primitives, offset by the subclass's
 * position and mirrored by its flip (1 mirrors x, 2 mirrors y).
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimationPlayer {
    private SpriteData animationSet;
    private int animationId,currAnimFrames, currAnimFramesCount,currAnimLoop;
    private int currAnimFrameDelay,currentFrame;
    public AnimationPlayer(SpriteData animationSet){
        this.animationSet=animationSet;
    }
    public final void setAction(int animationId){
        this.animationId=animationId;
        // animRanges holds two entries per animation, its first and last frame index, both
        // inclusive, so a range of 4 to 7 gives 4 frames.
        currAnimFrames=animationSet.animRanges[(this.animationId<<1)+1]-animationSet.animRanges[(this.animationId<<1)]+1;
        setFrame(0);
    }
    private void setFrame(int frameOffset){
        currAnimFramesCount=frameOffset;
        currAnimFrameDelay=0;
        // animFrames holds four ints per frame. Entry 0 indexes spanRanges, entry 1 is the hold
        // delay, and entries 2 and 3 are the movement applied on reaching that frame.
        this.currentFrame=animationSet.animFrames[((animationSet.animRanges[(animationId<<1)]+currAnimFramesCount)<<2)+0];
    }
    /**
     * Sets the frame offset to restart from after the last frame; a negative value makes the
     * animation stop on its last frame.
     */
    public final void clearLoop(int n){
        currAnimLoop=n;
    }
    public final void nextFrame(){
        // The counter starts at 0 after setAction but at 1 after an advance, so with a delay of 2
        // the first frame lasts three calls and later frames last two.
        if (currAnimFrameDelay<animationSet.animFrames[((animationSet.animRanges[(animationId<<1)]+currAnimFramesCount)<<2)+1]){
            currAnimFrameDelay++;
            return;
        }
        if (currAnimFramesCount>=currAnimFrames-1){
            // Stopping returns before the counter grows, so every later call lands here again and
            // the last frame stays.
            if (currAnimLoop<0) return;
            else currAnimFramesCount=currAnimLoop-1;
        }
        // With a loop of n the offset was set to n-1, so this moves to frame n; a loop of 0
        // restarts the animation.
        setFrame(currAnimFramesCount+1);
        int partsOffset=(animationSet.animRanges[animationId<<1]+currAnimFramesCount)<<2;
        int vX=animationSet.animFrames[partsOffset+2];
        int vY=animationSet.animFrames[partsOffset+3];
        
        if (getFlip()==1) vX=-vX;
        if (getFlip()==2) vY=-vY;
        shift(vX,vY);
        currAnimFrameDelay++;
    }
    public final void paint(Graphics dc){
        // spanRanges gives each frame a start and an exclusive end into modules, where each module
        // is four values: id, x, y and a type byte.
        int moduleStart=animationSet.spanRanges[currentFrame<<1];
        int moduleEnd=animationSet.spanRanges[(currentFrame<<1)+1];
        int clipX = dc.getClipX(), clipY = dc.getClipY(), clipW = dc.getClipWidth(), clipH = dc.getClipHeight();
        while(moduleStart<moduleEnd){
            short id=animationSet.modules[moduleStart++];
            int rX=animationSet.modules[moduleStart++];
            int rY=animationSet.modules[moduleStart++];
            byte t=(byte)animationSet.modules[moduleStart++];
            // An even type is an image part: bits 3 to 7 pick the image and bits 1 to 2 give its
            // own flip, so 0x0A draws image 1 with flip 1. Odd types select primitives, and an odd
            // value not listed draws nothing.
            if ((t&0x01) == 0 ){
                drawPart(dc,rX,rY, (byte)((t&0xF8) >>3),id,(byte)((t&0x07)>>1));
            } else {
                switch (t) {
                    case 5:{ // line
                        int c=id*3;
                        int endX=animationSet.lines[c++];
                        int endY=animationSet.lines[c++];
                        int color=animationSet.lines[c++];
                        byte flip=getFlip();
                        if (flip==1) {
                            rX=-rX;endX=-endX;
                        }
                        if (flip==2) {
                            rY=-rY;endY=-endY;
                        }
                        rX+=getOffsetX();endX+=getOffsetX();
                        rY+=getOffsetY();endY+=getOffsetY();
                        dc.setColor(color);
                        dc.drawLine(rX,rY,endX,endY);
                        break;
                    }
                    case 7 : // rectangle
                    case 9 :{ // filled rectangle
                        int c=id*3;
                        int dimX=animationSet.rects[c++];
                        int dimY=animationSet.rects[c++];
                        int color=animationSet.rects[c++];
                        boolean filled = 9 == t;
                        byte flip=getFlip();
                        // Mirroring the corner alone would put the box on the wrong side, so the
                        // width is subtracted: x 10 with width 20 becomes -30, covering -30 to
                        // -10.
                        if (flip==1) rX=-rX-dimX;
                        if (flip==2) rY=-rY-dimY;
                        rX+=getOffsetX();rY+=getOffsetY();
                        dc.setColor(color);
                        if (filled) dc.fillRect(rX,rY,dimX,dimY);
                        else dc.drawRect(rX,rY,dimX,dimY);
                        break;
                    }
                    case 11 : // rounded rectangle
                    case 13:{ // filled rounded rectangle
                        int c=id*5;
                        int dimX=animationSet.roundRects[c++];
                        int dimY=animationSet.roundRects[c++];
                        int fX=animationSet.roundRects[c++];
                        int fY=animationSet.roundRects[c++];
                        int color=animationSet.roundRects[c++];
                        boolean filled = 13 == t;
                        byte flip=getFlip();
                        if (flip==1) rX=-rX-dimX;
                        if (flip==2) rY=-rY-dimY;
                        rX+=getOffsetX();rY+=getOffsetY();
                        dc.setColor(color);
                        if (filled) dc.fillRoundRect(rX,rY,dimX,dimY,fX,fY);
                        else dc.drawRoundRect(rX,rY,dimX,dimY,fX,fY);
                        break;
                    }
                    case 1 : // arc
                    case 3 :{ // filled arc
                        int c=id*5;
                        int wA=animationSet.arcs[c++];
                        int hA=animationSet.arcs[c++];
                        int sA=animationSet.arcs[c++];
                        int lA=animationSet.arcs[c++];
                        int color=animationSet.arcs[c++];
                        boolean filled = 3 == t;
                        byte flip=getFlip();
                        if (flip==1) rX=-rX-wA;
                        if (flip==2) rY=-rY-hA;
                        rX+=getOffsetX();rY+=getOffsetY();
                        dc.setColor(color);
                        if (filled) dc.fillArc(rX,rY,wA,hA,sA,lA);
                        else dc.drawArc(rX,rY,wA,hA,sA,lA);
                        break;
                    }
                }
            }
            // drawPart narrows the clip with clipRect, so the saved clip is restored after every
            // module.
            dc.setClip(clipX, clipY, clipW, clipH);
        }
    }
    private void drawPart(Graphics dc,int rX, int rY, byte id, int partIndex, byte flip){
        int offset=partIndex<<2;
        
        int partX=animationSet.frameQuads[offset++];
        int partY=animationSet.frameQuads[offset++];
        int partW=animationSet.frameQuads[offset++];
        int partH=animationSet.frameQuads[offset];
        byte current=getFlip();
        byte o;
        // Part flip and player flip combine: equal flips cancel to 0, and a flip against none
        // gives the other. The mixed case of 1 with 2 prints a message and draws nothing.
        if (flip==current)
            o=0;
        else{
            if (flip==0||current==0) o=(byte)(flip+current);
            else{
                System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
                return;
            }
        }
        if (current==1) rX=-rX-partW;
        else if (current==2) rY=-rY-partH;
        
       // With split clips every part has one image per orientation, looked up relative to its
       // image's first part in frameStarts.
       if (animationSet.splitClips) {
            try {
                dc.drawImage(((Image[][])animationSet.frameImages.elementAt(id))[partIndex-animationSet.frameStarts[id]][o],rX+getOffsetX() ,rY+getOffsetY(),Graphics.TOP|Graphics.LEFT);
            } catch (Exception e) {
                System.out.println("Error rendering clips "+e+"  orientation"+o +" "+id);
            }
        }else{
            Image[] pngs = ((Image[])animationSet.frameImages.elementAt(id));
            // A mirrored sheet moves the source rectangle too: with sheet width 100, a part at x
            // 10 with width 20 reads from x 70.
            if (o == 1) partX=pngs[0].getWidth()-partW-partX;
            else if (o == 2) partY=pngs[0].getHeight()-partH-partY;
            // The clip exposes only the part's rectangle while the whole sheet is drawn shifted,
            // so that part lands at the destination.
            dc.clipRect(rX+getOffsetX() ,rY+getOffsetY(),partW, partH);
            dc.drawImage(pngs[o],rX+getOffsetX()-partX ,rY+getOffsetY()-partY,Graphics.TOP|Graphics.LEFT);
        }
    }
    
    protected abstract int getOffsetX();
    protected abstract int getOffsetY();
    protected abstract void shift(int vX,int vY);
    protected abstract byte getFlip();
}
