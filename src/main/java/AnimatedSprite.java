/*
 * Plays and draws a multi-part animated sprite from tables supplied by a SpriteLoader. loadFrom
 * adopts the loader's animation, frame and region arrays and its image; setAnimation, setFrame,
 * nextFrame and update choose the current frame; draw blits each part of that frame with
 * Graphics.drawRegion, mirrored when flipped. Collision has two paths: intersects compares the
 * rectangles that setDrawPosition derives from the extent fields, while collidesWith compares
 * per-frame boxes stored after each frame's part list. Drawing and both collision tests read
 * posX/posY and the derived edges, so setDrawPosition must run first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
    /**
     * Indexed as [part flags][sprite transform], the entry is the drawRegion transform used when a
     * sprite-wide transform is applied on top of a part's own. Row 0 and column 0 are the
     * identity, so a zero on either side leaves the other value unchanged.
     */
    private static int[][] transformTable;
    
    Image image;
    
    /**
     * One int array per frame. Slot [1] is the number of drawn parts and slot [2] the number of
     * collision boxes. Drawn parts start at offset 8 as groups of four (region index, x offset, y
     * offset, transform flags), and the boxes follow the parts as groups of four (x, y, width,
     * height).
     */
    private int[][] frameParts;
    private int animationCount;
    private int frameIndex;
    
    private boolean visible;
    private boolean flipped;

    private int top;

    private int posX;
    private int posY;

    private int animIndex;
    /**
     * One int array per animation. Slot [1] is the frame count, [2] equals 1 for a timed
     * animation, and [3] holds the sprite-wide transform. From [4] come either (frame, delay in
     * ms) pairs for timed animations or one frame index per step otherwise.
     */
    private int[][] animations;

    /**
     * Source rectangles in image as x, y, width, height, indexed by a part's region index.
     */
    private int[][] partRects;

    /**
     * Distances from the anchor to the left, right and top edges; with bottomOffset they size the
     * rectangle that setDrawPosition builds. extentLeft and extentRight hold the values for the
     * current facing.
     */
    public int extentLeft;
    public int extentRight;
    public int extentTop;
    private int bottomOffset;

    /**
     * Counts the frames advanced by update; no method in this class resets it.
     */
    public int framesAdvanced;
    public int frameTick;

    private int bottom;
    private int right;
    private int anchorY;
    private int anchorX;
    private boolean timerStarted;
    private long lastFrameTime;
    private int sourceId;
    private int left;

    /**
     * Copied from the loader's visible flag. When false it stops both drawing and collidesWith,
     * while visible only gates drawing.
     */
    public boolean active;

    static {
        int[][] transforms = new int[8][];
        transforms[0] = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        transforms[1] = new int[]{1, 0, 3, 2, 5, 4, 7, 6};
        transforms[2] = new int[]{2, 3, 0, 1, 6, 7, 4, 5};
        transforms[3] = new int[]{3, 2, 1, 0, 7, 6, 5, 4};
        transforms[4] = new int[]{4, 6, 5, 7, 0, 2, 1, 3};
        transforms[5] = new int[]{5, 7, 4, 6, 1, 3, 0, 2};
        transforms[6] = new int[]{6, 4, 7, 5, 2, 0, 3, 1};
        transforms[7] = new int[]{7, 5, 6, 4, 3, 1, 2, 0};
        transformTable = transforms;

        int[][] rotMapping = new int[8][];
        rotMapping[0] = new int[]{6, 5, 2, 1};
        rotMapping[1] = new int[]{7, 4, 3, 0};
        rotMapping[2] = new int[]{4, 7, 0, 3};
        rotMapping[3] = new int[]{5, 6, 1, 2};
        rotMapping[4] = new int[]{1, 2, 5, 6};
        rotMapping[5] = new int[]{0, 3, 4, 7};
        rotMapping[6] = new int[]{3, 0, 7, 4};
        rotMapping[7] = new int[]{2, 1, 6, 5};
    }

    /**
     * Making the sprite visible while it holds no image reloads it. The loader at
     * GameScreen.frames[sourceId] is first switched to that action, so loadFrom then reads that
     * action's tables. frameTick is cleared on every call, whatever the state.
     */
    public final void setVisible(boolean state) {
        frameTick = 0;
        visible = state;
        if (visible && image == null) {
            GameScreen.frames[sourceId].setAction(sourceId);
            loadFrom(GameScreen.frames[sourceId]);
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * The extents are swapped only on a real change of facing, so calling this twice with the same
     * value leaves them alone. The transform goes into the current animation's slot [3], and draw
     * writes it again from flipped on each call.
     */
    public final void setFlipped(boolean flip) {
        if (flip != flipped) {
            int temp = extentLeft;
            extentLeft = extentRight;
            extentRight = temp;
        }

        if (flip) {
            setTransformMode(2);
            flipped = true;
        } else {
            setTransformMode(0);
            flipped = false;
        }
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final int getFrameCount() {
        return frameCount();
    }

    /**
     * Arguments are given for the unflipped facing. When the sprite is already flipped, left and
     * right are stored swapped, so a later setFlipped(false) puts them back.
     */
    public final void setOffsets(int leftOffset, int rightOffset, int topOffset, int bottomOffset) {
        this.extentTop = topOffset;
        this.bottomOffset = bottomOffset;

        if (this.flipped) {
            this.extentLeft = rightOffset;
            this.extentRight = leftOffset;
        } else {
            this.extentLeft = leftOffset;
            this.extentRight = rightOffset;
        }
    }

    public final int getLeft() {
        return left;
    }

    public final int getRight() {
        return right;
    }

    public final int getTop() {
        return top;
    }

    public final int getBottom() {
        return bottom;
    }

    /**
     * Inclusive bounding-box test on the edges from each sprite's last setDrawPosition call, so
     * rectangles that only share an edge count as touching; e.g. this.right 120 and other.left 120
     * intersect.
     */
    public final boolean intersects(AnimatedSprite other) {
        return !(other.left > this.right
                || other.right < this.left
                || other.top > this.bottom
                || other.bottom < this.top);
    }

    /**
     * The arrays are taken by reference, not copied, so writes made by setTransformMode land in
     * the array the loader holds. Animation, frame, position and frame timer all restart at zero.
     */
    public final void loadFrom(SpriteLoader loader) {
        sourceId = loader.currentAction;
        animationCount = loader.animationCount;
        animations = loader.animationData;
        frameParts = loader.frameData;
        partRects = loader.boxData;
        animIndex = 0;
        frameIndex = 0;
        image = loader.image;
        posX = 0;
        posY = 0;
        active = loader.visible;
        lastFrameTime = 0L;
        timerStarted = false;
    }

    /**
     * Both the draw origin and the hit rectangle follow the new point; e.g. x 100 with extentLeft
     * 10 and extentRight 20 gives left 90 and right 120. The rectangle is not recomputed when the
     * extents change later, so set them before this call.
     */
    public final void setDrawPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
        this.anchorX = this.posX;
        this.anchorY = this.posY;
        
        left = anchorX - extentLeft;
        right = anchorX + extentRight;
        top = anchorY - extentTop;
        bottom = anchorY + bottomOffset;
    }

    /**
     * Rejects indexes outside 0..animationCount-1, then restarts the new animation at its first
     * frame with the delay timer cleared.
     */
    public final void setAnimation(int index) {
        if (index < 0 || index >= animationCount) {
            throw new IndexOutOfBoundsException();
        }
        this.animIndex = index;
        this.frameIndex = 0;
        this.timerStarted = false;
    }

    public final int getAnimation() {
        return animIndex;
    }

    public final void setFrame(int frameIndex) {
        if (frameIndex < 0 || frameIndex >= this.frameCount()) {
            throw new IndexOutOfBoundsException();
        }
        this.frameIndex = frameIndex;
        this.timerStarted = false;
    }

    /**
     * Counts from 1, while setFrame takes a 0-based index, so getFrame() after setFrame(0) returns
     * 1.
     */
    public final int getFrame() {
        return this.frameIndex + 1;
    }

    /**
     * Accepts only 0 to 7, the range of the Sprite transform constants that drawRegion takes.
     */
    private void setTransformMode(int mode) {
        if (mode < 0 || mode > 7) {
            throw new IllegalArgumentException();
        }
        this.animations[this.animIndex][3] = mode;
    }

    /**
     * Wraps to frame 0 after the last one; e.g. with 3 frames index 2 becomes 0. The timer is
     * cleared so the next update measures from then.
     */
    public final void nextFrame() {
        this.frameIndex = (this.frameIndex + 1) % frameCount();
        this.timerStarted = false;
    }

    /**
     * Advances timed animations by wall-clock time; non-timed animations never move here and must
     * be stepped with nextFrame or setFrame. The first call after a frame or animation change only
     * starts the timer, and each call advances at most one frame, however long the gap.
     */
    public final void update() {
        long currentTime = System.currentTimeMillis();
        if (this.isLooping()) {
            if (!this.timerStarted) {
                this.timerStarted = true;
                this.lastFrameTime = currentTime;
            }

            // The delay sits just after the frame entry in its pair; e.g. frameIndex 2 reads index
            // 4 + 4 + 1 = 9.
            int delay = this.animations[this.animIndex][4 + (this.frameIndex << 1) + 1];
            if (currentTime - this.lastFrameTime >= delay) {
                this.nextFrame();
                this.framesAdvanced++;
                this.lastFrameTime = currentTime;
            }
        }
    }

    /**
     * Maps the step index to a row of frameParts. Timed animations store pairs, so step 2 reads
     * index 8; non-timed ones store single entries, so step 2 reads index 6.
     */
    private int getCurrentFrame() {
        return this.isLooping() 
                ? this.animations[this.animIndex][4 + (this.frameIndex << 1)] 
                : this.animations[this.animIndex][4 + this.frameIndex];
    }

    private int frameCount() {
        return this.animations[this.animIndex][1];
    }

    public final boolean isLooping() {
        return this.animations[this.animIndex][2] == 1;
    }

    /**
     * Collision-box accessors: the box list starts after the 8 header slots and the part groups,
     * e.g. 3 parts put box 0 at 8 + 12 = 20. Indexes at or beyond the frame's box count throw, and
     * positions add posX/posY while sizes do not.
     */
    private int getPartX(int partIndex) {
        int frameIdx = this.getCurrentFrame();
        if (partIndex < 0 || partIndex >= this.frameParts[frameIdx][2]) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int partOffset = 8 + this.frameParts[frameIdx][1] * 4 + 4 * partIndex;
        return this.frameParts[frameIdx][partOffset] + this.posX;
    }

    private int getPartY(int partIndex) {
        int frameIdx = this.getCurrentFrame();
        if (partIndex < 0 || partIndex >= this.frameParts[frameIdx][2]) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int partOffset = 8 + this.frameParts[frameIdx][1] * 4 + 4 * partIndex + 1;
        return this.frameParts[frameIdx][partOffset] + this.posY;
    }

    private int getPartWidth(int partIndex) {
        int frameIdx = this.getCurrentFrame();
        if (partIndex < 0 || partIndex >= this.frameParts[frameIdx][2]) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int partOffset = 8 + this.frameParts[frameIdx][1] * 4 + 4 * partIndex + 2;
        return this.frameParts[frameIdx][partOffset];
    }

    private int getPartHeight(int partIndex) {
        int frameIdx = this.getCurrentFrame();
        if (partIndex < 0 || partIndex >= this.frameParts[frameIdx][2]) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int partOffset = 8 + this.frameParts[frameIdx][1] * 4 + 4 * partIndex + 3;
        return this.frameParts[frameIdx][partOffset];
    }

    /**
     * Tests box 0 of the other sprite's current frame against box 1 of this sprite's frame,
     * inclusive at the edges; x and y are not read. Returns false when either sprite is inactive
     * or this frame has fewer than two boxes, and throws when the other frame has no box.
     */
    public final boolean collidesWith(AnimatedSprite other, int x, int y, int mode) {
        boolean result = false;
        if (!other.active || !this.active || this.frameParts[this.getCurrentFrame()][2] < 2) {
            return false;
        }
        int y1 = other.getPartY(0) - 0;
        int width1 = other.getPartWidth(0) - 0;
        int height1 = other.getPartHeight(0) - 0;
        int x1;
        // When this sprite is flipped, the other's box is mirrored about this.posX, while this
        // sprite's own box is not; e.g. posX 100, box x 110 and width 8 give 100 - 10 - 8 = 82.
        if (this.flipped) {
            x1 = this.posX - (other.getPartX(0) - this.posX) - width1;
        } else {
            x1 = other.getPartX(0) - 0;
        }

        if (!this.active) {
            return false;
        } else {
            int x2 = this.getPartX(1);
            int y2 = this.getPartY(1);
            int width2 = this.getPartWidth(1);
            int height2 = this.getPartHeight(1);
            // the mode argument is ignored; the overlap test (1) is always used
            int testMode = 1;
            switch (testMode) {
                case 1:
                    if (y1 + height1 >= y2 && y1 <= y2 + height2 && x1 + width1 >= x2 && x1 <= x2 + width2) {
                        result = true;
                    }
                    break;
                case 2:
                    if (y1 >= y2 && y1 + height1 <= y2 + height2 && x1 >= x2 && x1 + width1 <= x2 + width2) {
                        result = true;
                    }
                    break;
                default:
                    throw new ArithmeticException();
            }

            return result;
        }
    }

    /**
     * Culls parts lying wholly more than 50 pixels outside the screen; any part reaching into that
     * margin is kept.
     */
    private static boolean isOnScreen(int partX, int partY, int width, int height) {
        return partX <= Screen.width + 50
                && partX + width >= -50
                && partY <= Screen.height + 50
                && partY + height >= -50;
    }

    /**
     * Draws nothing while invisible or inactive, and throws on a null Graphics. The current
     * animation's transform is reset from flipped first, then each part of the current frame is
     * drawn at the sprite position plus its stored offset.
     */
    public final void draw(Graphics g) {
        if (!visible) {
            return;
        }
        
        if (flipped) {
            setTransformMode(2);
        } else {
            setTransformMode(0);
        }
        int drawX = posX;
        int drawY = posY;
        Graphics graphics = g;
        AnimatedSprite self = this;
        
        if (graphics == null) {
            throw new NullPointerException();
        } else if (self.active) {
            graphics.getClipX();
            graphics.getClipY();
            graphics.getClipWidth();
            graphics.getClipHeight();
            
            int transform = self.animations[self.animIndex][3];
            // Untransformed path: each part's own flags go straight to drawRegion as its
            // transform.
            if (transform == 0) {
                int frameIdx = self.getCurrentFrame();
                int partCount = self.frameParts[frameIdx][1];
                
                // normal draw
                int partIdx = 0;
                int partInfoOffset = 8;
                while (partIdx < partCount) {
                    int regionIdx = self.frameParts[frameIdx][partInfoOffset + 0];
                    int partX = self.frameParts[frameIdx][partInfoOffset + 1] + drawX;
                    int partY = self.frameParts[frameIdx][partInfoOffset + 2] + drawY;
                    int flags = self.frameParts[frameIdx][partInfoOffset + 3];
                    int regionX = self.partRects[regionIdx][0];
                    int regionY = self.partRects[regionIdx][1];
                    int width = self.partRects[regionIdx][2];
                    int height = self.partRects[regionIdx][3];
                    
                    if (isOnScreen(partX, partY, width, height)) {
                        drawRegionClipped(graphics, self.image,
                                regionX, regionY, width, height, flags, 
                                partX, partY, 
                                Graphics.TOP | Graphics.LEFT);
                    }
                    
                    partInfoOffset += 4;
                    partIdx++;
                }
            } else {
                // transformed draw
                int frameIdx = self.getCurrentFrame();
                int partCount = self.frameParts[frameIdx][1];
                
                int partIdx = 0;
                int partInfoOffset = 8;
                while (partIdx < partCount) {
                    int regionIdx = self.frameParts[frameIdx][partInfoOffset + 0];
                    int partX = self.frameParts[frameIdx][partInfoOffset + 1] + drawX;
                    int partY = self.frameParts[frameIdx][partInfoOffset + 2] + drawY;
                    int flags = self.frameParts[frameIdx][partInfoOffset + 3];
                    int regionX = self.partRects[regionIdx][0];
                    int regionY = self.partRects[regionIdx][1];
                    int width = self.partRects[regionIdx][2];
                    int height = self.partRects[regionIdx][3];
                    // Negated stored offsets, e.g. offset 5 gives targetX -5; the cases below
                    // rebuild the part's top-left corner from them for the sprite-wide transform.
                    int targetX = drawX - partX;
                    int targetY = drawY - partY;
                    int mappedMode = transformTable[flags][transform];
                    
                    switch (transform) {
                        case 1:
                            partY = drawY - (height - targetY);
                            break;
                        case 2:
                            // Mirrors about drawX: e.g. drawX 100, offset 5 and width 20 give 100
                            // - 25 = 75. Parts whose combined transform is 4 to 7 are turned a
                            // quarter, so their height spans the x axis and takes the place of the
                            // width.
                            partX = drawX - (width - targetX);
                            switch (mappedMode) {
                                case 4:
                                    partX = drawX + (-self.frameParts[frameIdx][partInfoOffset + 1] - height);
                                    break;
                                case 5:
                                    partX = drawX - (self.frameParts[frameIdx][partInfoOffset + 1] + height);
                                    break;
                                case 6:
                                    partX = drawX - (self.frameParts[frameIdx][partInfoOffset + 1] + height);
                                    break;
                                case 7:
                                    partX = drawX + (-self.frameParts[frameIdx][partInfoOffset + 1] - height);
                                    break;
                            }
                            break;
                        
                        case 3:
                            partX = drawX - (width - targetX);
                            partY = drawY - (height - targetY);
                            break;
                            
                        case 4:
                            partX = drawX - targetY;
                            partY = drawY - targetX;
                            break;
                            
                        case 5:
                            partX = drawX - (height - targetY);
                            partY = drawY - targetX;
                            break;
                            
                        case 6:
                            partX = drawX - targetY;
                            partY = drawY - (width - targetX);
                            break;
                            
                        case 7:
                            partX = drawX - (height - targetY);
                            partY = drawY - (width - targetX);
                            break;
                    }
                    
                    // Culling uses the source width and height even for quarter-turned parts.
                    if (isOnScreen(partX, partY, width, height)) {
                        drawRegionClipped(graphics, self.image,
                                regionX, regionY, width, height, mappedMode,
                                partX, partY,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    
                    partInfoOffset += 4;
                    partIdx++;
                }
            }
        }
    }

    /**
     * Clamps the source rectangle to the image before drawRegion, which throws
     * IllegalArgumentException for a region extending past the image; e.g. srcX 100 with width 50
     * on a 120-wide image draws 20 columns.
     */
    private static void drawRegionClipped(Graphics g, Image image, int srcX, int srcY, 
                                          int width, int height, int transform, 
                                          int targetX, int targetY, int anchor) {
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        if (srcX < 0) {
            srcX = 0;
        }
        if (srcY < 0) {
            srcY = 0;
        }
        if (srcX + width > image.getWidth()) {
            width = image.getWidth() - srcX;
        }
        if (srcY + height > image.getHeight()) {
            height = image.getHeight() - srcY;
        }
        
        g.drawRegion(image, 
                srcX, srcY, width, height, transform, 
                targetX, targetY, 
                Graphics.TOP | Graphics.LEFT);
    }
}
