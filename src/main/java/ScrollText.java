/*
 * Wraps a block of text into lines that fit a box and draws it in one of several styles picked by
 * a byte code. Style 3 scrolls all lines upward through the box with one pause, style 8 moves a
 * single line leftward, and the other styles show one page of visibleLines at a time, some with an
 * outline or a scrollbar. The constructor builds the lines and works out offsets and page size.
 * paint clips to the box, draws, and for styles 3 and 8 advances the motion through scrollStep on
 * each call. nextPage, next and previous move firstLine by whole pages, and release drops the
 * lines.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    /**
     * Drawing-style code; only 3 to 11 get positions in the constructor and a branch in paint.
     */
    private byte style;
    private String[] lines;
    /**
     * Style 3 pause state: pausing turns on once when the top line reaches the box top, and
     * pauseTicks counts the paint calls left in that pause.
     */
    private boolean pausing = false;
    private int pauseTicks = 0;
    /**
     * Set when the last page is on screen or all lines fit; nextPage then reports the end, and
     * style 3 stops scrolling.
     */
    private boolean finished = false;
    /**
     * Base draw position; offsetX and offsetY are added to it for every line except in style 8.
     */
    private int textX;
    private int textY;
    private int offsetX;
    private int offsetY;
    /**
     * Lines per page, h / Screen.lineHeight; also the step used by every paging method.
     */
    private int visibleLines;
    /**
     * Index of the first line shown by the paged styles.
     */
    private int firstLine;
    /**
     * Box rectangle kept for clipping and for the wrap-around points of the scrolling styles.
     */
    private int clipX;
    private int clipY;
    private int boxWidth;
    private int boxHeight;
    /**
     * Page index kept by next and previous; nextPage leaves it unchanged.
     */
    private int scrollPos;

    /**
     * When fromResource is true, text names a resource read through ResourceReader; otherwise text
     * is wrapped as given. Lines wrap to w - 5 pixels.
     */
    public ScrollText(byte style, String text, int x, int y, int w, int h, boolean fromResource) {
        this.style = style;
        try {
            if (fromResource) {
                lines = ImageLoader.wrapText(ResourceReader.readTextResource(text), Screen.font, w - 5);
            } else {
                lines = ImageLoader.wrapText(text, Screen.font, w - 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Widest wrapped line, used to centre the block; for example w = 100 and a widest line of
        // 80 give offsetX = 10.
        int maxWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            if (maxWidth < Screen.font.stringWidth(lines[i])) {
                maxWidth = Screen.font.stringWidth(lines[i]);
            }
        }
        offsetX = (w - maxWidth) / 2;
        // Centres the block vertically; this turns negative when there are more lines than the box
        // holds.
        offsetY = (h - lines.length * Screen.lineHeight) / 2;
        // For example h = 50 and lineHeight 12 give 4 lines per page.
        visibleLines = h / Screen.lineHeight;
        switch (this.style) {
            case 3:
                // Replaces centring with half the leftover after whole glyph widths; for example w
                // = 100 and a '口' width of 12 give 100 % 12 = 4, so offsetX = 2.
                offsetX = w % Screen.font.stringWidth("口") / 2;
                offsetY = h % Screen.lineHeight / 2;
                textX = x;
                // Subtracting offsetY makes textY + offsetY equal y, so the first line starts at
                // the box top.
                textY = y - offsetY;
                if (visibleLines >= lines.length) finished = true;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                offsetX = w % Screen.font.stringWidth("口") / 2;
                offsetY = h % Screen.lineHeight / 2;
                textX = x;
                textY = y;
                if (visibleLines >= lines.length) finished = true;
                break;
            case 8:
                // Style 8 discards the wrapped lines and keeps the raw text argument as one line,
                // even when fromResource was set.
                lines = new String[1];
                lines[0] = text;
                offsetX = 0;
                offsetY = h / 2 - Screen.lineHeight / 2;
                textX = w - Screen.width / 3;
                textY = y;
                break;
        }
        // Stored after the switch; scrollStep and paint use these as the box bounds.
        clipX = x;
        clipY = y;
        boxWidth = w;
        boxHeight = h;
    }

    /**
     * Called from paint once per frame, and only for styles 3 and 8. Style 3 moves up 2 pixels per
     * call while the text's bottom edge, textY + lines * lineHeight, is still below clipY. It
     * stops once when the top line reaches clipY, then restarts from the box bottom after the text
     * has left the top. Style 8 moves 5 pixels left per call and wraps to the box's right edge.
     */
    private void scrollStep() {
        switch (style) {
            case 3:
                if (!finished) {
                    if (textY + lines.length * Screen.lineHeight > clipY) {
                        // During a pause the text does not move; the counter only runs down to 0,
                        // and pausing stays true so the pause is not repeated.
                        if (pausing && pauseTicks != 0) {
                            if (pauseTicks > 0) {
                                --pauseTicks;
                            }
                        } else {
                            // pause once when the top line reaches the box
                            if (textY + offsetY - 2 < clipY) {
                                if (!pausing) {
                                    // Snaps the first line exactly onto the box top and holds it
                                    // there for 10 calls.
                                    textY = clipY - offsetY;
                                    pausing = true;
                                    pauseTicks = 10;
                                } else {
                                    textY -= 2;
                                }
                            } else {
                                textY -= 2;
                            }
                        }
                    } else {
                        // The text is fully above the box: resetting pausing lets the next pass
                        // pause again.
                        pausing = false;
                        textY = clipY + boxHeight;
                    }
                }
                break;
            case 8:
                // Keeps moving while any part of the string is right of clipX; once its right end
                // passes clipX it restarts at clipX + boxWidth.
                if (textX + Screen.font.stringWidth(lines[0]) > clipX) {
                    textX -= 5;
                } else {
                    textX = clipX + boxWidth;
                }
                break;
        }
    }

    public final void paint(Graphics g) {
        // The clip reaches 10 pixels past the box's right edge; the last line of paint restores
        // the full screen so later drawing is not cut.
        g.setClip(clipX, clipY, boxWidth + 10, boxHeight);
        switch (style) {
            case 3:
                for (int i = 0; i < lines.length; i++) {
                    // Style 3 draws every line and lets the clip hide those outside the box; it
                    // steps after drawing, so the move shows on the next frame.
                    SpriteLayer.drawText(g, lines[i], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 15321529, 0);
                }
                scrollStep();
                break;
            case 8:
                // Style 8 steps before drawing, unlike style 3.
                scrollStep();
                SpriteLayer.drawText(g, lines[0], textX, textY, 16777215, 0);
                break;
            case 4:
                // Paged styles draw lines firstLine to firstLine + visibleLines - 1, skipping
                // indexes past the end on a short last page.
                for (int i = 0; i < visibleLines; i++) {
                    if (i + firstLine < lines.length) {
                        // Four copies one pixel left, right, up and down in one colour, then the
                        // text on top in another, form an outline.
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX + 1, textY + offsetY + i * Screen.lineHeight, 13216153, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + 1 + i * Screen.lineHeight, 13216153, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX - 1, textY + offsetY + i * Screen.lineHeight, 13216153, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY - 1 + i * Screen.lineHeight, 13216153, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 3480849, 0);
                    }
                }
                break;
            case 5:
                for (int i = 0; i < visibleLines; i++) {
                    if (i + firstLine < lines.length)
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 0, 0);
                }
                break;
            case 9:
                for (int i = 0; i < visibleLines; i++) {
                    if (i + firstLine < lines.length) {
                        // Style 9 lifts the clip to the whole screen, so its outline is not cut by
                        // the box.
                        g.setClip(0, 0, Screen.width, Screen.height);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX - 1, textY + offsetY + i * Screen.lineHeight, 0, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX + 1, textY + offsetY + i * Screen.lineHeight, 0, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight - 1, 0, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight + 1, 0, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 16777215, 0);
                    }
                }
                if (visibleLines < lines.length) {
                }
                break;
            case 11:
                for (int i = 0; i < visibleLines; i++) {
                    if (i + firstLine < lines.length) {
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX + 1, textY + offsetY + i * Screen.lineHeight, 2691585, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + 1 + i * Screen.lineHeight, 2691585, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX - 1, textY + offsetY + i * Screen.lineHeight, 2691585, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY - 1 + i * Screen.lineHeight, 2691585, 0);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 16316640, 0);
                    }
                }
                break;
            case 6:
                for (int i = 0; i < visibleLines; i++) {
                    if (i + firstLine < lines.length)
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 0, 0);
                }
                break;
            case 7:
                for (int i = 0; i < visibleLines; i++) {
                    if (i + firstLine < lines.length) {
                        g.setClip(0, 0, Screen.width, Screen.height);
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 0, 0);
                    }
                }
                // Draws a scrollbar 3 pixels right of the box, sized from the total lines, lines
                // per page and first shown line.
                GameScreen.drawScrollbar(g, textX + boxWidth + 3, textY, 15, boxHeight, lines.length, visibleLines, firstLine);
                break;
            case 10:
                for (int i = 0; i < visibleLines; i++) {
                    if (i + firstLine < lines.length)
                        SpriteLayer.drawText(g, lines[i + firstLine], textX + offsetX, textY + offsetY + i * Screen.lineHeight, 0, 0);
                }
                break;
        }
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Returns true when there is nothing further to show; otherwise it advances one page and
     * returns false. With 10 lines and 4 per page: 0→4 returns false, 4→8 sets finished because 8
     * + 4 >= 10 and returns false, and the next call returns true.
     */
    public final boolean nextPage() {
        if (!finished && firstLine + visibleLines < lines.length) {
            firstLine += visibleLines;
            if (firstLine + visibleLines >= lines.length) {
                finished = true;
            }
            return false;
        } else {
            return true;
        }
    }

    public final void previous() {
        // Does nothing on the first page, so scrollPos never goes below its start value.
        if (firstLine - visibleLines >= 0) {
            firstLine -= visibleLines;
            --scrollPos;
        }
    }

    public final void next() {
        // Moves only if another page exists; unlike nextPage it does not read or set finished.
        if (firstLine + visibleLines < lines.length) {
            firstLine += visibleLines;
            ++scrollPos;
        }
    }

    public final int getScrollPos() {
        return scrollPos;
    }

    public final int getPageCount() {
        // Ceiling division: 10 lines with 4 per page give 10 / 4 + 1 = 3 pages, while 8 lines give
        // exactly 2.
        if (lines.length % visibleLines == 0) {
            return lines.length / visibleLines;
        } else {
            return lines.length / visibleLines + 1;
        }
    }

    /**
     * paint, the paging methods and getPageCount all read lines, so none of them may run after
     * this.
     */
    public final void release() {
        for (int i = 0; i < lines.length; ++i) {
            lines[i] = null;
        }
        lines = null;
    }
}
