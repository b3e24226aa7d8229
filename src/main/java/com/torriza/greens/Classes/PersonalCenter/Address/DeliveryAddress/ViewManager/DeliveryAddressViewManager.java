/*
 * Lists the user's delivery addresses and routes taps on them. In normal mode, a tap opens the
 * editor, or selects the address when the screen was opened with "selected" set to true. An "edit"
 * event switches the rows to delete mode, and a delete tap sends "deleteAddress" with the entry's
 * Id to viewManagerDelegate. View-model results refill the list and select the entry named by
 * FMApplication.addressId, if there is one. Selecting stores the address in shared preferences,
 * signals the home, ordering and order-confirm screens, then closes this screen.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.ViewManager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Classify.OrderFood.Controller.OrderFoodFragment;
import com.torriza.greens.Classes.Home.Controller.HomeFragment;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Controller.AddedAddressActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Model.DeliveryAddressEntity;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.Controller.OrderConfirmActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.CCProgressHUD.CCProgressHUD;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收货地址界面控制层
 */
public class DeliveryAddressViewManager extends CCViewManager {
    private ListView address_listView;
    private Button address_add_button;

    /**
     * The adapter gets this same list reference. It stays null until the first successful load.
     */
    private ArrayList<DeliveryAddressEntity> dataArray;

    private AddressListAdapter adapter = null;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        this.address_listView = (ListView) superView.findViewById(R.id.address_listView);

        // The adapter must exist before tableViewHandle, which registers the delete listener on
        // it.
        this.adapter = new AddressListAdapter(superView.getContext());
        this.address_listView.setAdapter(this.adapter);
        // 操作句柄
        tableViewHandle();

        this.address_add_button = (Button) superView.findViewById(R.id.address_add_button);
        this.address_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 pairs with the activity's reload on result 2.
                startActivityForResult(AddedAddressActivity.class, 2,true);
            }
        });
    }

    private void tableViewHandle() {
        this.adapter.setmOnItemClickListener(new AddressListAdapter.OnItemClickListener() {
            @Override
            public void onItemDelteClick(int position) {
                // The position comes from the delete icon's tag, which getView rewrites on every
                // bind.
                DeliveryAddressEntity model = dataArray.get(position);
                HashMap<String, Object> infos = new HashMap<>();
                infos.put("Id", model.Id);
                viewManagerDelegate.cc_viewManagerWithViewEvent("deleteAddress", infos);
            }
        });

        this.address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps are ignored in edit mode.
                if (!adapter.isEidt) {
                    boolean selected = false;
                    // Without a bundle, or with "selected" false, the tap opens the editor with
                    // the entry under "model".
                    if (null != bundle) {
                        selected = bundle.getBoolean("selected");
                    }
                    if (!selected) {
                        Bundle data = new Bundle();
                        data.putSerializable("model", dataArray.get(position));
                        startActivityForResult(AddedAddressActivity.class, data, 2,true);
                    } else {
                        DeliveryAddressEntity model = dataArray.get(position);
                        AddressHandel(model);
                    }
                }
            }
        });
    }

    /**
     * Makes the given address the current one and then closes the screen.
     */
    private void AddressHandel(DeliveryAddressEntity model) {
        // 获取上一个选择地址要取得DpId
        String DpId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSDPID);
        // 设置最后一次选择地址
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_LASTADDRESS, model.Address);
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_LASTADDRESSID, model.Id);
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_LASTADDRESSDPID, model.DpId);
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_LASTADDRESSNAME, model.Name);
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_LASTADDRESSPHONE, model.Phone);
        // An empty message asks each open screen to reload. A null handler is skipped.
        if (null != HomeFragment.mReloadData) {
            HomeFragment.mReloadData.sendMessage(new Message());
        }
        if (null != OrderFoodFragment.mReloadData) {
            OrderFoodFragment.mReloadData.sendMessage(new Message());
        }
        // Order-confirm is notified only when the launch bundle carries a "block" string.
        if (null != bundle) {
            String block = bundle.getString("block");
            if (null != block) {
                Message msg = new Message();
                // A missing or empty DpId becomes 0, because Integer.valueOf needs a decimal
                // string.
                if (DpId == null || DpId.isEmpty())
                    DpId = "0";
                msg.arg1 = Integer.valueOf(DpId);
                OrderConfirmActivity.orderConfirmHandler.sendMessage(msg);
            }
        }
        popViewControllerAnimated();
    }

    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {
        // The flag toggles. The add button hides while editing, and redrawing swaps each row's
        // arrow for a delete icon.
        if (info.equals("edit")) {
            this.adapter.isEidt = !this.adapter.isEidt;
            this.address_add_button.setVisibility(this.adapter.isEidt ? View.GONE : View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // 获取收货地址
        if (infos.containsKey("model")) {
            // The loading indicator closes on success and on error alike.
            CCProgressHUD.getInstance().dismissLoading();
            String msg = (String) infos.get("message");
            if (msg == null) {
                this.dataArray = (ArrayList) infos.get("model");

                for (DeliveryAddressEntity item :
                        this.dataArray) {
                    // Matches the id saved after an add. Clearing it means the selection happens
                    // only once, and AddressHandel closes the screen at that point.
                    if (item.Id.equals(FMApplication.addressId)) {
                        AddressHandel(item);
                        FMApplication.addressId = null;
                        break;
                    }
                }
                this.adapter.setData(this.dataArray);
                this.adapter.notifyDataSetChanged();
            } else {
                showToast(msg);
            }
        } else if (infos.get("deleteAddress") != null) {
            // Shows the delete result text. Nothing here refreshes the list.
            showToast((String) infos.get("deleteAddress"));
        }
    }

    /**
     * Acts as the click listener for every row's delete icon and forwards the row position to
     * mOnItemClickListener.
     */
    private static class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        /**
         * Starts empty so getCount works before the first load. setData replaces the reference
         * without copying it.
         */
        private ArrayList<DeliveryAddressEntity> addressArray = new ArrayList<DeliveryAddressEntity>();
        public boolean isEidt;
        public OnItemClickListener mOnItemClickListener;

        public AddressListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<DeliveryAddressEntity> arr) {
            this.addressArray = arr;
        }

        @Override
        public int getCount() {
            return addressArray.size();
        }

        @Override
        public Object getItem(int position) {
            return addressArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setmOnItemClickListener(@Nullable OnItemClickListener l) {
            this.mOnItemClickListener = l;
        }

        @Override
        public void onClick(View v) {
            // The tag was stored as an Integer, so toString plus parse recovers the position.
            int position = Integer.parseInt(v.getTag().toString());
            mOnItemClickListener.onItemDelteClick(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            DeliveryAddressEntity model = (DeliveryAddressEntity) getItem(position);
            // Recycled rows reuse their holder, which is kept in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.delivery_address_item_cell, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.addressTitle.setText(model.Name + " " + model.Phone);
            holder.addressContent.setText(model.DpName + " " + model.Address);

            // Visibility is reset on every bind, because a recycled row keeps the state of the row
            // it last showed.
            holder.addressDelete.setOnClickListener(this);
            // 默认显示箭头、隐藏删除
            holder.addressArrow.setVisibility(View.VISIBLE);
            holder.addressDelete.setVisibility(View.GONE);
            holder.addressDelete.setTag(position);
            if (isEidt) {
                holder.addressArrow.setVisibility(View.GONE);
                holder.addressDelete.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public interface OnItemClickListener {
            void onItemDelteClick(int position);
        }

        class ItemHolder {
            private TextView addressTitle;
            private TextView addressContent;

            private ImageView addressArrow;
            private ImageView addressDelete;

            public ItemHolder(View view) {
                this.addressTitle = (TextView) view.findViewById(R.id.address_cell_title);
                this.addressContent = (TextView) view.findViewById(R.id.address_cell_content);
                this.addressArrow = (ImageView) view.findViewById(R.id.address_cell_arrow);
                this.addressDelete = (ImageView) view.findViewById(R.id.address_cell_delete);
            }
        }
    }
}
