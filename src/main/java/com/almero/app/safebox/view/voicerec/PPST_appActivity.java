/*
 * Backs up or restores one file or directory between the /data/ folder and external storage, as
 * chosen by a string extra in the launching intent. onCreate reads four extras, turns away a name
 * whose canonical path leaves /data/, and posts one message, coded by operation, to a handler
 * running on its own HandlerThread. The handler works out source and target paths, sizes the
 * source, checks free space on the primary external storage and then the second one, and
 * broadcasts an expected time. It then copies, broadcasts a result string and finishes the
 * activity; onDestroy quits that thread's looper.
 */
package com.almero.app.safebox.view.voicerec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.almero.device.DeviceEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PPST_appActivity extends Activity {
	/**
	 * Intent extra keys; onCreate acts only on the first of the four that is present, in the order
	 * backup file, restore file, backup directory, restore directory.
	 */
	private final String EXTRA_NAME_BK = "bk_name";
	private final String EXTRA_NAME_RS = "rs_name";
	private final String EXTRA_NAME_DIR_BK = "bk_dir_name";
	private final String EXTRA_NAME_DIR_RS = "rs_dir_name";
	/**
	 * Used as Message.what, so handleMessage can choose path layout and copy routine from the code
	 * alone.
	 */
	private final int MSG_BACKUP_FILE = 1000;
	private final int MSG_RESTORE_FILE = 2000;
	private final int MSG_BACKUP_DIR = 3000;
	private final int MSG_RESTORE_DIR = 4000;
	private static final String TAG = "PPST_FileCopy";
	/**
	 * Every in-device path is this prefix plus the requested name, so names are relative to
	 * /data/.
	 */
	private String DATA_FOLDER = "/data/";
	/**
	 * Both broadcasts share this action; receivers tell them apart by whether they carry the
	 * expected-time extra or the result extra.
	 */
	private String PPST_BK_RS_BROAD_CAST = "PPST.BACKUP_N_RESTORE.FINISH";
	private String PPST_BK_RS_BROAD_EXPECT_TIME ="PPST.BACKUP_N_RESTORE.EXPTECT_TIME";
	private String PPST_BK_RS_BROAD_RESULT ="PPST.BACKUP_N_RESTORE.RESULT";
	private String PPST_BK_RS_BROAD_EXPECT_CP_TO ="PPST.BACKUP_N_RESTORE.CP.TO";
	private String bk_file_name;
	private String rs_file_name;
	private String bk_dir_name;
	private String rs_dir_name;
	/**
	 * 1 MiB read chunk used by copyFile.
	 */
	private int COPY_BUFFER_SIZE = 1048576;
	/**
	 * Set to true once the second external storage is chosen and never reset, so later
	 * expected-time broadcasts from this instance also report it.
	 */
	private boolean isExternal = false;
	
	
	/**
	 * Returns false at once for a null or missing source. Otherwise it returns true only if the
	 * whole copy, flush, sync, scan request and permission change ran without an IOException and
	 * every close succeeded; a failed close turns an earlier true into false.
	 */
	public boolean copyFile(File file, String save_file){
        if(file != null && file.exists()){
            FileInputStream fis = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            boolean result = false;
            try {
                 fis = new FileInputStream(file);
                 fos = new FileOutputStream(save_file);
                 int read_count = 0;
                 byte[] buffer = new byte[COPY_BUFFER_SIZE];
                 bis = new BufferedInputStream(fis); // 버퍼 입력 스트림
                 bos = new BufferedOutputStream(fos); // 버퍼 출력 스트림
                 while( true ){
                     read_count = fis.read(buffer);
                     // read_count 는 읽은 길이
                     if( read_count == -1 ) // 읽은 길이가 -1 이면 break
                          break;
                     bos.write(buffer, 0, read_count);  // 파일에 쓰기
                 }
                 bos.flush();
                 // Forces the written bytes to storage before the media scanner is told about the
                 // file.
                 fos.getFD().sync();
                 sendScanFile(save_file);
                 changePermission(save_file);
                 result = true;
            } catch (IOException e) {
                 e.printStackTrace();
            } finally {
            	try {
                    if (bis != null) bis.close();
                    if (bos != null) bos.close();
                    if (fos != null) fos.close();
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            return result;
      }
      return false;
    }

	/**
	 * Recursively copies the contents of src_dir into target, creating each subdirectory and
	 * restricting its permissions before descending. Names are appended directly, so target must
	 * end with a separator. An empty directory returns true. The first failed copy stops the walk
	 * and returns false. A null from listFiles (for example, when src_dir is not a directory)
	 * throws on iteration and ends in the catch, returning false.
	 */
	private boolean copyFileInDir(File src_dir, String target){
		File[] array_file;
		String strSrcFile;
		String strSrcDirName;
		String direcName;
		File dirFile;
		boolean ret = true;
		try {
			if (src_dir != null){
				array_file = src_dir.listFiles();
				
				for(File file : array_file){
					if (file.isFile()){
						strSrcFile = file.toString();
						// Keeps only the part after the last "/" as the file name, e.g.
						// "/sdcard/psttmp/a.db" becomes target + "a.db".
						ret = copyFile(file, target + strSrcFile.substring(strSrcFile.lastIndexOf("/") + 1));
						
						if(!ret){
							break;
						}
					} else if (file.isDirectory()){
						strSrcDirName = file.getName();
						direcName = target + strSrcDirName + "/";
						dirFile = new File(direcName);
						dirFile.mkdir();
						changePermission(direcName);
						ret = copyFileInDir(file, direcName);
						
						if(!ret){
							break;
						}
					}
				}
				return ret;
			} else {
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	private void sendScanFile(String filePath){
        try{ 
            Uri uri = Uri.parse("file://" + filePath);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri); 
            sendBroadcast(intent); 
            Log.d(TAG, "Send broadcast Path : "+uri); 
        }catch (Exception e){
            Log.e(TAG, "error activity file scan.");
        }
    }
	
	// make the copied file readable, writable and executable by its owner only
	private void changePermission(String filePath){
		File modFile;
		try{		
			modFile = new File(filePath);
			modFile.setReadable(false,false);
			modFile.setWritable(false,false);
			modFile.setExecutable(false,false);
			modFile.setReadable(true,true);
			modFile.setWritable(true,true);
			modFile.setExecutable(true,true);
		}catch (Exception e){
			Log.e(TAG, "error changePermission.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the byte size of a file, or the sum over a directory tree through recursion, 0 if
	 * the path does not exist, and -1 if anything throws. The handler treats both 0 and -1 as
	 * nothing to copy.
	 */
	private long getTargetSize(String srcFilePath){
		long totalsize = 0;
		try {
			File srcFile = new File(srcFilePath);
			if(!srcFile.exists()){
				totalsize = 0;
			} else if(srcFile.isFile()) {
				totalsize += srcFile.length();
			} else if(srcFile.isDirectory()){
				File[] subfiles = srcFile.listFiles();
				for (File subfile : subfiles){
					if(subfile.exists()){
						if(subfile.isFile()){
							totalsize += subfile.length();
						}else if(subfile.isDirectory()){
							totalsize += getTargetSize(subfile.getCanonicalPath());
						}
					}
				}
			}
		} catch (Exception e){
			Log.e(TAG, "error getTargetSize()");
			e.printStackTrace();
			totalsize = -1;
		}
		return totalsize;
	}
	
	/**
	 * A value of -1 means no copy will run.
	 */
	private void sendExpectedTimeBroadcast(long expTime){
		try{
			Intent intent = new Intent(PPST_BK_RS_BROAD_CAST);
			intent.putExtra(PPST_BK_RS_BROAD_EXPECT_TIME, expTime);
			intent.putExtra(PPST_BK_RS_BROAD_EXPECT_CP_TO, isExternal);
			sendBroadcast(intent);
			Log.d(TAG, "send broadcast "+ PPST_BK_RS_BROAD_EXPECT_TIME + ": " + expTime);
		} catch (Exception e){
			Log.e(TAG, "error sendExpectedTimeBroadcast");
			e.printStackTrace();
		}
	}
	
	/**
	 * The toast text joins "Finish" and the result with no space, e.g. "Finishsuccess".
	 */
	private void sendResultBroadcast(String result){
		try {
			Intent intent = new Intent(PPST_BK_RS_BROAD_CAST);
			intent.putExtra(PPST_BK_RS_BROAD_RESULT, result);
			sendBroadcast(intent);
			Toast.makeText(this, "Finish" + result, Toast.LENGTH_SHORT).show();
			Log.d(TAG, "send broadcast "+PPST_BK_RS_BROAD_RESULT + result);
		} catch (Exception e){
			Log.e(TAG, "error sendResultBroadcast");
			e.printStackTrace();
		}
	}
	
	/**
	 * True only if free bytes, available blocks times block size, are strictly greater than
	 * copysize. Passing 0 therefore asks whether any space is free. Any exception gives false.
	 */
	private boolean isCopyAvail(String rootPath, long copysize){
		boolean res = false;
		try {
			StatFs stat = new StatFs(rootPath);
			long bc, bs;
			long availSize;
			
			bc = stat.getAvailableBlocks();
			bs = stat.getBlockSize();
			
			availSize = bc * bs;
			
			Log.d(TAG, "availSize =" + availSize + "; in " + rootPath);
			
			if(availSize > copysize){
				res = true;
			}
		} catch (Exception e){
			Log.e(TAG, "error isCopyAvail");
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Returns {source, target} for the operation. Backups read from /data/ and restores write to
	 * it, and the other end sits under rootPath. For example, backup file "app/x.db" with root
	 * "/sdcard" gives source "/data/app/x.db" and target "/sdcard/x.db". Directories use rootPath
	 * + "/psttmp/" as the external end. An unknown type leaves both entries null, and an
	 * exception, such as a null name, returns null.
	 */
	private String[] getSrcTargetPath(int type, String rootPath){
		try {
			String[] path = new String[2];
			if(type == MSG_BACKUP_FILE){
				path[1] = rootPath + "/" + bk_file_name.substring(bk_file_name.lastIndexOf("/") + 1);
				path[0] = DATA_FOLDER + bk_file_name;
			} else if (type == MSG_RESTORE_FILE){
				path[1] = DATA_FOLDER + rs_file_name;
				path[0] = rootPath + "/" + rs_file_name.substring(rs_file_name.lastIndexOf("/") + 1);
			} else if (type == MSG_BACKUP_DIR){
				path[1] = rootPath + "/psttmp/";
				path[0] = DATA_FOLDER + bk_dir_name;
			} else if (type == MSG_RESTORE_DIR){
				path[1] = DATA_FOLDER + rs_dir_name;
				path[0] = rootPath + "/psttmp/";
			}
			return path;
		} catch (Exception e){
			Log.e(TAG, "error getSrcTargetPath");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. "../etc/x" becomes
	 * "/etc/x" and is refused. The separator check keeps a sibling such as "/database" from
	 * matching the prefix "/data".
	 */
	private boolean isInsideDataFolder(String name){
		try {
			String base = new File(DATA_FOLDER).getCanonicalPath();
			String path = new File(DATA_FOLDER + name).getCanonicalPath();
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e){
			Log.e(TAG, "error isInsideDataFolder");
			return false;
		}
	}
	
	/**
	 * Backups always pass, since the target directory is made or written directly. A directory
	 * restore needs the target itself to exist, and a file restore needs its parent. A path with
	 * no parent throws inside the try and yields false.
	 */
	private boolean isTargetDirectoryExists(int msg, String targetpath){
		boolean res = false;
		if (msg == MSG_BACKUP_FILE || msg == MSG_BACKUP_DIR){
			return true;
		}
		try {
			File targetFile = new File(targetpath);
			if (msg == MSG_RESTORE_DIR){
				res = targetFile.exists();
			} else{
				res = targetFile.getParentFile().exists();
			}
		} catch (Exception e){
			Log.e(TAG, "error istargetDirectoryEmpty");
			e.printStackTrace();
		}
		
		return res;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		bk_file_name = null;
		rs_file_name = null;
		bk_dir_name = null;
		rs_dir_name = null;
		
		super.onCreate(savedInstanceState);
		
		bk_file_name = getIntent().getStringExtra(EXTRA_NAME_BK);
		rs_file_name = getIntent().getStringExtra(EXTRA_NAME_RS);
		bk_dir_name = getIntent().getStringExtra(EXTRA_NAME_DIR_BK);
		rs_dir_name = getIntent().getStringExtra(EXTRA_NAME_DIR_RS);
	
		// Only the extra that the dispatch below will act on is checked, so the check and the
		// dispatch follow the same order.
		String requested = bk_file_name != null ? bk_file_name
				: rs_file_name != null ? rs_file_name
				: bk_dir_name != null ? bk_dir_name
				: rs_dir_name;
		if(requested != null && !isInsideDataFolder(requested)){
			sendResultBroadcast("fail");
			finish();
			return;
		}
	
		// The work is queued to the copy thread instead of being done here, so onCreate returns at
		// once.
		if(bk_file_name != null){
			Message msg = mHandler.obtainMessage(MSG_BACKUP_FILE, bk_file_name);
            mHandler.sendMessage(msg);
		} else if(rs_file_name != null){
			Message msg = mHandler.obtainMessage(MSG_RESTORE_FILE, rs_file_name);
            mHandler.sendMessage(msg);
		} else if(bk_dir_name != null){
			Message msg = mHandler.obtainMessage(MSG_BACKUP_DIR, bk_dir_name);
            mHandler.sendMessage(msg);
		} else if(rs_dir_name != null){
			Message msg = mHandler.obtainMessage(MSG_RESTORE_DIR, rs_dir_name);
            mHandler.sendMessage(msg);
		} else{
			sendResultBroadcast("fail");
			Toast.makeText(this, "It's empty extra values", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
    // The copy runs on a thread of its own, which ends with the screen.
    private Handler mHandler = new Handler(newCopyLooper()) {
        // Runs on the copy thread. Every path ends in finish(), and a result broadcast is always
        // sent before it.
        public void handleMessage(Message msg) {
        	
        	String str = (String)msg.obj;
        	String[] copyPath;
        	String srcpath;
        	String targetpath;
        	boolean checkSDAvail;
        	boolean istargetExists;
        	File srcfile;
        	File tarfile;
        	boolean copyResult = false;
        	long expectedsec = -1;
        	
            if (str != null) {
            	// Tries the primary external storage root first; the second storage is used only
            	// if the primary lacks space or holds no source.
            	copyPath = getSrcTargetPath(msg.what, Environment.getExternalStorageDirectory().getAbsolutePath());
            	srcpath = copyPath[0];
            	targetpath = copyPath[1];
            	Log.d(TAG, "static // path="+srcpath + ", target=" +targetpath);
            	
            	long copySize = getTargetSize(srcpath);            	
            	
            	if(copySize > 0){
            		
            		// one second per started 16 MB
            		expectedsec = (copySize/16777216L) + 1;
            		
            		Log.d(TAG, "total copy size = " +copySize +
            				"// expected time = " +expectedsec);
            		
            		checkSDAvail = isCopyAvail(Environment.getExternalStorageDirectory().getAbsolutePath(), copySize);
            		
            		if(!checkSDAvail){
            			checkSDAvail = isCopyAvail(DeviceEnvironment.get2ndExternalStorageDirectory().getAbsolutePath(), copySize);
            			if(checkSDAvail){
                    		copyPath = getSrcTargetPath(msg.what, DeviceEnvironment.get2ndExternalStorageDirectory().getAbsolutePath());
                    		srcpath = copyPath[0];
                        	targetpath = copyPath[1];
                        	// Scales to five seconds per started 16 MB on the second storage, so 3
                        	// becomes (3 - 1) * 5 + 1 = 11.
                        	expectedsec = ((expectedsec - 1) * 5) + 1;
            				isExternal = true;
            				
                        	Log.d(TAG, "external // path="+srcpath + ", target=" +targetpath);
                        	Log.d(TAG, "change expected sec = " + expectedsec);
                    	} else{
                    		expectedsec = -1;
                    	}
            		}
            	} else{
            		Log.d(TAG, "there is no src file in SDcard _ check 2ndSDcard");
            		// Reached when the source is empty or missing under the primary root; with
            		// size 0 this only asks whether the second storage has any free space.
            		checkSDAvail = isCopyAvail(DeviceEnvironment.get2ndExternalStorageDirectory().getAbsolutePath(), 0);        		
					if(checkSDAvail){
						copyPath = getSrcTargetPath(msg.what, DeviceEnvironment.get2ndExternalStorageDirectory().getAbsolutePath());
						srcpath = copyPath[0];
						targetpath = copyPath[1];
						
						Log.d(TAG, "external_2 // path=" + srcpath +", target=" +targetpath);
						copySize = getTargetSize(srcpath);
						if(copySize > 0){
							// Here free space is checked under /data/ and not on the card.
							checkSDAvail = isCopyAvail(DATA_FOLDER, copySize);
							if(checkSDAvail){
								// Simplifies to (copySize / 16777216) * 5 + 1, so 40 MB gives 11
								// seconds.
								expectedsec = (((copySize/16777216L) + 1 - 1) * 5) + 1;
								Log.d(TAG, "copy in 2ndExternalStorage");
								Log.d(TAG, "total copy size = " +copySize +
			            				"// expected time = " +expectedsec);
							}else{
								Log.d(TAG, "disk full");
							}
						}
					}
            	}
            	// A missing restore target turns the expected time into -1 even after it was
            	// computed.
            	istargetExists = isTargetDirectoryExists(msg.what, targetpath);
            	if(!istargetExists){
            		expectedsec = -1;
            	}
            	sendExpectedTimeBroadcast(expectedsec);

            	// When there is no space or no source, nothing is copied, and there is a 500 ms
            	// pause between the two broadcasts.
            	if(!checkSDAvail || copySize <=0){
            		try {
            			Thread.sleep(500);
            		} catch (InterruptedException e) {
                    	e.printStackTrace();
                    }
            	} else if(istargetExists){
            		if(msg.what == MSG_BACKUP_DIR){
            			tarfile = new File(targetpath);
            			// Creates the psttmp folder, because copyFileInDir writes into it without
            			// creating its root.
            			tarfile.mkdir();
            		}
            		srcfile = new File(srcpath);
            		Log.d(TAG, "final // path="+srcpath + ", target=" +targetpath);
            		if(msg.what == MSG_BACKUP_FILE || msg.what == MSG_RESTORE_FILE){
            			copyResult = copyFile(srcfile, targetpath);
            		} else if(msg.what == MSG_BACKUP_DIR || msg.what == MSG_RESTORE_DIR){
            			copyResult = copyFileInDir(srcfile, targetpath);
            		}
            	}
            	
                // Checks run in priority order, so a fallback where the second storage lacks space
                // reports "diskfull" even if the source was also empty.
                if(!checkSDAvail){
                	sendResultBroadcast("diskfull");
                } else if(copySize <=0){
                	 sendResultBroadcast("empty");
                } else if(!istargetExists){
                	sendResultBroadcast("empty");
                } else if(copyResult){
                	sendResultBroadcast("success");
                } else{
                	sendResultBroadcast("fail");
                }
            	
            } else {
                sendResultBroadcast("fail");
            }
            finish();
        };
    }; 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets messages already queued finish, then ends the thread that newCopyLooper started for
		// this instance.
		mHandler.getLooper().quitSafely();
	}

	/**
	 * Called from the mHandler field initializer, so each activity instance starts its own thread
	 * before onCreate runs.
	 */
	private static Looper newCopyLooper() {
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		return thread.getLooper();
	}
}
