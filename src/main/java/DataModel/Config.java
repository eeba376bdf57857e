/*
 * Keeps the app's remote parameters in Configs. The constructor first fills Configs from the
 * bundled resources and then requests fresh params through HTTPApi. refreshConfig sends that
 * request again only when it is due. On success, the returned Params replace Configs and its
 * Version is saved in DPPreferences under KEY_CONFIG_VERSION.
 */
package DataModel;

import Api.HTTPApi;
import Api.HTTPApiListener;

import android.content.Context;

import java.lang.ref.WeakReference;

import wordsearch.DPPreferences;
import wordsearch.Statics;

public class Config
{

    //region Member Variables

    private WeakReference<Context> Context;
    public Params Configs;

    private long lastRefreshed;

    //end region

    public Config(Context context)
    {
        Context = new WeakReference<Context>(context);
        Configs = new Params(context.getResources());
        this.handleLoggedInNotification();
    }

    /**
     * Returns early when fewer than 15 minutes (900000 ms) have passed since lastRefreshed and the
     * shared Statics.ConfigParams already has Configs with a BannerViewSpinReward. If either value
     * is missing, it fetches again regardless of the time.
     */
    public void refreshConfig()
    {
        //refresh if time passed 15 min
        if (lastRefreshed > System.currentTimeMillis() - (15*60*1000) && Statics
                .ConfigParams.Configs != null && Statics.ConfigParams.Configs.BannerViewSpinReward != null)
            return;
        this.handleLoggedInNotification();
    }

    private void handleLoggedInNotification()
    {
        // The timestamp is set before the request is sent. A pending or failed request therefore
        // still holds off refreshConfig for the next 15 minutes.
        lastRefreshed = System.currentTimeMillis();
        HTTPApi.getInstance().getParams(new HTTPApiListener()
        {
            @Override
            public void success(Object response)
            {
                // A null response keeps the previous Configs, so the version saved below is then
                // the older one.
                if (response != null)
                {
                    Configs = (Params)response;
                }

                //save last version
                DPPreferences.getInstance(Context.get()).set("KEY_CONFIG_VERSION", Configs.Version);
            }

            @Override
            public void failure(String error)
            {

            }
        });


    }
}
