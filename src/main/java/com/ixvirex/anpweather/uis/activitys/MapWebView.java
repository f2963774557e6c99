/*
 * Shows one of three map pages bundled as app assets in a WebView, with a radio group choosing
 * temperature, wind or rain. The radio listener calls the matching load method, and each of those
 * points the same WebView at a different asset file. Page load progress drives the window's
 * progress bar, and load errors show a toast.
 */
package com.ixvirex.anpweather.uis.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.uis.BaseActivity;

public class MapWebView extends BaseActivity {
    private WebView mWebView;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton;
    /**
     * Each of the three button ids loads its own asset page; any other id leaves the current page
     * as it is.
     */
    private RadioGroup.OnCheckedChangeListener listenerButton=new RadioGroup.OnCheckedChangeListener() {

    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.buttonTempGraph) {
            loadTempMap();
        } else if (id == R.id.buttonWindGraph) {
            loadWindMap();

        }else if (id == R.id.buttonRainGraph) {
            loadRainMap();
        }
    }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = this;
        // Window features must be requested before setContentView, or Android throws, so this line
        // has to stay above the layout inflation.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_map_webview);
        mWebView=(WebView)findViewById(R.id.webview);
        mRadioGroup=(RadioGroup)findViewById(R.id.radio_group_graph);
        // The listener is attached before the temperature button is checked, so checking it goes
        // through the same listener as a user tap.
        mRadioGroup.setOnCheckedChangeListener(listenerButton);
        mRadioButton=(RadioButton)findViewById(R.id.buttonTempGraph);
        mRadioButton.setChecked(true);
        // JavaScript is switched on before any page is loaded, so scripts in every asset page can
        // run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Activities (0 to 10000) and WebViews (0 to 100) measure progress with different
                // scales.
                // The progress meter will automatically disappear when we reach 100%
                activity.setProgress(progress * 100);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // The description given by WebView is added to the end of a fixed message and shown
            // briefly; the page stays on whatever WebView shows for the failure.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Oh no, Houston, we have a problem! " + description, Toast.LENGTH_SHORT).show();
            }
        });
        // Loads the temperature page, which matches the button checked above.
        loadTempMap();
    }
    private void loadTempMap(){
        mWebView.loadUrl("file:///android_asset/tempmap.html");
    }
    private void loadWindMap(){
        mWebView.loadUrl("file:///android_asset/windmap.html");

    }
    private void loadRainMap(){
        mWebView.loadUrl("file:///android_asset/rainmap.html");
    }
}
