/*
 * Supplies one ViewPager page per entry in classifyArray; each page shows a horizontal strip of
 * section tabs above a RecyclerView that lists the entry's sub-categories as product sections
 * through OrderFoodAdapter. instantiateItem builds or reuses a page and stores its strip, scroll
 * view, list and adapter in a HashMap tag. setPrimaryItem then copies those from the shown page
 * into fields, which tab clicks, the scroll helpers and refreshData act on. Scrolling highlights
 * the tab of the section at the last visible row, and a tab click scrolls that section's header to
 * the top, in two steps when it lies below the screen.
 */
package com.torriza.greens.Classes.Classify.OrderFood.View;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.greens.Classes.Classify.OrderFood.Model.ClassifyEntity;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The adapter is itself the click listener of every tab that fillingSegment creates.
 */
public class OrderFoodPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Callbacks the host receives for product taps on any page; instantiateItem forwards
     * OrderFoodAdapter's item events here.
     */
    public interface OnViewPagerClickListener{
        void onItemClick(ProductEntity product);//具体item点击
        void onItemShoppingCarClick(ProductEntity product);//具体item点击--加入购物车
    }
    /*******************************内部变量*******************************/
    private Context mContext;//内容
    /**
     * Page views taken off the pager by destroyItem, waiting to be reused by the next
     * instantiateItem.
     */
    private LinkedList<View> pages;
    /**
     * One entry per page; getCount and instantiateItem read it by page position.
     */
    private ArrayList<ClassifyEntity> classifyArray;
    private LayoutInflater inflater;

    //构造方法
    public OrderFoodPagerAdapter(Context context){
        mContext = context;
        //创建View数组集合
        pages = new LinkedList<View>();
        //创建classify数组----数据
        classifyArray = new ArrayList<ClassifyEntity>();
        inflater = LayoutInflater.from(context);
    }

    //设置开发者传入的数据
    public void setData(ArrayList<ClassifyEntity> dataArr){
        // Copies the entries into the adapter's own list, so later changes to dataArr reach the
        // pages only through another setData call; a null dataArr makes addAll throw.
        classifyArray.clear();
        classifyArray.addAll(dataArr);
        // Because getItemPosition returns POSITION_NONE, this makes the pager destroy every page
        // and build them again from the new list.
        notifyDataSetChanged();
    }

    //监听接口
    public OnViewPagerClickListener mOnViewPagerClickListener;
    public void setOnViewPagerClickListener(OnViewPagerClickListener l) {
        this.mOnViewPagerClickListener = l;
    }

    //页面个数
    @Override
    public int getCount() {
        //包含几个指定的View
        return SysUtil.isEmpty(classifyArray) ? 0:classifyArray.size();
    }

    //**************ViewPager中List产生干扰的解决方案-----开始****************
    //通知刷新数据
    private int mChildCount = 0;
    /**
     * Records the page count before the pager is told to refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    //进行解决
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so each page is rebuilt from the current classifyArray list instead of
        // keeping stale content.
        return POSITION_NONE;
    }
    //**************ViewPager中List产生干扰的解决方案-----结束****************

    //判断View是否对应该Object
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so a key matches only
        // its own view.
        return view == o;
    }

    /**
     * Removes the page from the pager but keeps the view in pages, so its inflated layout, list
     * and adapter can be refilled with another entry later.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object != null){
            container.removeView((View) object);
            //保存View则进行缓存
            pages.addLast((View) object);
        }
    }

    /**
     * Parts of the page last passed to setPrimaryItem.
     */
    public RecyclerView viewPagerListView;
    private LinearLayout topSegment;
    public OrderFoodAdapter viewPagerAdapter;
    /**
     * Called with the page the pager currently shows; the views and adapter saved in its tag
     * become the fields that onClick, smoothMoveToPosition and refreshData work on, so those act
     * on the visible page only.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if(object != null){
            View view = (View) object;
            HashMap<String,Object> viewTag = (HashMap<String, Object>) view.getTag();
            topSegment = (LinearLayout) viewTag.get("topSegment");
            viewPagerListView = (RecyclerView) viewTag.get("RecyclerView");
            // The manager is taken from this page's list, since the field otherwise keeps the one
            // made for the last newly created page.
            manager = (GridLayoutManager) viewPagerListView.getLayoutManager();
            viewPagerAdapter = (OrderFoodAdapter) viewTag.get("adapter");
        }
    }

    private GridLayoutManager manager;
    /**
     * Builds the view for one entry, reusing a cached page when there is one, adds it to the
     * container and returns it as the key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewPage;

        //有缓存的View则复用
        if(pages.size()>0){
            viewPage = pages.getFirst();
            // Only the first cached view is reused; clearing drops any other cached views, which a
            // later call then inflates anew.
            pages.clear();
            //进行ListView的配置
            HashMap<String,Object> viewTag = (HashMap<String, Object>) viewPage.getTag();
            // The reused view keeps the listeners set when it was created, since those close over
            // these same views and adapter; only the data and tabs are refilled.
            HorizontalScrollView scrollView = (HorizontalScrollView) viewTag.get("scrollView");
            LinearLayout topSegment = (LinearLayout) viewTag.get("topSegment");
            OrderFoodAdapter adapter = (OrderFoodAdapter) viewTag.get("adapter");
            /*****************************************重新进行初始化数据*****************************************/
            //数据
            ArrayList<ArrayList<ProductEntity>> dataArray = new ArrayList<>();
            ArrayList<HashMap<String, String>> dataTitles = new ArrayList<>();
            //具体的数据
            ClassifyEntity pEntity = classifyArray.get(position);
            //解析数据
            int index = 0;
            // Each sub-category of the entry becomes one section: its name goes to the tab strip
            // and its product list to the adapter.
            ArrayList<ClassifyEntity> classifyEntities = pEntity.ListType.items;
            for (ClassifyEntity entity: classifyEntities) {
                HashMap<String, String> data = new HashMap<>();
                data.put("title", entity.GoodsTypeName);
                int size = entity.ListProduct.items.size();
                data.put("index", String.valueOf(index));
                data.put("size", String.valueOf(size));
                // index is the flat adapter position of the section's header row, e.g. sections of 3
                // and 5 products give index 0 size 3 and index 4 size 5.
                index += size + 1;
                //存值
                dataTitles.add(data);
                dataArray.add(entity.ListProduct.items);
            }
            //重新赋值
            adapter.setData(dataArray);
            //分段
            fillingSegment(topSegment, dataTitles);
            //设置选中
            setSegmentSeleted(scrollView, topSegment, 0);
            /*****************************************重新进行初始化数据*****************************************/
        }else{//否则重新创建
            //初始化View
            viewPage = inflater.inflate(R.layout.orderfood_viewpager, container, false);
            //配置数据
            HorizontalScrollView scrollView = (HorizontalScrollView) viewPage.findViewById(R.id.orderfood_viewpager_top_scrollview);
            LinearLayout topSegment = (LinearLayout) viewPage.findViewById(R.id.orderfood_viewpager_top_segment);
            RecyclerView viewPagerListView = (RecyclerView) viewPage.findViewById(R.id.orderfood_viewpager_recyclerView);
            //设置管理器
            manager = new GridLayoutManager(mContext, 1);
            //每项占一列
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With a span count of one and every item one span wide, the grid lays rows out as
                // a single-column list.
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            viewPagerListView.setLayoutManager(manager);
            //数据
            ArrayList<ArrayList<ProductEntity>> dataArray = new ArrayList<>();
            ArrayList<HashMap<String, String>> dataTitles = new ArrayList<>();
            //具体的数据
            ClassifyEntity pEntity = classifyArray.get(position);
            //解析数据
            int index = 0;
            ArrayList<ClassifyEntity> classifyEntities = pEntity.ListType.items;
            for (ClassifyEntity entity: classifyEntities) {
                HashMap<String, String> data = new HashMap<>();
                data.put("title", entity.GoodsTypeName);
                //存值
                dataTitles.add(data);
                dataArray.add(entity.ListProduct.items);
                int size = entity.ListProduct.items.size();
                // The map was already added to dataTitles, so filling it here still reaches the
                // tab; positions follow the same header-plus-products count as in the reuse
                // branch.
                data.put("index", String.valueOf(index));
                data.put("size", String.valueOf(size));
                index += size + 1;
            }

            OrderFoodAdapter adapter = new OrderFoodAdapter(mContext);
            viewPagerListView.setAdapter(adapter);
            adapter.setData(dataArray);

            // The tag keeps the page's parts so reuse and setPrimaryItem can find them without
            // findViewById.
            HashMap<String,Object> viewTag = new HashMap<>();
            viewTag.put("topSegment", topSegment);
            viewTag.put("scrollView",scrollView);
            viewTag.put("RecyclerView", viewPagerListView);
            viewTag.put("adapter", adapter);

            viewPage.setTag(viewTag);

            //分段
            fillingSegment(topSegment, dataTitles);
            //设置选中
            setSegmentSeleted(scrollView,topSegment, 0);
            // Finishes the second half of a tab-triggered scroll, see smoothMoveToPosition;
            // setOnScrollListener below fills a single slot kept apart from added listeners, so
            // both receive scroll events.
            viewPagerListView.addOnScrollListener(new RecyclerViewListener());
            //监听事件
            viewPagerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //表示ListView中可见的item是哪些
                    LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The manager is a GridLayoutManager, a subclass of LinearLayoutManager, so
                    // the cast holds; the highlighted tab follows the section of the last visible
                    // row rather than the first.
                    int adapterNowPos = l.findLastVisibleItemPosition();
                    int section = adapter.getSectionForPosition(adapterNowPos);
                    //选中
                    setSegmentSeleted(scrollView,topSegment, section);
                }
            });

            // Product taps are passed straight to the listener set through
            // setOnViewPagerClickListener, which has to be set before the first tap.
            adapter.setOnItemClickListener(new OrderFoodAdapter.OnItemClickListener() {
                @Override
                public void onItemShoppingCarClick(ProductEntity product) {
                    mOnViewPagerClickListener.onItemShoppingCarClick(product);
                }

                @Override
                public void onItemClick(ProductEntity product) {
                    mOnViewPagerClickListener.onItemClick(product);
                }
            });
        }
        container.addView(viewPage);
        return viewPage;
    }

    /**
     * Redraws the list of the page last passed to setPrimaryItem; does nothing until a page has
     * been made primary.
     */
    public void refreshData() {
        if(viewPagerListView!=null){
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    /******************************************具体间隔设计类***********************/
    private void fillingSegment(LinearLayout topSegment,ArrayList<HashMap<String, String>> dataTitles) {
        // Rebuilds the tabs from scratch so a reused page shows only its new entry's sections.
        topSegment.removeAllViews();
        for (int i=0; i<dataTitles.size(); i++) {
            TextView topTextView = new TextView(mContext);
            HashMap<String, String> data = dataTitles.get(i);
            topTextView.setText(data.get("title"));
            topTextView.setGravity(Gravity.CENTER);
            topTextView.setTextColor(mContext.getResources().getColor(R.color.cell_title));
            // The second color is the one that stays; setSegmentSeleted, called right after, sets
            // each tab's final color and border anyway.
            topTextView.setTextColor(mContext.getResources().getColor(R.color.appThemeColor));
            // The tab carries its section map so onClick can read the header position and size.
            topTextView.setTag(data);
            topTextView.setOnClickListener(this);
            topSegment.addView(topTextView);
            // addView gave the tab default LinearLayout parameters, which is why they can be read
            // and cast only after adding it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTextView.getLayoutParams();
            float textWidth = topTextView.getPaint().measureText(topTextView.getText().toString());
            // Width is the measured text plus 60 pixels, height a fixed 68 pixels; every tab gets
            // 20 pixels left and top, and only the last one also on the right so the strip ends
            // with a gap.
            params.width = (int) textWidth+60;
            params.height = 68;
            params.setMargins(20, 20, i==dataTitles.size()-1 ? 20:0, 0);
        }
    }

    /**
     * Gives every tab the plain color except the one at index, which gets the theme color and is
     * scrolled into view within the strip.
     */
    private void setSegmentSeleted(HorizontalScrollView scrollView, LinearLayout topSegment, int index) {
        //选中
        for (int i=0; i<topSegment.getChildCount(); i++) {
            TextView topTextView = (TextView) topSegment.getChildAt(i);
            int Color = mContext.getResources().getColor(R.color.cell_title);
            if (i == index) {
                Color = mContext.getResources().getColor(R.color.appThemeColor);
                //得到当前顶部滚动条的偏移量
                int offset = scrollView.getScrollX();
                int scrollViewWidth = scrollView.getWidth();
                // If the tab's right edge lies past the visible part, e.g. right 400 with width
                // 300 and no scroll yet, the strip scrolls right by 100.
                if (offset + scrollViewWidth < topTextView.getRight()) {
                    scrollView.smoothScrollBy(topTextView.getRight()-(scrollViewWidth+offset), 0);
                    // Continuing the example, offset becomes 400 - 290 = 110, leaving 10 pixels
                    // past the tab's right edge.
                    offset = topTextView.getRight()-(scrollViewWidth-10);
                }
                // A tab starting left of the visible part, e.g. left 50 with scroll 200, makes the
                // strip scroll back by 150 and offset becomes 50.
                if (offset > topTextView.getLeft()) {
                    scrollView.smoothScrollBy(topTextView.getLeft()-offset, 0);
                    offset += (topTextView.getLeft()-offset);
                }
                // Sets the strip directly to the computed offset; when neither case applied this
                // is the current scroll, so nothing moves.
                scrollView.scrollTo(offset, 0);
            }
            settingTopTextView(topTextView,Color);
        }
    }

    /**
     * A tab click highlights that tab and scrolls the current page's list to its section.
     */
    @Override
    public void onClick(View v) {
        // Works on the topSegment field from setPrimaryItem, resetting every tab before marking
        // the clicked one.
        for (int i=0; i<topSegment.getChildCount(); i++) {
            TextView topTextView = (TextView) topSegment.getChildAt(i);
            int Color = mContext.getResources().getColor(R.color.cell_title);
            settingTopTextView(topTextView,Color);
        }
        settingTopTextView((TextView) v,mContext.getResources().getColor(R.color.appThemeColor));

        HashMap<String, String> data = (HashMap<String, String>) v.getTag();
        // "index" is the flat position of the section's header row, kept in mIndex for the scroll
        // listener that finishes the move.
        int section = Integer.valueOf(data.get("index"));
        int size = Integer.valueOf(data.get("size"));
        mIndex = section;
        // Stopping the running scroll first keeps its remaining motion from carrying the list past
        // the target.
        viewPagerListView.stopScroll();
        smoothMoveToPosition(section,size);
    }

    /**
     * Applies the color to the text and to a 1-pixel border with corner radius 20, drawn by a new
     * GradientDrawable with no fill color set.
     */
    private void settingTopTextView(TextView topTextView,int Color) {
        topTextView.setTextColor(Color);
        // 创建一个shape
        GradientDrawable gd = new GradientDrawable();
        // 设置 圆角半径
        int Radius = 20;
        gd.setCornerRadius(Radius);
        // 后两个参数是用于指定描边虚线的长度和间隔，不设置为实线
        // 为 gd 设置 描边宽度和描边颜色
        int strokeWidth = 1;
        int strokeColor = Color;
        gd.setStroke(strokeWidth, strokeColor);
        topTextView.setBackground(gd);
    }
    /*********************************************************************/
    /******************************************ListView滚动的设计类**************************************************/
    private int mIndex = 0;
    /**
     * Set when the target header lay below the screen, telling RecyclerViewListener to pull it to
     * the top once the list has scrolled.
     */
    private boolean move = false;
    /**
     * 滑动到指定位置
     * @param n 第n个child
     */
    private void smoothMoveToPosition(int n,int size) {
        // Three cases, chosen by where header position n lies against the visible rows.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            viewPagerListView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // On screen: its child index is n minus the first visible position, e.g. first 2 and n
            // 5 give child 3, and scrolling by that child's top brings it to the top edge.
            View childAtView = viewPagerListView.getChildAt(n - firstItem);
            int top = n;
            if(childAtView!=null){
                top = childAtView.getTop();
            }
            viewPagerListView.smoothScrollBy(0, top);
        } else {
            // Below the screen: smoothScrollToPosition only brings the row into view, so move
            // marks that the listener must still scroll it by its top.
            viewPagerListView.smoothScrollToPosition(n);
            move = true;
        }
    }

    // 目标项在屏幕之外时，先滚动到该项，滚动结束后再把它移到顶部
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        /**
         * Whichever of the two callbacks first sees move clears it, so the correction runs once
         * per click, and it acts only if the header row is attached at that moment.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                // The header's child index is its position minus the first visible position, as in
                // smoothMoveToPosition.
                int n = mIndex - manager.findFirstVisibleItemPosition();
                if (0 <= n && n < viewPagerListView.getChildCount()) {
                    int top = viewPagerListView.getChildAt(n).getTop();
                    viewPagerListView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                move = false;
                int n = mIndex - manager.findFirstVisibleItemPosition();
                if (0 <= n && n < viewPagerListView.getChildCount()) {
                    int top = viewPagerListView.getChildAt(n).getTop();
                    // Here the correction is applied at once with scrollBy instead of animated.
                    viewPagerListView.scrollBy(0, top);
                }
            }
        }
    }
    /*********************************************************************/
}
