/*
 * Sends token-bearing HTTP requests through afinal's FinalHttp. The target is Constant.HOST plus
 * the path a subclass returns from getDoRequest. Each GET, POST, PUT or update call sets a
 * 60-second timeout, adds a "token" header read from shared preferences, and forwards the result
 * to the single stored OnFinishListener. A failure also shows a toast. An optional private SSL
 * setup swaps in a socket factory that trusts the platform's default certificates.
 */
package com.brabelio.tv.http;

import android.content.Context;
import android.util.Log;

import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.OtherTools;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public abstract class HttpBase extends FinalHttp {

	/**
	 * TAG
	 */
	private static final String TAG = "HttpBase";
	/**
	 * 基础地址
	 */
	private static final String BASE_URL = Constant.HOST;

	/**
	 * Used for reading the token and showing toasts. It is held for the lifetime of this instance.
	 */
	private Context context;

	protected String mPhone;

	public HttpBase(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Path appended to the base URL. Subclasses supply it.
	 */
	protected abstract String getDoRequest();

	protected String getBaseUrl() {
		return BASE_URL;
	}

	/**
	 * Example: a path of "a/b" yields Constant.HOST + "a/b", with no separator added.
	 */
	public String getFinalUrl() {
		return getBaseUrl() + getDoRequest();
	}

	/**
	 * The listener overloads store the listener in the shared field before sending. Callbacks read
	 * that field when they fire, so a later call on the same instance that changes the listener
	 * redirects earlier pending replies too.
	 */
	public void doGet(OnFinishListener listener) {
		mFinishListener = listener;
		doGet();
	}

	public void doPost(OnFinishListener listener) {
		mFinishListener = listener;
		doPost();
	}

	/**
	 * The raw Map is passed on as Map<String, String>. A non-String key or value throws
	 * ClassCastException while it is copied.
	 */
	public void doPost(Map values, OnFinishListener listener) {
		mFinishListener = listener;
		doPost(values);
	}

	public void doPut(Map values, OnFinishListener listener) {
		mFinishListener = listener;
		doPut(values);
	}

	public void doGet() {
		Log.e(TAG, "doGet()啊afinal url===：" + getFinalUrl());
		// The timeout value is in milliseconds, so 60000 means 60 seconds.
		configTimeout(60000);

		// The token is read again on every request, so a token refreshed in preferences is sent on
		// the next call.
		addHeader("token", GMZSharedPreference.getToken(context));
		get(getFinalUrl(), new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				if (mFinishListener != null) {
					// The cast assumes the library delivers the response body as a String.
					mFinishListener.onSuccess((String) t);
				} else {
					super.onSuccess(t);
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The toast is shown whether or not a listener is set. The listener then gets only
				// the error code and message, not the Throwable.
				OtherTools.ShowToast(context, "请检查网络");
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	public void doPost() {
		Log.e(TAG, "doPost()final url=" + getFinalUrl());

		// The POST is sent with no parameters, only the token header.
		AjaxParams params = new AjaxParams();

		configTimeout(60000);

		addHeader("token", GMZSharedPreference.getToken(context));

		post(getFinalUrl(), params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				Log.e("啊", "onLoading");
			}

			public void onSuccess(Object t) {
				if (mFinishListener != null) {
					mFinishListener.onSuccess((String) t);
				} else {
					super.onSuccess(t);
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				OtherTools.ShowToast(context, "请检查网络");
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	public void doPost(Map<String, String> values) {
		Log.e(TAG, "doPost(Map<String, String> values)啊final url=" + getFinalUrl());

		AjaxParams params = new AjaxParams();
		// Each map entry becomes one form field. An empty map sends an empty form.
		Iterator<String> iter = values.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = values.get(key);
			params.put(key, value);
		}

		configTimeout(60000);

		addHeader("token", GMZSharedPreference.getToken(context));

		post(getFinalUrl(), params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onSuccess(Object t) {
				if (mFinishListener != null) {
					mFinishListener.onSuccess((String) t);
				} else {
					super.onSuccess(t);
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				OtherTools.ShowToast(context, "请检查网络");
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	public void doPut(Map<String, String> values) {
		Log.e(TAG, "doPut啊final url=" + getFinalUrl());

		AjaxParams params = new AjaxParams();
		Iterator<String> iter = values.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = values.get(key);
			params.put(key, value);
		}

		configTimeout(60000);

		addHeader("token", GMZSharedPreference.getToken(context));

		// Same flow as doPost(Map), but sent as an HTTP PUT.
		put(getFinalUrl(), params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			public void onSuccess(Object t) {
				if (mFinishListener != null) {
					mFinishListener.onSuccess((String) t);
				} else {
					super.onSuccess(t);
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				OtherTools.ShowToast(context, "请检查网络");
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	public void update(AjaxParams params, OnFinishListener listener) {
		mFinishListener = listener;
		update(params);
	}

	/**
	 * Posts parameters the caller has already built, for example file parts, to the subclass's
	 * URL.
	 */
	public void update(AjaxParams params) {
		Log.e(TAG, "update啊final url=" + getFinalUrl());

		configTimeout(60000);

		addHeader("token", GMZSharedPreference.getToken(context));

		post(getFinalUrl(), params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			public void onSuccess(Object t) {
				// Logs the whole response body before handing it on.
				Log.e("啊啊", (String) t);
				if (mFinishListener != null) {
					mFinishListener.onSuccess((String) t);
				} else {
					super.onSuccess(t);
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				OtherTools.ShowToast(context, "请检查网络");
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});

	}

	/**
	 * The one listener that every callback below reports to. When it is null, the callbacks fall
	 * back to the base AjaxCallBack handlers.
	 */
	private OnFinishListener mFinishListener;

	public void setOnFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}

	public interface OnFinishListener {
		public void onFailure(int errorNo, String strMsg);

		public void onSuccess(String result);
	}

	public void doGet(String url, OnFinishListener listener) {
		mFinishListener = listener;
		doGet(url);

	}

	/**
	 * Skips getDoRequest and builds the URL from Constant.HOST plus the argument.
	 */
	public void doGet(String url) {
		Log.e(TAG, "doGet(String url)啊cfinal url=" + Constant.HOST + url);
		configTimeout(60000);

		addHeader("token", GMZSharedPreference.getToken(context));
		get(Constant.HOST + url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (mFinishListener != null) {
					mFinishListener.onSuccess((String) t);
				} else {
					super.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				OtherTools.ShowToast(context, "请检查网络");
				if (mFinishListener != null) {
					mFinishListener.onFailure(errorNo, strMsg);
				} else {
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	/**
	 * Installs an SSL socket factory on this client. Each checked exception is only logged, so on
	 * failure the client keeps its earlier factory.
	 */
	private void addSsl() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null initialises an empty store. The trust used for connections comes
			// from SSLSocketFactoryEx's own context.
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			// Browser-compatible checking accepts a wildcard certificate for subdomains of any
			// depth. createSocket applies this verifier to each layered socket.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("https", sf, 443));

			configSSLSocketFactory(sf);
			Log.e(TAG, "addSsl url=trytrytrytrytry");
		} catch (KeyManagementException e) {
			Log.e(TAG, "addSsl url=KeyManagementException" + e.toString());
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			Log.e(TAG, "addSsl url=UnrecoverableKeyException" + e.toString());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "addSsl url=NoSuchAlgorithmException" + e.toString());
			e.printStackTrace();
		} catch (KeyStoreException e) {
			Log.e(TAG, "addSsl url=KeyStoreException" + e.toString());
			e.printStackTrace();
		} catch (CertificateException e) {
			Log.e(TAG, "addSsl url=CertificateException" + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "addSsl url=IOException" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Routes socket creation through its own TLS context instead of the keystore passed to the
	 * parent constructor.
	 */
	class SSLSocketFactoryEx extends SSLSocketFactory {
		/**
		 * Created before the constructor body runs. That is why the constructor declares
		 * NoSuchAlgorithmException.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// Use the platform's default trusted certificates
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null keystore makes the factory use the platform's default trusted certificates.
			tmf.init((KeyStore) null);
			sslContext.init(null, tmf.getTrustManagers(), null);

		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Wraps an already connected socket in TLS and then checks the host name. A mismatch
			// makes verify throw, so no unverified socket is returned.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;

		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the same TLS context.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
