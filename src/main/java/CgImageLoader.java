/*
 * Supplies images for the cutscene animation files. A single shared instance is handed by CgScene
 * to SpriteData.loadSprite. It maps an animation path plus a part index to one image path, loads
 * that image and, for some kinds, adds a horizontally mirrored copy. Load failures are printed and
 * give null instead of throwing.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CgImageLoader implements FrameLoader {
  /**
   * Created on the first getInstance call and reused for every later call.
   */
  private static CgImageLoader instance;

  private CgImageLoader() {}

  public static CgImageLoader getInstance() {
    if (instance == null) {
      instance = new CgImageLoader();
    }
    return (instance);
  }

  /**
   * Returns a nine-slot array in which only slot 0 (the image for this part) and, for kind 1 or 3,
   * slot 1 (its mirror) are filled, so the other slots stay null. Part numbers are per file, so
   * one image can sit at different indices: hero_body is part 0 in CG1 but part 3 in CG2.
   */
  public final Image[] loadFrames(String anu, int part, int kind) {
    Image[] res = new Image[9];
    String path = "";

    if (anu.equals("/cgimg/CG1.anu")) {
      if (part == 0) {
        path = "cgimg/hero_body";
      } else if (part == 1) {
        path = "cgimg/cg1background";
      } else if (part == 2) {
        path = "cgimg/hero_fangun";
      } else if (part == 3) {
        path = "cgimg/attak";
      } else if (part == 4) {
        path = "cgimg/tree";
      } else if (part == 5) {
        path = "cgimg/hero_baihu";
      } else if (part == 6) {
        path = "cgimg/black";
      } else if (part == 7) {
        path = "cgimg/numberXL";
      } else if (part == 8) {
        path = "cgimg/numberL";
      }
    } else if (anu.equals("/cgimg/CG2.anu")) {
      if (part == 0) {
        path = "cgimg/downroad";
      } else if (part == 1) {
        path = "cgimg/cg2background";
      } else if (part == 2) {
        path = "cgimg/stone";
      } else if (part == 3) {
        path = "cgimg/hero_body";
      } else if (part == 4) {
        path = "cgimg/hero_fangun";
      } else if (part == 5) {
        path = "cgimg/black";
      }
    } else if (anu.equals("/cgimg/CG3.anu")) {
      if (part == 0) {
        path = "cgimg/hero_body";
      } else if (part == 1) {
        path = "cgimg/boss";
      } else if (part == 2) {
        path = "cgimg/cg3background";
      } else if (part == 3) {
        path = "cgimg/luozhuan";
      } else if (part == 4) {
        path = "cgimg/black";
      } else if (part == 5) {
        path = "cgimg/hero_fangun";
      } else if (part == 6) {
        path = "cgimg/lei";
      }
    }
    res[0] = loadImage(path);
    // The mirror is built from res[0] over its full width and height with TRANS_MIRROR, so it
    // needs res[0] to have loaded.
    if ((kind == 1) || (kind == 3)) {
      res[1] = Image.createImage(res[0], 0, 0, res[0].getWidth(),
          res[0].getHeight(), Sprite.TRANS_MIRROR);
    }
    return (res);
  }

  /**
   * Wraps ImageLoader.load so that any exception becomes a console message and a null result.
   */
  private static Image loadImage(String what) {
    try {
      return (ImageLoader.load(what));
    } catch (Exception e) {
      System.out.println("Error loading Image " + what);
      return (null); // return nothing
    }
  }
}
