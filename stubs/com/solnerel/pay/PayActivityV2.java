/*
 * Billing stand-in for the VIP payment page: the same page as the Page_GetVIP stand-in, so the
 * user stays unpaid.
 */
package com.solnerel.pay;

public class PayActivityV2 extends Page_GetVIP {
}
