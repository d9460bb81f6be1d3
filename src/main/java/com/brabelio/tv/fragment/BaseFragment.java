/*
 * Shows a paged list of video results for one sort, filtered by an area id and a classify id that
 * are picked through two rows of radio buttons in the list header. onCreateView resets the page
 * counter and calls initView. initView builds the list, picks one of two adapters by getStutas(),
 * lets a subclass fill the header through setView, and fetches page one. getData builds the
 * request from getSortId(), areaId, rbId and limitPage. Its callback appends results, advances
 * limitPage, and switches between the empty or failed header, the end-of-list footer and the
 * loading spinner. Pull-to-refresh starts again at page one, while load-more goes on from the
 * current page.
 */
package com.brabelio.tv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brabelio.qke.R;
import com.brabelio.tv.adapter.Fragment_ListAdapter;
import com.brabelio.tv.adapter.Fragment_ListAdapter2;
import com.brabelio.tv.bean.FragmentRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply getSortId and may override getRbId, getStutas and setView. As both
 * radio-group listener and XListView listener, this class receives filter changes and pull
 * gestures.
 */
public abstract class BaseFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    public RadioGroup radioGroup;
    public RadioGroup radioGroup_1;
    RadioButton rbutton1, rbutton2, rbutton3, rbutton4, rbutton5, rbutton6, rbutton7, rbutton8, rbutton9, rbutton10, rbutton11, rbutton12, rbutton13, rbutton14, rbutton15;
    public String rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8, rb9, rb10, rb11;
    String url;
    public HorizontalScrollView hscrollView1;
    public HorizontalScrollView hscrollView2;
    View header_netload_false;
    ImageView iv_onloading;
    ImageView netload_false_iv;
    ImageView netload_null_iv;
    private Fragment_ListAdapter adapter;
    private Fragment_ListAdapter2 adapter2;
    /**
     * Shared by both adapters. On page one getData swaps in a new list rather than clearing this
     * one, and hands it to each adapter again through setList.
     */
    List<FragmentRoot.Result> list = new ArrayList<FragmentRoot.Result>();
    private XListView listView;
    /**
     * The last filters passed to getData, kept so that refresh and load-more repeat the same
     * query.
     */
    String areaId = "";
    String rbId = "";

    private View view;

    public Activity context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.base_fragment_layout, container, false);
        // A recreated view starts again from page one instead of going on from the last page
        // loaded.
        limitPage = 1;
        initView(view);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    View load_end_ll;
    public void initView(View view) {
        View header = LayoutInflater.from(context).inflate(R.layout.base_fragment_header, null);
        // Inflated once, then added as or removed from the list headers to show the empty-result
        // image or the load-failed image.
        header_netload_false = LayoutInflater.from(context).inflate(R.layout.item_home_netload_false, null);


        netload_false_iv = (ImageView)header_netload_false.findViewById(R.id.netload_false_iv);
        netload_null_iv = (ImageView)header_netload_false.findViewById(R.id.netload_null_iv);
        iv_onloading = (ImageView) view.findViewById(R.id.iv_onloading);
        // The spinner stays until the first response or failure, and both callbacks hide it.
        iv_onloading.setVisibility(View.VISIBLE);
        OtherTools.startLoadingAnimation(iv_onloading);


        listView = (XListView) view.findViewById(R.id.fragment1_listview);
        adapter = new Fragment_ListAdapter(context, list, getStutas(),handler_update);
        adapter2 = new Fragment_ListAdapter2(context, list, getStutas(),handler_update);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Status "three" uses adapter2 and pages of 9; any other status uses adapter and pages of
        // 10.
        if (getStutas().equals("three")) {
            listView.setAdapter(adapter2);
        } else {
            listView.setAdapter(adapter);
        }
        listView.addHeaderView(header);

        hscrollView1 = (HorizontalScrollView) header.findViewById(R.id.hscrollView1);
        hscrollView2 = (HorizontalScrollView) header.findViewById(R.id.hscrollView2);


        radioGroup = (RadioGroup) header.findViewById(R.id.fragment_radioGroup);
        radioGroup_1 = (RadioGroup) header.findViewById(R.id.fragment_radioGroup_1);
        radioGroup_1.setOnCheckedChangeListener(this);

        rbutton1 = (RadioButton) header.findViewById(R.id.rb1);
        rbutton2 = (RadioButton) header.findViewById(R.id.rb2);
        rbutton3 = (RadioButton) header.findViewById(R.id.rb3);
        rbutton4 = (RadioButton) header.findViewById(R.id.rb4);
        rbutton5 = (RadioButton) header.findViewById(R.id.rb5);
        rbutton6 = (RadioButton) header.findViewById(R.id.rb6);
        rbutton7 = (RadioButton) header.findViewById(R.id.rb7);
        rbutton8 = (RadioButton) header.findViewById(R.id.rb8);
        rbutton9 = (RadioButton) header.findViewById(R.id.rb9);
        rbutton10 = (RadioButton) header.findViewById(R.id.rb10);
        rbutton11 = (RadioButton) header.findViewById(R.id.rb11);

        rbutton12 = (RadioButton) header.findViewById(R.id.rb12);
        rbutton13 = (RadioButton) header.findViewById(R.id.rb13);
        rbutton14 = (RadioButton) header.findViewById(R.id.rb14);
        rbutton15 = (RadioButton) header.findViewById(R.id.rb15);

        // The first request uses the subclass's classify id and an empty area id.
        rbId = getRbId();
        // Runs after all the header buttons are found, so a subclass can set them up through these
        // fields.
        setView();
        getData("", rbId);
        // Registered after setView and the first getData, so checks that setView makes on this
        // group do not reach onCheckedChanged; radioGroup_1 has its listener before setView.
        radioGroup.setOnCheckedChangeListener(this);
        // Footer shown when a later page comes back with no items.
        load_end_ll = View.inflate(context, R.layout.item_load_end2, null);


    }

    public String getRbId() {
        return "";
    }

    public String getStutas() {
        return "";
    }

    public void setView() {

    }

    /**
     * One-based number of the next page to request. It only goes up when a response holds at least
     * one item, so an empty page leaves it as it is.
     */
    int limitPage = 1;
    private HttpFinal http;

    /**
     * Requires initView to have run, since it uses listView, both adapters and both radio groups.
     */
    public void getData(final String areaId, final String rbId) {
        // Drops any end-of-list marker left over from an earlier query before the new one starts.
        listView.removeFooterView(load_end_ll);


        // Both callbacks turn the buttons back on, so the filters cannot change while a request is
        // running.
        setRadioButtonClickFalse();
        this.areaId = areaId;
        this.rbId = rbId;
        // On page one the adapters get an empty list at once, so old results vanish before the
        // response arrives.
        if (limitPage == 1) {
            list = new ArrayList<FragmentRoot.Result>();
            adapter.setList(list, getSortId());
            adapter2.setList(list, getSortId());
        }
        if (getStutas().equals("three")) {
            // For example, sort "5", areaId "", rbId "2" and page 1 give
            // "mytv/sort/5/video?areaId=&classifyId=2&limitPage=1&limitNum=9".
            url = "mytv/sort/" + getSortId() + "/video?areaId=" + areaId + "&classifyId=" + rbId + "&limitPage=" + limitPage + "&limitNum=9";//areaId  地区id    classifyId    分类id   limitPage   页码   limitNum   每页数据条数
        } else {
            url = "mytv/sort/" + getSortId() + "/video?areaId=" + areaId + "&classifyId=" + rbId + "&limitPage=" + limitPage + "&limitNum=10";
        }
        // The HttpFinal is made on the first call and reused, and each doGet is given the current
        // url.
        if (http == null) {
            http = new HttpFinal(context, url);
        }
        http.doGet(url, new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String t) {


                Log.e("base  " + getSortId() + "类别" + rbId + "地区" + areaId + "页数" + limitPage, "啊啊" + t);

                // Page one replaces the list again, so that the response replaces the old items
                // instead of being added to them.
                if (limitPage == 1) {
                    list = new ArrayList<FragmentRoot.Result>();
                    adapter.setList(list, getSortId());
                    adapter2.setList(list, getSortId());
                }


                FragmentRoot root = null;
                // A parse error goes to onFailure, which does its own spinner and button cleanup,
                // and the return skips the cleanup below.
                try {
                    root = new Gson().fromJson(t, FragmentRoot.class);
                } catch (Exception e) {
                    Log.e("BaseFragment", "Exception==" + e.toString());
                    onFailure(0, e.toString());
                    return;
                }

                // When root is null or success is not "1", the list and headers stay as they are,
                // but the spinner, the pull state and the buttons are still reset below.
                if (root != null) {
                    if (root.getSuccess().equals("1")) {
                        List<FragmentRoot.Result> result = root.getResult();
                        if (result.size() > 0) {
                            // For example, page 1 returns 10 items, so limitPage becomes 2 and the
                            // next load-more asks for page 2.
                            limitPage++;
                            list.addAll(result);
                            if (getStutas().equals("three")) {
                                adapter2.setList(list, getSortId());
                            } else {
                                adapter.setList(list, getSortId());
                            }

                            listView.removeFooterView(load_end_ll);
                            listView.setPullLoadEnable(true);
                            netload_false_iv.setVisibility(View.GONE);
                            netload_null_iv.setVisibility(View.GONE);
                            listView.removeHeaderView(header_netload_false);
                        } else {

                            // An empty later page means the end of the data. An empty first page
                            // means the query has no results, so the empty-state header is shown
                            // instead.
                            if (limitPage != 1) {
                                listView.addFooterView(load_end_ll);
                                netload_null_iv.setVisibility(View.GONE);
                                listView.removeHeaderView(header_netload_false);
                            } else {
                                listView.removeHeaderView(header_netload_false);
                                // The header is removed before it is added, so repeated empty
                                // responses never add it twice.
                                listView.addHeaderView(header_netload_false);
                                if (netload_false_iv.getVisibility() == View.VISIBLE) {
                                    netload_false_iv.setVisibility(View.GONE);
                                }
                                netload_null_iv.setVisibility(View.VISIBLE);
                            }
                            // Load-more stays off until a later non-empty response turns it back
                            // on.
                            listView.setPullLoadEnable(false);
                        }
                    }
                }
                iv_onloading.clearAnimation();
                iv_onloading.setVisibility(View.GONE);

                // Both stop calls are made because the same callback serves refresh and load-more.
                listView.stopLoadMore();
                listView.stopRefresh();
                setRadioButtonClickTrue();

            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                Log.e("BaseFragment", "onFailure==" + errMsg);
                // A failure on page one shows the failed image with no list. A failure on a later
                // page keeps the items already loaded and just removes the header.
                if (limitPage == 1) {
                    listView.removeHeaderView(header_netload_false);
                    listView.addHeaderView(header_netload_false);
                    if (netload_null_iv.getVisibility() == View.VISIBLE) {
                        netload_null_iv.setVisibility(View.GONE);
                    }
                    netload_false_iv.setVisibility(View.VISIBLE);
                    listView.setPullLoadEnable(false);
                } else {
                    listView.removeHeaderView(header_netload_false);
                    netload_false_iv.setVisibility(View.GONE);
                }


                iv_onloading.clearAnimation();
                iv_onloading.setVisibility(View.GONE);
                listView.stopLoadMore();
                listView.stopRefresh();
                setRadioButtonClickTrue();
            }
        });
    }

    abstract String getSortId();

    @Override
    public void onRefresh() {
        // After a 1000 ms delay the page counter is reset, so the same filters reload from page
        // one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                limitPage = 1;
                getData(areaId, rbId);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests whatever page limitPage holds after the last non-empty response.
                getData(areaId, rbId);
            }
        }, 1000);
    }

    /**
     * Used only for the delayed refresh and load-more posts. Its no-argument constructor binds it
     * to the looper of the thread that creates the fragment.
     */
    public Handler mHandler = new Handler() {

    };
    /**
     * Given to both adapters. A message with what 0 starts an APK download through OtherTools with
     * the tag "new", and any other value is ignored.
     */
    public Handler handler_update = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    OtherTools.downloadApk("https://download.example/my/app.apk", context, "new");  //下载最新的版本程序
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Casts every child of both groups to RadioButton, so a child of any other type would throw
     * ClassCastException.
     */
    void setRadioButtonClickFalse() {
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
            childAt.setClickable(false);
        }
        int childCount1 = radioGroup_1.getChildCount();
        for (int i = 0; i < childCount1; i++) {
            RadioButton childAt = (RadioButton) radioGroup_1.getChildAt(i);
            childAt.setClickable(false);
        }
    }

    /**
     * Called at the end of both request callbacks to undo setRadioButtonClickFalse.
     */
    void setRadioButtonClickTrue(){
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
            childAt.setClickable(true);
        }
        int childCount1 = radioGroup_1.getChildCount();
        for (int i = 0; i < childCount1; i++) {
            RadioButton childAt = (RadioButton) radioGroup_1.getChildAt(i);
            childAt.setClickable(true);
        }
    }

}
