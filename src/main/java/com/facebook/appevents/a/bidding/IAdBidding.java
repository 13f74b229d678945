package com.facebook.appevents.a.bidding;

/**
 * An ad adapter whose slot takes part in bidding.
 */
public interface IAdBidding {
    void bidQueryPrice();

    void notifyWin(float price);

    void notifyLoss(float price);
}
