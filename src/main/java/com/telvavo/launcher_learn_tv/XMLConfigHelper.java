/*
 * Reads launcher layout from two compiled XML resources picked by a grade index. getScreenConfigs
 * walks the screen-config resource, turns each depth-3 start tag into a named ScreenConfig and
 * records their count in mLayoutSize. addViewFromXml walks the matching view resource, builds one
 * ItemInfo per depth-3 start tag from its attributes, then passes each one to
 * Launcher.addAppInLayout in document order. Both parses share the mXrp parser field and rebuild
 * their lists on every call, so two parses must not run at the same time on one instance.
 */
package com.telvavo.launcher_learn_tv;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class XMLConfigHelper
{
	/**
	 * Holds only a screen's name, and toString returns it, so string conversion of a config yields
	 * the bare name.
	 */
	public class ScreenConfig
	{
		private String name;

		public ScreenConfig(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	/**
	 * One layout cell read from a depth-3 tag of the view resource; numeric fields read from the
	 * XML are -1 when their attribute is absent.
	 */
	public class ItemInfo
	{
		private boolean available = true;
		private int app;
		private int position;
		private String name;
		private String icon;
		private int snap;
		private String location;
		private int x;
		private int y;
		private int spanX;
		private int spanY;
		private String packageName;
		private String className;
		private int left;
		private int right;
		private String sdpath;
		private String sdurl;

		public String getSdurl()
		{
			return sdurl;
		}

		public String getSdpath()
		{
			return sdpath;
		}

		public int getApp()
		{
			return app;
		}

		public int getPosition()
		{
			return position;
		}

		public int getX()
		{
			return x;
		}

		public int getY()
		{
			return y;
		}

		public int getSpanX()
		{
			return spanX;
		}

		public int getSpanY()
		{
			return spanY;
		}

		public String getName()
		{
			return name;
		}

		public String getIcon()
		{
			return icon;
		}

		public int getSnap()
		{
			return snap;
		}

		public String getLocation()
		{
			return location;
		}

		public String getPackageName()
		{
			return packageName;
		}

		public boolean isAvailable()
		{
			return available;
		}

		public String getClassName()
		{
			return className;
		}

		public int getLeft()
		{
			return left;
		}

		public int getRight()
		{
			return right;
		}

		/**
		 * Sets every parsed field in one call and leaves snap, location and available at their
		 * initial values.
		 */
		public void setApplicationConfig(int app, int position, String name, String icon, int x,
				int y, int spanX, int spanY, String packageName, String className, String sdpath,
				String sdurl, int left, int right)
		{
			this.app = app;
			this.position = position;
			this.name = name;
			this.icon = icon;
			this.x = x;
			this.y = y;
			this.spanX = spanX;
			this.spanY = spanY;
			this.packageName = packageName;
			this.className = className;
			this.sdpath = sdpath;
			this.sdurl = sdurl;
			this.left = left;
			this.right = right;
		}

		/**
		 * Text for logging; the intent part joins the package and class names with ":::".
		 */
		@Override
		public String toString()
		{
			return "Config ::: app--->" + app + " ::: position--->" + position + " ::: name--->"
					+ name + " ::: icon--->" + icon + " ::: x--->" + x + " ::: y--->" + y
					+ " ::: spanX--->" + spanX + " ::: spanY--->" + spanY + " ::: intent--->"
					+ packageName + ":::" + className;
		}
	}

	private static final String NAME = "name";
	private static final String X = "x";
	private static final String Y = "y";
	private static final String SNAP = "snap";
	private static final String ICON = "icon";
	private static final String APP = "app";
	private static final String POSITION = "position";
	private static final String LOCATION = "location";
	private static final String SPANX = "spanX";
	private static final String SPANY = "spanY";
	private static final String PACKAGE_NAME = "packageName";
	private static final String CLASS_NAME = "className";
	/**
	 * The XML attribute names differ from the field names: leftfocus fills left and rightfocus
	 * fills right.
	 */
	private static final String LEFT = "leftfocus";
	private static final String RIGHT = "rightfocus";
	/**
	 * Initial value of mLayoutSize, used until getScreenConfigs overwrites it with the number of
	 * screens it read.
	 */
	private static final int DEFAULT_LAYOUT_SIZE = 11;
	/**
	 * Default passed to getAttributeUnsignedIntValue, so -1 in any numeric field means the
	 * attribute was missing.
	 */
	private static final int INTEGER_VALUE_LOST = -1;
	private static final String SD_PATH = "sdpath";
	private static final String SD_URL = "sdurl";

	public static final int XML_TYPE_APP = 0;
	public static final int XML_TYPE_ONE = 1;
	public static final int XML_TYPE_TWO = 2;
	public static final int XML_TYPE_THREE = 3;
	public static final int XML_TYPE_FOUR = 4;
	public static final int XML_TYPE_SNAP = 5;
	public static final int XML_TYPE_FOLDER = 6;
	public static final int XML_TYPE_PLAY_FILE = 7;
	public static final int XML_TYPE_VIEW_CLOCK = 8;
	public static final int XML_TYPE_VIEW_PHOTO = 9;
	public static final int XML_TYPE_APPHIDE = 12; // App隐藏
	public static final int XML_TYPE_UPDATE = 13; // 自动更新
	public static final int XML_TYPE_REG = 14;
	public static final int XML_TYPE_LEISURE = -1; // 休闲游戏机配置文件
	/**
	 * Has the same value as INTEGER_VALUE_LOST, so an item without a position attribute cannot be
	 * told apart from one at this position.
	 */
	public static final int XML_POSITION_HOTSEAT = -1;

	private Launcher mLauncher;
	private XmlResourceParser mXrp;
	private ArrayList<ScreenConfig> mScreenConfigs;
	private ArrayList<ItemInfo> mDockBarItemInfos;// dock bar info
	private ArrayList<ItemInfo> mItemInfos;
	private ItemInfo mTempInfo;
	private boolean mPortrait = false;
	/**
	 * Both arrays are indexed by gradetag, so only 0 and 1 are valid and any other value throws
	 * ArrayIndexOutOfBoundsException; index 0 pairs screen_config_primary with screen_primary.
	 */
	private int[] mLayoutXmls =
	{ R.xml.screen_config_primary, R.xml.screen_config_middle };
	private int[] mViewXmls =
	{ R.xml.screen_primary, R.xml.screen_middle };
	private int mLayoutSize = DEFAULT_LAYOUT_SIZE;

	public XMLConfigHelper(Launcher launcher)
	{
		mLauncher = launcher;
	}

	public void setPortrait(boolean portrait)
	{
		this.mPortrait = portrait;
	}

	/**
	 * Parses the resource again on every call and returns a new list; after a parse or IO error
	 * the stack trace is printed and the list holds the screens read so far.
	 */
	public ArrayList<ScreenConfig> getScreenConfigs(int gradetag)
	{
		getScreenConfigFromXml(gradetag);
		return mScreenConfigs;

	}

	/*
	 * make screens name
	 */
	private void getScreenConfigFromXml(int gradetag)
	{
		// The parser is kept in the shared field and closed in the finally block, which also runs
		// after the END_DOCUMENT return.
		mXrp = mLauncher.getResources().getXml(mLayoutXmls[gradetag]);
		int index = 0;
		try
		{
			mScreenConfigs = new ArrayList<ScreenConfig>();
			int eventType = mXrp.next();

			String name = null;
			ScreenConfig config = null;
			while (true)
			{
				switch (eventType)
				{
				case XmlResourceParser.START_DOCUMENT:
					break;
				case XmlResourceParser.START_TAG:

					// Only start tags at depth 3 (the root is depth 1) become screens; tags at any
					// other depth are ignored.
					switch (mXrp.getDepth())
					{
					case 3:
						name = mXrp.getAttributeValue(null, NAME);
						config = new ScreenConfig(name);
						mScreenConfigs.add(config);
						index++;
						break;

					}
					break;
				case XmlResourceParser.END_TAG:
					break;
				case XmlResourceParser.TEXT:
					break;
				case XmlResourceParser.END_DOCUMENT:
					// Both branches assign the same count, so mLayoutSize equals the number of
					// screens whatever the orientation; for example, four depth-3 tags give 4.
					if (mPortrait)
					{
						mLayoutSize = index;
					}
					else
					{
						mLayoutSize = index;
					}
					return;
				}
				eventType = mXrp.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			mXrp.close();
		}

	}

	/**
	 * The order matters: addViews iterates the mItemInfos that getViewConfigFromXml has just
	 * rebuilt.
	 */
	public void addViewFromXml(int gradetag)
	{
		getViewConfigFromXml(gradetag);
		addViews();
	}

	/*
	 * make icons
	 */
	private void getViewConfigFromXml(int gradetag)
	{

		// A new list on each call keeps items from an earlier grade from being added again.
		mItemInfos = new ArrayList<ItemInfo>();
		mXrp = mLauncher.getResources().getXml(mViewXmls[gradetag]);

		try
		{
			int eventType = mXrp.next();
			int app;
			int position;
			String name;
			String icon;
			int x;
			int y;
			int spanX;
			int spanY;
			String packageName;
			String classname;
			String sdpath;
			String sdurl;
			int left;
			int right;
			while (true)
			{
				switch (eventType)
				{
				case XmlResourceParser.START_DOCUMENT:
					break;
				case XmlResourceParser.START_TAG:
					switch (mXrp.getDepth())
					{
					case 3:
						mTempInfo = new ItemInfo();
						// A present attribute such as "3" yields 3, and an absent one yields
						// INTEGER_VALUE_LOST.
						app = mXrp.getAttributeUnsignedIntValue(null, APP, INTEGER_VALUE_LOST);
						position = mXrp.getAttributeUnsignedIntValue(null, POSITION,
								INTEGER_VALUE_LOST);
						name = mXrp.getAttributeValue(null, NAME);
						icon = mXrp.getAttributeValue(null, ICON);
						x = mXrp.getAttributeUnsignedIntValue(null, X, INTEGER_VALUE_LOST);
						y = mXrp.getAttributeUnsignedIntValue(null, Y, INTEGER_VALUE_LOST);
						spanX = mXrp.getAttributeUnsignedIntValue(null, SPANX, INTEGER_VALUE_LOST);
						spanY = mXrp.getAttributeUnsignedIntValue(null, SPANY, INTEGER_VALUE_LOST);
						packageName = mXrp.getAttributeValue(null, PACKAGE_NAME);
						classname = mXrp.getAttributeValue(null, CLASS_NAME);
						sdpath = mXrp.getAttributeValue(null, SD_PATH);
						sdurl = mXrp.getAttributeValue(null, SD_URL);
						left = mXrp.getAttributeUnsignedIntValue(null, LEFT, INTEGER_VALUE_LOST);
						right = mXrp.getAttributeUnsignedIntValue(null, RIGHT, INTEGER_VALUE_LOST);
						mTempInfo.setApplicationConfig(app, position, name, icon, x, y, spanX,
								spanY, packageName, classname, sdpath, sdurl, left, right);
						mItemInfos.add(mTempInfo);
						break;
					}
					break;
				case XmlResourceParser.END_TAG:
					break;
				case XmlResourceParser.TEXT:
					break;
				case XmlResourceParser.END_DOCUMENT:
					return;
				}
				eventType = mXrp.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			mXrp.close();
		}

	}

	private void addViews()
	{

		for (Iterator<ItemInfo> iterator = mItemInfos.iterator(); iterator.hasNext();)
		{
			// mTempInfo is reused as the loop variable, so after the loop it refers to the last
			// item.
			mTempInfo = iterator.next();
			{
				// y is passed before x here, the reverse of the order in setApplicationConfig, so
				// keep this order in step with addAppInLayout's parameters when either signature
				// changes.
				mLauncher
						.addAppInLayout(mTempInfo.getPosition(), mTempInfo.getName(),
								mTempInfo.getIcon(), mTempInfo.getY(), mTempInfo.getX(),
								mTempInfo.getSpanX(), mTempInfo.getSpanY(),
								mTempInfo.getPackageName(), mTempInfo.getApp(),
								mTempInfo.getClassName(), mTempInfo.getSdpath(),
								mTempInfo.getSdurl(), mTempInfo.getLeft(), mTempInfo.getRight());
			}
		}
	}

}
