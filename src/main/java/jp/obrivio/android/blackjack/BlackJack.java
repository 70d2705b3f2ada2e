/*
 * Runs a full-screen game activity that hosts the game's drawing surface and an optional text ad
 * layered over it. onCreate builds the game view and restores its saved bundle under the APPNAME
 * key. Only when a network is active does it build the ad spec, wrap the ad view in an absolute
 * layout added on top of the content, and start the ad hidden. Lifecycle callbacks forward resume,
 * pause and save to the game view, and onDestroy tears down the input and sound singletons. The ad
 * methods are reached through BlackJackMain's static helpers on the UI thread, and they keep the
 * added flag in step with whether the ad view is a child of the layout.
 */
package jp.obrivio.android.blackjack;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.google.ads.AdSenseSpec;
import com.google.ads.AdSenseSpec.AdType;
import com.google.ads.GoogleAdView;

public class BlackJack extends Activity {

  /** アプリケーション名 */
  public final static String APPNAME = "BlackJack";

	/** client id */
	private final static String CLIENT_ID = "ca-mb-app-pub-XXXXXXXXXXXXXXXX";

	/** アプリケーション名 */
	private final static String APP_NAME = "CB BlackJack";

	/** 会社名 */
	private final static String COMPANY_NAME = "SAMPLE GAMES";

	/** キーワード */
	private final static String KEYWORDS = "トランプ,ブラックジャック,playing+cards,card+game,Blackjack";

	/** チャンネルID */
	public final static String CHANNEL_ID = "YOUR_CHANNEL_ID";

  /** チャンネルID2 */
	public final static String CHANNEL_ID2 = "YOUR_CHANNEL_ID_2";

	/** ブートメッセージ false:表示しない true:表示する */
	public final static boolean BOOT_MESSAGE = false;


  /** Main View */
  private BlackJackMain main = null;

  /** AdView */
	private GoogleAdView adView = null;
	/**
	 * Container for the ad view, created together with adView only when online in onCreate. While
	 * both are null, the ad methods below do nothing.
	 */
	private AbsoluteLayout al = null;
  /**
   * True while adView is a child of al. Each add is guarded by this flag so the view is not added
   * to al a second time.
   */
  private boolean added = false;

  private boolean visible = false;

  @Override
  public void onCreate(Bundle icicle) {
      super.onCreate(icicle);

      // タイトルバー、ステータスバー非表示
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFormat(PixelFormat.TRANSLUCENT);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// スリープに入らない
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      // メイン表示
      main = new BlackJackMain(this);

      // 強制リスタートの対応
      if (icicle != null) {
      	// 過去データの取得
      	Bundle map = icicle.getBundle(APPNAME);
      	// The bundle is absent on a fresh start. Restoring before setContentView lets the view
      	// begin in the saved phase.
      	if (map != null) {
      		main.restoreState(map);
      	}
      }

      // メイン画面セット
      setContentView(main);

      // 接続時のみ広告を設定
      if (isConnected(getApplicationContext())) {
      	Log.i(APPNAME, "**************************");
      	Log.i(APPNAME, "AdSence Init");
      	Log.i(APPNAME, "**************************");
	   		// AdSence Setup
	   		AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID)
	   			.setCompanyName(COMPANY_NAME)
	   			.setAppName(APP_NAME)
	   			.setKeywords(KEYWORDS)
	   			.setChannel(CHANNEL_ID)
	   			.setAdType(AdType.TEXT)
	   			.setColorText("808080")
	   			.setColorBackground("00AF8C")
	   			// 広告のテスト表示に利用する場合には以下を行う。
	   			.setAdTestEnabled(false);

				// 広告対応
	   		adView = new GoogleAdView(this);
	   		// 表示エリアの設定
	   		al = new AbsoluteLayout(this);
	   		// addContentView stacks the layout over the game view rather than replacing it, so the
	   		// ad floats above the game.
	   		addContentView(al, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT));
	   		al.addView(adView);
        added = true;
	   		// 表示位置の変更
        adView.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	   		// 表示
	   		adView.showAds(adSenseSpec);
   			// The ad is loaded but kept invisible until setAdViewHidden(false) is called.
   			adView.setVisibility(View.INVISIBLE);
      }
  }

  @Override
  public void onStart(){
      super.onStart();
  }

  @Override
  public void onRestart(){
      super.onRestart();
  }

  @Override
  public void onResume(){
    super.onResume();
    // adView is non-null only if a network was up during onCreate.
    if (adView != null) {
    	adView.clearFocus();
    }
    if (main != null) {
    	// Recreates the input and sound singletons and restarts the render thread when a surface
    	// exists.
    	main.resume();
    }
  }

  @Override
  public void onPause(){
      super.onPause();
      if (main != null) {
      	// Stops and joins the render thread and releases sound before the activity leaves the
      	// foreground.
      	main.pause();
      }
  }

  @Override
  public void onStop(){
      super.onStop();
  }

  @Override
  public void onDestroy(){
      super.onDestroy();
      if (main != null) {
      	// Release the game view's phase objects before dropping the reference.
      	main.destruct();
      }
      main = null;
      System.gc();

			// シングルトン破棄
			LibKey.destructInstance();
			LibTouch.destructInstance();
			LibTrackballToKey.destructInstance();
			LibSound.destructInstance();
  }

  @Override
  protected void onSaveInstanceState (Bundle outState){
  	super.onSaveInstanceState(outState);
  	// 強制遷移前のデータ保存
  	if (main != null) {
  		// Read back in onCreate under the same key. Note that saveState also stops the render
  		// thread.
  		outState.putBundle(APPNAME, main.saveState());
  	}
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * 広告表示の変換
   */
  public void setAdViewHidden(final boolean hidden) {
  	// With no network the ad view is only removed from the layout, so a later show adds it again.
  	if (isConnected(getApplicationContext()) == false && adView != null && al != null) {
    	al.removeView(adView);
    	added = false;
  	} else {
      // When online, hiding both removes the view from al and marks it invisible; showing re-adds
      // it if needed and makes it visible.
      if (adView != null) {
        if (hidden) {
        	if (al != null) {
                if (added) {
                    al.removeView(adView);
                    added = false;
                }
            	adView.setVisibility(View.INVISIBLE);
        	}
        } else {
            if (added == false) {
                al.addView(adView);
                added = true;
              }
            adView.setVisibility(View.VISIBLE);
    	}
      }
  	}
  }

  /**
   * 広告表示の移動
   */
  public void setAdViewPosition(final int x, final int y) {
  	if (adView != null) {
    	if (isConnected(getApplicationContext())) {
      	// x and y are the ad's top-left corner in pixels inside al. The call is ignored while
      	// offline.
      	adView.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
    	}
  	}
  }

  /**
   * 広告表示のポーズ
   */
  public void adViewPause() {
  	if (al != null) {
  		if (isConnected(getApplicationContext())) {
  			if (added) {
  			  // Removes rather than hides the view; adViewResume adds it back and restores the
  			  // flag.
  			  al.removeView(adView);
  			  added = false;
  			}
      }
		}
  }

  /**
   * 広告表示のレジューム
   */
  public void adViewResume() {
  	if (al != null && adView != null) {
  		if (isConnected(getApplicationContext())) {
  			if (!added) {
  			  al.addView(adView);
  			  added = true;
  			}
      }
  	}
  }


  /**
   * 広告表示の変換
   */
  public void setAdViewType(final String type) {
  	if (al != null) {
    	if (isConnected(getApplicationContext())) {
        if (adView != null) {
          // The spec is rebuilt with type as the channel only while the ad is out of the layout.
          // For example, a call made while added is true changes nothing.
          if (added == false) {
            AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID)
              .setCompanyName(COMPANY_NAME)
              .setAppName(APP_NAME)
              .setKeywords(KEYWORDS)
              .setChannel(type)
              .setAdType(AdType.TEXT)
              .setColorText("808080")
              .setColorBackground("00AF8C")
              // 広告のテスト表示に利用する場合には以下を行う。
              .setAdTestEnabled(false);
            adView.showAds(adSenseSpec);
            // Keeps the freshly loaded ad from holding focus, so key input still goes to the game
            // view.
            adView.clearFocus();
          }
        }
      }
  	}
  }

    /**
     * インターネット接続チェック
     */
    public static boolean isConnected(Context context) {
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getActiveNetworkInfo gives null when there is no default network, which is reported as
    	// not connected.
    	NetworkInfo ni = cm.getActiveNetworkInfo();
    	if (ni != null) {
    		return ni.isConnected();
    	} else {
    		return false;
    	}
    }
}
