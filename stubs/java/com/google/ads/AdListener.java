/* Stand-in for the ad service's SDK (not rebuilt): told when an ad has been received. */
package com.google.ads;

public interface AdListener
{
    void onReceiveAd(Ad ad);
}
