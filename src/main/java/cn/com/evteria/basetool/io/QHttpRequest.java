/*
 * Plain holder for one request's address, optional body, content type and extra headers, which
 * callers fill in before sending.
 */
package cn.com.evteria.basetool.io;

import java.util.ArrayList;

/** A request for HttpUtil.execute2: data makes it a POST; headers holds com.xiaomi.gamecenter.sdk.al pairs. */
public class QHttpRequest {
	public String url;

	public byte[] data;

	public String contentType;

	public ArrayList headers;
}
