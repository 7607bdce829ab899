/*
 * Loads the channel list from the server once the fragment is both visible and resumed, and builds
 * one DataFragment tab per channel in a sliding tab bar backed by a view pager. A successful
 * response is saved as JSON under the request path string and passed as "knowledge_list" to
 * behaviorUtils.behavior. On a network error, any saved JSON is parsed and used to build the same
 * tabs. onResume and setUserVisibleHint each set their flag and call lazyLoad, which starts the
 * request once per bound view. getInstance returns a shared instance that onDestroy clears.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AllChannelModel;
import com.bralaria.cyl.findnurse.model.NewAllChannelModel;
import com.bralaria.cyl.findnurse.ui.home.fragment.DataFragment;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.MicroclassFragmentDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 微课
 */
public class MicroclassFragment extends BaseFragmentPresenter<MicroclassFragmentDelegate> {
    private Context mContext;
    private static MicroclassFragment microclassFragment = null;
    /**
     * Cleared and refilled on each build, so the fragment at index i always matches title i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tl_tabs;
    private ViewPager vp_content;
    /**
     * isLoad limits loading to one run per view. isVisibleToUser and isResume must both be
     * true before it runs.
     */
    private boolean isLoad = false;
    private boolean isVisibleToUser = false;
    private boolean isResume = false;

    public MicroclassFragment() {
    }

    public static MicroclassFragment getInstance() {
        //双重校验锁
        if (microclassFragment == null) {
            synchronized (MicroclassFragment.class) {
                if (microclassFragment == null) {
                    microclassFragment = new MicroclassFragment();
                }
            }
        }
        return microclassFragment;
    }

    @Override
    protected Class<MicroclassFragmentDelegate> getDelegateClass() {
        return MicroclassFragmentDelegate.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only when it is this instance.
        if (microclassFragment == this) {
            microclassFragment = null;
        }
    }

    @Override
    protected void bindEvenListener() {

        super.bindEvenListener();
        mContext = getActivity();
        tl_tabs = viewDelegate.get(R.id.tl_tabclass);
        vp_content = viewDelegate.get(R.id.vp_contentclass);
        // Reset on each view bind, so a rebuilt view loads its tabs again even though the instance
        // itself is reused.
        isLoad = false;

    }

    @Override
    protected void onUserVisibleLoadData() {
        // Adds nothing to the base class. Loading here is driven by lazyLoad.
        super.onUserVisibleLoadData();

    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // onResume and setUserVisibleHint can arrive in either order. Each one calls lazyLoad, and
        // only the call that finds both flags true goes on.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }
    private void lazyLoad() {
        // For example, if the hint arrives as true before resume, this returns, and the later
        // onResume starts the load.
        if (isLoad || !isVisibleToUser || !isResume) {
            return;
        }
        // Set before the request, so a further call while it runs does not start another. It stays
        // true after a failure, so no retry happens until the view is bound again.
        isLoad = true;
        getAllChannel();
    }
    public void getAllChannel() {

        IApiWrapper.getApiService().getAllChannels("2", "1")
                .compose(new DefaultTransformer<>()).subscribe( new LoadingSubscriber<NewAllChannelModel>(mContext, false) {
            @Override
            public void onNext(NewAllChannelModel unizModel) {
                if (unizModel.resultcode.equals("1")) {
                    // Saves the whole response under the request path string, so onError can
                    // rebuild the tabs from it later.
                    SpUtils.keyputValue("/v438/user/jpwork/channel/getAllChannel.json", new Gson().toJson(unizModel));
                    behaviorUtils.behavior("knowledge_list", null);
                    if (fragments != null && fragments.size() != 0) {
                        fragments.clear();
                    }
                    String[] mTitles = new String[unizModel.result.size()];
                    for (int i = 0; i < unizModel.result.size(); i++) {
                        mTitles[i] = unizModel.result.get(i).channelName;
                        AllChannelModel allChannelModel = new AllChannelModel();
                        allChannelModel.channelName = unizModel.result.get(i).channelName;
                        allChannelModel.workChannelId = unizModel.result.get(i).workChannelId;
                        fragments.add(DataFragment.newInstance(i, mTitles[i], allChannelModel));
                    }
                    // With no channels, returns before setViewPager and getTitleView(0), since
                    // there is no tab 0 to bold.
                    if (mTitles.length == 0) {
                        return;
                    }
                    tl_tabs.setViewPager(vp_content, mTitles, getActivity(), fragments);
                    // Bolds the first title, because the pager starts on tab 0.
                    tl_tabs.getTitleView(0).getPaint().setFakeBoldText(true);
                    tl_tabs.setOnTabSelectListener(new OnTabSelectListener() {
                        @Override
                        public void onTabSelect(int position) {
                            // Keeps the pager in step with the tab the user taps.
                            vp_content.setCurrentItem(position);
                        }

                        @Override
                        public void onTabReselect(int position) {
                        }
                    });
                } else {
                    super.onNext(unizModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Without saved JSON nothing is built, and the base onError handling is all that
                // happens.
                String json = SpUtils.keygetValue("/v438/user/jpwork/channel/getAllChannel.json");
                boolean empty = TextUtils.isEmpty(json);
                if (!empty) {
                    NewAllChannelModel newAllChannelModel = new Gson().fromJson(json, NewAllChannelModel.class);
                    // Repeats the success path on the cached model, so the tabs match the last
                    // successful response.
                    if (newAllChannelModel.resultcode.equals("1")) {
                        if (fragments != null && fragments.size() != 0) {
                            fragments.clear();
                        }
                        String[] mTitles = new String[newAllChannelModel.result.size()];
                        for (int i = 0; i < newAllChannelModel.result.size(); i++) {
                            mTitles[i] = newAllChannelModel.result.get(i).channelName;
                            AllChannelModel allChannelModel = new AllChannelModel();
                            allChannelModel.channelName = newAllChannelModel.result.get(i).channelName;
                            allChannelModel.workChannelId = newAllChannelModel.result.get(i).workChannelId;
                            fragments.add(DataFragment.newInstance(i, mTitles[i], allChannelModel));
                        }
                        if (mTitles.length == 0) {
                            return;
                        }
                        tl_tabs.setViewPager(vp_content, mTitles, getActivity(), fragments);
                        tl_tabs.getTitleView(0).getPaint().setFakeBoldText(true);
                        tl_tabs.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                vp_content.setCurrentItem(position);
                            }

                            @Override
                            public void onTabReselect(int position) {
                            }
                        });
                    }
                }
            }
        });
    }
}
