/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
