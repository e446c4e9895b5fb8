/*
 * Shows the merchant's goods in a pull-to-refresh grid headed by a fixed "add" tile, loads them
 * from the server in steps of ten, and lets the user search by name, delete a good or open the add
 * and modify screens. Each request appends the shared Param objects to the inherited attribute and
 * parameter lists and calls doRequest. List and search replies land in jsondata, which getMoreData
 * parses on a background thread inside GetGoodsTask or searchGoodsTask; onPostExecute then merges
 * the page into goodList. offset, isLast, showMode and CurrentMode are shared paging state that
 * the search button and onActivityResult reset before starting a task. delGoodsId and delPostion
 * are stashed before the confirm dialog and read again by doAfterRequestSuccess once the delete
 * reply arrives.
 */
package com.pridalia.imobpay.salesofgoods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.bean.GoodsInfo;
import com.pridalia.imobpay.dialog.TransparentPicPopupWindow;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshGridView;
import com.pridalia.imobpay.tools.AsynImageLoader;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for managing goods; hasUpdate decides whether leaving the screen reports RESULT_OK back
 * to the caller.
 */
public class MerchandiseManage extends BaseActivity implements OnClickListener {

    // 商品管理

    PullToRefreshGridView pullGridView;

    GoodsManagementAdapter managementAdapter;
    /**
     * Backs the grid adapter; goodsadd is put at index 0, which is why doAfterRequestSuccess never
     * removes position 0.
     */
    ArrayList<GoodsInfo> goodList = new ArrayList<GoodsInfo>();

    /**
     * Set by a delete tap and read by the confirm dialog and by doAfterRequestSuccess, so only one
     * pending delete is remembered at a time.
     */
    private String delGoodsId;
    private int delPostion;
    /**
     * Placeholder tile with editing hidden; it has no goodid and is recognised by its name.
     */
    GoodsInfo goodsadd;

    LinearLayout ll_search;
    LinearLayout ll_input;
    LinearLayout ll_grid;
    EditText et_search;
    ImageView iv_search;
    TextView tv_search;
    TextView tv_hint;
    ImageView iv_card;
    InputMethodManager inputManager;
    ImageView iv_delall;
    LinearLayout cardlayout;
    TransparentPicPopupWindow popupWindow;
    Timer timer;
    TimerTask timerTask;

    /**
     * Written in doInBackground and read in onPostExecute, which sets it back to null after
     * merging so the same page is not appended twice.
     */
    ArrayList<GoodsInfo> tempList = null;
    ArrayList<GoodsInfo> orderList = null;
    /**
     * Raw reply of the last list or search request; getMoreData clears it in its finally block, so
     * each reply is parsed at most once.
     */
    String jsondata = null;

    /**
     * Compared as a string; once it is "1", the tasks stop calling getMoreData until a reset
     * writes "0" again.
     */
    private String isLast = "0"; //0表示没有拉到最后，1表示拉到了最后一页
    AlertDialog.Builder builder;
    String toastmsg = "";
    int numall = 0;
    boolean scrollFlag = true;
    int lastFirstPosition = 0;
    Intent intent;
    /**
     * Picks which request getMoreData sends: SHOW_LIST for the full list, SHOW_SEARCH for the name
     * search.
     */
    private int showMode = SHOW_LIST;
    static final int SHOW_LIST = 21;
    static final int SHOW_SEARCH = 22;
    /**
     * Request code for the add and modify screens; onActivityResult reloads the list only for this
     * code with RESULT_OK.
     */
    static final int Will_HAS_UPDATE = 23;

    Param pridaliaOffset;
    Param pridaliaSynFlag;

    Param pridaliaGoodId;
    Param pridaliaSimpName;

    /**
     * Value sent as the paging offset; each list or search request sends the current value and
     * then adds 10, so successive pages send 1, 11, 21.
     */
    private int offset = 1;

    static final int MENU_MANUAL_REFRESH = 0;
    static final int MENU_SET_MODE = 1;
    static final int MENU_DISABLE_SCROLL = 3;
    /**
     * Starts as BOTH so the first load is not mistaken for a pull-down; the refresh listener
     * overwrites it with the gesture's mode.
     */
    private Mode CurrentMode = Mode.BOTH;

    /**
     * Set by a delete tap or a successful return from add or modify; back navigation then returns
     * RESULT_OK.
     */
    boolean hasUpdate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before bindData, which uses the views, and initQtPatParams must run
        // before the task, whose requests use those Params.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesofgoods_merchandise_manage);
        initView();
        initQtPatParams();
        bindData();
        new GetGoodsTask().execute();
    }


    public void initView() {
        setTitleName(getResources().getString(com.example.payresources.R.string.sales_of_goods));
        setTitleLeftBack();
        bt_info = (Button) findViewById(com.example.payresources.R.id.tips_bt);
        bt_info.setVisibility(View.VISIBLE);
        bt_info.setText(getResources().getString(com.example.payresources.R.string.management));
        pullGridView = (PullToRefreshGridView) findViewById(R.id.pullGridView);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_input = (LinearLayout) findViewById(com.example.payresources.R.id.ll_input);
        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    public void bindData() {
        goodsadd = new GoodsInfo();
        goodsadd.setGoodname(getResources().getString(com.example.payresources.R.string.merchandise_add));
        goodsadd.setCanedit(false); // 影藏编辑按钮
        tv_hint.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_input.setOnClickListener(this);
        tv_search.setVisibility(View.GONE);
        et_search.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);
        bt_info.setOnClickListener(this);
        pullGridView.setMode(Mode.BOTH);
        initGridView();
    }

    public void initGridView() {
        GridView goodsGrid = pullGridView.getRefreshableView();
        // A transparent selector keeps grid cells from showing the default press highlight.
        goodsGrid.setSelector(new ColorDrawable(0));
        pullGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Records whether this was a pull-down or pull-up; GetGoodsTask fetches nothing
                // for PULL_FROM_START and only ends the refresh animation.
                CurrentMode = refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetGoodsTask().execute();
                LOG.showLog("执行了更多");
            }
        });

        bt_info.setText(getResources().getString(com.example.payresources.R.string.complete));
        // Removing before inserting keeps exactly one add tile at the head even if initGridView
        // runs again.
        goodList.remove(goodsadd);
        goodList.add(0, goodsadd);
        managementAdapter = new GoodsManagementAdapter(this);
        pullGridView.setAdapter(managementAdapter);
        pullGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                LinearLayout dellayout = (LinearLayout) view.findViewById(R.id.dellayout);
                LinearLayout editlayout = (LinearLayout) view.findViewById(R.id.editlayout);
                // The add tile is told apart by comparing its name with the same string resource
                // used in bindData.
                if (goodList.get(position).getGoodname().equals(getResources().getString(com.example.payresources.R.string.merchandise_add))) {
                    intent = new Intent(MerchandiseManage.this, MerchandiseAdd.class);
                    startActivityForResult(intent, Will_HAS_UPDATE); // 需要更新界面

                } else {
                    // For other goods, tapping the cell attaches delete and edit handlers to that
                    // cell's own buttons; the handlers capture the tapped position.
                    dellayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delGoodsId = goodList.get(position).getGoodid();
                            delPostion = position;
                            showDelGoodDialog();
                        }
                    });
                    editlayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent = new Intent(MerchandiseManage.this, MerchandiseModify.class);
                            intent.putExtra("goodinfo", goodList.get(position));
                            startActivityForResult(intent, Will_HAS_UPDATE); // 需要更新界面
                        }
                    });
                }
            }
        });
    }

    public void showDelGoodDialog() {
        // The confirm button triggers the delete; cancel only closes the dialog.
        alert = new Dialog_Alert(this, getResources().getString(com.example.payresources.R.string.memo), getResources().getString(com.example.payresources.R.string.are_you_sure_you_want_to_delete), "取消", "确定");
        alert.show();
        alert.confirm_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                LOG.showLog("delGoodsId = " + delGoodsId + " delPostion = " + delPostion);
                // An empty or null id, as on the add tile, skips the request.
                if (delGoodsId != null && delGoodsId.length() > 0) {
                    delGoods();
                    LOG.showLog("执行删除");
                }
            }
        });
        alert.cancel_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });
    }


    @Override
    public void initQtPatParams() {
        super.initQtPatParams();
        // Created once here and reused by every request; each request method only changes the
        // application value and re-adds the Params.
        pridaliaApplication = new Param("application");
        pridaliaCustomerId = new Param("customerId", QtpayAppData.getInstance(this)
                .getCustomerId());

        pridaliaOffset = new Param("offset");
        pridaliaSynFlag = new Param("synFlag", "0");
    }

    public void getGoodsListData() {
        // Builds a page request for the whole list; the application value is also what the shared
        // listener and doAfterRequestSuccess compare against.
        pridaliaApplication.setValue("GetGoodsList.Req");
        pridaliaAttributeList.add(pridaliaApplication);
        pridaliaAttributeList.add(pridaliaCustomerId);

        // Example: with offset 1 this sends "1" and leaves offset at 11 for the next page.
        pridaliaOffset.setValue(offset + "");
        offset = offset + 10;
        pridaliaParameterList.add(pridaliaOffset);
        pridaliaParameterList.add(pridaliaSynFlag);
        // getMoreData reads jsondata right after this method returns, so a page is only parsed if
        // onTradeSuccess has run by then.
        isNeedThread = false;

        doRequest(new onRequestSuccessListener() {
            @Override
            public void onTradeSuccess() {
                // Failure callbacks leave jsondata null, which makes getMoreData return null.
                jsondata = null;
                jsondata = pridaliaResult.getData();
            }

            @Override
            public void onTradeFailed() {

            }

            @Override
            public void onOtherState() {

            }

            @Override
            public void onLoginAnomaly() {

            }
        });
    }


    public void delGoods() {
        // Unlike the list request, this uses the shared listener, whose DeleteGood.Req branch
        // leads to doAfterRequestSuccess.
        pridaliaApplication.setValue("DeleteGood.Req");
        pridaliaAttributeList.add(pridaliaApplication);
        pridaliaAttributeList.add(pridaliaCustomerId);
        // A new goodId Param is built for each delete from the stashed delGoodsId.
        pridaliaGoodId = new Param("goodId", delGoodsId);
        pridaliaParameterList.add(pridaliaGoodId);
        isNeedThread = true;
        doRequest(listener);
    }

    private onRequestSuccessListener listener = new onRequestSuccessListener() {
        @Override
        public void onTradeSuccess() {

            // This listener is shared, so it tells the requests apart by the application name last
            // written into the reused pridaliaApplication param.
            if (pridaliaApplication.getValue().equals("GetGoodsList.Req")) {
                jsondata = null;
                jsondata = pridaliaResult.getData();
            } else if (pridaliaApplication.getValue().equals("DeleteGood.Req")) {
                // The delete result is passed on through the handler with After_REQUEST_SUCCESS.
                handler.sendEmptyMessage(After_REQUEST_SUCCESS);
            }
        }

        @Override
        public void onTradeFailed() {

        }

        @Override
        public void onOtherState() {

        }

        @Override
        public void onLoginAnomaly() {

        }
    };

    String simpname;

    public void SelectGoodLikeName() {
        simpname = "" + et_search.getText().toString();
        // An empty keyword sends nothing, so jsondata stays null and getMoreData returns null.
        if (simpname.length() > 0) {
            pridaliaSimpName = new Param("simpName", simpname);
            pridaliaApplication.setValue("SelectGoodLikeName.Req");
            pridaliaAttributeList.add(pridaliaApplication);
            pridaliaAttributeList.add(pridaliaCustomerId);
            pridaliaOffset.setValue(offset + "");
            offset = offset + 10;
            pridaliaParameterList.add(pridaliaOffset);
            pridaliaParameterList.add(pridaliaSynFlag);
            // Same paging parameters as the list request, plus the keyword.
            pridaliaParameterList.add(pridaliaSimpName);
            isNeedThread = false;
            doRequest(new onRequestSuccessListener() {
                @Override
                public void onTradeSuccess() {
                    jsondata = null;
                    jsondata = pridaliaResult.getData();
                }

                @Override
                public void onTradeFailed() {

                }

                @Override
                public void onOtherState() {

                }

                @Override
                public void onLoginAnomaly() {

                }
            });
        } else {
            LOG.showLog("请输入关键词");
        }
    }

    @Override
    protected void doAfterRequestSuccess() {
        if (pridaliaApplication.getValue().equals("DeleteGood.Req")) {
            LOG.showLog("删除成功");
            // Position 0 holds the add tile and -1 marks no pending delete, so neither is removed.
            if (delPostion > 0) {
                goodList.remove(delPostion);
                managementAdapter.notifyDataSetChanged();
                // Resetting stops a repeated success callback from removing another item.
                delPostion = -1;
            }
        }
    }

    // 获取更多的数据
    public ArrayList<GoodsInfo> getMoreData() {


        // Sends one request according to showMode, then parses whatever reply it left in jsondata.
        if (showMode == SHOW_LIST) {
            getGoodsListData();
        } else if (showMode == SHOW_SEARCH) {
            SelectGoodLikeName();
        }
        // No request is made past the last page by the tasks, but a null reply also ends here with
        // null.
        if (isLast.equals("1") || jsondata == null) {
            return null;
        }
        ArrayList<GoodsInfo> goodtemplist = null;
        try {
            JSONObject jsonObj = new JSONObject(jsondata);
            JSONObject summary = jsonObj.getJSONObject("goodSummary");
            // The server's flag is stored so the next task call can skip fetching once it reads
            // "1".
            isLast = summary.getString("isLast");

            JSONArray goodsinfos = jsonObj.getJSONArray("listGoods");
            goodtemplist = new ArrayList<GoodsInfo>();
            for (int i = 0; i < goodsinfos.length(); i++) {
                GoodsInfo goods = new GoodsInfo();
                // Fetched goods can be edited and start with a count of 0, so
                // createMerchandiseList ignores them until a count is set.
                goods.setCanedit(true); // 默认显示编辑按钮
                goods.setCount(0);
                // A non-numeric price throws NumberFormatException, which is not caught here but
                // by the task's catch in doInBackground.
                goods.setPrice(Double.parseDouble(JsonUtils
                        .getValueFromJSONObject(goodsinfos.getJSONObject(i),
                                "price")));
                goods.setGoodname(JsonUtils.getValueFromJSONObject(
                        goodsinfos.getJSONObject(i), "goodname"));
                goods.setGoodpic(JsonUtils.getValueFromJSONObject(
                        goodsinfos.getJSONObject(i), "goodpic"));
                goods.setGoodid(JsonUtils.getValueFromJSONObject(
                        goodsinfos.getJSONObject(i), "goodid"));
                goodtemplist.add(goods);
            }
            // The finally block still runs, so jsondata is cleared on both success and parse
            // failure.
            return goodtemplist;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            jsondata = null;
        }
        // Reached only after a JSONException; a list filled before the exception is returned as it
        // stands, otherwise null.
        if (goodtemplist == null || goodtemplist.size() == 0) {
            return null;
        }
        return goodtemplist;
    }

    private class GetGoodsTask extends
            AsyncTask<Void, Void, ArrayList<GoodsInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No loading dialog for a pull-down, since nothing is fetched in that mode.
            if (CurrentMode.compareTo(Mode.PULL_FROM_START) != 0) {
                if (progressDialog == null) {
                    progressDialog = new Dialog_Loading(
                            MerchandiseManage.this);
                }
                progressDialog.show();
            }
        }

        @Override
        protected ArrayList<GoodsInfo> doInBackground(Void... params) {
            try {
                if (CurrentMode.compareTo(Mode.PULL_FROM_START) != 0) {
                    // Fetches only while more pages remain; otherwise tempList keeps its current
                    // value.
                    if ("0".equals(isLast)) {
                        tempList = getMoreData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the shared field; onPostExecute works from the field, not from the result
            // parameter.
            return tempList;
        }

        @Override
        protected void onPostExecute(ArrayList<GoodsInfo> result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A pull-down adds nothing; the grid is only refreshed and the refresh indicator
            // stopped.
            if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {
                LOG.showLog("下拉新增数据");
            } else {
                if (tempList != null && tempList.size() > 0) {
                    // Re-adds the add tile when onActivityResult has cleared the list.
                    if (!goodList.contains(goodsadd)) {
                        goodList.add(0, goodsadd);
                    }
                    goodList.addAll(tempList);
                    tempList = null;
                }
                LOG.showLog("上拉新增数据  goodList.size()= " + goodList.size());
            }
            managementAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            pullGridView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    // 搜索商品
    private class searchGoodsTask extends
            AsyncTask<Void, Void, ArrayList<GoodsInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Always shows the loading dialog, since a search is started from the search button,
            // not from a pull gesture.
            if (progressDialog == null) {
                progressDialog = new Dialog_Loading(MerchandiseManage.this);
            }
            progressDialog.show();
        }

        @Override
        protected ArrayList<GoodsInfo> doInBackground(Void... params) {
            try {
                if ("0".equals(isLast)) {
                    tempList = getMoreData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tempList;
        }

        @Override
        protected void onPostExecute(ArrayList<GoodsInfo> result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Closing the popup triggers its dismiss listener, which hides the keyboard and search
            // field.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {
                LOG.showLog("下拉新增数据");
            } else {
                if (tempList != null && tempList.size() > 0) {
                    // offset is reset to 1 by the search button and raised to 11 by the first
                    // search request, so 11 marks the first page: old results are cleared only
                    // then, and later pages append.
                    if (offset == 11) {
                        // 首次查询需要清空原有数据
                        goodList.clear();
                    }
                    if (!goodList.contains(goodsadd)) {
                        goodList.add(0, goodsadd);
                    }
                    goodList.addAll(tempList);
                    tempList = null;
                } else {
                    // An empty result leaves goodList unchanged and only tells the user there is
                    // no more data.
                    LOG.showToast(MerchandiseManage.this, getResources().getString(com.example.payresources.R.string.no_more_data));
                }
                LOG.showLog("上拉新增数据  goodList.size()= " + goodList.size());
            }
            managementAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            pullGridView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    class GoodsManagementAdapter extends BaseAdapter {
        private Bitmap defaultBitmap;
        private Bitmap errorBitmap;
        private AsynImageLoader loader;
        Context context;
        DecimalFormat df = new DecimalFormat("0.00");

        public GoodsManagementAdapter(Context context) {
            this.context = context;
            // Default and error images are decoded once and given to the image loader for all
            // cells.
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_loading);
            errorBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_error);
            loader = new AsynImageLoader(new Handler(), defaultBitmap,
                    errorBitmap);
        }

        @Override
        public int getCount() {
            return goodList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids change when items are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder stored in their tag, avoiding repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.salesofgoods_merchandise_manage_item, null);
                holder = new ViewHolder();
                holder.editlayout = (LinearLayout) convertView.findViewById(R.id.editlayout);
                holder.modifylayout = (LinearLayout) convertView.findViewById(R.id.modifylayout);
                holder.dellayout = (LinearLayout) convertView.findViewById(R.id.dellayout);
                holder.spico = (ImageView) convertView.findViewById(R.id.spico);
                holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
                holder.shangpinname = (TextView) convertView.findViewById(R.id.shangpinname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Edit controls are hidden for the add tile, whose canedit is false.
            if (!goodList.get(position).isCanedit()) {
                holder.editlayout.setVisibility(View.GONE);
            } else {
                holder.editlayout.setVisibility(View.VISIBLE);
            }
            // The tile whose name equals this literal gets a fixed icon and no price; other tiles
            // load their picture.
            if (goodList.get(position).getGoodname().equals("添加新商品")) {

                holder.spico.setImageDrawable(context.getResources().getDrawable(R.drawable.mainmenu_more));
                holder.jiage.setText("");

            } else {
                // The picture value is stored in the ImageView's tag before the view is passed to
                // loadBitmap.
                holder.spico.setTag(goodList.get(position).getGoodpic());
                loader.loadBitmap(holder.spico);
                // Prices use two decimals, so 12.5 shows as "￥ 12.50".
                holder.jiage.setText("￥ " + df.format(goodList.get(position).getPrice()));
            }
            holder.shangpinname.setText(goodList.get(position).getGoodname());

            // Handlers are rebound on each getView because recycled cells may now show a different
            // position.
            holder.dellayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasUpdate = true;
                    delGoodsId = goodList.get(position).getGoodid();
                    delPostion = position;
                    showDelGoodDialog();
                }
            });

            // Opens the modify screen with the good passed as the "goodinfo" extra; a RESULT_OK
            // return reloads the list.
            holder.modifylayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(MerchandiseManage.this, MerchandiseModify.class);
                    intent.putExtra("goodinfo", goodList.get(position));
                    startActivityForResult(intent, Will_HAS_UPDATE);
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout editlayout;
            LinearLayout modifylayout;
            LinearLayout dellayout;
            ImageView spico;
            TextView jiage;
            TextView shangpinname;
        }
    }

    // 切换
    public void changeSearchState(boolean showFlag) {
        // true opens the search field with a popup over the grid; false closes it and restores the
        // hint.
        if (showFlag) {
            tv_search.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
            et_search.setVisibility(View.VISIBLE);
            et_search.setFocusable(true);
            pullGridView.clearFocus();
            et_search.requestFocus();

            popupWindow = null;
            popupWindow = new TransparentPicPopupWindow(MerchandiseManage.this);
            // The popup takes the grid's current size, so it covers the whole grid area.
            popupWindow.setWidth(ll_grid.getWidth());
            popupWindow.setHeight(ll_grid.getHeight());
            // INPUT_METHOD_NEEDED lets the keyboard be shown while the popup is up.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.showAtLocation(ll_grid, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Any dismissal, including one from searchGoodsTask, closes the search
                            // state through the false branch.
                            et_search.clearFocus();
                            changeSearchState(false);
                        }
                    });
            // The keyboard is requested 100 ms later, after the field has had time to take focus.
            timer = new Timer();
            final Timer keyboardTimer = timer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    inputManager = (InputMethodManager) et_search.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_search, 0);
                    // Cancels the timer captured in keyboardTimer, so this task's own timer stops
                    // even if the timer field has been replaced.
                    keyboardTimer.cancel();
                }
            };
            timer.schedule(timerTask, 100);
        } else {
            et_search.clearFocus();
            pullGridView.requestFocus();
            // inputManager is assigned here if the timer task in the opening branch has not run yet.
            if (inputManager == null) {
                inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            tv_search.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
            et_search.setVisibility(View.GONE);
        }
    }

    // 组建数据包

    public void createMerchandiseList() {
        orderList = new ArrayList<GoodsInfo>();
        // Collects goods with a count above 0 into a fresh orderList; goods from getMoreData start
        // at 0.
        for (int i = 0; i < goodList.size(); i++) {
            if (goodList.get(i).getCount() > 0) {
                orderList.add(goodList.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.payresources.R.id.tips_bt:
                // This button always returns RESULT_OK, whether or not anything changed.
                intent = new Intent(this, MerchandiseList.class);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case com.example.payresources.R.id.iv_left:
                // The title back button reports RESULT_OK only when hasUpdate is set.
                if (hasUpdate) {
                    intent = new Intent(this, MerchandiseList.class);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case com.example.payresources.R.id.ll_input:
            case R.id.tv_hint:
                // Tapping the input area or the hint opens the search state.
                changeSearchState(true);
                break;

            case R.id.iv_card:
                intent = new Intent(this, MerchandiseAdd.class);
                startActivityForResult(intent, Will_HAS_UPDATE);
                break;
            case R.id.tv_search:
                // 执行搜索
                showMode = SHOW_SEARCH;
                // Search mode and paging are reset before the keyword check, so they stay reset
                // even when the keyword is empty.
                CurrentMode = Mode.BOTH;
                isLast = "0";
                offset = 1;
                String key = et_search.getText().toString();
                if (key.equals("")) {
                    LOG.showToast(getApplicationContext(), "请输入正确的商品名称");
                    return;
                }
                // searchGoodsTask sees offset 1 here; its first request raises it to 11.
                new searchGoodsTask().execute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from add or modify triggers a reload; other results are
        // ignored.
        if (requestCode == Will_HAS_UPDATE && resultCode == RESULT_OK) {
            goodList.clear();
            showMode = SHOW_LIST;
            CurrentMode = Mode.BOTH;
            hasUpdate = true;
            isLast = "0";
            offset = 1;
            // The grid shows empty until GetGoodsTask puts the add tile and the first page back.
            managementAdapter.notifyDataSetChanged();
            new GetGoodsTask().execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the title back button: RESULT_OK only when hasUpdate is set, and the key
        // event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (hasUpdate) {
                intent = new Intent(this, MerchandiseList.class);
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
