/*
 * Plays an intro sequence of nine stages that alternates typed-out story text (even stages 0 to 8)
 * with panning still images (odd stages 1 to 7). A caller is expected to call update once per tick
 * to advance typing, movement counters and stage changes, and paint to draw the current stage plus
 * the fade overlay. isFinished turns true once the last text has faded. Both methods share the
 * frame counter, fade flags and image positions. Each text stage sets charIndex and textLength for
 * the next text stage, and image stages never touch them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScene {

    /**
     * The text typed in stage s (0, 2, 4, 6 or 8) is storyTexts[s/2], as chosen in update.
     */
    private String[] storyTexts;
    private StringBuffer typedText;
    private String[] lines;
    /**
     * Next character of the current story text to append; set back to 0 when a text stage ends.
     */
    private int charIndex = 0;
    /**
     * Length of the text the next typing stage will type, set ahead of time when a text stage
     * ends; for example, leaving stage 2 stores the length of text 2 for stage 4.
     */
    private int textLength;
    private Font font;
    private boolean running = true;
    private Image cgImage1, cgImage2, cgImage3, cgImage4;
    public int stage; // scene stage
    /**
     * Per-stage tick counter that counts up in most stages but counts back down from 20 in the
     * closing part of stage 8.
     */
    private int frame;
    private int reserved;
    
    private int imageX, imageY;
    private int overlayX, overlayY;

    // Fade
    private boolean fadingOut;
    private boolean fadingIn = true;
    /**
     * Ranges over 0 to 10; fading in raises it, fading out lowers it, and drawFade turns it into
     * the overlay alpha.
     */
    private int fadeStep = 0;
    
    private boolean finished;
	/**
	 * Changed only in stage 7, from 0 down to -40, to move the black bars.
	 */
	private int barOffset;
    
    public IntroScene() {
        storyTexts = new String[]{
        	"An Lộc Sơn phát động làm phản, lịch sử gọi là \"Loạn An Sử\", khiến thiên hạ đại loạn …",
        	"Lúc đế quốc Đại Đường ở bên kia sườn dốc, chính là lúc binh đao nổi lên tứ phía, dân bất liêu sanh …",
        	"Yêu ma trên trần gian cũng bắt đầu hành động …",
        	"Đệ nhất mỹ nhân Đường triều - Dương Quý Phi cũng chết vì chiến hỏa …",
        	"Thật ra thì …"
        };
        textLength = storyTexts[0].length();
        typedText = new StringBuffer();
        frame = 0;
        reserved = 0;
        stage = 0;
        font = Font.getDefaultFont();
    }

    
    /**
     * Loads an image only for stages 1, 3, 5 and 7, so text stages have no image loaded.
     */
    private void loadCgImage() {
        switch(stage){
            case 1: cgImage1 = ImageLoader.load("cgimg/imgcg1"); break;
            case 3: cgImage2 = ImageLoader.load("cgimg/imgcg2"); break;
            case 5: cgImage3 = ImageLoader.load("cgimg/imgcg3"); break;
            case 7: cgImage4 = ImageLoader.load("cgimg/imgcg4"); break;
        }
    }
    
    
    public final void releaseImages() {
        cgImage1 = null;
        cgImage2 = null;
        cgImage3 = null;
        cgImage4 = null;
    }

    private static void drawFade(Graphics g, int rgb, int step) {
        // Alpha falls by 25 per step: step 0 gives 250, step 9 gives 25 and step 10 gives 0, and
        // shifting it into the top byte makes a translucent black colour.
        int alpha = (10 - step) * 25;
        if(alpha < 0) alpha = 0;
        if(alpha > 255) alpha = 255;
        SpriteLayer.fillBackground(g, 0,0,240,320,alpha << 24);
    }
    
    
    public final void paint(Graphics g) {
        // Clears the whole 240 by 320 screen before the stage draws.
        SpriteLayer.fillRect(g, 0,0,240,320,0);
        
        switch(stage) {
	        case 0:
	        case 2: // hiển thị text từng dòng, đã ngắt dòng theo chiều rộng 220
	            if(lines != null) {
	                for(int i=0; i < lines.length; i++) {
	                    // Wrapped lines start at y 100 and sit 30 pixels apart.
	                    SpriteLayer.drawShadowText(g, lines[i], 10, 100 + i*30, 1, 1, 0xF7F7BE, 0x402818, Graphics.TOP | Graphics.LEFT);
	                }
	            }
	            break;
	        case 6:
	        case 4: {
	            if(lines != null) {
	                for(int i=0; i< lines.length; i++) {
	                    SpriteLayer.drawShadowText(g, lines[i], 10, 100 + i*30, 1, 1, 0xF7F7BE, 0x402818, Graphics.TOP | Graphics.LEFT);
	                }
	            }
	            break;
	        }
	        case 1: { // vẽ hai phần của ảnh cg1 ở hai vị trí riêng
	            // update moves imageX left one pixel every third tick and overlayX right every
	            // tick, so the two pieces of cg1 slide apart.
	            SpriteLayer.drawImageClipped(g, cgImage1, imageX, imageY, 0, 0, 290, 176);
	            SpriteLayer.drawImageClipped(g, cgImage1, overlayX, overlayY, 0, 176, 290, 80);
	            break;
	        }
	        case 3: {
	            SpriteLayer.drawImageClipped(g, cgImage2, imageX, imageY, 0,0,290,176);
	            SpriteLayer.drawImageClipped(g, cgImage2, overlayX, overlayY, 0,176,139,127);
	            break;
	        }	
	        case 5: {
	        	SpriteLayer.drawImage(g, cgImage3, imageX, imageY);
	            break;
	        }
	
			case 7: {
			    SpriteLayer.drawImage(g, cgImage4, imageX, imageY);
			    // As barOffset goes from 0 to -40, the top bar shrinks from 60 to 20 high and the
			    // bottom bar's top rises from 260 to 220 while its lower edge stays at 375.
			    SpriteLayer.fillRect(g, 0, 0, 240, 60+barOffset, 0);
			    SpriteLayer.fillRect(g, 0, 260+barOffset, 240, 115-barOffset, 0);
			    break;
			}
			
	        case 8: { 	
	        	// hiển thị text như stage 0, 2...
				if(lines != null) {
				for(int i=0; i<lines.length; i++) {
				// HCENTER at x 120 centres each line on the 240-wide screen, unlike the
				// left-aligned text of earlier stages.
				SpriteLayer.drawShadowText(g, lines[i], 120, 100 + i*30, 1, 1, 0xF7F7BE, 0x402818, Graphics.TOP | Graphics.HCENTER);
				}
				}
				break;
			}
		}
		
		// hiệu ứng fade
        if(fadingIn && fadeStep < 10) { 
        	drawFade(g, 0, fadeStep); 
        	fadeStep++; 
        }
        if(fadingOut && fadeStep > 0)  {
        	drawFade(g, 0, fadeStep); 
        	fadeStep--; 
        }
    }

    
    public final void update() {
        switch(stage) {
	        case 0:
	        case 2: {
	            if(charIndex < textLength) {	// hiệu ứng text chạy từng chữ một đến hết textLength
	                // Stage 0 types text 0 and stage 2 types text 1.
	                typedText.append(storyTexts[stage == 0 ? 0:1].charAt(charIndex));
	                // Re-wrapping the whole typed string after each character keeps the breaks at
	                // width 220 right as words grow.
	                lines = ImageLoader.wrapText(typedText.toString(), font, 220);
	                charIndex++;
	            } else {
	                // Once typing ends, the text holds for 10 more ticks while the fade-out runs.
	                if(frame < 10) { fadingOut=true; fadingIn=false; frame++; }
	                else {
	                     stage++;
	
	                    // Overlay sits 96 pixels below the image, at y 151, and fadeStep 0 starts
	                    // the fade-in from near black.
	                    if(stage==1){
	                        imageX=0;
							imageY=55;
		                    overlayX=-20;
							overlayY=imageY+96;
							fadeStep=0;
		                }
		                else if(stage==3){
		                        releaseImages();
		                        imageX=-50;
		                        overlayX=70;
		                        overlayY=106;
	                    }
	                    frame=0;
	                    charIndex=0;
	                    loadCgImage();
	
	                    // Stores the length for the next text stage: text 1 for stage 2 when
	                    // entering stage 1, and text 2 for stage 4 when entering stage 3.
	                    textLength = storyTexts[stage==1?1:2].length();
	                    typedText.setLength(0);
	                    lines=null;
	                    fadingOut=false;
	                    fadingIn=true;
	                }
	            }
	            break;
	        }
	        case 6:
	        case 4: {		// hiệu ứng text chạy từng chữ một đến hết textLength
	
	            if(charIndex < textLength) {
	                typedText.append(storyTexts[stage==4?2:3].charAt(charIndex));
	                lines = ImageLoader.wrapText(typedText.toString(), font, 220);
	                charIndex++;
	            } else {
	                if(frame < 10) { frame++; fadingOut=true; fadingIn=false; }
	                else {
	                    stage++;
	                    releaseImages();
	                    loadCgImage();
	                    
	                    if(stage==5){ 
							imageX=-70;
						}
						else if(stage==7){ 
							imageX=0;
							// imageY is still 55 from stage 1, so stage 7 starts at -20 and its 40
							// ticks bring it to 20.
							imageY-=75;
							barOffset=0;
						}
						frame = 0; 
						charIndex=0; 
						textLength = storyTexts[stage==5?3:4].length(); typedText.setLength(0); lines=null; 
						fadingOut=false;
						fadingIn=true;
					}
				}
				break;
			}
			case 1: {
				// Over 42 ticks imageX drops 14 pixels (ticks 0, 3, …, 39) and overlayX rises 42;
				// the fade-out starts at tick 32, 10 ticks before the stage ends.
				if(frame < 42){ 
					if(frame%3==0) imageX--;
					if(frame==32) { fadingOut=true; fadingIn=false; }
					overlayX++; 
					frame++;
				} 
				else { 
					// Nothing is loaded or released here, so cg1 stays referenced until leaving
					// stage 2.
					stage++; 
					frame=0; 
					fadingIn=true; 
					fadingOut=false; 
					fadeStep=0; 
				}
				break;
			}
			case 3:
			case 5: { // ảnh trôi ngang, bắt đầu mờ dần ở frame 40
				// The image pans right by 50 pixels over 50 ticks and fades out over the last 10.
				if(frame < 50) {
					imageX++;
					if(stage==5) overlayX--;
					if(frame==40){ fadingOut=true; fadingIn=false; }
					frame++;
				} 
				else { 
					stage++; 
					releaseImages(); 
					// Entering stage 4 or 6 loads nothing, so after the release no image is held.
					loadCgImage(); 
					frame=0; 
					fadingIn=true; 
					fadingOut=false; 
					fadeStep=0; 
				}
				break;
			}
					
	        case 7: {
				if(frame < 40){ 
					barOffset--;
					imageY ++;
					if(frame==30) { fadingOut=true; fadingIn=false; }
					frame++; 
				} else { 
					frame=0; 
					stage++; 
					releaseImages(); 
					loadCgImage(); 
					fadingOut=false; 
					fadingIn=true; 
					fadeStep=0; 
				}
				break;
			}
			
			case 8: {
				// Typing runs during the first 20 ticks; after that running stays false and frame
				// counts back from 20, starting the fade-out once it is below 10.
				if(!(running && frame < 20)) {
					running = false; 
					if(frame>0){ 
						if(frame<10){ 
							fadingOut =true; 
							fadingIn=false; 
						} 
						
						frame--; 
					} else {
					// Drops the text buffers; with lines null, paint draws nothing more for stage
					// 8.
					finished = true;
					typedText=null; 
					if(storyTexts!=null){ 
						for(int i=0; i<storyTexts.length; i++) storyTexts[i]=null; 
						storyTexts=null; 
					}
					if(lines!=null){ 
						for(int i=0; i<lines.length; i++) lines[i]=null; 
						lines=null; 
					}
					}
				} else { // hiệu ứng chữ chạy lần cuối dồng xuất hiện
					if(charIndex<textLength){ typedText.append(storyTexts[4].charAt(charIndex));
					lines = ImageLoader.wrapText(typedText.toString(), font, 220);
					charIndex++; }
					frame++;
				}
			}
		}
	}
	
	public final boolean isFinished() {
		return finished;
	}
}
