/*
 * Stacks a web content layer and an optional header/footer layer in one RelativeLayout, and keeps
 * the header and footer aligned with the scrolling page. Touches reach the header/footer layer
 * first; once a gesture detector sees scrolling, the gesture is handed to the content layer by
 * replaying the stored down event. ScrollHelper binds the child views after inflation and tells
 * the page the header and footer heights in page units through injected JavaScript. It also moves
 * the header/footer layer with the web view's scroll and pins the footer to the end of the
 * content. The public scroll methods delegate to it, so they need onFinishInflate() to have run.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.webview.WebViewLayer;

public class SynoWebView extends RelativeLayout {

    /**
     * Child 0, the content layer inflated first in init(); it receives gestures that the other
     * child gives up or does not consume.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private View firstChildView;
    /**
     * Child 1, the header/footer layer when headerFooterLayout is set; it sees each touch first.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private View secondChildView;

    /**
     * Tracks scroll state for each gesture; it is created with the field so that setup() in init()
     * can give it a detector.
     */
    private HeaderFooterScrollHelper mHeaderFooterScrollHelper = new HeaderFooterScrollHelper();
    
    /**
     * Layout resource from the headerFooterLayout attribute; 0 means none was given.
     */
    private int mResIdHeaderFooter = 0;

    private ScrollHelper mScrollHelper;
    
    /**
     * Set once the header/footer layer has been sent a cancel during a gesture; from then until
     * the gesture ends, events go to the content layer only.
     */
    private boolean mSecondViewIsCancelled = false;
    
    
    public SynoWebView(Context context) {
        super(context);
        init(context,null);
    }

    public SynoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SynoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Reads the attributes, then adds the content layout as child 0 and, if set, the header/footer
     * layout as child 1; onFinishInflate() relies on that order.
     */
    private void init(Context context, AttributeSet attrs) {
        final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SynoWebView, 0, 0);

        final int count = arr.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = arr.getIndex(i);

            switch (attr) {
                // getResourceId returns 0 when the attribute is unset, which skips the extra
                // inflate below.
                case R.styleable.SynoWebView_headerFooterLayout:
                    mResIdHeaderFooter = arr.getResourceId(R.styleable.SynoWebView_headerFooterLayout, 0);
                    break;
            }
        }
        arr.recycle();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and added explicitly, so each child's index follows the
        // addView order.
        final View contentView = inflater.inflate(R.layout.webview_layer_content, this, false);
        addView(contentView);
        
        if(mResIdHeaderFooter!=0){
        	final View actionView = inflater.inflate(mResIdHeaderFooter, this, false);
    		addView(actionView);
        }

        setupGestureDetector(context);
    }

    private void setupGestureDetector(Context context) {
        mHeaderFooterScrollHelper.setup(context);
    }

    /**
     * Runs after XML inflation, when the children added in init() exist, so ButterKnife can find
     * the bound ids in this view's tree.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScrollHelper = new ScrollHelper(this);
        firstChildView = getChildAt(0);
        secondChildView = getChildAt(1);
    }
    
    public final WebView getTargetWebview(){
    	return mScrollHelper.getTargetWebView();
    }
    
    public void setCanHandleHeaderFooter(final boolean canHandleHeaderFooter){
    	mScrollHelper.setCanHandleHeaderFooter(canHandleHeaderFooter);
    }

    /**
     * The header/footer layer tries each event first. If it consumes the event, the detector is
     * fed and, once scrolling starts, the content layer takes over; events it does not consume go
     * straight to the content layer. State is reset on ACTION_DOWN and again on ACTION_UP or
     * ACTION_CANCEL, so nothing carries into the next gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	final int action = event.getAction();
    	boolean handled = false;
    	if(action == MotionEvent.ACTION_DOWN) {
            mSecondViewIsCancelled = false;
            mHeaderFooterScrollHelper.clear();
            mHeaderFooterScrollHelper.clearFirstViewScrollX();
        }
       
        if(mSecondViewIsCancelled){
        	handled = firstChildView.dispatchTouchEvent(event);
        	// Keeps feeding the detector so its scroll flags stay current while the content layer
        	// owns the gesture.
        	mHeaderFooterScrollHelper.onTouchEvent(event);
        }else{
        	
        	final boolean webContentConsumed = secondChildView.dispatchTouchEvent(event);
        	if(webContentConsumed){
        		
        		if(action == MotionEvent.ACTION_DOWN) {
        			// Records the content layer's horizontal scroll at the start of the gesture;
        			// the value is cleared when the gesture ends.
        			mHeaderFooterScrollHelper.setFirstViewScrollX(firstChildView.getScrollX());
        		}
        		
        		// Fed before isInScroll() is checked so the flags reflect this event; onScroll
        		// fires only after movement passes the touch slop.
        		mHeaderFooterScrollHelper.onTouchEvent(event);
        		if(mHeaderFooterScrollHelper.isInScroll()){
        			
        			// first scroll step of this gesture
        			if (mHeaderFooterScrollHelper.isPreviousInScroll() )
        			{
        				if(secondChildView instanceof WebViewLayer){           		
        					final WebViewLayer dragLayer = (WebViewLayer)secondChildView;
        					// The layer decides whether it keeps scrolling together with the web
        					// view. If not, it gets a synthetic cancel built from a copy of this
        					// event, and the copy is recycled after dispatch.
        					final boolean isKeepScroll = dragLayer.keepScrollWithWebView(event);
	                		if(!isKeepScroll){
	                			MotionEvent ev = MotionEvent.obtain(event);
	                			ev.setAction(MotionEvent.ACTION_CANCEL );
	    		                secondChildView.dispatchTouchEvent(ev);
	    		                ev.recycle();
	    		                mSecondViewIsCancelled = true;
	                		}
        				}
        				
        				// Sends the stored down event instead of the current move, so the content
        				// layer starts its own gesture from the original touch point.
        				handled = firstChildView.dispatchTouchEvent(mHeaderFooterScrollHelper.getFirstEvent());
        			}else{
        				// Reached only while the header/footer layer has not been cancelled, so
        				// both layers see this move.
        				handled = firstChildView.dispatchTouchEvent(event);
        			}
	            
        		}else{
        			// The header/footer layer consumed an event that is not part of a scroll, such
        			// as a tap; the content layer does not see it.
        			handled = true;
        		}
	        	
        	}else{
        		handled = firstChildView.dispatchTouchEvent(event);
        	}
	        
        }

        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
        	mSecondViewIsCancelled = false;
            mHeaderFooterScrollHelper.clear();
            mHeaderFooterScrollHelper.clearFirstViewScrollX();
        }
        return handled;
        
    }

    /**
     * Resends the header/footer heights on every measure, after super so the measured heights are
     * current.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mScrollHelper.setupHeaderFooter();
    }

    /**
     * Runs after super.onLayout so the footer position based on content height replaces the one
     * RelativeLayout gave it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mScrollHelper.updateFooterView();
    }
    
    public View getHeaderView() {
        return mScrollHelper.mHeaderView;
    }

    public void scrollToHeader(int offset) {
        mScrollHelper.scrollToHeaderOffset(offset);
    }

    public void scrollToFooter() {
        mScrollHelper.scrollToFooter();
    }


    public void verticallyScrollBy(int distance) {
        mScrollHelper.verticallyScrollBy(distance);
    }

    public void showFooter() {
        mScrollHelper.showFooter();
    }

    public void onPageFinished() {
        mScrollHelper.onPageFinished();
    }

    public void onScaledChanged() {
    }
    
    /**
     * Scrolls the inner web view directly, without going through ScrollHelper.
     */
    public void doWebViewScrollBy(int horizon, int vertical){
    	mScrollHelper.mContentView.scrollBy(horizon,vertical);
    }

    /**
     * Holds the bound views and the JavaScript bridge for header/footer sizing. With
     * mCanHandleHeaderFooter false, which is the default, heights are pushed into the page; true
     * stops setupHeaderFooter() from doing so.
     */
    final static class ScrollHelper {

        @BindView(R.id.mail_content_header) View mHeaderView;
        @BindView(R.id.mail_content_footer) View mFooterView;
        @BindView(R.id.layout_header_footer) View mLayoutHeaderFooter;
        @BindView(R.id.webview_content) SynoInternalWebView mContentView;
        
        /**
         * Defines a page-side helper that sizes the #header and #footer elements with the page's $
         * function; it is injected when the page finishes loading.
         */
        private static final String JS_COMMAND =
                "function setHeaderFooterHeight(headerHeight, footerHeight) {\n" +
                        "    $('#header').height(headerHeight);\n" +
                        "    $('#footer').height(footerHeight);\n" +
                        "}\n";
        private boolean mCanHandleHeaderFooter = false;

        private View mContainerView;

        /**
         * Binding needs the container's children to exist, which is why this is built in
         * onFinishInflate(); the listener makes the header/footer layer follow the web view.
         */
        ScrollHelper(View containerView) {
            this.mContainerView = containerView;
            ButterKnife.bind(this, mContainerView);

            mContentView.setOnContentChangedListener(new SynoInternalWebView.OnContentChangedListener() {
                @Override
                public void onContentSizeChanged(int newContentSize, int oldContentSize) {
                }

                @Override
                public void onExactContentSizeChanged(int newExactContentSize, int newContentSize) {
                    // Heights are resent only while setCanHandleHeaderFooter(false) is in effect.
                    // The footer is repositioned on every exact-size change.
                    if(!mCanHandleHeaderFooter){
                    	setupHeaderFooter();
                    }
                    updateFooterView();
                }
                
                @Override
                public void onContentScrolled(int deltaY,
                		int scrollY, boolean isTouchEvent) {
                }
                
                @Override
				public void onContentScroll() {
                	// Copies the web view's vertical scroll into the header/footer layer and keeps
                	// that layer's own horizontal offset, so the header and footer move with the
                	// page.
                	final int currentScrollY = mContentView.getScrollY();
                	final int formerScrollX = mLayoutHeaderFooter.getScrollX();
                	mLayoutHeaderFooter.scrollTo(formerScrollX, currentScrollY);
					
				}
            });
        }

        /**
         * Defines the JavaScript helper, then requests layout; the resulting onMeasure() calls
         * setupHeaderFooter(), which invokes the helper with the current heights.
         */
        public void onPageFinished() {
            mContentView.loadUrl("javascript:" + JS_COMMAND);
            mContainerView.requestLayout();
        }
        
        public void setCanHandleHeaderFooter(final boolean canHandleHeaderFooter){
        	this.mCanHandleHeaderFooter = canHandleHeaderFooter;
        }
        
        public WebView getTargetWebView(){
        	return mContentView;
        }

        /**
         * These read the last measure pass, so they are meaningful only after the views have been
         * measured.
         */
        @SuppressWarnings("SuspiciousNameCombination")
        private int getHeaderViewHeight() {
            return mHeaderView.getMeasuredHeight();
        }

        private int getContentViewHeight() {
            return mContentView.getMeasuredHeight();
        }

        private int getFooterViewHeight() {
            return mFooterView.getMeasuredHeight();
        }

        /**
         * Same rounding as SynoInternalWebView: content height 1000 at scale 1.5 gives 1500.
         */
        private int getExactContentSize() {
            return Math.round(mContentView.getContentHeight() * mContentView.getScale());
        }

        public void scrollToHeaderOffset(int offset) {
        	mContentView.scrollTo(mContentView.getScrollX(), offset);
        }

        /**
         * Scrolls so the end of the content meets the bottom of the view: content 1500 with a view
         * 800 tall gives scrollY 700.
         */
        public void scrollToFooter() {
        	mContentView.scrollTo(mContentView.getScrollX(), getExactContentSize() - getContentViewHeight());
        }

        public void verticallyScrollBy(int delta) {
        	mContentView.scrollBy(0, delta);
        }

        public void showFooter() {
            mFooterView.setVisibility(View.VISIBLE);
        }

        /**
         * Places the footer so its bottom edge sits at the scaled content height and keeps its
         * left and right edges: content 1500 and a footer 120 tall put it from 1380 to 1500.
         * RelativeLayout's own pass would move it, so onLayout() repeats this after super.
         */
        void updateFooterView() {
            final int exactContentHeight = getExactContentSize();
            mFooterView.layout(mFooterView.getLeft(), exactContentHeight - getFooterViewHeight(),
                    mFooterView.getRight(), exactContentHeight);
        }

        /**
         * Converts measured pixel heights to page units by dividing by the scale and truncating: a
         * 301-pixel header at scale 2.0 becomes 150.
         */
        void setupHeaderFooter() {
        	if(!mCanHandleHeaderFooter){
	            final float scale =  mContentView.getScale();
	            final int headerHeight = (int) (getHeaderViewHeight() / scale);
	            final int footerHeight = (int) (getFooterViewHeight() / scale);
	            mContentView.loadUrl("javascript:if(setHeaderFooterHeight) {setHeaderFooterHeight(" + headerHeight + "," + footerHeight +")}");
        	}
        }
        
    }
    
    /**
     * Wraps a GestureDetector to record, for each gesture, the down event and whether scrolling
     * has started. setup() must run before onTouchEvent(), and clear() resets the scroll flags
     * between gestures.
     */
    private static class HeaderFooterScrollHelper{
    	 
        private GestureDetector mGestureDetector;
        
        private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent event) {
                // Keeps its own copy of the down event and recycles the previous copy; the return
                // value is ignored by onTouchEvent() below.
                if (mFirstEvent != null) {
                    mFirstEvent.recycle();
                }
                mFirstEvent = MotionEvent.obtain(event);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // Shifts the current flag into the previous one: the first onScroll of a gesture
                // leaves previous false and current true, and later calls leave both true.
                mIsPreviousInScroll = mIsInScroll;
                mIsInScroll = true;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        };
        
        private MotionEvent mFirstEvent = null;
        
        private boolean mIsPreviousInScroll = false;
        
        private boolean mIsInScroll = false;
        
        private int mFirstViewScrollX = 0;

        public void setup(Context context) {
            mGestureDetector = new GestureDetector(context, mOnGestureListener);
        }
        
        public void clear(){
            mIsPreviousInScroll = false;
            mIsInScroll = false;
        }
        
        /**
         * Returns the negation of the stored flag, so it is true before any scroll and on the
         * first onScroll, and false on later ones.
         */
        public boolean isPreviousInScroll() {
            return !mIsPreviousInScroll;
        }
        
        public boolean isInScroll() {
            return mIsInScroll;
        }
        
        /**
         * Null until the first down event; the returned event stays owned here and is recycled on
         * the next down.
         */
        public MotionEvent getFirstEvent(){
        	return mFirstEvent;
        }
        
        public void setFirstViewScrollX(final int firstViewScrollX){
        	mFirstViewScrollX = firstViewScrollX;
        }
        
        public void clearFirstViewScrollX(){
        	mFirstViewScrollX = 0;
        }
        
        public int getFirstViewScrollX(){
        	return mFirstViewScrollX;
        }
        
        public void onTouchEvent(MotionEvent event){
        	mGestureDetector.onTouchEvent(event);
        }
        
    }

    
}
