/*
 * Runs a worker thread that takes network requests from a queue of at most six listeners and sends
 * each one over HTTP with a hash header. It then reports the outcome to the listener and to the
 * platform's listener interface. Callers add work through setNetWork or setRequest, which wake the
 * loop in run. The loop waits on this object while the queue is empty and exits when endRequest is
 * set or the thread is interrupted. For each request, exec calls transmit, which encodes the body
 * and calls executeHTTP. A null result becomes a connection error, which is retried automatically
 * with growing delays before the listener's error method is called.
 */
package net.evrilix.unikinsdk.network;

import android.app.Activity;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import net.evrilix.unikinsdk.UKGlobal;
import net.evrilix.unikinsdk.UKPlatform;
import net.evrilix.unikinsdk.storage.UKStorageIni;
import net.evrilix.unikinsdk.storage.UKStorageSys;
import net.evrilix.unikinsdk.util.UKUtilCrypt;
import net.evrilix.unikinsdk.util.UKUtilFile;
import net.evrilix.unikinsdk.util.UKUtilLog;

public abstract class UKNetworkThread extends Thread {
	// ユーザー追加定数
	private static final int QUEUE_SIZE = 6;
	/**
	 * Milliseconds, used as both the connect and the read timeout, but set only on the POST path
	 * of executeHTTP.
	 */
	static final int DEFAULT_TIMEOUT = 6000;
	/**
	 * The count is compared with <= before it is incremented, so a request gets up to four
	 * automatic retries (counts 1 to 4) before the listener is given the error.
	 */
	static final int AUTO_RETRY_MAX_COUNT = 3;
	static final int USER_RETRY_MAX_COUNT = 3;
	public static final String SERVER_ENCODING = "UTF-8";
	/**
	 * On send this header carries UKUtilCrypt.hash of the request string; on non-stub servers the
	 * response must carry the hash of the response body under the same name.
	 */
	public static final String HASH_HEADER = "X-UNI-HASH";

	public boolean drawFg = false; // 通信の描画要求

	/**
	 * INIT until run starts, NORMAL while looping or after a success, ERROR after a failed result,
	 * and END once run exits; both enqueue methods refuse requests in END.
	 */
	private enum ProcState {
		INIT, NORMAL, ERROR, END
	};

	protected UKGlobal _global; // UNIKIN内共通情報
	protected UKPlatform _ukPlatform; // UNIKINプラットフォーム
	/**
	 * Set true when a request is taken and cleared only by networkEnd, so it stays true through
	 * automatic retries.
	 */
	private boolean _transmission; // 通信中フラグ
	/**
	 * A non-zero value marks the current request as a retry, which makes run skip onNetworkStart
	 * and request() for it; networkEnd and a successful response reset it.
	 */
	private int _autoRetryCount; // 自動リトライ検知用インクリメント数値
	/**
	 * Counts how many times a request used up its automatic retries; only a successful response
	 * resets it, and its value is passed to the listener's error callback.
	 */
	private int _userRetryCount; // ユーザによるリトライ検知用インクリメント数値
	private LinkedList<UKNetworkListener> _requestDeque; // 送受信依頼アルゴリズムキュー
	private UKNetworkListener _doingRequest; // 処理中の受信依頼
	/**
	 * Volatile because the worker reads it outside the monitor at the top of each pass.
	 */
	private volatile boolean _endRequest; // 終了依頼
	private volatile ProcState _procState; // 状態

	/**
	 * The worker rewrites this on each pass, and exec passes its current value, READY_OK, into
	 * isIfResultOk.
	 */
	private ResultDetail resultDetail; // 詳細結果

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 * @param global
	 */
	public UKNetworkThread(Activity activity, UKGlobal global) {
		super();
		this._global = global;
		this._ukPlatform = global.getPlatForm();
		this._transmission = false;
		this._autoRetryCount = 0;
		this._userRetryCount = 0;
		this._requestDeque = new LinkedList<UKNetworkListener>();
		this._doingRequest = null;
		this._endRequest = false;
		this._procState = ProcState.INIT;
	}

	/**
	 * 送信時のフィルター処理
	 * 
	 * @param input
	 *            入力
	 * @return 出力(Unicode Byteで返却)
	 */
	byte[] filterAtSend(String input) {
		try {
			// Returns null on failure; transmit treats null as a failed send and ends with a
			// connection error.
			return input.getBytes(SERVER_ENCODING);
		} catch (UnsupportedEncodingException e) {
			UKUtilLog.e("UKNetworkThread", "UTF-8への変換エラー", e);
			return null;
		}
	}

	/**
	 * 受信時のフィルター処理
	 * 
	 * @param input
	 *            入力(バイト列)
	 * @return 出力
	 */
	String filterAtRecv(byte[] input) {
		String output = null;
		try {
			// Decodes the bytes as UTF-8; a null return marks a decoding failure.
			output = new String(input, SERVER_ENCODING);
		} catch (UnsupportedEncodingException e) {
			UKUtilLog.e("UKNetworkThread", "Unicodeへの変換エラー", e);
			return null;
		}
		return output;
	}

	/**
	 * 終了要求発行
	 */
	public synchronized void endRequest() {
		// The loop checks this at the start of each pass and while it waits on an empty queue,
		// which this wakes.
		this._endRequest = true;
		notifyAll();
	}

	/**
	 * 通信中判定
	 * 
	 * @return 通信中ならTrue
	 */
	public synchronized boolean isTransMission() {
		return this._transmission;
	}

	/**
	 * 通信が完了した時に挿入する処理
	 */
	public synchronized void networkEnd() {
		// Resetting the auto count lets the next request that is taken from the queue run
		// onNetworkStart and request() again.
		this._autoRetryCount = 0;
		this._transmission = false;
	}

	/**
	 * ユーザーリトライカウント数取得
	 * 
	 * @return
	 */
	public int getUserRetryCount() {
		// Read without the monitor; the value changes only on the worker thread inside run.
		return this._userRetryCount;
	}

	/**
	 * リトライの際のRequest
	 * 
	 * @param rq
	 */
	private synchronized void addRetryRequest(UKNetworkListener rq) {
		UKUtilLog.d("リトライ(" + rq.getIfId() + ") 自動("
				+ this._autoRetryCount + ") 手動(" + this._userRetryCount + ")");
		// The retry goes to the head of the queue, ahead of any requests added meanwhile, so the
		// auto count is its own. It was already accepted, so the full check does not apply again.
		this._requestDeque.addFirst(rq);
	}

	/**
	 * リクエスト
	 * 
	 * @param listener
	 * @return
	 */
	public synchronized boolean setNetWork(UKNetworkListener listener) {
		if (listener == null) {
			return false;
		}
		// A request is refused both when the thread has finished and when an end is pending, so
		// nothing is queued that the loop would never take.
		if (this._procState == ProcState.END || this._endRequest == true) {
			UKUtilLog.d("ネットワークスレッドは終了しています. " + listener);
			return false;
		}

		if (QUEUE_SIZE <= this._requestDeque.size()) {
			UKUtilLog.e("UKNetworkThread", "リクエストキューが一杯のためリクエストを拒否. " + listener);
			return false;
		} else {
			this._requestDeque.add(listener);
			// Wakes the worker if it is waiting in run on an empty queue.
			notifyAll();
			return true;
		}
	}

	/**
	 * exec
	 * 
	 * 通信処理、エラー処理
	 * 
	 * @param doingRequest
	 * @return
	 */
	private ResultDetail exec(UKNetworkListener doingRequest) {

		UKUtilLog.d("通信の実行処理");
		// 通信、エラー処理
		byte[] responseBytes = this.transmit(doingRequest.getType(),
				doingRequest.getUrl(), doingRequest.getPostData());
		if (responseBytes != null) {
			// 受け方、データ
			if (doingRequest.setResponseData(responseBytes)) {
				UKUtilLog.d("通信 レスポンス受け取り");
				return doingRequest.isIfResultOk(this.resultDetail);
			} else {
				UKUtilLog.d("データ解析エラー");
				return ResultDetail.PARSE_ERR;
			}
		} else {
			UKUtilLog.d("通信障害");
			// 通信エラー例外
			return ResultDetail.CONN_ERR;
		}
	}

	/**
	 * 通信の共通部
	 * 
	 * @param methodstr
	 *            HTTPメソッド
	 * @param urlstr
	 *            送信先
	 * @param postdata
	 *            送信文字列
	 * @return レスポンス受け取りはバイト配列で、テキストの場合はフィルタ処理後のバイト配列
	 */
	private byte[] transmit(String methodstr, String urlstr, String postdata) {
		UKUtilLog.d("通信開始(" + postdata + ")");
		byte[] sendBytes = this.filterAtSend(postdata);
		if (sendBytes == null) {
			// 送信フィルター例外
			UKUtilLog.e(this.getClass().getSimpleName(),
					"送信時フィルター処理失敗エラー");
			return null;
		}
		String hashstr = "";
		try {
			// The hash is taken over the original string, not the encoded bytes; any exception
			// here aborts the send with null, which exec reports as CONN_ERR.
			hashstr = UKUtilCrypt.hash(postdata);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// 通信インターフェースはHTTP
		return this.executeHTTP(urlstr, methodstr, sendBytes, null,
				new Pair[] { new Pair<String, String>(HASH_HEADER, hashstr) });
	}

	/**
	 * HTTP共通メソッド
	 * 
	 * @param urlstr
	 *            送信先
	 * @param sendBytes
	 *            送信データ
	 * @param headers
	 *            リクエストプロパティ
	 * @return レスポンス
	 */
	private byte[] executeHTTP(String urlstr, String method,
			byte[] sendBytes, String output_file,
			Pair<String, String>[] headers) {
		byte[] responseBytes = null;
		int size = 0;
		int contentLength = 0;

		UKUtilLog.i(this.getClass().getSimpleName(), "HTTP START(" + method
				+ ")" + urlstr);
		HttpURLConnection con = null;
		try {
			URL url = new URL(urlstr);
			con = (HttpURLConnection) url.openConnection();

			// リクエストプロパティ設定
			if (headers != null) {
				// Caller headers are set first, so the User-Agent or Content-Type set below
				// replaces any caller header with the same name.
				for (Pair<String, String> p : headers) {
					con.setRequestProperty(p.first, p.second);
					UKUtilLog.d("Request header:" + p.first + " = " + p.second);
				}
			}
			// GETまたはPOST設定
			if ("GET".equals(method)) {
				con.setRequestMethod("GET");

				// ユーザーエージェント固定
				con.setRequestProperty("User-Agent", UKStorageSys.userAgent);
			} else {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				if (UKStorageIni.getServer() == UKStorageIni.ServerStab) {
					con.setRequestProperty("Content-Type",
							"application/json");
				} else {
					con.setRequestProperty("Content-Type",
							"application/json");
				}
				con.setConnectTimeout(DEFAULT_TIMEOUT); // タイムアウト6秒
				con.setReadTimeout(DEFAULT_TIMEOUT); // タイムアウト6秒
			}

			// コネクション接続 POST送信
			con.connect();

			if ("POST".equals(method)) {
				ByteArrayInputStream i = new ByteArrayInputStream(
						sendBytes);
				size = UKUtilFile.writeOutputStream(i, con.getOutputStream());
				UKUtilLog.d("sent postdata:" + size);
			}

			// ステータスコードの受け取り
			int statuscode = con.getResponseCode();
			// Any status other than 200, including other 2xx codes, yields null, which exec turns
			// into CONN_ERR and so into an automatic retry.
			if (statuscode != HttpURLConnection.HTTP_OK) {
				// 200以外なら通信エラー
				UKUtilLog.e(this.getClass().getSimpleName(), " HTTPステータスコードNG:"
						+ statuscode);
				responseBytes = null;
			} else {

				// This is -1 when the server sends no Content-Length, which turns off the size
				// check at the end.
				contentLength = con.getContentLength();
				UKUtilLog.d("receiving data:" + contentLength);

				if ("GET".equals(method) && output_file != null
						&& output_file.length() > 0) {
					// GETでファイル保存の場合

					size = UKUtilFile.openFileOutput(output_file,
							con.getInputStream(), this._ukPlatform
									.getActivity());
					// Holds the saved byte count as four little-endian bytes; for example, 300
					// bytes gives 44, 1, 0, 0.
					responseBytes = new byte[4];// ダミー
					responseBytes[0] = (byte) (size & 0xff);
					responseBytes[1] = (byte) (size >> 8 & 0xff);
					responseBytes[2] = (byte) (size >> 16 & 0xff);
					responseBytes[3] = (byte) (size >> 24 & 0xff);

				} else {
					// POST又はそのまま文字列の場合

					ByteArrayOutputStream o = new ByteArrayOutputStream();
					size = UKUtilFile.writeOutputStream(con.getInputStream(),
							o);
					responseBytes = o.toByteArray();

					// レスポンス判定
					if ("POST".equals(method)) {
						// Skipped for the stub server; otherwise a missing header or a mismatched
						// hash makes the response null, so it is also retried as a connection
						// error.
						if (this._global.getTargetServer() != UKStorageIni.ServerStab) {
							// ハッシュチェック
							String serverHash = con.getHeaderField(HASH_HEADER);

							if (serverHash != null) {
								if (responseBytes != null) {

									// The response is decoded as UTF-8 before hashing, matching
									// how the request hash is taken from the string.
									String hash = UKUtilCrypt.hash(new String(
											responseBytes, SERVER_ENCODING));
									if (hash.equals(serverHash)) {
										UKUtilLog.d("ハッシュ値一致！！！！！");
									} else {
										UKUtilLog
												.e(this.getClass()
														.getSimpleName(),
														"ハッシュ値不一致");
										UKUtilLog.e(this.getClass()
												.getSimpleName(), "Hash(server):"
												+ serverHash);
										UKUtilLog.e(this.getClass()
												.getSimpleName(), "Hash(client):"
												+ hash);
										responseBytes = null; // エラーとする
									}
								}
							} else {
								// エラーとする。
								responseBytes = null;
							}
						} else {
							UKUtilLog.d("スタブの為未チェック");
						}
					}
				}
			}
		} catch (Exception e) {
			UKUtilLog.e(this.getClass().getSimpleName(), "HTTP通信実行時に例外発生", e);
			// Any exception, including a timeout, ends as a null response.
			responseBytes = null;
		} finally {
			try {
				if (con != null) {
					// Disconnecting in finally releases the connection after both success and
					// failure.
					con.disconnect();
				}
			} catch (Exception e) {
			}
		}

		// サイズチェック
		if (responseBytes != null) {
			// Guards against a truncated body: for example, a Content-Length of 1000 with only 900
			// bytes read gives null; the check is skipped when the length is unknown (-1) or 0.
			if (contentLength > 0) {
				if (size < contentLength) {
					responseBytes = null;
				}
			}
		}

		return responseBytes;
	}

	/**
	 * 通信実行スレッド
	 */
	public void run() {

		this._procState = ProcState.NORMAL;
		UKUtilLog.d("通信スレッド スタート");
		try {
			try {
				// Thread.interrupted clears the interrupt flag as it tests it.
				while (!interrupted()) {

					if (this._endRequest == true) {
						return;
					}
					// 処理中通信クリア
					this._doingRequest = null;

					// リクエストキューのpop処理
					synchronized (this) {
						// キューが空の間は待機
						while (this._requestDeque.size() <= 0) {
							if (this._endRequest == true) {
								return;
							}
							try {
								// wait releases the monitor, which lets the enqueue methods add a
								// request and call notifyAll.
								this.wait();
							} catch (InterruptedException ie) {
								// スレッドを終了させる
								Thread.currentThread().interrupt();
								UKUtilLog.i(this.getClass().getSimpleName(),
										"スレッドキャンセル", ie);
								return;
							}
						}

						// リクエストキューからPOP
						this._doingRequest = this._requestDeque.remove();

						UKUtilLog.d("通信リクエスト受信 doingRequest:"
								+ this._doingRequest._if_id);
					}

					// 通信中判定
					this._transmission = true;

					// 通信呼び出し(リトライの場合は呼び出さない)
					if (this._autoRetryCount == 0) {
						this._ukPlatform.getListenerInterface()
								.onNetworkStart();
						this._doingRequest.request();
					}
					this.resultDetail = ResultDetail.READY_OK;
					if (this.resultDetail == ResultDetail.READY_OK) {
						// ここに通信部分を挿入
						try {
							UKUtilLog.d("通信処理開始");
							this.resultDetail = this
									.exec(this._doingRequest);
						} catch (Exception e1) {
							// 通信時例外
							UKUtilLog.e(this.getClass().getSimpleName(),
									"通信処理で例外発生", e1);
							// Exceptions thrown by exec are mapped to PARSE_ERR, which is not
							// retried automatically.
							this.resultDetail = ResultDetail.PARSE_ERR;

						}
					}

					UKUtilLog.d("通信処理終了(" + this.resultDetail + ")");

					// リスナーへ送信結果通知
					UKResponseData responseData = new UKResponseData();
					responseData.if_id = this._doingRequest._if_id;
					// Stays true unless response() accepts the data.
					responseData.error = true;
					boolean isError = false;

					try {
						// 受け取り
						UKUtilLog.d("レスポンス処理開始:" + this.resultDetail);
						if (this.resultDetail == ResultDetail.RESP_OK) {

							this._procState = ProcState.NORMAL;
							this._autoRetryCount = 0;
							this._userRetryCount = 0;
							this._ukPlatform.getListenerInterface()
									.onNetworkEnd();

							// onNetworkResponse fires only when response() returns true; if it
							// returns false, the request ends without a response callback or an
							// error callback.
							if (this._doingRequest.response() == true) {
								UKUtilLog
										.d("レスポンスリスナーを呼び出す");
								responseData.error = false;
								this._ukPlatform.getListenerInterface()
										.onNetworkResponse(responseData);
							}

							networkEnd();

						} else {
							// エラー表示
							this._procState = ProcState.ERROR;
							// Only CONN_ERR is retried; PARSE_ERR and any other result that is not
							// OK go straight to the listener's error method.
							if (this.resultDetail == ResultDetail.CONN_ERR) {
								// 自動リトライ判定
								if (this._autoRetryCount <= AUTO_RETRY_MAX_COUNT) {
									// リトライ間隔
									this._autoRetryCount++;
									// The wait doubles with each attempt: counts 1, 2, 3 and 4
									// wait 1, 2, 4 and 8 seconds, 15 in all.
									int intervalMill = 1 << (this._autoRetryCount - 1);

									try {
										UKUtilLog
												.d("自動リトライ間隔待ち : "
														+ intervalMill);
										sleep(intervalMill * 1000);
									} catch (InterruptedException e) {
										// スレッドを終了させる
										Thread.currentThread().interrupt();
										UKUtilLog.i(this.getClass()
												.getSimpleName(), "スレッドキャンセル",
												e);
										return;
									}
									// リトライを依頼
									this.addRetryRequest(this._doingRequest);
									UKUtilLog.d("リトライ依頼済み");

								} else if (this._autoRetryCount > AUTO_RETRY_MAX_COUNT) {
									// ユーザーリトライへ移行
									this._userRetryCount++;
									UKUtilLog.d("ユーザーリトライ");
									isError = true;
								}
							} else {
								isError = true;
							}

						}
					} catch (Exception e) {
						// レスポンス処理時例外
						UKUtilLog.e(this.getClass().getSimpleName(),
								"レスポンス処理で例外発生", e);
						isError = true;
					}

					// エラーをリスナーへ通知
					if (isError) {
						// The platform is told that network use has ended before the request's own
						// error callback runs; networkEnd then clears the auto count so the next
						// request starts fresh.
						this._ukPlatform.getListenerInterface().onNetworkEnd();

						responseData.error = true;
						this._doingRequest.error(responseData,
								this.resultDetail,
								this.getUserRetryCount());

						networkEnd();
					}
				}
			} catch (Exception ee) {
				// リクエスト処理時の例外発生(スレッドを終了する)
				UKUtilLog.e(this.getClass().getSimpleName(),
						"リクエスト処理で例外発生", ee);
			}
		} finally {
			if (interrupted()) {
				UKUtilLog.i(this.getClass().getSimpleName(), "スレッドキャンセル");
			}
			// Once this is END, both enqueue methods refuse new requests.
			this._procState = ProcState.END;
			UKUtilLog.d("通信スレッド終了");
		}

	}

	/**
	 * リクエスト
	 * 
	 * @param listener
	 * @return
	 */
	public boolean setRequest(UKNetworkListener listener) {
		if (listener == null) {
			return false;
		}
		// Works like setNetWork, except this end check runs before the monitor is taken; only the
		// size check and the add are synchronized.
		if (this._procState == ProcState.END || this._endRequest == true) {
			UKUtilLog.d("ネットワークスレッドは終了しています. " + listener);
			return false;
		}
		synchronized (this) {
			if (QUEUE_SIZE <= this._requestDeque.size()) {
				UKUtilLog.e("UKNetworkThread", "リクエストキューが一杯のためリクエストを拒否. "
						+ listener);
				return false;
			} else {
				this._requestDeque.add(listener);
				notifyAll();
				return true;
			}
		}
	}

	/**
	 * 同スレッド判定
	 * 
	 * @return メインスレッド上であればtrue
	 */
	public boolean isCurrent() {
		// True when the caller is on the activity's main looper thread.
		return Thread.currentThread().equals(
				this._ukPlatform.getActivity().getMainLooper().getThread());
	}
}
