/*
 * The announcements screen keeps its list in step with the shared notifications model. onCreate
 * builds the adapter, subscribes to the model's change notification, shows what the model already
 * holds, and then asks the model to load. Each change notification reaches update, which posts a
 * full rebuild of the rows. A tap marks the item as acted in the model and then opens a screen
 * chosen by the item's action string.
 */
package content;

import DataModel.Announcement;
import DataModel.GiftActionParams;
import DataModel.PlayerInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import content.settings.SettingsViewController;

import holder.ChatHolder;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.Statics;

/**
 * Tab 4: lists the announcements of Statics.MyNotificationsViewModel. A tapped announcement is
 * marked as acted and its action runs with its parameters.
 */
public class AnnouncementActivity extends Layout {

    private ListView listView;
    private ListBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcements);

        getActionBar().show();
        setTopTitle(getString(R.string.announcements));
        showTab();
        releaseDrawer();

        listView = (ListView) findViewById(R.id.listView);

        // Rows are recycled. A holder is made only when a row view is first inflated and is kept
        // as its tag, so later binds skip the view lookups.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View v, ViewGroup parent) {
                Announcement item = (Announcement) adapter.getItem(position);
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.row_announcement, null);
                    v.setTag(new ChatHolder.NotificationHolder(v));
                }
                ChatHolder.NotificationHolder holder = (ChatHolder.NotificationHolder) v.getTag();
                holder.setData(item, getResources());
                // The background is set on every bind because a recycled row may still carry the
                // colour of the announcement it showed before.
                holder.layout.setBackgroundResource(item.IsActed ? R.color.row_bg : R.color.chat_unread_bg);
                return v;
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Announcement item = (Announcement) adapter.getItem(position);
                Statics.MyNotificationsViewModel.setAnnouncementAsActed(item.Id);
                doAction(item);
            }
        });

        // The observer is added before loadAnnouncements is called, so a change the model reports
        // after that call reaches update.
        MSSubscription.getInstance().addObserver("DPMyAnnouncementsViewModelChangedNotification", this);

        // Fills the list at once from the model's current list, which may be stale or empty until
        // the load reports a change.
        reloadAnnouncements();
        Statics.MyNotificationsViewModel.loadAnnouncements();
    }

    private void reloadAnnouncements() {
        // The adapter is cleared first, so repeated reloads replace the rows instead of adding
        // duplicates.
        adapter.removeAll();
        for (Announcement a : Statics.MyNotificationsViewModel.announcementsList)
            adapter.addItem(a, 0);
    }

    private void doAction(Announcement item) {
        Intent intent = null;
        // The action string picks the screen, and the parameters must have the matching type. For
        // example, "rematch" with a PlayerInfo opens NewSoloActivity with that player under
        // "PLAYER". An unknown action, or one whose parameters have the wrong type, leaves the
        // intent null, so nothing opens.
        if ((item.Action.equals("profile") || item.Action.equals("rematch")) && item.ActionParams instanceof PlayerInfo) {
            intent = new Intent(this, item.Action.equals("profile") ? ProfileActivity.class : NewSoloActivity.class);
            intent.putExtra("PLAYER", (PlayerInfo) item.ActionParams);
        } else if (item.Action.equals("gift") && item.ActionParams instanceof GiftActionParams
                && ((GiftActionParams) item.ActionParams).Sender != null) {
            // A gift opens its sender's profile, as the row's avatar does.
            intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("PLAYER", ((GiftActionParams) item.ActionParams).Sender);
        } else if (item.Action.equals("settings")) {
            intent = new Intent(this, SettingsViewController.class);
        }
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);
        // The reload goes through getHandler() instead of running inside the notifier's call. An
        // exception while rebuilding is only printed, and only the announcements notification
        // triggers a rebuild here.
        getHandler().post(new Runnable() {
            public void run() {
                try {
                    if (action.equals("DPMyAnnouncementsViewModelChangedNotification"))
                        reloadAnnouncements();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
