/*
 * Performs blocking HTTP GET and POST requests described by an HttpRequest and turns every outcome
 * into an HttpResponse, mapping each exception kind to a numeric code and body instead of
 * throwing. doGet and doPost follow the same path: openConnection chooses a direct or proxied
 * connection from the active network, HTTPS connections get an SSLContext from initSslContext,
 * applyRequestSettings sets headers and timeouts, readStream collects the body, which is decoded
 * with charset, and fillResponse copies the status and two headers. Every string constant comes
 * from the strings table, which the static initializer builds once. The static sslRetryEnabled
 * flag is shared by all calls: a handshake failure while it is false only sets it, and later
 * failures may rewrite the URL and retry.
 */
package app.network;

import app.sdk.log.Logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.jiguang.e.e;
import cn.jiguang.e.h;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

public class HttpHelper {
	/**
	 * Host of the HTTP proxy that openConnection uses on port 80 when the active non-Wi-Fi network
	 * reports one of three matching extra-info values.
	 */
	public static final String proxyHost;
	/**
	 * Charset name used both to decode response bodies and to URL-encode parameter values in
	 * encodeParams.
	 */
	public static final String charset;
	private static final SimpleDateFormat dateFormat;
	/**
	 * Indexed table of decoded constants that the methods read for logger tags and messages, error
	 * bodies, protocol and permission names, URL prefixes and header names.
	 */
	private static final String[] strings;

    /** Whether a failed SSL handshake may be retried with a rewritten URL */
    public static boolean sslRetryAllowed = true;
    /** Set after an SSL handshake failure; switches to the default trust managers and enables the retry */
    private static boolean sslRetryEnabled;

    /** SSL context used for HTTPS connections */
    private static SSLContext sslContext = null;
    /**
     * Assigned only in the non-retry branch of initSslContext and never reset, so it must
     * implement both TrustManager and HostnameVerifier, because doGet and doPost cast it to
     * HostnameVerifier once it is set.
     */
    private static TrustManager trustManager = null;

    static {
        // charset and proxyHost are decoded individually, and strings must be assigned before
        // dateFormat, because the formatter pattern is read from strings[31].
        charset = decode("");
        proxyHost = decode("");
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        dateFormat = new SimpleDateFormat(strings[31], Locale.ENGLISH);
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(String encoded) {
        // Each char is XORed with a key chosen by its index mod 5: indices 0, 5, 10 use 67,
        // indices 1 and 2 use 47, index 3 uses 80, and index 4 uses 52. Applying the same pass
        // twice restores the input, and intern returns the pooled instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 52;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Replaces the first five characters with strings[22] when the URL starts with strings[20]. On
     * a null or empty URL, or on any exception, it returns the input unchanged, and exceptions are
     * only logged.
     */
    private static String normalizeUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith(strings[20])) {
                url = strings[22] +  url.substring(5);
            }
        } catch (Exception e) {
            Logger.debug(strings[3], strings[21] + e.getMessage());
        }
        return url;
    }

	public static HttpResponse doGet(Context context, HttpRequest request) {
		if (request == null) {
			return null;
		}

		HttpURLConnection conn = null;
		// The response is created up front so that every catch branch can fill in a code and body
		// for the same URL.
		HttpResponse response = new HttpResponse(request.getUrl());
		try {
			conn = openConnection(context, request.getUrl());
            // Contexts are rebuilt on every HTTPS call so that a change to sslRetryEnabled takes
            // effect on the next request.
            if (conn instanceof HttpsURLConnection) {
                initSslContext();
                if ((sslContext != null)) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                }
                if (trustManager != null) {
                    ((HttpsURLConnection) conn).setHostnameVerifier((HostnameVerifier) trustManager);
                }
            }
			applyRequestSettings(request, conn);
			if (request.shouldReadResponse()) {
				// HttpURLConnection.getInputStream throws for error statuses, so such responses
				// reach the IOException branch with a local code rather than the server status.
				byte[] responseBytes = readStream(conn.getInputStream());
				if (responseBytes != null) {
					response.setResponseBody(new String(responseBytes, charset));
				}
			}
			// Runs after the body is read, so the server status overwrites any code set earlier
			// only when no exception occurred.
			fillResponse(conn, response);
		} catch (MalformedURLException e) {
			Logger.warn(strings[3], strings[10] + e.getMessage());
			response.setResponseCode(3004);
			response.setResponseBody(strings[6]);
		} catch (IOException ex) {
			// Generic IO code 2998 is set first and then replaced by the more specific codes 3001,
			// 3003 or 3005. MalformedURLException is caught before this branch even though it is
			// also an IOException.
			response.setResponseCode(2998);
            response.setResponseBody(strings[0]);
			if (ex instanceof SocketTimeoutException) {
				response.setResponseCode(3001);
				response.setResponseBody(strings[11]);
			} else if (ex instanceof UnknownHostException) {
                response.setResponseCode(3003);
				response.setResponseBody(strings[7]);
			} else if (ex instanceof SSLHandshakeException) {
				response.setResponseCode(3005);
                response.setResponseBody(strings[9]);
                // A rewrite-and-retry happens only when the flag is already set, retries are
                // allowed and the URL starts with strings[12]. Otherwise the flag is set, so the
                // next request builds a default-trust context and becomes eligible for the retry.
                if (sslRetryEnabled && sslRetryAllowed && request.getUrl().startsWith(strings[12])) {
                    Logger.debug(strings[3], strings[5]);
                    request.setUrl(normalizeUrl(request.getUrl()));
                    // The recursive result is returned directly. The finally block still
                    // disconnects this call's connection before the retry's response is handed
                    // back.
                    return doGet(context, request);
                } else {
                    sslRetryEnabled = true;
                }
			}
			Logger.warn(strings[3], strings[4] + ex.getMessage());
		} catch (Exception e) {
			Logger.warn(strings[3], strings[1] + e.getMessage());
			response.setResponseCode(3006);
			response.setResponseBody(strings[2] + e.getMessage());
		} catch (StackOverflowError e) {
			Logger.warn(strings[3], strings[8]);
			response.setResponseCode(3007);
			response.setResponseBody(strings[8]);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	public static HttpResponse doPost(Context context, HttpRequest request) {
		if (request == null) {
			return null;
		}

		HttpURLConnection conn = null;
		HttpResponse response = new HttpResponse(request.getUrl());
		try {
			conn = openConnection(context, request.getUrl());
            if (conn instanceof HttpsURLConnection) {
                initSslContext();
                if (sslContext != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                }
                if (trustManager != null) {
                    ((HttpsURLConnection) conn).setHostnameVerifier((HostnameVerifier) trustManager);
                }
            }
			// Headers, timeouts and the request method are all set before getOutputStream
			// connects, because they cannot change after the connection is opened.
			applyRequestSettings(request, conn);
			conn.setRequestMethod(strings[13]);
			// setDoOutput must be true before getOutputStream is called, or HttpURLConnection
			// throws a ProtocolException.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			byte[] body = request.getBody();
			// A null body sends a POST with no payload. Reading the input stream afterwards
			// completes the request and triggers the response.
			if (body != null) {
				conn.getOutputStream().write(body);
			}
			if (request.shouldReadResponse()) {
				byte[] responseBytes = readStream(conn.getInputStream());
				if (responseBytes != null) {
					response.setResponseBody(new String(responseBytes, charset));
				}
			}
			fillResponse(conn, response);
		} catch (MalformedURLException e) {
			Logger.warn(strings[3], strings[10] + e.getMessage());
			response.setResponseCode(3004);
			response.setResponseBody(strings[6]);
		} catch (IOException ex) {
			response.setResponseCode(2998);
            response.setResponseBody(strings[0]);
			if (ex instanceof SocketTimeoutException) {
				response.setResponseCode(3001);
				response.setResponseBody(strings[11]);
			} else if (ex instanceof UnknownHostException) {
                response.setResponseCode(3003);
				response.setResponseBody(strings[7]);
			} else if (ex instanceof SSLHandshakeException) {
				response.setResponseCode(3005);
                response.setResponseBody(strings[9]);
                if (sslRetryEnabled && sslRetryAllowed && request.getUrl().startsWith(strings[12])) {
                    Logger.debug(strings[3], strings[14]);
                    request.setUrl(normalizeUrl(request.getUrl()));
                    return doPost(context, request);
                } else {
                    sslRetryEnabled = true;
                }
			}
			Logger.warn(strings[3], strings[4] + ex.getMessage());
		} catch (Exception e) {
			Logger.warn(strings[3], strings[1] + e.getMessage());
			response.setResponseCode(3006);
			response.setResponseBody(strings[2] + e.getMessage());
		} catch (StackOverflowError e) {
			Logger.warn(strings[3], strings[8]);
			response.setResponseCode(3007);
			response.setResponseBody(strings[8]);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	/**
	 * Builds a key, separator and URL-encoded value triple for each entry, joining entries with a
	 * separator that is placed only between them. Keys are not encoded. A null or empty map yields
	 * an empty string.
	 */
	public static String encodeParams(Map<String, String> params) {
		StringBuilder result = new StringBuilder("");
		if (params != null && params.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = params.entrySet()
					.iterator();
			try {
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					result.append(entry.getKey()).append("")
							.append(URLEncoder.encode(entry.getValue(), charset));
					if (iter.hasNext()) {
						result.append("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes it. An empty stream
	 * yields an empty array.
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			bytestream.write(buffer, 0, len);
		}
		is.close();
		byte[] response = bytestream.toByteArray();
		return response;
	}

    public static void initSslContext() {
        try {
            // Passing null trust managers to SSLContext.init selects the platform's default ones.
            // The else branch installs a single instance as the only trust manager, and its null
            // SecureRandom selects the default source.
            if (sslRetryEnabled) {
                sslContext = SSLContext.getInstance(strings[28]);
                sslContext.init(null, null, new SecureRandom());
            } else {
                trustManager = new e();
                TrustManager[] trustManagers = new TrustManager[]{trustManager};
                sslContext = SSLContext.getInstance(strings[28]);
                sslContext.init(null, trustManagers, null);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(strings[3], strings[29] + e.getMessage());
        } catch (KeyManagementException e) {
            Logger.warn(strings[3], strings[30] + e.getMessage());
        } catch (Exception e) {
            Logger.warn(strings[3], strings[27] + e.getMessage());
        }
    }

    public static HttpURLConnection openConnection(Context context, String url) throws IOException {
        URLConnection result;
        URL url2 = new URL(url);
        // A direct connection is used without a Context, or when the permission in strings[19] is
        // not granted, because checkPermission returns 0 for PackageManager.PERMISSION_GRANTED.
        if (context == null
                || context.getPackageManager().checkPermission(strings[19], context.getPackageName()) != 0) {
            result = url2.openConnection();
        } else {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(strings[16])).getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI. Wi-Fi, or no active network, always
            // connects directly.
            if (networkInfo == null || networkInfo.getType() == 1) {
                result = url2.openConnection();
            } else {
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo == null || !(extraInfo.equals(strings[15]) || extraInfo.equals(strings[18]) || extraInfo.equals(strings[17]))) {
                    result = url2.openConnection();
                } else {
                    result = url2.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80)));
                }
            }
        }
        // The cast throws ClassCastException for non-HTTP schemes, which doGet and doPost report
        // as code 3006. A bad URL throws MalformedURLException from new URL, which they report as
        // 3004.
        return (HttpURLConnection) result;
    }

	private static void applyRequestSettings(HttpRequest request, HttpURLConnection conn) {
		if (request == null || conn == null) {
			return;
		}
		applyHeaders(request.getHeaders(), conn);
		// Negative timeouts keep the connection defaults, while zero is passed through and means
		// no timeout for HttpURLConnection.
		if (request.getConnectTimeout() >= 0) {
			conn.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 0) {
			conn.setReadTimeout(request.getReadTimeout());
		}
	}

	private static void fillResponse(HttpURLConnection conn, HttpResponse response) throws IOException {
		if (conn == null) {
			return;
		}
		// getResponseCode overwrites any code already set. The two headers are copied under the
		// names in strings[25] and strings[24] and may be null when the server omits them.
		response.setResponseCode(conn.getResponseCode());
		response.putHeader(strings[25],
                conn.getHeaderField(strings[26]));
		response.putHeader(strings[24],
                conn.getHeaderField(strings[23]));
	}

	public static void applyHeaders(Map<String, String> headers, HttpURLConnection conn) {
		if (headers == null || headers.size() == 0 || conn == null) {
			return;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			// Only entries for which h.c returns false on the key are set as request properties. A
			// later key replaces an earlier one with the same name.
			if (!h.c(entry.getKey())) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
		}
	}
}
