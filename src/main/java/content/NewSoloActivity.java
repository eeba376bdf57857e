/*
 * Lets the user pick a difficulty, a category and, for solo play, a subcategory, then either
 * starts a game screen or sends a match invitation to the player passed in the launching intent.
 * onCreate chooses solo or invitation mode from whether a "PLAYER" extra is present, sets up the
 * category grid and subscribes to notifications. fillData then wires the buttons and asks WSApi
 * for category data, or reads the local config when offline. Replies reach update, which calls
 * updateCategories on the handler; that rebuilds responseList, which the grid adapter shares,
 * selects the first category and, in solo mode, refills the subcategory spinner through
 * updateSubcategories. Difficulty buttons and grid taps rerun the same chain with the new
 * difficulty or category.
 */
package content;

import Api.WSApi;

import DataModel.CategoryItem;
import DataModel.Message;
import DataModel.PlayerInfo;
import DataModel.SoloSubCategories;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import game.WSSGameViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class NewSoloActivity extends Layout
{
	private RecyclerView mRecyclerView;
	private CategoryAdapter mAdapter;
	private GridLayoutManager mGridLayoutManager;

	/**
	 * Backing list for the category grid; CategoryAdapter holds this same instance, so clearing
	 * and refilling it here changes what the grid shows once the adapter is attached again.
	 */
	private ArrayList<CategoryItem> responseList = new ArrayList<CategoryItem>();
	/**
	 * Category used to filter the spinner and sent with the game or invitation; reset to the first
	 * grid entry whenever categories are rebuilt, and set to the tapped entry in the grid.
	 */
	private int selectedCategoryId = 0;
	private int selectedSubcategoryId = 0;

	private Button playBtn,playWithBotBtn;
	private View buttonMargins;
	/**
	 * Key into soloSubCategories.Dictionary and the DIFF value sent on; offline solo mode switches
	 * it to easy through a simulated click on the easy button.
	 */
	private String difficulty = "medium";
	private PlayerInfo opponent;
	private boolean isSolo;
	/**
	 * Latest payload from either the solo or the invitable categories notification; while it is
	 * null, updateCategories does nothing and the loading indicator stays up.
	 */
	private SoloSubCategories soloSubCategories;
	private int ScreenBettingType;
	private Spinner spinnerSubCategory;
	/**
	 * Spinner contents, cleared and refilled by updateSubcategories, which wraps them in a new
	 * ArrayAdapter each time.
	 */
	private ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
	private boolean isFromProfile;

	 @Override
     protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_variant);
			hideSpinButton();
			showLoading(true);
			opponent = getIntent().getParcelableExtra("PLAYER");
			isFromProfile = getIntent().hasExtra("PROFILE");
			ScreenBettingType = opponent == null ? 0 : 1;
			spinnerSubCategory = (Spinner) findViewById(R.id.spinner_subcategory);

			isSolo = opponent == null;
			// opponent.Name is only read in invitation mode, where opponent is known to be
			// non-null.
			setTopTitle(isSolo ? getString(R.string.new_game) : (getString(R.string.invite_lower) + " " + opponent.Name));

			mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
			mAdapter = new CategoryAdapter(responseList);
			// Two rows that scroll horizontally.
			mGridLayoutManager = new GridLayoutManager(this,2,GridLayoutManager.HORIZONTAL,false);
			mRecyclerView.setLayoutManager(mGridLayoutManager);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());

			ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
			mRecyclerView.addItemDecoration(itemDecoration);
			MSSubscription.getInstance().addObserver("DPInvitationSentNotification",this);
			MSSubscription.getInstance().addObserver("DPInvitationSentErrorNotification",this);
			fillData();
    }

	private void fillData(){
			playBtn = (Button) findViewById(R.id.playBtn);
			playWithBotBtn = (Button) findViewById(R.id.withBotBtn);
			buttonMargins = findViewById(R.id.buttonMargin);

			// Invitation mode shows a single Play button and hides the bot option and its spacer.
			if(!isSolo){
					playBtn.setText(R.string.play);
					playWithBotBtn.setVisibility(View.GONE);
					buttonMargins.setVisibility(View.GONE);
			}
			else {
					playWithBotBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									SoundUtils.getInstance(v.getContext()).Play(24);
									// Does nothing until the spinner holds a subcategory, for
									// example while categories are still loading or when the
									// chosen category has none for this difficulty.
									if(spinnerSubCategory.getSelectedItem() == null) return;
									Intent intent = new Intent(NewSoloActivity.this, WSSGameViewController.class);
									// MODE is 4 here and 0 for the plain play button; this path
									// also closes the screen with finish, while the play button
									// leaves it on the back stack.
									intent.putExtra("MODE", 4);
									intent.putExtra("DIFF", difficulty);
									intent.putExtra("CAT_ID", selectedCategoryId);
									intent.putExtra("SUB_CAT_ID", ((CategoryItem)spinnerSubCategory.getSelectedItem()).Id);
									showLoading(true);
									startActivity(intent);
									finish();
							}
					});
			}
			playBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							SoundUtils.getInstance(v.getContext()).Play(24);
							// Solo starts a game with the spinner subcategory; invitation mode
							// sends only the opponent id, difficulty, "EN" and the category, with
							// no subcategory.
							if(isSolo){
									if(spinnerSubCategory.getSelectedItem() != null){
										Intent intent = new Intent(NewSoloActivity.this, WSSGameViewController.class);
										intent.putExtra("MODE", 0);
										intent.putExtra("DIFF", difficulty);
										intent.putExtra("CAT_ID", selectedCategoryId);
										intent.putExtra("SUB_CAT_ID", ((CategoryItem)spinnerSubCategory.getSelectedItem()).Id);
										showLoading(true);
										startActivity(intent);
									}
							}
							else {
									sendEvent(getString(R.string.event_variant_selected_from_match_invitation_screen, difficulty));
									WSApi.getInstance(getApplicationContext()).invite(opponent.Id, difficulty, "EN", selectedCategoryId);
							}
					}
			});

			easy = (Button) findViewById(R.id.easyButton);
			medium = (Button) findViewById(R.id.mediumButton);
			hard = (Button) findViewById(R.id.hardButton);
			pro = (Button) findViewById(R.id.proButton);

			easy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							difficulty = "easy";
							changeEnability(easy);
							updateCategories();
					}
			});

			medium.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Medium, hard and pro go through checkOfflineModeAndWarn; easy is
							// never blocked.
							if(checkOfflineModeAndWarn()){
									difficulty = "medium";
									changeEnability(medium);
									updateCategories();
							}
					}
			});

			hard.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if(checkOfflineModeAndWarn()){
									difficulty = "hard";
									changeEnability(hard);
									updateCategories();
							}
					}
			});
			pro.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if(checkOfflineModeAndWarn()){
									difficulty = "pro";
									changeEnability(pro);
									updateCategories();
							}
					}
			});

			// The click sets difficulty to easy; its updateCategories call has no effect here
			// because soloSubCategories is still null, so the offline branch below fills the grid.
			if(isSolo && !Statics.IsReachable){
				easy.performClick();
			}

			if(!isSolo){
					// The observer is registered before the request that produces this
					// notification is sent.
					MSSubscription.getInstance().addObserver("InvitableCategoriesNotification", this);
					WSApi.getInstance(this).getInvitableCategories(opponent.Id, "EN");
			}
			else if (Statics.IsReachable){
				Statics.log("Alden", "Solo getting available sub categories");
					MSSubscription.getInstance().addObserver("SoloCategoriesNotification", this);
					WSApi.getInstance(this).getAvailableSubCategories("EN");
			}
			else {
				// offline: use the categories bundled with the local config
				fillCategories(new ArrayList<CategoryItem>(Arrays.asList(Statics.ConfigParams.Configs.Categories)));
				// The adapter is attached after responseList is filled. The first config category
				// becomes the selection, and the spinner is filled from config subcategories
				// because the reachability check in updateSubcategories fails.
				mRecyclerView.setAdapter(mAdapter);
        selectedCategoryId = responseList.get(0).Id;
				updateSubcategories();
				showLoading(false);
			}

	}
	/**
	 * Returns true unless play is solo and offline; in that case it shows a warning message and
	 * returns false, so the caller keeps the current difficulty.
	 */
	private boolean checkOfflineModeAndWarn(){
			boolean ok = false;
			if(isSolo && !Statics.IsReachable){
				Message msg = new Message();
				msg.Type = 1;
				msg.Color = 0;
				msg.Text = getString(R.string.warn_solo_offline);
				MessageUtility.getInstance().ShowSlidingMessage(msg);
			}
			else{
					ok = true;
			}
			return ok;
	}
	/**
	 * Appends to responseList without clearing it and marks only the first item selected; given A,
	 * B, C, only A gets IsSelected.
	 */
	private void fillCategories(ArrayList<CategoryItem> list){
			boolean firstItem = true;
			for (CategoryItem item : list) {
					if(firstItem){
							item.IsSelected = true;
							firstItem = false;
					}
					else item.IsSelected = false;
            responseList.add(item);
        }
	}
	@Override
	protected void onStop() {
			super.onStop();
			// Clears the loading indicator that the play buttons show before starting the game
			// screen.
			showLoading(false);
	}

	private void updateSubcategories(){
			list.clear();
			// When solo and online, the dictionary maps the difficulty to subcategory ids, and
			// each id is kept if its category matches; ids 11, 12, 21 with 11 and 12 in category 1
			// give the spinner 11 and 12 when category 1 is selected. Otherwise the config
			// subcategories are filtered the same way.
			if(isSolo && Statics.IsReachable && soloSubCategories.Dictionary != null){
					int[] currentCategories =  soloSubCategories.Dictionary.get(difficulty);
					for(int subCatId : currentCategories){
						CategoryItem item = MSHelper.getSubcategory(subCatId);
						if(item.CategoryId == selectedCategoryId){
							list.add(item);
						}
					}
			}
			else
					for (CategoryItem item : Statics.ConfigParams.Configs.SubCategories) {
						if(item.CategoryId == selectedCategoryId){
								list.add(item);
						}
				}
			// A fresh adapter on each call puts the spinner back to its first entry.
			ArrayAdapter subCategorySpinnerAdapter = new ArrayAdapter<CategoryItem>(this, R.layout.spinner_item, list);
			subCategorySpinnerAdapter.setDropDownViewResource(R.layout.row_spinner_simple_item);
			spinnerSubCategory.setAdapter(subCategorySpinnerAdapter);
			((ScrollView) findViewById(prinerel.sdk.R.id.scrollView)).pageScroll(View.FOCUS_DOWN);
	}
	/**
	 * Shows a confirmation, then after 1000 ms opens GamesActivity with CLEAR_TOP and closes this
	 * screen.
	 */
	private void showInvitationSentNotification(){
		Message msg = new Message();
		msg.Type = 1;
		msg.Color = 1;
		msg.Text = getString(R.string.notifications_invitation_sent);
		MessageUtility.getInstance().ShowSlidingMessage(msg);
			getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
							Intent intent = new Intent(NewSoloActivity.this, GamesActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
					}
			},1000);
	}
	private void showInvitationSendErrorNotification(String error){
		Message msg = new Message();
		msg.Type = 1;
		msg.Color = 0;
		msg.Text = error;
		MessageUtility.getInstance().ShowSlidingMessage(msg);
	}
	@Override
	public void update(final String action,final Object... data) {
		super.update(action,data);
		// All handling is posted to the activity handler, and any exception is caught and printed,
		// so a malformed payload only logs.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					Statics.log("TEST", action);
					if(action.equals("DPInvitationSentNotification")){
						// When opened from a profile, the screen returns result code 8 and closes
						// instead of showing the message and redirect.
						if(isFromProfile){
							setResult(8);
							finish();
						}
						else showInvitationSentNotification();
					}
					else if (action.equals("SoloCategoriesNotification")) {
							Statics.log("Alden", "Solo sub categories income : " + data[0]);
							soloSubCategories = (SoloSubCategories)data[0];
							updateCategories();
					} else if (action.equals("InvitableCategoriesNotification")) {
							// Stored in the same field as the solo data, so updateCategories reads
							// both kinds through one dictionary.
							soloSubCategories = (SoloSubCategories)data[0];
							updateCategories();
					}
					else if(action.equals("DPInvitationSentErrorNotification")){
						if (data.length > 1 && data[1].equals("guest_cannot_invite")) {

						}
						// data[0] is cast to String and shown as the error text.
						showInvitationSendErrorNotification((String)data[0]);
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
	}

	private void updateCategories(){
			// Proceeds only when data exists for the current difficulty; otherwise the grid and
			// spinner stay unchanged.
			if(soloSubCategories != null && soloSubCategories.Dictionary != null && soloSubCategories.Dictionary.get(difficulty) != null){
					// Holds the category ids already added so that each category appears once;
					// solo ids mapping to categories 1, 1, 2 give a grid of 1 and 2, with 1
					// selected.
					ArrayList<Integer> list = new ArrayList<>();
					responseList.clear();
					int[] currentCategories =  soloSubCategories.Dictionary.get(difficulty);
					boolean firstItem = true;
					for(int categoryId : currentCategories) {
							// solo ids are subcategory ids, invitation ids are already category ids
							categoryId = isSolo ? MSHelper.getCategoryIdWithSubCategory(categoryId) : categoryId;
							if(!list.contains(categoryId)){
								list.add(categoryId);
								CategoryItem item = MSHelper.getCategory(categoryId);
								if(firstItem){
										item.IsSelected = true;
										firstItem = false;
								}
								else item.IsSelected = false;
								responseList.add(item);
							}
					}

					// Reattaching the adapter redraws the grid from the rebuilt responseList.
					mRecyclerView.setAdapter(mAdapter);
          selectedCategoryId = responseList.get(0).Id;
					if(isSolo)
							updateSubcategories();
					else {
							// Invitations carry no subcategory, so the label and spinner are
							// hidden.
							findViewById(R.id.select_subcategory).setVisibility(View.GONE);
							spinnerSubCategory.setVisibility(View.GONE);
					}
					showLoading(false);
			}
	}

	/**
	 * Adds the same left and right inset to every grid item and no vertical inset; the Context
	 * constructor converts a dimension resource to pixels.
	 */
	public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

		private int mItemOffset;

		public ItemOffsetDecoration(int itemOffset) {
			mItemOffset = itemOffset;
		}

		public ItemOffsetDecoration(Context context, int itemOffsetId) {
			this(context.getResources().getDimensionPixelSize(itemOffsetId));
		}
		@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
				outRect.set(mItemOffset, 0, mItemOffset, 0);
			}

	}

	/**
	 * Binds each category's title, image and selected background; tapping an image makes it the
	 * only selected item, updates selectedCategoryId and the spinner, and rebinds every row.
	 */
	protected class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<CategoryItem> adapterList;

		private  OnItemClickListener mItemClickListener;
        public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView image;
			private TextView categoryName;

            public Holder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.categoryImage);
				categoryName = (TextView) view.findViewById((R.id.textViewCategory));
            }

			@Override
			public void onClick(View v) {
					if (mItemClickListener != null) {
							mItemClickListener.onItemClick(v, getAdapterPosition());
					}
			}
		}

        public CategoryAdapter(List<CategoryItem> list) {
            adapterList = list;
        }

		/**
		 * Clears IsSelected on every item so that only the tapped one stays marked afterwards.
		 */
		public void deselectItems(){
			for (CategoryItem item : adapterList) {
				item.IsSelected = false;
			}
		}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {			
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_button, parent, false);
            return new Holder(itemView);
        }

        @Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final CategoryItem item = adapterList.get(position);
            Holder viewHolder = (Holder) holder;
			viewHolder.categoryName.setText(item.Title);
			Statics.LoadCategoryImage(viewHolder.image,item.Id,false,false);
			viewHolder.image.setBackgroundResource(item.IsSelected ? R.drawable.selected_category : R.drawable.category);
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedCategoryId must be set before updateSubcategories so the spinner
                        // filters by the tapped category; notifyDataSetChanged then redraws the
                        // selected and unselected backgrounds.
                        selectedCategoryId = item.Id;
						deselectItems();
						item.IsSelected = true;
						updateSubcategories();
						notifyDataSetChanged();
					}
                });
		}
        @Override
        public int getItemCount() {
            return adapterList.size();
        }
    }
	
	/**
	 * Callback receiving the clicked view and its adapter position.
	 */
	public interface OnItemClickListener {

	void onItemClick(View view , int position);

}
}
