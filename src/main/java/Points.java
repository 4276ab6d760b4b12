/**
 * Holds a point count with parallel arrays of short x and y coordinates.
 */
public final class Points {
   public short count;
   public short[] xs;
   public short[] ys;
}
