/*
 * Draws animated key prompts for a tutorial: a button sprite with a digit cell, sometimes a
 * bouncing arrow, and either a scrolling hint line or wrapped, centred text. showHint picks a hint
 * text by id and rebuilds the ScrollText marquee. drawTutorial then switches on a step id to
 * combine drawButton, drawNumber and drawArrow at a world point, which those helpers convert with
 * GameWorld.toScreenX/Y. Two counters drive the animation: frame, advanced only by nextFrame and
 * read by the button and digit, and step, which drawArrow advances itself on every call. Ids 19 to
 * 27 may paint the marquee, so showHint must run before them because the marquee field starts
 * null.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialGuide {
    /**
     * Arrow sprite sheet; drawArrow cuts its cells from a top band (y 0) and a lower band (y
     * 16–17).
     */
    private Image arrowImage;
    /**
     * Digit strip of 7-pixel cells, indexed by the digit drawNumber is given.
     */
    private Image numberImage;
    private Image buttonImage;
    /**
     * Button and digit pose counter in 0..3; only nextFrame changes it, and it starts at the
     * default 0.
     */
    private int frame;
    /**
     * Arrow animation step in 0..5; drawArrow reads it and then advances it, so it moves once per
     * arrow drawn, not once per nextFrame.
     */
    private int step;
    /**
     * Current hint marquee; null until showHint runs, and replaced on each later call.
     */
    private ScrollText hintMarquee;
    /**
     * Static, so it is shared by every instance; each construction resets it to zero.
     */
    private static int counter;

    /**
     * Resets the arrow step and loads the three sprite sheets through ImageLoader.
     */
    public TutorialGuide(int index) {
        step = 0;
        counter = 0;
        this.arrowImage = ImageLoader.load("ui_guide_arrow");
        this.numberImage = ImageLoader.load("ui_guide_num");
        this.buttonImage = ImageLoader.load("ui_guide_button");
    }

    /**
     * Ids 19..27 select a fixed instruction line; any other id leaves the text empty but still
     * builds a marquee.
     */
    public final void showHint(byte hintType) {
        String hintText = "";
        switch (hintType) {
            case 19:
                hintText = "Phím 4 và 6 để di chuyển";
                break;
            case 20:
                hintText = "Cẩn thận có bẫy rập ! Phím 1, 2, 3 để nhảy lên !";
                break;
            case 21:
                hintText = "Nhấn 2 lần phím nhảy để nhảy cao hơn.";
                break;
            case 22:
                hintText = "Nhấn 5 liên tục để được liên kích";
                break;
            case 23:
                hintText = "Tấn công liên tục để tạo liên kích.";
                break;
            case 24:
                hintText = "Phím 5 để tấn công";
                break;
            case 25:
                hintText = "Tùy từng lúc mà sử dụng kỹ năng hợp lý, phím * để thi triển “Long Tường” truy kích quân địch.";
                break;
            case 26:
                hintText = "Phím # để sử dụng kỹ năng “ Long Đằng ”";
                break;
            case 27:
                hintText = "Phím 0 để sử dụng kỹ năng “ Tinh Hạ”";
                break;
        }
        // Releases the old marquee before replacing it, so repeated calls keep a single live
        // instance.
        if (hintMarquee != null) {
            hintMarquee.release();
            hintMarquee = null;
        }
        // A new marquee is built on every call, even when the text is unchanged, so its scroll
        // position starts over.
        hintMarquee = new ScrollText( (byte)8, hintText, 0, 0, Screen.width, 23, false);
    }

    /**
     * objX and objY are world coordinates; each helper converts them to screen space, so the
     * prompt follows the object as the view scrolls.
     */
    public final void drawTutorial(Graphics g, int stepId, int objX, int objY) {
        switch (stepId) {
            // Ids 0 and 4 draw nothing at all.
            case 0:
            case 4: {
                break;
            }
            // Ids 1–3 pair a digit with an arrow direction: 1 with direction 0, 3 with direction
            // 1, 2 with direction 2.
            case 1: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 1, objX, objY);
                this.drawArrow(g, (byte)0, objX, objY);
                break;
            }
            case 2: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 3, objX, objY);
                this.drawArrow(g, (byte)1, objX, objY);
                break;
            }
            case 3: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 2, objX, objY);
                this.drawArrow(g, (byte)2, objX, objY);
                break;
            }
            // Ids 5 through 16 draw only the button, and the digit is id minus 5; for example id
            // 12 shows digit cell 7.
            case 5: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 0, objX, objY);
                break;
            }
            case 6: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 1, objX, objY);
                break;
            }
            case 7: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 2, objX, objY);
                break;
            }
            case 8: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 3, objX, objY);
                break;
            }
            case 9: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 4, objX, objY);
                break;
            }
            case 10: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 5, objX, objY);
                break;
            }
            case 11: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 6, objX, objY);
                break;
            }
            case 12: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 7, objX, objY);
                break;
            }
            case 13: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 8, objX, objY);
                break;
            }
            case 14: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 9, objX, objY);
                break;
            }
            case 15: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 10, objX, objY);
                break;
            }
            case 16: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 11, objX, objY);
                break;
            }
            // Ids 17 and 18 use the lower-band arrows: digit 4 with direction 3, and digit 6 with
            // direction 4.
            case 17: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 4, objX, objY);
                this.drawArrow(g, (byte)3, objX, objY);
                break;
            }
            case 18: {
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 6, objX, objY);
                this.drawArrow(g, (byte)4, objX, objY);
                break;
            }
            case 19: {
                // The marquee is painted only while the game script is waiting; the button, digit
                // and arrow are drawn either way.
                if (_Project.instance.engine.game.script.waiting) {
                    this.hintMarquee.paint(g);
                }
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 6, objX, objY);
                this.drawArrow(g, (byte)4, objX, objY);
                break;
            }
            // Ids 20 and 21 share one prompt: digit 3 with the direction 1 arrow.
            case 20: 
            case 21: {
                if (_Project.instance.engine.game.script.waiting) {
                    this.hintMarquee.paint(g);
                }
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 3, objX, objY);
                this.drawArrow(g, (byte)1, objX, objY);
                break;
            }
            // Ids 22–24 show digit 5 with no arrow.
            case 22: 
            case 23: 
            case 24: {
                if (_Project.instance.engine.game.script.waiting) {
                    this.hintMarquee.paint(g);
                }
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 5, objX, objY);
                break;
            }
            case 25: {
                if (_Project.instance.engine.game.script.waiting) {
                    this.hintMarquee.paint(g);
                }
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 11, objX, objY);
                break;
            }
            case 26: {
                if (_Project.instance.engine.game.script.waiting) {
                    this.hintMarquee.paint(g);
                }
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 10, objX, objY);
                break;
            }
            case 27: {
                if (_Project.instance.engine.game.script.waiting) {
                    this.hintMarquee.paint(g);
                }
                this.drawButton(g, objX, objY);
                this.drawNumber(g, 0, objX, objY);
                break;
            }
            // The text is centred horizontally in screen coordinates, one line height above the
            // vertical centre; 16777215 is 0xFFFFFF (white) and 0 is the second colour.
            case 28: {
                SpriteLayer.drawOutlinedText(g, "Nhấn phím phải để vào giao diện thuộc tính.", Screen.width / 2, Screen.height / 2 - Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 29: {
                // The message is wrapped to 200 pixels using Screen.font, and each returned line
                // becomes one row.
                String[] lines = ImageLoader.wrapText("Nhắc nhở: Hãy luôn chú ý vì có nhiều bẫy trên đường đi.", Screen.font, 200);
                int lineCount = lines.length;
                int line = 0;
                // Row n is drawn at centre minus one line height plus n line heights, in screen
                // space with no view offset.
                while (line < lineCount) {
                    SpriteLayer.drawOutlinedText(g, lines[line], Screen.width / 2, Screen.height / 2 - Screen.lineHeight + line * Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                    ++line;
                }
                // The button point adds the map view offset because drawButton passes it through
                // GameWorld.toScreenX/Y. With height 320, lineHeight 12 and 2 lines, the rows sit
                // at 148 and 160 and the button at 172 plus viewY, one line below the last row.
                this.drawButton(g, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
                this.drawNumber(g, 0, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
                break;
            }
            case 30: {
                // Same layout as id 29, only the message differs.
                String[] lines = ImageLoader.wrapText("Nhắc nhở: Nhấn phím 8 để ngồi xuống, nhấn thêm một lần nữa để nhảy xuống.", Screen.font, 200);
                int lineCount = lines.length;
                int line = 0;
                while (line < lineCount) {
                    SpriteLayer.drawOutlinedText(g, lines[line], Screen.width / 2, Screen.height / 2 - Screen.lineHeight + line * Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                    ++line;
                }
                this.drawButton(g, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
                this.drawNumber(g, 0, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
                break;
            }
            case 31: {
                // Same layout as id 29, only the message differs.
                String[] lines = ImageLoader.wrapText("Nhắc nhở: Đứng trên pháp trận hãy nhấn phím 8 để tiến vào bản đồ tiếp theo.", Screen.font, 200);
                int lineCount = lines.length;
                int line = 0;
                while (line < lineCount) {
                    SpriteLayer.drawOutlinedText(g, lines[line], Screen.width / 2, Screen.height / 2 - Screen.lineHeight + line * Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                    ++line;
                }
                this.drawButton(g, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
                this.drawNumber(g, 0, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
                break;
            }
            case 32: {
                // Same layout as id 29; this is the last case, so it needs no break.
                String[] lines = ImageLoader.wrapText("Nhắc nhở: Nhấn 8 để giải thoát linh hồn cho những người bị quái vật bắt.", Screen.font, 200);
                int lineCount = lines.length;
                int line = 0;
                while (line < lineCount) {
                    SpriteLayer.drawOutlinedText(g, lines[line], Screen.width / 2, Screen.height / 2 - Screen.lineHeight + line * Screen.lineHeight, 16777215, 0, Graphics.TOP | Graphics.HCENTER);
                    ++line;
                }
                this.drawButton(g, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
                this.drawNumber(g, 0, GameWorld.map.getViewX() + Screen.width / 2, Screen.height / 2 + GameWorld.map.getViewY() - Screen.lineHeight + lineCount * Screen.lineHeight);
            }
        }
    }

    /**
     * Cycles frame through 0, 1, 2, 3 and back to 0; the caller decides how often, and that sets
     * the button's blink rate.
     */
    public final void nextFrame() {
        if (this.frame + 1 < 4) {
            ++this.frame;
        } else {
            this.frame = 0;
        }
    }

    /**
     * Frames 0–1 draw the 19×20 resting pose at the point. Frames 2–3 draw the wider 35×24 pose
     * taken from x 19 of the sheet, shifted 8 left and 2 up, so the two poses overlap around the
     * same spot.
     */
    public final void drawButton(Graphics g, int x, int y) {
        switch (this.frame % 4) {
            case 0:
            case 1: {
                SpriteLayer.drawImageClipped(g, this.buttonImage, GameWorld.toScreenX(x), GameWorld.toScreenY(y), 0, 0, 19, 20);
                break;
            }
            case 2:
            case 3: {
                SpriteLayer.drawImageClipped(g, this.buttonImage, GameWorld.toScreenX(x) - 8, GameWorld.toScreenY(y) - 2, 19, 0, 35, 24);
            }
        }
    }

    /**
     * The digit's source x is number times 7, so digit 11 reads from x 77. It sits 6 pixels right
     * of the button's point and 5 pixels down in frames 0–1, or 7 down in frames 2–3, so it moves
     * with the button's pose.
     */
    public final void drawNumber(Graphics g, int number, int x, int y) {
        switch (this.frame % 4) {
            case 0:
            case 1: {
                SpriteLayer.drawImageClipped(g, this.numberImage, GameWorld.toScreenX(x) + 9 - 3, GameWorld.toScreenY(y) + 9 - 4, number * 7, 0, 7, 7);
                break;
            }
            case 2:
            case 3: {
                SpriteLayer.drawImageClipped(g, this.numberImage, GameWorld.toScreenX(x) + 9 - 3, GameWorld.toScreenY(y) + 9 - 2, number * 7, 0, 7, 7);
            }
        }
    }

    /**
     * Unlike the button, the arrow is timed by step, which advances at the end of every call.
     * Calling drawArrow twice in one paint would therefore move its animation two steps.
     */
    private void drawArrow(Graphics g, byte direction, int x, int y) {
        // six animation steps mapped onto four arrow frames (0,1,2,3,2,0)
        int frameIndex = 0;
        switch (this.step) {
            case 0: {
                frameIndex = 0;
                break;
            }
            case 1: {
                frameIndex = 1;
                break;
            }
            case 2: {
                frameIndex = 2;
                break;
            }
            case 3: {
                frameIndex = 3;
                break;
            }
            case 4: {
                frameIndex = 2;
                break;
            }
            case 5: {
                frameIndex = 0;
            }
        }
        // Each direction has its own anchor offset from the converted point: 0 above-left, 1
        // above-right, 2 well above, 3 to the left, 4 to the right.
        switch (direction) {
            case 0: {
                switch (frameIndex) {
                    case 0: {
                        // The four top-band cells start at x 0, 17, 34 and 51. Each later frame
                        // nudges the arrow one pixel further right, and frame 2 also rises one
                        // pixel.
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) - 18, GameWorld.toScreenY(y) - 2 - 30, 0, 0, 17, 16);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) - 18 + 1, GameWorld.toScreenY(y) - 2 - 30, 17, 0, 17, 16);
                        break;
                    }
                    case 2: {
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) - 18 + 2, GameWorld.toScreenY(y) - 2 - 30 - 1, 34, 0, 17, 17);
                        break;
                    }
                    case 3: {
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) - 18 + 3, GameWorld.toScreenY(y) - 2 - 30, 51, 0, 16, 17);
                    }
                }
                break;
            }
            // Direction 1 uses the same top-band cells read in reverse order (50, 33, 16, 0) with
            // flip mode 4, and moves one pixel left per frame instead of right.
            case 1: {
                switch (frameIndex) {
                    case 0: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) + 24, GameWorld.toScreenY(y) - 2 - 19, 50, 0, 17, 16, (byte)4);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) + 24 - 1, GameWorld.toScreenY(y) - 2 - 19, 33, 0, 17, 16, (byte)4);
                        break;
                    }
                    case 2: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) + 24 - 2, GameWorld.toScreenY(y) - 2 - 19 - 1, 16, 0, 17, 17, (byte)4);
                        break;
                    }
                    case 3: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) + 24 - 3, GameWorld.toScreenY(y) - 2 - 19, 0, 0, 16, 17, (byte)4);
                    }
                }
                break;
            }
            case 2: {
                // Direction 2 ignores frameIndex and always draws the same 20×43 region with flip
                // mode 3, so this arrow does not animate.
                SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) - 16 + 20, GameWorld.toScreenY(y) - 25 - 43, 0, 0, 20, 43, (byte)3);
                break;
            }
            // Direction 3 draws lower-band cells with flip mode 4, stepping its x from minus 28 to
            // minus 30 as the frames advance.
            case 3: {
                switch (frameIndex) {
                    case 0: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) - 30 + 2, GameWorld.toScreenY(y), 51, 16, 16, 18, (byte)4);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) - 30 + 2, GameWorld.toScreenY(y), 35, 16, 16, 18, (byte)4);
                        break;
                    }
                    case 2: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) - 30 + 1, GameWorld.toScreenY(y), 18, 17, 17, 17, (byte)4);
                        break;
                    }
                    case 3: {
                        SpriteLayer.drawImageClippedFlipped(g, this.arrowImage, GameWorld.toScreenX(x) - 30, GameWorld.toScreenY(y), 0, 17, 18, 17, (byte)4);
                    }
                }
                break;
            }
            // Direction 4 draws the lower-band cells unflipped at a fixed x of plus 32; only the
            // source cell changes between frames.
            case 4: {
                switch (frameIndex) {
                    case 0: {
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) + 32, GameWorld.toScreenY(y), 0, 16, 16, 18);
                        break;
                    }
                    case 1: {
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) + 32, GameWorld.toScreenY(y), 16, 16, 16, 18);
                        break;
                    }
                    case 2: {
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) + 32, GameWorld.toScreenY(y), 32, 17, 17, 17);
                        break;
                    }
                    case 3: {
                        SpriteLayer.drawImageClipped(g, this.arrowImage, GameWorld.toScreenX(x) + 32, GameWorld.toScreenY(y), 49, 17, 18, 17);
                    }
                }
                break;
            }
        }
        // Step wraps from 5 back to 0, which gives the six-step cycle the mapping at the top of
        // this method expects.
        if (this.step + 1 <= 5) {
            ++this.step;
        } else {
            this.step = 0;
        }
    }
}
