/*
 * Keeps the message list for one chat session and turns subscription notifications into listener
 * callbacks. The constructor subscribes to session, deletion, block, unblock and session-info
 * notifications, then requests the messages and the session info. Sent, received and cannot-send
 * notifications are subscribed only after the first batch arrives. Each notification is reposted
 * to the Layout's handler and dispatched by action name in update, so the list and the listener
 * are only touched on that handler's thread. Destroy unsubscribes from everything.
 */
package content.chat;

import Api.WSApi;

import DataModel.ChatMessage;
import DataModel.ChatSessionMessages;
import DataModel.MSUser;
import DataModel.Message;
import DataModel.PlayerInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ccgames.wordsearch.R;

import content.login.JoinTheCommunityActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import observer.MSObserver;
import observer.MSSubscription;

import org.json.JSONObject;

import wordsearch.Layout;
import wordsearch.MessageUtility;
import wordsearch.Statics;

public class ChatDetailViewModel implements MSObserver
{
    /**
     * Set when the session info says chatting is ok for reason "new_session"; the next own message
     * then shows the new-session notice once and clears it.
     */
    boolean shouldShowNewSessionMessage;
    private Handler handler;


    /**
     * Pairs a message with its sender's PlayerInfo and whether the sender is the user, which the
     * screen uses to pick the row side.
     */
    public class ChatMessageWithFromInfo
    {
        public ChatMessage message;
        public PlayerInfo fromInfo;
        private boolean isMe;
        public void setIsMe(boolean b)
        {
            isMe = b;
        }
        public boolean isMe()
        {
            return isMe;
        }
    }

    private ChatDetailViewModelListener listener;
    private Context context;
    private PlayerInfo participant;
    /**
     * Grows across every load and incoming message and is read directly by the screen for paging
     * and for marking the session read; it stays null if the constructor got a null participant.
     */
    public ArrayList<ChatMessageWithFromInfo> sessionMessagesWithFromInfo;
    private boolean isViewModelLoaded;
    /**
     * Row index handed to chatSessionLoaded: the size of the latest batch minus one, or 0 for an
     * empty batch.
     */
    int pos=0;

    private void handleBlock(Object data)
    {
        if (listener!=null)
            listener.userBlocked(data);
    }

    private void handleunblock(Object data)
    {
        if (listener!=null)
            listener.userUnblocked(data);
    }

    private void handleDeletion()
    {
        // The list is cleared before the callback so that later loads and messages start from
        // nothing.
        sessionMessagesWithFromInfo.clear();
        if (listener!=null)
            listener.chatSessionDeleted();
    }

    private void handleSessionInfoNotification(JSONObject data)
    {
        // Ignored when there is no listener. For "error" the integer reason goes to
        // chatSessionMessageCannotBeSent; for "ok" the reason is a string. A missing key throws
        // and is caught and logged here.
        if (listener != null)
        {
            try
            {
                if (data.has("can_chat"))
                {
                    String val = data.getString("can_chat");
                    if (val.equals("error"))
                    {
                        chatSessionMessageCannotBeSent(data.getInt("reason"));
                    }
                    else if (val.equals("ok"))
                    {
                        if (data.getString("reason").equals("new_session"))
                        {
                            shouldShowNewSessionMessage = true;
                        }
                        else
                        {
                            chatSessionMessageCanBeSentWithType(data.getString("reason"));
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Fabric.getLogger().e("CAUGHT",ex.getMessage());
            }
        }
    }

    public void chatSessionMessageCanBeSentWithType(String reason)
    {
        Message msg = new Message();
        msg.Color = 2;
        msg.Type = 2;

        // Only "reply_to_continue" sets any text; for every other reason Text stays null and
        // nothing is shown.
        if (reason.equals("reply_to_continue"))
        {
            msg.Text = context.getString(R.string.chat_session_info_reply_to_continue);
        }
        if (msg.Text!=null)
            MessageUtility.getInstance().ShowSlidingMessage(msg);
    }

    private void chatSessionMessageCannotBeSent(int reason)
    {

        // Reason 7 opens JoinTheCommunityActivity from the top layout with FROM set to CHAT
        // instead of showing a message; reasons 1 to 6 have their own strings and any other value
        // gets the general error.
        if (reason==7)
        {
            Intent intent = new Intent(Statics.LayoutOnTop.get(), JoinTheCommunityActivity.class);
            intent.putExtra("FROM","CHAT");
            Statics.LayoutOnTop.get().startActivity(intent);


        }
        else
        {
            Statics.log("MESSAGE","type");

            Message msg = new Message();
            msg.Color = 0;
            msg.Type = 2;

            switch (reason) {
                case 1:
                    msg.Text = context.getString(R.string.chat_error_participant_does_not_chat);
                    break;
                case 2:
                    msg.Text = context.getString(R.string.chat_error_participant_not_found);
                    break;
                case 3:
                    msg.Text = context.getString(R.string.chat_error_blocked_by_participant);
                    break;
                case 4:
                    msg.Text = context.getString(R.string.chat_error_you_must_be_opponents);
                    break;
                case 5:
                    msg.Text = context.getString(R.string.chat_participant_sender_config_error);
                    break;
                case 6:
                    msg.Text = context.getString(R.string.chat_participant_reply_needed_error);
                    break;
                default:
                    msg.Text = context.getString(R.string.chat_error_general);
                    break;
            }

            MessageUtility.getInstance().ShowSlidingMessage(msg);
        }
    }

    public ChatDetailViewModel(PlayerInfo participant,Layout context,ChatDetailViewModelListener listener)
    {
        // With a null participant nothing is set up: no listener, no list, no subscriptions and no
        // requests. The observers are added before the two requests, so their replies'
        // notifications already have an observer.
        if (participant!=null)
        {
            this.participant = participant;
            sessionMessagesWithFromInfo = new ArrayList<ChatMessageWithFromInfo>();
            this.listener = listener;
            this.context = context;
            handler= context.getHandler();

            MSSubscription.getInstance().addObserver("DPChatMessageDeleteNotification",this);
            MSSubscription.getInstance().addObserver("DPChatSessionMessagesNotification",this);
            MSSubscription.getInstance().addObserver("DPBlockUserNotification",this);
            MSSubscription.getInstance().addObserver("DPUnblockUserNotification",this);
            MSSubscription.getInstance().addObserver("DPChatSessionInfoNotification",this);
            WSApi.getInstance(context).getChatSessionMessages(this.participant.Id);
            WSApi.getInstance(context).getChatSessionInfo(this.participant.Id);

        }
    }

    /**
     * Adds a batch to the list and reports it, then subscribes to message notifications on the
     * first call only.
     */
    private void handleSessionMessagesNotification(ChatSessionMessages sessionMessages)
    {

        //Arraylist is empty here only if the chat session is loaded the first time
        boolean chatSessionLoadedPreviously = sessionMessagesWithFromInfo.size() > 0;

        if (sessionMessages.Messages.length > 0)
        {
            
            pos = sessionMessages.Messages.length-1;
            ChatMessage m = sessionMessages.Messages[0];
            // Only the first message of the batch is checked against the participant, and the
            // whole batch is kept or dropped on that check.
            if (m.ToId.equals(participant.Id) || m.FromId.equals(participant.Id))
            {
                // Messages are added from the last index back to the first.
                for (int i = sessionMessages.Messages.length - 1; i >= 0; i--)
                {
                    ChatMessageWithFromInfo item = addFromInfoToMessage(sessionMessages.Messages[i]);
                    sessionMessagesWithFromInfo.add(item);
                    // On later loads the list is sorted after each add, so a page of older
                    // messages moves to the front by CreatedAt.
                    if (chatSessionLoadedPreviously)//Sort only if not initial chat session load
                    {
                        sortMessagesByTimestamp();
                    }
                }
            }
        }
        else
        {
            pos = 0;
        }
        if (listener!=null)
        {
            // The listener is called even when the batch was dropped, and an empty batch is
            // reported as having reached the first message.
            listener.chatSessionLoaded(sessionMessagesWithFromInfo, pos, sessionMessages.Messages.length == 0);
        }
        if (!isViewModelLoaded)//Subscribe to message notifications once, after the first load
        {
            isViewModelLoaded = true;
            MSSubscription.getInstance().addObserver("DPChatMessageSentNotification",this);
            MSSubscription.getInstance().addObserver("DPChatMessageReceivedNotification",this);
            MSSubscription.getInstance().addObserver("DPChatMessageCantSendNotification",this);
        }
    }

    private void handleMessageNotification(ChatMessage m,String action)
    {
        // Only messages to or from this participant are kept; they are appended at the end without
        // sorting.
        if (m.ToId.equals(participant.Id) || m.FromId.equals(participant.Id))
        {
            ChatMessageWithFromInfo item = addFromInfoToMessage(m);
            sessionMessagesWithFromInfo.add(item);
            if (listener!=null)
            {
                listener.chatSessionReceivedMessage(item, action);
                if (m.FromId.equals(MSUser.getInstance().UserId) && shouldShowNewSessionMessage==true)
                {
                    Message msg = new Message();
                    msg.Text = context.getString(R.string.chat_session_info_new_session);
                    msg.Color = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(msg);
                    shouldShowNewSessionMessage = false;
                }

            }
        }
    }

    private ChatMessageWithFromInfo addFromInfoToMessage(ChatMessage m)
    {
        ChatMessageWithFromInfo messageWithInfo = new ChatMessageWithFromInfo();
        messageWithInfo.message = m;
        // A message counts as the user's own when its FromId equals the profile player's Id; every
        // other sender is taken to be the participant.
        if (m.FromId.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
        {
            messageWithInfo.fromInfo = Statics.MyProfileViewModel.mDPPlayerInfo;
            messageWithInfo.setIsMe(true);
        }
        else
        {
            messageWithInfo.fromInfo = participant;
            messageWithInfo.setIsMe(false);
        }
        return messageWithInfo;
    }

    private void sortMessagesByTimestamp()
    {
        // Sorts ascending by CreatedAt, so the earliest message is at index 0.
        Collections.sort(sessionMessagesWithFromInfo,new Comparator<ChatMessageWithFromInfo>()
        {
            @Override
            public int compare(ChatMessageWithFromInfo lhs , ChatMessageWithFromInfo rhs)
            {
               return (int)(lhs.message.CreatedAt - rhs.message.CreatedAt) ;
            }
        });
    }

    public void Destroy()
    {
        MSSubscription.getInstance().removeObserver(this);
    }

    @Override
    public void update(final String action, final Object... data)
    {

        // Posting to the handler moves the work onto that handler's thread. data[0] is cast by
        // action name, and any other action, such as sent or received, is handled as a
        // ChatMessage; exceptions are caught and printed.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    if (action.equals("DPChatSessionMessagesNotification"))
                    {
                        handleSessionMessagesNotification((ChatSessionMessages) data[0]);
                    }
                    else if (action.equals("DPChatMessageDeleteNotification"))
                    {
                        handleDeletion();
                    }
                    else if (action.equals("DPBlockUserNotification"))
                    {
                        handleBlock(data[0]);
                    }
                    else if (action.equals("DPUnblockUserNotification"))
                    {
                        handleunblock(data[0]);
                    }
                    else if (action.equals("DPChatMessageCantSendNotification"))
                    {
                        chatSessionMessageCannotBeSent((Integer)data[0]);
                    }
                    else if (action.equals("DPChatSessionInfoNotification"))
                    {
                        handleSessionInfoNotification((JSONObject)data[0]);
                    }
                    else
                    {
                        handleMessageNotification((ChatMessage) data[0], action);
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }


            }
        });

    }
}
