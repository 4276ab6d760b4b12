public final class SpriteHeader {
  public byte kind;
  public short count;
  public byte level;
  public byte slot;
  public byte group;
}
