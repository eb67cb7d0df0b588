/*
 * HandlerThread that builds an offscreen EGL pbuffer context and the JNI wrappers on its own
 * thread, then runs BrivatoJniHandleWrap jobs that other threads hand it. Jobs go into a shared
 * vector: SendMessage puts a job at the head and blocks, PostMessage appends it to the tail.
 * RunUILoop, which can be nested, drains the vector, dispatches each message, then marks its
 * jnilock FINISHED and notifies. It stops when it reaches the target-less QUITLOOP message that
 * QuitUILoop posts. The thread object's monitor guards the vector, the loop depth and the current
 * UI handle. Each handle's own monitor guards its jnilock.
 */
package com.brivato.android;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.debugTools.debugTool;
import com.rensabex.JNIMethodCall;

import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Worker thread that owns the EGL context and runs BrivatoJniHandleWrap jobs, either through its
 * Looper or through the nested RunUILoop queue.
 */
public class BrivatoCadJniLoopWrap extends HandlerThread 
{
	
	private static String TAG = BrivatoCadJniLoopWrap.class.getSimpleName();
	public JNIMethodCall m_JNIMethodCall;
	private BrivatoCADJniWrap cadJniWrap;
	public Context mContext;
	/**
	 * Pending jobs; element 0 is taken next. Reads and writes happen under this object's monitor.
	 */
	public Vector<BrivatoJniHandleWrap> m_JniHandleWraps;
	/**
	 * Handle currently waiting on the Looper path of jnisendMessage. Starting a RunUILoop cancels
	 * it.
	 */
	BrivatoJniHandleWrap m_CurrentUIHandle = null;
	/**
	 * Count of active RunUILoop calls. A value above 0 sends jnisendMessage callers through the
	 * queue.
	 */
	private int m_LoopDepths = 0;
	
	private EGL10 egl;
	private EGLDisplay eglDisplay = null;
	private EGLSurface eglSurface = null;
	private EGLContext eglContext = null;
	
    private int[] mKeyCode = null;
    
    
	/**
	 * Steps: get the default display, initialize it, choose an RGB888 config with a 16-bit depth
	 * buffer for pbuffers, create a context, create a 512x512 pbuffer, and make it current. Each
	 * failure calls destroyEGL and returns false. makeCurrent binds to the calling thread, so the
	 * GL calls that follow must run on that same thread.
	 */
	private boolean initEGL() {
        debugTool.i(TAG, "initEGL start");
	        egl = (EGL10) EGLContext.getEGL();
	        debugTool.i(TAG, "CadJniLoopWrap getEGLok");
	        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);   
	        debugTool.i(TAG, "CadJniLoopWrap eglGetDisplayok");
	        if (EGL10.EGL_NO_DISPLAY == eglDisplay) {
	        	debugTool.i(TAG, "initEGL failed1");
	            destroyEGL();
	            return false;
	        }

	        int versions[] = new int[2];
	        if (!egl.eglInitialize(eglDisplay, versions)) 
	        {
	            destroyEGL();
	        	debugTool.i(TAG, "initEGL failed2");
	            return false;
	        }
	        debugTool.i(TAG, "EGL version = " + versions[0] + "." + versions[1]);
	        
	        int configAttribs[] = new int[] 
	        {   
	        		EGL10.EGL_SURFACE_TYPE,	EGL10.EGL_PBUFFER_BIT,
	        		EGL10.EGL_RED_SIZE,	8,
	        		EGL10.EGL_GREEN_SIZE,	8,
	        		EGL10.EGL_BLUE_SIZE,	8,  
	        		EGL10.EGL_DEPTH_SIZE, 16, 
	        		EGL10.EGL_NONE  
	         };  
	        
	        EGLConfig[] eglConfig = new EGLConfig[1];
	        int[] num_config = new int[1];
	        // Checks both that the call succeeded and that it found at least one match;
	        // num_config[0] holds the match count.
	        if (!egl.eglChooseConfig(eglDisplay, configAttribs, eglConfig, 1, num_config) || num_config[0] <= 0) {
	            destroyEGL();
	        	debugTool.i(TAG, "initEGL failed3");
	            return false;
	        }
	        EGLConfig myconfig = eglConfig[0];
	        
	        debugTool.i(TAG, "initEGL eglConfigok");
	        // The context is not shared with any other, and with a null attribute list EGL
	        // defaults apply.
	        eglContext = egl.eglCreateContext(eglDisplay, myconfig, EGL10.EGL_NO_CONTEXT, null);
	        debugTool.i(TAG, "initEGL eglCreateContextok");
	        if (EGL10.EGL_NO_CONTEXT == eglContext) {					
				destroyEGL();
				debugTool.i(TAG, "initEGL failed4");
				return false;
			}
	        
	        // EGL_LARGEST_PBUFFER set to 1 lets EGL return the largest surface that fits, rather
	        // than failing when 512x512 cannot be allocated.
	        int[] surfaceAttribs = {
	        		EGL10.EGL_WIDTH, 512,
	        		EGL10.EGL_HEIGHT, 512,
	        		EGL10.EGL_LARGEST_PBUFFER,	1,
	        		EGL10.EGL_NONE };
	        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, myconfig, surfaceAttribs);
	            
	        if (EGL10.EGL_NO_SURFACE == eglSurface) 
	        {
	            destroyEGL();
	            debugTool.i(TAG, "initEGL failed5");
	            return false;
	        }

	        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) 
	        {
	            destroyEGL();
	            debugTool.i(TAG,"initEGL failed6");
	            return false;
	        }  
	        debugTool.i(TAG, "initEGL stop");
	        return true;
	}
	
	/**
	 * Runs only if a surface exists. It unbinds first, then destroys the context and the surface
	 * and clears their fields and egl; eglDisplay keeps its value.
	 */
	private void destroyEGL() {
    	if (eglSurface != null) {
    		egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
    	            EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroyContext(eglDisplay, eglContext);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
			eglContext = null;
			egl = null;
		}
	}	
	
	/**
	 * Replaces the pbuffer with one of the requested size and rebinds the context. On the main
	 * thread it returns false without doing anything. Any later failure tears EGL down through
	 * destroyEGL and returns false.
	 */
	boolean resize_surface(int surfaceWidth, int surfaceHeight) {
        debugTool.i(TAG, "surface start");
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
        {
     	   debugTool.i(TAG, "surface failed1");
     	   return false;
        }
		// Lazy setup when EGL has not been created yet, or was torn down by an earlier failure
		// after the JNI objects were built (onLooperPrepared then skips initEGL).
		if (null == egl) {
			this.onLooperPrepared();	
		}
		if (null == egl && !initEGL()) {
			debugTool.i(TAG, "surface failed0");
			return false;
		}
		// The old surface is made non-current before it is destroyed below.
		egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
	            EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		//create	
		int configAttribs[] = new int[] 
		        {   
		        		EGL10.EGL_SURFACE_TYPE,	EGL10.EGL_PBUFFER_BIT,
		        		EGL10.EGL_RED_SIZE,	8,
		        		EGL10.EGL_GREEN_SIZE,	8,
		        		EGL10.EGL_BLUE_SIZE,	8,
		        		EGL10.EGL_DEPTH_SIZE, 16, 
		        		EGL10.EGL_NONE  
		         };  
		        
		EGLConfig[] eglConfig = new EGLConfig[1];
		int[] num_config = new int[1];
		if (!egl.eglChooseConfig(eglDisplay, configAttribs, eglConfig, 1, num_config) || num_config[0] <= 0) {
		        destroyEGL();
		      	debugTool.i(TAG, "surface failed2");
		        return false;
		}
		EGLConfig myconfig = eglConfig[0];
		// Sizes are clamped to at least 1, so resize_surface(0, 600) creates a 1x600 pbuffer.
		if (surfaceWidth < 1)
			surfaceWidth = 1;
		if (surfaceHeight < 1)
			surfaceHeight = 1;
		int[] surfaceAttribs = {
		        		EGL10.EGL_WIDTH, surfaceWidth,
		        		EGL10.EGL_HEIGHT, surfaceHeight,
		        		EGL10.EGL_LARGEST_PBUFFER,	1,
		        		EGL10.EGL_NONE };
		// The old surface is destroyed before the new one is created. If creation then fails, the
		// context is torn down as well.
		egl.eglDestroySurface(eglDisplay, eglSurface);
		eglSurface = egl.eglCreatePbufferSurface(eglDisplay, myconfig, surfaceAttribs);
        
		if (EGL10.EGL_NO_SURFACE == eglSurface) 
		{
			destroyEGL();
	      	debugTool.i(TAG, "surface failed3");
			return false;
		}
		
		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)){
			destroyEGL();
	      	debugTool.i(TAG, "surface failed4");
			return false;
		}
		
		debugTool.i(TAG, "surface stop");
		return true;
	}
	
	/**
	 * The constructor only stores its inputs. EGL and the JNI objects are created in
	 * onLooperPrepared, once start() has run the new thread.
	 */
	public BrivatoCadJniLoopWrap(Context context, int[] keycode)
	{
		super("cadJni");
		
		mKeyCode = keycode;
		
        debugTool.i(TAG, "CadJniLoopWrap constructor1");
		
        mContext = context;
        m_JniHandleWraps = new Vector<BrivatoJniHandleWrap>();
        m_LoopDepths = 0;
        
        debugTool.i(TAG, "CadJniLoopWrap constructor2");
	}
	
	/**
	 * HandlerThread calls this on its own thread before looping. Setup is guarded by
	 * m_JNIMethodCall being null, so a later call does nothing once the JNI object exists. An
	 * exception from initEGL is swallowed, and the JNI objects are built whether EGL came up or
	 * not.
	 */
	protected void onLooperPrepared()
	{
		
		debugTool.i(TAG, "onLooperPrepared1");
		
		if( m_JNIMethodCall == null )
		{
			debugTool.i(TAG, "onLooperPrepared2");
			try
			{
				initEGL();
			}catch(Exception E){}
			
			m_JNIMethodCall = new JNIMethodCall(mContext, this, mKeyCode);
			cadJniWrap = new BrivatoCADJniWrap(mContext, this, m_JNIMethodCall);
			debugTool.i(TAG, "onLooperPrepared3");
		}
		
		debugTool.i(TAG, "onLooperPrepared4");
	}
	
	/**
	 * Builds the wrapper on first use if onLooperPrepared has not yet done so. getCADJniInstance
	 * supplies the JNI object, creating it as well if needed.
	 */
	public BrivatoCADJniWrap getCADJniWrap() {	
		if (null == cadJniWrap)
		{
			cadJniWrap = new BrivatoCADJniWrap(mContext, this, getCADJniInstance());
		}
		return cadJniWrap;
	}
	
	public JNIMethodCall getCADJniInstance() {
		if( m_JNIMethodCall == null )
		{
			m_JNIMethodCall = new JNIMethodCall(mContext, this, mKeyCode);
		}
		return m_JNIMethodCall;
	}
	
	/**
	 * Blocking enqueue. The job goes to the head of the queue, ahead of earlier posts, and the
	 * caller waits until RunUILoop marks it FINISHED or CANCELD. Waiting in 1 s slices means a
	 * missed notify only delays the check; an interrupt doesn't end the wait and is kept for the
	 * caller.
	 */
	void SendMessage(BrivatoJniHandleWrap Handle)
	{
		debugTool.i(TAG, "SendMessage1");
		synchronized(this){
			Handle.jnilock = BrivatoJniHandleWrap.PENDING;
			// Head insertion: with the queue [P1, P2], SendMessage(S) makes it [S, P1, P2], so S
			// runs next.
			m_JniHandleWraps.insertElementAt( Handle, 0);
			// Wakes a RunUILoop that is in its timed wait on this monitor.
			notify();
		}
		
		boolean interrupted = false;
		while(true){
			// This is the same monitor RunUILoop holds while it sets FINISHED, so a state change
			// cannot slip in between the check and the wait.
			synchronized(Handle){
				try {
					Handle.wait(1000);
				} catch (InterruptedException e) {
					interrupted = true;
				}
				if( Handle.jnilock == BrivatoJniHandleWrap.FINISHED || Handle.jnilock == BrivatoJniHandleWrap.CANCELD)
					break;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		debugTool.i(TAG, "SendMessage2");
	}
	
	/**
	 * Non-blocking. Posts run in arrival order, behind any SendMessage jobs queued ahead of them.
	 */
	void PostMessage(BrivatoJniHandleWrap Handle)
	{
		debugTool.i(TAG, "PostMessage1");
		synchronized(this){
			Handle.jnilock = BrivatoJniHandleWrap.PENDING;
			m_JniHandleWraps.add( Handle );
			notify();
		}
		debugTool.i(TAG, "PostMessage2");
	}
	
	/**
	 * Removes and returns the head under this monitor, or returns null when the queue is empty.
	 */
	BrivatoJniHandleWrap getAndRemoveFirstMessage()
	{
		debugTool.i(TAG, "getAndRemoveFirstMessage1");
		synchronized(this){
			if( m_JniHandleWraps.size() > 0 )
			{
				BrivatoJniHandleWrap handlewrap1 = m_JniHandleWraps.elementAt(0);
				m_JniHandleWraps.remove(0);
				debugTool.i(TAG, "getAndRemoveFirstMessage2");
				return handlewrap1;
			}
		}
		debugTool.i(TAG, "getAndRemoveFirstMessage3");
		return null;
	}
	
	synchronized boolean isRunLooping()
	{
		debugTool.i(TAG, "isRunLooping");
		if( m_LoopDepths > 0 ) 
			return true;
		else 
			return false;
	}	
	
	/**
	 * Returns the previous handle so jnisendMessage can put it back afterwards, which allows the
	 * calls to nest.
	 */
	synchronized BrivatoJniHandleWrap SetUIHandle(BrivatoJniHandleWrap uiHandle)
	{
		debugTool.i(TAG, "SetUIHandle1");
		BrivatoJniHandleWrap lasthandle = m_CurrentUIHandle;
		m_CurrentUIHandle = uiHandle;
		debugTool.i(TAG, "SetUIHandle2");
		return lasthandle;
	}

	/**
	 * Draining runs on the thread that calls this method. When the queue is empty it waits up to 1
	 * s on this monitor and checks again. Only a quit message ends the loop.
	 */
	public void RunUILoop(){
		
		debugTool.i(TAG, "RunUILoop1");
		
		boolean bLoopRuning = false;
		synchronized(this){
			if( m_CurrentUIHandle != null ){
				synchronized(m_CurrentUIHandle){
					// Wakes the caller on the Looper path with CANCELD, so its jnisendMessage
					// stops waiting for FINISHED.
					m_CurrentUIHandle.jnilock = BrivatoJniHandleWrap.CANCELD;
					m_CurrentUIHandle.notifyAll();
				}				
			}
			m_LoopDepths ++;
			bLoopRuning = true;
		}
		
		while( bLoopRuning ){
			BrivatoJniHandleWrap handlewrap = getAndRemoveFirstMessage();
			while( handlewrap != null ){ 
				Message msg = null;
				synchronized( handlewrap ){
					handlewrap.jnilock = BrivatoJniHandleWrap.EXECUTING;		
					msg = handlewrap.mMsg;
				}
				if( msg != null ){
					// Quit is recognised by a null target together with arg1 QUITLOOP. Jobs still
					// queued behind it are left for an outer loop or a later run.
					if( msg.getTarget() == null && msg.arg1 == BrivatoJniHandleWrap.QUITLOOP ){
						bLoopRuning = false;
						synchronized( handlewrap ){
							handlewrap.jnilock = BrivatoJniHandleWrap.FINISHED;	
							handlewrap.notify();	
						}
						break;
					}else{
						// dispatchMessage runs the message's Runnable if it has one, otherwise the
						// handler's handleMessage.
						handlewrap.dispatchMessage(msg);
						synchronized( handlewrap ){
							handlewrap.jnilock = BrivatoJniHandleWrap.FINISHED;	
							handlewrap.notify();	
						}
					}
				}
				
				handlewrap = getAndRemoveFirstMessage();
			}
			
			if( bLoopRuning == false ) 
				break;
			
			synchronized(this){
				try {
					// The timeout bounds the delay when a notify arrives while the loop is not
					// waiting. Interrupts are ignored.
					this.wait(1000);
				} catch (InterruptedException e) {
					
				}
			}	
		}
		
		synchronized(this){
		    // The depth is decremented only after the loop ends, so isRunLooping stays true while
		    // the queue is being drained.
		    m_LoopDepths --;
		}
		
		debugTool.i(TAG, "RunUILoop2");
	}
	
	/**
	 * The quit job is appended to the tail, so jobs posted earlier still run before the loop ends.
	 * getLooper blocks until the thread's Looper exists.
	 */
	public void QuitUILoop(){
		
		debugTool.i(TAG, "QuitUILoop1");
		
		BrivatoJniHandleWrap quitHandle = new BrivatoJniHandleWrap(this.getLooper())
		{
			public void handleMessageWrap(Message msg) {
			}
		};
		
		// A message without target and with QUITLOOP as arg1 ends RunUILoop
		Message msg = quitHandle.obtainMessage();
		msg.arg1 = BrivatoJniHandleWrap.QUITLOOP;
		// obtainMessage sets the target to quitHandle, so it is cleared here to form the quit
		// marker.
		msg.setTarget(null);
		quitHandle.mMsg = msg;
		PostMessage(quitHandle);
		
		debugTool.i(TAG, "QuitUILoop2");
	}
}
