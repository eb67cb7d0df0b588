package com.brivato.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.debugTools.debugTool;

/**
 * Handler whose messages can be delivered synchronously on a BrivatoCadJniLoopWrap thread. jnilock
 * moves from PENDING to EXECUTING to FINISHED, or to CANCELD.
 */
public abstract class BrivatoJniHandleWrap extends Handler
{
	private static final String TAG = BrivatoJniHandleWrap.class.getSimpleName();

	static final int PENDING = 1;
	static final int EXECUTING = 2;
	static final int FINISHED = 3;
	static final int CANCELD = 4;
	/**
	 * Marker in arg1 of the quit message; job messages without a target must not use this arg1.
	 */
	static final int QUITLOOP = 123456;
	
	Message mMsg = null;
	
	int jnilock = PENDING;
	
	public BrivatoJniHandleWrap(Looper looper)
	{
		super(looper);
		debugTool.i(TAG, "JniHandleWrap");
	}
	
	abstract void handleMessageWrap(Message msg);
	
	/**
	 * Blocks until the message is handled. It runs inline on the loop thread so it cannot wait on
	 * itself, queues through SendMessage while RunUILoop is active, and otherwise goes through the
	 * Looper and waits.
	 */
	public boolean jnisendMessage(Message msg)
	{
		debugTool.i(TAG, "jnisendMessage");		
		// The Looper must belong to a BrivatoCadJniLoopWrap, or this cast throws ClassCastException.
		BrivatoCadJniLoopWrap thread = (BrivatoCadJniLoopWrap)getLooper().getThread();
		
		if( Thread.currentThread() == thread)
		{
			dispatchMessage(msg);
			debugTool.i(TAG, "jnisendMessage1");
			return true;
		}
		else if( thread.isRunLooping() )
		{
			mMsg = msg;
			thread.SendMessage(this);
			debugTool.i(TAG, "jnisendMessage2");
			return true;
		}
		else
		{
			jnilock = PENDING;
			mMsg = msg;
			BrivatoJniHandleWrap lastHanlde = thread.SetUIHandle(this);
			boolean ret = super.sendMessage(msg);
			mMsg = null;
			// Skip waiting if the message was already handled or sendMessage failed, because then
			// nothing would set FINISHED.
			if( jnilock != FINISHED && jnilock != CANCELD && ret)
			{
				boolean interrupted = false;
				synchronized(this){	
						do
						{
						   try {
							    this.wait(1000);
						   } catch (InterruptedException e) {	
							    interrupted = true;
						   }	
						}while(jnilock != FINISHED && jnilock != CANCELD);
				}
				// The call still waits for its result; the interrupt is kept for the caller.
				if (interrupted)
					Thread.currentThread().interrupt();
			}
			thread.SetUIHandle(lastHanlde);
			debugTool.i(TAG, "jnisendMessage3");
			return ret;
		}
	}
	
	/**
	 * Wraps handleMessageWrap with state updates and wakes the sender waiting in jnisendMessage.
	 */
	public void handleMessage(Message msg)
	{
		debugTool.i(TAG, "handleMessage1");
		
		synchronized(this){	
		    jnilock = EXECUTING;
		}
		
		this.handleMessageWrap(msg);
		
		synchronized(this){	
			jnilock = FINISHED;		
			this.notify();	
		}
		
		debugTool.i(TAG, "handleMessage2");
	}
	
}
