/*
 * Shows the paged notice list in a pull-to-refresh list view. A pull-down resets pageIndex to 0
 * and a pull-up advances it; both send a "refresh" event carrying PageIndex to the delegate.
 * Replies come back through cc_viewModelWithInfos, which replaces the rows for page 0 and appends
 * them for later pages. The first successful list becomes dataArray and is shared by reference
 * with the adapter, so later replies edit it in place and then notify the adapter.
 * cc_viewManagerWithSuperView must run before any of this, since it finds the list view and builds
 * the adapter.
 */
package com.torriza.greens.Classes.Notice.Notice.ViewManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Notice.Notice.Model.NoticeEntity;
import com.torriza.greens.Classes.Notice.NoticeDetails.Controller.NoticeDetailsActivity;
import com.torriza.greens.R;

import java.util.HashMap;
import java.util.List;

public class NoticeViewManager extends CCViewManager {

    private PullToRefreshListView notice_PullToRefreshListView;
    private NoticeListAdapter adapter;

    /**
     * Zero-based page last requested. It starts at 0 and is changed by the pull gestures and by
     * failed replies.
     */
    private int pageIndex;
    /**
     * Null until the first successful reply. After that, the same list object is shared with the
     * adapter and edited in place.
     */
    private List<NoticeEntity> dataArray;

    public NoticeViewManager() {
        // The adapter needs a Context, so it is built later in cc_viewManagerWithSuperView.
        adapter = null;
    }

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        notice_PullToRefreshListView = (PullToRefreshListView)superView.findViewById(R.id.notice_PullToRefreshListView);
        adapter = new NoticeListAdapter(superView.getContext());

        listViewHandle();
    }

    private void listViewHandle() {
        // BOTH turns on pull-down at the top and pull-up at the bottom, each handled by the
        // listener below.
        notice_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The start (header) labels are set first, then the end (footer) labels.
        ILoadingLayout startLabels = notice_PullToRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = notice_PullToRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示
        notice_PullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Page 0 tells cc_viewModelWithInfos to clear the list before adding the reply.
                pageIndex = 0;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("PageIndex", String.valueOf(pageIndex));
                viewManagerDelegate.cc_viewManagerEventWithtEvent("refresh",params);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page, e.g. 1 to 2. The index advances before the reply
                // arrives; a failed reply moves it back.
                pageIndex++;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("PageIndex", String.valueOf(pageIndex));
                viewManagerDelegate.cc_viewManagerEventWithtEvent("refresh",params);
            }
        });

        notice_PullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // position counts the list's header row
                NoticeEntity item = dataArray.get(position-1);
                args.putString("title", item.Title);
                args.putString("Id", item.Id);
                NoticeViewManager.this.pushNewViewController(NoticeDetailsActivity.class, args);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        if (infos.containsKey("model")) {
            // Called on success and on failure alike, so the loading header or footer is always
            // dismissed.
            notice_PullToRefreshListView.onRefreshComplete();
            String message = (String)infos.get("message");
            // A message means the request failed: the list is left unchanged and the failed page is
            // asked for again on the next pull-up.
            if (message != null) {
                showToast(message);
                // For example, a failed pull-up from page 2 to 3 goes back to 2, while a failed
                // pull-down leaves 0.
                if (pageIndex > 0) pageIndex--;
            } else {
                List<NoticeEntity> arr = (List<NoticeEntity>)infos.get("model");
                // On the first reply, the received list itself becomes dataArray and the adapter's
                // data, and only then is the adapter attached.
                if (dataArray == null) {
                    dataArray = arr;
                    adapter.setData(dataArray);
                    notice_PullToRefreshListView.setAdapter(adapter);
                } else {
                    // For example, 25 rows and a page-0 reply of 10 leave 10 rows; 20 rows and a
                    // page-2 reply of 10 make 30.
                    if (pageIndex == 0)
                        dataArray.clear();
                    dataArray.addAll(arr);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Turns the shared notice list into rows, reusing inflated row views through their ItemHolder
     * tags.
     */
    private static class NoticeListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<NoticeEntity> noticeArray;

        public NoticeListAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<NoticeEntity> dataArr) {
            noticeArray = dataArr;
        }


        @Override
        public int getCount() {
            // setData must run before the list asks for a count; the view manager attaches the
            // adapter only after setting its data.
            return noticeArray.size();
        }

        @Override
        public Object getItem(int position) {
            return noticeArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeEntity entity = (NoticeEntity) this.getItem(position);

            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = this.inflater.inflate(
                        R.layout.notice_item_cell, parent, false);
                itemHolder = new ItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            itemHolder.TitleTextView.setText(entity.Title);
            // The second text view shows CreateTime, not Content.
            itemHolder.ContentTextView.setText(entity.CreateTime);
            // The dot is hidden first because a recycled row may still show it from an earlier
            // notice. Only Status "0" shows it again.
            itemHolder.pointView.setVisibility(View.GONE);
            if (entity.Status.equals("0"))
                itemHolder.pointView.setVisibility(View.VISIBLE);

            return convertView;
        }

        /**
         * Caches the three child views, so each row looks them up once, when it is inflated.
         */
        class ItemHolder {

            private TextView TitleTextView;
            private TextView ContentTextView;
            private ImageView pointView;

            public ItemHolder(View itemView) {
                pointView = (ImageView)itemView.findViewById(R.id.notice_cell_point);
                TitleTextView = (TextView)itemView.findViewById(R.id.notice_cell_title);
                ContentTextView = (TextView)itemView.findViewById(R.id.notice_cell_content);
            }
        }

    }

}
