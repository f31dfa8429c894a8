/*
 * Synchronous HTTP helpers over one shared OkHttpClient, configured once in the static initializer
 * with 5 s connect and 30 s read timeouts. download, get, post and upload build a Request and
 * funnel it through execute, which turns any non-2xx status into UnexpectedHttpStatusException.
 * Each then closes the Response after reading its body. Per-call connect, read and write timeouts
 * derive a client from the shared one. The timed execute variant runs the call on a daemon pool
 * and abandons it when the wait expires.
 */
package com.sf.tdop.ascs.framework.support.util;

import com.sf.tdop.ascs.framework.support.ProgressListener;
import com.sf.tdop.ascs.framework.support.exception.UnexpectedHttpStatusException;
import com.sf.tdop.ascs.framework.support.thread.DaemonThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于OKHTTP3框架工具类
 *
 */
public final class HttpUtils {

	private static final Logger logger = LoggerFactory.getLogger(HttpUtils.class);

	/** 默认服务响应超时（秒） */
	private static final int DEFAULT_READ_TIMEOUT_SECONDS = 30;

	/** 默认连接超时（秒） */
	private static final int DEFAULT_CONNECT_TIMEOUT_SECONDS = 5;

	/** 默认上传超时（秒） */
	private static final int DEFAULT_UPLOAD_TIMEOUT_SECONDS = 60;

	/** 默认下载的数据缓冲长度 */
	private static final int DEFAULT_DOWNLOAD_BUFFER_SIZE = 1024 * 10;

	/** 默认是否忽略SSL错误 */
	private static final boolean DEFAULT_IGNORE_SSL = false;

	private static final MediaType MEDIA_TYPE_OF_STREAM = MediaType.parse("application/octet-stream");

	/**
	 * Built once from HTTP_BUILDER in the static block; every request, including those with custom
	 * timeouts, starts from this client.
	 */
	private static final OkHttpClient HTTP_CLIENT;
	private static final OkHttpClient.Builder HTTP_BUILDER = new OkHttpClient.Builder()
			.connectTimeout(DEFAULT_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
			.readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);

	/**
	 * Cached pool used only by the timed execute; threads come from DaemonThreadFactory named
	 * http, and idle ones are reclaimed by the pool.
	 */
	private static final ExecutorService DEFAULT_POOL = Executors.newCachedThreadPool(new DaemonThreadFactory("http"));

	static {
		if (DEFAULT_IGNORE_SSL) {
			HTTP_BUILDER.hostnameVerifier(ignoreHostnameVerifier());
			try {
				HTTP_BUILDER.sslSocketFactory(ignoreSSLSocketFactory(), ignoreX509TrustManager());
			} catch (KeyManagementException | NoSuchAlgorithmException e) {
				logger.warn(e.getMessage(), e);
			}
		}

		// The client copies the builder's settings when built, so later changes to HTTP_BUILDER do
		// not reach it.
		HTTP_CLIENT = HTTP_BUILDER.build();
		// 调大 okhttp3 Dispatcher 的并发请求数（最大1024，每个服务最大500），否则可能导致大量的挂起堆积请求
		HTTP_CLIENT.dispatcher().setMaxRequests(1024);
		HTTP_CLIENT.dispatcher().setMaxRequestsPerHost(500);
	}

	/**
	 * 下载文件，不获取下载过程数据
	 *
	 */
	public static File download(String url, String fileName) throws IOException {
		return download(url, fileName, null);
	}

	/**
	 * 下载文件
	 *
	 */
	public static File download(String url, String fileName, ProgressListener listener) throws IOException {
		Request.Builder requestBuilder = new Request.Builder();
		Request request = requestBuilder.url(url).build();
		try (Response response = execute(request)) {
			ResponseBody responseBody = response.body();
			long total = responseBody.contentLength();
			logger.debug("total = {}", total);
			int length;
			// The file is created or overwritten before reading; the listener receives the running
			// byte count and the Content-Length, which OkHttp reports as -1 when unknown.
			File file = new File(fileName);
			byte[] buffer = new byte[DEFAULT_DOWNLOAD_BUFFER_SIZE];

			try (FileOutputStream fileOutputStream = new FileOutputStream(file);
				 InputStream inputStream = responseBody.byteStream()) {
				int progress = 0;
				while ((length = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, length);
					if (listener != null) {
						// Reads may return fewer bytes than the 10240-byte buffer, so for a
						// 25600-byte body the counts are not necessarily 10240, 20480, 25600.
						progress += length;
						listener.progress(progress, total);
					}
				}
				fileOutputStream.flush();
			}

			return file;
		}
	}

	public static String get(String url) throws IOException {
		return get(url, null);
	}

	public static String get(String url, Map<String, String> headers) throws IOException {
		Request.Builder requestBuilder = new Request.Builder();
		// A null map sends no extra headers; entries are appended with addHeader.
		if (headers != null) {
			headers.forEach((k, v) -> requestBuilder.addHeader(k, v));
		}
		Request request = requestBuilder.url(url).build();
		try (Response response = execute(request)) {
			return response.body().string();
		}
	}

	/**
	 * 请求超时控制
	 *
	 * @param timeout       超时时间，单位由 unit 指定，不大于0时不做超时控制
	 * @throws TimeoutException 在指定的超时时间内未收到响应则抛出
	 */
	public static String post(String url, Map<String, String> headers, byte[] body, int timeout, TimeUnit unit) throws IOException, TimeoutException {
		Request.Builder requestBuilder = new Request.Builder();
		// A null media type sends the bytes without a Content-Type header unless one is given in
		// headers.
		requestBuilder.post(RequestBody.create(null, body));

		if (headers != null) {
			headers.forEach((k, v) -> {
				// Entries with a blank name or value are skipped instead of added.
				if (StringUtils.isAnyBlank(k, v)) {
					return;
				}
				requestBuilder.addHeader(k, v);
			});
		}

		Request request = requestBuilder.url(url).build();

		// A timeout of 0 or less runs on the calling thread, limited only by the client's own
		// timeouts; otherwise the call goes through the pooled, time-limited execute.
		try (Response response = timeout <= 0 ? execute(request) : execute(request, timeout, unit)) {
			return response.body().string();
		}
	}

	public static String post(String url, Map<String, String> headers, byte[] body) throws IOException {
		try {
			// Passing 0 takes the untimed path, so TimeoutException is not expected here.
			return post(url, headers, body, 0, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			throw new IOException(e); // 包装，不抛出超时异常
		}
	}

	/**
	 * 请求参数以表单形式传输
	 */
	public static String post(String url, Map<String, String> headers, Map<String, String> parameters) throws IOException {

		// 构造请求参数
		FormBody.Builder builder = new FormBody.Builder();
		if (parameters != null) {
			// Each parameter becomes a form field; with none, the body is an empty form but the
			// request is still a POST.
			parameters.forEach((k, v) -> builder.add(k, v));
		}

		Request.Builder requestBuilder = new Request.Builder();
		if (headers != null) {
			headers.forEach((k, v) -> requestBuilder.addHeader(k, v));
		}

		Request request = requestBuilder.url(url).post(builder.build()).build();

		try (Response response = execute(request)) {
			return response.body().string();
		}
	}

	/**
	 * 执行HTTP请求，如果响应状态不是2xx，抛出 UnexpectedHttpStatusException 异常
	 */
	public static Response execute(Request request) throws IOException {
		// All-zero timeouts keep the shared client unchanged.
		return execute(request, 0, 0, 0);
	}

	/**
	 * 执行HTTP请求同时执行请求超时控制
	 *
	 * @throws TimeoutException 在指定的超时时间内未收到响应则抛出
	 * @throws IOException      请求执行网络异常
	 */
	public static Response execute(final Request request, int timeout, TimeUnit unit) throws TimeoutException, IOException {
		// The blocking call runs on DEFAULT_POOL; checked exceptions are wrapped in
		// RuntimeException because a Supplier cannot throw them, and unwrapped again below.
		CompletableFuture<Response> future = CompletableFuture.supplyAsync(() -> {
			try {
				return execute(request);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, DEFAULT_POOL);
		Response response = null;
		try {
			// TimeoutException from this wait is not caught and reaches the caller; the finally
			// block still runs.
			response = future.get(timeout, unit);
			return response;
		} catch (ExecutionException | InterruptedException e) { // 非超时异常，取出被包装的IO异常
			// Only an ExecutionException wrapping a RuntimeException that wraps an IOException
			// rethrows that IOException; interrupts and other failures become a new IOException.
			if ((e instanceof ExecutionException) && e.getCause() != null && e.getCause() instanceof RuntimeException) {
				Throwable cause = e.getCause().getCause();
				if (cause != null && cause instanceof IOException) {
					logger.error(cause.toString(), cause);
					throw (IOException) cause;
				}
			}

			logger.error(e.toString(), e);
			throw new IOException(e);
		} finally {
			if (response == null) { // 未取得响应（如超时）：中止仍在执行的请求，其后才到达的响应到达即关闭
				// Matching uses == against the Request passed in, which a call returns from
				// request(); thenAccept only runs if the future later completes normally.
				HTTP_CLIENT.dispatcher().runningCalls().stream().filter(call -> call.request() == request).forEach(Call::cancel);
				future.thenAccept(Response::close);
			}
		}
	}


	public static Response execute(Request request, final int connectTimeout, final int readTimeout, final int writeTimeout) throws IOException {
		OkHttpClient httpClient = HTTP_CLIENT;
		// Timeouts are in milliseconds, and a value below 1 keeps the shared setting; e.g.
		// upload's (0, 0, 60000) derives a client with a 60 s write timeout and the default 5 s
		// connect and 30 s read.
		if ((connectTimeout + writeTimeout + readTimeout) >= 1) {
			// newBuilder shares the connection pool and dispatcher with HTTP_CLIENT, so the raised
			// request limits also cover derived clients.
			OkHttpClient.Builder builder = httpClient.newBuilder();
			if (connectTimeout >= 1) {
				builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
			}
			if (writeTimeout >= 1) {
				builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
			}
			if (readTimeout >= 1) {
				builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
			}
			httpClient = builder.build();
		}

		Response response = httpClient.newCall(request).execute();
		// isSuccessful accepts codes 200 to 299; any other code raises
		// UnexpectedHttpStatusException carrying the code and the response summary.
		if (!response.isSuccessful()) {
			throw new UnexpectedHttpStatusException(response.code(), response.toString());
		}
		return response;
	}

	/**
	 * 上传文件
	 *
	 * @param url              请求地址
	 * @param parameters       上传时形如 &lt;name, "value"&gt; 的请求参数 和 &lt;file, File &gt; 的上传文件
	 * @throws IOException
	 */
	public static String upload(String url, String uploadedFilename, Map<String, Object> parameters, Map<String, String> headers) throws IOException {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (parameters != null) {
			parameters.forEach((k, v) -> {
				// A File value becomes a part streamed as application/octet-stream under
				// uploadedFilename, so all file entries share that name; other values are sent as
				// their toString text.
				if (v instanceof File) {
					File file = (File) v;
					builder.addFormDataPart(k, uploadedFilename, RequestBody.create(MEDIA_TYPE_OF_STREAM, file));
				} else {
					builder.addFormDataPart(k, v.toString());
				}
			});
		}

		Request.Builder requestBuilder = new Request.Builder();
		if (headers != null) {
			headers.forEach((k, v) -> requestBuilder.addHeader(k, v));
		}
		Request request = requestBuilder.url(url).post(builder.build()).build();

		try (Response response = execute(request, 0, 0, DEFAULT_UPLOAD_TIMEOUT_SECONDS * 1000)) {
			return response.body().string();
		}
	}


	/** 生成安全证书信任管理 */
	private static X509TrustManager ignoreX509TrustManager() {
		return new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[]{};
			}
		};
	}

	/** 生成SSL校验 */
	private static SSLSocketFactory ignoreSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext sslContext = SSLContext.getInstance("SSL");
		sslContext.init(null, new TrustManager[]{ignoreX509TrustManager()}, null);
		return sslContext.getSocketFactory();
	}

	/** 生成域名校验 */
	private static HostnameVerifier ignoreHostnameVerifier() {
		return new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};
	}

}
