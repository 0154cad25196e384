/*
 * Static helpers for the JS database code: one lazily built Volley request queue shared by the
 * whole process, reading a stream into a single string, copying an assets path recursively onto
 * the file system, and opening file streams. The request queue is the only state kept between
 * calls.
 */
package cn.com.dalvotix.jsDatabase;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {

	private static RequestQueue sRequestQueue;

	/**
	 * The one app-wide queue that the web tabs fetch changed JS/CSS files on, built on first use.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (sRequestQueue == null) {
			// The application context is used so the queue, which lives as long as the process,
			// does not hold on to the caller's context.
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}
	
	/**
	 * Line breaks are dropped, so two lines a and b come back as ab. The stream is decoded with
	 * the platform default charset and closed once fully read.
	 */
	public static String getString(InputStream is) throws IOException{
		  StringBuffer buffer = new StringBuffer();
		  BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
		  String rLine = bReader.readLine();
		  while(rLine!=null){
		   buffer.append(rLine);
		   rLine = bReader.readLine();
		  }
		  is.close();
		  bReader.close();
		  return buffer.toString();
	}
	
	/**
	 * Any exception is printed and swallowed, so a failed copy can leave some files written and
	 * others missing. An empty asset directory lists no names, is treated as a file, and opening
	 * it fails the same way.
	 */
	public static void copyFilesFassets(Context context,String oldPath,String newPath) { 
		
         try { 
        	 
             String fileNames[] =context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名 
           
             if (fileNames.length > 0) {//如果是目录 
            	
                 File file = new File(newPath); 
                
                 file.mkdirs();//如果文件夹不存在，则递归 
                 for (String fileName : fileNames) { 
                	
                     // For oldPath js and an entry app.js, this copies js/app.js to
                     // newPath/app.js.
                     copyFilesFassets(context,oldPath + "/" + fileName,newPath+"/"+fileName); 
                     
                    
                 } 
             } else {//如果是文件 

                 InputStream is = context.getAssets().open(oldPath); 
                 try {
                 // An existing file at newPath is overwritten.
                 FileOutputStream fos = new FileOutputStream(new File(newPath)); 
                 try {
                 byte[] buffer = new byte[1024]; 
                 int byteCount=0; 
                 while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节 
                 fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流 
                 } 
                 fos.flush();//刷新缓冲区 
                 } finally {
                 fos.close(); 
                 }
                 } finally {
                 is.close(); 
                 }
             } 
         } catch (Exception e) { 
             e.printStackTrace(); 
          
         } 
    }  
	
	
	public static InputStream getFileInputStream(File file) throws FileNotFoundException{
		InputStream is = new FileInputStream(file);
		return is;
	}
	
	public static InputStream getFileInputStream(String path) throws FileNotFoundException{
		
		File file = new File(path);
		InputStream is = new FileInputStream(file);
		return is;
	}
}
