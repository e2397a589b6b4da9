/*
 * Forwards a message to android.util.Log at the level given by iLevel, which uses the Log level
 * constants. This happens only while LJConstant.isDebug is set. writeLog2Card passes text to
 * LJFile.writeLog without checking that flag.
 */
package com.zenranex.sdk.util;

import android.content.Context;
import android.util.Log;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJFile;

public class LJLog {    
    public static void log(String stag,String smsg,int iLevel){  
    	if(LJConstant.isDebug){    		
    		// Passing a null Throwable selects the message-only call in each branch below.
    		log(stag,smsg,null,iLevel);
    	}
    }  
    public static void log(String stag,String smsg,Throwable tr,int iLevel){
    	if(LJConstant.isDebug){
	        // A value that matches none of the six cases logs nothing, and Log.ASSERT logs nothing
	        // either.
	        switch(iLevel){  
	        case Log.ASSERT:
	        	break;
	        case Log.DEBUG:  
	        	if(null == tr)
	        		Log.d(stag, smsg);
	        	else 
	        		Log.d(stag, smsg,tr);
	            break;
	        case Log.ERROR:  
	            if(null == tr)
	        		Log.e(stag, smsg, tr);
	        	else
	        		Log.e(stag, smsg, tr);
	        	break;  
	        case Log.INFO:
	            if(null == tr)          
	        		Log.i(stag, smsg);
	        	else
	        		Log.i(stag, smsg,tr);
	            break;
	        case Log.VERBOSE:
	            if(null == tr)          
	        		Log.v(stag, smsg);
	        	else
	        		Log.v(stag, smsg,tr);
	            break;
	        case Log.WARN:
	            if(null == tr)          
	        		Log.w(stag, smsg);
	        	else
	        		Log.w(stag, smsg,tr);
	            break;
	        } 	        
    	}
    } 
    public static void writeLog2Card(Context context,String log){
    	// Creates a new LJFile on every call.
    	new LJFile().writeLog(context, log);
    }
     
}
