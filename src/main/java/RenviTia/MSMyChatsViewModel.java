package RenviTia;

import Api.WSApi;

import DataModel.ChatMessage;
import DataModel.ChatSession;
import DataModel.ChatSessions;
import DataModel.LoginInfo;
import DataModel.Message;
import DataModel.PlayerInfo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ccgames.wordsearch.R;

import content.chat.ChatDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import observer.MSObserver;
import observer.MSSubscription;

import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class MSMyChatsViewModel implements MSObserver
{

	private Context context;
	public ArrayList<ChatSession> chatList;
	private boolean isViewModelLoaded;
	public boolean isMorePagesAvailable;
	private String myUserId;
	public int unreadSessionCount;

	public MSMyChatsViewModel(Context _context)
	{
		context = _context;
		chatList = new ArrayList<ChatSession>();		
		Log.i("REGISTER", "DPChatSessionsNotification");
		MSSubscription.getInstance().addObserver("DPLoggedInNotification", this);
	}

	public void handleLoggedInNotification()
	{
		MSSubscription.getInstance().addObserver("DPChatSessionsNotification", this);
		loadSessions();

	}

	public void handleLoggedOutNotification()
	{
		unreadSessionCount = 0;
		chatList.clear();
		MSSubscription.getInstance().notifyObservers("DPMyChatsViewModelChangedNotification");
	}

	private void handleChatSessionsNotification(ChatSessions chatSessions)
	{
		prepareViewModel(chatSessions);
	}

	private void handleChatMessageSentNotification(ChatMessage message)
	{
		updateChatSessionsForMessage(message,message.ToId, true);
	}

	private void handleChatMessageReceivedNotification(ChatMessage message)
	{
		if (Statics.LayoutOnTop.get().getClass().equals(ChatDetailActivity.class))
		{
			if (Statics.LayoutOnTop.get().getIntent().getParcelableExtra("P") != null
					&& !((PlayerInfo)Statics.LayoutOnTop.get().getIntent().getParcelableExtra("P")).Id.equals(message.FromId))
			{
			}
		}
		else
			handleInternalChatNotification(message.FromId);

		SoundUtils.getInstance(Statics.LayoutOnTop.get()).Play(36);

		updateChatSessionsForMessage(message, message.FromId, false);
	}

	public void loadSessions()
	{
		WSApi.getInstance(context).getChatSessionsBeforeTimestamp();
	}

	public void loadPreviousSessions()
	{
		if (chatList.size() > 0)
			WSApi.getInstance(context).getChatSessionsBeforeTimestamp(chatList.get(chatList.size() - 1).LastMessage.CreatedAt);
	}

	private void handleInternalChatNotification(final String id)
	{
		Message msg = new Message();
		msg.Text = context.getString(R.string.notifications_newmessage);
		msg.Color = 1;
		
		msg.ClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(Statics.LayoutOnTop.get(), ChatDetailActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("ID", id);
				Statics.LayoutOnTop.get().startActivity(i);				
			}			
		};

		MessageUtility.getInstance().ShowSlidingMessage(msg);
	}

	public PlayerInfo getParticipant(String senderId)
	{
		for (ChatSession session: chatList)
		{
			if (session.Participant.Id.equals(senderId))
				return session.Participant;
		}
		return null;
	}

	private void updateChatSessionsForMessage(ChatMessage message, String recipientId, boolean isRead)
	{
		boolean participantFound = false;
		for (ChatSession session: chatList)
		{
			if (session.Participant.Id.equals(recipientId))
			{
				if (isRead)
					session.LastReadMessageId = message.Id;
				session.LastMessage = message;
				participantFound = true;
				Statics.log("CHAT", "participantFound found");
			}
		}

		if (participantFound)
		{
			//sort sessions by timestamp
			sortSessionsByTimestamp();

			updateUnreadSessionCount();
			broadcastMessage();
		}
		else
		{
			Statics.log("CHAT", "participantFound  NOT found");
			loadSessions();
		}
	}

	public void removeChatSession(String participantId)
	{
		int removedSessionIndex = -1;
		if (chatList.size() > 0)
		{
			for (int i = 0; i < chatList.size(); i++)
			{
				ChatSession s = chatList.get(i);
				if (s.Participant.Id.equals(participantId))
				{
					removedSessionIndex = i;

				}
			}
		}
		if (removedSessionIndex >= 0)
			chatList.remove(removedSessionIndex);
		updateUnreadSessionCount();
		broadcastMessage();
	}

	public void setChatSessionAsRead(String participantId)
	{
		if (chatList.size() > 0)
		{
			for (int i = 0; i < chatList.size(); i++)
			{
				ChatSession s = chatList.get(i);
				if (s.Participant.Id.equals(participantId))
				{
					s.LastReadMessageId = s.LastMessage.Id;
				}
			}
		}
		updateUnreadSessionCount();
		broadcastMessage();
	}

	private void updateUnreadSessionCount()
	{
		int unreadCount = 0;
		for (ChatSession session: chatList)
		{
			session.IsUnreadMessage = false;
			if (!session.LastMessage.Id.equals(session.LastReadMessageId) && !session.LastMessage.FromId.equals(myUserId))
			{
				session.IsUnreadMessage = true;
				unreadCount++;
			}
		}
		unreadSessionCount = unreadCount;
	}

	private void prepareViewModel(ChatSessions chatSessions)
	{
		boolean isMoreAvailable = chatSessions.Sessions.length == 25;
		isMorePagesAvailable = isMoreAvailable;
		if (chatList != null && chatList.size() > 0)
		{
			for (ChatSession newS: chatSessions.Sessions)
			{
				boolean flag = false;
				for (int i = 0; i < chatList.size(); i++)
				{
					ChatSession session = chatList.get(i);
					if (session.Participant.Id.equals(newS.Participant.Id))
					{
						chatList.set(i, newS);
						flag = true;
					}
				}
				if (!flag)
					chatList.add(newS);
			}

			//sort sessions by timestamp
			sortSessionsByTimestamp();

		}
		else
		{
			if (chatList != null)
			{
				for (ChatSession session: chatSessions.Sessions)
				{
					chatList.add(session);
				}
			}
		}
		updateUnreadSessionCount();
		broadcastMessage();

		if (!isViewModelLoaded)
		{
			isViewModelLoaded = true;
			MSSubscription.getInstance().addObserver("DPChatMessageSentNotification", this);
			MSSubscription.getInstance().addObserver("DPChatMessageReceivedNotification", this);
			MSSubscription.getInstance().addObserver("DPChatMessageSetReadNotification", this);
			MSSubscription.getInstance().addObserver("DPLoggedOutNotification", this);
		}
	}

	private void sortSessionsByTimestamp()
	{
		Collections.sort(chatList, new Comparator<ChatSession>()
		{
			@Override
			public int compare(ChatSession a, ChatSession b)
			{
				return (int)(b.LastMessage.CreatedAt - a.LastMessage.CreatedAt);
			}
		});
	}

	private void broadcastMessage()
	{
		MSSubscription.getInstance().notifyObservers("DPMyChatsViewModelChangedNotification");
	}

	@Override
	public void update(String action, Object... data)
	{
		try
		{
			if (action.equals("DPChatSessionsNotification"))
				handleChatSessionsNotification((ChatSessions)data[0]);
			else if (action.equals("DPLoggedInNotification"))
			{
				myUserId = ((LoginInfo)data[0]).UserId;
				handleLoggedInNotification();
			}
			else if (action.equals("DPChatMessageSentNotification"))
				handleChatMessageSentNotification((ChatMessage)data[0]);
			else if (action.equals("DPLoggedOutNotification"))
				handleLoggedOutNotification();
			else if (action.equals("DPChatMessageSetReadNotification"))
			{
				updateUnreadSessionCount();
				broadcastMessage();
			}
			else if (action.equals("DPChatMessageReceivedNotification"))
				handleChatMessageReceivedNotification((ChatMessage)data[0]);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
