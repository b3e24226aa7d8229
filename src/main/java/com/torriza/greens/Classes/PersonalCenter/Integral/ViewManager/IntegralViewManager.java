/*
 * Shows the points total and a paged list of point records in a pull-to-refresh list. Pulling down
 * or up sends a "refresh" event with the wanted PageIndex through viewManagerDelegate.
 * IntegralViewModel answers that event and later calls cc_viewModelWithInfos with the total, the
 * page of rows and any error message. The two pull callbacks and the result handler share the
 * pageIndex field, which decides whether a page replaces or extends dataArray.
 * cc_viewManagerWithSuperView has to run first, because it looks up the views every other method
 * uses.
 */
package com.torriza.greens.Classes.PersonalCenter.Integral.ViewManager;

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

import java.util.HashMap;
import java.util.List;

/**
 * Desc: 积分记录管理者类
 */
public class IntegralViewManager extends CCViewManager {

    private PullToRefreshListView integral_PullToRefreshListView;
    private IntegralListAdapter adapter = null;
    private TextView integral_text;
    private List<TransactionDetailsEntity> dataArray;
    /**
     * Index of the page last asked for. It starts at 0, the same page the activity's first load
     * gets by default.
     */
    private int pageIndex;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        integral_text = (TextView)superView.findViewById(R.id.integral_text);

        integral_PullToRefreshListView = (PullToRefreshListView) superView.findViewById(R.id.integral_PullToRefreshListView);
        // The adapter is created here but is only attached to the list when the first successful
        // page arrives, because getCount needs a non-null list.
        adapter = new IntegralListAdapter(superView.getContext());

        listViewHandle();
    }

    private void listViewHandle() {

        // BOTH lets the list be pulled from the top and from the bottom. The start and end label
        // proxies are set separately so that each end shows its own wording.
        integral_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = integral_PullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");
        startLabels.setRefreshingLabel("正在玩命加载中...");
        startLabels.setReleaseLabel("放开以刷新");

        ILoadingLayout endLabels = integral_PullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");
        endLabels.setRefreshingLabel("正在玩命加载中...");
        endLabels.setReleaseLabel("放开以刷新");

        integral_PullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 0, so the result handler clears the old rows
                // before adding the new ones.
                pageIndex = 0;
                HashMap<String,Object> infos = new HashMap<String, Object>();
                infos.put("PageIndex",String.valueOf(pageIndex));
                viewManagerDelegate.cc_viewManagerEventWithtEvent("refresh",infos);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page. For example, after pages 0 and 1 have loaded,
                // pageIndex becomes 2.
                pageIndex = pageIndex + 1;
                HashMap<String,Object> infos = new HashMap<String, Object>();
                infos.put("PageIndex",String.valueOf(pageIndex));
                viewManagerDelegate.cc_viewManagerEventWithtEvent("refresh",infos);
            }
        });
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        if (infos.containsKey("model")) {
            // The refresh indicator is stopped before the error check, so a failed request does
            // not leave the list in its refreshing state.
            integral_PullToRefreshListView.onRefreshComplete();

            // On failure the toast is shown, the rows already loaded stay as they are and a failed
            // page is asked for again on the next pull-up.
            String message = (String)infos.get("message");
            if (message != null) {
                showToast(message);
                if (pageIndex > 0) pageIndex = pageIndex - 1;
                return;
            }

            // The total is updated on every success, pull-up pages included, since each response
            // carries a score.
            integral_text.setText(infos.get("integral").toString());

            List<TransactionDetailsEntity> arr = (List<TransactionDetailsEntity>)infos.get("model");

            // On the first success the received list itself becomes dataArray and is given to the
            // adapter, so later clear and addAll calls on dataArray are what the adapter shows
            // after notifyDataSetChanged. Example: pages 0 and 1 give 40 rows; a pull-down then
            // sets pageIndex to 0, the list is cleared and the new 20 rows are added.
            if (dataArray == null) {
                dataArray = arr;
                adapter.setData(dataArray);
                integral_PullToRefreshListView.setAdapter(adapter);
            } else {
                if (pageIndex == 0) {
                    dataArray.clear();
                }
                dataArray.addAll(arr);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter over the list shared with dataArray. setData must be called before the adapter is
     * attached, because getCount does not check for null.
     */
    private static class IntegralListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<TransactionDetailsEntity> recordArray;

        public IntegralListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<TransactionDetailsEntity> dataArr){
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
            // Ids are just positions, so they change whenever the list is cleared and refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TransactionDetailsEntity model = (TransactionDetailsEntity)getItem(position);
            ItemHolder itemHolder;
            // Row views are recycled. A new row is inflated only when none is offered, and its
            // ItemHolder is stored as the tag so that reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.integral_item_cell, parent, false);
                itemHolder = new ItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            itemHolder.TitleTextView.setText(model.Title);
            itemHolder.TimeTextView.setText(model.OperationTime);
            itemHolder.scoreTextView.setText(model.Score);

            return convertView;
        }

        /**
         * Holds the three text views of one row; integral_cell_content is the one that shows the
         * operation time.
         */
        class ItemHolder {
            private TextView TitleTextView;
            private TextView TimeTextView;
            private TextView scoreTextView;

            public ItemHolder(View itemView) {
                TitleTextView = (TextView) itemView.findViewById(R.id.integral_cell_title);
                TimeTextView = (TextView) itemView.findViewById(R.id.integral_cell_content);
                scoreTextView = (TextView) itemView.findViewById(R.id.integral_cell_score);
            }
        }
    }
}
