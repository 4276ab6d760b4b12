/**
 * Extends the tile map with stage selection and tile-flag queries. setStage maps a stage number to
 * a .sce map file, sets the static chapter and spawnKind, and loads the map's images. It then
 * builds the buffer and records the map's pixel size, with the scroll reset to the top-left.
 * hasTile looks up a tile cell for each entry of tileTypes chosen by setStage and checks it for a
 * low or high flag, so setStage must run before hasTile.
 */
public final class StageMap extends TileMap {
    /**
     * Static, so every StageMap shares it; setStage resets it to 0 before a stage case raises it.
     */
    public static int chapter; //당시 챕터
    /**
     * Stage 0 and stage numbers with no case leave it unchanged, so it keeps the value from the
     * previous setStage.
     */
    public byte spawnKind;
    public int scrollX;
    public int mapWidth;
    public int scrollY;
    public int mapHeight;
    /**
     * Every stage case sets it to false, and no other code in this class changes it.
     */
    public boolean hasEvent;
    /**
     * Values hasTile passes as getTile's first argument; each stage case sets the single value 4.
     */
    private byte[] tileTypes;
    
    public StageMap(String name, String path) {
        super(name, path);
    }
    
    /**
     * Stage numbers group into chapters: 0-3 and 5 keep 0, 6-10 and 12 give 1, 13-18 give 2, 19-24
     * give 3, and 25-28 give 4. Numbers without a case (4, 11 and anything outside 0-28) load
     * nothing and leave tileTypes as it was. The buffer and size code below still runs on whatever
     * map is already loaded.
     */
    public final void setStage(byte stage) {
        chapter = 0;
        
        // Set before the switch, so GameWorld.stage names the requested stage even when no case
        // matches.
        GameWorld.stage = stage;
        switch (stage) {
            case 0:
                load("map_guanxingtai.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                break;
            
            case 1:
                load("map_act1_1.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                break;
                
            case 2:
                load("map_act1_2.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                break;
            
            case 3:
                load("map_act1_3.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 22;
                break;

            case 5:
                load("map_act1_5.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                break;
            
            case 6:
                load("map_act2_1.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 1;
                break;

            case 7:
                load("map_act2_2.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 1;
                break;

            case 8:
                load("map_act2_3.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 1;
                break;
                
            case 9:
                load("map_act2_4.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 1;
                break;

            case 10:
                load("map_act2_5.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 1;
                break;

            case 12:
                load("map_act2_7.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 1;
                break;
                
            case 13:
                load("map_act3_1.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 2;
                break;

            case 14:
                load("map_act3_2.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 2;
                break;

            case 15:
                load("map_act3_3.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 2;
                break;

            case 16:
                load("map_act3_4.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 2;
                break;

            case 17:
                load("map_act3_5.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 2;
                break;
                
            case 18:
                load("map_act3_6.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 2;
                break;
                
            case 19:
                load("map_act4_1.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 3;
                break;
                
            case 20:
                load("map_act4_2.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 3;
                break;

            case 21:
                load("map_act4_3.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 3;
                break;                
                
            case 22:
                load("map_act4_4.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 3;
                break;

            case 23:
                load("map_act4_5.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 3;
                break;
                
            case 24:
                load("map_act4_6.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 3;
                break;
                                
            case 25:
                load("map_act5_1.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 4;
                break;
                
            case 26:
                load("map_act5_2.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 4;
                break;
                
            case 27:
                load("map_act5_3.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 4;
                break;
            case 28:
                load("map_act5_4.sce");
                hasEvent = false;
                tileTypes = new byte[] { 4 };
                loadFirst(0);
                loadImages("");
                spawnKind = 21;
                chapter = 4;
                break;
        }
        
        // Runs after the switch so the buffer and the recorded width and height reflect the map
        // just loaded; the scroll position restarts at 0,0.
        createBuffer(getLayerCount() - 1);    
        setShowBackground(false);
        this.scrollX = 0;
        this.mapWidth = getPixelWidth();
        this.scrollY = 0;
        this.mapHeight = getPixelHeight();
    }
    
    /**
     * Bounds come from GameWorld.map, not from this object, so the two should be the same loaded
     * map for the clamping to fit the tiles read.
     */
    public final boolean hasTile(byte type, byte flag, int x, int y) {
        // x is clamped into the map's columns rather than rejected; e.g. with 30 columns, x 35
        // reads column 29 and x -3 reads column 0.
        if (x < 0) {
            x = 0;
        }

        if (x >= GameWorld.map.getColumns()) {
            x = GameWorld.map.getColumns() - 1;
        }

        // Rows above or below the map count as empty and return false, unlike columns.
        if (y < 0 || y >= GameWorld.map.getRows()) {
            return false;
        }

        for (int i = 0; i < this.tileTypes.length; i++) {
            short tile = this.getTile(this.tileTypes[i], x, y);
            // Empty (zero) tiles never match, and the first tileTypes entry whose tile has the
            // flag returns true.
            if (tile != 0) {
                boolean hasFlag = false;

                // Type 0 tests the low flags and type 1 the high flags; any other type never
                // matches.
                switch (type) {
                    case 0:
                        hasFlag = hasLowFlag(tile, flag);
                        break;
                    case 1:
                        hasFlag = hasHighFlag(tile, flag);
                }

                if (hasFlag) {
                    return true;
                }
            }
        }

        return false;
    }
}
