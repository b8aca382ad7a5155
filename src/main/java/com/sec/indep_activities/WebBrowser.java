/*
 * Shows a web page inside a WebView, taking the address from the "wb_url" Intent extra. A
 * WebChromeClient puts the load progress in the action bar title and fades the view in when
 * loading reaches 100%. A WebViewClient keeps link navigation inside the view, puts the page title
 * in the subtitle and swaps a failed main page for a generated error page. Back steps through the
 * WebView history and, once none is left, clears and pauses the view and closes; the menu offers
 * close, open outside and copy address.
 */
package com.sec.indep_activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sec.R;
import com.sec.desktop.Desktop_Activity;
import com.sec.includes.STD;
import com.sec.voice_control.Skills;

public class WebBrowser extends AppCompatActivity
{
    ActionBar ab = null;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);
        ab = getSupportActionBar();
        ab.setTitle("Загрузка...");
        webView = (WebView) findViewById(R.id.webView);

        // Pages run JavaScript, always come from the network, honour viewport tags, pinch-zoom
        // without on-screen buttons, and do not store form input.
        WebSettings wSet = webView.getSettings();
        //кодировка по умолчанию
        wSet.setDefaultTextEncodingName("utf-8");

        wSet.setJavaScriptEnabled(true); //включение поддержки JavaScript
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE); //не загружаем данные из кэша

        wSet.setUseWideViewPort(true); //поддержка тегов viewport
        wSet.setSupportZoom(true); //поддержка zoom
        wSet.setBuiltInZoomControls(true); //используем встроенные средства управления увеличением
        wSet.setDisplayZoomControls(false); //прячем кнопки zoom
        wSet.setSaveFormData(false); //все введенные данные в формах не запоминаем
        
        // Gives the anonymous client the activity's base context for loading the fade-in
        // animation.
        final WebBrowser compat = this;

        webView.setWebChromeClient(new WebChromeClient() //уведомления о процессе загрузки страницы
        {
            public void onProgressChanged(WebView view, int progress)
            {
                // progress runs from 0 to 100, e.g. 40 shows "Загрузка 40%", and 100 restores the
                // plain title.
                if (progress < 100)
                {
                    ab.setTitle("Загрузка " + progress + "%");
                }
                else
                {
                    ab.setTitle("Браузер");

                    // Fades in only while the view is GONE, so later page loads do not replay the
                    // animation.
                    if(view.getVisibility() == View.GONE)
                    {
                        view.setVisibility(View.VISIBLE); //показываем с плавным появлением
                        view.startAnimation(AnimationUtils.loadAnimation(compat.getBaseContext(), android.R.anim.fade_in));
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() //переопределение загрузчика страниц для Webview
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the URL into the same view and returning true keeps each clicked link
                // inside this screen.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) //при окончании загрузки страницы
            {
                super.onPageFinished(view, url);
                // The subtitle holds the loaded page's title, which for the generated error page
                // is "about:blank".
                ab.setTitle("Браузер");
                ab.setSubtitle(view.getTitle());
            }

            // Older callback: replaces the page with the error page built from the description.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) //ошибка доступа к странице
            {
                // Обработка ошибок
                view.loadData(getPageError(description), "text/html; charset=utf-8","utf-8");
            }
            
            // On API 23 and up, only main-frame failures replace the page, so a broken image or
            // script leaves the page as it is; the older callback is then called with the same
            // details as well.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                //для api 23
                if (request.isForMainFrame()) //страница ошибки только для самой страницы, не для её картинок и скриптов
                {
                    view.loadData(getPageError(error.getDescription().toString()), "text/html; charset=utf-8","utf-8");
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        });
    
        // Without extras nothing is loaded and the title is just "Браузер".
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            String url = extras.getString("wb_url");

            webView.loadUrl(url);
        }
        else
        {
            ab.setTitle("Браузер");
        }

    }

    //генерация страницы ошибки
    public String getPageError(String error)
    {
        // Builds a centred two-line HTML page with the fixed heading and, below it in grey, the
        // error text inserted as is.
        String page = "<html>";
        page += "<head>";
        page += "<title>";
        page += "about:blank";
        page += "</title>";
        page += "</head>";
        page += "<body style='text-align:center; line-height:1.7;'>";
        page += "<div style='font-size:18pt;'>";
        page += "Страница недоступна";
        page += "</div>";
        page += "<div style='font-size:12pt; color:#777;'>";
        page += error;
        page += "</div>";
        page += "</body>";
        page += "</html>";

        return page;
    }
    
    @Override
    public void onBackPressed()
    {
        // Back walks the WebView history first; only with no history left is the view cleared and
        // paused, the field dropped and the activity finished, followed by
        // Desktop_Activity.showAd().
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            if (webView != null)
            {
                webView.clearHistory();
                webView.clearCache(true);
                webView.onPause(); //приостановка только этой страницы

                webView = null;
            }

            finish();
            Desktop_Activity.showAd();
        }
    }

    /**
     * The view is found again by id because the field may already be null after back or the close
     * item.
     */
    @Override
    protected void onDestroy()
    {
        ((WebView) findViewById(R.id.webView)).destroy(); //освобождение WebView
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_webbrowser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Close clears and pauses the view as back does, but without calling showAd.
        if(id == R.id.menu_item_close)
        {
            if (webView != null)
            {
                webView.clearHistory();
                webView.clearCache(true);
                webView.onPause(); //приостановка только этой страницы

                webView = null;
            }

            finish();
        }
        else if(id == R.id.menu_item_openin)
        {
            // Hands the current address to Skills to open outside this screen.
            new Skills().openLinkInBrowser(webView.getUrl());
        }
        else if(id == R.id.menu_item_copyurl)
        {
            STD.copyToClipboard(webView.getUrl());
            STD.showToast("Ссылка скопирована в буфер обмена");
        }

        // Every item also falls through to the default handling, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
