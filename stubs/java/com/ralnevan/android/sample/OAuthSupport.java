package com.ralnevan.android.sample;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/** Stand-in for the Ralnevan SDK sample's OAuth helper: an OAuth 1.0 Authorization header, signed by signpost. */
public class OAuthSupport {
	private final String mKey;
	private final String mSecret;

	public OAuthSupport(String key, String secret) {
		mKey = key;
		mSecret = secret;
	}

	public String getOAuthHeader(String method, String url, HttpParameters params) {
		CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(mKey, mSecret);
		if (params != null) {
			consumer.setAdditionalParameters(params);
		}
		HttpUriRequest request = "GET".equals(method) ? new HttpGet(url) : new HttpPost(url);
		try {
			consumer.sign(request);
		} catch (OAuthException e) {
			throw new IllegalStateException(e);
		}
		return request.getFirstHeader("Authorization").getValue();
	}
}
