/*
 * Shows a city picker and returns the chosen city's name, latitude and longitude to the calling
 * activity as an OK result. initWidget reads the intent extras, wires the search box and side
 * letter bar, then sets up location. The first location callback fills the "当前定位" section and
 * loads the full list once. With TYPE 0 the list comes from a GET endpoint and searches go to the
 * server; with any other TYPE it comes from a POSTed check request, is stored as JSON, and is
 * searched locally. Every selection goes through finishChoose, which geocodes the city if it lacks
 * coordinates, then to chooseCity, which finishes the activity.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.dialog.LoadingDialog;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IHomeService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CheckModel;
import com.bralaria.cyl.findnurse.model.CityModel;
import com.bralaria.cyl.findnurse.ui.adapter.CityAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.ClearEditText;
import com.bralaria.cyl.findnurse.ui.widgets.SideLetterBar;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
public class ChooseCityDelegate extends ToolbarDelegate {

    private BaseQuickRecyclerView cityRv;
    private ClearEditText searchEt;
    /**
     * Created in startLocation, so it stays null until initLocationCity has run; the re-locate
     * callback depends on that order.
     */
    public AMapLocationClient mLocationClient=null;
    private LoadingDialog locationDialog;
    private CityAdapter cityAdapter;
    private RecyclerView rv_city_search;

    /**
     * Maps section keys to their cities. Insertion order is display order: "当前定位" first, then
     * "热门城市", then the letter groups. The letter bar relies on this order to work out scroll
     * positions.
     */
    private LinkedHashMap<String, List<CityModel>> cityMap=new LinkedHashMap<>();
    /**
     * Runs for each location result, both the first one and every re-locate.
     */
    public AMapLocationListener mLocationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // On failure the list stays empty, so the current-location section is still present
            // but holds no city.
            List<CityModel> tempList=new ArrayList<>();
            if(null!=aMapLocation&&aMapLocation.getErrorCode()==0){
                // The coordinates are stored as String.valueOf of the doubles, so a fix at 0,0
                // becomes "0.0" and finishChoose later treats it as missing.
                CityModel cityModel=new CityModel(aMapLocation.getCity(),String.valueOf(aMapLocation.getLatitude()),String.valueOf(aMapLocation.getLongitude()));
                tempList.add(cityModel);
            }
            // Putting an existing key into a LinkedHashMap does not change its position, so a
            // re-locate keeps this section at index 0.
            cityMap.put("当前定位",tempList);
            cityAdapter.notifyDataChanged(cityMap);
            // The city list is loaded only on the first callback, which guarantees that "当前定位" was
            // inserted before the other sections. Later re-locates do not fetch the list again.
            if(!isInitHotNormalCity){
                isInitHotNormalCity=true;
                if (type==0){
                    initCityList();
                }else{
                    getCityList();
                }
            }
            // The dialog is shown only by the re-locate callback, so the first result may arrive
            // while it is hidden.
            if(locationDialog.isShowing()){
                locationDialog.dismiss();
            }
        }
    };

    private TextView tv_choose_city_cancel;
    private FrameLayout fl_city_search;
    private LinearLayout ll_city_search;
    /**
     * The TYPE extra, defaulting to 0. It selects which endpoint supplies the list and whether
     * searches run on the server or locally.
     */
    private int type;
    private String workGoodsPublishId;
    private String workId;
    private String workExpertStudioId;
    private Context mContext;
    /**
     * Names currently shown in the search results. getCityName replaces this list and setCityList
     * clears and refills it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The raw "result" object from getCityList, mapping section keys to arrays of cities. It is
     * set only on the non-zero TYPE path.
     */
    private JSONObject cityObject;
    private TextView tv_city_title;
    /**
     * Guards the one-time list load in the location listener.
     */
    private boolean isInitHotNormalCity=false;
    private String title="";
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_choose_city;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
        setTitle("选择城市");
        cityRv= (BaseQuickRecyclerView) get(R.id.rv_choose_city_list);
        SideLetterBar sideLetterBar= (SideLetterBar) get(R.id.slb_choose_city_letter);
        mContext = getActivity();
        // The goods, work and studio ids are sent only in getCityList's request body. The title
        // only replaces the header text.
        type = getActivity().getIntent().getIntExtra("TYPE", 0);
        workGoodsPublishId = getActivity().getIntent().getStringExtra("goodsId");
        workId = getActivity().getIntent().getStringExtra("workId");
        workExpertStudioId = getActivity().getIntent().getStringExtra("studioId");
        title = getActivity().getIntent().getStringExtra("title");
        tv_city_title = (TextView) get(R.id.tv_city_title);
        rv_city_search = (RecyclerView) get(R.id.rv_city_search);
        ll_city_search= (LinearLayout) get(R.id.ll_city_search);
        fl_city_search= (FrameLayout) get(R.id.fl_city_search);
        tv_choose_city_cancel = (TextView) get(R.id.tv_choose_city_cancel);
        searchEt = (ClearEditText) get(R.id.tv_choose_city_search);
        ll_city_search = (LinearLayout) get(R.id.ll_city_search);

        locationDialog=new LoadingDialog(getActivity());
        locationDialog.setHintText("定位中...");
        rv_city_search.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_city_search.setNestedScrollingEnabled(false);
        rv_city_search.setHasFixedSize(true);

        if(!TextUtils.isEmpty(title)){
            tv_city_title.setText(title);
        }
        // Gaining focus swaps the title and list header for the search panel and shows the cancel
        // button.
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_choose_city_cancel.setVisibility(View.VISIBLE);
                    tv_city_title.setVisibility(View.GONE);
                    ll_city_search.setVisibility(View.VISIBLE);
                    fl_city_search.setVisibility(View.GONE);

                }
            }
        });

        // Cancel clears the query, which triggers the text watcher and resets the results, then
        // restores the normal header.
        setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                searchEt.setText("");
                tv_choose_city_cancel.setVisibility(View.GONE);
                ll_city_search.setVisibility(View.GONE);
                tv_city_title.setVisibility(View.VISIBLE);
                fl_city_search.setVisibility(View.VISIBLE);
            }
        }, R.id.tv_choose_city_cancel);

        // Tapping the search panel itself also restores the header, but keeps the query text.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_choose_city_cancel.setVisibility(View.GONE);
                ll_city_search.setVisibility(View.GONE);
                tv_city_title.setVisibility(View.VISIBLE);
                fl_city_search.setVisibility(View.VISIBLE);
            }
        }, R.id.ll_city_search);

        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The position is the index of the letter's key in cityMap's insertion order, and
                // -1 means no jump. For example, with keys "当前定位", "热门城市", "A", "B", the letter
                // "B" gives 3.
                cityRv.setVerScroll(false);
                int position=-1;
                if("热".equals(letter)){
                    // "热" maps to index 1 because the hot section is always inserted right after
                    // the current-location section.
                    position=1;
                }else if(cityMap.containsKey(letter)){
                    int pos=0;
                    for(String key:cityMap.keySet()){
                        if(letter.equals(key)){
                            position=pos;break;
                        }
                        pos++;
                    }
                }
                LinearLayoutManager linearLayoutManager= (LinearLayoutManager) cityRv.getLayoutManager();
                if(linearLayoutManager!=null){
                    if(position!=-1) {
                        cityRv.scrollToPosition(position);
                        // scrollToPosition alone only brings the item into view. The offset call
                        // puts its top at the top of the list.
                        linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
                cityRv.setVerScroll(true);
            }
        });
        // initLocationCity runs last because it creates cityAdapter, which the location listener
        // and the list loaders write to.
        initSearch();
        initLocationCity();
    }

    /**
     * Search is triggered three ways: the keyboard search action, the clear button, and every text
     * change. Each one routes by type to either server search or local filtering.
     */
    private void initSearch() {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
                    String search = searchEt.getText().toString().trim();
                    // This unbraced if covers the whole type branch. Blank input does nothing, yet
                    // the action is still reported as handled.
                    if (!TextUtils.isEmpty(search))
                    if (type == 0) {
                        getCityName(search);
                    }else{
                        LogUtils.dNormal("onEditorAction" + search);
                        setCityList(search,1);
                    }
                    return true;
                }
                return false;
            }
        });
        searchEt.setOnClearClickListener(new ClearEditText.OnClearClickListener() {
            @Override
            public void onClearClick() {
                // An empty query hides the results in both modes: getCityName hides them for an
                // empty tag, and setCityList hides them for an empty list.
                if (type == 0) {
                    getCityName("");
                }else{
                    LogUtils.dNormal("ClearClick");
                    setCityList("",1);
                }

            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every keystroke, so the keyboard search action repeats work that
                // has already been done.
                String search = searchEt.getText().toString().trim();
                if (type == 0) {
                    getCityName(search);
                }else{
                    LogUtils.dNormal("onTextChanged" + search);
                    setCityList(search,1);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Asks the server for names matching tag. The response is applied only if the request succeeds
     * with resultcode "1"; otherwise it goes to the base subscriber.
     */
    private void getCityName(final String tag) {
        IApiWrapper
                .getApiService()
                .getCityName(tag)
                .compose(new DefaultTransformer<BaseModel<List<String>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<String>>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<List<String>> model) {
                        if (model.resultcode.equals("1")) {
                            // Checking the captured tag rather than the response means an empty
                            // query always hides the list, whatever the server returns.
                            if (model.result != null && !TextUtils.isEmpty(tag)) {
                                list = model.result;
                                // A new adapter is built for each response. Tapping an item
                                // creates a name-only CityModel, and finishChoose geocodes it if
                                // its coordinates are empty.
                                CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_city_search, list) {
                                    @Override
                                    protected void convert(ViewHolder holder, final String item, int position) {
                                        holder.setText(R.id.tv_item_citysearch, item);
                                        holder.setOnClickListener(R.id.tv_item_citysearch, new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(android.view.View v) {
                                                CityModel model=new CityModel(item);
                                                finishChoose(model);
                                            }
                                        });
                                    }
                                };
                                rv_city_search.setAdapter(commonAdapter);
                                rv_city_search.setVisibility(View.VISIBLE);
                            } else {
                                rv_city_search.setVisibility(View.GONE);
                            }
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Must run before any location or list data arrives, since it creates the adapter both of them
     * update.
     */
    private void initLocationCity() {
        cityAdapter=new CityAdapter(getActivity());
        cityRv.setAdapter(cityAdapter);
        // Any exception from creating the location client is rethrown unchecked, which fails
        // initWidget.
        try {
            startLocation();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A re-locate shows the dialog and starts the client. The result comes back through
        // mLocationListener.
        cityAdapter.setOnReLocationListener(new CityAdapter.OnReLocationListener() {
            @Override
            public void reLocation() {
                locationDialog.show();
                mLocationClient.startLocation();
            }
        });
        cityAdapter.setOnCityChoiceListener(new CityAdapter.OnCityChoiceListener() {
            @Override
            public void onCityChoice(CityModel city) {
                finishChoose(city);
            }
        });
    }

    /**
     * Creates the client, attaches the listener, and applies the options. The request itself
     * starts when mLocationClient.startLocation is called.
     */
    private void startLocation() throws Exception {
        mLocationClient=new AMapLocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption locationClientOption=new AMapLocationClientOption();
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address data is needed so that getCity in the listener returns a city name.
        locationClientOption.setNeedAddress(true);
        // Each start yields a single fix, so every re-locate produces one callback.
        locationClientOption.setOnceLocation(true);
        locationClientOption.setWifiActiveScan(true);
        locationClientOption.setMockEnable(false);
        locationClientOption.setInterval(2000);
        mLocationClient.setLocationOption(locationClientOption);
    }

    /**
     * Used when TYPE is 0. It reads entries by "name" and rebuilds the hot section plus one
     * section per key from the response.
     */
    private void initCityList() {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IHomeService.class)
                .getCityList()
                .compose(new DefaultTransformer<String>())
                .subscribe(new LoadingSubscriber<String>(getActivity(),true){
                    @Override
                    public void onNext(String json) {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            if("1".equals(jsonObject.optString("resultcode"))){
                                List<CityModel> hotCityList=new ArrayList<>();
                                LinkedHashMap<String,List<CityModel>> tempMap=new LinkedHashMap<>();
                                // This local variable shadows the field, so TYPE 0 leaves
                                // cityObject null and local search never runs on this path.
                                JSONObject cityObject=jsonObject.optJSONObject("result");
                                Iterator<String> iterator=cityObject.keys();
                                while(iterator.hasNext()){
                                    String key=iterator.next();
                                    JSONArray array=cityObject.getJSONArray(key);
                                    if(array!=null&&array.length()>0) {
                                        List<CityModel> cityModelList = new ArrayList<>();
                                        for(int i=0;i<array.length();i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            // The local type is the entry's own type string, not
                                            // the TYPE field.
                                            String type=object.optString("type");
                                            CityModel cityModel=new CityModel(object.getString("name"),object.optString("lat"),object.optString("lon"));
                                            cityModelList.add(cityModel);
                                            // A hot city, with type "1", appears both in its own
                                            // section and in the hot list.
                                            if("1".equals(type)){
                                                hotCityList.add(cityModel);
                                            }
                                        }
                                        tempMap.put(key,cityModelList);
                                    }
                                }
                                // The hot key is put before the letter keys so that it sits at
                                // index 1, which is what the letter bar's "热" case expects.
                                cityMap.put("热门城市",hotCityList);
                                cityMap.putAll(tempMap);
                                cityAdapter.notifyDataChanged(cityMap);
                            }else{
                                super.onNext(json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Parameter i chooses the mode: 0 rebuilds the section map from cityObject, and any other
     * value filters it by search into the result list.
     */
    public void setCityList(String search,int i) {
        try {
            if (i==0){
                List<CityModel> hotCityList=new ArrayList<>();
                LinkedHashMap<String,List<CityModel>> tempMap=new LinkedHashMap<>();
                Iterator<String> iterator=cityObject.keys();
                while(iterator.hasNext()){
                    String key=iterator.next();
                    JSONArray array=cityObject.getJSONArray(key);
                    if(array!=null&&array.length()>0) {
                        List<CityModel> cityModelList = new ArrayList<>();
                        for(int i2=0;i2<array.length();i2++) {
                            JSONObject object = array.getJSONObject(i2);
                            String type=object.optString("type");
                            // Entries from this endpoint use "cityName" where initCityList reads
                            // "name".
                            CityModel cityModel=new CityModel(object.getString("cityName"),object.optString("lat"),object.optString("lon"));
                            cityModelList.add(cityModel);
                            if("1".equals(type)){
                                hotCityList.add(cityModel);
                            }
                        }
                        tempMap.put(key,cityModelList);
                    }
                }
                cityMap.put("热门城市",hotCityList);
                cityMap.putAll(tempMap);
                cityAdapter.notifyDataChanged(cityMap);
            }else{
                // The old results are cleared first, so a blank query or a missing cityObject ends
                // with an empty, hidden list.
                if (list != null) {
                    list.clear();
                }
                if(!TextUtils.isEmpty(search)&&cityObject!=null){
                    Iterator<String> iterator=cityObject.keys();
                    while(iterator.hasNext()){
                        String key=iterator.next();
                        JSONArray array=cityObject.getJSONArray(key);
                        if(array!=null&&array.length()>0) {
                            for(int i2=0;i2<array.length();i2++) {
                                JSONObject object = array.getJSONObject(i2);
                                // Matching is substring containment anywhere in the name. For
                                // example, "an" matches any name containing "an".
                                if(object.getString("cityName").indexOf(search) != -1) {
//                                    若type为1和2，则为热点城市和普通城市，为2即普通城市可以显示。
                                    if("2".equals(object.optString("type"))) {
                                        CityModel cityModel = new CityModel(object.getString("cityName"), object.optString("lat"), object.optString("lon"));
                                        list.add(cityModel.getCityName());
                                    }
                                }
                            }
                        }
                    }
                }else{
                    if (list != null) {
                        list.clear();
                    }
                }
                // One non-empty match shows a freshly built adapter; no match hides the list.
                if (list.size() != 0) {
                    CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_city_search, list) {
                        @Override
                        protected void convert(ViewHolder holder, final String item, int position) {
                            holder.setText(R.id.tv_item_citysearch, item);
                            holder.setOnClickListener(R.id.tv_item_citysearch, new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {
                                    CityModel model=new CityModel(item);
                                    finishChoose(model);
                                }
                            });
                        }
                    };
                    rv_city_search.setAdapter(commonAdapter);
                    rv_city_search.setVisibility(View.VISIBLE);
                } else {
                    rv_city_search.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Used when TYPE is not 0. It sends the intent ids and type as a JSON body, then stores the
     * result for both list building and local search.
     */
    private void getCityList() {


        //type, workGoodsPublishId, workId, workExpertStudioId
        CheckModel checkModel = new CheckModel();
        checkModel.type = type;
        checkModel.workGoodsPublishId = workGoodsPublishId;
        checkModel.workId = workId;
        checkModel.workExpertStudioId = workExpertStudioId;
        String json=new Gson().toJson(checkModel);
        RequestBody body=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .cityList(body)
                .compose(new DefaultTransformer<String>())
                .subscribe(new LoadingSubscriber<String>(getActivity(), true) {
                    @Override
                    public void onNext(String json) {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            if("1".equals(jsonObject.optString("resultcode"))){
                                // The result is stored before setCityList runs, because both of
                                // its modes read cityObject.
                                cityObject=jsonObject.optJSONObject("result");
                                setCityList("",0);
                            }else{
                                super.onNext(json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Uses stored coordinates when they are present, and geocodes the city name when they are not.
     */
    private void finishChoose(CityModel cityEntity) {
        LogUtils.dNormal("finishChoose"+ cityEntity.getCityName());
        // Empty strings or "0.0" for either coordinate count as missing. For example, lat "0.0"
        // with lon "120.1" still goes to geocoding.
        if(!TextUtils.isEmpty(cityEntity.getLat())&&!TextUtils.isEmpty(cityEntity.getLon())&&!cityEntity.getLat().equals("0.0")&&!cityEntity.getLon().equals("0.0")){

            chooseCity(cityEntity);
            LogUtils.dNormal("chooseCity"+ cityEntity.getCityName());
        }else{
            GeocodeSearch geocodeSearch=new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    if(geocodeResult!=null&&geocodeResult.getGeocodeAddressList()!=null&&geocodeResult.getGeocodeAddressList().size()>0){
                        GeocodeAddress geocodeAddress=geocodeResult.getGeocodeAddressList().get(0);
                        double weidu=geocodeAddress.getLatLonPoint().getLatitude();
                        double jingdu=geocodeAddress.getLatLonPoint().getLongitude();
                        cityEntity.setLat(String.valueOf(weidu));
                        cityEntity.setLon(String.valueOf(jingdu));
                        LogUtils.dNormal("geocodeAddress"+ geocodeAddress.getCity());
                    }
                    // The city is returned even if geocoding finds nothing, keeping whatever lat
                    // and lon it already had.
                    chooseCity(cityEntity);
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                }
            });
            // The query text is the city name followed by "政府", restricted to that city. Only the
            // first address returned is used.
            GeocodeQuery geocodeQuery=new GeocodeQuery(String.format("%s政府", cityEntity.getCityName()),cityEntity.getCityName());
            geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
        }
    }

    /**
     * Returns the city through the extras select_city_name, select_city_lat and select_city_lon,
     * then closes the screen.
     */
    private void chooseCity(CityModel cityModel) {
        LogUtils.dNormal("cityModel.getLat()="+ cityModel.getLat()+"cityModel.getLon()="+ cityModel.getLon());
        Intent intent=new Intent();
        intent.putExtra("select_city_name",cityModel.getCityName());
        intent.putExtra("select_city_lat",cityModel.getLat());
        intent.putExtra("select_city_lon",cityModel.getLon());
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }
}
