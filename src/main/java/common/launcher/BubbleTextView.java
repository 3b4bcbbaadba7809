/*
 * A TextView that serves as a launcher cell: a single-line label with an optional bitmap icon
 * drawn above the text. It also stores metadata that other code sets and reads through plain
 * accessors: grid row and column, screen number, package and class names, location, SD paths and
 * an apk type. setBackgroundStateListDrawable is the only member that both records the icon and
 * changes what is drawn. setFrame and drawableStateChanged track size and state changes for
 * mBackground.
 */
package common.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class BubbleTextView extends TextView {
	private String mName;
	private int mRowX;
	private int mRowY;
	private int mScreenNum;
	private int mSnap;
	/**
	 * Starts at 1, and nothing in this class changes it, so getVcode returns 1.
	 */
	private int mVcode = 1;
	private String mSdHttp;
	private String mSdpath;
	private String mIconDrawName;
    /**
     * Drawable that verifyDrawable accepts as this view's own and that drawableStateChanged keeps
     * in step with the view's pressed or focused state.
     */
    private Drawable mBackground;
    /**
     * Set to true by setFrame whenever the view's bounds differ from the previous layout.
     */
    private boolean mBackgroundSizeChanged;
    private Drawable mIcon;
    private Bitmap mBitmap;
    static final float CORNER_RADIUS = 8.0f;
    static final float PADDING_H = 5.0f;
    static final float PADDING_V = 1.0f;
    private String mLocation;
    private String mPackageName;
    private String mClassName;
    private int mApkType;
    
    public BubbleTextView(Context context) {
        this(context, null);
    }
    
    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public String getSdHttp(){
    	
		   return mSdHttp;   
		   
	}
    
    public String getSdpath(){
    	
		return mSdpath;
		
	}
	
	public String getName(){
		return mName;
	}
	
	public int getRowX() {
		return mRowX;
	}
	
	public int getRowY() {
		return mRowY;
	}
	
	public int getScreenNum(){
		return mScreenNum;
	}
	
	public int getVcode(){
		return mVcode;
	}
	
	public String getIconDrawName(){
		return mIconDrawName;
	}
	
	public void setRow(int rowx, int rowy) {
		mRowX = rowx;
		mRowY = rowy;
	}
	
	public void setScreenNum(int screenNum){
		mScreenNum = screenNum;
	}
	
	public int getSnap() {
		return mSnap;
	}
	
	public void  setSnap(int snap){
		mSnap = snap;
	}
	
	public String getLocation(){
		return mLocation;
	}
	
	public void  setLocation(String location){
		mLocation = location;
	}
	
	public void setPackageName(String packageName, String className) {	
		mPackageName = packageName;
		mClassName = className;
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
	
	public void  setApkType(int apkType){
		mApkType = apkType;
	}
	
	
	/**
	 * Stores the name and shows it as the label, keeping getName and the visible text in step;
	 * calling setText directly would leave mName unchanged.
	 */
	public void setName(String name) {
		mName = name;
		setText(name);
	}
	
	public void  setSdpath(String sdpath){
		mSdpath = sdpath;
	}
	
	public void  setSdHttp(String sdhttp){
		mSdHttp = sdhttp;
	}
	public void setIconPad(int x,int y){
	}
	
	/**
	 * Runs for every instance, because the one- and two-argument constructors chain into the
	 * three-argument one. The text size is 25 px times Utilities.herryRatio, so a ratio of 1.5
	 * gives 37.5 px.
	 */
	private void init() {
		mSdHttp = null;
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER|Gravity.BOTTOM);
		
		setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * Utilities.herryRatio);
	}
	
	/**
	 * Replaces the view's background with the given resource; this does not touch mBackground.
	 */
	public void setAttr(int resId) {

		setBackgroundResource(resId);
			
	}
	
	
	/**
	 * Only records the bitmap; the drawn icon changes only through setBackgroundStateListDrawable.
	 */
	public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
	}
	
	public Bitmap getBitmap(){
		return mBitmap;
	}
	
    public Drawable getIcon() {
       return mIcon;
    }
    
    /**
     * Only records the drawable; it is not drawn by this call.
     */
    public void setIcon(Drawable drawable) {
    	mIcon = drawable;
     }
    
    /**
     * A null bitmap removes every compound drawable but leaves mBitmap and mIcon at their earlier
     * values. Otherwise the bitmap is wrapped in a BitmapDrawable and placed above the text at its
     * intrinsic size, and getBitmap and getIcon then return it.
     */
    public void setBackgroundStateListDrawable(Bitmap bitmap) {
        if ( bitmap == null ) { 
        	setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else { 
        	mBitmap = bitmap;
        	Drawable d = new BitmapDrawable(bitmap);
        	mIcon = d;
        	setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        }
    }
    
    /**
     * Compares the new bounds before calling super, because after super.setFrame the getLeft,
     * getTop, getRight and getBottom calls already return the new values and no change would be
     * seen.
     */
    protected boolean setFrame(int left, int top, int right, int bottom) {
        if (getLeft() != left || getRight() != right || getTop() != top || getBottom() != bottom) {
            mBackgroundSizeChanged = true;
        }
        return super.setFrame(left, top, right, bottom);
    }
    
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mBackground || super.verifyDrawable(who);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
            Drawable right, Drawable bottom) {
    	super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    protected void drawableStateChanged() {
        Drawable d = mBackground;
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }
    
    public void setSingleLine(boolean singleLine){
    	super.setSingleLine(singleLine);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

	
}
