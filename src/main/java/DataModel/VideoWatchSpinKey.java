/*
 * Stores a type, an id, a banner code and a spin count, all set once through the constructor.
 */
package DataModel;

public class VideoWatchSpinKey {
    public String Type;
    public String Id;
    public String BannerCode;
    public long SpinCount;

    public VideoWatchSpinKey(String type,String id,String bannerCode,long spinCount)
    {
        Type=type;
        Id=id;
        BannerCode=bannerCode;
        SpinCount=spinCount;
    }
}
