// Stands in for the Play billing helper's SkuDetails: a product's price label and price.
package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes its values directly rather than parsing a JSON string as the billing helper's class does,
 * and toString rebuilds JSON from only these five values.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;
    private final String description;

    public SkuDetails(String sku, String price, String priceCurrencyCode, long priceAmountMicros, String description) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getDescription() {
        return description;
    }

    // "SkuDetails:" and the details as JSON
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku);
            json.put("price", price);
            json.put("price_currency_code", priceCurrencyCode);
            json.put("price_amount_micros", priceAmountMicros);
            json.put("description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return "SkuDetails:" + json;
    }
}
