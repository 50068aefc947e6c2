/*
 * Downloads a file from a URL into a directory, skipping the download when the target file already
 * exists, and derives the file name from the URL's last path segment.
 */
package com.welsatro.yixing.service;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class TrafficDownLoadImage {
	
	
	/*
	 * 取url中最后一个"/"起(含"/")的部分作为文件名
	 */
	public String onGetFileNameByUrl(String url)
	{
		String imgname=null;
		int pos = url.lastIndexOf("/");
		int posend = url.length();
		if(pos>0 && posend >0 && posend>pos)
		{
			   imgname =url.substring(pos, posend); 
		}
		
		return imgname;
	}

	/*
	 * 实现通过图片url 下载图片到路径path下
	 * path 保存目录, imgname 文件名
	 */
	public void  downLoadBimtap(String urlpath,String imgname,String path){
		// Path and name are joined directly, so a name from onGetFileNameByUrl supplies the
		// separating slash.
		String FileName = new StringBuilder(String.valueOf(path)).append(imgname).toString(); 
		File imageFile = new File(FileName);
	     //sdcard卡中是否已存在了这个图片
		boolean flag = imageFile.exists();
		 //判断存储卡中是否存在该图片，存在即不执行下载该图片
		if(!flag)
		{
			BufferedInputStream in = null;
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(FileName));
				URL url = new URL(urlpath);
				in = new BufferedInputStream(url.openStream(), 1024);
				byte[] bytes = new byte[1024];
				int len;
				while ((len = in.read(bytes)) > 0) {
					out.write(bytes, 0, len);
				}
				in.close();
				out.flush();
				out.close();
				
				 Log.v("Creat Image Success", FileName);
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file so the existence check does not skip it on the
				// next call.
				imageFile.delete();
			}
			finally
			{
				if(in!=null)
				{
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out!=null)
				{
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	
	}
	
	
	
}
