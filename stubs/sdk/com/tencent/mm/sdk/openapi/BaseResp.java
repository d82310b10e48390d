/*
 * Stand-in for the share SDK's response (com.tencent.mm.sdk.openapi.BaseResp).
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
