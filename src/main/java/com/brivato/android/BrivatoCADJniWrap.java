/*
 * Marshals each call into the native CAD layer onto the looper of a BrivatoCadJniLoopWrap thread.
 * Every wrapper builds a one-off BrivatoJniHandleWrap bound to that looper, whose
 * handleMessageWrap calls into JNIMethodCall. Arguments travel in Message.arg1/arg2 or in a Bundle
 * keyed "1", "2", … in parameter order, and the message is sent with jnisendMessage. Results come
 * back through four shared fields, one per return type: the loop thread writes them and the caller
 * reads them after sending. A long handle either rides whole in a Bundle or is split across
 * arg1/arg2 and rebuilt on the loop thread.
 */
package com.brivato.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.debugTools.debugTool;
import com.rensabex.JNIMethodCall;

/**
 * traslate brivatoCAD Java2jni functions to brivatoCAD jni functions
 *
 */

public class BrivatoCADJniWrap{
	
	/**
	 * Log tag built from the simple class name. Each wrapper logs a "…1" entry before sending and
	 * a "…2" entry after, so the two can be paired in the log.
	 */
	private static String TAG = BrivatoCADJniWrap.class.getSimpleName();
	
	/**
	 * Native entry object. Its instance methods are called only inside handleMessageWrap bodies,
	 * so they run on the loop thread rather than on the caller's thread.
	 */
	public JNIMethodCall m_JNIMethodCall;
	
	/**
	 * Every wrapper calls getLooper() on this thread to bind its handler, and FireViewSizeChanged
	 * also asks it to resize its surface.
	 */
	protected BrivatoCadJniLoopWrap m_LoopThread;
	
	private Context    mContext;
	/**
	 * These result slots are shared by type: every int-returning wrapper uses jni_int_return,
	 * every boolean one jni_bool_return, and so on. The handler writes the slot on the loop thread
	 * and the wrapper returns whatever the slot holds once jnisendMessage has returned.
	 */
	private int jni_int_return = 0;
	private boolean jni_bool_return = false;
	private String jni_string_return = null;
	private long jni_long_return = 0;
	private int jnilock;

	/**
	 * The constructor only stores its collaborators and sends no message. The loop thread's looper
	 * is first used when a wrapper runs.
	 */
	public BrivatoCADJniWrap(Context ctx, BrivatoCadJniLoopWrap lp, JNIMethodCall jmc)
	{
		debugTool.i(TAG, "CADJniWrap1");
		mContext    = ctx;
		m_LoopThread = lp;
		jnilock      = 0;
		m_JNIMethodCall = jmc;
		debugTool.i(TAG, "CADJniWrap2");
	}
	//安卓jni多线程调用
    public void packageCall(final Runnable call){
    	// Runs any Runnable on the loop thread. A null call still sends a message, but the handler
    	// then does nothing. Exceptions thrown while building the handler or sending the message
    	// are printed and swallowed, so the caller gets no failure signal.
    	try{
			debugTool.i(TAG, "packageCall1");
			// The Runnable reaches the handler through the closure because a Message cannot carry
			// it as an argument.
			BrivatoJniHandleWrap hd = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
				@Override
				public void handleMessageWrap(Message msg) {
					// The handler runs this call's own Runnable, so a later call can't replace it.
					if (call != null)
					{
						call.run();
					}
				}
			};
			hd.jnisendMessage(hd.obtainMessage());
			debugTool.i(TAG, "packageCall2");
	   } 
	   catch (Exception e) {  
	        e.printStackTrace();  
	   }
    }
	
	/**
	 * The handler body is empty, so sending this message has no effect beyond what jnisendMessage
	 * and the loop thread do for any message.
	 */
	public void InitAndoidApplication()
	{
		debugTool.i(TAG, "InitAndoidApplication1");
		BrivatoJniHandleWrap hd = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				
			}
		};
		hd.jnisendMessage(hd.obtainMessage());
		debugTool.i(TAG, "InitAndoidApplication2");
	}
    public int InitS1_c() {
		debugTool.i(TAG, "InitS1_c1");
    	BrivatoJniHandleWrap hd = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Runs on the loop thread. The result reaches the caller only through the shared
				// int slot.
				jni_int_return = m_JNIMethodCall.InitS1_c();
			}
		};
		hd.jnisendMessage(hd.obtainMessage());
		debugTool.i(TAG, "InitS1_c2");
		// The slot starts at 0. It holds this call's result when jnisendMessage returns only after
		// handleMessageWrap has run.
		return jni_int_return;
    }
	
	public boolean isNewDoc()
	{
		debugTool.i(TAG, "isNewDoc1");
		BrivatoJniHandleWrap hd = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The boolean slot is shared with OnClickCommand, onText, onLayer, the touch
				// wrappers and others, so any of them can overwrite it.
				jni_bool_return = m_JNIMethodCall.isNewDoc();
			}
		};
		hd.jnisendMessage(hd.obtainMessage());
		debugTool.i(TAG, "isNewDoc2");
		return jni_bool_return;
	}
	
	public void SetFileName(String strFileName)
	{
		debugTool.i(TAG, "SetFileName1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The key must match the one put in the Bundle below. Bundle.getString returns
				// null for a missing key, and that null would then go to native.
				m_JNIMethodCall.SetFileName(msg.getData().getString("1"));
			}
		};

		// obtainMessage sets this handler as the message target, so jnisendMessage delivers the
		// message to this handler's handleMessageWrap.
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strFileName);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "SetFileName2");
	}
	
	public String GetFileName()
	{
		debugTool.i(TAG, "GetFileName1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The string slot starts as null and is shared with PreReadThumbnailPic,
				// getProgressStatus and GetCompiledTime.
				jni_string_return = m_JNIMethodCall.GetFileName();			
			}
		};

		Message msg = handler.obtainMessage();

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "GetFileName2");
		return jni_string_return;
	}
	
	public int isAppExist()
	{
		debugTool.i(TAG, "isAppExist1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Uses the shared int slot, like InitS1_c, OnLayout, LoadOcfFile, CloseDocumented
				// and the other int-returning wrappers.
				jni_int_return = m_JNIMethodCall.isAppExist();				
			}
		};

		Message msg = handler.obtainMessage();

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "isAppExist2");
		return jni_int_return;
	}
	
	public void ZoomExtend()
	{
		debugTool.i(TAG, "ZoomExtend1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Takes no arguments, so the message carries no payload.
				m_JNIMethodCall.ZoomExtend();
			}
		};

		Message msg = handler.obtainMessage();

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "ZoomExtend2");
	}
    
    public void SetBgColor(int nBgColor)
    {
		debugTool.i(TAG, "SetBgColor1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The colour passes through arg1 as a raw int with no conversion.
				m_JNIMethodCall.SetBgColor(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = nBgColor;

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "SetBgColor2");
    }
    
    /**
     * Returns a long, unlike the int that SetBgColor accepts. The result goes through the long
     * slot, which starts at 0.
     */
    public long GetBackColor()
    {
		debugTool.i(TAG, "GetBackColor1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				jni_long_return = m_JNIMethodCall.GetBackColor();
			}
		};

		Message msg = handler.obtainMessage();

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "GetBackColor2");
		return jni_long_return;
    }
    
    public void SetSsCount(int nSsCount)
    {
		debugTool.i(TAG, "SetSsCount1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The count goes through arg1 unchanged.
				m_JNIMethodCall.SetSsCount(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = nSsCount;

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "SetSsCount2");
    }
    
    public void SetMagSize(int nMagSize)
    {
		debugTool.i(TAG, "SetMagSize1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The size goes through arg1 unchanged.
				m_JNIMethodCall.SetMagSize(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = nMagSize;

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "SetMagSize2");
    }
    
    public void SetMagPos(int nMagPos)
    {
		debugTool.i(TAG, "SetMagPos1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The position goes through arg1 unchanged.
				m_JNIMethodCall.SetMagPos(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = nMagPos;

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "SetMagPos2");
    }

	public void FireViewSizeChanged(int nType, int cx, int cy)
	{
		// A Message offers only two int fields, so nType goes in arg1, cx in arg2 and cy in the
		// Bundle under "cy". For example, (0, 1080, 1920) becomes arg1=0, arg2=1080, "cy"=1920.
		debugTool.i(TAG, "FireViewSizeChanged1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {

                // Both steps run inside one handler invocation on the loop thread. The surface is
                // therefore resized to cx×cy before native hears of the change, and no other
                // queued message runs in between.
                m_LoopThread.resize_surface(msg.arg2, msg.getData().getInt("cy"));
				m_JNIMethodCall.FireViewSizeChanged(msg.arg1, msg.arg2, msg.getData().getInt("cy"));
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = nType;
		msg.arg2 = cx;
		Bundle b = new Bundle();
		b.putInt("cy", cy);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "FireViewSizeChanged2");
	}
	
	public boolean OnClickCommand(int iCmdId)
    {
		debugTool.i(TAG, "OnClickCommand1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The command id goes through arg1, and the result goes through the shared boolean
				// slot.
				jni_bool_return = m_JNIMethodCall.OnClickCommand(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = iCmdId;

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "OnClickCommand2");
		return jni_bool_return;
    }
	
	public boolean OnExecuteCommand(String strCmdKey)
	{
		debugTool.i(TAG, "OnExecuteCommand1");
		BrivatoJniHandleWrap handler;

		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The command key is read from Bundle key "1". A missing key would pass null.
				jni_bool_return = m_JNIMethodCall.OnExecuteCommand(msg.getData().getString("1"));
				// Logs the command key together with the native result on the loop thread, before
				// the caller reads the slot.
				debugTool.i(TAG, "ALEX KIM:" + msg.getData().getString("1") + "," + jni_bool_return);
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strCmdKey);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "OnExecuteCommand2");
		return jni_bool_return;
	}
	
	public boolean onSetColor(int nColorValue)
	{
		debugTool.i(TAG, "onSetColor1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
					// The colour value goes through arg1 unchanged.
					jni_bool_return = m_JNIMethodCall.onSetColor(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = nColorValue;
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "onSetColor2");
		return jni_bool_return;
	}
	
	public long getCurrentColor()
	{
		debugTool.i(TAG, "getCurrentColor1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
					// Takes no arguments. The result uses the shared long slot, as GetBackColor
					// and WillLoadDocument do.
					jni_long_return = m_JNIMethodCall.getCurrentColor();
			}
		};

		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "getCurrentColor2");
		return jni_long_return;
	}
	
	public boolean onText(String strText)
	{
		debugTool.i(TAG, "onText1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The text is read from Bundle key "1", put there below.
				jni_bool_return = m_JNIMethodCall.onText(msg.getData().getString("1"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strText);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "onText2");
		return jni_bool_return;
	}
	
	public boolean onLayer(String sName,int bOpen,int bLock,int bFrozen,int color)
	{
		debugTool.i(TAG, "onLayer1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Keys "1" to "5" follow the parameter order. bOpen, bLock and bFrozen are ints
				// and pass through unchanged, not as booleans.
				jni_bool_return = m_JNIMethodCall.onLayer(msg.getData().getString("1"),msg.getData().getInt("2"),msg.getData().getInt("3"),msg.getData().getInt("4"),msg.getData().getInt("5"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", sName);
		b.putInt("2", bOpen);
		b.putInt("3", bLock);
		b.putInt("4", bFrozen);
		b.putInt("5", color);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "onLayer2");
		return jni_bool_return;
	}
	
	public boolean onPanelInput(int type,String sName)
	{
		debugTool.i(TAG, "onPanelInput1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// type is read as an int under "1" and sName as a string under "2". This order is
				// the reverse of the parameter types' positions in other wrappers, so the put and
				// get keys must stay in step.
				jni_bool_return = m_JNIMethodCall.onPanelInput(msg.getData().getInt("1"), msg.getData().getString("2"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", type);
		b.putString("2", sName);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "onPanelInput2");
		return jni_bool_return;
	}
	
	public int OnLayout(int curLyIndex)
    {
		debugTool.i(TAG, "OnLayout1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The layout index goes through arg1. The int result shares its slot with the
				// other int-returning wrappers.
				jni_int_return = m_JNIMethodCall.OnLayout(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = curLyIndex;

		handler.jnisendMessage(msg);
		debugTool.i(TAG, "OnLayout2");
		return jni_int_return;
    }

	public boolean OnClickCommandKeyWord(int cmdKeyWord)
	{
		// Unlike its neighbours, this wrapper writes no log entries.
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				jni_bool_return = m_JNIMethodCall.OnClickCommandKeyWord(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = cmdKeyWord;

		handler.jnisendMessage(msg);
		return jni_bool_return;
	}
	
	public boolean OnTouchMessage(int iMsgID, int x, int y,int iPntIndex)
    {
		debugTool.i(TAG, "OnTouchMessage1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// There are four int arguments, more than arg1/arg2 can hold, so all of them
				// travel in the Bundle under "1" to "4".
				jni_bool_return = m_JNIMethodCall.OnTouchMessage(msg.getData().getInt("1"), msg.getData().getInt("2"), msg.getData().getInt("3"), msg.getData().getInt("4"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", iMsgID);
		b.putInt("2", x);
		b.putInt("3", y);
		b.putInt("4", iPntIndex);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "OnTouchMessage2");
		return jni_bool_return;
    }
	
	public boolean OnTouch2Message(int iMsgID, int xP1, int yP1, int xP2, int yP2)
    {
		debugTool.i(TAG, "OnTouch2Message1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The message id and the two points' coordinates are read back in the order they
				// were put: "1" for the id, "2"/"3" for the first point and "4"/"5" for the
				// second.
				jni_bool_return = m_JNIMethodCall.OnTouch2Message(msg.getData().getInt("1"), 
						msg.getData().getInt("2"), 
						msg.getData().getInt("3"), 
						msg.getData().getInt("4"),
						msg.getData().getInt("5"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", iMsgID);
		b.putInt("2", xP1);
		b.putInt("3", yP1);
		b.putInt("4", xP2);
		b.putInt("5", yP2);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "OnTouch2Message2");
		return jni_bool_return;
    }
	
	public boolean OnTouchZoomMessage(int x, int y, float scale)
    {
		debugTool.i(TAG, "OnTouchZoomMessage1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// scale is a float and cannot ride in the int fields arg1/arg2, so the Bundle
				// carries it with putFloat/getFloat.
				jni_bool_return = m_JNIMethodCall.OnTouchZoomMessage(msg.getData().getInt("1"), 
						msg.getData().getInt("2"), 
						msg.getData().getFloat("3"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("1", x);
		b.putInt("2", y);
		b.putFloat("3", scale);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "OnTouchZoomMessage2");
		return jni_bool_return;
    }
	
	public String PreReadThumbnailPic(String strFilePath)
	{
		debugTool.i(TAG, "PreReadThumbnailPic1");
		BrivatoJniHandleWrap handler = null;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				
				// The path is read from key "1", and the result goes through the shared string
				// slot.
				jni_string_return = m_JNIMethodCall.PreReadThumbnailPic(msg.getData().getString("1"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strFilePath);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "PreReadThumbnailPic2");
		return jni_string_return;
	}
	
	public void FullView()
    {
		debugTool.i(TAG, "FullView1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Takes no arguments and returns nothing.
				m_JNIMethodCall.FullView();
			}
		};

		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "FullView2");
    }
    
    public int IsDrawImmediately()
    {
		debugTool.i(TAG, "IsDrawImmediately1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The int result goes through the shared slot.
				jni_int_return = m_JNIMethodCall.IsDrawImmediately();
			}
		};

		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "IsDrawImmediately2");
		return jni_int_return;
    }

    public long WillLoadDocument(final Object objPrompt,
			final Object objDynBar,
			final Object objDrawNotify,
			final Object objDevice,
			final Object objSystemNotify)
    {
		debugTool.i(TAG, "WillLoadDocument1");
		BrivatoJniHandleWrap handler = null;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The five objects reach native through the closure rather than the Message,
				// because a Bundle cannot hold arbitrary objects. The long result is the same type
				// that LoadOcfFile and CloseDocumented take as docHandle.
				jni_long_return = m_JNIMethodCall.WillLoadDocument(objPrompt, 
						objDynBar, 
						objDrawNotify, 
						objDevice,
						objSystemNotify);
			}
		};

		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "WillLoadDocument2");
		return jni_long_return;
    }
    
    public int LoadOcfFile(long docHandle,String strFilePath,int isNew,int isEditAble)
    {
		debugTool.i(TAG, "LoadOcfFile1");
		BrivatoJniHandleWrap handler = null;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The handle travels whole through putLong/getLong here, so unlike CloseDocumented
				// it is not split into two ints.
				jni_int_return = m_JNIMethodCall.LoadOcfFile(msg.getData().getLong("1"), msg.getData().getString("2"), msg.getData().getInt("3"), msg.getData().getInt("4"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putLong("1", docHandle);
		b.putString("2", strFilePath);
		b.putInt("3", isNew);
		b.putInt("4", isEditAble);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "LoadOcfFile2");
		return jni_int_return;
    }
    
    public int CloseDocumented(long docHandle)
    {
		debugTool.i(TAG, "CloseDocumented1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// low half must not be sign-extended when the handle is rebuilt
				jni_int_return = m_JNIMethodCall.CloseDocumented(((long)msg.arg1)<<32|(msg.arg2&0xFFFFFFFFL));
			}
		};

		// Worked example for the split below: docHandle 0x180000000 gives arg1=1 and
		// arg2=0x80000000, which is negative as an int. Masking rebuilds this as
		// (1<<32)|0x80000000 = 0x180000000.
		Message msg = handler.obtainMessage();
		// The shift and the int cast keep the high 32 bits. The int literal 0xffffffff widens to
		// long -1, so the AND leaves the value unchanged.
		msg.arg1 = (int)((docHandle>>32)&0xffffffff);
		// The cast keeps the low 32 bits, which may come out as a negative int.
		msg.arg2 = (int)((docHandle)&0xffffffff);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "CloseDocumented2");
		return jni_int_return;
    }
    
    public int JavaSaveDocument(String strFilePath,int nDwgver)
    {
		debugTool.i(TAG, "JavaSaveDocument1");
		BrivatoJniHandleWrap handler = null;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The path is read from key "1" and nDwgver as an int from key "2".
				jni_int_return = m_JNIMethodCall.JavaSaveDocument(msg.getData().getString("1"), msg.getData().getInt("2"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strFilePath);
		b.putInt("2", nDwgver);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "JavaSaveDocument2");
		return jni_int_return;
    }
    		
	/**
	 * vParam reaches native through the closure, because the message carries no payload.
	 */
	public boolean Draw2Device(final Object vParam)
    {	
		debugTool.i(TAG, "Draw2Device1");
		BrivatoJniHandleWrap handler = null;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				jni_bool_return = m_JNIMethodCall.Draw2Device(vParam);
			}
		};

		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "Draw2Device2");
		return jni_bool_return;
    }
    
	/**
	 * Returns 0 for any arguments and sends no message to the loop thread.
	 */
	public int JavaTest(int d1,int d2,int d3)
    {
		return 0;
    }

	public boolean isUpdate()
	{
		debugTool.i(TAG, "isUpdate1");
		BrivatoJniHandleWrap handler = null;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The boolean result goes through the shared slot.
				jni_bool_return = m_JNIMethodCall.isUpdate();
			}
		};

		Message msg = handler.obtainMessage();
		
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "isUpdate2");
		return jni_bool_return;
	}
	
	public boolean hasCommandExecutingNow()
	{
		debugTool.i(TAG, "hasCommandExecutingNow1");
		BrivatoJniHandleWrap handler = null;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Called statically on the JNIMethodCall class rather than through
				// m_JNIMethodCall, but still on the loop thread.
				jni_bool_return = JNIMethodCall.hasCommandExecutingNow();
			}
		};

		Message msg = handler.obtainMessage();
		
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "hasCommandExecutingNow2");
		return jni_bool_return;
	}
	
	public void OnTimer(int key)
    {
		debugTool.i(TAG, "OnTimer1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
					// This static call has no return value. The key goes through arg1.
					JNIMethodCall.OnTimer(msg.arg1);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = key;

		handler.jnisendMessage(msg);

		debugTool.i(TAG, "OnTimer2");
    }

	public boolean is3DDwg(){
		debugTool.i(TAG, "is3DDwg1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
					// The result goes through the shared boolean slot.
					jni_bool_return = m_JNIMethodCall.is3DDwg();
			}
		};


		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);

		debugTool.i(TAG, "is3DDwg2");

		return jni_bool_return;
	}
	
    public void exeLisp(String strlisp)
    {
		debugTool.i(TAG, "exeLisp1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// The script string is read from key "1" and passed to native unchanged.
				m_JNIMethodCall.exeLisp(msg.getData().getString("1"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strlisp);
		msg.setData(b);
		handler.jnisendMessage(msg);

		debugTool.i(TAG, "exeLisp2");
    }

	public String getProgressStatus(long h)
    {
		debugTool.i(TAG, "getProgressStatus1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				long v = msg.arg1;
				// The high half is shifted up and the low half is masked, so sign extension cannot
				// leak into it. For h = -1, arg1 = arg2 = -1, which rebuilds to 0xFFFFFFFF00000000
				// | 0xFFFFFFFF = -1.
				v = (v << 32) | (msg.arg2 & 0xFFFFFFFFL);
				jni_string_return = m_JNIMethodCall.getProgressStatus(v);
			}
		};

		Message msg = handler.obtainMessage();
		// 0xFFFFFFFF is the int -1 widened to long, so the AND keeps every bit, and the cast then
		// keeps 32 bits.
		msg.arg1 = (int) ((h >> 32) & 0xFFFFFFFF);
		msg.arg2 = (int) ((h) & 0xFFFFFFFF);
		handler.jnisendMessage(msg);

		debugTool.i(TAG, "getProgressStatus2");

		return jni_string_return;
    }
    
    public void OnMeterCancel(long h)
    {
		debugTool.i(TAG, "OnMeterCancel1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				long v = msg.arg1;
				// This is the same reconstruction as in getProgressStatus, so the handle reaches
				// native exactly as the caller passed it.
				v = (v << 32) | (msg.arg2 & 0xFFFFFFFFL);
				m_JNIMethodCall.OnMeterCancel(v);
			}
		};

		Message msg = handler.obtainMessage();
		msg.arg1 = (int) ((h >> 32) & 0xFFFFFFFF);
		msg.arg2 = (int) ((h) & 0xFFFFFFFF);
		handler.jnisendMessage(msg);

		debugTool.i(TAG, "OnMeterCancel2");
    }
    
    public void LoopCanEnd()
    {
		debugTool.i(TAG, "LoopCanEnd1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Takes no arguments and returns nothing.
				m_JNIMethodCall.LoopCanEnd();
			}
		};

		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);

		debugTool.i(TAG, "LoopCanEnd2");
    }
    
    public void SetEditable(boolean bEditable)
    {
		debugTool.i(TAG, "SetEditable1");
    	BrivatoJniHandleWrap handler;
    	handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				// Decodes the flag: any nonzero arg1 becomes true.
				m_JNIMethodCall.SetEditable(msg.arg1 != 0);
			}
		};

		Message msg = handler.obtainMessage();
		// Encodes the boolean as 1 or 0, because Message has no boolean field.
		msg.arg1 = bEditable?1:0;
		handler.jnisendMessage(msg);

		debugTool.i(TAG, "SetEditable2");
    }
    
	public String GetCompiledTime()
	{
		debugTool.i(TAG, "GetCompiledTime1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
					// Calls getCompiledTime, whose casing differs from the wrapper's name. The
					// result goes through the shared string slot.
					jni_string_return = m_JNIMethodCall.getCompiledTime();
			}
		};

		Message msg = handler.obtainMessage();
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "GetCompiledTime2");
		return jni_string_return;
	}
	
	//setFontPath of jni 
	public int SetMcFontPath(String strPath)
	{
		// The log tags use "SetFontPath" rather than this method's name. The call is a static
		// setFontPath whose int result goes through the shared int slot.
		debugTool.i(TAG, "SetFontPath1");
		BrivatoJniHandleWrap handler;
		handler = new BrivatoJniHandleWrap(m_LoopThread.getLooper()) {
			@Override
			public void handleMessageWrap(Message msg) {
				jni_int_return = JNIMethodCall.setFontPath(msg.getData().getString("1"));
			}
		};

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("1", strPath);
		msg.setData(b);
		handler.jnisendMessage(msg);
		debugTool.i(TAG, "SetFontPath2");
		return jni_int_return;
	}
}
