/*
 * Drives the native CAD engine from Java and answers its callbacks, with one shared int pixel
 * buffer as the canvas for everything drawn. The engine sizes that buffer through
 * CreateDeviceContext, draws text, images and clipped images into it, and EndPaint copies it to
 * the view's Canvas. List-style UI data (command keys, layouts, layers) arrives as a count call
 * that clears the store, then one value call per item, then a show call that builds the views.
 * During a long load, InitView wires up the progress dialog, RunModelLoop blocks in a UI loop
 * while a timer polls the engine for XML progress, and a non-meter status hides the dialog and
 * quits that loop. Repeating engine timers are kept per key in a map and call back OnTimer on the
 * main thread.
 */
package com.rensabex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.debugTools.debugTool;
import com.talnorex.cn.McEditType;
import com.talnorex.cn.OCS_CMD;
import com.talnorex.cn.OCS_RESTULT;
import com.brivato.android.BrivatoCadFilesActivity;
import com.brivato.android.BrivatoCadJniLoopWrap;
import com.brivato.android.BrivatoMResource;
import com.brivato.android.BrivatoSDK;
import com.brivato.widget.BrivatoRoundProgressView;
import com.stone.tools.GstarFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;

/**
 * Bridge between the native CAD engine and the Android UI. Native methods call into the engine;
 * the public Java methods are called back from it and post UI work to a main-looper Handler. Many
 * callbacks reach the running activity through the static BrivatoCadFilesActivity.instance.
 */
public class JNIMethodCall
{
	/**
	 * Static, so it holds the context of the most recently built instance, and every instance
	 * reads and writes that same context.
	 */
	private static Context mContext = null;
	/**
	 * Wrapper whose RunUILoop blocks RunModelLoop until the progress display is hidden.
	 */
	private BrivatoCadJniLoopWrap mJniLoop;
	/**
	 * Order matters: the native side is given the context and key codes, then must report OCS_OK
	 * from InitS1_c, and only after that are the tip strings and digit images loaded.
	 */
	public JNIMethodCall(Context context, BrivatoCadJniLoopWrap JniLoop, int[] keycode)
	{
		mContext = context;
		mJniLoop = JniLoop;

		InitAndoidApplication(context, keycode);

		// The success code is compared by enum ordinal, because the native init returns a plain
		// int.
		int ocsOk = OCS_RESTULT.OCS_OK.ordinal();
		if (InitS1_c() != ocsOk)
		{
			System.exit(-1);
			// exit application.
		}

		// Fills the prompt-to-string map that getButtonText reads.
		initMap();

		// Index i holds the drawable for digit i, so showProgress can use a digit value directly
		// as the array index for the progress number images.
		mImages = new int[] {
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_0"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_1"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_2"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_3"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_4"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_5"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_6"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_7"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_8"),
				BrivatoMResource.getIdByName(mContext, "R.drawable.cadviewscreen_count_9") };
	}

	/************************************************************************************/
	/*                                                                                  */
	/*                                    Android系统命令映射                           */
	/*                                                                                  */
	/************************************************************************************/
	public native void InitAndoidApplication(Object context, int[] Keycode);				// 初始化应用
	public native int InitS1_c();											                // 初始化
	public native boolean isNewDoc();
	public native void SetFileName(String fileName);
	public native String GetFileName();
	public native int isAppExist();
    public native void ZoomExtend();
	public native void SetBgColor(int color);                        						// 设置背景颜色
	public native long GetBackColor();
	public native void SetSsCount(int iSsCount);											// 设置状态栏实例个数
	public native void SetMagPos(int bShow);												// 设置放大镜是否显示
	public native void FireViewSizeChanged(int cx, int cy, int imageFormat);					// 通知设置位图尺寸
	public native void SetMagSize(int magSize);												// 设置放大镜尺寸
	public native boolean OnClickCommand(int commandType);									// 处理点击屏幕动作
	public native boolean OnExecuteCommand(String excuteCommand);								// 处理点击屏幕上下拉框动作
	public native boolean onSetColor(int color);
	public native long getCurrentColor();
	public native boolean onText(String text);                                            // 输入命令对话框确定添加命令
	public native boolean onLayer(String laName, int bOpen, int bLocked, int bFrozen, int color);
	public native boolean onPanelInput(int inputType, String inputText);// 对弹出窗口操作
	public native int OnLayout(int itemIndex);											    // 底部 布局列表展示
	public native boolean OnClickCommandKeyWord(int commandType);
	/*************************** Android触屏事件映射 **********************************/
	public native boolean OnTouchMessage(int flags, int x, int y, int Touch);				// 单点单击
	public native boolean OnTouch2Message(int flags, int x, int y, int Touch, int RightTouch);// 双点点击
	public native boolean OnTouchZoomMessage(int flags, int Touch,float fDistance);						//缩放

	public native String PreReadThumbnailPic(String sFile);
	public native void FullView();
	public native int IsDrawImmediately();
	public native long WillLoadDocument(Object objPrompt, Object objDynBar, Object objDrawNotify,Object objDevice,Object objSystemNotify);
	public native int LoadOcfFile(long docHandle,String pFileName,int isNew,int isEditAble);
	public native int CloseDocumented(long docHandle);
	public static native String getLocalStringFromChineseKey(String key);
	public static native String getLocalStringFromEnglish(String key, String def);

	public static native void setSaveLogFile(String logPath);
	public native int JavaSaveDocument(String fileName,int saveMode);
	public native boolean Draw2Device(Object pCantans);
	public native int JavaTest(int nByDistance,int nByBlock,int nPreView);//保存预处理
	public native boolean isUpdate();
	public static native boolean hasCommandExecutingNow();//返回的是是否有任务没有结束
	public static native String getCurCommandName();//获得命令状态 走到哪一步
	public static native void OnTimer(int KEY);
	public native boolean is3DDwg();
	public native void exeLisp(String strLisp);
	public native String getCompiledTime();
	public static native int setFontPath(String pathjpn);
	//渲染缓冲
	public static int[] drawbuffer = null;
	public static boolean  bRedraw = false ;
	public static int  x1  = 0;
	public static int  y1  = 0;
	public static int  x2  = 0;
	public static int  y2  = 0; 	// bRedraw 区域
	/**
	 * Set by newImageInfo and cleared by releaseImageInfo. DrawImage does nothing while it is
	 * null.
	 */
	public ImageInfo    myimageInfo = null;
	/**
	 * Built by newClipImageInfo and filled point by point through setPolygonPnt before
	 * DrawClipImage2 draws it.
	 */
	public ImageClipParam myClipParaminfo = null;
	/**
	 * Pixel size of the shared draw buffer. Every drawing method uses width as the row stride, so
	 * it must match the last CreateDeviceContext call.
	 */
	public int width,height;
	/**
	 * One live Timer per engine timer key, so that setTimmer with elapse 0 can find that Timer and
	 * cancel it.
	 */
	private Map<Integer, Timer> mtimerMap = new HashMap<Integer, Timer>();
	
	public static final String MC_VIEWCMD_UP_VIEW	= "$$UPVIEW$$";				//顶视图
	public static final String MC_VIEWCMD_DOWN_VIEW = "$$DOWNVIEW$$";			//底视图
	public static final String MC_VIEWCMD_FRONT_VIEW= "$$FRONTVIEW$$";			//前视图
	public static final String MC_VIEWCMD_BACK_VIEW = "$$BACKVIEW$$";           //后视图
	public static final String MC_VIEWCMD_LEFT_VIEW = "$$LEFTVIEW$$";		    //左视图
	public static final String MC_VIEWCMD_RIGHT_VIEW= "$$RIGHTVIEW$$";			//右视图
	public static final String MC_VIEWCMD_ES_VIEW	= "$$ESVIEW$$"; 			//东南等轴视图
	public static final String MC_VIEWCMD_WS_VIEW 	= "$$WSVIEW$$"; 			//西南等轴视图
	public static final String MC_VIEWCMD_EN_VIEW 	= "$$ENVIEW$$"; 			//东北等轴视图
	public static final String MC_VIEWCMD_WN_VIEW 	= "$$WNVIEW$$"; 			//西北等轴视图
	
	public static final String MC_RENDER_2DOptimized                  = "$$2DOPTIMIZED$$"      ;//二维线框
	public static final String MC_RENDER_3dWireframe         		  = "$$3DWIREFRAME$$"      ;//三维线框
	public static final String MC_RENDER_GouraudShaded                = "$$GOURAUDSHADED$$"    ;//带边着色
	public static final String MC_RENDER_HIDE                         = "$$HIDE$$"    ;//隐藏
	public static final String MC_RENDER_GouraudShadedWithWireframe   = "$$GOURAUDSHADEDWITHWIREFRAME$$"    ;//真实
	
	//底部显示控制器
	private int mapCmdKeyCount = 0;
	// 布局个数
	private int layoutCount = 0;
	// 图层个数
	private int layerCount = 0;
	//控件映射
	private Map<String,Integer> mapCmdKey = new HashMap<String, Integer>();
	// 布局地图
	private Map<Integer, String> mapLayoutKey = new HashMap<Integer, String>();  // 布局列表映射
	// 布局列表
	private List<Map<String, Object>> listLayoutKey = new ArrayList<Map<String, Object>>();

	//图层的列表
	private List<LayerModel> m_ListLayerData = new ArrayList<LayerModel>();
	private int textColor;
	private Typeface font;//设置字体
	/**
	 * Maps an engine prompt text to a localized string. When initMap puts the same key twice, the
	 * later put replaces the earlier value.
	 */
	private Map<String, String> mapTipsMessage = new HashMap<String, String>();
	public void initMap()
	{
		mapTipsMessage.put("对象自交!", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_1")));
		mapTipsMessage.put("直线", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_2")));
		mapTipsMessage.put("弧", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_3")));
		mapTipsMessage.put("测长度", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_4")));
		mapTipsMessage.put("测面积", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_5")));
		mapTipsMessage.put("单击以指定闭合多段线的起点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_6")));
		mapTipsMessage.put("单击或拖动以指定下一点 (绘制线)", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_7")));
		mapTipsMessage.put("单击或拖动以指定下一点 (绘制弧)", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_8")));
		mapTipsMessage.put("单击或拖动以指定第一点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_9")));
		mapTipsMessage.put("单击或拖动以指定下一点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_10")));
		mapTipsMessage.put("按下手指以指定云线的起点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_11")));
		mapTipsMessage.put("拖动以获取云线的各个顶点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_12")));
		mapTipsMessage.put("开始绘制多段线，单击或者拖动以指定多段线的起点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_13")));
		mapTipsMessage.put("单击或拖动以指定下一点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_14")));
		mapTipsMessage.put("单击或拖动指定矩形的第一个角点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_15")));
		mapTipsMessage.put("单击或拖动以指定与起始顶点相对的顶点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_16")));
		mapTipsMessage.put("单击以指定第一点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_17")));
		mapTipsMessage.put("单击或拖动以指定下一点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_18")));
		mapTipsMessage.put("单击以指定文字的左下角点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_19")));
		mapTipsMessage.put("输入文字的内容", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_20")));
		mapTipsMessage.put("单击以指定第一点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_21")));
		// This key was already put with tipmessage_10, 14 and 18, so the value stored last,
		// tipmessage_22, is the one getButtonText returns.
		mapTipsMessage.put("单击或拖动以指定下一点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_22")));
		mapTipsMessage.put("单击以指定中心点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_23")));
		mapTipsMessage.put("单击或拖动以指定起始点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_24")));
		mapTipsMessage.put("单击或拖动以指定终止点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_25")));
		mapTipsMessage.put("单击或拖动以指定半径", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_26")));
		mapTipsMessage.put("拖动以绘制手绘线", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_27")));
		mapTipsMessage.put("拖动以绘制选择区域", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_28")));
		mapTipsMessage.put("单击以选择指引线起点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_29")));
		mapTipsMessage.put("单击或拖动以选择指引线终点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_30")));
		mapTipsMessage.put("单击以指定基点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_31")));
		mapTipsMessage.put("单击或拖动以指定第二点", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_32")));
		mapTipsMessage.put("单击或拖动以指定旋转角度", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_33")));
		mapTipsMessage.put("单击或拖动以指定比例因子", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_34")));
		mapTipsMessage.put("结束", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_35")));
		mapTipsMessage.put("闭合", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_36")));
		// This key already holds tipmessage_20, and this put replaces it with tipmessage_37.
		mapTipsMessage.put("输入文字的内容", mContext.getString(BrivatoMResource.getIdByName(mContext, "R.string.tipmessage_37")));
	}
	
	/**
	 * Does no preparation, because all drawing goes into the shared int buffer and not into the
	 * Canvas passed here.
	 */
	public boolean BeginPaint(Object Param)
	{
		return true;
	}
	
	
	/**
	 * Param must be a Canvas. Nothing is drawn until CreateDeviceContext has allocated the buffer.
	 */
	public boolean EndPaint(Object Param)
	{
		if (drawbuffer != null) {
			Canvas canvas = (Canvas) Param;
			// Blits the whole int buffer at the origin, with a stride of width, so the buffer has
			// to hold at least width*height pixels.
			canvas.drawBitmap(drawbuffer, 0, width, 0, 0, width, height,
					false, null);
		}
		return true;
	}

	 /**
	  * Can be called from the engine's thread: the invalidate is posted to the main looper and
	  * skipped when no activity or view exists yet.
	  */
	 public void NotifyViewNeedRedraw()
	 {
	     Handler handle = new Handler(Looper.getMainLooper())
	     {
	         @Override
	         public void handleMessage(Message msg)
	         {
	             if ((BrivatoCadFilesActivity.instance != null) && (BrivatoCadFilesActivity.instance.m_MyCADView != null)){
	                 BrivatoCadFilesActivity.instance.m_MyCADView.invalidate();
	             }
	         }
	     };
	     handle.sendMessage(Message.obtain());
	 }
	
	/************************************************************************************/
	/*                                                                                  */
	/*                                         C++系统命令映射                          */
	/*                                                                                  */
	/************************************************************************************/
	// 取执行路径
	public String GetExecutePath()
	{
		// The execute, system, work and temp paths all resolve to the same system folder. Only
		// GetFontPath differs.
		return BrivatoSDK.getInstance(mContext).getAppSystemPath();
	}

	// 取系统路径
	public String GetSysPath()
	{
		return BrivatoSDK.getInstance(mContext).getAppSystemPath();
	}

	// 取字体路径
	public String GetFontPath()
	{
		return BrivatoSDK.getInstance(mContext).getAppFontsPath();
	}

	// 取程序工作目录
	public String GetWorkPath()
	{
		return BrivatoSDK.getInstance(mContext).getAppSystemPath();
	}

	// 取临时目录
	public String GetTempPath()
	{
		return BrivatoSDK.getInstance(mContext).getAppSystemPath();
	}

	// 计算文本宽度(返回文字宽度值，单位为视图逻辑坐标)
	public float GetTextWidth(String strText, float dHeight)
	{
		// A new Paint on every call, so measuring text never changes the settings used by
		// DrawMCText.
		Paint tmpPaint = new Paint(); 
		tmpPaint.setTextSize(dHeight);		
		// The bold sans typeface is created once and cached in the font field. DrawMCText uses the
		// same face, so measured widths match drawn text.
		if(font==null)
		font = Typeface.create("sans", Typeface.BOLD);
		tmpPaint.setTypeface(font);	
		Rect bounds = new Rect();
		tmpPaint.getTextBounds(strText, 0, strText.length(), bounds);
		// Returns the pixel width of the text's ink bounds at a text size equal to dHeight. An
		// empty string gives 0.
		return bounds.width();
	}

	public void DrawMCText(float x, float y, String str, double angle, double dheight, int justifies, int bHighLight)
	{
		// Draws text by copying the whole buffer into a temporary ARGB bitmap, drawing on that
		// bitmap, and reading its pixels back into the buffer.
		Paint paint = new Paint();
		// The height is cast to int, so a height of 12.7 draws at text size 12.
		paint.setTextSize( (int) dheight);
		int color = 0;
		// A highlight value of 1 selects a fixed grey; any other value takes the engine's current
		// entity color through the SDK's JNIMethodCall instance.
		if(1==bHighLight)
		{
		   color = 0xFF7F7F7F;
		   paint.setColor(color);
		}else{
		   color = (int) BrivatoSDK.getInstance(mContext).getJNIMethodCall().getCurrentColor();
		   paint.setColor(color);
		}
		paint.setAntiAlias(true);
		font = Typeface.create("sans", Typeface.BOLD);
		paint.setTypeface(font);	
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas canvastext = new Canvas(bitmap);
		// Seeds the temporary bitmap with the current buffer, so the text lands on top of what the
		// engine has already drawn.
		canvastext.drawBitmap(drawbuffer, 0, width, 0, 0,width, height, false, null);
		canvastext.save();
		// The angle comes in radians and Canvas.rotate expects degrees, so an angle of π/2 becomes
		// 90 degrees, turning the text about its own anchor point (x, y).
		canvastext.rotate((float)(angle*180.0/Math.PI), x, y);

		canvastext.drawText(str, x, y, paint);
		canvastext.restore();		
		// Writes the composed bitmap back over the whole buffer. This replaces every pixel, not
		// only the text area.
		bitmap.getPixels(drawbuffer, 0, width, 0,  0, width, height);
	}
	
	public void DrawImage()
	{
		if(myimageInfo==null)
			return;
		// The affine matrix maps the unit square to the image's place in the view: the columns are
		// the U vector, the V vector and the origin. A point (u, v) lands at orig + u·U + v·V.
		Matrix mtx = new Matrix();
		float[] mtxArr1 = new float[9];

		mtxArr1[0] = myimageInfo.m_imageU.x;
		mtxArr1[1] = myimageInfo.m_imageV.x;
		mtxArr1[2] =  myimageInfo.m_imageOrig.x;
		mtxArr1[3] =  myimageInfo.m_imageU.y;
		mtxArr1[4] =  myimageInfo.m_imageV.y;
		mtxArr1[5] =  myimageInfo.m_imageOrig.y;
		mtxArr1[6] =	  0;
		mtxArr1[7] =	  0;
		mtxArr1[8] =	  1;
		mtx.setValues(mtxArr1);			
		debugTool.i("JNIMethodCall DrawImage():", "drawimage bmp size=" + myimageInfo.m_dataSize);
		// The native side must already have filled imgDrawBufer with an encoded image of
		// m_dataSize bytes, because it is decoded with BitmapFactory.
		Bitmap bmp =BitmapFactory.decodeByteArray(myimageInfo.imgDrawBufer, 0, myimageInfo.m_dataSize);
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas canvastext = new Canvas(bitmap);
		canvastext.drawBitmap(drawbuffer, 0, width, 0, 0,width, height, false, null);
		Matrix rmtx = new Matrix();
		
		// 图像数据上下翻转后再映射到单位矩形
		rmtx.setScale(1.0f,-1.0f,0.0f,0.5f);
		mtx.preConcat(rmtx);
		canvastext.setMatrix(mtx);	
		// The whole source bitmap is squeezed into the unit rectangle, and the canvas matrix then
		// stretches that rectangle over the parallelogram given by U and V.
		Rect rectDst = new Rect(0,0,1,1);		 
		Rect rectSrc = new Rect(0, 0,
								bmp.getWidth(), bmp.getHeight());
		canvastext.drawBitmap(bmp,rectSrc, rectDst, null);
		
 		// As in DrawMCText, the result replaces the whole buffer.
 		bitmap.getPixels(drawbuffer, 0, width, 0,  0, width, height);
	}	

	public void DrawClipImage2()
	{
		DrawClipImage(myClipParaminfo);
	}
    
	public void DrawClipImage(ImageClipParam param)
	{
		// The source pixels are raw ARGB ints of m_srctWidth by m_srcHeight, not encoded image
		// bytes as in DrawImage.
		Bitmap bmp =Bitmap.createBitmap(param.m_imgDrawBufer,param.m_srctWidth,param.m_srcHeight,Bitmap.Config.ARGB_8888);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas canvastext = new Canvas(bitmap);
		canvastext.drawBitmap(drawbuffer, 0, width, 0, 0,width, height, false, null);
		Path path = new Path();
		// Merges every polygon into one path. Each sub-path is closed, so the clip region is the
		// union of the polygon outlines.
		for(int i=0;i<param.m_PolygonCount;i++)
		{
			
			// A polygon with fewer than two points has no outline and is skipped. For example, a
			// count of 1 contributes nothing to the clip.
			if(param.m_PolyonPointCount[i]<2)
				continue;
			
			Path tmppath = new Path();
			tmppath.moveTo(param.getPolygonPnt(i, 0).x,param.getPolygonPnt(i, 0).y);
			GePnt2d pnt ;
			for(int j=1;j<param.m_PolyonPointCount[i];j++)
			{
				pnt=param.getPolygonPnt(i, j);
				tmppath.lineTo(pnt.x,pnt.y);
			}
			tmppath.close();			
			path.addPath(tmppath);
		}
		
		// Clipping happens before the bitmap is drawn, so only pixels inside the merged polygons
		// change.
		canvastext.clipPath(path);
		// Drawn unscaled with its top-left corner at the destination point.
		canvastext.drawBitmap(bmp, param.m_imageDestPnt.x, param.m_imageDestPnt.y, null);
		debugTool.i("JNIMethodCall DrawClipImage(ImageClipParam param)", "1111");
 		bitmap.getPixels(drawbuffer, 0, width, 0,  0, width, height);
	}




	// 创建位图Context(iWidth:画布宽度， iHeight:画布高度)
	public boolean CreateDeviceContext(int iWidth, int iHeight, int iColorBit)
	{
		// Width and height are updated even when the buffer is kept, so later draws use the new
		// stride.
		width = iWidth;
		height = iHeight; 		
		try{
			// Reallocates only when the pixel count changes. A change from 800×600 to 600×800
			// keeps the same 480000-int array and only changes the stride.
			if(drawbuffer==null||drawbuffer.length!=iWidth*iHeight)
			{
				drawbuffer = new int[iWidth * iHeight];
				debugTool.i("JNIMethodCall CreateDeviceContext drawbuffer", String.valueOf(drawbuffer));
			}
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}

	// 设置快捷键个数（参数： iKWCnt 快捷键的个数, 返回值： 设置的快捷键数量）
	public int setKWCount( int iKWCnt)
	{
		// Clears the map on every count call, so the whole key set must be sent again after each
		// count.
		mapCmdKeyCount = iKWCnt;
		mapCmdKey.clear();
		return mapCmdKeyCount;
	}

	// 设置快捷键值(参数：iKWIndex，快捷键索引，iKWValue，快捷键值, strKWPrompt，快捷键提示)
	public int setKWValue(int iKWIndex, int iKWValue, String strKWPrompt)
	{
		// Accepts an index only when it is below the count. With a count of 3, index 2 is stored
		// and index 3 returns -1.
		if(mapCmdKeyCount >= iKWIndex + 1)
		{
			// The prompt text is the key and the index is not stored, so two keys with the same
			// prompt leave only the last value.
			mapCmdKey.put(strKWPrompt,iKWValue);
			return 0;
		}else
			return -1;
	}

	// bShow 显示或隐藏快捷控件块
	public int showDynBar(boolean bShow)
	{
		// The show flag travels as arg1 (1 or 0) and the map is read on the main thread when the
		// message runs.
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (BrivatoCadFilesActivity.instance != null)
					BrivatoCadFilesActivity.instance.setCommandButton(msg.arg1 != 0, mapCmdKey);
			}
		};
		Message message = new Message();
		message.arg1 = bShow?1:0;
		handle.sendMessage(message);
		return 0;
	}

	/**
	 * Returns null for a prompt that initMap did not register.
	 */
	public String getButtonText(String sKey) {
		return mapTipsMessage.get(sKey);
	}
	// 提示
	public int writePrompt(String prompt)
	{
		// The prompt rides in msg.obj and is applied on the main thread through the static
		// activity instance.
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String prompt = (String) msg.obj;
				BrivatoCadFilesActivity.instance.setTipsMessageValue(prompt);
			}
		};
		Message message = new Message();
		message.obj = prompt;
		handle.sendMessage(message);
		return 0;
	}

	// 清除提示
	public int clearPrompt()
	{
		// Posted like writePrompt, since views change only on the main thread.
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BrivatoCadFilesActivity.instance.setTipsMessageValue("");
			}
		};
		handle.sendMessage(new Message());
		return 0;
	}
	
	// 复制文件
	public boolean copyfile(String oldPath, String newPath)
	{
		File srcFile = new File(oldPath);
		File destFile = new File(newPath);
		// Copies in 1 KB chunks and overwrites an existing destination. Returns false when either
		// path names a directory or the copy fails.
		if (!srcFile.isDirectory() && !destFile.isDirectory()) {
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(srcFile);
				fos = new FileOutputStream(destFile);
				int readLen = 0;
				byte[] buf = new byte[1024];
				while ((readLen = fis.read(buf)) != -1) {
					fos.write(buf, 0, readLen);
				}
				fos.flush();
				fos.close();
				fis.close();
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				closeQuietly(fis, fos);
			}
			return true;
		}
		return false;
	}

	/**
	 * Closes each non-null stream and ignores close errors, so one failed close does not stop the
	 * others. Closing an already closed stream again here is harmless.
	 */
	private static void closeQuietly(java.io.Closeable... streams) {
		for (java.io.Closeable stream : streams) {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}
	}

	// 移动文件
	public boolean movefile(String oldPath, String newPath)
	{
		File srcFile = new File(oldPath);
		File destFile = new File(newPath);
		// Moves by copying and then deleting the source, so it also works across file systems
		// where a rename would not. The source goes only once the copy is written and closed.
		if (!srcFile.isDirectory() && !destFile.isDirectory()) 
		{
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(srcFile);
				fos = new FileOutputStream(destFile);

				int readLen = 0;
				byte[] buf = new byte[1024];
				while ((readLen = fis.read(buf)) != -1) {
					fos.write(buf, 0, readLen);
				}
				fos.flush();
				fos.close();
				fis.close();
				srcFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				closeQuietly(fis, fos);
			}
			return true;
		}
		return false;
	}

	public boolean  access(String path,  int mode)
	{ 
		// Only the low byte of mode is tested. Value 4 asks whether the path exists; value 6 also
		// needs it to be writable.
		if( ( ( mode ) & 0xff) == 4 )  
		{
			File tempf = new File(path);
			if (tempf.exists()) 
			{
				return true;
			}
		}else if (((mode) & 0xff) == 6)
		{
			File tempf = new File(path);
			if (tempf.exists()&&tempf.canWrite())
			{
				return true;
			}
		}
		// Any other mode value, and a failed check, give false.
		return false;
	}	
	
    public boolean makepath(String path, String dir, String fname, String ext)
    {
		return true;
    }  

	/**
	 * Stores the color in a field that the drawing code here does not read; text color comes from
	 * getCurrentColor instead.
	 */
	public void    setEntColor(int iColorRgb)                                      // 设置当前图元颜色
	{
		textColor = iColorRgb;
	}   

	// 设置布局列表
	public void setSelectLayoutCnt(int iKWCnt)
	{
		// Clears both the index map and the adapter rows, so the layout list is rebuilt from
		// scratch after each count.
		layoutCount = iKWCnt;
		mapLayoutKey.clear();
		listLayoutKey.clear();
	}

	// 设置布局的名称（参数：iKWIndex，布局索引，
	// strKWPrompt，布局的名称）
	public int setSelectLayoutValue(int iKWIndex, String strKWPrompt)
	{
		// With a count of 2, indexes 0 and 1 are added and index 2 returns -1. Rows are appended
		// in call order.
		if (layoutCount >= iKWIndex + 1) {
			mapLayoutKey.put(iKWIndex, strKWPrompt);
			Map<String, Object> map = new HashMap<String, Object>();
			// The row keeps its index as an Integer under "cmdKey"; the click handler reads it
			// back as a string and parses it.
			map.put("cmdKey", iKWIndex);
			map.put("cmdValue", strKWPrompt);
			listLayoutKey.add(map);
			return 0;
		} else
			return -1;
	}
	
	/**
	 * Remembers the checked row between a click and the next rebuild of the list.
	 */
	private int checkedLayoutPosition = 0;
	public void showSelectLayoutBar(int curSel)
	{
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Posted to the main thread, because selectLayoutBar builds views.
				selectLayoutBar(msg.arg1);
			}
		};
		Message message = new Message();
		message.arg1 = curSel;
		handle.sendMessage(message);
	}

	private void selectLayoutBar(int curSel) {
		// curSel must be a valid row position, because it is passed to setItemChecked.
		checkedLayoutPosition = curSel;
		ListView listViewLayout = BrivatoCadFilesActivity.getCmdLayoutListView();
		ViewGroup.LayoutParams linearParams = listViewLayout.getLayoutParams();
		DisplayMetrics metric = BrivatoCadFilesActivity.instance.getResources().getDisplayMetrics();
		// Integer division happens before rounding, so on a 1920-pixel-high screen the list is 480
		// pixels high.
		linearParams.height = Math.round(metric.heightPixels / 4);

		listViewLayout.setLayoutParams(linearParams);
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, listLayoutKey,
				BrivatoMResource.getIdByName(mContext, "R.layout.cadmain_layout_items"),
				new String[] { "cmdValue" },
				new int[] { BrivatoMResource.getIdByName(mContext, "R.id.text1") });
		listViewLayout.setAdapter(simpleAdapter);
		// Single choice mode lets setItemChecked show which layout is current.
		listViewLayout.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listViewLayout.setSelected(true);
		listViewLayout.setItemChecked(checkedLayoutPosition, true);
		listViewLayout
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Map<String, Object> mapSelect = listLayoutKey.get(position);
						checkedLayoutPosition = position;
						String cmdKey = mapSelect.get("cmdKey").toString();
						String cmdValue = mapSelect.get("cmdValue").toString();
						int cmdKeyIndex = Integer.valueOf(cmdKey);
						// The "Model" layout turns 3D control on and asks the engine for a full
						// view; every other layout turns it off.
						if ("Model".equals(cmdValue)) {
							BrivatoCadFilesActivity.setControl3d(true);
							BrivatoSDK.getInstance(mContext).getJNIMethodCall().FullView();
						} else {
							BrivatoCadFilesActivity.setControl3d(false);
						}
						// Switches the engine to the picked layout's index, then hands the click
						// on to the canvas.
						BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnLayout(cmdKeyIndex);
						BrivatoCadFilesActivity.instance.clickCanvas(view);
					}
				});
	}

	// 设置图层列表个数
	public void setSelectLayerCnt(int iKWCnt)
	{
		// Drops the old layer rows. setLayerValue then appends the new ones.
		layerCount = iKWCnt;
		m_ListLayerData.clear();
	}
	
	public int getLayerColor(int intIndex)
	{
		// Only the last decimal digit picks the color. For example, 13 and 23 both give
		// rgb(68,68,68); 0, 10 and negative values such as -3 fall into the default purple.
		int i = intIndex % 10;
		int nResult = -1;
		switch (i) {
		case 1:
			nResult = Color.rgb(0, 0, 255);
			break;
		case 2:
			nResult = Color.rgb(0, 255, 255);
			break;
		case 3:
			nResult = Color.rgb(68, 68, 68);
			break;
		case 4:
			nResult = Color.rgb(136, 136, 136);
			break;
		case 5:
			nResult = Color.rgb(0, 255, 0);
			break;
		case 6:
			nResult = Color.rgb(204, 204, 204);
			break;
		case 7:
			nResult = Color.rgb(255, 0, 255);
			break;
		case 8:
			nResult = Color.rgb(255, 0, 0);
			break;
		case 9:
			nResult = Color.rgb(255, 255, 0);
			break;
		default:
			nResult = Color.rgb(125, 0, 200);
			break;
		}
		return nResult;
	}

	// 设置图层的值
	public int setLayerValue(String sName, boolean bOpen, boolean bLock, boolean bFrozen, int color, int i)
	{
		// The index only limits how many rows are accepted. Rows are appended in call order, not
		// stored at position i.
		if(layerCount > i)
		{
			LayerModel itemData= new LayerModel();
			itemData.setsName(sName);
			itemData.setbOpen(bOpen);
			itemData.setbLock(bLock);
			itemData.setbFrozen(bFrozen);
			itemData.setColor(color);		
			m_ListLayerData.add(itemData);
			return 0;
		}else
			return -1;
	}

	public void NotifyShowLaOperUi()
	{
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) 
			{
				showLaOperUi();
			}
		};
		// showLaOperUi builds views, so it runs on the main thread.
		handle.sendMessage(Message.obtain());
	}


	private void showLaOperUi() {
		ListView listViewLayer = BrivatoCadFilesActivity.getCmdLayerListView();
		ViewGroup.LayoutParams linearParams = listViewLayer.getLayoutParams();
		DisplayMetrics metric = BrivatoCadFilesActivity.instance.getResources().getDisplayMetrics();
		// One third of the screen height, with integer division first: 1920 gives 640 pixels.
		linearParams.height = Math.round(metric.heightPixels / 3);
		listViewLayer.setLayoutParams(linearParams);
		// The adapter is given the layer list itself, so the toggles in the click handler change
		// m_ListLayerData directly.
		listViewLayer.setAdapter(new LayerListAdapter(mContext,m_ListLayerData));
		listViewLayer.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter is reached through the clicked row's parent ListView.
				ListView v = (ListView) view.getParent();
				LayerListAdapter ap = (LayerListAdapter) v.getAdapter(); // 获取适配器
				// Ignores a position past the end of the list, for example one left from a list
				// that has since been rebuilt with fewer layers.
				if (position < ap.m_List.size()) {
					
					LayerModel itemData = ap.m_List.get(position); // 获取该点击事件所在行的内容
					if (itemData.isbOpen()) {
						itemData.setbOpen(false);
					} else {
						itemData.setbOpen(true);
					}
					ap.notifyDataSetChanged(); // 数据刷新
					String sName = itemData.getsName();// 图层名称
					// The engine's onLayer takes flags as ints, so each boolean is sent as 1 or 0,
					// and the full layer state goes with every toggle.
					int bOpen = itemData.isbOpen() ? 1 : 0;// 图层开关状态
					int bLock = itemData.isbLock() ? 1 : 0;// 图层锁定状态
					int bFrozen = itemData.isbFrozen() ? 1 : 0;// 图层冻结状态
					int color = itemData.getColor();// 图层颜色
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().onLayer(sName, bOpen, bLock,bFrozen, color);
				}
			}
		});
	}

	/**
	 * Shows one row per LayerModel: a color swatch, an on/off icon, a lock icon and the name.
	 */
	public class LayerListAdapter extends BaseAdapter
	{
		public Context               context;
		public List<LayerModel>      m_List        = new ArrayList<LayerModel>();

		public LayerListAdapter(Context context, List<LayerModel> list)
		{
			this.context = context;
			// Keeps the caller's list as is, so changes to the rows show after
			// notifyDataSetChanged. A null list becomes an empty one.
			if (list != null)
			    m_List = list;
			else
				m_List = new ArrayList<LayerModel>();
		}
		
		@Override
		public int getCount()
		{
			return m_List.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the LayerModel. Callers read m_List instead.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Caches the row's child views in the row's tag, so a recycled row skips findViewById.
		 */
		public class ViewHolder
		{
			ImageButton layerColor;
			ImageButton layerOn;
			ImageButton layerLock;
			TextView layerName;

		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						context,
						BrivatoMResource.getIdByName(mContext,
								"R.layout.cadmain_layer_items"), null);
				holder.layerColor = (ImageButton) convertView
						.findViewById(BrivatoMResource.getIdByName(mContext,
								"R.id.layerColor"));
				holder.layerOn = (ImageButton) convertView
						.findViewById(BrivatoMResource.getIdByName(mContext,
								"R.id.layerOn"));
				holder.layerLock = (ImageButton) convertView
						.findViewById(BrivatoMResource.getIdByName(mContext,
								"R.id.layerLock"));
				holder.layerName = (TextView) convertView
						.findViewById(BrivatoMResource.getIdByName(mContext,
								"R.id.layerName"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LayerModel itemData = m_List.get(position);
			int color = itemData.getColor();
			// White and black are replaced by white when getBackgroundColor() returns 0, and by
			// black otherwise.
			if (color == Color.WHITE
					|| color == Color.BLACK) {
				if (BrivatoSDK.getInstance(mContext).getBackgroundColor() == 0)
					color = Color.WHITE;
				else
					color = Color.BLACK;
			}
			holder.layerColor.setBackgroundColor(color);
			// An open layer shows white text and the "on" icon; a closed one shows grey text and
			// the "off" icon.
			if (itemData.isbOpen()) {
				holder.layerName.setTextColor(Color.WHITE);
				holder.layerOn.setImageResource(BrivatoMResource.getIdByName(
						mContext, "R.drawable.layer_on"));
			} else {
				holder.layerName.setTextColor(Color.GRAY);
				holder.layerOn.setImageResource(BrivatoMResource.getIdByName(
						mContext, "R.drawable.layer_off"));
			}

			// The lock icon follows the layer's lock flag.
			if (itemData.isbLock()) {
				holder.layerLock.setImageResource(BrivatoMResource.getIdByName(
						mContext, "R.drawable.layer_lock"));
			} else {
				holder.layerLock.setImageResource(BrivatoMResource.getIdByName(
						mContext, "R.drawable.layer_unlock"));
			}
			holder.layerName.setText(itemData.getsName());
			return convertView;
		}
	}

	// 设置精确输入面板状态（参数：type，输入类型，defaultShow，默认显示内容）
	public void setInputPanelStatus(String promote, int type, String defaultShow)
	{
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Type and default text reach the activity's input panel on the main thread. The
				// prompt argument is not sent.
				BrivatoCadFilesActivity.AccurateInputShow(msg.arg1, (String) msg.obj);
			}
		};
		Message message = new Message();
		message.arg1 = type;
		message.obj = defaultShow;
		handle.sendMessage(message);
	}

	public void NotifyReceiveText(String text) {
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				showEditView(msg);
			}
		};
		Message message = new Message();
		Bundle b = new Bundle();
		// Bundle key "1" carries the text and "2" the prompt. A null prompt makes showEditView
		// pick its title from the text.
		b.putString("1",text);
		b.putString("2",null);
		message.setData(b);
		handle.sendMessage(message);
	}

	public void NotifyShowEditBar(final boolean isShow, final int editType)
	{
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The edit type comes back from arg1 and the show flag from arg2, where nonzero
				// means show.
				int editType = msg.arg1;
				boolean isShow = msg.arg2 != 0;
				View cmdTableEditItem = BrivatoCadFilesActivity.getcmdTableEditItem();
				if (isShow) {
					BrivatoCadFilesActivity.instance.hideToolbar();
					// The toolbar is hidden in every open mode, but the edit bar appears only when
					// intCurrentOpenMode is not 1.
					if(BrivatoCadFilesActivity.instance.intCurrentOpenMode!=1)
						cmdTableEditItem.setVisibility(View.VISIBLE);
					// editNone hides the text edit control and editText shows it; other edit types
					// leave it as it was.
					if(msg.arg1 == McEditType.editNone.toInt())
					{
						BrivatoCadFilesActivity.instance.setTextEditShow(false);
					}
					else if(editType == McEditType.editText.toInt())
					{
						BrivatoCadFilesActivity.instance.setTextEditShow(true);
					}
				} else {
					// Hiding removes the edit bar from the layout, and the toolbar is not restored
					// here.
					cmdTableEditItem.setVisibility(View.GONE);
				}
			}
		};
		Message message = new Message();
		message.arg1 = editType;
		message.arg2 = isShow?1:0;
		handle.sendMessage(message);
	}
	public void NotifyShowEditBar()
	{

	}
	public void NotifyClearInput()
	{

	}

	public File getresetFile()
	{
		File setfile =null;
		try {
			// Scans the asset root; when several names end in ".object", the last one listed wins.
			// An asset has no file path, so it is copied into the temp folder and that copy is
			// returned. Returns null when there is none or the listing fails.
			String[] strs=mContext.getResources().getAssets().list("");
			for(int i=0;i<strs.length;i++)
			{
				if(strs[i].endsWith(".object"))
				{
					GstarFileUtils.copyAssetsFile2Dir(mContext, strs[i], GetTempPath());
					setfile = new File(GetTempPath(), strs[i]);
				}
			}
		} catch (IOException e) {
		}
		return setfile;
	}

	// 生成预览图 PathFileName_保存预览图的全路径文件名, fWidth/fHeight_预览图的宽度和高度
	public void GetThumbnail(String PathFileName, float fWidth, float fHeight)
	{
		// Wraps the current draw buffer in a bitmap, so the thumbnail shows whatever the engine
		// last drew.
		Bitmap sbitmap = Bitmap.createBitmap(drawbuffer, width, height, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		// Scale factors come from the buffer size. An 800×600 buffer made into a 200×150 thumbnail
		// scales by 0.25 on each axis.
		matrix.postScale(fWidth / sbitmap.getWidth(), fHeight / sbitmap.getHeight());
		
		Bitmap bit = Bitmap.createBitmap(sbitmap, 0, 0, sbitmap.getWidth(), sbitmap.getHeight(), matrix, true);
		FileOutputStream outer = null;
		try{
			outer = new FileOutputStream(PathFileName);
			// Writes PNG to the given path, and exceptions are swallowed, so a failure leaves no
			// file or only part of one and the caller is not told.
			if (bit.compress(Bitmap.CompressFormat.PNG, 100, outer))
			{
				outer.flush();  
	            outer.close(); 
			}
		}catch(Exception e)
		{
			
		} finally {
			closeQuietly(outer);
		}
	}
	/**
	 * Packs the origin and the U and V vectors that DrawImage uses. Returns false when ImageInfo
	 * reports that its buffer allocation failed or when construction throws.
	 */
	public boolean newImageInfo(int imageFormat,int dataSize, int imageWidth,int imageHeight,float origx,float origy,float origz,
			float imgUx,float imgUy,float imgUz,float imgVx,float imgVy,float imgVz)
	{
		GePnt3d orig = new GePnt3d(origx,origy, origz);
		GeVector3d imageU = new GeVector3d(imgUx,imgUy,imgUz);
		GeVector3d imageV = new GeVector3d(imgVx,imgVy,imgVz);
		try
		{
			myimageInfo = new ImageInfo(imageFormat, dataSize, imageWidth, imageHeight, orig, imageU, imageV);
			if(!myimageInfo.bAllocMemoOk)
				return false;
			else
				return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	/**
	 * Replaces any earlier clip description. The polygon points are filled afterwards through
	 * setPolygonPnt.
	 */
	public boolean newClipImageInfo(int polygonCnt,int imageWidth,int imageHeight,int destX,int destY,int destWidth,int destHeight)
	{
		try{
			GePnt2d destPnt = new GePnt2d(destX,destY);
			myClipParaminfo = new ImageClipParam(polygonCnt, imageWidth,imageHeight, destPnt, destWidth, destHeight);
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}	
	/**
	 * newClipImageInfo must come first: while myClipParaminfo is null this throws
	 * NullPointerException.
	 */
	public void setPolygonPnt(int iIndex,float x, float y)
	{
		myClipParaminfo.setPolygonPnt(iIndex, x, y);
	}
    /**
     * After this, DrawImage returns at once until newImageInfo runs again.
     */
    public void releaseImageInfo()
    {
    	myimageInfo = null;
    }
    public void releaseClipImageInfo()
    {
    	myClipParaminfo = null;
    }
    
    //获取序列号
	public String getCPUSerial() {
		 
		// 获取CPU序列号    16位  
		    String str = "", strCPU = "", cpuAddress = "0000000000000000";
	    // Runs "cat /proc/cpuinfo" and reads at most 99 lines. The first line that contains
	    // "Serial" supplies the value after its first colon, trimmed; a line "Serial :
	    // 00001234abcd" gives "00001234abcd".
	    try {
		     // 读取CPU信息  
		     Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
		     InputStreamReader ir = new InputStreamReader(pp.getInputStream());
		     LineNumberReader input = new LineNumberReader(ir);
		     // 读取pp命令的返回值  
		     for (int i = 1; i < 100; i++) {
			str = input.readLine();
			// A null line means the output ended before a serial line was found.
			if (str != null) {
						// 查找到序列号所在行  
					if (str.indexOf("Serial") > -1) {
						// 提取序列号  
						strCPU = str.substring(str.indexOf(":") + 1,
							str.length());
					// 去空格  
						cpuAddress = strCPU.trim();
						break;
					}
				} else {
						// 文件结尾  
					break;
				}
			}
		     input.close();
		     pp.destroy();
		    } catch (IOException ex) {
			// 赋予默认值  
		    	ex.printStackTrace();
		    }
		    // Stays at sixteen zeros when no serial line is found or reading fails.
		    return cpuAddress;
	 }
     
	// 输入文字内容
	public void NotifyReceiveMText(String def, String prompt)
	{
		///  弹出编辑对话框
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				showEditView(msg);
			}
		};
		// Nothing is posted when def is null, so no dialog appears. The prompt may be null.
		if (def != null){
			Message message = new Message();
			Bundle b = new Bundle();
			b.putString("1",def);
			b.putString("2",prompt);
			message.setData(b);
			handle.sendMessage(message);
		}
	}

	public String FileDialog( String title, String  default_extension, String filter, int flags)
	{
		return null;
	}

	public int AlertDialog(String title, int iStyle)
	{
		return 0;
	}

	public int popSetColorDialog(boolean bAllowMetaColor, int nCur)
	{
		return 0;
	}

	// 设置定时器并启动定时器（参数：elapse 定时器周期,单位毫秒。elapse=0 关闭定时器。key:定时器唯一标识）
	public void setTimmer(final int elapse, final int key)
	{
		// Elapse 0 stops the timer with this key, and any other value starts or restarts it.
		debugTool.i("setTimmer", "elapse:" + elapse + ",key:" + key);
		Timer timer = null;
		if(elapse == 0){
			timer = mtimerMap.get(key);
			if(timer != null){
				mtimerMap.remove(key);
				timer.cancel();
			}
		}else{
			// The map holds the most recent Timer per key, and that is the one elapse 0 cancels;
			// an earlier Timer for the same key is cancelled when it is replaced.
			timer = new Timer(true);
			Timer oldTimer = mtimerMap.put(key, timer);
			if (oldTimer != null) {
				oldTimer.cancel();
			}
			// A daemon timer, so it does not keep the process alive. The first tick runs at once
			// and later ticks follow about every elapse milliseconds, so 500 for key 3 calls
			// OnTimer(3) at about 0, 500 and 1000 ms until setTimmer(0, 3).
			timer.schedule(new TimerTask()
			{
				@Override
				public void run() {
					try {
						// The timer thread has no looper, so each tick hands the native OnTimer
						// call to the main thread.
						Handler handle = new Handler(Looper.getMainLooper())
						{
							@Override
							public void handleMessage(Message msg) {
								BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnTimer(key);
							}
						};
						handle.sendMessage(Message.obtain());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},0, elapse);
		}
	}
	public void NotifyShowMessageDialog(String strMsg){
	}
	public void NotifyMenuChange()
	{
		
	}
	/**
	 * Records each font reported as missing in the activity's list as "<name>". The first entry
	 * needs no separator and later ones start on a new line, so "a" then "b" gives "<a>" and then
	 * "<a>" + "\n" + "<b>".
	 */
	public static String substituteFont(String font, int type){	//替换字体
		debugTool.i("font", "font:" + font + ",type:" + type);
		if(TextUtils.isEmpty(BrivatoCadFilesActivity.strFontsLostsShow)){
			BrivatoCadFilesActivity.strFontsLostsShow = BrivatoCadFilesActivity.strFontsLostsShow + "<" + font + ">";
		} else {
			BrivatoCadFilesActivity.strFontsLostsShow = BrivatoCadFilesActivity.strFontsLostsShow + "\n" + "<" + font + ">";
		}
		
		// Returns an empty string, so no replacement font name is offered.
		return "";
	}
	public static void DataAnalysis(String strEvent, int EvenType, int EventValue)
	{
	}
	public void NotifySingleChoose(String[] items, int def, String prompt)
	{
		
	}

	public void OPM_updatePropertyXML(String pro, int si)
	{
		
	}

	public void OPM_NotifyPropertyChanged()
	{
		
	}

	/**
	 * Reads the density from the live activity's resources.
	 */
	public int GetScreenDPI()
	{
		DisplayMetrics metric = BrivatoCadFilesActivity.instance.getResources().getDisplayMetrics();
		int densityDpi = metric.densityDpi;
		debugTool.i("GetScreenDPI", String.valueOf(densityDpi));
		return densityDpi;
	}

	public String GetLocalLanguageName()
	{
		// 获取手机当前语言体系字符
		Locale locale = mContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// Chinese uses "zh-TW" for Hong Kong and Taiwan and "zh-CN" for every other country. Other
		// languages return the bare code, such as "fr".
		if (language.equalsIgnoreCase("zh")) {
			if (country.equalsIgnoreCase("HK")
					|| country.equalsIgnoreCase("TW")) {
				language = "zh-TW";
			} else // "CN"
				language = "zh-CN";
		}
		return language;
	}

	public   int GetLocalLanguageId()	// 获取当前语言
	{
		// 获取手机当前语言体系字符
		int languageId = 9;
		// Same locale split as GetLocalLanguageName, but it maps each language to a fixed numeric
		// id.
		Locale locale = mContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		if (language.equalsIgnoreCase("zh")) {
			if (country.equalsIgnoreCase("HK")
					|| country.equalsIgnoreCase("TW")) {
				languageId = 31748;
			} else // "CN"
				languageId = 4;
		} else if (language.equalsIgnoreCase("en")) {
			languageId = 9;
		} else if (language.equalsIgnoreCase("cs")) {
			languageId = 5;
		} else if (language.equalsIgnoreCase("de")) {
			languageId = 19;
		} else if (language.equalsIgnoreCase("es")) {
			languageId = 10;
		} else if (language.equalsIgnoreCase("fr")) {
			languageId = 12;
		} else if (language.equalsIgnoreCase("hu")) {
			languageId = 14;
		} else if (language.equalsIgnoreCase("it")) {
			languageId = 16;
		} else if (language.equalsIgnoreCase("ja")) {
			languageId = 17;
		} else if (language.equalsIgnoreCase("ko")) {
			languageId = 18;
		} else if (language.equalsIgnoreCase("pl")) {
			languageId = 21;
		} else if (language.equalsIgnoreCase("pt")) {
			languageId = 22;
		} else if (language.equalsIgnoreCase("ru")) {
			languageId = 25;
		}
		// Any language not listed keeps the starting value 9, the same id as English.
		return languageId;
	}

	public int GetLanguageCodepageId()
	{
		return 1;
	}
	private boolean boolCancel = false;
	private View layoutProgressBar = null;
	private BrivatoRoundProgressView mRoundProgressBar = null;
	private ImageView mainPromptProgressLeft = null;
	private ImageView mainPromptProgressRight = null;
	private Button progressBarClose = null;
	private Dialog dialog = null;
	/**
	 * Native handle of the operation whose progress is shown. It is passed back on cancel and on
	 * each status poll.
	 */
	public long mHandle;
	/**
	 * True from InitView until RunModelLoop's UI loop returns.
	 */
	public static boolean isBackPerform = false;

	/**
	 * Must run before RunModelLoop: it collects the activity's progress views and dialog, without
	 * which showProgressBar does nothing, and it fetches the dialog again after hideProgressBar
	 * has cleared it.
	 */
	public void InitView(int bCanCancel, long handle)
	{
		debugTool.i("Stone", "InitView");
		mHandle = handle;
		layoutProgressBar = BrivatoCadFilesActivity.instance.layoutProgressBar;
		dialog = BrivatoCadFilesActivity.instance.progressDialog;

		// While the dialog has focus, Back cancels the engine operation and is consumed, and other
		// keys pass through.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					OnMeterCancel(mHandle);
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		mRoundProgressBar = BrivatoCadFilesActivity.instance.mRoundProgressBar;
		mainPromptProgressLeft = BrivatoCadFilesActivity.instance.mainPromptProgressLeft;
		mainPromptProgressRight = BrivatoCadFilesActivity.instance.mainPromptProgressRight;
		progressBarClose = BrivatoCadFilesActivity.instance.progressBarClose;
		// The close button sends the same cancel as the Back key.
		progressBarClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnMeterCancel(mHandle);
			}
		});
		isBackPerform = true;
		// Visibility changes are posted to the main thread: message 1 hides the close button and 2
		// shows it.
		Handler proCloseHandle = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					progressBarClose.setVisibility(View.GONE);
					break;
				case 2:
					progressBarClose.setVisibility(View.VISIBLE);
					break;
				}
			};
		};
		// The close button shows only when the engine lets the load be cancelled.
		if (bCanCancel == 0)
			proCloseHandle.sendEmptyMessage(1);
		else
			proCloseHandle.sendEmptyMessage(2);

		// 进度设置回调
	}

	public void EndViewMessage(long handle)
	{
		debugTool.i("Stone", "EndViewMessage");
		// 进度结束回调
	}

	/**
	 * Blocks the caller inside RunUILoop until hideProgressBar quits the loop, so the progress
	 * timer must be started first.
	 */
	public void RunModelLoop(long handle)
	{
		debugTool.i("Stone", "RunModelLoop");
		showProgressBar();// 显示进度条
		mJniLoop.RunUILoop();
		isBackPerform = false;
	}

	/**
	 * Returns the XML status that getEnvelopes parses.
	 */
	public native String getProgressStatus(long handle);

	public native void OnMeterCancel(long handle);

	public native void LoopCanEnd();

	/***
	 * 显示进度条
	 */
	private void showProgressBar() {
		// Without InitView the progress view is unknown, so no dialog and no polling start.
		if (layoutProgressBar == null) {
			return;
		}

		try {
			Handler handle = new Handler(Looper.getMainLooper()) 
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				}
			};
			handle.sendMessage(Message.obtain());
			
			// Polls the engine every 200 ms, after a 200 ms delay, on a daemon thread. Parsing or
			// display errors are printed and the next tick tries again.
			progressTimer = new Timer(true);
			progressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// Stores the parsed list in the envelopes field; showProgress gets the
						// same list as its argument.
						String xmlValue = getProgressStatus(mHandle);
						envelopes = getEnvelopes(JNIMethodCall.string2InputStream(xmlValue));
						showProgress(envelopes);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 200, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only one polling timer is tracked; hideProgressBar cancels it and sets it to null.
	 */
	private Timer progressTimer;

	/***
	 * 取消进度条
	 */
	private void hideProgressBar() {
		// Polling stops before the dialog is dismissed, so no later tick posts another update.
		if(progressTimer != null){
			progressTimer.cancel();
			progressTimer = null;
		}
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// Clears the dialog, so a later progress run needs InitView to fetch it again.
					dialog = null;
					envelopes = null;
				}
			}
		};
		handle.sendMessage(Message.obtain());
		// Ends the blocking UI loop, which lets RunModelLoop return. This runs whether or not the
		// dialog was showing.
		BrivatoSDK.getInstance(mContext).m_LoopWrap.QuitUILoop();
	}

	/***
	 * 显示进度相关信息
	 */
	public void showProgress(final List<Envelope> envelopes) {

		// Only the first envelope is read. Status "meter" updates the display; any other status
		// ends the progress run.
		String status = envelopes.get(0).getStatus();
		if ("meter".equals(status)) {
			Message msg = new Message();
			msg.obj = envelopes;
			
			Handler hd = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					
					if (msg.obj != null) {
						try {
							List<Envelope> envelopes = (List<Envelope>) msg.obj;
							int metercurrent = envelopes.get(0)
									.getMetercurrent();
							int metermax = envelopes.get(0).getMetermax();
							int metermin = envelopes.get(0).getMetermin();
							// Both values are taken relative to metermin. With min 50, max 150 and
							// current 100 the range is 100 and the offset 50, so 50 percent is
							// shown.
							int max = metermax - metermin;
							int current = metercurrent - metermin;
							// Progress is current / range as an integer percent. With min 0, max
							// 250 and current 100 it gives 40, shown as digit images 4 and 0. A
							// current equal to min, or an empty range, skips the update. Two digit
							// images show at most 99, so 100 percent shows as 99 with a full ring.
							if (max != 0 && current != 0) {
								int progress = Math.min(99, Math.round(current * 100 / max));

								// 设置图片
								if (progress < 10) {

									// Below 10 only the right digit image is changed.
									mainPromptProgressRight
											.setBackgroundResource(mImages[progress]);
								} else {
									// A two-digit value is split into digit images: 47 gives tens
									// 4 and units 7.
									int tens = progress / 10;
									int units = progress % 10;
									
									mainPromptProgressLeft
											.setVisibility(View.VISIBLE);// 设置左侧进度条数字
									mainPromptProgressLeft
											.setBackgroundResource(mImages[tens]);
									mainPromptProgressRight
											.setBackgroundResource(mImages[units]);
								}
								// The ring uses the raw range and offset, not the percentage, and
								// it is not capped at 99.
								mRoundProgressBar.setMax(max);
								mRoundProgressBar.setProgress(current);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			hd.sendMessage(msg);
			
		} else {
			// A non-meter status also runs on the timer thread and hides from there; the dismiss
			// itself is posted to the main thread.
			hideProgressBar();
		}
	}

	/**
	 * Last parsed progress envelopes. It is cleared when the dialog is dismissed.
	 */
	private List<Envelope> envelopes = null;

	// 解析进度状态 xml 中的 envelope 节点
	public List<Envelope> getEnvelopes(InputStream inputStream)
			throws Exception {
		// Builds one Envelope per <envelope> element. Child tags are recorded only while inside an
		// envelope, and tags outside any envelope are ignored.
		List<Envelope> envelopeList = null;
		Envelope envelope = null;

		XmlPullParser parser = Xml.newPullParser();
		// The bytes from string2InputStream are UTF-8, matching this declared encoding.
		parser.setInput(inputStream, "UTF-8");
		int event = parser.getEventType();

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT: // 文档开始事件可以进行数据初始化处理
				// The list is created at document start, so even a document with no envelopes
				// returns an empty list.
				envelopeList = new ArrayList<Envelope>();
				break;

			case XmlPullParser.START_TAG: // 开始元素事件
				// A new envelope start discards any unfinished one, because only the closing tag
				// adds an envelope to the list.
				if ("envelope".equals(parser.getName())) {
					envelope = new Envelope();

				}
				// The number fields use Integer.parseInt, so non-numeric text throws and the whole
				// parse fails.
				if (envelope != null) {
					if ("status".equals(parser.getName())) {
						envelope.setStatus(parser.nextText());
					} else if ("metermin".equals(parser.getName())) {
						envelope.setMetermin(Integer.parseInt(parser.nextText()));
					} else if ("metermax".equals(parser.getName())) {
						envelope.setMetermax(Integer.parseInt(parser.nextText()));
					} else if ("metercurrent".equals(parser.getName())) {
						envelope.setMetercurrent(Integer.parseInt(parser.nextText()));
					} else if ("prompt".equals(parser.getName())) {
						envelope.setPrompt(parser.nextText());
					}
				}
				break;

			case XmlPullParser.END_TAG: // 结束元素事件
				if ("envelope".equals(parser.getName())) {
					// Adds the finished envelope and resets it, so child tags after it are ignored
					// until the next envelope starts.
					envelopeList.add(envelope);
					envelope = null;
				}
				break;
			}
			event = parser.next(); // 进入下一个元素并触发相应事件
		}
		return envelopeList;
	}

	// xml 节点 view
	class Envelope {
		/**
		 * Values parsed from one <envelope> of the engine's progress XML. metermin, metermax and
		 * metercurrent give the range and position, and status "meter" means still in progress.
		 */
		private String status;
		private int metermin;
		private int metermax;
		private int metercurrent;
		private String prompt;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getMetermin() {
			return metermin;
		}

		public void setMetermin(int metermin) {
			this.metermin = metermin;
		}

		public int getMetermax() {
			return metermax;
		}

		public void setMetermax(int metermax) {
			this.metermax = metermax;
		}

		public int getMetercurrent() {
			return metercurrent;
		}

		public void setMetercurrent(int metercurrent) {
			this.metercurrent = metercurrent;
		}
		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}
	}

	private int[] mImages;
 // 将String转换成InputStream
	public static InputStream string2InputStream(String in) throws Exception {
		// Encodes as UTF-8 to match the encoding getEnvelopes declares.
		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}

	public long getHandle() {
		return mHandle;
	}

	public Dialog getDialog() {
		return dialog;
	}
			
	
	public void OnShowSelectPicture(String prompt, String ext){
		
	}
	public native void SetEditable(boolean editable);
	public static int showHTMLDialg(boolean bModel, String strHtmlContext)
	{		
		return 0;
	}
	
	
	/**
	 * Arms showEditView: a text dialog appears only while this is true, and showing one sets it
	 * back to false, so each arming allows one dialog.
	 */
	public   boolean tk = false;
	
	private void showEditView(Message msg) {
		if (tk) {
			tk = false;
			// Key "1" holds the starting text and "2" the prompt, as packed by NotifyReceiveText
			// and NotifyReceiveMText.
			String text = msg.getData().getString("1");
			String prompt = msg.getData().getString("2");
			final EditText editTextDialogValue = new EditText(BrivatoCadFilesActivity.instance);
			// A non-empty prompt makes the field full width.
			if (!TextUtils.isEmpty(prompt)) {
				editTextDialogValue.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			editTextDialogValue
					.setBackgroundResource(BrivatoMResource.getIdByName(mContext, "R.drawable.roundcorner_background1"));
			editTextDialogValue.setPadding(10, 10, 10, 10);			
			editTextDialogValue.setHint(mContext.getResources().getString(
					BrivatoMResource.getIdByName(mContext, "R.string.bjwzts")));
			editTextDialogValue.setTextColor(Color.BLACK);
			if (!TextUtils.isEmpty(text)) {
				editTextDialogValue.setText(text);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(BrivatoCadFilesActivity.instance);
			builder.setView(editTextDialogValue);

			// The title is the prompt when there is one, else the edit-text title when starting
			// text exists, else the new-text title.
			if (!TextUtils.isEmpty(prompt)) {
				builder.setTitle(prompt);
			} else if (!TextUtils.isEmpty(text)) {
				builder.setTitle(mContext.getResources().getString(
						BrivatoMResource.getIdByName(mContext, "R.string.bjwz")));
			} else {
				builder.setTitle(mContext.getResources().getString(
						BrivatoMResource.getIdByName(mContext, "R.string.wztu")));
			}

			builder.setPositiveButton(mContext.getResources().getString(
					BrivatoMResource.getIdByName(mContext, "R.string.cad_ok")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Input is trimmed before it is checked, so whitespace alone counts as
							// empty.
							String strDialogValue = editTextDialogValue.getText().toString().trim();
							// Empty input acts like Cancel: it clears the tip, resets the view's
							// down-point state and sends the cancel keyword to the engine.
							if (TextUtils.isEmpty(strDialogValue)) {
								BrivatoCadFilesActivity.instance.setTipsMessageValue("");
								BrivatoCadFilesActivity.instance.m_MyCADView.setDowmPoint(false);
								BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
							} else {
								// Line breaks are removed before sending, so "ab\ncd" reaches
								// onText as "abcd".
								if (strDialogValue.indexOf("\n")!=-1) {
									strDialogValue = strDialogValue.replace("\n", "");
								}
								BrivatoSDK.getInstance(mContext).getJNIMethodCall().onText(strDialogValue);
							}
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(mContext.getResources().getString(
					BrivatoMResource.getIdByName(mContext, "R.string.cad_cancel")), 
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					BrivatoCadFilesActivity.instance.setTipsMessageValue("");
					BrivatoCadFilesActivity.instance.m_MyCADView.setDowmPoint(false);
					BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommandKeyWord(OCS_CMD.CMD_CANCEL.toInt());
					dialog.dismiss();
				}
			});
			// Back cannot dismiss the dialog, so each dialog ends through OK or Cancel and one of
			// them always answers the engine.
			builder.setCancelable(false);
			builder.create().show();
		}
	}
	
	/**
	 * Bundles the flag and default file name and opens or closes the activity's image export view
	 * on the main thread. Always returns true, because the post happens asynchronously.
	 */
	public boolean NotifyShowExportImageFileView(boolean isShow, String defaultfilename){
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				boolean isShow = msg.getData().getBoolean("show");
				String strDefFileName = msg.getData().getString("defaultFN");
				BrivatoCadFilesActivity.instance.ShowExportImageFileView(isShow, strDefFileName);
			}
		};
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("show", isShow);
		bundle.putString("defaultFN", defaultfilename);
		message.setData(bundle);
		handle.sendMessage(message);
		return true;
	}
	
	/**
	 * Like the image export call, but it also carries the size XML and the init flag to the PDF
	 * export view. Always returns true.
	 */
	public boolean NotifyShowExportPDFFileView(boolean isShow, String defaultfilename, String sizeXml, boolean bInit)
	{
		Handler handle = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				boolean isShow = msg.getData().getBoolean("show");
				String strDefFileName = msg.getData().getString("defaultFN");
				String strSize = msg.getData().getString("size");
				boolean bInit = msg.getData().getBoolean("init");
				BrivatoCadFilesActivity.instance.ShowExportPDFFileView(isShow, strDefFileName, strSize, bInit);
			}
		};
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("show", isShow);
		bundle.putString("defaultFN", defaultfilename);
		bundle.putString("size", sizeXml);
		bundle.putBoolean("init", bInit);
		message.setData(bundle);
		handle.sendMessage(message);
		return true;
	}
}
