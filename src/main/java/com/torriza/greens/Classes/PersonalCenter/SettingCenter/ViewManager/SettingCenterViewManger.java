/*
 * Shows the settings list and handles its taps and the logout footer. cc_viewManagerWithSuperView
 * must run first: it finds the ListView, installs the row click handler, builds the adapter and
 * adds the footer. Rows then arrive through cc_viewModelWithInfos under "model" and are handed to
 * the adapter, which is attached to the list only at that point. Confirming the footer's dialog
 * removes the push alias and sends a "loginOut" event to the delegate. When the reply carries
 * "loginOut", the screen is popped.
 */
package com.torriza.greens.Classes.PersonalCenter.SettingCenter.ViewManager;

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

import cn.jpush.android.api.JPushInterface;

import com.flyco.DialogUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.Model.TableViewCellEntity;
import com.torriza.greens.Classes.PersonalCenter.Aboutus.Controller.AboutusActivity;
import com.torriza.greens.Classes.PersonalCenter.Description.Controller.DescriptionActivity;
import com.torriza.greens.R;

import java.util.HashMap;
import java.util.List;

/**
 * =======================================================
 * 描   述： 设置中心
 * =======================================================
 */
public class SettingCenterViewManger extends CCViewManager implements View.OnClickListener {

    private ListView settingCenter_listView;
    /**
     * Created in cc_viewManagerWithSuperView, so a "model" reply that arrives before that call
     * would find it null.
     */
    private SettingCenterListAdapter adapter = null;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        super.cc_viewManagerWithSuperView(superView);

        settingCenter_listView = (ListView) superView.findViewById(R.id
                .settingcenter_listView);
        tableViewHandle();

        adapter = new SettingCenterListAdapter(superView.getContext());

        View Footview = LayoutInflater.from(superView.getContext()).inflate(R.layout.personalcenter_footview, null);
        Footview.setOnClickListener(this);
        // The footer is added here, before setAdapter runs in cc_viewModelWithInfos; older Android
        // versions require this order for footer views.
        settingCenter_listView.addFooterView(Footview);

    }

    private void tableViewHandle() {

        // 监听单击事件
        settingCenter_listView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int
                    position, long id) {
                // With the view model's five rows, positions 1, 2 and 4 hold 关于, 用户协议 and 关于农贸市场.
                // Positions 0 and 3 have no case, so taps on them do nothing.
                switch (position) {
                    case 1:
                    case 2:
                        Bundle bundle = new Bundle();
                        // Position 1 sends type 0 and position 2 sends type 1, so one description
                        // screen serves both rows.
                        bundle.putInt("type", position - 1);
                        pushNewViewController(DescriptionActivity.class, bundle);
                        break;
                    case 4:
                        pushNewViewController(AboutusActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String,
            Object> infos) {
        // A "model" entry takes precedence, and "loginOut" is checked only when "model" is absent;
        // other keys are ignored.
        if (infos.containsKey("model")) {
            List<TableViewCellEntity> dataArr = (List<TableViewCellEntity>) infos
                    .get("model");
            adapter.setData(dataArr);
            // setData does not notify the list, so attaching the adapter after it is what makes
            // the list read the new rows.
            settingCenter_listView.setAdapter(adapter);
        } else if (infos.containsKey("loginOut")) {
            // 登出 返回我
            popViewControllerAnimated();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.personalcenter_footview) {

            // Opens a two-button confirmation; the first listener is empty, so only the second
            // listener acts.
            DialogUtil.getInstance(rootActivity).normalDialogTwo("退出登录", "您确定退出当前账号？", "取消", "确定", rootActivity.getResources().getColor(R.color.cell_title), rootActivity.getResources().getColor(R.color.appThemeColor), new OnBtnClickL() {
                @Override
                public void onBtnClick() {

                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {

                    /**退出登录删除别名*/
                    JPushInterface.deleteAlias(rootActivity, 0);

                    // SettingCenterViewModel reacts to this event by clearing the stored login and
                    // address keys and the local cart. It then replies with "loginOut", which pops
                    // this screen.
                    viewManagerDelegate.cc_viewManagerEventWithtEvent("loginOut", null);
                }
            });
        }
    }

    /**
     * Serves the row list with two recycled view kinds: header rows, whose cellType is 1, and text
     * rows for every other cellType.
     */
    private static class SettingCenterListAdapter extends BaseAdapter {

        private LayoutInflater inflater;// 视图容器
        private List<TableViewCellEntity> cellArray;

        public SettingCenterListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list itself and does not call notifyDataSetChanged.
         */
        public void setData(List<TableViewCellEntity> dataArr) {
            cellArray = dataArr;
        }

        @Override
        public int getCount() {
            // setData must have run first, since cellArray is null until then.
            return cellArray.size();
        }

        @Override
        public Object getItem(int position) {
            return cellArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Header rows and text rows are recycled apart, so a row is only handed a view of its own
        // kind.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // cellType 1 maps to kind 0 and any other cellType to kind 1; for example, rows with
            // cellType 0 and 2 share text-row views.
            return cellArray.get(position).cellType == 1 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TableViewCellEntity rowDict = (TableViewCellEntity) getItem
                    (position);
            if (rowDict.cellType == 1) {
                convertView = getHeaderView(position, convertView, parent);
            } else {
                ItemHolder itemHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_cell,
                            parent, false);
                    itemHolder = new ItemHolder(convertView);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }
                itemHolder.CellText.setText(rowDict.cellText);
            }
            // Each returned row view carries its cellType as its view id.
            convertView.setId(rowDict.cellType);
            return convertView;
        }

        /**
         * Header rows show the list_item_header layout as it is. The tag holds a bare View created
         * once per inflated header, and no data is bound to the header.
         */
        public View getHeaderView(int position, View convertView, ViewGroup
                parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_header,
                        parent, false);
                View sectionView = new View(convertView.getContext());
                convertView.setTag(sectionView);
            } else {
                View sectionView = (View) convertView.getTag();
            }
            return convertView;
        }

        class ItemHolder {
            private ImageView CellImageView;
            private TextView CellText;

            public ItemHolder(View itemView) {
                // 实例化组件
                CellText = (TextView) itemView.findViewById(R.id.cell_text);
                // Shifts the text 20 pixels from the left edge; setPadding takes pixels, not dp.
                CellText.setPadding(20, 0, 0, 0);
            }
        }
    }

}
