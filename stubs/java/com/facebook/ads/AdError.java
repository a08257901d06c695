// Stand-in for the Facebook Audience Network SDK's AdError: the stand-ins never fail, so it carries nothing.
package com.facebook.ads;

public class AdError {
}
