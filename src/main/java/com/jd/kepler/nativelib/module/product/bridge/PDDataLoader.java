/*
 * Loads product detail data for one item through AddressLoader and keeps each result in a field
 * that the getters expose. Each public load method stores its inputs on the loader, then starts a
 * new LoadSequence with a state number. Every step of the sequence checks that state and either
 * sends its request or just moves on to the next step. In a state-0 run, the InitStep response
 * must arrive before the later steps run, because they read pdInfo. Most later steps move on right
 * away, fill their field when their own response arrives, and report it to the Callback with a
 * numeric code, while all sequences share the loader's fields, including cancelled and
 * firstAttempt.
 */
package com.jd.kepler.nativelib.module.product.bridge;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.kepler.nativelib.flow.StepSequence;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.ActivityHost;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.module.product.api.AddressLoader;
import com.jd.kepler.nativelib.module.product.cart.PromotionLabels;
import com.jd.kepler.nativelib.module.product.entity.KeplerAddressItemEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCommentEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdGlobalNoticeEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdPromotionInfoNewEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdPromotionInfoNewWrapper;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdServiceEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity;
import com.jd.kepler.nativelib.module.product.entity.Pack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PDDataLoader {
	private AddressLoader addressLoader;
	private KeplerPdInfoEntity pdInfo;
	KeplerPdCouponListEntity couponList;
	KeplerPdyoulikeEntity youLikeEntity;
	private ActivityHost activity;
	private HttpGroup httpGroup;
	/**
	 * Checked by LoadSequence.next and by the InitStep response; while it is true, sequences stop
	 * advancing and a finished product response is dropped.
	 */
	private boolean cancelled=false;
	/**
	 * Cleared when InitStep sends a product request and set again only when its response is
	 * accepted, so it stays false while a reload is in flight.
	 */
	private boolean dataReady = false;
	private String itemId;
	/**
	 * Used by InitStep only when no explicit area was set and AddressStore holds no address ids.
	 */
	private String defaultAreaId = "1_72_4137_0";
	
	
	/**
	 * Stays empty until loadPdInfoWithArea sets it, and nothing clears it, so later loadPdInfo
	 * calls reuse the last explicit area.
	 */
	private String areaId = "";

	/**
	 * Belongs to the loader, not to a sequence, and is never set back to true, so PromotionStep's
	 * cookie-clearing branch runs at most once per loader.
	 */
	boolean firstAttempt = true;
	private String addressCode;
	private int addressLevel;


	KeplerPdServiceEntity[] serviceList;
    public  KeplerAddressItemEntity[] addressItems;
	KeplerPdCommentEntity commentEntity;
	KeplerPdPromotionInfoNewWrapper promotionWrapper;
	KeplerPdInfoEntity.Self_DInfo selfDInfo;
	KeplerPdGlobalNoticeEntity globalNotice;
	String descriptionText;
	String contentText;
	String packText;


	public PDDataLoader(BaseKeplerActivity activity) {
		this.httpGroup = activity.getHttpGroupaAsynPool();
		this.pdInfo = new KeplerPdInfoEntity();
		this.activity = activity;
		this.addressLoader = new AddressLoader(activity);
	}


    public KeplerAddressItemEntity[] getAddressItems() {
        return addressItems;
    }


    public KeplerPdInfoEntity getPdInfo() {
		return pdInfo;
	}
	
	public KeplerPdCouponListEntity getCouponList() {
		return couponList;
	}
	
	public KeplerPdServiceEntity[] getServiceList() {
		return serviceList;
	}

	public KeplerPdyoulikeEntity getYouLikeEntity() {
		return youLikeEntity;
	}

	public KeplerPdCommentEntity getCommentEntity() {
		return commentEntity;
	}

	public KeplerPdPromotionInfoNewWrapper getPromotionWrapper() {
		return promotionWrapper;
	}

	public KeplerPdInfoEntity.Self_DInfo getSelfDInfo() {
		return selfDInfo;
	}

	public KeplerPdGlobalNoticeEntity getGlobalNotice() {
		return globalNotice;
	}

	public boolean isDataReady() {
		return dataReady;
	}

	public void loadPdInfo(String itemId,Callback callback){
		this.itemId = itemId;
		LoadSequence loadSequence = new LoadSequence();
		// -1+1 is state 0, the full load: InitStep fetches the item, then the comment, service,
		// recommendation, stock, coupon, promotion, suit and overseas steps act, while the address
		// step and the three description-page steps pass.
		loadSequence.setState(-1+1);
		loadSequence.setCallback(callback);
		loadSequence.start();
	}
	
	public void loadPdInfoWithArea(String itemId, String provinces,String city,String county,String townIds,Callback callback){
		
		this.itemId = itemId;
		// Joins the four ids with underscores, so "12", "904", "3379" and "0" give
		// "12_904_3379_0", the same shape that YouLikeStep later splits on.
		this.areaId = provinces+"_"+city+"_"+county+"_"+townIds;
		LoadSequence loadSequence = new LoadSequence();
		loadSequence.setState(-1+1);
		loadSequence.setCallback(callback);
		loadSequence.start();
	}


	public void loadAddresses(int level, String addressCode, Callback callback) {
		this.addressLevel = level;
		this.addressCode = addressCode;
		LoadSequence loadSequence = new LoadSequence();
		// -1+14 is state 13, and AddressStep is the only step that acts on it.
		loadSequence.setState(-1+14);
		loadSequence.setCallback(callback);
		loadSequence.start();
	}


	public void loadDescription(String itemId, Callback callback) {
		this.itemId = itemId;
		LoadSequence loadSequence = new LoadSequence();
		// -1+12 is state 11, which only DescriptionStep, ContentStep and PackStep act on; they
		// read pdInfo's item, so a product load must have completed before this call.
		loadSequence.setState(-1 + 12);
		loadSequence.setCallback(callback);
		loadSequence.start();
	}

	public String getDescriptionText() {
		return descriptionText;
	}

    public String getContentText() {
        return contentText;
    }
    public String getPackText() {
        return packText;
    }

	/**
	 * Each load creates a new instance that holds its own state and callback, and the steps run in
	 * the order given in addSteps.
	 */
	public class LoadSequence extends StepSequence {
		
		/**
		 * Stays -1 when setState is not called, and in that case start returns without running any
		 * step.
		 */
		public int state = -1;
		private Callback callback;
		
		public LoadSequence() {
			super(true);
		}
		/**
		 * The order matters: InitStep comes before every step that reads pdInfo, and PromotionStep
		 * comes before PackSuitStep, which writes into promotionWrapper.
		 */
		private void addSteps() {
			addStep(new AddressStep());
			addStep(new InitStep());
			addStep(new CommentStep());
			addStep(new ServiceStep());
			addStep(new YouLikeStep());
			addStep(new StockStep());
			addStep(new CouponStep());
			addStep(new PromotionStep());
			addStep(new PackSuitStep());
			addStep(new OverseasStep());
			addStep(new DescriptionStep());
			addStep(new ContentStep());
			addStep(new PackStep());
		}

		private void setState(int state) {
			this.state = state;
		}
		public void setCallback(Callback callback) {
			this.callback = callback;
		}
		
		@Override
		public void start() {
			if(state==-1){
				return;
			}
			this.addSteps();
			super.start();
		}
		@Override
		public void next() {
			// Once the loader is cancelled, no further step runs, including steps that a pending
			// response would have started.
			if(cancelled){
				return;
			}
			super.next();
		}
		
		/**
		 * couponList
		 *
		 */
		private class CouponStep implements Step{
			@Override
			public void run() {


				if(state!=0&&state!=1){//是否需要加载
					next();
					return;
				}

				// Moves on before the request is sent, so the coupon call overlaps with the
				// following steps instead of holding them up; the comment, service,
				// recommendation, suit, overseas and description-page steps do the same.
				next();
				
				// The category argument joins the first three category entries with commas, so
				// ["9987","653","655"] becomes "9987,653,655".
				addressLoader.loadCouponList(pdInfo.getItem().getSkuId(),pdInfo.getItem().getVenderID(),pdInfo.getItem().getCategory().get(0)+","
						+pdInfo.getItem().getCategory().get(1)+","+pdInfo.getItem().getCategory().get(2), new NetworkErrorHandler() {
					@Override
					public void onEnd(HttpGroup.HttpResponse response) {
						if(couponList==null){
							couponList = new KeplerPdCouponListEntity();
						}
						couponList = (KeplerPdCouponListEntity)response.getData();
						// Code 11 is reported only when at least one batch came back; a null or
						// empty result produces no callback.
						if(couponList!=null&&couponList.getBatches()!=null&&couponList.getBatches().size()>0)
						{
							notifyCallback(11, true);
						}
					}
				});

			}
		}

        /**
         * serviceList
         *
         */
        private class ServiceStep implements Step{
            @Override
            public void run() {
                if(state!=0&&state!=5)
                    //是否需要加载
                {
                    next();
                    return;
                }
                next();

                addressLoader.loadYbBySku(pdInfo.getItem().getSkuId(), new NetworkErrorHandler() {
                    @Override
                    public void onEnd(HttpGroup.HttpResponse response) {
                        // The response body is parsed as a JSON array of service entries, and code
                        // 15 follows.
                        serviceList = new Gson().fromJson(response.getString(),KeplerPdServiceEntity[].class);
                        notifyCallback(15, true);
                    }
                });
            }
        }



		
		/**
		 * pdInit 应用最初加载
		 *
		 */
		private class InitStep implements Step{
			
			@Override
			public void run() {

				if(state!=0)//是否需要加载
				{
					next();
					return;
				}
				dataReady = false;
				
				String pdAreaID=null;
				// The area is chosen in this order: the explicit areaId, then the ids stored in
				// AddressStore, then defaultAreaId.
				if(TextUtils.isEmpty(areaId))
				{
					String  thirdAddressIds=AddressStore.getThirdAddressIds() ;
					if(TextUtils.isEmpty(thirdAddressIds))
					{
						thirdAddressIds=defaultAreaId;
					}
					pdAreaID = thirdAddressIds;
				}
				else
				{
					pdAreaID = areaId;
				}
				addressLoader.loadSkuInfo(itemId, pdAreaID,new NetworkErrorHandler() {
					@Override
					public void onEnd(HttpGroup.HttpResponse response) {
						// A response that arrives after cancellation leaves pdInfo and dataReady
						// untouched and does not advance the sequence.
						if(cancelled){
							return;
						}
						dataReady = true;
						// mManageKey is copied from the previous entity onto the newly parsed one,
						// so a reload keeps it.
						String manageKey = null;
						if(pdInfo==null){
							pdInfo = new KeplerPdInfoEntity();
						}else{
							manageKey = pdInfo.mManageKey;
						}
						pdInfo = (KeplerPdInfoEntity)response.getData();
						pdInfo.mManageKey = manageKey;
						notifyCallback(10, true);
						// The sequence moves on only here, after pdInfo holds the new item, so
						// every later step in a state-0 run sees the loaded data.
						next();
					}
				});
			}
		}

		/**
		 * commentEntity
		 *
		 */
		private class CommentStep implements Step{
			
			@Override
			public void run() {

				// Because start returns for state -1, only states 0 and 7 can reach the request
				// below.
				if(state!=-1&&state!=0&&state!=7){
					next();
					return;
				}
				next();
				
				addressLoader.loadComments(pdInfo.getItem().getSkuId(), "3",0, new NetworkErrorHandler() {
					@Override
					public void onEnd(HttpGroup.HttpResponse response) {
						if(commentEntity==null){
							commentEntity = new KeplerPdCommentEntity();
						}
						commentEntity = (KeplerPdCommentEntity)response.getData();
						notifyCallback(17, true);
					}
				});
			}
			
		}
		
		/**
		 * selfD
		 *
		 */
		private class StockStep implements Step{
			
			@Override
			public void run() {

				if(state!=-1&&state!=0&&state!=20){
					next();
                    return;
				}
				
				// The stock's D info is preferred and Self_D is the fallback; whichever one is
				// found is stored as selfDInfo and reported as code 31.
				if(pdInfo!=null&&pdInfo.getStock()!=null&&pdInfo.getStock().getD()!=null){
					selfDInfo = pdInfo.getStock().getD();
					notifyCallback(31, true);
					next();
				}else  if(pdInfo!=null&&pdInfo.getStock()!=null&&pdInfo.getStock().getSelf_D()!=null){
					selfDInfo = pdInfo.getStock().getSelf_D();
					notifyCallback(31, true);
					next();
				}else{
					// If neither is present, code 31 is still reported when the vendor id is null
					// or parses below 1, such as "0"; "1000" reports nothing, a non-numeric id
					// throws into the empty catch, and the step moves on in every case.
					try {
						String venderId = pdInfo.getItem().getVenderID();
						if (venderId == null || Integer.parseInt(venderId) < 1) {
		                    notifyCallback(31, true);
		                }
					} catch (Exception e) {
					}
	                next();
				}
			}
		}
		
		/**
         * youlike
         * 
         */
		private class YouLikeStep implements Step {

			@Override
			public void run() {

				if (state != -1 && state != 0 && state != 6) {
					next();
					return;
				}
                next();

                // The recommendation call receives only the first segment of the item's area id,
                // so "12_904_3379_0" gives "12".
                addressLoader.loadRecommend(null,pdInfo.getItem().getSkuId(),pdInfo.getItem().getCategory(),pdInfo.getAreaId().split("_")[0],new NetworkErrorHandler() {
					
					@Override
					public void onEnd(HttpGroup.HttpResponse response) {
						if(youLikeEntity==null){
							youLikeEntity = new KeplerPdyoulikeEntity();
						}
						youLikeEntity = (KeplerPdyoulikeEntity)response.getData();
						notifyCallback(16,true);
					}
				});
			}

		}

		/**
		 * pack suit
		 * 
		 */
		private class PackSuitStep implements Step {

			@Override
			public void run() {
				if (state != -1 && state != 0) {
					next();
					return;
				}
                next();

                addressLoader.loadSuit(pdInfo.getItem().getSkuId(),pdInfo.getItem().getCategory(), new NetworkErrorHandler() {

					@Override
					public void onEnd(HttpGroup.HttpResponse response) {
                        Pack pack = (Pack)response.getData();
                        // In a state-0 run, promotionWrapper is not null here, because
                        // PromotionStep creates it before it moves the sequence on to this step.
                        if(pack.suit.data != null){
                            promotionWrapper.setSuit(pack.suit.data.packResponseList);
                        }
                        notifyCallback(18, true);
					}
				});
			}

		}
		
		/**
		 * descriptionText
		 *
		 */
		private class DescriptionStep implements Step{
			
			@Override
			public void run() {
				// Only the description-page load (state 11) does any work here.
				if(state!=11){
					next();
					return;
				}else{
					next();
					addressLoader.loadDescription(pdInfo.getItem().getSkuId(), pdInfo.getItem().getDescription(), new NetworkErrorHandler() {
						@Override
						public void onEnd(HttpGroup.HttpResponse response) {
							try {
								JSONObject json = new JSONObject(response.getString());
								// optString returns an empty string when the key is missing; a
								// body that is not a JSON object goes to the catch, and no code 19
								// is sent.
								descriptionText = json.optString("content");
								notifyCallback(19, true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});;
				}
			}
		}

        /**
         * packText: pack list and after-sale info
         */
        private class PackStep implements Step{
            @Override
            public void run() {
                if(state!=11){
                    next();
                    return;
                }else{
                    next();
                    addressLoader.loadPackInfo(pdInfo.getItem().getSkuId(), new NetworkErrorHandler() {
                        @Override
                        public void onEnd(HttpGroup.HttpResponse response) {
                            try {
                                JSONObject json = new JSONObject(response.getString());
                                String packList = json.optString("packList");
                                String afterSale = json.optString("afterSale");
                                // Builds HTML-style text: a packaging heading, the pack list, a
                                // blank line, then an after-sale heading and its text, all
                                // separated by <br> tags.
                                packText = "包装："+"<br>"+packList+"<br><br>售后："+"<br>"+afterSale;
                                notifyCallback(21, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });;
                }

            }
        }


		/**
		 * content
		 */
		private class ContentStep implements Step{

			@Override
			public void run() {
				if(state!=11){
					next();
					return;
				}else{
					next();
					addressLoader.loadContent(pdInfo.getItem().getSkuId(), new NetworkErrorHandler() {
						@Override
						public void onEnd(HttpGroup.HttpResponse response) {
							try {
								JSONObject json = new JSONObject(response.getString());
								// As in DescriptionStep, a body that is not a JSON object is only
								// printed, and code 20 is not sent.
								contentText = json.optString("content");
								notifyCallback(20, true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});;
				}
			}
		}

		
	/**
	 * PromotionEntity 新促销接口
	 * 
	 */
	private class PromotionStep implements Step {

		@Override
		public void run() {

			if (state != -1 && state != 0) {
				next();
				return;
			}

			// Unlike the neighbouring steps, this one waits for the promotion response before
			// moving on, so PackSuitStep does not run until it arrives.
			addressLoader.loadPromo(pdInfo.getItem().getSkuId(), pdInfo.getAreaId(),  pdInfo.getItem().getVenderID(),new NetworkErrorHandler() {

				@Override
				public void onEnd(HttpGroup.HttpResponse response) {
					DebugLog.logError("新促销接口测试：", "新促销接口请求的商品id "+pdInfo.getItem().getSkuId());
					
					if(promotionWrapper==null){
						promotionWrapper = new KeplerPdPromotionInfoNewWrapper();
					}
				
					// Only a body that starts with "[" is parsed as the promotion list.
					if(response.getString().startsWith("[")){
					KeplerPdPromotionInfoNewEntity[] newEntityList = new Gson().fromJson(response.getString(),
							KeplerPdPromotionInfoNewEntity[].class);
					
					promotionWrapper.setPromotionInfoNewlist(newEntityList);
					// Only the first entry's getJl and getHit values and its pis maps are used;
					// the texts built in the loop are only logged, and this step reports nothing
					// to the callback.
					String promotionUrl=newEntityList.length > 0 ? newEntityList[0].getJl() : null;
					String promoTag = newEntityList.length > 0 ? newEntityList[0].getHit() : null;
					String promoText;
					if (newEntityList.length > 0 && newEntityList[0].getPis() != null && newEntityList[0].getPis().size() > 0) {
						for(HashMap<String, String>promoData:newEntityList[0].getPis()){
							promoText=PromotionLabels.getPromotionText(promoData, 0,promotionUrl,promoTag);
							DebugLog.logError("新促销接口测试：", promoText);
						}
					}
					}else{
						// not a JSON array: clear cookies and retry this step once
						if(firstAttempt){
							firstAttempt = false;
							HttpGroup.clearCookie();
							previous();
							return;
						}
					}
					// Reached after a parsed list, or after a non-array body once firstAttempt is
					// already false; in the second case promotionWrapper keeps whatever list it
					// held before.
					next();
				}
			});
		}

	}
	
	/**
	 * OverseasStep 海外购信息接口
	 * 
	 */
	private class OverseasStep implements Step {

		@Override
		public void run() {

			if (state != -1 && state != 0) {
				next();
				return;
			}
			next();

			String isOverseaPurchase = pdInfo.getItem().getSpAttr().getIsOverseaPurchase();
			String category = pdInfo.getItem().getCategory().get(0);
			// The global notice is requested only when the item's isOverseaPurchase value equals
			// "3", and the result is stored without any callback code.
			if (!TextUtils.isEmpty(isOverseaPurchase)&&isOverseaPurchase.equals("3")) {
				addressLoader.loadGlobalNotice(isOverseaPurchase, category, new NetworkErrorHandler() {
					@Override
					public void onEnd(HttpGroup.HttpResponse response) {
						globalNotice = (KeplerPdGlobalNoticeEntity) response.getData();
					}
				});
			}
					
		}
	}

	
	/**
	 * address list for addressCode
	 */
	private class AddressStep implements Step {

		@Override
		public void run() {
			if(state!=13){
				next();
				return;
			}
			// No path in this step calls next, so a state-13 sequence ends after this request.
			addressLoader.loadAreas(addressCode, new NetworkErrorHandler() {
				@Override
				public void onEnd(HttpGroup.HttpResponse response) {
					addressItems = new Gson().fromJson(response.getString(), KeplerAddressItemEntity[].class);
					notifyCallback(23, true);
				}

				@Override
				public void onError(HttpGroup.HttpError error) {
					// A failure is reported as code 23 with success false; the other steps report
					// only successes.
					notifyCallback(23, false);
				}
			});
		}
	}
		
		/**
		 * Every report passes the current pdInfo, whatever field the code refers to, and nothing
		 * is sent when no callback was set.
		 */
		private void notifyCallback(int code,boolean success){
			if(callback!=null){
				callback.onResult(pdInfo, code, success);
			}
		}
	}
	
	/**
	 * The code argument is a callback code from notifyCallback, not the sequence state.
	 */
	public interface Callback{
		/**
		 * The codes sent are 10 for the item, 11 for coupons, 15 for services, 16 for
		 * recommendations, 17 for comments, 18 for suits, 19 for the description, 20 for the
		 * content, 21 for the pack text, 23 for addresses and 31 for stock.
		 */
		void onResult(KeplerPdInfoEntity pdInfo,int code,boolean success);
	}
	
}
