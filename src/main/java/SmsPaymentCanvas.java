/*
 * Runs an SMS billing purchase on a full-screen canvas. startPayment picks the target port,
 * message text and price per message from the device's SMS centre address, loads how many messages
 * were already paid for the item, and starts a thread that drives a small state machine. The run
 * loop turns buffered key or touch input into moves between the confirm, sending, second confirm,
 * success, error and already-bought screens, calls sendSms while sending, and repaints each tick
 * of at least 50 ms, while paint draws the screen that state names. Paid counts live one byte per
 * record in a RecordStore, mirrored in a Hashtable, and most flow state sits in static fields
 * shared by paint, run and the input handlers. The flow ends by calling the callback with 1
 * (complete) or 0 and making it the current screen.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Shows the confirmation screens of an SMS billing flow, prepares the
 * billing SMS and keeps the number of paid messages in a record store.
 */
public final class SmsPaymentCanvas extends Canvas implements Runnable {
    
    /**
     * Receives the result through invoke(0) or invoke(1) and is then cast to Displayable and
     * shown, so the object passed in must also be a Displayable or the cast throws
     * ClassCastException.
     */
    private IntCallback screen = null;
    private MIDlet midlet = null;
    /**
     * Minimum length in milliseconds of one run-loop tick; every animation and wait count below is
     * measured in these ticks.
     */
    private long sleepTime = 50L;
    
    private String portKey = ""; //当前的关键词
    private String productCode = ""; //产品代码
    private String smsClientCode = ""; //当前的内码
    private String smsPort = ""; //短信中心
    /**
     * Name of the RecordStore holding one single-byte paid-message count per item, addressed by
     * recordIndex.
     */
    private String storeName = ""; //计费记录的 RecordStore 名
   
    /**
     * 初始化
     * @param mid
     *            MIDlet
     */
    public SmsPaymentCanvas(MIDlet mid,
    		IntCallback screen,
    		String mainFrameName,
    	    String mainFramePos_Title,
    	    String mainFramePos_selfCount,
    	    String mainFramePos_Return,
    	    
    	    int pause,
    	    int pauseBGC,
    	    boolean isshowtextbox
                            ) {
      
    	// Only the MIDlet, the callback and four of the strings are kept; mainFrameName becomes
    	// portKey, mainFramePos_Title becomes productCode, mainFramePos_selfCount becomes
    	// smsClientCode and mainFramePos_Return becomes storeName.
    	midlet = mid;
    	this.screen = screen;
    	portKey = mainFrameName;
        productCode = mainFramePos_Title;
        smsClientCode = mainFramePos_selfCount;
        storeName = mainFramePos_Return;
        // Screen size is fixed at 320x240 instead of being read from the canvas, and all layout
        // and touch areas below use these numbers.
        screenWidth = 320;
        screenHeight = 240;
        // With offline false, sendSms goes through a MessageConnection instead of reporting
        // success at once.
        offline = false;
        this.setFullScreenMode(true);
    }
    
    /**
     * Resets the per-purchase statics, validates command and commandContent, picks port, text and
     * price by SMS centre, reads the paid count for the item, chooses the first screen and starts
     * the thread that runs the flow; each call starts a new thread.
     */
    public final void startPayment(
    		boolean isAutoDeduction,
            int index,					// 序号
            String itemName,			// 道具名称
            String itemCode,
            int sendRecord,
            int textPosition,
			int fixedPos,
			char textEnd,
    
            String command,
            String commandContent,
            boolean mobileIntroduction,
            String mainFramePos_selfCount) {
    	
    	autoDeduction = isAutoDeduction;
    	this.itemName = itemName;
    	this.itemCode = itemCode;
    	// amount is always 2 from here on, so the price-dependent branches below take the amount
    	// == 2 path and "020#" texts.
    	amount = 2;
    	textColor = 0x00FF00;
    	backgroundColor = 0;
    	// Any letter n in the shown strings therefore acts as a line break once text is wrapped,
    	// including an n inside itemName or itemCode.
    	textSplitter = 'n';
    	// RecordStore ids start at 1, so item index 0 uses record 1, index 4 uses record 5.
    	recordIndex = index + 1;
    	// Because these two are reset just before the port choice, the next test always falls
    	// through to reading the system property.
    	isMainServiceCode = false;
    	smsAddressMain = null;
    	this.command = command;
    	this.commandContent = commandContent;
    	// A null or empty command or content skips all setup and starts the thread in
    	// ERROR_PARAMETER, so paint shows the warning text; no key case handles that state.
    	if (this.command == null || this.commandContent == null || 
                "".equals(this.command) || "".equals(this.commandContent)) {

            isFinish = false;
            state = ERROR_PARAMETER;
            
            resetInput();
            Thread thread = new Thread(this);
            thread.start();
            
            return;
        }
    	
    	//判断当前使用的主/副短信中心
        if (isMainServiceCode && smsAddressMain != null && !smsAddressMain.equals("")) {
            smsPort = smsAddressMain;
        } else {
            // Devices that do not expose this property return null here.
            smsPort = System.getProperty("wireless.messaging.sms.smsc");                                                // sys sms port
        } 
        
        // "".equals(null) is false, so a null smsPort is caught by the second test without
        // throwing; no known SMS centre selects the two-step "#" message format.
        if ("".equals(smsPort) || smsPort == null)
         {
            // The text joins productCode, smsClientCode, portKey, command and commandContent with
            // single spaces after the price prefix.
            if (amount == 4) {
                if (isMainServiceCode)
                    sendPort = "10086";
                else
                    sendPort = "1065000000000001";
                sendText = "040#" + productCode + " " + smsClientCode + " " + portKey + " " + this.command + " " + this.commandContent;
            } else if (amount == 2) {
                if (isMainServiceCode)
                    sendPort = "10086";
                else
                    sendPort = "1065000000000001";
                sendText = "020#" + productCode + " " + smsClientCode + " " + portKey + " " + this.command + " " + this.commandContent;
            }
            serviceProvider = "";
            operatingUnits = "";
            serviceTel = "010-55550100-200";
            smsAmount = amount;
            // needReply makes the flow send twice with a wait and a second confirmation between;
            // isSpecialSms switches the soft-key labels to yes/no.
            needReply = true;
            isSpecialSms = true;
            
        } else if (smsPort.indexOf("1380055") >= 0
                || smsPort.indexOf("1380056") >= 0
                || smsPort.indexOf("1380037") >= 0
                || smsPort.indexOf("1380039") >= 0
                || smsPort.indexOf("1380045") >= 0
                || smsPort.indexOf("1380047") >= 0
                || smsPort.indexOf("1380048") >= 0
                || smsPort.indexOf("1380085") >= 0
                || smsPort.indexOf("1380097") >= 0
                || smsPort.indexOf("1380089") >= 0) {
            // Chosen when the SMS centre address contains any of the listed substrings; the text
            // here carries only productCode and portKey.
            if (isMainServiceCode)
                sendPort = "10086";
            else
                sendPort = "10650000003";
            sendText = "8888 " + productCode + " " + portKey;
            serviceProvider = "甲方示例企业";
            operatingUnits = "游戏风云榜业务";
            serviceTel = "4000000001";
            // One unit per message with amount 2 gives smsSendAmount = 2 / 1 = 2, so two separate
            // confirmed sends are needed.
            smsAmount = 1;
            
        } else if (smsPort.indexOf("13010") >= 0) {
            if (isMainServiceCode)
                sendPort = "10086";
            else
                sendPort = "10650004";
            sendText = "ABNA";
            serviceProvider = "乙方示例企业(10650004)";
            operatingUnits = "业务";
            serviceTel = "010-55550101";
            // Two units per message with amount 2 gives smsSendAmount = 2 / 2 = 1.
            smsAmount = 2;
            
        } else if (
        		smsPort.indexOf("1380010") >= 0 ||
        		smsPort.indexOf("1380059") >= 0 ||
        		smsPort.indexOf("1380031") >= 0 ||
        		smsPort.indexOf("1380033") >= 0 ||
        		smsPort.indexOf("1380021") >= 0 ||
        		smsPort.indexOf("13800531") >= 0 ||
        		smsPort.indexOf("13800532") >= 0 ||
        		smsPort.indexOf("13800533") >= 0 ||
        		smsPort.indexOf("13800534") >= 0 ||
        		smsPort.indexOf("13800535") >= 0 ||
        		smsPort.indexOf("13800536") >= 0 ||
        		smsPort.indexOf("13800537") >= 0 ||
        		smsPort.indexOf("13800538") >= 0 ||
        		smsPort.indexOf("13800530") >= 0 ||
        		smsPort.indexOf("1380054") >= 0 ||
        		smsPort.indexOf("1380063") >= 0
            ) {
            //其它普通短代SMS格式
            if (isMainServiceCode)
                sendPort = "10086";
            else
                sendPort = "106500005";
            // This text carries productCode, smsClientCode and portKey but not the command
            // strings.
            sendText = "M08 " + productCode + " " + smsClientCode + " " + portKey;
            serviceProvider = "丙方示例企业";
            operatingUnits = "开心乐园 业务";
            serviceTel = "010-55550102";
            smsAmount = 2;
            
        } else {
            // Any other SMS centre gets the same two-step format as the no-centre case above.
            if (amount == 4) {
                if (isMainServiceCode)
                    sendPort = "10086";
                else
                    sendPort = "1065000000000001";
                sendText = "040#" + productCode + " " + smsClientCode + " " + portKey + " " + this.command + " " + this.commandContent;
            } else if (amount == 2) {
                if (isMainServiceCode)
                    sendPort = "10086";
                else
                    sendPort = "1065000000000001";
                sendText = "020#" + productCode + " " + smsClientCode + " " + portKey + " " + this.command + " " + this.commandContent;
            }
            serviceProvider = "";
            operatingUnits = "";
            serviceTel = "010-55550100-200";
            smsAmount = amount;
            needReply = true;
            isSpecialSms = true;
        }
        
        // The Hashtable caches counts per record for this instance, so the RecordStore is opened
        // only on the first purchase of an item.
        if (sendDBRecord.containsKey(new Integer(recordIndex))) {
            smsSendCount = ((Integer) sendDBRecord.get(new Integer(recordIndex))).intValue();
        } else {
            smsSendCount = readRecord(recordIndex);
            sendDBRecord.put(new Integer(recordIndex), new Integer(smsSendCount));
        }

        // Integer division; for example amount 2 and smsAmount 1 give 2 messages, and smsAmount 2
        // gives 1.
        smsSendAmount = amount / smsAmount;
        state = FRAME_CONFIRM;
        isFinish = false;
        
        // When auto deduction is on and the item's stored count already reaches the required
        // number, the flow opens on the already-bought screen instead of charging again.
        if (autoDeduction && smsSendCount >= smsSendAmount) {
           state = FRAME_BUTTON;
        }
        
        // Clears any key left over from an earlier flow so the new screen does not react to it.
        resetInput();

        Thread thread = new Thread(this);
        thread.start();
    }
   
    /*
     * 运行线程
     */
    public final synchronized void run() {
       
        try {
            // isFinish is static, so setting it in any branch stops the loop; it is cleared again
            // by startPayment before the next thread starts.
            while (!isFinish) {
                long startTime = System.currentTimeMillis();
                
                // A held key stays in keyIn until cleared, so this block runs every tick while it
                // is set.
                if (keyIn != BUTTON_IDLE) {
                    if (keyBufTime > 0 && keyBufTime < keyBufWait) {
                        // After a key is handled keyBufTime is 1 and counts up each tick; until it
                        // reaches keyBufWait (5) the key is ignored, after which it is handled on
                        // every tick as auto-repeat.
                        keyBufTime++; //短时间内限制重复输入
                    } else {
                        // isScroll was set during the last paint when the wrapped text had more
                        // lines than fit on screen.
                        if (isScroll) {
                            if (keyIn == Canvas.UP) {
                                scrollIndex = scrollIndex > 0 ? scrollIndex - 1 : 0;
                            } else if (keyIn == Canvas.DOWN) {
                                // Clamps at the last full page; for example 12 lines with 8
                                // visible stops scrollIndex at 4.
                                scrollIndex = scrollIndex < scrollLength - scrollLimit ? scrollIndex + 1 : scrollLength - scrollLimit;
                            } else if (keyIn == BUTTON_LEFT || keyIn == BUTTON_RIGHT) {
                                // A soft key moves to another screen, so the scroll position
                                // restarts at the top.
                                scrollIndex = 0;
                            }
                        }
                        
                        // Left soft key generally advances and right soft key leaves; each exit
                        // calls the callback before showing it and then ends the loop.
                        switch (state) {
                        case FRAME_CONFIRM:
                            // Clears the flag that marks the second-confirmation path, so the
                            // success and error screens show their short texts unless that path is
                            // taken.
                            serviceError = false;
                            if (keyIn == BUTTON_LEFT) {
                                state = FRAME_MSG_WRITE;
                            } else if (keyIn == BUTTON_RIGHT) {
                                // Declining on the first screen reports 0 and hands the display
                                // back.
                                this.screen.invoke(0);
                                showScreen((Displayable) this.screen);
                                isFinish = true;
                            }
                            break;
                            
                        case FRAME_ERROR:
                            if (keyIn == BUTTON_LEFT) {
                                // sendResult is cleared so the next sendSms call starts from a
                                // failed result rather than an old success.
                                sendResult = 0; //重试
                                state = FRAME_MSG_WRITE;
                            } else if (keyIn == BUTTON_RIGHT) {
                                this.screen.invoke(0);
                                showScreen((Displayable) this.screen);
                                isFinish = true;
                            }
                            break;
                            
                        case FRAME_SUCCESS:
                            if (keyIn == BUTTON_LEFT) {
                                // Only when every required message has been paid does the left key
                                // complete the purchase; otherwise it returns to the confirm
                                // screen for the next message, whose text shows the next number.
                                if (smsSendCount >= smsSendAmount) {
                                    if (!autoDeduction) {
                                        // Without auto deduction the stored count is set back to
                                        // 0, so the same item asks for payment again on its next
                                        // purchase.
                                        resetConsumeRecord();
                                    }
                                    
                                    this.screen.invoke(1);
                                    showScreen((Displayable) this.screen);
                                    
                                    isFinish = true;
                                } else {
                                    //多条短信拆分发送时回到确认页
                                    state = FRAME_CONFIRM;
                                }
                            } else if (keyIn == BUTTON_RIGHT) {
                                if (smsSendCount >= smsSendAmount) {
                                    // The right key reports 1 only if all messages were paid, so
                                    // leaving midway through a multi-message purchase reports 0.
                                    this.screen.invoke(1);
                                } else {
                                    this.screen.invoke(0);
                                }
                                showScreen((Displayable) this.screen);
                                isFinish = true;
                            }
                            break;
                            
                        // The already-bought screen has only an exit key, and it reports 0 even
                        // though the item was paid.
                        case FRAME_BUTTON:
                            if (keyIn == BUTTON_RIGHT) {
                                this.screen.invoke(0);
                                showScreen((Displayable) this.screen);
                                
                                isFinish = true;
                            }
                            break;
                            
                        case FRAME_OK_CONFIRM:
                            if (keyIn == BUTTON_LEFT) {
                                state = FRAME_MSG_WRITE;
                            } else if (keyIn == BUTTON_RIGHT) {
                                this.screen.invoke(0);
                                showScreen((Displayable) this.screen);
                                isFinish = true;
                            }
                            break;
                        default:
                            break;
                        }
                        
                        // Soft keys are consumed once; direction keys stay so they can auto-repeat
                        // for scrolling.
                        if (keyIn == BUTTON_LEFT || keyIn == BUTTON_RIGHT) {
                            resetInput();
                        }
                        
                        // Starts the repeat delay after the first handling of a fresh key.
                        if (keyIn != BUTTON_IDLE && keyBufTime == 0) {
                            keyBufTime = 1;
                        }

                        // isPointer is set by any key release or touch and is never cleared, so
                        // from then on each input is handled once and then dropped.
                        if (isPointer) {
                            keyIn = BUTTON_IDLE;
                            keyBufTime = 0;
                        }
                    }
                    
                }
                // The sending state is handled every tick regardless of input: either it runs the
                // wait between the two steps or it calls sendSms once and moves to another state.
                if (state == FRAME_MSG_WRITE) {
                    if (isNeedReply) {
                        gifIndex++;
                        
                        // gifIndex runs 5..19 and wraps to 5, so one animation cycle is 15 ticks
                        // and each cycle counts once toward the wait.
                        if (gifIndex > waveOffsetY.length - 1) {
                            gifIndex = 5;
                            sendSMSTime++;
                        }
                        
                        // With smsSendWait 5 this is 75 ticks, at least 3.75 s at 50 ms per tick.
                        if (sendSMSTime >= smsSendWait) {
                            //等待结束，提示用户再次确认
                            state = FRAME_OK_CONFIRM;
                            isNeedReply = false;
                            serviceError = true;
                            sendSMSTime = 0;
                        }
                    } else {
                        gifIndex++;
                        if (gifIndex > waveOffsetY.length - 1) {
                            gifIndex = 5;
                        }
                        // sendSms only ever sets sendResult to success, so it must be cleared
                        // before each call for a failure to show.
                        sendResult = 0;
                        if (sendSms(sendText)) {
                            if (sendResult == SMS_SUCCESS) {
                                // First step of the two-step flow: the wait state is entered,
                                // needReply is cleared so the next send is the final one, and the
                                // port is switched for the second message.
                                if (needReply) {
                                    //第一条已处理，换端口等待再次确认
                                    state = FRAME_MSG_WRITE;
                                    isNeedReply = true;
                                    smsSendWait = 5;
                                    needReply = false;
                                    if (isMainServiceCode)
                                        sendPort = "10086";
                                    else
                                        sendPort = "1065000000000002";
                                } else {
                                    // Final message accepted: the paid count is increased and
                                    // stored before the success screen shows.
                                    saveConsumeRecord();
                                    state = FRAME_SUCCESS;
                                }
                            } else {
                                state = FRAME_ERROR;
                            }
                        } else {
                            state = FRAME_ERROR;
                        }
                    }
                }
                // serviceRepaints blocks until paint has run, so each tick's drawing finishes
                // before the time is measured.
                repaint(); //重新绘画
                serviceRepaints();
                
                // Only the remainder of the 50 ms slot is slept, keeping a steady tick when work
                // is quick.
                long endTime = System.currentTimeMillis() - startTime;
                
                // 如果时间小于规定的时间时延迟该线程
                if (endTime < sleepTime) {
                    Thread.sleep(sleepTime - endTime);
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends the loop for good without
            // calling the callback.
            e.printStackTrace();
        }
    }
   
    // 状态
    private int state = 0;
    
    /**
     * 按键响应
     * @param key
     *            按键
     */
    protected final void keyPressed(int key) {
        try {
            // Game actions are checked first; the cast to byte keeps keyIn within -128..127, so it
            // can never equal the soft-key codes 1000 and 1001.
            keyIn = (byte) getGameAction(key);
        } catch (Exception e) {
            keyIn = key;
        }
        
        /** 方向键直接使用，其余按键值识别软键和数字键 **/
        switch (keyIn) {
        // Direction keys keep their game action value and are handled by the scroll code.
        case Canvas.UP:
        case Canvas.LEFT:
        case Canvas.RIGHT:
        case Canvas.DOWN:
            return;
        default:
            break;
        }
        // Soft keys report negative codes on many handsets, so the absolute value maps both signs:
        // 6 or 21 become the left button and 7 or 22 the right one.
        keyIn = (byte) Math.abs(key);
        switch (keyIn) {
        case 21:
        case 6:
            keyIn = BUTTON_LEFT;
            break;
        case 22:
        case 7:
            keyIn = BUTTON_RIGHT;
            break;
        // The digit keys 2 and 8 (character codes 50 and 56) act as up and down for scrolling.
        case 50:
            keyIn = Canvas.UP;
            break;
        case 56:
            keyIn = Canvas.DOWN;
        default:
            break;
        }
       
    }
	
    /**
     * Key release does not clear keyIn here; it sets the flag that makes run drop the key after
     * handling it.
     */
    protected final void keyReleased(int key) {
    	isPointer=true;
    }
	
    public final void pointerPressed(int x, int y) {
        isPointer=true;    
    }
    
    /**
     * Touch input turns into the same keyIn values as keys, so run handles both the same way.
     */
    protected final void pointerReleased(int x, int y) {
        // 屏幕底部两角为按钮区域
        int x1 = screenHeight > screenWidth ? screenHeight / 4 : screenWidth / 4;
        // A fixed column near x 210..235 maps touches at its top and bottom to scrolling up and
        // down, matching where paint draws the scroll arrows.
        if (x > 210
             && x < 235) {
            if (y > 250 && y < 270 ) {
                keyIn = Canvas.DOWN;
            } else if (y > 13 && y < 33 ) {
                keyIn = Canvas.UP;
            }
        }
        // x1 is a quarter of the longer side, 80 on a 320x240 screen, so only touches with y at or
        // below 160 reach the soft-key areas: x up to 80 is left, x above 240 is right.
        if (y < screenHeight - x1) {
            return;
        }
        if (x <= x1) {
            keyIn = BUTTON_LEFT;
        } else if (x > screenWidth - x1) {
            keyIn = BUTTON_RIGHT;
        }
    }
    
    /**
     * Clears to the background and draws the screen for the current state; text screens go through
     * drawWrappedText, which also refreshes the scroll values used by run.
     */
    protected final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // isScroll reflects the previous frame's wrap; it is cleared here and set again only if
        // this frame's text still needs scrolling.
        if (isScroll) {
            // 滚动条
            isScroll = false;
            int pageCount = scrollLength - scrollLimit + 1;
            int barX = screenWidth - 16;
            // Rounds the track height down to a multiple of pageCount so each scroll step moves
            // the thumb by a whole number of pixels; for example 176 px and 3 pages give 174.
            int barBottom = (screenHeight - 64) / pageCount * pageCount;
            g.setColor(0x91CBB9);
            g.fillTriangle(barX, 20, barX - 10, 35, barX + 10, 35);
            g.fillTriangle(barX + 10, barBottom, barX - 10, barBottom, barX, barBottom + 15);
            g.drawRect(barX - 4, 40, 9, barBottom + 3 - 50);
            // The thumb is one page's share of the track, placed scrollIndex shares down from the
            // top.
            g.fillRect(barX - 2, 42 + (barBottom + 3 - 50) / pageCount * scrollIndex, 6,
                    (barBottom + 3 - 50) / pageCount);
        }
        switch (state) {
        case FRAME_CONFIRM: {
            // For example amount 2 and smsAmount 1 give two messages costing 2 in total, and with
            // one already paid the text asks for the second.
            int sendCount = amount / smsAmount;
            int nextIndex = smsSendCount + 1;
            int totalCost = sendCount * smsAmount;
            // The leading splitter makes the first wrapped line empty, pushing the item name down
            // one line.
            showStr = "" + textSplitter + itemName + textSplitter + itemCode + textSplitter;
            if (needReply) {
                showStr = showStr + textSplitter + "尊敬的用户，点击下一步即同意向," + sendPort
                        + "发送短信以确认购买,【" + itemName + "】,费用为【" + amount + "】元,"
                        + "客服【" + serviceTel + "】";
            } else {
                if (sendCount > 1) {
                    showStr = showStr + "共需" + totalCost + "元，" + smsAmount + "元/条(不含通信费)，"
                            + "需发送" + sendCount + "条扣费短信。请点击点播第" + nextIndex + "条。" + textSplitter;
                } else {
                    showStr = showStr + "共需" + totalCost + "元，" + smsAmount + "元/条(不含通信费)，"
                            + "需发送" + sendCount + "条扣费短信。 " + textSplitter;
                }
                showStr = showStr + "您将选择使用由" + serviceProvider + "提供的" + operatingUnits + "，信息费"
                        + smsAmount + "元/条(不含通信费)，继续点播开始享受服务，返回则不扣费。客服电话："
                        + serviceTel;
            }
            // The text area is the screen width minus a 30 px margin on each side, 260 px here.
            drawWrappedText(g, showStr, 0, 0, textColor, screenWidth - (xleft << 1), textSplitter, font);
            // Yes/no labels are shown for the two-step format; other formats show order/back
            // labels.
            if (isSpecialSms) {
                g.drawString("是", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("否", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }
            g.drawString("点播", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("返回", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        case FRAME_MSG_WRITE:
            drawWaveText(g, "发送中", (screenHeight >> 1) - 20);
            drawWaveText(g, "请勿退出游戏", screenHeight >> 1);
            drawWaveText(g, "否则将无法", (screenHeight >> 1) + 20);
            drawWaveText(g, "正常进行", (screenHeight >> 1) + 40);
            return;
        case FRAME_ERROR: {
            showStr = "";
            // serviceError is set only when the two-step wait ends, so a failure after that shows
            // the longer service message.
            if (serviceError) {
                showStr = showStr + "用户您好!此手机号暂时无法完成通讯帐户支付,请稍后再试或使用其他支付方式购买,感谢您的支持,详情请咨询4000000002";
            } else {
                showStr = showStr + "操作失败";
            }
            drawWrappedText(g, showStr, 0, 0, textColor, screenWidth - (xleft << 1), textSplitter, font);
            // The left label differs by format, but both lead to the retry path in run.
            if (isSpecialSms) {
                g.drawString("继续", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawString("重试", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
            }
            g.drawString("退出", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        case FRAME_SUCCESS: {
            showStr = "";
            if (serviceError) {
                showStr = showStr + "感谢您使用通讯帐户支付服务,购买【" + itemName + "】,费用【" + amount + "】元."
                        + "客服010-55550100-200";
            } else {
                showStr = showStr + "操作成功,请注意存档";
            }
            drawWrappedText(g, showStr, 0, 0, textColor, screenWidth - (xleft << 1), textSplitter, font);
            g.drawString("继续", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("退出", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        case FRAME_BUTTON:
            g.setColor(textColor);
            // Centred horizontally and bottom-anchored at (240 - 20 - 4) / 2 = 108.
            g.drawString("己购买", screenWidth >> 1, (screenHeight - minLine - 4) >> 1,
                    Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("返回", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        // Second confirmation of the two-step flow, naming the port just switched to.
        case FRAME_OK_CONFIRM: {
            showStr = "";
            showStr = "" + textSplitter;
            showStr = showStr + "再次点击下一步即同意向" + sendPort + "发送短信以完成支付【" + itemName
                    + "】,【" + amount + "】元 " + "客服4000000002";
            drawWrappedText(g, showStr, 0, 0, textColor, screenWidth - (xleft << 1), textSplitter, font);
            g.drawString("是", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("否", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        // Shown when startPayment got an empty command or content; no key labels are drawn.
        case ERROR_PARAMETER:
            g.setColor(textColor);
            g.drawString("警告:道具ID或者机型ID为空", screenWidth >> 1, (screenHeight - minLine - 4) >> 1,
                    Graphics.BOTTOM | Graphics.HCENTER);
            break;
        default:
            break;
        }
    }
    
    /**
     * 清除按键输入
     */
    private void resetInput() {
        // Also restarts the repeat delay so the next key is handled at once.
        keyIn = BUTTON_IDLE;
        keyBufTime = 0;
    }
    
    /**
     * 参数
     */
    /////////////////////////////////////////////////////////////////////////
    private static boolean isScroll = false; // 显示的页面是否需要翻动
    
    /**
     * True while the wait between the two steps is running; only the sending state reads it.
     */
    private static boolean isNeedReply = false; // 第一条短信后的等待状态
    /**
     * Marks that the second-confirmation path was reached; it changes the texts of the success and
     * error screens.
     */
    private static boolean serviceError = false;
    private static boolean needReply = false; // 是否需要两次确认
    
    /**
     * When true, a finished purchase keeps its stored count and later purchases of the item open
     * on the already-bought screen.
     */
    private static boolean autoDeduction = false;
    private static boolean isMainServiceCode = false;
    private static boolean isSpecialSms = false; //是否是非标协议
    /**
     * Price units per message, used to derive how many messages the total needs.
     */
    private static int smsAmount = 2;
    private static int smsSendAmount = 1; // 需要发送短信的条数
    private static int smsSendCount = 0; // 用户已成功发送短信条数记录
   
    private static int sendResult = 0; // 发送短信结果
    /**
     * Counts completed animation cycles while waiting; only this field and keyIn-related fields
     * are per instance among the flow state.
     */
    private int sendSMSTime = 0; //已等待的动画周期数
    private static int smsSendWait = 0; //等待的动画周期总数
    ////////////////////////////////////////////////////////////////////////////
    // 屏幕宽、高
    private static int screenWidth;
    private static int screenHeight;
    
    /**
     * Static so the stop flag is shared by every instance and thread.
     */
    private static boolean isFinish = false; // 线程是否结束
    
    /* 按键屏蔽使用 */
    private int keyIn; // 键输入
    /**
     * 0 means no key in progress; 1..4 means the repeat delay is running; 5 means auto-repeat.
     */
    private byte keyBufTime = 0; // 按键缓冲计时
    private byte keyBufWait = 5; // 等键输入等待计数
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * 发送短信必要的参数,不需要用户输入的
     */
    private static String sendText;    // 编辑的信息内容
    private static String sendPort;    // 接收终端的端口号
    private static String smsAddressMain; //保存可能的备用短信中心
    /**
     * Per-instance cache of paid counts keyed by recordIndex, kept in step with the RecordStore on
     * each save and reset.
     */
    private Hashtable sendDBRecord = new Hashtable(); // 短信发送记录
    
    private int minLine = 20; // 行高
    
    /**
     * These three are written by wrapText during paint and read by run for key scrolling and by
     * paint for the scroll bar.
     */
    private static int scrollIndex = 0; // 滚过显示行数
    private static int scrollLimit = 0; // 一屏可显示的行数
    private static int scrollLength = 0; // 总行数
    
    private static String serviceProvider;  // 服务提供商
    private static String operatingUnits;  // 经营单位
    private static String serviceTel;  // 电话
    /**
     * This starting value is replaced by startPayment, which always sets 2.
     */
    private static int amount = 4;     //价钱
    
    private static String showStr; // 显示文本
    /**
     * RecordStore id of the current item, 1 or more.
     */
    private static int recordIndex; //保存计费的序号
    
    private static final int FRAME_CONFIRM = 0; // 确认页
    private static final int FRAME_MSG_WRITE = 1; // 发送中
    private static final int FRAME_ERROR = 2; // 失败页
    private static final int FRAME_SUCCESS = 3; // 成功页
    private static final int FRAME_BUTTON = 5; // 已购买
    private static final int FRAME_OK_CONFIRM = 6; // 再次点击下一步
    private static final int ERROR_PARAMETER = 7;    //道具ID或机型ID为空
    
    private static final int SMS_SUCCESS = 1; //发送短信成功
    
    /* 按键定义 */
    private static final int BUTTON_IDLE = 100;
    /**
     * Values outside the byte range that keyPressed produces, so they only arise from the soft-key
     * mappings.
     */
    private static final int BUTTON_LEFT = 1000;
    private static final int BUTTON_RIGHT = 1001;
    
    private static Font font; // 系统定义字体
    /**
     * font is assigned inside this initializer, so fontHeight below depends on this line running
     * first; fontWidth is the width of one CJK character.
     */
    private static int fontWidth = (font = Font.getFont(0, 0, Font.SIZE_SMALL)).charWidth('爱'); // 汉字的宽度
    private static int fontHeight = font.getHeight(); // 汉字的高度
    /**
     * Left and right margin in pixels; text is centred within the width left between them.
     */
    private static int xleft = 30; // 指定文本信息居中的左边距
    private static char textSplitter; // 该参数用来指定文本信息内容换行的标志，输出该文本中该符号将会换行
    /**
     * Set by key release or touch and never cleared; run uses it to drop each input after one
     * handling.
     */
    private boolean isPointer=false;

    private static int textColor = 0x91CBB9; // 指定文本信息的颜色
    private static int backgroundColor = 0; // 指定背景颜色

    /**
     * Index into waveOffsetY; stays within 5..19 after each run tick.
     */
    private int gifIndex = 5; // 记录当前的帧位置
   
    /**
     * Draws text with wave animation effect (letters move up and down).
     * @param g Graphics context
     * @param text String to display
     * @param y Vertical position
     */
    private void drawWaveText(Graphics g, String text, int y) {
        // Centres the text as if it were two characters wider, but places letters 20 px apart,
        // each drawn twice 1 px apart for a shadow.
        int textLen = text.length();
        int totalWidth = fontWidth * (textLen + 2);
        int startX = (screenWidth - totalWidth) >> 1;
        
        g.setColor(textColor);
        
        for (int letterIdx = 0; letterIdx < textLen; letterIdx++) {
            g.drawString(text.substring(letterIdx, letterIdx + 1), 
                        startX + letterIdx * 20, y - waveOffsetY[gifIndex - letterIdx], 0);
            g.drawString(text.substring(letterIdx, letterIdx + 1), 
                        startX + 1 + letterIdx * 20, y + 1 - waveOffsetY[gifIndex - letterIdx], 0);
        }
        
    }
    
    /**
     * 生成计费短信,离线时直接视为成功
     */
    private static synchronized boolean sendSms(String data) {
        // Offline mode reports success without opening any connection.
        if (offline) {
            sendResult = SMS_SUCCESS;
            return (sendResult == SMS_SUCCESS) ? true : false;
        }
        
        String address = "sms://" + sendPort;
        MessageConnection smsconn = null;
        try {
            smsconn = (MessageConnection) Connector.open(address);
            
            TextMessage textmessage = (TextMessage) smsconn.newMessage(
                    MessageConnection.TEXT_MESSAGE);
            System.out.println("address = " + address);
            textmessage.setAddress(address);
            System.out.println("content = " + data);
            textmessage.setPayloadText(data);
            
            // Reached only when opening the connection and filling the message raised no
            // exception; any exception leaves sendResult as the caller set it.
            sendResult = SMS_SUCCESS;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (smsconn != null) {
                   smsconn.close();
                   smsconn = null;
                }
            } catch (Exception ex) {
                //ignore
            }
        }
        
        // Returns true exactly when sendResult is success; the connection is closed in finally on
        // both paths.
        return (sendResult == SMS_SUCCESS) ? true : false;
    }
    
    /**
     * 记录成功发送的条数
     */
    private void saveConsumeRecord() {
        // The in-memory count rises even if the store write below fails, so the flow still reaches
        // the success screen.
        smsSendCount++;
       
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            System.out.println(rs.getNumRecords());
            System.out.println(recordIndex);
            // Writes only to a record that already exists; readRecord creates missing records, so
            // this holds once the count was read for the item.
            if (rs.getNumRecords() >= recordIndex) {
                byte[] dbRecord = new byte[1];
                // The count is stored as a single byte.
                dbRecord[0] = (byte) smsSendCount;
                rs.setRecord(recordIndex, dbRecord, 0, dbRecord.length);
            } else {
                System.out.println("sendOK db error");
            }
            // Keeps the cache equal to the new count so a later startPayment for the item skips
            // the store.
            sendDBRecord.put(new Integer(recordIndex),
                    new Integer(smsSendCount));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (rs != null){
                try {
                    rs.closeRecordStore();
                    rs = null;
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Sets the item's stored and cached count to 0 so the item asks for payment again.
     */
    private void resetConsumeRecord() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            if (rs.getNumRecords() >= recordIndex) {
                byte[] dbRecord = new byte[1];
                dbRecord[0] = 0;
                rs.setRecord(recordIndex, dbRecord, 0, dbRecord.length);
            } else {
                System.out.println("deleteConsumeData db error");
            }
            sendDBRecord.put(new Integer(recordIndex),
                    new Integer(0));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                    rs = null;
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }
    }
    
    /**
	 * 读取计费记录
	 */
    private byte readRecord(int index) {
        // Returns the first byte of the item's record; missing records, including any before it,
        // are created holding a single 0 byte, and 0 is returned for them.
        byte[] dbRecord = null;
        RecordStore rs = null;
        System.out.println("dbRecord" + index);
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            if (rs.getNumRecords() < index) {
                dbRecord = new byte[1];
                
                // Record ids are handed out in order, so adding until the next id passes index
                // makes record index exist.
                while (rs.getNextRecordID() <= index) {
                    rs.addRecord(dbRecord, 0, dbRecord.length);
                }
            } else {
                dbRecord = rs.getRecord(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }
        // Relies on dbRecord having been filled in the try block above.
        return dbRecord[0];
    }
	
	
	/**
     * 显示屏幕为sCanvas
     */
    private void showScreen(Displayable sCanvas) {
        // Switches the MIDlet's display to the given screen; run calls it just before ending the
        // loop.
        Display e = Display.getDisplay(midlet);
        e.setCurrent(sCanvas);
    }
    
    /**
     * 按宽度和换行符把文本拆成多行,并更新滚动参数
     * @param inMsg String
     * @param font javax.microedition.lcdui.Font
     * @param width int
     * @param ch char
     * @return String[]
     */
    private static String[] wrapText(String inMsg,
Font font, int width, char ch) {
        // Splits text into lines that fit width, breaking at the split char and at width overflow,
        // then sets the scroll limits and isScroll from the resulting line count.
        Vector msgVector = new Vector();
       
        int beginIndex = 0;
        int newIndex = 0;
        try {
            // Appending the split char guarantees the last line is flushed; a leading split char
            // yields an empty first line.
            inMsg = inMsg + ch;
            int i = 0;
            boolean hasSplitSign;
            for (i = 0; i < inMsg.length(); i++) {
                char isChar = inMsg.charAt(i);
                hasSplitSign = (isChar == ch);
               
                // Spaces, commas and the split char are break candidates, and every character
                // above the single-byte range is too, so CJK text may break anywhere.
                if (isChar == ' ' || isChar == ',') {
                    if(isSingleByte(isChar)) {
                        newIndex  = i; // 单字节半角字符新断词点
                    }
                } else if (hasSplitSign){
                    newIndex = i; //对于段落最后一个字符,强制让它可以取出来显示
                } else if (!isSingleByte(isChar)) {
                    newIndex = i;
                }
                // Measures the current line including character i; on overflow the cut is made
                // just before i.
                boolean hasBreakLine = font.stringWidth(inMsg.substring(beginIndex, i + 1)) > width;
                if (hasBreakLine || hasSplitSign) {
                    if (hasBreakLine) {
                        newIndex = i;
                    }
                    // On overflow beginIndex becomes i, so the overflowing character starts the
                    // next line; on a split char the next line starts after it and the split char
                    // itself is dropped.
                    msgVector.addElement(inMsg.substring(beginIndex, newIndex));
                    // 新行起点
                    if (hasSplitSign) {
                        beginIndex = newIndex + 1;
                    } else {
                        beginIndex = newIndex;
                    }
                }
            }
        } catch (Exception e) {
        }
        String[] msgArr = new String[msgVector.size()];
        msgVector.copyInto(msgArr);
        // Visible lines leave 30 px for the soft-key row; for example a 15 px font gives (240 -
        // 30) / 15 = 14.
        scrollLimit = (screenHeight - 30) / fontHeight;
        scrollLength = msgVector.size();
        if (scrollLength > scrollLimit) {
            isScroll = true;
        }
        return msgArr;
    }
    
    /**
     * Characters below 0xFF count as single-byte.
     */
    private static boolean isSingleByte(char ch) {
        return (short) ch < 0xFF ? true:false;
    }
    
    /**
     * 画文本,超过宽度时换行
     * @param g
     *            图形上下文
     * @param str
     *            字符串
     * @param iY
     *            多行时的起始Y位置
     * @param selectIndex
     *            未使用
     * @param fontColor
     *            字体颜色
     * @param allWidth
     *            文本区宽度
     * @param splitChar
     *            换行符
     * @param font
     *            字体
     * @return 返回画出的行数
     */
    private static int drawWrappedText(Graphics g, String str, int iY, int selectIndex,
            int fontColor, int allWidth, char splitChar, Font font) {
        // Text narrower than allWidth is drawn as one centred line and the split char appears as a
        // literal character; only wider text is wrapped.
        boolean splitByCode = false;
        if (font.stringWidth(str) > allWidth) {
            splitByCode = true;
        }
        if (splitByCode) {
            String[] strs = wrapText(str, font, allWidth, splitChar);
            if (strs.length <= 0) {
                return 0;
            }
            int ret = strs.length;
            if (ret < 5) {
                // Up to four lines are placed as if five were drawn, centring the block
                // vertically; the given iY is used only for five or more lines.
                iY  = (screenHeight - fontHeight * 5 - 40) >> 1; //绘制的起始点
            }
            g.setColor(fontColor);
            int x;
            // Draws one page from scrollIndex when scrolling, else every line, each centred in
            // allWidth and shifted right by the margin; the returned count is the total number of
            // lines, not the number drawn.
            for (int i = 0; i < (isScroll ? scrollLimit : scrollLength); i++) {
                if (isScroll) {
                    x = (allWidth - font.stringWidth(strs[i + scrollIndex])) >> 1;
                } else {
                    x = (allWidth - font.stringWidth(strs[i])) >> 1;  //水平居中
                }
                g.drawString(strs[i + scrollIndex], x + xleft
                        , iY + i * font.getHeight(), 0);
            }
            return ret;
        } else // 画一行
        {
            g.setColor(fontColor);
            int x = 0;
            x = (allWidth - font.stringWidth(str)) >> 1; // 居中
            // A single line is centred slightly above the middle, leaving room for the soft-key
            // row.
            int y = (screenHeight - fontHeight - 40) >> 1;
            g.drawString(str, x + xleft, y, 0);
            return 1;
        }
    }
    
    // 等待动画的文字偏移
    private int[] waveOffsetY = { 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0 };
    
    private static String itemCode = "";
    private static String itemName = ""; //当前道具的名称
    
    private static String command;
    private static String commandContent;
    
    /**
     * Read only by sendSms; the constructor sets it false.
     */
    private static boolean offline = false;
    
}
