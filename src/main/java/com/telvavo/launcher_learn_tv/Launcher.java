/*
 * Builds and runs a launcher home screen whose layout is drawn on a 1280 by 800 base and scaled to
 * the real display. At startup it reads the saved grade level, loads that grade's screen configs
 * through XMLConfigHelper, and builds a title bar, menu buttons, a page indicator, a dock, a
 * hotseat and one CellLayout per screen inside Workspace. Clicks only start a shake or half-fade
 * animation; the real action (launching an app, switching grade, opening a password dialog,
 * changing page) runs in onAnimationEnd. Background work and dialogs report back through numbered
 * mHandler messages. An app that is not installed is first looked for as an APK on each storage
 * path and otherwise requested through updateSystem; app data packages go through DownloadAppData
 * and ExtractAnt.
 */
package com.telvavo.launcher_learn_tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.usertraffic.UserDefine;
import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import common.launcher.DownloadAppData;
import common.launcher.ExtractAnt;
import common.launcher.Utilities;
import common.launcher.setup;
import common.launcher.updateSystem;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Launcher extends Activity implements View.OnClickListener,Animation.AnimationListener,
CompoundButton.OnCheckedChangeListener
{
	/**
	 * Scale factors applied to the base cell, page and hotseat sizes below; at 1.0f each derived
	 * size keeps its base pixel value, e.g. CELL_WIDTH = (int)(150 * 1.0f) = 150.
	 */
	private static float CELL_SCALE = 1.0f;
	private static float PAGE_SCALE = 1.0f;
	private static float HOTSEAT_SCALE = 1.0f;
	//////////////////////////////////////////////////////////
	public static float herryRatio;
	/**
	 * Copied from Utilities by getDisplayMetrics. Every base x coordinate and width in this class
	 * is multiplied by herryWidthRatio and every y coordinate and height by herryRatio before it
	 * is used.
	 */
	public static float herryWidthRatio;
	static final float WXGA_TABLET_HEIGHT = 752f;
    static final float WXGA_SCREEN_WIDTH = 1280f;
    public static  int Screen_Width; //显示的宽度
    public static  int Screen_Height;//显示的高度
    public static int dpi;
    public static float ratioBase; 
    static String Uuid;
	//////////////////////////////////////////////////////////
	private static final String TAG 					= "SuborLauncher";
	
    /**
     * Static animations whose listener is this activity; onAnimationEnd compares the finished
     * animation by identity with these two fields to choose the action, so they must be the same
     * instances that were started.
     */
    public static Animation mAnimShake 					= null;
    public static Animation mAnimHalf	 				= null;  
    
    /**
     * Drawable name that initNewBubble puts in place of the icon for placeholder entries with
     * apkType -1, which are also made invisible.
     */
    static final String ICON_SHADOW_ID					="icon_shadow";
    /* 变量 */
    
    // 图标间距和宽度、高度
    /* CellLayout 单元格布局 */
    static final int CELL_X0 							= 60;					//锚点
    static final int CELL_Y								= 104;
    static final int CELL_X1 							= 60;		
    static final int CELL_WIDTH 						= (int)(150*CELL_SCALE);					//图标的真实大小
    static final int CELL_HEIGHT 						= (int)(190*CELL_SCALE);
    static final int CELL_Y_GAP 						= 40;				//图标间距
    static final int CELL_X_NUM 						= 6;					//单页总共的行数、列数
    static final int CELL_Y_NUM 						= 2;			
    /**
     * Field order must match setCellPara: x0, x1, y, gap, width, height, column count, row count.
     * Indices 0, 1 and 4 are scaled by width, 2, 3 and 5 by height, and the two counts are passed
     * through unscaled.
     */
    static private final int[] celldata                 ={
    	CELL_X0,CELL_X1,CELL_Y,CELL_Y_GAP,CELL_WIDTH,CELL_HEIGHT,CELL_X_NUM,CELL_Y_NUM    	
    };	    
    
    // 页导航栏
    static final int PAGE_X_NUM 						= 6;
    static final int PAGE_HEIGHT 						= (int)(42*PAGE_SCALE);
    static final int PAGE_WIDTH 						= (int)(64*PAGE_SCALE);
    static final int PAGE_GAP 							= 0;
    static final int PAGE_Y_NUM 						= 1;
    static final int LIST_IMG_GRID 						= 64;
    
    static final int WXGA_PAGE_X0 						= 440;
    static final int WXGA_PAGE_X1 						= 440;
    static final int WXGA_PAGE_Y 						= 544;
    /**
     * Page indicator grid in the same eight-field order as celldata, used for both the normal and
     * the selected indicator layers so the two line up exactly.
     */
    private final static int[] WXGA_pageData 			={
    	WXGA_PAGE_X0, WXGA_PAGE_X1,WXGA_PAGE_Y,
    	PAGE_GAP,  PAGE_WIDTH, PAGE_HEIGHT, PAGE_X_NUM, PAGE_Y_NUM
    };
    
    /* HotSeat 热区布局 */
    //热区面板 
    static final int HOTSEAT_WIDTH 						= (int)(150*HOTSEAT_SCALE);			//图标的大小
    static final int HOTSEAT_HEIGHT 					= (int)(150*HOTSEAT_SCALE);
    static final int HOTSEAT_GAP 						= 0;						//图标间距
    static final int HOTSEAT_X_NUM 						= 4;						//热区图标数
    static final int HOTSEAT_Y_NUM 						= 1;	
    		
    static final float SNAP_AREA 						= 100f;				//屏幕切换时允许误差范围
    
    static final int WXGA_HOTSEAT_Y 					= 600;
    static final int WXGA_HOTSEAT_X0 					= 200;
    static final int WXGA_HOTSEAT_X1 					= 200;
    /**
     * Hotseat grid in the same eight-field order; it holds the icons that initNewBubble receives
     * with position -1.
     */
    private final static int[] WXGA_hotseatData 		={
    	WXGA_HOTSEAT_X0,WXGA_HOTSEAT_X1,WXGA_HOTSEAT_Y,
    	HOTSEAT_GAP,  HOTSEAT_WIDTH, HOTSEAT_HEIGHT, HOTSEAT_X_NUM, HOTSEAT_Y_NUM
    };
    /**
     * Dock image rectangle as x, y, width, height in base pixels, handed to setImageViewPosition
     * which scales each value.
     */
    static final int[]   WXGA_DockBase					={		
    	140, 640, 1000, 132
    };
    
    //ID
    public final static int HOTSEAT_ID 					= 10;
    public final static int MENU_ID						= 20;
    public final static int MENUSEL_ID					= 30;
    public final static int PAGE_ID 					= 100;
    public final static int PAGE_SEL_ID 				= 200;
    public final static int Bubble_ID					= 1000;
    
    /* 其他 */
    final static int[] 		MenuButton_Primary_ID		 	= { R.drawable.menu_button0_primary,
    															   		R.drawable.menu_button1_primary};
    final static int[] 		MenuButton_Primary_Sel_ID		= { R.drawable.menu_button0_sel_primary,
    															   		R.drawable.menu_button1_sel_primary};
    final static int[] 		MenuButton_Middle_ID		 	= { R.drawable.menu_button0_middle,
    															   		R.drawable.menu_button1_middle};
    final static int[] 		MenuButton_Middle_Sel_ID		= { R.drawable.menu_button0_sel_middle,
    															   		R.drawable.menu_button1_sel_middle};
  
    
    /**
     * One row per menu control as x, y, width, height in base pixels: rows 0 and 1 are the two
     * text buttons, row 2 the image button that closes the launcher.
     */
    final static int[][]	MenuButtonData		 			= {
    															   		{ 914,-6, 135, 88},   
    															   		{ 1051,-6, 135, 88},
    															   		{ 1196,2, 80, 80}
    															   		
    };
    //背景ID
	public static final int GRADE_PRIMARY 				= 0;
	public static final int GRADE_MIDDLE 				= 1;
	/**
	 * Background drawables indexed by the grade tag, so GRADE_PRIMARY and GRADE_MIDDLE must stay
	 * valid indices into this array.
	 */
	public static final int[] 		    Bg_Grade_ID		 		= { R.drawable.launcher_bg_primary,
																	R.drawable.launcher_bg_middle
																};	 
	
	/**
	 * Full-screen base rectangle; its 1280 by 800 size is the reference that the scale ratios map
	 * onto the real display.
	 */
	static final int[]              WXGA_BgImage			={		
    	0,  0, 1280, 800
    };
	
	static final int[]              WXGA_TitileMenu			={		
    	0,  0, 1280, 96
    };
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public RelativeLayout mDragLayer;
	private Workspace mWorkspace;
	private RelativeLayout mMenuButton;
	private RelativeLayout mHotLayout;
	private RelativeLayout mPageIndex;
	private CellLayout[] mCellLayouts;
	private CellLayout mCellHotseat;
	private RelativeLayout mPageIndexSelect;
	private RelativeLayout mDockBase;
	private RelativeLayout mBgImage;
	private RelativeLayout mBgSnap;
	private ImageView mBgSnapImage;
	private ImageView mTitleMenu;
	private BubbleTextView mCurrentBubbleTextView;
	private BubbleTextView mBubbleRegister;
	
	TextView 		mContentText;
	Boolean			mOk;
	Settings		mSetting;
	private AlertDialog mSettingDialog;
	private Toast	t_disp = null;
	
	private ArrayList<XMLConfigHelper.ScreenConfig> mScreenConfigs;
	/**
	 * Main-thread message hub. Download, server and dialog code posts numbered messages here so
	 * that dialogs, toasts and view rebuilds happen on the UI thread; unknown codes are ignored.
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			// Code 0 only redraws the list rows; nothing happens if the list view has not been
			// created.
			case 0:
				if( mListview != null )
					mListview.invalidateViews();
			break;
			case 2:
				if(mProcessBar != null)
					mProcessBar.dismiss();
				// Code 2 closes the wait spinner and sets mListDialogSingleFlag back to true.
				mListDialogSingleFlag = true;
			break;
			case 3:
				Toast.makeText(Launcher.this, " 网络阻塞，下载出错，请重新下载。",Toast.LENGTH_SHORT).show();
			break;
			case 4:
				if(mProcessBar != null)
					mProcessBar.dismiss();
				if( mListDialog!= null)
					mListDialog.dismiss();
				Toast.makeText(Launcher.this, "  服务器出现异常，请稍后再试！  ",Toast.LENGTH_SHORT).show();
			break;
			case 5:
				if(mProcessBar != null)
					mProcessBar.dismiss();
				if( mListDialog!= null)
					mListDialog.dismiss();
				Toast.makeText(Launcher.this, "  网络出现异常，请检查网络连接情况！  ",Toast.LENGTH_SHORT).show();
			break;
			case 7:
				if(mProcessBar != null)
					mProcessBar.dismiss();
				Toast.makeText(Launcher.this, "  服务器上没有该应用程序的相关信息！  ",Toast.LENGTH_SHORT).show();
			break;

			case 12:
				if(mProcessBar != null)
					mProcessBar.dismiss();
				Toast.makeText(Launcher.this, " 所有应用程序为最新版 ，无最新程序。  ",Toast.LENGTH_SHORT).show();
				break;
			case 13:
				// Code 13 performs the grade switch that setGradeChange queued: it returns to page
				// 0, moves the grade forward cyclically (0 to 1, 1 back to 0), recycles every
				// tracked bitmap, reloads the new grade's screen configs, saves the tag and
				// rebuilds the launcher.
				snapToFirstScreen();
				mGradeTag = mGradeTag+1;
				
				if(mGradeTag > GRADE_MIDDLE)
					mGradeTag = GRADE_PRIMARY;
				// Recycling must happen before initLauncher decodes the new grade's images; the
				// list is cleared afterwards so recycled bitmaps are not recycled again by
				// onDestroy.
				for(int i=0;i<mAllBitmap.size();i++)
				{
					Bitmap delBitmap = mAllBitmap.get(i);
					distoryBitmap(delBitmap);
				}
					
		        mAllBitmap.clear();
		        
		        mScreenConfigs = mXmlConfigHelper.getScreenConfigs(mGradeTag);
		        
				setGradeTag(mGradeTag);
				// The local app list is reset before initLauncher so that entries added while the
				// new layout is built do not pile up on the old grade's entries.
				setPackInfoFromLauncher();
				initLauncher();
				mWorkspace.invalidate();
				mDragLayer.removeView(mLoadLauncherTv);
				// Resetting to -1 lifts the guard in onClick, so another grade switch can be
				// started; it stays 0 from setGradeChangeReady until this point.
				mCurrentGrade = -1;
			break;
			
			case 14:
				// Code 14 requires dialogRegister to exist already; onAnimationEnd and the landing
				// dialog's neutral button build or reuse it before sending this code. Width is 640
				// base pixels scaled, e.g. 960 at a width ratio of 1.5.
				dialogRegister.show();
				WindowManager.LayoutParams params2 = dialogRegister.getWindow().getAttributes();
				params2.width = (int)(Launcher.herryWidthRatio * 640);
				dialogRegister.getWindow().setAttributes(params2);  //设置对话框宽度
			break;
			case 15:
				// Code 15 clears any previously typed password before showing the landing dialog,
				// sized the same way as the register dialog.
				editTextLanding.setText("");
				dialogLanding.show();

				WindowManager.LayoutParams params3 = dialogLanding.getWindow().getAttributes();
				params3.width = (int)(Launcher.herryWidthRatio * 640);
				dialogLanding.getWindow().setAttributes(params3);  //设置对话框宽度
			break;
			case 17:
				Toast.makeText(Launcher.this, "  下载任务已达到上限，请先完成当前下载任务。  ",Toast.LENGTH_SHORT).show();
			break;
		
			case 18:
				// Code 18 closes the registration spinner opened by createRegisterWaitDialog; the
				// broadcast receiver closes it the same way.
				if(mRegisterProcessBar != null)
					mRegisterProcessBar.cancel();
			break;
			}

		}
	};
	/////////////////////
	private Drawable mBackground;
	private Drawable mBackground_index;
	/**
	 * Used during the grade switch so the rebuilt layouts start on page 0, matching
	 * setContentName(0) in initLauncher.
	 */
	private void snapToFirstScreen()
	{
		mWorkspace.snapToScreen(0);
	}
	///////////////////////////////////////////
	public  String       ExternalSDpath = null;

	private DownloadAppData 		mDownlaodZip 	= null;
	private ExtractAnt 				mExtractZip  	= null;
	public  updateSystem            mUpdateSystem;
	List<Map<String,Object>> 	mLocalApkList	= new ArrayList<Map<String,Object>>();

    private ListView             mListview;
    private TextView             mLoadLauncherTv;
    private AlertDialog          mListDialog;
    private Boolean              mListDialogSingleFlag;
    private ProgressDialog       mProcessBar;
    private ProgressDialog       mRegisterProcessBar;

	public ArrayList<Bitmap> 		mAllBitmap 		= new ArrayList<Bitmap>();
    public Bitmap                   mBgBitmap		= null;

    
    /*
     * 获取屏幕参数
     */
    public void getDisplayMetrics()
    {
        // Gets the physical screen size, lets Utilities turn it into width and height ratios
        // against the base layout, and copies them here; onCreate calls it again after the views
        // are set up. The external storage path is set only once.
        DisplaySet  display = DisplaySet.getInstance(this);
        display.GetScreenSize();
        Utilities.getDisplayMetrics(display.screen_width,display.screen_height);
        herryRatio 			= Utilities.herryRatio;
        herryWidthRatio 	= Utilities.herryWidthRatio;
         if(Utilities.mExternalSDPath == null)
        	 Utilities.setExtenalPath();

    }
    
	static final int		NETWORK_DOWNLOAD_APK = 1;
	public void setContentName(int current_screen)
	{
		// current_screen must be a valid index into mScreenConfigs, i.e. below mPageIndexNumMax.
		mContentText.setText(mScreenConfigs.get(current_screen).getName());
		
	}
	

	private static final String SP_NAME = "subor_grade";
	private static final String SP_KEY_FIRST = "first";
   
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSharedPreferences;
	public int mGradeTag ;
	/**
	 * Saves the grade under SP_KEY_FIRST; commit writes synchronously, so the tag survives a
	 * restart directly after a switch. mEditor must have been set by getGradeData.
	 */
	public void setGradeTag(int tag)
	{
		mEditor.putInt(SP_KEY_FIRST, tag);
		mEditor.commit();
	}
	
	/**
	 * Skips null and already recycled bitmaps, so it can be called repeatedly on the same list.
	 */
	public void distoryBitmap(Bitmap bmb) {
		if ((bmb != null) && !bmb.isRecycled()) {
			bmb.recycle();
		}
	}
	MyBroadcastReciver mBroadcastReciver;
	@Override
    protected void onResume() {
        super.onResume();
        // Registers the receiver only once; it then stays registered across pause and resume until
        // onDestroy unregisters it and sets the field back to null.
        if(mBroadcastReciver == null)
        {
        	mBroadcastReciver = new MyBroadcastReciver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.telvavo.action.broadcast");
            registerReceiver(mBroadcastReciver, intentFilter);
        }
	}

	@Override
    protected void onDestroy() {
        // Unregisters the receiver, recycles every tracked bitmap and the background bitmap, then
        // detaches the view trees. mWorkspace's parent is emptied before mWorkspace itself is
        // cleared.
        super.onDestroy();
		if(mBroadcastReciver != null)
		{	
			unregisterReceiver(mBroadcastReciver);
			mBroadcastReciver = null;
		}
		
        for(int i=0;i<mAllBitmap.size();i++)
		{
			Bitmap delBitmap = mAllBitmap.get(i);
			distoryBitmap(delBitmap);
		}
        if ((mBgBitmap != null) && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
        ((ViewGroup)mWorkspace.getParent()).removeAllViews();
        mWorkspace.removeAllViews();
        mWorkspace = null;
        mMenuButton.removeAllViews();
        mPageIndex.removeAllViews();

       mPageIndexSelect.removeAllViews();
       mBgImage.removeAllViews();
      }
	
	/**
	 * Must run before anything reads mGradeTag or writes through mEditor; a first start with
	 * nothing saved yields GRADE_PRIMARY.
	 */
	private void getGradeData()
	{
		mSharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	    mGradeTag = mSharedPreferences.getInt(SP_KEY_FIRST, GRADE_PRIMARY);
	}

	///////////////////////////////////
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: metrics before any scaled layout, grade data before the XML configs,
        // setupViews before initLauncher, and mStorageSet before any click can reach
        // installApkPro.
        super.onCreate(savedInstanceState);
        mRegisterProcessBar = new ProgressDialog(this);
        mAllBitmap.clear();
        getDisplayMetrics();       	
        initAnim();
        setContentView(R.layout.launcher);
        getGradeData();
        mExtractZip     = new ExtractAnt(this);
        mDownlaodZip = new DownloadAppData(this,mExtractZip);
        this.mUpdateSystem   = new updateSystem(this,mLocalApkList);
        setPackInfoFromLauncher();
        initXmlConfigHelper();
        setupViews();
        mStorageSet = new StorageSet(this);
        getDisplayMetrics();      
        initLauncher();
        // Focus is taken from every icon and then given back only to the current page, so D-pad
        // navigation cannot jump to icons on hidden pages.
        clearAllIconFocus();
        setCurPageIconFocus(mWorkspace.getCurrentScreen());//设置当前的焦点 
}
   
  
    /**
     * Resets mLocalApkList and seeds it with a single entry for this launcher itself; entries for
     * other apps are appended by addAppInLayout and setOtherApkBubble, so this must run before the
     * layout is rebuilt.
     */
    private void	setPackInfoFromLauncher()
    {
    	mLocalApkList.clear();
    	
    	String pkg_name 	= getPackageName();
    	String cls_name 	= getApplicationInfo().className;
    	Drawable Icon		= getResources().getDrawable(R.drawable.sreen_icon);
    	PackageInformation pkg = new PackageInformation();
    	pkg.setPackageName(pkg_name);
    	pkg.setClassName(cls_name);
    	pkg.setIcon(Icon);
    	pkg.setAppName("界面更新");
    	pkg.setApkType(-2);
        Map<String,Object> map = updateSystem.getHashMap(this.getPackageName(),"系统软件",Icon);
       	mLocalApkList.add(map);
    }

	
	/**
	 * Sets the grade's background on mBgSnap and adds the title bar image; the selector drawables
	 * loaded here are used later for the page indicator.
	 */
	public void     initBgMenu()
	{
		 mBackground 		 = getResources().getDrawable(R.drawable.hotseat_selector);
		 mBackground_index   = getResources().getDrawable(R.drawable.pageindex_selecotor);
			
    	 mBgSnap.setBackgroundResource(Bg_Grade_ID[mGradeTag]);
         mBgSnap.removeAllViews();
         
         ImageView 	titlemeBgImage	 = new ImageView(this);	  
         Bitmap bg4Bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.title_menu_bg );
		 // Each decoded resource is resized by the width and height ratios before it is shown, so
		 // its final size follows the screen.
		 bg4Bitmap = Utilities.getSacleBitmap(this, bg4Bitmap, herryWidthRatio, herryRatio);
		 titlemeBgImage.setImageBitmap(bg4Bitmap);
		 
		 titlemeBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
	     setImageViewPosition(mBgSnap, titlemeBgImage,WXGA_TitileMenu[0],WXGA_TitileMenu[1],WXGA_TitileMenu[2],WXGA_TitileMenu[3]);
	     
    }
	
	private XMLConfigHelper mXmlConfigHelper;

	
	private void initXmlConfigHelper()
	{
		mXmlConfigHelper = new XMLConfigHelper(this);
        mScreenConfigs = mXmlConfigHelper.getScreenConfigs(mGradeTag);
	}
	
	private void initAnim()
	{
		 mAnimShake 	= AnimationUtils.loadAnimation(this, R.anim.shake);
		 mAnimShake.setAnimationListener(this);	
		 mAnimHalf	 	= AnimationUtils.loadAnimation(this, R.anim.fade_out_half);  
		 mAnimHalf.setAnimationListener(this);	
		  
	}
	/**
	 * Only looks up existing views from R.layout.launcher; it must run after setContentView and
	 * before initLauncher fills these containers.
	 */
	private void setupViews()
	{
        mDragLayer	 		= (RelativeLayout) findViewById(R.id.drag_layer);
        mWorkspace 			= (Workspace) findViewById(R.id.workspace);
        mWorkspace.setLauncher(this);                 //设置launcher属性
        mMenuButton 		= (RelativeLayout) findViewById(R.id.Menu_Button);
        mHotLayout 			= (RelativeLayout) findViewById(R.id.hotlayout);
        mPageIndex 			= (RelativeLayout) findViewById(R.id.page_index);
        mPageIndexSelect 	= (RelativeLayout) findViewById(R.id.page_index_select);
        mDockBase 			= (RelativeLayout) findViewById(R.id.dock_bar);
        mBgImage 			= (RelativeLayout) findViewById(R.id.Bg_Image);
        
        mBgSnap 			= (RelativeLayout) findViewById(R.id.BgSnap);
	}
	
	/**
	 * initPageIndex must come before initCellLayout, because it sets mPageIndexNumMax, which sizes
	 * mCellLayouts.
	 */
	private void initLauncher()
	{
        initBgMenu();
        initMenuButton();  
        initPageIndex();
        setupDockView();
        initCellLayout();
        
        mContentText = (TextView) findViewById(R.id.content_name);
		// 38 base pixels scaled vertically, e.g. about 51 px at herryRatio 1.35.
		mContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*herryRatio);
        setContentName(0);    
        setWidgetPosition(mContentText,20,10,0,0);
	}

	/**
	 * Builds two text buttons with apkType 13 and 14, which bubbleAction maps to the update
	 * download and the register app, and an image button with MENU_ID, whose fade-out ends the
	 * activity.
	 */
	private void initMenuButton()
	{
		mMenuButton.removeAllViews();
		/* 系统可进入APK***************************************/
		String icon_name0="menu_button0_middle";
		String icon_name1="menu_button1_middle";
		
		BubbleTextView bubble_button0=getNewBubblt( icon_name0,"软件更新",13);
	  	
		bubble_button0.setTextColor(Color.BLACK);
	  	bubble_button0.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*herryRatio);
	  	setImageViewPosition(mMenuButton, bubble_button0,MenuButtonData[0][0],MenuButtonData[0][1],MenuButtonData[0][2],MenuButtonData[0][3]);	
		  
	  	BubbleTextView bubble_button1=getNewBubblt( icon_name1,"正版注册",14);
	  	bubble_button1.setTextColor(Color.BLACK);
	  	bubble_button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*herryRatio);
	  	setImageViewPosition(mMenuButton, bubble_button1,MenuButtonData[1][0],MenuButtonData[1][1],MenuButtonData[1][2],MenuButtonData[1][3]);	
		 
	  	ImageView 	menuImage	= new ImageView(this);    
		Bitmap menuBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.menu_button2_00);
		
		menuImage.setImageBitmap(menuBitmap);
		menuImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.shortcut_selector));
		menuImage.setClickable(true);
		menuImage.setId(MENU_ID);
		menuImage.setOnClickListener(this);
		menuImage.setFocusable(true);
		setImageViewPosition(mMenuButton, menuImage,  MenuButtonData[2][0],MenuButtonData[2][1],MenuButtonData[2][2],MenuButtonData[2][3]);
	}
	
	
	/**
	 * Scales one eight-field grid array to the screen. Example for celldata with width ratio 1.5
	 * and height ratio 1.35: x0 60 to 90, y 104 to 140, width 150 to 225, height 190 to 256 (256.5
	 * truncated); the counts 6 and 2 stay.
	 */
	private CellLayout.Cell setCellPara(int[] array)
	{
		int[]  cellpara= new int[array.length];//按照屏幕缩放
		cellpara[0]	 = (int) (array[0]* herryWidthRatio);
        cellpara[1]	 = (int) (array[1]* herryWidthRatio);
        cellpara[2]	 = (int) (array[2]* herryRatio);
        cellpara[3]	 = (int) (array[3]* herryRatio);
        cellpara[4]	 = (int) (array[4]* herryWidthRatio);
        cellpara[5]	 = (int) (array[5]* herryRatio);
        cellpara[6]	 = array[6];
        cellpara[7]	 = array[7];
        
		CellLayout.Cell cell 	= new CellLayout.Cell(cellpara);
		return  cell;
	}
	
	//布局layout
	private void initCellLayout()
	{
        mHotLayout.removeAllViews();     
                
        // The hotseat is recreated on every rebuild; bubbles with position -1 are added to it.
        mCellHotseat 		= new CellLayout(this,setCellPara(WXGA_hotseatData));//实例化热区View
        mHotLayout.addView(mCellHotseat);
        
        if (mWorkspace.getChildCount() > 0) {
            mWorkspace.removeAllViews();
        }
        // One CellLayout per configured screen; each one's tag holds its page index.
        mCellLayouts 		= new CellLayout[mPageIndexNumMax];
        
        //实例化图标区View
        for (int index = 0; index < mCellLayouts.length; index++) {
            CellLayout cellLayout = new CellLayout(this,setCellPara(celldata));
            cellLayout.setTag(Integer.valueOf(index));
            mCellLayouts[index] = cellLayout;
            mWorkspace.addView(cellLayout);
        }	
        
		// Runs only after every layout exists, since addAppInLayout writes into mCellHotseat and
		// mCellLayouts[position].
		mXmlConfigHelper.addViewFromXml(mGradeTag);	
	}
	

	/**
	 * Returns every indicator to the unselected state: selected twins hidden, normal images shown.
	 */
	public void clearPageIndex() //清空Pageindex
	{
		for (int i=0;i<mPageIndexNumMax;i++)
       	{
			ImageView imageview = (ImageView) mPageIndexSelect.findViewById(i+PAGE_SEL_ID);
			imageview.setVisibility(View.INVISIBLE);
			ImageView mImageView = (ImageView) mPageIndex.findViewById(i+PAGE_ID); 	
       		mImageView.setVisibility(View.VISIBLE);
       	}
	}
	
	/**
	 * Selects page id by hiding its normal image and showing the selected twin in the overlaid
	 * layer; id must be below mPageIndexNumMax, or findViewById returns null.
	 */
	public void setPageIndex(int id) //显示选中的Pageindex
	{
       	ImageView mImageView = (ImageView) mPageIndex.findViewById(id+PAGE_ID); 
       	mImageView.setVisibility(View.INVISIBLE);
       	ImageView imageview = (ImageView) mPageIndexSelect.findViewById(id+PAGE_SEL_ID);
		imageview.setVisibility(View.VISIBLE);
	}
	
    int  mPageIndexNumMax;
	/**
	 * Builds two overlaid grids with one column per screen: the lower one holds clickable,
	 * focusable normal images, the upper one hidden selected images. Selecting a page swaps
	 * visibility between the two images in the same column.
	 */
	private void initPageIndex()
	{
		mPageIndex.removeAllViews();
        CellLayout pageindex = new CellLayout(this,setCellPara(WXGA_pageData));    
        mPageIndex.addView(pageindex);
        //////////////////////////////////////////////////////////////////
        mPageIndexSelect.removeAllViews();
        CellLayout pageindexselect = new CellLayout(this,setCellPara(WXGA_pageData));    
        mPageIndexSelect.addView(pageindexselect);
        ////////////////////////////////////////////////////////
       
		mPageIndexNumMax = mScreenConfigs.size();
		for (int i=0;i<mPageIndexNumMax;i++)
       	{
       		ImageView mImageView = new ImageView(this);	   	
       		// Column i, row 0, one cell wide and high, so indicator i sits in column i of the page
       		// grid.
       		mImageView.setLayoutParams(new CellLayout.LayoutParams(i,0,1,1));
       		Bitmap pageBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.index_primary);
			pageBitmap = Utilities.getSacleBitmap(this, pageBitmap, herryWidthRatio, herryRatio);
			mImageView.setImageBitmap(pageBitmap);
			mImageView.setBackgroundDrawable(mBackground_index);
			mImageView.setClickable(true);
			
			mImageView.setId(PAGE_ID+i);
			mImageView.setOnClickListener(this);
			mImageView.setFocusable(true);
			mImageView.setOnFocusChangeListener(onFocusChangeListener);
			pageindex.addView(mImageView);
			////////////////////////////////////////////
			
			ImageView imageview = new ImageView(this);	   	
	       	imageview.setLayoutParams(new CellLayout.LayoutParams(i,0,1,1));
	       	pageBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.index_sel_primary);
	       	pageBitmap = Utilities.getSacleBitmap(this, pageBitmap, herryWidthRatio, herryRatio);
			imageview.setImageBitmap(pageBitmap);
			imageview.setVisibility(View.INVISIBLE);
			imageview.setId(PAGE_SEL_ID+i);
	        pageindexselect.addView(imageview);
       	}
		
		clearPageIndex();
		setPageIndex(mWorkspace.getCurrentScreen());
	}
	
	/**
	 * Every child of every page layout is cast to BubbleTextView, so only bubbles may be added to
	 * the page layouts.
	 */
	public void clearAllIconFocus() //清除所有图标的焦点
	{
		for (int i=0;i<mPageIndexNumMax;i++)
		{
			int count = mCellLayouts[i].getChildCount();
			for(int j=0;j<count;j++)
			{
				BubbleTextView bubbletextview = (BubbleTextView)mCellLayouts[i].getChildAt(j);
				bubbletextview.setFocusable(false);
			}
		}
	}
	
	/**
	 * position must be a valid page index; it is used directly as an index into mCellLayouts.
	 */
	public void setCurPageIconFocus(int position) //当前页图标可获得焦点
	{
			int count = mCellLayouts[position].getChildCount();
			for(int j=0;j<count;j++)
			{
				BubbleTextView bubbletextview = (BubbleTextView)mCellLayouts[position].getChildAt(j);
				bubbletextview.setFocusable(true);
			}
	}
	
	/**
	 * Any exception while building the dock is swallowed, so the launcher still starts without the
	 * dock image.
	 */
	private void setupDockView()
	{
		try 
		{
			mDockBase.removeAllViews();
			ImageView 	menuDock = new ImageView(this);   
			Bitmap menuDockBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.base);
			menuDockBitmap = Utilities.getSacleBitmap(this, menuDockBitmap, herryWidthRatio, herryRatio);		
			menuDock.setImageBitmap(menuDockBitmap);
	    
			setImageViewPosition(mDockBase, menuDock, WXGA_DockBase[0], WXGA_DockBase[1],WXGA_DockBase[2],WXGA_DockBase[3]);
		} catch(Exception e) {
		}   	
	}
	
	/**
	 * Screen number -2 marks menu buttons: onClick sends anything not equal to -1 down the
	 * half-fade path, so these buttons fade instead of shaking.
	 */
	private BubbleTextView getNewBubblt(String icon_draw_name,String name,int apktype)
	{
		BubbleTextView bubbletextview 	= new BubbleTextView(this);	
		bubbletextview.setDpiIconChange(this,icon_draw_name, CELL_SCALE*herryWidthRatio, CELL_SCALE*herryRatio);
		bubbletextview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);	
		bubbletextview.setName(name);
		bubbletextview.setOnClickListener(this);	
			
		bubbletextview.setApkType(apktype);
		bubbletextview.setScreenNum(-2);
		bubbletextview.setFocusable(true);
	
		return bubbletextview;
	}
	
	/**
	 * Builds an icon for a page or the hotseat. apkType -1 gives an invisible placeholder with the
	 * shadow icon. Position -1 means hotseat: row is forced to 0 and no id is assigned. Page icons
	 * get sequential ids for D-pad chaining.
	 */
	private BubbleTextView initNewBubble(String icon_draw_name,int position,String name,int x,int y,int spanX,int spanY,String packageName,int apkType,String className,String sdpath,String sdurl)//sdPath
	{			
		BubbleTextView       bubbletextview 	= new BubbleTextView(this);
		if( apkType == -1)
		{
			bubbletextview.setVisibility(View.INVISIBLE);
			icon_draw_name = ICON_SHADOW_ID;
		}else{
			bubbletextview.setVisibility(View.VISIBLE);		
		}
		
		if( position == -1 )
		{
			bubbletextview.setLayoutParams(new CellLayout.LayoutParams(x,0,spanX,spanY));
		}else{
			bubbletextview.setLayoutParams(new CellLayout.LayoutParams(x,y,spanX,spanY));
			// Focus chain example: the first page icon gets id 1000 with right neighbour 1001 and
			// no left neighbour; the second gets 1001 with left 1000 and right 1002.
			bubbletextview.setId(mFocusNum+Bubble_ID);
			
			if(mFocusNum != 0)
			bubbletextview.setNextFocusLeftId(mFocusNum+Bubble_ID-1);
			bubbletextview.setNextFocusRightId(mFocusNum+Bubble_ID+1);
			mFocusNum = mFocusNum+1;
		}
		
		bubbletextview.setRow(x,y);
		bubbletextview.setPackageName(packageName,className);
			
		bubbletextview.setOnClickListener(this);
		bubbletextview.setDpiIconChange(this,icon_draw_name, CELL_SCALE*herryWidthRatio, CELL_SCALE*herryRatio);
		bubbletextview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);	
		bubbletextview.setApkType(apkType);
			
		bubbletextview.setScreenNum(position);
		bubbletextview.setName(name);
			
		bubbletextview.setSdpath(sdpath);//点击启动路径
		bubbletextview.setSdHttp(sdurl);
		
		// Only icons on page 0 and in the hotseat start focusable, matching the initial page set
		// in onCreate.
		if(( position==0)||(position==-1))
			bubbletextview.setFocusable(true);
		else
			bubbletextview.setFocusable(false);  	
		
		return bubbletextview;			
	}
	
	/**
	 * Copies the given fields into a new PackageInformation and returns it.
	 */
	private PackageInformation getPackageInformation(String name,String packageName,String className,Drawable icon,String icon_draw_name,int apkType)
	{
        PackageInformation pkg = new PackageInformation();
        pkg.setAppName(name);
        pkg.setPackageName(packageName);
        pkg.setClassName(className);
        pkg.setIcon(icon);
       	pkg.setIconDrawName(icon_draw_name);
         
       	pkg.setApkType( apkType);
       	return pkg;
	}
	
	/**
	 * Fills a bubble that is not placed in any layout and lists it in mLocalApkList. The drawable
	 * is looked up by name, so an unknown icon name gives id 0 and getDrawable throws.
	 */
	private void setOtherApkBubble( BubbleTextView bubble, 
									String  name, 
									String  packageName,
									String  icon_draw_name, 
									String  className, 
									int 	apkType)
	{
		 int 		id = this.getResources().getIdentifier(icon_draw_name, "drawable", this.getApplicationInfo().packageName); 
		 Drawable 	drawable  = getResources().getDrawable(id);         	
		 bubble.setName(name);
		 bubble.setApkType(apkType);//类型
		 bubble.setPackageName(packageName,className);  
		
		 bubble.setIcon(drawable);
		 getPackageInformation(name,packageName,className,drawable,icon_draw_name, apkType);
		 Map<String,Object> map = updateSystem.getHashMap(packageName,name,drawable);
	     mLocalApkList.add(map);
	}
	
    /**
     * Adds one configured app. The entry with the register name goes to the hidden mBubbleRegister
     * that bubbleAction case 14 launches; everything else becomes a visible or placeholder bubble
     * in the hotseat or on page position. left and right are edge flags read by dispatchKeyEvent.
     */
    public void addAppInLayout(	int 	position, 
    							String 	name, 
    							String 	icon_draw_name, 
    							int x,
    							int y,
    							int spanX,
    							int spanY,
    							String packageName,
    							int apkType,
    							String className,
    							String sdPath,
    							String sdurl,
    							int left,
    							int right)
    {
    	Map<String,Object>  map;
    	if( name.equals("正版注册"))
    	{
    		mBubbleRegister 			= new BubbleTextView(this);
		   	setOtherApkBubble(mBubbleRegister,name,packageName,icon_draw_name,className,apkType);
    	
    	}
		else
		{
			//////////////////////////////////////////////////////////////
			BubbleTextView bubbletextview = initNewBubble(icon_draw_name,position,name,x,y,spanX,spanY, packageName,apkType,className,sdPath, sdurl); 			
			if( position == -1 )
			{
				mCellHotseat.addView(bubbletextview);
			}else{
				bubbletextview.setLeftFocus(left);
				bubbletextview.setRightFocus(right);
				mCellLayouts[position].addView(bubbletextview);
			}
		    
		    	// Placeholders stay out of mLocalApkList, so the update list only holds real
		    	// entries.
		    	if( -1 != apkType)//终端不存在的软件不加入列表
		    	{
              	getPackageInformation(name,packageName,className,bubbletextview.getIcon(),icon_draw_name,apkType);	    	   	
		    	 
		    	   // The icon is decoded again by resource name to build the list's drawable,
		    	   // separately from the bubble's own scaled icon.
		    	   int id = this.getResources().getIdentifier(icon_draw_name, "drawable", this.getApplicationInfo().packageName);
					Bitmap  bitmap = BitmapFactory.decodeResource(this.getResources(),id);
					Drawable drawable = new BitmapDrawable(bitmap);	
			    	map = updateSystem.getHashMap(packageName,name,drawable);
			    	mLocalApkList.add(map);
		    	}
			
		    	}
	}
    
    /**
     * Creates a fresh cancelable spinner each call; handler codes 2, 4, 5, 7 and 12 dismiss it.
     */
    public void  createWaitDialog()
    {
    	mProcessBar  = new ProgressDialog( this);
    	mProcessBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mProcessBar.setTitle("     更新中......    ");
    	mProcessBar.setMessage("      正在连接服务器， 请等待            ");
    	mProcessBar.setIndeterminate(false);
    	mProcessBar.setCancelable(true);       	
   		mProcessBar.show();
    } 
    
    
    
    /**
     * Returns the text after the last slash, e.g. "/a/b/c.apk" gives "c.apk"; a trailing slash
     * gives an empty string and a path without a slash gives null.
     */
    public String	getFileName(String pathandname)
    {
    int start=pathandname.lastIndexOf("/");
    int end=pathandname.length();

    if(start!=-1) 
    {
    return pathandname.substring(start+1, end);    
    } else {
    return null;
    }
    }

      
    private static final String GOTO_PRIMARY = "准备进入小学界面,请稍候...";
    private static final String GOTO_MIDDLE = "准备进入中学界面,请稍候...";
    

    /**
     * Marks a switch in progress (mCurrentGrade 0) and covers the screen with a semi-transparent
     * overlay naming the grade being entered, the opposite of the current tag; handler code 13
     * removes it.
     */
    void setGradeChangeReady()
    {
    	mCurrentGrade = 0;
      	mLoadLauncherTv = new TextView(this);
      	if (mGradeTag == GRADE_PRIMARY) {
			mLoadLauncherTv.setText(GOTO_MIDDLE);
		} else if (mGradeTag == GRADE_MIDDLE) {
			mLoadLauncherTv.setText(GOTO_PRIMARY);
		}
      	mLoadLauncherTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * herryRatio);
      	mLoadLauncherTv.setBackgroundColor(Color.argb( 0xaa, 0x00, 0x00, 0x00));
      	mLoadLauncherTv.setTextColor(Color.WHITE);
      	mLoadLauncherTv.setGravity(Gravity.CENTER);
      	mDragLayer.addView(mLoadLauncherTv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    }
    
    
    /**
     * Queued as a message so that the heavy rebuild runs after the animation callback returns, on
     * a later turn of the main loop.
     */
    void setGradeChange()
    {
    	mHandler.sendMessage(mHandler.obtainMessage(13));
    }
    /**
     * -1 means no grade switch is pending; 0 means one is running and further grade clicks are
     * ignored.
     */
    private int mCurrentGrade = -1;

	//////////////////////////////////////////////////////////////////////////////////////////////
	static final int SDCARD_INSTALL_APK    = 0x000000;
	StorageSet 		mStorageSet;
	
	/**
	 * Component of the platform launcher that the landing dialog opens after a correct password.
	 */
	private static final String LAUNCHER_CLASSNAME = "com.android.launcher2.Launcher";
	private static final String LAUNCHER_PACKNAME = "com.android.launcher";
	
    /**
     * Clicks only start animations; onAnimationEnd does the work. The menu image clears
     * mCurrentBubbleTextView so its fade ends the activity. Hotseat icons shake, other bubbles
     * fade, and page indicators snap to their page at once.
     */
    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        
        if (id == MENU_ID) {
        	mCurrentBubbleTextView = null;
            v.startAnimation(mAnimHalf);

        }
        else if (v instanceof BubbleTextView)
        {
            mCurrentBubbleTextView = (BubbleTextView) v;
            if((( (BubbleTextView) v).getScreenNum() == -1))
            {
            	if(((BubbleTextView) v).getApkType() == 1)
            	{
            		// A second grade click while a switch is pending is dropped before any
            		// animation starts.
            		if(mCurrentGrade != -1)
            			return;
            		setGradeChangeReady();
            	}
            	
            	mCurrentBubbleTextView.startAnimation(mAnimShake);
            	
            }else{          	
            	mCurrentBubbleTextView.startAnimation(mAnimHalf);
            	
            }
        }
        else if ((id >= PAGE_ID) && (id < PAGE_SEL_ID))
        {
        	mWorkspace.snapToScreen(id-PAGE_ID);
        }
        
    }
    
    
	/**
	 * Maps icon type to action: 0 and 12 launch the app, 5 snaps to the bubble's target page, 13
	 * starts the update download, 14 launches the hidden register entry; any other type does
	 * nothing.
	 */
	private void bubbleAction(BubbleTextView	bubbletextview)
	{
		switch(bubbletextview.getApkType())
    	{
    		case 0:
    		case 12:
    			runActivity(bubbletextview);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    			break;

    		case 5:
    			mWorkspace.snapToScreen(bubbletextview.getSnap());
    			break;	
    			
    		case 13:
    			mUpdateSystem.clickDownloadPro("学习", null);
    			break;
    			
    		case 14:
    			runActivity(mBubbleRegister);
    			break;
    			

    	}
	}

    /**
     * Tags other than 0 and 1 leave err empty, so an empty toast is shown.
     */
    private void showErrMsg(int tag)
    {
    	String err = "";
    	switch(tag)
    	{
    	case 0: err = this.getResources().getString(R.string.msg_err_no_install);break;
    	case 1: err = this.getResources().getString(R.string.msg_err_no_found);break;
    	}
    	Toast.makeText(this,err,Toast.LENGTH_SHORT).show();
    }
    
    
    

	public void onBackPressed() {
		finish();
	}
	
	public void onAnimationStart(Animation animation) {
		
	}
	
	

    /**
     * Runs the action chosen in onClick. After a shake, type 1 switches grade, type 2 opens the
     * password flow and all others go to bubbleAction. After a half fade, a null current bubble
     * means the menu image was clicked and the activity finishes.
     */
    public void onAnimationEnd(Animation animation) {
    	
        if (animation == mAnimShake)
        {
        	switch(mCurrentBubbleTextView.getApkType())
        	{
        		case 1:
        			setGradeChange();
        			break;
        		case 2:
        			// Both dialogs are rebuilt on each press so their fields are fresh; with no
        			// saved password the register dialog appears (14), otherwise the landing
        			// dialog (15).
        			String password = mSharedPreferences.getString("password", null);
        			showRegisterDialog();
					showLandingDialog();
					if (password == null) {
						mHandler.sendMessage(mHandler.obtainMessage(14));
					} else if (password != null) {
						mHandler.sendMessage(mHandler.obtainMessage(15));
					}
					
	    	    break;
        		default:
        			bubbleAction(mCurrentBubbleTextView);
        	}
			// Cleared so that a stray animation end cannot repeat the action for the same bubble.
			mCurrentBubbleTextView = null;
			
			
        }
        else if (animation == mAnimHalf) {  
        	
            if (mCurrentBubbleTextView != null) {
            	
            	bubbleAction(mCurrentBubbleTextView);
				mCurrentBubbleTextView = null;
            } 
            else {
            	finish();
            	
            }
        }
	}
    
	public void onAnimationRepeat(Animation arg0) {
		
	}

    Connection conn=null;  
    Statement stmt=null; 
    String encrypt = "";
    
	/**
	 * Null or empty names count as not installed. GET_UNINSTALLED_PACKAGES also matches packages
	 * that were removed but kept their data.
	 */
	public boolean checkApkExist(Context context, String packageName) {
			if (packageName == null || "".equals(packageName))
				return false;
			try {
				context.getPackageManager()
						.getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) { 
				return false;
			}
		
	}
	
	public void downloadNetWorkApk()
	{
	
	}

	Boolean checkDownloadExist(String pkg_name,String cls_name)
	{

	
		return false;
	}
	Boolean checkDownloadMax()
	{
		
		return false;
	}
	
    /**
     * Not installed: an APK found on storage opens the system installer; otherwise a download
     * request goes to updateSystem. Installed: with no data path the app starts directly; with
     * one, missing data is extracted from an existing zip or downloaded first.
     */
    public void runActivity(BubbleTextView bubbletextview) 
    {
    	String package_name = bubbletextview.getPackageName();
  
    	if( !checkApkExist(this,package_name))//检查终端是否存在
    	{
    		int result = installApkPro(package_name);
    		if( result == 0 )
    		{
    			 Intent     intent ;
    			 intent=new Intent(Intent.ACTION_VIEW);
    	         // mApkInstallFileName was set by judgeInstallApkPro in the same call that
    	         // returned 0, so it names the matching archive.
    	         intent.setDataAndType( Uri.fromFile(new File(mApkInstallFileName)), "application/vnd.android.package-archive");
    	         startActivity(intent);
    		}else if( result == 1 )
    		{
    			// Download requests are refused until updateSystem reports that its server query
    			// finished.
    			if( !mUpdateSystem.mConnectOver)
    			{
    			   	Toast.makeText(this, " 服务器数据库查询中，请稍后再连接   ",Toast.LENGTH_SHORT).show();
				   	return;
    			}
		    	mUpdateSystem.askDownloadApk(package_name);//获取下载地址
		
    		}
    	}else{
	    	String app_name = bubbletextview.getName();
	    	String class_name = bubbletextview.getClassName();
	    	String sd_path 	= bubbletextview.getSdpath();	
	    	String zip_file = bubbletextview.getSdHttp();
	    	
	    	if(( sd_path == null )||(sd_path.equals("")))
	    	{
	    		gotoActivity(package_name,class_name);
	    	}
	    	else
	    	{
		    	if(mDownlaodZip.checkAppDataIsExist( sd_path))//是否存在数据
		      	{
		    		gotoActivity(package_name,class_name);
				}else{		    	
					if( mExtractZip.checkAppZipIsExist(app_name, zip_file))//判断升级包是否存在
					{		 
						mExtractZip.askExtractData();//添加的任务 
						
					}else{
						mDownlaodZip.setDownloadAttr( app_name,zip_file);
						mDownlaodZip.askDownloadData();
					}
				}
	    	}
    	}    	   	
    }
    
    /**
     * Reuses the spinner created in onCreate; it cannot be cancelled by the user and closes only
     * through handler code 18 or the broadcast receiver.
     */
    public   void  createRegisterWaitDialog(String log)
    {
    	
    	mRegisterProcessBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mRegisterProcessBar.setMessage(log);
    	mRegisterProcessBar.setIndeterminate(false);
    	mRegisterProcessBar.setCancelable(false);
   		mRegisterProcessBar.show();   		 
    }
    
	Boolean 			mDownLoadData = false;
	Boolean 			AppIsRegister = false;
	/**
	 * Starts the service registered for the setup action with fixed account extras; setRegisterOk
	 * differs only in the values it sends.
	 */
	public void setTempRegisterOk()
	{
		 Intent intent = new Intent("common.launcher.setup");
		 Bundle bundle = new Bundle();
		   
		 bundle.putString("username","albb0");//账号
		 bundle.putString("password","albb0");//密码
		 intent.putExtras(bundle);              
		 
		 startService(intent);
	}
	
	public void setRegisterOk()
	{
		 Intent intent = new Intent("common.launcher.setup");
		 Bundle bundle = new Bundle();
		   
		 bundle.putString("username","albb1");//账号
		 bundle.putString("password","albb1");//密码
		 intent.putExtras(bundle);   
		
		 startService(intent);
	}
    /**
     * First treats the package name as an intent action. If that start fails, it starts an
     * explicit MAIN component, finding the class with getClassName when none is given. A null
     * class name makes the fallback throw too, which ends in the not-installed toast.
     */
    private void gotoActivity( String package_name,String class_name)
    {
    	try {
    		 Intent intent = new Intent(package_name);
    		 startActivity(intent);
    		 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    	} catch (Exception e) { 
    		try
    		{
    			if(class_name.equals(""))
    				class_name = getClassName(package_name);  
    			ComponentName  cn  = new ComponentName(package_name , class_name);
    			Intent  intent = new Intent(Intent.ACTION_MAIN);
    			intent.setComponent(cn);
    			
    			startActivity(intent);
    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    			
    		} catch (Exception e1) { 
    			showErrMsg(0);           		
    		}
      }     
    }
    
    /**
     * Returns the first launcher activity found for the package, or null when there is none or the
     * query fails.
     */
    private String getClassName( String package_name )
    {
    	String  class_name = null;
		try
		{
			Intent  resolveIntent = new Intent(Intent.ACTION_MAIN, null);		    	
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(package_name);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent,PackageManager.GET_ACTIVITIES); 
		    if(apps.size() != 0)
		    {
		    	ResolveInfo info = apps.get(0);
		    	if( info != null )
		    	class_name =info.activityInfo.name;
		    }
		 		
		} catch (Exception e1) {
		
         }
		return class_name;
    }
    /**
     * 登陆密码设置
     */
    void initCode() {
    	// Stores an empty password only when none is saved, so an existing password is never
    	// overwritten here.
    	String password = mSharedPreferences.getString("password", null);
		if(password==null)
		{
			mEditor.putString("password", "");
	    	mEditor.commit();
		}
	}
    
    
    private EditText editTextLanding;
    private AlertDialog dialogLanding;
    private EditText editTextRegister;
    private AlertDialog dialogRegister;
    private CheckBox checkBoxLanding;
	private CheckBox checkBoxRegister;
	

	/**
	 * Confirm compares the typed text with the saved password and, on a match, opens the platform
	 * launcher component. The neutral button demands the current password before showing the
	 * register dialog, so a new one can be set.
	 */
	private void showLandingDialog()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入登陆密码");
        
        LinearLayout lymain = new LinearLayout(this);
       
        lymain.setOrientation(LinearLayout.VERTICAL);
        editTextLanding = new EditText(this);
        editTextLanding.setHint("点击输入密码");
        editTextLanding.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        

        editTextLanding.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        checkBoxLanding = new CheckBox(this);
        checkBoxLanding.setText("显示密码");
        checkBoxLanding.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBoxLanding.setOnCheckedChangeListener(this);
        
        lymain.addView(editTextLanding);
        lymain.addView(checkBoxLanding);
        builder.setView(lymain);
        builder.setIcon(android.R.drawable.ic_media_rew);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				String passWordString = editTextLanding.getText().toString();
				String pwString = mSharedPreferences.getString("password", null);
				if (passWordString.equals(pwString)) {
					dialogLanding.dismiss();
					Intent main = new Intent();
					main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					ComponentName cn = new ComponentName(
							LAUNCHER_PACKNAME, LAUNCHER_CLASSNAME);
					main.setComponent(cn);
					startActivity(main);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					Toast.makeText(Launcher.this, "你输入的密码有误,请重新输入！",
							Toast.LENGTH_SHORT).show();
				}
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialogLanding.dismiss();
			}
		}).setNeutralButton("修改密码", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				String passWordString = editTextLanding.getText().toString();
				String pwString = mSharedPreferences.getString("password", null);
				
				if (passWordString.equals(pwString)) {
					dialogLanding.dismiss();
					mHandler.sendMessage(mHandler.obtainMessage(14));
				} else {
					Toast.makeText(Launcher.this,
							"请输入原密码后,在修改密码！", Toast.LENGTH_SHORT).show();
				}
			}

		});
		dialogLanding = builder.create();
		ButtonHandler handler = new ButtonHandler(dialogLanding);
		  // Swaps the dialog's internal button handler for ButtonHandler through reflection, so
		  // clicking a button calls the listener without the automatic dismiss; a wrong password
		  // then leaves the dialog open. If the private fields are not found, the exception is
		  // swallowed and the default behaviour stays.
		  try { 
		        // 替换对话框内部的按钮处理器，点击按钮后对话框不自动关闭
		        Field field = dialogLanding.getClass().getDeclaredField("mAlert");
		        field.setAccessible(true); 
		        Object obj = field.get(dialogLanding);
		        field =  obj.getClass().getDeclaredField("mHandler"); 
		        field.setAccessible(true);
		        field.set(obj,  handler);

		    } catch(Exception e) {
		    }
    }
    
    /**
     * Forwards only positive and neutral button messages to their listeners and ignores every
     * other message. The weak reference keeps the handler from holding the dialog in memory.
     */
    class ButtonHandler extends Handler {
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case DialogInterface.BUTTON_NEUTRAL:
            case DialogInterface.BUTTON_POSITIVE:
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                break;
            }
        }
    }

    /**
     * Save stores whatever was typed, including an empty string, then opens the landing dialog
     * through code 15 so the new password can be entered.
     */
    private void showRegisterDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("请输入你要设定的密码");
        
        LinearLayout lymain = new LinearLayout(this);
       
        lymain.setOrientation(LinearLayout.VERTICAL);
        editTextRegister = new EditText(this);
        editTextRegister.setHint("点击输入密码");
        editTextRegister.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        

        editTextRegister.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        checkBoxRegister = new CheckBox(this);
        checkBoxRegister.setText("显示密码");
        checkBoxRegister.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBoxRegister.setOnCheckedChangeListener(this);
        
        lymain.addView(editTextRegister);
        lymain.addView(checkBoxRegister);
        builder.setView(lymain);
        builder.setIcon(android.R.drawable.ic_media_rew);
        
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String passString = editTextRegister.getText().toString();
				mEditor.putString("password", passString);
		    	mEditor.commit();
				dialogRegister.dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(15));
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogRegister.dismiss();
			}
		});
		
		dialogRegister = builder.create();
		ButtonHandler handler = new ButtonHandler(dialogRegister);
		  try { 
		        // 替换对话框内部的按钮处理器，点击按钮后对话框不自动关闭
		        Field field = dialogRegister.getClass().getDeclaredField("mAlert");
		        field.setAccessible(true); 
		        Object obj = field.get(dialogRegister);
		        field =  obj.getClass().getDeclaredField("mHandler"); 
		        field.setAccessible(true);
		        field.set(obj,  handler);

		    } catch(Exception e) {
		    }
	}

	/**
	 * Switches the matching field between visible and masked password input; the caret is placed
	 * at the end of the text again after each input type change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (buttonView == checkBoxRegister) {
			if (checkBoxRegister.isChecked()) {  
	            editTextRegister.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
	            Editable etable = editTextRegister.getText();
	            Selection.setSelection(etable, etable.length());
	        }  
	        else {
	        	editTextRegister.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
	            Editable etable = editTextRegister.getText();
	            Selection.setSelection(etable, etable.length());
	        }
		} else if (buttonView == checkBoxLanding) {
			
			if (checkBoxLanding.isChecked()) {  
	            editTextLanding.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
	            Editable etable = editTextLanding.getText();
	            Selection.setSelection(etable, etable.length());
	        }  
	        else {
	        	editTextLanding.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
	            Editable etable = editTextLanding.getText();
	            Selection.setSelection(etable, etable.length());
	        }
		}
	}
	
	int box = -1;
    /**
     * Any broadcast with the registered action closes the registration spinner, whatever its TAG
     * extra holds.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	final String actions = intent.getAction();
        	if( actions.equals("com.telvavo.action.broadcast"))
        	{
        		final String tag = intent.getStringExtra("TAG");
        		
        		if( mRegisterProcessBar != null )
                    mRegisterProcessBar.cancel();
        	}
        }
    }
  
   /**
    * Accepts files whose name ends in .apk in any letter case.
    */
   private FileFilter 			fileFilter 					= new FileFilter() {
	  															public boolean accept(File file) {
	  																//后缀名是不是.apk
	  																return file.getName().toLowerCase().endsWith(".apk");
	  															}
	};

   
   private String mApkInstallFileName = null;

   /**
    * Returns 0 and records the file path when an APK in path has the wanted package name,
    * otherwise 1. A missing folder is created first. Archives that cannot be parsed give a null
    * PackageInfo, whose exception skips the file.
    */
   int judgeInstallApkPro(String path,String packname)
    {
    	int  result = 1;  // status:0 = install,  1= not find
        PackageManager pm = getPackageManager();
        
        File f = new File(path);
       	if(!f.exists()) {
    		f.mkdirs();
    	}
      	File[] files = f.listFiles(fileFilter);      	 
      	if(files != null )
      	{
      	    for (int index = 0; index < files.length; index++)
            {		   
                            File file;
                            String apk_pkn;
   		        	    try
   		        	    {		        	    	
                            file = files[index];     		        
                            PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);   		        
                            apk_pkn = pi.applicationInfo.packageName;           	
   		        	    }catch(Exception e) 
   		        	    {
                             continue;
   		        	    }           		  
                            if( packname.equals(apk_pkn))
                            {
                            	mApkInstallFileName = path+"/"+file.getName();
                            	return 0;
                            }            	
            }
      	}
    	return result;
    }
   
    /**
     * Searches each storage root in list order under a fixed sub-folder; the first root with a
     * match wins and leaves mApkInstallFileName pointing there.
     */
    int  installApkPro(String packname)
    {
     	int  result;// status:0 = install,  1= not find
     	int  size = mStorageSet.sd_path.size();
     	for(int index = 0;index < size;++index)
     	{
     		String sdpath = mStorageSet.sd_path.get(index).RelativePath;
     		sdpath = sdpath+"/教学软件"+"/DownloadFileService";
			if(judgeInstallApkPro(sdpath,packname) == 0)			
			{
				result =0;
				return result;
			}
     	}
     	return 1;
    }
	
	////////////////note操作功能函数
	
	boolean mIsSnapRight;
	float   mSnapLeftArea;
	float   mSnapRightArea;
	
	int mCountTimer	= 0;
	boolean mSnapFlag = false;
	/**
	 * Reposts itself every 500 ms. The counter goes 1, 2, 3, 4, scrolls on the fourth run and
	 * resets to 1, so later scrolls come every third run (about 1.5 s) in the direction set by
	 * mIsSnapRight.
	 */
	Runnable countTime = new Runnable()
	{
		public void run() 
		{
			mCountTimer = mCountTimer+1;
			
			mHandler.postDelayed(this,500);
			if (mCountTimer > 3)
			{
				if( mIsSnapRight)
					mWorkspace.scrollRight();
			else
				mWorkspace.scrollLeft();
			
				mCountTimer = 1;
			}
			
		}
	};
 
	/**
	 * Wraps the view in an AnyLayout placed at the scaled rectangle. Example: the dock rectangle
	 * 140, 640, 1000, 132 at ratios 1.5 and 1.35 becomes 210, 864, 1500, 178. The ImageView
	 * overload is picked at compile time for ImageView arguments.
	 */
	private void setImageViewPosition(RelativeLayout layout,ImageView imageview,int x,int y,int width,int height)
	{
		AnyLayout anylayout;
		AnyLayout.AnyPara para=new AnyLayout.AnyPara((int)(x* herryWidthRatio),(int)(y* herryRatio),(int)(width* herryWidthRatio),(int)(height* herryRatio));   
        anylayout = new AnyLayout(this,para);	
        layout.addView(anylayout);
        
		imageview.setLayoutParams(new AnyLayout.LayoutParams());         		
     	anylayout.addView(imageview);
	}
	
	private void setImageViewPosition(RelativeLayout layout,View view,int x,int y,int width,int height)
	{
		AnyLayout anylayout;
		AnyLayout.AnyPara para=new AnyLayout.AnyPara((int)(x* herryWidthRatio),(int)(y* herryRatio),(int)(width* herryWidthRatio),(int)(height* herryRatio));   
        anylayout = new AnyLayout(this,para);	
        layout.addView(anylayout);
        
		view.setLayoutParams(new AnyLayout.LayoutParams());         		
     	anylayout.addView(view);
	}
	/**
	 * Sets scaled margins on the view's existing layout params, which must be MarginLayoutParams
	 * or the cast throws.
	 */
	private void setWidgetPosition(View view,int left_x,int top_y,int right_x,int bottom_y)
	{
		Rect rect = new Rect();	
		rect.left = (int)(left_x*herryWidthRatio);rect.top = (int)(top_y*herryRatio);rect.right = (int)(right_x*herryWidthRatio);rect.bottom = (int)(bottom_y*herryRatio);
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	/**
	 * True only when the cached note cursor has a row and no trial has ended. With no permissions
	 * text it is true; if the text has the category keyword it must also have the second keyword;
	 * otherwise true. Any exception, such as a null cursor, gives false.
	 */
	private boolean CheckNote() {
		boolean ret = false;

		try {
			if (NotePadProvider.cur.moveToFirst() == true
					&& Istryto() == false) {

				if(permissions ==null)
				{
					return true;
				}
				else
				{
					if (permissions.contains("类别"))
						if (permissions.contains("学习"))
							ret = true;
						else
							ret = false;
					else
						ret = true;
				}
				
			}

		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * False only when the data folder exists and was last modified more than a day ago (two
	 * minutes in debug builds); a missing folder counts as a first run.
	 */
	boolean Isfirst() {
		File datafile = new File(mStorageSet.sd_path.get(0).RelativePath
				+ "/教学软件");
		if (datafile.exists()) {
			final int time_ok = 24 * 60 * 60 * 1000;
			final int time_debug = 1 * 2 * 60 * 1000;
			int i = UserDefine.DEBUG ? time_debug : time_ok;
			if (System.currentTimeMillis() - datafile.lastModified() > i)
				return false;

		}

		return true;
	}
	
	/**
	 * Reads the permission note, decrypts it into permissions and returns false unless it holds a
	 * trial keyword. Trial hours are parsed from index 2 up to the day or hour keyword, days times
	 * 24 (three days gives 72). Within 0 to h elapsed hours it returns false; after that it
	 * deletes the device's notes and returns true.
	 */
	boolean Istryto() {
		boolean ret = true;

		String[] columns = new String[] { "title",
				"note", "created",
				"modified" };
		try {
			Cursor cur = managedQuery(NotePad.Notes.CONTENT_URI, columns, "title=?",
					new String[] { "权限" }, null);
			if (cur.moveToFirst() == false) {
				return false;
			}
			String note = cur.getString(cur.getColumnIndex("note"));
			if (note == null) {
				return false;
			}
			try {
				permissions = SimpleCrypto.decrypt("mb", note);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (permissions.contains("试用") == false) {
				return false;
			}
			
			int h = 0;
			if (permissions.contains("天")) {
				h = Integer.parseInt(permissions.substring(2,
						(permissions.indexOf("天")))) * 24;
			} else if (permissions.contains("小时")) {
				h = Integer.parseInt(permissions.substring(2,
						(permissions.indexOf("小时"))));
			}

			long th = 0;
			// Debug builds use a fixed 4-unit limit and measure elapsed time in minutes instead of
			// hours.
			if (UserDefine.DEBUG) {
				h = 4;
				long temp = Long.parseLong(cur.getString(cur
						.getColumnIndex("modified")));
				long temp1 = System.currentTimeMillis();
				th = (temp1 - temp) / (60 * 1000);
			} else {
				th = ((System.currentTimeMillis() - Long.parseLong(cur.getString(cur
						.getColumnIndex("modified")))) / (1000 * 60 * 60));
			}

			// A negative elapsed time, from a modified value in the future, counts as expired.
			if (th < h && th >= 0)
				ret = false;
			else {
				try {
					note = SimpleCrypto.encrypt("mb", getUUID(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				getContentResolver().delete(NotePad.Notes.CONTENT_URI,
						"title=?",
						new String[] { note });

			}
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Caches, on NotePadProvider.cur, the note rows whose title is this device's encrypted id;
	 * CheckNote reads that cursor, so this must run first.
	 */
	void Get_Cursour() 
	{
		String[] columns = new String[] { "title", "note" };
		String encrypt = "";
		String test_encrypt = getUUID(this);

		
		try {
			encrypt = SimpleCrypto.encrypt("mb", test_encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}

	    NotePadProvider.cur = managedQuery(NotePad.Notes.CONTENT_URI, columns,
				"title=?", new String[] { encrypt }, null);
		
	}
	/**
	 * Builds a device id from three identifiers: the Android id's hash gives the high 64 bits, and
	 * the device id's hash shifted left 32 and OR-ed with the SIM serial's hash gives the low 64
	 * bits. Concatenating with "" turns a null identifier into "null", so it still hashes.
	 */
	public String getUUID(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
		String tmDevice, tmSerial, androidId;

		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		return deviceUuid.toString();
	}
	
	/**
	 * Permission text, filled from the server row by FindSetUp or from the decrypted note by
	 * Istryto, and read by CheckNote and SysEnCrypt.
	 */
	String permissions = null;

	/**
	 * Looks up the setup row keyed by this device's id. When the row's max exceeds its count, the
	 * count goes up by one and the time, SDK level and product are recorded; true only when that
	 * update changed a row. Any failure is logged and gives false.
	 */
	private boolean FindSetUp() {
		boolean ret = false;

		SetupId = 0;
		try {
			Class.forName("com.mysql.jdbc.Driver"); 
			} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String url = "jdbc:mysql://db.example:3306/vdata?user=USER&password=PASSWORD";
			
			conn = (Connection) DriverManager.getConnection(url);
			String mac = getID(this);
			PreparedStatement query = conn.prepareStatement("select * from setup where name = ?",
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			query.setString(1, mac);
			ResultSet rs;

			rs = query.executeQuery();

			String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(Calendar.getInstance().getTime());
			if (rs.next()) {
				SetupId = rs.getInt("id");
				int count = rs.getInt("count");
				permissions = rs.getString("permissions");
				if (rs.getInt("max") > count) {
					PreparedStatement update = conn.prepareStatement(
							"update setup set newriqi = ?,count = ?, sdk = ?, product = ? where id = ?");
					update.setString(1, datetime);
					update.setInt(2, count + 1);
					update.setInt(3, getAndroidSDKVersion());
					update.setString(4, Build.PRODUCT);
					update.setInt(5, SetupId);
					int result = update.executeUpdate();
					if (result != 0) {
						ret = true;
					}
				}
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Prefers the Wi-Fi MAC address and falls back to the telephony device id when none is
	 * reported.
	 */
	public String getID(Context context) {
		String id = null;
		WifiManager wifi_service = (WifiManager) getSystemService("wifi");
        WifiInfo   wifiinfo      = wifi_service.getConnectionInfo();
        id =  wifiinfo.getMacAddress();        
		if (id == null)
			id = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();

		return id;
	}
	
	/**
	 * Parses the SDK level string, giving 0 when it is not a number.
	 */
	int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}
	
	/**
	 * Id of the matched setup row; reset to 0 on each lookup, so it stays 0 when no row is found.
	 */
	int SetupId;
	
	/**
	 * Rewrites the note store: deletes every note except the two titles named in the where clause,
	 * then inserts an encrypted device-id row, an encrypted permission row (null when there are
	 * none), and path rows for each setup path plus the external storage root. The same
	 * ContentValues is reused, so later rows keep the path title.
	 */
	private void SysEnCrypt() {
		getContentResolver()
				.delete(NotePad.Notes.CONTENT_URI,"title!='屏幕高度' and title!='摄像头'", null);

		ContentValues values = new ContentValues();
		try {
			encrypt = SimpleCrypto.encrypt("mb", getUUID(this));
		} catch (Exception e1) {

			e1.printStackTrace();
		}
		values.put("title", encrypt);
		values.put("note", Environment.getExternalStorageDirectory() + "");
		this.getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);

		values.put("title","权限");
		String p = null;
		if (permissions != null) {
			try {
				p = SimpleCrypto.encrypt("mb", permissions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		values.put("note",p);
		this.getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);

		values.put("title", "路径");

		for (int i = 0; i < setup.all_sd_path.length; i++) {
			values.put("note", setup.all_sd_path[i]);
			this.getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
		}

		values.put("note", Environment.getExternalStorageDirectory().getAbsolutePath());
		this.getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
	}
	
	/**
	 * Running counter that initNewBubble turns into page icon ids and focus links; it goes up by
	 * one for each page icon.
	 */
	private int mFocusNum = 0;

	/**
	 * Clears the background of every indicator in the page grid, then gives the selector to the
	 * view if it is a page indicator. hasFocus is not checked, so the final highlight depends on
	 * which callback runs last.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
		ImageView mImageView = null;

		for(int i=0;i<mPageIndexNumMax;i++)
   		{
			CellLayout layout = (CellLayout) mPageIndex.getChildAt(0);
			mImageView = (ImageView) layout.getChildAt(i);
			mImageView.setBackgroundDrawable(null);

   		}
        final int id = v.getId();

        if ((id >= PAGE_ID) && (id < PAGE_SEL_ID))
        {
        	v.setBackgroundDrawable(mBackground);
	
        }		
	}
	};

	/**
	 * On left or right key-down with more than one screen: if the focused icon's edge flag is 1,
	 * focus moves to the neighbouring screen, to its last icon going left or its first icon going
	 * right. The event is always passed on to the default handling as well.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				if (mWorkspace.getChildCount() > 1) {
					View view = getCurrentFocus();
					if (view instanceof BubbleTextView) {

						BubbleTextView bubble = (BubbleTextView) view;
						int currentScreen = mWorkspace.getCurrentScreen();


						if (bubble.getLeftFocus() == 1) {
							clearAllIconFocus();
							mWorkspace.snapToScreen(currentScreen - 1);
							setCurPageIconFocus(currentScreen -1);
							int childCount =  mCellLayouts[currentScreen - 1].getChildCount();
							BubbleTextView bubble1 = (BubbleTextView) mCellLayouts[currentScreen - 1]
									.getChildAt(childCount-1);
							bubble1.requestFocus();
						}
					}
				}
			}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (mWorkspace.getChildCount() > 1) {
					View view = getCurrentFocus();
					if (view instanceof BubbleTextView) {

						BubbleTextView bubble = (BubbleTextView) view;
						int currentScreen = mWorkspace.getCurrentScreen();

						if (bubble.getRightFocus() == 1) {
							clearAllIconFocus();
							mWorkspace.snapToScreen(currentScreen + 1);
							setCurPageIconFocus(currentScreen +1);
							BubbleTextView bubble1 = (BubbleTextView) mCellLayouts[currentScreen + 1]
									.getChildAt(0);
							bubble1.requestFocus();
						}
					}
				}
			}
				break;
			}

			return super.dispatchKeyEvent(event);
		}

		else 
		{
		  return super.dispatchKeyEvent(event);
		}
	}
}
