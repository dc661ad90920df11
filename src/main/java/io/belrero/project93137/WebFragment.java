/*
 * Shows one web page in a WebView with a progress bar and reports the title and back-navigation
 * state to an attached WebFragmentListener. setUrl stores the start URL, which onCreateView loads
 * and which survives recreation through the saved state. The WebViewClient routes links:
 * app-scheme links open FormActivity, links outside base_url go to an external viewer, and the
 * rest load in place. Failed URLs are kept in fails so onPageFinished does not reveal the page.
 * The error dialog's retry or cancel clears that mark.
 */
package io.belrero.project93137;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Hashtable;

public class WebFragment extends BasicFragment {
	WebView webView;
	ProgressBar progressBar;
	String startUrl;
    String urlScheme;
    String baseUrl;
    
	private WebFragmentListener listener;
	/**
	 * Failed URLs are stored as both key and value, so the values-based contains in onPageFinished
	 * matches them. Retry and cancel clear the entry.
	 */
	Hashtable<String, String> fails;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View layout = inflater.inflate(R.layout.weblayout, container, false);
		
		fails = new Hashtable<String, String>();
		
		webView = (WebView) layout.findViewById(R.id.webView);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

		progressBar.setVisibility(View.GONE);

		webView.getSettings().setJavaScriptEnabled(true);
		// Zoom follows the stored zoom setting, read each time the view is created. From Honeycomb
		// on, the on-screen zoom buttons are hidden.
		webView.getSettings().setBuiltInZoomControls(AppSettings.isZoomEnabled(getActivity()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		}
        urlScheme=getResources().getString(R.string.urlscheme);
        baseUrl = getResources().getString(R.string.base_url);

    	webView.setWebChromeClient(new WebChromeClient() {
	    });
	    
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean res;
				Log.d("ACTIVEURL", url);
				// The app scheme is tested before base_url, so scheme links never reach the
				// external handler. Returning true stops the WebView from loading the link itself.
				if (url.startsWith(urlScheme)) {
					handleInternalUrl(url);
					res = true;
				} else if (!url.startsWith(baseUrl)) {
					handleExternalLink(url);
					res = true;
				} else
					res = super.shouldOverrideUrlLoading(view, url);
				return res;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				setEmptyTitle();
				progressBar.setVisibility(View.VISIBLE);
				checkBackButton();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				//Page loading finished
				Log.e(Consts.TAG, "onPageFinished");
				// A page whose load raised onReceivedError stays hidden, so it does not show
				// behind the dialog.
				if (!fails.contains(url)) {
					webView.setVisibility(View.VISIBLE);
					updateTitle();
				}
				progressBar.setVisibility(View.GONE);
				checkBackButton();
			}
		
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e(Consts.TAG, "onReceivedError");
				fails.put(failingUrl, failingUrl);
				errorLoadingPage();
			}

		});
	    
	    
		if (startUrl != null)
	        webView.loadUrl(startUrl);
		return layout;
	}

	/**
	 * Exceptions from startActivity, such as when no app handles the URL, are ignored and the link
	 * does nothing.
	 */
	protected void handleExternalLink(String url) {
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
			startActivity(browserIntent);
		} catch (Exception ignored) {
		}
	}

	private void setEmptyTitle() {
		if (listener != null) listener.onPageLoaded("");
	}

	/**
	 * Blanks the title and hides the WebView. If still attached, it then offers retry or cancel;
	 * dismissing the dialog counts as cancel.
	 */
	protected void errorLoadingPage() {
		setEmptyTitle();
		webView.setVisibility(View.GONE);
		final Activity activity = getActivity();
		if (activity != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(Lang.w(activity, R.array.ERROR))
			.setPositiveButton(Lang.w(activity, R.array.RETRY), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							errorRetryPressed();

						}

					})
					.setNegativeButton(Lang.w(activity, R.array.CANCEL), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							errorCancelPressed();
						}
						
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							errorCancelPressed();
						}
					}).show();
		}
	}

	/**
	 * The mark is removed first so the reloaded page becomes visible again in onPageFinished.
	 */
	private void errorRetryPressed() {
		fails.remove(webView.getUrl());
		webView.reload();
	}

	private void errorCancelPressed() {
		// Clears the mark for the failed URL, then goes back.
		fails.remove(webView.getUrl());
		if (webView.canGoBack()) webView.goBack();
	}


	/**
	 * Every app-scheme link opens FormActivity; the URL itself is not passed on.
	 */
	protected void handleInternalUrl(String url) {
		final Intent intent = new Intent(getActivity(), FormActivity.class);
		startActivity(intent);
	}



	protected void updateTitle() {
		if (listener != null) listener.onPageLoaded(webView.getTitle());
	}

	protected void checkBackButton() {
		if (listener != null) listener.onWebCanGoBack(webView.canGoBack());
	}

	@Override
	public String toString() {
		return "webFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment gets back the URL that setUrl gave it.
		if (savedInstanceState != null) startUrl = savedInstanceState.getString("startUrl");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("startUrl", startUrl);
	}

	/**
	 * Must be called before onCreateView to take effect, since the URL is loaded only there.
	 */
	public void setUrl(String url) {
		this.startUrl = url;
	}

	/**
	 * Needs the view to exist, since webView is set only in onCreateView.
	 */
	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void onBackPressed() {
		if (webView.canGoBack()) webView.goBack();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@TargetApi(23)
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (WebFragmentListener)activity;
		} catch (Exception ignored) {
		}
	}
}
