/*
 * Wraps a counting adapter in a SwipRefreshRecyclerView and checks the row count that the wrapping
 * HeaderFooterAdapter reports as items, a header and a reset are applied. Holding 5, 12 and 15
 * items gives 5, 13 and 16 rows.
 */
package com.zenvora.yxapp.widget.recycleview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.widget.recycleview.adapter.HeaderFooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The load-more footer shows once a page holds 10 items, only once, and a reset drops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zenvora.yxapp.modules.mine.StandInSession.LocalApp.class)
public class SwipRefreshRecyclerViewTest {

    /**
     * A bare adapter whose only state is its item count. Rows are empty TextViews, since the test
     * only counts them.
     */
    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        void add(int n) {
            count += n;
            // The count is raised before the notification, so an observer that re-reads
            // getItemCount already sees the new size. The range starts at the old end: with count
            // 5, add(7) gives notifyItemRangeInserted(5, 7).
            notifyItemRangeInserted(count - n, n);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, which is why an empty anonymous subclass is
            // created here.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void loadMoreFooterFollowsTheListSize() {
        Context context = RuntimeEnvironment.getApplication();
        SwipRefreshRecyclerView list = new SwipRefreshRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        Items items = new Items();
        list.setAdapter(items);
        list.setLoadMoreListener(() -> { });
        // Counts are read from the wrapper, which adds its header and footer rows to the number of
        // items.
        HeaderFooterAdapter adapter = list.getAdapter();

        items.add(5);
        assertEquals(5, adapter.getItemCount());
        items.add(7);
        // 12 items plus one footer row.
        assertEquals(13, adapter.getItemCount());
        items.add(3);
        // 15 items and still only one footer row.
        assertEquals(16, adapter.getItemCount());

        list.addHeaderView(new View(context));
        assertEquals(17, adapter.getItemCount());
        adapter.reset();
        // 16 is the header plus the 15 items, with no footer row left.
        assertEquals(16, adapter.getItemCount());
    }
}
