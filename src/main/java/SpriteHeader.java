/**
 * Plain data holder: a kind, a tile index, a transform and two flag bytes.
 */
public final class SpriteHeader {
  public byte kind;
  public short tileIndex;
  public byte transform;
  public byte lowFlags;
  public byte highFlags;
}
