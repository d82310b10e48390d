/*
 * Stand-in for the billing SDK's result callback (com.bx.pay.backinf.PayCallback).
 */
package com.bx.pay.backinf;

import java.util.Map;

public interface PayCallback {
	void pay(Map resultInfo);
}
