/*
 * Shows a multi-page conversation in a bordered panel across the lower part of the screen, with
 * the current speaker's portrait drawn above it. The constructor takes one indexed block from a
 * text resource and splits it into a page count, one speaker id per page and the page texts. It
 * then builds a ScrollText for each page and loads each needed portrait once. Every frame, draw
 * paints the panel, the bobbing button icon, the current page and its portrait. keyPressed steps
 * through the pages and, after the last one, frees everything and runs the end action chosen by
 * GameScreen.dialogueEndAction.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogPanel {
    private GameScreen screen;
    private Image headHero;
    private Image headLichunfeng;
    private Image headHostageMan;
    private Image headHostageWoman;
    private Image headYangyuhuan;
    private Image headBoss1;
    private Image headCunzhang;
    private Image headBoss2;
    /**
     * Top edge of the panel, which is 64 pixels tall, so with 176 it covers rows 176 to 239. Each
     * portrait is placed so its bottom rests on this edge.
     */
    private int panelY;
    private String countText;
    /**
     * Speaker id for each page, parallel to pages. Ids 0 to 7 select a portrait; any other id
     * loads and draws none.
     */
    private byte[] speakers;
    private ScrollText[] pages;
    private String rawText;
    private String[] pageTexts;
    /**
     * Index of the page being shown, from 0 to count - 1.
     */
    private int current;
    /**
     * Incremented on each draw; blink % 3 moves the button icon down 0, 1 or 2 pixels, so it bobs
     * in a three-frame cycle.
     */
    private int blink;
    /**
     * Index into screen.world.extras, used only by end action 1; it must name a valid entry by the
     * time that action runs.
     */
    public int slotIndex;
    private int frameCount;
    private int count;
    private String speakerText;

    public DialogPanel(GameScreen screen, String path, int index) {
        this.panelY = 176;
        this.blink = 0;
        this.screen = screen;

        try {
            // Takes the text between [index] and [/index], for example [3] and [/3] when index is
            // 3. If reading fails, the error is only printed and rawText stays null.
            this.rawText = ImageLoader.extractTag(ResourceReader.readTextResource(path), new StringBuffer("[").append(index).append("]").toString(), new StringBuffer("[/").append(index).append("]").toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sections are separated by "|": the page count, one speaker id per page, then the text of each page
        int section = 0;
        int speakerEnd = 0;
        int textEnd = 0;
        this.countText = "";
        this.speakerText = "";

        // Walks rawText one character at a time. A section's value is stored only when its closing
        // '|' is read, so every section, the last page included, must end with a bar. For
        // "2|0|1|Hi|Yo|" the count is 2, sections 1 and 2 give speakers 0 and 1, and sections 3
        // and 4 give the two pages.
        for(int pos = 0; pos < this.rawText.length(); ++pos) {
            if (this.rawText.substring(pos, pos + 1).equals("|")) {
                switch(section) {
                    case 0:
                        // Closing section 0 sizes all per-page arrays. Until then speakerEnd and
                        // textEnd are 0, so neither branch below fires while the count is being
                        // read.
                        this.count = Integer.parseInt(this.countText);
                        this.speakers = new byte[this.count];
                        this.pageTexts = new String[this.count];

                        for(int n = 0; n < this.pageTexts.length; ++n) {
                            this.pageTexts[n] = "";
                        }

                        this.pages = new ScrollText[this.count];
                        // Sections 1 to count hold speaker ids, and sections count + 1 to 2 *
                        // count hold page texts.
                        speakerEnd = this.count;
                        textEnd = speakerEnd + this.count;
                }

                if (section > 0 && section <= speakerEnd) {
                    this.speakers[section - 1] = (byte)Integer.parseInt(this.speakerText);
                    this.speakerText = "";
                }

                if (section > speakerEnd && section <= textEnd) {
                    // A page text becomes its own ScrollText once its bar is read, and its string
                    // is dropped at once to free memory.
                    this.pages[section - 1 - speakerEnd] = new ScrollText((byte)4, this.pageTexts[section - 1 - speakerEnd], 8, 185, 300, 45, false);
                    this.pageTexts[section - 1 - speakerEnd] = null;
                }

                ++section;
            } else if (!this.rawText.substring(pos, pos + 1).equals("e")) {
                switch(section) {
                    case 0:
                        this.countText = new StringBuffer(String.valueOf(this.countText)).append(this.rawText.substring(pos, pos + 1)).toString();
                }

                if (section > 0 && section <= speakerEnd) {
                    this.speakerText = new StringBuffer(String.valueOf(this.speakerText)).append(this.rawText.substring(pos, pos + 1)).toString();
                }

                if (section > speakerEnd && section <= textEnd) {
                    int page = section - 1 - speakerEnd;
                    this.pageTexts[page] = new StringBuffer(String.valueOf(this.pageTexts[page])).append(this.rawText.substring(pos, pos + 1)).toString();
                }
            }
        }

        System.gc();

        // Loads each portrait at most once: the null checks stop a speaker who appears on several
        // pages from being loaded again.
        for(int n = 0; n < this.speakers.length; ++n) {
            switch(this.speakers[n]) {
                case 0:
                    if (this.headHero == null) {
                        this.headHero = ImageLoader.load("head_hero");
                    }
                    break;
                case 1:
                    if (this.headLichunfeng == null) {
                        this.headLichunfeng = ImageLoader.load("head/head_lichunfeng");
                    }
                    break;
                case 2:
                    if (this.headHostageMan == null) {
                        this.headHostageMan = ImageLoader.load("head/head_hostage_man");
                    }
                    break;
                case 3:
                    if (this.headHostageWoman == null) {
                        this.headHostageWoman = ImageLoader.load("head/head_hostage_woman");
                    }
                    break;
                case 4:
                    if (this.headYangyuhuan == null) {
                        this.headYangyuhuan = ImageLoader.load("head/head_yangyuhuan");
                    }
                    break;
                case 5:
                    if (this.headBoss1 == null) {
                        this.headBoss1 = ImageLoader.load("head/head_boss1");
                    }
                    break;
                case 6:
                    if (this.headCunzhang == null) {
                        this.headCunzhang = ImageLoader.load("head/head_cunzhang");
                    }
                    break;
                case 7:
                    if (this.headBoss2 == null) {
                        this.headBoss2 = ImageLoader.load("head/head_boss2");
                    }
            }
        }

        this.current = 0;
        // The parse buffers are not needed once speakers and pages are built.
        this.rawText = null;
        this.pageTexts = null;
        this.countText = null;
        this.speakerText = null;
    }

    public final void draw(Graphics g) {
        int y = this.panelY;
        int height = 64;
        // Layered filled rectangles, each drawn over the one before and mostly inset by one more
        // pixel, form the panel's border and background.
        SpriteLayer.fillRect(g, 0, y + 1, 320, 62, 5381901);
        SpriteLayer.fillRect(g, 1, y, 318, 64, 5381901);
        SpriteLayer.fillRect(g, 1, y + 1, 318, 62, 16762368);
        SpriteLayer.fillRect(g, 2, y + 2, 316, 60, 5381901);
        SpriteLayer.fillRect(g, 3, y + 3, 314, 58, 16446145);
        // Panel corners; the right ones are mirrored
        SpriteLayer.drawImageClipped(g, this.screen.dialogueBoard, 0, y, 0, 0, 10, 10);
        SpriteLayer.drawImageClipped(g, this.screen.dialogueBoard, 0, y + height - 10, 0, 10, 10, 10);
        SpriteLayer.drawImageClippedFlipped(g, this.screen.dialogueBoard, 310, y, 0, 0, 10, 10, (byte)4);
        SpriteLayer.drawImageClippedFlipped(g, this.screen.dialogueBoard, 310, y + height - 10, 0, 10, 10, 10, (byte)4);
        ++this.frameCount;
        // The button icon sits in the bottom right corner, 17 by 12 pixels, shifted down by blink
        // % 3.
        SpriteLayer.drawImageClipped(g, this.screen.buttonImage, Screen.width - 17 - 1, Screen.height - 1 - 12 + this.blink % 3, 0, 0, 17, 12);
        ++this.blink;
        this.pages[this.current].paint(g);
        // Speakers 0 and 4 are drawn at the left edge and the rest flush with the right edge, each
        // with its bottom on panelY.
        switch(this.speakers[this.current]) {
            case 0:
                SpriteLayer.drawImage(g, this.headHero, 0, this.panelY - this.headHero.getHeight());
                break;
            case 1:
                SpriteLayer.drawImage(g, this.headLichunfeng, Screen.width - this.headLichunfeng.getWidth(), this.panelY - this.headLichunfeng.getHeight());
                break;
            case 2:
                SpriteLayer.drawImage(g, this.headHostageMan, Screen.width - this.headHostageMan.getWidth(), this.panelY - this.headHostageMan.getHeight());
                break;
            case 3:
                SpriteLayer.drawImage(g, this.headHostageWoman, Screen.width - this.headHostageWoman.getWidth(), this.panelY - this.headHostageWoman.getHeight());
                break;
            case 4:
                SpriteLayer.drawImage(g, this.headYangyuhuan, 0, this.panelY - this.headYangyuhuan.getHeight());
                break;
            case 5:
                SpriteLayer.drawImage(g, this.headBoss1, Screen.width - this.headBoss1.getWidth(), this.panelY - this.headBoss1.getHeight());
                break;
            case 6:
                SpriteLayer.drawImage(g, this.headCunzhang, Screen.width - this.headCunzhang.getWidth(), this.panelY - this.headCunzhang.getHeight());
                break;
            case 7:
                SpriteLayer.drawImage(g, this.headBoss2, Screen.width - this.headBoss2.getWidth(), this.panelY - this.headBoss2.getHeight());
        }

    }

    /**
     * Only two key codes, -5 and 103, do anything; every other key is ignored.
     */
    public final void keyPressed(int key) {
        switch(key) {
            case -5:
            case 103:
                // The dialogue moves on only when the current ScrollText's nextPage() returns
                // true.
                if (this.pages[this.current].nextPage()) {
                    if (this.current + 1 < this.count) {
                        ++this.current;
                    } else {
                        // After the last page, the portraits and every ScrollText are released and
                        // pages is set to null, so draw must not be called on this panel
                        // afterwards.
                        this.releaseImages();
                        if (this.pages != null) {
                            for(int n = 0; n < this.pages.length; ++n) {
                                this.pages[n].release();
                            }

                            this.pages = null;
                        }

                        // The world is set to state 31 before the end action runs, whatever that
                        // action is.
                        _Project.instance.engine.game.world.setGameState((byte)31);
                        System.gc();

                        // Action 1 sets the extra at slotIndex to state 31, adds 100 spirit and
                        // shows a message. Actions 6 and 7 set state 31 again, and any other value
                        // does nothing further.
                        switch(GameScreen.dialogueEndAction) {
                            case 1:
                                this.screen.world.extras[this.slotIndex].setState((byte)31);
                                this.screen.world.addSpirit(100);
                                this.screen.addMessage((byte)-1, 1, "Nhận 100 Linh hồn");
                                break;
                            // Action 5 advances the script and then falls through into action 6's
                            // state change.
                            case 5:
                                this.screen.script.advance();
                            case 6:
                                this.screen.world.setGameState((byte)31);
                                break;
                            case 7:
                                this.screen.world.setGameState((byte)31);
                        }
                    }
                }
            default:
        }
    }

    /**
     * Drops only the portrait references; the ScrollText pages are released separately in
     * keyPressed.
     */
    public final void releaseImages() {
        this.headHero = null;
        this.headBoss1 = null;
        this.headYangyuhuan = null;
        this.headLichunfeng = null;
        this.headHostageMan = null;
        this.headHostageWoman = null;
        this.headCunzhang = null;
        this.headBoss2 = null;
    }
}
