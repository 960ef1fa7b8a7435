/*
 * Shows one book's detail screen: cover, title, author, like count, collect and read buttons, and
 * a three-page pager of detail, catalog and comment fragments. The book arrives as a Parcelable
 * extra and is checked against a locally stored record to set the collected and continue-reading
 * state. It is then replaced by the server copy when getBookInfo answers, and only then are the
 * fragments built. The screen does not open the reader: reading, collecting and uncollecting are
 * announced by broadcasts, and a receiver refreshes the continue-reading state when chapter info
 * is updated. initViews needs the book and flags set by initData, and the load callback needs the
 * views bound by initViews.
 */
package com.cybetra.kaolaAnimate.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.adapter.FragmentListAdapter;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.image.ImageLoader;
import com.cybetra.kaolaAnimate.image.ImageResult;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.entity.HttpResult;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.fragment.bookdetail.BookCatalogFragment;
import com.cybetra.kaolaAnimate.fragment.bookdetail.BookCommentFragment;
import com.cybetra.kaolaAnimate.fragment.bookdetail.BookDetailFragment;
import com.cybetra.kaolaAnimate.util.ToastWrapper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Implements the initData, initViews, initListeners and loadData hooks of FrameActivity, and keeps
 * all screen state in fields shared by the listeners and receiver declared inside it.
 */
public class BookDatailActivity extends FrameActivity {
    /**防止快速点击的时间**/
    private static final int FAST_CLICK_DELAY_TIME = 3000;
    /**上次点击事件记录**/
    private static long lastClickTime;
    /**用户选择动漫**/
    private ObjBooks book;
    /**本地记录的书籍信息**/
    private ObjBooks localBook;
    /**这个是查看是否收藏**/
    private boolean isCollected = false;
    /**是否已经有本地记录**/
    private boolean hasLocalRecord = false;
    /**是否有可以继续阅读的章节**/
    private boolean canContinueReading = false;
    /**续读章节索引**/
    private int readedChapter = 0;
    /**续读章节所阅读到的页码**/
    private int readedChapterPage = 0;

    /**背景图片，也就是封面图片**/
    private RelativeLayout backgroundLayout;
    /**收藏按钮**/
    private TextView collectionText;
    /**开始/继续阅读**/
    private TextView readingText;
    /**返回按钮**/
    private ImageView backButton;
    /**分享按钮**/
    private ImageView shareButton;

    /**月票**/
    private TextView ticketCountText;
    /**月票布局**/
    private LinearLayout ticketLayout;

    /**Tab viewPager**/
    private ViewPager viewPager;
    /**详细信息tab**/
    private TextView detailTab;
    /**目录tab**/
    private TextView catalogTab;
    /**评论**/
    private TextView commentTab;

    /**
     * Reused by both the book-info request and the like request; each replaces it just before
     * handing it to a new ProgressSubscriber.
     */
    private DataListener loadCallback;

    /**
     * These three are created only after getBookInfo answers, each holding the server copy of
     * book.
     */
    private BookDetailFragment detailFragment;
    private BookCatalogFragment catalogFragment;
    private BookCommentFragment commentFragment;

    /**
     * Page order is 0 detail, 1 catalog, 2 comment; the tab click codes 0 to 2 and
     * PageChangeListener both depend on this order.
     */
    private List<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;

    /**
     * Registered at the end of initViews and unregistered in onDestroy.
     */
    private MyRepeatLoadBookInfoReceiver bookInfoReceiver;

    @Override
    protected void initData() {
        // The "book" extra is required. initViews and loadData both read book, and the flags set by
        // loadLocalRecord, so this must run before them.
        book = getIntent().getExtras().getParcelable("book");
        loadLocalRecord();
    }

    /**
     * Looks the current book up with queryBook and, when a record exists, turns its string fields
     * into the flags and indexes used by the read and collect buttons. With no record nothing
     * changes. The flags here are only ever set to true, never cleared, so a second call after a
     * record drops its favorite mark leaves isCollected as it was.
     */
    private void loadLocalRecord(){
        localBook = queryBook(book);
        if (localBook != null){
            hasLocalRecord = true;
            // Only the text "1", in any case, counts as collected; null or any other value leaves
            // the flag untouched.
            if (localBook.isFavorite!=null && localBook.isFavorite.equalsIgnoreCase("1")){
                isCollected = true;
            }
            if (localBook.readedChapter!=null){
                // Integer.parseInt throws NumberFormatException on text that is not a plain
                // integer, such as an empty string.
                readedChapter = Integer.parseInt(localBook.readedChapter);
            }
            if (localBook.readedChapterPage!=null){
                readedChapterPage = Integer.parseInt(localBook.readedChapterPage);
            }
        }
    }

    @Override
    protected void loadData() {
        // The server copy replaces the extra's book, so the fragments and later actions (share,
        // like, collect) all use the fetched fields.
        loadCallback = new DataListener<ObjBooks>(){
            @Override
            public void onData(ObjBooks b) {
                book = b;
                // Shows the click count as the like total, for example click 42 displays "42".
                ticketCountText.setText(String.valueOf(book.click));
                setupFragments();
            }
        };
        // Only the id of the book from the extra is sent; the rest of the screen was already
        // filled from that extra.
        BookApi.getInstance().getBookInfo(new ProgressSubscriber(loadCallback,getAppContext(),"",false),book.id);

    }

    private void setupFragments(){
        fragments = new ArrayList<Fragment>();
        detailFragment = new BookDetailFragment(book);
        catalogFragment = new BookCatalogFragment(book);
        commentFragment = new BookCommentFragment(book);
        fragments.add(detailFragment);
        fragments.add(catalogFragment);
        fragments.add(commentFragment);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the catalog page. The change listener is attached only afterwards, so it is not
        // told about this selection and the catalog tab is marked selected by hand on the next
        // line.
        viewPager.setCurrentItem(1);
        catalogTab.setSelected(true);
        // From here on, swipes and tab clicks keep exactly one tab highlighted through
        // onPageSelected.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void initViews() {
        setContentView(getLayoutId("activity_animation_detail"));
        viewPager = (ViewPager) findViewById(getViewId("detail_viewPage"));
        backgroundLayout = (RelativeLayout)findViewById(getViewId("rl_detail_backgroud"));

        // Loads the cover into the header background under the tag "headerBackgroud"; the
        // ImageResult passed to the subscriber is ignored.
        ImageLoader.load(backgroundLayout,book.book_pic, "headerBackgroud").subscribe(new Action1<ImageResult>() {
            @Override
            public void call(ImageResult o) {

            }
        });

        backButton=(ImageView)findViewById(getViewId("iv_toolbar_back"));

        TextView labelNameText =(TextView)findViewById(getViewId("tv_labelName"));
        TextView animateNameText=(TextView)findViewById(getViewId("tv_animateName"));
        TextView authorText=(TextView)findViewById(getViewId("tv_authorName"));
        labelNameText.setText(book.labelList);
        // INVISIBLE hides the label text but keeps its space in the layout, unlike GONE.
        labelNameText.setVisibility(View.INVISIBLE);
        animateNameText.setText(book.book_name);
        authorText.setText(book.author);

        ImageView picImage=(ImageView)findViewById(getViewId("iv_itemViewImage"));


        // Same cover URL as the background, loaded into the small cover image with no tag.
        ImageLoader.load(picImage,book.book_pic, null).subscribe(new Action1<ImageResult>() {
            @Override
            public void call(ImageResult o) {

            }
        });
        collectionText =(TextView)findViewById(getViewId("tv_detail_collection"));
        readingText=(TextView)findViewById(getViewId("tv_detail_reading"));
        shareButton  = (ImageView) findViewById(getViewId("tv_detial_share"));
        // isCollected comes from loadLocalRecord, which has to have run before this point.
        if (isCollected){
            collectionText.setText(BaseActivity.getStringId("detail_cancle_collection"));
        }
        // The button reads "continue" only when the stored page is above zero: a stored page "3"
        // enables continuing, while "0" keeps the start text and canContinueReading false.
        if (hasLocalRecord && localBook.readedChapterPage!=null){
            if (Integer.parseInt(localBook.readedChapterPage)>0){
                readingText.setText(BaseActivity.getStringId("detail_continue_reading"));
                canContinueReading = true;
            }
        }
        ticketCountText = (TextView)findViewById(getViewId("tv_ticketCount"));
        ticketLayout = (LinearLayout)findViewById(getViewId("ll_clickTicket"));

        detailTab = (TextView)findViewById(getViewId("tv_detail"));
        catalogTab = (TextView)findViewById(getViewId("tv_catalog"));
        commentTab = (TextView)findViewById(getViewId("tv_comment"));

        // Listens for UPDATE_CHAPTER_INFO_SUCCESS so the read button can switch to continue
        // without reopening the screen.
        bookInfoReceiver = new MyRepeatLoadBookInfoReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_CHAPTER_INFO_SUCCESS");
        registerReceiver(bookInfoReceiver,filter);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initViews.
        unregisterReceiver(bookInfoReceiver);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        // Each button gets an ActionClickListener whose code picks its branch in onClick: 0 to 2
        // are pager pages, 3 collect, 4 share, 5 back, 6 read, 7 like.
        detailTab.setOnClickListener(new ActionClickListener(0));
        catalogTab.setOnClickListener(new ActionClickListener(1));
        commentTab.setOnClickListener(new ActionClickListener(2));
        collectionText.setOnClickListener(new ActionClickListener(3));
        shareButton.setOnClickListener(new ActionClickListener(4));
        backButton.setOnClickListener(new ActionClickListener(5));
        readingText.setOnClickListener(new ActionClickListener(6));
        ticketLayout.setOnClickListener(new ActionClickListener(7));
    }


    /**
     * Returns true when the previous accepted click was under FAST_CLICK_DELAY_TIME ago, and only
     * records the time when it returns false. Example: accepted at 10000 ms, a tap at 12000 is
     * fast (2000 < 3000) and the stored time stays 10000, so a tap at 13000 passes (3000 is not
     * less than 3000).
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (  time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Sends a like for the book and updates the count from the reply's resultDesc.
     */
    private void praiseBook(){
        loadCallback = new DataListener<HttpResult>(){
            @Override
            public void onData(HttpResult httpResult) {
                if (httpResult.resultDesc.equalsIgnoreCase("success")){
                    // Displays the fetched count plus one; book.click itself is not changed, so
                    // the shown value is always computed from the number fetched on load.
                    ticketCountText.setText(String.valueOf(book.click+1));
                }else if (httpResult.resultDesc.equalsIgnoreCase("It clicked already")){
                    // Other resultDesc values show nothing.
                    Toast.makeText(BookDatailActivity.this,"已赞过",Toast.LENGTH_SHORT).show();
                }
            }
        };
        BookApi.getInstance().recordBookClick(new ProgressSubscriber(loadCallback,this,"",false),book.id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results of the platform apps launched by a share back to the share SDK so it can
        // call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a dialog from the share_to layout, whose four targets each share the same title,
     * description, link and cover image to a different platform.
     */
    public void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.share_to, null);
        builder.setView(view);
        builder.setTitle(R.string.option_item_share_title);
        // The cover URL of the current book is used as the shared picture.
        final UMImage image = new UMImage(this, book.book_pic);

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wechat: {
                        new ShareAction(BookDatailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                                .withText(book.book_desc).withTitle(book.book_name).withTargetUrl("http://comics-share.example/").withMedia(image).share();
                        break;
                    }
                    case R.id.wechat_circle: {
                        new ShareAction(BookDatailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                                .withText(book.book_desc).withTitle(book.book_name).withTargetUrl("http://comics-share.example/").withMedia(image).share();
                        break;
                    }
                    case R.id.tv_QQ: {
                        new ShareAction(BookDatailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                                .withText(book.book_desc).withTitle(book.book_name).withTargetUrl("http://comics-share.example/").withMedia(image).share();
                        break;
                    }
                    case R.id.tv_QZone: {
                        new ShareAction(BookDatailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
                                .withText(book.book_desc).withTitle(book.book_name).withTargetUrl("http://comics-share.example/").withMedia(image).share();
                        break;
                    }
                    default:
                        break;
                }


            }
        };


        view.findViewById(R.id.wechat_circle).setOnClickListener(shareClickListener);
        view.findViewById(R.id.wechat).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_QQ).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_QZone).setOnClickListener(shareClickListener);

        builder.show();
    }


    /**
     * Reports each share outcome with a short toast naming the platform; on error the throwable's
     * message is appended.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(BookDatailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BookDatailActivity.this, platform + " 分享失败啦"+",原因："+t.getMessage(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BookDatailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * One class serves every button; the code stored at construction, not the clicked view,
     * decides what a click does.
     */
    private class ActionClickListener implements View.OnClickListener{
        private int action;

        public ActionClickListener(int action){
            this.action = action;
        }

        @Override
        public void onClick(View v) {

            switch (action){
                case 0:
                case 1:
                case 2:
                    viewPager.setCurrentItem(action);
                    break;
                case 3:
                    // Collect taps inside the debounce window are dropped silently.
                    if (!isFastClick()){
                        if (isCollected){
                            // setBookFlag returns a status string; the UI and isCollected change
                            // only when it equals "Success", ignoring case.
                            String ret = setBookFlag(book,"isFavorite","cancel");
                            if (ret.equalsIgnoreCase("Success")){
                                isCollected = false;
                                collectionText.setText(BaseActivity.getStringId("detail_collection"));
                                // Tells other screens the book left the collection;
                                // COLLECTION_BOOK_SUCESS below announces the opposite.
                                Intent intent = new Intent("CANCEL_COLLECTION_BOOK");
                                sendBroadcast(intent);
                                ToastWrapper.makeText(BookDatailActivity.this,"已取消收藏",Toast.LENGTH_SHORT).show();
                            }else {
                                ToastWrapper.makeText(BookDatailActivity.this,"取消失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            String ret = setBookFlag(book,"isFavorite","add");
                            if (ret.equalsIgnoreCase("Success")){
                                collectionText.setText(BaseActivity.getStringId("detail_cancle_collection"));
                                Intent intent = new Intent("COLLECTION_BOOK_SUCESS");
                                sendBroadcast(intent);
                                isCollected = true;
                                ToastWrapper.makeText(BookDatailActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                            }else {
                                ToastWrapper.makeText(BookDatailActivity.this,"收藏失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    break;
                case 4:
                    showShareDialog();
                    break;
                case 5:
                    finish();
                    break;
                case 6:
                    // Continuing sends the stored chapter index and page; starting sends chapter 0
                    // and no page. Whatever handles these broadcasts opens the reader.
                    if (canContinueReading){
                        Intent intent = new Intent("CONTINUE_READ_BOOK");
                        intent.putExtra("chapter",readedChapter);
                        intent.putExtra("readedChapterPage",readedChapterPage);
                        sendBroadcast(intent);
                    }else {
                        Intent intent = new Intent("START_READ_BOOK");
                        intent.putExtra("chapter",0);
                        sendBroadcast(intent);
                    }
                    break;
                case 7:
                    praiseBook();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors the pager position onto the three tab views so the selected tab always matches the
     * visible page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position){
                case 0:
                    detailTab.setSelected(true);
                    catalogTab.setSelected(false);
                    commentTab.setSelected(false);
                    break;
                case 1:
                    detailTab.setSelected(false);
                    catalogTab.setSelected(true);
                    commentTab.setSelected(false);
                    break;
                case 2:
                    detailTab.setSelected(false);
                    catalogTab.setSelected(false);
                    commentTab.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * On UPDATE_CHAPTER_INFO_SUCCESS, reloads the local record and switches the read button to
     * continue.
     */
    public class MyRepeatLoadBookInfoReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("UPDATE_CHAPTER_INFO_SUCCESS")){
                loadLocalRecord();
                readingText.setText(BaseActivity.getStringId("detail_continue_reading"));
                // Set without the page-above-zero check that initViews applies.
                canContinueReading = true;
            }
        }
    }
}
