/*
 * Shows one chat conversation with a single participant and lets the user send messages, copy a
 * message, block or unblock the participant, and clear the session. onCreate builds the views and
 * resolves the participant. getParticipant then creates a ChatDetailViewModel whose listener
 * callbacks refill or append to the ListBaseAdapter and switch the block state. Outgoing actions
 * go straight to the WSApi singleton, and their results come back only through the view model's
 * callbacks, so the list changes when notifications arrive, not when the user acts. Pulling down
 * the swipe layout asks for older messages, and leaving with back marks the newest message as
 * read.
 */
package content.chat;

import Api.WSApi;

import DataModel.Message;
import DataModel.PlayerInfo;

import External.ResizeListener;
import External.SizeChangingRelativeLayout;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import holder.ChatHolder;

import java.util.ArrayList;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class ChatDetailActivity extends Layout
{

    private MenuItem mBlockAction;
    private MenuItem mUnblockAction;
    private MenuItem mDeleteAction;
    private TextView blockedTextView;
    private EditText editText;
    private ImageView buttonSend;
    private ListBaseAdapter adapter;
    private ListView listView1;
    private ChatDetailViewModel viewModel;
    private PlayerInfo participant;
    /**
     * Set from the profile view model when the view model is created and flipped by the block and
     * unblock callbacks; changeDisplayAction turns it into menu and label visibility.
     */
    private boolean isThisBlockedPlayer = false;
    /**
     * Becomes true once a load returns an empty batch, meaning nothing older is left; after that a
     * pull-to-refresh only stops the spinner instead of asking the server again.
     */
    private boolean isReachedFirstMessage=false;
    /**
     * Counts every getParticipant call, the first one included, so the lookup runs at most five
     * times (counts 1 to 5) before the fallback player is used.
     */
    private int getParticipantTryCount=0;
    private boolean isScreenDestroyed=false;
    private SwipeRefreshLayout swipeLayout;
    private SizeChangingRelativeLayout changeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        addInvisibleItem();
        // A participant passed whole under extra "P" skips the lookup; otherwise getParticipant
        // resolves one from the "ID" extra, possibly later through the handler, so viewModel can
        // still be null after onCreate returns.
        participant =  getIntent().getParcelableExtra("P");
        getParticipant();

        setBottom();
        // The adapter must exist before any view model callback runs, because those callbacks are
        // posted to the handler and write straight into adapter and listView1.
        initAdapter();

        blockedTextView = (TextView)findViewById(R.id.blockedLabel);

        listView1 = (ListView)findViewById(R.id.listView1);
        // A long press on a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(listView1);

        changeLayout = (SizeChangingRelativeLayout) findViewById(R.id.size_changing_layout);
        // Whenever the layout's size changes, the list is scrolled to its last row 200 ms later.
        changeLayout.setListener(new ResizeListener() {
            @Override
            public void onResize(int xNew, int yNew, int xOld, int yOld) {
                Statics.log("CHANGE",xNew +"--"+ yNew +"--"+ xOld + "--" + yOld +"--");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list gets its adapter only in the first load callback, so nothing
                        // scrolls before messages have arrived.
                        if (adapter != null && adapter.getCount()>0 && listView1 != null && listView1.getAdapter()!=null) {
                            Statics.log("EDIT","listView1.setSelection" + (adapter.getCount()-1));
                            listView1.setSelection(adapter.getCount()-1);
                        }
                    }
                },200);
            }
        });
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (isReachedFirstMessage)
        {
            swipeLayout.setEnabled(false);
        }
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {

                // Pages backwards by sending the Id of the view model's first entry, the earliest
                // by CreatedAt once the list has been sorted; the reply comes back through
                // chatSessionLoaded, which also stops the spinner.
                if (!isReachedFirstMessage)
                {
                    if (viewModel!=null && viewModel.sessionMessagesWithFromInfo!=null && viewModel.sessionMessagesWithFromInfo.size()>0)
                    {
                        WSApi.getInstance(getApplicationContext()).getChatSessionMessages(participant.Id,viewModel.sessionMessagesWithFromInfo.get(0).message.Id);
                    }
                    else
                    {
                        swipeLayout.setRefreshing(false);
                    }
                }
                else
                {
                    swipeLayout.setRefreshing(false);
                }

            }
        });
    }
    
    /**
     * Looks up the participant by the "ID" extra in the chat list view model, retrying every 500
     * ms; after four failed retries it falls back to a PlayerInfo with the id and an empty name.
     * Only once a participant exists does it create the view model, read the block state and set
     * the title.
     */
    private void getParticipant()
    {
        getParticipantTryCount++;
        if (participant==null)
        {
            String id =  getIntent().getStringExtra("ID");
            participant = Statics.MyChatsViewModel.getParticipant(id);
            if (participant==null)
            {
                // Retry a few times before falling back to a bare player with only the id
                if (getParticipantTryCount<=4)
                {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isScreenDestroyed)
                            {
                                getParticipant();
                            }
                        }
                    },500);
                    return;
                }
                else
                {
                    participant = new PlayerInfo(id,"");
                }
            }
        }
        viewModel = new ChatDetailViewModel(participant,ChatDetailActivity.this,new ChatDetailViewModelListener()
        {

            @Override
            public void chatSessionLoaded(Object data,int pos,boolean isReachedFirstMessage)
            {
                // Rebuilds every row from the view model's whole accumulated list, with view type
                // 1 for own messages and 0 for the participant's. Example: a first load of 20
                // messages gives pos 19, the last row; a later page of 20 older ones is sorted in
                // front, so pos 19 lands on the newest of those, next to where the reader was.
                ChatDetailActivity.this.isReachedFirstMessage = isReachedFirstMessage;
                adapter.removeAll();
                ArrayList<ChatDetailViewModel.ChatMessageWithFromInfo> modelArrayList = (ArrayList<ChatDetailViewModel.ChatMessageWithFromInfo>)data;
                for (int i = 0; i < modelArrayList.size(); i++)
                {
                    ChatDetailViewModel.ChatMessageWithFromInfo m = modelArrayList.get(i);
                    adapter.addItem(m,m.isMe() ? 1 : 0);
                }
                swipeLayout.setRefreshing(false);
                listView1.setAdapter(adapter);
                listView1.setSelection(pos);
            }

            @Override
            public void chatSessionReceivedMessage(Object data, String notifEnum)
            {
                ChatDetailViewModel.ChatMessageWithFromInfo item = (ChatDetailViewModel.ChatMessageWithFromInfo) data;
                // Appends one row and jumps to the end; the view model has already added the item
                // to its own list.
                adapter.addItem(item,item.isMe() ? 1 : 0);

                listView1.setAdapter(adapter);
                listView1.setSelection(adapter.getCount()-1);
            }

            @Override
            public void chatSessionDeleted()
            {
                // The view model has already emptied its list before calling this, so the rows and
                // the data stay in step.
                adapter.removeAll();

                Message msg = new Message();
                msg.Text = getString(R.string.notification_chatsession_deleted);
                msg.Color = 0;
                MessageUtility.getInstance().ShowSlidingMessage(msg);
            }

            @Override
            public void userBlocked(Object data)
            {
                Message msg = new Message();
                msg.Text = getString(R.string.notification_user_blocked,participant.Name);
                msg.Color = 0;
                MessageUtility.getInstance().ShowSlidingMessage(msg);
                // The flag is set before changeDisplayAction, which reads it to pick which of
                // block and unblock to show.
                isThisBlockedPlayer = true;
                changeDisplayAction();
            }

            @Override
            public void userUnblocked(Object data)
            {
                Message msg = new Message();
                msg.Text = getString(R.string.notification_user_unblocked,participant.Name);
                msg.Color = 1;
                MessageUtility.getInstance().ShowSlidingMessage(msg);
                isThisBlockedPlayer = false;
                changeDisplayAction();
            }



        });
        isThisBlockedPlayer = Statics.MyProfileViewModel.amIBlockedPlayer(participant.Id);
        setTopTitle(participant==null ? "" : participant.Name);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The items are cached so that onOptionsItemSelected can compare by identity and the block
        // callbacks can toggle them later.
        mBlockAction = menu.findItem(R.id.action_block);
        mUnblockAction = menu.findItem(R.id.action_unblock);
        mDeleteAction = menu.findItem(R.id.action_delete);

        changeDisplayAction();

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Exactly one of block and unblock is visible and delete always is. It uses the cached menu
     * items, so it needs onPrepareOptionsMenu to have run first.
     */
    private void changeDisplayAction(){

        if (isThisBlockedPlayer)
        {
            mUnblockAction.setVisible(true);
            mBlockAction.setVisible(false);
        }
        else
        {
            mUnblockAction.setVisible(false);
            mBlockAction.setVisible(true);
        }
        mDeleteAction.setVisible(true);

        blockedTextView.setVisibility((isThisBlockedPlayer) ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the delete request and removes the session from the chat list right away; this
     * screen's rows are cleared only when the delete notification reaches chatSessionDeleted.
     */
    private void deleteChatSession()
    {
        WSApi.getInstance(getApplicationContext()).deleteChats(participant.Id);
        Statics.MyChatsViewModel.removeChatSession(participant.Id);
    }

    /**
     * Reports the Id of the last list entry as the last read message, so the list must hold at
     * least one entry; onBackPressed checks this before calling.
     */
    private void setChatSessionAsRead()
    {
        ChatDetailViewModel.ChatMessageWithFromInfo lastMessageWithFromInfo = viewModel.sessionMessagesWithFromInfo.get(viewModel.sessionMessagesWithFromInfo.size()-1);
        WSApi.getInstance(ChatDetailActivity.this).setLastReadChatMessageId(participant.Id, lastMessageWithFromInfo.message.Id);
        Statics.MyChatsViewModel.setChatSessionAsRead(participant.Id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId()==R.id.listView1) {
            // Only one item is ever added here, which is why onContextItemSelected does not check
            // the item id.
            menu.add(0, 0, 0, getString(R.string.copy_to_clipboard));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu position indexes the adapter, whose rows are ChatMessageWithFromInfo items, and
        // the message Body is copied as plain text under the label "Clip".
        String listItemName = ( (ChatDetailViewModel.ChatMessageWithFromInfo)adapter.getItem(info.position)).message.Body;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Clip", listItemName);
        clipboard.setPrimaryClip(clip);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each action logs an event and opens a confirmation popup; only a clicked view tagged "1"
        // sends the request, and every click closes the popup. The screen changes only when the
        // matching notification comes back.
        if (item ==mBlockAction)
        {
            sendEvent(R.string.event_user_blocked_from_chat_screen);
            Message msg = new Message();
            msg.Type = 3;
            msg.Text = getString(R.string.alert_desc_block_user,participant.Name);
            msg.Header = getString(R.string.alert_header_block_user);
            msg.Button1Text = getString(R.string.alert_button_block_user);
            MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {

                    if (((String)(view.getTag())).equals("1"))
                    {
                        WSApi.getInstance(getApplicationContext()).blockUser(participant.Id);
                    }
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }
        else if (item ==mUnblockAction)
        {
            Message msg = new Message();
            sendEvent(R.string.event_user_unblocked_from_chat_screen);
            msg.Type = 3;
            msg.Text = getString(R.string.alert_desc_unblock_user,participant.Name);
            msg.Header = getString(R.string.alert_header_unblock_user);
            msg.Button1Text = getString(R.string.alert_button_unblock_user);
            MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {

                    if (((String)(view.getTag())).equals("1"))
                    {
                        WSApi.getInstance(getApplicationContext()).unblockUser(participant.Id);
                    }
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }
        else if (item ==mDeleteAction)
        {
            sendEvent(R.string.event_chat_history_cleaned_from_chat_screen);
            Message msg = new Message();
            msg.Type = 3;
            msg.Text = getString(R.string.alert_desc_delete_chat_session);
            msg.Header = getString(R.string.alert_header_delete_chat_session);
            msg.Button1Text = getString(R.string.alert_button_delete_chat_session);
            MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {

                    if (((String)(view.getTag())).equals("1"))
                    {
                        deleteChatSession();
                    }
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }



        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }


    private void setBottom() {

        // The view with id logoutBtn acts as the send button here.
        buttonSend = (ImageView) findViewById(R.id.logoutBtn);
        editText = (EditText) findViewById(R.id.editText);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                sendMessage();
            }
        });
    }

    /**
     * Empty text is ignored, though text of only spaces is still sent, stamped with the current
     * time in milliseconds. The field is cleared at once, but the row appears only when the sent
     * notification reaches the view model.
     */
    private void sendMessage()
    {
        String text = editText.getText().toString();
        if (!text.isEmpty())
        {
            sendEvent(R.string.event_chat_message_sent);
            WSApi.getInstance(getApplicationContext()).sendChatMessage(participant.Id,text,System.currentTimeMillis());
            editText.setText("");
        }
    }

    /**
     * Rows use two layouts, type 0 on the left for the participant and type 1 on the right for the
     * user, chosen by the second argument of addItem; a recycled view keeps its ChatDialog holder
     * in its tag and is refilled each time.
     */
    private void initAdapter() {

        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View view, ViewGroup parent) {

                int type = adapter.getItemViewType(position);
                Object item = adapter.getItem(position);
                if (view==null) {

                    switch (type) {

                        case 0:
                            view = getLayoutInflater().inflate(R.layout.row_chat_left, null);
                            view.setTag(new ChatHolder.ChatDialog(view));
                            break;
                        case 1:
                            view = getLayoutInflater().inflate(R.layout.row_chat_right, null);
                            view.setTag(new ChatHolder.ChatDialog(view));
                            break;

                    }
                }
                switch (type) {

                    case 0:
                    case 1:

                        ((ChatHolder.ChatDialog)view.getTag()).setData(getResources(),(ChatDetailViewModel.ChatMessageWithFromInfo)item);
                        break;
                }
                return view;
            }
        });
    }

    @Override
    protected void onDestroy() {
        isScreenDestroyed = true;
        super.onDestroy();
        // The view model is still null if the participant lookup was retrying when the screen
        // closed; Destroy removes its observer from every notification.
        if (viewModel != null) {
            viewModel.Destroy();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Marks the session read only when messages were loaded, and only on leaving by back.
        if (viewModel!=null && viewModel.sessionMessagesWithFromInfo!=null && viewModel.sessionMessagesWithFromInfo.size()>0)
        {
            Statics.log("CHAT","Message set unread");
            setChatSessionAsRead();
        }
    }


}
