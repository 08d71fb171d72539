// Stand-in for the ad network SDK, an outside ad service that is not rebuilt here: it never
// serves an ad. Only the members that AddBackgroundActivity calls.
package com.facebook.ads;

/**
 * No error code or message here, unlike the SDK.
 */
public class AdError {
}
