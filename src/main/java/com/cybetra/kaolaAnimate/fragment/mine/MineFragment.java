/*
 * Builds the user's profile menu: the avatar, the phone number, and entries for orders, sharing,
 * feedback, clearing the cache, checking for updates and the about page. A single click listener
 * routes each entry by view id. The phone number is read from preferences in setupViews and
 * refreshed by a broadcast receiver, which is registered in onAttach and unregistered in onDetach.
 * Clearing the cache goes through a confirmation dialog and then a background task that deletes
 * the contents of the cache directory. Sharing opens a dialog whose two visible buttons each send
 * the same text, title, link and app icon through the share library.
 */
package com.cybetra.kaolaAnimate.fragment.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.activity.AboutActivity;
import com.cybetra.kaolaAnimate.activity.FeedbackActivity;
import com.cybetra.kaolaAnimate.activity.LoginActivity;
import com.cybetra.kaolaAnimate.activity.MiGuMemberActivity;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.util.LoadingAsyncTask;
import com.cybetra.kaolaAnimate.util.PrefsHelper;
import com.cybetra.kaolaAnimate.util.StorageUtils;
import com.cybetra.kaolaAnimate.util.ToastWrapper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class MineFragment extends BaseFragment {

    private ImageView avatarView;
    private PrefsHelper prefs;
    private TextView phoneView;
    private LoginReceiver loginReceiver;

    /**
     * One listener serves the avatar and all six menu entries, and each branch is chosen by the id
     * of the clicked view.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_mine_header:
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                case R.id.tv_mine_order:
                    // Only the order entry checks the login state; a missing isLogin preference
                    // counts as false and shows a please-log-in toast.
                    boolean isLogin = prefs.getBoolean("isLogin", false);
                    if (isLogin)
                        startActivity(new Intent(getContext(), MiGuMemberActivity.class));
                    else
                        Toast.makeText(getActivity(), "请先登录。", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_mine_recommend:
                    shareApp();
                    break;
                case R.id.tv_mine_suggest:
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                    break;
                case R.id.tv_mine_cleanCache:
                    confirmClearCache();
                    break;
                case R.id.tv_mine_cheakUpdate:
                    checkUpgrade();
                    break;
                case R.id.tv_mine_about_us:
                    startActivity(new Intent(getContext(), AboutActivity.class));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The avatar and the six menu views all get menuClickListener; phoneView is kept so that
        // setupViews and the receiver can update it.
        View rootView = inflateView(inflater, BaseActivity.getLayoutId("fragment_mine"));

        avatarView = (ImageView) rootView.findViewById(BaseActivity.getViewId("iv_mine_header"));
        phoneView = (TextView) rootView.findViewById(BaseActivity.getViewId("userPhone"));
        avatarView.setOnClickListener(menuClickListener);

        rootView.findViewById(BaseActivity.getViewId("tv_mine_order")).setOnClickListener(menuClickListener);
        rootView.findViewById(BaseActivity.getViewId("tv_mine_recommend")).setOnClickListener(menuClickListener);
        rootView.findViewById(BaseActivity.getViewId("tv_mine_suggest")).setOnClickListener(menuClickListener);
        rootView.findViewById(BaseActivity.getViewId("tv_mine_cleanCache")).setOnClickListener(menuClickListener);
        rootView.findViewById(BaseActivity.getViewId("tv_mine_cheakUpdate")).setOnClickListener(menuClickListener);
        rootView.findViewById(BaseActivity.getViewId("tv_mine_about_us")).setOnClickListener(menuClickListener);
        return rootView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS_UPDATE_UI");
        // The receiver is registered on the context passed in here and unregistered in onDetach,
        // so it only updates phoneView while the fragment is attached.
        context.registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDetach() {
        getContext().unregisterReceiver(loginReceiver);
        super.onDetach();
    }

    @Override
    protected void initData() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setupViews() {
        // prefs is assigned here and is also read by the order entry's click branch.
        prefs = new PrefsHelper(getActivity());
        String loginNumber = prefs.getString("loginPhoneNumber", null);
        // The phone number is shown only when one is stored; otherwise the text from the layout
        // stays in place.
        if (phoneView != null && loginNumber != null)
            phoneView.setText(loginNumber);
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void loadData() {
    }

    private void confirmClearCache() {
        // Only the confirm button clears the cache; cancel does nothing.
        showMessage(getString(R.string.menu_clear_cache),
                getString(R.string.clear_cache_confirmed),
                getString(R.string.clear_cache_confirm),
                getString(R.string.clear_cache_cancel),
                new BaseFragment.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        clearCache();
                    }

                    @Override
                    public void onCancel() {}
                });
    }

    private void clearCache() {
        new ClearCacheTask(getActivity()).execute();
    }

    /**
     * LoadingAsyncTask is given the clearing_cache string, and showResult gets the value returned
     * from doInBackground.
     */
    private class ClearCacheTask extends LoadingAsyncTask<Void, Boolean> {

        private Activity activity;

        public ClearCacheTask(Activity act) {
            super(act, R.string.clearing_cache, 0);
            this.activity = act;
        }

        @Override
        public Boolean doInBackground(Void... args) {
            try {
                // Deletion is delayed by one second; an interrupt is printed and the deletion
                // still goes ahead.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            StorageUtils.deleteFilesInDir(activity.getCacheDir().getAbsolutePath());
            // The task always returns true, so the cache-cleared toast is shown each time the task
            // completes.
            return true;
        }

        @Override
        public void showResult(Boolean result) {
            if (result) {
                ToastWrapper.makeTextRes(activity,
                        R.string.cache_cleared,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareApp(){
        // The dialog is built and shown anew on each call.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.share_to, null);
        builder.setView(contentView);
        builder.setTitle(R.string.share_app_to);

        // The app icon is decoded once per dialog and used by both share buttons.
        final UMImage image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.mipmap.kaola_icon));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.wechat:
                        // Both branches build the same share with the same callback and content;
                        // only the platform differs.
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withText(getString(R.string.share_app_content))
                                .withTitle(getString(R.string.app_name))
                                .withTargetUrl("http://share.example/")
                                .withMedia(image)
                                .share();
                        break;
                    case R.id.tv_QQ:
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withText(getString(R.string.share_app_content))
                                .withTitle(getString(R.string.app_name))
                                .withTargetUrl("http://share.example/")
                                .withMedia(image)
                                .share();
                        break;
                }
            }
        };

        contentView.findViewById(R.id.wechat).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.tv_QQ).setOnClickListener(onClickListener);
        // Only the two wired buttons stay visible; the separator and the other two platform
        // entries are hidden.
        contentView.findViewById(R.id.tv_qq_line).setVisibility(View.GONE);
        contentView.findViewById(R.id.rl_wechat_circle).setVisibility(View.GONE);
        contentView.findViewById(R.id.rl_QZone).setVisibility(View.GONE);

        builder.show();
    }

    /**
     * Shows a toast for each outcome with the platform name; on an error it adds the throwable's
     * message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦,原因：" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case, and the phone number comes from the intent
            // extra rather than from preferences.
            if (intent.getAction().equalsIgnoreCase("LOGIN_SUCCESS_UPDATE_UI")){
                if (phoneView != null)
                    phoneView.setText(intent.getStringExtra("loginPhoneNumber"));
            }
        }
    }
}
