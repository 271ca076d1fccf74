/*
 * Builds request URLs on ProjectConfig.DEFAULT_SERVICEHOST, downloads the response body with
 * HttpURLConnection and unwraps the server's JSON envelope into an HttpResultObject. get never
 * throws: any exception during URL building, download or parsing becomes code -1 with the
 * network-failure text. getImageUrlString maps bare image names to the host's /img/ path and is
 * shared by the image classes.
 */
package com.garrolio.app.content;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import com.garrolio.app.ProjectConfig;
import com.garrolio.app.netutil.HttpResultObject;

/**
 * 访问服务器：GET 请求，应答为 {"code":0,"msg":"","data":...}
 */
public class HttpConnectionContent {
	/** 每页条数 */
	public static final int PAGE_SIZE = 10;

	/** 图片名转为完整地址，已是完整地址的不变 */
	public static String getImageUrlString(String name) {
		if (name == null) {
			return "";
		}
		if (name.equals("") || name.startsWith("http")) {
			return name;
		}
		return ProjectConfig.DEFAULT_SERVICEHOST + "/img/" + name;
	}

	/**
	 * 请求 path，参数为名、值交替；code 为 0 时结果为 data，否则 connection 为 false，错误码和信息取自应答
	 */
	public static HttpResultObject<Object> get(String path, String... nameValuePairs) {
		HttpResultObject<Object> result = new HttpResultObject<Object>();
		try {
			StringBuilder url = new StringBuilder(ProjectConfig.DEFAULT_SERVICEHOST + path);
			// Reads names and values two at a time, and a trailing name without a value is
			// dropped; ("sessionid","abc","name","x y") gives "?sessionid=abc&name=x+y".
			for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
				String value = nameValuePairs[i + 1] == null ? "" : nameValuePairs[i + 1];
				url.append(i == 0 ? "?" : "&").append(nameValuePairs[i]).append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
			JSONObject json = new JSONObject(new String(download(url.toString()), "UTF-8"));
			// A missing code counts as -1, so only an explicit 0 is success; data may be an object
			// or an array, and it stays null when absent.
			if (json.optInt("code", -1) == 0) {
				result.setConnection(true);
				result.setResult(json.opt("data"));
			} else {
				result.setErrorCode(json.optInt("code", -1));
				result.setErrorInfo(json.optString("msg"));
			}
		} catch (Exception e) {
			result.setErrorCode(-1);
			result.setErrorInfo("网络连接失败");
		}
		return result;
	}

	/** 下载 url 的内容 */
	public static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A connect or read that exceeds 10 seconds throws, and get then reports it as the -1
		// failure.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the stream in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
