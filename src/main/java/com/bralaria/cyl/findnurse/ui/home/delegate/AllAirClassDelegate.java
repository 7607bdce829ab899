/*
 * Shows a title bar over a sliding tab strip bound to a ViewPager, with one tab per channel.
 * initWidget sets up the toolbar and views, then requests all channels. On a successful reply each
 * channel becomes one tab title and one DataFragment page, built in the same loop so tab i always
 * matches page i.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AllChannelModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.home.fragment.DataFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 空中课堂
 */
public class AllAirClassDelegate extends ToolbarDelegate {

    private ViewPager vp_content;
    private SlidingTabLayout tl_tabs;
    /**
     * Pages handed to the tab strip; cleared and rebuilt on each successful channel reply,
     * index-aligned with the titles array built alongside it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private Context mContext;


    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("空中课堂");
        setShowLeft();
        tl_tabs = get(R.id.tl_tabs);
        vp_content = get(R.id.vp_content);
        // Runs last because the reply handler uses mContext, tl_tabs and vp_content, which are set
        // above.
        getAllChannel();

    }

    /**
     * Describe:获取全部频道信息
     */
    public void getAllChannel() {
        // Requests channels with an empty argument; the list is processed only when resultcode is
        // "1", and other codes go to LoadingSubscriber's own onNext.
        IApiWrapper.getApiService().getAllChannel("")
                .compose(new DefaultTransformer<BaseModel<List<AllChannelModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<AllChannelModel>>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<List<AllChannelModel>> model) {
                        if (model.resultcode.equals("1")) {
                            if (fragments != null && fragments.size() != 0) {
                                fragments.clear();
                            }
                            // Channel i yields title stringCate[i] and DataFragment.newInstance(i,
                            // title, channel), so a reply of three channels gives three tabs and
                            // three pages in server order.
                            String[] stringCate = new String[model.result.size()];
                            for (int i = 0; i < model.result.size(); i++) {
                                stringCate[i] = model.result.get(i).channelName;
                                fragments.add(DataFragment.newInstance(i, stringCate[i], model.result.get(i)));
                            }
                            // An empty list stops here with the fragments already cleared, so the
                            // tab strip is not rebound and getTitleView(0) below is only reached
                            // when at least one tab exists.
                            if (stringCate.length == 0) {
                                return;
                            }
                            tl_tabs.setViewPager(vp_content, stringCate, (FragmentActivity) getActivity(), fragments);
                            // Bolds the first tab's title only; selecting another tab does not
                            // move the bold text.
                            tl_tabs.getTitleView(0).getPaint().setFakeBoldText(true);
                            tl_tabs.setOnTabSelectListener(new OnTabSelectListener() {
                                @Override
                                public void onTabSelect(int position) {
                                    // Keeps the pager in step with a tapped tab; reselecting the
                                    // current tab does nothing.
                                    vp_content.setCurrentItem(position);
                                }

                                @Override
                                public void onTabReselect(int position) {

                                }
                            });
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


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_all_air_class;
    }
}
