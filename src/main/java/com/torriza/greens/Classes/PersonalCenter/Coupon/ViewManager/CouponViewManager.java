/*
 * Shows coupons in a ListView and, in selection mode, returns the tapped coupon to the order-pay
 * screen. Infos carrying "model" drive display: a non-null "message" is shown as a toast,
 * otherwise the list is stored in dataArr, given to the adapter and the adapter attached. A row
 * tap, when a bundle is present, posts the entity at that position as a Message to
 * OrderPayActivity.orderPayHandler and closes the screen. The adapter draws each coupon, greying
 * used or expired ones and putting each condition on its own line.
 */
package com.torriza.greens.Classes.PersonalCenter.Coupon.ViewManager;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Model.CouponEntity;
import com.torriza.greens.Classes.ShoppingCart.OrderPay.Controller.OrderPayActivity;
import com.torriza.greens.R;

import java.util.HashMap;
import java.util.List;

public class CouponViewManager extends CCViewManager {
    private ListView coupon_listView;
    private CouponListAdapter adapter = null;
    /**
     * Kept so the click handler can map a row position back to its coupon; it is the same list the
     * adapter reads.
     */
    private List<CouponEntity> dataArr;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        coupon_listView = (ListView) superView.findViewById(R.id.coupon_listView);
        // Created empty and attached to the list only once data arrives, since getCount needs
        // couponArray set.
        adapter = new CouponListAdapter(superView.getContext());

        tableViewHandle();
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Infos without a "model" key are ignored.
        if (infos.containsKey("model")) {
            String message = (String) infos.get("message");
            if (message != null) {
                showToast(message);
            } else {
                dataArr = (List<CouponEntity>) infos.get("model");
                adapter.setData(dataArr);
                // Attached after setData on every load, which rebinds the list to the new rows.
                coupon_listView.setAdapter(adapter);
            }
        }
    }

    private void tableViewHandle() {
        coupon_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // bundle is only set when the screen was opened with extras; without it, taps do
                // nothing.
                if (bundle != null) {
                    Boolean data = bundle.getBoolean("arr");
                    if (data != null) {
                        Message msg = new Message();
                        // position indexes dataArr, which is the adapter's own list, so the tapped
                        // row and the sent entity line up.
                        msg.obj = dataArr.get(position);
                        // The handler is static and used only when non-null; the screen closes
                        // either way.
                        if (OrderPayActivity.orderPayHandler != null)
                            OrderPayActivity.orderPayHandler.sendMessage(msg);
                        popViewControllerAnimated();
                    }
                }
            }
        });
    }

    /**
     * setData must be called before the ListView asks for rows, because getCount reads the size of
     * couponArray.
     */
    private static class CouponListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Holds the same list reference passed to setData.
         */
        private List<CouponEntity> couponArray;

        public CouponListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        //往数组中装入数据
        public void setData(List<CouponEntity> dataArr) {
            couponArray = dataArr;
        }


        @Override
        public int getCount() {
            return couponArray.size();
        }

        @Override
        public Object getItem(int position) {
            return couponArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final CouponEntity entity = (CouponEntity) getItem(position);

            ItemHolder itemHolder = null;
            // New rows are inflated and get a cached holder; recycled rows bring their holder back
            // through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.coupon_item_cell, parent, false);
                itemHolder = new ItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // Colours are reset and the icon hidden first, because a recycled row may still carry
            // the grey styling of a used or expired coupon.
            itemHolder.amountTextView.setTextColor(convertView.getResources().getColor(R.color.moneyColor));
            itemHolder.couponNameTextView.setTextColor(convertView.getResources().getColor(R.color.cell_title));
            itemHolder.statusImageView.setVisibility(View.GONE);

            // Status 3 shows the expired icon and 2 the used icon; both grey the amount and name,
            // e.g. Status 2 makes coupon_used visible with cell_content colours.
            if (entity.Status == 3 || entity.Status == 2) {
                itemHolder.statusImageView.setVisibility(View.VISIBLE);
                itemHolder.statusImageView.setImageResource(entity.Status == 3 ? R.mipmap.coupon_expired : R.mipmap.coupon_used);
                itemHolder.amountTextView.setTextColor(convertView.getResources().getColor(R.color.cell_content));
                itemHolder.couponNameTextView.setTextColor(convertView.getResources().getColor(R.color.cell_content));
            }

            // The double is printed with Java's default formatting, so an Amount of 5 shows as
            // ￥5.0.
            itemHolder.amountTextView.setText("￥" + entity.Amount);
            itemHolder.couponNameTextView.setText(entity.CouponName);
            // Start and end dates are joined by a single separator character.
            itemHolder.effectiveTextView.setText(entity.EffectiveStartDate + "至" + entity.EffectiveDate);

            // Conditions are joined with newlines, e.g. "A" and "B" become "A\nB"; an empty items
            // list leaves the text empty.
            String condition = "";
            for (CouponEntity.ConditionEntity conditionEntity : entity.ListCondition.items) {
                if (condition.equals("")) {
                    condition += conditionEntity.Condition;
                } else {
                    condition += "\n" + conditionEntity.Condition;
                }
            }
            itemHolder.conditionTextView.setText(condition);

            return convertView;
        }

        /**
         * Caches the five child views, found once per inflated row.
         */
        class ItemHolder {
            private TextView amountTextView;
            private TextView couponNameTextView;
            private TextView effectiveTextView;
            private TextView conditionTextView;
            private ImageView statusImageView;

            public ItemHolder(View itemView) {
                amountTextView = (TextView) itemView.findViewById(R.id.coupon_cell_amount);
                couponNameTextView = (TextView) itemView.findViewById(R.id.coupon_cell_name);
                effectiveTextView = (TextView) itemView.findViewById(R.id.coupon_cell_effective);
                conditionTextView = (TextView) itemView.findViewById(R.id.coupon_cell_condition);
                statusImageView = (ImageView) itemView.findViewById(R.id.coupon_cell_status);
            }

        }

    }
}
