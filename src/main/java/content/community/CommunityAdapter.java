/*
 * Draws the activity's shared list of players and native ads, choosing one of three row kinds for
 * each position. getItemViewType gives 2 for AdNative entries and otherwise 0 or 1 from the shared
 * IsGrid flag, so flipping that flag changes how player entries look on the next rebind.
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it: grid cards with a
 * scaled avatar and animated win/loss views, list rows with bars sized from the win/loss ratio,
 * and ad rows that host the ad's own view. Both player holders pass clicks, with their adapter
 * position, to a listener set by the owner.
 */
package content.community;

import DataModel.PlayerInfo;

import ads.AdNative;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import java.util.List;

import wordsearch.AnimHelper;
import wordsearch.MSHelper;
import wordsearch.Statics;

public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Null until the owner calls setOnItemClickListener; until then, clicks on rows are ignored.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * The very list the activity mutates; the adapter only reflects changes after
     * notifyDataSetChanged.
     */
    private List<Object> adapterList;

    public CommunityAdapter(List<Object> items) {
        this.adapterList = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Type 0 inflates a grid card and type 1 a list row; any other type gets the ad container row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_community, parent, false);
            holder = new GridViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_community_list, parent, false);
            holder = new ListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_empty, parent, false);
            holder = new EmptyViewHolder(view);
        }

        return holder;
    }

    /**
     * Fills a row according to its view type; types 0 and 1 expect a PlayerInfo, and type 2
     * expects an AdNative.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = adapterList.get(position);
        int type = getItemViewType(position);
        if (type == 0) {
            if (obj instanceof PlayerInfo) {
                PlayerInfo item = (PlayerInfo) obj;

                GridViewHolder viewHolder = (GridViewHolder) holder;

                viewHolder.name.setText(item.Name);
                if (item.AvatarUrl != null && item.AvatarUrl.length() > 0) {
                    // Avatar size is the screen width divided by twice the density, half the
                    // screen width in dp; for example 1080 px at density 3 gives 180.
                    int imageSize = (int) (Statics.ScreenWidthInPx / (Statics.Density * 2.0f));
                    Statics.LoadRoundedAvatarImage(item.AvatarUrl, imageSize, viewHolder.avatar, item.Id);
                } else {
                    viewHolder.avatar.setImageResource(R.drawable.profile_empty);
                }

                if (item.IsOnline) {
                    viewHolder.online.setVisibility(View.VISIBLE);
                    viewHolder.lastSeen.setText("");
                } else {
                    viewHolder.online.setVisibility(View.GONE);
                    // The elapsed-time label is shown only for a positive last-login timestamp;
                    // online players get an empty label.
                    viewHolder.lastSeen.setText(item.LastLoginAt>0 ? MSHelper.elapsedTimeSince(viewHolder.lastSeen.getResources(), item.LastLoginAt) :"");
                }

                // The lowercased country code selects the flag bitmap, and an empty code shows the
                // global flag; Country must not be null.
                if (!item.Country.isEmpty()) {
                    viewHolder.flag.setImageBitmap(Statics.GetImageBitmap(viewHolder.flag.getContext(), item.Country.toLowerCase()));
                } else {
                    viewHolder.flag.setImageResource(R.drawable.flag_global);
                }

                viewHolder.won_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalWon));
                viewHolder.lost_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalLost));
                viewHolder.experience.setText(MSHelper.formatNumberWithThousandsSeparator(item.Experience));

                // Both counts are reset to equal weight first, so a recycled card does not keep
                // the proportions of its previous player.
                viewHolder.won_count.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));
                viewHolder.lost_count.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));

                // The weights are animated from the won and lost counts only when the player has
                // played at least one game.
                if (item.TotalGame != 0) {
                    AnimHelper.weightAnim(viewHolder.won_count, 1500, (int) (item.TotalWon));
                    AnimHelper.weightAnim(viewHolder.lost_count, 1500, (int) (item.TotalLost));
                }
            }
        } else if (type == 1) {
            // Type 1 is returned only for non-ad entries, so the cast holds.
            PlayerInfo item = (PlayerInfo) obj;
            ListViewHolder viewHolder = (ListViewHolder) holder;

            if (item.AvatarUrl != null && item.AvatarUrl.length() > 0) {
                Statics.LoadRoundedAvatarImage(item.AvatarUrl, 40L, viewHolder.avatar, item.Id);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.profile_empty);
            }

            viewHolder.name.setText(item.Name);

            if (!item.Country.isEmpty()) {
                viewHolder.flag.setImageBitmap(Statics.GetImageBitmap(viewHolder.flag.getContext(), item.Country.toLowerCase()));
            } else {
                viewHolder.flag.setImageResource(R.drawable.flag_global);
            }

            viewHolder.won_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalWon));
            viewHolder.lost_count.setText(MSHelper.formatNumberWithThousandsSeparator(item.TotalLost));
            viewHolder.experience.setText(MSHelper.formatNumberWithThousandsSeparator(item.Experience));

            // bar widths: the larger count fills 100dp, the smaller one is scaled against it
            int persentWon = item.TotalWon == 0 ? 0 : Statics.DpToPx(item.TotalWon > item.TotalLost ? 100 : (((double) item.TotalWon / ((double) item.TotalLost)) * 100));
            // Example: won 30, lost 60 gives 30/60*100 = 50 dp for won and 100 dp for lost; equal
            // counts give both 100 dp, and a zero count gives a zero width.
            RelativeLayout.LayoutParams layoutParamsWon = new RelativeLayout.LayoutParams(persentWon, Statics.DpToPx(8));

            // Each bar sits below its count text and is aligned to the right edge of the row.
            layoutParamsWon.addRule(RelativeLayout.BELOW, R.id.textView3);
            layoutParamsWon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            viewHolder.wonView.setLayoutParams(layoutParamsWon);

            // Same rule mirrored for losses, scaled against the win count.
            int persentLost = item.TotalLost == 0 ? 0 : Statics.DpToPx(item.TotalLost > item.TotalWon ? 100 : (((double) item.TotalLost / ((double) item.TotalWon)) * 100));

            RelativeLayout.LayoutParams layoutParamsLost = new RelativeLayout.LayoutParams(persentLost, Statics.DpToPx(8));

            layoutParamsLost.addRule(RelativeLayout.BELOW, R.id.textView4);
            layoutParamsLost.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            viewHolder.lostView.setLayoutParams(layoutParamsLost);

            if (item.IsOnline) {
                viewHolder.online.setVisibility(View.VISIBLE);
                viewHolder.lastSeen.setText("");
            } else {
                viewHolder.online.setVisibility(View.GONE);
                viewHolder.lastSeen.setText(item.LastLoginAt>0 ? MSHelper.elapsedTimeSince(viewHolder.lastSeen.getResources(), item.LastLoginAt) :"");
            }
        } else if (type == 2) {

            ((EmptyViewHolder) holder).layout.removeAllViews();
            obj = (AdNative) obj;

            // The container was just emptied so a recycled row drops its earlier ad; the ad
            // supplies its own view for this position.
            View av = ((AdNative) obj).getView(position);

            // the ad view may still be attached to a recycled row
            if (av.getParent() != null) ((ViewGroup) av.getParent()).removeAllViews();
            ((EmptyViewHolder) holder).layout.addView(av);
            // The params come from the RelativeLayout container the view was just added to, and
            // they center the ad inside it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) av.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    @Override
    public int getItemCount() {

        return adapterList.size();
    }


    /**
     * The type depends on both the entry and the shared IsGrid flag, so the same player changes
     * row kind when the mode is toggled.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = adapterList.get(position);
        if (obj instanceof AdNative) return 2;
        return Statics.CommunityCriteria.IsGrid ? 0 : 1;
    }

    /**
     * Holds the views of a grid card from row_community and reports clicks with
     * getAdapterPosition, which can be RecyclerView.NO_POSITION while the list is changing.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView avatar;

        private TextView name;
        private TextView won_count;
        private TextView lost_count;
        private TextView experience;

        private ImageView flag;
        private ImageView online;
        private TextView lastSeen;

        public GridViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.textValue);
            won_count = (TextView) itemView.findViewById(R.id.textView3);
            lost_count = (TextView) itemView.findViewById(R.id.textView4);
            experience = (TextView) itemView.findViewById(R.id.textView6);

            flag = (ImageView) itemView.findViewById(R.id.imageView2);

            online = (ImageView) itemView.findViewById(R.id.online);
            lastSeen = (TextView) itemView.findViewById(R.id.lastSeen);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the views of a list row from row_community_list, including the two bars whose widths
     * onBindViewHolder sets; clicks are reported the same way as for grid cards.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView avatar;

        private TextView name;
        private TextView won_count;
        private TextView lost_count;
        private TextView experience;

        private ImageView flag;

        private View wonView;
        private View lostView;

        private ImageView online;
        private TextView lastSeen;

        public ListViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.textValue);
            won_count = (TextView) itemView.findViewById(R.id.textView3);
            lost_count = (TextView) itemView.findViewById(R.id.textView4);
            online = (ImageView) itemView.findViewById(R.id.imageView2);

            wonView = itemView.findViewById(R.id.wonBar);
            lostView = itemView.findViewById(R.id.lostBar);

            lastSeen = (TextView) itemView.findViewById(R.id.lastSeen);
            experience = (TextView) itemView.findViewById(R.id.textView6);

            flag = (ImageView) itemView.findViewById(R.id.imageViewFlag);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the adLayout container into which onBindViewHolder places the ad's view.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.adLayout);


        }
    }
}
