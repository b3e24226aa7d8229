/*
 * Fills the product details screen from the ProductEntity the view model delivers and turns the
 * minus and plus controls into cart updates. cc_viewManagerWithSuperView caches the views, and
 * cc_viewModelWithInfos fills them when a "model" result arrives. onClick first requires a stored
 * user id, then steps the quantity shown on screen. It sends the changed entity to the view model
 * as an "updateShoppingCart" event. The entity field is shared between loading and clicks, and
 * clicks change its Quantity in place.
 */
package com.torriza.greens.Classes.Classify.ProductDetails.ViewManager;

import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller.ShoppingCartActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.SysUtil;

import comenjoy.com.imageloadlibrary.GlideUtil;

import java.util.HashMap;

public class ProductDetailsViewManager extends CCViewManager implements View.OnClickListener {

    private ImageView product_details_image;
    private TextView product_details_goodsname;
    private TextView product_details_goodsSynopsis;
    private TextView product_details_goodsAmount;
    private TextView product_details_amountMarket;
    private TextView product_details_stockQuantity;
    private LinearLayout product_details_delete;
    private EditText product_details_quantityText;
    private LinearLayout product_details_add;
    private WebView product_details_content;
    /**
     * The last loaded product. onClick changes its Quantity and passes this same object in each
     * cart update event.
     */
    private ProductEntity entity;
    private TextView product_details_ysw;
    private LinearLayout product_details_layout;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        product_details_image = superView.findViewById(R.id.product_details_image);
        product_details_goodsname = superView.findViewById(R.id.product_details_goodsname);
        product_details_goodsSynopsis = superView.findViewById(R.id.product_details_goodsSynopsis);
        product_details_goodsAmount = superView.findViewById(R.id.product_details_goodsAmount);
        product_details_amountMarket = superView.findViewById(R.id.product_details_amountMarket);
        product_details_stockQuantity = superView.findViewById(R.id.product_details_stockQuantity);
        product_details_delete = (LinearLayout) superView.findViewById(R.id.product_details_delete);
        product_details_quantityText = (EditText) superView.findViewById(R.id.product_details_quantityText);
        product_details_add = (LinearLayout) superView.findViewById(R.id.product_details_add);
        product_details_content = (WebView) superView.findViewById(R.id.product_details_content);
        product_details_ysw = (TextView)superView.findViewById(R.id.product_details_ysw);
        product_details_layout = (LinearLayout)superView.findViewById(R.id.product_details_layout);

        // This button is wired as soon as the views are bound, unlike minus and plus, which are
        // wired only after a successful load.
        Button product_details_button = (Button) superView.findViewById(R.id.product_details_button);
        product_details_button.setOnClickListener(this);
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Only detail responses carry "model". Cart update results arrive under
        // "updateShoppingCart" and fall through here with no effect.
        if (infos.containsKey("model")) {
            String message = (String) infos.get("message");
            // A non-null message means the request failed and "model" holds null, so only the
            // toast is shown.
            if (message != null) {
                showToast(message);
            } else {
                entity = (ProductEntity) infos.get("model");

                if (entity.UrlThumbnail != null) {
                    GlideUtil.getInstance().loadImage(rootActivity, entity.UrlThumbnail, R.mipmap.picture_placeholder, product_details_image);
                }

                product_details_goodsname.setText(entity.GoodsName);
                product_details_goodsSynopsis.setText(entity.GoodsSynopsis);
                product_details_goodsAmount.setText("￥" + entity.AmountReal);

                // Hidden first and shown only for a positive market price, so a zero price shows
                // no struck-through amount.
                product_details_amountMarket.setVisibility(View.GONE);
                if (entity.AmountMarket > 0) {
                    product_details_amountMarket.setVisibility(View.VISIBLE);
                    product_details_amountMarket.setText("￥" + entity.AmountMarket);
                    product_details_amountMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                }

                product_details_stockQuantity.setVisibility(View.GONE);
                // StockQuantity arrives as a string and is parsed to decide whether to show the
                // stock line. A stock of 0 hides it.
                if (Integer.parseInt(entity.StockQuantity) > 0) {
                    product_details_stockQuantity.setVisibility(View.VISIBLE);
                    product_details_stockQuantity.setText("库存：" + entity.StockQuantity);
                }

                // Minus and plus get listeners only after a product loads, so their clicks never
                // reach a null entity.
                product_details_delete.setOnClickListener(this);

                // Starts from the product's own quantity, and a cart entry with the same GoodsId
                // overrides it; with duplicates, the last match wins. Example: product Quantity 0
                // with cart entry Quantity 3 shows 3.
                int Quantity = entity.Quantity;
                for (ProductEntity sEntity : FMApplication.getShoppingCarArray()) {
                    if (entity.GoodsId.equals(sEntity.GoodsId)) {
                        Quantity = sEntity.Quantity;
                    }
                }
                product_details_quantityText.setText(Quantity + "");

                product_details_add.setOnClickListener(this);

                //售完标记
                if(entity.StockQuantity.equals("0")){
                    // A stock of exactly "0" shows the sold-out marker and hides the quantity
                    // layout, so minus and plus can't be pressed.
                    product_details_ysw.setVisibility(View.VISIBLE);
                    product_details_layout.setVisibility(View.GONE);
                }

                // A style head is put before the description so images and videos fit the view's
                // width and p and span text is white.
                String newHTML = "<head><style>img{width:100%;height:auto} video{width:100%;height:auto} p{color:#ffffff;} span{color:#ffffff;} </style></head>";
                // The description is appended as is, so its own markup follows the style head.
                newHTML = newHTML + entity.GoodsDescription;
                // Loaded with a base URL, so a '#' in the style or the description is not read as
                // the start of a URL fragment.
                product_details_content.loadDataWithBaseURL(null, newHTML, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An empty user id counts as logged out. Any click, including the cart button, then opens
        // login with request code 1 instead.
        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        if (uid.length() == 0) {
            startActivityForResult(LoginActivity.class, 1, false);
        } else {
            // Steps from the quantity shown on screen; an emptied field counts as 0.
            int quantiy = product_details_quantityText.length() == 0 ? 0 : Integer.parseInt(product_details_quantityText.getText().toString());
            // The steps below use the quantity from the text field, not entity.Quantity, so what
            // the user sees is what is stepped.
            if (v.getId() == R.id.product_details_delete) {
                quantiy--;
                // Minus never goes below 1. From 1 it would reach 0, so a toast sends the user to
                // the cart to remove the item, and nothing is sent.
                if (quantiy <= 0) {
                    SysUtil.showToast(v.getContext(), "点击购物车中管理删除此商品~");
                } else {
                    // The entity is changed before the event is sent, because the view model reads
                    // the new quantity from entity.Quantity.
                    entity.Quantity = quantiy;
                    product_details_quantityText.setText(String.valueOf(quantiy));

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("entity", entity);
                    viewManagerDelegate.cc_viewManagerEventWithtEvent("updateShoppingCart", params);
                }
            } else if (v.getId() == R.id.product_details_add) {
                quantiy++;
                // Plus is capped by stock. Example: stock 5 and showing 5 gives 6 > 5, so a toast
                // appears and the quantity stays 5.
                int StockQuantity = Integer.parseInt(entity.StockQuantity);
                if (quantiy > StockQuantity) {
                    SysUtil.showToast(v.getContext(), "数量已超出库存数量~");
                } else {
                    entity.Quantity = quantiy;
                    product_details_quantityText.setText(String.valueOf(quantiy));

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("entity", entity);
                    viewManagerDelegate.cc_viewManagerEventWithtEvent("updateShoppingCart", params);
                }
            } else if (v.getId() == R.id.product_details_button) {
                // Opens the cart screen without changing any quantity.
                pushNewViewController(ShoppingCartActivity.class);
            }
        }
    }
}
