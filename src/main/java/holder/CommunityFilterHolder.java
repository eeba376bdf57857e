/*
 * Binds the rows of the community list filter screen to the one shared filter object,
 * Statics.CommunityCriteria. Each nested holder looks up its widgets once in its constructor. Its
 * setData paints them from the current criteria, and its click or spinner listeners write each
 * choice straight back, either into the Parameters map under string keys such as "gender",
 * "online", "sort", "wins" and "xp", or into the Type field. Because the criteria object is
 * static, all holders read and write the same state, so a choice made in one row is seen by any
 * later setData call on any row. A missing key means no filter on that field, and the "any"
 * choices remove keys rather than storing an empty value.
 */
package holder;

import DataModel.CountryItem;
import DataModel.MSUser;
import DataModel.Message;
import DataModel.SimpleItem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.login.JoinTheCommunityActivity;

import wordsearch.CommunityListCriteria;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class CommunityFilterHolder {


    /**
     * Row holder for a section title; setData copies the given string into the row's single text
     * view.
     */
    public static class Header
    {
        private TextView header;

        public Header(View v)
        {
            header = (TextView) v.findViewById(R.id.textValue);
        }
        public void setData(final String item)
        {
            header.setText(item);
        }
    }

    /**
     * Shows the chosen country's code and flag, and highlights either the country row or the
     * global button depending on whether a country filter is set.
     */
    public static class Country
    {
        public TextView countryText;
        private ImageView countryFlag;
        private Button globalButton;
        public Button global;
        private ImageView row;
        public LinearLayout countryLayout;

        public Country(View v)
        {
            countryLayout = (LinearLayout) v.findViewById(R.id.lyt_country);
            global = (Button) v.findViewById(R.id.button1);
            countryText = (TextView) v.findViewById(R.id.textView15);
            countryFlag = (ImageView) v.findViewById(R.id.imageView2);
            globalButton = (Button) v.findViewById(R.id.button1);
            row = (ImageView) v.findViewById(R.id.row);
        }
        /**
         * Text and flag come from the argument, but the highlight depends only on whether
         * Statics.CommunityCriteria holds a "country" key, not on the argument. A null country, or
         * one with an empty code, gets an empty label and the global flag.
         */
        public void setData(final CountryItem selectedCountry)
        {
            countryText.setText(selectedCountry != null ? selectedCountry.Code : "");
            // The flag bitmap is looked up by the lower-cased code, so "DE" is looked up as "de".
            if(selectedCountry != null && !selectedCountry.Code.isEmpty())
                countryFlag.setImageBitmap(Statics.GetImageBitmap(countryFlag.getContext(), selectedCountry.Code.toLowerCase()));
            else
                countryFlag.setImageResource(R.drawable.flag_global);

            // With a country filter active, the country row turns green with white text and a
            // white arrow and the global button is greyed. The else branch is the mirror image.
            if(Statics.CommunityCriteria.Parameters.containsKey("country")) {
                countryText.setTextColor(countryText.getResources().getColor(R.color.white));
                countryLayout.setBackgroundResource(R.color.green_button_color);
                row.setImageDrawable(row.getResources().getDrawable(R.drawable.filter_arrow_white));
                global.setBackgroundResource(R.color.filter_dissable_button);
                globalButton.setTextColor(globalButton.getResources().getColor(R.color.select_text));
            }
            else
            {
                countryText.setTextColor(countryText.getResources().getColor(R.color.select_text));
                countryLayout.setBackgroundResource(R.color.filter_dissable_button);
                row.setImageDrawable(row.getResources().getDrawable(R.drawable.filter_arrow));
                global.setBackgroundResource(R.color.green_button_color);
                globalButton.setTextColor(globalButton.getResources().getColor(R.color.white));
            }
        }

    }

    public static class Sort
    {
        private final String sortKey = "sort";
        private final String orderKey = "order";
        private View v;
        public Spinner spinner1;
        /**
         * Filled from the criteria when the holder is built and refreshed in setData. The listener
         * compares each selection against it, so re-selecting the stored value does not write the
         * criteria again.
         */
        String sortVal = (Statics.CommunityCriteria.Parameters.containsKey(sortKey) ? Statics.CommunityCriteria.Parameters.get(sortKey) : "");

        public Sort(View v)
        {
            this.v = v;
            spinner1 = (Spinner) v.findViewById(R.id.spinner_sort);
            // Spinners can report a selection when an adapter is set or setSelection is called,
            // not only on user taps. The guard below keeps those callbacks from rewriting the
            // criteria with the value it already holds.
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    SimpleItem item = (SimpleItem) parent.getItemAtPosition(pos);
                    Statics.log("SPINNER", "sort " + item.Name);
                    // Items with a null IdString are ignored. A new choice stores the sort id
                    // under "sort" and the item's Order under "order", so this listener changes
                    // the two keys together, then marks the spinner as filtered.
                    if(item.IdString!=null && !item.IdString.equals(sortVal))
                    {
                        sortVal = item.IdString;
                        Statics.log("SPINNER", "Sort selection "+ sortVal);
                        Statics.CommunityCriteria.Parameters.put(sortKey,sortVal);
                        Statics.CommunityCriteria.Parameters.put(orderKey,item.Order);
                        spinner1.setBackgroundResource(R.drawable.filter_selected_spinner_back);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        public void setData(Context context, final SimpleItem[] list)
        {
            ArrayAdapter adapter  = new ArrayAdapter(context, R.layout.filter_spinner_item_sort, list);
            adapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
            // Re-read before setAdapter, because the criteria may have changed since the holder
            // was built and the selection callback triggered by the new adapter must compare
            // against the current value.
            sortVal = (Statics.CommunityCriteria.Parameters.containsKey(sortKey) ? Statics.CommunityCriteria.Parameters.get(sortKey) : "");
            spinner1.setAdapter(adapter);

            // Finds the index whose IdString equals the stored sort. With items "name", "xp",
            // "wins" and a stored "xp", it yields index 1 and setSelection(1). A match at index 0,
            // or no match, leaves the spinner on its first item, so no call is made.
            int sortPos = 0;
            for(int i = 0; i< list.length; i++)
            {
                if(list[i].IdString.equals(sortVal))
                {
                    sortPos = i;
                    break;
                }
            }
            if(sortPos>0)
                spinner1.setSelection(sortPos);

            // The highlighted background is applied only when a sort key exists in the criteria.
            if(Statics.CommunityCriteria.Parameters.containsKey(sortKey))
                spinner1.setBackgroundResource(R.drawable.filter_selected_spinner_back);
        }
    }

    /**
     * Three-way toggle for the gender filter. select_difficulty marks the active button and
     * select_difficulty02 the inactive ones.
     */
    public static class Gender
    {
        private final String communityKey = "gender";
        private Button male;
        private Button female;
        private Button any;
        private View.OnClickListener listener;
        public Gender(View v)
        {
            female = (Button) v.findViewById(R.id.easyButton);
            male = (Button) v.findViewById(R.id.mediumButton);
            any = (Button) v.findViewById(R.id.hardButton);
            // One listener serves all three buttons and tells them apart by identity. "any"
            // removes the gender key, which leaves gender unfiltered, while male and female store
            // that literal string.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v == any)
                    {
                        if(Statics.CommunityCriteria.Parameters.containsKey(communityKey))
                            Statics.CommunityCriteria.Parameters.remove(communityKey);
                        any.setBackgroundResource(R.drawable.select_difficulty);
                        male.setBackgroundResource(R.drawable.select_difficulty02);
                        female.setBackgroundResource(R.drawable.select_difficulty02);

                    }
                    else if(v == female)
                    {
                        any.setBackgroundResource(R.drawable.select_difficulty02);
                        male.setBackgroundResource(R.drawable.select_difficulty02);
                        female.setBackgroundResource(R.drawable.select_difficulty);
                        Statics.CommunityCriteria.Parameters.put(communityKey, "female");
                    }
                    else if(v == male)
                    {
                        any.setBackgroundResource(R.drawable.select_difficulty02);
                        male.setBackgroundResource(R.drawable.select_difficulty);
                        female.setBackgroundResource(R.drawable.select_difficulty02);
                        Statics.CommunityCriteria.Parameters.put(communityKey, "male");
                    }
                }
            };
            male.setOnClickListener(listener);
            female.setOnClickListener(listener);
            any.setOnClickListener(listener);
        }
        /**
         * Paints the "any" state first, then highlights male or female only if the item's map
         * holds exactly that value. Any other stored value, a missing key or a null map leaves
         * "any" highlighted. Unlike the listener, this reads the criteria passed in rather than
         * the static one.
         */
        public void setData(final CommunityListCriteria item)
        {
            any.setBackgroundResource(R.drawable.select_difficulty);
            male.setBackgroundResource(R.drawable.select_difficulty02);
            female.setBackgroundResource(R.drawable.select_difficulty02);

            if(item.Parameters != null && item.Parameters.containsKey(communityKey)) {
                if (item.Parameters.get(communityKey).equals("male")) {
                    male.setBackgroundResource(R.drawable.select_difficulty);
                    any.setBackgroundResource(R.drawable.select_difficulty02);
                    female.setBackgroundResource(R.drawable.select_difficulty02);
                } else if (item.Parameters.get(communityKey).equals("female")) {
                    female.setBackgroundResource(R.drawable.select_difficulty);
                    any.setBackgroundResource(R.drawable.select_difficulty02);
                    male.setBackgroundResource(R.drawable.select_difficulty02);
                }
            }
        }

    }


    /**
     * Switches the list between all players and friends through Statics.CommunityCriteria.Type
     * rather than through the Parameters map.
     */
    public static class Friends
    {
        private Button facebook, any;
        private View.OnClickListener listener;

        public Friends(View v)
        {
            facebook = (Button) v.findViewById(R.id.button1);
            any = (Button) v.findViewById(R.id.button2);
            // Choosing "any" resets only type 2, so any other Type value is left as it is. The
            // Facebook button passes three checks in order: a guest login opens
            // JoinTheCommunityActivity with FROM set to INVITE, and a user with an empty
            // AccessToken gets a popup asking to bind Facebook. Only a user who passes both gets
            // Type set to 2 and the buttons restyled.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(v == any)
                    {
                        // type 2 limits the list to Facebook friends
                        if(Statics.CommunityCriteria.Type == 2)
                            Statics.CommunityCriteria.Type = 0;

                        facebook.setTextColor(facebook.getResources().getColor(R.color.select_text));
                        any.setTextColor(any.getResources().getColor(R.color.white));
                        any.setBackgroundResource(R.color.green_button_color);
                        facebook.setBackgroundResource(R.color.filter_dissable_button);
                    }
                    else if (MSUser.getInstance().LoginType.equals("guest")) {
                        Intent intent = new Intent(facebook.getContext(), JoinTheCommunityActivity.class);
                        intent.putExtra("FROM", "INVITE");
                        facebook.getContext().startActivity(intent);
                    }
                    else if(MSUser.getInstance().AccessToken.equals(""))
                    {
                        // Only Button1Text is filled in, and its click handler just closes the
                        // popup pane.
                        Message msg = new Message();
                        msg.Type = 4;
                        msg.Header = v.getContext().getString(R.string.alert_header_bind_facebook);
                        msg.Text = v.getContext().getString(R.string.alert_desc_bind_facebook_community_filter);
                        msg.Button1Text = v.getContext().getString(R.string.alert_button_ok);

                        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                MessageUtility.getInstance().ClosePopupMessagePane();
                            }
                        });
                    }
                    else
                    {
                        Statics.CommunityCriteria.Type = 2;

                        facebook.setTextColor(facebook.getResources().getColor(R.color.white));
                        any.setTextColor(any.getResources().getColor(R.color.select_text));
                        any.setBackgroundResource(R.color.filter_dissable_button);
                        facebook.setBackgroundResource(R.color.green_button_color);
                    }
                }
            };
            facebook.setOnClickListener(listener);
            any.setOnClickListener(listener);
        }
        /**
         * Paints the default "any" state, then the Facebook state when Type is 2. It reads the
         * static criteria and never uses the item argument.
         */
        public void setData(final CommunityListCriteria item)
        {
            facebook.setTextColor(facebook.getResources().getColor(R.color.select_text));
            any.setTextColor(any.getResources().getColor(R.color.white));
            any.setBackgroundResource(R.color.green_button_color);
            facebook.setBackgroundResource(R.color.filter_dissable_button);

            if(Statics.CommunityCriteria.Type == 2)
            {
                facebook.setEnabled(true);
                facebook.setTextColor(facebook.getResources().getColor(R.color.white));
                any.setTextColor(any.getResources().getColor(R.color.select_text));
                any.setBackgroundResource(R.color.filter_dissable_button);
                facebook.setBackgroundResource(R.color.green_button_color);
            }
        }
    }

    /**
     * Two-button toggle for the "online" filter key.
     */
    public static class Online
    {
        private final String communityKey = "online";
        private Button yes;
        private Button any;
        private View.OnClickListener listener;

        public Online(View v)
        {
            yes = (Button) v.findViewById(R.id.button1);
            any = (Button) v.findViewById(R.id.purchaseBtn);
            // Tapping "any" removes the key and restyles only if the key was present, so a tap
            // while already unfiltered changes nothing. Any other button reaching this listener,
            // which here means yes, stores "true" and highlights yes.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v == any)
                    {
                        if(Statics.CommunityCriteria.Parameters.containsKey(communityKey)) {
                            Statics.CommunityCriteria.Parameters.remove(communityKey);
                            yes.setTextColor(yes.getResources().getColor(R.color.select_text));
                            any.setTextColor(any.getResources().getColor(R.color.white));
                            any.setBackgroundResource(R.color.green_button_color);
                            yes.setBackgroundResource(R.color.filter_dissable_button);
                        }
                    }
                    else
                    {
                        Statics.CommunityCriteria.Parameters.put(communityKey, "true");
                        yes.setTextColor(yes.getResources().getColor(R.color.white));
                        any.setTextColor(any.getResources().getColor(R.color.select_text));
                        any.setBackgroundResource(R.color.filter_dissable_button);
                        yes.setBackgroundResource(R.color.green_button_color);
                    }
                }
            };
            yes.setOnClickListener(listener);
            any.setOnClickListener(listener);
        }
        /**
         * Highlights yes whenever the key exists, whatever its value. A null map or a missing key
         * leaves the "any" look.
         */
        public void setData(final CommunityListCriteria item)
        {
            yes.setTextColor(yes.getResources().getColor(R.color.select_text));
            any.setTextColor(any.getResources().getColor(R.color.white));
            any.setBackgroundResource(R.color.green_button_color);
            yes.setBackgroundResource(R.color.filter_dissable_button);

            if(item.Parameters != null && item.Parameters.containsKey(communityKey))
            {
                yes.setTextColor(yes.getResources().getColor(R.color.white));
                any.setTextColor(any.getResources().getColor(R.color.select_text));
                any.setBackgroundResource(R.color.filter_dissable_button);
                yes.setBackgroundResource(R.color.green_button_color);
            }
        }
    }

    /**
     * Drives the wins and xp threshold spinners. A coins value is also read from the criteria, but
     * no widget in this holder shows or changes it.
     */
    public static class Amounts
    {
        private final String winsKey = "wins";
        private final String coinsKey = "coins";
        private final String xpKey = "xp";
        public Spinner spinner1;
        private Spinner xpSpinner;
        /**
         * Index of the stored wins value within the last winsList. It is assigned only when a
         * match is found.
         */
        int selectedWinPos;


        /**
         * These initialisers run at construction and parse the stored strings. Every value under
         * these keys must therefore be a decimal integer, or Integer.parseInt throws
         * NumberFormatException. A missing key counts as 0.
         */
        int selectedWin = Integer.parseInt(Statics.CommunityCriteria.Parameters.containsKey(winsKey)?Statics.CommunityCriteria.Parameters.get(winsKey):"0");
        int selectedCoin = Integer.parseInt(Statics.CommunityCriteria.Parameters.containsKey(coinsKey)?Statics.CommunityCriteria.Parameters.get(coinsKey):"0");
        int selectedXp = Integer.parseInt(Statics.CommunityCriteria.Parameters.containsKey(xpKey)?Statics.CommunityCriteria.Parameters.get(xpKey):"0");
        public Amounts(View v)
        {
            spinner1 = (Spinner) v.findViewById(R.id.spinner_wins);
            xpSpinner = (Spinner) v.findViewById(R.id.spinner_xp);
            // Id 0 means no threshold: choosing it removes "wins" (only when present) and restores
            // the plain background. An Id above 0 that differs from the current one is stored as
            // its decimal string, so Id 50 puts "wins" = "50". Negative ids and re-selecting the
            // current value change nothing.
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    SimpleItem item = (SimpleItem) parent.getItemAtPosition(pos);
                    Statics.log("SPINNER", "wins " + item.Name);
                    if(item.Id > 0 && item.Id!= selectedWin) {
                        selectedWin = item.Id;
                        Statics.log("SPINNER", "Selected wins " + selectedWin);
                        Statics.CommunityCriteria.Parameters.put(winsKey, selectedWin+"");
                        spinner1.setBackgroundResource(R.drawable.filter_selected_spinner_back);
                    }
                    else if(item.Id == 0 && Statics.CommunityCriteria.Parameters.containsKey(winsKey))
                    {
                        Statics.log("SPINNER", "REmoved wins " + selectedWin);
                        Statics.CommunityCriteria.Parameters.remove(winsKey);
                        selectedWin = 0;
                        spinner1.setBackgroundResource(R.drawable.filter_spinner_back);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Same rules as the wins spinner, applied to the "xp" key, without logging.
            xpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    SimpleItem item = (SimpleItem) parent.getItemAtPosition(pos);
                    if(item.Id > 0 && item.Id!= selectedXp) {
                        selectedXp = item.Id;
                        Statics.CommunityCriteria.Parameters.put(xpKey, selectedXp+"");
                        xpSpinner.setBackgroundResource(R.drawable.filter_selected_spinner_back);
                    }
                    else if(item.Id == 0 && Statics.CommunityCriteria.Parameters.containsKey(xpKey))
                    {
                        Statics.CommunityCriteria.Parameters.remove(xpKey);
                        selectedXp = 0;
                        xpSpinner.setBackgroundResource(R.drawable.filter_spinner_back);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
        /**
         * Each value is re-read from the criteria before its adapter is set. The selection
         * callbacks fired by setAdapter and setSelection then find the value already current and
         * leave the map unchanged.
         */
        public void setData(Context context, final SimpleItem[] winsList, final SimpleItem[] xpList)
        {
            ArrayAdapter adapter  = new ArrayAdapter(context, R.layout.filter_spinner_item, winsList);
            adapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
            selectedWin = Integer.parseInt(Statics.CommunityCriteria.Parameters.containsKey(winsKey)?Statics.CommunityCriteria.Parameters.get(winsKey):"0");
            // Linear search for the item whose Id equals the stored wins. Ids 0, 10, 50 with
            // "wins" = "50" select index 2.
            for(int i = 0; i< winsList.length; i++)
            {
                if(winsList[i].Id==selectedWin)
                {
                    selectedWinPos = i;
                    break;
                }
            }
            spinner1.setAdapter(adapter);
            spinner1.setSelection(selectedWinPos);

            selectedCoin = Integer.parseInt(Statics.CommunityCriteria.Parameters.containsKey(coinsKey)?Statics.CommunityCriteria.Parameters.get(coinsKey):"0");

            ArrayAdapter adapterxp  = new ArrayAdapter(context, R.layout.filter_spinner_item, xpList);
            adapterxp.setDropDownViewResource(R.layout.row_spinner_simple_item);
            selectedXp = Integer.parseInt(Statics.CommunityCriteria.Parameters.containsKey(xpKey)?Statics.CommunityCriteria.Parameters.get(xpKey):"0");
            xpSpinner.setAdapter(adapterxp);
            xpSpinner.setSelection(selectedXp);

            // Only keys present in the criteria get the selected background here.
            if(Statics.CommunityCriteria.Parameters.containsKey(winsKey))
                spinner1.setBackgroundResource(R.drawable.filter_selected_spinner_back);
            if(Statics.CommunityCriteria.Parameters.containsKey(xpKey))
                xpSpinner.setBackgroundResource(R.drawable.filter_selected_spinner_back);
        }
    }
}
