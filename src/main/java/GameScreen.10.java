import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameScreen {

    public GameWorld engine;
    public static SpriteLoader[] frames;
    private DialogPanel subMenu;
    public int index;
    public Image background;
    private boolean musicOn = false;
    public static byte difficulty;
    private static Player bgmPlayer;

    private static void drawBevelFrame(Graphics g, int x, int y, int w, int h, boolean depressed, int shadow2) {
        SpriteLayer.fillRect(g, x + 4, y + 4, w - 8, h - 8, 16314584);
        SpriteLayer.drawLine(g, x + 5, y, x + w - 5, y, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + h - 2, x + w - 5, y + h - 2, 7874576);
        SpriteLayer.drawLine(g, x, y + 5, x, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + w - 2, y + 5, x + w - 2, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + h - 1, x + w - 5, y + h - 1, 5789784);
        SpriteLayer.drawLine(g, x + w - 1, y + 5, x + w - 1, y + h - 5, 5789784);
        SpriteLayer.drawLine(g, x + 5, y + 1, x + w - 5, y + 1, 16316584);
        SpriteLayer.drawLine(g, x + 5, y + h - 3, x + w - 5, y + h - 3, 16316584);
        SpriteLayer.drawLine(g, x + 1, y + 5, x + 1, y + h - 5, 16316584);
        SpriteLayer.drawLine(g, x + w - 3, y + 5, x + w - 3, y + h - 5, 16316584);
        SpriteLayer.drawLine(g, x + 5, y + 2, x + w - 5, y + 2, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + h - 4, x + w - 5, y + h - 4, 7874576);
        SpriteLayer.drawLine(g, x + 2, y + 5, x + 2, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + w - 4, y + 5, x + w - 4, y + h - 5, 7874576);
        SpriteLayer.drawLine(g, x + 5, y + 3, x + w - 5, y + 3, 13150360);
        SpriteLayer.drawLine(g, x + 5, y + h - 5, x + w - 5, y + h - 5, 13150360);
        SpriteLayer.drawLine(g, x + 3, y + 5, x + 3, y + h - 5, 13150360);
        SpriteLayer.drawLine(g, x + w - 5, y + 4, x + w - 5, y + h - 5, 13150360);
    }

    // Fills a rectangle with the given color at the given alpha; fully opaque uses fillRect, translucent uses drawRGB.
    public static void fillRectAlpha(Graphics g, int x, int y, int w, int h, int alpha, int pColor) {
        if (w == 0) {
            w = 1;
        }
        if (h == 0) {
            h = 1;
        }
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        pColor |= alpha << 24;
        if ((pColor & -16777216) == -16777216) {
            g.setColor(pColor);
            g.fillRect(x, y, w, h);
        } else if ((pColor & 0xFF000000) != 0) {
            int[] rgb = new int[w * h];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = pColor;
            }
            g.drawRGB(rgb, 0, w, x, y, w, h, true);
        }
    }

    public static void drawScrollbar(Graphics g, int x, int y, int w, int h, int totalItems, int visibleItems, int offset) {
        SpriteLayer.drawLine(g, x, y + 7, x, y + h - 7, 7874576);
        SpriteLayer.drawLine(g, x + 1, y + 7, x + 1, y + h - 7, 16316584);
        SpriteLayer.drawLine(g, x + 2, y + 7, x + 2, y + h - 7, 11030592);
        SpriteLayer.fillRect(g, x + 3, y + 7, 8, h - 14, 12300434);
        SpriteLayer.drawLine(g, x + 11, y + 7, x + 11, y + h - 7, 11030592);
        SpriteLayer.drawLine(g, x + 12, y + 7, x + 12, y + h - 7, 16300104);
        SpriteLayer.drawLine(g, x + 13, y + 7, x + 13, y + h - 7, 5244928);
        SpriteLayer.drawLine(g, x + 15 - 1, y + 7, x + 15 - 1, y + h - 7, 9461848);
        SpriteLayer.drawImageClipped(g, null, x, y, 0, 0, 15, 8);
        SpriteLayer.drawImageClipped(g, null, x, y + h - 8, 0, 8, 15, 8);
        if (totalItems > visibleItems) {
            int sliderTrackHeight = (h - 6) - 7;
            int sliderHeight = (visibleItems * sliderTrackHeight) / totalItems;
            if (sliderHeight < 4) {
                sliderHeight = 4;
            }
            int sliderOffset = (offset * sliderTrackHeight) / totalItems;
            if (y + sliderOffset + sliderHeight > y + h) {
                y = y + h - sliderHeight - sliderHeight - 13;
            }
            int sliderY = y + 7 + sliderOffset;
            // Slider thumb
            y = sliderY;
            h = sliderHeight;
            x += 3;
            SpriteLayer.drawLine(g, x, y + 1, x, y + h - 1, 3168448);
            SpriteLayer.fillRect(g, x + 1, y + 1, 5, h - 2, 6850784);
            SpriteLayer.drawLine(g, x + 6, y + 1, x + 6, y + h - 1, 3168448);
            SpriteLayer.drawLine(g, x + 7, y + 1, x + 7, y + h - 1, 2637968);
            SpriteLayer.drawImageClipped(g, null, x, y, 0, 0, 8, 2);
            SpriteLayer.drawImageClipped(g, null, x, y + h - 2, 0, 2, 8, 2);
        }
    }

    public final void openScreen(String title, byte frameType, int height) {
        subMenu = new DialogPanel(this, title, height);
        difficulty = frameType;
        engine.setAction((byte) 36);
    }

    public final void openScreenWithValue(String title, byte frameType, int height, int duration, int y, int dir) {
        subMenu = new DialogPanel(this, title, 1);
        difficulty = 1;
        engine.setAction((byte) 36);
        subMenu.slotIndex = duration;
    }

    private static void launchUrl(String url) {
        try {
            MIDlet m = (MIDlet) _Project.instance;
            m.platformRequest(url);
            _Project.instance.exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playMidi(String filename) {
        releasePlayer();
        try {
            if (bgmPlayer == null) {
                bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream(filename), "audio/midi");
                bgmPlayer.prefetch();
                bgmPlayer.setLoopCount(-1);
                return;
            }
            releasePlayer();
            bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream(filename), "audio/midi");
            bgmPlayer.prefetch();
            bgmPlayer.setLoopCount(-1);
        } catch (Exception e) {
        }
    }

    private void resumeMusic() {
        if (!musicOn) {
            return;
        }
        try {
            if (bgmPlayer.getState() == 400) {
                bgmPlayer.stop();
            }
            bgmPlayer.start();
        } catch (Exception e) {
        }
    }

    public final void pauseMusic() {
        if (!musicOn) {
            return;
        }
        try {
            bgmPlayer.stop();
        } catch (Exception e) {
        }
    }

    public static void stopMusic() {
        try {
            if (bgmPlayer.getState() != 400) {
                return;
            }
            bgmPlayer.stop();
        } catch (Exception e) {
        }
    }

    private static void releasePlayer() {
        if (bgmPlayer != null) {
            bgmPlayer.close();
            bgmPlayer = null;
        }
    }
}
