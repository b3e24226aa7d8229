/*
 * Runs an order confirmation screen: cc_viewManagerWithSuperView binds the views, then
 * cc_viewModelWithInfos receives a map from title keys to product lists, sorts the titles and
 * shows the first with its total and the saved delivery address. A bottom popup lets the user pick
 * among the first three titles; popIndex tracks the picked row, and the confirm button redraws the
 * list for it. Submitting sends the usable products and title at popIndex to the delegate, asking
 * first when some products cannot be delivered. The model must arrive before the service row or
 * submit button is tapped, since dataHashMap and dataTitles stay null until then.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderConfirm.ViewManager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.DialogUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Controller.DeliveryAddressActivity;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.View.OrderConfirmAdapter;
import com.torriza.greens.Classes.ShoppingCart.OrderPay.Controller.OrderPayActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class OrderConfirmViewManager extends CCViewManager implements View.OnClickListener {

    /**
     * Each value is a list whose element 0 holds the usable products and element 1 the unusable
     * ones, as fillingData and submitOrderButtonClick read them.
     */
    private HashMap<String,ArrayList> dataHashMap;
    /**
     * Sorted keys of dataHashMap; an index here is the same as a popup row and as popIndex.
     */
    private ArrayList<String> dataTitles;

    //收货地址
    private LinearLayout     order_confirm_address_sel;
    private TextView         order_confirm_address_title;
    private TextView         order_confirm_address_name;
    /**
     * Shown when no saved address exists; tapping it or the address row opens the same address
     * screen.
     */
    private LinearLayout     order_confirm_address_add;
    // 配送服务
    private LinearLayout     order_confirm_address_service;
    /**
     * Holds the title currently on screen; the popup's dismiss listener maps this text back to an
     * index in dataTitles.
     */
    private TextView         order_confirm_address_service_text;
    // 清单
    private RecyclerView order_confirm_RecyclerView;
    private OrderConfirmAdapter adapter;
    // 合计
    private TextView         order_confirm_total;
    // 提交订单
    private Button order_confirm_clearing;


    /**
     * Must run before any other callback, because every other method uses the views bound here
     * without null checks.
     */
    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        // 收货地址
        order_confirm_address_sel = (LinearLayout) superView.findViewById(R.id.order_confirm_address_sel);
        order_confirm_address_sel.setOnClickListener(this);
        order_confirm_address_title = (TextView) superView.findViewById(R.id.order_confirm_address_title);
        order_confirm_address_name = (TextView) superView.findViewById(R.id.order_confirm_address_name);
        order_confirm_address_add = (LinearLayout) superView.findViewById(R.id.order_confirm_address_add);
        order_confirm_address_add.setOnClickListener(this);
        // 配送服务
        order_confirm_address_service = (LinearLayout) superView.findViewById(R.id.order_confirm_address_service);
        order_confirm_address_service.setOnClickListener(this);
        order_confirm_address_service_text = (TextView) superView.findViewById(R.id.order_confirm_address_service_text);
        // 清单
        order_confirm_RecyclerView = (RecyclerView) superView.findViewById(R.id.order_confirm_RecyclerView)  ;
        // One column, with span size 1 for every position, so the grid lays the items out as a
        // plain vertical list.
        final GridLayoutManager manager = new GridLayoutManager(superView.getContext(), 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                    return 1;
            }
        });
        order_confirm_RecyclerView.setLayoutManager(manager);
        // Built once here; fillingData only swaps its data afterwards.
        adapter = new OrderConfirmAdapter(superView.getContext());
        order_confirm_RecyclerView.setAdapter(adapter);
        // 合计
        order_confirm_total = (TextView) superView.findViewById(R.id.order_confirm_total);
        // 提交订单
        order_confirm_clearing = (Button) superView.findViewById(R.id.order_confirm_clearing);
        order_confirm_clearing.setOnClickListener(this);

    }

    /**
     * Only the "refreshAddress" event is handled; any other info string is ignored, and a null
     * info throws.
     */
    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {

        if (info.equals("refreshAddress")) {

            refreshAddress();

        }

    }

    /**
     * The payload kind is chosen by key: "model" or "submitOrder". In both, a non-null "message"
     * is error text shown as a toast and the payload is not used; a map with neither key does
     * nothing.
     */
    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {


        if (infos.containsKey("model")) {

            String message = (String) infos.get("message");

            if (message != null) {

                showToast(message);

            } else {

                dataHashMap = (HashMap<String, ArrayList>) infos.get("model");

                ArrayList   keys = new ArrayList(dataHashMap.keySet());
                // Plain String order, compared character by character, so keys "10" and "9" sort
                // as "10" before "9".
                Collections.sort(keys,new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) { return lhs.compareTo(rhs); }
                });
                dataTitles = keys;

                // An empty model map makes get(0) throw, so at least one title is needed here.
                fillingData(dataTitles.get(0));

                refreshAddress();
            }

        }
        else if (infos.containsKey("submitOrder")) {

            String message = (String) infos.get("message");

            if (message != null) {

                showToast(message);

            } else {

                // Every entry is copied as a string extra for the pay screen.
                HashMap<String,String>  orderHashMap = (HashMap<String, String>) infos.get("submitOrder");

                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> k: orderHashMap.entrySet()) {
                    bundle.putString(k.getKey(), k.getValue());
                }
                pushNewViewController(OrderPayActivity.class, bundle);

            }

        }


    }


    /**
     * Sets the title label, sums Quantity × AmountReal over the usable list only, writes the
     * formatted total, and gives the adapter both lists for that title.
     */
    private void fillingData(String title) {

        order_confirm_address_service_text.setText(title);

        ArrayList<ArrayList<ProductEntity>> arrayList = dataHashMap.get(title);
        // Unusable products at index 1 are shown by the adapter but never added to the total.
        ArrayList<ProductEntity>    usableArr = arrayList.get(0);

        float   total = 0;
        for (ProductEntity entity : usableArr) {
            total += entity.Quantity * entity.AmountReal;
        }
        // For example, 2 × 3.5 + 1 × 4.25 gives "11.25", 0.5 shows as "0.50" and an empty list
        // shows "0.00".
        DecimalFormat   decimalFormat = new DecimalFormat("0.00");
        String subtotal = decimalFormat.format(total);
        order_confirm_total.setText("合计：￥" + subtotal);

        adapter.setData(dataHashMap.get(title));

    }

    /**
     * An empty saved address id leaves the add prompt visible and the address labels untouched;
     * otherwise the prompt is hidden and the saved address plus "name  phone" (two spaces between)
     * are shown.
     */
    private void refreshAddress() {

        // Visible by default, so clearing the saved address brings the prompt back on the next
        // refresh.
        order_confirm_address_add.setVisibility(View.VISIBLE);
        String lastAddressId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSID);
        if (lastAddressId.length() > 0) {

            order_confirm_address_add.setVisibility(View.GONE);

            String lastAddress = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESS);
            order_confirm_address_title.setText(lastAddress);

            String lastAddressName = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSNAME);
            String lastAddressPhone = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSPHONE);
            order_confirm_address_name.setText(lastAddressName + "  " + lastAddressPhone);
        }

    }

    /**
     * Created on the first dateSelection call and reused afterwards.
     */
    private PopupWindow popupWindow;
    /**
     * Picked popup row, 0 to 2; starts at 0, matching the first title shown by
     * cc_viewModelWithInfos, and is the title that submitOrderButtonClick submits.
     */
    private int popIndex;
    private ImageView   imageView1;
    private TextView    textView1;
    private ImageView   imageView2;
    private TextView    textView2;
    private ImageView   imageView3;
    private TextView    textView3;
    /**
     * The row labels come from dataTitles only when the popup is first built, so it needs at least
     * three titles, and later model updates do not relabel it.
     */
    private void dateSelection() {

        if (popupWindow == null) {

            View contentView = ((LayoutInflater)rootActivity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_confirm_bottom_pop, null);

            popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // Without a background drawable, older Android versions do not dismiss the popup on an
            // outside touch.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.transaction_AnimBottom);
            // However the sheet closes, popIndex goes back to the date on screen, so a row that
            // was tapped but not confirmed is never submitted.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popViewSet(dataTitles.indexOf(order_confirm_address_service_text.getText().toString()));
                }
            });



            TextView textView = (TextView) contentView.findViewById(R.id.order_confirm_bottom_cancel);
            textView.setOnClickListener(this);

            textView = (TextView) contentView.findViewById(R.id.order_confirm_bottom_determine);
            textView.setOnClickListener(this);

            LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.order_confirm_button_layout1);
            linearLayout.setOnClickListener(this);

            textView1 = (TextView) contentView.findViewById(R.id.order_confirm_bottom_text1);
            // Row 1 starts highlighted with its image left visible, while rows 2 and 3 start grey
            // with their images hidden, matching popViewSet(0).
            textView1.setText(dataTitles.get(0));
            textView1.setTextColor(rootActivity.getResources().getColor(R.color.appThemeColor));

            imageView1 = (ImageView) contentView.findViewById(R.id.order_confirm_bottom_image1);


            linearLayout = (LinearLayout) contentView.findViewById(R.id.order_confirm_button_layout2);
            linearLayout.setOnClickListener(this);

            textView2 = (TextView) contentView.findViewById(R.id.order_confirm_bottom_text2);
            textView2.setText(dataTitles.get(1));

            imageView2 = (ImageView) contentView.findViewById(R.id.order_confirm_bottom_image2);
            imageView2.setVisibility(View.GONE);

            linearLayout = (LinearLayout) contentView.findViewById(R.id.order_confirm_button_layout3);
            linearLayout.setOnClickListener(this);

            textView3 = (TextView) contentView.findViewById(R.id.order_confirm_bottom_text3);
            textView3.setText(dataTitles.get(2));

            imageView3 = (ImageView) contentView.findViewById(R.id.order_confirm_bottom_image3);
            imageView3.setVisibility(View.GONE);


        }

        // Anchored to the window bottom, centred, and raised 80 pixels from the bottom edge.
        popupWindow.showAtLocation(order_confirm_address_service_text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 80);

    }

    /**
     * The popup row, cancel and confirm ids only exist once dateSelection has built the popup, so
     * popupWindow is set whenever those cases run.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.order_confirm_address_sel:
            case R.id.order_confirm_address_add: {

                Bundle bundle = new Bundle();
                bundle.putString("block",    "block");
                bundle.putBoolean("selected", true);

                pushNewViewController(DeliveryAddressActivity.class, bundle);

                break;
            }
            case R.id.order_confirm_address_service: {
                dateSelection();
                break;
            }
            case R.id.order_confirm_bottom_cancel: {
                popupWindow.dismiss();
                break;
            }
            // Redraws with the chosen title first; the dismiss that follows then reads that same
            // title back from the label, so popIndex keeps the confirmed row.
            case R.id.order_confirm_bottom_determine: {
                fillingData(dataTitles.get(popIndex));
                popupWindow.dismiss();
                break;
            }
            // Row taps only move the highlight and popIndex; nothing on the screen changes until
            // confirm.
            case R.id.order_confirm_button_layout1: {
                popViewSet(0);
                break;
            }
            case R.id.order_confirm_button_layout2: {
                popViewSet(1);
                break;
            }
            case R.id.order_confirm_button_layout3: {
                popViewSet(2);
                break;
            }
            case R.id.order_confirm_clearing: {

                submitOrderButtonClick();

                break;
            }
        }

    }

    /**
     * Gives the chosen row the theme colour and a visible image, and the other two the cell_title
     * colour with hidden images. Any other value, such as -1 from indexOf when the label is not
     * found, still sets popIndex but changes no highlight.
     */
    private void popViewSet(int row) {
        popIndex = row;
        if (row == 0) {
            textView1.setTextColor(rootActivity.getResources().getColor(R.color.appThemeColor));
            imageView1.setVisibility(View.VISIBLE);

            textView2.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            imageView2.setVisibility(View.GONE);

            textView3.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            imageView3.setVisibility(View.GONE);

        }
        else if (row == 1) {
            textView2.setTextColor(rootActivity.getResources().getColor(R.color.appThemeColor));
            imageView2.setVisibility(View.VISIBLE);

            textView1.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            imageView1.setVisibility(View.GONE);

            textView3.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            imageView3.setVisibility(View.GONE);

        }
        else if (row == 2) {
            textView1.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            imageView1.setVisibility(View.GONE);

            textView2.setTextColor(rootActivity.getResources().getColor(R.color.cell_title));
            imageView2.setVisibility(View.GONE);

            textView3.setTextColor(rootActivity.getResources().getColor(R.color.appThemeColor));
            imageView3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * popIndex equals the displayed title's index after any popup dismissal, so this submits the
     * list currently on screen.
     */
    private void submitOrderButtonClick() {

        ArrayList<ArrayList<ProductEntity>>    arrayList = dataHashMap.get(dataTitles.get(popIndex));
        final ArrayList<ProductEntity>     usableArr = arrayList.get(0);
        ArrayList<ProductEntity>     unUsableArr = arrayList.get(1);

        // With unusable products present, the user must confirm; the cancel button does nothing,
        // and the confirm button sends the same "arr" and "date" params as the direct path below.
        if (unUsableArr.size() > 0) {

            int leftColor = rootActivity.getResources().getColor(R.color.cell_title);
            int rightColor = rootActivity.getResources().getColor(R.color.appThemeColor);

            // Reports the title and the count of undeliverable items, for example title + "日，有" +
            // 2 + "不可配送…".
            String  ContentStr = dataTitles.get(popIndex)  +  "日，有" + unUsableArr.size() + "不可配送,是否继续提交可配送项";
            DialogUtil.getInstance(rootActivity).normalDialogTwo("提交订单确认", ContentStr, "取消", "确定", leftColor, rightColor,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            HashMap<String, Object> params = new HashMap<>();
                            params.put("arr", usableArr);
                            params.put("date", dataTitles.get(popIndex));
                            // cc_viewModelWithInfos handles a "submitOrder" payload by opening the
                            // pay screen with its entries.
                            viewManagerDelegate.cc_viewManagerEventWithtEvent("submitOrder", params);

                        }
            });

        }
        else {

            HashMap<String, Object> params = new HashMap<>();
            params.put("arr", usableArr);
            params.put("date", dataTitles.get(popIndex));
            viewManagerDelegate.cc_viewManagerEventWithtEvent("submitOrder", params);
        }


    }

}
