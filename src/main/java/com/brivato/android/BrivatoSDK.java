/*
 * Sets up and fronts a native CAD library on Android as a process-wide singleton. The constructor
 * runs in a fixed order: it creates the app folders and copies bundled files into the System
 * folder, loads the native library, starts the loop wrapper, and then reads the saved settings.
 * The JNI accessors hand out objects owned by that wrapper. Settings are stored as strings in one
 * SharedPreferences file named "config" and parsed back to ints. Toast helpers post to the main
 * looper and share one static toast across calls.
 */
package com.brivato.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.debugTools.debugTool;
import com.rensabex.JNIMethodCall;
import com.stone.tools.GstarFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrivatoSDK {

	/**
	 * Every getInstance call rewrites this, even when the instance already exists. The
	 * keyCode-only overload sets it to null, the package overload sets it to the given name, and
	 * the context-only overload leaves it unchanged.
	 */
	public static String m_ThirdPackageName = "";

	/** 用于打印log的tag **/
	private static final String TAG = BrivatoSDK.class.getSimpleName();

	/**
	 * The constructor also assigns this, so building an object directly replaces the instance that
	 * getInstance returns.
	 */
	private static BrivatoSDK mInstanceSDK = null;

	/********************** 上下文句柄 **************************/
	private static Context mContext = null;

	/******************* 用于文件和文件夹处理的变量 ********************/
	private String defaultFonts = "/Fonts/";
	private String defaultSystem = "/System/";

	/**
	 * Entries are lowercase and start with a dot, because the isSupportFileType methods compare
	 * them against a lowercased, dot-prefixed suffix.
	 */
	private String[] arrayFileType_Dwg = { ".dwg", ".dws", ".dwt", ".dxf", ".ocf" };
	private String[] arrayFileType_Font = { ".ttf", ".ttc", ".shx", ".sht", ".fon" };

	/**
	 * Assigned in initNativeFile, so both JNI accessors below depend on the constructor having
	 * run.
	 */
	public BrivatoCadJniLoopWrap m_LoopWrap;
	
	public BrivatoCADJniWrap getJNIMethodCall()
	{
		return m_LoopWrap.getCADJniWrap();
	}

	/**
	 * @return 返回cc++库JNI方法调用实例
	 * @description
	 */
	public JNIMethodCall getJNIInstance()
	{
		return m_LoopWrap.getCADJniInstance();
	}

	/**
	 * @return
	 * @description 获取dwg文件的缩略图路径，读取失败时返回空字符串
	 */
	public String getJNIDWGFileIcon(String strDwgFileName)
	{
		// The native call returns a path; the file's existence is the only success check, so a
		// path to a missing file becomes "".
		String strRet = getJNIMethodCall().PreReadThumbnailPic(strDwgFileName);
		if (!GstarFileUtils.isFileExist(strRet)) // 如果读取失败。。
		{
			strRet = "";
		}
		return strRet;
	}

	/**********************************************************************************************************************************************************************/
	/*************************************************************************** 手机版Android SDK
	 * ********************************************************************************************************/

	// 最近文件
	public static final int RENCENT_FILE_COUNT = 15;
	public List<String> m_RecentFileList = new ArrayList<String>();

	/**
	 * @param context
	 * @param keyCode
	 * @description 构造函数，初始化程序文件夹、原生库和配置信息
	 */
	public BrivatoSDK(Context context, int[] keyCode) {
		// Set first so that any getInstance call made during the setup below returns this object
		// instead of building another.
		mInstanceSDK = this;
		// Both fields must be set before the calls below, because the folder setup reads mContext
		// and initNativeFile passes mKeyCode to the wrapper.
		mKeyCode = keyCode;
		mContext = context;

		// 创建程序文件夹
		createAppFolder();
		
		// 初始化原生类
		initNativeFile();

		// 初始化配置信息
		getConfigInfo();
	}

	// 是否购买
	public boolean	mIsPurchased = false;
	
	/**
	 * @description 初始化原生库
	 */
	private void initNativeFile() {
		try {
			// If loading fails, exit() ends the process, so the wrapper is never built.
			System.loadLibrary("gstarcadmc");
		} catch (Exception | UnsatisfiedLinkError e) {
			exit();
		}
		m_LoopWrap = new BrivatoCadJniLoopWrap(mContext, mKeyCode);
		m_LoopWrap.start();
	}

	/**
	 * @param context
	 *            上下文
	 * @return
	 * @description 获取实例
	 */
	public static synchronized BrivatoSDK getInstance(Context context) {
		// Built only on the first call; on later calls the context argument is ignored.
		if (null == mInstanceSDK) {
			mInstanceSDK = new BrivatoSDK(context, mcKey.getMcKey());
		}
		return mInstanceSDK;
	}

	public static synchronized BrivatoSDK getInstance(Context context, int[] keyCode) {
		m_ThirdPackageName = null;
		if (null == mInstanceSDK) {
			mInstanceSDK = new BrivatoSDK(context, keyCode);
		}
		return mInstanceSDK;
	}

	public static synchronized BrivatoSDK getInstance(Context context, String appPackageName, int[] keyCode) {
		m_ThirdPackageName = appPackageName;
		if (null == mInstanceSDK) {
			mInstanceSDK = new BrivatoSDK(context, keyCode);
		}
		return mInstanceSDK;
	}

	// ///////////////////JNI相关的函数////////////////////////////////////////
	/**
	 * @param strPath
	 *            路径字符串
	 * @return
	 * @description 获取真实路径
	 */
	public String getRealPath(String strPath) {
		// File normalizes the separators and then one slash is appended. For example,
		// "/data/app//Fonts/" becomes "/data/app/Fonts/".
		return new File(strPath).getPath() + '/';
	}

	/**
	 * @return
	 * @description 获得应用根目录
	 */
	public String getAppRootPath() {
		String strPath = GstarFileUtils.getAvailableFilesPathAndroidData(mContext, true);
		if (!GstarFileUtils.isFileExist(strPath)) {
			GstarFileUtils.createDir(strPath);
		}
		return getRealPath(strPath);
	}

	/**
	 * @return
	 * @description 获得应用字体目录
	 */
	public String getAppFontsPath() {
		// A saved custom path is used only when it is non-empty and exists. Otherwise the root,
		// which already ends in "/", is joined with "/Fonts/", and getRealPath collapses the
		// resulting "//".
		String strPath = getConfigSharedPreferences().getString("JNIFontPath", "");
		if (TextUtils.isEmpty(strPath) || (!GstarFileUtils.isFileExist(strPath))) {
			strPath = getAppRootPath() + defaultFonts;
		}
		if (!GstarFileUtils.isFileExist(strPath)) {
			GstarFileUtils.createDir(strPath);
		}
		return getRealPath(strPath);
	}

	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * @param strJNIFontPath
	 * @description 设置字体目录（允许用户自定义加载字体的路径），strJNIFontPath是用绝对路径。
	 */
	public void setAppFontsPath(String strJNIFontPath) {
		// The path is saved without any check; if it later does not exist, getAppFontsPath falls
		// back to the default folder.
		getConfigSharedPreferences().edit().putString("JNIFontPath", strJNIFontPath).commit();

		// 通知cc++库设置字体目录。
		getJNIMethodCall().SetMcFontPath(strJNIFontPath);
	}

	/**
	 * @return
	 * @description 获得应用字库目录
	 */
	public String getAppSystemPath() {
		String strPath = getAppRootPath() + defaultSystem;
		if (!GstarFileUtils.isFileExist(strPath)) {
			GstarFileUtils.createDir(strPath);
		}
		return getRealPath(strPath);
	}

	/**
	 * @description 创建程序文件夹
	 */
	public void createAppFolder() {
		long lngStart = System.currentTimeMillis();
		// Called only so that the fonts folder gets created; the returned path is not used.
		getAppFontsPath();

		// 需要把字库文件拷贝出来，否则cc++需要用到的一些字库和配置文件以及一些必要的文件，cc++库无法使用。
		String strSystemPath = getAppSystemPath();
		GstarFileUtils.copyAssetsFile2Dir(mContext, "AllInOneBig.shx", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "AllInOneUni.shx", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "bigfont.map", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "chinesekey.xml", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "codepage.dat", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "knot.png", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "language.xml", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "menuBar.xml", strSystemPath);
		GstarFileUtils.copyAssetsFile2Dir(mContext, "new.dwg", strSystemPath);

		long lngEnd = System.currentTimeMillis();
		// Logs the setup time in milliseconds.
		debugTool.i(TAG, "createAppFolder,耗时=" + (lngEnd - lngStart));
	}

	/**
	 * @description 退出应用
	 */
	public void exit() {
		try {
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built once and reused by every showToastPublic call until cancelToastPublic clears them.
	 * Because of that, the styling and gravity chosen when they were first created stay in place.
	 */
	static private Toast toastPublic = null;
	static private TextView textViewToast = null;

	/**
	 * @param strMessage
	 * @description 显示toast
	 */
	public void showToastPublicBottom(String strMessage) {
		showToastPublic(strMessage, 2000, Gravity.BOTTOM);
	}

	/**
	 * @param strMessage
	 * @description 显示toast
	 */
	public void showToastPublic(String strMessage) {
		showToastPublic(strMessage, 2000, Gravity.CENTER);
	}

	/**
	 * @param strMessage
	 * @param showTime
	 * @description 显示toast
	 */
	public void showToastPublic(String strMessage, int showTime) {
		showToastPublic(strMessage, showTime, Gravity.CENTER);
	}

	/**
	 * Show text inner screen
	 * 
	 * @param strMessage
	 *            : input message for showing
	 * @param showTime
	 *            : milliseconds after which the toast is cancelled
	 * @param gravity
	 *            : only Gravity.CENTER is applied when the toast is first created
	 */
	public void showToastPublic(final String strMessage, int showTime, final int gravity) {
		// A null or empty message returns without scheduling anything, so no cancel is queued
		// either.
		if (strMessage == null || "".equals(strMessage)) {
			return;
		}

		// A new handler is made on each call, bound to the main looper, so the view work always
		// runs on the UI thread whatever thread calls this.
		Handler handle = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (toastPublic == null) {
						textViewToast = new TextView(mContext);

						// The background drawable is looked up by its name at runtime rather than
						// through a compiled resource reference.
						textViewToast.setBackgroundResource(BrivatoMResource.getIdByName(mContext, "R.drawable.roundcorner_background"));

						int intSet = 30;
						textViewToast.setPadding(intSet, intSet, intSet, intSet);
						textViewToast.layout(intSet, intSet, intSet, intSet);
						textViewToast.setGravity(Gravity.CENTER);
						textViewToast.setTextSize(20);// set toast's font size
						textViewToast.setTextColor(Color.WHITE); // set toast's
																	// font color
						// set line spacing.
						textViewToast.setLineSpacing(1.5f, 1f);

						toastPublic = new Toast(mContext);
						toastPublic.setView(textViewToast);

						if (Gravity.CENTER == gravity) {
							toastPublic.setGravity(gravity, 0, 0);
						}
					}

					// Only the text changes on reuse; the view and toast objects stay the same.
					textViewToast.setText((String) msg.obj);

					toastPublic.setDuration(Toast.LENGTH_SHORT);

					toastPublic.show();
					break;
				// This cancels the shared toast, whatever message it is showing when the delay
				// expires.
				case 2:
					if (toastPublic != null)
						toastPublic.cancel();
					break;

				}
			}
		};

		Message message = new Message();
		message.obj = strMessage;
		message.what = 1;
		handle.sendMessage(message);

		Message messageDelay = new Message();
		messageDelay.obj = strMessage;
		messageDelay.what = 2;
		// The cancel fires showTime milliseconds after posting; the convenience overloads pass
		// 2000. The toast itself is also limited to LENGTH_SHORT.
		handle.sendMessageDelayed(messageDelay, showTime);// input show time when it should be hidden
	}

	private Handler m_HandlerToast = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * @description 取消toast
	 */
	public static void cancelToastPublic() {
		// Setting both fields to null makes the next show call rebuild the view and toast from
		// scratch.
		if (toastPublic != null) {
			toastPublic.cancel();
		}
		toastPublic = null;
		textViewToast = null;
	}

	/**
	 * @param strFileType
	 *            创建的新文件的类型
	 * @return
	 * @description 判断是否是支持的创建文件格式
	 */
	public boolean isSupportFileType_Dwg(String strFileType) {
		// Null or empty input returns false. Otherwise the input is trimmed and lowercased, and a
		// dot is prefixed when none is present, so "DWG" becomes ".dwg" and matches.
		boolean bResult = false;
		if ((!TextUtils.isEmpty(strFileType))) {
			strFileType = strFileType.trim().toLowerCase();

			if (strFileType.indexOf(".") < 0) {
				strFileType = "." + strFileType.trim().toLowerCase();
			}

			for (int i = 0; i < arrayFileType_Dwg.length; i++) {
				// The suffix test accepts full file names: "Plan.DXF" becomes "plan.dxf", which
				// ends with ".dxf". "dwgx" becomes ".dwgx", which matches nothing.
				if (strFileType.equals(arrayFileType_Dwg[i]) || strFileType.endsWith(arrayFileType_Dwg[i])) {
					bResult = true;
					break;
				}
			}
		}
		return bResult;
	}

	/**
	 * @param strFileType
	 *            创建的新文件的类型
	 * @return
	 * @description 判断是否是支持的字体文件格式
	 */
	public boolean isSupportFileType_Font(String strFileType) {
		boolean bResult = false;
		if ((!TextUtils.isEmpty(strFileType))) {
			strFileType = strFileType.trim().toLowerCase();

			// The same normalization as the drawing check applies here, so "TTF" becomes ".ttf"
			// and "Song.TTC" becomes "song.ttc"; both match.
			if (strFileType.indexOf(".") < 0) {
				strFileType = "." + strFileType.trim().toLowerCase();
			}

			for (int i = 0; i < arrayFileType_Font.length; i++) {
				if (strFileType.equals(arrayFileType_Font[i]) || strFileType.endsWith(arrayFileType_Font[i])) {
					bResult = true;
					break;
				}
			}
		}
		return bResult;
	}

	private int[] mKeyCode = null;

	/**
	 * @return
	 * @description 获得背景颜色
	 */
	public int getBackgroundColor() {
		// The stored value is a string; one that is not an integer makes parseInt throw
		// NumberFormatException. When the key is absent, "0" gives 0.
		String backColor = getConfigSharedPreferences().getString("bgcolor", "0");
		return Integer.parseInt(backColor);
	}

	public void setBackgroundColor(int intBackGroundColor) {
		setConfigInfo("bgcolor", String.valueOf(intBackGroundColor));
	}

	public int getMaxEntityNum() {
		// The default when nothing is stored is 2.
		String entitynum = getConfigSharedPreferences().getString("sscount", "2");
		return Integer.parseInt(entitynum);
	}

	public void setMaxEntityNum(int intMaxEntityNum) {
		setConfigInfo("sscount", String.valueOf(intMaxEntityNum));
	}

	public int getMagnifierPosition() {
		String position = getConfigSharedPreferences().getString("magpos", "0");
		return Integer.parseInt(position);
	}

	public void setMagnifierPosition(int intMagnifierPosition) {
		setConfigInfo("magpos", String.valueOf(intMagnifierPosition));
	}
	
	public int getMagnifierSize() {
		// The default when nothing is stored is 1.
		String magnifierSize = getConfigSharedPreferences().getString("magsize", "1");
		return Integer.parseInt(magnifierSize);
	}

	public void setMagnifierSize(int intMagnifierSize) {
		setConfigInfo("magsize", String.valueOf(intMagnifierSize));
	}
	
	public int getVersions()// default dwg
	{
		// The default when nothing is stored is 3.
		String dwgv = getConfigSharedPreferences().getString("dwgver", "3");
		return Integer.parseInt(dwgv);
	}

	public void setVersions(int intVersions) {
		setConfigInfo("dwgver", String.valueOf(intVersions));
	}

	public int getSingleMove() {
		// The default when nothing is stored is 1.
		String single = getConfigSharedPreferences().getString("singleMove", "1");
		return Integer.parseInt(single);
	}

	public void setSingleMove(int intSingleMove) {
		setConfigInfo("singleMove", String.valueOf(intSingleMove));
	}

	public int getFontsShow() {
		String fontsShow = getConfigSharedPreferences().getString("fontsShow", "0");
		return Integer.parseInt(fontsShow);
	}

	public void setFontsShow(int intFontsShow) {
		setConfigInfo("fontsShow", String.valueOf(intFontsShow));
	}

	public int getKeepScreenOn() {
		String keepScreenOn = getConfigSharedPreferences().getString("KeepScreenOn", "0");
		return Integer.parseInt(keepScreenOn);
	}

	public void setKeepScreenOn(int intKeepScreenOn) {
		setConfigInfo("KeepScreenOn", String.valueOf(intKeepScreenOn));
	}

	/**
	 * @param key
	 * @param value
	 * @description 把值保存到本地配置文件
	 */
	public void setConfigInfo(String key, String value) {
		// Every int setter routes through here as a string. commit writes synchronously and
		// returns before the next read.
		getConfigSharedPreferences().edit().putString(key, value).commit();
	}

	/**
	 * @return
	 * @description 获取配置文件句柄
	 */
	public SharedPreferences getConfigSharedPreferences() {
		// Each settings read and write opens the same file named "config".
		return mContext.getSharedPreferences("config", Context.MODE_APPEND);
	}

	/**
	 * @description 获取配置信息到内存里面
	 */
	public void getConfigInfo() {
		// Each getter's result is discarded, so this only reads and parses the stored values. A
		// non-integer entry therefore throws during construction.
		this.getBackgroundColor();
		this.getMaxEntityNum();
		this.getMagnifierPosition();
		this.getMagnifierSize();
		this.getVersions();
		this.getSingleMove();
		this.getFontsShow();
		this.getKeepScreenOn();
	}

}
