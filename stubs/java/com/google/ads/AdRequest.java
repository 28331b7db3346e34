/* Stand-in for the ad service's SDK (not rebuilt): a request for an ad; no network is asked. */
package com.google.ads;

public class AdRequest
{
    public enum ErrorCode
    {
    }
}
