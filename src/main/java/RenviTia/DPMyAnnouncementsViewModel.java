/*
 * Keeps a list of announcements for a view. loadAnnouncements subscribes to the "Announcements"
 * topic and asks WSApi for data, which arrives later through update and replaces the list. Marking
 * an announcement as acted updates the item, the shared profile count and the server, then
 * notifies observers.
 */
package RenviTia;

import Api.WSApi;

import DataModel.Announcement;
import DataModel.Announcements;

import android.content.Context;

import java.util.ArrayList;

import observer.MSObserver;
import observer.MSSubscription;

import wordsearch.Statics;

public class DPMyAnnouncementsViewModel implements MSObserver
{
	private Context context;
	public ArrayList<Announcement> announcementsList;
	private int unactedAnnouncementCount;

	public DPMyAnnouncementsViewModel(Context _context)
	{
		context = _context;
		announcementsList = new ArrayList<Announcement>();
	}

	public int getunactedAnnouncementCount()
	{
		// Uses the shared profile count when that view model exists, otherwise the last stored
		// value.
		if (Statics.MyProfileViewModel != null)
			unactedAnnouncementCount = Statics.MyProfileViewModel.announcementCount;
		return unactedAnnouncementCount;
	}

	public void loadAnnouncements()
	{
		// Subscribing before the request lets the reply reach update.
		MSSubscription.getInstance().addObserver("Announcements", this);
		WSApi.getInstance(context).getAnnouncements();
	}

	public void setAnnouncementAsActed(String announcementId)
	{
		for (Announcement a: announcementsList)
		{
			if (a.Id.equals(announcementId))
			{
				// Drops the count only for an announcement not yet acted on, and never below zero.
				if (!a.IsActed && Statics.MyProfileViewModel.announcementCount > 0)
					Statics.MyProfileViewModel.announcementCount--;
				a.IsActed = true;
				WSApi.getInstance(context).markAnnouncement(announcementId);
			}
		}
		broadcastMessage();
	}

	private void handleAnnouncementsNotification(Announcements data)
	{
		if (announcementsList != null)
			announcementsList.clear();
		// Without an array the list stays empty and no notification is sent.
		if (data.Announcements != null)
		{
			unactedAnnouncementCount = 0;
			for (int i = 0; i < data.Announcements.length; i++)
			{
				Announcement a = data.Announcements[i];
				announcementsList.add(a);
			}			
			broadcastMessage();
		}				
	}

	private void broadcastMessage()
	{
		MSSubscription.getInstance().notifyObservers("DPMyAnnouncementsViewModelChangedNotification");
	}

	@Override
	public void update(String action, Object... data)
	{
		try
		{
			// Any failure, such as a wrong payload type, is printed and ignored.
			if (action.equals("Announcements"))
				handleAnnouncementsNotification((Announcements)data[0]);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
