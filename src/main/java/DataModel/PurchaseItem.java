/*
 * Pairs a SkuDetails object with its ApiProducts entry so the two can be passed around as one
 * value.
 */
package DataModel;

import billing.SkuDetails;

public class PurchaseItem {

    public SkuDetails DETAIL;
    public ApiProducts CoinItem;

    public PurchaseItem(SkuDetails detail, ApiProducts coinItem) {
        this.DETAIL = detail;
        this.CoinItem = coinItem;
    }
}
