/*
 * Callback receiving a request's success flag and its decoded or error content.
 */
package com.ds.stanswer.net;

public interface RequestListener {

	public void onComplete(boolean isTrue, Object content);

}
