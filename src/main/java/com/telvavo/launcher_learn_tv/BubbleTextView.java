/*
 * A label view that works as one launcher shortcut tile. It holds the entry's details (package and
 * class, download address, SD path, version, row and column, screen index, left and right focus
 * values) next to an icon drawn above the label. setDpiIconChange looks up a drawable by name in
 * the app's own package and scales it through Utilities with the given ratios. It then puts that
 * bitmap above the text and installs shortcut_selector as a stateful background.
 * drawableStateChanged and verifyDrawable keep that background in step with the view's pressed and
 * focus state.
 */
package com.telvavo.launcher_learn_tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import common.launcher.Utilities;

public class BubbleTextView extends TextView {

    static final float CORNER_RADIUS = 8.0f;
    static final float PADDING_H = 5.0f;
    static final float PADDING_V = 1.0f;
	
	

	private final RectF mRect = new RectF();
	/**
	 * Starts at 1 and nothing in this class changes it, so getVcode returns 1 unless a caller
	 * changes the field another way.
	 */
	private int mVcode = 1;// 版本号
	private int mSnap;// 紧凑
	private String mSdHttp;// 下载地址
	private String mSdpath;// sd卡路径
    private String mName;// 名字
	private Paint mPaint; // 画笔
	private int mRowX;//行
	private int mRowY;// 列
	private int mScreenNum;
	private String mClassName;
	private String mPackageName;
	private String mLocation;
	private Drawable mIcon;
	private Bitmap mBitmap;// icon的bitmap

	/**
	 * Both focus values default to 0; the class only stores and returns them for callers to use.
	 */
	private int mLeftFocus=0;// icon左焦点
	private int mRightFocus=0;// icon右焦点
	private int mApkType;
      /**
       * Set by setFrame whenever the layout bounds change.
       */
      private boolean mBackgroundSizeChanged;
    private Drawable mBackground;
	  private Context mContext;
	  
	  private String mIconDrawName;
    
	public BubbleTextView(Context context) {
		this(context, null);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors route here, so init always runs after TextView's own setup.
	 */
	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	  /*****下载网址****/
	 public String getSdHttp() {
			return mSdHttp;
	  }
//sd卡   路径
	 public String getSdpath() {
			return mSdpath;
   }
	 //getter 方法
	 public String getName() {
			return mName;
	 }
	 //获取行
	 public int getRowX() {
			return mRowX;
		}
	 //获取列
	 public int getRowY() {
			return mRowY;
	 }
     //获取当前是哪一个滚屏
	 public int getScreenNum() {
			return mScreenNum;
     }
	 //获取版本号
	 public int getVcode() {
			return mVcode;
     }
	 public String getIconDrawName(){
		 return mIconDrawName;
	 }
	 public void setRow(int x, int y) {
			mRowX = x;
			mRowY = y;
     }
	 //设置在哪一个滚屏上
	 public void setScreenNum(int screen){
		 mScreenNum=screen;
	 }
     //是否紧凑
	 public int getSnap() {
			return mSnap;
     }

	 public void setSnap(int snap) {
			mSnap = snap;
     }
	 public String getLocation() {
		return mLocation;
	}
	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}
	public void setPackageName(String packageName,String class_name){
		mPackageName=packageName;
		mClassName=class_name;
		
	}
	public String getPackageName(){
		return mPackageName;
	}
	public String getClassName(){
		return mClassName;
	}
	public int getApkType(){
		return mApkType;
	}
	public void setApkType(int ApkType){
		mApkType=ApkType;
	}
	 public void setName(String name){
	    	mName=name;
	    	// Also shows the name as the label, so the visible text and getName stay the same.
	    	this.setText(mName);
	    }
//设置sd卡路径
	public void setSdpath(String sdpath) {
		mSdpath = sdpath;
     }
     //设置下载地址
	public void setSdHttp(String sdhttp){
    	 mSdHttp=sdhttp;
     }
	//设置左焦点
	public void setLeftFocus(int leftFocus){
		mLeftFocus=leftFocus;
		
	}
	public void setRightFocus(int rightFocus){
		mRightFocus=rightFocus;	
		
	}
	public int getLeftFocus(){
		return mLeftFocus;
	}
	public int getRightFocus(){
		return mRightFocus;
		
	}
	public void setIconPad(int left, int top) {

	}

	/**
	 * 初始化
	 */
	private void init() {

		mSdHttp=null;
		setSingleLine(true);
		// With single-line mode a long name ends in an ellipsis instead of wrapping.
		setEllipsize(TextUtils.TruncateAt.END);
		// init casts the context to Launcher, so building this view from any other context throws
		// ClassCastException; both branches pick opaque white text.
		if (((Launcher) mContext).mGradeTag == 0) {
			setTextColor(0xFFFFFFFF);
		} else {
			setTextColor(0xFFFFFFFF);
		}
		
	}
	
	public void setIconBox(float x_ration,float y_ration){
		
		
	}
	public void setDpiIconChange(Context context,String src_name,float x_ration,float y_ration){
		mIconDrawName =src_name;
		// Text size is in raw pixels and scales with the vertical ratio, e.g. a ratio of 1.5 gives
		// 25 × 1.5 = 37.5 px.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX,25.0f*y_ration);
		// The name is resolved as a drawable in this application's package, then the decoded
		// bitmap goes through the scaled overload below.
		Bitmap bmp=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(src_name, "drawable",mContext.getApplicationInfo().packageName));
		setBackgroundStateListDrawable(bmp,x_ration,y_ration);

		// Kept in mBackground so that verifyDrawable and drawableStateChanged can find this
		// selector.
		mBackground=getResources().getDrawable(R.drawable.shortcut_selector);
		setBackgroundDrawable(mBackground);

	}
	public void setBitmap(Bitmap bitmap){
		mBitmap=bitmap;
	}
	public Bitmap getBitmap(){
		return mBitmap;
	}
	public Drawable getIcon(){
		return mIcon;
		
	}
	public void setIcon(Drawable icon){
		mIcon=icon;
	}
	public void setBackgroundStateListDrawable(Bitmap bmp) {

		// Both overloads point mBitmap, mIcon and the shown top drawable at the same scaled
		// bitmap.
		Bitmap bitmap = Utilities.getSacleBitmap(bmp);
		mBitmap = bitmap;
		Drawable drawable = new BitmapDrawable(bitmap);
		mIcon = drawable;
		BubbleTextView.this.setCompoundDrawablesWithIntrinsicBounds(null,
				drawable, null, null);
	}
	public void setBackgroundStateListDrawable(Bitmap bmp,float x_ration,float y_ration) {

		// The Launcher and ratio arguments decide the scaled size, unlike the overload above.
		Bitmap bitmap = Utilities.getSacleBitmap((Launcher) mContext, bmp,x_ration, y_ration);
		mBitmap = bitmap;
		Drawable drawable = new BitmapDrawable(bitmap);
		mIcon = drawable;
		BubbleTextView.this.setCompoundDrawablesWithIntrinsicBounds(null,
				drawable, null, null);
	}

	 @Override
	 protected boolean setFrame(int l, int t, int r, int b) {
	      // Any change in left, top, right or bottom counts as a resize.
	      if (getLeft() != l || getRight() != r || getTop() != t || getBottom()
	        != b) {
	            mBackgroundSizeChanged = true;
	          }
	       return super.setFrame(l, t, r, b);
	    }
	 
	  @Override
	  protected boolean verifyDrawable(Drawable who) {
	      // Counting mBackground here lets its invalidation requests redraw this view.
	      return who == mBackground || super.verifyDrawable(who);
	    }
	  @Override
	    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
	      Drawable top, Drawable right, Drawable bottom) {
	        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
	           bottom);
	    }
	    @Override
	    protected void drawableStateChanged() {
	       Drawable d = mBackground;
	        // Only stateful drawables such as a selector react; the state is pushed before super
	        // so the background matches the focus or press.
	        if (d != null && d.isStateful()) {
	            d.setState(getDrawableState());
	        }
	        super.drawableStateChanged();
	    }


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
 @Override	
	public void setEllipsize(TextUtils.TruncateAt where){
		super.setEllipsize(where);
		
	}
 @Override
	public void setSingleLine(boolean singleline){
		super.setSingleLine(singleline);
	
	
}
   @Override 
   protected void onDetachedFromWindow() { 
     super.onDetachedFromWindow();  
  
    } 

}
