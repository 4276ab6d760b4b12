/*
 * Manages item pickups on the field and what happens when items are used. place() puts a pickup
 * into one of twenty slots. paint() draws each active pickup with a bobbing offset; when a pickup
 * overlaps the hero, paint() either stores a potion in the game's single carried slot or applies
 * the item at once through useItem(). tickTimers() counts down the two timed effects and undoes
 * them when they run out. Item images are loaded once in the constructor, indexed by item type,
 * and are used both for drawing and for the overlap test. Collection happens inside paint(), so
 * pickups change game state only as often as paint() is called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemDropManager {
   public static int scriptTimer = 0;
   /**
    * One image per item type 0–16; the type byte used throughout this class indexes this array
    * directly, so a type outside that range fails on lookup.
    */
   private Image[] itemImages;
   /**
    * Ten short-lived drop slots filled by addDrop() when a pickup is taken; a slot counts as free
    * while its timer is zero.
    */
   private byte[] dropTimers = new byte[10];
   private byte[] dropTypes = new byte[10];
   private int[] dropX = new int[10];
   private int[] dropY = new int[10];
   /**
    * Twenty pickup slots kept in parallel arrays; pickupActive marks the slots that paint() draws
    * and tests against the hero.
    */
   private boolean[] pickupActive = new boolean[20];
   private byte[] pickupTypes = new byte[20];
   private int[] pickupX = new int[20];
   private int[] pickupY = new int[20];
   /**
    * Index 0–8 into the bob table in paint(), advanced once per paint() call.
    */
   private int animFrame;
   /**
    * Remaining ticks of each timed item effect, indexed by item type; only types 13 and 14 ever
    * set it.
    */
   private int[] itemTimers;
   private GameScreen game;

   public ItemDropManager(GameScreen game) {
      this.game = game;
      this.itemImages = new Image[17];
      this.itemTimers = new int[17];

      // Loads item_0 through item_16, so the array index equals the item type.
      for(int i = 0; i < 17; i++) {
         this.itemImages[i] = ImageLoader.load("item/item_" + i);
      }
   }

   /**
    * Drops the image references; drawItem() and paint() call getWidth() on these images, so they
    * must not run after this.
    */
   public final void releaseImages() {
      for(int i = 0; i < 17; i++) {
         this.itemImages[i] = null;
      }
   }

   /**
    * Meant to run once per game tick. Each nonzero timer drops by one, and on the tick it reaches
    * zero the effect that useItem() applied for that type is undone.
    */
   public final void tickTimers() {
      for(int i = 0; i < this.itemTimers.length; i++) {
         if (this.itemTimers[i] > 0) {
            this.itemTimers[i]--;
            // the timed item's effect has run out
            if (this.itemTimers[i] == 0) {
               switch (i) {
                  case 13: {
                     // Ends type 13 by clearing status flag 4, the same flag useItem() set.
                     _Project.instance.engine.game.world.setStatusFlag((byte) 4, false);
                     break;
                  }
                  case 14: {
                     // Resets movement speed, jump speed and height to the Actor defaults and
                     // clears status flag 3, covering what useItem() boosted for type 14.
                     this.game.world.hero.moveSpeed = Actor.defaultMoveSpeed;
                     this.game.world.hero.jumpSpeed = Actor.defaultJumpSpeed;
                     this.game.world.hero.height = Actor.defaultHeight;
                     _Project.instance.engine.game.world.setStatusFlag((byte) 3, false);
                  }
               }
            }
         }
      }
   }

   /**
    * Centres the type's image on (x, y): a 16×12 image drawn at (100, 50) has its top-left corner
    * at (92, 44).
    */
   public final void drawItem(Graphics g, byte type, int x, int y) {
      SpriteLayer.drawImage(
         g, this.itemImages[type], x - this.itemImages[type].getWidth() / 2, y - this.itemImages[type].getHeight() / 2
      );
   }

   /**
    * Applies an item's effect by type. While the hero is in state 6, 9 or 31 nothing happens, but
    * paint() still removes a pickup it passed here. Types outside 0–16 match no case and do
    * nothing.
    */
   public final void useItem(byte type) {
      switch (this.game.world.hero.state) {
         case 6:
         case 9:
         case 31:
            return;
         default:
            switch (type) {
               // Potions: types 0–2 heal 200, 500 and 800 HP, and types 3–5 restore 180, 270 and
               // 450 MP, each with a matching message.
               case 0: {
                  this.game.world.healHero(200);
                  this.game.addMessage((byte) -1, 1, "Hồi phục 200 HP");
                  break;
               }
               case 1: {
                  this.game.world.healHero(500);
                  this.game.addMessage((byte) -1, 1, "Hồi phục 500 HP");
                  break;
               }
               case 2: {
                  this.game.world.healHero(800);
                  this.game.addMessage((byte) -1, 1, "Hồi phục 800 HP");
                  break;
               }
               case 3: {
                  this.game.world.restoreMana(180);
                  this.game.addMessage((byte) -1, 1, "Hồi phục 180 MP");
                  break;
               }
               case 4: {
                  this.game.world.restoreMana(270);
                  this.game.addMessage((byte) -1, 1, "Hồi phục 270 MP");
                  break;
               }
               case 5: {
                  this.game.world.restoreMana(450);
                  this.game.addMessage((byte) -1, 1, "Hồi phục 450 MP");
                  break;
               }
               // Types 6–9 map to buff ids 0, 3, 2 and 1, the same ids paint() passes to
               // setupGuard() for these pickups.
               case 6: {
                  this.game.world.setBuff((byte) 0, true);
                  break;
               }
               case 7: {
                  this.game.world.setBuff((byte) 3, true);
                  break;
               }
               case 8: {
                  this.game.world.setBuff((byte) 2, true);
                  break;
               }
               case 9: {
                  this.game.world.setBuff((byte) 1, true);
                  break;
               }
               // Raises maximum HP by 200 and heals by the same 200, then raises the first gauge
               // by 15; type 11 does the same for mana with 120 and the second gauge with 12.
               case 10: {
                  this.game.world.raiseHeroMaxHp(200);
                  this.game.world.healHero(200);
                  this.game.raiseFirstGauge(15);
                  break;
               }
               case 11: {
                  this.game.world.raiseMaxMana(120);
                  this.game.world.restoreMana(120);
                  this.game.raiseSecondGauge(12);
                  break;
               }
               case 12: {
                  // Besides adding 500 to maxSpirit, resets the active unit's state and frame
                  // counters, sets its animation to 5 and makes it visible.
                  this.game.world.maxSpirit = this.game.world.maxSpirit + 500;
                  this.game.activeUnit.state = 0;
                  this.game.activeUnit.syncPosition();
                  this.game.activeUnit.framesAdvanced = 0;
                  this.game.activeUnit.frameTick = 0;
                  this.game.activeUnit.setAnimation(5);
                  this.game.activeUnit.setVisible(true);
                  break;
               }
               // The timer is assigned rather than added to, so using the item again while its
               // effect runs restarts the full 200 ticks (type 13) or 100 ticks (type 14) that
               // tickTimers() counts down.
               case 13:
                  this.itemTimers[type] = 200;
                  _Project.instance.engine.game.world.setStatusFlag((byte) 4, true);
                  break;
               case 14:
                  this.itemTimers[type] = 100;
                  _Project.instance.engine.game.world.setStatusFlag((byte) 3, true);
                  this.game.world.hero.moveSpeed = Actor.boostedMoveSpeed;
                  this.game.world.hero.height = Actor.boostedHeight;
                  break;
               case 15: {
                  this.game.world.addProgress(100);
                  // The message depends on whether getLevel() is below 3. The dialogue opens only
                  // the first time, because flags[1] is set right after it.
                  if (this.game.world.getLevel() < 3) {
                     this.game.addMessage((byte) -1, 1, "Thu lấy Tinh thể 100 cái");
                  } else {
                     this.game.addMessage((byte) -1, 1, "Cấp bậc vũ khí đã đầy");
                  }

                  if (!this.game.world.flags[1]) {
                     this.game.openDialogue("/dialogue/d_process_2.ugt", (byte) -1, 3);
                     this.game.world.flags[1] = true;
                  }
                  break;
               }
               case 16: {
                  // Same as type 15, but with 200 progress and no dialogue.
                  this.game.world.addProgress(200);
                  if (this.game.world.getLevel() < 3) {
                     this.game.addMessage((byte) -1, 1, "Thu lấy Tinh thể 200 cái");
                  } else {
                     this.game.addMessage((byte) -1, 1, "Cấp bậc vũ khí đã đầy");
                  }
               }
            }
      }
   }

   /**
    * Takes the first slot whose timer is zero and starts that timer at 11; when all ten slots are
    * busy, the drop is discarded.
    */
   private void addDrop(byte type, int x, int y) {
      for(int i = 0; i < this.dropTimers.length; i++) {
         if (this.dropTimers[i] == 0) {
            this.dropTypes[i] = type;
            this.dropTimers[i] = 11;
            this.dropX[i] = x;
            this.dropY[i] = y;
            return;
         }
      }
   }

   /**
    * Fills the first inactive slot of the twenty; when all are active, the new pickup is silently
    * discarded.
    */
   public final void place(byte type, int x, int y) {
      for(int i = 0; i < this.pickupActive.length; i++) {
         if (!this.pickupActive[i]) {
            this.pickupActive[i] = true;
            this.pickupX[i] = x;
            this.pickupY[i] = y;
            this.pickupTypes[i] = type;
            return;
         }
      }
   }

   /**
    * Draws each active pickup and resolves its collection in the same pass, then advances the bob
    * frame, so it should be called once per frame.
    */
   public final void paint(Graphics g) {
      // vertical bobbing offset of the pickups
      int bobOffset = 0;
      // The offset rises 0, 2, 4, 6, 8 and falls back to 0 over nine frames. Frames 8 and 0 both
      // give 0, so the item rests for two frames at its lowest point; at frame 4 it is drawn 8
      // pixels higher.
      switch (this.animFrame) {
         case 0:
            bobOffset = 0;
            break;
         case 1:
            bobOffset = 2;
            break;
         case 2:
            bobOffset = 4;
            break;
         case 3:
            bobOffset = 6;
            break;
         case 4:
            bobOffset = 8;
            break;
         case 5:
            bobOffset = 6;
            break;
         case 6:
            bobOffset = 4;
            break;
         case 7:
            bobOffset = 2;
            break;
         case 8:
            bobOffset = 0;
      }

      for(int i = 0; i < this.pickupActive.length; i++) {
         if (this.pickupActive[i]) {
            // Only drawing converts to screen coordinates; the overlap test below uses the world
            // position without the bob offset.
            this.drawItem(g, this.pickupTypes[i], GameWorld.toScreenX(this.pickupX[i]), GameWorld.toScreenY(this.pickupY[i]) - bobOffset);
            boolean touching;
            // Axis-aligned overlap of the item's image box with the hero box, which runs from
            // posX2-extentLeft to posX2+extentRight and from posY2-extentTop down to posY2. A
            // 16-wide item at x=100 spans 92 to 108, so a hero with posX2=115 and extentLeft=6
            // starts at 109 and does not touch it.
            if (this.pickupX[i] - this.itemImages[this.pickupTypes[i]].getWidth() / 2
                     <= this.game.world.hero.posX2 + this.game.world.hero.extentRight
                  && this.pickupX[i] + this.itemImages[this.pickupTypes[i]].getWidth() / 2
                     >= this.game.world.hero.posX2 - this.game.world.hero.extentLeft
                  && this.pickupY[i] + this.itemImages[this.pickupTypes[i]].getHeight() / 2
                     >= this.game.world.hero.posY2 - this.game.world.hero.extentTop
                  && this.pickupY[i] - this.itemImages[this.pickupTypes[i]].getHeight() / 2
                     <= this.game.world.hero.posY2) {
               touching = true;
            } else {
               touching = false;
            }

            if (touching) {
               // This switch only produces feedback. Types 6–9 show a message, set up the guard 20
               // pixels above the screen centre and spawn a slam at the pickup; types 10, 11, 15
               // and 16 spawn dust at the hero's mid-height. It runs before useItem(), so it
               // happens even when useItem() ignores the item.
               switch (this.pickupTypes[i]) {
                  case 6: {
                     this.game.addMessage((byte) -1, 0, "Đã mở kỹ năng - Huyền vũ");
                     this.game.world.setupGuard((byte) 0, Screen.width / 2, Screen.height / 2 - 20);
                     this.game.world.spawnSlam(this.pickupX[i], this.pickupY[i]);
                     break;
                  }
                  case 7: {
                     this.game.addMessage((byte) -1, 0, "Đã mở kỹ năng - Chu tước");
                     this.game.world.setupGuard((byte) 3, Screen.width / 2, Screen.height / 2 - 20);
                     this.game.world.spawnSlam(this.pickupX[i], this.pickupY[i]);
                     break;
                  }
                  case 8: {
                     this.game.addMessage((byte) -1, 1, "Đã mở kỹ năng - Thanh long");
                     this.game.world.setupGuard((byte) 2, Screen.width / 2, Screen.height / 2 - 20);
                     this.game.world.spawnSlam(this.pickupX[i], this.pickupY[i]);
                     break;
                  }
                  case 9: {
                     this.game.addMessage((byte) -1, 0, "Đã mở kỹ năng - Bạch hổ");
                     this.game.world.setupGuard((byte) 1, Screen.width / 2, Screen.height / 2 - 20);
                     this.game.world.spawnSlam(this.pickupX[i], this.pickupY[i]);
                     break;
                  }
                  case 10:
                  case 11:
                  case 15:
                  case 16:
                     this.game
                        .world
                        .spawnDust(this.game.world.hero.posX2, this.game.world.hero.posY2 - this.game.world.hero.extentTop / 2);
               }

               switch (this.pickupTypes[i]) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                     // potions are stored in the single slot instead of being used at once
                     if (this.game.carriedItem == -1) {
                        this.game
                           .world
                           .spawnDust(this.game.world.hero.posX2, this.game.world.hero.posY2 - this.game.world.hero.extentTop / 2);
                        // The drop is raised by the same bob offset the item was drawn with on
                        // this frame.
                        this.addDrop(this.pickupTypes[i], this.pickupX[i], this.pickupY[i] - bobOffset);
                        this.pickupActive[i] = false;
                        this.game.carriedItem = this.pickupTypes[i];
                        this.game.addMessage((byte) -1, 1, "Nhận tiếp liệu phẩm");
                     } else {
                        this.game.addMessage((byte) 3, 0, "Vật phẩm đã đầy, phím 0 để sử dụng");
                     }
                     break;
                  default:
                     // Every other type takes effect at once, and the pickup is removed whatever
                     // useItem() did.
                     this.useItem(this.pickupTypes[i]);
                     this.addDrop(this.pickupTypes[i], this.pickupX[i], this.pickupY[i] - bobOffset);
                     this.pickupActive[i] = false;
               }
            }
         }
      }

      this.animFrame++;
      // Wraps after 8, which gives the nine-frame cycle read above.
      if (this.animFrame > 8) {
         this.animFrame = 0;
      }
   }
}
