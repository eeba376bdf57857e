/*
 * Shows the screen for buying in-app packs and runs the billing steps behind it. onCreate builds a
 * parallax list, shows the loader and asks the HTTP API for the product list, which fills SKU,
 * SKU_IDS and EXTRAS. setupInAppBilling then creates the shared Statics.IAB helper, queries store
 * inventory, rebuilds Statics.PurchaseMap, stores and reports purchases still owned, and
 * fillPurchaseData shows the rows. Tapping a pack opens a confirm popup whose buy button starts
 * the purchase flow; a "DPPurchaseApproved" notification from the observer consumes that order.
 * Statics.IAB is static, so dispose nulls it whenever this screen leaves.
 */
package content;

import Api.HTTPApi;
import Api.HTTPApiListener;
import Api.WSApi;

import DataModel.ApiProducts;
import DataModel.Message;
import DataModel.ProductsExtras;
import DataModel.PurchaseItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import billing.IabHelper;
import billing.IabResult;
import billing.Inventory;
import billing.Purchase;
import billing.SkuDetails;

import com.ccgames.wordsearch.R;

import holder.PurchaseHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import observer.MSSubscription;

import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.DPPreferences;
import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.MSHelper;
import wordsearch.MessageUtility;
import wordsearch.ParallaxScollListView;
import wordsearch.SoundUtils;
import wordsearch.Statics;

public class PurchaseActivity extends Layout 
{
	/**
	 * Holds the list rows, each tagged with the view type passed to addItem; onListGetView uses
	 * that type to pick the layout and holder.
	 */
	private ListBaseAdapter adapter;
	private ParallaxScollListView listView1;
	/**
	 * Server products, index-aligned with SKU_IDS; both stay null until the product request
	 * succeeds, and billing setup and consumeOrder read them.
	 */
	private ApiProducts[] SKU;
	private String[] SKU_IDS;
	/**
	 * Extra product data from the server's "extra" object, handed to every buy row when it binds.
	 */
	private ProductsExtras EXTRAS;
	/**
	 * Kept so the anonymous listeners can start the purchase flow and finish this activity.
	 */
	private Activity activity;

	/**
	 * Hides the loader for any returned result, then passes it to the billing helper so the
	 * purchase-flow listener in showApproveScreen can run.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		showLoader(false);
		
		if (Statics.IAB != null && !Statics.IAB.handleActivityResult(requestCode, resultCode, data)) 
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back releases the shared billing helper before closing and reports the key as not
		// consumed; other keys go to the base class.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) 
		{
			dispose();
			finish();
		}
		else
		{
			return super.onKeyDown(keyCode, event); 
		}
		
		return false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// dispose does nothing when Statics.IAB is already null, so the earlier calls from the
		// back key or a finished purchase cause no second release here.
		dispose();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_purchase_coins_view_controller);
		getActionBar().hide();
		activity = this;
		listView1 = (ParallaxScollListView)findViewById(R.id.listView1);
		// The header is added before the adapter is set in fillPurchaseData, and its image is the
		// view the list zooms (ratio 1.4) while scrolling.
		View header = getLayoutInflater().inflate(R.layout.row_purchase_list_header, null);
		
		ImageView mImageView = (ImageView) header.findViewById(R.id.headerImg);
		listView1.setZoomRatio(1.4);
		listView1.setParallaxImageView(mImageView);
        listView1.addHeaderView(header);
        
        showTab();
        // The list stays hidden behind the loader until billing data arrives; fillPurchaseData,
        // the popup dismiss and onActivityResult hide it again.
        showLoader(true);
		
		adapter = new ListBaseAdapter(new ListBaseAdapterListener()
		{
			@Override
			public View onListGetView(final int position, View view, ViewGroup parent) 
			{
				int type = adapter.getItemViewType(position);
				Object item = adapter.getItem(position);
				
				// A view is inflated only when none is recycled, and its holder is kept in the tag
				// so later binds of the same type reuse it.
				if ( view == null )
				{
					switch ( type )
					{
						case 1:
							view = getLayoutInflater().inflate(R.layout.row_purchase_profile, null);
							view.setTag(new PurchaseHolder.Profile(view));
							break;
						case 2:
							view = getLayoutInflater().inflate(R.layout.row_purchase_header, null);
							view.setTag(new PurchaseHolder.Header(view));
							break;
						case 3:
							view = getLayoutInflater().inflate(R.layout.row_purchase_buy_coin, null);
							view.setTag(new PurchaseHolder.BuyCoin(view));
							break;
					}
				}
				
				switch ( type )
				{
					case 1:
						((PurchaseHolder.Profile)view.getTag()).setData();
						break;
					case 2:
						((PurchaseHolder.Header)view.getTag()).setData((String)item);
						break;
					case 3:
						// Checks the holder type before the cast, so a reused view with another
						// tag is left unbound instead of failing.
						if ( view.getTag() instanceof PurchaseHolder.BuyCoin )
						{
							PurchaseHolder.BuyCoin holder = (PurchaseHolder.BuyCoin)view.getTag();
							holder.setData((PurchaseItem)item, position, EXTRAS);
							
							// The click listener is reset on every bind because views are
							// recycled; the item is looked up again by the captured position when
							// tapped.
							holder.button1.setOnClickListener(new View.OnClickListener() 
		        			{
		        				@Override
		        			    public void onClick(View v) 
		        			    { 
		        					PurchaseItem purchaseItem = (PurchaseItem)adapter.getItem(position);
		        					// The analytics event carries the SKU with its package prefix
		        					// removed, plus the store price string.
		        					sendEvent(getString(R.string.event_coin_pack_clicked, purchaseItem.DETAIL.getSku().replace("com.masomo.dp.", ""), purchaseItem.DETAIL.getPrice()));
		        					showApproveScreen(purchaseItem);
		        			    }
		        			});
						}
						break;
				}
					
				return view;
			}
		});
		
		// Without a loaded profile and player info the screen closes at once, and no request or
		// observer is registered.
		if ( Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null )
		{
			HTTPApi.getInstance().getInAppBillingItems(new HTTPApiListener() 
			{
				@Override
				public void success(Object value) 
				{
					try
					{ 
						// Expects a "products" array and an "extra" object; a missing key throws,
						// the catch only prints it, billing is never set up and the loader stays.
						JSONObject obj = (JSONObject)value;
						JSONArray array = obj.getJSONArray("products");
						EXTRAS = new ProductsExtras(obj.getJSONObject("extra"));
						SKU = new ApiProducts[array.length()];
						SKU_IDS = new String[array.length()];
						
						for( int i=0; i<array.length(); i++ )
						{
							ApiProducts product = new ApiProducts(array.getJSONObject(i));
							SKU[i] = product;
							SKU_IDS[i] = product.Id;
						}
						
						// Billing starts only after both arrays are filled, because every
						// inventory query passes SKU_IDS.
						setupInAppBilling();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}

				@Override
				public void failure(String message) 
				{	
					finish();
				}
			});
			
			// Registers for "DPPurchaseApproved" so update is called when an order is approved.
			MSSubscription.getInstance().addObserver("DPPurchaseApproved", this);
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Posted to the UI thread because it is called from network and billing callbacks; the list is
	 * hidden whenever the loader shows and shown otherwise.
	 */
	private void showLoader(final boolean value)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				showLoading(value);
				listView1.setVisibility(value ? View.GONE : View.VISIBLE);
			}
		});
	}
	
	/**
	 * Releases the shared helper and clears the static reference, so later null checks skip it.
	 */
	private void dispose()
	{
		if (Statics.IAB != null) 
        {
        	Statics.IAB.dispose();
        	Statics.IAB = null;
        }
	}
	
	/**
	 * Requeries inventory for all known SKUs and consumes the given SKU only when the store still
	 * reports it as owned; the consume result is ignored. Expects Statics.IAB and SKU_IDS to be
	 * set.
	 */
	private void consumeOrder(final String sku)
	{
		Statics.IAB.queryInventoryAsync(true, Arrays.asList(SKU_IDS), new IabHelper.QueryInventoryFinishedListener() 
    	{
        	public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        	{
            	if (!result.isFailure()) 
            	{
            		if (inventory.hasPurchase(sku)) 
                	{
            			try 
            			{
            				Statics.IAB.consumeAsync(inventory.getPurchase(sku), new IabHelper.OnConsumeFinishedListener() 
            				{
            					public void onConsumeFinished(Purchase purchase, IabResult result) {}
            					});
            			} 
            			catch (Exception e) 
            			{
            				e.printStackTrace();
            			}
                	}
            	}
        	}
    	});
	}
	
	/**
	 * Creates the shared helper from the licence key and starts setup; on setup failure only a log
	 * line is written and the list is never filled.
	 */
	private void setupInAppBilling()
	{
		Statics.IAB = new IabHelper(this, getString(R.string.licence_id));
    	Statics.IAB.enableDebugLogging(false);
    	
		Statics.IAB.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
        	@Override
        	public void onIabSetupFinished(IabResult result) 
        	{
        		if (!result.isSuccess())
				{
        			Statics.log("INAPP", "Problem setting up In-app Billing: " + result);
				}			
				else
				{
					try 
					{
						// The true flag requests product details as well as purchases, which the
						// map and stored prices below need.
						Statics.IAB.queryInventoryAsync(true, Arrays.asList(SKU_IDS), new IabHelper.QueryInventoryFinishedListener() 
	                    {
	                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
	                        {
	                        	if (!result.isFailure()) 
	                        	{
	                        		// The map is rebuilt on each query, and only products the
	                        		// store returned details for are put in, so a server product
	                        		// unknown to the store gets no row.
	                        		Statics.PurchaseMap.clear();
	                        		
	                        		for ( int i=0; i<SKU.length; i++ )
	                        		{
	                        			ApiProducts sku = SKU[i];
	                        			
	                        			if ( inventory.hasDetails(sku.Id) ) 
	            	                    { 
	                        				SkuDetails detail = inventory.getSkuDetails(sku.Id); 
	                        				Statics.PurchaseMap.put(sku.Id, new PurchaseItem(detail, sku));
	                        				Statics.log("INAPP", detail.getDescription());
	            	                    }
	                        		}
	                                
	                                List<Purchase> purchases = new ArrayList<Purchase>();
	                                
	                                // Products still owned are collected first, then each is
	                                // stored with its price data and sent to the server.
	                                for ( ApiProducts sku : SKU )
	                                { 
	                                	if ( inventory.hasPurchase(sku.Id) )
	                                	{
	                                		purchases.add(inventory.getPurchase(sku.Id));
	                                	}
	                                }
	                                
	                                // Store and report purchases that are still owned
	                                for ( Purchase p : purchases )
	                                {
	                                	// Price data comes from the same inventory, so it relies
	                                	// on details being present for every owned SKU.
	                                	SkuDetails detail = inventory.getSkuDetails(p.getSku());
	                                	DPPreferences.getInstance(getApplicationContext()).StorePurchase(p.getOrderId(), p.getSku(), p.getToken(), 
	                                			detail.getPriceCurrencyCode(), detail.getPriceAmountMicros(), detail.toString().replace("SkuDetails:", ""));
			    						WSApi.getInstance(getApplicationContext()).purchase(p.getOrderId(), p.getSku(), p.getToken());
	                                }
	                                
	                                fillPurchaseData();
	                        	}
	                        }
	                    });
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
        	}
        });		
	}
	
	/**
	 * Adds one profile row (type 1, no item), then one buy row (type 3) per map entry in the map's
	 * key order, then reveals the list and attaches the adapter.
	 */
	private void fillPurchaseData()
	{
		adapter.addItem(null, 1);
    	
    	for ( String key : Statics.PurchaseMap.keySet() )
    	{
    		PurchaseItem item = Statics.PurchaseMap.get(key);
    		adapter.addItem(item, 3);
    	}
		
		showLoader(false);
		listView1.setAdapter(adapter);
	}
	
	/**
	 * Builds a confirm popup for the pack; a pack with Gem above zero uses the text with gems and
	 * spins, while Gem 0 uses the spins-only text.
	 */
	private void showApproveScreen(final PurchaseItem coin)
	{
		ApiProducts item = coin.CoinItem;
		Message msg = new Message();
		msg.Type = 3;
		
		if ( item.Gem > 0 )
		{
			msg.Text = String.format(getString(R.string.purchase_text_gems), MSHelper.formatNumberWithThousandsSeparator(item.Gem), MSHelper.formatNumberWithThousandsSeparator(item.Spin));
		}
		else 
		{
			msg.Text = String.format(getString(R.string.purchase_text_spins), MSHelper.formatNumberWithThousandsSeparator(item.Spin));
		}
		
		msg.IconResourceId = R.drawable.spin_popup_img;
		msg.Button1Text = getString(R.string.alert_button_buy);
		msg.Header = getString(R.string.alert_header_confirm_purchase);
		// Closing the popup without buying also hides the loader.
		msg.OnDismissListener = new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				showLoader(false);
			}
		};
		
		MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() 
 		{
			@Override
			public void onClick(View v) 
 		    {
				MessageUtility.getInstance().ClosePopupMessagePane();
				
				// Only the view tagged "1" starts a purchase; any other button just closes the
				// popup.
				if ( v.getTag().equals("1") )
				{
					try 
					{
						// Request code 10001 is what comes back through onActivityResult, which
						// routes it to the helper so this listener runs.
						Statics.IAB.launchPurchaseFlow(activity, coin.DETAIL.getSku(), 10001, new IabHelper.OnIabPurchaseFinishedListener() 
						{
		                	public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		                	{
		                		// The result counts only if it is not a failure, a purchase exists
		                		// and its SKU matches the chosen pack.
		                		if ( !result.isFailure() 
		                				&& purchase != null 
		                				&& purchase.getSku().equals(coin.DETAIL.getSku()) )
		                		{
		                			SoundUtils.getInstance(PurchaseActivity.this).Play(35);
		                			
		                			// A purchase state of 0 means purchased: it is stored locally,
		                			// the helper is released and the screen closes; other states
		                			// only play the sound.
		                			if ( purchase.getPurchaseState() == 0 )
		            				{ 
		                				DPPreferences.getInstance(getApplicationContext()).StorePurchase(purchase.getOrderId(), purchase.getSku(), purchase.getToken(), 
		                            			coin.DETAIL.getPriceCurrencyCode(), coin.DETAIL.getPriceAmountMicros(), coin.DETAIL.toString().replace("SkuDetails:", ""));
		                				dispose();
		                				activity.finish();
		            				}
		                		}
		                	}
		            	});
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						// If the purchase flow cannot start, the screen closes.
						finish();
					}
				}
 		    }
 		});
	}
	
	@Override
	public void update(final String action, final Object... data ) 
	{
		super.update(action, data);
    	
    	// Work is posted to the activity's handler because notifications can arrive off the UI
    	// thread.
    	getHandler().post(new Runnable() 
    	{
    	    public void run() 
    	    {
    	    	try
    	    	{
        			if ( action.equals("DPPurchaseApproved") )
        			{
        				// The second data item is taken as the approved SKU; a wrong type or short
        				// array throws and is only printed.
        				consumeOrder((String)data[1]);
        			}
    	    	}
    			catch ( Exception e )
    			{
    				e.printStackTrace();
    			}
    	    }
    	});
	}
}
