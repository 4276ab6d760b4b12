/**
 * Animation player whose offset is its own stored position, set at construction and moved by
 * shift; it always reports flip 0.
 */
public final class PositionedSprite extends AnimationPlayer {
    private int posX;
    private int posY;

    public PositionedSprite(SpriteData data, int posX, int posY) {
        super(data);
        this.posX = posX;
        this.posY = posY;
    }

    public final byte getFlip() {
        return 0;
    }

    public final int getOffsetX() {
        return this.posX;
    }

    public final int getOffsetY() {
        return this.posY;
    }

    public final void shift(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }
}
