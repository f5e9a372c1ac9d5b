/*
 * Wraps an in-app billing helper behind the app's message system, so that requests for product
 * details, purchases, restores and shutdown arrive as numbered messages through handleMessage.
 * Each request becomes a JobRequest in a FIFO queue, and manageNextRequest starts only one at a
 * time: the head job becomes activeRequest, its helper call runs asynchronously, and the matching
 * listener callback reads activeRequest to learn which request it answers. Every callback reports
 * its outcome back through NotificationCenter and then calls completeRequest, which clears
 * activeRequest and starts the next queued job. Helper setup is itself a queued job, placed ahead
 * of any request made while the helper is not yet set up.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixmedex.billing.IabHelper;
import com.ixmedex.billing.IabResult;
import com.ixmedex.billing.Inventory;
import com.ixmedex.billing.Purchase;
import com.ixmedex.billing.SkuDetails;
import com.ixmedex.doodlejumpandroid.Messages.MsgFlurryLogEventData;
import com.ixmedex.doodlejumpandroid.Messages.MsgIAPPurchaseItemData;
import com.ixmedex.doodlejumpandroid.Messages.MsgIAPTransactionData;
import com.ixmedex.doodlejumpandroid.Messages.MsgProductSkuStatusData;
import com.ixmedex.doodlejumpandroid.Messages.MsgQueryProductSkusData;
import com.ixmedex.doodlejumpandroid.Messages.MsgShowAlertDialogData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GooglePlayBillingManager implements 
		MessageHandler,
		IabHelper.OnIabSetupFinishedListener, 
		IabHelper.QueryInventoryFinishedListener, 
		IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.OnConsumeFinishedListener
{
	
	/**
	 * Pending until manageNextRequest starts the job, Active from then until completeRequest drops
	 * it.
	 */
	enum Status { Pending, Active };
	
	/**
	 * One queued request: the message id that chose it, its message payload, its run state, and
	 * whether a failed setup should raise an alert.
	 */
	private class JobRequest {
		public int msgId;
		public Object msgData;
		public Status status;
		/**
		 * Read only by the setup callback, so it decides whether a failed setup shows a dialog;
		 * the restore path copies it into the purchase jobs it queues.
		 */
		public boolean displayError;
		
		JobRequest(int m, Object d) {
			msgId = m;
			msgData = d;
			status = Status.Pending;
			displayError = true;
		}
		JobRequest(int m, Object d, boolean dispErr) {
			msgId = m;
			msgData = d;
			status = Status.Pending;
			displayError = dispErr;
		}		
	}
	
	
    private Activity mActivity = null;
    private Context mContext = null;
    
	private IabHelper mIabHelper = null;
	/**
	 * Last inventory returned by a query or restore; it is cleared when a new one starts and is
	 * read by the already-owned purchase path to find a prior purchase.
	 */
	private Inventory mInventory = null;
	/**
	 * Set only from the setup result and cleared by destroy; every job checks it before calling
	 * into the helper.
	 */
	private boolean isHelperSetup = false;

	
	/**
	 * Passed to launchPurchaseFlow so that the purchase result can be routed back through
	 * onActivityResult.
	 */
	public static final int ACTIVITY_REQUEST_CODE = 3100;
	
    /**
     * Internal job id for helper setup; it is negative so it cannot collide with the positive ids
     * that handleMessage accepts.
     */
    public static final int Msg_IAP_SetupIAB = -2000;
    
	public GooglePlayBillingManager(Activity activity) {
        mActivity = activity;
        mContext = activity;
		
  
        // The second argument is assembled from six constant parts, each passed through
        // stringTransform with its own key from 1 to 6.
        mIabHelper = new IabHelper(
        		mContext,
        		stringTransform(Part1, 1)
        		+ stringTransform(Part2, 2)
        		+ stringTransform(Part3, 3)
        		+ stringTransform(Part4 ,4)
        		+ stringTransform(Part5 ,5)
        		+ stringTransform(Part6 ,6)
		);
	}

	// Debug tag, for logging
    final static String TAG = "DoodleJump";
    private static final String Part1 = "";
    private static final String Part2 = "";
    private static final String Part3 = "";
    private static final String Part4 = "";
    private static final String Part5 = "";
    private static final String Part6 = "";

    /**
     * XORs every char with key, so applying it twice with the same key returns the input; an empty
     * input gives an empty result.
     */
    static String stringTransform(String stringVal, int key) {
    	char[] chars = stringVal.toCharArray();
    	
	    for(int i = 0; i < chars.length; ++i) {
	        chars[i] = (char) (chars[i] ^ key);
	    }

	    return String.valueOf(chars);
    }
	
    
    /**
     * SKUs listed here are treated as owned permanently; every other SKU is consumed after
     * purchase.
     */
    static final String[] non_consumable_skus = {
    	"com.dormetix.doodlejumpeaster.remove_ads",

    };
    
    
	/**
	 * Drops every queued and active job before disposing the helper; a dispose exception is
	 * ignored so the references are still cleared.
	 */
	public void destroy() {
        Log.d(TAG, "Destroying helper.");				
        requestQueue.clear();
        activeRequest = null;
        isHelperSetup = false;
        
        if (mIabHelper != null) {
			try {
				mIabHelper.dispose();
			} 
			catch (Exception e) {
			}
			mIabHelper = null;
        }
    	mInventory = null;
	}	


	/**
	 * Returns false only for an exact match in non_consumable_skus; any other value, including
	 * null, counts as consumable.
	 */
	public boolean isSkuConsumableItem(String sku)
	{
		for(String skuId: non_consumable_skus)
		{
			if (skuId.equals(sku)) {
                return false;
            }
		}
		
		return true;
	}
	
	/**
	 * Forwards the activity result only after setup has succeeded; the return value tells the
	 * caller whether the helper took the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean flag = false;
		
		if (mIabHelper != null && isHelperSetup == true) {
			flag = mIabHelper.handleActivityResult(requestCode, resultCode, data);				
		}
	
		return flag;

	}

    
    /**
     * Jobs waiting to run, in arrival order; restore appends purchase jobs here while it is still
     * the active job.
     */
    LinkedList<JobRequest> requestQueue = new LinkedList<JobRequest>();
    /**
     * The single job whose asynchronous helper call is in flight; while it is non-null,
     * manageNextRequest starts nothing new.
     */
    JobRequest activeRequest = null;

	// IabHelper.QueryInventoryFinishedListener
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) { 
		// The listener interfaces carry no request, so each of these overrides passes
		// activeRequest to the overload that does the work.
		onQueryInventoryFinished(result, inventory, activeRequest);
	}
	

	// IabHelper.OnIabSetupFinishedListener
	@Override
    public void onIabSetupFinished(IabResult result) {
		onIabSetupFinished(result, activeRequest);
    }
    
	// IabHelper.OnIabPurchaseFinishedListener
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) { 
		onIabPurchaseFinished(result, purchase, activeRequest);
	}
    
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		onConsumeFinished(purchase, result, activeRequest);
	}
  
    /**
     * Reached through the anonymous listener built by the restore job, so restore results never
     * pass through the product-query handler.
     */
    public void onRestoreInventoryFinished(IabResult result, Inventory inventory) {
    	onRestoreInventoryFinished(result, inventory, activeRequest);	    
    }
    
	/**
	 * Posts an alert dialog message with a fixed title and only a positive button.
	 */
	private void showErrorMsg(String msg) {

		MsgShowAlertDialogData msgBoxData = new MsgShowAlertDialogData();
		msgBoxData.alert_dialog_id = -1;
		msgBoxData.message = msg;
		msgBoxData.positive_button_text = "";
		msgBoxData.negative_button_text = null;
		msgBoxData.neutral_button_text = null;
		msgBoxData.title = "Attention";
		msgBoxData.user_data = 0L;

		NotificationCenter.sendMessage(25, msgBoxData, 0, 0);
		
	}
	
    /**
     * The setup result is stored before completing, so queued jobs that follow see whether the
     * helper is usable.
     */
    public void onIabSetupFinished(IabResult result, JobRequest request) {
    	isHelperSetup = result.isSuccess();
    	
		if (!isHelperSetup && request != null && request.displayError == true) {
			showErrorMsg(result.getMessage());
		}
    	
		completeRequest(request);
    }
    
	/**
	 * Stores the inventory and walks its purchases; results with a failed status skip straight to
	 * completion.
	 */
	public void onRestoreInventoryFinished(IabResult result, Inventory inventory, JobRequest request) {
		
		if (result.isSuccess()) {
			
			mInventory = inventory;
			List<Purchase> purchases = inventory.getAllPurchases();

			for(Purchase purchase: purchases) {
				
				// Only purchases whose state is 0 are acted on; any other state is skipped.
				if (purchase.getPurchaseState() == 0) {
					
					if (isSkuConsumableItem(purchase.getSku())) {
						
						// With no active request this falls back to false, so no setup dialog
						// would follow from these queued jobs.
						boolean displayError = request != null ? request.displayError : false;
						
						// Re-consume unconsumed item.
						MsgIAPPurchaseItemData purchaseItemData = new MsgIAPPurchaseItemData();
						purchaseItemData.sku = purchase.getSku();
						// Queued as an ordinary purchase job, id 41; with a purchase already owned
						// this leads to the already-owned path, which consumes it.
						requestQueue.addLast(new JobRequest(41, purchaseItemData, displayError));				
						
					}
					else {
						// Non-consumable item is owned. Mark item as active.
						MsgIAPTransactionData transactionData = new MsgIAPTransactionData();
						transactionData.sku = purchase.getSku();
						transactionData.status = 0;
						// Reported with status 0, the same value sent after a successful purchase.
						NotificationCenter.sendMessage(42, transactionData, 0, 0);						
					}
				}
			}			
		}
		
		completeRequest(request);
	}
    
    
    /**
     * Builds one reply for the whole SKU list: status 0 with details for every SKU, or status 1
     * with no list.
     */
    public void onQueryInventoryFinished(IabResult result, Inventory inventory, JobRequest request) {

    	Log.d(TAG, "Query finished: " + result);
    	boolean success = result.isSuccess();
    	
    	MsgProductSkuStatusData productSkuStatusData = new MsgProductSkuStatusData();
    	
        if (success) {
        	mInventory = inventory;
        	
        	String[] skuStrings = null;
        	
        	
        	skuStrings = ((MsgQueryProductSkusData)request.msgData).skus;
        	
        	// An empty or null SKU list is a failure even if the query itself succeeded.
        	success = skuStrings != null && skuStrings.length > 0;
        	
        	if (success) {
        		productSkuStatusData.skus = new SkuData[skuStrings.length];
        		
        		int i = 0;
        		// Stops at the first SKU without details, so one missing SKU fails the whole
        		// reply; for the list a, b with b missing, a is filled, b ends the loop, and the
        		// list is then set to null.
        		while(i < skuStrings.length && success) {
        			
        			productSkuStatusData.skus[i] = new SkuData();
        			
        			success = inventory.hasDetails(skuStrings[i]);
        			
        			if (success) {
	    				SkuDetails skuDetails = inventory.getSkuDetails(skuStrings[i]);
	
	    				productSkuStatusData.skus[i].sku = skuDetails.getSku();
	    				productSkuStatusData.skus[i].title = skuDetails.getTitle();
	    				productSkuStatusData.skus[i].description = skuDetails.getDescription();
	    				productSkuStatusData.skus[i].price = skuDetails.getPrice();        			            			
        			}
        			else {
        				Log.e(TAG, "Inventory missing details for SKU: " + skuStrings[i]);
        			}
        			
        			++i;
        		}
        	}
        }
        
        if (success) {
        	productSkuStatusData.status = 0;
        }
        else {
        	productSkuStatusData.skus = null;
        	productSkuStatusData.status = 1;
        }
        
        NotificationCenter.sendMessage(40, productSkuStatusData, 0, 0);
        
        completeRequest(request);
        
    }
    
    
    /**
     * A consumable purchase is not finished here: the job stays active until onConsumeFinished
     * completes it.
     */
    public void onIabPurchaseFinished(IabResult result, Purchase purchase, JobRequest request){ 
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        
        boolean success = result.isSuccess();
        
        if (success) {
            
            Log.d(TAG, "Purchase was successful.");
            
    		if(isSkuConsumableItem(purchase.getSku())) {
    			mIabHelper.consumeAsync(purchase, GooglePlayBillingManager.this);				
    		}
    		else {
    			
        		MsgIAPTransactionData transactionData = new MsgIAPTransactionData();
        		transactionData.sku = purchase.getSku();
        		transactionData.status = 0;	        			    			
    			
                NotificationCenter.sendMessage(42, transactionData, 0, 0);
                
                // Non-consumables complete at once, since no consume call follows.
                completeRequest(request);
    		}        	
        }
        else if (result.getResponse() == 7)
        {
            Log.d(TAG, "Purchase failed. Product is already owned.");
            
            // If we get here, then the product is still presumed to be un-consumed.
            // Attempt to re-consume it.
            
            // If not in memory, and inventory has been queued before, may need to requery.            
            
            String sku = ((MsgIAPPurchaseItemData)request.msgData).sku;
            // The SKU comes from the purchase job's payload, because the helper may report an
            // already-owned result with no Purchase.
            success = sku != null;
            
            if (success) {
            	
            	if (purchase == null) {
            		
            		if (mInventory != null) {
            			Log.d(TAG, "Product found in inventory. Re-consuming.");
            			purchase = mInventory.getPurchase(sku);
            		}
            		else {
            			Log.d(TAG, "Attempt to re-consume product failed and is null. Inventory is null so prior purchase cannot be acquired.");
            		}
            	} 

            	// Only consumable SKUs are re-consumed; an already-owned non-consumable falls
            	// through to the failure report below.
            	success = purchase != null && isSkuConsumableItem(sku);
            	
            	if (success) {
            		Log.d(TAG, "Attempting to re-consume product: " + sku);
            		// success stays true on this branch, so the failure block is skipped and the
            		// consume callback sends the result and completes the job.
            		mIabHelper.consumeAsync(purchase, GooglePlayBillingManager.this);					
            	}
            	else {
            		Log.d(TAG, "Attempt to re-consume product failed.");
            	}
            	
            }
        }
        
        // Reached for any other failed response, and for an already-owned result that could not be
        // re-consumed.
        if (!success) {
        	
    		MsgIAPTransactionData transactionData = new MsgIAPTransactionData();
    		
    		transactionData.sku = "UnknownSKU";
    		if (request != null) {
    			MsgIAPPurchaseItemData purchaseItemData = (MsgIAPPurchaseItemData)request.msgData;
        		if (purchaseItemData.sku != null) {
        			transactionData.sku = purchaseItemData.sku;
        		}    			
    		}
        	
    		// Maps the helper response to the reply status: 3 gives 3, 7 gives 4, 1 or -1005 gives
    		// 2, and anything else gives 1; for example, response 1 sends status 2.
    		switch(result.getResponse()) {
    			case 3: {
    				Log.d(TAG, "BILLING: BILLING UNAVAILABLE");
    				transactionData.status = 3;
    				break;
    			}
    			case 7: {
    				Log.d(TAG, "BILLING: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");    				
				    transactionData.status = 4;
				    break;
				}
    			case -1005:
    			case 1: {
    				Log.d(TAG, "BILLING: PURCHASE CANCELLED");
    				transactionData.status = 2;
    				break;
    			}
    			default:
    			{
    				Log.d(TAG, "BILLING: UNKNOWN PURCHASE ERROR");
    				transactionData.status = 1;
    				break;
    			}				    			
    		}
    		
            NotificationCenter.sendMessage(42, transactionData, 0, 0);
            
            completeRequest(request);	        		
        }
    }       
    
    
    /**
     * Takes the SKU from the Purchase, then from the active job's payload, and finally uses
     * "undefined", so the reply always carries a SKU.
     */
    public void onConsumeFinished(Purchase purchase, IabResult result, JobRequest request) 
    {
        Log.d(TAG, "Consumed purchase finished: " + result);
        
        String sku = null;
        
        if (purchase != null) {
			sku = purchase.getSku();			
		}
        
        if (sku == null)
        {
        	MsgIAPPurchaseItemData purchaseItemData = (MsgIAPPurchaseItemData)request.msgData;
            sku = purchaseItemData.sku;
        }
        
        if (sku == null)
    	{
        	Log.d(TAG, "Attempt to consume product failed. SKU could not be retrieved.");
        	sku = "undefined";
    	}
        
        MsgIAPTransactionData transactionData = new MsgIAPTransactionData();
        transactionData.sku = sku;
        // The reply status is 0 when consuming succeeds and 1 when it fails.
        transactionData.status = result.isSuccess() ? 0 : 1;
        
        NotificationCenter.sendMessage(42, transactionData, 0, 0);
        
        completeRequest(request);

    	}
    
	/**
	 * Clears the active slot before starting the next job; manageNextRequest does nothing while
	 * activeRequest is non-null.
	 */
	private void completeRequest(JobRequest job) {

		activeRequest = null;
		manageNextRequest();
		
	}
	
	
	private void manageNextRequest() {

		// Start a job if one exists.
		if (activeRequest == null && !requestQueue.isEmpty()) {
			// Jobs that fail without calling the helper complete at once, which calls back into
			// this method, so a run of such jobs is worked through by recursion.
			activeRequest = requestQueue.removeFirst();
		}
		
		// A popped job is always Pending; an Active one means its callback has not arrived yet, so
		// the method returns and waits.
		if (activeRequest != null && activeRequest.status == Status.Pending) {
			
			activeRequest.status = Status.Active;
			
			switch(activeRequest.msgId)	{						
			
				case 39: {
					
		        	// The inventory is cleared first, so a purchase path running later cannot read
		        	// data from before this query.
		        	mInventory = null;

		        	boolean success = isHelperSetup;
		        	
					if (success) 
					{
						MsgQueryProductSkusData queryProductSkusData = (MsgQueryProductSkusData)activeRequest.msgData;
						mIabHelper.queryInventoryAsync(true, new ArrayList<String>(Arrays.asList(queryProductSkusData.skus)), this);
					}
					else
					{
						MsgProductSkuStatusData productSkuStatusData = new MsgProductSkuStatusData();
						productSkuStatusData.status = 1;			        
				        NotificationCenter.sendMessage(40, productSkuStatusData, 0, 0);
						completeRequest(activeRequest);
					}

					
					break;
				}
				
				case Msg_IAP_SetupIAB: {
					
					// A helper already set up makes extra queued setup jobs finish at once; with
					// no helper, later jobs see setup as not done and report failure.
					if (isHelperSetup || mIabHelper == null) {
						completeRequest(activeRequest);
					}
					else {
						mIabHelper.startSetup(this);
					}
					
					break;
				}

				case 43: {
					
					// This restore job is completed by onRestoreInventoryFinished through the
					// anonymous listener below.
					mInventory = null;
					
					if (isHelperSetup) {
						mIabHelper.queryInventoryAsync(
								new IabHelper.QueryInventoryFinishedListener() {
									
									public GooglePlayBillingManager manager = null;
									
									@Override
									public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
										manager.onRestoreInventoryFinished(result, inventory);
									}
									
									// Stores the manager and returns this, so the listener can be
									// built and passed in one expression.
									public IabHelper.QueryInventoryFinishedListener Init(GooglePlayBillingManager manager) {
										this.manager = manager;
										return this;
									}
								} .Init(this));						
					}
					else {
						completeRequest(activeRequest);
					}

					break;
				}
				
				case 41: {
					
					if (isHelperSetup) {
						
						boolean success = true;
						
						MsgIAPPurchaseItemData purchaseItemData = (MsgIAPPurchaseItemData)activeRequest.msgData;					

						try {
							mIabHelper.launchPurchaseFlow(
									mActivity, 
									purchaseItemData.sku, 
									ACTIVITY_REQUEST_CODE,
									this);
						}
						catch (Exception e)
						{	
							// Treat a failed launch as a failed purchase.
							success = false;
						}
						
						
						// A launch that throws ends the job here; a launch that does not throw
						// leaves the job active until onIabPurchaseFinished.
						if (!success)
						{
			        		String[] params = {
			        			"",
			        			purchaseItemData == null ? "invalid" : (
			        				purchaseItemData.sku != null ? purchaseItemData.sku : "unknown"
			        				),
			        			null,
			        			null,
			        		};

			        		MsgFlurryLogEventData logEventData = new MsgFlurryLogEventData();							        	
				        	logEventData.event = "launchPurchaseFlow Exception";
				        	logEventData.params = params;
				        	
				        	NotificationCenter.sendMessage(20, logEventData, 0, 0);
				        	
				        	Log.d(TAG, "Msg_IAP_PurchaseItem request failed on queue: " + params);
	        		
							completeRequest(activeRequest);
						}
					}
					else {
						
		        		// Without a set-up helper, the purchase is reported at once with status 1.
		        		MsgIAPTransactionData transactionData = new MsgIAPTransactionData();
		        		transactionData.sku = null;
		        		transactionData.status = 1;		    					        			    			
		    			
		                NotificationCenter.sendMessage(42, transactionData, 0, 0);                
		                
		                completeRequest(activeRequest);
					}

					break;
				}	
				
 				
				// Unknown ids are logged and dropped, so the queue keeps moving.
				default: {
					Log.e("ERROR", "No billing handler for msgId: " + activeRequest.msgId);
					completeRequest(activeRequest);
					break;
				}
			}
		}
		

	}
	
	/**
	 * Each request id queues a setup job first if setup has not succeeded, then the request, then
	 * tries to start the head of the queue; unmatched ids are ignored, and 0 is always returned.
	 */
	@Override
	public int handleMessage(int msgId, Object data, int unused) {

		switch (msgId) {
		
		case -6: {
			destroy();	
			break;
		}
		
		// Silent restore: no error dialog if setup fails.
		case -3: {
			// Queues the same restore job as id 43, but with dialogs switched off for both setup
			// and restore.
			if (isHelperSetup == false)	{								
				requestQueue.addLast(new JobRequest(Msg_IAP_SetupIAB, null, false));	
			}			
			requestQueue.addLast(new JobRequest(43, null, false));				
			manageNextRequest();
			break;
		}	

		case 43: {						
			// This check runs at enqueue time, so two calls before setup finishes queue two setup
			// jobs; the second finishes at once.
			if (isHelperSetup == false)	{								
				requestQueue.addLast(new JobRequest(Msg_IAP_SetupIAB, null));	
			}			
			requestQueue.addLast(new JobRequest(msgId, data));				
			manageNextRequest();
			break;
		}

		case 41: {						
			if (isHelperSetup == false)	{								
				requestQueue.addLast(new JobRequest(Msg_IAP_SetupIAB, null));	
			}			
			requestQueue.addLast(new JobRequest(msgId, data));				
			manageNextRequest();
			break;
		}

		case 39: {						
			if (isHelperSetup == false)	{								
				requestQueue.addLast(new JobRequest(Msg_IAP_SetupIAB, null));	
			}			
			requestQueue.addLast(new JobRequest(msgId, data));				
			manageNextRequest();
			break;
		}
		
		}
		
		return 0;
	}

}
