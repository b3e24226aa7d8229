/*
 * Binds the personal center layout and turns taps into navigation. Four tiles and the login area
 * share onClick, which sends the user to login while no UId is stored and otherwise opens the
 * tile's screen. The list rows come from the view model under the "model" key. The same list feeds
 * both the adapter and the row click handler, which matches a row by its text.
 * cc_viewManagerWithSuperView must run first, because it sets rootView, looks up the views and
 * creates the adapter that the events and cc_viewModelWithInfos then use.
 */
package com.torriza.greens.Classes.PersonalCenter.PersonalCenter.ViewManager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.Model.TableViewCellEntity;
import com.torriza.greens.Classes.Order.Order.Controller.OrderActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Controller.DeliveryAddressActivity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Controller.CouponActivity;
import com.torriza.greens.Classes.PersonalCenter.CustomerService.Controller.CustomerServiceActivity;
import com.torriza.greens.Classes.PersonalCenter.Description.Controller.DescriptionActivity;
import com.torriza.greens.Classes.PersonalCenter.Feedback.Controller.FeedbackActivity;
import com.torriza.greens.Classes.PersonalCenter.Integral.Controller.IntegralActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.PersonalCenter.Overage.Overage.Controller.OverageActivity;
import com.torriza.greens.Classes.PersonalCenter.Recommend.Controller.RecommendActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.util.HashMap;
import java.util.List;

public class PersonalCenterViewManager extends CCViewManager implements View.OnClickListener {

    /**
     * Kept so that menuHandle can find the tiles and the adapter can get a Context.
     */
    private View rootView;
    private ListView personalCenter_listView;
    private PersonalCenterListAdapter adapter = null;
    /**
     * The same list object is given to the adapter, so a position from a list click indexes the
     * row that was drawn.
     */
    private List<TableViewCellEntity> dataArr;
    private LinearLayout personal_center_LoginLayout;
    private TextView personal_center_userName;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        rootView = superView;
        // Must come after rootView is set, because menuHandle looks up the tiles from it.
        menuHandle();

        personalCenter_listView = (ListView) superView.findViewById(R.id.personalCenter_listView);
        personal_center_LoginLayout = (LinearLayout) superView.findViewById(R.id.personal_center_LoginLayout);
        personal_center_userName = (TextView) superView.findViewById(R.id.personal_center_userName);
        String userPhone = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_USERPHONE);
        // Without a stored phone, the name text keeps whatever the layout gives it.
        if (userPhone.length() > 0) {
            personal_center_userName.setText(userPhone);
        }
        // Shares the tiles' handler, so a tap opens login only while no UId is stored.
        personal_center_LoginLayout.setOnClickListener(this);


        // Created empty and attached to the list only in cc_viewModelWithInfos, after setData has
        // given it rows; getCount reads that list.
        adapter = new PersonalCenterListAdapter(rootView.getContext());
        this.tableViewHandle();
    }

    private void menuHandle() {
        LinearLayout personal_center_overage = (LinearLayout) rootView.findViewById(R.id.personal_center_overage);
        personal_center_overage.setOnClickListener(this);
        LinearLayout personal_center_order = (LinearLayout) rootView.findViewById(R.id.personal_center_order);
        personal_center_order.setOnClickListener(this);
        LinearLayout personal_center_coupon = (LinearLayout) rootView.findViewById(R.id.personal_center_coupon);
        personal_center_coupon.setOnClickListener(this);
        LinearLayout personal_center_integral = (LinearLayout) rootView.findViewById(R.id.personal_center_integral);
        personal_center_integral.setOnClickListener(this);

    }

    private void tableViewHandle() {
        personalCenter_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes dataArr directly, which works because the adapter shows this
                // same list in order.
                TableViewCellEntity entity = dataArr.get(position);
                // Header rows have no text and do nothing.
                if (entity.cellType == 0) return;
                // Rows are matched by their display text, so these labels must equal the cell
                // texts exactly; any other row does nothing.
                if (entity.cellText.equals("收货地址")) {
                    String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                    if (uid.length() == 0) {
                        // Started with request code 1, so that after login the fragment's
                        // onActivityResult can refresh the shown name.
                        startActivityForResult(LoginActivity.class, 1, false);
                    } else {
                        pushNewViewController(DeliveryAddressActivity.class);
                    }
                } else if (entity.cellText.equals("关于我们")) {

                    Bundle bundle = new Bundle();
                    // DescriptionActivity gets an int "type" of 0 in its bundle.
                    bundle.putInt("type", 0);
                    pushNewViewController(DescriptionActivity.class, bundle);
                } else if (entity.cellText.equals("建议留言")) {
                    pushNewViewController(FeedbackActivity.class);
                } else if (entity.cellText.equals("推荐有礼")) {
                    String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                    if (uid.length() == 0) {
                        startActivityForResult(LoginActivity.class, 1, false);
                    } else {
                        pushNewViewController(RecommendActivity.class);
                    }
                } else if (entity.cellText.equals("欢迎评分")) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + rootActivity.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Adds the new-task flag to the intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Checks first whether any activity can handle the link; the catch covers
                        // the case where the start still fails.
                        if (intent.resolveActivity(rootActivity.getPackageManager()) != null) {
                            rootFragment.startActivity(intent);
                        } else {
                            showToast("没有检测到应用市场");
                        }
                    } catch (ActivityNotFoundException e) {
                        showToast("没有检测到应用市场!");
                    }

                } else if (entity.cellText.equals("我的客服")) {
                    pushNewViewController(CustomerServiceActivity.class);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // All four tiles and the login area need a login, so the check is shared here rather than
        // repeated per tile.
        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        if (uid.length() == 0) {
            startActivityForResult(LoginActivity.class, 1, false);
        } else {
            Class<?> controller = null;
            // Reached only when a UId is stored; each tile id maps to the screen it opens.
            switch (view.getId()) {
                case R.id.personal_center_overage:
                    controller = OverageActivity.class;
                    break;
                case R.id.personal_center_order:
                    controller = OrderActivity.class;
                    break;
                case R.id.personal_center_coupon:
                    controller = CouponActivity.class;
                    break;
                case R.id.personal_center_integral:
                    controller = IntegralActivity.class;
                    break;
            }
            // Any other id (the login area) leaves controller null and opens nothing.
            if (controller != null)
                pushNewViewController(controller);
        }
    }

    /**
     * Draws two kinds of rows: header rows (cellType 0) and cells with an icon and text.
     */
    private static class PersonalCenterListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<TableViewCellEntity> cells;

        public PersonalCenterListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the caller's list itself, so the adapter and the view manager share it.
         */
        public void setData(List<TableViewCellEntity> dataArr) {
            cells = dataArr;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            // There are no stable ids; a row's id is its position.
            return position;
        }

        // Header rows and cells are recycled apart, so a row is only handed a view of its own kind.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns only 0 or 1, which stays inside the range allowed by getViewTypeCount's 2.
            return cells.get(position).cellType == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 获取当前行
            TableViewCellEntity entity = (TableViewCellEntity) getItem(position);

            if (entity.cellType == 0) {
                convertView = getHeaderView(position, convertView, parent);
            } else {
                ItemHolder itemHolder = null;
                // A new cell view is inflated once and its holder stored in the tag; a recycled
                // one reuses that holder instead of searching for views again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_cell, parent, false);
                    itemHolder = new ItemHolder(convertView);
                    convertView.setTag(itemHolder);
                } else {
                    // The view type keeps header views out of this branch, so the tag here is
                    // always an ItemHolder.
                    itemHolder = (ItemHolder) convertView.getTag();
                }
                // 配置界面
                itemHolder.CellImageView.setImageResource(entity.cellImage);
                itemHolder.CellText.setText(entity.cellText);
            }

            return convertView;
        }

        /**
         * No row data is bound to a header, so a recycled header view is returned as it is, and
         * only a new one is inflated.
         */
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_header, parent, false);
                View sectionView = new View(convertView.getContext());
                convertView.setTag(sectionView);
            } else {
                View sectionView = (View) convertView.getTag();
            }
            return convertView;
        }

        /**
         * Caches the cell's icon and text views so that rebinding a recycled row does not look
         * them up again.
         */
        class ItemHolder {

            private ImageView CellImageView;
            private TextView CellText;

            public ItemHolder(View itemView) {
                CellImageView = (ImageView) itemView.findViewById(R.id.cell_image);
                // The icon is made visible once, when the holder is built, and each row then only
                // changes its image.
                CellImageView.setVisibility(View.VISIBLE);
                CellText = (TextView) itemView.findViewById(R.id.cell_text);
            }
        }
    }


    /**
     * Handles two events: "onActivityResult" shows the stored phone after a login screen returns,
     * and "userinfo" redraws the name each time the page appears.
     */
    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {
        if (info.equals("onActivityResult")) {
            personal_center_LoginLayout.setFocusable(false);
            personal_center_userName.setText(CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_USERPHONE));
        } else if (info.equals("userinfo")) {
            // The prompt is set first and replaced only when a phone is stored, so an empty phone
            // shows the prompt instead of an old number.
            personal_center_userName.setText("登录/注册");
            String userPhone = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_USERPHONE);
            if (userPhone.length() > 0) {
                personal_center_userName.setText(userPhone);
            }
        }
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Other keys are ignored; each "model" replaces the rows and sets the adapter again, which
        // redraws the list.
        if (infos.containsKey("model")) {
            // The view model must put a List of TableViewCellEntity under "model"; the cast is not
            // checked.
            dataArr = (List<TableViewCellEntity>) infos.get("model");
            adapter.setData(dataArr);
            personalCenter_listView.setAdapter(adapter);
        }
    }
}
