/*
 * Performs a file size query or a file or directory copy requested through the launching Intent,
 * on a background thread, and reports the outcome as a broadcast. onCreate reads the function,
 * source path and target path extras into fields, which BackThread then reads to choose between
 * getTargetSize and startCopy. Copies go through copyFileInDir, which recurses into subdirectories
 * and calls copyFile for each regular file. Each copied file and created directory gets owner-only
 * permissions, and each copied file is announced to the media scanner. Once the result broadcast
 * is sent, the thread finishes the activity.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PPST_appActivity2 extends Activity { 
	private static final String TAG = "PPST_FileCopy";
	private String function_name;
	private String file_name;
	private String target_file_name;
	private long sizeforcopy;
	private String resultString;
	/**
	 * Read chunk size of 1024*1024 bytes, so each read pulls up to one megabyte.
	 */
	private int COPY_BUFFER_SIZE = 1048576; //1024*1024
	
	/**
	 * Intent extra keys and values; their spellings must match the sending and receiving sides
	 * exactly, since they are compared and looked up as plain strings.
	 */
	private String PPST_BACKUP_RESTORE_EXTRA_VALUE_FILENAME = "fileName";
	private String PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION = "funtion";
	private String PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION_GET_SIZE = "getSIZE";
	private String PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION_COPY = "copy";
	private String PPST_BK_RS_BROAD_CAST_SEND_COPY = "com.android.ppst.send_copy";
	private String PPST_BK_RS_BROAD_CAST_EXTRA_VALUE_SIZE = "size";
	private String PPST_BK_RS_BROAD_CAST_EXTRA_VALUE_RESUlT = "result";
	private String PPST_BACKUP_RESTORE_EXTRA_VALUE_TARTGET_FILE_NAME = "targetFileName";
	
	/**
	 * Copies one regular file to the path save_file, overwriting it, and returns true only after
	 * the bytes are flushed and synced. A null or nonexistent source returns false before any
	 * stream is opened, and any IOException also returns false.
	 */
	public boolean copyFile(File file, String save_file) { 
	FileInputStream fi = null; 
	FileOutputStream fo = null; 
	BufferedInputStream bin = null; 
	BufferedOutputStream bot = null;
	
	
		try { 
		if(file == null || !file.exists()) 
		{ 
			return false; 
		} 
	
		int count; 
	
		fi = new FileInputStream(file); 
		fo = new FileOutputStream(save_file); 
	
		byte[] buffer = new byte[COPY_BUFFER_SIZE]; 
	
		bin = new BufferedInputStream(fi); 
		bot = new BufferedOutputStream(fo); 
	
	
		// The last chunk may be shorter than the buffer, so only count bytes are written each
		// time.
		while ((count = fi.read(buffer)) != -1) { 
		bot.write(buffer, 0, count); 
		} 
		bot.flush();
		// Forces the written data to storage before the media scan and permission change, so the
		// scanner sees the complete file.
		fo.getFD().sync();
		
		sendScanFile(save_file);
		
		changePermission(save_file);
		
		return true;
		
		} 
		catch (IOException e) 
		{ 
			e.printStackTrace(); 
			return false; 
		} 
		finally { 
			try { 
				// streams may not have been opened if an earlier step failed
				if (bin != null) bin.close(); 
				if (bot != null) bot.close(); 
				if (fo != null) fo.close(); 
				if (fi != null) fi.close(); 
				} 
			catch (IOException e) 
			{ 
				e.printStackTrace(); 
				return false; 
			} 
		} 
	} 
	
	/**
	 * Copies the contents of src_dir, not src_dir itself, into target by plain string
	 * concatenation, so target needs a trailing slash. For example, file /a/x.txt with target /b/
	 * is written to /b/x.txt. The method stops with false at the first failed entry and leaves
	 * already copied entries in place. An empty directory returns true.
	 */
	private boolean copyFileInDir(File src_dir, String target) {
		try {
		if(src_dir != null)
		{
			boolean ret = true;
			String strSrcDirName = null;
			File[] src_list = src_dir.listFiles();
			for(File file : src_list){
				if(file.isFile())
				{   
					String strSrcFile = file.toString();
					
					ret = copyFile(file,  target + strSrcFile.substring(strSrcFile.lastIndexOf("/")+1));
					if(!ret)
						return ret;
				}
				else if (file.isDirectory())
				{   
					strSrcDirName = file.getName();
					
					// The trailing slash lets the recursive call append child names directly.
					String direcName = target + strSrcDirName + "/";
					File dirFile = new File(direcName);
					dirFile.mkdir();
					changePermission(direcName);
					
					ret = copyFileInDir(file,  direcName);
					if(!ret)
						return ret;
				}
			}
			return ret;
		}
		else
			return false;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	private void sendScanFile(String filePath){
		 try {
			  Uri uri = Uri.parse("file://"+filePath);
			  Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			  mediaScanIntent.setData(uri);
			  
			  sendBroadcast(mediaScanIntent);
			 		 
			  Log.d(TAG, "Send broadcast Path : "+uri);
		 }
		 catch(Exception ee){
			   Log.e(TAG,"error activity file scan.");
		 } 
	}
	
	private void changePermission(String filePath){
		 try {
			  File modFile = new File(filePath);

				  // Clearing each permission for everyone and then granting it with ownerOnly set
				  // to true leaves read, write and execute for the owner only.
				  modFile.setReadable(false,false);
				  modFile.setWritable(false,false);
				  modFile.setExecutable(false,false);
				  modFile.setReadable(true,true);
				  modFile.setWritable(true,true);
				  modFile.setExecutable(true,true);
		 }
		 catch(Exception ee){
			   Log.e(TAG,"error changePermission.");
			   ee.printStackTrace();
		 } 
	}
	
	/**
	 * Sums the lengths of a file, or of all regular files under a directory, recursing into
	 * subdirectories. A missing path gives 0, and an exception at this level gives -1. Example: a
	 * directory holding a 10-byte file and a subdirectory with a 5-byte file gives 15.
	 */
	private long getTargetSize(String srcFilePath){
		long totalsize = 0;
		try {
			
			File srcFile = new File(srcFilePath);
			if(!srcFile.exists()){
				totalsize = 0;
			}
			else if(srcFile.isFile()){
				totalsize += srcFile.length();
			}
			else if(srcFile.isDirectory()){
			
				File[] src_list = srcFile.listFiles();
				for(File subfile : src_list){
					if(!subfile.exists())
						continue;
					if(subfile.isFile())
					{   
						totalsize += subfile.length(); 
					}
					else if (subfile.isDirectory())
					{
						totalsize += getTargetSize(subfile.getCanonicalPath());
					}
				}
			}
			else
				totalsize = 0;
		}
		catch (Exception ex) {
			Log.e(TAG,"error getTargetSize()");
			ex.printStackTrace();
			totalsize = -1;
		}
		return totalsize;
	}
	
	private void sendTotalResultBroadcast(String result, long copySize){
		try{
			Intent i = new Intent(PPST_BK_RS_BROAD_CAST_SEND_COPY);
			i.putExtra(PPST_BK_RS_BROAD_CAST_EXTRA_VALUE_RESUlT,result);
			i.putExtra(PPST_BK_RS_BROAD_CAST_EXTRA_VALUE_SIZE,copySize);
			sendBroadcast(i);
			
			Log.d(TAG,"send broadcast "+ PPST_BK_RS_BROAD_CAST_SEND_COPY+": "+copySize);
		}
		catch (Exception ex) {
			Log.e(TAG,"error PPST_BK_RS_BROAD_CAST_SEND_SIZE");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Every branch sends exactly one result broadcast, then the activity is finished.
	 */
	class BackThread extends Thread{ 
		public void run(){  
			
			// These defaults are what gets reported when the needed path extras are absent: size
			// -1 and result Fail.
			sizeforcopy = -1;
			resultString = "Fail";
			
			if(PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION_GET_SIZE.equals(function_name)){
				if(file_name != null){
					sizeforcopy = getTargetSize(file_name);
				}
				
				Log.d(TAG, "get getTargetSize = "+sizeforcopy);
				
				// Size replies carry the result string getSize with the computed size, while copy
				// replies carry -1 as the size.
				sendTotalResultBroadcast("getSize", sizeforcopy);
			}	
			else if(PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION_COPY.equals(function_name)){
				
				if(file_name != null && target_file_name != null){
				    resultString = startCopy(file_name, target_file_name);
				}
				
				Log.d(TAG, "file_name = "+file_name + " //target_file_name= "+target_file_name);
				Log.d(TAG, "get resultString = "+resultString);
				
				sendTotalResultBroadcast(resultString, -1);			  
			}
			else{
				sendTotalResultBroadcast("Fail", -1);
				Log.d(TAG,"error in parsing 'PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION' broad cast");
			}
			
			finish();
		}		
	} 
	
	/**
	 * Dispatches on what the source path is on disk. A path that is neither a file nor a
	 * directory, including a missing one, yields Fail.
	 */
	private String startCopy(String srcFileName, String targetFileName){
		boolean bResult = false;
		
		final File srcfile = new File(srcFileName);
			
		if (srcfile.isDirectory()){
			bResult = copyFileInDir(srcfile,  targetFileName);
		}
		else if (srcfile.isFile()){
			bResult = copyFile(srcfile,  targetFileName);
		}
		
		if(bResult)
			return "Success";
		else
			return "Fail";
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		function_name =  null;
		file_name =  null;
		target_file_name = null;
		
		// These assignments happen before the thread starts, and Thread.start makes them visible
		// to the thread without further synchronization.
		function_name = getIntent().getStringExtra(PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION);
		file_name = getIntent().getStringExtra(PPST_BACKUP_RESTORE_EXTRA_VALUE_FILENAME);
		target_file_name = getIntent().getStringExtra(PPST_BACKUP_RESTORE_EXTRA_VALUE_TARTGET_FILE_NAME);
		
		Log.d(TAG, "get intent function_name= "+function_name + "// file_name="+file_name);
		
		BackThread copyThread = new BackThread();
		// As a daemon, the thread does not keep the process alive on its own.
		copyThread.setDaemon(true); 
		copyThread.start();
	}  	
}
