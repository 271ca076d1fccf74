/*
 * Shows a web page in a WebView under the shared top bar, with back, forward, refresh and
 * open-in-browser buttons. The target URL, the title and a mode flag arrive as intent extras. In
 * normal mode the URL loads at once. With the flag "removebottm", the bottom buttons are hidden
 * and each onResume starts a background thread that exchanges the stored session id for a URL.
 * That thread reports through the handler, which loads the URL or shows a login or error dialog. A
 * loading dialog opened in onCreate closes when a page finishes or a load fails.
 */
package com.garrolio.app.view.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;

@SuppressLint("SetJavaScriptEnabled")
public class ADWebView extends Activity {

	private WebView webView;
	private ImageButton btnBack, btnForward, btnRefresh, btnMore;
	private String urlString, title, flgStr;
	private AlertDialog alertDialog;
	public static final String URL_STRING = "webview_url";
	private UserInfoSharedPreferences sharedPreferences;
	private String MsgStr;
	private static final int LOADSUCCESS = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME=2;
	private static final int PRIZSSLOADSUCCESS = 3;
	private static final int PRIZSSNOLOGIN = 4;
	private static final int NOLOGIN = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_webview);
		setProgressBarVisibility(true);
		// Shown before any load starts; it is dismissed in onPageFinished or on LOADFAIL.
		alertDialog = new LoadDialogUtil(ADWebView.this).showDialog();
		init();
	}

	private void init() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_bottm);
		btnBack = (ImageButton) findViewById(R.id.btn_ad_webview_back);
		btnForward = (ImageButton) findViewById(R.id.btn_ad_webview_forward);
		btnRefresh = (ImageButton) findViewById(R.id.btn_ad_webview_refresh);
		btnMore = (ImageButton) findViewById(R.id.btn_ad_webview_more);
		// The launching intent must carry extras; without them getExtras() returns null and these
		// calls throw.
		urlString = getIntent().getExtras().getString(URL_STRING);
		title = getIntent().getExtras().getString("title");
		flgStr = getIntent().getExtras().getString("flg");
		btnBack.setOnClickListener(new back());
		btnForward.setOnClickListener(new forward());
		btnRefresh.setOnClickListener(new reload());
		btnMore.setOnClickListener(new more());
		webView = (WebView) findViewById(R.id.ad_webview_content);
		ADTopBarView adTopBarView = new ADTopBarView(ADWebView.this);
		adTopBarView.setTitleText(title);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		// In this mode no URL loads here; onResume fetches one through loadSessionId.
		if ("removebottm".equals(flgStr)) {
			linearLayout.setVisibility(View.GONE);
		} else {
			webView.loadUrl(urlString);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps link clicks inside this WebView instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// Window progress runs from 0 to 10000, so the WebView's 0 to 100 is scaled by 100.
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 显示加载网页进度，progress>=100就是网页把数据加载完毕
				setProgress(progress * 100);
			}

		});
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(true);

		if (webView != null) {
			// A WebView keeps one client, so this replaces the one set above; from here on only
			// onPageFinished is overridden, and it dismisses the loading dialog.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// 在自定义的WebViewClient中的onPageFinished()方法里让对话框消失
					LoadDialogUtil.cancel(alertDialog);
				}

			});

		}
	}
	
	/**
	 * Runs on the main thread and receives the results of loadSessionId. LOADFAIL closes the
	 * loading dialog and shows the error. Results that arrive after the screen is finishing are
	 * dropped.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch(msg.what){
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(ADWebView.this, "" + msg.obj.toString());
				break;
			case PRIZSSLOADSUCCESS:
				// The worker thread wrote MsgStr before it sent this message.
				webView.loadUrl(MsgStr);
				break;
			// There is no stored session, so the user may log in or cancel; cancelling closes the
			// screen.
			case PRIZSSNOLOGIN:
				AlertDialog.Builder ad = new AlertDialog.Builder(ADWebView.this); 
				ad.setTitle("温馨提示：");
				ad.setMessage("您尚未登录，请登录后再访问！");
				ad.setNegativeButton("登录/注册", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtils.openADLogin(ADWebView.this);
					}
				});
				ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ADWebView.this.finish();
					}
				});
				ad.show();
				break;
			// Sent for error code 105 from the server call; it offers the same choices as
			// PRIZSSNOLOGIN.
			case NOLOGIN:
				AlertDialog.Builder a = new AlertDialog.Builder(ADWebView.this); 
				a.setTitle("温馨提示：");
				a.setMessage("登录失败或者超时，请重新登录！");
				a.setNegativeButton("登录/注册", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtils.openADLogin(ADWebView.this);
					}
				});
				a.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ADWebView.this.finish();
					}
				});
				a.show();
			}
		};
	};

	private void loadSessionId() {
		
		sharedPreferences=new UserInfoSharedPreferences(this);
					Thread thread=new Thread(){
						public void run() {
							String sessionid=sharedPreferences.getSessionId();
						// An empty session id means the user has not logged in, so no request is
						// made.
						if(ADUtil.isNull(sessionid)){
							handler.obtainMessage(PRIZSSNOLOGIN,"").sendToTarget();
						}else{
						// Checks connectivity before the request; without a connection, LOADFAIL
						// carries the no-network text.
						if(CheckNet.checkNetWorkInfo(ADWebView.this)){
						AddressModel addressModel = new AddressModel(ADWebView.this);
						HttpResultObject<UserInfoObject> resultObject = addressModel.ModifyPrizssSessionId(sessionid);
						// A false isConnection means the request itself failed. Error 105 goes to
						// the re-login prompt and any other code goes to the error dialog.
						if(resultObject.isConnection()){
							 UserInfoObject uInfo = resultObject.getResult(new UserInfoObject());
							 // A true flg means the reply's msg holds the URL to load; a false one
							 // means it holds an error text.
							 if(uInfo.isFlg()){
								 MsgStr=uInfo.getMsg();
								 handler.obtainMessage(PRIZSSLOADSUCCESS, "").sendToTarget();
							 }else{
								 handler.obtainMessage(LOADFAIL,uInfo.getMsg()).sendToTarget();
							 }
						}else{
							if(resultObject.getErrorCode()==105){
								 handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo()).sendToTarget();
							}else{
							 handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
							}
						}
						}else{
							handler.obtainMessage(LOADFAIL,getString(R.string.dialog_text_error_no_network)).sendToTarget();
						}
						}
					}
				};
				thread.start();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the login screen retries the session exchange.
		if ("removebottm".equals(flgStr)) {
			loadSessionId();
		}
	}

	class back implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			webView.goBack();

		}

	}

	class forward implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			webView.goForward();

		}

	}

	class more implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the page in an external app only for strings longer than six characters that
			// start with "http", which also admits https.
			if (urlString.length() > 6
					&& urlString.substring(0, 4).equals("http")) {
				Uri uri = Uri.parse(urlString);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}

	}

	class reload implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			webView.reload();
		}

	}
}
