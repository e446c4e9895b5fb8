/*
 * Lets the user pick a branch of a bank that an earlier screen already chose, and returns that
 * choice to the caller. The launching intent supplies a BankCardInfo under "bankCardInfo" and an
 * int "fromtype". GetDataTask runs getMoreData off the UI thread, which calls getSubBranchJsonData
 * to send the request and getSubBranchList to parse pridaliaResult into rows. Paging state lives
 * in offset, islast, templist, CurrentMode and bankCardInfoList, and the search button, the pull
 * listener and the task all share it. A row tap copies that branch's id and name into the received
 * BankCardInfo and finishes with RESULT_OK.
 */
package com.pridalia.imobpay.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.drawing.AddBankCard;
import com.pridalia.imobpay.net.HttpsUtils;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshBase;
import com.pridalia.imobpay.pulltorefresh.library.PullToRefreshListView;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所属支行
 */
public class SelectSubBranch extends BaseActivity
{

    /**
     * Built with the activity as its Context; it renders bankCardInfoList, the list that finished
     * fetches are appended to.
     */
    SubBranchListAdapter adapter = new SubBranchListAdapter(this);

    EditText condition_et;

    Button search_bt;

    /**
     * Values for the "fromtype" extra; only 1 and 3 have their own case in the click switch, so 2
     * reaches the default case and gets a bare Intent.
     */
    public static final int FROM_WithdrawBankInfoAdd = 1;

    public static final int FROM_TransferBankInfoAdd = 2;

    public static final int FORM_ManagementBundler = 3;

    static final int MENU_MANUAL_REFRESH = 0;

    static final int MENU_SET_MODE = 1;

    static final int MENU_DISABLE_SCROLL = 3;

    Intent intent = null;

    /**
     * Copied from the server's summary.isLast; while it is "0" more pages are fetched, and once it
     * is "1" both doInBackground and getSubBranchList stop requesting. A new search resets it to
     * "0".
     */
    private String islast = "0";

    /**
     * Sent as the request offset and then advanced by 20, so successive fetches ask for 0, 20, 40
     * and so on; a new search resets it to 0.
     */
    private int offset = 0;

    /**
     * Mode of the latest refresh; onPostExecute appends rows only when it is not PULL_FROM_START,
     * so the initial BOTH makes the first load append.
     */
    private PullToRefreshBase.Mode CurrentMode = PullToRefreshBase.Mode.BOTH;

    /** 接受所属银行选择页面传递过来的银行结果 */
    private BankCardInfo bankCardInfo;

    private BankCardInfo cardinfo;

    private LinkedList<BankCardInfo> bankCardInfoList;

    /**
     * Written by doInBackground and read in onPostExecute; it is set to null once its rows are
     * appended, so an old page is not added twice.
     */
    private LinkedList<BankCardInfo> templist;

    private PullToRefreshListView mPullRefreshListView;

    /** 搜索条件 */
    String condition = "";

    /**
     * Read from the extras with default 0; with 0 a row tap does nothing.
     */
    int fromtype;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_addbankinfo_select_subbranch);
        // getExtras() must be non-null here; the bank, city and province ids in this object feed
        // every request.
        bankCardInfo = (BankCardInfo) getIntent().getExtras().get("bankCardInfo");
        fromtype = getIntent().getExtras().getInt("fromtype", 0);
        initView();
        isNeedThread = false;
        // Must run before the first GetDataTask, since getSubBranchJsonData sets values on the
        // Param fields created there.
        initQtPatParams();
        new GetDataTask().execute();
        mPullRefreshListView.setRefreshing(false);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        initListView();
    }

    public void initView()
    {
        setTitleLeftBack();
        setTitleName(getResources().getString(com.example.payresources.R.string.select_the_account_where_the_branch));
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        condition_et = (EditText) findViewById(R.id.condition_et);
        condition_et.clearFocus();
        search_bt = (Button) findViewById(R.id.search_bt);
        search_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list only exists after initListView; a search empties it, restarts paging at
                // offset 0 and forces mode BOTH so the new results get appended.
                if (bankCardInfoList != null)
                {
                    bankCardInfoList.clear();
                    adapter.notifyDataSetChanged();
                    offset = 0;
                    islast = "0";
                    // Appending "" turns the Editable into a String.
                    condition = condition_et.getText() + "";
                    CurrentMode = PullToRefreshBase.Mode.BOTH;
                    new GetDataTask().execute();
                }
            }
        });
    }

    public void initListView()
    {
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Recorded so onPostExecute can tell a pull from the start from a pull from the
                // end; a pull from the start still runs a fetch and advances offset, but its rows
                // are not appended.
                CurrentMode = refreshView.getCurrentMode();
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
            }
        });
        // The adapter goes on the inner ListView that the pull-to-refresh wrapper holds, not on
        // the wrapper.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        bankCardInfoList = new LinkedList<BankCardInfo>();
        actualListView.setAdapter(adapter);
        actualListView.setDividerHeight(0);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {   
                // Row positions are read as counting one leading row, so the code indexes
                // bankCardInfoList at position - 1.
                if (fromtype != 0)
                {
                    switch (fromtype)
                    {
                        case FROM_WithdrawBankInfoAdd:
                            intent = new Intent(SelectSubBranch.this, WithdrawBankInfoAdd.class);
                            break;
                        case FORM_ManagementBundler:
                            intent = new Intent(SelectSubBranch.this, AddBankCard.class);
                            break;

                        default:
                            intent = new Intent();
                            break;
                    }
                    Log.i("TAG", bankCardInfoList.get(position - 1).getBranchBankId()+"||||"+ bankCardInfoList.get(position - 1).getBankId());
                    // Only the branch id and name are replaced; the bank, city and province fields
                    // that came in stay as they were, and the same object goes back under the same
                    // key.
                    bankCardInfo.setBranchBankId(bankCardInfoList.get(position - 1).getBranchBankId());
                    bankCardInfo.setBranchBankName(bankCardInfoList.get(position - 1).getBranchBankName());
                    intent.putExtra("bankCardInfo", bankCardInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * onPreExecute shows the shared loading dialog, doInBackground fetches one page into templist,
     * and onPostExecute merges it and ends the refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, LinkedList<BankCardInfo>>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (progressDialog == null)
            {
                progressDialog = new Dialog_Loading(SelectSubBranch.this);
            }
            progressDialog.show();
        }

        @Override
        protected LinkedList<BankCardInfo> doInBackground(Void... params)
        {
            try
            {
                // When islast is "1" no request is sent and the templist left by the previous
                // append (null) is returned, so onPostExecute shows the "无记录" toast.
                if ("0".equals(islast))
                {

                    // Without a network no request is sent and templist keeps its current value.
                    if (HttpsUtils.checkNet(SelectSubBranch.this))
                    {
                        templist = getMoreData();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returns the field, not a local; onPostExecute also reads templist directly.
            return templist;
        }

        @Override
        protected void onPostExecute(LinkedList<BankCardInfo> result)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            // compareTo returns 0 only for the same enum constant, so this branch is exactly the
            // pull-from-start case.
            if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0)
            {
                // 下拉更新
                LOG.showLog("下拉新增数据");
            }
            else
            {
                // PULL_FROM_END 上拉更新.
                if (templist != null && templist.size() > 0)
                {
                    bankCardInfoList.addAll(templist);
                    templist = null;
                }
                else
                {
                    LOG.showToast(SelectSubBranch.this, "无记录");
                }
                LOG.showLog("上拉新增数据");
            }
            adapter.notifyDataSetChanged();
            // Ends the pull-to-refresh animation whether or not rows were added.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Returns null for missing data, a failed parse, a non-success code or an empty page, so the
     * caller never gets an empty list.
     */
    public LinkedList<BankCardInfo> getMoreData()
    {
        LinkedList<BankCardInfo> list = null;
        getSubBranchJsonData();
        // pridaliaResult is read as soon as getSubBranchJsonData returns.
        if (pridaliaResult.getData() != null)
        {
            if ((list = getSubBranchList(pridaliaResult.getData())) != null && list.size() != 0)
            {
                return list;
            }
        }
        return null;
    }

    /*------------------------------------数据请求与解析------------------------------------------*/
    Param pridaliaBankId, pridaliaBankCityId, pridaliaBankProvinceId;

    Param pridaliaCondition;

    Param pridaliaOffset;
    
    String jsondata;

    @Override
    public void initQtPatParams()
    {
        super.initQtPatParams();
        pridaliaApplication = new Param("application", "GetBankBranch.Req");
        pridaliaBankId = new Param("bankId");
        pridaliaBankCityId = new Param("bankCityId");
        pridaliaBankProvinceId = new Param("bankProvinceId");
        pridaliaCondition = new Param("condition");
        pridaliaOffset = new Param("offset");
    }

    /**
     * Copies the current search text, ids and offset into the request parameters before doRequest
     * is called.
     */
    public void getSubBranchJsonData()
    {
        pridaliaCondition.setValue(condition);
        pridaliaBankId.setValue(bankCardInfo.getBankId());
        pridaliaBankCityId.setValue(bankCardInfo.getBankCityId());
        pridaliaBankProvinceId.setValue(bankCardInfo.getBankProvinceId());
        pridaliaOffset.setValue(offset + "");
        // Offset advances before any response arrives, so the next fetch asks for the following
        // page of 20 even if this one returned nothing.
        offset += 20;
        pridaliaAttributeList.add(pridaliaApplication);
        pridaliaParameterList.add(pridaliaBankId);
        pridaliaParameterList.add(pridaliaBankCityId);
        pridaliaParameterList.add(pridaliaBankProvinceId);
        pridaliaParameterList.add(pridaliaCondition);
        pridaliaParameterList.add(pridaliaOffset);
        doRequest(new onRequestSuccessListener()
        {

            @Override
            public void onTradeSuccess()
            {
                handler.sendEmptyMessage(After_REQUEST_SUCCESS);
            }

            @Override
            public void onOtherState()
            {

            }

            @Override
            public void onTradeFailed()
            {

            }

            @Override
            public void onLoginAnomaly()
            {

            }
        });
    }

    /**
     * Expects an object with summary.isLast, result.message, result.resultCode and a resultBean
     * array. For example, {"bankName":"A","bankId":"7"} becomes a row with branch name A and
     * branch id 7.
     */
    public LinkedList<BankCardInfo> getSubBranchList(String jsonstring)
    {
        try
        {
            // If the previous page was marked last, nothing is parsed.
            if (islast.equals("1"))
            {
                return null;
            }
            else
            {
                JSONObject jsonObj = new JSONObject(jsonstring);
                // isLast is stored before resultCode is checked, so a failure response can also
                // end paging.
                islast = jsonObj.getJSONObject("summary").getString("isLast");
                String toastmsg = jsonObj.getJSONObject("result").getString("message");
                // Only "0000" counts as success; any other code shows the server's message and
                // yields null.
                if ("0000".equals(jsonObj.getJSONObject("result").getString("resultCode")))
                {
                    JSONArray banks = jsonObj.getJSONArray("resultBean");
                    LinkedList<BankCardInfo> list = new LinkedList<BankCardInfo>();
                    for (int i = 0; i < banks.length(); i++)
                    {
                        cardinfo = new BankCardInfo();
                        cardinfo.setBranchBankName(banks.getJSONObject(i).getString("bankName"));
                        cardinfo.setBranchBankId(banks.getJSONObject(i).getString("bankId"));
                        list.add(cardinfo);
                        cardinfo = null;
                    }
                    return list;
                }
                else
                {
                    LOG.showToast(SelectSubBranch.this, toastmsg);
                    return null;
                }
            }
        }
        catch (JSONException e)
        {
            // A missing key or malformed JSON falls through to return null, which getMoreData
            // treats as no data.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows each branch name from bankCardInfoList; its positions index that list directly.
     */
    class SubBranchListAdapter extends BaseAdapter
    {

        Context context;

        public SubBranchListAdapter()
        {

        }

        public SubBranchListAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return bankCardInfoList.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return bankCardInfoList.get(arg0);
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Reuses recycled rows, keeping the TextView lookup in a ViewHolder stored as the
            // view's tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.usercenter_addbankinfo_subbranch_item, null);
                holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bankname.setText(bankCardInfoList.get(position).getBranchBankName());
            return convertView;
        }

        class ViewHolder
        {
            TextView bankname;
        }
    }
}
