/*
 * Shows a feedback form with a content field and a contact field and sends both to the server
 * through BookApi. The submit listener trims both values and rejects the form with a toast when
 * either is empty. Otherwise it builds a callback and wraps it in a ProgressSubscriber, which
 * shows a loading text while the request runs. Only a success result closes the host activity and
 * shows a thank-you toast.
 */
package com.cybetra.kaolaAnimate.fragment.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.HttpResult;
import com.cybetra.kaolaAnimate.util.ToastWrapper;

public class FeedbackFragment extends BaseFragment{

    private TextView contentView;
    private TextView contactView;
    private TextView submitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three views are looked up by name here, and setupListeners relies on submitView
        // having been set by this method.
        View rootView = inflater.inflate(BaseActivity.getLayoutId("fragment_feedback"), null);

        contentView = (TextView) rootView.findViewById(BaseActivity.getViewId("et_feedback_content"));
        contactView = (TextView) rootView.findViewById(BaseActivity.getViewId("et_feedback_contact"));
        submitView = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_feedback_submit"));

        return rootView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = contentView.getText().toString().trim();
                String contact = contactView.getText().toString().trim();

                // The checks run after trimming, so a field holding only spaces, such as "   ",
                // counts as empty and gets the error toast in the else branch.
                if (content != null && !content.equalsIgnoreCase("") && contact != null && !contact.equalsIgnoreCase("")){
                    // The callback is stored in the inherited responseCallback field before being
                    // passed to the subscriber.
                    responseCallback = new DataListener<HttpResult>(){
                        @Override
                        public void onData(HttpResult result){
                            // resultDesc is compared with "success" ignoring case; any other
                            // description leaves the form open and shows nothing.
                            if (result.resultDesc.equalsIgnoreCase("success")){
                                // The host activity is finished first, then the thank-you toast is
                                // shown.
                                getActivity().finish();
                                ToastWrapper.makeText(getContext(), "感谢您的建议，我们会及时根据您的建议作出调整。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // The subscriber shows the comment_loading text while the request runs and
                    // passes the result to responseCallback.
                    BookApi.getInstance().submitSuggestion(new ProgressSubscriber(responseCallback, activity,
                            getString(BaseActivity.getStringId("comment_loading")), true), content, contact);
                }else{
                    ToastWrapper.makeText(getContext(), "建议内容或是联系方式不能为空！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
