package oss.Drawdle.System;

import java.util.ArrayList;

import oss.Common.Button;
import oss.Common.CircleButton;
import oss.Common.Color;
import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Common.ITexture;
import oss.Common.TextureButton;
import oss.Common.TimeCounter;
import oss.Drawdle.Map.Map;
import oss.bpe.ITwoDimensional;
import oss.bpe.Rectangle;
import oss.bpe.StaticPolygon;

public class HomeScreen implements IGameScreen
{
  //Screens to go to after leaving
  private static final int MAP = 0;
  /**
   * Holds where LEAVING ends up once its counter runs out. It is a separate variable from mState,
   * so its values may coincide with state values without clashing.
   */
  private int NewScreen = MAP;
  private static final int NEWNAME = 1;
  private static final int CONFIRMDELETE = NEWNAME+1;
  private static final int SHOWCREDITS = CONFIRMDELETE+1;
  private static final int SHOWOPTIONS = SHOWCREDITS+1;

  //States showing another screen
  private static final int ENTERNAME = 3;
  private static final int DELETEGAME = ENTERNAME+1;
  private static final int CREDITS = DELETEGAME+1;
  private static final int OPTIONS = CREDITS+1;
  //Number of PlayerButtons
  private int mSaveGameSlots = 3;
  //The play button
  private PlayButton mPlayButton;
  //All the save game buttons
  private ArrayList<PlayerButton> mSaveGameButtons;
  //Buttons to delete each save game.
  private ArrayList<DeletePlayerButton> mDeleteButtons;
  //Button Manager
  private DrawdleButtonManager mButtonManager;
  //The name of the game
  private Title mTitle;
  //The width and height of each number texture
  private static final int NUMBER_WIDTH = 16;
  private static final int NUMBER_HEIGHT = 24;
  //The width and height of the option button.
  private static final int OPTION_BUTTON_WIDTH=128;
  private static final int OPTION_BUTTON_HEIGHT=64;
  //Buttons
  private Button mCreditsButton;
  private Button mOptionsButton;
  private Button mCopyRight;

  private Button mPurchaseButton;
  private boolean mShowPurchaseButton;
  private static final float PURCHASE_BUTTON_WIDTH = 208.0f;
  private static final float PURCHASE_BUTTON_HEIGHT = 132.0f;
  private static final float SAVE_GAME_BUTTON_BORDER = 50;

  //Numbers image
  private ITexture[] mNumbers;
  private ITexture mXTexture;
  private ITexture mStar24Texture;
  private ITexture mCreateGame;
  private ITexture mSaveGameBox;

  private ITexture mOptionsX;

  private ITexture mHat1;
  private ITexture mHat2;
  private ITexture mHat3;
  private ITexture mHat4;


  //Current state
  private int mState;
  /**
   * The mState values ENTERING, LEAVING and NORMAL (0 to 2) and the sub-screen states (3 to 6) are
   * all distinct, so a single switch in Update can tell them apart.
   */
  private static final int NORMAL = 2;
  private static final int ENTERING = 0;
  private static final int LEAVING = 1;
  private static final float ENTERING_TIME = 0.5f;
  private TimeCounter mEnteringCounter;
  private TimeCounter mLeavingCounter;

  //Screen stuff
  private int mWidth;
  private int mHeight;
  private boolean mFinished;

  //Which game is selected (if any)
  private int mSelectedSaveGame;
  private int mClickedNewGameSlot;
  private static final String SELECTED_SAVE_GAME_PREFERENCE = "SelectedSaveGame";

  //Screens
  private static EnterNameScreen sEnterNameScreen;
  private static ConfirmGameDeleteScreen sConfirmDeleteScreen;
  private static CreditsScreen sCreditsScreen;
  private static OptionsScreen sOptionsScreen;

  //Drawing API
  private IDrawingAPI mDrawingApi;
  private IDrawdleSoundAPI mSoundApi;

  @Override
  public void Draw()
  {
    //lazy load numbers texture
    if(mNumbers == null)
    {
      // Loads the ten digit textures in order, so a digit value indexes its own texture when
      // PlayerButton.Draw draws the star count.
      mNumbers = new ITexture[10];
      for(int i=0; i<10; i++)
      {
        mNumbers[i] = mDrawingApi.LoadTexture("number_"+i, true);
      }
    }

    if(mXTexture == null){mXTexture =  mDrawingApi.LoadTexture("number_x", true);}
    if(mStar24Texture == null){mStar24Texture =  mDrawingApi.LoadTexture("star24", true);}
    if(mOptionsX == null){mOptionsX =  mDrawingApi.LoadTexture("options_button_x", true);}
    if(mHat1 == null){mHat1 =  mDrawingApi.LoadTexture("hat1", true);}
    if(mHat2 == null){mHat2 =  mDrawingApi.LoadTexture("hat2", true);}
    if(mHat3 == null){mHat3 =  mDrawingApi.LoadTexture("hat3", true);}
    if(mHat4 == null){mHat4 =  mDrawingApi.LoadTexture("hat4", true);}


    // While a sub-screen is up, it replaces the home screen's own buttons and title rather than
    // drawing on top of them.
    if(mState == ENTERNAME)
    {
      sEnterNameScreen.Draw();
    }
    else if(mState == DELETEGAME)
    {
      sConfirmDeleteScreen.Draw();
    }
    else if(mState == CREDITS)
    {
      sCreditsScreen.Draw();
    }
    else if(mState == OPTIONS)
    {
      sOptionsScreen.Draw();
    }
    else
    {
      mButtonManager.Draw(mDrawingApi);
      mTitle.Draw(mDrawingApi);
    }

    // The curtain's alpha is 1 minus the entering counter, so a counter value of 0.25 gives alpha
    // 0.75. mUseFade is only set true in Initialize and cleared when ENTERING first finishes, so
    // later slide-ins after Reset run without the curtain.
    if(mUseFade)
    {
      //start from an opaque curtain, then fade
      mCurtainColor.a = 1.0f - mEnteringCounter.FloatVal();
      mDrawingApi.DrawRectangle(mCurtain, mCurtainColor);

    }

  }

  @Override
  public void Initialize(int aWidth, int aHeight, IDrawingAPI aDrawingApi, ISoundAPI aSoundApi)
  {
    //Save some references
    mDrawingApi = aDrawingApi;
    // The cast needs a Drawdle sound API, because NORMAL-state clicks call PlayMenuClickSound on
    // it.
    mSoundApi = (IDrawdleSoundAPI)aSoundApi;

    //set screen size stuff
    mWidth = aWidth;
    mHeight = aHeight;

    //the trial version has fewer save slots and a purchase button
    if(DrawdleGame.IsTrialVersion())
    {
      mSaveGameSlots = 2;
      mShowPurchaseButton = true;
    }
    else
    {
      mSaveGameSlots = 3;
      mShowPurchaseButton = false;
    }

    //Create a button manager
    mButtonManager = new DrawdleButtonManager();

    //Create start game button
    mPlayButton = new PlayButton(0, -128, 256, 192, 95);

    //Add the start game button to the button manager
    mButtonManager.AddButton(mPlayButton);

    //Setup Player Buttons
    mSaveGameButtons = new ArrayList<PlayerButton>(mSaveGameSlots);
    mDeleteButtons = new ArrayList<DeletePlayerButton>(mSaveGameSlots);
    for(int i=0; i<mSaveGameSlots; i++)
    {
      // Stacks the slots downward from the top border. Each slot takes 64 for itself plus 44 for
      // the delete-button gap. For a height of 480 the slots land at y = 366, 258 and 150.
      float buttonY = aHeight - SAVE_GAME_BUTTON_BORDER - (i+1)*PlayerButton.HEIGHT - i*(DeletePlayerButton.HEIGHT+12);
      float buttonX = aWidth - PlayerButton.WIDTH - SAVE_GAME_BUTTON_BORDER;
      // Each slot starts at x = aWidth, so it slides in from the right edge. It owns the save file
      // "game<i>.xml", so the slot index and the file are fixed together.
      PlayerButton button = new PlayerButton(new DrawdleSaveGame("game"+i+".xml"), aWidth, buttonY, buttonX, buttonY);

      mSaveGameButtons.add(button);
      mButtonManager.AddButton(button);

      // Moves the delete button down by a quarter of a slot's height (16). It slides in from
      // beyond the slot's start position to 9 pixels inside the right screen edge.
      buttonY += PlayerButton.HEIGHT/4;
      DeletePlayerButton deleteButton = new DeletePlayerButton(aWidth + PlayerButton.WIDTH+9, buttonY, DeletePlayerButton.WIDTH, DeletePlayerButton.HEIGHT, aWidth - DeletePlayerButton.WIDTH - 9, buttonY, "deletebox", true);
      mDeleteButtons.add(deleteButton);

      mButtonManager.AddButton(deleteButton);

    }

    //Select save game
    String selectedSaveGamePref = DrawdleGame.GetPreference(SELECTED_SAVE_GAME_PREFERENCE);
    // -1 stands for "no slot selected", and SelectSaveGame, SelectASaveGame and the play-button
    // branch all test for it.
    mSelectedSaveGame = selectedSaveGamePref != "" ? Integer.parseInt(selectedSaveGamePref) : -1;
    if(mSelectedSaveGame >= 0)
    {
      // The stored index is used directly as a list index, so it has to fall within the current
      // slot count.
      mSaveGameButtons.get(mSelectedSaveGame).SetSelected(true);
      mDeleteButtons.get(mSelectedSaveGame).SetSelected(true);
    }
    mClickedNewGameSlot = -1;

    //set state to entering
    mState = ENTERING;
    NewScreen = MAP;

    //Create counters
    mEnteringCounter = new TimeCounter(ENTERING_TIME);
    mLeavingCounter = new TimeCounter(true, ENTERING_TIME);

    //Title stuff
    mTitle = new Title(0,mHeight, 10, 192, aDrawingApi);

    //options and credits buttons
    int optionButtonX = (int) (aWidth - OPTION_BUTTON_WIDTH-SAVE_GAME_BUTTON_BORDER);
    mCreditsButton = new TextureButton(
      optionButtonX,
      -89,
      OPTION_BUTTON_WIDTH,
      OPTION_BUTTON_HEIGHT,
      optionButtonX,
      25,
      "credits_button",
      true);
    optionButtonX -= OPTION_BUTTON_WIDTH+25;
    mOptionsButton = new TextureButton(
      optionButtonX,
      -89,
      OPTION_BUTTON_WIDTH,
      OPTION_BUTTON_HEIGHT,
      optionButtonX,
      25,
      "options",
      true);
    mCopyRight = new TextureButton(
      0,
      -128,
      512,
      128,
      0,
      0,
      "copyright",
      true);
    mButtonManager.AddButton(mCreditsButton);
    mButtonManager.AddButton(mOptionsButton);
    mButtonManager.AddButton(mCopyRight);

    if(DrawdleGame.IsTrialVersion())
    {
      // The purchase button keeps y = 99 and only slides horizontally, from the right edge to
      // aWidth - 252.
      mPurchaseButton = new TextureButton(
        aWidth,
        99,
        PURCHASE_BUTTON_WIDTH,
        PURCHASE_BUTTON_HEIGHT,
        aWidth - PURCHASE_BUTTON_WIDTH - SAVE_GAME_BUTTON_BORDER+6,
        99,
        "get_full_game_small",
        true);
      mButtonManager.AddButton(mPurchaseButton);
    }

    //initialize screens
    sEnterNameScreen = new EnterNameScreen();
    sEnterNameScreen.Initialize(aWidth, aHeight, aDrawingApi, aSoundApi);
    sConfirmDeleteScreen = new ConfirmGameDeleteScreen();
    sConfirmDeleteScreen.Initialize(aWidth, aHeight, aDrawingApi, aSoundApi);
    sCreditsScreen = new CreditsScreen();
    sCreditsScreen.Initialize(aWidth, aHeight, aDrawingApi, aSoundApi);
    sOptionsScreen = new OptionsScreen();
    sOptionsScreen.Initialize(aWidth, aHeight, aDrawingApi, aSoundApi);

    //set screen to not finished
    mFinished = false;

    //use the fade curtain
    mUseFade = true;
    // Makes the curtain an opaque white rectangle covering the whole screen. Draw then lowers its
    // alpha as the entering counter advances.
    mCurtainColor = new Color(1,1,1);
    mCurtain = new Rectangle(0,0,aWidth,aHeight);

  }

  private Rectangle mCurtain;
  private boolean mUseFade;
  private Color mCurtainColor;

  @Override
  public boolean IsFinished()
  {
    //did we press a button to switch to another screen?
    return mFinished;
  }

  @Override
  public void Update(IPointerInput aPointerInput, float aElapsedTime)
  {
    switch(mState)
    {
    case NORMAL:
      // Pressing Back sets both flags, so a caller checking IsFinished can use QuitRequested to
      // tell quitting apart from leaving for the map.
      if(((DrawdlePointerInput)aPointerInput).BackPressed())
      {
        mQuitRequested = true;
        mFinished = true;
        break;
      }

      Button clickedButton = mButtonManager.Update((DrawdlePointerInput)aPointerInput);

      if(clickedButton != null)
      {
        mSoundApi.PlayMenuClickSound();
        // When a slot is already selected, NewScreen is still MAP (set by Initialize or Reset), so
        // leaving ends with mFinished set.
        if(clickedButton == mPlayButton)
        {
          //If no game is selected, show new game screen
          if(mSelectedSaveGame < 0)
          {
            // With nothing selected, the play button can only start name entry for slot 0, and it
            // expects that slot to be empty.
            if(mSaveGameButtons.get(0).IsOpen())
            {
              sEnterNameScreen.Reset();

              mState = LEAVING;
              NewScreen = NEWNAME;
              mClickedNewGameSlot = 0;
            }
            else
            {
              assert(false);
            }
          }
          else
            {mState = LEAVING;}
        }
        else if(clickedButton == mCreditsButton)
        {
          sCreditsScreen.Reset();

          mState = LEAVING;
          NewScreen = SHOWCREDITS;
        }
        else if(clickedButton == mOptionsButton)
        {
          sOptionsScreen.Reset();

          mState = LEAVING;
          NewScreen = SHOWOPTIONS;
        }
        else if(mPurchaseButton != null && clickedButton == mPurchaseButton)
        {
          DrawdleGame.GoToPurchasePage();
        }
        else
        {
          // An empty slot opens name entry for that slot. An occupied slot goes through
          // SelectSaveGame, where tapping the already-selected slot again starts leaving for the
          // map.
          for(int i=0; i< mSaveGameSlots; i++)
          {
            if(clickedButton == mSaveGameButtons.get(i))
            {
              //If the clicked slot is empty, create a new game there; otherwise select it
              if(mSaveGameButtons.get(i).IsOpen())
              {
                sEnterNameScreen.Reset();

                //Go to enter name screen, remember which player
                mState = LEAVING;
                NewScreen = NEWNAME;
                mClickedNewGameSlot = i;
              }
              else
              {
                SelectSaveGame(i);
              }

              break;
            }
          }

          for(int i=0; i< mSaveGameSlots; i++)
          {
            // Only the selected slot's delete button is drawn and marked selected, so clicks on
            // hidden delete buttons are ignored here. Confirmation always acts on
            // mSelectedSaveGame.
            if(clickedButton == mDeleteButtons.get(i))
            {
              if(mDeleteButtons.get(i).IsSelected())
              {
                sConfirmDeleteScreen.Reset();

                mState = LEAVING;
                NewScreen = CONFIRMDELETE;
                break;
              }
            }
          }

        }
      }

      break;
    case ENTERING:
      // Every animated element is repositioned from the same counter value each tick, so they all
      // move in step. The positions are still updated on the tick that switches to NORMAL.
      mEnteringCounter.Tick(aElapsedTime);
      if(mEnteringCounter.IsFinished())
      {
        mState = NORMAL;
        mUseFade = false;
      }

      mTitle.UpdatePosition(mEnteringCounter.DoubleVal());
      mPlayButton.UpdatePosition(mEnteringCounter.DoubleVal());
      mCreditsButton.UpdatePosition(mEnteringCounter.DoubleVal());
      mOptionsButton.UpdatePosition(mEnteringCounter.DoubleVal());
      mCopyRight.UpdatePosition(mEnteringCounter.DoubleVal());
      if(mPurchaseButton != null)
      {
        mPurchaseButton.UpdatePosition(mEnteringCounter.DoubleVal());
      }
      for(int i=0; i<mSaveGameSlots; i++)
      {
        mSaveGameButtons.get(i).UpdatePosition(mEnteringCounter.DoubleVal());
        mDeleteButtons.get(i).UpdatePosition(mEnteringCounter.DoubleVal());
      }
      break;
    case LEAVING:
      mLeavingCounter.Tick(aElapsedTime);
      // Once the slide-out completes, a pending sub-screen takes over the state. Otherwise
      // NewScreen is MAP and the home screen reports itself finished.
      if(mLeavingCounter.IsFinished())
      {
        if(NewScreen == NEWNAME)
        {
          mState = ENTERNAME;
        }
        else if(NewScreen == CONFIRMDELETE)
        {
          mState = DELETEGAME;
        }
        else if(NewScreen == SHOWCREDITS)
        {
          mState = CREDITS;
        }
        else if(NewScreen == SHOWOPTIONS)
        {
          mState = OPTIONS;
        }
        else
        {
          mFinished = true;
        }
      }

      mTitle.UpdatePosition(mLeavingCounter.DoubleVal());
      mPlayButton.UpdatePosition(mLeavingCounter.DoubleVal());
      mCreditsButton.UpdatePosition(mLeavingCounter.DoubleVal());
      mOptionsButton.UpdatePosition(mLeavingCounter.DoubleVal());
      mCopyRight.UpdatePosition(mLeavingCounter.DoubleVal());
      if(mPurchaseButton != null)
      {
        mPurchaseButton.UpdatePosition(mLeavingCounter.DoubleVal());
      }
      for(int i=0; i<mSaveGameSlots; i++)
      {
        mSaveGameButtons.get(i).UpdatePosition(mLeavingCounter.DoubleVal());
        mDeleteButtons.get(i).UpdatePosition(mLeavingCounter.DoubleVal());
      }

      break;
    case ENTERNAME:
      sEnterNameScreen.Update(aPointerInput, aElapsedTime);
      if(sEnterNameScreen.IsFinished())
      {
        // Reset is called first so the home screen slides back in. A non-null signature then
        // writes a new save into the remembered slot, selects it, and sets mFinished after Reset
        // has cleared it, so the screen exits straight to the map.
        Reset();
        if(sEnterNameScreen.GetSignature() != null)
        {
          //Finished entering name
          //Create a new character at this slot.
          DrawdleSaveGame newGame = mSaveGameButtons.get(mClickedNewGameSlot).GetSaveGame();
          newGame.SetSignature(sEnterNameScreen.GetSignature());
          newGame.Save();

          SelectSaveGame(mClickedNewGameSlot);
          mFinished = true;
        }
      }
      break;
    case DELETEGAME:
      sConfirmDeleteScreen.Update(aPointerInput, aElapsedTime);
      if(sConfirmDeleteScreen.IsFinished())
      {
        // A confirmed delete erases and saves the selected slot's game. SelectASaveGame then moves
        // the selection to the first occupied slot.
        Reset();
        if(sConfirmDeleteScreen.DoDelete())
        {
          mSaveGameButtons.get(mSelectedSaveGame).DeleteGame();

          mDeleteButtons.get(mSelectedSaveGame).SetSelected(false);
          SelectASaveGame();

        }
      }
      break;
    case CREDITS:
      sCreditsScreen.Update(aPointerInput, aElapsedTime);
      if(sCreditsScreen.IsFinished())
      {
        Reset();
      }
      break;
    case OPTIONS:
      sOptionsScreen.Update(aPointerInput, aElapsedTime);
      if(sOptionsScreen.IsFinished())
      {
        Reset();
      }
      break;
    }

  }

  //Selects a save game.
  private void SelectSaveGame(int aWhich)
  {
    //unselect current selected
    if(mSelectedSaveGame >= 0 && mSelectedSaveGame < mSaveGameSlots)
    {
      mSaveGameButtons.get(mSelectedSaveGame).SetSelected(false);
      mDeleteButtons.get(mSelectedSaveGame).SetSelected(false);
    }

    //Set the new selected save game
    if(aWhich >= 0 && !mSaveGameButtons.get(aWhich).IsOpen())
    {
      // A second tap on the slot that is already selected starts leaving for the map, because
      // NewScreen is set to MAP.
      if(mSelectedSaveGame == aWhich)
      {
        mState = LEAVING;
        NewScreen = MAP;
      }

      mSaveGameButtons.get(aWhich).SetSelected(true);
      mDeleteButtons.get(aWhich).SetSelected(true);
      mSelectedSaveGame = aWhich;
      // Stores the index as a preference, so Initialize can restore the same selection next time.
      DrawdleGame.SetPreference(SELECTED_SAVE_GAME_PREFERENCE, Integer.toString(aWhich));
    }
  }


  /**
   * Picks the lowest-numbered occupied slot, or -1 if every slot is empty. It stores that result,
   * including -1, as the preference.
   */
  private void SelectASaveGame()
  {
    mSelectedSaveGame = -1;

    for(int i=0; i<mSaveGameSlots; i++)
    {
      if(!mSaveGameButtons.get(i).IsOpen())
      {
        mSaveGameButtons.get(i).SetSelected(true);
        mDeleteButtons.get(i).SetSelected(true);

        mSelectedSaveGame = i;
        break;
      }
    }

    DrawdleGame.SetPreference(SELECTED_SAVE_GAME_PREFERENCE, Integer.toString(mSelectedSaveGame));
  }

  /**
   * Puts the screen back into its slide-in state with both counters restarted. It does not rebuild
   * buttons or change which slot is selected.
   */
  public void Reset()
  {
    mState = ENTERING;
    NewScreen = MAP;

    mEnteringCounter.Reset();
    mLeavingCounter.Reset();
    mFinished = false;
  }

  public void ReInitialize()
  {
    mClickedNewGameSlot = -1;

    Reset();
  }

  /**
   * A slot must be selected first; with -1 the list lookup throws IndexOutOfBoundsException.
   */
  public DrawdleSaveGame GetSelectedSaveGame()
  {
    return mSaveGameButtons.get(mSelectedSaveGame).GetSaveGame();
  }

  //create a map for a game
  private void CreateMap(DrawdleSaveGame aSaveGame)
  {
    String whichMapFile = DrawdleGame.IsTrialVersion() ? "episode1trial" : "episode1";
    Map map = new Map(whichMapFile, aSaveGame);
    map.Initialize(mWidth, mHeight, mDrawingApi, mSoundApi);
    aSaveGame.SetMap(map);
  }


  ////////////////////////////////////////////////Local Classes//////////////////////////////

  private class DeletePlayerButton extends TextureButton
  {
    private static final int WIDTH = 32;
    private static final int HEIGHT = 32;
    private boolean mSelected;

    public DeletePlayerButton(float aStartX,
      float aStartY,
      float aWidth,
      float aHeight,
      float aEndX,
      float aEndY,
      String aResource,
      boolean aCenterOnEntity)
    {
      super(aStartX, aStartY, aWidth, aHeight, aEndX, aEndY, aResource, aCenterOnEntity);
    }

    public void SetSelected(boolean aSelected)
    {
      mSelected = aSelected;
    }

    public boolean IsSelected()
    {
      return mSelected;
    }

    @Override
    public void Draw(IDrawingAPI aDrawingAPI)
    {
      if(mSelected)
      {
        aDrawingAPI.SetColor(1, 1, 1, 1);
        super.Draw(aDrawingAPI);
      }
    }
  }

  /**
   * Represents one save slot. Its hit area is a 192 by 64 rectangle polygon placed at the start
   * position, and SetPositions moves the button's centre from start to end.
   */
  private class PlayerButton extends Button
  {
    private DrawdleSaveGame mSaveGame;
    private static final int WIDTH = 192;
    private static final int HEIGHT = 64;
    private boolean mSelected;
    private StaticPolygon mPhysical;

    public PlayerButton(DrawdleSaveGame aSaveGame, float aStartX, float aStartY, float aEndX,float aEndY)
    {
      mSaveGame = null;
      mPhysical = new StaticPolygon();
      mPhysical.AddVertex(aStartX, aStartY);
      mPhysical.AddVertex(aStartX+WIDTH, aStartY);
      mPhysical.AddVertex(aStartX+WIDTH, aStartY+HEIGHT);
      mPhysical.AddVertex(aStartX, aStartY+HEIGHT);
      mPhysical.Set();
      SetPositions(aStartX+WIDTH/2, aStartY+HEIGHT/2, aEndX+WIDTH/2, aEndY+HEIGHT/2);
      mSaveGame = aSaveGame;

      CreateMap(mSaveGame);
    }

    public void DeleteGame()
    {
      // After erasing the game, saves the file and attaches a fresh map, so the slot reads as open
      // and can be reused at once.
      mSaveGame.Erase();
      mSaveGame.Save();
      mSelected = false;

      CreateMap(mSaveGame);
    }

    public DrawdleSaveGame GetSaveGame()
    {
      return mSaveGame;
    }

    @Override
    public void Draw(IDrawingAPI aDrawingAPI)
    {
      if(mSaveGameBox == null)
      {
        mSaveGameBox = aDrawingAPI.LoadTexture("save_game_box", true);
      }

      // The box is fully opaque when the slot is selected and drawn at 15% alpha when it is not.
      // The same dimming is applied to the signature and the numbers below.
      aDrawingAPI.SetColor(1, 1, 1, mSelected ? 1.0f : 0.15f);
      aDrawingAPI.DrawTexture(mSaveGameBox, mPhysical, 1.0f);

      if(!IsOpen())
      {
        if(mSelected)
        {
          aDrawingAPI.SetColor(Color.black);
        }
        else
        {
          aDrawingAPI.SetColor(0, 0, 0, 0.15f);
        }
        aDrawingAPI.PushMatrix();
        // Translates to the box's corner, so the glyphs, digits, star and hats below are all
        // placed relative to the slot. The matching PopMatrix is at the end of this branch.
        aDrawingAPI.Translate(mPhysical.Bounds().x, mPhysical.Bounds().y);
        for(int i=0; i<mSaveGame.GetSignature().mGlyphs.size(); i++)
        {
          Glyph glyph = mSaveGame.GetSignature().mGlyphs.get(i);
          ((IDrawdleDrawingApi)aDrawingAPI).DrawGlyph(glyph);
        }

        if(mSelected)
        {
          aDrawingAPI.SetColor(1, 1, 1, 1);
        }
        else
        {
          aDrawingAPI.SetColor(1, 1, 1, 0.15f);
        }
        int totalStars = mSaveGame.GetTotalStars();

        // Draws the star count right to left, with each digit placed 18 left of the previous one.
        // For 123 in a 192-wide box, 3 goes at x 176, 2 at 158 and 1 at 140.
        int numberX = (int)(mPhysical.Bounds().width-NUMBER_WIDTH);
        int numberY = -NUMBER_HEIGHT-2;
        int digit = totalStars % 10;
        aDrawingAPI.DrawTexture(mNumbers[digit], numberX,numberY);

        // If the leftmost digit drawn is 1, only half a digit width is stepped before the x
        // texture. For 123 the x lands at 130 and the star at 104.
        int widthFactor = 1;
        if(digit == 1)
        {
          widthFactor = 2;
        }


        if(totalStars >= 10)
        {
          numberX-=2;
          numberX-=NUMBER_WIDTH;
          digit = (totalStars % 100)/10;
          aDrawingAPI.DrawTexture(mNumbers[digit], numberX,numberY);
          if(digit == 1)
          {
            widthFactor = 2;
          }
          else{ widthFactor = 1; }
          if(totalStars >= 100)
          {
            numberX-=2;
            numberX-=NUMBER_WIDTH;
            digit = totalStars / 100;
            aDrawingAPI.DrawTexture(mNumbers[digit], numberX,numberY);

            if(digit == 1)
            {
              widthFactor = 2;
            }
            else{ widthFactor = 1; }

          }
        }

        numberX-=2;
        numberX-=NUMBER_WIDTH/widthFactor;
        aDrawingAPI.DrawTexture(mXTexture, numberX,numberY);

        numberX-=2;
        numberX-=NUMBER_HEIGHT; //the star is square, as wide as a number is high
        aDrawingAPI.DrawTexture(mStar24Texture, numberX,numberY);


        // Each of the four level keys whose record scores exactly 3 adds its hat at a fixed x (0,
        // 26, 54 or 80), on the same row as the numbers.
        LevelRecord record = mSaveGame.GetData().get("e1s1");
        if (record != null && record.GetScore() == 3)
          aDrawingAPI.DrawTexture(mHat1, 0, numberY);

        record = mSaveGame.GetData().get("e1s2");
        if (record != null && record.GetScore() == 3)
          aDrawingAPI.DrawTexture(mHat2, 26, numberY);

        record = mSaveGame.GetData().get("e1s3");
        if (record != null && record.GetScore() == 3)
          aDrawingAPI.DrawTexture(mHat3, 54, numberY);

        record = mSaveGame.GetData().get("e1s4");
        if (record != null && record.GetScore() == 3)
          aDrawingAPI.DrawTexture(mHat4, 80, numberY);

        aDrawingAPI.PopMatrix();
      }
      else
      {
        if(mCreateGame == null)
        {
          mCreateGame = aDrawingAPI.LoadTexture("new_game", true);
        }
        //draw new game texture
        aDrawingAPI.SetColor(1, 1, 1, 0.15f);
        aDrawingAPI.DrawTexture(mCreateGame, mPhysical, 1.0f);
      }
    }

    public void SetSelected(boolean aSelected)
    {
      mSelected = aSelected;
    }

    public boolean IsOpen()
    {
      // A slot counts as open when it has no signature or the signature has no glyphs. Both Update
      // and Draw choose their branch with this test.
      return mSaveGame.GetSignature() == null || mSaveGame.GetSignature().mGlyphs.isEmpty();
    }

    @Override
    public ITwoDimensional Physical()
    {
      return mPhysical;
    }
  }

  /**
   * A round button whose texture is drawn with its top-left corner at the centre minus the radius
   * on each axis, so the image is centred on the hit circle.
   */
  private class PlayButton extends CircleButton
  {
    private ITexture mTexture;

    public PlayButton(float aStartX, float aStartY, float aEndX, float aEndY, float aRadius)
    {
      super(aStartX, aStartY, aRadius);
      SetPositions(aStartX, aStartY, aEndX, aEndY);
    }

    @Override
    public void Draw(IDrawingAPI aDrawingAPI)
    {
      if(mTexture == null)
      {
        mTexture = mDrawingApi.LoadTexture("playbutton", true);
      }

      aDrawingAPI.SetColor(Color.white);
      aDrawingAPI.DrawTexture(mTexture,
        Physical().GetXPos() - Physical().GetRadius(),
        Physical().GetYPos() - Physical().GetRadius());
    }
  }

  private class Title
  {
    private ITexture mTitle;
    private final int mStartX;
    private final int mStartY;
    private final int mEndX;
    private final int mEndY;
    private float mX;
    private float mY;

    public Title(int aStartX, int aStartY, int aEndX, int aEndY, IDrawingAPI aDrawingApi)
    {
      mStartX = aStartX;
      mStartY = aStartY;
      mEndX = aEndX;
      mEndY = aEndY;
      mX = mStartX;
      mY = mStartY;
    }

    public void UpdatePosition(float aHowFarInOrOut)
    {
      float t = aHowFarInOrOut;
      // The term -t(t-2) is an ease-out curve running from 0 at t = 0 to 1 at t = 1. At t = 0.5 it
      // gives 0.75, which puts the title at y = 480 + (192 - 480) * 0.75 = 264 for a height of
      // 480.
      mX = mStartX + (mEndX - mStartX) * -1*t*(t - 2);
      mY = mStartY + (mEndY - mStartY) * -1*t*(t - 2);
    }

    public void Draw(IDrawingAPI aDrawingAPI)
    {
      if(mTitle == null)
      {
        mTitle = aDrawingAPI.LoadTexture("drawdle", true);
      }

      aDrawingAPI.SetColor(Color.white);
      aDrawingAPI.DrawTexture(mTitle, mX, mY);
    }
  }

  ////////////////////////////////////////////////END Local Classes//////////////////////////////

  ////////////////////////////////////////////////Quit//////////////////////////////
  private boolean mQuitRequested;
  /**
   * Becomes true only when Back is pressed in the NORMAL state.
   */
  public boolean QuitRequested()
  {
    return mQuitRequested;
  }

}
