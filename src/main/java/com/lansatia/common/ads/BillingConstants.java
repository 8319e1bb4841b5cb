/*
 * Declares an empty public class in the ads package; it holds no members.
 */
package com.lansatia.common.ads;

public class BillingConstants {
}
