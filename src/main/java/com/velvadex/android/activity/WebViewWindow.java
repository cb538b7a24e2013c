/*
 * A fragment that shows a web page or an HTML string in a WebView, configured from a Bundle that
 * the static show helpers build with createArgs and onCreateViewSafe reads back. Every navigation
 * passes through MyWebViewClient. It routes special schemes to handlers, turns client: links from
 * the app's own pages into commands via the command factory, and loads everything else through the
 * OAuth helper. Page loads drive an inline loading indicator and a 30-second stall check on
 * uiHandler, while command progress drives a modal dialog tracked as bits in loadingWindowKey.
 * Errors blank the page, show a dialog and switch the back key to leaving the window.
 */
package com.velvadex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvadex.android.R;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.api.MMFAPIWebView;
import com.velvadex.android.auth.Oauth2WebViewHelper;
import com.velvadex.android.commands.MmfCommand;
import com.velvadex.android.commands.MmfCommandFactory;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseApplication;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.social.SocialManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class WebViewWindow extends BaseFragment
{
	@Inject
	AppConfig appConfig;
	@Inject
	MmfCommandFactory commandFactory;
	@Inject
	Context context;
	@Inject
	SocialManager socialManager;
	@Inject
	Oauth2WebViewHelper oauth2WebViewHelper;
	/**
	 * Obtained at the end of onCreateViewSafe and handed to every client: command in its parameter
	 * map.
	 */
	private SocialManager.SocialActivityRegistration socialActivityRegistration;
	
	protected String baseUrl		= null;
	protected String data			= null;
	protected AdsPlacement siteId	= null;
	protected boolean topBar 		= true;
	protected boolean lockNav 		= false;
	/**
	 * Replaced from the arguments in onCreateViewSafe and forced to BACK_IN_WINDOW_STACK by
	 * showError.
	 */
	protected BackKeyAction backKeyFunctionality = BackKeyAction.BACK_IN_WEBVIEW_STACK;
	protected MenuKeyAction menuKeyFunctionality = MenuKeyAction.DEFAULT_MENU;
	protected AlertDialog dialog = null;
	/**
	 * Bit set of pending command work; the progress dialog stays up while any bit is set. Command
	 * handling uses bit 4, and the value 5 clears bits 1 and 4 together.
	 */
	protected int loadingWindowKey = 0;
	protected ProgressDialog progressDialog = null;
	protected WebView webView = null;
	protected RelativeLayout loadingModal = null;
	/**
	 * True from onPageStarted until onPageFinished or onReceivedError; doBackButton reads it.
	 */
	protected boolean webViewLoading = false;
	protected String analyticsKey = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment. It carries the network stall
	 * check and is emptied in onDestroySafe.
	 */
	private Handler uiHandler = new Handler();
	private WebViewClient webViewClient = new MyWebViewClient();
	private WebChromeClient webChromeClient = new MyWebChromeClient();
	private MmfCommand.MmfCommandListener mmfCommandListener = new MyMmfCommandListener();

	public enum BackKeyAction
	{
		BACK_IN_WEBVIEW_STACK,		//Default behavior, pops back to previous web view
		BACK_IN_WINDOW_STACK,		//Exits this window and returns to the previous window
		EXIT_APPLICATION_WITHOUT_PROMPT,
		DISABLE_BACK_KEY
	}

	/**
	 * Returns whether the back press was consumed. backSteps counts history entries and is negated
	 * for canGoBackOrForward; for example, 2 goes two pages back, or does nothing and returns
	 * false if the history is shorter, leaving the key to the host. DISABLE_BACK_KEY consumes the
	 * press without acting, and both window cases close this window.
	 */
	private boolean performBackAction(int backSteps)
	{
		boolean handled = true;

		switch(backKeyFunctionality)
		{
			case DISABLE_BACK_KEY:
				handled = true;
				break;
			case BACK_IN_WEBVIEW_STACK:
				if(webView.canGoBackOrForward(-1*backSteps))
				{
					webView.goBackOrForward(-1*backSteps);
				}
				else
				{
					handled = false;
				}
				break;
			case BACK_IN_WINDOW_STACK:
			case EXIT_APPLICATION_WITHOUT_PROMPT:
				finish();
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	private boolean performBackAction()
	{
		return performBackAction(1);
	}

	public enum MenuKeyAction
	{
		DEFAULT_MENU,				//Default behavior, shows hidden menu in upper right
		HOME_BUTTON,
		EXIT_APPLICATION,
		MATCH_BACK_KEY,
		DISABLE_MENU_KEY
	}
	
	/**
	 * Each show helper builds arguments with createArgs and asks the host to display this
	 * fragment. This boolean overload forwards lockNav and attaches no ad placement.
	 */
	public static void showTermsOfUseIntent(HostActivity activity, boolean lockNav)
	{
		String url = MMFAPIWebView.getWebUrl("/terms-and-conditions-of-use/");
		Bundle args = createArgs(url, BaseApplication.res.getString(R.string.termsOfUse), 
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, false, true, "Webview_Terms_Of_Use", lockNav);

		activity.show(WebViewWindow.class, args, false);
	}
		
	public static void showPrivacyPolicyIntent(HostActivity activity, boolean lockNav)
	{
		String url = MMFAPIWebView.getWebUrl("/user-privacy-policy/");
		Bundle args = createArgs(url, BaseApplication.res.getString(R.string.privacyPolicy), 
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, false, true, "Privacy_Policy", lockNav);

		activity.show(WebViewWindow.class, args, false);
	}
		
	public static void showLearnMoreIntent(HostActivity activity, boolean lockNav)
	{
		String url = MMFAPIWebView.getWebUrl("/hc/en-us/articles/203326420");
		Bundle args = createArgs(url, BaseApplication.res.getString(R.string.learnMore), 
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, false, true, "tos_learn_more", lockNav);
		
		activity.show(WebViewWindow.class, args, false);
	}
	
	public static void showGpsFaq(HostActivity activity)
	{
		// The FAQ entry path is appended after getWebUrl has resolved the FAQ base.
		String url = MMFAPIWebView.getWebUrl(activity.getString(R.string.faqUrl)) + "/entries/21538749-Android-GPS";
		Bundle args = createArgs(url, BaseApplication.res.getString(R.string.faq), 
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, false, false, "Webview_Faq", AdsPlacement.FAQ);

		activity.show(WebViewWindow.class, args, false);
	}

	public static void showBuyGear(HostActivity activity, String url)
	{
		Bundle args = createArgs(url, BaseApplication.res.getString(R.string.buyGearTitle), 
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, false, true, "Webview_Buy_Gear", false);
		
		activity.show(WebViewWindow.class, args, true);
	}

	public static void showGetApps(HostActivity activity)
	{
		Bundle args = createArgs(MMFAPIWebView.getWebUrl("/d/mobile/appstore/"), BaseApplication.res.getString(R.string.getApps), 
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, false, true, "Webview_Get_Apps", AdsPlacement.MORE_APPS);
		
		activity.show(WebViewWindow.class, args, true);
	}
	
	public static void showFaq(HostActivity activity)
	{
		String url = MMFAPIWebView.getWebUrl(activity.getString(R.string.faqUrl));
		Bundle args = createArgs(url, BaseApplication.res.getString(R.string.help), 
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, false, false, "Webview_Faq", AdsPlacement.FAQ);

		activity.show(WebViewWindow.class, args, true);
	}
	
	public static void showNutrition(HostActivity activity)
	{
		// The nutrition, dealer, log-food and training pages pass useDomStorage true; the other
		// helpers leave DOM storage off.
		Bundle args = createArgs(MMFAPIWebView.getNutritionUrl(), BaseApplication.res.getString(R.string.nutrition),
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, true, true, "Webview_Nutrition", AdsPlacement.NUTRITION);
		
		activity.show(WebViewWindow.class, args, true);		
	}
	
	public static void showDealer(HostActivity activity)
	{
		Bundle args = createArgs(MMFAPIWebView.getDealerLocatorUrl(), BaseApplication.res.getString(R.string.dealerLocator),
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, true, true, "Webview_Subaru", false);
		
		activity.show(WebViewWindow.class, args, true);		
	}
	
	public static void showLogFood(HostActivity activity)
	{
		Bundle args = createArgs(MMFAPIWebView.getLogFoodUrl(), BaseApplication.res.getString(R.string.logFood),
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, true, true, "Webview_Nutrition", AdsPlacement.NUTRITION);
		
		activity.show(WebViewWindow.class, args, true);		
	}
	
	public static void showRunTrainerInfo(HostActivity activity) {
		String url = MMFAPIWebView.getWebUrl("/training-plans/app/");
		// With null as the last argument only the AdsPlacement overload applies, since a boolean
		// cannot be null. So no placement is stored and lockNav stays false.
		Bundle args = createArgs(url, BaseApplication.res.getString(R.string.run_training_plans),
				true, BackKeyAction.BACK_IN_WEBVIEW_STACK, MenuKeyAction.DEFAULT_MENU, true, true, null, null);
		activity.show(WebViewWindow.class, args, true);
	}
	
	/**
	 * JavaScript and file access are enabled on every call, DOM storage only when asked. With
	 * useCache on FROYO or later, the app cache points at the context's cache directory (skipped
	 * if that is null), and LOAD_NORMAL is set only below JELLY_BEAN_MR1. Without caching, the
	 * WebView is forced to LOAD_NO_CACHE.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebViewConfiguration(Context context, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, boolean useDomStorage, boolean useCache)
	{
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);

		if(useDomStorage)
		{
			webView.getSettings().setDomStorageEnabled(true);
		}

		if (useCache && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			MmfLogger.debug("WebViewWindow enabling cache");	
			File cacheDir = context.getCacheDir();
			if (cacheDir != null)
			{
				webView.getSettings().setAppCachePath(cacheDir.getAbsolutePath());
				webView.getSettings().setAppCacheEnabled(true);
			}
				
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			}
		}
		else
		{
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}
	
	/**
	 * Writes the keys that onCreateViewSafe reads; the enums are stored as Serializable and cast
	 * back there. This overload writes no adUnitId, so the fragment reads a null placement.
	 */
	public static Bundle createArgs(String url, String title, boolean showTopBar, BackKeyAction backButton, MenuKeyAction menuKey, boolean useDomStorage, boolean useCache, String analyticsKey, boolean lockNav)
	{
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		args.putBoolean("showTopBar", showTopBar);
		args.putSerializable("backKeyAction", backButton);
		args.putSerializable("menuKeyAction", menuKey);
		args.putBoolean("useDomStorage", useDomStorage);
		args.putBoolean("useCache", useCache);
		args.putString("analyticsKey", analyticsKey);
		args.putBoolean("lockNavbarKey", lockNav);
		return args;
	}
	
	public static Bundle createArgs(String url, String title, boolean showTopBar, BackKeyAction backButton, MenuKeyAction menuKey, boolean useDomStorage, boolean useCache, String analyticsKey, AdsPlacement siteId)
	{
		// Delegates with lockNav false, so a caller cannot both lock navigation and set a
		// placement.
		Bundle args = createArgs(url, title, showTopBar, backButton, menuKey, useDomStorage, useCache, analyticsKey, false);
		args.putSerializable("adUnitId", siteId);
		return args;
	}

	@Override
	public String getAnalyticsKey()
	{
		return analyticsKey;
	}
	
	@Override
	public boolean isAuthRequired()
	{
		return false;
	}
	
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Expects arguments built by createArgs; getArguments must not be null here.
		View view = inflater.inflate(com.mapmyrideplus.android2.R.layout.webviewwindow, container, false);
		
		Bundle args = getArguments();
		
		getHostActivity().setContentTitle(args.getString("title"));
		boolean useDomStorage	= args.getBoolean("useDomStorage", false);
		boolean useCache		= args.getBoolean("useCache", false);

		webView = (WebView)view.findViewById(com.mapmyrideplus.android2.R.id.wvWebView);
		setWebViewConfiguration(getActivity(), webView, webViewClient, webChromeClient, useDomStorage, useCache);
		loadingModal = (RelativeLayout)view.findViewById(com.mapmyrideplus.android2.R.id.loadingModal);
		
		//Show the banner ad for this placement
		siteId = (AdsPlacement)args.getSerializable("adUnitId");
		getHostActivity().setBannerAd(siteId);
		
		//Check if need to show top bar
		topBar = args.getBoolean("showTopBar", true);
		// Only hides the action bar; a true value leaves the host's current state as it is.
		if (!topBar)
		{
			getHostActivity().setShowActionBar(false);	
		}
		
		//Check if need to lock nav bar
		lockNav = args.getBoolean("lockNavbarKey", false);
		if (lockNav)
		{
			getHostActivity().setNavDrawerLocked(true);
		}
		
		BackKeyAction backKey = (BackKeyAction)args.getSerializable("backKeyAction");
		// A missing action keeps the default BACK_IN_WEBVIEW_STACK. DISABLE_BACK_KEY also hides
		// the action bar's up arrow.
		if(backKey != null)
		{
			backKeyFunctionality = backKey;
			if(backKeyFunctionality == BackKeyAction.DISABLE_BACK_KEY)
			{
				getHostActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
		}
		
		MenuKeyAction menuKey = (MenuKeyAction)args.getSerializable("menuKeyAction");
		if(menuKey != null)
		{
			menuKeyFunctionality = menuKey;
		}
		
		analyticsKey = args.getString("analyticsKey");

		baseUrl =  args.getString("url");
		data =  args.getString("data");

		// A non-empty url wins over data. When both are missing or empty there is nothing to show,
		// so a dialog closes the window on OK or cancel.
		if(baseUrl != null && baseUrl.length() > 0)
		{
			loadUrl(baseUrl);
		}
		else if(data != null && data.length() > 0)
		{
			loadData(data);
		}
		else
		{
			dialog = new AlertDialog.Builder(getActivity()).create();
			dialog.setMessage("SOCIAL CONNECTION ERROR");
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					finish();
				}
			});
			dialog.show();
		}
		
		// Kept for the parameter map that shouldOverrideUrlLoading builds for client: commands.
		socialActivityRegistration = socialManager.registerActivityForSocial(getHostActivity());
		
		return view;
	}

	@Override
	public void onResumeSafe()
	{
		// If waiting on user response to previous dialog show it again
		if (loadingWindowKey != 0)
		{
			// Passing 0 adds no bit; it only reshows the dialog for work still pending, which
			// showLoadingDialog may have recorded while the fragment was not visible.
			showLoadingDialog(0);
		}
		
		getArguments().getString("url");
	}

	@Override
	public void onDestroySafe()
	{
		if (webView != null)
		{
			// Stopping the load and detaching both clients ends page callbacks into this fragment.
			// Removing every handler message cancels a queued stall check.
			webView.stopLoading();
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);
		}
		uiHandler.removeCallbacksAndMessages(null);
		
		// 5 clears bits 1 and 4, so the progress dialog is dismissed unless other bits are still
		// set.
		hideLoadingDialog(5);
	}

	/*
	 * Safely handle the back key press
	 * Return true if you have consumed this event.
	 */
	@Override
	public boolean onBackPressed() 
	{
		// Always asks for one history step; showError changes which branch runs by switching the
		// back action.
		return performBackAction();
	}


	/**
	 * Tracks the page being loaded in myWebView, myUrl and myReadAmount so NetworkRunnable can
	 * judge whether it is still making progress. All three are reset when a load ends, fails or
	 * stalls.
	 */
	protected class MyWebViewClient extends WebViewClient
	{
		private Runnable networkTimeout = new NetworkRunnable();
		private String myUrl = null;
		private WebView myWebView = null;
		private int myReadAmount = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returns true for nearly every URL, so the WebView never navigates on its own. Only
			// an exception returns false.
			boolean handled = true;

			MmfLogger.debug("webViewClient.shouldOverrideUrlLoading(" + url + ")");
			try
			{
				if (url.startsWith("client:"))
				{
					// Commands are taken only from the app's own pages
					if (!getUrl().startsWith(MMFAPIWebView.getWebUrl("/")))
					{
						// A command from any other page is dropped but still consumed, so the
						// WebView does not navigate to it.
						return handled;
					}
					// These reserved keys are merged after the link's own query parameters, so
					// they overwrite any same-named ones.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("__src__", "client");
					map.put("__socialActivityRegistration__", socialActivityRegistration);
					map.put("__commandListener__", mmfCommandListener);
					handleClientSchemeRequest(getActivity(), map, Uri.parse(url));
					return handled;
				}
				else if (url.startsWith("mailto:"))
				{
					// mailto, market and external links are passed to MMFAPIWebView handlers. The
					// current page is then reloaded and the link is consumed.
					MMFAPIWebView.handleMailtoSchemeRequest(getActivity(), Uri.parse(url));
					
					//Reload the current view
					view.reload();
					return handled;
				}
				else if (url.startsWith("market:"))
				{
					MMFAPIWebView.handleMarketSchemeRequest(getActivity(), Uri.parse(url));
					
					//Reload the current view
					view.reload();
					return handled;
				}
				else if (url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com"))
				{
					Uri uri = Uri.parse(url);
					// Only the query string is kept, so a store link whose query is id=abc becomes
					// the market details URI with id=abc.
					String marketUrl = "market://details?" + uri.getQuery();
					MMFAPIWebView.handleMarketSchemeRequest(getActivity(), Uri.parse(marketUrl));
					
					//Reload the current view
					view.reload();
					return handled;
				}
				else if (url.startsWith("external:"))
				{
					// Strips the prefix, so external:X passes X to the external handler.
					String extractedUrl = url.substring("external:".length());
					Uri extractedUri = Uri.parse(extractedUrl);
					MMFAPIWebView.handleExternalSchemeRequest(getActivity(), extractedUri);

					//Reload the current view
					view.reload();
					return handled;
				}
			}
			catch(Exception e)
			{
				// Returning false hands the URL back to the WebView to load normally.
				MmfLogger.error("An exception in WebViewWindow that should not happen", e);
				Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
				return false;
			}

			// Ordinary links are consumed here and loaded through the OAuth helper, as loadUrl
			// does.
			oauth2WebViewHelper.loadUrlWithAuth(view, url);
			return handled;
		}

		/*
		 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{			
			showLoadingInline();
			webViewLoading = true;
			myWebView = view;
			myUrl = url;
			myReadAmount = 0;
			uiHandler.removeCallbacks(networkTimeout);
			// Each new page restarts the stall check: the pending one is removed first so two
			// checks are not queued at once, then the new one runs after 30 seconds.
			uiHandler.postDelayed(networkTimeout, 30 * 1000);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			uiHandler.removeCallbacks(networkTimeout);
			webViewLoading = false;
			myReadAmount = 0;
			myUrl = null;
			myWebView = null;
			
			hideLoadingInline();

			// Any page ending in #dashboard, in any letter case, opens the nutrition window.
			if (url.toLowerCase().endsWith("#dashboard"))
			{
				// Redirect dashboard urls to the nutrition page
				showNutrition(getHostActivity());
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Same cleanup as onPageFinished; showError then blanks the page and reports the code.
			uiHandler.removeCallbacks(networkTimeout);
			webViewLoading = false;
			myReadAmount = 0;
			myUrl = null;
			myWebView = null;
			
			hideLoadingInline();
			showError(errorCode, failingUrl);
		}
		
		/**
		 * Runs every 30 seconds while a page loads. Progress 100 ends tracking; progress equal to
		 * the last check counts as a stall and raises ERROR_TIMEOUT; otherwise the new value is
		 * stored and the check rescheduled. For example, 40 on the first check is stored, and if
		 * it is still 40 thirty seconds later the load is stopped. A load still at 0 after the
		 * first 30 seconds matches the initial 0 and times out at once.
		 */
		public class NetworkRunnable implements Runnable
		{
			@Override
			public void run()
			{
				// A null page means the load already ended, so the check does nothing and is not
				// rescheduled.
				if (myWebView != null)
				{
					int progress = myWebView.getProgress();
					if(progress == 100)
					{
						myReadAmount = 0;
						myUrl = null;
						myWebView = null;
					}
					else if(progress == myReadAmount)
					{
						myWebView.stopLoading();
						hideLoadingInline();
						showError(WebViewClient.ERROR_TIMEOUT, myUrl == null ? "" : myUrl);
						myReadAmount = 0;
						myUrl = null;
						myWebView = null;
					}
					else
					{
						myReadAmount = progress;
						uiHandler.postDelayed(this, 30 * 1000);
					}
				}
			}
		}
	}


	protected class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// The toolbar spinner shows for any progress below 100.
			getHostActivity().showToolbarLoadingSpinner(newProgress < 100);
		}

		/**
		 * Doubles the quota when the app cache is full.
		 * 
		 * @param spaceNeeded
		 * @param totalUsedQuota
		 * @param quotaUpdater
		 */
		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			// The new quota is twice spaceNeeded, not twice the current usage; for example, 3 MB
			// needed gives 6 MB.
			quotaUpdater.updateQuota(2 * spaceNeeded);
		}
	}

	/**
	 * Maps command status updates onto dialog bit 4 and onto page loads or error reports.
	 */
	protected class MyMmfCommandListener implements MmfCommand.MmfCommandListener
	{
		@Override
		public void updateStatus(String command, MmfCommand.UpdateAction updateAction, Map<String, Object> data)
		{
			switch (updateAction)
			{
				case HIDE_LOADING_DISPLAY:
					hideLoadingDialog(5);
					break;
				case REQUEST_URL:
					// Only a String under request is loaded; any other value just clears the
					// pending bit.
					Object value = data.get("request");
					if (value instanceof String)
					{
						String url = (String)value;
						loadUrl(url);
					}
					
					hideLoadingDialog(4);
					break;
				case ASYNCH_REQUEST:
					showLoadingDialog(4);
					break;
				case SUCCESS:
					hideLoadingDialog(4);
					break;
				case FAILURE:
					hideLoadingDialog(4);
					value = data.get("errorCode");
					// A missing or non-Integer code becomes 0. That matches no listed WebView
					// error and yields the generic message, and the command name is passed as a
					// client: URL.
					int errorCode = value instanceof Integer ? (Integer)value : 0;
					showError(errorCode, "client:" + command);
					break;
				default:
					break;
			}
		}	
	}

	/**
	 * Handles client scheme requests from web content
	 */
	protected boolean handleClientSchemeRequest(Activity activity, Map<String, Object> params, Uri uri)
	{
		// Splits the encoded part after client: on '?'. The first piece becomes
		// __actionIdentifier__, a second piece is parsed as query parameters, and params are
		// copied last so they win on key clashes. For example, doThing?a=1 gives action doThing
		// and a=1; with two question marks there are three pieces and the query is ignored.
		// Returns the command's execute result, or false if the factory finds no command.
		boolean handled = false;
		
		final String part = uri.getEncodedSchemeSpecificPart();
		String[] data = part.split("\\?");
		// A part made only of question marks splits to an empty array, since trailing empty
		// strings are dropped, and reaches the error log.
		if (data.length >= 1)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("__actionIdentifier__", data[0]);
			
			if (data.length == 2)
			{
				map.putAll(MMFAPIWebView.getQueryMap(data[1], true));
			}
			
			if (params != null)
			{
				map.putAll(params);
			}
			
			MmfCommand command = commandFactory.getCommand(map);
			
			if (command != null)
			{
				handled = command.execute(activity);	
			}
		}
		else
		{
			MmfLogger.error("Could not split " + part);
		}
		
		return handled;
	}		
	
	/**
	 * Falls back from the current URL to the original URL, then baseUrl, then an empty string, so
	 * callers never get null.
	 */
	protected String getUrl()
	{
		String url = webView.getUrl();
		if(url == null)
		{
			url = webView.getOriginalUrl();
			if(url == null)
			{
				if(baseUrl == null)
				{
					url = "";
				}
				else
				{
					url = baseUrl;
				}
			}
		}
		
		return url;
	}
	
	protected void loadData(String data)
	{
		MmfLogger.info("webView.loadData(" + data + ")");
		// The HTML is loaded with a base URL under the app's web address, so relative links
		// resolve against that site.
		webView.loadDataWithBaseURL(MMFAPIWebView.getWebUrl("/mobile/data.tmp"), data, "text/html", "utf-8", null);
	}

	protected void loadUrl(String url)
	{
		// Expects a non-empty url. A leading '#' becomes a script that sets only the hash, so #top
		// becomes javascript:window.location.hash='#top' and the page is not reloaded.
		if(url.charAt(0) == '#')
		{
			url = "javascript:window.location.hash='" + url + "'";
		}

		MmfLogger.info("webView.loadUrl(" + url + ")");
		oauth2WebViewHelper.loadUrlWithAuth(webView, url);
	}

	protected void showError(int errorCode, String failingUrl)
	{
		// While detached from its activity, the error is only logged and the back action is left
		// unchanged.
		if(getActivity() == null)
		{
			MmfLogger.info("Activity is currently detached from fragment.  Cannot show user error (Error " + errorCode + ").");
		}
		else
		{
			final String blankPage = "<html></html>";
	
			//Clear the data from the WebView
			webView.loadDataWithBaseURL(MMFAPIWebView.getWebUrl(""), blankPage, "text/html", "utf-8", null);
	
			// The dialog appears only while the fragment is visible; the page is blanked and the
			// back action switched either way.
			if(isVisible())
			{
				dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle(getString(R.string.webViewErrorTitle));
				switch(errorCode)
				{
					case WebViewClient.ERROR_TOO_MANY_REQUESTS:
						dialog.setMessage(getString(R.string.webViewTooManyRequestsError));
						break;
					case WebViewClient.ERROR_BAD_URL:
						dialog.setMessage(getString(R.string.webViewBadUrlError));
						break;
					case WebViewClient.ERROR_TIMEOUT:
						dialog.setMessage(getString(R.string.webViewTimeoutError));
						break;
					default:
						dialog.setMessage(getString(R.string.webViewGenericError));
						break;
				}
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// showError has already set BACK_IN_WINDOW_STACK by the time the user
						// answers, so this normally closes the window instead of stepping back two
						// pages.
						performBackAction(2);
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						performBackAction(2);
					}
				});
				dialog.show();
			}
	
			//Since the WebView was unable to connect to the failure URL, make sure to not use
			//the WebView when trying to connect back to the failure URL.
			backKeyFunctionality = BackKeyAction.BACK_IN_WINDOW_STACK;
		}
	}
	
	/**
	 * Only acts while a page is loading: it stops the load and, if the WebView has no history,
	 * runs the back action. It always returns true.
	 */
	private boolean doBackButton()
	{
		//When clicking the back button but the WebView is currently loading, stop the loading and reset activity
		if(webViewLoading)
		{
			webView.stopLoading();
			if(!webView.canGoBack())
			{
				//Nothing to go back to in the WebView, so let the user leave this window
				performBackAction();
			}
		}

		return true;
	}

	private void showLoadingInline()
	{
		// The full-screen modal is used only when the action bar is hidden; otherwise the progress
		// controller alone signals loading.
		if(!getHostActivity().getSupportActionBar().isShowing())
		{
			loadingModal.setVisibility(View.VISIBLE);
		}
		// Paired with endProgress in hideLoadingInline under the same inline tag.
		progressController.beginProgress("inline");
	}

	private void hideLoadingInline()
	{
		loadingModal.setVisibility(View.GONE);
		progressController.endProgress("inline");
	}

	private void hideLoadingDialog(int key)
	{
		// Clears the given bits. For example, key 4 with only bit 4 set leaves 0 and dismisses the
		// dialog, and key 5 on the same state also leaves 0.
		loadingWindowKey &= ~key;
		if(loadingWindowKey == 0)
		{
			if(progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	private void showLoadingDialog(int key)
	{
		// Bits are recorded even when the fragment is not visible, so onResumeSafe can show the
		// dialog later. A dialog that is already showing is reused.
		loadingWindowKey |= key;
		if(isVisible() && loadingWindowKey != 0)
		{
			if(progressDialog == null || !progressDialog.isShowing())
			{
				progressDialog = ProgressDialog.show(getActivity(), getString(R.string.loading), "", true);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Back presses in the dialog run doBackButton on key down. Returning false
						// leaves the event to the dialog's default handling.
						if(keyCode == KeyEvent.KEYCODE_BACK)
							if(event.getAction() == KeyEvent.ACTION_DOWN)
								doBackButton();
						return false;
					}
				});
			}
		}
	}
}
