/*
 * Shows a web page built for the logged-in phone number, or a tappable login tip when no login is
 * stored. Each call to isLoggedIn reads the login from preferences and also refreshes phoneNumber.
 * loadMiguPage then passes that number to MiguUrlBuilder, together with the counter and charge
 * code from the query result held by MainActivity, and loads the resulting URL into the WebView.
 */
package com.cybetra.kaolaAnimate.fragment.migu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.MainActivity;
import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.activity.LoginActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.MiguQryResult;
import com.cybetra.kaolaAnimate.migu.MiguUrlBuilder;
import com.cybetra.kaolaAnimate.util.PrefsHelper;

/**
 * 登录后在WebView中展示咪咕页面。
 */
public class MiguFragment extends BaseFragment {
	private WebView webView;
	private String miguUrl;
	private String phoneNumber;
	private PrefsHelper preferences;
	private TextView loginTipView;
	private MiguUrlBuilder urlBuilder;
	private MiguQryResult queryResult;

	@Override
	protected void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateView(inflater, R.layout.fragment_migu);

		preferences = new PrefsHelper(getActivity());
		phoneNumber = preferences.getString("loginPhoneNumber", "");

		loginTipView = (TextView)view.findViewById(R.id.tv_isLogin);
		loginTipView.setOnClickListener(loginClickListener);

		webView = (WebView) view.findViewById(R.id.wv_migu);

		// The shared query result is read once, when the view is created. Later taps reuse this
		// reference and do not read MainActivity again.
		queryResult = MainActivity.miguQryResult;
		// If the user is not logged in, the tip stays visible and the page loads only after a
		// later tap passes the check.
		if(isLoggedIn()) {	//先要登陆
			loginTipView.setVisibility(View.GONE);
			loadMiguPage();
		}
		return view;
	}

	/**
	 * Login is checked again on every tap. After the user returns from LoginActivity, a tap hides
	 * the tip and loads the page without recreating the view.
	 */
	View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.tv_isLogin){
				if (isLoggedIn()){	//已登陆，加载H5等
					loginTipView.setVisibility(View.GONE);
					loadMiguPage();
				}
				else {  //登陆实现
					Toast.makeText(getActivity(), "请先登录。", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	private void loadMiguPage() {
		urlBuilder = new MiguUrlBuilder(getActivity(), phoneNumber);
		// byTimes is passed as decimal text, so 3 becomes "3". phoneNumber must already be
		// refreshed by isLoggedIn, and both callers do this before calling here.
		miguUrl = urlBuilder.buildUrl(String.valueOf(queryResult.byTimes), queryResult.regChargeCode);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new InPageWebViewClient());
		webView.setWebChromeClient(new ProgressWebChromeClient());

		//下载链接交给系统处理
		webView.setDownloadListener(new android.webkit.DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webView.loadUrl(miguUrl);
	}

	private class ProgressWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	//链接在本WebView内打开
	private class InPageWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private boolean isLoggedIn() {
		boolean flag = preferences.getBoolean("isLogin", false);

		// phoneNumber is overwritten even when the flag is false. An empty stored number counts as
		// logged out.
		phoneNumber = preferences.getString("loginPhoneNumber", "");
		if (flag && !TextUtils.isEmpty(phoneNumber))
			return true;
		else
			return false;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onFragmentVisible() {
	}

	protected void onFragmentInvisible() {
	}

	protected void onReleaseData() {
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void setupListeners() {
	}

	@Override
	protected void loadData() {
	}
}
