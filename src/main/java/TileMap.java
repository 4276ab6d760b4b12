/*
 * Loads one map entry from a packed resource that indexes several named entries, and draws it
 * either tile by tile or through an off-screen ring buffer that is updated one row or column at a
 * time. readHeader reads the entry names and sizes and works out their byte offsets. loadMap reads
 * tile size, grid, layers, cell flags, tile descriptors and tile groups, and loadImages then cuts
 * the named images into tiles. setViewSize must precede createBuffer and scrolling, since the
 * visible range and buffer size come from it. Tile values are 1-based: 0 is empty,
 * 1..tileInfoCount index tileInfos, and larger values index tileGroups.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
    private String mapPath;
    private byte entryCount;
    private byte mapIndex;
    /**
     * Parallel arrays filled by readHeader; the offsets are absolute byte positions in the
     * resource.
     */
    private String[] entryNames;
    private long[] entrySizes;
    private long[] entryOffsets;
    private byte tileWidth;
    private byte tileHeight;
    private short columns;
    private short rows;
    private SpriteHeader[] tileInfos;
    private Points[] tileGroups;
    private Image[][] tileImages;
    private String[] imageNames;
    /**
     * Indexed [layer][row][column], while getTile and getCellFlag take column before row.
     */
    private short[][][] layers;
    private byte[][] cellFlags;
    private short tileInfoCount;
    private short tileGroupCount;
    private byte layerCount;
    private byte imageCount;
    /**
     * Top-left pixel of the view in map coordinates.
     */
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    /**
     * 1 when the view size is not a whole number of tiles, adding a partly covered tile to the
     * visible range.
     */
    private int extraWidth;
    private int extraHeight;
    /**
     * Visible tile range from updateBounds; paint treats lastRow and lastCol as exclusive.
     */
    private int firstRow;
    private int firstCol;
    private int lastRow;
    private int lastCol;
    /**
     * Pending buffer shift: 1 adds a row at the top, 2 a row at the bottom, 3 a column at the left
     * and 4 a column at the right.
     */
    private int scrollDir;
    private boolean bufferReady;
    private int bufferWidth;
    private int bufferHeight;
    /**
     * Ring-buffer seam: the logical top-left of the buffer lies at (cutX, cutY). cutW and cutL are
     * the widths from there to the right and bottom edges, so cutX + cutW equals bufferWidth and
     * cutY + cutL equals bufferHeight.
     */
    private int cutX;
    private int cutY;
    private int cutW;
    private int cutL;
    private byte maxLayer;
    /**
     * Tile range held in the buffer, starting one tile before the view's first tile.
     */
    private int tileStartCol;
    private int tileStartRow;
    private int tileEndCol;
    private int tileEndRow;
    /**
     * Pixel position of the view inside the buffer's second tile column and row; paint draws the
     * buffer at minus one tile minus these values.
     */
    private int offsetX;
    private int offsetY;
    private Image bufferImage;
    private Graphics bufferGraphics;
    private boolean loaded;
    private boolean showBackground;
    private int backgroundColor;

    /**
     * When the name is not found, findEntry gives -1 and loadMap prints a message and returns,
     * leaving loaded false so paint draws nothing.
     */
    public TileMap(String mapPath, String entryName) {
        this.mapPath = mapPath;
        try {
            this.readHeader(this.mapPath);
            try {
                this.mapIndex = this.findEntry(entryName);
                this.loadMap(this.mapPath, this.mapIndex);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    /**
     * Returns the index of the first entry whose name matches exactly, or -1.
     */
    private byte findEntry(String name) {
        byte index = -1;
        byte b = 0;
        while (b < this.entryCount) {
            if (this.entryNames[b].equals(name)) {
                index = b;
                break;
            }
            ++b;
        }
        return index;
    }

    /**
     * Reads only the entry index of a new resource; no map data is loaded until loadFirst.
     */
    public final void load(String mapPath) {
        this.mapPath = mapPath;
        try {
            this.readHeader(mapPath);
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    /**
     * On a signature mismatch it returns before changing any field, so the previous index remains.
     */
    private void readHeader(String path) throws IOException {
        InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
        DataInputStream stream;
        // file signature check
        if ((stream = new DataInputStream(resourceAsStream)).readInt() != 1396917574) {
            return;
        }
        this.entryCount = stream.readByte();
        this.entryNames = new String[this.entryCount];
        this.entrySizes = new long[this.entryCount];
        this.entryOffsets = new long[this.entryCount];
        for (int i = 0; i < this.entryCount; ++i) {
            this.entryNames[i] = stream.readUTF();
            this.entrySizes[i] = stream.readLong();
        }
        // entry data starts after the signature, the count byte and the index
        long offset = 5L;
        for (int i2 = 0; i2 < this.entryCount; ++i2) {
            // UTF length prefix, name, 8-byte size
            offset = offset + 2L + this.entryNames[i2].getBytes("UTF-8").length + 8L;
        }
        // For example, one entry named "m1" gives 5 + 2 + 2 + 8 = 17, so entry 0 starts at byte 17
        // and entry 1 at 17 plus entry 0's size.
        for (int i3 = 0; i3 < this.entryCount; ++i3) {
            this.entryOffsets[i3] = offset;
            offset += this.entrySizes[i3];
        }
        stream.close();
    }

    public final void loadFirst(int n) {
        try {
            this.mapIndex = 0;
            this.loadMap(this.mapPath, this.mapIndex);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * clear() runs first, so the previous tile data and any buffer are dropped even if reading
     * later fails. The stream is reopened at the resource start and skips to the entry offset.
     */
    private void loadMap(String path, byte entry) throws IOException {
        if (entry < 0) {
            System.out.println("\u672a\u627e\u5230\u5730\u56fe");
            return;
        }
        this.clear();
        InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
        DataInputStream stream;
        (stream = new DataInputStream(resourceAsStream)).skip(this.entryOffsets[entry]);
        // Entry layout in order: tile width and height as bytes, columns and rows as shorts,
        // background as an int, image names, layers, cell flags, tile descriptors and tile groups.
        byte tileW = stream.readByte();
        byte tileH = stream.readByte();
        short cols = stream.readShort();
        short rowCount = stream.readShort();
        int background = stream.readInt();
        this.imageCount = stream.readByte();
        this.imageNames = new String[this.imageCount];
        for (int i = 0; i < this.imageCount; ++i) {
            this.imageNames[i] = stream.readUTF();
        }
        this.layerCount = stream.readByte();
        // Read layer by layer, then row by row within a layer, matching the [layer][row][column]
        // index.
        short[][][] layerData = new short[this.layerCount][rowCount][cols];
        for (int j = 0; j < this.layerCount; ++j) {
            for (int k = 0; k < rowCount; ++k) {
                for (int l = 0; l < cols; ++l) {
                    layerData[j][k][l] = stream.readShort();
                }
            }
        }
        byte[][] flagData = new byte[rowCount][cols];
        for (int row = 0; row < rowCount; ++row) {
            for (int col = 0; col < cols; ++col) {
                flagData[row][col] = stream.readByte();
            }
        }
        this.tileInfoCount = stream.readShort();
        SpriteHeader[] tileInfoData = new SpriteHeader[this.tileInfoCount];
        for (int index = 0; index < this.tileInfoCount; ++index) {
            tileInfoData[index] = new SpriteHeader();
            tileInfoData[index].kind = stream.readByte();
            tileInfoData[index].tileIndex = stream.readShort();
            // Two ints per descriptor are read only to keep the stream aligned.
            stream.readInt();
            stream.readInt();
            tileInfoData[index].transform = stream.readByte();
            tileInfoData[index].lowFlags = stream.readByte();
            tileInfoData[index].highFlags = stream.readByte();
        }
        this.tileGroupCount = stream.readShort();
        Points[] groupData = new Points[this.tileGroupCount];
        for (int index = 0; index < this.tileGroupCount; ++index) {
            groupData[index] = new Points();
            // Each group holds a point list; drawTileGroup uses only xs[0], read as a 0-based
            // tileInfos index.
            groupData[index].count = stream.readShort();
            groupData[index].xs = new short[groupData[index].count];
            groupData[index].ys = new short[groupData[index].count];
            for (int point = 0; point < groupData[index].count; ++point) {
                groupData[index].xs[point] = stream.readShort();
                groupData[index].ys[point] = stream.readShort();
            }
        }
        // Grid fields are assigned only after the whole entry has been read.
        this.tileWidth = tileW;
        this.tileHeight = tileH;
        this.columns = cols;
        this.rows = rowCount;
        this.copyLayers(layerData);
        this.cellFlags = flagData;
        this.tileInfos = tileInfoData;
        this.tileGroups = groupData;
        // -1 means no background fill
        if (background == -1) {
            // backgroundColor then keeps its earlier value, which redrawBuffer and the scroll
            // methods still use for their fills.
            this.showBackground = false;
        }
        else {
            this.showBackground = true;
            this.backgroundColor = background;
        }
        this.loaded = true;
        stream.close();
    }

    private void copyLayers(short[][][] source) {
        this.layers = new short[source.length][][];
        for (int i = 0; i < source.length; ++i) {
            this.layers[i] = new short[source[i].length][source[i][0].length];
            System.arraycopy(source[i], 0, this.layers[i], 0, source[i].length);
        }
    }

    /**
     * Cuts each image into tile-sized pieces in row-major order, which is the order that tileIndex
     * refers to. A 64×32 image with 16×16 tiles gives across 4, down 2 and 8 pieces; the piece at
     * x 32, y 16 is index 1 * 4 + 2 = 6.
     */
    private void splitImages(Image[] images) {
        this.imageCount = (byte)images.length;
        this.tileImages = new Image[this.imageCount][];
        for (int set = 0; set < this.imageCount; ++set) {
            final int width = images[set].getWidth();
            final int height = images[set].getHeight();
            final int across = width / this.tileWidth;
            final int down = height / this.tileHeight;
            int tile = 0;
            this.tileImages[set] = new Image[across * down];
            for (int i = 0; i < height; i += this.tileHeight) {
                for (int j = 0; j < width; j += this.tileWidth) {
                    this.tileImages[set][tile] = Image.createImage(images[set], j, i, this.tileWidth, this.tileHeight, 0);
                    ++tile;
                }
            }
        }
    }

    /**
     * Needs imageNames and imageCount from loadMap. Each path is basePath + "/" + name. A missing
     * image prints a message and leaves its slot null.
     */
    public final void loadImages(String basePath) {
        Image[] images = new Image[this.imageCount];
        for (int i = 0; i < this.imageCount; ++i) {
            try {
                images[i] = Image.createImage(new StringBuffer(String.valueOf(basePath)).append("/").append(this.imageNames[i]).toString());
            }
            catch (IOException iOException) {
                System.out.println("\u672a\u627e\u5230\u5730\u56fe\u6240\u9700\u8d44\u6e90\u6587\u4ef6");
            }
        }
        this.splitImages(images);
    }

    public final byte getTileWidth() {
        return this.tileWidth;
    }

    public final byte getTileHeight() {
        return this.tileHeight;
    }

    public final int getPixelWidth() {
        return this.columns * this.tileWidth;
    }

    public final int getPixelHeight() {
        return this.rows * this.tileHeight;
    }

    public final short getColumns() {
        return this.columns;
    }

    public final short getRows() {
        return this.rows;
    }

    public final byte getLayerCount() {
        return this.layerCount;
    }

    public final short getTile(int layer, int column, int row) {
        return this.layers[layer][row][column];
    }

    public final byte getCellFlag(int column, int row) {
        return this.cellFlags[row][column];
    }

    /**
     * Drops tile descriptors, groups and tile images. layers, cellFlags and imageNames stay until
     * the next load replaces them. Buffer bookkeeping is reset only when a buffer exists.
     */
    public final void clear() {
        this.loaded = false;
        if (this.tileInfos != null) {
            for (int i = 0; i < this.tileInfos.length; ++i) {
                this.tileInfos[i] = null;
            }
            this.tileInfos = null;
        }
        if (this.tileGroups != null) {
            for (int j = 0; j < this.tileGroups.length; ++j) {
                this.tileGroups[j] = null;
            }
            this.tileGroups = null;
        }
        if (this.tileImages != null) {
            for (int k = 0; k < this.tileImages.length; ++k) {
                this.tileImages[k] = null;
            }
            this.tileImages = null;
        }
        if (this.bufferReady) {
            final TileMap tileMap = this;
            tileMap.bufferHeight = 0;
            tileMap.bufferWidth = 0;
            final TileMap tileMap2 = this;
            tileMap2.tileEndRow = 0;
            tileMap2.tileEndCol = 0;
            final TileMap tileMap3 = this;
            tileMap3.tileStartRow = 0;
            tileMap3.tileStartCol = 0;
            final TileMap tileMap4 = this;
            tileMap4.cutL = 0;
            tileMap4.cutW = 0;
            tileMap4.cutY = 0;
            tileMap4.cutX = 0;
            final TileMap tileMap5 = this;
            tileMap5.offsetY = 0;
            tileMap5.offsetX = 0;
            final TileMap tileMap6 = this;
            tileMap6.bufferGraphics = null;
            tileMap6.bufferImage = null;
            tileMap6.bufferReady = false;
        }
    }

    /**
     * tile is 1-based, so tile 1 reads tileInfos[0]. Values above the descriptor count, such as
     * group tiles, return false. The result is true when any bit of flag is set.
     */
    public final boolean hasLowFlag(int tile, byte flag) {
        if (tile > this.tileInfos.length) {
            return false;
        }
        if ((byte)(this.tileInfos[tile - 1].lowFlags & flag) == 0) {
            return false;
        }
        return true;
    }

    public final boolean hasHighFlag(int tile, byte flag) {
        if (tile > this.tileInfos.length) {
            return false;
        }
        if ((byte)(this.tileInfos[tile - 1].highFlags & flag) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Example with 16-pixel tiles, viewX 40 and viewWidth 176: 40 % 16 = 8 gives colRemainder 1,
     * firstCol 2 and lastCol 2 + 11 + 0 + 1 = 14. Columns 2 to 13 then cover pixels 40 to 215.
     */
    private void updateBounds() {
        final int colRemainder = (this.viewX % this.tileWidth != 0) ? 1 : 0;
        final int rowRemainder = (this.viewY % this.tileHeight != 0) ? 1 : 0;
        this.firstCol = this.viewX / this.tileWidth;
        this.lastCol = this.firstCol + this.viewWidth / this.tileWidth + this.extraWidth + colRemainder;
        this.firstRow = this.viewY / this.tileHeight;
        this.lastRow = this.firstRow + this.viewHeight / this.tileHeight + this.extraHeight + rowRemainder;
    }

    /**
     * In buffered mode the offsets build up until a whole tile has been crossed. Then applyScroll
     * draws one new row or column, and the offset is moved back by one tile, so each call shifts
     * the buffer by at most one tile per axis.
     */
    public final void scroll(int dx, int dy) {
        this.viewX += dx;
        this.viewY += dy;
        this.updateBounds();
        if (!this.bufferReady) {
            return;
        }
        this.offsetX += dx;
        this.offsetY += dy;
        // Moving up: with 16-pixel tiles, scroll(0, -16) from offsetY 0 gives -16, which adds a
        // top row and brings offsetY back to 0.
        if (this.offsetY <= -this.tileHeight) {
            this.scrollDir = 1;
            this.applyScroll();
            this.offsetY += this.tileHeight;
        }
        else if (this.offsetY > 0 && this.bufferHeight - (this.tileHeight + this.offsetY) < this.viewHeight) {
            this.scrollDir = 2;
            this.applyScroll();
            this.offsetY -= this.tileHeight;
        }
        if (this.offsetX <= -this.tileWidth) {
            this.scrollDir = 3;
            this.applyScroll();
            this.offsetX += this.tileWidth;
        }
        else if (this.offsetX > 0 && this.bufferWidth - (this.tileWidth + this.offsetX) < this.viewWidth) {
            this.scrollDir = 4;
            this.applyScroll();
            this.offsetX -= this.tileWidth;
        }
    }

    /**
     * Jumps without limit and, when buffered, redraws the whole buffer rather than shifting it.
     */
    public final void setViewPosition(int x, int y) {
        this.viewX = x;
        this.viewY = y;
        this.updateBounds();
        if (this.bufferReady) {
            this.redrawBuffer();
        }
    }

    /**
     * Must run before createBuffer and scroll, since both use the view size.
     */
    public final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        if (this.viewWidth % this.tileWidth != 0) {
            this.extraWidth = 1;
        }
        if (this.viewHeight % this.tileHeight != 0) {
            this.extraHeight = 1;
        }
        this.updateBounds();
    }

    public final int getViewX() {
        return this.viewX;
    }

    public final int getViewY() {
        return this.viewY;
    }

    public final void createBuffer(int layer) {
        // Only layers 0..layer go into the buffer; in buffered mode paint adds group tiles from
        // every layer but no plain tiles from higher layers.
        this.maxLayer = (byte)layer;
        // Whole tiles covering the view plus one spare tile on each side; viewWidth 176 with
        // 16-pixel tiles gives 176 + 32 = 208.
        this.bufferWidth = this.tileWidth * (this.viewWidth / this.tileWidth) + (this.tileWidth << 1);
        this.bufferHeight = this.tileHeight * (this.viewHeight / this.tileHeight) + (this.tileHeight << 1);
        this.bufferImage = Image.createImage(this.bufferWidth, this.bufferHeight);
        this.bufferGraphics = this.bufferImage.getGraphics();
        this.bufferReady = true;
        this.updateBounds();
        this.redrawBuffer();
    }

    /**
     * Fills the buffer from scratch with columns tileStartCol..tileEndCol inclusive and rows
     * likewise, leaving cells outside the map as background. It then resets the ring to unwrapped,
     * with the seam at 0, 0, and sets the offsets from the view's sub-tile position.
     */
    private void redrawBuffer() {
        this.tileStartCol = this.viewX / this.tileWidth - 1;
        this.tileEndCol = this.tileStartCol + this.bufferWidth / this.tileWidth;
        this.tileStartRow = this.viewY / this.tileHeight - 1;
        this.tileEndRow = this.tileStartRow + this.bufferHeight / this.tileHeight;
        SpriteLayer.fillRect(this.bufferGraphics, 0, 0, this.bufferWidth, this.bufferHeight, this.backgroundColor);
        int i = 0;
        while (i <= this.maxLayer) {
            int j = this.tileStartRow;
            while (j <= this.tileEndRow) {
                int k = this.tileStartCol;
                while (k <= this.tileEndCol) {
                    if (j >= 0 && k >= 0 && j < this.rows && k < this.columns) {
                        final short tile = this.layers[i][j][k];
                        if (tile > 0 && tile <= this.tileInfoCount) {
                            this.drawTile(this.bufferGraphics, (k - this.tileStartCol) * this.tileWidth, (j - this.tileStartRow) * this.tileHeight, tile);
                        }
                    }
                    ++k;
                }
                ++j;
            }
            ++i;
        }
        this.cutL = this.bufferHeight;
        this.cutW = this.bufferWidth;
        this.cutY = 0;
        this.cutX = 0;
        this.offsetX = this.viewX % this.tileWidth;
        this.offsetY = this.viewY % this.tileHeight;
        this.scrollDir = 0;
    }

    /**
     * Moves the buffered tile range one step in the chosen direction before the new row or column
     * is drawn, because the scroll methods read tileStartRow, tileEndRow and tileStartCol.
     */
    private void applyScroll() {
        switch (this.scrollDir) {
            case 1:
                --this.tileStartRow;
                --this.tileEndRow;
                this.scrollVertical((byte)1);
                break;
            case 2:
                ++this.tileStartRow;
                ++this.tileEndRow;
                this.scrollVertical((byte)2);
                break;
            case 3:
                --this.tileStartCol;
                --this.tileEndCol;
                this.scrollHorizontal((byte)3);
                break;
            case 4:
                ++this.tileStartCol;
                ++this.tileEndCol;
                this.scrollHorizontal((byte)4);
                break;
            default:
                break;
        }
        this.scrollDir = 0;
    }

    // Redraws one tile row of the ring buffer; the buffer wraps at cutX/cutY.
    private void scrollVertical(byte direction) {
        byte shift = 0;
        int row = 0;
        // Adding a top row: when the ring is unwrapped it first moves the seam to the bottom edge.
        // With bufferHeight 192 and 16-pixel tiles, the row is drawn at y 176, then cutY becomes
        // 176 and cutL 16.
        if (direction == 1) {
            shift = this.tileHeight;
            row = this.tileStartRow;
            if (this.cutL == this.bufferHeight) {
                this.cutY = this.bufferHeight;
                this.cutL = 0;
            }
        }
        else if (direction == 2) {
            shift = 0;
            row = this.tileEndRow - 1;
            if (this.cutY == this.bufferHeight) {
                this.cutY = 0;
                this.cutL = this.bufferHeight;
            }
        }
        // The strip is cleared in two parts, because horizontally the ring may also be split at
        // cutX.
        SpriteLayer.fillRect(this.bufferGraphics, 0, this.cutY - shift, this.cutX, this.tileHeight, this.backgroundColor);
        SpriteLayer.fillRect(this.bufferGraphics, this.cutX, this.cutY - shift, this.cutW, this.tileHeight, this.backgroundColor);
        // Buffer x from cutX onward holds logical columns tileStartCol + k, and x 0 to cutX holds
        // the columns after those. With bufferWidth 208, 16-pixel tiles and cutX 32: headCols 2
        // and tailCols 11, so x 0 to 31 holds columns start + 11 and start + 12.
        final int headCols = this.cutX / this.tileWidth;
        final int tailCols = this.cutW / this.tileWidth;
        int i = 0;
        while (i < headCols) {
            if (this.tileStartCol + tailCols + i >= 0 && this.tileStartCol + tailCols + i < this.columns && row >= 0 && row < this.rows) {
                for (int j = 0; j <= this.maxLayer; ++j) {
                    final short tile = this.layers[j][row][this.tileStartCol + tailCols + i];
                    if (tile > 0 && tile <= this.tileInfoCount) {
                        this.drawTile(this.bufferGraphics, i * this.tileWidth, this.cutY - shift, tile);
                    }
                }
            }
            ++i;
        }
        int k = 0;
        while (k < tailCols) {
            if (this.tileStartCol + k >= 0 && this.tileStartCol + k < this.columns && row >= 0 && row < this.rows) {
                for (int l = 0; l <= this.maxLayer; ++l) {
                    final short tile = this.layers[l][row][this.tileStartCol + k];
                    if (tile > 0 && tile <= this.tileInfoCount) {
                        this.drawTile(this.bufferGraphics, this.cutX + k * this.tileWidth, this.cutY - shift, tile);
                    }
                }
            }
            ++k;
        }
        // Moves the seam so the new row becomes the logical top or bottom, keeping cutY + cutL
        // equal to bufferHeight.
        if (direction == 1) {
            this.cutY -= this.tileHeight;
            this.cutL += this.tileHeight;
        }
        else if (direction == 2) {
            this.cutY += this.tileHeight;
            this.cutL -= this.tileHeight;
        }
    }

    // Redraws one tile column of the ring buffer.
    private void scrollHorizontal(byte direction) {
        // Same as scrollVertical with the axes swapped: a left column is drawn at cutX -
        // tileWidth, and a right column, tileEndCol - 1, at cutX.
        byte shift = 0;
        int col = 0;
        if (direction == 3) {
            shift = this.tileWidth;
            col = this.tileStartCol;
            if (this.cutW == this.bufferWidth) {
                this.cutX = this.bufferWidth;
                this.cutW = 0;
            }
        }
        else if (direction == 4) {
            shift = 0;
            col = this.tileEndCol - 1;
            if (this.cutX == this.bufferWidth) {
                this.cutX = 0;
                this.cutW = this.bufferWidth;
            }
        }
        // Clears the new column above and below cutY, because vertically the ring may be split
        // there.
        SpriteLayer.fillRect(this.bufferGraphics, this.cutX - shift, 0, this.tileWidth, this.cutY, this.backgroundColor);
        SpriteLayer.fillRect(this.bufferGraphics, this.cutX - shift, this.cutY, this.tileWidth, this.cutL, this.backgroundColor);
        // Rows 0 to cutY in the buffer hold logical rows tileStartRow + tailRows + i, and rows
        // from cutY hold tileStartRow + k.
        final int headRows = this.cutY / this.tileHeight;
        final int tailRows = this.cutL / this.tileHeight;
        int i = 0;
        while (i < headRows) {
            if (this.tileStartRow + tailRows + i >= 0 && this.tileStartRow + tailRows + i < this.rows && col < this.columns && col >= 0) {
                for (int j = 0; j <= this.maxLayer; ++j) {
                    final short tile = this.layers[j][this.tileStartRow + tailRows + i][col];
                    if (tile > 0 && tile <= this.tileInfoCount) {
                        this.drawTile(this.bufferGraphics, this.cutX - shift, i * this.tileHeight, tile);
                    }
                }
            }
            ++i;
        }
        int k = 0;
        while (k < tailRows) {
            if (this.tileStartRow + k >= 0 && this.tileStartRow + k < this.rows && col < this.columns && col >= 0) {
                for (int l = 0; l <= this.maxLayer; ++l) {
                    final short tile = this.layers[l][this.tileStartRow + k][col];
                    if (tile > 0 && tile <= this.tileInfoCount) {
                        this.drawTile(this.bufferGraphics, this.cutX - shift, this.cutY + k * this.tileHeight, tile);
                    }
                }
            }
            ++k;
        }
        // Moves the seam so cutX + cutW stays equal to bufferWidth.
        if (direction == 3) {
            this.cutX -= this.tileWidth;
            this.cutW += this.tileWidth;
        }
        else if (direction == 4) {
            this.cutX += this.tileWidth;
            this.cutW -= this.tileWidth;
        }
    }

    /**
     * Only decides whether paint fills the view with backgroundColor first; buffer fills use the
     * colour either way.
     */
    public final void setShowBackground(boolean show) {
        this.showBackground = show;
    }

    /**
     * tile is 1-based. The descriptor's kind picks the cut image set, tileIndex picks the piece,
     * and transform is passed to drawImageFlipped.
     */
    private final void drawTile(Graphics graphics, int x, int y, int tile) {
        SpriteLayer.drawImageFlipped(graphics, this.tileImages[this.tileInfos[tile - 1].kind][this.tileInfos[tile - 1].tileIndex], x, y, this.tileInfos[tile - 1].transform);
    }

    /**
     * For example, with tileInfoCount 20, tile 21 gives group 0. The group's first xs value is a
     * 0-based tileInfos index, and that tile is drawn.
     */
    private final void drawTileGroup(Graphics graphics, int x, int y, int tile) {
        final int index = tile - this.tileInfoCount - 1;
        final byte kind = this.tileInfos[this.tileGroups[index].xs[0]].kind;
        final short tileIndex = this.tileInfos[this.tileGroups[index].xs[0]].tileIndex;
        final byte transform = this.tileInfos[this.tileGroups[index].xs[0]].transform;
        SpriteLayer.drawImageFlipped(graphics, this.tileImages[kind][tileIndex], x, y, transform);
    }

    /**
     * Draws nothing until loadMap has succeeded. In buffered mode the buffer supplies the plain
     * tiles, and group tiles are drawn directly on top, since the buffer never holds them.
     */
    public final void paint(Graphics g) {
        if (!this.loaded) {
            return;
        }
        if (this.showBackground) {
            SpriteLayer.fillRect(g, 0, 0, this.viewWidth, this.viewHeight, this.backgroundColor);
        }
        if (this.bufferReady) {
            Graphics g2 = g;
            TileMap m = this;
            // The buffer starts one tile up and left of the view's first tile, hence the extra
            // tile subtracted.
            final int originX = -m.tileWidth - m.offsetX;
            final int originY = -m.tileHeight - m.offsetY;
            // the buffer is a ring, so it is drawn in four pieces
            SpriteLayer.drawImageClipped(g2, m.bufferImage, originX, originY, m.cutX, m.cutY, m.cutW, m.cutL);
            SpriteLayer.drawImageClipped(g2, m.bufferImage, originX + m.cutW, originY, 0, m.cutY, m.cutX, m.cutL);
            SpriteLayer.drawImageClipped(g2, m.bufferImage, originX, originY + m.cutL, m.cutX, 0, m.cutW, m.cutY);
            SpriteLayer.drawImageClipped(g2, m.bufferImage, originX + m.cutW, originY + m.cutL, 0, 0, m.cutX, m.cutY);
            if (m.tileGroupCount > 0) {
                for (int i = 0; i < m.layers.length; ++i) {
                    // Group tiles come from every layer over the visible range, with lastRow and
                    // lastCol exclusive, and are positioned from viewX and viewY.
                    for (int j = m.firstRow; j < m.lastRow; ++j) {
                        for (int k = m.firstCol; k < m.lastCol; ++k) {
                            if (j >= 0 && k >= 0 && j < m.rows && k < m.columns) {
                                final short tile = m.layers[i][j][k];
                                if (tile > m.tileInfoCount) {
                                    m.drawTileGroup(g2, k * m.tileWidth - m.viewX, j * m.tileHeight - m.viewY, tile);
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            Graphics g3 = g;
            TileMap m2 = this;
            // Without a buffer, every visible tile of every layer is drawn straight to g each
            // frame, plain tiles and groups alike.
            for (int l = 0; l < m2.layers.length; ++l) {
                for (int i2 = m2.firstRow; i2 < m2.lastRow; ++i2) {
                    for (int j2 = m2.firstCol; j2 < m2.lastCol; ++j2) {
                        if (i2 >= 0 && j2 >= 0 && i2 < m2.rows && j2 < m2.columns) {
                            final short tile = m2.layers[l][i2][j2];
                            if (tile > 0 && tile <= m2.tileInfoCount) {
                                m2.drawTile(g3, j2 * m2.tileWidth - m2.viewX, i2 * m2.tileHeight - m2.viewY, tile);
                            }
                            if (tile > m2.tileInfoCount) {
                                m2.drawTileGroup(g3, j2 * m2.tileWidth - m2.viewX, i2 * m2.tileHeight - m2.viewY, tile);
                            }
                        }
                    }
                }
            }
        }
    }
}
