// Stand-in for the Facebook Audience Network SDK's Ad marker interface.
package com.facebook.ads;

public interface Ad {
}
