/*
 * Logs a snapshot of process memory use at error level, either on demand or repeatedly from a
 * background timer. One static Debug.MemoryInfo is reused for every snapshot and one static Timer
 * is kept, so there is at most one periodic logger at a time. clearAll stops that timer and drops
 * the cached info.
 */
package com.almero.widget.debug;

import android.os.Debug;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public final class MemInfo {
	private static final String LOG_TAG = "MemInfo";
	
	private static Debug.MemoryInfo smInfo;
	
	public final static void clearAll() {
		MemInfo.stopMemInfoTimer();
		MemInfo.smInfo = null;
	}
	
	/**
	 * Creates the shared MemoryInfo on first use and refills it in place on each call. It logs one
	 * line holding per-heap Pss, total Pss, and the private and shared dirty totals. A null tag
	 * falls back to LOG_TAG.
	 */
	public static final void printfMemInfo(String strTag) {
		if(MemInfo.smInfo == null) {
			MemInfo.smInfo = new Debug.MemoryInfo();
		}
		
		if(strTag == null) {
			strTag = LOG_TAG;
		}
		
		Debug.getMemoryInfo(smInfo);
		Log.e(strTag, 
				"Pss[dalvik="+MemInfo.smInfo.dalvikPss+""
				+",native="+MemInfo.smInfo.nativePss+""
				+",other="+MemInfo.smInfo.otherPss+""
				+",Total="+MemInfo.smInfo.getTotalPss()+""
				+"]"
				+",TotalDirty["
				+"Private="+MemInfo.smInfo.getTotalPrivateDirty()+""
				+",Shared="+MemInfo.smInfo.getTotalSharedDirty()+""
				+"]"
				);
	}
	
	private static Timer smTimer = null;
	private final static class TimerTask_MemInfo extends TimerTask {
		@Override
		public void run() {
			MemInfo.printfMemInfo(null);
		}
	}
	
	/**
	 * Returns false while a timer already exists. Otherwise the first print runs at once (delay 0)
	 * and then every nPeriod milliseconds on a daemon thread.
	 */
	public final static boolean startMemInfoTimer(final long nPeriod) {
		if(MemInfo.smTimer != null) {
			return false;
		}
		MemInfo.smTimer = new Timer("MemInfo Timer", true);
		MemInfo.smTimer.scheduleAtFixedRate(new TimerTask_MemInfo(), 0, nPeriod);
		
		return true;
	}
	
	public final static boolean stopMemInfoTimer() {
		if(MemInfo.smTimer == null) {
			return false;
		}
		
		// Clearing the field after cancel lets a later startMemInfoTimer create a new timer.
		MemInfo.smTimer.cancel();
		MemInfo.smTimer = null;
		
		return true;
	}
}
