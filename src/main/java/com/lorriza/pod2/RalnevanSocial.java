/*
 * Connects a Lua game layer to the Ralnevan platform SDK: it starts the SDK with keys chosen by
 * server mode, waits for both login and splash to finish before entering the main screen, and
 * forwards user, auth, item and billing requests. Each request answers through a LuaCallback that
 * carries a Lua function reference, an action name, a status code and a payload. All state lives
 * in static fields shared by every call: the activity, user id, environment flag, and one pending
 * Lua function per request kind. initAppKeys must run before initializeRalnevan. Transactions keep
 * their current id and action in transId and transAct.
 */
package com.lorriza.pod2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.ralnevan.g13001141.POD2;
import cn.ralnevan.g13001141.R;

import com.luaproxy.LuaCallback;
import com.ralnevan.android.C2DMBaseReceiver;
import com.ralnevan.android.Error;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.Debit.BillingItem;
import com.ralnevan.android.bank.Debit.OnProcessTransactionComplete;
import com.ralnevan.android.bank.Debit.OnProcessTransactionWithDialogComplete;
import com.ralnevan.android.bank.Debit.Transaction;
import com.ralnevan.android.bank.Inventory;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.sample.OAuthSupport;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.User.Field;
import com.ralnevan.android.social.common.Auth;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.common.RemoteNotification;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class RalnevanSocial {
	private static final String TAG = "RalnevanSocial";
	
	static Activity mActivity;
	static String mUserId;
	/**
	 * Set to "1" for sandbox and to "2" for production or RESERVED0, then passed as the numeric
	 * third argument of GM.Data:onLoginComplete.
	 */
	static String mEnv = "1";
	
	/**
	 * Set when a "create" succeeds or when transContinue is called, and cleared by transActCancel;
	 * cancel, open and close do nothing while it is null.
	 */
	private static String transId;
	/**
	 * Action name sent back with every transaction callback; each new transaction call overwrites
	 * it, so a callback that fires later reports under the newest action.
	 */
	private static String transAct;
	private static int transLuaFunc;
	/**
	 * Lua function references are kept in fields rather than captured, so an SDK callback reports
	 * to whatever function the latest request of that kind stored; getUser and getUsers share
	 * userLuaFunc.
	 */
	private static int authLuaFunc;
	private static int userLuaFunc;
	private static int itemLuaFunc;
	
	private static String sdkSecretSandbox;
	private static String sdkSecretProduct;
	private static String appId;

	private static Debit.OnProcessTransactionWithDialogComplete _transConfirmDelegate;
	private static Debit.OnProcessTransactionComplete _transDelegate;

	public static void initAppKeys(String aid, String scrtSB, String scrtPD) {
		appId = aid;
		sdkSecretSandbox = scrtSB;
	    sdkSecretProduct = scrtPD;
	}
	
	public static void initializeRalnevan(Activity act) {
		// The resource class name is built from the package name plus ".R".
		Ralnevan.registerRalnevanResource(act, act.getPackageName() + ".R");
        Log.d(TAG, "SocialUtils initializeRalnevan");
        mActivity = act;
        
        initCN(act);
        
        // createPlatformListener caches its listener, so calling initializeRalnevan again
        // registers the same instance again.
        Ralnevan.addPlatformListener(createPlatformListener(true));
        
        RemoteNotification.setListener(new RemoteNotification.RemoteNotificationListener() {

            @Override
            public void handleReceive(Context context, Intent intent) {
                C2DMBaseReceiver.displayStatusBarNotification(context, intent);
            }

        });

        Ralnevan.checkLoginStatus();
        
        Ralnevan.onCreate();
	}
	
	private static void initCN(Activity activity) {
		try {
			// This reads mActivity, so initializeRalnevan must assign it before calling here.
			// initAppKeys must also run first, because appId and both secrets are read here.
			Ralnevan.ServerMode serverMode = Ralnevan.getPlatformEnvironment(mActivity, R.xml.ralnevan_init);
			String secretKey = null;
			if (serverMode == Ralnevan.ServerMode.SANDBOX) {
				secretKey = sdkSecretSandbox;
				mEnv = "1";
			} else if (serverMode == Ralnevan.ServerMode.PRODUCTION){
				secretKey = sdkSecretProduct;
				mEnv = "2";
			}
			else if(serverMode == Ralnevan.ServerMode.RESERVED0)
			{
				secretKey = sdkSecretProduct;
				mEnv = "2";
			}
			// Any other mode leaves the key null, so Ralnevan.initialize is skipped and mEnv keeps
			// its previous value, which starts as "1".
			if (secretKey != null) {
				Ralnevan.initialize(Ralnevan.Region.CN, serverMode, "sdk_app_id:" + appId, secretKey, appId, activity);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a one-button dialog whose button handler does nothing, and skips it while the activity
	 * is finishing; mActivity must already be set.
	 */
	public static void showConfirmDialog(String title, String message, String btnName) {
		final Activity activity = mActivity;
		if (!activity.isFinishing()) {
		    new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(btnName, new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
    	        }
    	    }).show();
		}
	}
	
    private static Ralnevan.PlatformListener mPlatformListener = null;
    /**
     * Returns the cached listener after the first call, so the flag passed on later calls has no
     * effect.
     */
    public static Ralnevan.PlatformListener createPlatformListener(final boolean isShowSplash) {
        if (mPlatformListener != null) {
            return mPlatformListener;
        }
        mPlatformListener = new Ralnevan.PlatformListener() {
        	
        	// The main screen is entered only after both events arrive, in either order; for
        	// example, login first sets mLoginCompleted while checkComplete is still false, then
        	// splash sets its flag and triggers onCompleted.
        	boolean mSplashCompleted = false;
        	boolean mLoginCompleted = false;
        	
        	boolean checkComplete() {
        		return mSplashCompleted && mLoginCompleted;
        	}
        	
        	void onCompleted() {
        		// Both flags are reset so that a later login-and-splash pair can trigger the
        		// transition again.
        		mSplashCompleted = false;
        		mLoginCompleted = false;
        		Ralnevan.hideSplashScreen();
        		
        		getmActivity().setMain();
        	}
        	
            @Override
            public void onLoginComplete(String uid) {
            	Log.i(TAG , "Login completed:" + uid);

            	mLoginCompleted = true;
            	mUserId = uid;
            	
            	// Runs on the GL thread and builds a Lua call such as
            	// GM.Data:onLoginComplete(1,'42',2), with the user id quoted and mEnv unquoted.
            	getmActivity().runOnGLThread(new Runnable(){

					@Override
					public void run() {
						LuaCallback.runLuaString("GM.Data:onLoginComplete(1,'"+mUserId+"',"+mEnv+")");
					}
            		
            	});
            	
            	Ralnevan.registerTick();
            	
            	if (checkComplete()) {
            		onCompleted();
            	}
            }

            @Override
            public void onLoginRequired() {
                Log.i(TAG , "Login required.");
                Ralnevan.showLoginDialog();
            }
            
            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginError(Error err) {
                Log.e(TAG, "Login failed.  " + err.toString());
                // On a login error the status check is started again.
                Ralnevan.checkLoginStatus();
                
            }

            @Override
            public void onSwitchAccount() {
            	// Switching accounts finishes the activity.
            	mActivity.finish();
            }
            
            @Override
            public void onSplashComplete() {
                Log.e(TAG, "splash complete!.");
                mSplashCompleted = true;
                
                if (checkComplete()) {
                	onCompleted();
                }
            }

			@Override
			public void onDashboardClose() {
				Toast.makeText(mActivity, "已退出社区", Toast.LENGTH_LONG).show();
			}
        };
        
        return mPlatformListener;
    }
	
	/**
	 * Sends a POST with an OAuth Authorization header, built with no extra parameters. It returns
	 * the body as UTF-8 text even on a non-200 status, and returns null if sending or reading
	 * throws.
	 */
	public static String getHttpResponseString(String url, String consumer_key, String consumer_secret) {
		String result = null;
		OAuthSupport oasUtils = new OAuthSupport(consumer_key, consumer_secret);
        String authStr = oasUtils.getOAuthHeader("POST", url, null);
		Log.v(TAG, url);
		
		HttpClient httpclient = initHttpClient();
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Authorization", authStr);
		httppost.setHeader("Content-Type", "application/json; charset=utf8");
		byte[] bs;
		try {
			HttpResponse httpResponse = httpclient.execute(httppost);

			StatusLine statusLine = httpResponse.getStatusLine();
			// A non-OK status only adds log lines; its body is still returned as the result.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				bs = EntityUtils.toByteArray(httpResponse.getEntity());
				Log.e(TAG, "error response= " + new String(bs, "UTF-8"));
				Log.e(TAG, "statusCode is" + statusLine.getStatusCode()
						+ ", json failed");
			} else {
				bs = EntityUtils.toByteArray(httpResponse.getEntity());
			}
			result = new String(bs, "UTF-8");
		} catch (Throwable th) {
			// any failure leaves the result null
			Log.e(TAG, "request failed", th);
		}
		// Runs after the catch as well, so each call shuts down the connection manager of its own
		// client.
		httpclient.getConnectionManager().shutdown();
		return result;
	}
	
	/**
	 * Registers https on port 443 and http on port 80 with a single-connection manager; the first
	 * DefaultHttpClient only supplies the parameters for the second one.
	 */
	private static HttpClient initHttpClient() {
        X509HostnameVerifier hv = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(hv);
        registry.register(new Scheme("https", socketFactory, 443));
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        DefaultHttpClient httpclient = new DefaultHttpClient();
        SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
        // Before the client is returned, the verifier is also installed as the HttpsURLConnection
        // default, which affects every later HttpsURLConnection in the process, not only this
        // client.
        DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpclient.getParams());
        // Set verifier     
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
        return httpClient;
	}
	
	/**
	 * Parses a query string into a Bundle; for example, "a=1&b&c=x%20y" gives a="1", b="" and c="x
	 * y". A pair such as "k=a=b" splits into three parts and is skipped, and a null input gives an
	 * empty Bundle.
	 */
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v.length == 2) {
					params.putString(URLDecoder.decode(v[0]), URLDecoder
							.decode(v[1]));
				} else if (v.length == 1) {
					params.putString(URLDecoder.decode(v[0]), "");
				}
			}
		}
		return params;
	}
	
	/**
	 * The cast throws ClassCastException if the stored activity is not a POD2.
	 */
	public static POD2 getmActivity() {
		return (POD2)mActivity;
	}
	
	public static String getmUserId() {
		return mUserId;
	}
	
	public static void getUser(String id, int luaFunc) {
		userLuaFunc = luaFunc;
		People.OnGetUserComplete dele = new People.OnGetUserComplete() {
			   @Override
		       public void onSuccess(User user) {
				   // Status 1 carries the user as JSON; on error, status 0 carries the error
				   // description.
				   new LuaCallback(getmActivity(), userLuaFunc, "user", 1, user.toJson().toString());
		       }

			@Override
			public void onError(Error error) {
				new LuaCallback(getmActivity(), userLuaFunc, "user", 0, error.getDescription());
			}
    	};
    	
    	// A null or empty id asks for the current user; any other id asks for that user, with the
    	// same six fields.
    	Field[] fs = new Field[]{Field.ID,Field.NICKNAME,Field.HAS_APP,Field.GENDER,Field.JOB_TYPE,Field.IS_VERIFIED};
    	if (id == null || id.length() == 0)         	
    		People.getCurrentUser(fs, dele);
    	else
    		People.getUser(id, fs, dele);
	}
	
	public static void getUsers(ArrayList<String> uids, int luaFunc) {
		userLuaFunc = luaFunc;
		Field[] fs = new Field[]{Field.ID,Field.NICKNAME,Field.HAS_APP,Field.GENDER,Field.JOB_TYPE,Field.IS_VERIFIED};
		People.getUsers(uids, fs, new People.OnGetUsersComplete() {
			@Override
			public void onSuccess(ArrayList<User> users, PagingResult params) {
				// Builds a JSON array by joining each user's JSON with commas; when params.total
				// is not positive it stays "[]".
				StringBuilder sb = new StringBuilder(91).append('[');
				if (params.total > 0) {
					for (int i = 0, l = users.size(); i < l; i++)
						sb.append(i > 0 ? "," : "").append(users.get(i).toJson().toString());
				}
				sb.append(']');
				new LuaCallback(getmActivity(), userLuaFunc, "users", 1, sb.toString());
			}
			
			@Override
			public void onError(Error error) {
				new LuaCallback(getmActivity(), userLuaFunc, "users", 0, error.getDescription());
			}
		});
	}
	
	public static void getFriends(String uid, int luaFunc) {
		
	}
	
	public static void getFriendsWithGame(String uid, int luaFunc) {
		
	}
	
	/**
	 * Answers under the "authorize" action, with the authorization string on success or the error
	 * description on failure.
	 */
	public static void authorizeToken(String credential, int luaFunc) {
		authLuaFunc = luaFunc;
		Auth.authorizeToken(credential, new Auth.OnAuthorizeTokenComplete() {
        	@Override
            public void onSuccess(String authorization) {
            	new LuaCallback(getmActivity(), authLuaFunc, "authorize", 1, authorization);
            }
        	@Override
            public void onError(Error error) {
               new LuaCallback(getmActivity(), authLuaFunc, "authorize", 0, error.getDescription());
            }
        });
	}
	
	/**
	 * Only a "create" stores the new id, because "continue" already set transId itself; success
	 * reports status 1 with an empty payload.
	 */
	public static void transActSuccess(Transaction trans) {
		print("J MS.transActSuccess " + trans.getId());
		if ("create".equals(transAct))
			transId = trans.getId();
		new LuaCallback(getmActivity(), transLuaFunc, transAct, 1, "");
	}
	
	public static void transActError(Error error) {
		print("J MS.transActError " + error.getDescription());
		new LuaCallback(getmActivity(), transLuaFunc, transAct, 0, error.getDescription());
	}
	
	/**
	 * Reports status -1, then clears the id and action, so cancel, open and close return early
	 * until a new create or continue.
	 */
	public static void transActCancel() {
		print("J MS.transActCancel");
		new LuaCallback(getmActivity(), transLuaFunc, transAct, -1, "");
		transId = null;
		transAct = null;
	}
	
	public static void print(String msg) {
		System.out.println(msg);
	}
	
	/**
	 * Built lazily once and reused; both delegates route to the same success and error handlers,
	 * and only this dialog variant also handles cancel.
	 */
	public static OnProcessTransactionWithDialogComplete transConfirmDelegate() {
		if (_transConfirmDelegate == null) {
			_transConfirmDelegate = new OnProcessTransactionWithDialogComplete() {
				@Override
				public void onSuccess(Transaction trans) {
					transActSuccess(trans);
				}

				@Override
				public void onError(Error error) {
					transActError(error);
				}

				@Override
				public void onCancel() {
					transActCancel();
				}
			};
		}
		return _transConfirmDelegate;
	}
	
	public static OnProcessTransactionComplete transDelegate() {
		if (_transDelegate == null) {
			_transDelegate = new OnProcessTransactionComplete() {
				@Override
				public void onSuccess(Transaction trans) {
					transActSuccess(trans);
				}

				@Override
				public void onError(Error error) {
					transActError(error);
				}
			};
		}
		return _transDelegate;
	}
	
	/**
	 * Sends a single billing item that carries only the item id.
	 */
	public static void transCreate(String itemId, int quantity, int luaFunc) {
		transLuaFunc = luaFunc;
		transAct = "create";
		ArrayList<BillingItem> items = new ArrayList<BillingItem>();
		BillingItem item = new BillingItem();
		ItemData data = new ItemData();
		data.setId(itemId);
		item.setItem(data);
		items.add(item);
		
		Debit.createTransaction(items, "", transConfirmDelegate());
	}
	
	/**
	 * transId is set before the SDK call, so cancel, open and close can use it even before this
	 * call reports back.
	 */
	public static void transContinue(String tid, int luaFunc) {
		transId = tid;
		transLuaFunc = luaFunc;
		transAct = "continue";
		print("J MS.transContinue tid=" + transId);
		Debit.continueTransaction(transId, transConfirmDelegate());
	}
	
	public static void transCancel(int luaFunc) {
		// With no transaction id, this returns without invoking any Lua callback.
		if (transId == null)
			return;
		transLuaFunc = luaFunc;
		transAct = "cancel";
		Debit.cancelTransaction(transId, transDelegate());
	}
	
	public static void transOpen(int luaFunc) {
		// As in transCancel, a null transId means no SDK call and no Lua callback.
		if (transId == null)
			return;
		transLuaFunc = luaFunc;
		transAct = "open";
		Debit.openTransaction(transId, transDelegate());
	}
	
	public static void transClose(int luaFunc) {
		// As in transCancel, a null transId means no SDK call and no Lua callback.
		if (transId == null)
			return;
		transLuaFunc = luaFunc;
		transAct = "close";
		Debit.closeTransaction(transId, transDelegate());
	}
	
	/**
	 * Answers under the "item" action, with the item's JSON on success or the error description on
	 * failure.
	 */
	public static void getItem(String itemId, int luaFunc) {
		itemLuaFunc = luaFunc;
		Inventory.getItem(itemId, new Inventory.OnGetItemComplete() {
	            @Override
	            public void onError(Error error) {
					new LuaCallback(getmActivity(), itemLuaFunc, "item", 0, error.getDescription());
	            }

	            @Override
	            public void onSuccess(ItemData item) {
					new LuaCallback(getmActivity(), itemLuaFunc, "item", 1, item.toJsonObject().toString());
	            }
	        });
	}
}
