/*
 * Finds a downloaded data zip, asks the user whether to extract it, and extracts it on a
 * background thread into the external-storage root while showing per-app progress in a list
 * dialog. checkAppZipIsExist must run first, because it sets mAppName and mZipFile for every later
 * step. The confirm button leads to startExtractAnt, which posts message 1; the handler then shows
 * the list dialog and starts MyThread. unZip writes percentages into extractAntFileMap and posts
 * message 0 so the list redraws. The thread ends with message 2, 3 or 4 to close the dialogs and
 * show a toast. mHandler runs its work on the looper of the thread that constructed this object.
 */
package common.launcher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavo.launcher_learn_tv.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ExtractAnt {
	private static final int BUFFER = 1024;
	/**
	 * Absolute path of the external storage root, read once when the class loads.
	 */
	final static String INTERNAL_STORAGE = Environment
	.getExternalStorageDirectory().getAbsolutePath();
	

	/**
	 * Rows backing the adapter; getExtractAntList refills it with exactly one entry each time.
	 */
	List<Map<String, Object>> mExtractAntList = new ArrayList<Map<String, Object>>();
	public static final String MAP_ICON = "icon";
	public static final String MAP_APP_NAME = "app_name";
	public static final String MAP_APP_TYPE = "app_type";
	public static final String MAP_APP_SRC = "app_src";
	public static final String MAP_APP_DES = "app_des";
	
	private Context mContext;
	private ListView mListview;
	private AlertDialog mListDialog;
	private String mAppName ;
    private String mZipFile;
    private Drawable appIcon ;
    SimpleAdapter adapter;
    private ProgressDialog mProcessBar;
    /**
     * Progress percentages keyed by app name, written by the worker thread in unZip and read by
     * getView on the handler's thread; a present key makes that row's progress bar visible.
     */
    Map<String, Object> extractAntFileMap = new HashMap<String, Object>();

    
	public ExtractAnt(Context context) {
        mContext = context;
        appIcon = mContext.getResources().getDrawable(R.drawable.zip_icon);
        
	}
	
	/**
	 * Builds the zip path from the root, DOWNLOAD_PATH, a slash and zip_file. Both fields are
	 * recorded even when the method returns false.
	 */
	public Boolean checkAppZipIsExist (String app_name, String zip_file) {
		mAppName = app_name;
		mZipFile = INTERNAL_STORAGE + DefaultIntent.DOWNLOAD_PATH + "/" + zip_file;
		if (new File(mZipFile).exists()) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Only the positive button starts extraction; the negative button just closes the dialog.
	 */
	public void askExtractData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);   
        builder.setIcon(android.R.drawable.ic_dialog_info);   
        builder.setTitle("提示");   
        builder.setMessage("发现应用数据压缩包，是否解压？");   
        builder.setPositiveButton("确  定",new DialogInterface.OnClickListener() {   
        	public void onClick(DialogInterface dialog, int which) {   
        		startExtractAnt();
        	} 

        });   
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {   
        	public void onClick(DialogInterface dialog, int which) {     
            dialog.cancel();   
            

        }});   
        
        builder.create();   
        builder.show();  
	}
	

     /**
      * The list must be filled before message 1 is handled, because the dialog's adapter and
      * startExtractAntThread read mExtractAntList.get(0). The message is processed after this
      * method returns, so the spinner stays up until the handler runs.
      */
     public void startExtractAnt(){
    	 
    	 createWaitDialog(PRO_0);
    	 getExtractAntList();
    	 mHandler.sendMessage(mHandler.obtainMessage(1));
    	 

     }
 	/**
 	 * Makes two passes over the entries: the first only counts them into max_file, the second
 	 * extracts them. Entry names are decoded as GBK.
 	 */
 	public void unZip(String fileName, String destFilePath) throws Exception {
		int file_num=0;
		int max_file = 0;
 		try (ZipFile zipFile = new ZipFile(fileName, "GBK")) {
			Enumeration emu = zipFile.getEntries();
			while (emu.hasMoreElements()) {
				emu.nextElement();
				max_file++;
			}
			emu = zipFile.getEntries();
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				if (entry.isDirectory()) {
					File dir = entryFile(destFilePath, entry.getName());
					if (!dir.exists())
						dir.mkdirs();
					file_num++;
					// Percentage is the number of entries done divided by one hundredth of the
					// total; with 3 of 12 entries done, 3 / 0.12 gives 25.
					int process_num = (int)((float)file_num/ (float)(max_file/100.0)); 
					extractAntFileMap.put(mAppName, process_num);
					// Removing any pending redraw before posting keeps at most one in the queue,
					// so rapid updates do not flood the handler.
					mHandler.removeMessages(0);
	         		mHandler.sendMessage(mHandler.obtainMessage(0));
					continue;
				}
				// entryFile throws instead of returning a path that resolves outside destFilePath.
				File file = entryFile(destFilePath, entry.getName());
				File parent = file.getParentFile();
				if (parent != null && (!parent.exists())) {
					parent.mkdirs();
				}
				try (BufferedInputStream bis = new BufferedInputStream(zipFile
						.getInputStream(entry));
						FileOutputStream fos = new FileOutputStream(file);
						BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER)) {
					int count;
					byte data[] = new byte[BUFFER];
					int  read_length=0;
					float file_length=entry.getSize();
		
					while ((count = bis.read(data, 0, BUFFER)) != -1) {
						fos.write(data, 0, count);
		     			read_length= read_length+count;
		     			// Adds the finished fraction of the current file to the count of completed
		     			// entries. With 2 of 10 done and 512 of 1024 bytes read, temp is 2.5, and
		     			// 2.5 / 0.1 gives 25.
		     			float temp =(float)file_num+((float)read_length/file_length);
						int process_num = (int)(temp/(float)(max_file/100.0));
						extractAntFileMap.put(mAppName, process_num);
						mHandler.removeMessages(0);
		         		mHandler.sendMessage(mHandler.obtainMessage(0));
     			
					}

					// An entry is counted as done only after all of its bytes have been copied.
					file_num++;
					bos.flush();
				}
		
			}
		}
	}

	/**
	 * Joins the two parts by string concatenation, so destFilePath must end with a separator;
	 * getExtractAntList supplies the root plus "/". Canonical paths resolve ".." and symbolic
	 * links. A name such as "../x" that lands above base throws IOException, which MyThread
	 * reports as message 4. A path equal to base itself is allowed.
	 */
	private static File entryFile(String destFilePath, String name) throws IOException {
		File file = new File(destFilePath + name);
		String base = new File(destFilePath).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
		return file;
	}

	static final String PRO_0 = "  正在解压缩      ";
     /**
      * The spinner cannot be cancelled by the user, and each handler outcome dismisses it through
      * mProcessBar.
      */
     public void createWaitDialog(String log) {
		mProcessBar = new ProgressDialog(mContext);
		mProcessBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProcessBar.setMessage(log);
		mProcessBar.setIndeterminate(false);
		mProcessBar.setCancelable(false);
		mProcessBar.show();
	}
     
 	/**
 	 * Message codes: 0 redraws the list, 1 shows the list dialog and starts extraction, 2 reports
 	 * success, 3 reports a missing file and 4 reports any other error.
 	 */
 	public Handler mHandler = new Handler() {
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			switch (msg.what) {
 			case 0:
 				if (mListview != null) {
					// invalidateViews makes each visible row rebind through getView, which reads
					// the latest value from extractAntFileMap.
					mListview.invalidateViews();
				}
 				break;
 			case 1:
 				createExtractAntDialog();
 				if (mProcessBar != null) {
 					mProcessBar.dismiss();
 				}

 				mListDialog.setIcon(android.R.drawable.stat_notify_sync);
 				mListDialog.show();

 				WindowManager.LayoutParams wl = mListDialog.getWindow()
 						.getAttributes();
 				// Dialog width is 800 px times Utilities.herryWidthRatio; a ratio of 0.5 gives 400
 				// px.
 				wl.width = (int) (800*Utilities.herryWidthRatio);
 				mListDialog.getWindow().setAttributes(wl);
 				

 				// The worker starts only after the dialog is on screen, so the first progress
 				// redraw has a visible list to update.
 				startExtractAntThread();
 				break;
 				
 			case 2:
 				if (mProcessBar != null) {
 					mProcessBar.dismiss();
 				} 	

 				if (mListDialog != null) {
 					mListDialog.dismiss();
 				}

 				Toast.makeText(mContext, " 数据包解压完成 ", Toast.LENGTH_SHORT)
 						.show();
 				break;
 				
 			case 3:
 				if (mProcessBar != null) {
 					mProcessBar.dismiss();
 				} 	

 				if (mListDialog != null) {
 					mListDialog.dismiss();
 				}
 				Toast.makeText(mContext, "  数据包不存在!  ", Toast.LENGTH_SHORT)
 						.show();
 				break;
 				
 			case 4:
 				if (mProcessBar != null) {
 					mProcessBar.dismiss();
 				} 	

 				if (mListDialog != null) {
 					mListDialog.dismiss();
 				}
 				Toast.makeText(mContext, "  数据包解压出错!  ", Toast.LENGTH_SHORT)
 						.show();
 				break;

 			}
         }
     };
	   
     private void getExtractAntList() {

         String src =  mZipFile;
         // The trailing slash is what entryFile's concatenation relies on to place entries inside
         // the root.
         String des = INTERNAL_STORAGE + "/";
         
         Map<String, Object> map ;

			mExtractAntList.clear();
			map = new HashMap<String, Object>();
			map.put(MAP_APP_NAME, mAppName);
			map.put(MAP_APP_TYPE, "数据包");
			map.put(MAP_APP_SRC, src);
			map.put(MAP_APP_DES, des);
			mExtractAntList.add(map);
     } 
     
     public void createExtractAntDialog(){
    	
    	 // The list view, adapter and dialog are built once and reused. Because the adapter holds
    	 // the same mExtractAntList object, later calls still show the refilled row.
    	 if (mListview == null) {
 			mListview = new ListView(mContext);
 			mListview.setBackgroundColor(0xffffffff);

 			adapter = new listAdapter(mContext, mExtractAntList,
 					R.layout.extract_list, new String[] { MAP_APP_NAME },

 					new int[] { R.id.fileNameTextView });
 			mListview.setAdapter(adapter);
 			mListview.setCacheColorHint(0);
 			mListview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
 			mListview.setItemsCanFocus(true);

 			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
 			builder.setView(mListview);

 			builder.setCancelable(false);
 			mListDialog = builder.create();

 			mListDialog.setTitle("解压缩");
 		}
     }
     
 	void startExtractAntThread() {
 		String filename = (String) mExtractAntList.get(0).get(MAP_APP_SRC);
 		String expath = (String) mExtractAntList.get(0).get(MAP_APP_DES);

	    new MyThread(filename, expath).start();
 
 	}

 /**
  * Binds each row itself in getView, using the icon, the [type] label and the progress stored for
  * the row's app name.
  */
 public class listAdapter extends SimpleAdapter {
     public listAdapter(Context context,
             List<? extends Map<String, ?>> data, int resource,
             String[] from, int[] to) {
         super(context, data, resource, from, to);
     }
     
     ViewHolder holder;
     final static int LIST_IMG_GRID = 80;
    /**
     * Sizes are in pixels scaled by Utilities.herryRatio; with a ratio of 1.5 the icon cell is 120
     * px square.
     */
    int grid = (int) (LIST_IMG_GRID * Utilities.herryRatio);
	int text_gap = (int) (16 * Utilities.herryRatio);
	int text1_gap = (int) (6 * Utilities.herryRatio);
	int pro_gap = (int) (46 * Utilities.herryRatio);
	float name_size = 30 * Utilities.herryRatio;
    float type_size = 24 * Utilities.herryRatio;
	int process_height = (int) (28 * Utilities.herryRatio);

    @Override
     public View getView(final int position, View convertView,
             ViewGroup parent) {
		   
		   final  String mapapp_name = (String) mExtractAntList.get(position).get(MAP_APP_NAME);
		   final String appType = (String) mExtractAntList.get(position).get(MAP_APP_TYPE);
		   final String disappType = "[" + appType + "]";
		   
		   // Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
		   // stored in their tag.
		   if (convertView == null) {
			   LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.extract_list, null);
	           holder = new ViewHolder();
	           holder.appIcon = (ImageView) convertView.findViewById(R.id.fileTypeIconImageView);
	           holder.appName = (TextView) convertView.findViewById(R.id.fileNameTextView);
	           holder.appType = (TextView) convertView.findViewById(R.id.appTypeTextView);
	           holder.extractProgress0 = (ProgressBar) convertView.findViewById(R.id.extractFileProgressBar0);
	           holder.progressNum = (TextView) convertView.findViewById(R.id.progressTextView);
                   convertView.setTag(holder);
	            
	        } else {
	           holder = (ViewHolder) convertView.getTag();
	             
	        }
		
		holder.appIcon.setImageDrawable(appIcon);
		holder.appIcon.setLayoutParams(new LinearLayout.LayoutParams(grid,grid));
		
		 
		holder.appName.setText(mapapp_name);
		holder.appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, name_size);
		holder.appName.setPadding(text_gap, 0, 0, 0);
		 
		holder.appType.setText(disappType);
		holder.appType.setTextSize(TypedValue.COMPLEX_UNIT_PX, type_size);
		holder.appType.setPadding(text1_gap, text1_gap, 0, 0);
		
		holder.progressNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, type_size);
		// Default text; the progress branch below replaces it when the map holds a value for this
		// app.
		holder.progressNum.setText("0%");
		 
		RelativeLayout.LayoutParams rParams2 = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, process_height);
		rParams2.setMargins(text_gap, pro_gap, text_gap, -pro_gap);
		holder.extractProgress0.setLayoutParams(rParams2);

		// 刷新；
		if(extractAntFileMap.containsKey(mapapp_name)){

				holder.extractProgress0.setVisibility(View.VISIBLE);
				holder.progressNum.setVisibility(View.VISIBLE);
				holder.extractProgress0.setIndeterminate(false);
				holder.extractProgress0.setMax(100);

				int num = (Integer) extractAntFileMap.get(mapapp_name);

				holder.extractProgress0.setProgress(num);

				// 0 shows the start text, 100 shows the finished text, and any other value shows
				// the number with a percent sign.
				if (num == 0) {
					holder.progressNum.setText("开始解压");
				} else if (num == 100) {
					holder.progressNum.setText("解压完成");
					
				} else {
					holder.progressNum.setText(num + "%");
				}
			 

		} else {
				holder.extractProgress0.setVisibility(View.INVISIBLE);
				holder.progressNum.setVisibility(View.INVISIBLE);
		}
        
	    return convertView;
		 
     }
 } 
     
     /**
      * Runs unZip off the UI thread and reports the outcome through mHandler.
      * FileNotFoundException is caught before Exception because it is a subclass and would
      * otherwise be reported as code 4.
      */
     class MyThread extends Thread {

    		String fileName;
    		String destFilePath;

    		public MyThread(String filename, String destpath) {

    			this.fileName = filename;
    			this.destFilePath = destpath;
    		}

    		public void run() {

    			try {
    				unZip(fileName, destFilePath);
     				mHandler.sendMessage(mHandler.obtainMessage(2));

    			} catch (FileNotFoundException e) {
    				System.err.print("解压文件不存在！");
    				mHandler.sendMessage(mHandler.obtainMessage(3));

    			} catch (Exception e) {
    				System.err.print("解压出错！");
    				mHandler.sendMessage(mHandler.obtainMessage(4));

    			}

    		}
    	}
    
    
    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView appType;
        ProgressBar extractProgress0;
        TextView progressNum;

 	}
}
