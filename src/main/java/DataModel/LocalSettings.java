/*
 * A plain holder for sound, vibration and image-quality preferences, kept on MSUser.
 */
package DataModel;

public class LocalSettings {
	public boolean MuteGame;
	public boolean DisableVibrate;
	public int FacebookImageQuality; 
}
