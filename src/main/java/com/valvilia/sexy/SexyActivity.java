/*
 * Hosts a native game engine inside an Android activity. Loading the class loads two native
 * libraries, and the activity's lifecycle callbacks are forwarded to one static component manager
 * that holds static manager singletons. onCreate sets orientation and fullscreen, then
 * createGLView runs initNative before it builds the OpenGL view. initNative registers the managers
 * and binds JNI on every activity instance, but passes paths, the package asset range, device
 * data, screen size and locale to native code only once per process. The methods marked @Keep are
 * kept from shrinking so they can be found by name; those that show UI post their work with
 * runOnUiThread, and dialog results go back through the GL view's event queue.
 */
package com.valvilia.sexy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

import proguard.annotation.Keep;

public class SexyActivity extends Activity
{
	protected static Class<?> ownerClass;
	/**
	 * Static guard, so the one-time native setup in initNative runs once per process even when the
	 * activity is recreated.
	 */
	private static boolean initialized;
	public GLSurfaceView	glView;

    /**
     * Runs once when the class is first loaded, so the native methods declared below can resolve
     * before any instance method calls them.
     */
    static
    {
        System.loadLibrary("bass");
        System.loadLibrary("SexyAndroid");
    }

	/**
	 * Static, so it outlives each activity instance; initAppManager adds the children only while
	 * it has none.
	 */
	public static ActivityComponent appManager = new ActivityComponent();

	/**
	 * Ids handed out by allocId; nothing in this class removes them.
	 */
	public static HashSet<Integer> usedIds = new HashSet<Integer>();
    /**
     * immersive is the requested state set through SexySetValue. immersiveActive latches to true
     * the first time immersive is applied and is not reset here, so turning immersive off later
     * still applies visibility flags of 0 and brings the system bars back.
     */
    public static boolean immersive = false;
	public static boolean immersiveActive = false;

	public static AdMgr adMgr = new AdMgr();
	public static AnalyticsMgr analyticsMgr = new AnalyticsMgr();
	public static FacebookMgr facebookMgr = new FacebookMgr();
	public static GameServMgr gameServMgr = new GameServMgr();
	public static MediaPlayerMgr mediaPlayerMgr = new MediaPlayerMgr();
	public static SceneMgrJNI sceneMgr = new SceneMgrJNI();
	public static SoundPoolMgr soundPoolMgr = new SoundPoolMgr();
	public static NativeBridge eventMgr = new NativeBridge();
	public static UserDataMgr userDataMgr = new UserDataMgr();

	/**
	 * Returns "" in three cases: below API 19 without write permission, when external media is not
	 * mounted, or when getExternalFilesDir gives null. The last branch builds the legacy path by
	 * hand and ends with a slash; the API 8+ branch does not.
	 */
	public String getStoragePath()
	{
		int pid = android.os.Process.myPid();
		int uid = android.os.Process.myUid();
		String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		// Below API 19 the app-specific external directory still needs WRITE_EXTERNAL_STORAGE, so
		// native code receives an empty path instead of a directory it cannot write.
		if (GlobalState.sdkVersion < 19 && checkPermission(permission, pid, uid) != PackageManager.PERMISSION_GRANTED)
			return "";

		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED))
			return "";

		if (android.os.Build.VERSION.SDK_INT >= 8)
		{
			// The helper keeps the reference to getExternalFilesDir, added in API 8, inside a
			// class that is reached only on this branch.
			File file = FilesDirHelper.getExternalFilesDirectory(this);
			if (file == null)
				return "";
			return file.getAbsolutePath();
		}

		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (path == null)
			return "";

		// Uses the package of the runtime class, so a subclass in another package yields a
		// different folder, e.g. com.valvilia.sexy gives
		// .../Android/data/com.valvilia.sexy/files/.
		String packageName = getClass().getPackage().getName();
		path += "/Android/data/" + packageName + "/";
		path += "files/";

		return path;
	}

	/**
	 * Probes upward from a until it finds an id not yet recorded, then records and returns it.
	 * With {5, 6} already used, allocId(5) returns 7 and adds 7.
	 */
	public static int allocId(int a)
    {
    	while(true)
    	{
    		if (!usedIds.contains(new Integer(a)))
    		{
    			usedIds.add(new Integer(a));
    			return a;
    		}

    		a++;
    	}
    }

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or "" if there
	 * is none or the enumeration throws SocketException.
	 */
	@Keep String GetLocalIP4Address()
    {
        try
        {
            Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();
            while ( nilist.hasMoreElements() )
            {
                NetworkInterface        ni       = nilist.nextElement();
                Enumeration<InetAddress> ialist   = ni.getInetAddresses();
                InetAddress              address  = null;
                while ( ialist.hasMoreElements() )
                {
                    address = ialist.nextElement();
                    if ( !address.isLoopbackAddress() && (address instanceof Inet4Address))
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch ( SocketException ex )
        {
        }

        return "";
    }

    public static long getUptimeMillis()
    {
    	// uptimeMillis does not advance while the device is in deep sleep.
    	return SystemClock.uptimeMillis();
    }

    /**
     * All state is static and shared across activity instances. The weak reference lets a
     * destroyed activity be collected. The listener re-applies the flags one second after the
     * system changes them.
     */
    @TargetApi(14)
    private static class ImmersiveHelper implements View.OnSystemUiVisibilityChangeListener
    {
    	static ImmersiveHelper instance;
    	static WeakReference<SexyActivity> activityRef = new WeakReference<SexyActivity>(null);

    	static int getUiVisibilityFlags()
    	{
    		// Gives 0 when immersive is off. Below API 19 only low profile is requested; otherwise
    		// a fixed flag combination is used.
    		int vis = 0;
    		if (!immersive)
    			return vis;

    		if (GlobalState.sdkVersion < 19)
    			vis = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    		else
    			vis = 5890;

    		return vis;
    	}

        static void applyImmersive(SexyActivity activity)
        {
        	if (activity == null)
	    		return;

        	if (immersive)
        		immersiveActive = true;

        	// After immersive has been on once, this path continues even when immersive is now
        	// off, so the bars are restored with flags of 0.
        	if (!immersiveActive)
        		return;

        	// apply mode change
        	View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(getUiVisibilityFlags());

            // set activity
            boolean instChange = false;
            // A recreated activity has a new decor view, so the reference and the listener are
            // replaced; for the same activity the existing listener stays attached.
            if (activity != activityRef.get())
            {
 	           activityRef = new WeakReference<SexyActivity>(activity);
 	           instChange = true;
            }

            // set listener
       	   	if (instance == null || instChange)
			{
				// create
				instance = new ImmersiveHelper();
				decorView.setOnSystemUiVisibilityChangeListener(instance);
			}
        }

    	@Override
    	public void onSystemUiVisibilityChange(int visibility)
    	{
    	    // Any visibility other than the expected flags, such as bars shown after a swipe,
    	    // schedules a re-apply after 1000 ms. The Handler binds to the UI thread, where this
    	    // callback arrives.
    	    if (visibility != getUiVisibilityFlags())
    	    {
    	    	new Handler().postDelayed(new Runnable() {
    	    	      @Override
    	    	      public void run() {
	    	    		applyImmersive(activityRef.get());
    	    	      }
    	    	}, 1000);
	        }
    	}
    }

    public void applyImmersiveMode()
    {
    	// The version check keeps ImmersiveHelper, which targets API 14, from being used on older
    	// systems.
    	if (GlobalState.sdkVersion >= 14)
    		ImmersiveHelper.applyImmersive(this);
    }

	@Keep public void LaunchEmail(final String subject, final String data, final String title)
    {
		// Posts to the UI thread so the caller's thread never starts activities or dialogs itself.
		runOnUiThread(new Runnable() {
		  public void run() {
			  sendEmail(subject,data,title);
		  }
		});
    }

	@Keep public void LaunchURL(final String url)
    {
		runOnUiThread(new Runnable() {
		  public void run() {
				openUrl(url);
		  }
		});
    }

	@Keep public void MsgBox(final int id, final String title, final String text, final String okLabel, final String cancelLabel)
	{
		Logger.logInfo("MessageBox: " + title + " - " + text);
		// Only the logging happens on the caller's thread; the dialog is built later on the UI
		// thread.
		runOnUiThread(new Runnable() {
		  public void run() {
			  showMessageBox(id, title, text, okLabel, cancelLabel);
		  }
		});
	}

	public void sendEmail(String subject, String data, String shareTitle)
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.setType("plain/text");

		// Only data that begins with exactly "<html>", case-sensitive, is converted to styled
		// text; anything else is sent as plain text.
		if (data.startsWith("<html>"))
		{
			Spanned content = Html.fromHtml(data);
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		}
		else
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);

		// The chooser title is empty.
		startActivity(Intent.createChooser(shareIntent, ""));
	}

	public void openUrl(String url)
	{
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(url));
		// When no installed app handles the URI, the failure is logged and nothing is thrown to
		// the caller.
		try
		{
			startActivity(myIntent);
		}
		catch (ActivityNotFoundException e)
		{
			Logger.logDebug("Activity not found for url: " + url);
		}
	}

    /**
     * Must run on the UI thread. The positive button reports 1000 and the negative button reports
     * 1001 for the given id. Each result is queued on the GL view so the native call runs on the
     * renderer thread. Closing the dialog without a button, for example with back, reports
     * nothing.
     */
    public void showMessageBox(final int id, String title, String text, String positiveButton, String negativeButton)
    {
    	AlertDialog alert = new AlertDialog.Builder(this).create();
    	alert.setTitle(title);
    	alert.setMessage(text);
    	alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, new DialogInterface.OnClickListener()
		{
		      public void onClick(DialogInterface dialog, int which)
		      {
		    	  glView.queueEvent(new Runnable() {
		    		  public void run()
		    		  {
		    			  NativeMsgBoxNotifyResult(id, 1000);
		    		  }
		    	  });
		      }
		});

    	// The negative button is added only for a non-empty label, so a null or "" label gives a
    	// one-button dialog.
    	if (negativeButton != null && negativeButton.length() > 0)
    	{
	    	alert.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, new DialogInterface.OnClickListener()
			{
			      public void onClick(DialogInterface dialog, int which)
			      {
			    	  glView.queueEvent(new Runnable() {
			    		  public void run()
			    		  {
			    			  NativeMsgBoxNotifyResult(id, 1001);
			    		  }
			    	  });
			      }
			});
    	}

    	alert.show();
    }

    /**
     * Both buttons get a listener that does nothing; the dialog only informs. It can be called
     * from any thread.
     */
    public void showAlert(String title, String text, String positiveButton, String negativeButton)
	{
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		         // Do nothing on click
		   }
		};
		showAlertOnUiThread(title, text, positiveButton, negativeButton, onClickListener);
	}

	public void showAlertOnUiThread(final String title, final String text, final String positiveButton,
	           final String negativeButton, final DialogInterface.OnClickListener onClickListener) {
	   	runOnUiThread(new Runnable() {
			public void run() {
				showAlertDialog(title, text, positiveButton, negativeButton, onClickListener);
			}
		});
	}

	/**
	 * Must run on the UI thread. Both buttons share one listener, which tells them apart by its
	 * which argument.
	 */
	public void showAlertDialog(final String title, final String text, final String positiveButton, final String negativeButton,
	           final DialogInterface.OnClickListener onClickListener) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(title);
		alert.setMessage(text);

		alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, onClickListener);
		if (negativeButton != null && negativeButton.length() > 0) {
			alert.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, onClickListener);
		}

		alert.show();
	}

	private static native void NativeMsgBoxNotifyResult(int id, int result);
	private static native void NativeInitDirs(String srcPath, long pakOffset, long pakSize, String dataPath, String cachePath, String externalPath);
    private static native void NativeAppStart(int width, int height, long memory, float dpiX, float dpiY, String language, String country);
    private static native void NativeInitDeviceType(int sdkVersion, String brand, String manufacturer, String model, String product, String deviceId);
    private native void NativeInitJNI();

    /**
     * Set once by initNative when ACCESS_NETWORK_STATE is granted; HasInternetConnection reads it.
     */
    public static boolean hasNetwork = false;

    /**
     * initAppManager and NativeInitJNI run for every activity instance, so managers and JNI
     * bindings follow the current activity. Everything after the guard runs only once per process.
     */
    protected void initNative()
	{
    	initAppManager();

    	NativeInitJNI();

		if (initialized)
			return;

		initialized = true;

		String srcPath = getApplicationInfo().sourceDir;

		long pakOffset = 0;
		long pakSize = 0;

		try
		{
			AssetManager am = getAssets();
			// openFd works only for an asset stored uncompressed. Its start offset and length
			// locate the data inside the package file at srcPath. If opening fails, both values
			// stay 0.
			AssetFileDescriptor afd = am.openFd("pakfiletable.wmv");
			if (afd != null)
			{
				pakOffset = afd.getStartOffset();
				pakSize = afd.getLength();
				afd.close();
			}
		}
		catch (IOException ex)
		{
		}

		String dataPath = getFilesDir().getAbsolutePath();
		String cachePath = getCacheDir().getAbsolutePath();
		String externalPath = getStoragePath();

		int pid = android.os.Process.myPid();
		int uid = android.os.Process.myUid();
		String permission = "android.permission.ACCESS_NETWORK_STATE";
		if (checkPermission(permission, pid, uid) == PackageManager.PERMISSION_GRANTED)
			hasNetwork = true;

		// Directories are passed before NativeAppStart, so native start-up already knows where to
		// read and write.
		NativeInitDirs(srcPath, pakOffset, pakSize, dataPath, cachePath, externalPath);

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        Display display = getWindowManager().getDefaultDisplay();
    	DisplayMetrics dispMetrics = new DisplayMetrics();
    	display.getMetrics(dispMetrics);

    	// get locale
    	String locale = "";
    	// For example, language "en" and country "US" give "en-US"; with no country the result is
    	// just "en". The country is also passed on its own.
    	String language = Locale.getDefault().getLanguage();
    	String country = Locale.getDefault().getCountry();
    	if (country.length() > 0)
    		locale = language + "-" + country;
    	else // don't append '-' when there is no country
    		locale = language;

		// availMem is memory currently free, in bytes, not the device total.
		long memory = memInfo.availMem;

		// get id
	   	readDeviceId();

	   	// The onEngineReady hook runs after readDeviceId, and both run before
	   	// NativeInitDeviceType. Overrides can therefore still change GlobalState.deviceId before
	   	// it is passed to native.
	   	onEngineReady();

	   	// Passes Build.VERSION.SDK_INT directly, not GlobalState.sdkVersion.
	   	NativeInitDeviceType(Build.VERSION.SDK_INT, Build.BRAND, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, GlobalState.deviceId);

		// Width and height are the display's pixel size in its orientation at this moment.
		NativeAppStart(display.getWidth(), display.getHeight(), memory, dispMetrics.xdpi, dispMetrics.ydpi, locale, country);
	}

	public void readDeviceId()
	{
		// ANDROID_ID can be null, for example on some emulators; a fixed fallback is then stored.
		// Subclasses can override this method.
		String str = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
		if (str == null)
			str = "1234";
		
		GlobalState.deviceId = str;
	}

	@Keep public boolean HasInternetConnection()
    {
		// Without the permission the network cannot be queried, so the method reports connected.
		// With it, it returns false when there is no active network or the active one is not
		// connected.
		if (!hasNetwork)
			return true;

    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	if (activeNetwork == null)
    		return false;
    	else if (!activeNetwork.isConnected())
    		return false;

    	return true;
    }

    public void onSetup()
    {
    }

    protected void onEngineReady()
	{
	}

    public void updateScreenMetrics()
    {
    	Display display = getWindowManager().getDefaultDisplay();
    	DisplayMetrics dispMetrics = new DisplayMetrics();
    	display.getMetrics(dispMetrics);

        int width = display.getWidth();
        int height = display.getHeight();
        float dpiX = dispMetrics.xdpi;
        float dpiY = dispMetrics.ydpi;

        // Physical size in inches. For example, 1920 px at 320 dpi gives 6.0, which is above 5.5
        // and sets isTablet to true.
        float sizeX = width / dpiX;
        float sizeY = height / dpiY;

        // Checking either axis makes the result the same in portrait and landscape, which matters
        // because onCreate calls this before it requests an orientation.
        if (sizeX > 5.5 || sizeY > 5.5)
        	GlobalState.isTablet = true;
        else
        	GlobalState.isTablet = false;
    }

    /**
     * Read in onCreate, so subclasses must set these before calling super.onCreate; forceLandscape
     * takes precedence when both are true.
     */
    public boolean forceLandscape = true;
    public boolean forcePortrait = false;

    @Keep public void LogFromCPP(String msg)
    {
        Logger.logDebug(msg);
    }

    @Override public void onBackPressed()
	{
		// A true result from the manager consumes the back press and skips the default finish.
		if (appManager.onBackPressed())
		{
			return;
		}

		super.onBackPressed();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		updateScreenMetrics();

		if (forceLandscape)
		{
			if (android.os.Build.VERSION.SDK_INT >= 9)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (forcePortrait)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// requestWindowFeature must be called before setContentView, which happens inside
		// createGLView, so these steps must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);

		createGLView();
		
		appManager.onCreate(this);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Shutdown(false) also calls destroyApp before killing the process, because onDestroy
		// would not run after that.
		destroyApp();
	}

	protected void destroyApp()
	{
		appManager.onDestroy();
	}

	@Override protected void onPause()
	{
		super.onPause();
		
		appManager.onPause();

		// glView stays null until createGLView runs, so these lifecycle calls check it.
		if (glView != null)
			glView.onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		
		appManager.onResume();

		if (glView != null)
		{
			glView.onResume();
			// Focus goes back to the GL view so it receives key events.
			glView.requestFocus();
		}
	}

	@Override protected void onStart()
	{
		super.onStart();
		
		appManager.onStart();
	}

	@Override protected void onStop()
	{
		super.onStop();
		
		appManager.onStop();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        // Immersive flags are re-applied each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus)
        	applyImmersiveMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        appManager.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Must run on the UI thread. The keyboard is shown for inputView when one is set, otherwise
	 * for glView; hiding always uses glView's window token, since both sit in the same window.
	 */
	public void setKeyboardVisible(boolean visible)
	{
		InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (visible)
		{
			View view = inputView != null ? inputView : glView;
			imm.showSoftInput(view, 0);
		}
		else
			imm.hideSoftInputFromWindow(glView.getWindowToken(), 0);
	}
	
	@Keep public void ShowInputMethodPicker()
	{
		InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}
	
	/**
	 * When non-null, this view gets the soft keyboard instead of glView.
	 */
	public FilteredEditText inputView;

	@Keep public void ShowKeyboard(final boolean visible)
	{
        runOnUiThread(new Runnable() {
            public void run() {
                setKeyboardVisible(visible);
            }
        });
	}

	@Keep public void Shutdown(boolean toBackground)
	{
		// true sends the task to the background and keeps the process alive; false tears down the
		// managers and kills the process at once.
		if (toBackground)
		{
			moveTaskToBack(true);
		}
		else
		{
			destroyApp();
			android.os.Process.killProcess(android.os.Process.myPid()); 		// kill current process  
		}
	}

	protected void createGLView()
	{
		// Native initialization finishes before the view and its renderer exist, so renderer
		// callbacks find the engine already set up.
		initNative();
		glView = new SexyGLSurfaceView(this);

		setContentView(glView);
		glView.requestFocus();
	} 

	protected void initAppManager()
	{
		// appManager is static, so the children are added only once per process, while AppInit
		// receives each new activity instance.
		if(appManager.GetNumChildren() == 0)
		{
			appManager.AddChild(adMgr);
			appManager.AddChild(analyticsMgr);
			appManager.AddChild(facebookMgr);
			appManager.AddChild(gameServMgr);
			appManager.AddChild(mediaPlayerMgr);
			appManager.AddChild(sceneMgr);
			appManager.AddChild(soundPoolMgr);
			appManager.AddChild(eventMgr);
			appManager.AddChild(userDataMgr);
		}
		appManager.AppInit(this);
		return;
	}

	@Keep public String SexyGetValue(String key)
	{
		// Returns "" for every key.
		return "";
	}

    @Keep public void SexySetValue(String key, String value)
    {
        // Only the key "immersive", in any letter case, is handled; other keys are ignored. The
        // value is parsed on the caller's thread, and the flags are applied on the UI thread.
        if (key.compareToIgnoreCase("immersive") == 0)
        {
            immersive = BoolParser.parse(value);

            runOnUiThread(new Runnable() {
                public void run()
                {
                    applyImmersiveMode();
                }
            });
            return;
        }
    }

    @Keep public int GetProcessMemUsage()
    {
    	return 0;
    }

    public static void startSafeThread(final Runnable function)
    {
    	// Exceptions thrown by function reach this handler and are dropped, so the thread ends
    	// without the default uncaught-exception handling; a failure to start the thread is also
    	// swallowed.
    	java.lang.Thread.UncaughtExceptionHandler h = new java.lang.Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// catch thread error here and safely close this thread
			}
		};
	    Thread t = new Thread(function);

	    try
	    {
	    	t.setUncaughtExceptionHandler(h);
		    t.start();
		}
		catch (Throwable th)
		{
		}
    }

    @Keep public void TestMethod(int a, int b, int c, int d)
    {
	}

	private static class FilesDirHelper
	{
		static File getExternalFilesDirectory(Context context)
		{
			return context.getExternalFilesDir(null);
		}
	}
}
