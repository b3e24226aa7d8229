/*
 * Fragment counterpart of CCActivity. onCreateView inflates the subclass's layout, gets the
 * manager and model from the subclass, gives the manager the host activity and this fragment,
 * cross-links the two as delegates, runs initNavigation, initControl and initLoadData on the
 * inflated view, and then returns that view. The navigation helpers look up getActivity() on each
 * call, so they assume the fragment is attached.
 */
package com.torriza.greens.CCMVVMKit.CCFragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.R;

public abstract class CCFragment extends Fragment {

    public View   view;
    public CCViewModel cc_viewModel;
    public CCViewManager cc_viewManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework itself adds the returned view to the
        // container.
        view = inflater.inflate(setContentView(), container, false);
        cc_viewManager = setViewManger();
        // Unlike CCActivity, this method does not set the manager's bundle.
        cc_viewManager.rootActivity = getActivity();
        cc_viewManager.rootFragment = this;
        cc_viewModel = setViewModel();
        cc_viewManager.setViewManagerDelegate(cc_viewModel);
        cc_viewModel.setViewModelDelegate(cc_viewManager);

        initNavigation(view);
        initControl(view);
        initLoadData();
        return view;
    }

    protected abstract int setContentView();

    protected abstract CCViewManager setViewManger();

    protected abstract CCViewModel setViewModel();

    protected abstract void initNavigation(View v);

    protected abstract void initControl(View v);

    protected abstract void initLoadData();

    /**
     * An empty hook for subclasses to override; nothing in this class calls it.
     */
    public void viewWillAppear() {
    }

    public void pushNewViewController(Class<?> cls) {
        pushNewViewController(cls, null);
    }

    public void pushNewViewController(Class<?> cls, Bundle bundle) {
        Intent it = new Intent(getActivity(), cls);
        if (bundle != null) it.putExtras(bundle);
        // The activity is started from the host activity, and the host gets the slide transition.
        getActivity().startActivity(it);
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void popViewControllerAnimated() {
        getActivity().onBackPressed();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void presentViewController(Class<?> cls) {
        Intent it = new Intent(getActivity(), cls);
        getActivity().startActivity(it);
        getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    public void dismissViewController() {
        getActivity().onBackPressed();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    /**
     * Starts the activity with no extras.
     */
    public void startActivityForResult(Class<?> cls, int code, boolean isAnimation) {
        startActivityForResult(cls, null, code, isAnimation);
    }

    public void startActivityForResult(Class<?> cls, Bundle bd, int code, boolean isAnimation) {
        Intent intent = new Intent(getActivity(), cls);
        if (bd != null) intent.putExtras(bd);
        // The request is started on the host activity, so the result arrives in the activity's
        // onActivityResult and not in this fragment's.
        getActivity().startActivityForResult(intent, code);
        if (isAnimation)
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * The result code and data are set on the host activity, which returns them when it finishes.
     */
    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

}
