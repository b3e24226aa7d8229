/*
 * Tests follow the notices from the home bell through paging, an offline load, reading one notice
 * and refreshing, while the server tracks what is read. rows inflates every row of the wrapped
 * adapter, not only the visible ones, so counts and dots cover the whole loaded list. The last
 * test opens a details screen for an unknown Id and expects the server's message as a toast.
 */
package com.torriza.greens;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.Notice.Notice.Controller.NoticeActivity;
import com.torriza.greens.Classes.Notice.NoticeDetails.Controller.NoticeDetailsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The home bell opens the notices, ten a page with unread dots; a notice's detail marks it read. */
public class NoticeTest extends AppTestBase {

    @Test
    public void pagesNoticesAndReadingOneClearsItsDots() throws Exception {
        String uid = register("17700000011");
        // Reading details 1 to 11 marks them read, which leaves exactly one of the twelve notices
        // unread; that one keeps the home dot visible.
        for (int id = 1; id <= 11; id++) post("app/Notice-Detail", "uid", uid, "Id", String.valueOf(id));
        storeLogin(uid);
        MainActivity main = start(MainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_message_point).getVisibility());

        // Tapping the bell hides the home dot at once.
        click(main.getWindow().getDecorView(), R.id.navigation_right);
        assertEquals(View.GONE, main.findViewById(R.id.home_message_point).getVisibility());
        NoticeActivity notices = follow(main, NoticeActivity.class);
        assertEquals("系统通知", text(notices.getWindow().getDecorView(), R.id.navigation_title));
        PullToRefreshListView pull = notices.findViewById(R.id.notice_PullToRefreshListView);
        ListView list = pull.getRefreshableView();
        // The first page holds ten notices; rows(list).get(1) is the second item of the wrapped
        // adapter.
        assertEquals(10, rows(list).size());
        assertEquals("[七月配送区域扩大, 2024-06-17]", texts(rows(list).get(1)).toString());
        assertEquals("[暑期满减活动]", dotted(list).toString());

        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(list.getHeight() / 2);
        // The pull while offline fails with a toast and adds no rows; the same pull online then
        // adds the last two, which makes 12.
        offline(() -> pull(pull, -600));
        assertEquals("网络不可用", lastToast());
        assertEquals(10, rows(list).size());
        pull(pull, -600);
        assertEquals(12, rows(list).size());
        assertEquals("[鲜蔬优选正式上线, 2024-04-03]", texts(rows(list).get(11)).toString());

        while (list.getFirstVisiblePosition() > 0) list.scrollListBy(-list.getHeight() / 2);
        // Position 1 is the unread notice, because the list's header takes position 0 and it is
        // the wrapped adapter's first item.
        list.performItemClick(list.getChildAt(1), 1, 1);
        NoticeDetailsActivity detail = follow(notices, NoticeDetailsActivity.class);
        View page = detail.getWindow().getDecorView();
        assertEquals("暑期满减活动", text(page, R.id.navigation_title));
        assertEquals("暑期满减活动：详情请见本公告。如有疑问请联系客服。", text(page, R.id.notice_details_content).trim());
        click(page, R.id.navigation_back);

        // Pulling down reloads only the first page of ten, and no row carries a dot any more
        // because the notice opened above was marked read.
        pull(pull, 600);
        assertEquals(10, rows(list).size());
        assertEquals("[]", dotted(list).toString());
        main = start(MainActivity.class, null);
        assertEquals(View.GONE, main.findViewById(R.id.home_message_point).getVisibility());
    }

    @Test
    public void missingNoticeShowsServerMessage() {
        // Id 99 has no notice on the server, so the details screen shows the server's message
        // instead.
        Intent intent = new Intent(FMApplication.getInstance(), NoticeDetailsActivity.class)
                .putExtra("title", "x").putExtra("Id", "99");
        start(NoticeDetailsActivity.class, intent);
        assertEquals("公告不存在", lastToast());
    }

    /** Every row the list's adapter draws. */
    private static List<View> rows(ListView list) {
        // Unwrapping the HeaderViewListAdapter leaves out the header and footer, and a null
        // convertView makes getView inflate a new view for every row.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getView(i, null, list));
        return out;
    }

    /** Titles of the rows that carry the unread dot. */
    private static List<String> dotted(ListView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.notice_cell_point).getVisibility() == View.VISIBLE) out.add(text(row, R.id.notice_cell_title));
        }
        return out;
    }

    /** Drags a finger dy pixels over the list (negative: pull up) and lets go. */
}
