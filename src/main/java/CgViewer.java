/*
 * Runs a short image cutscene as a phase machine: each update call advances one step and draw
 * renders the current phase, so the caller alternates update and draw each tick until isFinished.
 * Phases 0, 2 and 4 move one picture, with black bars in 0 and 4, while phases 1, 3 and 5 swap in
 * the next picture. Phase 6 shows a white screen before finishing. Each swap releases all three
 * images before loading, so only the current phase's image is held.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CgViewer {
    private Image bodyImage;
    private Image mouthImage;
    private Image backImage;
    private int phase = 0;
    private int timer = 0;
    private int xOffset = 0;
    private int x = 0;
    private int y = 160;
    private int bodyY = 20;
    private boolean fadingOut;
    private boolean fadingIn = true;
    private int fadeLevel = 0;
    private boolean finished;

    public CgViewer() {
        loadImages();
    }

    /**
     * Loads only the image for the current phase, so the swap phases increment phase before
     * calling this.
     */
    private void loadImages() {
        switch (phase) {
            case 0:
                bodyImage = ImageLoader.load("cgimg/cgbody");
                break;
            case 2:
                mouthImage = ImageLoader.load("cgimg/cgmouth");
                break;
            case 4:
                backImage = ImageLoader.load("cgimg/cgback");
                break;
        }
    }

    public final void releaseImages() {
        bodyImage = null;
        mouthImage = null;
        backImage = null;
    }

    /**
     * Maps fade 0..10 to an overlay alpha of 250 down to 0 in steps of 25, placed in the top byte
     * of the ARGB colour; e.g. fade 4 gives 150.
     */
    private static void drawFade(Graphics g, int baseColor, int fade, boolean invert) {
        int alpha = (10 - fade) * 25;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        SpriteLayer.fillBackground(g, 0, 0, 240, 320, baseColor | alpha << 24);
    }

    public final void draw(Graphics g) {
        SpriteLayer.fillRect(g, 0, 0, 240, 320, 0);
        switch (phase) {
            case 0:
                SpriteLayer.drawImage(g, bodyImage, 0, bodyY);
                SpriteLayer.fillRect(g, 0, 0, 240, y - 40, 0);
                SpriteLayer.fillRect(g, 0, 110 + y, 240, 100 + y, 0);
                break;
            case 2:
                SpriteLayer.drawImage(g, mouthImage, x, y);
                break;
            case 4:
                SpriteLayer.drawImage(g, backImage, 0, bodyY);
                SpriteLayer.fillRect(g, 0, 0, 240, y, 0);
                SpriteLayer.fillRect(g, 0, 150 + y, 240, 100 + y, 0);
                break;
            case 6:
                SpriteLayer.fillRect(g, 0, 0, 240, 320, 0xFFFFFF);
                break;
        }

        // Fading in raises fadeLevel once per drawn frame, which thins the black overlay; fading
        // out lowers it, which thickens the overlay again.
        if (fadingIn && fadeLevel < 10) {
            drawFade(g, 0, fadeLevel, true);
            fadeLevel++;
        }

        if (fadingOut && fadeLevel > 0) {
            if (phase == 6) {
                drawFade(g, 0xFFFFFF, fadeLevel, true);
                fadeLevel -= 3;
            } else {
                drawFade(g, 0, fadeLevel, true);
                fadeLevel--;
            }
        }
    }

    public final void update() {
        switch (phase) {
            case 0:
                // Scrolls 2 pixels per update from y 160 to 110, so phase 0 lasts 25 updates.
                // Fading out starts at y 130, ten updates before the end.
                if (y > 110) {
                    if (y == 130) {
                        fadingOut = true;
                        fadingIn = false;
                    }
                    y -= 2;
                    bodyY += 2;
                    timer++;
                } else {
                    phase++;
                    timer = 0;
                    fadingOut = false;
                    fadeLevel = 0;
                    x = 0;
                    y = 40;
                }
                break;
            case 1:
                phase++;
                fadingOut = false;
                fadingIn = true;
                fadeLevel = 0;
                releaseImages();
                loadImages();
                timer = 0;
                break;
            case 2:
                // Slides the image left 2 pixels per update until its right edge meets the
                // screen's right side at x = 240 - width. An image no wider than 240 ends this
                // phase on its first update.
                if (x > 240 - mouthImage.getWidth()) {
                    if (x == 259 - mouthImage.getWidth()) {
                        fadingOut = true;
                        fadingIn = false;
                    }
                    x -= 2;
                    timer++;
                } else {
                    phase++;
                    timer = 0;
                    fadingOut = false;
                    fadeLevel = 0;
                }
                break;
            case 3:
                fadingOut = false;
                fadingIn = true;
                fadeLevel = 0;
                phase++;
                releaseImages();
                loadImages();
                timer = 0;
                bodyY = 20;
                x = 0;
                y = 20;
                break;
            case 4:
                // Runs y from 20 up to 76, which takes 28 updates, and starts fading out at y 56.
                if (y < 76) {
                    if (y == 56) {
                        fadingOut = true;
                        fadingIn = false;
                    }
                    y += 2;
                    bodyY -= 2;
                    timer++;
                } else {
                    phase++;
                    timer = 0;
                    fadingOut = false;
                    fadeLevel = 0;
                    x = 0;
                }
                break;
            case 5:
                phase++;
                timer = 0;
                xOffset = 0;
                fadingOut = false;
                fadingIn = true;
                fadeLevel = 0;
                x = -40;
                y = 100;
                releaseImages();
                loadImages();
                break;
            case 6:
                // Phase 6 lasts a single update; nothing in this class clears finished afterwards.
                finished = true;
                break;
        }
    }

    public final boolean isFinished() {
        return finished;
    }
}
