/*
 * Static bridge between the Cocos2d-x game and Android services. init stores the context and GL
 * view, builds a dialog handler, and creates the billing, analytics, Facebook, Play Services and
 * ad helpers that later calls dereference, so it must run first. Game-facing methods post
 * DialogMessage objects to that handler, and showDialog turns each into an AlertDialog (or a Toast
 * for notifications) whose buttons act according to the message code. Results go back to the game
 * through the native methods, and ad events bound for native code are queued onto the GL thread
 * with queueEvent. Lifecycle methods forward start, stop, resume, pause and activity results to
 * whichever helpers exist.
 */
package com.welnozo.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.ChartBoost;
import com.welnozo.configuration.AppConfig;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialOverlay;
import com.heyzap.sdk.ads.OnAdDisplayListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("ParserError")
public class AppServices implements PlayServicesHelper.GameHelperListener {
	/**
	 * GL view kept from init, used to queue Runnables that call native methods on the GL thread
	 * rather than the UI thread.
	 */
	static Cocos2dxGLSurfaceView mGLView_;
	/**
	 * Written by showChartboost before it posts to the UI thread and read inside that Runnable, so
	 * the latest value set when the Runnable runs decides.
	 */
	public static boolean canShowInterstitial = false;

	/**
	 * init creates at most one of the two billing objects, chosen by the store flags; on Samsung
	 * builds neither exists, so every caller checks the flags before touching them.
	 */
	private static BillingAmazon billingAmazon = null;
	private static Billing billing = null;

	private static FlurryAnalytics flurryAnalytics;
	private static Facebook facebook;
	private static PlayServices playServices;

	/**
	 * Several methods cast this to Activity, so init must be given an Activity.
	 */
	private static Context mContext;
	private static Handler handler;

	/**
	 * Message codes for the dialog handler; the same code is passed on to showDialog to decide
	 * what each button does.
	 */
	private static final int HANDLER_SHOW_DIALOG = 1;
	private static final int HANDLER_RATE_DIALOG = 2;
	private static final int HANDLER_SHOW_DIALOG_FOR_INAPP = 3;
	private static final int HANDLER_SHOW_DIALOG_OPEN_URL = 4;
	private static final int HANDLER_ASK_EXIT = 5;


	/**
	 * facebook is dereferenced without a null check, so this must not be called before init.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppServices.facebook.onActivityResult( requestCode, resultCode,
				data);
		
		if (playServices != null)
			playServices.onActivityResult(requestCode, resultCode, data);
	}
	public static void onStart() {
		if (flurryAnalytics != null)
			flurryAnalytics.onStart();
		if (playServices != null)
			playServices.onStart();
	}

	public static void onStop() {
		if (flurryAnalytics != null)
			flurryAnalytics.onStop();
		if (playServices != null)
			playServices.onStop();
	}



	public static void init(final Context context, Cocos2dxGLSurfaceView mGLView){
		mGLView_ = mGLView;
        mContext = context;
        
        // Handler() binds to the looper of the thread calling init, and dialogs are built in
        // handleMessage, so init must run on a thread allowed to show views; callers on any thread
        // can then post dialogs.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                case HANDLER_SHOW_DIALOG:
                case HANDLER_RATE_DIALOG:
                	case HANDLER_SHOW_DIALOG_FOR_INAPP:
                case HANDLER_SHOW_DIALOG_OPEN_URL:
            	case HANDLER_ASK_EXIT:
                	// All five codes go to showDialog, with msg.what kept as the dialog type.
                	AppServices.showDialog((DialogMessage)msg.obj, msg.what);
                break;
                }
            }
        };

		// Amazon builds use BillingAmazon, other builds use Billing unless flagged Samsung; the
		// null checks keep a repeated init from replacing an existing billing object, unlike the
		// helpers below, which are rebuilt on each call.
		if (AppServices.isAmazon()) {
			if (billingAmazon == null)
				billingAmazon = new BillingAmazon(context);
		} else {
			if (!AppServices.isSamsung() && billing == null)
				billing = new Billing(context);
		}

        flurryAnalytics = new FlurryAnalytics(context, mGLView);
        facebook = new Facebook(context, mGLView);

        // Google Play Services only when the app_id resource is present
        if (context.getResources().getIdentifier("app_id", "string", context.getPackageName()) != 0) {
    		playServices = new PlayServices(context);
        }
        else {
    		playServices = null;
        }

        HeyzapAds.start(mContext, new OnAdDisplayListener() {
		    @Override public void onAvailable(String tag) {
        	}

		    @Override public void onFailedToShow(String tag) {
		    }

		    // The ad click is hopped onto the GL thread before calling into native code.
		    @Override public void onClick(String tag) {
		    	mGLView_.queueEvent(new Runnable() {
		  	      @Override
		  	      public void run() {
		  	    	heyzapNativeAdClicked();
		  	      }});
		    }

		    // Refetch after an overlay hides so the next one is ready to display.
		    @Override public void onHide(String tag) { InterstitialOverlay.fetch(); }

		    @Override public void onFailedToFetch(String tag) {
		    }

		    @Override public void onShow(String tag) { AppServices.willShowInterstitial();
		    	
		    }
		});
        // First fetch, so an overlay can already be available before showHeyzap is called.
        InterstitialOverlay.fetch();
        
        Vungle.init(context, mGLView);
        Everyplay.init(context, mGLView);
        AdmobInterstitial.init(context, mGLView);
        MogaController.init(context, mGLView);
	}
	
	public static boolean isAmazon() {
        return AppConfig.isAmazon;
  }
	
	public static boolean isSamsung() {
        return AppConfig.isSamsung;
  }

	/**
	 * Samsung always reports false; the other branches dereference the billing object made by init
	 * and throw if it is missing.
	 */
	public static boolean androidBillingIsSupported() {
        if (isAmazon())
        	return billingAmazon.isBillingSupported();
        else if (isSamsung()) {
        	return false;
        } else {
        	return billing.isBillingSupported();
        }
  }

	@SuppressLint("ParserError")
	public static void androidBillingPurchase(String title, String text, String productID) {
		// the confirmation dialog is shown through the handler
		if(title.length() > 0 && text.length() > 0) {
			Message msg = new Message();
            msg.what = HANDLER_SHOW_DIALOG_FOR_INAPP;
            msg.obj = new DialogMessage(title, text, "Yes", "No, thanks", null, productID);
            handler.sendMessage(msg);
		}else {			
			if (isAmazon()) {
				billingAmazon.purchaseProduct(productID);
			} else {			
				if (!isSamsung()) {
					billing.purchaseProduct(productID);
	        	} 	
			}
		}
    }

  public static void androidShowMessage(String title, String message, String button, int notification) {
		// Any non-zero notification uses the seven-argument DialogMessage, whose last flag makes
		// showDialog show a Toast instead of a dialog.
		if (notification != 0) {
            Message msg = new Message();
            msg.what = HANDLER_SHOW_DIALOG;
            msg.obj = new DialogMessage(title, message, button, null, null,null,true);
            handler.sendMessage(msg);
		}
        else {        
		   Message msg = new Message();
            msg.what = HANDLER_SHOW_DIALOG;
            msg.obj = new DialogMessage(title, message, button, null, null,null);
            handler.sendMessage(msg);
        }	

   }

  /**
   * Any exception, such as no activity handling the URI, is swallowed and the caller gets no
   * signal.
   */
  public static void openURL(String urlString) {
	  try {
		  Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		  intent.setData(Uri.parse(urlString));
		  mContext.startActivity(intent);
		} catch (Exception e) {
		  
	  }
  }

  
  
  /**
   * The url field does double duty: a product ID for in-app dialogs and a link for the others.
   */
  private static void showDialog(final DialogMessage message, final int type) {
	  if(message.isNotification) {
		  Toast.makeText(mContext, message.msg, Toast.LENGTH_LONG).show();
	  } else {
	  Dialog dialog = new AlertDialog.Builder(mContext)
  	  .setTitle(message.title)
  	  .setMessage(message.msg)
  	  .setPositiveButton(message.buttonOk, new DialogInterface.OnClickListener() { 
  		  public void onClick(DialogInterface dialog, int whichButton) {
  			  // Positive button: buy the product, open the link, mark the app rated, or send the
  			  // task to the background, depending on the message type.
  			  switch(type) {
	  			case HANDLER_SHOW_DIALOG_FOR_INAPP:
					if (isAmazon()) {
						billingAmazon.purchaseProduct(message.url);
					} else {			
						if (!isSamsung()) {
							billing.purchaseProduct(message.url);
	  					} 	
					}

	  				break;
	  			case HANDLER_SHOW_DIALOG_OPEN_URL:
	  				AppServices.openURL(message.url);
	  				break;
                case HANDLER_RATE_DIALOG:
                    //Rate!
                	AppServices.openURL(message.url);
                    //Don't show message again
                    SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("rated", true);
                    editor.commit();
                    break;
	  			case HANDLER_ASK_EXIT:
	  				((Activity)mContext).moveTaskToBack(true);
	  				break;
                case HANDLER_SHOW_DIALOG:
                // Plain message dialogs also go through openURL; androidShowMessage passes a null
                // url, and openURL's catch absorbs whatever that raises.
                case 0:
                default:
                	AppServices.openURL(message.url);
                break;
              }
          }
        })
  	  .setNegativeButton(message.buttonCancel, new DialogInterface.OnClickListener() { 
  		  public void onClick(DialogInterface dialog, int whichButton) { 
  			  // Negative button: only the rate and in-app types act; an in-app refusal is reported
  			  // to native code as not purchased and not refunded (0, 0).
  			  switch(type) {
  			  	case HANDLER_RATE_DIALOG:
				//Cancel
				//don't show again
				SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// dontshowagain makes showRatingAlert return early from then on.
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				break;
			case HANDLER_SHOW_DIALOG_FOR_INAPP:
				if (isAmazon()) {
					BillingAmazon.androidBillingNotifyPurchase(message.url, 0, 0);
				} else {			
					if (!isSamsung()) {
						Billing.androidBillingNotifyPurchase(message.url, 0, 0);
					} 	
				}
				break;
			case HANDLER_SHOW_DIALOG_OPEN_URL:
				break;
			case HANDLER_ASK_EXIT:
				break;
                case HANDLER_SHOW_DIALOG:
                case 0:
                	default:
		  }
          }
        })
  	  .setNeutralButton(message.buttonNeutral, new DialogInterface.OnClickListener() { 
  		  // Only showRateDialog supplies neutral text; resetting launch_count to 0 means the
  		  // prompt comes back after showTreshold more calls to showRatingAlert.
  		  public void onClick(DialogInterface dialog, int whichButton) { 
  			  switch(type) {
  			  	case HANDLER_RATE_DIALOG:
  			  	//Remind me later (reset launch count)
  			  	SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("launch_count", 0);
				editor.commit();
				break;
                case HANDLER_SHOW_DIALOG:
                case 0:
                default:
                }
                
          }
        })
  	  .create();
	  dialog.show();
	  }
  }


  /**
   * Positive opens url through openURL; negative only dismisses.
   */
  public static void openURLMessageBox(String title, String msg, String buttonOk, String buttonCancel, String url) {
	  Message message = new Message();
      message.what = HANDLER_SHOW_DIALOG_OPEN_URL;
      message.obj = new DialogMessage(title, msg, buttonOk, buttonCancel, null, url);
      handler.sendMessage(message);
  }



  /**
   * Implemented by the game's native code; the download results land in the first two.
   */
  public static native boolean downloadConfigurationSuccess(byte[] data, int size);
  public static native boolean downloadConfigurationFailed();
  public static native boolean nativeWillShowInterstitial();
  public static native void heyzapNativeAdClicked();
  public static native boolean isLite();
  
  public static void cacheNewsfeed()
  {
     ChartBoost _cb = ChartBoost.getSharedChartBoost(mContext);
     _cb.cacheInterstitial();
  }
  
  /**
   * Shows only when canShow is true and an interstitial is already cached; passing false just
   * records the flag.
   */
  public static void showChartboost(boolean canShow)
  {
	  canShowInterstitial = canShow;
	  
	  ((Activity)mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
			ChartBoost _cb = ChartBoost.getSharedChartBoost(mContext);
			if (canShowInterstitial && _cb.hasCachedInterstitial())
				_cb.showInterstitial();

          }
      });  
  }
  
  public static void showHeyzap()
  {
	  	  ((Activity)mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
			InterstitialOverlay.display(mContext);
          }
      });
  }
  
  public static void fetchHeyzap()
  {
      ((Activity)mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
        	// Fetches only when nothing is loaded, so repeated calls do not start overlapping
        	// fetches.
        	if(!InterstitialOverlay.isAvailable())
        		InterstitialOverlay.fetch();
          }
      });
  }
  
  /**
   * Unlike its neighbours, queried directly on the caller's thread.
   */
  public static boolean isAvailableHeyzap()
  {
     return InterstitialOverlay.isAvailable();
   
  }
  
  public static void showAdmob(final String admobID)
  {
	  	  ((Activity)mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
			  AdmobInterstitial.show(admobID);
          }
      });
  }
  
  public static void fetchAdmob(final String admobID)
  {
	  ((Activity)mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
        	  AdmobInterstitial.fetch(admobID);
          }
      });
  }
  
  
  /**
   * The Google Billing object gets no resume call; Amazon refreshes its user id here.
   */
  public static void onResume() {
	  if (isAmazon() && billingAmazon != null) {
			billingAmazon.onResume();
	  }

	  if (facebook != null)
		  facebook.onResume();
	  
	  GoogleAds.onResume();
	  MopubBanner.onResume();
	  Vungle.onResume();
	  Everyplay.onResume();
	  MogaController.onResume();
  }
  
  public static void onPause() {
	  Vungle.onPause();
	  Everyplay.onPause();
	  MogaController.onPause();
  }

	public static boolean androidFacebookCheckForWelnozoLike() {

		return facebook.checkForWelnozoLike();
	}

	/**
	 * Counts calls in the apprater preferences and asks once the count reaches showTreshold.
	 * Example: showTreshold 3 with a stored count of 2 stores 3 and posts the dialog; the next
	 * call stores 4 and posts it again unless a button has set rated or dontshowagain or reset the
	 * count.
	 */
	public static void showRatingAlert(String appname, String url, int showTreshold) {
		// Minimum number of app launches before showing the dialog box
		final int DAYS_UNTIL_PROMPT = showTreshold;
		
	    final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	    if (prefs.getBoolean("dontshowagain", false)) { return ; }
	    
	    if (prefs.getBoolean("rated", false)) { return ; }
	    
	    // showRateDialog receives this editor but does not use it; the new count is committed
	    // below either way.
	    SharedPreferences.Editor editor = prefs.edit();
	    
	    //Increment the launch counter
	    long launch_count = prefs.getLong("launch_count", 0) + 1;
	    editor.putLong("launch_count", launch_count);
	    
	    if( launch_count >= DAYS_UNTIL_PROMPT) {
	    	showRateDialog(editor, appname, url);
	    }
	    editor.commit();
	}
	
	public static void showRateDialog(SharedPreferences.Editor editor, String appname, String url) {
		Message message = new Message();
        message.what = HANDLER_RATE_DIALOG;
        // Three buttons: rate opens url and sets rated, "No, thanks" sets dontshowagain, "Remind
        // me later" resets the count.
        message.obj = new DialogMessage("Rate " + appname, "If you enjoy using " + appname + ", please take a moment to rate it. Thanks for your support!", "Rate " + appname, "No, thanks", "Remind me later", url);
        handler.sendMessage(message);
	}
	
	// DOWNLOAD
	public static void downloadConfiguration(String urlName)
	{
		 // Blocks the calling thread, reading the whole response into memory, then makes exactly
		 // one native callback: success with the bytes and their count, or failure when no bytes
		 // arrived or anything threw.
		 Log.d("DOWNLOAD","Downloading " + urlName);
         try {
              URL url = new URL(urlName);
              URLConnection urlConnection = url.openConnection();
              urlConnection.connect();

              InputStream inputStream = urlConnection.getInputStream();

              BufferedInputStream iS = new BufferedInputStream(inputStream);
              ByteArrayBuffer baf = new ByteArrayBuffer(65535);
              int cnt = 0;
              int chunk;
              byte[] buffer = new byte[65535];

              do
              {
                 // read returns -1 at end of stream, which ends the loop; a 0 result is skipped
                 // without appending.
                 chunk = iS.read(buffer, 0, buffer.length);

                 if (chunk > 0)
                   {
                    baf.append(buffer, 0, chunk);
                    cnt += chunk;
                   }
              }
              while (chunk >= 0);
              iS.close();

              // An empty body counts as failure.
              if (cnt > 0)
                {
              	 downloadConfigurationSuccess(baf.toByteArray(), cnt);
                }
              else
              	downloadConfigurationFailed();

         } catch (Exception e) {
             Log.d("DOWNLOAD", "download failed");
             downloadConfigurationFailed();
         }		
	}

	/**
	 * Streams the response into filePath, overwriting any existing file; failures are only logged
	 * and the caller gets no result.
	 */
	public static void downloadFile(String urlName, String filePath)
	{
		try {
		/* Define the URL we want to load data from. */
		File file = new File(filePath);

		URL url = new URL(urlName);

		/* Open a connection to that URL. */
		URLConnection ucon = url.openConnection();
		ucon.connect();		

		/*
		 * Define InputStreams to read from the URLConnection.
		 */
		InputStream is = ucon.getInputStream();
		
		int total = 0;
		int current = 0;
		int bufSize = 8192;
		byte[] mybytearray = new byte[bufSize];
		FileOutputStream fos = new FileOutputStream(file, false);
		try {
		do {
			current = is.read(mybytearray, 0, bufSize);
			// Stops on 0 as well as on end of stream (-1).
			if (current <= 0) {
				break;
			}
			total += current;
			
			fos.write(mybytearray,0,current);
		} while (true);

		fos.flush();
		} finally {
		fos.close();
		is.close();
		}

		Log.d("DOWNLOAD", "downloaded file, " + total + " bytes");


		} catch (Exception e) {
			Log.d("DOWNLOAD", "download failed, error " + e);
		}
	}

	public static void signInGooglePlus()
	{
		if (playServices != null)
			playServices.signIn();
	}
	
	public static void showLeaderboards()
	{
		if (playServices != null)
			playServices.showLeaderboards();
	}
	
	public static void showAchievements()
	{
		if (playServices != null)
			playServices.showAchievements();
	}
	
	public static void showLeaderboardWithID(String leaderboardID)
	{
		if (playServices != null)
			playServices.showLeaderboardWithID(leaderboardID);
	}
	
	public static void submitScore(String leaderboardId, int score)
	{
		if (playServices != null)
			playServices.submitScore(leaderboardId, score);
	}
	
	public static void unlockAchievement(String achievmentId)
	{
		if (playServices != null)
			playServices.unlockAchievement(achievmentId);
	}

	public static boolean isGooglePlayUserSignedIn() {
		if (playServices != null)
			return playServices.playServicesHelper.isSignedIn();

		return false;
	}

	/**
	 * Positive moves the task to the back; negative only dismisses.
	 */
	public static void askExit(String title) {
        Message msg = new Message();
        msg.what = HANDLER_ASK_EXIT;
        msg.obj = new DialogMessage("Confirm Exit", "Are you sure you want to exit " + title + "?", "Yes", "No", null, null);
        handler.sendMessage(msg);
	}
	
	/**
	 * Empty listener callbacks; sign-in results are not acted on here.
	 */
	@Override
	public void onSignInFailed() {
	}

    @Override
    public void onSignInSucceeded() {
    }

	/**
	 * Reached from the Heyzap onShow callback; the native call is queued onto the GL thread.
	 */
	public static void willShowInterstitial() {
		mGLView_.queueEvent(new Runnable() {
	  	      @Override
	  	      public void run() {
	  	    	nativeWillShowInterstitial();
	  	      }});
	}
	
	/**
	 * Unlike openURL there is no catch, so a URI no activity can handle throws to the caller.
	 */
	public static void playVideo( String data) {
	    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
    }

	public static String getCountryCode() {
	    String country = Locale.getDefault().getCountry();
	    // Falls back to US only when getCountry returns null.
	    if (country == null)
	    	country = "US";
	    
	    return country;
  }
}
