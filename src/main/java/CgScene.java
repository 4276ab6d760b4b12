/*
 * Plays a fixed intro cutscene as a seven-step state machine driven by two calls per frame: update
 * advances timers and switches phases, and render draws the current phase. Phases 0, 2 and 4 play
 * the CG1, CG2 and CG3 animations; phases 1, 3 and 5 type out text1, text2 and text3 one character
 * per render; phase 6 shows a sliding eyes image that ends on a white screen. Each phase switch
 * calls release and then setupPhase, which loads that phase's assets and restarts the typed text.
 * Black or white overlays fade around the phases, and isFinished reports the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CgScene {
  /**
   * Current step, 0 to 6; setupPhase must run after each change so the matching assets are loaded.
   */
  public int phase;
  /**
   * Sub-step inside phase 6: 0 slides the image, 1 to 3 show other bands of it, 4 paints white and
   * finishes.
   */
  private int eyeState;
  /**
   * Counts update calls within a phase, or within an eyeState in phase 6, and is reset to 0 on
   * each switch.
   */
  private int phaseTimer;
  private int eyeX;
  private int eyeY;
  private boolean fadeOut;
  private boolean fadeIn = true;
  /**
   * Fade progress: fade-in counts up from 0 toward 10, fade-out counts down from 10; drawFade
   * turns it into overlay opacity.
   */
  private int fadeStep = 0;
  /**
   * Animation data of the current animation phase; null in the other phases once release has run.
   */
  private SpriteData anu = null;
  private PositionedSprite cgPlayer;
  private Image eyesImage;
  private String text1 = "M\u1ed9t tuy\u1ec7t \u0111\u1ea1i giai nh\u00e2n";
  private String text2 = "M\u1ed9t chuy\u1ec7n t\u00ecnh c\u1ea3m \u0111\u1ed9ng";
  private String text3 = "\u0110\u1ec3 ta c\u00f9ng c\u1ea3m nh\u1eadn";
  /**
   * Characters of the current text revealed so far; grows by one per render until it holds
   * textLength characters.
   */
  private StringBuffer typed;
  private int textLength;
  private int charIndex;
  /**
   * Set only in phase 6 once eyeState reaches 4.
   */
  private boolean finished;

  public CgScene() {
    phase = 0;
    phaseTimer = 0;
    eyeState = 0;
    eyeX = 0;
    eyeY = 160;
    // Loads CG1 for phase 0 immediately, so the first render can paint cgPlayer.
    setupPhase();
    typed = new StringBuffer();
  }

  /**
   * Prepares the phase just entered. Animation phases load their .anu through CgImageLoader and
   * start action 0 on a new PositionedSprite, text phases only record the text length, and phase 6
   * loads the eyes image. A failed animation load is printed and anu stays null, which is still
   * passed to PositionedSprite. Every call restarts the typewriter text.
   */
  private void setupPhase() {
    switch (phase) {
      case 0:
        try {
          anu = SpriteData.loadSprite("/cgimg/CG1.anu", false,
              CgImageLoader.getInstance());
        } catch (Exception ex) {
          System.out.println("load anu error!");
        }
        cgPlayer = new PositionedSprite(anu, 120, 160);
        cgPlayer.setAction(0);
        cgPlayer.clearLoop(0);
      break;
      case 1:
        textLength = text1.length();
      break;
      case 2:
        try {
          anu = SpriteData.loadSprite("/cgimg/CG2.anu", false,
              CgImageLoader.getInstance());
        } catch (Exception ex) {
          System.out.println("load anu error!");
        }
        cgPlayer = new PositionedSprite(anu, 120, 160);
        cgPlayer.setAction(0);
        cgPlayer.clearLoop(0);
      break;
      case 3:
        textLength = text2.length();
      break;
      case 4:
        try {
          anu = SpriteData.loadSprite("/cgimg/CG3.anu", false,
              CgImageLoader.getInstance());
        } catch (Exception ex) {
          System.out.println("load anu error!");
        }
        cgPlayer = new PositionedSprite(anu, -120, -160);
        cgPlayer.setAction(0);
        cgPlayer.clearLoop(0);
      break;
      case 5:
        textLength = text3.length();
      break;
      case 6:
        eyesImage = ImageLoader.load("cgimg/cgeyes");
      break;
    }
    typed = new StringBuffer();
    charIndex = 0;
  }

  /**
   * Drops the current phase's assets; update calls it before setupPhase so the previous animation
   * can be collected before the next one loads.
   */
  public final void release() {
    eyesImage = null;
    anu = null;
    cgPlayer = null;
  }

  /**
   * Covers the screen with color at an opacity derived from progress: alpha = (10 - progress) *
   * 25, clamped to 0..255 and placed in the ARGB top byte. Progress 0 gives 250 (nearly opaque),
   * 10 gives 0, and -2 gives 300, clamped to 255.
   */
  private static void drawFade(Graphics g, int color, int progress, boolean dir) {
    int alpha = (10 - progress) * 25;
    if (alpha < 0) {
      alpha = 0;
    }
    if (alpha > 255) {
      alpha = 255;
    }
    SpriteLayer.fillBackground(g, 0, 0, 240, 320, (alpha << 24 | color));
  }

  public final void render(Graphics g) {
    // Clears the screen to black every frame before the phase draws.
    SpriteLayer.fillRect(g, 0, 0, 240, 320, 0);
    switch (phase) {
      case 0:
        cgPlayer.paint(g);
        cgPlayer.nextFrame();
      break;
      case 1:
        String[] lines;
        // Typewriter step: one character per render call, so reveal speed follows the render rate
        // rather than update.
        if (charIndex < textLength) {
          typed.append(text1.charAt(charIndex));
          ++charIndex;
        }
        // Rewraps the whole revealed text at 200 pixels each frame and centres the block
        // vertically on y 160: with 3 lines of height 20, the line tops are 130, 150 and 170.
        lines = ImageLoader.wrapText(String.valueOf(typed),
            Screen.font, 200);
        for (int i = 0; i < lines.length; ++i) {
          SpriteLayer.drawText(g, lines[i], 120, 160 - (lines.length * Screen.lineHeight) / 2 + i * Screen.lineHeight, 16777215, Graphics.TOP | Graphics.HCENTER);
        }
      break;
      case 2:
        cgPlayer.paint(g);
        cgPlayer.nextFrame();
      break;
      case 3:
        String[] lines2;
        if (charIndex < textLength) {
          typed.append(text2.charAt(charIndex));
          ++charIndex;
        }
        lines2 = ImageLoader.wrapText(String.valueOf(typed),
            Screen.font, 200);
        for (int i = 0; i < lines2.length; ++i) {
          SpriteLayer.drawText(g, lines2[i], 120, 160 - (lines2.length * Screen.lineHeight) / 2 + i * Screen.lineHeight, 16777215, Graphics.TOP | Graphics.HCENTER);
        }
      break;
      case 4:
        cgPlayer.paint(g);
        cgPlayer.nextFrame();
      break;
      case 5:
        String[] lines3;
        if (charIndex < textLength) {
          typed.append(text3.charAt(charIndex));
          ++charIndex;
        }
        lines3 = ImageLoader.wrapText(String.valueOf(typed),
            Screen.font, 200);
        for (int i = 0; i < lines3.length; ++i) {
          SpriteLayer.drawText(g, lines3[i], 120, 160 - (lines3.length * Screen.lineHeight) / 2 + i * Screen.lineHeight, 16777215, Graphics.TOP | Graphics.HCENTER);
        }
      break;
      case 6:
        // Each eyeState draws a different band of the eyes image at eyeX, eyeY (state 1 five
        // pixels higher); state 4 paints the whole screen white instead.
        switch (eyeState) {
          case 0:
            SpriteLayer.drawImageClipped(g, eyesImage, eyeX, eyeY, 0, 1, 240, 79);
          break;
          case 1:
            SpriteLayer.drawImageClipped(g, eyesImage, eyeX, eyeY - 5, 0, 80, 240, 82);
          break;
          case 2:
            SpriteLayer.drawImageClipped(g, eyesImage, eyeX, eyeY, 0, 165, 240, 80);
          break;
          case 3:
            SpriteLayer.drawImageClipped(g, eyesImage, eyeX, eyeY, 0, 245, 240, 78);
          break;
          case 4:
            SpriteLayer.fillRect(g, 0, 0, 240, 320, 16777215);
          break;
        }
      break;
    }
    // Fade-in lays black over the frame, from nearly opaque to almost clear, across ten renders as
    // fadeStep goes 0 to 9.
    if (fadeIn && fadeStep < 10) {
      drawFade(g, 0, fadeStep, true);
      ++fadeStep;
    }
    // Fade-out raises the overlay back toward opaque. In phase 6 it is white and steps by 3: from
    // 10 the alphas are 0, 75, 150 and 225, then fadeStep -2 stops it.
    if (fadeOut && fadeStep > 0) {
      if (phase == 6) {
        drawFade(g, 16777215, fadeStep, true);
        fadeStep -= 3;
      } else {
        drawFade(g, 0, fadeStep, true);
        --fadeStep;
      }
    }
  }

  /**
   * Advances one tick. Animation phases wait a fixed count before switching: 35 updates for phase
   * 0, 25 for phase 2 and 48 for phase 4. Text phases switch after 35, 25 and 36 updates and start
   * a fade-out partway, at ticks 25, 15 and 26.
   */
  public final void update() {
    switch (phase) {
      case 0:
        if (phaseTimer < 34) {
          ++phaseTimer;
        } else {
          // Each switch restarts fade-in from 0, releases the old assets, sets up the next phase
          // and clears the timer.
          fadeIn = true;
          fadeStep = 0;
          ++phase;
          release();
          setupPhase();
          phaseTimer = 0;
        }
      break;
      case 1:
        if (phaseTimer < 34) {
          ++phaseTimer;
          // Fade-out starts at step 10 (clear overlay) and darkens on each render until the phase
          // ends.
          if (phaseTimer == 25) {
            fadeOut = true;
            fadeIn = false;
            fadeStep = 10;
          }
        } else {
          ++phase;
          fadeOut = false;
          fadeIn = true;
          fadeStep = 0;
          release();
          setupPhase();
          phaseTimer = 0;
        }
      break;
      case 2:
        if (phaseTimer < 24) {
          ++phaseTimer;
        } else {
          fadeIn = true;
          fadeStep = 0;
          ++phase;
          release();
          setupPhase();
          phaseTimer = 0;
          eyeX = 0;
          eyeY = 20;
        }
      break;
      case 3:
        if (phaseTimer < 24) {
          ++phaseTimer;
          if (phaseTimer == 15) {
            fadeOut = true;
            fadeIn = false;
            fadeStep = 10;
          }
        } else {
          fadeOut = false;
          fadeIn = true;
          fadeStep = 0;
          ++phase;
          release();
          setupPhase();
          phaseTimer = 0;
          eyeX = 0;
          eyeY = 20;
        }
      break;
      case 4:
        if (phaseTimer < 47) {
          ++phaseTimer;
        } else {
          ++phase;
          phaseTimer = 0;
          eyeState = 0;
          fadeIn = true;
          fadeStep = 0;
          eyeX = -40;
          eyeY = 100;
          release();
          setupPhase();
        }
      break;
      case 5:
        if (phaseTimer < 35) {
          ++phaseTimer;
          if (phaseTimer == 26) {
            fadeOut = true;
            fadeIn = false;
            fadeStep = 10;
          }
        } else {
          ++phase;
          phaseTimer = 0;
          eyeState = 0;
          fadeOut = false;
          fadeIn = true;
          fadeStep = 0;
          // Starting position for phase 6: twenty ticks of +2 slide eyeX from -40 to 0.
          eyeX = -40;
          eyeY = 100;
          release();
          setupPhase();
        }
      break;
      case 6:
        // Clears any leftover animation references on entering the eyes phase.
        if (anu != null) {
          anu = null;
          cgPlayer = null;
        }
        switch (eyeState) {
          case 0:
            // Slides right 2 pixels per tick for 20 ticks, then moves on to the next band.
            if (phaseTimer < 20) {
              eyeX += 2;
              ++phaseTimer;
            } else {
              ++eyeState;
              phaseTimer = 0;
            }
          break;
          case 1:
          // States 1 and 2 last one tick each and switch the overlay to fade-out, which phase 6
          // draws in white.
          case 2:
            ++eyeState;
            fadeOut = true;
            fadeIn = false;
          break;
          case 3:
            // Holds state 3 for three ticks before the white screen.
            if (phaseTimer < 2) {
              ++phaseTimer;
            } else {
              ++eyeState;
              phaseTimer = 0;
            }
          break;
          case 4:
            // Final state: marks the scene done and drops the eyes image, while render keeps
            // filling the screen white.
            finished = true;
            eyesImage = null;
          break;
        }
      break;
    }
  }

  public final boolean isFinished() {
    return finished;
  }
}
