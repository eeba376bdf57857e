/*
 * A process-wide user record, reached through a lazily created static instance, that holds login
 * identifiers and local settings.
 */
package DataModel;

public class MSUser {

	public static MSUser instance;

	public String UserId;
	public String SessionKey;
	public String AccessToken;
	public boolean IsNewUser;
	public String LoginType;
	public String AccessCode;
	public String FbId;
	public String RegisterEmail;
	public LocalSettings Settings;
	public int RegistrationState;

	public static MSUser getInstance()
	{
		if (instance == null)
			instance = new MSUser();

		return instance;
	}

	public MSUser()
	{
		Settings = new LocalSettings();
	}

	/**
	 * Copies FbId, AccessToken and IsNewUser from user, but takes the settings from the shared
	 * instance rather than from user. All other fields are left unchanged.
	 */
	public void InitWithUser(MSUser user)
	{
		this.FbId = user.FbId;
		this.AccessToken = user.AccessToken;
		this.IsNewUser = user.IsNewUser;
		this.Settings.DisableVibrate = MSUser.getInstance().Settings.DisableVibrate;
		this.Settings.MuteGame = MSUser.getInstance().Settings.MuteGame;
		this.Settings.FacebookImageQuality = MSUser.getInstance().Settings.FacebookImageQuality;
	}

	public boolean IsRegisteredWithFacebook()
	{
		return LoginType.equals("fb");
	}

	public boolean IsRegisteredWithGoogle()
	{
		return LoginType.equals("googlep");
	}

	public boolean IsRegisteredWithEmail()
	{
		return LoginType.equals("email");
	}

	public boolean IsRegisteredAsGuest()
	{
		return LoginType.equals("guest");
	}

	/**
	 * Any non-empty LoginType counts as registered, including "guest". LoginType must be set
	 * before any of these checks, since each one calls equals on it.
	 */
	public boolean IsRegistered()
	{
		return !LoginType.equals("");
	}
}
