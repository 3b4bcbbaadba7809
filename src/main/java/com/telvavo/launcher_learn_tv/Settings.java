/*
 * Stores three camera settings (index, image data direction and resolution) in a four-line
 * key=value text file on external storage. The constructor writes a file of zeros when none
 * exists. GetCameraAt reads the file back into the fields, and SetCameraAt writes the current
 * fields out.
 */
package com.telvavo.launcher_learn_tv;

import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class Settings {
	// 摄像头索引号
	public int camera_num;
	// 数据方向
	public int camera_data;
	// 摄像头分辨率
	public int camera_resolution;
	Launcher mLauncher;
	String sdth = Environment.getExternalStorageDirectory() + "/system/etc";
	String fileth = Environment.getExternalStorageDirectory()
			+ "/system/etc/config.txt";

	public Settings(Launcher mlauncher) {
		this.mLauncher = mlauncher;
		this.initCamer();
	}

	/**
	 * An existing file is not read here, so the fields stay 0 until GetCameraAt runs.
	 */
	void initCamer() {
		File file = new File(fileth);
		if (!file.exists()) {
			// 摄像头索引号
			camera_num = 0;
			// DATA方向
			camera_data = 0;
			// 摄像头分辨率
			camera_resolution = 0;
			this.SetCameraAt();
		}
	}

	/**
	 * The file is decoded as GBK. The first line is skipped, and the next three are parsed in the
	 * order SetCameraAt writes them.
	 */
	void GetCameraAt() throws IOException {
		initCamer();
		FileInputStream is = null;
		File file = new File(fileth);
		if (file.exists()) {
			// 配置文件存在时打开它
			is = new FileInputStream(fileth);
		} else {
			// initCamer could not write it, e.g. storage not mounted.
			throw new FileNotFoundException(fileth);
		}
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"))) {
			// 读取机器型号
			String line = br.readLine();

			// 摄像头索引号
			line = br.readLine();
			// Takes the text after the first "=", so "...=2" gives 2. A line without "=" is parsed
			// whole and throws NumberFormatException.
			this.camera_num = Integer.parseInt(line.substring(line.indexOf("=") + 1));

			// DATA方向
			line = br.readLine();
			this.camera_data = Integer.parseInt(line.substring(line.indexOf("=") + 1));

			// 摄像头分辨率
			line = br.readLine();
			this.camera_resolution = Integer.parseInt(line.substring(line
					.indexOf("=") + 1));
		}
	}

	/**
	 * Overwrites the whole file. If it cannot be opened, a toast is shown and nothing is thrown.
	 */
	void SetCameraAt() {
		File tmpFile = new File(sdth);
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}

		File tmpFile1 = new File(fileth);
		if (!tmpFile1.exists()) {
			try {
				tmpFile1.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		PrintStream ps;
		try {
			ps = new PrintStream(fileth);
			ps.println("机器型号=" );
			ps.println("摄像头索引号[0:默认, >0:索引号]=" + camera_num);
			ps.println("图像数据方向[0:左右上下, 1:右左上下, 2:左右下上, 3:右左下上]=" + camera_data);
			ps.println("摄像头分辨率[0:默认, 1:320*240, 2:640*480]=" + camera_resolution);
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mLauncher, " 摄像头初始设置失败  ", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
