/*
 * Simulates and draws a fixed pool of particles whose update and draw rules are both chosen by a
 * mode number. Setup calls setSpawnArea() and allocateRegions()/setRegion() as needed, then
 * initParticles(), which allocates the pool. Particles enter through spawn() or, in modes 1 and 4,
 * automatically from the spawn area on each render(). Each render() first moves and ages the live
 * particles, steering them through any rectangular regions they sit in, then draws them as pixels,
 * squares, fading squares, lines or image clips. Spawning stops once the tick counter reaches
 * spawnTicks, and a particle dies when its age passes its lifetime.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ParticleSystem {
   /**
    * Selects both the update branch and the draw branch of render(); mode 3 and values outside
    * 0–12 match no case, so such a system neither moves nor draws.
    */
   private byte mode;
   private int capacity;
   /**
    * Upper limit on particles started per render() in modes 1 and 4.
    */
   private int spawnRate;
   /**
    * Jitter range for starting velocity: each axis gets drift + random(spread) - random(spread),
    * which is symmetric around the drift.
    */
   private int spread;
   /**
    * Rectangles with inclusive edges; a live particle inside one has its velocity changed in the
    * way its mode decides, using flowX/flowY for the region's velocity.
    */
   private int[] regionX;
   private int[] regionY;
   private int[] regionWidth;
   private int[] regionHeight;
   private int[] flowX;
   private int[] flowY;
   /**
    * Spawning is allowed only while ticks is below this value; ticks grows by one per render() and
    * restarts at 0 in initParticles().
    */
   private int spawnTicks;
   private int ticks;
   /**
    * When set, particles sitting exactly at (0, 0) are skipped in drawing, and modes 2 and 4–8
    * draw differently.
    */
   private boolean projected;
   /**
    * Top-left corner of the area modes 1 and 4 spawn into; each new particle is offset from it by
    * random(spreadX) and random(spreadY).
    */
   private int originX;
   private int originY;
   private int spreadX;
   private int spreadY;
   private Image image;
   /**
    * Per-slot lifetime; a particle is removed on the update where its age exceeds this value.
    */
   private int[] lifetimes;
   /**
    * Updates survived so far; reset to 0 when the slot dies, so a reused slot starts its age
    * again.
    */
   private int[] ages;
   private int[] posX;
   private int[] posY;
   private int[] colors;
   /**
    * Per-update displacement, set or pushed by regions in modes 0, 6, 7, 8, 10, 11 and 12.
    */
   private int[] velX;
   private int[] velY;
   private boolean[] alive;
   /**
    * Base velocity for new particles; mode 4 also draws each particle as a line of this length
    * pointing back along it.
    */
   private int driftX;
   private int driftY;
   private int regionCount;
   /**
    * Shared colour used by most modes; mode 0 and mode 5's fading path read the per-slot colors
    * array, which initParticles() fills with this value.
    */
   private int color;
   /**
    * Side length of drawn squares; half of it is subtracted so squares and clips are centred on
    * the particle.
    */
   private int size;

   /**
    * Stores the mode; the pool has no slots until initParticles() runs, so render() loops over
    * nothing before then.
    */
   public ParticleSystem(byte mode, boolean flag) {
      this.mode = mode;
      this.projected = false;
   }

   /**
    * Sets the image strip that modes 6–8 and 10–12 cut frames from.
    */
   public final void setImage(Image image, int variant) {
      this.image = image;
   }

   /**
    * Sets the spawn area for modes 1 and 4 and the size used to draw and centre each particle.
    */
   public final void setSpawnArea(int x, int y, int spreadX, int spreadY, int particleSize) {
      this.originX = x;
      this.originY = y;
      this.spreadX = spreadX;
      this.spreadY = spreadY;
      this.size = particleSize;
   }

   /**
    * Must run before setRegion() and replaces any earlier regions; until it runs, regionCount is 0
    * and all region checks are skipped.
    */
   public final void allocateRegions(int count) {
      this.regionCount = count;
      this.regionX = new int[count];
      this.regionY = new int[count];
      this.regionWidth = new int[count];
      this.regionHeight = new int[count];
      this.flowX = new int[count];
      this.flowY = new int[count];
   }

   /**
    * The index must be below the count given to allocateRegions().
    */
   public final void setRegion(int index, int x, int y, int width, int height, int flowX, int flowY) {
      this.regionX[index] = x;
      this.regionY[index] = y;
      this.regionWidth[index] = width;
      this.regionHeight[index] = height;
      this.flowX[index] = flowX;
      this.flowY[index] = flowY;
   }

   /**
    * Allocates the pool and fills every slot as dead with the given lifetime and colour, then
    * resets ticks so a new spawn window of spawnTicks renders begins.
    */
   public final void initParticles(
      int capacity, int spawnRate, int spread, int spawnTicks, int lifetime, int driftX, int driftY, int color
   ) {
      this.capacity = capacity;
      this.spawnRate = spawnRate;
      this.spread = spread;
      this.spawnTicks = spawnTicks;
      this.color = color;
      this.lifetimes = new int[this.capacity];
      this.velX = new int[this.capacity];
      this.velY = new int[this.capacity];
      this.posX = new int[this.capacity];
      this.posY = new int[this.capacity];
      this.colors = new int[this.capacity];
      this.alive = new boolean[this.capacity];
      this.ages = new int[this.capacity];
      this.driftX = driftX;
      this.driftY = driftY;

      for(int i = 0; i < this.capacity; i++) {
         this.lifetimes[i] = lifetime;
         this.ages[i] = 0;
         this.colors[i] = color;
      }

      this.ticks = 0;
   }

   /**
    * Starts the first dead slot at (x, y) with a jittered drift velocity and its own lifetime.
    * Once ticks has reached spawnTicks, or when no slot is free, the call does nothing.
    */
   public final void spawn(int x, int y, int lifetime) {
      for(int i = 0; i < this.capacity; i++) {
         if (this.ticks < this.spawnTicks && !this.alive[i]) {
            this.posX[i] = x;
            this.posY[i] = y;
            this.velX[i] = this.driftX - ImageLoader.random(this.spread) + ImageLoader.random(this.spread);
            this.velY[i] = this.driftY - ImageLoader.random(this.spread) + ImageLoader.random(this.spread);
            this.lifetimes[i] = lifetime;
            this.alive[i] = true;
            return;
         }
      }
   }

   /**
    * Adds the velocity plus a small jitter of random(4) - 2 on each update; stepY() does the same
    * for the vertical axis.
    */
   private void stepX(int index) {
      this.posX[index] = this.posX[index] + (this.velX[index] - 2 + ImageLoader.random(4));
   }

   private void stepY(int index) {
      this.posY[index] = this.posY[index] + (this.velY[index] - 2 + ImageLoader.random(4));
   }

   /**
    * Because each axis is bounded on both sides, this holds only for x == 0 and y == 0; such a
    * particle is treated as unplaced and skipped by the draw branches that check it.
    */
   private boolean isAtOrigin(int index) {
      return this.posX[index] <= 0 && this.posX[index] >= 0 && this.posY[index] <= 0 && this.posY[index] >= 0;
   }

   /**
    * All four edges are inclusive: a region at x=10 with width 5 covers x from 10 through 15.
    */
   private boolean overlapsRegion(int region, int index) {
      return this.posX[index] <= this.regionX[region] + this.regionWidth[region] && this.posX[index] >= this.regionX[region] && this.posY[index] <= this.regionY[region] + this.regionHeight[region] && this.posY[index] >= this.regionY[region];
   }

   public final void clearImage() {
      this.image = null;
   }

   /**
    * Advances the simulation by one step and then draws it, so it should be called exactly once
    * per frame.
    */
   public final void render(Graphics g) {
      // update pass
      switch (this.mode) {
         case 0:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  for(int r = 0; r < this.regionCount; r++) {
                     // Inside a region, a particle gets a push when random(1) returns 0: velX
                     // grows by random(6) and velY changes by a symmetric random(2) difference.
                     // Pushes add up over frames.
                     if (this.overlapsRegion(r, i) && ImageLoader.random(1) == 0) {
                        this.velX[i] += ImageLoader.random(6);
                        this.velY[i] += ImageLoader.random(2) - ImageLoader.random(2);
                     }
                  }

                  this.stepX(i);
                  this.stepY(i);
                  this.ages[i]++;
                  // A particle dies on the update where its age passes its lifetime: with lifetime
                  // 3 it is drawn at ages 1, 2 and 3 and removed when its age reaches 4.
                  if (this.ages[i] > this.lifetimes[i]) {
                     this.alive[i] = false;
                     this.ages[i] = 0;
                  }
               }
            }

            // Counts renders toward the spawnTicks limit.
            this.ticks++;
            break;
         case 1:
         case 4:
            // Starts up to spawnRate particles, one per outer pass, because the inner loop breaks
            // after the first free slot. Lifetime is not set here, so the slot keeps the value
            // from initParticles() or from an earlier spawn().
            for(int n = 0; n < this.spawnRate; n++) {
               for(int i = 0; i < this.capacity; i++) {
                  if (this.ticks < this.spawnTicks && !this.alive[i]) {
                     this.posX[i] = this.originX + ImageLoader.random(this.spreadX);
                     this.posY[i] = this.originY + ImageLoader.random(this.spreadY);
                     this.velX[i] = this.driftX - ImageLoader.random(this.spread) + ImageLoader.random(this.spread);
                     this.velY[i] = this.driftY - ImageLoader.random(this.spread) + ImageLoader.random(this.spread);
                     this.alive[i] = true;
                     break;
                  }
               }
            }
         // Modes 1 and 4 have no break above, so they fall through into this plain move-and-age
         // loop.
         case 2:
         case 5:
         case 9:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  this.stepX(i);
                  this.stepY(i);
                  this.ages[i]++;
                  if (this.ages[i] > this.lifetimes[i]) {
                     this.alive[i] = false;
                     this.ages[i] = 0;
                  }
               }
            }

            this.ticks++;
            break;
         case 6:
         case 8:
         case 10:
         case 12:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  for(int r = 0; r < this.regionCount; r++) {
                     // Where regions overlap, the last matching region in index order sets the
                     // velocity.
                     if (this.overlapsRegion(r, i)) {
                        this.velX[i] = this.flowX[r];
                        this.velY[i] = this.flowY[r];
                     }
                  }

                  this.stepX(i);
                  this.stepY(i);
                  this.ages[i]++;
                  if (this.ages[i] > this.lifetimes[i]) {
                     this.alive[i] = false;
                     this.ages[i] = 0;
                  }
               }
            }

            this.ticks++;
            break;
         case 7:
         case 11:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  for(int r = 0; r < this.regionCount; r++) {
                     if (this.overlapsRegion(r, i)) {
                        this.velX[i] = this.flowX[r];
                        this.velY[i] = this.flowY[r];
                     }
                  }

                  // Modes 7 and 11 move by exactly the region velocity, without the jitter that
                  // stepX() and stepY() add.
                  this.posX[i] = this.posX[i] + this.velX[i];
                  this.posY[i] = this.posY[i] + this.velY[i];
                  this.ages[i]++;
                  if (this.ages[i] > this.lifetimes[i]) {
                     this.alive[i] = false;
                     this.ages[i] = 0;
                  }
               }
            }

            this.ticks++;
      }

      // draw pass
      switch (this.mode) {
         // Mode 0 draws each particle as a single pixel in its own colour at its raw coordinates.
         case 0:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  g.setColor(this.colors[i]);
                  if (!this.projected || !this.isAtOrigin(i)) {
                     g.fillRect(this.posX[i], this.posY[i], 1, 1);
                  }
               }
            }
            break;
         // Mode 1 draws squares of side size centred on the raw position, all in the shared
         // colour.
         case 1:
            g.setColor(this.color);

            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i] && (!this.projected || !this.isAtOrigin(i))) {
                  g.fillRect(this.posX[i] - this.size / 2, this.posY[i] - this.size / 2, this.size, this.size);
               }
            }
            break;
         // Mode 2 treats positions as world coordinates and converts them with GameWorld before
         // drawing.
         case 2:
            g.setColor(this.color);

            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  if (this.projected) {
                     if (!this.isAtOrigin(i)) {
                        g.fillRect(
                           GameWorld.toScreenX(this.posX[i]) - this.size / 2,
                           GameWorld.toScreenY(this.posY[i]) - this.size / 2,
                           this.size,
                           this.size
                        );
                     }
                  } else {
                     // Opacity falls in steps with age: for lifetime 10 the step is 255/10 - 1 =
                     // 24, so age 5 gives 255 - 120 = 135. The lifetime must be nonzero here,
                     // because it divides 255.
                     GameScreen.fillRectAlpha(
                        g,
                        GameWorld.toScreenX(this.posX[i]) - this.size / 2,
                        GameWorld.toScreenY(this.posY[i]) - this.size / 2,
                        this.size,
                        this.size,
                        255 - (255 / this.lifetimes[i] - 1) * this.ages[i],
                        this.color
                     );
                  }
               }
            }
            break;
         // Mode 4 draws each particle as a line reaching back along the drift vector; on the
         // projected path both ends are equal, so the line marks a single point.
         case 4:
            g.setColor(this.color);

            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  if (this.projected) {
                     if (!this.isAtOrigin(i)) {
                        g.drawLine(
                           this.posX[i] - this.size / 2,
                           this.posY[i] - this.size / 2,
                           this.posX[i] - this.size / 2,
                           this.posY[i] - this.size / 2
                        );
                     }
                  } else {
                     g.drawLine(
                        this.posX[i] - this.size / 2,
                        this.posY[i] - this.size / 2,
                        this.posX[i] - this.size / 2 - this.driftX,
                        this.posY[i] - this.size / 2 - this.driftY
                     );
                  }
               }
            }
            break;
         // Mode 5 converts projected particles from world to screen coordinates. Other particles
         // stay at raw coordinates and use their per-slot colour with the same age fade as mode 2.
         case 5:
            g.setColor(this.color);

            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  if (this.projected) {
                     if (!this.isAtOrigin(i)) {
                        g.fillRect(
                           GameWorld.toScreenX(this.posX[i]) - this.size / 2,
                           GameWorld.toScreenY(this.posY[i]) - this.size / 2,
                           this.size,
                           this.size
                        );
                     }
                  } else {
                     GameScreen.fillRectAlpha(
                        g,
                        this.posX[i] - this.size / 2,
                        this.posY[i] - this.size / 2,
                        this.size,
                        this.size,
                        255 - (255 / this.lifetimes[i] - 1) * this.ages[i],
                        this.colors[i]
                     );
                  }
               }
            }
            break;
         // Modes 6–8 choose a 9×10 frame from the image strip by age; the colour set here affects
         // only the projected square.
         case 6:
            g.setColor(this.color);

            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  if (this.projected) {
                     if (!this.isAtOrigin(i)) {
                        g.fillRect(
                           this.posX[i] - this.size / 2, this.posY[i] - this.size / 2, this.size, this.size
                        );
                     }
                  } else {
                     // The frame index 8 * age / lifetime runs from 0 to 8 over the particle's
                     // life: lifetime 16 at age 8 gives 4, so the clip starts at x = 36.
                     SpriteLayer.drawImageClipped(
                        g,
                        this.image,
                        this.posX[i] - this.size / 2,
                        this.posY[i] - this.size / 2,
                        0 + 8 * this.ages[i] / this.lifetimes[i] * 9,
                        0,
                        9,
                        10
                     );
                  }
               }
            }
            break;
         case 7:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  if (this.projected) {
                     if (!this.isAtOrigin(i)) {
                        g.fillRect(
                           this.posX[i] - this.size / 2, this.posY[i] - this.size / 2, this.size, this.size
                        );
                     }
                  } else {
                     // Frames 4 to 8: lifetime 10 at age 5 gives 4 + 2 = 6, so the clip starts at
                     // x = 54.
                     SpriteLayer.drawImageClipped(
                        g,
                        this.image,
                        this.posX[i] - this.size / 2,
                        this.posY[i] - this.size / 2,
                        (4 + 4 * this.ages[i] / this.lifetimes[i]) * 9,
                        0,
                        9,
                        10
                     );
                  }
               }
            }
            break;
         case 8:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i]) {
                  if (this.projected) {
                     if (!this.isAtOrigin(i)) {
                        g.fillRect(
                           this.posX[i] - this.size / 2, this.posY[i] - this.size / 2, this.size, this.size
                        );
                     }
                  } else if (!this.isAtOrigin(i)) {
                     // Frames 6 to 10; unlike modes 6 and 7, this path also skips particles at (0,
                     // 0) when not projected.
                     SpriteLayer.drawImageClipped(
                        g,
                        this.image,
                        this.posX[i] - this.size / 2,
                        this.posY[i] - this.size / 2,
                        (6 + 4 * this.ages[i] / this.lifetimes[i]) * 9,
                        0,
                        9,
                        10
                     );
                  }
               }
            }
            break;
         // Mode 9 subtracts half the size before the world-to-screen conversion, whereas mode 2
         // subtracts it after the conversion.
         case 9:
            g.setColor(this.color);

            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i] && (!this.projected || !this.isAtOrigin(i))) {
                  g.fillRect(
                     GameWorld.toScreenX(this.posX[i] - this.size / 2),
                     GameWorld.toScreenY(this.posY[i] - this.size / 2),
                     this.size,
                     this.size
                  );
               }
            }
            break;
         // Modes 10–12 each draw one fixed clip of the strip, 23 pixels tall: 20 wide at x 0, 12
         // wide at x 20, and 13 wide at x 34. Particles at (0, 0) are always skipped.
         case 10:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i] && !this.isAtOrigin(i)) {
                  SpriteLayer.drawImageClipped(
                     g,
                     this.image,
                     this.posX[i] - this.size / 2,
                     this.posY[i] - this.size / 2,
                     0,
                     0,
                     20,
                     23
                  );
               }
            }
            break;
         case 11:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i] && !this.isAtOrigin(i)) {
                  SpriteLayer.drawImageClipped(
                     g,
                     this.image,
                     this.posX[i] - this.size / 2,
                     this.posY[i] - this.size / 2,
                     20,
                     0,
                     12,
                     23
                  );
               }
            }
            break;
         case 12:
            for(int i = 0; i < this.capacity; i++) {
               if (this.alive[i] && !this.isAtOrigin(i)) {
                  SpriteLayer.drawImageClipped(
                     g,
                     this.image,
                     this.posX[i] - this.size / 2,
                     this.posY[i] - this.size / 2,
                     34,
                     0,
                     13,
                     23
                  );
               }
            }
      }
   }
}
