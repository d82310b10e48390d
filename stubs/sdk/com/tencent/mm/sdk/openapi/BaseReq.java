/*
 * Stand-in for the share SDK's request base (com.tencent.mm.sdk.openapi.BaseReq).
 */
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	public String transaction;
}
