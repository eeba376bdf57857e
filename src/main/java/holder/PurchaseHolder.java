/*
 * Binds shop views: a gem balance read from the shared profile model, a title line, and coin-pack
 * rows. BuyCoin.setData fills a row from a PurchaseItem, choosing between a gem-plus-spin layout
 * and a spin-only layout. It adds an ad-free promotion line when
 * noAdsPromotionTextForProductIdentifier returns text, and starts loading the pack icon through
 * Statics.
 */
package holder;

import DataModel.AdFreeItem;
import DataModel.ProductsExtras;
import DataModel.PurchaseItem;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class PurchaseHolder {

    public static class Profile {

        private TextView gem;

        public Profile(View v) {

            gem = (TextView) v.findViewById(R.id.textGem);
        }

        public void setData() {

            // Reads the global Statics.MyProfileViewModel on each call, so its player info must be
            // loaded before setData runs.
            gem.setText(MSHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Gem));

        }

    }

    public static class Header {

        private TextView title;

        public Header(View v) {

            // The title id comes from the prinerel.sdk R class, not the app's own R.
            title = (TextView) v.findViewById(prinerel.sdk.R.id.title);
        }

        public void setData(String text) {
            title.setText(text);
        }

    }

    public static class BuyCoin {

        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public Button button1;
        public ImageView imageIcon;

        public BuyCoin(View v) {

            textView1 = (TextView) v.findViewById(R.id.textValue);
            textView2 = (TextView) v.findViewById(R.id.textView2);
            textView3 = (TextView) v.findViewById(R.id.textView3);
            button1 = (Button) v.findViewById(R.id.button1);
            imageIcon = (ImageView) v.findViewById(R.id.iconImg);
        }

        public void setData(final PurchaseItem item, int pos, ProductsExtras productExtras) {

            button1.setText(item.DETAIL.getPrice());

            // Packs with gems show gems on the first line and spins on the second. Spin-only packs
            // move spins to the first line and hide the second. Both branches set the first line's
            // colour, so it matches the current item whatever an earlier call left.
            if (item.CoinItem.Gem > 0) {
                textView1.setText(MSHelper.formatNumberWithThousandsSeparator(item.CoinItem.Gem) + " " + textView1.getResources().getString(R.string.apples));
                textView2.setText(item.CoinItem.Spin + " " + textView2.getResources().getString(R.string.spin));
                textView2.setVisibility(View.VISIBLE);
                textView1.setTextColor(textView1.getResources().getColor(R.color.chat_theirs_text));
            } else {
                textView1.setText(item.CoinItem.Spin + " " + textView1.getResources().getString(R.string.spin));
                textView1.setTextColor(textView2.getResources().getColor(R.color.shop_spin_text_color));
                textView2.setVisibility(View.GONE);
            }

            // A null result hides the third line.
            final String text = noAdsPromotionTextForProductIdentifier(item.CoinItem.AdItem, textView3.getResources());
            if (text == null) {
                textView3.setVisibility(View.GONE);
            } else {
                textView3.setText(text);
                textView3.setVisibility(View.VISIBLE);
            }


            Statics.LoadPurchaseItemImage(productExtras.ImageBaseUrl, imageIcon, item.CoinItem.Id);
        }

        /**
         * Maps the ad-free type code to text: "i" gives the forever string, "m" and "w" the month
         * or week plural with Value as quantity, and "n" or any unknown code null. For "m" with
         * Value 1 the plural is fetched with no format argument, while "w" with Value 2 formats
         * the week plural with 2.
         */
        public String noAdsPromotionTextForProductIdentifier(AdFreeItem adFreeItem, Resources res) {

            String ret = null;

            if (adFreeItem.Type.equals("i")) {
                ret = res.getString(R.string.purchase_noads_forever);
            }
            else if (adFreeItem.Type.equals("m")) {
                ret = adFreeItem.Value == 1 ? res.getQuantityString(R.plurals.purchase_noads_for_month, adFreeItem.Value) : res.getQuantityString(R.plurals.purchase_noads_for_month, adFreeItem.Value, adFreeItem.Value);
            }

            else if (adFreeItem.Type.equals("w")) {
                ret = res.getQuantityString(R.plurals.purchase_noads_for_week, adFreeItem.Value, adFreeItem.Value);
            }
            else if (adFreeItem.Type.equals("n")) {
            }

            return ret;
        }
    }
}
