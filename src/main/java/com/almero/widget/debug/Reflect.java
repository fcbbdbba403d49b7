/*
 * Looks up Debug.dumpHprofData(String) by reflection once, when the class loads, and caches the
 * Method in a static field. fiddle uses that field as the support check: when it is set, fiddle
 * writes a heap dump to a fixed file path, and otherwise it prints that dumping is not supported.
 * Failures raised inside the reflected call are logged, not passed on to the caller.
 */
package com.almero.widget.debug;

import android.os.Debug;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect {
	
    private static Method mDebug_dumpHprofData;
    
    static { initCompatibility(); }
    
    /**
     * If the lookup throws NoSuchMethodException, the field stays null, and fiddle then takes its
     * unsupported branch.
     */
    private static void initCompatibility() {
        try {
            mDebug_dumpHprofData = Debug.class.getMethod(
                "dumpHprofData", new Class[] { String.class } );
        } catch (NoSuchMethodException nsme) {
            /* method not available; fiddle() reports it as unsupported */
        }
    }
    
    /**
     * Precondition: mDebug_dumpHprofData is non-null, which fiddle checks before calling. Anything
     * thrown by the dump itself arrives wrapped in InvocationTargetException.
     */
    private static void dumpHprofData(final String fileName) throws IOException {
        try {
            mDebug_dumpHprofData.invoke( null, fileName );

        } catch (InvocationTargetException ite) {
            // unpack original exception when possible
            Throwable cause = ite.getCause();
            // Each branch logs the cause's message. When the cause is not an IOException,
            // RuntimeException or Error, the wrapper's own message is logged instead.
            if (cause instanceof IOException) {
            	Log.e("Reflect","message:"+cause.getMessage());
            } else if (cause instanceof RuntimeException) {
            	Log.e("Reflect","message:"+cause.getMessage());
            } else if (cause instanceof Error) {
            	Log.e("Reflect","message:"+cause.getMessage());
            } else {
                Log.e("Reflect","message:"+ite.getMessage());
            }
        } catch (IllegalAccessException ie) {
            System.err.println( "unexpected " + ie );
        }
    }

    /**
     * Dumps the heap to /sdcard/dump.hprof when the platform supports it.
     */
	public static void fiddle() {
		
		if ( mDebug_dumpHprofData != null ) {
			try {
				dumpHprofData("/sdcard/dump.hprof");
			} catch ( IOException e ) {
				System.err.println( "dump failed!" );
			}
		} else {
			System.out.println( "dump not supported" );
		}
	}
}
