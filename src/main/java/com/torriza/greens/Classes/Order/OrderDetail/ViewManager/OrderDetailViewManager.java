/*
 * Fills the order detail screen from one order entity delivered by the view model. The views are
 * looked up once when the manager is bound to its super view. Each later result either shows its
 * error message as a toast or writes the order into those views: pickup code, contact, address
 * with locker boxes, goods rows, coupons, total, number, status and dates.
 */
package com.torriza.greens.Classes.Order.OrderDetail.ViewManager;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.Order.Order.Model.OrderEntity;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Model.CouponEntity;
import com.torriza.greens.R;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.util.HashMap;

/**
 * 订单详情 视图管理器
 *
 */
public class OrderDetailViewManager extends CCViewManager {

    private TextView order_detail_openboxpwd;
    private TextView order_detail_recipients;
    private TextView order_detail_phone;
    private TextView order_detail_address;
    private LinearLayout order_detail_goods;
    private TextView order_detail_coupon;
    private TextView order_detail_total;
    private TextView order_detail_ordernumber;
    private TextView order_detail_orderstatus;
    private TextView order_detail_createtime;
    private TextView order_detail_deliverydate;
    private TextView order_detail_donetime;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {

        order_detail_openboxpwd = (TextView) superView.findViewById(R.id.order_detail_openboxpwd);
        order_detail_recipients = (TextView) superView.findViewById(R.id.order_detail_recipients);
        order_detail_phone = (TextView) superView.findViewById(R.id.order_detail_phone);
        order_detail_address = (TextView) superView.findViewById(R.id.order_detail_address);
        order_detail_goods = (LinearLayout) superView.findViewById(R.id.order_detail_goods);
        order_detail_coupon = (TextView) superView.findViewById(R.id.order_detail_coupon);
        order_detail_total = (TextView) superView.findViewById(R.id.order_detail_total);
        order_detail_ordernumber = (TextView) superView.findViewById(R.id.order_detail_ordernumber);
        order_detail_orderstatus = (TextView) superView.findViewById(R.id.order_detail_orderstatus);
        order_detail_createtime = (TextView) superView.findViewById(R.id.order_detail_createtime);
        order_detail_deliverydate = (TextView) superView.findViewById(R.id.order_detail_deliverydate);
        order_detail_donetime = (TextView) superView.findViewById(R.id.order_detail_donetime);

    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {

        // Only results carrying a "model" key are handled, and a non-null message means the
        // request failed, so nothing but the toast is shown.
        if(infos.containsKey("model")) {

            String message = (String) infos.get("message");
            if(message != null) {
                showToast(message);
            }
            else {

                // On success the model is a single OrderEntity, as placed there by the detail view
                // model.
                OrderEntity entity = (OrderEntity) infos.get("model");

                SpannableStringBuilder spannableString = new SpannableStringBuilder("取件密码："+ entity.OpenBoxPwd);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(order_detail_openboxpwd.getResources().getColor(R.color.appThemeColor));
                // The span starts at the full length minus the code's length, so only the code
                // after the label is coloured. For example, the 5-character label plus a code
                // "1234" gives length 9, colouring characters 5 to 9.
                spannableString.setSpan(colorSpan, spannableString.length() - entity.OpenBoxPwd.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                order_detail_openboxpwd.setText(spannableString);

                order_detail_recipients.setText("联系人：" + entity.CustomerName);
                order_detail_phone.setText(entity.CustomerPhone);
                StringBuilder addressSB = new StringBuilder();
                // Each locker entry becomes one line made of its machine number and box number,
                // ending in a space and a newline.
                for (HashMap<String, String> bMap : entity.listMachine.items)
                    addressSB.append(bMap.get("MachineNo") + "号柜" + bMap.get("BoxNo") + "盒 \n");
                // drop the trailing line break
                String str = addressSB.length() > 0 ? addressSB.subSequence(0, addressSB.toString().length()-1).toString() : "";
                // Only the final newline is dropped, so the last locker line keeps its trailing
                // space. The locker lines follow the customer address after two spaces.
                order_detail_address.setText(entity.CustomerAddress + "  "+ str);

                // The container is cleared first so that a repeated result replaces the old goods
                // rows instead of adding to them.
                order_detail_goods.removeAllViews();
                for(ProductEntity pEntity : entity.listGoods.items) {

                    // Inflating with the container as parent but attachToRoot false gives the row
                    // the container's layout params, while the row itself is attached by addView
                    // at the end of the loop.
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(order_detail_goods.getContext()).inflate(R.layout.order_item_cell_goods, order_detail_goods, false);

                    ImageView thumbnail = (ImageView) linearLayout.findViewById(R.id.order_item_cell_goods_image);
                    GlideUtil.getInstance().loadImage(order_detail_goods.getContext(), pEntity.UrlThumbnail, R.mipmap.picture_placeholder, thumbnail);

                    TextView goodesName = (TextView) linearLayout.findViewById(R.id.order_item_cell_goods_name);
                    goodesName.setText(pEntity.GoodsName);

                    TextView goodesSynopsis = (TextView) linearLayout.findViewById(R.id.order_item_cell_goods_goodssynopis);
                    goodesSynopsis.setText(pEntity.GoodsSynopsis);

                    TextView amunt = (TextView) linearLayout.findViewById(R.id.order_item_cell_goods_amount);
                    amunt.setText("￥" + pEntity.AmountReal);

                    TextView goodsamountmarket = (TextView) linearLayout.findViewById(R.id.order_item_cell_goods_goodsamountmarket);
                    // The market price starts hidden and is shown struck through only when it is
                    // above zero. A zero or negative market price leaves just the real price
                    // visible.
                    goodsamountmarket.setVisibility(View.GONE);
                    if(pEntity.AmountMarket > 0) {
                        goodsamountmarket.setVisibility(View.VISIBLE);
                        goodsamountmarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        goodsamountmarket.setText("￥" + pEntity.AmountMarket);
                    }

                    TextView quantity = (TextView) linearLayout.findViewById(R.id.order_item_cell_goods_quantity);
                    quantity.setText("x"+pEntity.Quantity);

                    order_detail_goods.addView(linearLayout);
                }

                StringBuilder couponSB = new StringBuilder();
                // Each coupon adds its own line ending in a newline, so with coupons the text
                // keeps a trailing line break. With no coupons it falls back to ￥0.00.
                for (CouponEntity cEntity : entity.listCoupon.items)
                    couponSB.append("￥" + cEntity.Amount + "\n");
                String couponStr = couponSB.toString();
                if(couponStr.length() == 0)
                    couponStr = "￥0.00";
                order_detail_coupon.setText(couponStr);

                order_detail_total.setText("￥" + entity.OrderAmount);

                order_detail_ordernumber.setText("订单编号："+ entity.OrderId);
                order_detail_orderstatus.setText(entity.StatusName);
                order_detail_createtime.setText("创建日期："+ entity.CreateTime);
                order_detail_deliverydate.setText("送货日期："+ entity.DeliveryDate);
                order_detail_donetime.setText("完成时间："+ entity.DoneTime);
            }

        }
    }
}
