/*
 * Holds the arrays of one sprite file. loadSprite reads them section by section in a fixed order:
 * animations, animation frames, modules grouped into ranges, frame quads per image part, then
 * arcs, lines, rectangles and rounded rectangles. For each image part it asks the FrameLoader for
 * frame images, passing the transform bits gathered from the modules that use that part. It stores
 * the results in frameImages in part order. The arrays are attached to the sprite only after the
 * whole file has been read.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class SpriteData {
   public short[] animRanges;
   public short[] animFrames;
   public short[] modules;
   public short[] frameQuads;
   public int[] arcs;
   public int[] lines;
   public int[] rects;
   public int[] roundRects;
   public short[] frameStarts;
   short[] spanRanges;
   boolean splitClips;
   /**
    * Holds one loader result per image part; the no-argument constructor leaves it null.
    */
   Vector frameImages;

   protected SpriteData(boolean splitClips) {
      this.frameImages = new Vector();
      this.splitClips = splitClips;
   }

   public SpriteData() {
   }

   /**
    * Each count comes from the stream, so the reads must follow the file layout exactly. A read
    * error closes the stream and propagates, so no partly filled sprite is returned.
    */
   public static SpriteData loadSprite(String path, boolean flag, FrameLoader loader) throws IOException {
      short[] quads;
      short[] ranges;
      short[] modules;
      short[] animFrames;
      short[] parts;
      int[] arcs;
      int[] lines;
      int[] markers;
      int[] roundRects;
      short[] animRanges;
      if (loader == null) {
         throw new IllegalArgumentException("Image Loader cannot be null");
      }

      SpriteData sprite = new SpriteData(false);
      DataInputStream in = new DataInputStream((new String()).getClass().getResourceAsStream(path));

      try {
         // A leading short and a UTF string are read and discarded.
         in.readShort();
         in.readUTF();
         int count = in.readByte();
         animRanges = new short[count << 1];

         for(int n = 0; n < count; ++n) {
            animRanges[n * 2] = in.readShort();
            animRanges[n * 2 + 1] = in.readShort();
         }

         count = in.readShort();
         // Four slots per frame, where the second is read as a single byte.
         animFrames = new short[count << 2];

         for(int n = 0; n < count; ++n) {
            animFrames[n * 4] = in.readShort();
            animFrames[n * 4 + 1] = in.readByte();
            animFrames[n * 4 + 2] = in.readShort();
            animFrames[n * 4 + 3] = in.readShort();
         }

         count = in.readShort();
         // count is in shorts, four per module, so 12 shorts mean 3 modules.
         int moduleCount = count >> 2;
         modules = new short[count];
         int groupCount = in.readShort();
         ranges = new short[groupCount << 1];
         short moduleIndex = 0;

         // Each group stores the first and last index of its modules
         for(int group = 0; group < groupCount; ++group) {
            ranges[group * 2] = moduleIndex;

            for(int left = in.readShort(); left > 0; --left) {
               modules[moduleIndex++] = in.readShort();
               modules[moduleIndex++] = in.readShort();
               modules[moduleIndex++] = in.readShort();
               modules[moduleIndex++] = in.readByte();
            }

            // The stored bounds are indices into modules, not module numbers: a first group of two
            // modules gets 0 and 7.
            ranges[group * 2 + 1] = (short)(moduleIndex - 1);
         }

         count = in.readShort();
         int partCount = in.readByte();
         quads = new short[count << 2];
         // parts[p] counts the quads before part p, while quadIndex counts shorts. After a first
         // part of 3 quads, parts[1] is 3 and quadIndex is 12.
         parts = new short[partCount];
         short quadIndex = 0;
         short quadStart = 0;

         for(int part = 0; part < partCount; ++part) {
            parts[part] = quadStart;
            int partSize = in.readShort();

            for(int n = 0; n < partSize; ++n) {
               quads[quadIndex++] = in.readShort();
               quads[quadIndex++] = in.readShort();
               quads[quadIndex++] = in.readShort();
               quads[quadIndex++] = in.readShort();
            }

            quadStart += partSize;
            // Collect the transform bits of the modules that use this image
            byte transforms = 0;

            for(int n = 0; n < moduleCount; ++n) {
               // Bits 3 to 7 of the flags pick the image part and bits 0 to 2 are transform bits,
               // and only modules with bit 0 clear count. For example, flags 18 give part 2 and
               // transform bits 2.
               short flags = modules[(n << 2) + 3];
               byte image = (byte)((flags & 248) >> 3);
               if ((flags & 1) == 0 && image == part) {
                  transforms = (byte)(transforms | flags & 7);
               }
            }

            // Shifting right drops bit 0, so the loader gets bits 1 and 2 as a value from 0 to 3;
            // with flags 18 that value is 1.
            sprite.frameImages.addElement(loader.loadFrames(path, part, (byte)(transforms >> 1)));
         }

         count = in.readShort();
         // Five ints per arc: four shorts followed by an int.
         arcs = new int[count * 5];

         for(int n = 0; n < count; ++n) {
            arcs[n * 5] = in.readShort();
            arcs[n * 5 + 1] = in.readShort();
            arcs[n * 5 + 2] = in.readShort();
            arcs[n * 5 + 3] = in.readShort();
            arcs[n * 5 + 4] = in.readInt();
         }

         count = in.readShort();
         // Three ints per entry: two shorts followed by an int, and markers below use the same
         // layout.
         lines = new int[count * 3];

         for(int n = 0; n < count; ++n) {
            lines[n * 3] = in.readShort();
            lines[n * 3 + 1] = in.readShort();
            lines[n * 3 + 2] = in.readInt();
         }

         count = in.readShort();
         markers = new int[count * 3];

         for(int n = 0; n < count; ++n) {
            markers[n * 3] = in.readShort();
            markers[n * 3 + 1] = in.readShort();
            markers[n * 3 + 2] = in.readInt();
         }

         count = in.readShort();
         roundRects = new int[count * 5];

         for(int n = 0; n < count; ++n) {
            roundRects[n * 5] = in.readShort();
            roundRects[n * 5 + 1] = in.readShort();
            roundRects[n * 5 + 2] = in.readShort();
            roundRects[n * 5 + 3] = in.readShort();
            roundRects[n * 5 + 4] = in.readInt();
         }

         // Read but not kept
         count = in.readShort();
         short[] unusedPairs = new short[count << 1];

         for(int n = 0; n < count; ++n) {
            unusedPairs[n * 2] = in.readShort();
            unusedPairs[n * 2 + 1] = in.readShort();
         }
      } finally {
         in.close();
      }

      sprite.animRanges = animRanges;
      sprite.animFrames = animFrames;
      sprite.spanRanges = ranges;
      sprite.modules = modules;
      sprite.frameQuads = quads;
      sprite.arcs = arcs;
      sprite.lines = lines;
      // The marker triples are stored in the rects field.
      sprite.rects = markers;
      sprite.roundRects = roundRects;
      sprite.frameStarts = parts;
      return sprite;
   }
}
