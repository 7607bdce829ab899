/*
 * Shows registered nurses near the device's current position as markers on an AMap map and opens a
 * nurse's detail screen when their info window is tapped. The map's location layer calls activate,
 * which starts an AMapLocationClient; each successful fix in onLocationChanged sends a GET with
 * the coordinates to requestNurseByLocation. A result code of 1 clears the map, parses the result
 * array with getData and draws one marker per nurse with addMarkersToMap. The marker title packs
 * picture, name, grade and score, and render unpacks it when getInfoWindow builds the bubble.
 * Pausing calls deactivate, which destroys the location client so no requests are sent while the
 * fragment is in the background.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.NurseDetailActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location source, location listener, marker and info-window click handler,
 * map-loaded callback and info-window adapter, so setUpMap can register this single instance for
 * all of them.
 */
public class NearbyFragment extends BaseFragment implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {


    private MapView mapView;
    private View layoutView;
    private AMap aMap;

    private HttpUtils http;
    /**
     * Holds the nurses from the last successful response, one map per nurse with string values
     * keyed lon, lat, name, workUnit, sex, nurseId, zhicheng, score, grade and picture; each
     * result code 1 replaces it rather than appending to it.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

    /**
     * Set by the map in activate and cleared in deactivate; onLocationChanged ignores fixes while
     * it is null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private TextView mLocationErrText;
    private String lon;
    private String lat;
    private MarkerOptions markerOption;

    /**
     * These five fields are written only by render as scratch storage for the marker being drawn;
     * they carry no state between calls.
     */
    private String grade;
    private String score;
    private String picture;

    private int grade0;
    private int score0;

    /**
     * Built once in onCreate, before any info window can be rendered, and passed to every
     * head-picture load in render.
     */
    private DisplayImageOptions options;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        http = new HttpUtils();

        // Setting both cache expiries to 0 stops xUtils from answering a repeated GET for the same
        // coordinates from its cache, so each fix returns the current nurse list.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);

        layoutView = inflater.inflate(R.layout.fragment_nearby, container, false);

        mapView = (MapView)layoutView.findViewById(R.id.map);
        // The MapView must receive every lifecycle call (create, resume, pause, save, destroy)
        // from its host; the overrides below forward each one.
        mapView.onCreate(savedInstanceState);

        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImageLoadOptions();
    }

    private void setImageLoadOptions() {

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.pingjia_touxiang)
                .showImageOnFail(R.mipmap.pingjia_touxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getMap is fetched only once per view, but setUpMap runs on every start, which registers
        // the same listeners again.
        if (aMap == null)
        {
            aMap = mapView.getMap();
        }
        setUpMap();

        mLocationErrText = (TextView)layoutView.findViewById(R.id.location_errInfo_text);
        mLocationErrText.setVisibility(View.GONE);

        setTitle("附近");
        hideBtn("both");

    }

    private void setUpMap() {

        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);

        aMap.setOnMapLoadedListener(this);// 设置加载地图回调函数
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击InfoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();


    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here ends the periodic fixes and the server requests they trigger; the
        // map calls activate again when the location layer is shown, which builds a new client.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // deactivate has usually nulled the client by this point, so this only runs if destruction
        // happens without a pause first.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Expects every map to hold lat, lon, picture, name, grade, score, zhicheng, sex and nurseId
     * as getData builds it; a missing key or an unparsable coordinate throws out of the loop, and
     * the markers already added stay on the map.
     */
    private void addMarkersToMap(List<Map<String, Object>> mData) {

        for (int i = 0; i < mData.size(); i++){

            markerOption = new MarkerOptions();
            double lat = Double.parseDouble(mData.get(i).get("lat").toString());
            double lon = Double.parseDouble(mData.get(i).get("lon").toString());
            LatLng latlng = new LatLng(lat, lon);

            markerOption.position(latlng);
            // Packs four fields into the title with commas, for example "pic.png,Li,600,4"; render
            // recovers the name from between the first comma and the last two commas, so a name
            // may contain commas but the picture part may not.
            String pinJie = mData.get(i).get("picture").toString() +"," + mData.get(i).get("name").toString() + "," + mData.get(i).get("grade").toString() + "," + mData.get(i).get("score").toString();
            markerOption.title(pinJie).snippet(mData.get(i).get("zhicheng").toString());
            markerOption.describeContents();

            String sex = mData.get(i).get("sex").toString();

            markerOption.draggable(false);

            // Only the exact value "男" selects the zhen_nan icon; any other value, including an
            // empty string, gets zhen_nv.
            if("男".equals(sex)){
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.zhen_nan)));
            }else {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.zhen_nv)));
            }

            markerOption.setFlat(true);//设置marker平贴地图效果
            Marker marker = aMap.addMarker(markerOption);
            // The nurse id travels on the marker object so onInfoWindowClick can read it without
            // looking anything up in mData.
            marker.setObject(mData.get(i).get("nurseId"));
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The inner null check repeats the outer one; the only real decision is on the error code,
        // where 0 means a usable fix.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mLocationErrText.setVisibility(View.GONE);
                // Passing the fix on to the map's listener moves the my-location marker; the
                // coordinates are then stored as strings for the request URL.
                mListener.onLocationChanged(amapLocation);

                lat = String.valueOf(amapLocation.getLatitude());
                lon = String.valueOf(amapLocation.getLongitude());


                // A request is sent on every successful fix, each one clearing and redrawing the
                // markers.
                requestNurseByLocation(lon, lat);

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                mLocationErrText.setVisibility(View.VISIBLE);
                mLocationErrText.setText(errText);
            }
        }
    }

    @Override
    public void onMapLoaded() {

        // Zoom level 13 is applied once the map has finished loading, leaving the camera centre
        // unchanged.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only when none exists; deactivate nulls the field, so the next
        // activate after a pause starts a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());

            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            // The interval is set on the option object after it has already been passed to the
            // client.
            mLocationOption.setInterval(20000);
            mlocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {

        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning true consumes the click, so tapping a marker only toggles its info window and
        // the map does no default handling of its own.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        String id = marker.getObject().toString();
        // Commits the id to shared preferences before starting the detail screen;
        // NurseEvaluateActivity reads it back from the "nurse_id" key.
        editor.putString("nurse_id",id);
        editor.commit();

        Intent intent = new Intent(getActivity(), NurseDetailActivity.class);
        // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking a new
        // one, and NO_ANIMATION suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Shows a progress dialog that both callbacks close; on success only a result code of 1
     * changes the map, 0 shows the server's msg, and any other code leaves the current markers in
     * place.
     */
    public void requestNurseByLocation(String lon, String lat){
        showProgressDialog();

        String urlString = "nearby/getPersonNurseByIP?lon=%s&lat=%s";
        urlString = String.format(urlString, lon, lat);

        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
                null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();

                        // The response can arrive after the fragment has been detached; with no
                        // activity there is no UI thread to post to, so the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                //把服务器返回的结果赋给json
                                String json = responseInfo.result;



                                try {
                                    //根据返回的json串实例化json对象
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    if (code == 1){
                                        // Clearing first removes markers from the previous fix, so
                                        // nurses no longer in the result disappear.
                                        aMap.clear();
                                        mData = getData(jsonObject);
                                        addMarkersToMap(mData);

                                    }
                                    else if(code == 0) {
                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });



                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });

    }

    //获取数据,将需要实现的信息添加到list集合中
    private List<Map<String, Object>> getData(JSONObject jsonObject) {

        // An absent or non-array "result" gives an empty list, and the caller then clears the map
        // and draws nothing.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

        try {
            JSONArray jsonArray=jsonObject.getJSONArray("result");
            for(int i=0; i<jsonArray.length();i++){
                // Each nurse has its own try, so an entry lacking any field (for example
                // personInfo) is skipped and the rest are kept.
                try {
                Map<String, Object> map = new HashMap<String, Object>();
                // Coordinates are read as doubles and stored as strings; addMarkersToMap parses
                // them back with Double.parseDouble.
                map.put("lon", String.valueOf(jsonArray.getJSONObject(i).getDouble("lon")));
                map.put("lat",String.valueOf(jsonArray.getJSONObject(i).getDouble("lat")));
                map.put("name", jsonArray.getJSONObject(i).getString("name"));
                map.put("workUnit", jsonArray.getJSONObject(i).getString("workUnit"));
                map.put("sex", jsonArray.getJSONObject(i).getString("sex"));
                map.put("nurseId", String.valueOf(jsonArray.getJSONObject(i).getInt("nurseId")));
                map.put("zhicheng", jsonArray.getJSONObject(i).getJSONObject("jobtitle").getString("jobtitleId"));
                map.put("score", jsonArray.getJSONObject(i).getJSONObject("personInfo").getString("currentScore"));
                map.put("grade", jsonArray.getJSONObject(i).getJSONObject("personInfo").getString("grade"));
                map.put("picture", jsonArray.getJSONObject(i).getString("headPicture"));

                list.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a complete inflated view makes AMap use it as the whole bubble, so
        // getInfoContents is not needed and returns null.
        View view = getActivity().getLayoutInflater().inflate(R.layout.qipao, null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {

        String title = marker.getTitle();

        // A limit of -1 keeps trailing empty fields, so "pic,Li,600," still yields four parts and
        // the empty score is skipped below instead of shifting the indexes.
        String [] strings = title.split(",", -1);
        // Cuts the name out of the whole title rather than using strings[1], so commas inside a
        // name survive; for "u,Li,Na,600,4" (length 13) it starts at 1+1=2 and ends at 13-3-1-2=7,
        // giving "Li,Na".
        String name = title.substring(strings[0].length() + 1,
                title.length() - strings[strings.length - 2].length() - strings[strings.length - 1].length() - 2);


        TextView titleUi = (TextView) view.findViewById(R.id.name);
        if (title != null) {
            SpannableString titleText = new SpannableString(name);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(12);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }

        String snippet1 = marker.getSnippet();
        String snippet = "";
        // Job title ids 1 to 5 map to labels; any other id leaves the label empty.
        if (snippet1.equals("1")){
            snippet = "护士";
        }else if (snippet1.equals("2")){
            snippet = "护师";
        }else if (snippet1.equals("3")){
            snippet = "主管";
        }else if (snippet1.equals("4")){
            snippet = "副主任";
        }else if (snippet1.equals("5")){
            snippet = "主任";
        }

        TextView snippetUi = ((TextView) view.findViewById(R.id.zhicheng));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(12);
            snippetUi.setText(snippetText);

        } else {
            snippetUi.setText("");
        }
        
        //设置护士等级
        ImageView imageView = (ImageView) view.findViewById(R.id.grade);

        // The grade is the second-to-last field; a non-numeric value makes parseInt throw a
        // NumberFormatException.
        grade = strings[strings.length - 2];
        if(grade != null && !grade.equals("")){


            grade0 = Integer.parseInt(grade);
            // Below 500 shows tong, 500 to 999 shows yin and 1000 or more shows jinpai; for
            // example, 750 gives yin.
            if (grade0 <500) {
                imageView.setImageResource(R.mipmap.tong);
            }else if (grade0 >=500 && grade0 <1000){
                imageView.setImageResource(R.mipmap.yin);
            }else{
                imageView.setImageResource(R.mipmap.jinpai);
            }
        }
        
        //设置评分
        ImageView imageView1 = (ImageView) view.findViewById(R.id.star1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.star2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.star3);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.star4);
        ImageView imageView5 = (ImageView) view.findViewById(R.id.star5);
        
        // The score is the last field; 1 to 5 fill that many stars with p_xing_1 and the rest with
        // p_xing_2, while other values leave the layout's own star images unchanged.
        score = strings[strings.length - 1];
        if(score != null && !score.equals("")){

            score0 = Integer.parseInt(score);
            if(score0 == 5){
                imageView1.setImageResource(R.mipmap.p_xing_1);
                imageView2.setImageResource(R.mipmap.p_xing_1);
                imageView3.setImageResource(R.mipmap.p_xing_1);
                imageView4.setImageResource(R.mipmap.p_xing_1);
                imageView5.setImageResource(R.mipmap.p_xing_1);
            }else if (score0 == 4){
                imageView1.setImageResource(R.mipmap.p_xing_1);
                imageView2.setImageResource(R.mipmap.p_xing_1);
                imageView3.setImageResource(R.mipmap.p_xing_1);
                imageView4.setImageResource(R.mipmap.p_xing_1);
                imageView5.setImageResource(R.mipmap.p_xing_2);
            }else if (score0 == 3) {
                imageView1.setImageResource(R.mipmap.p_xing_1);
                imageView2.setImageResource(R.mipmap.p_xing_1);
                imageView3.setImageResource(R.mipmap.p_xing_1);
                imageView4.setImageResource(R.mipmap.p_xing_2);
                imageView5.setImageResource(R.mipmap.p_xing_2);
            }else if (score0 == 2) {
                imageView1.setImageResource(R.mipmap.p_xing_1);
                imageView2.setImageResource(R.mipmap.p_xing_1);
                imageView3.setImageResource(R.mipmap.p_xing_2);
                imageView4.setImageResource(R.mipmap.p_xing_2);
                imageView5.setImageResource(R.mipmap.p_xing_2);
            }else if (score0 == 1) {
                imageView1.setImageResource(R.mipmap.p_xing_1);
                imageView2.setImageResource(R.mipmap.p_xing_2);
                imageView3.setImageResource(R.mipmap.p_xing_2);
                imageView4.setImageResource(R.mipmap.p_xing_2);
                imageView5.setImageResource(R.mipmap.p_xing_2);

            }
        }

        
        //设置头像
        ImageView pictureImg = (ImageView) view.findViewById(R.id.touxiang);
        
        // The picture URL is everything before the first comma; an empty value skips loading, and
        // the configured options show the placeholder avatar for failed loads.
        String picture = strings[0];

        if (picture != null && !picture.equals("")){
            ImageLoader.getInstance().displayImage(picture, pictureImg, options);

        }
        
    }


}
