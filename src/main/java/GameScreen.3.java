import javax.microedition.lcdui.Image;

public final class GameScreen {
   public boolean noticeOpen;
   public static GameData gameData;
   public GameWorld engine;
   public Overlay overlay;
   public TutorialGuide tutorial;
   public static Frame[] frames;
   public Inventory inventory;
   public SubMenu subMenu;
   private ScenePlayer scenePlayer;
   private byte stateBeforePause = 0;
   private int introStep;
   private boolean confirmPending;
   private byte confirmChoice;
   private int dialogTimer;
   private Image skipIcon = ImageLoader.load("ui_skip");
   private int selRow;
   private int menuOffset;
   private byte menuMode = 0;
   private byte subMode = 0;
   private Image titleImage;
   private Animator animator;
   private int tickCount;
   private Image panelImage;
   private Image iconImage;
   private Image barImage;
   public int[] stats = new int[3];
   private ScrollText mainPager;
   private ScrollText extraPager;
   private int splashTimer;
   public int counter;
   public Image coverImage;
   private int pauseIndex;
   private ScrollText listPager;
   private boolean musicOn = false;
   private byte resultType;
   private boolean hasLeftOption;
   private boolean hasRightOption;
   private int resultPhase;
   private String[] helpLabels;
   // screen positions of the upgrade slots, per cursor row and column
   private int[][][] slotPositions = {{{19, 49}, {46, 49}, {73, 49}, {98, 49}}, {{21, 72}, {98, 72}}, {{21, 88}, {98, 88}},
         {{23, 113}, {65, 113}, {105, 113}, {144, 113}}};
   public int[] cursor;
   public boolean[] itemUnlocked = new boolean[4];
   public int[] slotLevels = new int[4];
   public int[] effectLevels = new int[4];
   private int[] cooldowns = new int[4];
   private int[] skillCosts = {180, 45, 30, 50};
   private int[] cooldownDurations = {600, 150, 200, 225};
   private int sharedCooldown = 15;
   private Actor upgradeEffect;
   private int messageTimer;
   public static int offsetX;
   public static int offsetY;
   public static int fadeLevel;
   public byte selectedItem = -1;
   private Actor itemEffect;
   public int cellWidth = 24;
   public int cellHeight = 18;
   public Actor marker;
   public static boolean leftHeld;
   public static boolean rightHeld;

   public final void keyPressed(int keyCode) {
      if (noticeOpen) {
         switch (keyCode) {
            case -5:
            case 103:
               noticeOpen = false;
               Screen.mode = 0;
               break;
            default:
               break;
         }
         return;
      }
      dispatch: switch (GameWorld.state) {
         case 0:
            if (introStep == 2) {
               switch (keyCode) {
                  case -7:
                     musicOn = false;
                     unloadState((byte) 0);
                     loadState((byte) 2);
                     break;
                  case -6:
                     musicOn = true;
                     playMidi("/music/music_cg.mid");
                     resumeMusic();
                     unloadState((byte) 0);
                     loadState((byte) 2);
                     break dispatch;
                  default:
                     break;
               }
            }
            return;
         case 1:
            switch (keyCode) {
               case -7:
                  musicOn = false;
                  unloadState((byte) 1);
                  loadState((byte) 2);
                  break;
               case -6:
                  musicOn = true;
                  unloadState((byte) 1);
                  loadState((byte) 2);
                  break dispatch;
               default:
                  break;
            }
            return;
         case 2:
            switch (keyCode) {
               case -7:
                  switchScene((byte) 4);
                  break;
               default:
                  break;
            }
            return;
         case 3:
            switch (keyCode) {
               case -7:
                  GameWorld.resetMapSave();
                  GameWorld.resetSave();
                  switchScene((byte) 30);
                  break;
               default:
                  break;
            }
            return;
         case 4:
            if (menuMode == 0 && subMode != 1) {
               setMenuMode((byte) 1);
               break;
            }
            // options page
            if (menuMode == 2 && subMode != 1) {
               switch (selRow) {
                  case 2:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        default:
                           break;
                     }
                     break;
                  case 3:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        case -4:
                        case -3:
                        case 102:
                        case 104:
                           musicOn = !musicOn;
                           if (musicOn) {
                              resumeMusic();
                              break;
                           }
                           stopMusic();
                           break;
                        default:
                           break;
                     }
                     break;
                  case 4:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        case -4:
                        case 104:
                           mainPager.next();
                           break;
                        case -3:
                        case 102:
                           mainPager.previous();
                           break;
                        default:
                           break;
                     }
                     break;
                  case 5:
                     switch (keyCode) {
                        case -7:
                           setMenuMode((byte) 1);
                           break dispatch;
                        case -4:
                        case 104:
                           extraPager.next();
                           break;
                        case -3:
                        case 102:
                           extraPager.previous();
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     break;
               }
            }
            // main menu list
            if (menuMode == 1 && subMode != 2) {
               menuAction: switch (keyCode) {
                  case -5:
                  case 103:
                     switch (selRow) {
                        case 0:
                           if (!GameWorld.hasRecord("ugame_project9_base")) {
                              unloadState((byte) 4);
                              loadState((byte) 3);
                              break;
                           }
                           if (!engine.flags[7]) {
                              unloadState((byte) 4);
                              loadState((byte) 3);
                              break;
                           }
                           loadState((byte) 37);
                           break;
                        case 1:
                           launchUrl("http://down.d.cn/cp/pvd-dtl-497/");
                           _Project.instance.exit();
                           break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                           setMenuMode((byte) 2);
                           break;
                        case 6:
                           loadState((byte) 12);
                           break menuAction;
                        default:
                           break menuAction;
                     }
                     break dispatch;
                  case -2:
                  case 98:
                     if (selRow + 1 > 6) {
                        selRow = 0;
                        break dispatch;
                     }
                     selRow++;
                     break dispatch;
                  case -1:
                  case 116:
                     if (selRow - 1 < 0) {
                        selRow = 6;
                        break dispatch;
                     }
                     selRow--;
                     break dispatch;
                  default:
                     break;
               }
            }
            return;
         case 5:
            switch (keyCode) {
               case -7:
                  unloadState((byte) 5);
                  break;
               case -2:
               case 98:
                  listPager.next();
                  break dispatch;
               case -1:
               case 116:
                  listPager.previous();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 6:
            switch (keyCode) {
               case -7:
                  unloadState((byte) 6);
                  engine.setAction((byte) 33);
                  break;
               case -4:
               case 104:
                  mainPager.next();
                  break dispatch;
               case -3:
               case 102:
                  mainPager.previous();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 7:
            switch (keyCode) {
               case -7:
                  engine.setAction((byte) 33);
                  break;
               case -4:
               case -3:
               case 102:
               case 104:
                  musicOn = !musicOn;
                  if (musicOn) {
                     resumeMusic();
                     break dispatch;
                  }
                  stopMusic();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 8:
            switch (keyCode) {
               case -7:
                  engine.setAction((byte) 4);
                  break;
               default:
                  break;
            }
            return;
         case 9:
            switch (keyCode) {
               case -7:
                  loadState((byte) 4);
                  break;
               case -6:
                  GameWorld.resetSave();
                  GameWorld.resetMapSave();
                  loadState((byte) 3);
                  break dispatch;
               default:
                  break;
            }
            return;
         case 11:
            switch (keyCode) {
               case -7:
               case -6:
                  engine.setAction((byte) 31);
                  break;
               case -2:
               case 98:
                  if (!Screen.isKeyHeld(1, 2) && !Screen.isKeyHeld(15, 2)) {
                     break;
                  }
                  mainPager.next();
                  break dispatch;
               case -1:
               case 116:
                  if (!Screen.isKeyHeld(0, 2) && !Screen.isKeyHeld(9, 2)) {
                     break;
                  }
                  mainPager.previous();
                  break dispatch;
               default:
                  break;
            }
            return;
         case 12:
            if (keyCode == -6) {
               engine.setAction((byte) 4);
               selRow = 0;
               break;
            }
            if (keyCode == -7) {
               unloadState((byte) 4);
               _Project.instance.exit();
            }
            return;
         case 13:
            switch (keyCode) {
               case -7:
                  // release the help text before leaving
                  if (helpLabels != null) {
                     for (int i = 0; i < helpLabels.length; i++) {
                        helpLabels[i] = null;
                     }
                  }
                  helpLabels = null;
                  engine.setAction((byte) 4);
                  break;
               case -6:
                  launchUrl("http://gamepie.i139.cn/wap/s.do?j=3channel");
                  return;
               default:
                  break;
            }
            break;
         case 14:
            if (splashTimer == 22) {
               splashTimer++;
            }
            if (splashTimer > 50) {
               unloadState((byte) 14);
               if (GameWorld.stage != 28) {
                  loadState((byte) 30);
                  break;
               }
               loadState((byte) 124);
            }
            return;
         case 20:
            return;
         case 31:
            if (!tutorial.isActive()) {
               if (!engine.isCutscenePlaying() && !engine.isPaused()) {
                  if (!engine.hero.locked && !engine.isTransitioning()) {
                     switch (keyCode) {
                        case -5:
                        case 103:
                           if (!GameWorld.isFrozen()) {
                              if (engine.hero.canAct()) {
                                 engine.hero.changeState((byte) 21);
                                 break;
                              }
                              switch (engine.hero.state) {
                                 case 3:
                                 case 4:
                                    if (engine.hero.frameTick > 1) {
                                       engine.hero.changeState((byte) 22);
                                    }
                                    break;
                                 default:
                                    break;
                              }
                           }
                           break;
                        case -4:
                        case 104:
                           rightHeld = true;
                           if (engine.hero.canAct() && engine.hero.state != 3) {
                              engine.hero.walk((byte) 4);
                           }
                           break;
                        case -3:
                        case 102:
                           leftHeld = true;
                           if (engine.hero.canAct() && engine.hero.state != 3) {
                              engine.hero.walk((byte) 3);
                           }
                           break;
                        case -2:
                        case 98:
                           if (!engine.tryInteract(true)) {
                              if (engine.nearDoor) {
                                 if (engine.hero.touches(engine.door)) {
                                    showPrompt((byte) 1, true, true);
                                    break;
                                 }
                                 switch (engine.hero.state) {
                                    case 0:
                                       engine.hero.changeState((byte) 10);
                                       break;
                                    case 10:
                                       engine.hero.standUp();
                                       break;
                                    default:
                                       break;
                                 }
                                 break;
                              }
                              switch (engine.hero.state) {
                                 case 0:
                                    engine.hero.changeState((byte) 10);
                                    break;
                                 case 10:
                                    engine.hero.standUp();
                                    break;
                                 default:
                                    break;
                              }
                           }
                           break;
                        case -1:
                        case 116:
                           if (leftHeld) {
                              engine.hero.jump((byte) 0);
                           }
                           if (rightHeld) {
                              engine.hero.jump((byte) 2);
                           }
                           if (!leftHeld && !rightHeld) {
                              engine.hero.jump((byte) 1);
                           }
                           break;
                        case 106:
                           if (effectLevels[3] > 0 && cooldowns[3] == 0) {
                              if (engine.getSpirit() - skillCosts[3] >= 0) {
                                 if (engine.hero.canAct()) {
                                    engine.hero.effects[4].setFacingRight(engine.hero.isFacingRight());
                                    engine.hero.effects[4].changeState((byte) 0);
                                    switch (effectLevels[3]) {
                                       case 1:
                                          engine.hero.effects[4].setAnimation(2);
                                          engine.hero.effects[4].count = GameConstants.summonLevels[0][0];
                                          engine.hero.effects[4].power = GameConstants.summonLevels[0][1];
                                          break;
                                       case 2:
                                          engine.hero.effects[4].setAnimation(1);
                                          engine.hero.effects[4].count = GameConstants.summonLevels[1][0];
                                          engine.hero.effects[4].power = GameConstants.summonLevels[1][1];
                                          break;
                                       case 3:
                                          engine.hero.effects[4].setAnimation(0);
                                          engine.hero.effects[4].count = GameConstants.summonLevels[2][0];
                                          engine.hero.effects[4].power = GameConstants.summonLevels[2][1];
                                          break;
                                       default:
                                          break;
                                    }
                                    engine.hero.effects[4].x = engine.hero.x;
                                    engine.hero.effects[4].y = engine.hero.y;
                                    engine.hero.effects[4].resetAnimation();
                                    engine.hero.effects[4].setVisible(true);
                                    engine.spendSpirit(skillCosts[3]);
                                    // every cast also delays the other skills
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    cooldowns[3] = cooldownDurations[3];
                                    if (cooldowns[3] - GameConstants.cooldownCut[slotLevels[1]] >= 0) {
                                       cooldowns[3] -= GameConstants.cooldownCut[slotLevels[1]];
                                    } else {
                                       cooldowns[3] = 0;
                                    }
                                 }
                                 break;
                              }
                              showMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           }
                           break;
                        case 109:
                           if (selectedItem >= 0) {
                              inventory.use(selectedItem);
                              switch (selectedItem) {
                                 case 0:
                                 case 1:
                                 case 2:
                                    engine.spawnEffect(0, engine.hero.x, engine.hero.y - engine.hero.height / 2);
                                    break;
                                 case 3:
                                 case 4:
                                 case 5:
                                    engine.spawnEffect(1, engine.hero.x, engine.hero.y - engine.hero.height / 2);
                                    break;
                                 default:
                                    break;
                              }
                              itemEffect.state = 0;
                              itemEffect.x = 37;
                              itemEffect.y = 39;
                              itemEffect.frameIndex = 0;
                              itemEffect.frameTick = 0;
                              itemEffect.resetAnimation();
                              itemEffect.setAnimation(2);
                              itemEffect.setVisible(true);
                              selectedItem = -1;
                           }
                           break;
                        case 110:
                           if (effectLevels[1] > 0 && cooldowns[1] == 0) {
                              if (engine.getSpirit() - skillCosts[1] >= 0) {
                                 if (engine.hero.canAct()) {
                                    engine.hero.state = 23;
                                    engine.hero.frameIndex = 0;
                                    engine.hero.frameTick = 0;
                                    engine.hero.setAnimation((int) engine.hero.iceAnimation);
                                    engine.hero.effects[2].x = engine.hero.x;
                                    engine.hero.effects[2].y = engine.hero.y;
                                    engine.hero.effects[2].setFacingRight(engine.hero.isFacingRight());
                                    engine.hero.effects[2].changeState((byte) 23);
                                    engine.hero.effects[2].setVisible(true);
                                    engine.spendSpirit(skillCosts[1]);
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    cooldowns[1] = cooldownDurations[1];
                                    if (cooldowns[1] - GameConstants.cooldownCut[slotLevels[1]] >= 0) {
                                       cooldowns[1] -= GameConstants.cooldownCut[slotLevels[1]];
                                    } else {
                                       cooldowns[1] = 0;
                                    }
                                 }
                                 break;
                              }
                              showMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           }
                           break;
                        case 114:
                           engine.hero.jump((byte) 0);
                           break;
                        case 117:
                           if (effectLevels[2] > 0 && cooldowns[2] == 0) {
                              if (engine.getSpirit() - skillCosts[2] >= 0) {
                                 if (engine.hero.canAct()) {
                                    engine.hero.state = 23;
                                    engine.hero.frameIndex = 0;
                                    engine.hero.frameTick = 0;
                                    engine.hero.setAnimation((int) engine.hero.fireAnimation);
                                    if (engine.hero.isFacingRight()) {
                                       engine.hero.effects[5].x = engine.hero.x + 20;
                                    } else {
                                       engine.hero.effects[5].x = engine.hero.x - 20;
                                    }
                                    engine.hero.effects[5].y = engine.hero.y;
                                    engine.hero.effects[5].setFacingRight(engine.hero.isFacingRight());
                                    engine.hero.effects[5].changeState((byte) 23);
                                    engine.hero.effects[5].setVisible(true);
                                    engine.hero.effects[8].x = engine.hero.x;
                                    engine.hero.effects[8].y = engine.hero.y;
                                    engine.hero.effects[8].changeState((byte) 0);
                                    engine.hero.effects[8].setAnimation((int) engine.hero.effects[8].defaultAnimation);
                                    engine.hero.effects[8].setFacingRight(engine.hero.isFacingRight());
                                    engine.hero.effects[8].setVisible(true);
                                    engine.spendSpirit(skillCosts[2]);
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    cooldowns[2] = cooldownDurations[2];
                                    if (cooldowns[2] - GameConstants.cooldownCut[slotLevels[1]] >= 0) {
                                       cooldowns[2] -= GameConstants.cooldownCut[slotLevels[1]];
                                    } else {
                                       cooldowns[2] = 0;
                                    }
                                 }
                                 break;
                              }
                              showMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           }
                           break;
                        case 118:
                           if (effectLevels[0] > 0 && cooldowns[0] == 0) {
                              if (engine.getSpirit() - skillCosts[0] >= 0) {
                                 if (engine.hero.canAct()) {
                                    engine.hero.changeState((byte) 23);
                                    engine.hero.effects[13].changeState((byte) 0);
                                    engine.hero.effects[13].setVisible(true);
                                    switch (effectLevels[0]) {
                                       case 1:
                                          engine.hero.effects[13].count = GameConstants.dragonLevels[0][0];
                                          engine.hero.effects[13].power = GameConstants.dragonLevels[0][1];
                                          break;
                                       case 2:
                                          engine.hero.effects[13].count = GameConstants.dragonLevels[1][0];
                                          engine.hero.effects[13].power = GameConstants.dragonLevels[1][1];
                                          break;
                                       case 3:
                                          engine.hero.effects[13].count = GameConstants.dragonLevels[2][0];
                                          engine.hero.effects[13].power = GameConstants.dragonLevels[2][1];
                                          break;
                                       default:
                                          break;
                                    }
                                    engine.hero.setAnimation((int) engine.hero.castAnimation);
                                    engine.spendSpirit(skillCosts[0]);
                                    for (int i = 0; i < cooldowns.length; i++) {
                                       cooldowns[i] += sharedCooldown;
                                    }
                                    cooldowns[0] = cooldownDurations[0];
                                    if (cooldowns[0] - GameConstants.cooldownCut[slotLevels[1]] >= 0) {
                                       cooldowns[0] -= GameConstants.cooldownCut[slotLevels[1]];
                                    } else {
                                       cooldowns[0] = 0;
                                    }
                                 }
                                 break;
                              }
                              showMessage((byte) 5, 0, "Tinh kh\u00ed ch\u01b0a \u0111\u1ee7");
                           }
                           break;
                        case 121:
                           engine.hero.jump((byte) 2);
                           break;
                        default:
                           break;
                     }
                  } else if ((engine.hero.state == 21 && engine.hero.subState != 5 || engine.hero.state == 22
                        || engine.hero.state == 4 || engine.hero.state == 0) && !GameWorld.isFrozen()) {
                     // keys that cancel an ongoing action
                     switch (keyCode) {
                        case -4:
                        case 104:
                           if (engine.hero.state == 21) {
                              engine.hero.changeState((byte) 0);
                              engine.hero.subState = 0;
                              rightHeld = true;
                              if (engine.hero.canAct() && engine.hero.state != 3) {
                                 engine.hero.walk((byte) 4);
                              }
                           }
                           break;
                        case -3:
                        case 102:
                           if (engine.hero.state == 21) {
                              engine.hero.changeState((byte) 0);
                              engine.hero.subState = 0;
                              leftHeld = true;
                              if (engine.hero.canAct() && engine.hero.state != 3) {
                                 engine.hero.walk((byte) 3);
                              }
                           }
                           break;
                        case -1:
                        case 116:
                           if (engine.hero.state == 21) {
                              engine.hero.changeState((byte) 0);
                              engine.hero.subState = 0;
                              if (leftHeld) {
                                 engine.hero.jump((byte) 0);
                              }
                              if (rightHeld) {
                                 engine.hero.jump((byte) 2);
                              }
                              if (!leftHeld && !rightHeld) {
                                 engine.hero.jump((byte) 1);
                              }
                           }
                           break;
                        case 114:
                           if (engine.hero.state == 21) {
                              engine.hero.changeState((byte) 0);
                              engine.hero.subState = 0;
                              engine.hero.jump((byte) 0);
                           }
                           break;
                        case 121:
                           if (engine.hero.state == 21) {
                              engine.hero.changeState((byte) 0);
                              engine.hero.subState = 0;
                              engine.hero.jump((byte) 2);
                           }
                           break;
                        default:
                           break;
                     }
                  }
               }
               switch (keyCode) {
                  case -7:
                     if (GameWorld.stage != 1) {
                        loadState((byte) 32);
                        break dispatch;
                     }
                     if (tutorial.completed) {
                        loadState((byte) 32);
                        break dispatch;
                     }
                     break;
                  case -6:
                     stateBeforePause = GameWorld.state;
                     loadState((byte) 33);
                     break dispatch;
                  default:
                     break dispatch;
               }
            } else {
               tutorial.keyPressed(keyCode);
            }
            return;
         case 32:
            if (GameWorld.stage == 1 && tutorial.isActive() && effectLevels[2] > 0) {
               switch (keyCode) {
                  case -7:
                     unloadState((byte) 32);
                     loadState((byte) 31);
                     break;
                  default:
                     showNotice((byte) 10);
                     break dispatch;
               }
            } else {
               switch (keyCode) {
                  case -7:
                     if (GameWorld.stage == 1 && effectLevels[2] <= 0) {
                        showNotice((byte) 8);
                        break dispatch;
                     }
                     unloadState((byte) 32);
                     loadState((byte) 31);
                     break;
                  case -6:
                  case -5:
                  case 103:
                     if (!tutorial.isActive()) {
                        messageTimer = 0;
                        if (engine.getUpgradeCost() <= engine.getMoney()) {
                           switch (cursor[1]) {
                              case 0:
                                 switch (cursor[0]) {
                                    case 0:
                                       if (itemUnlocked[0]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 3);
                                       break;
                                    case 1:
                                       if (itemUnlocked[1]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 4);
                                       break;
                                    case 2:
                                       if (itemUnlocked[2]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 5);
                                       break;
                                    case 3:
                                       if (itemUnlocked[3]) {
                                          showNotice((byte) 7);
                                          break;
                                       }
                                       showNotice((byte) 6);
                                       break;
                                    default:
                                       break;
                                 }
                                 break;
                              case 1:
                              case 2:
                                 if (slotLevels[cursor[0] + (cursor[1] - 1 << 1)] < 5) {
                                    showNotice((byte) 2);
                                    engine.spendMoney(engine.getUpgradeCost());
                                    slotLevels[cursor[0] + (cursor[1] - 1 << 1)]++;
                                    upgradeEffect.x = slotPositions[cursor[1]][cursor[0]][0]
                                          + slotLevels[cursor[0] + (cursor[1] - 1 << 1)] * 14;
                                    upgradeEffect.y = slotPositions[cursor[1]][cursor[0]][1];
                                    upgradeEffect.state = 0;
                                    upgradeEffect.frameIndex = 0;
                                    upgradeEffect.frameTick = 0;
                                    upgradeEffect.resetAnimation();
                                    upgradeEffect.setAnimation(2);
                                    upgradeEffect.setVisible(true);
                                    break;
                                 }
                                 showNotice((byte) 1);
                                 break;
                              case 3:
                                 if (effectLevels[cursor[0]] + 1 <= 3) {
                                    showNotice((byte) 2);
                                    engine.spendMoney(engine.getUpgradeCost());
                                    effectLevels[cursor[0]]++;
                                    upgradeEffect.x = slotPositions[cursor[1]][cursor[0]][0];
                                    upgradeEffect.y = slotPositions[cursor[1]][cursor[0]][1];
                                    upgradeEffect.state = 0;
                                    upgradeEffect.frameIndex = 0;
                                    upgradeEffect.frameTick = 0;
                                    upgradeEffect.resetAnimation();
                                    upgradeEffect.setAnimation(6);
                                    upgradeEffect.setVisible(true);
                                    break;
                                 }
                                 showNotice((byte) 1);
                                 break;
                              default:
                                 break;
                           }
                        } else {
                           showNotice((byte) 0);
                        }
                        buildTooltip();
                        break dispatch;
                     }
                     // during the tutorial only this one upgrade can be bought
                     if (cursor[1] == 3 && cursor[0] == 2) {
                        if (engine.getUpgradeCost() <= engine.getMoney()) {
                           if (effectLevels[cursor[0]] + 1 <= 3) {
                              showNotice((byte) 2);
                              engine.spendMoney(engine.getUpgradeCost());
                              effectLevels[cursor[0]]++;
                              upgradeEffect.x = slotPositions[cursor[1]][cursor[0]][0];
                              upgradeEffect.y = slotPositions[cursor[1]][cursor[0]][1];
                              upgradeEffect.state = 0;
                              upgradeEffect.frameIndex = 0;
                              upgradeEffect.frameTick = 0;
                              upgradeEffect.resetAnimation();
                              upgradeEffect.setAnimation(6);
                              upgradeEffect.setVisible(true);
                              break dispatch;
                           }
                           showNotice((byte) 1);
                           break dispatch;
                        }
                        break;
                     }
                     showNotice((byte) 8);
                     break dispatch;
                  case -4:
                  case 104:
                     switch (cursor[1]) {
                        case 0:
                           if (cursor[0] + 1 <= 3) {
                              cursor[0]++;
                           }
                           break;
                        case 1:
                           if (cursor[0] + 1 <= 1) {
                              cursor[0]++;
                           }
                           break;
                        case 2:
                           if (cursor[0] + 1 <= 1) {
                              cursor[0]++;
                           }
                           break;
                        case 3:
                           if (cursor[0] + 1 <= 3) {
                              cursor[0]++;
                           }
                           break;
                        default:
                           break;
                     }
                     buildTooltip();
                     break dispatch;
                  case -3:
                  case 102:
                     if (cursor[0] - 1 >= 0) {
                        cursor[0]--;
                     }
                     buildTooltip();
                     break dispatch;
                  case -2:
                  case 98:
                     if (cursor[1] + 1 <= 3) {
                        switch (cursor[1]) {
                           case 0:
                           case 2:
                              cursor[0] = 0;
                              break;
                           default:
                              break;
                        }
                        cursor[1]++;
                     }
                     buildTooltip();
                     break dispatch;
                  case -1:
                  case 116:
                     if (cursor[1] - 1 >= 0) {
                        switch (cursor[1]) {
                           case 1:
                           case 3:
                              cursor[0] = 0;
                              break;
                           default:
                              break;
                        }
                        cursor[1]--;
                     }
                     buildTooltip();
                     break dispatch;
                  default:
                     break;
               }
            }
            return;
         case 33:
            switch (keyCode) {
               case -7:
                  unloadState((byte) 33);
                  engine.setAction(stateBeforePause);
                  break;
               case -6:
               case -5:
               case 103:
                  switch (pauseIndex) {
                     case 0:
                        subMenu.open();
                        break;
                     case 1:
                        loadState((byte) 34);
                        break;
                     case 2:
                        unloadState((byte) 33);
                        engine.setAction(stateBeforePause);
                        break;
                     case 3:
                        loadState((byte) 6);
                        break;
                     case 4:
                        loadState((byte) 7);
                        break;
                     case 5:
                        showPrompt((byte) 2, true, true);
                        break;
                     default:
                        break;
                  }
                  break dispatch;
               case -2:
               case 98:
                  if (pauseIndex + 1 > 5) {
                     pauseIndex = 0;
                     break dispatch;
                  }
                  pauseIndex++;
                  break dispatch;
               case -1:
               case 116:
                  if (pauseIndex - 1 < 0) {
                     pauseIndex = 5;
                     break dispatch;
                  }
                  pauseIndex--;
                  break dispatch;
               default:
                  break;
            }
            return;
         case 34:
            switch (keyCode) {
               case -7:
                  engine.setAction((byte) 33);
                  break;
               default:
                  break;
            }
            return;
         case 36:
            switch (keyCode) {
               case -5:
               case 103:
                  scenePlayer.keyPressed(keyCode);
                  break;
               default:
                  break;
            }
            return;
         case 37:
            if (confirmPending) {
               switch (keyCode) {
                  case -6:
                  case -5:
                  case 103:
                     switch (confirmChoice) {
                        case 0:
                           unloadState((byte) 4);
                           loadState((byte) 3);
                           GameWorld.resetSave();
                           GameWorld.resetMapSave();
                           break;
                        case 1:
                           engine.setAction((byte) 4);
                           break;
                        default:
                           break;
                     }
                     break;
                  case -2:
                  case 98:
                     confirmChoice = 1;
                     break;
                  case -1:
                  case 116:
                     confirmChoice = 0;
                     break;
                  default:
                     break;
               }
               break;
            }
            switch (keyCode) {
               case -7:
                  engine.setAction((byte) 4);
                  break;
               case -6:
               case -5:
               case 103:
                  switch (confirmChoice) {
                     case 0:
                        confirmPending = true;
                        break;
                     case 1:
                        if (!GameWorld.hasRecord("ugame_project9_base")) {
                           unloadState((byte) 4);
                           loadState((byte) 3);
                           GameWorld.resetSave();
                           GameWorld.resetMapSave();
                           break;
                        }
                        unloadState((byte) 4);
                        loadState((byte) 30);
                        break;
                     default:
                        break;
                  }
                  break dispatch;
               case -2:
               case 98:
                  confirmChoice = 1;
                  break dispatch;
               case -1:
               case 116:
                  confirmChoice = 0;
                  break dispatch;
               default:
                  break;
            }
            return;
         case 100:
            subMenu.keyPressed(keyCode);
            return;
         case 125:
            switch (keyCode) {
               case -7:
                  _Project.instance.exit();
                  break;
               case -6:
                  unloadState((byte) 125);
                  loadState((byte) 1);
                  break dispatch;
               default:
                  break;
            }
            return;
         case 126:
            switch (keyCode) {
               case -7:
                  if (dialogTimer > 76) {
                     unloadState((byte) 126);
                     loadState((byte) 4);
                  }
                  break;
               default:
                  break;
            }
            return;
         case 127:
            if (resultPhase == 1) {
               // without soft key options the result is taken at once
               if (!hasLeftOption && !hasRightOption) {
                  switch (resultType) {
                     case 0:
                        engine.setHealth(engine.getMaxHealth());
                        engine.setEnergy(engine.getMaxEnergy());
                        unloadState((byte) 33);
                        unloadState((byte) 31);
                        unloadState((byte) 20);
                        loadState((byte) 30);
                        break dispatch;
                     default:
                        break;
                  }
               } else {
                  softKey: switch (keyCode) {
                     case -7:
                        switch (resultType) {
                           case 0:
                              engine.setHealth(engine.getMaxHealth());
                              engine.setEnergy(engine.getMaxEnergy());
                              unloadState((byte) 33);
                              unloadState((byte) 31);
                              unloadState((byte) 20);
                              loadState((byte) 30);
                              break;
                           case 1:
                              GameWorld.state = 31;
                              break;
                           case 2:
                              unloadState((byte) 33);
                              break softKey;
                           case 3:
                              unloadState((byte) 33);
                              unloadState((byte) 20);
                              engine.setAction(engine.previousAction);
                              break;
                           case 4:
                           case 5:
                           case 6:
                              engine.setAction(engine.previousAction);
                              break;
                           case 9:
                              loadState((byte) 32);
                              break;
                           default:
                              break;
                        }
                        break dispatch;
                     case -6:
                        switch (resultType) {
                           case 0:
                              engine.setHealth(engine.getMaxHealth());
                              engine.setEnergy(engine.getMaxEnergy());
                              unloadState((byte) 33);
                              unloadState((byte) 31);
                              unloadState((byte) 20);
                              loadState((byte) 30);
                              break;
                           case 1:
                              engine.restartLevel();
                              break;
                           case 2:
                              unloadState((byte) 33);
                              unloadState((byte) 31);
                              loadState((byte) 4);
                              break;
                           case 3:
                              _Project.instance.exit();
                              break;
                           case 4:
                           case 5:
                           case 6:
                              engine.setAction(engine.previousAction);
                              break;
                           case 9:
                              loadState((byte) 32);
                              break;
                           default:
                              break;
                        }
                        break dispatch;
                     default:
                        break dispatch;
                  }
               }
               engine.setAction((byte) 31);
            }
            return;
         default:
            break;
      }
   }
}
