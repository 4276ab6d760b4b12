/*
 * Loads the sheet image and animation data for an action number. setAction picks an image and a
 * binary sprite file, and loadSprite parses the file's box rectangles, frames and animations into
 * int arrays held in package-visible fields. Only the first setAction after construction or reset
 * loads anything; later calls only change currentAction. Several sheet images are cached in static
 * fields shared by every instance, while the others are loaded anew on each call. reset clears the
 * per-instance data so that a different sprite can be loaded.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class SpriteLoader {
  /**
   * Counts setAction calls since the last reset; loading happens only while it is 0.
   */
  private int nesting = 0;
  int currentAction = 0;
  /**
   * One row per animation: [0] row length, [1] unit count, [2] store mode, [3] one header int,
   * then two ints per unit for mode 1 or one int per unit for any other mode.
   */
  int[][] animationData;
  int animationCount;
  /**
   * One row per frame: [0] row length, [1..3] part, clip and box counts, [4..7] four header ints,
   * then 4 ints per part, 4 per clip and 2 per box, in that order.
   */
  int[][] frameData;
  int frameCount;
  /**
   * boxCount rows of four ints; not filled when the file omits boxes, though boxCount is still
   * read.
   */
  int[][] boxData;
  int boxCount;
  private boolean boxesOmitted;
  int offsetX = 0;
  int offsetY = 0;
  boolean visible = true;
  /**
   * Static caches shared by every SpriteLoader: once loaded, these sheets stay in memory across
   * reset and across instances.
   */
  public static Image heroBodyImage;
  public static Image boss1Image;
  public static Image boss2Image;
  public static Image boss3Image;
  public static Image feibiaoImage;
  public static Image leifuImage;
  public static Image juduImage;
  public static Image sanImage;
  public static Image juxingImage;
  public static Image huxianImage;
  /**
   * Sheet for the current sprite; may be the same object as one of the static caches.
   */
  public Image image;

  /**
   * Clears per-instance data and nesting so that the next setAction loads again; the static caches
   * are kept.
   */
  public final void reset() {
    image = null;
    animationData = null;
    frameData = null;
    boxData = null;
    nesting = 0;
    currentAction = 0;
  }

  /**
   * Parses one sprite resource by reading the stream strictly in file order, so the reads below
   * must match the layout exactly. Any exception, including a bad header, is printed and the
   * method returns, leaving the fields filled only as far as reading got.
   */
  private void loadSprite(String filename) {

    try {
      // Resolved through String's class, so filename must be an absolute resource path beginning
      // with '/'.
      InputStream is1 = "".getClass().getResourceAsStream(filename);
      DataInputStream dis = new DataInputStream(is1);

      // Read File Header
      int magic = dis.readInt();
      if (magic != 0x53505258) // header "SPRX"
      {
        throw new Exception("invalid SpriteX format\n");
      }

      int versionInfo = dis.readByte();
      if (versionInfo != 0x21) {
        throw new Exception("version no matching\n");
      }

      int byteSequence = dis.readByte();
      // Bit 0 of this flag byte must be 1, or loading stops with an exception.
      if ((byteSequence & 1) != 1) {
        throw new Exception("byte sequence error\n");
      }

      boxesOmitted = false;
      if (((byteSequence >> 1) & 1) != 0) {
        boxesOmitted = true;
      }

      // Box rectangles are stored only when flag bit 1 is clear.
      boxCount = dis.readInt();
      if (!boxesOmitted) {
        boxData = new int[boxCount][4];
        for (int i = 0; i < boxCount; i++) {
          boxData[i][0] = dis.readInt();
          boxData[i][1] = dis.readInt();
          boxData[i][2] = dis.readInt();
          boxData[i][3] = dis.readInt();
        }
      }

      frameCount = dis.readInt();
      frameData = new int[frameCount][];
      for (int i = 0; i < frameCount; i++) {
        int partNum = dis.readInt();
        int clipNum = dis.readInt();
        int boxNum = dis.readInt();
        // Row length in ints: 2 parts, 1 clip and 3 boxes give 8 + 8 + 4 + 6 = 26.
        int size = 8 + partNum * 4 + clipNum * 4 + boxNum * 2;

        frameData[i] = new int[size];
        frameData[i][0] = size;
        frameData[i][1] = partNum;
        frameData[i][2] = clipNum;
        frameData[i][3] = boxNum;
        frameData[i][4] = dis.readInt();
        frameData[i][5] = dis.readInt();
        frameData[i][6] = dis.readInt();
        frameData[i][7] = dis.readInt();

        int index = 8; // add info into frame structure.
        int p = 0;
        while (p < partNum) {
          frameData[i][index + 0] = dis.readInt();
          frameData[i][index + 1] = dis.readInt();
          frameData[i][index + 2] = dis.readInt();
          frameData[i][index + 3] = dis.readInt();
          index += 4;
          ++p;
        }

        p = 0;
        while (p < clipNum) {
          frameData[i][index + 0] = dis.readInt();
          frameData[i][index + 1] = dis.readInt();
          frameData[i][index + 2] = dis.readInt();
          frameData[i][index + 3] = dis.readInt();
          index += 4;
          ++p;
        }

        p = 0;
        while (p < boxNum) {
          frameData[i][index + 0] = dis.readInt();
          frameData[i][index + 1] = dis.readInt();

          index += 2;
          ++p;
        }
      }

      // Load animations from sprite file
      animationCount = dis.readInt();
      animationData = new int[animationCount][];
      for (int i = 0; i < animationCount; i++) {
        // The store mode is a single byte that decides how many ints each unit takes.
        int unitNum = dis.readInt();
        int storeMode = dis.readByte();

        int len;
        if (storeMode == 1) {
          // With 5 units, mode 1 gives 4 + 10 = 14 ints and any other mode gives 4 + 5 = 9.
          len = (2 + 2) + unitNum * 2;
        } else {
          len = (2 + 2) + unitNum;
        }

        animationData[i] = new int[len];
        animationData[i][0] = len;
        animationData[i][1] = unitNum;
        animationData[i][2] = storeMode;
        animationData[i][3] = dis.readInt();

        if (storeMode == 1) {
          int index = 4;
          for (int m = 0; m < unitNum; m++) {
            animationData[i][index + 0] = dis.readInt();
            animationData[i][index + 1] = dis.readInt();

            index += 2;
          }
        } else {
          int index = 4;
          for (int m = 0; m < unitNum; m++) {
            animationData[i][index] = dis.readInt();
            ++index;
          }
        }
      }

      is1.close();

      return;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Records the action and, only while nesting is 0, loads the sheet image and sprite file for it.
   * Several action numbers share one file: 0, 16, 17 and 18 all use ani_r_hero. Numbers with no
   * case, such as 4 or 37, load nothing and leave image and data as they were. Nesting still rises
   * in that case, so later calls do not load either until reset.
   */
  public final void setAction(int action) {
    currentAction = action;
    if (nesting == 0) {
      // Requests a collection before loading, so that a sheet released by reset can be freed
      // first.
      System.gc();

      switch (action) {
        case 0:
        case 16:
        case 17:
        case 18:
          // Cached sheet: loaded once into the static field and reused by every loader for these
          // actions.
          if ((heroBodyImage) == null) {
            heroBodyImage = ImageLoader.load("hero_body");
          }
          image = heroBodyImage;
          loadSprite("/sprite/ani_r_hero.sprite");
          break;

        case 1:
          // Uncached sheets like this one are loaded anew on every call that reaches them.
          image = ImageLoader.load("hero_attack_5_fenghuang");
          loadSprite("/sprite/ani_r_hero_attack_5_fenghuang.sprite");
          break;

        case 2:
          image = ImageLoader.load("hero_qinglong");
          loadSprite("/sprite/ani_r_hero_qinglong.sprite");
          break;

        case 3:
        case 7:
          if ((leifuImage) == null) {
            leifuImage = ImageLoader.load("hero_leifu");
          }
          image = leifuImage;
          loadSprite("/sprite/ani_r_hero_leifu.sprite");
          break;

        case 8:
          image = ImageLoader.load("hero_xuanwu");
          loadSprite("/sprite/ani_r_hero_xuanwu.sprite");
          break;

        case 9:
          image = ImageLoader.load("hero_leidianfuti");
          loadSprite("/sprite/ani_r_hero_leidianfuti.sprite");
          break;

        case 10:
          image = ImageLoader.load("hero_tianyan");
          loadSprite("/sprite/ani_r_hero_tianyan.sprite");
          break;

        case 11:
        case 12:
          if ((sanImage) == null) {
            sanImage = ImageLoader.load("hero_san");
          }
          image = sanImage;
          loadSprite("/sprite/ani_r_hero_san.sprite");
          break;

        case 13:
          image = ImageLoader.load("hero_attack_4");
          loadSprite("/sprite/ani_r_hero_attack_4.sprite");
          break;

        case 14:
          image = ImageLoader.load("hero_attack_5");
          loadSprite("/sprite/ani_r_hero_attack_5.sprite");
          break;

        case 15:
          image = ImageLoader.load("hero_baihu_eff");
          loadSprite("/sprite/ani_r_hero_baihu_eff.sprite");
          break;

        case 19:
          image = ImageLoader.load("hero_baihu");
          loadSprite("/sprite/ani_r_hero_baihu.sprite");
          break;

        case 20:
          image = ImageLoader.load("hero_yangyuhuan");
          loadSprite("/sprite/ani_r_hero_yangyuhuan.sprite");
          break;

        case 21:
          image = ImageLoader.load("role_sangshi");
          loadSprite("/sprite/ani_r_sangshi.sprite");
          break;

        case 22:
          image = ImageLoader.load("role_aiyuannvyao");
          loadSprite("/sprite/ani_r_aiyuannvyao.sprite");
          break;

        case 23:
          image = ImageLoader.load("role_cunmin");
          loadSprite("/sprite/ani_r_cunmin.sprite");
          break;

        case 24:
        case 25:
          if ((juxingImage) == null) {
            juxingImage = ImageLoader.load("role_juxingchong");
          }
          image = juxingImage;
          loadSprite("/sprite/ani_r_juxingchong.sprite");
          break;

        case 26:
        case 27:
          if ((juduImage) == null) {
            juduImage = ImageLoader.load("role_juduhuayao");
          }
          image = juduImage;
          loadSprite("/sprite/ani_r_juduhuayao.sprite");
          break;

        case 28:
        case 29:
        case 30:
          if ((huxianImage) == null) {
            huxianImage = ImageLoader.load("role_huxian");
          }
          image = huxianImage;
          loadSprite("/sprite/ani_r_huxian.sprite");
          break;

        case 31:
        case 32:
        case 33:
        case 34:
          if ((boss1Image) == null) {
            boss1Image = ImageLoader.load("role_boss1");
          }
          image = boss1Image;
          loadSprite("/sprite/ani_r_boss1.sprite");
          break;

        case 35:
          image = ImageLoader.load("role_hulingzhongjiashi");
          loadSprite("/sprite/ani_r_hulingzhongjiashi.sprite");
          break;

        case 36:
          image = ImageLoader.load("role_jingyingsangshi");
          loadSprite("/sprite/ani_r_jingyingsangshi.sprite");
          break;

        case 41:
          image = ImageLoader.load("role_hostage_man");
          loadSprite("/sprite/ani_r_hostage_man.sprite");
          break;

        case 42:
          image = ImageLoader.load("role_hostage_woman");
          loadSprite("/sprite/ani_r_hostage_woman.sprite");
          break;

        case 43:
        case 44:
          if ((feibiaoImage) == null) {
            feibiaoImage = ImageLoader.load("gear_feibiao");
          }
          image = feibiaoImage;
          loadSprite("/sprite/ani_e_gear_feibiao.sprite");
          break;

        case 45:
          image = ImageLoader.load("gear_huojiguan");
          loadSprite("/sprite/ani_e_gear_huojiguan.sprite");
          break;

        case 47:
          image = ImageLoader.load("gear_caitaxiaoshi1");
          loadSprite("/sprite/ani_e_gear_caitaxiaoshi1.sprite");
          break;

        case 50:
          image = ImageLoader.load("eff_attack");
          loadSprite("/sprite/ani_e_eff_attack.sprite");
          break;

        case 51:
          image = ImageLoader.load("ui_effect");
          loadSprite("/sprite/ani_e_ui_effect.sprite");
          break;

        case 52:
          image = ImageLoader.load("eff_reenemy");
          loadSprite("/sprite/ani_e_eff_reenemy.sprite");
          break;

        case 53:
          image = ImageLoader.load("mapdoor");
          loadSprite("/sprite/ani_e_mapdoor.sprite");
          break;

        case 54:
          image = ImageLoader.load("eff_soul");
          loadSprite("/sprite/ani_e_eff_soul.sprite");
          break;

        case 55:
          image = ImageLoader.load("item/pick");
          loadSprite("/sprite/ani_e_pick.sprite");
          break;

        case 56:
          image = ImageLoader.load("item/use");
          loadSprite("/sprite/ani_e_use.sprite");
          break;

        case 57:
          image = ImageLoader.load("item/resume");
          loadSprite("/sprite/ani_e_resume.sprite");
          break;

        case 58:
          image = ImageLoader.load("item/beidong");
          loadSprite("/sprite/ani_e_beidong.sprite");
          break;

        case 59:
          image = ImageLoader.load("npc_lichunfeng");
          loadSprite("/sprite/ani_r_npc_lichunfeng.sprite");
          break;

        case 61:
          image = ImageLoader.load("signboard");
          loadSprite("/sprite/ani_e_signboard.sprite");
          break;

        case 62:
          image = ImageLoader.load("map/map_cao");
          loadSprite("/sprite/ani_e_map_cao.sprite");
          break;

        case 63:
          image = ImageLoader.load("map/map_xiaocao");
          loadSprite("/sprite/ani_e_map_xiaocao.sprite");
          break;

        case 64:
          image = ImageLoader.load("map/map_liushui");
          loadSprite("/sprite/ani_e_map_liushui.sprite");
          break;

        case 65:
          image = ImageLoader.load("gear_caitaxiaoshi2");
          loadSprite("/sprite/ani_e_gear_caitaxiaoshi2.sprite");
          break;

        case 66:
          image = ImageLoader.load("gear_jianci");
          loadSprite("/sprite/ani_e_gear_jianci.sprite");
          break;

        case 67:
          image = ImageLoader.load("gear_luoshi");
          loadSprite("/sprite/ani_e_gear_luoshi.sprite");
          break;

        case 68:
          image = ImageLoader.load("gear_gunshi");
          loadSprite("/sprite/ani_e_gear_gunshi.sprite");
          break;

        case 69:
          image = ImageLoader.load("map/map_fire");
          loadSprite("/sprite/ani_e_map_fire.sprite");
          break;

        case 70:
          image = ImageLoader.load("map/map_magma");
          loadSprite("/sprite/ani_e_map_magma.sprite");
          break;

        case 71:
          image = ImageLoader.load("map/map_thunder");
          loadSprite("/sprite/ani_e_map_thunder.sprite");
          break;

        case 76:
          image = ImageLoader.load("ui_guide_arrow");
          loadSprite("/sprite/ani_e_map_arrow.sprite");
          break;

        case 77:
        case 78:
          if ((boss2Image) == null) {
            boss2Image = ImageLoader.load("role_boss2");
          }
          image = boss2Image;
          loadSprite("/sprite/ani_r_boss2.sprite");
          break;
        case 79:
          image = ImageLoader.load("e_boss2_luoshi");
          loadSprite("/sprite/ani_e_boss2_luoshi.sprite");
          break;
        case 80:
        case 81:
          if ((boss3Image) == null) {
            boss3Image = ImageLoader.load("role_boss3");
          }
          image = boss3Image;
          loadSprite("/sprite/ani_r_boss3.sprite");
          break;

        case 82:
          image = ImageLoader.load("npc_cunzhang");
          loadSprite("/sprite/ani_r_npc_cunzhang.sprite");
          break;
      }
    }
    // Incremented on every call, including calls that loaded nothing.
    nesting++;
  }
}
