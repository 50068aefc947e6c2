/*
 * Static helpers for external-storage state and free space, the default display size, and building
 * directory chains one level at a time.
 */
package com.welsatro.yixing.util;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class SystemInfoUtil {

	public static boolean isSDExist() {
		boolean b = false;
		String sDStateString = Environment.getExternalStorageState();

		b = sDStateString.equals(Environment.MEDIA_MOUNTED);

		return b;
	}
	
	public static int[] getSystemResolution(Activity activity) {
		int width = 0;
		int height = 0;
		int[] resolution = new int[2];

		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		height = activity.getWindowManager().getDefaultDisplay().getHeight();
		resolution[0] = width;
		resolution[1] = height;
		return resolution;
	}


	/**
	 * Free bytes on external storage as available blocks times block size, e.g. 1000 blocks of
	 * 4096 bytes gives 4,096,000; any state other than mounted leaves the result at 0.
	 */
	public static long getFreeStorage() {
		String stringSDCardState = Environment.getExternalStorageState();
		long freememory = 0;
		if (stringSDCardState.equals(Environment.MEDIA_MOUNTED)) {
			File fileSDCardPath = Environment.getExternalStorageDirectory();

			StatFs statfs = new StatFs(fileSDCardPath.getPath());

			long blockSize = statfs.getBlockSize();

			long blockCount = statfs.getAvailableBlocks();

			freememory = blockCount * blockSize;


		} else if (stringSDCardState.equals(Environment.MEDIA_REMOVED)) {

			freememory = 0;
		}
		return freememory;
	}

	/**
	 * Scales by whole 1024 steps with integer division, at most to MB: 5,000,000 becomes 4882 KB,
	 * then 4 MB, giving {"4", "MB"}; below 1024 the unit is an empty string.
	 */
	private static String[] fileSize(long size) {
		String str = "";
		if (size >= 1024) {
			str = "KB";
			size /= 1024;
			if (size >= 1024) {
				str = "MB";
				size /= 1024;
			}
		}

		DecimalFormat df = new DecimalFormat();
		df.setGroupingSize(3);
		String[] fileInfo = new String[] { df.format(size), str };
		return fileInfo;
	}
	
	/**
	 * Splits on "/" and calls mkdir on each growing prefix, e.g. "/sdcard/a/b" tries "/sdcard",
	 * "/sdcard/a", "/sdcard/a/b". Empty segments are skipped, and every prefix starts with "/", so
	 * a relative name is treated as absolute. The result is that of the last segment only.
	 */
	public static boolean mkTreeDir(String mkTreeDirName) {
		boolean Flag=new File(mkTreeDirName).exists();
		   if(!Flag){
			   String tempName="";
		      String[] strs=mkTreeDirName.split("/");
		      for(int i=0;i<strs.length;i++){
		    	  if ( strs[i].length() == 0 )
		    	      continue;
		    	  tempName =tempName+"/" + strs[i];
		    	  Flag=mkdir(tempName);
		      }          
		   }
		   return Flag;
	}
	
	/**
	 * True if the directory already exists or File.mkdir creates it; mkdir makes one level only,
	 * so the parent must exist. Any exception is printed and yields false.
	 */
	public static boolean mkdir(String mkdirName) {
		boolean Flag=false;
		   try{
		      File dirFile=new File(mkdirName);
		      Flag=dirFile.exists();
		      if(!Flag){
		         Flag=dirFile.mkdir();
		      }
		   }catch (Exception err)
		   {
		       err.printStackTrace();
		   }
		   return Flag;
	}
}
