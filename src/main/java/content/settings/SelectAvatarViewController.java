/*
 * Lets the player set a profile picture in one of three ways: choose a preset avatar from a
 * server-supplied grid, pick a gallery photo that is cropped and uploaded, or (in some modes) use
 * their Facebook picture. The "FROM" intent extra decides which buttons appear and what they do.
 * onResume fetches the avatar list once and fills the grid. Tapping an item previews it, and the
 * right button sends it through WSApi. The gallery result (request code 9) opens the crop screen,
 * and an "ImageCropped" notification triggers the upload. Server replies arrive as MSSubscription
 * notifications in update(), which edits the shared Statics.MyProfileViewModel, clears cached
 * avatar images and then finishes or calls goToMatchesScreen.
 */
package content.settings;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.AvatarItem;
import DataModel.MSUser;
import DataModel.Message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.etsy.android.grid.StaggeredGridView;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import content.login.LoginUtility;

import java.io.File;
import java.util.ArrayList;

import observer.MSSubscription;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class SelectAvatarViewController extends Layout {

    /**
     * Receives Facebook login results; onActivityResult forwards every result to it before its own
     * handling.
     */
    private CallbackManager callbackManager;
    private TextView skipBtn;
    private Button leftBtn, rightBtn;
    /**
     * Read from the "FROM" extra; the onCreate switch handles "edit", "email" and "guest". Any
     * other value keeps the layout defaults, and a missing extra (null) makes the String switch
     * throw a NullPointerException.
     */
    private String screenType;
    private ArrayList<AvatarItem> avatarList;
    /**
     * Null until a grid item is tapped, so setAvatar sends nothing before that; onResume redraws
     * the preview from it.
     */
    private AvatarItem selectedAvatarItem;
    private ImageView uploadedImageView;
    private Uri SelectedImageUri;
    private Bitmap selectedImage;
    private ListBaseAdapter adapter;

    private ImageView changeIcon;
    boolean isFbBinded;
    /**
     * Set only by the ImageCropped notification; uploadImage does nothing while it is false.
     */
    private boolean cropped;
    /**
     * Keeps onResume from fetching the avatar list more than once; the failure callback resets it
     * so the next resume retries.
     */
    private boolean isRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);

        hideSpinButton();
        setTopTitle(getString(R.string.change_photo));


        screenType = getIntent().getStringExtra("FROM");

        // The screen starts with no profile-change subscription. Each flow that needs one
        // (Facebook photo in edit mode, Facebook bind, upload success) adds it just before it is
        // needed, and update removes it after one use.
        MSSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification", this);
        // Drops cached copies of the current avatar so that later loads fetch the image again.
        removeProfileImageCache();

        TextView upload_photo_text = (TextView) findViewById(R.id.text);
        upload_photo_text.setText(Html.fromHtml(getString(R.string.loginflow_upload_photo)));


        skipBtn = (TextView) findViewById(R.id.skipThisStep);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        uploadedImageView = (ImageView) findViewById(R.id.imageViewUpload);
        changeIcon = (ImageView) findViewById(R.id.changeIcon);

        // Must be created before it is handed to LoginUtility below and before any login result
        // reaches onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager, 2, false);

        findViewById(R.id.avatarLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEvent(R.string.event_login_image_upload_choose_from_library_clicked);
                // The picked photo comes back to onActivityResult, where case 9 handles it.
                MSHelper.PickPhotoFromGallery(SelectAvatarViewController.this);
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundUtils.getInstance(v.getContext()).Play(24);

                sendEvent(getString(R.string.event_image_upload_skip_this_clicked_from_screen, screenType));

                finish();
            }
        });

        switch (screenType) {
            case "edit": {
                skipBtn.setText(R.string.alert_button_cancel);
                // In edit mode the Facebook button is shown only if the account is registered with
                // Facebook or already bound to it.
                if (!MSUser.getInstance().IsRegisteredWithFacebook() && !Statics.MyProfileViewModel.mDPPlayerInfo.IsFacebookBinded) {
                    leftBtn.setVisibility(View.GONE);
                } else {
                    // Listens for the profile reply that follows setProfilePhoteAgain; in edit
                    // mode update just unsubscribes on it and stays open.
                    MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WSApi.getInstance(SelectAvatarViewController.this).setProfilePhoteAgain(1);
                            Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl = String.format("https://graph.facebook.com/%s/picture", Statics.MyProfileViewModel.mDPPlayerInfo.FacebookId);
                        }
                    });
                }

                rightBtn.setText(R.string.save_changes);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAvatar();
                    }
                });
            }
            break;
            case "email": {
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(R.string.next);

                leftBtn.setText(R.string.get_this_from_facebook);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SoundUtils.getInstance(v.getContext()).Play(24);

                        sendEvent(R.string.event_login_image_upload_get_from_facebook_clicked);

                        // Subscribes before login starts so that the bind notification reaches
                        // update, which then requests the profile.
                        MSSubscription.getInstance().addObserver("DPFbBindNotification", SelectAvatarViewController.this);
                        LoginManager.getInstance().logInWithReadPermissions(SelectAvatarViewController.this, LoginUtility.getInstance(SelectAvatarViewController.this).PermissionList);
                    }
                });
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SoundUtils.getInstance(v.getContext()).Play(24);

                        setAvatar();
                    }
                });
            }
            break;
            case "guest": {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setText(R.string.next);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAvatar();
                    }
                });
            }
            break;
        }
        // Every item is added as view type 0, so only that case inflates a row. The row's holder
        // is kept in the view tag, so recycled convertViews are reused without another inflate.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                final int type = adapter.getItemViewType(position);
                final Object obj = adapter.getItem(position);
                if (view == null) {
                    switch (type) {
                        case 0: {
                            view = getLayoutInflater().inflate(R.layout.row_avatar_item, null);
                            view.setTag(new AvatarHolder.Holder(view));
                        }
                        break;
                    }
                }
                switch (type) {
                    case 0: {
                        AvatarHolder.Holder holder = (AvatarHolder.Holder) view.getTag();
                        holder.setData((AvatarItem) obj);
                    }
                    break;
                }
                return view;
            }
        });
        // These three subscriptions last for the whole screen; the profile and Facebook-bind ones
        // are added and removed per flow.
        MSSubscription.getInstance().addObserver("DPAvatarChangedNotification", this);
        MSSubscription.getInstance().addObserver("DPAvatarError", this);
        MSSubscription.getInstance().addObserver("ImageCropped", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook's callback gets the result first; it has no effect on the gallery case below.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // photo picked from the gallery: hand it to the crop screen
            case 9: {
                // A cancelled pick or a result with no data is ignored, and the screen stays as it
                // was.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    SelectedImageUri = data.getData();

                    Intent cropImageIntent = new Intent(this, CropImageViewController.class);
                    cropImageIntent.setData(SelectedImageUri);
                    cropImageIntent.setFlags(0);
                    try
                    {
                        // No case here handles request code 8. The screen instead learns that
                        // cropping finished from the ImageCropped notification in update.
                        startActivityForResult(cropImageIntent, 8);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }

    private void selectAvatarImageView() {
        // Shows the chosen avatar's URL as a rounded image in the preview; nothing is saved yet.
        Statics.LoadRoundedAvatarImage(selectedAvatarItem.Url, 48L, uploadedImageView, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
    }

    /**
     * Sends only the avatar's Name. The outcome arrives as DPAvatarChangedNotification (carrying
     * an AvatarItem) or DPAvatarError.
     */
    private void setAvatar() {
        if (selectedAvatarItem != null) {
            WSApi.getInstance(this).setAvatar(selectedAvatarItem.Name);
        }
    }

    /**
     * If success delivers a null list, the grid stays empty and isRequested stays true, so no
     * retry happens on later resumes.
     */
    private void request() {
        HTTPApi.getInstance().getAvatars(new HTTPApiListener() {
            @Override
            public void success(Object data) {
                avatarList = (ArrayList<AvatarItem>) data;
                if (avatarList != null) {
                    setData();
                }
            }

            @Override
            public void failure(String errorMessage) {
                isRequested = false;
                showErrorMessage(getString(R.string.error_occurred));
            }
        });
    }

    /**
     * Appends each avatar as view type 0, then sets up a three-column grid. Running it twice would
     * duplicate rows, and isRequested prevents that.
     */
    private void setData() {
        for (AvatarItem item : avatarList) {
            adapter.addItem(item, 0);
        }

        StaggeredGridView gv = (StaggeredGridView) findViewById(R.id.gridView);
        gv.setColumnCount(3);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = adapter.getItemViewType(position);

                switch (type) {
                    case 0: {
                        // The click only stores and previews the item; saving waits for the right
                        // button's setAvatar.
                        selectedAvatarItem = (AvatarItem) adapter.getItem(position);
                        selectAvatarImageView();
                    }
                    break;
                }
            }
        });
        gv.setAdapter(adapter);
    }


    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);
        getHandler().post(new Runnable() {
            public void run() {
                try {
                    if (action.equals("DPAvatarChangedNotification")) {
                        removeProfileImageCache();
                        // data[0] must be the new AvatarItem; its Url becomes the profile avatar
                        // after the old one's cache is cleared.
                        Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl = ((AvatarItem) data[0]).Url;
                        MSSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");
                        // The edit flow returns to the previous screen; the "email" and "guest"
                        // flows continue with goToMatchesScreen.
                        if (screenType.equals("edit")) {
                            finish();
                        } else {
                            goToMatchesScreen();
                        }
                    } else if (action.equals("DPAvatarError")) {
                        showErrorMessage(getString(R.string.error_occurred));
                    } else if (action.equals("DPFbBindNotification")) {
                        // One-shot step: stop listening for binds, start listening for the
                        // profile, then request it; the profile reply is handled by the next
                        // branch.
                        MSSubscription.getInstance().removeObserver("DPFbBindNotification", SelectAvatarViewController.this);
                        isFbBinded = true;
                        MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", SelectAvatarViewController.this);
                        WSApi.getInstance(SelectAvatarViewController.this).getMyProfile();
                    } else if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        // Also one-shot. Outside edit mode it moves on and closes this screen; in
                        // edit mode the screen stays open.
                        MSSubscription.getInstance().removeObserver("DPMyProfileViewModelChangedNotification", SelectAvatarViewController.this);
                        if (!screenType.equals("edit")) {
                            goToMatchesScreen();
                            finish();
                        }
                    } else if (action.equals("ImageCropped")) {
                        cropped = true;
                        // The crop screen's output is read from the external storage root under
                        // Statics.CROPPED_PHOTO_NAME; uploadImage builds the same path again.
                        String SavedImagePath = Environment.getExternalStorageDirectory() + "/" + Statics.CROPPED_PHOTO_NAME;
                        selectedImage = BitmapFactory.decodeFile(SavedImagePath);

                        uploadImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only after a crop. It decodes the file to check it is a readable image, and a null
     * bitmap means nothing is uploaded and no error is shown.
     */
    private void uploadImage() {
        if (cropped) {
            String SavedImagePath = Environment.getExternalStorageDirectory() + "/" + Statics.CROPPED_PHOTO_NAME;
            File file = new File(SavedImagePath);
            selectedImage = BitmapFactory.decodeFile(SavedImagePath);

            if (selectedImage != null) {
                // Uploads the file itself, along with the current user id and session key.
                HTTPApi.getInstance().updateAvatar(MSUser.getInstance().UserId, MSUser.getInstance().SessionKey, file, new HTTPApiListener() {

                    @Override
                    public void success(Object data) {
                        Statics.log("IMAGE", "loaded");
                        removeProfileImageCache();

                        String SavedImagePath = Environment.getExternalStorageDirectory() + "/" + Statics.CROPPED_PHOTO_NAME;
                        // Stores the local cropped path as the profile image cache key, so the new
                        // picture is available without downloading it.
                        DPPreferences.getInstance(SelectAvatarViewController.this.getApplicationContext()).SetProfileImageCache(SavedImagePath);

                        // Subscribing just before notifying makes this screen receive its own
                        // notification; outside edit mode update then also calls
                        // goToMatchesScreen.
                        MSSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", SelectAvatarViewController.this);
                        MSSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");

                        // The confirmation is posted 500 ms later, after finish() below has closed
                        // this screen.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.Text = getApplication().getString(R.string.settings_profil_updated);
                                message.Color = 1;
                                message.Type = 2;
                                MessageUtility.getInstance().ShowSlidingMessage(message);
                            }
                        }, 500L);

                        finish();
                    }

                    @Override
                    public void failure(String errorMessage) {
                        showErrorMessage(getString(R.string.error_occurred));
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the profile has no player info. Otherwise it clears the stored image-cache
     * key, deletes the disk-cache file for the current AvatarUrl, and removes every memory-cache
     * entry whose key contains that URL.
     */
    private void removeProfileImageCache() {
        if (Statics.MyProfileViewModel.mDPPlayerInfo != null) {

            DPPreferences.getInstance(this).RemoveImageCacheKey();

            String imageUrl = Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl;

            // Uses the old AvatarUrl, so callers must run this before they overwrite AvatarUrl, as
            // the DPAvatarChangedNotification branch does.
            File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            if (file.exists()) {
                file.delete();
            }

            MemoryCache cache = ImageLoader.getInstance().getMemoryCache();

            for (String key : cache.keys()) {
                if (key.contains(imageUrl))
                    cache.remove(key);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume, or one after a failed fetch, requests the list.
        if (!isRequested) {
            request();
            isRequested = true;
        }

        // Redraws the preview when coming back, for example from the gallery or crop screen.
        if (selectedAvatarItem != null && uploadedImageView != null) {
            selectAvatarImageView();
        }
    }
}
