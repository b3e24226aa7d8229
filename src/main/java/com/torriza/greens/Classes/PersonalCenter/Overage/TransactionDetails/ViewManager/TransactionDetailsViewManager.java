/*
 * Drives a pull-to-refresh list of transactions in pages. Pull-down resets pageIndex to 0 and
 * pull-up increments it. Both, like a filter change from the activity, call loadData, which sends
 * a "refresh" event with PageIndex and BalanceType as strings to viewManagerDelegate. Results come
 * back through cc_viewModelWithInfos: page 0 replaces the rows and later pages append to them.
 * cc_viewManagerWithSuperView must run first, because every other path uses the list view and the
 * adapter it creates.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.ViewManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.Model.TransactionDetailsEntity;
import com.torriza.greens.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TransactionDetailsViewManager extends CCViewManager {
    /**
     * pageIndex counts from 0. BalanceType holds the filter value parsed from the activity's event
     * and starts at 0.
     */
    private int pageIndex, BalanceType;
    private PullToRefreshListView transaction_PullToRefreshListView;
    /**
     * Null until the first successful result. After that it is the same list object the adapter
     * reads, so clear and addAll change the displayed rows directly.
     */
    private ArrayList<TransactionDetailsEntity> dataArray;
    private TransactionDetailsListAdapter adapter = null;

    /**
     * 控件管理器在这里获取到控件对象。
     */
    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        transaction_PullToRefreshListView = (PullToRefreshListView) superView.findViewById(R.id.transaction_details_PullToRefreshListView);
        adapter = new TransactionDetailsListAdapter(superView.getContext());
        transaction_PullToRefreshListView.setAdapter(adapter);
        listViewHandle();
    }

    /**
     * 列表相关设置，刷新、加载更多等。
     */
    private void listViewHandle() {
       // BOTH turns on pull-down and pull-up, which map to the two OnRefreshListener2 callbacks
       // below.
       transaction_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉下拉文字
        ILoadingLayout startLabels = transaction_PullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");
        startLabels.setRefreshingLabel("正在玩命加载中...");
        startLabels.setReleaseLabel("放开以刷新");

        ILoadingLayout endLabels = transaction_PullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");
        endLabels.setRefreshingLabel("正在玩命加载中...");
        endLabels.setReleaseLabel("放开以刷新");

        transaction_PullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request is sent. A failed result steps it back
                // in cc_viewModelWithInfos.
                pageIndex = pageIndex + 1;
                loadData();
            }
        });
    }

    private void loadData() {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("PageIndex", String.valueOf(pageIndex));
        info.put("BalanceType", String.valueOf(BalanceType));
        viewManagerDelegate.cc_viewManagerEventWithtEvent("refresh", info);
    }

    /**
     * 控件点击事件等。
     */
    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {
        if (info.equals("BalanceType")) {
            // Throws NumberFormatException for a non-numeric value and NullPointerException if the
            // key is missing.
            BalanceType = Integer.valueOf(paratmer.get("BalanceType").toString());
            // A new filter restarts at page 0, so the result replaces the list instead of
            // appending to it.
            pageIndex = 0;
            loadData();
        }

    }

    /**
     * 回调方法。
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Infos without a "model" key are ignored.
        if (infos.containsKey("model")) {
            // Called on both success and failure, so the refresh indicator always stops.
            transaction_PullToRefreshListView.onRefreshComplete();
            String message = (String) infos.get("message");
            // A non-null message counts as a failure. The toast is shown, the list is left as it
            // was and a failed page is asked for again on the next pull-up.
            if (message != null) {
                showToast(message);
                if (pageIndex > 0) pageIndex = pageIndex - 1;
            } else {
                ArrayList<TransactionDetailsEntity> arr = (ArrayList<TransactionDetailsEntity>) infos.get("model");
                // The first result is taken as the backing list itself, whatever the page.
                // Example: page 0 brings 10 rows, a pull-up for page 1 brings 10 more for 20 in
                // total, and a pull-down clears the list back to the new 10.
                if (dataArray == null) {
                    dataArray = arr;
                    adapter.setData(dataArray);
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 0) {
                        dataArray.clear();
                    }
                    dataArray.addAll(arr);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private static class TransactionDetailsListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Starts empty, so getCount returns 0 until setData is called.
         */
        private ArrayList<TransactionDetailsEntity> recordArray = new ArrayList<TransactionDetailsEntity>();

        public TransactionDetailsListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the reference it is given, so later changes to that list show after
         * notifyDataSetChanged.
         */
        public void setData(ArrayList<TransactionDetailsEntity> dataArr) {
            recordArray = dataArr;
        }

        @Override
        public int getCount() {
            return recordArray.size();
        }

        @Override
        public Object getItem(int position) {
            return recordArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            TransactionDetailsEntity entity = (TransactionDetailsEntity) getItem(position);
            ItemHolder holder;
            // Inflates a row and its holder only when there is no recycled view. A recycled view
            // brings back its holder through the tag, so the findViewById calls run once per row
            // view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.transaction_details_item_cell, viewGroup, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.OperationTypeName.setText(entity.OperationTypeName);
            // The balance gets a fixed "余额：" label in front of it, while the other fields are
            // shown as received.
            holder.Balance.setText("余额：" + entity.Balance);
            holder.Title.setText(entity.Title);
            holder.Amount.setText(entity.Amount);
            return convertView;
        }

        class ItemHolder {
            private TextView OperationTypeName;
            private TextView Balance;
            private TextView Title;
            private TextView Amount;

            public ItemHolder(View itemView) {
                OperationTypeName = (TextView) itemView.findViewById(R.id.transaction_details_cell_operationTypeName);
                Balance = (TextView) itemView.findViewById(R.id.transaction_details_cell_balance);
                Title = (TextView) itemView.findViewById(R.id.transaction_details_cell_title);
                Amount = (TextView) itemView.findViewById(R.id.transaction_details_cell_amount);
            }

        }
    }
}
