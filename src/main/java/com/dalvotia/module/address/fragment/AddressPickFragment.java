/*
 * Runs a step-by-step address picker that shows province, city, zone and, optionally, town lists
 * in one ListView, refilling mCurrentData with the labels of the level on screen. When the entry
 * animation ends, it loads the district tree from the field, from ShippingAreaHelper or through a
 * full-district request, then preselects the ids read from mGetBundle. A row tap raises statusFlag
 * and shows the next level, and the back icon rebuilds the previous level and lowers it. When the
 * level set through setAddressPickState is reached, or no deeper data exists, setResult passes the
 * current models to the registered IAddressPickCallBack and dismiss rebuilds the province level.
 */
package com.dalvotia.module.address.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.helper.address.ShippingAreaHelper;
import com.dalvotia.commonmodule.model.address.FullDistrictModel;
import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.commonmodule.service.address.AddressService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.bean.address.AddressTownBean;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.address.adapter.AddressPickAdapter;
import com.dalvotia.module.address.entity.AddressPickState;
import com.dalvotia.module.address.listener.IAddressPickCallBack;
import com.dalvotia.module.login.entity.IntentTags;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_address_pick)
public class AddressPickFragment extends DalvotiaFragment {
	
	@ViewById(R.id.title_tv)
    protected TextView mTitleTV;
    @ViewById(R.id.title_left_iv)
    protected ImageView mNavBackIV;
    @ViewById(R.id.listview_address_pick)
    protected ListView mAddressLV;
    @ViewById(R.id.textview_address_pick)
    protected TextView mAddressDetailTV;
    @ViewById(R.id.layout_root)
    protected View rootLayout;

    // 浮层状态 -- 回退时需要
    private final int STATUS_FLAG_NONE = -1;
    /**
     * The level flags run in steps of one from -1, because onItemClick and the back listener move
     * statusFlag with ++ and --.
     */
    private final int STATUS_FLAG_PROV = 0;
    private final int STATUS_FLAG_CITY = 1;
    private final int STATUS_FLAG_ZONE = 2;
    private final int STATUS_FLAG_TOWN = 3;

    // 配送数据
    private FullDistrictModel mFullDistrictModel;

    // current data
    private List<ProvinceModel> mProvinceModels = new ArrayList<ProvinceModel>();
    /**
     * Children of the province or city just entered, copied from the district tree at that moment
     * and emptied by dismiss.
     */
    private List<ProvinceModel.CityModel> mCityModels = new ArrayList<ProvinceModel.CityModel>();
    private List<ProvinceModel.CityModel.ZoneModel> mZoneModels = new ArrayList<ProvinceModel.CityModel.ZoneModel>();
    /**
     * Towns are not in the district tree. This list is filled only by mAddressTownIServiceCallBack
     * after a per-zone request.
     */
    private List<TownModel> mTownModels = new ArrayList<TownModel>();

    /**
     * Rows currently chosen at each level. setResult reports them and setDisplayAddress joins
     * their names. Going back clears the one below the level returned to.
     */
    private ProvinceModel mProvinceModel;
    private ProvinceModel.CityModel mCityModel;
    private ProvinceModel.CityModel.ZoneModel mZoneModel;
    private TownModel mTownModel;

    /**
     * Remembered picks, set by taps and by setIndexFromPick from bundle ids. The isPicked…InIndex
     * checks compare their ids to decide whether a stored index survives a list rebuild.
     */
    private ProvinceModel mPickedProvince;
    private ProvinceModel.CityModel mPickedCity;
    private ProvinceModel.CityModel.ZoneModel mPickedZone;
    private TownModel mPickedTown;
    /**
     * Town number from the bundle, held until mTownStatusIServiceCallBack compares it with
     * getTownNo of each fetched town.
     */
    private int mPickedTownTemp;

    
    /**
     * Row positions per level, starting at 0. Each is reused as the highlighted and scrolled-to
     * row when its level is shown again.
     */
    private int mProvinceIndex = 0;
    private int mCityIndex = 0;
    private int mZoneIndex = 0;
    private int mTownIndex = 0;
    
    private AddressPickAdapter mAddressPickAdapter;
    /**
     * Labels of the level on screen. This one list instance is given to the adapter in initViews,
     * and every level switch clears and refills it.
     */
    private List<String> mCurrentData = new ArrayList<String>();
    
    /**
     * Deepest level to pick before reporting. The default is ZONE, so towns are fetched only after
     * setAddressPickState sets TOWN.
     */
    private AddressPickState mAddressState = AddressPickState.ZONE;
    private String mAddressPickTitle;
    
    /**
     * Receiver of the final pick. When it is null, setResult does nothing and the picker only
     * closes.
     */
    private IAddressPickCallBack mIAddressPick;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.v("AddressPickFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	Log.v("AddressPickFragment", "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	//===================浮层的状态控制===================
    private int statusFlag = STATUS_FLAG_NONE;
    
  //===================ListView的回调接口/获取网络请求===================
  	private AdapterView.OnItemClickListener mAddressOnItemClickListener = new AdapterView.OnItemClickListener() {
  		@Override
          public void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
          	// The flag holds the level whose list was just tapped, so it is raised before the
          	// switch. A tap on the province list moves it from STATUS_FLAG_NONE (-1) to
          	// STATUS_FLAG_PROV (0), while the city list is then shown.
          	statusFlag ++;
          	// In each level case, an empty list undoes the increment, so a tap before data arrives
          	// leaves the level unchanged.
          	switch(statusFlag) {
              case STATUS_FLAG_PROV:
              	if(ListUtils.isEmpty(mProvinceModels)) {
              		statusFlag --;
              		break;
              	}
              	
              	// position indexes mCurrentData, which at this level holds the province names in
              	// mProvinceModels order, so it also indexes mProvinceModels.
              	mProvinceIndex = position;
              	
              	//设置索引，并高亮显示
              	mAddressPickAdapter.setPickIndex(mProvinceIndex);
                  
                  // 设置当前ProvinceModel
                  mProvinceModel = mProvinceModels.get(mProvinceIndex);
                  
                  mPickedProvince = mProvinceModel;
                  
                  // With PROVINCE as the target state, the pick ends here: setResult reports the
                  // current models and dismiss rebuilds the province list.
                  if(mAddressState != null && mAddressState.getValue() == AddressPickState.PROVINCE.getValue()) {
                  	setResult();
                  	dismiss();
                  	break;
                  }
                  
                  // A province with no cities also ends the pick, because there is no deeper list
                  // to show.
                  if(mProvinceModel == null || ListUtils.isEmpty(mProvinceModel.getCityModels())) {
                  	// 跳转到结束
                      setResult();
                      dismiss();
                      break;
                  }
                  
                  // 记录
                  mCityModels.clear();
                  mCityModels.addAll(mProvinceModel.getCityModels());
                  
                  mCurrentData.clear();
				
				// 刷新ListView
                  for (ProvinceModel.CityModel item : mCityModels) {
                      mCurrentData.add(item.getCityName());
                  }

                  // mCityIndex is kept only when the id of the city picked earlier occurs in this
                  // province's cities. Otherwise the first row is highlighted and becomes the
                  // current city.
                  if(!isPickedCityInIndex()) {
                  	mCityIndex = 0;
                  }
                  mAddressPickAdapter.setPickIndex(mCityIndex);
                  mAddressLV.smoothScrollToPosition(mCityIndex);

                  // 设置当前CityModel
                  mCityModel = mCityModels.get(mCityIndex);
                  // The highlighted city is made current and picked before any tap, so the address
                  // line already names a default city.
                  mPickedCity = mCityModel;
              break;
              case STATUS_FLAG_CITY:
              	if(ListUtils.isEmpty(mCityModels)) {
              		statusFlag --;
              		break;
              	}
              	
              	// A tap replaces the default city highlighted when the list was shown.
              	mCityIndex = position;
              	
              	//设置索引，并高亮显示
              	mAddressPickAdapter.setPickIndex(mCityIndex);

              	// 设置当前CityModel
              	mCityModel = mCityModels.get(mCityIndex);
              	mPickedCity = mCityModel;

                  // With CITY as the target state, the pick ends after the city.
                  if(mAddressState != null && mAddressState.getValue() == AddressPickState.CITY.getValue()) {
                  	setResult();
                  	dismiss();
                  	break;
                  }
                  
                  // A city with no zones ends the pick with the models chosen so far.
                  if(mCityModel == null || ListUtils.isEmpty(mCityModel.getZoneModels())) {
                  	// 跳转到结束
                      setResult();
                      dismiss();
                      break;
                  }

                  // 记录
                  mZoneModels.clear();
                  mZoneModels.addAll(mCityModel.getZoneModels());

                  mCurrentData.clear();

                  // 刷新ListView
                  for (ProvinceModel.CityModel.ZoneModel item : mZoneModels) {
                      mCurrentData.add(item.getZoneName());
                  }
                  
                  // Same rule as for cities: an earlier zone pick keeps mZoneIndex only if its id
                  // is in this city's zones.
                  if(!isPickedZoneInIndex()) {
                  	mZoneIndex = 0;
                  }

                  mAddressPickAdapter.setPickIndex(mZoneIndex);
                  mAddressLV.smoothScrollToPosition(mZoneIndex);
                             
                  // 设置当前ZoneModel
                  mZoneModel = mZoneModels.get(mZoneIndex);
                  // The default zone is current before any tap, so closing at this point would
                  // report it.
                  mPickedZone = mZoneModel;
              break;
              case STATUS_FLAG_ZONE:
              	if(ListUtils.isEmpty(mZoneModels)) {
              		statusFlag --;
              		break;
              	}

              	mZoneIndex = position;

              	mAddressPickAdapter.setPickIndex(mZoneIndex);

              	// 设置当前ZoneModel
              	mZoneModel = mZoneModels.get(mZoneIndex);
              	mPickedZone = mZoneModel;
              	
                  // ZONE is the default state, so a zone tap usually reports and closes here.
                  if(mAddressState != null && mAddressState.getValue() == AddressPickState.ZONE.getValue()) {
                  	setResult();
                  	dismiss();
                  	break;
                  }
                  
                  // A null zone row also ends the pick.
                  if(mZoneModel == null) {
                  	// 跳转到结束
                      setResult();
                      dismiss();
                      break;
                  }
                  
                  // Towns are not part of the district data. They are fetched per zone, and only
                  // when the pick state asks for towns. The list is filled in
                  // mAddressTownIServiceCallBack, and statusFlag stays at STATUS_FLAG_ZONE so the
                  // next tap lands in the town case.
                  if(mZoneModel.getIsExsitTownModels()) {
                  	if(mAddressState != null && mAddressState.getValue() == AddressPickState.TOWN.getValue()) {
                  		setAddressDataFromZone(mZoneModel);
                  	} else {
                  		// 跳转到结束
                          setResult();
                          dismiss();
                  	}
                  } else {
                  	// 如果没有下一级了, 退出处理
                      setResult();
                      dismiss();
                  }
              break;
              case STATUS_FLAG_TOWN:
              	// Reached only after mAddressTownIServiceCallBack has shown the towns, since the
              	// zone case left statusFlag at STATUS_FLAG_ZONE.
              	if(ListUtils.isEmpty(mTownModels)) {
              		statusFlag --;
              		break;
              	}

              	// The town tap always ends the pick, as town is the deepest level.
              	mTownIndex = position;

              	mAddressPickAdapter.setPickIndex(mTownIndex);

              	// 设置当前TownModel
              	mTownModel = mTownModels.get(mTownIndex);
              	mPickedTown = mTownModel;
              	// 跳转到结束
                  setResult();
                  dismiss();
              break;
              case STATUS_FLAG_NONE:
              // Any other flag value closes the picker without reporting.
              default:
              	dismiss();
              break;
          	}
          	
              // Refreshes the address line from whatever models each case left set.
              setDisplayAddress();
          }
  	};
    
    @Click(R.id.title_left_iv)
    protected void hideAddressPicker() {
        processBack();
    }
    
    /**
     * Set on the back icon in initViews. It steps up one level, and closes the picker only at the
     * province list or the town level.
     */
    private View.OnClickListener mNavbackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
        	// statusFlag names the level tapped last, so the list on screen is one level deeper.
        	// Going back rebuilds the list of the flag's own level and clears the model chosen
        	// below it. For example, at STATUS_FLAG_PROV the city list is shown; back shows the
        	// provinces again, clears mCityModel and lowers the flag to -1.
        	switch(statusFlag) {
              // At the province list there is no level above, so back closes the picker.
              case STATUS_FLAG_NONE:
          		mProvinceModel = null;
            	dismiss();
              break;
              case STATUS_FLAG_PROV:
              	mCurrentData.clear();
              	for (ProvinceModel item : mProvinceModels) {
                      mCurrentData.add(item.getProvinceName());
                  }
              	mAddressPickAdapter.setPickIndex(mProvinceIndex);
                  mAddressLV.smoothScrollToPosition(mProvinceIndex);

                  // The city list is left, so the city no longer counts as chosen and drops out of
                  // the address line.
                  mCityModel = null;
              break;
              case STATUS_FLAG_CITY:
              	mCurrentData.clear();
              	for (ProvinceModel.CityModel item : mCityModels) {
                      mCurrentData.add(item.getCityName());
                  }
                  
              	mAddressPickAdapter.setPickIndex(mCityIndex);
                  mAddressLV.smoothScrollToPosition(mCityIndex);

                  // Leaving the zone list clears the zone the same way.
                  mZoneModel = null;
              break;
              case STATUS_FLAG_ZONE:
              	mCurrentData.clear();
              	for (ProvinceModel.CityModel.ZoneModel item : mZoneModels) {
                      mCurrentData.add(item.getZoneName());
                  }

              	mAddressPickAdapter.setPickIndex(mZoneIndex);
                  mAddressLV.smoothScrollToPosition(mZoneIndex);

                  // Leaving the town list clears the town.
                  mTownModel = null;
              break;
              case STATUS_FLAG_TOWN:
              	// Back from the town level closes the picker rather than returning to the zone
              	// list.
              	dismiss();
              break;
              default:
            	dismiss();
              break;
          	}
          	
            setDisplayAddress();
          	
          	// dismiss has already set the flag to -1, and it must not fall to -2. Only the cases
          	// that rebuild a list lower it by one.
          	if(statusFlag == STATUS_FLAG_NONE || statusFlag == STATUS_FLAG_TOWN) {
          		//Nothing To Do
          	} else {
          		statusFlag --;
          	}
		}
	};
	
	/**
	 * Wires the adapter, listeners and title, then plays the entry animation. Data loading starts
	 * in onAnimationEnd.
	 */
	@AfterViews
    protected void initViews() {
		Log.v("AddressPickFragment", "@AfterViews initViews");
		
		mAddressPickAdapter = new AddressPickAdapter(getActivity(), mCurrentData);
		mAddressLV.setAdapter(mAddressPickAdapter);
		mAddressLV.setOnItemClickListener(mAddressOnItemClickListener);
		
		mAddressDetailTV.addTextChangedListener(mAddressDetailTextWatcher);
		mNavBackIV.setOnClickListener(mNavbackClickListener);

		// The title falls back to the default string when no non-empty title was set through
		// setAddressPickTitle.
		if (TextUtils.isEmpty(mAddressPickTitle)) {
			mAddressPickTitle = getActivity().getResources().getString(
					R.string.title_fragment_address_pick_default);
		}
		mTitleTV.setText(mAddressPickTitle);

		// 动画效果
		Animation mAddressPickFragmentAnim = AnimationUtils.loadAnimation(
				getActivity(), R.anim.anim_fragment_in);
		// setFillAfter keeps the animation's final frame applied after it ends.
		mAddressPickFragmentAnim.setFillAfter(true);
		mAddressPickFragmentAnim
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Data sources in order: the tree already held, the copy in
						// ShippingAreaHelper, then a full-district request whose callback builds
						// the lists and applies the bundle ids.
						if (getAddressData() == null) {
							FullDistrictModel model = ShippingAreaHelper.getInstance().getAddress();
							if (model != null) {
								setAddressDataFromFullDistrict(model);
								setPickedData();
							} else {
								RequestInfo token = AddressService.getInstance()
										.getFullDistrict(
												mFullDistrictModelIServiceCallBack);
								// The request goes through the base fragment's sendRequest, with
								// the same callback object that created the token.
								sendRequest(token,
										mFullDistrictModelIServiceCallBack);
							}
						} else {
							// With the tree already held, only the bundle preselection is applied
							// again.
							setPickedData();
						}
					}
				});
		rootLayout.startAnimation(mAddressPickFragmentAnim);
	}

    /**
     * Bundle.getInt returns 0 for a missing key, so absent ids arrive as 0, not null, and match
     * only a row whose id is 0.
     */
    private void setPickedData(){
    	if(mGetBundle != null) {
        	setIndexFromPick(mGetBundle.getInt(IntentTags.provinceId.toString()), mGetBundle.getInt(IntentTags.cityId.toString()), mGetBundle.getInt(IntentTags.zoneId.toString()), mGetBundle.getInt(IntentTags.townId.toString()));
    	}
    }

    /**
     * 设置当前选中项索引
     * @param provinceId
     * @param cityId
     * @param zoneId
     * @param townId
     */
    public void setIndexFromPick(Integer provinceId, Integer cityId, Integer zoneId, Integer townId) {
        // Without district data there is nothing to match ids against, so the picker closes.
        if (null == mFullDistrictModel) {
            dismiss();
            return;
        }
        ArrayList<ProvinceModel> tempProvinceModels = mFullDistrictModel.getProvinceModels();
        ProvinceModel tempProvinceModel;
        // Searches province, then city, then zone by id, storing the index and the picked model at
        // each match. A level with no match keeps its earlier values.
        for (int tempIndex = 0; tempIndex < tempProvinceModels.size(); tempIndex++) {
        	if(provinceId != null && provinceId == tempProvinceModels.get(tempIndex).getProvinceId()) {
        		mProvinceIndex = tempIndex;
        		
        		mPickedProvince = tempProvinceModels.get(tempIndex);
        		
        		tempProvinceModel = tempProvinceModels.get(tempIndex);
				ArrayList<ProvinceModel.CityModel> tempCityModels = tempProvinceModel.getCityModels();
				ProvinceModel.CityModel tempCityModel;
				for (tempIndex = 0; tempIndex < tempCityModels.size(); tempIndex ++) {
					if(cityId != null && cityId == tempCityModels.get(tempIndex).getCityId()) {
						mCityIndex = tempIndex;
						
						mPickedCity = tempCityModels.get(tempIndex);

		        		tempCityModel = tempCityModels.get(tempIndex);
		        		ArrayList<ProvinceModel.CityModel.ZoneModel> tempZoneModels = tempCityModel.getZoneModels();
		        		ProvinceModel.CityModel.ZoneModel tempZoneModel;
		        		for (tempIndex = 0; tempIndex < tempZoneModels.size(); tempIndex ++) {
		        			if(zoneId != null && zoneId == tempZoneModels.get(tempIndex).getZoneId()) {
		        				mZoneIndex = tempIndex;
		        				
		        				mPickedZone = tempZoneModels.get(tempIndex);

		        				
		        				// A town id triggers a lookup only when the zone has towns. The
		        				// fetched list is matched in mTownStatusIServiceCallBack, which
		        				// sets mTownIndex and mPickedTown later.
		        				if (null != townId) {
		        					tempZoneModel = tempZoneModels.get(tempIndex);
		        					if (tempZoneModel.getIsExsitTownModels()) {
		        						AddressTownBean addressTownBean = new AddressTownBean();
		        						mPickedTownTemp = townId;
		        			            addressTownBean.setUid(String.valueOf(LoginUtils.getLoginUid()));
		        			            addressTownBean.setCountyid(String.valueOf(tempZoneModel.getGbId()));

		        			            NetRequestUtils.startRequest(AddressService.getInstance().getAddressTowns(addressTownBean, mTownStatusIServiceCallBack), mTownStatusIServiceCallBack);
			            				
			            				break;
		        					} else {
		        						// With no towns, or no town id, the town preselection is
		        						// reset to row 0 and no pick.
		        						mTownIndex = 0;
		        						mPickedTown = null;
		        					}
		        				} else {
		        					mTownIndex = 0;
		        					mPickedTown = null;
		        				}
		        				break;
		        			}
		        		}
		        		
						break;
					}
				}
				
				// Only the province list is on screen, so only its row is highlighted. The matched
				// city and zone indexes apply when the user taps down into those levels.
				mAddressPickAdapter.setPickIndex(mProvinceIndex);
	            mAddressLV.smoothScrollToPosition(mProvinceIndex);

	            // mProvinceIndex came from mFullDistrictModel's list, which
	            // setAddressDataFromFullDistrict also copies into mProvinceModels.
	            mProvinceModel = mProvinceModels.get(mProvinceIndex);

	            setDisplayAddress();
	            // Returning after the first matching province ends the search, so later provinces
	            // with the same id are ignored.
	            return;
			}
		}
    }
    
    /**
     * Receives the towns of the tapped zone during a TOWN-level pick. A non-empty list becomes the
     * shown level, while an empty list or a failure reports the pick so far and closes.
     */
    private IServiceCallBack<ArrayList<TownModel>> mAddressTownIServiceCallBack = new IServiceCallBack<ArrayList<TownModel>>() {

		@Override
		public void onStart(int token) {
            showLoadingLayer(rootLayout);
		}

		@Override
		public void onSuccess(int serviceToken, ArrayList<TownModel> result) {
            closeLoadingLayer();
			if(!ListUtils.isEmpty(result)) {
				
				mTownModels.clear();
				mTownModels.addAll(result);

            	mCurrentData.clear();
            	// 刷新ListView
            	for (TownModel item : mTownModels) {
            		mCurrentData.add(item.getTownName());
            	}

            	// An earlier town pick keeps mTownIndex only if its number is in the fetched list.
            	// Otherwise row 0 becomes the current town.
            	if(!isPickedTownInIndex()) {
            		mTownIndex = 0;
            	}
            	mAddressPickAdapter.setPickIndex(mTownIndex);
            	mAddressLV.smoothScrollToPosition(mTownIndex);


            	mTownModel = mTownModels.get(mTownIndex);
            	mPickedTown = mTownModel;
			
            	// The default town is current before any tap, so the address line already includes
            	// it.
            	setDisplayAddress();
			} else {
				// 跳转到结束
		        setResult();
		        dismiss();
			}
		}

		@Override
		public void onFail(int serviceToken, ErrorMsg errorMsg) {
            closeLoadingLayer();
            // 跳转到结束
            setResult();
            dismiss();
		}

		@Override
		public void onCancel(int serviceToken) {
            closeLoadingLayer();
            // Cancelling closes without calling setResult, so nothing is reported.
            dismiss();
		}
    	
    };
    
    /**
     * Serves only setIndexFromPick: it turns a preset town number into an index and pick, and
     * never changes the shown list.
     */
    private IServiceCallBack<ArrayList<TownModel>> mTownStatusIServiceCallBack = new IServiceCallBack<ArrayList<TownModel>>() {

		@Override
		public void onStart(int token) {
            showLoadingLayer(rootLayout);
		}

		@Override
		public void onSuccess(int serviceToken, ArrayList<TownModel> result) {
            closeLoadingLayer();

			if(!ListUtils.isEmpty(result)) {
				ArrayList<TownModel> tempTownModels = result;
            	for (int tempIndex = 0; tempIndex < tempTownModels.size(); tempIndex ++) {
            		// With no match, mTownIndex and mPickedTown keep their earlier values.
            		if(mPickedTownTemp == tempTownModels.get(tempIndex).getTownNo()) {
            			mTownIndex = tempIndex;

            			mPickedTown = tempTownModels.get(tempIndex);
            			
            			break;
            		}
            	}
			} else {
            	mTownIndex = 0;
            	mPickedTown = null;
			}
		}

		@Override
		public void onFail(int serviceToken, ErrorMsg errorMsg) {
        	// A failed lookup drops the town preselection but leaves the picker open, unlike
        	// onCancel.
        	mTownIndex = 0;
        	mPickedTown = null;
            closeLoadingLayer();
		}

		@Override
		public void onCancel(int serviceToken) {
        	mTownIndex = 0;
        	mPickedTown = null;
            closeLoadingLayer();
            dismiss();
		}
    	
    };
    
    /**
     * Receives the full district tree requested in initViews, builds the province level from it
     * and stores it in the page cache.
     */
    private IServiceCallBack<FullDistrictModel> mFullDistrictModelIServiceCallBack = new IServiceCallBack<FullDistrictModel>() {

		@Override
		public void onStart(int token) {
            showLoadingLayer(rootLayout);
		}

		@Override
		public void onSuccess(int serviceToken, FullDistrictModel result) {
            closeLoadingLayer();
            if (result == null) {
                dismiss();
                return;
			} else {
				DalvotiaPageCache cache = new DalvotiaPageCache();
				// A result is applied when its MD5 differs from the cached one or when it carries
				// the provinces (the picker asks only when none are in memory, as after a restart).
				// A matching hash without provinces closes the picker.
				String md5_old = cache
						.get("full_district_addresses_md5");
				if (md5_old == null
						|| (!md5_old
								.equals(result.getMD5Value()))
						|| !ListUtils.isEmpty(result.getProvinceModels())) {

					AddressPickFragment.this
							.setAddressDataFromFullDistrict(result);

					// setPickedData runs after the lists are built, because setIndexFromPick reads
					// mFullDistrictModel and mProvinceModels.
					setPickedData();
					
					// The data and its MD5 are stored together, so the next response can be
					// compared with this one.
					cache.set("full_district_addresses",
							result.getData(), 0L);
					cache.set("full_district_addresses_md5",
							result.getMD5Value(), 0L);
					
					// Only a result with provinces replaces the copy in ShippingAreaHelper that
					// initViews checks before requesting.
					if(!ListUtils.isEmpty(result.getProvinceModels())){
						ShippingAreaHelper.getInstance().setFullDistrict(
								result);
					}
				} else {
					dismiss();
				}
			}
		}

		@Override
		public void onFail(int serviceToken, ErrorMsg errorMsg) {
            closeLoadingLayer();
            dismiss();
		}

		@Override
		public void onCancel(int serviceToken) {
			closeLoadingLayer();
			dismiss();
		}
    	
    };
    
    /**
     * Resets the picker to the province level of the given tree. Null or province-less input
     * clears every level and leaves through processBack.
     */
    public void setAddressDataFromFullDistrict (FullDistrictModel fullDistrictModel) {
    	if(fullDistrictModel != null && !ListUtils.isEmpty(fullDistrictModel.getProvinceModels())) {
    		mFullDistrictModel = fullDistrictModel;
    		
    		mProvinceModels.clear();
    		mProvinceModels.addAll(fullDistrictModel.getProvinceModels());
    		mCurrentData.clear();

			// 刷新ListView
            for (ProvinceModel item : mProvinceModels) {
                mCurrentData.add(item.getProvinceName());
            }

            // A province picked earlier keeps mProvinceIndex when its id is still in the list.
            // Otherwise row 0 is used.
            if(!isPickedProvinceInIndex()) {
            	mProvinceIndex = 0;
            }
            mAddressPickAdapter.setPickIndex(mProvinceIndex);
            mAddressLV.smoothScrollToPosition(mProvinceIndex);

            // 设置当前ProvinceModel
            mProvinceModel = mProvinceModels.get(mProvinceIndex);

            mPickedProvince = mProvinceModel;

            // The province list is showing with nothing tapped yet, hence -1.
            statusFlag = STATUS_FLAG_NONE;
            // 显示地址
            setDisplayAddress();
    	} else {
    		statusFlag = STATUS_FLAG_NONE;

            mProvinceModels.clear();
            mCityModels.clear();
            mZoneModels.clear();
            mTownModels.clear();

            mProvinceModel = null;
            mCityModel = null;
            mZoneModel = null;
            mTownModel = null;

            // processBack belongs to the base fragment and leaves the picker.
            processBack();
    	}
    }

    /**
     * Starts the town request for a zone, sending the login uid and the zone's getGbId value as
     * the county id. The result arrives in mAddressTownIServiceCallBack.
     */
    private void setAddressDataFromZone(ProvinceModel.CityModel.ZoneModel zoneModel) {
        AddressTownBean addressTownBean = new AddressTownBean();
        addressTownBean.setUid(String.valueOf(LoginUtils.getLoginUid()));
        addressTownBean.setCountyid(String.valueOf(zoneModel.getGbId()));

        sendRequest(AddressService.getInstance().getAddressTowns(addressTownBean, mAddressTownIServiceCallBack), mAddressTownIServiceCallBack);
    }
    
    /**
     * A null state is ignored, so the earlier value, ZONE by default, stays.
     */
    public void setAddressPickState(AddressPickState addressPickState) {
    	if(addressPickState != null) {
    		mAddressState = addressPickState;
    	}
    }
    
    /**
     * Empty titles are ignored, which leaves initViews to apply the default title.
     */
    public void setAddressPickTitle(String addressPickTitle) {
    	if(!TextUtils.isEmpty(addressPickTitle)) {
    		mAddressPickTitle = addressPickTitle;
    	}
    }
    
    /**
     * True when the picked province's id occurs in the current list. An empty list or no pick
     * gives false, which makes callers fall back to row 0.
     */
    private boolean isPickedProvinceInIndex() {
    	if(!ListUtils.isEmpty(mProvinceModels) && mPickedProvince != null) {
    		for (ProvinceModel provinceModel : mProvinceModels) {
    			if(provinceModel.getProvinceId() == mPickedProvince.getProvinceId()) {
    				return true;
    			}
			}
    	}
    	return false;
    }
    
    /**
     * Same check for cities against mCityModels, by getCityId.
     */
    private boolean isPickedCityInIndex() {
    	if(!ListUtils.isEmpty(mCityModels) && mPickedCity != null) {
    		for (ProvinceModel.CityModel cityModel : mCityModels) {
    			if(cityModel.getCityId() == mPickedCity.getCityId()) {
    				return true;
    			}
			}
    	}
    	return false;
    }
    
    /**
     * Same check for zones against mZoneModels, by getZoneId.
     */
    private boolean isPickedZoneInIndex() {
    	if(!ListUtils.isEmpty(mZoneModels) && mPickedZone != null) {
    		for (ProvinceModel.CityModel.ZoneModel zoneModel : mZoneModels) {
    			if(zoneModel.getZoneId() == mPickedZone.getZoneId()) {
    				return true;
    			}
			}
    	}
    	return false;
    }
    
    /**
     * Towns are matched by getTownNo, the same key mTownStatusIServiceCallBack uses for the
     * bundle's town id.
     */
    private boolean isPickedTownInIndex() {
    	if(!ListUtils.isEmpty(mTownModels) && mPickedTown != null) {
    		for (TownModel townModel : mTownModels) {
    			if(townModel.getTownNo() == mPickedTown.getTownNo()) {
    				return true;
    			}
			}
    	}
    	return false;
    }
    
    /**
     * Reports the four current models, any of which may be null when the pick stopped above the
     * town level or back cleared a level.
     */
    private void setResult() {
    	if(mIAddressPick != null) {
    		Bundle bundleTemp = new Bundle();
    		
    		bundleTemp.putSerializable(ProvinceModel.class.getSimpleName(), mProvinceModel);
    		bundleTemp.putSerializable(ProvinceModel.CityModel.class.getSimpleName(), mCityModel);
    		bundleTemp.putSerializable(ProvinceModel.CityModel.ZoneModel.class.getSimpleName(), mZoneModel);
    		bundleTemp.putSerializable(TownModel.class.getSimpleName(), mTownModel);
    		
    		mIAddressPick.onAddressPick(mProvinceModel, mCityModel, mZoneModel, mTownModel);
    	}
    }

    /**
     * Names are joined with no separator: a province A with a city B shows "AB", and null levels
     * add nothing. The null check covers calls made before the views are bound.
     */
    private void setDisplayAddress() {
        if (mAddressDetailTV != null) {
            String displayAddress = (mProvinceModel == null ? "" : mProvinceModel.getProvinceName())
                    + (mCityModel == null ? "" : mCityModel.getCityName())
                    + (mZoneModel == null ? "" : mZoneModel.getZoneName())
                    + (mTownModel == null ? "" : mTownModel.getTownName());
            mAddressDetailTV.setText(displayAddress.trim());
        }
    }

    public FullDistrictModel getAddressData() {
        return mFullDistrictModel;
    }
    
    /**
     * Rebuilds a fresh province level from mFullDistrictModel, then leaves. processBack runs once
     * either way: here when the tree has provinces, and otherwise in
     * setAddressDataFromFullDistrict's else branch.
     */
    private void dismiss() {
        Log.v("AddressPickFragment", "dismiss");
    	
        statusFlag = STATUS_FLAG_NONE;

        mProvinceModels.clear();
        mCityModels.clear();
        mZoneModels.clear();
        mTownModels.clear();
        
        mProvinceModel = null;
        mCityModel = null;
        mZoneModel = null;
        mTownModel = null;
        // The models are cleared first, so the rebuilt level starts with no city, zone or town
        // chosen.
        setAddressDataFromFullDistrict(mFullDistrictModel);
        
        if(mFullDistrictModel != null && !ListUtils.isEmpty(mFullDistrictModel.getProvinceModels())) {
            processBack();
        }
    }
    
    /**
     * Hides the address line while its text is blank and shows it again once setDisplayAddress
     * writes a name.
     */
    private TextWatcher mAddressDetailTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
            if(s.toString().trim().length() == 0) {
            	mAddressDetailTV.setVisibility(View.GONE);
            } else {
            	mAddressDetailTV.setVisibility(View.VISIBLE);
            }
		}
	};
    
    /**
     * A null listener is ignored, which keeps any listener set earlier.
     */
    public void setAddressPickListener(IAddressPickCallBack iAddressPickCallBack) {
    	if(iAddressPickCallBack != null) {
    		mIAddressPick = iAddressPickCallBack;
    	}
    }
    
}
