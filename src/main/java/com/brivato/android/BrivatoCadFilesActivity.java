/*
 * Hosts a CAD drawing viewer and editor on Android. It reads the file path and launch flags from
 * the intent, builds the top bar, bottom tool panels, the alternate read-only menu strip and a
 * MyCADView, then opens the file through the native wrapper returned by
 * BrivatoSDK.getInstance(mContext).getJNIMethodCall(). Loading runs inside a Runnable given to
 * packageCall, and its result is posted to a main-looper Handler that sets up the 2D or 3D
 * buttons, marks the file loaded and lists missing fonts. The fields control, intCurrentOpenMode
 * and isloadOk are shared by every click listener, the key handler and the lifecycle methods. The
 * required order is onCreate, then initControl, then showOpenMode, because opening the file
 * touches views that initControl looks up.
 */
package com.brivato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnorex.cn.OCS_CMD;
import com.talnorex.cn.OCS_COLOR;
import com.talnorex.cn.OCS_RESTULT;
import com.brivato.sharedpreferences.AppSharedPreferences;
import com.brivato.widget.BrivatoRoundProgressView;
import com.brivato.widget.BrivatoTitlePopup;
import com.brivato.widget.BrivatoTitlePopupItem;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.stone.tools.GstarFileUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Screen that shows one drawing. The static instance and mContext let static helpers such as
 * setButtonScreenShow and getCmdLayerListView reach the live views. Every resource id is resolved
 * from its name through BrivatoMResource.getIdByName.
 */
public class BrivatoCadFilesActivity extends BaseActivity{

	/**
	 * Set to this in onCreate. It is used for every name-to-id lookup and every SDK call,
	 * including those made from static methods, so it refers to the most recently created
	 * activity.
	 */
	private static Context mContext = null;
	/**
	 * Set in onCreate. Static helpers call findViewById on it, so they only work after onCreate
	 * has run.
	 */
	public static BrivatoCadFilesActivity instance = null;
	/**
	 * First set from the "fileName" extra. The external branch of getCADFilePath replaces it when
	 * the launch URI yields a non-empty path. loadFile checks its type, and loadFileDelay checks
	 * that it exists before it is opened.
	 */
	public String openFilePath	 = "";		//打开文件路径
 	/**
 	 * Filled by getCADFilePath from the intent data URI. For a "content" URI the path is resolved
 	 * through GstarFileUtils; for any other scheme it is the URI path.
 	 */
 	public String outOpenFilePath= "";		//外部打开文件路径
	/**
	 * True when the "isAppInOrOut" extra asked for an in-app launch. exit() then returns RESULT_OK
	 * with an "EditStatus" extra instead of simply finishing. getCADFilePath clears it when it
	 * takes the external branch.
	 */
	public boolean isAppInOrOut = false;	//是否为内部编辑
	/**
	 * Read from the "isNewFile" extra in onCreate, and read again in the in-app branch of
	 * getCADFilePath.
	 */
	public boolean isNewFile	= false;	//是否为新建文件[isNewFile为true]
	
	//安桌智能机、平板框架的Button控件
	private Button buttonBack ;
	public Button buttonFitScreen;
	public Button buttonFullScreen ;
	public Button buttonExitScreen;
	//安桌平板框架的RadioGroup控件
	public static RadioGroup radioGroupCommand = null;
	
	//BrivatoCADView
	public MyCADView m_MyCADView;
	/**
	 * Gates all toolbar actions. fullscreenDone sets it false. The exit-full-screen button and the
	 * back key set it true again. While it is false, hideToolbar does nothing, the listeners
	 * ignore clicks and the MENU key is consumed.
	 */
	public boolean control = true;//是否全屏等控制
	/**
	 * Static switch changed only through setControl3d.
	 */
	public static boolean control3d = true;//3d命令权限控制
	/**
	 * Passed as the isnew argument of openOCFFile by loadFileDelay. Nothing in this class assigns
	 * it after its initial 0.
	 */
	private int isNewFlag = 0;
	/**
	 * Native document handle returned by WillLoadDocument. A value of 0 means no document.
	 * openOCFFile finishes the activity on 0, and onDestroy closes the handle and resets it to 0.
	 */
	private long m_docHandle = 0;

	public int colorCount = 255;
	/**
	 * Replaced by openOCFFile with the trimmed, lower-cased text after the last dot of the opened
	 * path.
	 */
	public String sFileType = "dwg";	
	/**
	 * Reset to false by onActivityResult whenever a result other than RESULT_OK arrives.
	 */
	public boolean boolExit_Save_Yes = false;//true表示点击保存按钮，false点击不保存按钮。
	/**
	 * Cleared in onCreate and reported to the caller as the "EditStatus" extra by exit().
	 */
	public boolean boolFileStatusEdit = false;//true表示文件有修改，false没修改。
	public boolean boolOpenModeChange = false; 
	
	
	/**
	 * Newline-separated font names read by showFontsLosts after a successful load. Pressing OK in
	 * the fonts dialog clears it.
	 */
	public static String strFontsLostsShow = "";//缺少字体
	/**
	 * Set true by the main-thread handler after a successful load. It is also set true on every
	 * failure path just before finish(), so onDestroy sends its cancel in those cases too.
	 * fitscreenDone, fullscreenDone and the back key do nothing while it is false.
	 */
	public boolean isloadOk = false;//true为文件成功打开false文件没打开成功
	
	/**
	 * Created only on phones (when isTablet is false). setCommandButton fills it with overflow
	 * commands, and it is shown when the radio button tagged 1000 is checked.
	 */
	private BrivatoTitlePopup m_titlePopup;//命令弹窗
	/**
	 * Request code that onActivityResult treats as a return from the settings screen, after which
	 * it re-applies the saved configuration.
	 */
	private static final int SETTING_CHANGE = 444;
	/**
	 * Static log of tip messages. setTipsMessageValue appends to it with newline separators, and
	 * showDialogBackTo clears it before exiting.
	 */
	public static String strTipsMessageValue = "";
	
	/**
	 * Rebuilt on each showFontsLosts call and released when its dialog is confirmed.
	 */
	private StringBuffer mFontsLostsBuffer = null;
	
	
	private boolean isLand = false;
	/**
	 * Written on the main thread from the load result message and passed to showViewType.
	 */
	private boolean is3dOk = false;

	/**
	 * Shows only the latest tip, while strTipsMessageValue keeps the accumulated text.
	 */
	private TextView textViewTipsMessageValue = null;
	
	/**
	 * Loading dialog views, built by initProgressView from the cadmain_loading layout.
	 */
	public View layoutProgressBar = null;
	public BrivatoRoundProgressView mRoundProgressBar = null;			//自定义progressbar
	public ImageView mainPromptProgressLeft = null;	//进度条左边图片
	public ImageView mainPromptProgressRight = null;	//进度条右边图片	
	public Button progressBarClose = null;
	/**
	 * Built with setCancelable(false), so the back key cannot dismiss it.
	 */
	public Dialog progressDialog = null;
	/**
	 * Set true by the main-thread handler after a successful load, and false when loading fails.
	 * The in-app branch of getCADFilePath skips loading while it is true.
	 */
	public boolean nowLoading = false;
	
	//主菜单导航按钮
	private ImageButton imageButtonCmd_draw;
	/**
	 * Navigation buttons. showViewType hides draw, measure, color, undo and redo for 3D drawings,
	 * and shows them again for 2D ones.
	 */
	private ImageButton imageButtonCmd_layer;
	private ImageButton imageButtonCmd_measure;
	private ImageButton imageButtonCmd_color;
	private ImageButton imageButtonCmd_layout;
	private ImageButton imageButtonCmd_undo;
	private ImageButton imageButtonCmd_redo;
	
	/**
	 * Bar shown only in full screen. fullscreenDone swaps it with linearLayoutParentToolsBar, and
	 * leaving full screen swaps them back.
	 */
	private View linearLayoutTopToolsBarRightToFullScreen;
	private View linearLayoutParentToolsBar;
	
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede requestWindowFeature and setContentView so the base activity is set up
        // first.
        super.onCreate(savedInstanceState);
    	instance = this;
        mContext = this;
        
        // Android requires requestWindowFeature to be called before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The layout id is looked up by its name, like every resource in this class.
        setContentView(BrivatoMResource.getIdByName(mContext, "R.layout.cadmain"));
               
        // These extras are read before initControl. getCADFilePath reads them again when it takes
        // the in-app branch.
        this.openFilePath = this.getIntent().getStringExtra("fileName");
        this.isAppInOrOut = this.getIntent().getBooleanExtra("isAppInOrOut",false);
        this.isNewFile	  = this.getIntent().getBooleanExtra("isNewFile",false);
        // A freshly opened drawing starts unmodified, so exit() reports false unless something
        // sets the flag later.
        this.boolFileStatusEdit = false;
         
		// Must run before showOpenMode, because openFileByOpenMode uses layoutMenusNew and
		// cmdTableMainMenus, which initControl looks up.
		this.initControl();
		this.showOpenMode();
    }
    //Start(控制Cad文件根据模式打开)
    private void showOpenMode(){        
        try {
			this.openFileByOpenMode(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 0 means editable with the main bottom menus, and 1 means read-only with layoutMenusNew. The
     * exit-full-screen button uses it to restore the matching editable state and menu strip.
     */
    public int intCurrentOpenMode = 0;
    
    /* Start 新查看模式	 */
    public static View layoutMenusNew;
    public static View viewNewBackgroundShow;
    private View imageButtonCmd_new_layout;
    private View imageButtonCmd_new_layer;
    private View imageButtonCmd_new_area;
    private View imageButtonCmd_new_length;
    private View imageButtonCmd_new_background;
    private ImageButton imageButtonCmd_new_background_Black;
    private ImageButton imageButtonCmd_new_background_White;
    private ImageButton imageButtonCmd_new_background_Beige;
    /**
     * Looks up the read-only menu strip and its children inside layoutMenusNew, and wires all of
     * them to myClickMenusNew. The strip starts GONE until openFileByOpenMode(1) shows it. If any
     * lookup fails, the exception is caught and the later fields stay null.
     */
    private void initOpenModeNew(){
    	try {
    		layoutMenusNew = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.layoutMenusNew"));
    		viewNewBackgroundShow = layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.viewNewBackgroundShow"));
    		imageButtonCmd_new_layout = layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_layout"));
    		imageButtonCmd_new_layer = layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_layer"));
    		imageButtonCmd_new_area = layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_area"));
    		imageButtonCmd_new_length = layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_length"));
    		imageButtonCmd_new_background = layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background"));
    		imageButtonCmd_new_background_Black = (ImageButton)layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background_Black"));
    		imageButtonCmd_new_background_White = (ImageButton)layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background_White"));
    		imageButtonCmd_new_background_Beige = (ImageButton)layoutMenusNew.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background_Beige"));

    		imageButtonCmd_new_layout.setOnClickListener(myClickMenusNew);
    		imageButtonCmd_new_layer.setOnClickListener(myClickMenusNew);
    		imageButtonCmd_new_area.setOnClickListener(myClickMenusNew);
    		imageButtonCmd_new_length.setOnClickListener(myClickMenusNew);
    		imageButtonCmd_new_background.setOnClickListener(myClickMenusNew);
    		imageButtonCmd_new_background_Black.setOnClickListener(myClickMenusNew);
    		imageButtonCmd_new_background_White.setOnClickListener(myClickMenusNew);
    		imageButtonCmd_new_background_Beige.setOnClickListener(myClickMenusNew);
    		
    		layoutMenusNew.setVisibility(View.GONE);   		
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
    
    /**
     * Compares the clicked id with each resolved name in turn. The layer and layout buttons toggle
     * their panels: if the panel is already open, it is closed, the down point cleared and the
     * command cancelled; otherwise every other panel is hidden first, then the panel is shown and
     * CMD_LAYER or CMD_LAYOUT is sent. Each branch except the background toggle ends with the
     * colour palette hidden.
     */
    private OnClickListener myClickMenusNew = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_layer"))) {
				// A second tap on the same button closes the panel and cancels the layer command
				// that the first tap started.
				if(cmdTableLayer.getVisibility() == View.VISIBLE) {
					cmdTableLayer.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
				} else {   
					hideToolbar(v);
					int iCmdID = OCS_CMD.CMD_LAYER.toInt();
					cmdTableLayer.setVisibility(View.VISIBLE);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);							
				}
    			viewNewBackgroundShow.setVisibility(View.GONE);
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_layout"))) {
				if(cmdTableLayoutItem.getVisibility() == View.VISIBLE) {
					cmdTableLayoutItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
				} else {   
					hideToolbar(v);
					int iCmdID = OCS_CMD.CMD_LAYOUT.toInt();
					cmdTableLayoutItem.setVisibility(View.VISIBLE);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);							
				}
    			viewNewBackgroundShow.setVisibility(View.GONE);
    		}else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_area"))) {
    			// Any running command is cancelled and point picking is enabled before CMD_AREA
    			// starts. The length button below does the same with CMD_MEASURE.
    			runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());	
				m_MyCADView.setDowmPoint(true);
				int iCmdID = OCS_CMD.CMD_AREA.toInt();
				hideToolbar(v);
    			BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
    			viewNewBackgroundShow.setVisibility(View.GONE);
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_length"))) {
    			runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());	
				m_MyCADView.setDowmPoint(true);
				int iCmdID = OCS_CMD.CMD_MEASURE.toInt();
				hideToolbar(v);
    			BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);     			
    			viewNewBackgroundShow.setVisibility(View.GONE);		
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background"))) {
    			// The current command is cancelled before the background palette is toggled. When
    			// the palette opens, the other panels are hidden first.
    			runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());	
    			if(viewNewBackgroundShow.getVisibility() == View.VISIBLE) {
    				viewNewBackgroundShow.setVisibility(View.GONE); 
    			} else {
    	 			hideToolbar(v);    				
    				viewNewBackgroundShow.setVisibility(View.VISIBLE);   				
    			}
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background_Black"))) {
    			// The palette buttons map black to 0, white to 1 and beige to 2. After the change,
    			// the drawing container is invalidated so it redraws.
    			changeBackgroundColor(0);
    			LinearLayout linearLayoutDrawings = (LinearLayout)findViewById(BrivatoMResource.getIdByName(mContext,"R.id.linearLayoutDrawings"));
    			linearLayoutDrawings.invalidate();
    			viewNewBackgroundShow.setVisibility(View.GONE);
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background_White"))) {
    			changeBackgroundColor(1);
    			LinearLayout linearLayoutDrawings = (LinearLayout)findViewById(BrivatoMResource.getIdByName(mContext,"R.id.linearLayoutDrawings"));
    			linearLayoutDrawings.invalidate();
    			viewNewBackgroundShow.setVisibility(View.GONE);
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_new_background_Beige"))) {
    			changeBackgroundColor(2);
    			LinearLayout linearLayoutDrawings = (LinearLayout)findViewById(BrivatoMResource.getIdByName(mContext,"R.id.linearLayoutDrawings"));
    			linearLayoutDrawings.invalidate();
    			viewNewBackgroundShow.setVisibility(View.GONE);
    		}
    	} 		
	};
    
	/**
	 * 根据intBackground设置背景，如果当前绘图区已经显示了视图的话，则马上刷新显示
	 * @param intBackground
	 */
	private void changeBackgroundColor(int intBackground){
		try {
			// The value is stored through BrivatoSDK first, then the buttons are updated, and
			// finally it is sent to the native side.
			BrivatoSDK.getInstance(mContext).setBackgroundColor(intBackground);
			switch (intBackground) {
			// On a black background, the black pen button and its padding are hidden and the white
			// ones shown. Cases 1 and 2 do the reverse.
			case 0 :							
				buttonColor_black.setVisibility(View.GONE);
	            findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_black_padding")).setVisibility(View.GONE);
	            buttonColor_white.setVisibility(View.VISIBLE);
	            findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_white_padding")).setVisibility(View.VISIBLE);
	            imageButtonCmd_new_background_Black.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_black_down"));
	            imageButtonCmd_new_background_White.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_white"));
	            imageButtonCmd_new_background_Beige.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_beige"));
	            buttonExitScreen.setBackgroundResource(BrivatoMResource.getIdByName(mContext,"R.drawable.selector_button_top_exitfullscreen_black"));
				break;
			case 1 :			
	            buttonColor_black.setVisibility(View.VISIBLE);
	            findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_black_padding")).setVisibility(View.VISIBLE);
	            buttonColor_white.setVisibility(View.GONE);
	            findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_white_padding")).setVisibility(View.GONE);
	            imageButtonCmd_new_background_Black.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_black"));
	            imageButtonCmd_new_background_White.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_white_down"));
	            imageButtonCmd_new_background_Beige.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_beige"));
	            buttonExitScreen.setBackgroundResource(BrivatoMResource.getIdByName(mContext,"R.drawable.selector_button_top_exitfullscreen_white"));
				break;
			case 2 :
				buttonColor_black.setVisibility(View.VISIBLE);
	            findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_black_padding")).setVisibility(View.VISIBLE);
	            buttonColor_white.setVisibility(View.GONE);
	            findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_white_padding")).setVisibility(View.GONE);
	            imageButtonCmd_new_background_Black.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_black"));
	            imageButtonCmd_new_background_White.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_white"));
	            imageButtonCmd_new_background_Beige.setImageResource(BrivatoMResource.getIdByName(mContext,"R.drawable.new_background_beige_down"));
	            buttonExitScreen.setBackgroundResource(BrivatoMResource.getIdByName(mContext,"R.drawable.selector_button_top_exitfullscreen_white"));
				break;
			default :
				break;
			}	
			
			BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetBgColor(intBackground);					
			
			// The colour actually applied to the view is read back from the native side rather
			// than derived from intBackground. The view is skipped if it has not been created yet.
			int backcolor = (int)BrivatoSDK.getInstance(mContext).getJNIMethodCall().GetBackColor();
			if(m_MyCADView != null){
				m_MyCADView.setBackgroundColor(backcolor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* End 新查看模式	 */
	
	@Override
    protected void onResume() {
    	super.onResume(); 
    	try {
			// Re-read on every resume, so a change in settings takes effect on return. A value of
			// 1 keeps the screen on; anything else clears the flag.
			if(BrivatoSDK.getInstance(mContext).getKeepScreenOn() == 1){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}  	

    }
    @Override
    protected void onPause() {
         super.onPause();
    }
    
    private boolean boolOpenModeShowNow = false;
    /**
     * Mode 0 makes the drawing editable and brings the main menus to the front. Mode 1 makes it
     * read-only and brings layoutMenusNew to the front. Any other value only cancels the current
     * command. In every case it ends by calling getCADFilePath, so choosing a mode also runs the
     * load logic.
     */
    private void openFileByOpenMode(int intOpenMode){
    	try {
			// Cancels whatever command is running before editability is changed.
			runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());	    	
        	if (intOpenMode  == 0) {
        		intCurrentOpenMode = 0;
        		BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetEditable(true);	        
        		layoutMenusNew.setVisibility(View.INVISIBLE);
        		cmdTableMainMenus.setVisibility(View.VISIBLE);
        		//主菜单在最上层
    			cmdTableMainMenus.bringToFront();
        	} 
        	if(intOpenMode  == 1){
        		intCurrentOpenMode = 1;
        		BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetEditable(false);
        		//隐藏右侧按钮
        		cmdTableMainMenus.setVisibility(View.INVISIBLE);
        		layoutMenusNew.setVisibility(View.VISIBLE);
        		//主菜单在最上层
        		layoutMenusNew.bringToFront();
        	}
        	getCADFilePath();
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    /**
     * Chooses between two branches. An in-app launch whose action is not ACTION_VIEW re-reads the
     * extras and loads unless a load already succeeded (nowLoading). Anything else is treated as
     * an external open: the path comes from the intent data URI, and loading always runs. If the
     * URI is null or yields an empty path, openFilePath keeps the "fileName" extra.
     */
    private void getCADFilePath(){ 
    	Intent intent = getIntent(); 
    	if (intent == null)
    		return;
    	 
    	String action = intent.getAction();
    	// Both conditions are needed. An in-app caller that sends ACTION_VIEW is still handled as
    	// an external open.
    	if(this.isAppInOrOut && !Intent.ACTION_VIEW.equals(action)){
    		try {
    			this.openFilePath = this.getIntent().getStringExtra("fileName");
    			this.isAppInOrOut = this.getIntent().getBooleanExtra("isAppInOrOut",false);
    			this.isNewFile	  = this.getIntent().getBooleanExtra("isNewFile",false);
                if(!this.nowLoading){
                	// Records the in-app open through the static DataAnalysis call before loading
                	// starts.
                	JNIMethodCall.DataAnalysis("OPEN_INSIDE_DRAWING", 0, 1);
                	this.loadFile();
                }
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else { //外部打开
    	 
    		Uri uri = intent.getData(); 
    		if(uri != null){
        		if("content".equals(uri.getScheme())){
        			//Content Provider
        			outOpenFilePath = GstarFileUtils.getGamiFilePath(mContext, uri);
        		}else {
        			//File Path
        			outOpenFilePath = uri.getPath();
        		}
    		}    	 
    		try {
    			// From here on the activity behaves as externally launched, so exit() just
    			// finishes without setting a result.
    			this.isAppInOrOut = false;
    			if(!TextUtils.isEmpty(outOpenFilePath)) {
    				this.openFilePath = outOpenFilePath;
       			}    	         			
    			
    			JNIMethodCall.DataAnalysis("OPEN_OUTSIDE_DRAWING", 0, 1);
    			this.loadFile();

    			// The action is cleared and the intent stored back, so the stored intent no longer
    			// carries ACTION_VIEW.
    			intent.setAction(null);
    			this.setIntent(intent);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
   /**
    * An external launch only finishes. An in-app launch first sets RESULT_OK with the "EditStatus"
    * extra carrying boolFileStatusEdit.
    */
   public void exit()
   {
	   try {
		if(!this.isAppInOrOut){
				finish();
		} else {
			Intent intent = new Intent();
		    intent.putExtra("EditStatus", boolFileStatusEdit);
			setResult(RESULT_OK,intent);
			finish();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
   }
   /**
    * Returns the native isUpdate() result, or false if the call throws.
    */
   public boolean goutType() {
	    try {
	    	return BrivatoSDK.getInstance(mContext).getJNIMethodCall().isUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
/*
 *####################################################################################################
 * APP内页面控制---主页面导航栏(topbutton)事件设置为  Start
 *####################################################################################################
 */
	/**
	 * 初始化所有控件
	 */
	private void initControl(){
		try {
			//取得控件
			//安桌智能机、平板框架公用Topbar
			this.buttonBack = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonBack"));
			this.buttonFitScreen = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen"));
			this.buttonFullScreen = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen"));
			this.buttonExitScreen = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonExitScreen"));
			//Cad文件打开返回、全屏、退出全屏等功能
			this.buttonBack.setOnClickListener(TopBarClick);
			this.buttonFitScreen.setOnClickListener(TopBarClick);
			this.buttonFullScreen.setOnClickListener(TopBarClick);
			this.buttonExitScreen.setOnClickListener(TopBarClick);
			
			this.textViewTipsMessageValue = (TextView)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.textViewTipsMessageValue"));
			
			this.linearLayoutTopToolsBarRightToFullScreen = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.linearLayoutTopToolsBarRightToFullScreen"));
			this.linearLayoutParentToolsBar = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.linearLayoutParentToolsBar"));
				
				
			//取得平板框架--RadioGroupCommand单例
			radioGroupCommand = (RadioGroup)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.radioGroupCommand"));
			
			// The popup exists only on phones. setCommandButton relies on this, because its phone
			// branch calls m_titlePopup without a null check.
			if(!isTablet){
				if(m_titlePopup == null){
					m_titlePopup = new BrivatoTitlePopup(mContext);
				}
			} 
			radioGroupCommand.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group,int checkedId) {
					// clearCheck at the end of this callback fires it again with -1, and this
					// guard ignores that second call.
					if(checkedId > -1){
						RadioButton rb = (RadioButton)group.findViewById(checkedId);
						// Tags are set as Integer values by setCommandButton and parsed back here.
						// A tag that is not numeric falls back to CMD_CANCEL. For example, tag
						// 1000 parses to 1000, which opens the popup on a phone.
						String key =  rb.getTag().toString();
						if(key != null){
							int iKWValue = OCS_CMD.CMD_CANCEL.toInt();
							try {
								iKWValue = Integer.parseInt(key);
							} catch (NumberFormatException e) {
								iKWValue = OCS_CMD.CMD_CANCEL.toInt();
							}
							
							if(!isTablet){
								//1000为"更多"按钮
								if(iKWValue == 1000){
									if(m_titlePopup != null){
										m_titlePopup.showMenu(rb);
									}
								} else {
									runCommandKeyWord(iKWValue);
								}
							} else {
								runCommandKeyWord(iKWValue); 
							}
							// After each command, the down point is cleared if the native side
							// reports that no command is still running.
							comdEndDo();
						}
						// Unchecking lets the same button be chosen again next time, since a
						// RadioGroup only reports changes.
						group.clearCheck();
					} 
				}
			});
			
			//取得DrawingItem按钮
			this.imageButtonCmd_draw = (ImageButton)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_draw"));
			this.imageButtonCmd_layer = (ImageButton)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_layer"));
			this.imageButtonCmd_measure = (ImageButton)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_measure"));
			this.imageButtonCmd_color = (ImageButton)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_color"));
			this.imageButtonCmd_layout = (ImageButton)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_layout"));
			this.imageButtonCmd_undo = (ImageButton)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_undo"));
			this.imageButtonCmd_redo = (ImageButton)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_redo"));
			this.imageButtonCmd_draw.setOnClickListener(myClickNavigate);
			this.imageButtonCmd_layer.setOnClickListener(myClickNavigate);
			this.imageButtonCmd_measure.setOnClickListener(myClickNavigate);
			this.imageButtonCmd_color.setOnClickListener(myClickNavigate);
			this.imageButtonCmd_layout.setOnClickListener(myClickNavigate);
			this.imageButtonCmd_undo.setOnClickListener(myClickNavigate);
			this.imageButtonCmd_redo.setOnClickListener(myClickNavigate);
			
			//取得cmdTableDrawItem按钮
			this.buttonCmd_line = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_line"));
			this.buttonCmd_pline = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_pline"));
			this.buttonCmd_circ = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_circ"));
			this.buttonCmd_arc = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_arc"));
			this.buttonCmd_rect = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_rect"));
			this.buttonCmd_cloud = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_cloud"));
			this.buttonCmd_sketch = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_sketch"));
			this.buttonCmd_text = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_text"));
			this.buttonCmd_comment = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_comment"));
			this.buttonCmd_line.setOnClickListener(myClickDraw);
			this.buttonCmd_pline.setOnClickListener(myClickDraw);
			this.buttonCmd_circ.setOnClickListener(myClickDraw);
			this.buttonCmd_arc.setOnClickListener(myClickDraw);
			this.buttonCmd_rect.setOnClickListener(myClickDraw);
			this.buttonCmd_cloud.setOnClickListener(myClickDraw);
			this.buttonCmd_sketch.setOnClickListener(myClickDraw);
			this.buttonCmd_text.setOnClickListener(myClickDraw);
			this.buttonCmd_comment.setOnClickListener(myClickDraw);
			
			//取得cmdTableMeasureItem按钮
			this.buttonCmd_lenth = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_lenth"));
			this.buttonCmd_area = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_area"));			
			
			//取得cmdTableColorItem按钮
			this.buttonColor_red = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_red"));
			this.buttonColor_yellow = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_yellow"));
			this.buttonColor_green = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_green"));
			this.buttonColor_cyan = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_cyan"));
			this.buttonColor_blue = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_blue"));
			this.buttonColor_purple = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_purple"));
			this.buttonColor_white = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_white"));
			this.buttonColor_black = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_black"));
			
			//取得cmdTableEditItem按钮
			this.buttonCmd_erase = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_erase"));
			this.buttonCmd_copy = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_copy"));
			this.buttonCmd_move = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_move"));		
			this.buttonCmd_rotate = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_rotate"));
			this.buttonCmd_scale = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_scale"));
			this.buttonCmd_textedit = (Button)this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_textedit"));
			this.buttonCmd_textedit_padding = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_textedit_padding"));
			
			this.buttonCmd_lenth.setOnClickListener(myClickMeasure);
			this.buttonCmd_area.setOnClickListener(myClickMeasure);
			
			this.buttonColor_red.setOnClickListener(myClickColor);
			this.buttonColor_yellow.setOnClickListener(myClickColor);
			this.buttonColor_green.setOnClickListener(myClickColor);
			this.buttonColor_cyan.setOnClickListener(myClickColor);
			this.buttonColor_blue.setOnClickListener(myClickColor);
			this.buttonColor_purple.setOnClickListener(myClickColor);
			this.buttonColor_white.setOnClickListener(myClickColor);
			this.buttonColor_black.setOnClickListener(myClickColor);
			
			this.buttonCmd_erase.setOnClickListener(myClickEdit);
			this.buttonCmd_copy.setOnClickListener(myClickEdit);
			this.buttonCmd_move.setOnClickListener(myClickEdit);
			this.buttonCmd_rotate.setOnClickListener(myClickEdit);
			this.buttonCmd_scale.setOnClickListener(myClickEdit);
			this.buttonCmd_textedit.setOnClickListener(myClickEdit);

			//定义绘图底部工具栏
			initBottomToolsBar();
			//初始化
			initOpenModeNew();
			
			//CADView动态载入
			m_MyCADView = new MyCADView(instance);
			LinearLayout linearLayoutDrawings = (LinearLayout)findViewById(BrivatoMResource.getIdByName(mContext,"R.id.linearLayoutDrawings"));
			linearLayoutDrawings.addView(this.m_MyCADView);	
			linearLayoutDrawings.invalidate();
		
			//LoadingProgressView
			initProgressView();
				
		} catch (Exception e) {
			e.printStackTrace();
		}	
	} 
	
	/*
	 * 进度条部分(Start)
	 */
	private void initProgressView(){
		try {
			this.layoutProgressBar = View.inflate(mContext, BrivatoMResource.getIdByName(mContext,"R.layout.cadmain_loading"), null);
			this.progressDialog = new Dialog(instance,BrivatoMResource.getIdByName(mContext,"R.style.BrivatoProgressDialog"));
			this.progressDialog.setContentView(this.layoutProgressBar);
			this.progressDialog.setCancelable(false);
			this.mRoundProgressBar = (BrivatoRoundProgressView)this.layoutProgressBar.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.roundProgressBarView"));
			this.progressBarClose = (Button)this.layoutProgressBar.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.progressBarClose"));
			this.mainPromptProgressLeft = (ImageView)this.layoutProgressBar.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.main_prompt_progress0"));
			this.mainPromptProgressRight = (ImageView)this.layoutProgressBar.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.main_prompt_progress1"));
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}   
	/*
	 * 进度条部分(End)
	 */
	private View cmdTableMainMenus = null;
	/**
	 * Static so that the static getcmdTableEditItem can return the edit panel.
	 */
	private static View cmdTableDrawItem = null;
	private static View cmdTableEditItem = null;
	private View cmdTableLayer = null;
	private View cmdTableMeasure = null;
	private View cmdTableColorItem = null;
	private View cmdTableLayoutItem = null;
	
	/**
	 * Looks up the main menu strip and the six sub-panels that hideToolbar and the navigation
	 * listeners show and hide.
	 */
	private void initBottomToolsBar(){
		try {
			cmdTableMainMenus = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.cmdTableMainMenus"));
        	//明细图元导航
        	cmdTableDrawItem = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.cmdTableDrawItem"));
        	//编辑模式底bar
        	cmdTableEditItem = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.cmdTableEditItem"));
        	//图层模式底bar
        	cmdTableLayer = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.cmdTableLayerItem"));
        	//测量模式底bar
        	cmdTableMeasure = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.cmdTableMeasureItem"));
        	//颜色模式底bar
        	cmdTableColorItem = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.cmdTableColorItem"));
        	//布局模式底bar
        	cmdTableLayoutItem = this.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.cmdTableLayoutItem"));
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	public static void AccurateInputShow(int type,String sName){
	}
    /**
     * 视图操作事件
     */
    private OnClickListener TopBarClick = new OnClickListener(){
    	public void onClick(View v) {   		 
    		try {
        		int id = v.getId();
				if (id == BrivatoMResource.getIdByName(mContext,"R.id.buttonBack")) {
					backDone(); 
				} else if (id == BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen")) {
					fitscreenDone();
				} else if (id == BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen")) {
					fullscreenDone();
				} else if (id == BrivatoMResource.getIdByName(mContext,"R.id.buttonExitScreen")) {
					//退出全屏
					control = true;
					// Editability is restored per mode, not forced on: mode 0 becomes editable and
					// mode 1 stays read-only.
					if(intCurrentOpenMode == 0){
						BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetEditable(true);
					} else {
						BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetEditable(false);
					}
					if(m_MyCADView != null){
						m_MyCADView.bFullScreen = false;
					}
					linearLayoutTopToolsBarRightToFullScreen.setVisibility(View.GONE);
					//显示Topbutton
					linearLayoutParentToolsBar.setVisibility(View.VISIBLE);
					// fullscreenDone hid the read-only strip, so it is shown again only in mode 1.
					if(intCurrentOpenMode == 1){
						layoutMenusNew.setVisibility(View.VISIBLE);
					}					
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    };
	
    /**
     * Hides the panels only while control is true. Edit, draw and colour actions go through here
     * before they send their command.
     */
    public void clickCanvas(View view) {
		if (control) {
			hideToolbar(view);			
		}	
    }
    /**
     * The view argument is ignored; this simply forwards to hideToolbar().
     */
    public void hideToolbar(View view) {		
		hideToolbar();
    }

   /**
    * If the layer or layout panel is open, it first clears the down point and cancels the command
    * that opening the panel started. It then hides all six panels and the background palette. It
    * does nothing while control is false, and an exception from a null panel is caught.
    */
   public void hideToolbar() {
	  try {
		if (control) {
        	if(cmdTableLayer.getVisibility() == View.VISIBLE ||
        			cmdTableLayoutItem.getVisibility() == View.VISIBLE) {
    			m_MyCADView.setDowmPoint(false);
    			runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
        	}
			cmdTableDrawItem.setVisibility(View.GONE);
			cmdTableLayer.setVisibility(View.GONE);
			cmdTableMeasure.setVisibility(View.GONE);
			cmdTableColorItem.setVisibility(View.GONE);
			cmdTableLayoutItem.setVisibility(View.GONE);
			cmdTableEditItem.setVisibility(View.GONE);
			viewNewBackgroundShow.setVisibility(View.GONE);  				
		}
	} catch (Exception e) {
		e.printStackTrace();
	}   	 	
	} 
	/**NAVIGATION BAR控制事件
     */
    private OnClickListener myClickNavigate = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_draw"))) {
				if(control) {
					// Closing an open panel also clears the down point and cancels the running
					// command, so a drawing command started from the panel does not stay active.
					if(cmdTableDrawItem.getVisibility() == View.VISIBLE) {
        	    		cmdTableDrawItem.setVisibility(View.GONE);
        	    		m_MyCADView.setDowmPoint(false);
        	    		runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
        	    	} else {
        	    		hideToolbar(v);
        	    		cmdTableDrawItem.setVisibility(View.VISIBLE);
        	    	}
				}		
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_layer"))) {
				if(control) {
					if(cmdTableLayer.getVisibility() == View.VISIBLE) {
						cmdTableLayer.setVisibility(View.GONE);
						m_MyCADView.setDowmPoint(false);
						runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
    	    		} else {
    	    			hideToolbar(v);
    	    			int iCmdID = OCS_CMD.CMD_LAYER.toInt();
    	    			cmdTableLayer.setVisibility(View.VISIBLE);
						BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);	
    	    		}
				}
    		}else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_measure"))) {
				if(control) {
					if(cmdTableMeasure.getVisibility() == View.VISIBLE) {
	    				cmdTableMeasure.setVisibility(View.GONE);
	    				m_MyCADView.setDowmPoint(false);
						runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
	    			} else {
	    				hideToolbar(v);
	    				cmdTableMeasure.setVisibility(View.VISIBLE);  		    				
	    			}
				}
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_color"))) {
    			if(control) {
    				if(cmdTableColorItem.getVisibility() == View.VISIBLE) {
        				cmdTableColorItem.setVisibility(View.GONE);
        				m_MyCADView.setDowmPoint(false);
						runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
	        		} else {
	        			hideToolbar(v);
	        			cmdTableColorItem.setVisibility(View.VISIBLE);
					}
    			}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_layout"))) {
				if(control) {
					if(cmdTableLayoutItem.getVisibility() == View.VISIBLE) {
						cmdTableLayoutItem.setVisibility(View.GONE);
						m_MyCADView.setDowmPoint(false);
						runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
    	    		} else {      	    			
    	    			hideToolbar(v);
    	    			int iCmdID = OCS_CMD.CMD_LAYOUT.toInt();
    	    			cmdTableLayoutItem.setVisibility(View.VISIBLE);
    	    			BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);       	    			
    	    		}
				}
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_undo"))) {
    			if(control) {
					int iCmdID = OCS_CMD.CMD_UNDO.toInt();						
    				hideToolbar(v);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
    			}   			
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.imageButtonCmd_redo"))) {
    			if(control) {
					int iCmdID = OCS_CMD.CMD_REDO.toInt();								
					hideToolbar(v);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
    			}				
    		}
    	}
    };
    /**编辑按钮事件接口
     */
    private OnClickListener myClickEdit = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_erase"))) {
				if (control) {
					clickCanvas(v);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_ERASE.toInt());
				}    			
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_copy"))) {
    			if (control) {
        			clickCanvas(v);
        			BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COPY.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_move"))) {
    			if (control) {
        			clickCanvas(v);
        			BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_MOVE.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_rotate"))) {
    			if(control) {
    				clickCanvas(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_ROTATE.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_scale"))) {
    			if(control) {
    				clickCanvas(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_SCALE.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_textedit"))) {
    			if(control) {
	    			// The text edit command sets tk on the JNI instance before it is sent, as the
	    			// text and comment draw commands do.
	    			BrivatoSDK.getInstance(mContext).getJNIInstance().tk = true;    			
	    			clickCanvas(v);
	    			BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_UPDATE_TEXT.toInt());
	
        		}				
    		}
    	}
    };
    private Button buttonCmd_erase;
    private Button buttonCmd_copy;
    private Button buttonCmd_move;
    private Button buttonCmd_rotate;
    private Button buttonCmd_scale;
    private Button buttonCmd_textedit;
    private View buttonCmd_textedit_padding;
    /**
     * 设置文本编辑按钮的显示	 
     * boolShow:True显示,False不显示。
     */
    public void setTextEditShow(boolean boolShow){
    	try {
			if(boolShow){
				this.buttonCmd_textedit.setVisibility(View.VISIBLE);
				this.buttonCmd_textedit_padding.setVisibility(View.VISIBLE);
			}else {
				this.buttonCmd_textedit.setVisibility(View.GONE);
				this.buttonCmd_textedit_padding.setVisibility(View.GONE);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    }
    
	/**
	 * 明细工具栏绘图事件
	 * 
	 */
	private Button buttonCmd_line;
	private Button buttonCmd_pline;
	private Button buttonCmd_circ;
	private Button buttonCmd_arc;
	private Button buttonCmd_rect;
	private Button buttonCmd_cloud;
	private Button buttonCmd_sketch;
	private Button buttonCmd_text;
	private Button buttonCmd_comment;
    /**
     * Maps each draw button to its OCS_CMD value. It hides the panels through clickCanvas before
     * sending the command, and nothing happens while control is false.
     */
    private OnClickListener myClickDraw = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_line"))) {
				if (control) {
					int iCmdID = OCS_CMD.CMD_LINE.toInt();
    				clickCanvas(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_pline"))) {
    			if (control) {
    				int iCmdID = OCS_CMD.CMD_PLINE.toInt();
    				clickCanvas(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		} 					
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_circ"))) {
    			if (control) {
    				int iCmdID = OCS_CMD.CMD_CIRCLE.toInt();
    				clickCanvas(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_arc"))) {
    			if (control) {
    				int iCmdID = OCS_CMD.CMD_ARC.toInt();
    				clickCanvas(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_rect"))) {
    			if (control) {
    				int iCmdID = OCS_CMD.CMD_RECTANGLE.toInt();
    				clickCanvas(v);	
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_cloud"))) {
    			if (control) {
    				int iCmdID = OCS_CMD.CMD_CLOUD.toInt();	
	    			clickCanvas(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_sketch"))) {
    			if (control) {
	    			int iCmdID = OCS_CMD.CMD_SKETCH.toInt();
					clickCanvas(v);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_text"))) {
    			if(control) {
	    			BrivatoSDK.getInstance(mContext).getJNIInstance().tk = true;
	    			int iCmdID = OCS_CMD.CMD_TEXT.toInt();
					clickCanvas(v);	
	
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		} 				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_comment"))) {
    			if (control) {
    				BrivatoSDK.getInstance(mContext).getJNIInstance().tk = true;
    				int iCmdID = OCS_CMD.CMD_COMMENT.toInt();
					clickCanvas(v);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} 
    	}
    };
    
    /**测量按钮事件接口
     */
    private Button buttonCmd_lenth;
    private Button buttonCmd_area;
    /**
     * These buttons hide the panels and send CMD_MEASURE or CMD_AREA, but unlike the read-only
     * strip they neither cancel a running command nor enable point picking first.
     */
    private OnClickListener myClickMeasure = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_lenth"))) {
				if (control) { 
					int iCmdID = OCS_CMD.CMD_MEASURE.toInt();
					hideToolbar(v);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonCmd_area"))) {
    			if(control) {
    				int iCmdID = OCS_CMD.CMD_AREA.toInt();
    				hideToolbar(v);
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(iCmdID);
        		}				
    		} 
    	}
    };
    /**颜色按钮事件接口
     */
    private Button buttonColor_red;
    private Button buttonColor_yellow;
    private Button buttonColor_green;
    private Button buttonColor_cyan;
    private Button buttonColor_blue;
    private Button buttonColor_purple;
    private Button buttonColor_white;
    private Button buttonColor_black;
    /**
     * Each colour button hides the panels, sends CMD_COLOR and then passes the chosen OCS_COLOR
     * value through onSetColor, in that order.
     */
    private OnClickListener myClickColor = new OnClickListener() {
		@Override
		public void onClick(View v) {	
			if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_red"))) {
				if (control) {
    				clickCanvas(v);  
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORRED.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_yellow"))) {
    			if (control) {
    				clickCanvas(v);  
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORYELLOW.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_green"))) {
    			if (control) {
    				clickCanvas(v);                 
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORGREEN.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_cyan"))) {
    			if (control) {
    				clickCanvas(v);  
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORCYAN.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_blue"))) {
    			if (control) {
    				clickCanvas(v);                 
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORBLUE.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_purple"))) {
    			if (control) {
    				clickCanvas(v);                 
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORPURPLE.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_white"))) {
    			if (control) {
    				clickCanvas(v);                 
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORWHILE.toInt());
        		}				
    		} else if ((v.getId() == BrivatoMResource.getIdByName(mContext,"R.id.buttonColor_black"))) {
    			if (control) {
    				clickCanvas(v);                 
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommand(OCS_CMD.CMD_COLOR.toInt());
    				BrivatoSDK.getInstance(mContext).getJNIMethodCall().onSetColor(OCS_COLOR.COLORBLACK.toInt());
        		}				
    		} 
    	}
    };

/*
 *####################################################################################################
 * APP内页面控制---主页面导航栏(topbutton)事件设置为  END
 *####################################################################################################
 */

	
/*
 *####################################################################################################
 * APP内页面控制---主页面导航栏button打开或收起控制 Start
 *#####################################################################################################
 */


	  private void showViewType(boolean bool3D)
	    {
	    	 
	    	try {
				if(bool3D)
				{
					this.m_MyCADView.setSingleMove(false);
					this.imageButtonCmd_draw.setVisibility(View.GONE);
					this.imageButtonCmd_measure.setVisibility(View.GONE);
					this.imageButtonCmd_color.setVisibility(View.GONE);
					this.imageButtonCmd_undo.setVisibility(View.GONE);
					this.imageButtonCmd_redo.setVisibility(View.GONE);
					this.m_MyCADView.use3dView = true;
				} else {
					if(BrivatoSDK.getInstance(mContext).getSingleMove() == 1){
						this.m_MyCADView.setSingleMove(true);
					} else {
						this.m_MyCADView.setSingleMove(false);
					}
					this.imageButtonCmd_draw.setVisibility(View.VISIBLE);
					this.imageButtonCmd_measure.setVisibility(View.VISIBLE);
					this.imageButtonCmd_color.setVisibility(View.VISIBLE);
					this.imageButtonCmd_undo.setVisibility(View.VISIBLE);
					this.imageButtonCmd_redo.setVisibility(View.VISIBLE);
					
					this.m_MyCADView.use3dView = false;
				}  
			} catch (Exception e) {
				e.printStackTrace();
			}    	 
	    }
	  /**
	   * Clears the static tip log and then leaves through exit().
	   */
	  private void showDialogBackTo() {
			try { 
				if (!"".equals(strTipsMessageValue)) {
					strTipsMessageValue = "";
				}
				exit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
  }
	  /**设置界面保存返回后，命令是否改变
	   *对需要改变命令的设置在此方法中统一更新。
	   */
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    try {
		    	if (SETTING_CHANGE == requestCode ) { 
		    		BrivatoSDK.getInstance(mContext).getConfigInfo();		
			   
		    		BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetBgColor(BrivatoSDK.getInstance(mContext).getBackgroundColor());
		    		BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetSsCount(BrivatoSDK.getInstance(mContext).getMaxEntityNum());
		    		BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetMagPos(BrivatoSDK.getInstance(mContext).getMagnifierPosition());
		    		BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetMagSize(BrivatoSDK.getInstance(mContext).getMagnifierSize());	     
		    		//改变命令的设置进行的操作
		    		
		    		//设置背景颜色
		    		changeBackgroundColor(BrivatoSDK.getInstance(mContext).getBackgroundColor());
		    		if(BrivatoSDK.getInstance(mContext).getSingleMove() == 1){
		    			this.m_MyCADView.setSingleMove(true);
					} else {
						this.m_MyCADView.setSingleMove(false);
					}
				}
			    if (resultCode == RESULT_OK)
		        { 	
			      return;
		        } else {
		        	boolExit_Save_Yes = false;//保存状态归位
		    		boolOpenModeChange = false; 
		        }  
		    } catch (Exception e) {
				e.printStackTrace();
			}	    
	   }
	  /**
	   *  执行命令。
	   * @param cmdKeyWord 命令（post发往底层命令）。
	   * @return  true表示调用成功，false表示调用失败。
	   *
	   */
	  private boolean runCommandKeyWord(int cmdKeyWord ) { 
		  try {
			  return BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommandKeyWord(cmdKeyWord);
		  } catch (Exception e) {
				e.printStackTrace();
			}
		  	return false; 
	   }
	 /**
	  * Does nothing while control is false. Otherwise it cancels the current command, clears the
	  * down point if nothing is still running, and exits.
	  */
	 private void backDone() { 
		try {
    		if(control) { //取消当前命令，控制面板到编辑模式
    			runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());	
    			comdEndDo();
    			showDialogBackTo();
    		}    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	 /**
	  * Zooms the drawing to fit the view once a file has loaded.
	  */
	 private void fitscreenDone()
	 {
		try {
			if(!isloadOk) //如果文件没有打开成功就返回。 
			return;

			 BrivatoSDK.getInstance(mContext).getJNIMethodCall().FullView();    			
		} catch (Exception e) {
		 e.printStackTrace();
		}
	 }
	 /**
	  * Makes the drawing read-only, marks the view as full screen, sets control false so the
	  * panels and toolbar actions stop responding, and swaps the normal top bar for the
	  * full-screen one.
	  */
	 private void fullscreenDone()
	 {
		 try {
			  if(!isloadOk) //如果文件没有打开成功就返回。
	    	 	return;
	    	 	//增加禁用编辑操作命令
	    	 	BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetEditable(false);

	    	 	if(m_MyCADView != null){
	    	 		m_MyCADView.bFullScreen = true;
	    	 	}
	    	 	
	    	 	control = false;
	    		linearLayoutParentToolsBar.setVisibility(View.GONE);
	    		linearLayoutTopToolsBarRightToFullScreen.setVisibility(View.VISIBLE); 
	    		layoutMenusNew.setVisibility(View.GONE);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}   
	 }
/**
 * 请求View刷新，将文档作为视图的底层。
 */
	public void notifyViewNeedRedraw() {
		m_MyCADView.invalidate();
	}
/**
 * 根据非0的m_docHandle句柄读入参数指定的文件。
 * @param filePathandname
 * 打开文件的完整路径名称。
 * @param isnew
 * 是否创建了一个新的cad文件。
 * @param isread
 * 文件的读写权限。
 * @return
 */
	public boolean openOCFFile(String filePathandname,int isnew,int isread) {
		try {
			if(TextUtils.isEmpty(filePathandname)){
				return false;
			}
			
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			// The native view is sized to the full display before the document is created.
			BrivatoSDK.getInstance(mContext).getJNIMethodCall().FireViewSizeChanged(0, displayMetrics.widthPixels, displayMetrics.heightPixels);		
			// The same JNI instance is passed for all five arguments.
			m_docHandle = BrivatoSDK.getInstance(mContext).getJNIMethodCall().WillLoadDocument(
					BrivatoSDK.getInstance(mContext).getJNIInstance(), 
					BrivatoSDK.getInstance(mContext).getJNIInstance(), 
					BrivatoSDK.getInstance(mContext).getJNIInstance(), 
					BrivatoSDK.getInstance(mContext).getJNIInstance(), 
					BrivatoSDK.getInstance(mContext).getJNIInstance());
		
			//读取外观设置信息 
			BrivatoSDK.getInstance(mContext).getConfigInfo();
			//设置背景颜色
			BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetBgColor(BrivatoSDK.getInstance(mContext).getBackgroundColor());
			//设置显示图元最大个数
			BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetSsCount(BrivatoSDK.getInstance(mContext).getMaxEntityNum());
			//设置放大镜显示位置
			BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetMagPos(BrivatoSDK.getInstance(mContext).getMagnifierPosition());
			//设置放大镜尺寸
			BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetMagSize(BrivatoSDK.getInstance(mContext).getMagnifierSize());
			//设置背景颜色
			changeBackgroundColor(BrivatoSDK.getInstance(mContext).getBackgroundColor());
			
		     // The handle is checked only after the settings have been pushed, so those calls run
		     // even when no document was created.
		     if(m_docHandle == 0){
		    	 finish();
		    	 return false;
		     }
		     
		     // The native result is compared with the enum's ordinal, not with a toInt() value as
		     // the commands use.
		     int ocsOk = OCS_RESTULT.OCS_OK.ordinal();
		     
				if(filePathandname.length() > 0){
					  // Example: "/a/Plan.DWG" gives dotIndex 7, suffix "DWG" and sFileType "dwg".
					  // A path without a dot gives dotIndex -1, so substring(0) makes the whole
					  // lower-cased path the type.
					  int dotIndex = filePathandname.lastIndexOf(".");
					  String fileSuffix = filePathandname.substring(dotIndex+1, filePathandname.length());
					  sFileType = fileSuffix.trim().toLowerCase();
				}
				
		     int loadResult = BrivatoSDK.getInstance(mContext).getJNIMethodCall().LoadOcfFile(m_docHandle,filePathandname,isnew,isread); 
		     if(loadResult != ocsOk){
		    	 return false;
		     }
	    	 return true;
	     }catch(Exception e){
	    	 e.printStackTrace();
	     }

	     return false;
	}

	
	/**
	 * An empty value hides the tip view. Otherwise the view shows only this value while the static
	 * log accumulates: starting from "", "A" gives "A", and then "B" gives "A\nB".
	 */
	public void setTipsMessageValue(String strValue){
		try {
			if(TextUtils.isEmpty(strValue)){
				this.textViewTipsMessageValue.setVisibility(View.GONE);
			} else {
				this.textViewTipsMessageValue.setVisibility(View.VISIBLE);
				this.textViewTipsMessageValue.setText(strValue);
				if(TextUtils.isEmpty(BrivatoCadFilesActivity.strTipsMessageValue)){
					BrivatoCadFilesActivity.strTipsMessageValue = BrivatoCadFilesActivity.strTipsMessageValue+strValue;
				} else {
					BrivatoCadFilesActivity.strTipsMessageValue = BrivatoCadFilesActivity.strTipsMessageValue+"\n"+strValue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Returns only the text currently shown, not the accumulated log.
	 */
	public String getTipsMessageValue(){
		return this.textViewTipsMessageValue.getText().toString();
	}
	/**
	 * Static, so it needs instance to be set. It shows or hides the back, fit and full-screen
	 * buttons together.
	 */
	public static void setButtonScreenShow(boolean isBoolShow){
		try {
			if(isBoolShow){
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonBack")).setVisibility(View.VISIBLE);
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen")).setVisibility(View.VISIBLE);
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen")).setVisibility(View.VISIBLE);
			}else {
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonBack")).setVisibility(View.GONE);
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen")).setVisibility(View.GONE);
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen")).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 *命令需要根据框架类型区
	 *分平板和手机。
	 * @param boolShow 显示或者隐藏
	 * @param mapCommand 显示命令  
	 */
	public void setCommandButton(boolean boolShow,Map<String, Integer> mapCommand){
	   try {
			if(radioGroupCommand == null){
				//释放状态
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen")).setVisibility(View.VISIBLE);
				instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen")).setVisibility(View.VISIBLE);
				
			} else {				
				if(boolShow && mapCommand != null){
					int intSize = mapCommand.size();
					// With an empty map the group is hidden, but the code below still removes the
					// old buttons, so stale commands do not reappear.
					if(intSize<1){
						instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen")).setVisibility(View.VISIBLE);
						instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen")).setVisibility(View.VISIBLE);
						radioGroupCommand.setVisibility(View.GONE);
					}else {
						//隐藏控制按钮，显示命令
						instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen")).setVisibility(View.GONE);
						instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen")).setVisibility(View.GONE);
						radioGroupCommand.setVisibility(View.VISIBLE);					
					}
					//删除格外多余的控件，因为命令需要改变
					int intCount = radioGroupCommand.getChildCount();
					// Removal runs from the last index down to 1, so indices stay valid and child
					// 0 survives to be reused.
					for(int i = intCount-1; i > 0; i--){
						radioGroupCommand.removeViewAt(i);
					}	
					//命令填充
					if(!isTablet){
						RadioButton rb0 = ((RadioButton) radioGroupCommand.getChildAt(0));    			

						int intIndex = 0;
						
						// The popup is emptied before refilling, so commands from a previous call
						// are not kept.
						m_titlePopup.cleanAction();
						for(Map.Entry<String, Integer> entry:mapCommand.entrySet()){
							String cmdKey = entry.getKey();
							int cmdValue = entry.getValue();
							
							// On phones an empty key is skipped entirely, even for the first
							// entry, so the first non-empty key goes on rb0.
							if(TextUtils.isEmpty(cmdKey)){
								continue;
							}
							if(intIndex == 0){
								rb0.setText(cmdKey);		    			
								rb0.setTag(cmdValue);
								intIndex++;
							} else {
								// On phones, a map of more than two entries shows the first key on
								// rb0 and adds a "more" button tagged 1000. Every later key,
								// including the second, goes into the title popup. Example:
								// entries A, B, C, D give rb0 = A, a "more" button, and popup
								// items B, C, D. With exactly two entries, both get their own
								// button. intSize also counts entries with empty keys, even though
								// those are skipped here.
								if(intSize>2){
									if(intIndex == 1){
										RadioButton rb = (RadioButton)View.inflate(mContext, BrivatoMResource.getIdByName(mContext,"R.layout.cadmain_radio"), null);
										rb.setLayoutParams(rb0.getLayoutParams());
										rb.setText(mContext.getResources().getString(BrivatoMResource.getIdByName(mContext,"R.string.cad_more")));								
										rb.setTag(1000); 
										radioGroupCommand.addView(rb);
										intIndex++;
									}
									m_titlePopup.addAction(new BrivatoTitlePopupItem(this, cmdKey, cmdValue, 0));
								}else {
									RadioButton rb = (RadioButton)View.inflate(mContext, BrivatoMResource.getIdByName(mContext,"R.layout.cadmain_radio"), null);
									rb.setLayoutParams(rb0.getLayoutParams());
									rb.setText(cmdKey);								
									rb.setTag(cmdValue);
									radioGroupCommand.addView(rb);
								}
							}
						}
					} else {  
						RadioButton rb0 = ((RadioButton) radioGroupCommand.getChildAt(0));    			

						int intIndex = 0;
						for(Map.Entry<String, Integer> entry:mapCommand.entrySet()){
							String cmdKey = entry.getKey();
							int cmdValue = entry.getValue();
							
							// On tablets the first entry always goes on rb0, even with an empty
							// key. Later empty keys are skipped, and every other key gets its own
							// button.
							if(intIndex == 0){
								rb0.setText(cmdKey);		    			
								rb0.setTag(cmdValue);
								intIndex++;
							} else {   			
								if (!TextUtils.isEmpty(cmdKey)) {
									RadioButton rb = (RadioButton)View.inflate(mContext, BrivatoMResource.getIdByName(mContext,"R.layout.cadmain_radio"), null);
									rb.setLayoutParams(rb0.getLayoutParams());
									rb.setText(cmdKey);								
									rb.setTag(cmdValue); 
									radioGroupCommand.addView(rb);
								} 
							}
						}
					}
				}	
				else {
					/*
					 * 释放状态
					 */
					instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFitScreen")).setVisibility(View.VISIBLE);
					instance.findViewById(BrivatoMResource.getIdByName(mContext,"R.id.buttonFullScreen")).setVisibility(View.VISIBLE);
					radioGroupCommand.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Static lookups through instance for the list views inside the layout and layer panels.
	 */
	public static ListView getCmdLayoutListView(){
		return (ListView) instance.findViewById( BrivatoMResource.getIdByName(mContext,"R.id.listViewLayout"));
	}
	public static ListView getCmdLayerListView(){
		return (ListView) instance.findViewById( BrivatoMResource.getIdByName(mContext,"R.id.listViewLayer"));
	}
	/**
	 * Returns the static edit panel set by initBottomToolsBar, or null before it has run.
	 */
	public static View getcmdTableEditItem(){
		return cmdTableEditItem;
	}
	public static void setControl3d(boolean control3d){
		BrivatoCadFilesActivity.control3d=control3d;
	}
    
    /**
     * Cancels any running command only if isloadOk is set, which includes the failure paths. It
     * always closes the document handle, even when it is 0, clears the shared draw buffer and
     * releases the view before calling super.
     */
    @Override
    protected void onDestroy() { 
    	try {
    		if (isloadOk) { 
    			this.m_MyCADView.setDowmPoint(false);
    			this.runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());	    			
    		}
			//关闭文档 m_docHandle
			BrivatoSDK.getInstance(mContext).getJNIMethodCall().CloseDocumented(m_docHandle);	
		
			JNIMethodCall.drawbuffer = null;

			m_MyCADView.releaseAll();
			m_MyCADView = null;
			m_docHandle = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}	
         super.onDestroy(); 
     }
    
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	try {
			// In full screen the MENU key is consumed and nothing else happens.
			if (!this.control && keyCode == KeyEvent.KEYCODE_MENU) { 
				return true;
			}
			// The back key is always consumed here, so the default back handling never runs.
			if(keyCode  == KeyEvent.KEYCODE_BACK){   
				// Open mode 0 restores the main menus and then either leaves full screen or goes
				// through backDone. Any other mode cancels the command and exits directly.
				if (AppSharedPreferences.getInstance(mContext).getOpenFileMode() == 0){
					//当正在执行打开退出命令时，点击了退出键时直接返回。
					this.cmdTableMainMenus.setVisibility(View.VISIBLE);
					if(JNIMethodCall.isBackPerform){
						return true;
					} 
					// The back key is ignored until a load has finished, so an exit cannot start
					// halfway through loading.
					if (!this.isloadOk) { 
						return true;
					}
					runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());	
					// The returned value is discarded here.
					JNIMethodCall.hasCommandExecutingNow();
					// Leaving full screen by back always re-enables editing. The top bar exit
					// button instead restores editing according to intCurrentOpenMode.
					if(!this.control){
						//退出全屏
						control = true;
						BrivatoSDK.getInstance(mContext).getJNIMethodCall().SetEditable(true);	

						if(m_MyCADView != null){
							m_MyCADView.bFullScreen = false;
						}
						//显示Topbutton	
						this.linearLayoutParentToolsBar.setVisibility(View.VISIBLE);	
						this.linearLayoutTopToolsBarRightToFullScreen.setVisibility(View.GONE);
						return true;
					}
					backDone();
				} else {
					// Clears point picking and cancels the command before exiting, without
					// checking the load state.
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
					
					showDialogBackTo();
				
					JNIMethodCall.hasCommandExecutingNow();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // Reached for keys other than BACK, and also when the back handling throws before it
		 // returns.
		 return super.onKeyDown(keyCode, event); 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		try {
			// The popup is dismissed whenever the configuration changes, such as on rotation.
			if(this.m_titlePopup!=null){
				this.m_titlePopup.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	} 
	
	
	
	//SDK
	
	private void loadFile(){
		try {
			
			if(this.isAppInOrOut){
				if(!BrivatoSDK.getInstance(mContext).isSupportFileType_Dwg(this.openFilePath)){
					BrivatoSDK.getInstance(mContext).showToastPublic(mContext.getResources().getString(BrivatoMResource.getIdByName(mContext,"R.string.cad_filetype_error")));
					
					this.isloadOk = true;//处理消耗内存
					finish();
					return ;
				}
			}else {
				if(!BrivatoSDK.getInstance(mContext).isSupportFileType_Dwg(this.openFilePath)){
					BrivatoSDK.getInstance(mContext).showToastPublic(mContext.getResources().getString(BrivatoMResource.getIdByName(mContext,"R.string.cad_filetype_error")));
					
					this.isloadOk = true;//处理消耗内存
					finish();
					return ;
				}
			}
			
			BrivatoSDK sdk = BrivatoSDK.getInstance(mContext);
			BrivatoCADJniWrap jniMethodCall = sdk.getJNIMethodCall(); 
			// If the wrapper is null, onLooperPrepared is run and the wrapper is fetched again
			// before packageCall is used.
			if(jniMethodCall == null){
				sdk.m_LoopWrap.onLooperPrepared();
				jniMethodCall = sdk.getJNIMethodCall();
			}
		 
			jniMethodCall.packageCall(new Runnable(){
				public void run(){ 
					boolean isOk = loadFileDelay();
					if(isOk){
						//判断是否是3D文档
						final boolean is3d = BrivatoSDK.getInstance(mContext).getJNIMethodCall().is3DDwg();
						// A Handler bound to the main looper makes handleMessage run on the UI
						// thread, where showViewType and the fonts dialog touch views.
						Handler handle = new Handler(Looper.getMainLooper()) {
		            	        public void handleMessage(Message msg) {  
		            	        	is3dOk = (Boolean)msg.obj;
		            	    		if(is3dOk){
		            	    			showViewType(true);
		            	    		} else {
		            	    			showViewType(false);
		            	    		}
		            	    		
		            	    		isloadOk = true;
		            	    		// Once set, a later in-app getCADFilePath call skips
		            	    		// reloading.
		            	    		nowLoading = true;//初始化当前状态在CADView中是否可用
		                	    	m_MyCADView.postInvalidate();
		                	    	
		                	    	showFontsLosts();
		            	        }
		            	    };
		            	    Message message = new Message();  
		            	    message.obj = is3d; 
		            	    handle.sendMessage(message);  
					} else {
						
						// A failed load shows the open-error toast and finishes the activity.
						nowLoading = false;
						//数据操作返回false
						BrivatoSDK.getInstance(mContext).showToastPublic(mContext.getResources().getString(BrivatoMResource.getIdByName(mContext,"R.string.cad_openfile_error")));
					   
						isloadOk = true;//处理消耗内存
						finish();
					}
				}
			});

		  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the file does not exist, it shows a toast with the path, sets isloadOk and finishes.
	 * Otherwise it opens the file with isNewFlag and the permission that GstarFileUtils reports
	 * for the path, and returns openOCFFile's result.
	 */
	private boolean loadFileDelay(){
		try {			
			if(!GstarFileUtils.isFileExist(this.openFilePath)){
				BrivatoSDK.getInstance(mContext).showToastPublic(getString(BrivatoMResource.getIdByName(mContext,"R.string.tudangbucunzai"))+":"+this.openFilePath);
				
				this.isloadOk = true;//处理消耗内存
				finish();
				return false;
			}
			
			//打开文件开始
			return this.openOCFFile(this.openFilePath, this.isNewFlag, GstarFileUtils.getFilePermission(this.openFilePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Splits the static font list on newlines, lower-cases each name into a TreeSet so duplicates
	 * merge and the names sort, and keeps only names that contain a dot. For example,
	 * "Txt.SHX\ntxt.shx\nBig" gives the set {big, txt.shx}, and the text "txt.shx\n". The dialog
	 * appears only when getFontsShow() is 1 and the result is not empty.
	 */
	private void showFontsLosts(){
		if(TextUtils.isEmpty(strFontsLostsShow)){
			return;
		}
		//实现可控显示文字		
		mFontsLostsBuffer = new StringBuffer();
		Set<String> set = new TreeSet<String>();
		String[] lines = strFontsLostsShow.split("\n");
		
		for(String font : lines)
		{
			set.add(font.toLowerCase());
		}
			  						
		for(String str : set)
		{
			if(str.contains(".")){
				mFontsLostsBuffer.append(str+"\n");
			}
		}
		String strFontsLost = mFontsLostsBuffer.toString();
		if(BrivatoSDK.getInstance(mContext).getFontsShow() == 1 && !TextUtils.isEmpty(strFontsLost)){
			AlertDialog.Builder builder = new AlertDialog.Builder(instance);   	
			builder.setTitle(mContext.getResources().getString(BrivatoMResource.getIdByName(mContext,"R.string.cad_fonts_lost")));  
			builder.setMessage(strFontsLost);   
			builder.setPositiveButton(mContext.getResources().getString(BrivatoMResource.getIdByName(mContext,"R.string.cad_ok")),
					new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
					//相关内存处理					
					BrivatoCadFilesActivity.strFontsLostsShow = "";
					mFontsLostsBuffer = null;
					set.clear();
					dialog.dismiss();
				}
			});
			builder.create().show();
		}	
	}
	private Handler handlerMain = new Handler(){
		public void handleMessage(Message msg)
		{        		
		} 
	};	 
	
	/**
	 * Only replaces the stored intent, so a later getCADFilePath call reads the new data.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}
	/**
	 * Clears point picking when the native side reports that no command is still running. The
	 * command handlers call it after they cancel or issue a command.
	 */
	public void comdEndDo() {
		try {
			boolean hasComd = BrivatoSDK.getInstance(mContext).getJNIMethodCall().hasCommandExecutingNow();
			if(!hasComd){
				m_MyCADView.setDowmPoint(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	public void ShowExportPDFFileView(boolean bShow, String defualtfilename, String sizeXml, boolean bInit)
	{
	}
	public void ShowExportImageFileView(boolean bShow, String defualtfilename)
	{
		
	}
}
