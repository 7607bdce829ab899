/*
 * Runs a search screen in one of two modes chosen by the TYPE extra. Mode 1 queries goods keywords
 * and popular goods, and mode 2 queries work names and works with distances, both for the city
 * saved under HOME_LOCATION_CITY. Typing sends a suggestion request into rv_search_associate. The
 * keyboard search action, a history chip, a hot chip or a mode 1 suggestion runs a paged result
 * request into rv_searchresult, which the refresh layout's refresh and load-more callbacks then
 * continue. All these entry points share the fields key, page and total and the history list
 * listm. listm is read from SpUtils in onCreate, drawn by getHot, and written back as a
 * comma-joined string in onDestroy only when the HISTORY setting is 1.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.DefineGoodsNameModel;
import com.bralaria.cyl.findnurse.model.GoodsPopularModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.WorkByDefineGoodsKeyModel;
import com.bralaria.cyl.findnurse.model.WorkDistanceModel;
import com.bralaria.cyl.findnurse.model.WorkNameListModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.SearchDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.KeyBoardUtils;
import com.bralaria.cyl.findnurse.utils.RexTest;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Views come from SearchDelegate through viewDelegate.get in bindEvenListener. The activity itself
 * listens for clicks on the back, cancel, clear-text and clear-history buttons, and for refresh
 * and load-more on csrl_search.
 */
public class SearchActivity extends BaseActivityPresenter<SearchDelegate> implements View.OnClickListener, OnRefreshLoadMoreListener {
    private EditText et_search;
    private QMUIFloatLayout fl_search_history, fl_search_hot;
    private CustomSmartRefreshLayout csrl_search;
    private RecyclerView rv_search_associate, rv_searchresult;
    private ImageView iv_search_delete;
    private TextView tv_search_hot;
    /**
     * Search history in display order, oldest first. Each accepted search drops an earlier equal
     * entry, evicts index 0 when the list then holds exactly 10, and appends the term at the end.
     */
    private List<String> listm = new ArrayList<>();
    /**
     * Holds this activity; the network callbacks use it for inflating rows, reading resources and
     * starting other screens.
     */
    private Context mContext;
    private LinearLayout ll_searchno, ll_searchno_title;
    private RelativeLayout rl_search_associate;
    /**
     * These lists hold the latest response for each request. Result lists are replaced on page 1
     * and appended to on later pages.
     */
    private List<WorkNameListModel.WorkNameListbean> workNameList = new ArrayList<>();
    private List<WorkDistanceModel.Result.WorkListbean.Listbean> workList = new ArrayList<>();
    private List<String> defineGoodsName = new ArrayList<>();
    private List<GoodsPopularModel.GoodsPopularbean> goodsPopular = new ArrayList<>();
    private List<WorkByDefineGoodsKeyModel.Listbean> servicelist = new ArrayList<>();
    /**
     * type selects the mode (1 or 2) for the life of the screen. page is the 1-based page last
     * requested, with a page size of 10. total is the page count from the last successful result
     * response, which onLoadMore uses to stop.
     */
    private int type, page, total;
    /**
     * key is the trimmed term that result requests send; history is the raw comma-separated string
     * read from SpUtils.
     */
    private String key, history;
    /**
     * Shared empty state for both modes, shown when the accumulated result list is empty or a
     * result request returns a failure code.
     */
    private RelativeLayout emptyView;
    /**
     * True after typed text has switched the screen to suggestions, so the back key collapses to
     * the history view instead of finishing.
     */
    private boolean isVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below are assigned in bindEvenListener, so they must already be bound
        // when super.onCreate returns.
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("SearchActivity");
        behaviorUtils.behavior("search_service", null);
        // Defaults to 0 when no TYPE extra is sent. In that case history stays empty and none of
        // the mode branches here or in the listeners run.
        type = getIntent().getIntExtra("TYPE", 0);
        history = "";

        // Mode 1 shows the hot section and fetches popular goods. Mode 2 hides it, so
        // getGoodsPopular runs only in mode 1.
        if (type == 1) {
            tv_search_hot.setVisibility(View.VISIBLE);
            fl_search_hot.setVisibility(View.VISIBLE);
            et_search.setHint(mContext.getResources().getString(R.string.search_hint));
            history = SpUtils.keygetValue("HISTORICAL_SEARCH_SERVICE");
            getGoodsPopular();
        } else if (type == 2) {
            tv_search_hot.setVisibility(View.GONE);
            fl_search_hot.setVisibility(View.GONE);
            et_search.setHint(mContext.getResources().getString(R.string.search_hospital));
            history = SpUtils.keygetValue("HISTORICAL_SEARCH_HOSPITAL");
        }

        // The stored string is split on commas, so "a,b,c" gives three chips in that order, and a
        // string without a comma becomes a single entry. Arrays.asList is wrapped in a new
        // ArrayList because that list has a fixed size, and the history is later added to and
        // removed from.
        if (!TextUtils.isEmpty(history)) {
            if (history.indexOf(",") != -1) {
                List<String> strs = Arrays.asList(history.split(","));
                listm = new ArrayList<>(strs);
            } else {
                listm.add(history);
            }

        }
        // Listeners are attached before the history is drawn; getHot only renders listm and sends
        // no request.
        initEdit();
        getHot();

    }

    @Override
    protected Class<SearchDelegate> getDelegateClass() {
        return SearchDelegate.class;

    }


    /**
     * Static launcher; type must be 1 or 2 for the screen to search anything.
     */
    public static void open(Context mContext, int type) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("TYPE", type);
        mContext.startActivity(intent);
    }


    /**
     * Looks up the views the other methods touch and wires the buttons and the refresh layout.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        et_search = viewDelegate.get(R.id.et_search);
        rv_searchresult = viewDelegate.get(R.id.rv_searchresult);
        viewDelegate.get(R.id.iv_delete_searchhistory).setOnClickListener(this);//删除搜索历史
        rl_search_associate = viewDelegate.get(R.id.rl_search_associate);
        ll_searchno = viewDelegate.get(R.id.ll_searchno);
        ll_searchno_title = viewDelegate.get(R.id.ll_searchno_title);
        csrl_search = viewDelegate.get(R.id.csrl_search);
        rv_search_associate = viewDelegate.get(R.id.rv_search_associate);
        fl_search_history = viewDelegate.get(R.id.fl_search_history);
        fl_search_hot = viewDelegate.get(R.id.fl_search_hot);
        iv_search_delete = viewDelegate.get(R.id.iv_search_delete);
        tv_search_hot = viewDelegate.get(R.id.tv_search_hot);
        emptyView = viewDelegate.get(R.id.rl_search_empty);
        ImageView iv_empty_img = viewDelegate.get(R.id.iv_empty_img);
        // The empty-state panel that both result callbacks toggle is set up once here, with its
        // image and message.
        GlideUtils.loadImage(this, R.drawable.empty_hospital, iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        ((TextView) viewDelegate.get(R.id.tv_empty_text)).setText("当前没有搜索到您需要的哦");
        // Load-more must be enabled for onLoadMore to page through results.
        csrl_search.setEnableLoadMore(true);
        csrl_search.setOnRefreshLoadMoreListener(this);
        iv_search_delete.setOnClickListener(this);//删除搜索内容
        viewDelegate.get(R.id.iv_newallsrevice_back).setOnClickListener(this);//页面back
        viewDelegate.get(R.id.tv_search_cancel).setOnClickListener(this);//取消搜索
        rv_search_associate.setLayoutManager(new LinearLayoutManager(mContext));
        rv_searchresult.setLayoutManager(new LinearLayoutManager(mContext));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_newallsrevice_back:
                finish();
                break;
            // Clearing asks for confirmation first. On confirm, the stored value for the current
            // mode is emptied and listm is cleared, so onDestroy has no old terms to write back.
            case R.id.iv_delete_searchhistory:
                new DialogComment("确定要删除所有历史搜索吗？", new DialogComment.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        if (type == 1) {
                            SpUtils.keyputValue("HISTORICAL_SEARCH_SERVICE", "");
                        } else if (type == 2) {
                            SpUtils.keyputValue("HISTORICAL_SEARCH_HOSPITAL", "");
                        }
                        if (listm == null || listm.size() == 0) {
                        } else {
                            listm.clear();
                        }
                        // Redrawing with the empty list hides the history title and flow layout.
                        getHot();
                    }
                }).showDialog(getSupportFragmentManager(), "delete_searchhistory");
                break;
            case R.id.iv_search_delete:
                // Setting empty text runs afterTextChanged, which hides the suggestion panel and
                // the clear icon; the calls below then show the history view.
                et_search.setText("");
                ll_searchno.setVisibility(View.VISIBLE);
                csrl_search.setVisibility(View.GONE);
                rl_search_associate.setVisibility(View.GONE);
                // Only the history string is re-read here; listm, which getHot draws, is not
                // rebuilt from it.
                if (type == 1) {
                    history = SpUtils.keygetValue("HISTORICAL_SEARCH_SERVICE");
                } else if (type == 2) {
                    history = SpUtils.keygetValue("HISTORICAL_SEARCH_HOSPITAL");
                }
                getHot();
                break;
            // Same steps as the clear-text icon: it empties the field and returns to the history
            // view without leaving the screen.
            case R.id.tv_search_cancel:
                et_search.setText("");
                ll_searchno.setVisibility(View.VISIBLE);
                csrl_search.setVisibility(View.GONE);
                rl_search_associate.setVisibility(View.GONE);
                if (type == 1) {
                    history = SpUtils.keygetValue("HISTORICAL_SEARCH_SERVICE");
                } else if (type == 2) {
                    history = SpUtils.keygetValue("HISTORICAL_SEARCH_HOSPITAL");
                }
                getHot();
                break;
        }
    }

    /**
     * Attaches two input listeners: text changes drive suggestions, and the keyboard search action
     * drives results.
     */
    private void initEdit() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText calls made by chip and suggestion
                // clicks, so those clicks start a suggestion request too.
                key = et_search.getText().toString().trim();

                if (!TextUtils.isEmpty(key)) {
                    // Text that RexTest.isEmoji flags is rejected with a toast, and the panels
                    // stay as they were.
                    if (!RexTest.isEmoji(key)) {
                        // Resetting page means the next result request starts from the first page.
                        page = 1;
                        if (type == 1) {
                            getAssociate(key);
                        } else if (type == 2) {
                            getWorkNameList(key);
                        }
                        // Only the suggestion panel is shown while typing; results appear after an
                        // explicit search or a tap.
                        isVisibility = true;
                        csrl_search.setVisibility(View.GONE);
                        rl_search_associate.setVisibility(View.VISIBLE);
                        ll_searchno.setVisibility(View.VISIBLE);
                        iv_search_delete.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showToast("不支持输入Emoji表情符号");
                    }
                } else {
                    // Emptied text returns to the history panel and records the search_service
                    // behaviour event again.
                    rl_search_associate.setVisibility(View.GONE);
                    ll_searchno.setVisibility(View.VISIBLE);
                    iv_search_delete.setVisibility(View.GONE);
                    csrl_search.setVisibility(View.GONE);
                    behaviorUtils.behavior("search_service", null);
                }

            }
        });


        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed; other actions return false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = et_search.getText().toString().trim();
                    page = 1;
                    if (!TextUtils.isEmpty(key)) {
                        if (!RexTest.isEmoji(key)) {
                            // History update: an earlier equal term is removed so the term moves
                            // to the end, then the oldest entry at index 0 is evicted if exactly
                            // ten remain. With ten terms not containing key, index 0 is dropped
                            // and key appended, leaving ten. If key was among them, the removal
                            // leaves nine and nothing else is evicted.
                            if (listm == null || listm.size() == 0) {
                            } else {
                                for (int i = 0; i < listm.size(); i++) {
                                    if (listm.get(i).equals(key)) {
                                        listm.remove(i);
                                    }
                                }
                            }
                            if (listm == null || listm.size() != 10) {
                            } else {
                                listm.remove(0);
                            }
                            listm.add(key);
                            // The result request reads key and page from the fields set above, so
                            // they must be assigned before this call.
                            if (type == 1) {
                                getSearchResult();
                            } else if (type == 2) {
                                getWorkDistance();
                            }
                            csrl_search.setVisibility(View.VISIBLE);
                            rl_search_associate.setVisibility(View.GONE);
                            ll_searchno.setVisibility(View.GONE);
                            iv_search_delete.setVisibility(View.VISIBLE);
                            // The history chips are not redrawn here; the history panel stays
                            // hidden until the field is cleared, which calls getHot.
                            KeyBoardUtils.hintKeyBoard(SearchActivity.this);
                        } else {
                            ToastUtils.showToast("不支持输入Emoji表情符号");
                        }
                    } else {
                        // An empty submit only shows a toast but still consumes the action.
                        ToastUtils.showToast("请输入搜索内容");
                    }
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * 热门服务
     */
    private void getGoodsPopular() {
        // Rebuilds fl_search_hot with one clickable chip per popular entry; an empty or null list
        // hides the hot title and layout.
        IApiWrapper.getApiService().getGoodsPopular()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<GoodsPopularModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<GoodsPopularModel> model) {
                        // Any resultcode other than "1" goes to LoadingSubscriber's own onNext
                        // instead.
                        if (model.resultcode.equals("1")) {
                            // Old chips are removed first so a repeated response does not
                            // duplicate them.
                            fl_search_hot.removeAllViews();
                            goodsPopular = model.result.goodsPopular;
                            if (goodsPopular != null && goodsPopular.size() > 0) {
                                tv_search_hot.setVisibility(View.VISIBLE);
                                fl_search_hot.setVisibility(View.VISIBLE);
                                for (int i = 0, j = goodsPopular.size(); i < j; i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
                                    TextView tv_item_search_hot = (TextView) view.findViewById(R.id.tv_item_search_hot);
                                    tv_item_search_hot.setText(goodsPopular.get(i).name);
                                    fl_search_hot.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // finalI copies the loop index into an effectively final local
                                    // so the listener can capture it. The click reads goodsPopular
                                    // when it happens, not when the chip was drawn.
                                    int finalI = i;
                                    tv_item_search_hot.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            page = 1;
                                            key = goodsPopular.get(finalI).name;
                                            if (!RexTest.isEmoji(key)) {
                                                if (listm == null || listm.size() == 0) {
                                                } else {
                                                    for (int i = 0; i < listm.size(); i++) {
                                                        if (listm.get(i).equals(key)) {
                                                            listm.remove(i);
                                                        }
                                                    }
                                                }
                                                if (listm == null || listm.size() != 10) {
                                                } else {
                                                    listm.remove(0);
                                                }
                                                listm.add(key);
                                                // setText runs afterTextChanged at once, which shows
                                                // the suggestion panel and requests suggestions. The
                                                // visibility calls after it switch back to the
                                                // result list.
                                                et_search.setText(key);
                                                csrl_search.setVisibility(View.VISIBLE);
                                                rl_search_associate.setVisibility(View.GONE);
                                                ll_searchno.setVisibility(View.GONE);
                                                iv_search_delete.setVisibility(View.VISIBLE);
                                                // Hot chips exist only in mode 1, so they always run
                                                // the goods result search.
                                                getSearchResult();
                                            } else {
                                                ToastUtils.showToast("不支持输入Emoji表情符号");
                                            }
                                        }
                                    });
                                }
                            } else {
                                tv_search_hot.setVisibility(View.GONE);
                                fl_search_hot.setVisibility(View.GONE);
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
     * 联想词
     */
    private void getWorkNameList(String name) {
        // Requests name suggestions for the typed text in the saved city and replaces the
        // suggestion adapter with one row per returned item.
        IApiWrapper.getApiService().getWorkNameList(SpUtils.keygetValue("HOME_LOCATION_CITY"), name)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkNameListModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<WorkNameListModel> model) {
                        if (model.resultcode.equals("1")) {
                            behaviorUtils.behavior("search_service_result", null);
                            workNameList = model.result.workNameList;
                            CommonAdapter adapter = new CommonAdapter<WorkNameListModel.WorkNameListbean>(mContext, R.layout.item_associate, workNameList) {
                                @Override
                                protected void convert(ViewHolder holder, WorkNameListModel.WorkNameListbean data, int position) {
                                    holder.setText(R.id.tv_associate, data.name);
                                    holder.setOnClickListener(R.id.tv_associate, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap records name, the text typed when this request
                                            // was made, rather than the tapped row's label. It
                                            // then opens NewHospitalActivity for the row's workId
                                            // instead of running a result search.
                                            if (listm == null || listm.size() == 0){

                                            }else {
                                                for (int i = 0;i <listm.size();i++){
                                                    if (listm.get(i).equals(name)){
                                                        listm.remove(i);
                                                    }
                                                }
                                            }
                                            if (listm == null || listm.size() != 10){
                                            }else {
                                                listm.remove(0);
                                            }
                                            listm.add(name);
                                            NewHospitalActivity.open(mContext, data.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                        }
                                    });
                                }
                            };
                            rv_search_associate.setAdapter(adapter);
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
     * 搜索结果的医院列表
     */
    public void getWorkDistance() {
        // Without a saved city no request is sent; the else branch only stops the refresh and
        // load-more animations so the layout does not stay in its loading state.
        if (!SpUtils.keygetValue("HOME_LOCATION_CITY").isEmpty()){
            // The coordinates come from HOME_LOCCATION_LOT and HOME_LOCCATION_LAT and are sent
            // first. Then come the city, the term, the page number as text and a fixed page size
            // of "10".
            IApiWrapper.getApiService().getWorkDistance(SpUtils.keygetValue("HOME_LOCCATION_LOT"), SpUtils.keygetValue("HOME_LOCCATION_LAT"),
                    SpUtils.keygetValue("HOME_LOCATION_CITY"), key, page + "", "10")
                    .compose(new DefaultTransformer<WorkDistanceModel>())
                    .subscribe(new LoadingSubscriber<WorkDistanceModel>(mContext, true) {
                        @Override
                        public void onNext(WorkDistanceModel model) {
                            // Animations are stopped before the result code is checked, so they
                            // also end on failure codes.
                            csrl_search.finishLoadMore();
                            csrl_search.finishRefresh();
                            if (model.resultcode.equals("1")) {
                                // Page 1 replaces the list with the response's own list object,
                                // and later pages append into it. A refresh therefore discards
                                // rows that earlier pages loaded.
                                if (page == 1) {
                                    workList = model.result.workList.list;
                                } else {
                                    workList.addAll(model.result.workList.list);
                                }
                                if (workList == null || workList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    rv_searchresult.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    rv_searchresult.setVisibility(View.VISIBLE);
                                }
                                // The response's pages value becomes total, which bounds
                                // onLoadMore.
                                total = model.result.workList.pages;
                                // A new adapter over the whole accumulated list is created and set
                                // for each page.
                                CommonAdapter adapter = new CommonAdapter<WorkDistanceModel.Result.WorkListbean.Listbean>(mContext, R.layout.item_frag_hospital, workList) {
                                    @Override
                                    protected void convert(ViewHolder holder, WorkDistanceModel.Result.WorkListbean.Listbean data, int position) {
                                        ImageView iv_hospitallist_thumb = (ImageView) holder.getView(R.id.cciv_hospitallist_thumb);
                                        GlideUtils.loadCircleImage(mContext, data.workImg, iv_hospitallist_thumb);
                                        holder.setText(R.id.tv_hospitallist_title, data.name);
                                        QMUIFloatLayout fl_hospitallist_tag = (QMUIFloatLayout) holder.getView(R.id.fl_hospitallist_tag);
                                        // tagValue has all spaces removed and is split on commas,
                                        // so "A, B" gives chips A and B. An empty piece, such as
                                        // the middle one in "A,,B", still adds a chip but hides
                                        // it. The flow layout is emptied first because row holders
                                        // are reused.
                                        if (data.tagValue != null) {
                                            List<String> list = Arrays.asList(data.tagValue.replace(" ", "").split(","));
                                            fl_hospitallist_tag.removeAllViews();
                                            if (list == null || list.size() == 0) {
                                            } else {
                                                for (int i = 0, j = list.size(); i < j; i++) {
                                                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_introducetag, null);
                                                    TextView tv_introduce_tag = (TextView) view.findViewById(R.id.tv_introduce_tag);
                                                    tv_introduce_tag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_109b70c2));
                                                    tv_introduce_tag.setTextColor(mContext.getResources().getColor(R.color.color6F209F));
                                                    tv_introduce_tag.setText(list.get(i));
                                                    if (list.get(i).isEmpty()) {
                                                        tv_introduce_tag.setVisibility(View.GONE);
                                                    } else {
                                                        tv_introduce_tag.setVisibility(View.VISIBLE);
                                                    }
                                                    fl_hospitallist_tag.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                }
                                            }
                                        }
                                        // average is shown with a literal ".0" suffix, so 4
                                        // appears as "4.0"; the same value sets the star bar.
                                        holder.setText(R.id.tv_hospitallist_score, data.average + ".0");
                                        holder.setText(R.id.tv_hospitallist_distance, data.distance + "km");
                                        RatingBar rab_hospitallist_score = (RatingBar) holder.getView(R.id.rab_hospitallist_score);
                                        rab_hospitallist_score.setStar(data.average);
                                        holder.setOnClickListener(R.id.ll_hospitallist_item, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NewHospitalActivity.open(mContext, data.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                            }
                                        });
                                    }
                                };
                                rv_searchresult.setAdapter(adapter);
                                // (page - 1) * 10 is the index of the first row of the newly
                                // loaded page, for example 20 for page 3.
                                adapter.notifyItemInserted((page - 1) * 10);
                            } else {
                                // A failure code shows the empty state and hides the list even
                                // when earlier pages had loaded.
                                emptyView.setVisibility(View.VISIBLE);
                                rv_searchresult.setVisibility(View.GONE);
                                super.onNext(model);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            csrl_search.finishLoadMore();
                            csrl_search.finishRefresh();
                            // Rolling page back after a failed load-more makes the next load-more
                            // ask for the same page again; a failed page 3 leaves page at 2. Page
                            // 1 is never decremented.
                            if (page > 1) {
                                page--;
                            }
                        }
                    });
        } else {
            csrl_search.finishLoadMore();
            csrl_search.finishRefresh();
        }

    }


    /**
     * 服务联想词
     */
    private void getAssociate(String name) {
        // Mode 1 counterpart of getWorkNameList: it requests keyword suggestions for the typed
        // text and shows them as plain strings.
        IApiWrapper.getApiService().getDefineGoodsName(SpUtils.keygetValue("HOME_LOCATION_CITY"), name)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<DefineGoodsNameModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<DefineGoodsNameModel> model) {
                        if (model.resultcode.equals("1")) {
                            behaviorUtils.behavior("search_service_result", null);
                            defineGoodsName = model.result.defineGoodsName;
                            CommonAdapter adapter = new CommonAdapter<String>(mContext, R.layout.item_associate, defineGoodsName) {
                                @Override
                                protected void convert(ViewHolder holder, String data, int position) {
                                    holder.setText(R.id.tv_associate, data);
                                    holder.setOnClickListener(R.id.tv_associate, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Unlike the mode 2 suggestions, a tap here searches
                                            // the tapped keyword itself and records it in history.
                                            key = data;
                                            if (!RexTest.isEmoji(key)) {
                                                if (listm == null || listm.size() == 0) {
                                                } else {
                                                    for (int i = 0; i < listm.size(); i++) {
                                                        if (listm.get(i).equals(key)) {
                                                            listm.remove(i);
                                                        }
                                                    }
                                                }
                                                if (listm == null || listm.size() != 10) {
                                                } else {
                                                    listm.remove(0);
                                                }
                                                // isVisibility is cleared before setText, but
                                                // setText runs afterTextChanged, which sets it back
                                                // to true because the field is no longer empty.
                                                isVisibility = false;
                                                listm.add(key);
                                                page = 1;
                                                et_search.setText(key);
                                                csrl_search.setVisibility(View.VISIBLE);
                                                rl_search_associate.setVisibility(View.GONE);
                                                ll_searchno.setVisibility(View.GONE);
                                                iv_search_delete.setVisibility(View.VISIBLE);
                                                getSearchResult();
                                            } else {
                                                ToastUtils.showToast("不支持输入Emoji表情符号");
                                            }
                                        }
                                    });
                                }
                            };
                            rv_search_associate.setAdapter(adapter);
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
     * 搜索结果
     */
    private void getSearchResult() {
        // Same city guard, paging and error handling as getWorkDistance, but for goods results.
        // Here the argument order is city, term, LAT, LOT, page, then size "10".
        if (!SpUtils.keygetValue("HOME_LOCATION_CITY").isEmpty()){
            IApiWrapper.getApiService().getWorkByDefineGoodsKeywords(SpUtils.keygetValue("HOME_LOCATION_CITY"), key, SpUtils.keygetValue("HOME_LOCCATION_LAT"),
                    SpUtils.keygetValue("HOME_LOCCATION_LOT"), page + "", "10")
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<BaseModel<WorkByDefineGoodsKeyModel>>(mContext, true) {
                        @Override
                        public void onNext(BaseModel<WorkByDefineGoodsKeyModel> model) {
                            csrl_search.finishLoadMore();
                            csrl_search.finishRefresh();
                            if (model.resultcode.equals("1")) {
                                if (page == 1) {
                                    servicelist = model.result.list;
                                } else {
                                    servicelist.addAll(model.result.list);
                                }
                                if (servicelist == null || servicelist.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    rv_searchresult.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    rv_searchresult.setVisibility(View.VISIBLE);
                                }
                                total = model.result.pages;
                                CommonAdapter adapter = new CommonAdapter<WorkByDefineGoodsKeyModel.Listbean>(mContext, R.layout.item_search_service, servicelist) {
                                    @Override
                                    protected void convert(ViewHolder holder, WorkByDefineGoodsKeyModel.Listbean data, int position) {
                                        ImageView iv_searchservice_pic = (ImageView) holder.getView(R.id.iv_searchservice_pic);
                                        GlideUtils.loadCircleImage(mContext, data.goodsUrl, iv_searchservice_pic);
                                        holder.setText(R.id.tv_searchservice_workname, data.workName);
                                        holder.setText(R.id.tv_searchservice_distance, data.distance + "km");
                                        holder.setText(R.id.tv_searchservice_goodsname, data.goodsTitle);
                                        // A score string without a dot gets ".0" appended, so "5"
                                        // shows as "5.0" while "4.5" is shown unchanged.
                                        if (data.averageScore.indexOf(".") != -1) {
                                            holder.setText(R.id.tv_searchservice_grade, data.averageScore);
                                        } else {
                                            holder.setText(R.id.tv_searchservice_grade, (data.averageScore + ".0"));
                                        }
                                        // workUserStatus equal to 1 shows the attention label; any
                                        // other value hides it.
                                        if (data.workUserStatus == 1) {
                                            holder.setVisible(R.id.tv_searchservice_attention, true);
                                        } else {
                                            holder.setVisible(R.id.tv_searchservice_attention, false);
                                        }
                                        // The formatted price is split on a literal dot into the
                                        // integer and decimal views; the escape is there because
                                        // split takes a regex. "128.50" shows "128" and ".50", and
                                        // a price without a dot shows ".00" as its decimals.
                                        String price = CodeUtils.formatAmount(data.goodsPrice);
                                        if (price.indexOf(".") != -1) {
                                            String[] prices = price.split("\\.");
                                            if (prices == null || prices.length == 0) {

                                            } else {
                                                holder.setText(R.id.tv_searchservice_priceinteger, prices[0]);
                                                holder.setText(R.id.tv_searchservice_pricedecimals, ("." + prices[1]));
                                            }
                                        } else {
                                            holder.setText(R.id.tv_searchservice_priceinteger, price);
                                            holder.setText(R.id.tv_searchservice_pricedecimals, ("." + "00"));
                                        }
                                        holder.setOnClickListener(R.id.ll_searchservice_item, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Logged-in users go through getNewOrderFlow with
                                                // type 1 and empty optional fields; others get
                                                // WebViewActivity opened with an empty string.
                                                if (SpUtils.getLoginStatus()) {
                                                    getNewOrderFlow(data.workCategoryId, data.wgpId, data.workId, 1, "", "", "", "", "",
                                                            SpUtils.keygetValue("HOME_LOCATION_CITY"),data.goodsUrl);
                                                } else {
                                                    WebViewActivity.open(mContext, "");
                                                }

                                            }
                                        });
                                    }
                                };
                                rv_searchresult.setAdapter(adapter);
                                adapter.notifyItemInserted((page - 1) * 10);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_searchresult.setVisibility(View.GONE);
                                super.onNext(model);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            csrl_search.finishLoadMore();
                            csrl_search.finishRefresh();
                            if (page > 1) {
                                page--;
                            }
                        }
                    });
        } else {
            csrl_search.finishLoadMore();
            csrl_search.finishRefresh();
        }

    }

    /**
     * 判断是否灰度服务详情页
     */
    private void getNewOrderFlow(String workCategoryId, String wgpId, String workId, int type, String expectStartTime, String expectEndTime, String foetalAge, String referralPregnancyId, String buyDuration, String cityName,String imgurl) {
        // Chooses the detail screen for workId. A success response with newOrderFlow equal to 1
        // opens ServiceDetailActivity; any other value, a failure code or a request error opens
        // NewServiceDetailActivity with the same arguments. The type parameter shadows the field,
        // so the detail screen receives the caller's value, not the search mode.
        IApiWrapper.getApiService().getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        if (model.resultcode.equals("1")) {
                            if (model.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(mContext, workCategoryId, wgpId, workId, type, expectStartTime, expectEndTime, foetalAge, referralPregnancyId, buyDuration, cityName,imgurl);
                            } else {
                                NewServiceDetailActivity.open(mContext, workCategoryId, wgpId, workId, type, expectStartTime, expectEndTime, foetalAge, referralPregnancyId, buyDuration, cityName,imgurl);
                            }
                        } else {
                            NewServiceDetailActivity.open(mContext, workCategoryId, wgpId, workId, type, expectStartTime, expectEndTime, foetalAge, referralPregnancyId, buyDuration, cityName,imgurl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NewServiceDetailActivity.open(mContext, workCategoryId, wgpId, workId, type, expectStartTime, expectEndTime, foetalAge, referralPregnancyId, buyDuration, cityName,imgurl);
                    }
                });
    }

    /**
     * 加载搜索历史
     */
    private void getHot() {
        // Rebuilds fl_search_history from listm in list order, oldest first, and hides the title
        // and layout when there are no terms. It only draws, so callers must update listm before
        // calling it.
        fl_search_history.removeAllViews();
        if (listm != null && listm.size() > 0) {
            ll_searchno_title.setVisibility(View.VISIBLE);
            fl_search_history.setVisibility(View.VISIBLE);
            for (int i = 0, j = listm.size(); i < j; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
                TextView tv_item_search_hot = (TextView) view.findViewById(R.id.tv_item_search_hot);
                tv_item_search_hot.setText(listm.get(i));
                fl_search_history.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The click searches the chip's own text, so a reorder of listm since drawing
                // cannot change the term.
                tv_item_search_hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A history chip click moves its term to the end of listm and redraws the
                        // chips before searching in the current mode.
                        page = 1;
                        key = ((TextView) v).getText().toString();
                        if (!RexTest.isEmoji(key)) {
                            if (listm == null || listm.size() == 0) {
                            } else {
                                for (int i = 0; i < listm.size(); i++) {
                                    if (listm.get(i).equals(key)) {
                                        listm.remove(i);
                                    }
                                }
                            }
                            if (listm == null || listm.size() != 10) {
                            } else {
                                listm.remove(0);
                            }
                            listm.add(key);
                            // getHot runs before setText so the chips show the new order. The
                            // redraw replaces the clicked chip, which does not affect key because
                            // key was already read from it.
                            getHot();
                            // setText also triggers a suggestion request through afterTextChanged;
                            // the visibility calls below then show the results.
                            et_search.setText(key);
                            if (type == 1) {
                                getSearchResult();
                            } else if (type == 2) {
                                getWorkDistance();
                            }
                            csrl_search.setVisibility(View.VISIBLE);
                            rl_search_associate.setVisibility(View.GONE);
                            ll_searchno.setVisibility(View.GONE);
                            iv_search_delete.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showToast("不支持输入Emoji表情符号");
                        }
                    }
                });
            }
        } else {
            ll_searchno_title.setVisibility(View.GONE);
            fl_search_history.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The local int history shadows the String field. The terms are saved only when the
        // HISTORY setting is 1, with 0 passed as the default.
        int history = SpUtils.keygetValue("HISTORY", 0);
        String searchhistory = "";
        if (history == 1) {
            // An empty listm writes an empty string for the current mode.
            if (listm == null || listm.size() == 0) {
                if (type == 1) {
                    SpUtils.keyputValue("HISTORICAL_SEARCH_SERVICE", "");
                } else if (type == 2) {
                    SpUtils.keyputValue("HISTORICAL_SEARCH_HOSPITAL", "");
                }
            } else {
                // Terms are joined with commas and no trailing separator, so [a, b, c] becomes
                // "a,b,c", the format onCreate splits. A term that contains a comma comes back as
                // separate entries.
                for (int m = 0; m < listm.size(); m++) {
                    if (m + 1 == listm.size()) {
                        searchhistory += listm.get(m);
                    } else {
                        searchhistory += listm.get(m) + ",";
                    }
                }
                // In mode 0 nothing is written.
                if (type == 1) {
                    SpUtils.keyputValue("HISTORICAL_SEARCH_SERVICE", searchhistory);
                } else if (type == 2) {
                    SpUtils.keyputValue("HISTORICAL_SEARCH_HOSPITAL", searchhistory);
                }
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the next page only while page is below total. With total 3, pages 2 and 3 load,
        // and a pull at page 3 just ends the animations. total stays 0 until a result response
        // arrives, so load-more does nothing before the first search.
        if (page < total) {
            page++;
            if (type == 1) {
                getSearchResult();
            } else if (type == 2) {
                getWorkDistance();
            }
        } else {
            csrl_search.finishLoadMore();
            csrl_search.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts paging at 1, so the response replaces the accumulated list.
        page = 1;
        if (type == 1) {
            getSearchResult();
        } else if (type == 2) {
            getWorkDistance();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isVisibility is set, back first collapses the suggestion or result panels to the
        // history view and leaves the typed text in place; the next back finishes. Back is
        // consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isVisibility) {
                csrl_search.setVisibility(View.GONE);
                rl_search_associate.setVisibility(View.GONE);
                ll_searchno.setVisibility(View.VISIBLE);
                iv_search_delete.setVisibility(View.GONE);
                isVisibility = false;
                behaviorUtils.behavior("search_service", null);
            } else {
                finish();
            }
            return true;
        } else {
            // Other keys get the default handling.
            return super.onKeyDown(keyCode, event);
        }

    }
}
