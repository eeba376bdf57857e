/*
 * View-holder classes that cache the child views of list rows and fill them from data objects
 * through setData. ChatHolder binds a chat session row, NotificationHolder binds an announcement
 * row, and ChatDialog binds one message in a conversation. Each constructor looks up its views
 * once by id, and setData can then be called again for each item bound to the row. Avatars are
 * loaded through Statics.LoadRoundedAvatarImage, and times are formatted as elapsed time by
 * MSHelper.
 */
package holder;

import DataModel.Announcement;
import DataModel.ChatSession;
import DataModel.GiftActionParams;
import DataModel.PlayerInfo;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import content.ProfileActivity;
import content.chat.ChatDetailViewModel;

import wordsearch.MSHelper;
import wordsearch.Statics;

public class ChatHolder {

    public LinearLayout layout;
    public TextView name;
    public TextView time;
    public TextView text;
    public ImageView avatar;
    private ImageView online;

    /**
     * The avatar's layout size is overridden with the chat_avatar_size dimension, whatever the row
     * layout declares.
     */
    public ChatHolder(View item) {
        layout = item.findViewById(R.id.chatLayout);
        name = item.findViewById(R.id.textValue);
        time = item.findViewById(R.id.textView2);
        text = item.findViewById(R.id.textView3);
        avatar = item.findViewById(R.id.imageView);
        online = item.findViewById(R.id.imageView2);

        avatar.getLayoutParams().height = (int) avatar.getResources().getDimension(R.dimen.chat_avatar_size);
        avatar.getLayoutParams().width = (int) avatar.getResources().getDimension(R.dimen.chat_avatar_size);
    }

    /**
     * The participant's name and the last message's body and time are shown. The online dot is set
     * on every call, so it is correct for the current item.
     */
    public void setData(final ChatSession item) {

        name.setText(item.Participant.Name);
        text.setText(item.LastMessage.Body);
        time.setText(MSHelper.elapsedTimeSince(text.getResources(), item.LastMessage.CreatedAt));


        // With a null or empty URL no load is started, and the avatar keeps whatever image it
        // already had.
        if(item.Participant.AvatarUrl != null && item.Participant.AvatarUrl.length() > 0){
            Statics.LoadRoundedAvatarImage(item.Participant.AvatarUrl,50L,avatar, item.Participant.Id);
        }


        if(item.Participant.IsOnline)
            online.setVisibility(View.VISIBLE);
        else
            online.setVisibility(View.GONE);
    }

    /**
     * Binds an announcement row. Its icon is either a fixed drawable chosen by name or, for
     * player-related notices, a clickable player avatar.
     */
    public static class NotificationHolder {

        public ViewGroup layout;
        public TextView title;
        public TextView time;
        public TextView text;
        public ImageView avatar;
        public ImageView online;
        public ImageView fbFriends;

        public NotificationHolder(View item) {
            layout = item.findViewById(R.id.notificationLyt);
            title = item.findViewById(R.id.textTitle);
            time = item.findViewById(R.id.textDate);
            text = item.findViewById(R.id.textText);
            avatar = item.findViewById(R.id.imageView);
            online = item.findViewById(R.id.imageView2);
            fbFriends = item.findViewById(R.id.gameType);

            avatar.getLayoutParams().height = (int) avatar.getResources().getDimension(R.dimen.chat_avatar_size);
            avatar.getLayoutParams().width = (int) avatar.getResources().getDimension(R.dimen.chat_avatar_size);
        }

        /**
         * Title and text are concatenated with "" so a null field shows as the text "null" instead
         * of failing.
         */
        public void setData(Announcement item, Resources rsc) {

            text.setText("" + item.AnnouncementText);
            time.setText(MSHelper.elapsedTimeSince(rsc, item.CreateAt));
            title.setText("" + item.AnnouncementTitle);

            // online indicator hidden by default
            online.setVisibility(View.GONE);
            // The online dot, the avatar click and the badge are reset first, so state set for a
            // previous announcement does not carry over; the avatar image itself is reset only
            // when Icon is non-empty.
            avatar.setOnClickListener(null);
            fbFriends.setVisibility(View.GONE);

            // An empty Icon skips the whole switch. Names not in the list fall to default, which
            // shows not_default unless the name is "avatar" or "gift" and ActionParams is set.
            if(item.Icon.length() > 0){
                switch (item.Icon) {
                    case "spin":
                        avatar.setImageResource(R.drawable.not_spin);
                        break;
                    case "info":
                        avatar.setImageResource(R.drawable.not_info);
                        break;
                    case "leaderboard":
                        avatar.setImageResource(R.drawable.not_leaderboard);
                        break;
                    case "gem":
                        avatar.setImageResource(R.drawable.not_gem);
                        break;
                    case "warning":
                        avatar.setImageResource(R.drawable.not_warning);
                        break;
                    case "community":
                        avatar.setImageResource(R.drawable.not_community);
                        break;
                    default:
                        if((item.Icon.equals("avatar") || item.Icon.equals("gift")) && item.ActionParams != null){
                            PlayerInfo player;
                            // For GiftActionParams the avatar shown is the gift's Sender; any
                            // other ActionParams is cast directly to PlayerInfo.
                            if(item.ActionParams instanceof  GiftActionParams)
                                player = ((GiftActionParams)item.ActionParams).Sender;
                            else
                                player = (PlayerInfo) item.ActionParams;

                            Statics.LoadRoundedAvatarImage(player.AvatarUrl,60L, avatar,player.Id);

                            if(player.IsOnline)
                                online.setVisibility(View.VISIBLE);

                            // A final copy is needed so the anonymous click listener can capture
                            // the player. A tap opens ProfileActivity with the player passed under
                            // the "PLAYER" extra.
                            final PlayerInfo info = player;
                            avatar.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(avatar.getContext(), ProfileActivity.class);
                                    intent.putExtra("PLAYER", info );
                                    avatar.getContext().startActivity(intent);

                                }
                            });

                            // check is this facebook friend notification
                                if (item.AnnouncementType == 6) {
                                    // The badge is set only for announcement type 6, and only on
                                    // the avatar/gift path.
                                    fbFriends.setBackgroundResource(R.drawable.not_facebook);
                                    fbFriends.setVisibility(View.VISIBLE);
                             } else {
                                    fbFriends.setVisibility(View.GONE);
                               }

                        }
                        else
                            avatar.setImageResource(R.drawable.not_default);
                        break;
                }
            }

        }
    }

    /**
     * Binds one message in a conversation: the sender's avatar, the message body and its elapsed
     * time.
     */
    public static class ChatDialog {

        public TextView text;
        public ImageView avatar;
        public TextView time;

        public ChatDialog(View item) {

            text = item.findViewById(R.id.textValue);
            avatar = item.findViewById(R.id.imageView1);
            time = item.findViewById(R.id.textView2);
        }
        /**
         * As in ChatHolder, a missing avatar URL leaves the previous image in place, while the
         * text and time are always replaced.
         */
        public void setData(Resources rsc, ChatDetailViewModel.ChatMessageWithFromInfo item) {

            if(item.fromInfo.AvatarUrl != null && item.fromInfo.AvatarUrl.length() > 0){
                Statics.LoadRoundedAvatarImage(item.fromInfo.AvatarUrl,60L,avatar, item.fromInfo.Id);

            }
            text.setText(item.message.Body);
            time.setText(MSHelper.elapsedTimeSince(rsc, item.message.CreatedAt));
        }
    }
}
