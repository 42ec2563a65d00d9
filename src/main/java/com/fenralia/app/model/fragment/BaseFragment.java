package com.fenralia.app.model.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.reslib.R;

/**
 * A fragment built from getLayoutResID(), set up in initView(), with a state view (loadingView)
 * that shows loading, no content or a network failure over its content.
 */
public abstract class BaseFragment extends Fragment {
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_NO_CONTENT = 2;
    public static final int TYPE_NET_NOT_GIVE_FORCE = 3;

    protected TextView loadingView;
    private View mRootView;

    protected abstract int getLayoutResID();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /** Shows the state of [type]; a transparent one lets the content show through. */
    protected void showStateView(int type, boolean transparent) {
        int text = type == TYPE_LOADING ? R.string.state_loading
                : type == TYPE_NO_CONTENT ? R.string.state_no_content : R.string.state_net_error;
        loadingView.setText(text);
        loadingView.setBackgroundResource(transparent ? android.R.color.transparent : android.R.color.white);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void closeStateView() {
        loadingView.setVisibility(View.GONE);
    }
}
