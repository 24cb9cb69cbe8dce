// Google Play Billing stand-in.
package com.android.billingclient.api;

public record BillingResult(int getResponseCode) { }
